package album.ui;

import android.content.DialogInterface;

import com.renrozo.core.album.app.AlbumActivity;

/**
 * OK button of the storage-permission dialog: without the permission nothing can be scanned, so
 * the album closes.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final AlbumActivity activity;

    public PermissionDialogListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
