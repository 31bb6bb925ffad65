package app.listener;

import android.view.View;

/**
 * Receives a tap on a list row with the row's adapter position (RecyclerView.NO_POSITION while a
 * layout is pending).
 */
public interface ItemClickListener {
    void onItemClick(int position, View v);
}
