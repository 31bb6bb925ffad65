package album.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.loader.ImageLoader;
import app.storage.StorageUtils;
import app.support.DataHolder;
import app.listener.ItemClickListener;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

/**
 * Photo Item View
 */
public final class ImageViewHolder2 extends MediaViewHolder implements View.OnClickListener {
    /** Photo Icon */
    public ImageView imageView;
    /** Selection Checkbox */
    public AppCompatCheckBox checkBox;
    /** File Size */
    public TextView sizeText;
    /**
     * Receives checkbox taps with the adapter position.
     */
    public final ItemActionHandler checkListener;
    public final ItemClickListener itemListener;

    /**
     * Both listeners are used on every click and must not be null.
     */
    public ImageViewHolder2(View view, ItemClickListener listener, ItemActionHandler callback) {
        super(view);
        itemListener = listener;
        checkListener = callback;
        imageView = (ImageView) view.findViewById(R.id.iv_album_content_image);
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
        // One listener serves both the row and the checkbox; onClick tells them apart by view
        // identity.
        sizeText = (TextView) view.findViewById(R.id.tvSize);

        // View click
        view.setOnClickListener(this);
        // Checkbox click
        checkBox.setOnClickListener(this);
    }

    @Override
    public void bind(final FileModel model) {
        // Selection State
        checkBox.setChecked(model.isChecked());
        // Every field is set on each bind so a recycled holder shows nothing from its previous
        // item.
        sizeText.setText(StorageUtils.formatFileSize(model.getSize()));
        // Image Loading
        ImageLoader loader = (ImageLoader) DataHolder.getInstance().first;
        loader.loadImage(imageView, model.getFilePath());
    }

    @Override
    public void onClick(View view) {
        if (view == itemView) {
            // getAdapterPosition is passed on unchecked, so receivers may see
            // RecyclerView.NO_POSITION during a pending layout.
            itemListener.onItemClick(getAdapterPosition(), view);
        } else if (view == checkBox) {
            checkListener.onCheckChanged(checkBox, getAdapterPosition());
        }
    }
}
