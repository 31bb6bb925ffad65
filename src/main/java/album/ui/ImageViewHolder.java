/*
 * Binds one image grid cell: its check state, formatted size, and a thumbnail that the shared
 * ImageLoader loads from the file path.
 */
package album.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.loader.ImageLoader;
import app.listener.ItemClickListener;
import app.storage.StorageUtils;
import app.support.DataHolder;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

/**
 * Grid cell for the media type 1 and 5 layouts. A tap on the whole cell goes to the item listener,
 * and a checkbox tap goes to the selection handler.
 */
public final class ImageViewHolder extends MediaViewHolder implements View.OnClickListener {
    public AppCompatCheckBox checkBox;
    public final ItemClickListener host;
    public final ItemActionHandler handler;
    public ImageView thumbView;
    public TextView sizeView;

    public ImageViewHolder(View itemView, ItemClickListener host, ItemActionHandler handler) {
        super(itemView);
        this.host = host;
        this.handler = handler;
        thumbView = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
        this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);
        this.sizeView = (TextView) itemView.findViewById(R.id.tvSize);
        // The whole cell is clickable, but the check box's own listener takes taps on the box, so
        // those reach the handler instead of the item listener.
        itemView.setOnClickListener(this);
        this.checkBox.setOnClickListener(this);
    }


    @Override
    public void bind(FileModel file) {
        // Holders are reused for other files, so the check state is reset from the model on every
        // bind.
        this.checkBox.setChecked(file.isChecked());
        this.sizeView.setText(StorageUtils.formatFileSize(file.getSize()));
        ((ImageLoader) DataHolder.getInstance().first).loadImage(this.thumbView, file.getFilePath());

    }

    @Override
    public void onClick(View view) {
        if (view == this.itemView) {
            this.host.onItemClick(getAdapterPosition(), view);
        } else if (view == this.checkBox) {
            this.handler.onCheckChanged(this.checkBox, getAdapterPosition());
        }
    }
}
