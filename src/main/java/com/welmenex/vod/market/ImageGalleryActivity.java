/*
 * Opens the full-image screen for the URL at the given position of a list, passing only that URL.
 */
package com.welmenex.vod.market;

import android.content.*;

import java.util.ArrayList;

public class ImageGalleryActivity extends FullImageActivity {
    public static void start(Context context, ArrayList<String> urls, int position) {
        context.startActivity(new Intent(context, ImageGalleryActivity.class).putExtra("url", urls.get(position)));
    }
}
