package album.ui;

import android.view.View;

import com.renrozo.core.album.app.AlbumActivity;

/**
 * The check-all label. Its tag holds the next action (0 checks all shown files, 1 unchecks them);
 * with no tag yet the first tap checks all.
 */
public final class SelectAllClickListener implements View.OnClickListener {
    public final AlbumActivity activity;
    public final int kind;

    public SelectAllClickListener(AlbumActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Object tag = activity.checkAllView.getTag();
        activity.updateCheckState(tag instanceof Integer ? (Integer) tag : 0);
    }
}
