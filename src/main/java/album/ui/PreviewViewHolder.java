/*
 * Holds one selectable row with a title and a tinted radio button, and forwards a click on the
 * whole row to its listener with the row's adapter position.
 */
package album.ui;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterRef;
import app.listener.ItemClickListener;

import com.renrozo.recovery.R;

/**
 * Preview Item View
 */
public final class PreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ItemClickListener listener;
    public AppCompatRadioButton checkRadio;
    public TextView titleText;

    public PreviewViewHolder(final View view, ColorStateList tintList, AdapterRef adapterRef) {
        super(view);
        this.listener = adapterRef;
        titleText = (TextView) view.findViewById(R.id.tv_gallery_preview_title);
        checkRadio = (AppCompatRadioButton) view.findViewById(R.id.rb_gallery_preview_check);

        // View click
        view.setOnClickListener(this);
        // Radio color
        checkRadio.setSupportButtonTintList(tintList);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getAdapterPosition returns NO_POSITION (-1) when the row has no current adapter
            // position, and that value is passed on unchanged.
            listener.onItemClick(getAdapterPosition(), view);
        }
    }
}
