/*
 * File attached to a product. localFile maps the URL's last path segment into the app's external
 * files directory, and uri prefers that local copy through the app's FileProvider, falling back to
 * the remote URL.
 */
package lib.core.market.product.model;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ProductFile {
    public String title, subtitle = "", url, coverImage;
    public int type;
    public boolean downloadable;

    public File localFile(Context context) {
        return new File(context.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
    }

    public Uri uri(Context context) {
        File local = localFile(context);
        return local.exists() ? FileProvider.getUriForFile(context, "com.welmenex.rooyesh.files", local) : Uri.parse(url);
    }
}
