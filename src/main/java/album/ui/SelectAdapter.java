/*
 * Adapter for single-choice rows: it inflates each row, wraps itself in a new AdapterRef as the
 * holder's click listener, and fills the radio and title from the SelectModel at that position.
 */
package album.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.SelectModel;
import com.renrozo.recovery.R;

import java.util.List;

import adapter.AdapterRef;
import app.listener.ItemClickListener;

public final class SelectAdapter extends RecyclerView.Adapter {
    public List items;
    public LayoutInflater inflater;
    public ColorStateList tintList;
    /**
     * Assigned by the owning dialog after construction, not through the constructor.
     */
    public ItemClickListener listener;

    public SelectAdapter(AlbumActivity activity, List items, ColorStateList tintList) {
        this.inflater = LayoutInflater.from(activity);
        this.tintList = tintList;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        View view = inflater.inflate(R.layout.album_item_dialog_select, parent, false);
        return new PreviewViewHolder(view, tintList, new AdapterRef(this));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int index) {
        PreviewViewHolder mHolder = (PreviewViewHolder) holder;
        // Items must be SelectModel instances; the holder's current adapter position picks the
        // item instead of the index argument.
        final SelectModel model = (SelectModel) items.get(mHolder.getAdapterPosition());
        mHolder.checkRadio.setChecked(model.isChecked());
        // Formatting with %s turns a null name into the text null instead of throwing.
        mHolder.titleText.setText(String.format("%s", model.getName()));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
