/*
 * Handles clicks on the image preview screen: action 0 exports the single file the screen holds,
 * and any other action finishes the screen. Export runs an account gate, then copies the file into
 * the screen's storage folder, requests a media scan on success and shows a success or failure
 * toast.
 */
package album.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.storage.AccountNavigator;
import app.storage.StorageUtils;
import app.pay.MediaExporter;
import app.util.UiUtils;

import com.renrozo.core.album.app.ImageDetailPreviewActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public final class PreviewClickListener implements View.OnClickListener {
    public final int action;
    public final ImageDetailPreviewActivity activity;

    public PreviewClickListener(ImageDetailPreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // 导出照片
                ImageDetailPreviewActivity previewActivity = activity;
                // A finishing screen ends the click before the analytics event and the gate.
                if (previewActivity.isFinishing()) break;

                final FileModel model = previewActivity.fileModel;
                com.bumptech.glide.UsageAnalytics.logExport(previewActivity, 1, "导出照片");
                UserDto previewUser = UserContext.getInstance().getUser(previewActivity);
                boolean previewReady = UserContext.getInstance().getConfig(previewActivity).apply;
                // With the config's apply flag off, a user not logged in goes to login and a
                // logged-in user without VIP goes to the VIP screen; both leave previewReady false
                // and the export is skipped.
                if (!previewReady) {
                    if (!previewUser.isLogin()) {
                        // Login required
                        AccountNavigator.openLogin(previewActivity);
                    } else if (!previewUser.isVip()) {
                        // VIP required
                        AccountNavigator.openVip(previewActivity);
                    } else {
                        // Ready
                        previewReady = true;
                    }
                }
                if (!previewReady) break;

                boolean previewSuccess = false;
                String dest = "";
                try {
                    dest = String.format("%s/%s", previewActivity.storagePath,
                            MediaExporter.buildFileName(model, 1));
                    // Plain paths are copied directly; document URIs are checked through
                    // DocumentFile and streamed from the content resolver. The existence check
                    // comes first in each branch, and any exception leaves previewSuccess false,
                    // which yields the failure toast.
                    if (!model.isDocumentUri()) {
                        File src = new File(model.getFilePath());
                        previewSuccess = src.exists()
                                && StorageUtils.copyFile(model.getFilePath(), dest);
                    } else {
                        previewSuccess = DocumentFile.fromSingleUri(previewActivity, Uri.parse(model.getFilePath())).exists()
                                && StorageUtils.writeStreamToFile(dest,
                                previewActivity.getContentResolver().openInputStream(Uri.parse(model.getFilePath())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The scan request lets media apps index the copy at dest; an error here is only
                // logged and does not change the toast.
                if (previewSuccess) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(dest));
                        intent.setData(uri);
                        previewActivity.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (previewSuccess) {
                    // The message shows storagePath without the external storage prefix, e.g.
                    // /x/Saved becomes /Saved when the storage path is /x.
                    Toast.makeText(previewActivity, String.format("保存成功，存放在目录中\r\n%s",
                            previewActivity.storagePath.replace(StorageUtils.getExternalStoragePath(), "")), Toast.LENGTH_LONG).show();
                } else {
                    UiUtils.showToast(previewActivity, previewActivity.getString(R.string.export_fail));
                }
                break;

            default:
                // Close the screen
                previewActivity = activity;
                previewActivity.finish();
                break;
        }
    }
}
