/*
 * Static helpers for product screens: text with matching visibility, split HTML titles, digit
 * formatting, sharing and playing files.
 */
package lib.core.market;

import android.content.*;
import android.text.*;
import android.view.View;
import android.widget.TextView;

import com.welmenex.vod.ui.widgets.stv.SpannableTextView;

import lib.core.market.file.FileOpener;
import lib.core.market.product.model.ProductFile;

public class ViewUtils {
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void setSpannedText(SpannableTextView view, String text, boolean split) {
        // With split, "Name|Sub" becomes "<b>Name</b> <small>Sub</small>": each bar closes the
        // bold part and opens small type.
        view.setText(split ? Html.fromHtml("<b>" + text.replace("|", "</b> <small>") + "</small>") : text);
    }

    public static String formatDigits(String text) {
        // Only all-digit strings are reparsed, so "0125" prints as 125 in the default locale's
        // digits; a digit run beyond the long range makes parseLong throw NumberFormatException.
        return text.matches("\\d+") ? String.format("%d", Long.parseLong(text)) : text;
    }

    public static void shareText(Context context, String text) {
        context.startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null));
    }

    public static void playFile(Context context, String title, ProductFile file, String coverImage) {
        // Type 2 opens as video, any other type as audio.
        new FileOpener(context).view(file, file.type == 2 ? "video/*" : "audio/*", title);
    }
}
