/*
 * Robolectric tests of the compression screen, from picking a picture to saving or discarding the
 * output. pick() clicks the upload area, checks that it started an ACTION_PICK for a result,
 * replays the answer with the given Uri, and then waits until progressDialog is null and
 * compressing is false. click() records outputPath before a button click and waits until
 * compressing ends and outputPath changes, so assertions read the new output and not the previous
 * one. picture() and itemWithoutPath() are static and shared with FixTest. They supply a JPEG that
 * compresses poorly and a content item with no file path.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.components.ImageCompareView;
import com.renrozo.recovery.activity.CompressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CompressTest {
    /**
     * Kept so a test can drive the lifecycle through to destroy and check what is removed then.
     */
    private ActivityController<CompressActivity> controller;
    private CompressActivity activity;

    @Before
    public void setUp() {
        TestServer.get();
        controller = Robolectric.buildActivity(CompressActivity.class).setup();
        activity = controller.get();
    }

    /** Random colour cells of cell x cell pixels: JPEG can't squeeze them much. */
    static File picture(String name, int width, int height, int cell) throws Exception {
        // A fixed seed gives the same pixels on every run, so the size assertions see the same
        // picture.
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y += cell) {
            for (int x = 0; x < width; x += cell) {
                // Each channel is either fully on or off, so a cell is one of eight opaque
                // colours.
                int color = 0xff000000 | (random.nextBoolean() ? 0xff0000 : 0) | (random.nextBoolean() ? 0xff00 : 0) | (random.nextBoolean() ? 0xff : 0);
                for (int i = y; i < Math.min(height, y + cell); i++) {
                    // Fills one pixel row of the cell, and Math.min clips cells that run past the
                    // edge. For example, with width 100 and cell 30 the last cell covers x 90 to
                    // 99.
                    java.util.Arrays.fill(pixels, i * width + x, i * width + Math.min(width, x + cell), color);
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the file large: at 1200 x 900 with cell 1, the first test requires
            // it to exceed 204 800 bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A picked item whose provider gives a name but no file path. */
    static Uri itemWithoutPath(Activity activity) {
        // A content Uri, unlike Uri.fromFile, carries no file path of its own.
        Uri item = Uri.parse("content://media/picker/0/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_display_name"));
        // The cursor answers for this Uri with a single row that has only a _display_name column.
        cursor.setResults(new Object[][]{{"a.jpg"}});
        shadowOf(activity.getContentResolver()).setCursor(item, cursor);
        // Its bytes are empty: the repair screen's preview fails quietly.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(item, () -> new ByteArrayInputStream(new byte[0]));
        return item;
    }

    /** Picks the file as the user does: the upload area opens the picker, which answers the file. */
    private void pick(File file) {
        pick(Uri.fromFile(file));
    }

    private void pick(Uri uri) {
        activity.findViewById(R.id.ll_upload_area).performClick();
        // The picker must have been started for a result; receiveResult replays the answer against
        // that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        TestServer.idleUntil(() -> activity.progressDialog == null && !activity.compressing);
    }

    private void click(int id) {
        // The path before the click tells the wait when a new output exists; without it, the
        // previous output would satisfy the condition at once.
        String before = activity.outputPath;
        activity.findViewById(id).performClick();
        TestServer.idleUntil(() -> !activity.compressing && !activity.outputPath.equals(before));
    }

    private int sizeColor() {
        // The colour of the current-size text is the signal the tests check: green_600 when the
        // target was met, red_600 when it was not.
        return ((TextView) activity.findViewById(R.id.tv_current_size)).getCurrentTextColor();
    }

    @Test
    public void pickingThenTargeting200KbFitsAndShowsGreen() throws Exception {
        File file = picture("large.jpg", 1200, 900, 1);
        // The source must be above 200 KB (204 800 bytes), so the 200 KB chip has to shrink it.
        assertTrue(file.length() > 204800);
        pick(file);
        String origin = ((TextView) activity.findViewById(R.id.tv_origin_size)).getText().toString();
        assertTrue(origin, origin.contains("1200") && origin.contains("900"));
        // Picking alone already produces an output file before any chip is clicked.
        assertTrue(new File(activity.outputPath).isFile());

        click(R.id.chip_200);
        File out = new File(activity.outputPath);
        // The output must fit 200 KB but stay above 100 KB, which bounds how far below the target
        // the result may fall.
        assertTrue(out.length() + " bytes", out.length() <= 204800 && out.length() > 100 * 1024);
        assertEquals(ContextCompat.getColor(activity, R.color.green_600), sizeColor());
        // Before and after side by side; a drag moves the split.
        ImageCompareView compare = activity.findViewById(R.id.compare_view);
        // Both halves must have a drawable before the split is measured.
        TestServer.idleUntil(() -> compare.getBeforeView().getDrawable() != null && compare.getAfterView().getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // A down touch at a quarter of the width is enough to move the split to 0.25.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, compare.getWidth() / 4f, 5, 0));
        assertEquals(0.25f, compare.getSplitRatio(), 0.01f);

        activity.findViewById(R.id.btn_view_big).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the output at index 1 of imageFiles.
        assertEquals(out.getPath(), ImageDetailActivity.imageFiles.get(1).getFilePath());

        // Back asks first; quitting deletes the output.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_commit).performClick();
        assertTrue(activity.isFinishing());
        // The output is checked only after the controller reaches destroy, the step after which it
        // must be gone.
        controller.pause().stop().destroy();
        assertFalse(out.exists());
    }

    @Test
    public void unreachable10KbShowsRed() throws Exception {
        // A 3000 x 3000 picture of 20-pixel cells does not reach 10 KB, so the output stays above
        // 10 240 bytes and the size shows red.
        pick(picture("huge.jpg", 3000, 3000, 20));
        click(R.id.chip_10);
        assertTrue(new File(activity.outputPath).length() > 10240);
        assertEquals(ContextCompat.getColor(activity, R.color.red_600), sizeColor());
    }

    @Test
    public void customScaleChangesWidth() throws Exception {
        pick(picture("custom.jpg", 800, 600, 1));
        click(R.id.chip_custom);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_custom_panel).getVisibility());
        // The custom chip starts at full scale: the width equals the source's 800.
        assertEquals(800, BitmapFactory.decodeFile(activity.outputPath).getWidth());
        SeekBar scale = activity.findViewById(R.id.sb_scale);
        // A drag as the bar reports it: touch, move to 40 (= 50 %), release.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(scale).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(scale);
        scale.setProgress(40);
        listener.onProgressChanged(scale, 40, true);
        listener.onStopTrackingTouch(scale);
        String before = activity.outputPath;
        // Advances the main looper clock by 300 ms, so work posted with a delay up to that long
        // runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.idleUntil(() -> !activity.compressing && !activity.outputPath.equals(before));
        // At 50 % the 800-pixel width halves to 400.
        assertEquals(400, BitmapFactory.decodeFile(activity.outputPath).getWidth());
    }

    @Test
    public void saveCopiesIntoPhotos() throws Exception {
        // Robolectric's registerStats takes the path, then the block count, free blocks and
        // available blocks; it gives the external storage directory stats for any free-space check
        // there.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        pick(picture("save.jpg", 400, 300, 1));
        activity.findViewById(R.id.btn_save_dcim).performClick();
        File dir = new File(app.storage.StorageUtils.getMediaDirectory(activity, 1));
        // dir.list() is null until the media directory exists, so that is checked before the count
        // of exactly one file.
        TestServer.idleUntil(() -> dir.list() != null && dir.list().length == 1
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.export_success)) && message.endsWith("/照片"));
        // The saved copy has the same length as the compressed output.
        assertEquals(new File(activity.outputPath).length(), dir.listFiles()[0].length());
    }

    @Test
    public void badFileToastsFailure() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text bytes under a .jpg name cannot be decoded as a picture.
            out.write("not a picture".getBytes());
        }
        pick(file);
        assertEquals(activity.getString(R.string.compress_fail), ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion reads a toast from the second pick and not the one left by
        // the first.
        ShadowToast.reset();
        pick(itemWithoutPath(activity));
        assertEquals(activity.getString(R.string.compress_fail), ShadowToast.getTextOfLatestToast());
    }
}
