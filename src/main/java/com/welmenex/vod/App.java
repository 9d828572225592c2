/*
 * Downloads product files on background threads. start marks the URL in running, streams the body
 * into a .part file beside the final file, and after each chunk stores the percentage and posts a
 * status call to the listener set by register. cancel only removes the URL, which the copy loop
 * checks before every read.
 */
package com.welmenex.vod;

import android.app.Application;
import android.os.*;

import androidx.fragment.app.FragmentManager;

import java.io.*;
import java.net.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.core.market.product.model.ProductFile;
import lib.core.market.product.ui.FileListAdapter.FileListListener;

public class App extends Application {
    static App app;
    /**
     * Percent done per file URL; a key is present only while its download runs.
     */
    public final Map<String, Integer> running = new ConcurrentHashMap<>();
    final Handler main = new Handler(Looper.getMainLooper());
    FileListListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getDownloadController() {
        return app;
    }

    public void register(FileListListener listener) {
        this.listener = listener;
    }

    public void start(FragmentManager fragmentManager, ProductFile file, FileListListener fileListener) {
        running.put(file.url, 0);
        new Thread(() -> {
            File done = file.localFile(this), part = new File(done + ".part");
            try {
                URLConnection connection = new URL(file.url).openConnection();
                long size = connection.getContentLengthLong(), read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; running.containsKey(file.url) && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        // Example: 4096 of 8192 bytes read stores 50.
                        running.replace(file.url, (int) ((read += n) * 100 / size));
                        main.post(() -> listener.onDownloadStatus(file));
                    }
                }
            } catch (IOException e) {
                running.remove(file.url);
            }
            // After a cancel or an IOException the key is already gone, so remove returns null and
            // the part file is deleted instead of renamed.
            boolean complete = running.remove(file.url) != null && part.renameTo(done);
            part.delete();
            if (complete)
                main.post(() -> fileListener.onDownloadComplete(file));
        }).start();
    }

    public void cancel(ProductFile file) {
        running.remove(file.url);
    }
}
