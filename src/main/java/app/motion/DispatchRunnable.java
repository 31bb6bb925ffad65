/*
 * Runs one of many small jobs picked by taskId, casting target and payload to the types that job
 * expects. Ids 1 to 5 forward renderer and network events to media library dispatchers. Id 7
 * deletes a list of files and id 9 copies one, both in the running thread, reporting progress
 * through the exporter's post. Id 7 then queues id 8, which updates the album screen from the
 * exporter's shared success and fail counters. The other ids decode images and hand them back
 * through runOnUiThread, show toasts, or pass payment, sign-in and image results to their
 * activities or listeners.
 */
package app.motion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import app.handlers.AliPayCallback;
import app.handlers.AuthResponseListener;
import app.handlers.ChargeRequestListener;
import app.handlers.CompressFinishTask;
import app.handlers.FixRequestListener;
import app.handlers.WatermarkCallback;
import app.pay.ExportCallbackRunnable;
import app.pay.ExportProgressRunnable;
import app.pay.MediaExporter;
import app.pay.SmsVerifyRequestListener;
import app.storage.AccountNavigator;
import app.storage.StorageUtils;
import app.util.UiUtils;
import album.ui.AlbumControls;
import album.ui.ExportHost;
import album.ui.FolderDialog;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.NumModel;
import com.renrozo.core.album.model.SelectModel;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.activity.MainFragment;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.activity.WatermarkActivity;
import com.renrozo.recovery.alipay.AliPayRequest;
import com.renrozo.recovery.alipay.AliPayUtil;
import com.renrozo.recovery.wxapi.WXEntryActivity;
import com.renrozo.recovery.wxapi.WXEventMessage;
import com.renrozo.recovery.wxapi.WXPayEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance carries one fixed job id and two untyped slots whose real types are set by the
 * matching case, so a target or payload of the wrong type fails with ClassCastException when run
 * is called, not when the instance is built.
 */
