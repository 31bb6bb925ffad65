/*
 * Feeds the album grid. Each FileModel's media type is its view type, which picks one of four row
 * layouts, and every holder is bound through MediaViewHolder.bind. The list, item listener and
 * action handler are public fields. The listener and handler must be set before rows are created,
 * because each holder keeps the ones it was given. A null list shows an empty grid. Any type
 * outside 1 to 5 throws AssertionError, both when creating and when binding.
 */
package album.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemClickListener;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

import java.util.List;

public final class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ColorStateList tintList;
    /**
     * A raw list of FileModel; nothing here notifies the grid when it is replaced or changed.
     */
    public List files;
    public ItemActionHandler actionHandler;
    public ItemClickListener itemListener;
    public final LayoutInflater inflater;

    public FileAdapter(Context context, ColorStateList tintList) {
        this.inflater = LayoutInflater.from(context);
        this.tintList = tintList;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the media type, RecyclerView reuses a holder only for rows of
        // the same media type.
        return ((FileModel) this.files.get(position)).getMediaType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Types 1 to 5 all get MediaViewHolder subclasses from onCreateViewHolder, so this cast
        // holds for each of them.
        if (this.getItemViewType(position) == 1 ||
                this.getItemViewType(position) == 2 ||
                this.getItemViewType(position) == 3 ||
                this.getItemViewType(position) == 4 || this.getItemViewType(position) == 5) {
            ((MediaViewHolder) viewHolder).bind((FileModel) this.files.get(viewHolder.getAdapterPosition()));
        } else {
            throw new AssertionError("This should not be the case.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Layouts are inflated with attachToRoot false because RecyclerView attaches item views
        // itself. Each case shows the checkbox and tints both its box and its text
        // with tintList.
        switch (type) {
            case 1: {
                ImageViewHolder holder = new ImageViewHolder(this.inflater.inflate(R.layout.album_item_content_image, viewGroup, false), this.itemListener, this.actionHandler);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setSupportButtonTintList(this.tintList);
                holder.checkBox.setTextColor(this.tintList);
                return holder;
            }
            case 5: {
                ImageViewHolder holder = new ImageViewHolder(this.inflater.inflate(R.layout.album_item_content_dcim, viewGroup, false), this.itemListener, this.actionHandler);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setSupportButtonTintList(this.tintList);
                holder.checkBox.setTextColor(this.tintList);
                return holder;
            }
            case 2: {
                VideoViewHolder holder = new VideoViewHolder(this.inflater.inflate(R.layout.album_item_content_video, viewGroup, false), this.itemListener, this.actionHandler);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setSupportButtonTintList(this.tintList);
                holder.checkBox.setTextColor(this.tintList);
                return holder;
            }
            // Documents (type 4) have no picture or sound, so they use the audio row: name, size
            // and date.
            case 4:
            case 3: {
                AudioViewHolder holder = new AudioViewHolder(this.inflater.inflate(R.layout.album_item_content_audio, viewGroup, false), this.itemListener, this.actionHandler);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setSupportButtonTintList(this.tintList);
                holder.checkBox.setTextColor(this.tintList);
                return holder;
            }
        }
        throw new AssertionError("This should not be the case.");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any files arrive.
        if (this.files == null) {
            return 0;
        }
        return this.files.size();
    }
}
