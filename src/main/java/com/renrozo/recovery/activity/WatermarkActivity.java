/*
 * Lets the user pick an image, paint a mask over a region, and run a removal job whose result can
 * be saved or discarded. Picking uses request code 11. onActivityResult resolves the file path,
 * shows the loading dialog and starts a background runnable with that path. The remove button
 * starts a second runnable. Both runnables and the listeners receive this activity, which is why
 * its bitmaps, showingResult flag, pending call and dialog are public fields. showingResult
 * selects between brush mode and result mode, and updateViews must run after it changes. Saving
 * writes the result as a JPEG into the external cache and hands it to MediaExporter.
 */
package com.renrozo.recovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ResultListener;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.handlers.CompressSeekBarListener;
import app.handlers.WatermarkMaskRunnable;
import app.mask.MaskStroke;
import app.motion.DispatchRunnable;
import androidx.core.content.ContextCompat;
import app.pay.LoadingDialog;
import app.pay.MediaExporter;
import app.storage.StorageUtils;
import app.util.UiUtils;

import album.scan.ScanUtils;
import album.ui.ActivityClickListener;

import com.bumptech.glide.AppHelper;
import com.bumptech.glide.UsageAnalytics;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;
import com.renrozo.recovery.fix.watermark.MaskImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.Call;

import pay.ui.UiListener;