public final class DispatchRunnable implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int taskId, Object target, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Scratch values shared by several cases: title holds case 8's heading, obj2 holds case
        // 8's per-type counters or case 19's decoded bitmap, and totalSize sums byte counts in
        // cases 8 and 9.
        String title = "";
        Object obj2 = null;
        long totalSize = 0;
        switch (this.taskId) {
            case 0:
                TagTransition transition = (TagTransition) this.target;
                View[] views = (View[]) payload;
                // An id of -1 means that tag is not used. Setting runs before clearing, so if both
                // ids are equal the tag ends up null.
                if (transition.setTagId != -1) {
                    for (View view : views) {
                        // Each view gets the same kind of stamp, the current System.nanoTime value
                        // boxed as a Long, read separately for each view.
                        view.setTag(transition.setTagId, Long.valueOf(System.nanoTime()));
                    }
                }
                if (transition.clearTagId != -1) {
                    for (View view : views) {
                        view.setTag(transition.clearTagId, null);
                    }
                }
                return;
            // Cases 1 to 5 only forward one event to the media library's dispatcher or listener;
            // case 2 reads the observer's network type at the moment this job runs, not when it
            // was queued.
            case 1:
                ((AudioRendererEventListener.EventDispatcher) this.target).decoderReleased((String) payload);
                return;
            case 2:
                ((NetworkTypeObserver.Listener) payload).onNetworkTypeChanged(((NetworkTypeObserver) this.target).getNetworkType());
                return;
            case 3:
                ((VideoRendererEventListener.EventDispatcher) this.target).decoderReleased((String) payload);
                return;
            case 4:
                ((VideoRendererEventListener.EventDispatcher) this.target).videoSizeChanged((VideoSize) payload);
                return;
            case 5:
                ((VideoRendererEventListener.EventDispatcher) this.target).videoCodecError((Exception) payload);
                return;
            case 6:
                // The view takes its surface texture through a private method of the library.
                return;
            case 7:
                MediaExporter exporter = (MediaExporter) this.target;
                List<FileModel> files = (List) payload;
                // Both counters are reset first so the totals cover only this batch, and a
                // progress update with code 0 is posted before any file is touched.
                exporter.total = files.size();
                AtomicInteger deletedCount = exporter.successCount;
                deletedCount.set(0);
                AtomicInteger deleteFailCount = exporter.failCount;
                deleteFailCount.set(0);
                exporter.post(new ExportProgressRunnable(exporter, 0));
                Iterator<FileModel> it = files.iterator();
                ArrayList deletedFiles = new ArrayList();
                // The cancelled flag is checked before each file, so a cancel takes effect after
                // the file in progress; files never reached count neither as deleted nor as
                // failed.
                while (it.hasNext() && !exporter.cancelled) {
                    FileModel file = it.next();
                    try {
                        // Document URIs are deleted through DocumentFile and plain paths through
                        // java.io.File; in both branches a file that does not exist counts as a
                        // failure.
                        if (file.isDocumentUri()) {
                            DocumentFile entry = DocumentFile.fromSingleUri(exporter.context, Uri.parse(file.getFilePath()));
                            if (entry.exists()) {
                                boolean deleted = false;
                                try {
                                    // A thrown exception leaves deleted false and counts as a failure.
                                    deleted = entry.delete();
                                } catch (Exception unused) {
                                }
                                if (deleted) {
                                    deletedFiles.add(file);
                                    deletedCount.addAndGet(1);
                                } else {
                                    deleteFailCount.addAndGet(1);
                                }
                            } else {
                                deleteFailCount.addAndGet(1);
                            }
                        } else {
                            File file2 = new File(file.getFilePath());
                            // The short-circuit means delete is only tried on a file that exists,
                            // and a false from delete is a failure like a missing file.
                            if (file2.exists() && file2.delete()) {
                                deletedFiles.add(file);
                                deletedCount.addAndGet(1);
                            } else {
                                deleteFailCount.addAndGet(1);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling one file counts it as failed, and the loop
                        // goes on to the next file.
                        e.printStackTrace();
                        deleteFailCount.addAndGet(1);
                    }
                    // Code 1 is posted once per handled file, whether it was deleted or not.
                    exporter.post(new ExportProgressRunnable(exporter, 1));
                }
                // Only the models actually deleted are passed on, so case 8 removes exactly these
                // from the screen's lists.
                exporter.post(new DispatchRunnable(8, exporter, deletedFiles));
                return;
            case 8:
                // Runs as the follow-up posted by case 7 and reads the counters that case filled.
                MediaExporter exporter2 = (MediaExporter) this.target;
                ArrayList removedFiles = (ArrayList) payload;
                ExportHost host = (ExportHost) exporter2.callback;
                int success = exporter2.successCount.get();
                int fail = exporter2.failCount.get();
                // If the activity is finishing, nothing is updated and no message is shown.
                if (!host.activity.isFinishing()) {
                    // removeAll matches by FileModel equality, dropping the deleted models from
                    // both the full list and the displayed list before the adapter refreshes.
                    if (host.activity.displayFiles != null && removedFiles != null && removedFiles.size() > 0) {
                        host.activity.allFiles.removeAll(removedFiles);
                        host.activity.displayFiles.removeAll(removedFiles);
                        host.activity.mediaPanel.adapter.notifyDataSetChanged();
                    }
                    host.activity.dismissProgress();
                    String message;
                    // Mixed results show both counts.
                    if (fail > 0 && success > 0) {
                        // For example, 3 deleted and 1 failed formats the two-count message with 3
                        // and 1.
                        message = String.format(host.activity.getString(R.string.delete_success_fail), Integer.valueOf(success), Integer.valueOf(fail));
                    } else if (success > 0) {
                        message = host.activity.getString(R.string.delete_success);
                    } else {
                        // Zero successes, including an empty batch with no failures, fall through
                        // to the failure message.
                        message = host.activity.getString(R.string.delete_fail);
                    }
                    // Counters, totals and the heading are rebuilt only when at least one file was
                    // deleted.
                    if (success > 0) {
                        FolderDialog dialog = host.activity.appTypeSelector;
                        if (dialog != null) {
                            // One counter per folder-dialog entry, keeping its name and app type
                            // with a count of 0, to be filled from the remaining files.
                            obj2 = new ArrayList();
                            for (SelectModel model : (List<SelectModel>) dialog.bucketItems) {
                                ((ArrayList) obj2).add(new NumModel(model.getName(), model.getAppType(), 0));
                            }
                        }
                        // Sums the sizes of all remaining files. For example, two files of 1,000
                        // and 500 bytes report 2 files and 1,500 bytes.
                        for (FileModel remaining : (ArrayList<FileModel>) host.activity.allFiles) {
                            totalSize += remaining.getSize();
                            if (host.activity.appTypeSelector != null) {
                                // Each remaining file adds one to every counter with the same app
                                // type; for example remaining files of types A, A and B give A 2
                                // and B 1.
                                for (SelectModel numModel : (ArrayList<SelectModel>) obj2) {
                                    if (numModel.getAppType() == remaining.getAppType()) {
                                        numModel.setNum(numModel.getNum() + 1);
                                    }
                                }
                            }
                        }
                        AlbumControls controls = host.activity.mediaPanel;
                        controls.updateScanCount(host.activity.allFiles.size(), totalSize);
                        FolderDialog folderDialog = host.activity.appTypeSelector;
                        if (folderDialog != null) {
                            // Copies each new count back onto the dialog's own entry, taking the
                            // first counter with the same app type.
                            for (SelectModel selectModel : (List<SelectModel>) folderDialog.bucketItems) {
                                for (SelectModel numModel2 : (ArrayList<SelectModel>) obj2) {
                                    if (selectModel.getAppType() == numModel2.getAppType()) {
                                        selectModel.setNum(numModel2.getNum());
                                        break;
                                    }
                                }
                            }
                            folderDialog.adapter.notifyDataSetChanged();
                            AlbumControls controls2 = host.activity.mediaPanel;
                            FolderDialog dialog2 = host.activity.appTypeSelector;
                            // A selected position past the end of the list leaves the title empty
                            // instead of reading out of range.
                            if (dialog2.selectedPosition < dialog2.bucketItems.size()) {
                                title = ((SelectModel) dialog2.bucketItems.get(dialog2.selectedPosition)).getName();
                            }
                            controls2.titleView.setText(title);
                        }
                        // The deleted files leave the selection, after the scan count is updated,
                        // so the check summary shows both new totals.
                        host.activity.markChanged(1);
                    }
                    // The message is shown whether or not anything was deleted.
                    AccountNavigator.showMessage(host.activity, message, null);
                    return;
                }
                return;
            case 9:
                MediaExporter exporter3 = (MediaExporter) this.target;
                List<FileModel> files2 = (List) payload;
                // Copies the listed files into the exporter's output directory, posting code 0
                // before starting, 2 after each file and 3 at the end.
                exporter3.total = files2.size();
                AtomicInteger copiedCount = exporter3.successCount;
                copiedCount.set(0);
                AtomicInteger copyFailCount = exporter3.failCount;
                copyFailCount.set(0);
                exporter3.post(new ExportCallbackRunnable(exporter3, 0));
                // Estimates the batch size: a positive model size is used as is, otherwise the
                // real length is read from the document or file, and a missing file adds nothing.
                for (FileModel file3 : files2) {
                    if (file3.getSize() > 0) {
                        totalSize += file3.getSize();
                    } else if (file3.isDocumentUri()) {
                        DocumentFile entry2 = DocumentFile.fromSingleUri(exporter3.context, Uri.parse(file3.getFilePath()));
                        if (entry2.exists()) {
                            totalSize += entry2.length();
                        }
                    } else {
                        File file4 = new File(file3.getFilePath());
                        if (file4.exists()) {
                            totalSize += file4.length();
                        }
                    }
                }
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // keep 1 MiB of free space in reserve
                if (totalSize > new StatFs(externalStorageDirectory.getPath()).getAvailableBytes() - 1048576) {
                    // A refused batch posts code 1 and copies nothing; no code 3 follows in this
                    // case.
                    exporter3.post(new ExportCallbackRunnable(exporter3, 1));
                    return;
                }
                Iterator<FileModel> it3 = files2.iterator();
                // The counter is raised before use, so the first file is named with 101, the
                // second with 102 and so on, and a failed file still uses up its number.
                int nameIndex = 100;
                while (it3.hasNext() && !exporter3.cancelled) {
                    nameIndex++;
                    FileModel file5 = it3.next();
                    String dest = "";
                    boolean copied = false;
                    try {
                        // The target path is outputDir, a slash, then the name buildFileName makes
                        // from the model and counter.
                        dest = String.format("%s/%s", exporter3.outputDir, MediaExporter.buildFileName(file5, nameIndex));
                        // Plain paths are copied file to file; document URIs are read through the
                        // content resolver's input stream and written to the target path.
                        if (!file5.isDocumentUri()) {
                            if (!new File(file5.getFilePath()).exists()) {
                                copyFailCount.addAndGet(1);
                            } else if (StorageUtils.copyFile(file5.getFilePath(), dest)) {
                                copiedCount.addAndGet(1);
                                copied = true;
                            } else {
                                copyFailCount.addAndGet(1);
                            }
                        } else {
                            DocumentFile entry3 = DocumentFile.fromSingleUri(exporter3.context, Uri.parse(file5.getFilePath()));
                            if (!entry3.exists()) {
                                copyFailCount.addAndGet(1);
                            } else if (StorageUtils.writeStreamToFile(dest, exporter3.context.getContentResolver().openInputStream(Uri.parse(file5.getFilePath())))) {
                                copiedCount.addAndGet(1);
                                copied = true;
                            } else {
                                copyFailCount.addAndGet(1);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        copyFailCount.addAndGet(1);
                    }
                    // Code 2 is posted for every handled file, copied or not.
                    exporter3.post(new ExportCallbackRunnable(exporter3, 2));
                    // Only a copied file triggers a media-scanner broadcast for its new path; an
                    // error while sending it is logged and does not change the counts.
                    if (copied) {
                        try {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(Uri.fromFile(new File(dest)));
                            exporter3.context.sendBroadcast(intent);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                // Code 3 is posted once the loop ends, whether it ran through the list or stopped
                // on cancel.
                exporter3.post(new ExportCallbackRunnable(exporter3, 3));
                return;
            case 10:
                // Cases 10, 11, 14 and 15 only show the payload string as a toast in a context
                // taken from the target.
                SmsVerifyRequestListener listener = (SmsVerifyRequestListener) this.target;
                UiUtils.showToast(listener.dialog.getContext(), (String) payload);
                return;
            case 11:
                UiUtils.showToast((AuthActivity) this.target, (String) payload);
                return;
            case 12:
                CompressActivity activity = (CompressActivity) this.target;
                String filePath = (String) payload;
                Bitmap bitmap = null;
                // Two-pass decode: the first pass with inJustDecodeBounds reads only the size, the
                // second loads the pixels with a power-of-two sample size.
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    int maxDimension = Math.max(opts.outWidth, opts.outHeight);
                    int scale = 1;
                    // Doubles the sample size until the longer side divided by it is at most 4096;
                    // for example 10000 px goes 10000, 5000, 2500, so scale ends at 4.
                    while (maxDimension / scale > 4096) {
                        scale *= 2;
                    }
                    BitmapFactory.Options loadOpts = new BitmapFactory.Options();
                    loadOpts.inSampleSize = scale;
                    loadOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(filePath, loadOpts);
                } catch (Throwable th) {
                }
                // Any Throwable during decoding, out-of-memory included, leaves bitmap null, so
                // the finish task gets null bytes and a size of 0 by 0.
                byte[] result = bitmap != null ? CompressActivity.compressBitmap(bitmap, 80) : null;
                int width = bitmap != null ? bitmap.getWidth() : 0;
                int height = bitmap != null ? bitmap.getHeight() : 0;
                if (bitmap != null) {
                    // The bitmap is recycled only after its compressed bytes and its size have
                    // been taken, so the UI task receives those values, not the bitmap.
                    bitmap.recycle();
                }
                activity.runOnUiThread(new CompressFinishTask(activity, result, width, height));
                return;
            case 13:
                FixRequestListener listener2 = (FixRequestListener) this.target;
                String msg = (String) payload;
                // The loading indicator is hidden before the message is shown; case 14 shows its
                // toast without hiding it.
                listener2.activity.dismissLoading();
                UiUtils.showToast(listener2.activity, msg);
                return;
            case 14:
                FixRequestListener listener3 = (FixRequestListener) this.target;
                UiUtils.showToast(listener3.activity, (String) payload);
                return;
            case 15:
                UiUtils.showToast((Context) this.target, (String) payload);
                return;
            case 16:
                AuthResponseListener listener4 = (AuthResponseListener) this.target;
                // The payload supplies the toast's Context; after the fixed success message the
                // host, cast to MainFragment, opens its feature.
                UiUtils.showToast((Context) payload, "手机号码绑定成功");
                ((MainFragment) listener4.host).openFeature();
                return;
            case 17:
                PayActivity activity2 = (PayActivity) this.target;
                WXEventMessage message2 = (WXEventMessage) payload;
                // Checks the order using the activity's stored extra text and the message carried
                // by the event.
                activity2.checkOrder(activity2.extraText, message2.getMessage());
                return;
            case 18:
                ChargeRequestListener listener5 = (ChargeRequestListener) this.target;
                AliPayRequest request = (AliPayRequest) payload;
                // Dismisses the dialog, then starts payment with the request's sign string; the
                // outcome comes back through a callback bound to this listener.
                listener5.activity.dismissDialog();
                AliPayUtil util = new AliPayUtil();
                AliPayCallback callback = new AliPayCallback(listener5);
                util.pay(listener5.activity, request.sign, callback);
                return;
            case 19:
                WatermarkActivity activity3 = (WatermarkActivity) this.target;
                String filePath2 = (String) payload;
                try {
                    BitmapFactory.Options opts2 = new BitmapFactory.Options();
                    opts2.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath2, opts2);
                    int maxDimension2 = Math.max(opts2.outWidth, opts2.outHeight);
                    int scale2 = 1;
                    // Same two-pass decode as case 12 with a 2048 limit; for example 5000 px goes
                    // 5000, 2500, 1250, so scale ends at 4.
                    while (maxDimension2 / scale2 > 2048) {
                        scale2 *= 2;
                    }
                    BitmapFactory.Options loadOpts2 = new BitmapFactory.Options();
                    loadOpts2.inSampleSize = scale2;
                    loadOpts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    obj2 = BitmapFactory.decodeFile(filePath2, loadOpts2);
                } catch (Throwable th2) {
                }
                // The decoded bitmap, or null after any Throwable, is passed on with its path and
                // is not recycled here.
                activity3.runOnUiThread(new com.google.android.exoplayer2.audio.PickedImageRunnable(activity3, obj2, filePath2, 6));
                return;
            case 20:
                WatermarkCallback callback2 = (WatermarkCallback) this.target;
                Bitmap result2 = (Bitmap) payload;
                callback2.activity.dismissDialog();
                // pendingCall is cleared whether or not a bitmap came back.
                callback2.activity.pendingCall = null;
                if (result2 == null) {
                    UiUtils.showToast(callback2.activity, callback2.activity.getString(R.string.watermark_fail));
                } else {
                    Bitmap oldResult = callback2.activity.resultBitmap;
                    // The previous result is recycled unless it is the original bitmap itself,
                    // which the activity still holds as originalBitmap.
                    if (!(oldResult == null || oldResult == callback2.activity.originalBitmap)) {
                        oldResult.recycle();
                    }
                    callback2.activity.resultBitmap = result2;
                    // Marks the screen as showing the result, shows it in the mask view, then
                    // refreshes the other views.
                    callback2.activity.showingResult = true;
                    callback2.activity.maskView.setImageBitmap(result2);
                    callback2.activity.updateViews();
                }
                return;
            case 21:
                // Cases 21 and default both pass the payload string to a static handler of the
                // target entry activity.
                WXEntryActivity.handleMessage((WXEntryActivity) this.target, (String) payload);
                return;
            // Every id not matched above takes this branch, so an unknown id casts target to
            // WXPayEntryActivity.
            default:
                WXPayEntryActivity.handleMessage((WXPayEntryActivity) this.target, (String) payload);
                return;
        }
    }
}
