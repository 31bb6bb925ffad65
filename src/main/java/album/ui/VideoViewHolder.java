/*
 * Shows one video in the album grid with a thumbnail, a check box and a duration, and sends clicks
 * to two separate callbacks, one for the whole item and one for the check box.
 */
package album.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.loader.ImageLoader;
import app.storage.DateFormatter;
import app.support.DataHolder;
import app.listener.ItemClickListener;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

/**
 * Video Item View
 */
public final class VideoViewHolder extends MediaViewHolder implements View.OnClickListener {
    /** Video Icon */
    public ImageView imageView;
    /** Selection Checkbox */
    public AppCompatCheckBox checkBox;
    /** File Duration */
    public TextView durationText;
    /** Check Listener */
    public final ItemActionHandler checkListener;
    /**
     * Receives clicks on the whole item view with the holder's adapter position.
     */
    public final ItemClickListener itemListener;

    public VideoViewHolder(View view, ItemClickListener listener, ItemActionHandler callback) {
        super(view);
        itemListener = listener;
        checkListener = callback;
        imageView = (ImageView) view.findViewById(R.id.iv_album_content_image);
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
        durationText = (TextView) view.findViewById(R.id.tv_duration);

        // View click
        view.setOnClickListener(this);
        // Checkbox click
        checkBox.setOnClickListener(this);
    }

    /**
     * The loader comes from the DataHolder singleton's first slot on every bind and is cast to
     * ImageLoader, so that slot must already hold one.
     */
    @Override
    public void bind(final FileModel model) {
        // Video Icon
        // Thumbnail, check state and duration are all reset on each bind because holders are
        // recycled.
        ((ImageLoader) DataHolder.getInstance().first).loadImage(imageView, model.getFilePath());
        // Selection State
        checkBox.setChecked(model.isChecked());
        // Duration
        durationText.setText(DateFormatter.format(model.getDuration()));
    }

    @Override
    public void onClick(View view) {
        // The item view and the check box share this listener, so the view argument picks the
        // callback; a check box click reaches only checkListener.
        if (view == itemView) {
            itemListener.onItemClick(getAdapterPosition(), view);
        } else if (view == checkBox) {
            checkListener.onCheckChanged(checkBox, getAdapterPosition());
        }
    }
}