public class WatermarkActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int defaultCode = 0;

    public MaskImageView maskView;
    public TextView emptyView;
    public TextView tipView;
    public AppCompatButton pickButton;
    public AppCompatButton removeButton;
    public AppCompatButton saveButton;
    public SeekBar brushSeekBar;

    /**
     * originalBitmap is the picked image. resultBitmap is the processed output and may be the same
     * object, which the recycle checks account for.
     */
    public Bitmap originalBitmap;
    public Bitmap resultBitmap;
    /**
     * When true, the screen is in result mode: the remove button becomes reset and the save button
     * replaces the pick button.
     */
    public boolean showingResult;
    public String savedPath = "";
    /**
     * This holds the in-flight network call, if any. It is cancelled before a new removal starts
     * and when the activity is destroyed.
     */
    public Call pendingCall;
    public LoadingDialog progressDialog;
    public MediaExporter resultSaver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_primary));
        setContentView(R.layout.activity_watermark);

        maskView = findViewById(R.id.mask_view);
        emptyView = findViewById(R.id.tv_empty);
        tipView = findViewById(R.id.tv_tip);
        pickButton = findViewById(R.id.btn_pick);
        removeButton = findViewById(R.id.btn_remove);
        saveButton = findViewById(R.id.btn_save);
        brushSeekBar = findViewById(R.id.sb_brush);

        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ActivityClickListener(8, this));
        maskView.setOnMaskChangedListener(new UiListener(10, this));
        brushSeekBar.setOnSeekBarChangeListener(new CompressSeekBarListener(this, 1));

        // The exporter is built once here and reused by every save click; its completion goes to a
        // ResultListener with code 4.
        resultSaver = new MediaExporter(this, 1, new ResultListener(4, this));
        // Starts in the empty state, because no bitmap exists yet.
        updateViews();
    }

    /**
     * In result mode the button resets, so it is always enabled. In brush mode it needs both a
     * loaded image and at least one stroke.
     */
    public final void updateRemoveButton() {
        if (showingResult) {
            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(originalBitmap != null && !maskView.strokes.isEmpty());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the pick request with a data intent is handled; cancelled
        // picks are ignored.
        if (requestCode == 11 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            if (null == selectedImage) {
                return;
            }

            String picturePath = StorageUtils.getFilePathFromUri(this, selectedImage);
            if (UiUtils.isBlank(picturePath)) {
                UiUtils.showToast(this, getString(R.string.watermark_fail));
                return;
            }
            // The loading dialog is shown before the thread starts so the user sees progress while
            // the image is loaded from picturePath.
            showDialog();
            new Thread(new DispatchRunnable(19, this, picturePath)).start();
            UsageAnalytics.logFeatureUse(this, 6);
        }
    }

    /**
     * Derives every visible control from two facts, whether an image exists and whether a result
     * is shown. This makes it the single refresh point after either one changes.
     */
    public final void updateViews() {
        boolean hasImage = originalBitmap != null;
        emptyView.setVisibility(hasImage ? View.GONE : View.VISIBLE);
        maskView.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
        // The brush tools appear only in brush mode with an image loaded.
        findViewById(R.id.ll_tool_bar).setVisibility(hasImage && !showingResult ? View.VISIBLE : View.GONE);

        if (showingResult) {
            tipView.setText(getString(R.string.watermark_result_tip));
        } else {
            tipView.setText(getString(R.string.watermark_brush_tip));
        }

        removeButton.setText(showingResult ? R.string.watermark_btn_reset : R.string.watermark_btn_remove);
        saveButton.setVisibility(showingResult ? View.VISIBLE : View.GONE);
        pickButton.setVisibility(showingResult ? View.GONE : View.VISIBLE);
        updateRemoveButton();
    }

    /**
     * Null-safe, and the field is cleared, so a second call does nothing.
     */
    public final void dismissDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * An existing dialog is dismissed first, so at most one loading dialog is referenced at a
     * time.
     */
    public final void showDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    @Override
    public final void onDestroy() {
        // The loading dialog goes with the window; a pending request is cancelled before the
        // bitmaps are recycled.
        dismissDialog();
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        // A result that is the same object as the original is skipped here and recycled once
        // below, so it is never recycled twice.
        if (resultBitmap != null && resultBitmap != originalBitmap) {
            resultBitmap.recycle();
        }
        resultBitmap = null;
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                if (resultBitmap == null) {
                    return;
                }
                try {
                    // Output goes to a temp folder under the external cache, which is created if
                    // missing; the millisecond timestamp keeps each save's file name distinct.
                    String cachePath = String.format("%s/%s", getExternalCacheDir(), "temp");
                    StorageUtils.ensureDirectory(cachePath);
                    String outputName = "watermark_" + System.currentTimeMillis() + ".jpg";
                    File outputFile = new File(cachePath, outputName);
                    // try-with-resources closes the stream before the file's length and
                    // modification time are read below, so they reflect the finished JPEG at
                    // quality 95.
                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                        fos.flush();
                    }
                    savedPath = outputFile.getAbsolutePath();

                    ArrayList<FileModel> models = new ArrayList<>();
                    FileModel fileModel = new FileModel();
                    fileModel.setMediaType(1);
                    fileModel.setFileName(outputFile.getName());
                    fileModel.setFilePath(savedPath);
                    // The model describes a plain file path rather than a document URI.
                    fileModel.setDocumentUri(false);
                    fileModel.setLastModified(outputFile.lastModified());
                    fileModel.setSize(outputFile.length());
                    ScanUtils.decodeSize(fileModel);
                    models.add(fileModel);
                    // The list always holds exactly one model, the file just written. Any failure
                    // in writing or exporting shows the failure toast.
                    resultSaver.exportAll(models);
                } catch (Exception e) {
                    UiUtils.showToast(this, getString(R.string.watermark_fail));
                }
                break;

            case R.id.btn_clear:
                maskView.clear();
                break;

            case R.id.btn_undo:
                // Undo removes the newest stroke and rebuilds the mask from those that remain.
                // This is needed because drawn pixels cannot be removed one stroke at a time.
                if (!maskView.strokes.isEmpty()) {
                    ArrayList<MaskStroke> strokes = maskView.strokes;
                    strokes.remove(strokes.size() - 1);
                    Bitmap maskBitmap = maskView.maskBitmap;
                    // redraw the remaining strokes onto a cleared mask
                    if (maskBitmap != null && maskView.maskCanvas != null) {
                        maskBitmap.eraseColor(Color.TRANSPARENT);
                        float strokeWidth = maskView.strokePaint.getStrokeWidth();
                        for (MaskStroke stroke : strokes) {
                            // Each stroke is replayed at its own recorded width. The current brush
                            // width is restored afterwards, so the next stroke still uses the
                            // slider's size. Example: strokes of width 20 and 40 with the brush at
                            // 30 redraw the 20 stroke and leave the brush at 30.
                            maskView.strokePaint.setStrokeWidth(stroke.width);
                            maskView.maskCanvas.drawPath(stroke.path, maskView.strokePaint);
                        }
                        maskView.strokePaint.setStrokeWidth(strokeWidth);
                    }
                    // The change is reported before the redraw, so listeners such as the remove
                    // button's state see the new stroke count.
                    maskView.notifyMaskChanged();
                    maskView.invalidate();
                }
                break;

            case R.id.btn_remove:
                // In result mode, this button discards the result, restores the original image
                // with an empty mask and returns to brush mode.
                if (showingResult) {
                    showingResult = false;
                    if (resultBitmap != null && resultBitmap != originalBitmap) {
                        resultBitmap.recycle();
                        resultBitmap = null;
                    }
                    savedPath = "";
                    if (originalBitmap != null) {
                        maskView.setImageBitmap(originalBitmap);
                    }
                    maskView.clear();
                    updateViews();
                    break;
                }

                // Both checks show a toast and leave the screen unchanged: removal needs an image
                // and at least one stroke.
                if (null == originalBitmap) {
                    UiUtils.showToast(this, getString(R.string.watermark_pick_first));
                    break;
                }

                if (maskView.strokes.isEmpty()) {
                    UiUtils.showToast(this, getString(R.string.watermark_mask_empty));
                    break;
                }

                // Any earlier call is cancelled so only the newest removal request stays pending.
                if (null != pendingCall) {
                    pendingCall.cancel();
                    pendingCall = null;
                }

                // The dialog is shown before the worker thread starts; the runnable receives this
                // activity and the value 0.
                showDialog();
                new Thread(new WatermarkMaskRunnable(this, 0)).start();
                break;

            case R.id.btn_pick:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 11 must match the check in onActivityResult.
                startActivityForResult(intent, 11);
                break;
        }
    }
}
