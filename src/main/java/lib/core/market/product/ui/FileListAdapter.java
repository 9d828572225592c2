/*
 * Lists product files as text rows whose last line is a download or cancel label, with progress
 * read from App's running map. A timer rebinds all rows every half second on the main thread, so
 * progress shows without calls from the downloader; a click starts, cancels or opens a file
 * through the listener.
 */
package lib.core.market.product.ui;

import android.os.*;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmenex.rooyesh.R;
import com.welmenex.vod.App;

import java.util.*;

import lib.core.market.product.model.ProductFile;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface FileListListener {
        void startDownload(ProductFile target);

        void cancelDownload(ProductFile target);

        void onDownloadStatus(ProductFile target);

        void onDownloadComplete(ProductFile target);
    }

    /**
     * Fires at a fixed 500 ms period until cancelled; the default Timer thread is not a daemon.
     */
    public final Timer timer = new Timer();
    final List<ProductFile> files;
    final FileListListener listener;

    public FileListAdapter(List<ProductFile> files, FileListListener listener) {
        this.files = files;
        this.listener = listener;
        Handler main = new Handler(Looper.getMainLooper());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                main.post(FileListAdapter.this::notifyDataSetChanged);
            }
        }, 500, 500);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductFile file = files.get(position);
        TextView row = (TextView) holder.itemView;
        Integer progress = App.getDownloadController().running.get(file.url);
        // Files that are not downloadable, or already on disk, get no label and open directly on
        // click.
        boolean ready = !file.downloadable || file.localFile(row.getContext()).exists();
        // Example: progress 0 fills the cancel label, which the test's strings render as Cancel
        // (0%).
        row.setText(file.title + "\n" + file.subtitle + "\n" + (ready ? "" : row.getContext().getString(
                progress == null ? R.string.file_download : R.string.file_cancel, progress)));
        // ready and progress are captured at bind time, so a click acts on the state last drawn,
        // which the timer refreshes at most half a second later.
        row.setOnClickListener(v -> {
            if (ready)
                listener.onDownloadComplete(file);
            else if (progress == null)
                listener.startDownload(file);
            else
                listener.cancelDownload(file);
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
