package album.ui;

import android.view.View;

import app.pay.ConfirmDialog;

import com.renrozo.core.album.app.AlbumActivity;

/**
 * Quit button of the album's back dialog: a running scan is cancelled, so its workers stop and
 * deliver nothing more, then the screen closes.
 */
public final class QuitDialogListener implements View.OnClickListener {
    public final AlbumActivity activity;
    public final ConfirmDialog dialog;
    public final int kind;

    public QuitDialogListener(AlbumActivity activity, ConfirmDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (activity.mediaLoader != null) {
            activity.mediaLoader.cancelled = true;
            activity.mediaLoader.running = false;
        }
        activity.finish();
    }
}
