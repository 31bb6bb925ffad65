/*
 * Lets the user pick a gallery image and re-encode it as JPEG, showing original and result side by
 * side with their sizes. compressMode picks the job: modes 0–2 start a CompressSearchTask with a
 * target byte count, mode 3 hands sourcePath to a worker, and any other mode scales and encodes
 * with the slider values. Jobs run on plain threads; the compressing flag allows one at a time,
 * and a request made meanwhile sets pendingRecompress so onCompressFinished starts one more.
 * saveCompressed writes the bytes to a cache file that replaces the previous result.
 */
package com.renrozo.recovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ResultListener;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.util.UiUtils;
import app.util.ActionClickListener;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.audio.PickedImageRunnable;
import com.google.android.exoplayer2.text.InsetsPaddingListener;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.core.components.ImageCompareView;
import com.renrozo.recovery.R;

import app.pay.ConfirmDialog;
import app.pay.LoadingDialog;
import app.pay.MediaExporter;

import album.scan.ScanUtils;

import app.handlers.CompressInitTask;
import app.handlers.CompressSeekBarListener;
import app.handlers.CompressTask;
import app.handlers.FitPreviewRunnable;

import app.storage.StorageUtils;

import app.motion.DispatchRunnable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.core.view.ViewCompat;

import pay.ui.UiListener;

