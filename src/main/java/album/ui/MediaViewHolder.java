package album.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.core.album.model.FileModel;

/**
 * Base class for media item view holders.
 */
public abstract class MediaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Creates a media view holder.
     *
     * @param view Item root view
     */
    public MediaViewHolder(View view) {
        // Holders are recycled, so bind is called again for each new position.
        super(view);
    }

    /**
     * Binds the model to the views.
     *
     * @param model Media model
     */
    public abstract void bind(final FileModel model);
}
