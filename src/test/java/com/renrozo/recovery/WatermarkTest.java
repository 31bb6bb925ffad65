/*
 * Robolectric tests for the watermark removal screen. setUp writes a 600×400 blue PNG with a red
 * bar to the cache, returns it through the picker result, and waits for it to decode. Tests paint
 * the mask with synthesized touches mapped from picture pixels to view coordinates, press remove,
 * then check the request the test server recorded, the result bitmap, the reset, saving, a network
 * failure and an empty mask.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.activity.WatermarkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
    /**
     * Records the JSON bodies the screen sends; the last one is the remove call.
     */
    private ApiServer server;
    private WatermarkActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Granted so any permission check made before calling the server passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        activity = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        // A blue picture with a red bar, the "watermark", from (250, 197) to (350, 203).
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Bounds are exclusive: rows 197 to 202 and columns 250 to 349, a 100×6 bar of 600 red
        // pixels.
        for (int y = 197; y < 203; y++) {
            for (int x = 250; x < 350; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mark.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.btn_pick).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The pick button starts the picker for result with request code 11.
        assertEquals(11, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Decoding runs asynchronously, so wait until the bitmap is set; its 600 width shows it is
        // kept at full size.
        TestServer.idleUntil(() -> activity.originalBitmap != null);
        assertEquals(600, activity.originalBitmap.getWidth());
    }

    /** Drags a finger over the mask view between two points given in picture pixels. */
    private void stroke(float x0, float y0, float x1, float y1) {
        float[] p = {x0, y0, x1, y1};
        // Maps picture pixels into the view's content coordinates through the matrix the image is
        // drawn with.
        activity.maskView.getImageMatrix().mapPoints(p);
        // The picture is drawn inside the view's padding.
        for (int i = 0; i < 4; i += 2) {
            p[i] += activity.maskView.getPaddingLeft();
            p[i + 1] += activity.maskView.getPaddingTop();
        }
        // One timestamp serves all three events: down at the start, a single move to the end, and
        // up there, drawing a straight line.
        long t = SystemClock.uptimeMillis();
        activity.maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        activity.maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        activity.maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    private void removeAndWait() {
        activity.findViewById(R.id.btn_remove).performClick();
        // Returns on success, when the result shows, or on failure, when the progress dialog is
        // gone.
        TestServer.idleUntil(() -> activity.showingResult || activity.progressDialog == null);
    }

    @Test
    public void strokeThenRemoveChangesOnlyThePaintedPatch() {
        // Remove stays disabled until the mask has a stroke.
        assertFalse(activity.removeButton.isEnabled());
        stroke(250, 200, 350, 200);
        assertTrue(activity.removeButton.isEnabled());
        removeAndWait();
        assertTrue(activity.showingResult);

        List<JSONObject> requests = server.requests();
        JSONObject call = requests.get(requests.size() - 1);
        // The crop rectangle sent for inpainting.
        int x = call.getIntValue("x"), y = call.getIntValue("y"), w = call.getIntValue("w"), h = call.getIntValue("h");
        // The cut is the painted bar with its margin, not the whole picture.
        assertTrue(call.toString(), w < 600 && h < 400 && x <= 250 && x + w >= 350);
        Bitmap before = activity.originalBitmap;
        Bitmap after = activity.resultBitmap;
        int changed = 0;
        for (int j = 0; j < 400; j++) {
            for (int i = 0; i < 600; i++) {
                if (before.getPixel(i, j) != after.getPixel(i, j)) {
                    changed++;
                    assertTrue(i + "," + j, i >= x && i < x + w && j >= y && j < y + h);
                }
            }
        }
        assertTrue(changed > 0);
        // The bar is filled from around it.
        assertTrue(Color.red(after.getPixel(300, 200)) < 64);

        // In result mode the button resets to the picture and an empty mask.
        removeAndWait();
        // A second press in result mode goes back to the picture and empties the strokes.
        assertFalse(activity.showingResult);
        assertTrue(activity.maskView.strokes.isEmpty());
    }

    @Test
    public void paddedViewPaintsUnderTheFinger() {
        activity.maskView.setPadding(60, 40, 0, 0);
        // Lets the padding change lay out before touches are mapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        stroke(250, 200, 350, 200);
        // The mask is in picture pixels; white at (300, 200), the stroke's midpoint, shows the
        // padding offset landed the touch on the picture.
        assertEquals(Color.WHITE, activity.maskView.getMaskBitmap().getPixel(300, 200));
    }

    @Test
    public void saveCopiesResultIntoPhotos() {
        // Gives StatFs free space for external storage so the save can query it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        stroke(250, 200, 350, 200);
        removeAndWait();
        activity.findViewById(R.id.btn_save).performClick();
        File dir = new File(app.storage.StorageUtils.getMediaDirectory(activity, 1));
        TestServer.idleUntil(() -> dir.list() != null && dir.list().length == 1 && activity.progressDialog == null);
        // The saved file is non-empty and the same size as the one copy in the media directory.
        assertTrue(new File(activity.savedPath).length() > 0);
        assertEquals(new File(activity.savedPath).length(), dir.listFiles()[0].length());
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.export_success)));
    }

    @Test
    public void removeFailureToastsAndDismisses() {
        stroke(250, 200, 350, 200);
        String host = System.getProperty("recovery.inpaint.host");
        // Points the inpaint host at port 1 on localhost so the request cannot reach the test
        // server; the finally restores it for later tests.
        System.setProperty("recovery.inpaint.host", "http://127.0.0.1:1");
        try {
            removeAndWait();
        } finally {
            System.setProperty("recovery.inpaint.host", host);
        }
        // A failed call leaves the screen out of result mode and toasts the network error.
        assertFalse(activity.showingResult);
        assertEquals(activity.getString(R.string.api_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeWithoutMaskAsksForOne() {
        // The brush bar starts at the picture's default brush (21 px = 13 + 8) and sets it.
        assertEquals(13, activity.brushSeekBar.getProgress());
        shadowOf(activity.brushSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.brushSeekBar, 32, true);
        // A seek bar progress of 32 gives a 40 px stroke, the progress plus 8.
        assertEquals(40f, activity.maskView.strokePaint.getStrokeWidth(), 0f);
        activity.findViewById(R.id.btn_remove).performClick();
        assertEquals(activity.getString(R.string.watermark_mask_empty), ShadowToast.getTextOfLatestToast());
        // A stroke undone leaves no mask either.
        stroke(250, 200, 350, 200);
        activity.findViewById(R.id.btn_undo).performClick();
        // Undoing the only stroke disables remove again.
        assertFalse(activity.removeButton.isEnabled());
        stroke(250, 200, 350, 200);
        activity.findViewById(R.id.btn_clear).performClick();
        // Clearing does the same.
        assertFalse(activity.removeButton.isEnabled());
        // Only the empty-mask press toasted, since remove was never enabled again.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