import album.ui.ActivityClickListener;
import album.ui.CancelDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CompressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Code given to the CompressSeekBarListener shared by both seek bars.
     */
    public static final int defaultMode = 0;
    public int imageWidth;
    public int imageHeight;


    /**
     * An empty string means no image has been picked. It is set in onActivityResult before the
     * decode starts.
     */
    public String sourcePath = "";
    /**
     * Path of the current result in the cache temp folder. It is deleted when replaced or on
     * destroy, unless it equals sourcePath.
     */
    public String outputPath = "";
    /**
     * Byte length of the picked file; saveCompressed turns the size label red when a result
     * exceeds it.
     */
    public long originalFileSize;
    public int originalWidth;
    public int originalHeight;
    /**
     * While this is null, runCompression does nothing. It is recycled in onDestroy.
     */
    public Bitmap sourceBitmap;

    /**
     * 0, 1 and 2 are the target-size presets, 3 resets scale and quality, and 4 is custom. The
     * screen starts in mode 3.
     */
    public int compressMode = 3;
    /**
     * Byte budget for modes 0–2. The initial 30720 equals the mode 1 preset.
     */
    public long targetBytes = 30720L;
    /**
     * Scale in percent of the original dimensions; 100 means no resizing.
     */
    public int scalePercent = 100;
    /**
     * JPEG quality in percent; compressBitmap clamps it to 1–100.
     */
    public int qualityPercent = 80;

    public int resultWidth;
    public int resultHeight;
    /**
     * Byte length of the last saved result. The export in onClick reports it as the file size.
     */
    public long compressedSize;

    /**
     * True while a worker job runs; onCompressFinished clears it.
     */
    public boolean compressing;
    /**
     * Set when compression is requested during a job. Several such requests collapse into one
     * rerun.
     */
    public boolean pendingRecompress;

    public LoadingDialog progressDialog;
    public MediaExporter mediaSaver;
    /**
     * Main-looper handler; onDestroy removes updateRunnable from it so a pending post cannot run
     * after destroy.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final CompressInitTask updateRunnable = new CompressInitTask(this, 0);

    public LinearLayout uploadArea;
    public LinearLayout mainArea;
    public LinearLayout customPanel;
    public ImageCompareView compareView;
    public SeekBar scaleSeekBar;
    public SeekBar qualitySeekBar;
    public AppCompatButton saveDcimButton;
    public AppCompatButton changeButton;
    public AppCompatButton viewBigButton;
    public TextView originSizeText;
    public TextView currentSizeText;
    public TextView targetSizeText;
    public TextView resultInfoText;
    public TextView chip10;
    public TextView chip30;
    public TextView chip200;
    public TextView chipLossless;
    public TextView chipCustom;
    public TextView scaleValueText;
    public TextView qualityValueText;

    /**
     * Builds an image FileModel (media type 1) from the file's name, modification time and length,
     * then lets ScanUtils.decodeSize fill it further; used for the two pages of the large viewer.
     */
    public static FileModel createFileModel(String filePath) {
        FileModel fileModel = new FileModel();
        File file = new File(filePath);
        fileModel.setFilePath(filePath);
        fileModel.setFileName(file.getName());
        fileModel.setMediaType(1);
        fileModel.setLastModified(file.lastModified());
        fileModel.setSize(file.length());
        ScanUtils.decodeSize(fileModel);
        return fileModel;
    }

    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap tempBackground = null;
        try {
            Bitmap bitmapToCompress = bitmap;
            // JPEG has no alpha channel, so a transparent image is first drawn over a white
            // ARGB_8888 copy; the caller's bitmap itself is not altered.
            if (bitmap.hasAlpha()) {
                tempBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempBackground);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                bitmapToCompress = tempBackground;
            }
            // For example, quality 0 becomes 1 and 150 becomes 100.
            int safeQuality = Math.max(1, Math.min(100, quality));
            bitmapToCompress.compress(Bitmap.CompressFormat.JPEG, safeQuality, out);
            return out.toByteArray();
        } catch (Throwable throwable) {
            return null;
        } finally {
            // Only the temporary white-backed copy is recycled, and this happens on success and on
            // failure alike.
            if (tempBackground != null) {
                tempBackground.recycle();
            }
        }
    }

    /**
     * For example, 1023 gives "1023B", 30720 gives "30.0KB" and 1572864 gives "1.50MB". The
     * decimal separator follows the default locale.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024L) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.getDefault(), "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fMB", bytes / 1024f / 1024f);
    }

    public static Bitmap scaleBitmap(Bitmap source, float ratio) {
        if (source == null) {
            return null;
        }
        // Ratios of 0.999 or more return the same instance, not a copy, so a caller must not
        // recycle the result as if it were separate.
        if (ratio >= 0.999f) {
            return source;
        }
        // For example, 4000 × 3000 at ratio 0.25 gives 1000 × 750; each side is at least 1 pixel.
        int width = Math.max(1, Math.round(source.getWidth() * ratio));
        int height = Math.max(1, Math.round(source.getHeight() * ratio));
        try {
            return Bitmap.createScaledBitmap(source, width, height, true);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Highlights the chip of the current mode, shows the custom panel only in mode 4, and shows
     * the target size. It ends by calling runCompression, so every mode change recompresses, or
     * does nothing while no bitmap is loaded.
     */
    public final void updateModeUi() {
        if (chip10 != null) {
            chip10.setSelected(compressMode == 0);
        }
        if (chip30 != null) {
            chip30.setSelected(compressMode == 1);
        }
        if (chip200 != null) {
            chip200.setSelected(compressMode == 2);
        }
        if (chipLossless != null) {
            chipLossless.setSelected(compressMode == 3);
        }
        if (chipCustom != null) {
            chipCustom.setSelected(compressMode == 4);
        }
        if (customPanel != null) {
            customPanel.setVisibility(compressMode == 4 ? View.VISIBLE : View.GONE);
        }
        if (targetSizeText != null) {
            targetSizeText.setText(formatSize(targetBytes));
        }
        runCompression();
    }

    /**
     * Sizes the compare view to the image's aspect ratio within its parent's padded area, never
     * scaling above the image's own size.
     */
    public final void fitPreview(final int width, final int height) {
        if (compareView == null || width <= 0 || height <= 0) {
            return;
        }
        final View parent = (View) compareView.getParent();
        if (parent == null) {
            return;
        }
        int availableWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int availableHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        // The parent has no size before its first layout, so the fit is retried in a posted
        // FitPreviewRunnable instead.
        if (availableWidth <= 0 || availableHeight <= 0) {
            parent.post(new FitPreviewRunnable(this, width, height));
            return;
        }
        // For example, an available area of 1000 × 800 and an image of 2000 × 1000 give min(0.5,
        // 0.8) = 0.5, so the view becomes 1000 × 500. A 400 × 300 image gives 2.5, which is capped
        // to 1.
        float ratio = Math.min((float) availableWidth / width, (float) availableHeight / height);
        ratio = Math.min(1f, ratio);
        int targetWidth = Math.max(1, Math.round(width * ratio));
        int targetHeight = Math.max(1, Math.round(height * ratio));
        ViewGroup.LayoutParams params = compareView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Layout params are only reassigned when the size changes, which avoids an extra layout
        // pass.
        if (params.width != targetWidth || params.height != targetHeight) {
            params.width = targetWidth;
            params.height = targetHeight;
            compareView.setLayoutParams(params);
        }
    }

    public final void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs at most one queued rerun; when no request arrived during the job, it only clears the
     * flag.
     */
    public final void onCompressFinished() {
        compressing = false;
        if (pendingRecompress) {
            pendingRecompress = false;
            runCompression();
        }
    }

    /**
     * Scale and quality are read before the thread starts, so later slider moves do not affect
     * this job and go through runCompression instead.
     */
    public final void compressByScale() {
        if (compressing) {
            return;
        }
        if (sourceBitmap == null) {
            return;
        }
        compressing = true;
        final float ratio = scalePercent / 100f;
        final int quality = qualityPercent;
        new Thread(new CompressTask(this, ratio, quality)).start();
    }

    public final void setMode(int mode) {
        // Choosing the current mode again is ignored, except for custom mode 4, which refreshes
        // the seek bars and labels each time.
        if (mode == compressMode && mode != 4) {
            return;
        }
        compressMode = mode;
        // Preset budgets are 10240 bytes (10 KB), 30720 bytes (30 KB) and 204800 bytes (200 KB).
        if (mode == 0) {
            targetBytes = 10240L;
        } else if (mode == 1) {
            targetBytes = 30720L;
        } else if (mode == 2) {
            targetBytes = 204800L;
        } else if (mode == 3) {
            scalePercent = 100;
            qualityPercent = 80;
            syncSeekBars();
            updateScaleText();
            updateQualityText();
        } else if (mode == 4) {
            syncSeekBars();
            updateScaleText();
            updateQualityText();
        }
        // A value outside 0–4 only changes compressMode; runCompression then treats it like
        // custom.
        updateModeUi();
    }

    /**
     * Bar positions are offset from the percent values: scale 100 gives progress 90 and quality 80
     * gives 75, clamped to each bar's range. Position 0 therefore stands for 10% scale and 5%
     * quality.
     */
    public final void syncSeekBars() {
        if (scaleSeekBar != null) {
            int progress = Math.max(0, Math.min(scaleSeekBar.getMax(), scalePercent - 10));
            scaleSeekBar.setProgress(progress);
        }
        if (qualitySeekBar != null) {
            int progress = Math.max(0, Math.min(qualitySeekBar.getMax(), qualityPercent - 5));
            qualitySeekBar.setProgress(progress);
        }
    }

    public final void runCompression() {
        if (sourceBitmap == null) {
            return;
        }
        // A request during a running job is queued through pendingRecompress instead of starting a
        // second thread.
        if (compressing) {
            pendingRecompress = true;
            return;
        }
        // The presets snapshot targetBytes and search on a worker with CompressSearchTask.
        if (compressMode == 0 || compressMode == 1 || compressMode == 2) {
            long target = targetBytes;
            if (compressing || sourceBitmap == null) {
                return;
            }
            compressing = true;
            new Thread(new com.google.android.exoplayer2.audio.CompressSearchTask(this, target, 1)).start();
            return;
        }
        if (compressMode == 3) {
            if (compressing) {
                return;
            }
            // With no source path, mode 3 returns without setting compressing, so no job is left
            // pending.
            if (UiUtils.isBlank(sourcePath)) {
                return;
            }
            compressing = true;
            // Mode 3 passes the source path to a DispatchRunnable with code 12 on a new thread.
            new Thread(new DispatchRunnable(12, this, sourcePath)).start();
            return;
        }
        // Every other mode, in practice custom mode 4, encodes with the slider values.
        compressByScale();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 matches the picker started in onClick.
        if (requestCode == 2 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            // A URI that cannot be resolved to a file path ends in a failure toast, and the
            // current image stays loaded.
            String filePath = StorageUtils.getFilePathFromUri(this, uri);
            if (UiUtils.isBlank(filePath)) {
                UiUtils.showToast(this, getString(R.string.compress_fail));
                return;
            }
            sourcePath = filePath;
            // The picked file's size is recorded up front for the red/green size comparison in
            // saveCompressed.
            originalFileSize = new File(filePath).length();
            final CompressInitTask onDone = new CompressInitTask(this, 1);
            // Any dialog still open is closed first, so only one loading dialog exists at a time.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new LoadingDialog(this);
            progressDialog.show();
            // Decoding runs on a new thread with PickedImageRunnable; the CompressInitTask with
            // code 1 is passed along as the completion step.
            new Thread(new PickedImageRunnable(this, filePath, onDone, 4)).start();
            com.bumptech.glide.UsageAnalytics.logFeatureUse(this, 5);
        }
    }

    public final void onBackPressed() {
        // Back asks for confirmation instead of leaving at once. The quit button uses
        // ActionClickListener code 4 and the cancel button uses CancelDialogListener code 5.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.dialog_msg_scan_cancel), 0);
        confirmDialog.setCommitButton(getString(R.string.dialog_quit), new ActionClickListener(this, confirmDialog, 4));
        confirmDialog.setCancelButton(getString(R.string.dialog_cancel), new CancelDialogListener(confirmDialog, 5));
        confirmDialog.show();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save_dcim) {
            // Exports only when a result exists, as a one-item list describing the cache file by
            // plain path with the size of the last result.
            if (!UiUtils.isBlank(outputPath)) {
                ArrayList files = new ArrayList();
                FileModel fileModel = new FileModel();
                fileModel.setMediaType(1);
                fileModel.setFileName(new File(outputPath).getName());
                fileModel.setFilePath(outputPath);
                fileModel.setDocumentUri(false);
                fileModel.setSize(compressedSize);
                files.add(fileModel);
                mediaSaver.exportAll(files);
            }
        } else if (id == R.id.ll_upload_area) {
            // The upload area and the change button open the same image picker with request code
            // 2, which onActivityResult handles.
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        } else if (id == R.id.btn_change) {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        } else if (id == R.id.btn_view_big) {
            // Both files must exist. The viewer gets [source, result] through
            // ImageDetailActivity's static fields and starts at index 1, the compressed image,
            // with selection checks hidden.
            if (!UiUtils.isBlank(sourcePath) && !UiUtils.isBlank(outputPath)) {
                File sourceFile = new File(sourcePath);
                File outputFile = new File(outputPath);
                if (!sourceFile.exists() || !outputFile.exists()) {
                    UiUtils.showToast(this, getString(R.string.compress_fail));
                    return;
                }
                ArrayList imageFiles = new ArrayList();
                imageFiles.add(createFileModel(sourcePath));
                imageFiles.add(createFileModel(outputPath));
                ImageDetailActivity.imageFiles = imageFiles;
                ImageDetailActivity.currentIndex = 1;
                WidgetModel widgetModel = WidgetModel.create(this).title(getString(R.string.compress_view_big)).build();
                widgetModel.setHideCheck(true);
                startActivity(new Intent(this, ImageDetailActivity.class).putExtra("KEY_WIDGET_MODEL", widgetModel).putExtra("Checked", 0));
            } else {
                UiUtils.showToast(this, getString(R.string.compress_fail));
            }
        } else if (id == R.id.chip_10) {
            setMode(0);
        } else if (id == R.id.chip_30) {
            setMode(1);
        } else if (id == R.id.chip_200) {
            setMode(2);
        } else if (id == R.id.chip_lossless) {
            setMode(3);
        } else if (id == R.id.chip_custom) {
            setMode(4);
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        com.bumptech.glide.AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_primary));
        setContentView(R.layout.activity_compress);
        uploadArea = findViewById(R.id.ll_upload_area);
        mainArea = findViewById(R.id.ll_main_area);
        customPanel = findViewById(R.id.ll_custom_panel);
        compareView = findViewById(R.id.compare_view);
        scaleSeekBar = findViewById(R.id.sb_scale);
        qualitySeekBar = findViewById(R.id.sb_quality);
        saveDcimButton = findViewById(R.id.btn_save_dcim);
        changeButton = findViewById(R.id.btn_change);
        viewBigButton = findViewById(R.id.btn_view_big);
        originSizeText = findViewById(R.id.tv_origin_size);
        currentSizeText = findViewById(R.id.tv_current_size);
        targetSizeText = findViewById(R.id.tv_target_size);
        resultInfoText = findViewById(R.id.tv_result_info);
        chip10 = findViewById(R.id.chip_10);
        chip30 = findViewById(R.id.chip_30);
        chip200 = findViewById(R.id.chip_200);
        chipLossless = findViewById(R.id.chip_lossless);
        chipCustom = findViewById(R.id.chip_custom);
        scaleValueText = findViewById(R.id.tv_scale_value);
        qualityValueText = findViewById(R.id.tv_quality_value);
        chip10.setOnClickListener(this);
        chip30.setOnClickListener(this);
        chip200.setOnClickListener(this);
        chipLossless.setOnClickListener(this);
        chipCustom.setOnClickListener(this);
        viewBigButton.setOnClickListener(this);
        // Listens for split changes in the compare view through UiListener with code 8.
        compareView.setOnSplitChangeListener(new UiListener(8, this));
        // One listener instance serves both the scale bar and the quality bar.
        CompressSeekBarListener compressSeekBarListener = new CompressSeekBarListener(this, defaultMode);
        scaleSeekBar.setOnSeekBarChangeListener(compressSeekBarListener);
        qualitySeekBar.setOnSeekBarChangeListener(compressSeekBarListener);
        // Applies the initial mode 3: its chip is selected and the custom panel is hidden.
        // runCompression does nothing yet because no bitmap is loaded.
        updateModeUi();
        mediaSaver = new MediaExporter(this, 1, new ResultListener(1, this));
        View buttonsLayout = findViewById(R.id.ll_buttons);
        if (buttonsLayout != null) {
            // Applies window insets to the buttons row as padding through InsetsPaddingListener.
            ViewCompat.setOnApplyWindowInsetsListener(buttonsLayout, new InsetsPaddingListener(4));
        }
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ActivityClickListener(3, this));
    }

    /**
     * Stops pending UI work and any export, closes the dialog, frees the bitmap and deletes the
     * result file unless it is the source itself.
     */
    public final void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(updateRunnable);
        if (mediaSaver != null) {
            mediaSaver.cancel();
        }
        dismissDialog();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (!UiUtils.isBlank(outputPath)) {
            File file = new File(outputPath);
            if (file.isFile() && file.exists() && !outputPath.equals(sourcePath)) {
                file.delete();
            }
        }
    }

    public final void updateQualityText() {
        if (qualityValueText == null) {
            return;
        }
        // For example, quality 80 shows "80%".
        qualityValueText.setText(String.format(Locale.getDefault(), "%d%%", qualityPercent));
    }

    public final void updateScaleText() {
        if (scaleValueText == null) {
            return;
        }
        // For example, a 4000 × 3000 original at 25% shows "25% · 1000 × 750". Before the original
        // dimensions are known (0), only the percent is shown.
        int width = Math.max(1, Math.round(originalWidth * scalePercent / 100f));
        int height = Math.max(1, Math.round(originalHeight * scalePercent / 100f));
        if (originalWidth > 0 && originalHeight > 0) {
            scaleValueText.setText(String.format(Locale.getDefault(), "%d%% · %d × %d", scalePercent, width, height));
        } else {
            scaleValueText.setText(String.format(Locale.getDefault(), "%d%%", scalePercent));
        }
    }

    /**
     * Writes encoded bytes to compress_<millis>.jpg in the external cache's temp folder, then
     * makes that file the current result and refreshes the preview, labels and controls.
     * fitsTarget matters only in modes 0–2.
     */
    public final void saveCompressed(byte[] bytes, int width, int height, boolean fitsTarget) {
        File dir = new File(String.format("%s/%s", this.getExternalCacheDir(), "temp"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outFile = null;
        FileOutputStream outputStream = null;
        try {
            outFile = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
            outputStream = new FileOutputStream(outFile);
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Throwable throwable) {
            // Any write failure drops the new file reference, so the previous result and its file
            // stay in place.
            outFile = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        if (outFile == null) {
            UiUtils.showToast(this, getString(R.string.compress_fail));
            return;
        }
        // The previous result is replaced, so its cache file is removed; the source never is.
        if (!UiUtils.isBlank(outputPath) && !outputPath.equals(sourcePath)) {
            new File(outputPath).delete();
        }
        outputPath = outFile.getAbsolutePath();
        compressedSize = bytes.length;
        // Reported dimensions are clamped to at least 1 pixel before they are shown and used for
        // fitPreview.
        resultWidth = Math.max(1, width);
        resultHeight = Math.max(1, height);
        // Both Glide caches are bypassed, so the preview is read from the new file.
        Glide.with(this).load(new File(outputPath)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(compareView.getAfterView());
        fitPreview(resultWidth, resultHeight);
        currentSizeText.setText(getString(R.string.compress_compressed_size_template, resultWidth, resultHeight, formatSize(compressedSize)));
        int colorRes = R.color.green_600;
        // Red when the result is larger than the original. For the target-size presets it is also
        // red unless fitsTarget is set. Otherwise it is green.
        if (compressedSize > originalFileSize) {
            colorRes = R.color.red_600;
        } else if ((compressMode == 0 || compressMode == 1 || compressMode == 2) && !fitsTarget) {
            colorRes = R.color.red_600;
        }
        currentSizeText.setTextColor(ContextCompat.getColor(CompressActivity.this, colorRes));
        if (resultInfoText != null) {
            resultInfoText.setText(String.format(Locale.getDefault(), "%d × %d · JPG", resultWidth, resultHeight));
        }
        // Controls and labels are resynced after each result, so the seek bars again match
        // scalePercent and qualityPercent.
        syncSeekBars();
        updateScaleText();
        updateQualityText();
    }
}
