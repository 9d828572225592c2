/*
 * Opens a product file in another app with ACTION_VIEW and read permission granted, using the
 * downloaded copy if present or else the remote URL; open guesses the MIME type from the URL's
 * file name.
 */
package lib.core.market.file;

import android.content.*;

import java.net.URLConnection;

import lib.core.market.product.model.ProductFile;

public class FileOpener {
    final Context context;

    public FileOpener(Context context) {
        this.context = context;
    }

    public void open(ProductFile file) {
        view(file, URLConnection.guessContentTypeFromName(file.url), file.title);
    }

    public void view(ProductFile file, String mimeType, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(file.uri(context), mimeType)
                .putExtra(Intent.EXTRA_TITLE, title).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
