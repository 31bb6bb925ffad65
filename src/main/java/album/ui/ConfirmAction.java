package album.ui;

import android.view.View;

import app.pay.ConfirmDialog;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.FileModel;

import java.util.ArrayList;

/**
 * Commit button of the delete dialog: the checked files go to the delete exporter (deleter).
 * It gets a copy, since its worker thread reads the list while the screen may change the checks.
 */
public final class ConfirmAction implements View.OnClickListener {
    public final AlbumActivity activity;
    public final ConfirmDialog dialog;
    public final int kind;

    public ConfirmAction(AlbumActivity activity, ConfirmDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.deleter.exportAll(new ArrayList<FileModel>(activity.checkedFiles));
    }
}
