package adapter;

import android.view.View;

import album.ui.SelectAdapter;
import app.listener.ItemClickListener;

/**
 * Row listener of SelectAdapter's holders. It reads the adapter's listener at click time, so a
 * listener assigned after the rows were created still gets the clicks.
 */
public final class AdapterRef implements ItemClickListener {
    public final SelectAdapter adapter;

    public AdapterRef(SelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int position, View v) {
        ItemClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick(position, v);
        }
    }
}
