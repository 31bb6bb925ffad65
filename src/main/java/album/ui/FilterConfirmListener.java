package album.ui;

import android.view.View;

import com.renrozo.core.album.app.AlbumActivity;

/**
 * Commit of a limit dialog (kind 1 size, kind 2 width). ActionClickListener has already stored the
 * dialog's limits, so the album list is filtered again with them.
 */
public final class FilterConfirmListener implements View.OnClickListener {
    public final AlbumActivity activity;
    public final int kind;

    public FilterConfirmListener(AlbumActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.applyFilter();
    }
}
