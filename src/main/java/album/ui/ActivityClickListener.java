/*
 * Dispatches one click by an integer kind fixed at construction, casting the stored target to the
 * type that kind expects. Most kinds just finish the target activity or dismiss a dialog; kind 5
 * also opens the home screen, and kind 2 walks from a toolbar host to its hosting activity to
 * press back. Kind 1 exports the photo shown in the image detail screen: it reads that screen's
 * static file list and index, passes an account gate, copies the file into the export folder, asks
 * the media scanner to index it and reports the result in a toast.
 */
package album.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.pay.ConfirmDialog;
import app.storage.AccountNavigator;
import app.storage.StorageUtils;
import app.toolbar.ToolbarActivity;
import app.toolbar.ToolbarHost;
import app.util.UiUtils;

import com.renrozo.core.album.app.DeviceActivity;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.mvp.BaseActivity;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.activity.FixActivity;
import com.renrozo.recovery.activity.GuideActivity;
import com.renrozo.recovery.activity.HomeActivity;
import com.renrozo.recovery.activity.HtmlActivity;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.activity.WatermarkActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import handlers.ActionHandler;
import androidx.documentfile.provider.DocumentFile;
import app.pay.MediaExporter;

import java.io.File;
import java.util.ArrayList;

/**
 * Click listener for various activity-level actions.
 */
public final class ActivityClickListener implements View.OnClickListener {
    /** Action type. */
    public final int kind;
    /** Object the action works on. */
    public final Object target;

    /**
     * Creates an activity click listener.
     *
     * @param kind   Action type
     * @param target Object the action works on
     */
    public ActivityClickListener(int kind, Object target) {
        // The kind picks the branch in onClick, and target must be an instance of the type that
        // branch casts to, or the click throws ClassCastException; any kind outside 0 to 7 treats
        // target as a WatermarkActivity.
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Device: close the screen
                DeviceActivity deviceActivity = (DeviceActivity) target;
                deviceActivity.finish();
                break;

            case 1:
                // Album: Export photo
                ImageDetailActivity imageActivity = (ImageDetailActivity) target;
                final ArrayList<FileModel> list = ImageDetailActivity.imageFiles;
                // The file list is static on ImageDetailActivity, so it can be null here; a null
                // list or a finishing screen ends the click before the analytics event and the
                // gate.
                if (imageActivity.isFinishing() || list == null) break;

                com.bumptech.glide.UsageAnalytics.logExport(imageActivity, 1, "导出照片");
                UserDto imgUser = UserContext.getInstance().getUser(imageActivity);
                boolean imgReady = UserContext.getInstance().getConfig(imageActivity).apply;
                // When the config's apply flag is set, the account checks are skipped. Otherwise a
                // logged-in user without VIP, for example, is sent to the VIP screen, imgReady
                // stays false and the break below ends the click with no export.
                if (!imgReady) {
                    if (!imgUser.isLogin()) {
                        // Login required
                        AccountNavigator.openLogin(imageActivity);
                    } else if (!imgUser.isVip()) {
                        // VIP required
                        AccountNavigator.openVip(imageActivity);
                    } else {
                        // Ready
                        imgReady = true;
                    }
                }
                if (!imgReady) break;

                final int pos = ImageDetailActivity.currentIndex;
                // currentIndex is the static position of the photo on screen and is used directly
                // as the index into the static list.
                final FileModel model = list.get(pos);
                boolean savedSuccess = false;
                String dest = "";
                try {
                    // The destination joins the export folder and a generated name, e.g.
                    // exportPath /x/Export and name N give /x/Export/N.
                    dest = String.format("%s/%s", imageActivity.exportPath,
                            MediaExporter.buildFileName(model, 1));
                    // Plain paths are copied file to file; document URIs are read through the
                    // content resolver. In both branches the existence check short-circuits, so
                    // nothing is copied or opened for a missing source, and any exception leaves
                    // savedSuccess false.
                    if (!model.isDocumentUri()) {
                        File src = new File(model.getFilePath());
                        savedSuccess = src.exists()
                                && StorageUtils.copyFile(model.getFilePath(), dest);
                    } else {
                        savedSuccess = DocumentFile.fromSingleUri(imageActivity, Uri.parse(model.getFilePath())).exists()
                                && StorageUtils.writeStreamToFile(dest,
                                imageActivity.getContentResolver().openInputStream(Uri.parse(model.getFilePath())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a successful copy is announced to the media scanner so gallery apps can
                // index it; a failing broadcast is only logged and still yields the success toast.
                if (savedSuccess) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(dest));
                        intent.setData(uri);
                        imageActivity.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (savedSuccess) {
                    // The toast shows the export folder without the external storage prefix, e.g.
                    // /x/Export with storage path /x shows /Export.
                    Toast.makeText(imageActivity, String.format("保存成功，存放在目录中\r\n%s",
                            imageActivity.exportPath.replace(StorageUtils.getExternalStoragePath(), "")), Toast.LENGTH_LONG).show();
                } else {
                    UiUtils.showToast(imageActivity, imageActivity.getString(R.string.export_fail));
                }
                break;

            case 2:
                // Toolbar back: forward to the hosting activity
                ActionHandler handler = ((ToolbarHost) target).menuCallback;
                if (handler != null) {
                    ((BaseActivity) ((ToolbarActivity) handler.target).toolbarHost.activity).onBackPressed();
                }
                break;

            case 3:
                // Compress: close the screen
                CompressActivity compressActivity = (CompressActivity) target;
                compressActivity.finish();
                break;

            case 4:
                // Fix: close the screen
                FixActivity fixActivity = (FixActivity) target;
                fixActivity.finish();
                break;

            case 5:
                // Guide: cancel pending messages and open home
                GuideActivity guideAct = (GuideActivity) target;
                // Clearing every pending callback and message on the guide's handler keeps
                // anything it queued from running after this jump to home.
                if (guideAct.handler != null) guideAct.handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(guideAct, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                guideAct.startActivity(intent);
                guideAct.finish();
                break;

            case 6:
                // Html: close the screen
                HtmlActivity htmlActivity = (HtmlActivity) target;
                htmlActivity.finish();
                break;

            case 7:
                // Pay: dismiss the dialog
                ConfirmDialog dialog = (ConfirmDialog) target;
                dialog.dismiss();
                break;

            default:
                // Watermark: close the screen
                WatermarkActivity watermarkActivity = (WatermarkActivity) target;
                watermarkActivity.finish();
                break;
        }
    }
}
