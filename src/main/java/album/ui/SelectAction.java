package album.ui;

import android.view.View;

import app.listener.ItemClickListener;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.SelectModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Choice made in one of the album's selector dialogs, after the dialog has moved its selection.
 * Kind 0 (source selector): the title shows the chosen source and the list is filtered again.
 * Kind 1 (sort selector): the sort button shows the chosen order and the shown list is sorted
 * again by FileSortComparator, which reads the sort dialog's selection.
 */
public final class SelectAction implements ItemClickListener {
    public final AlbumActivity activity;
    public final ArrayList items;
    public final int kind;

    public SelectAction(AlbumActivity activity, ArrayList items, int kind) {
        this.activity = activity;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void onItemClick(int position, View v) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (kind == 0) {
            activity.mediaPanel.titleView.setText(((SelectModel) items.get(position)).getName());
            activity.applyFilter();
        } else {
            activity.mediaPanel.dirButton.setText(((SelectModel) items.get(position)).getName());
            Collections.sort(activity.displayFiles, new FileSortComparator(activity));
            activity.mediaPanel.adapter.notifyDataSetChanged();
        }
    }
}
