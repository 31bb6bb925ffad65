/*
 * Tests the album scans under Robolectric, using files planted in the shadow external storage and
 * opening the album from the home screen's buttons as a user would. Each scan runs in the
 * background, and scan() waits until the activity clears its mediaLoader, which marks the end of
 * the scan. The static helpers grantAllFilesAccess, image, plant, scan and dialogText are shared
 * with AlbumExportTest. SlowDocuments blocks directory listings on a latch, which keeps a scan
 * running so the stop and leave tests can act mid-scan and then release it.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import album.scan.FileScanner;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AlbumScanTest {
    @Before
    public void setUp() {
        grantAllFilesAccess();
    }

    /** The user granted all-files access (the app op Environment.isExternalStorageManager reads). */
    static File grantAllFilesAccess() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // Adds an external storage dir so that getExternalStorageDirectory has a real folder to
        // plant files in and to return.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return Environment.getExternalStorageDirectory();
    }

    static byte[] image(String format, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The random seed is the width, so two images of the same size have identical pixels.
        Random r = new Random(w);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, r.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static byte[] bytes(int size, String head) {
        // The data is seeded by its size, and the head then overwrites the first bytes.
        // head.length() counts chars, which matches the byte count only for the ASCII-only heads
        // used here.
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        System.arraycopy(head.getBytes(), 0, data, 0, head.length());
        return data;
    }

    static File plant(String path, byte[] data) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the missing folders, e.g. DCIM/Camera, before writing.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Opens the album the way the user does: a recovery button of MainFragment in HomeActivity. */
    static AlbumActivity openFromHome(int buttonId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen's fragment is attached on a posted step, so the looper is idled before
        // the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    static AlbumActivity scan(int buttonId) {
        AlbumActivity album = openFromHome(buttonId);
        TestServer.idleUntil(() -> album.mediaLoader == null);
        return album;
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects at least one dialog to exist. Returns null once the latest dialog is closed,
        // otherwise the text of its tv_content.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString() : null;
    }

    @Test
    public void photoScanShowsOnlyTheAskedCategory() throws Exception {
        // The photo scan must show only the 120×120 Camera file: the same image under the WeChat
        // folder is outside this category, and the 60×60 one is filtered out.
        File camera = plant("DCIM/Camera/a.png", image("png", 120, 120));
        plant("tencent/MicroMsg/b.png", image("png", 120, 120));
        plant("DCIM/Camera/small.png", image("png", 60, 60));
        // A snapshot of the threads that exist before the scan, so only pool threads started by
        // the scan are awaited below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        AlbumActivity album = scan(R.id.rec_all_photo);

        assertEquals(1, album.displayFiles.size());
        assertEquals(camera.getAbsolutePath(), album.displayFiles.get(0).getFilePath());
        assertEquals(1, album.mediaPanel.recyclerView.getChildCount());
        assertEquals(View.GONE, album.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.btn_export).getVisibility());
        assertTrue(dialogText().startsWith("扫描完成，共找到1个文件"));
        // The scan's worker threads end with it.
        TestServer.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    @Test
    public void deniedStorageExplainsAndCloses() {
        AlbumActivity album = scan(R.id.rec_all_photo);
        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE"};
        // Request code 1 with GRANTED shows no AlertDialog. With DENIED it shows one whose
        // positive button finishes the activity.
        album.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        album.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.isFinishing());
    }

    @Test
    public void videoScanFindsByHeaderAndDuration() throws Exception {
        // The two files match in size and duration and differ only in bytes 4–7 ("ftyp" vs
        // "abcd"), so only the header can tell them apart.
        File video = plant("DCIM/Camera/VID_0001", bytes(120 * 1024, "\0\0\0\u0018ftypmp42"));
        File lookAlike = plant("DCIM/Camera/VID_0002", bytes(120 * 1024, "\0\0\0\u0018abcdmp42"));
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(lookAlike.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AlbumActivity album = scan(R.id.rec_all_video);

        assertEquals(1, album.displayFiles.size());
        assertEquals(video.getAbsolutePath(), album.displayFiles.get(0).getFilePath());
        assertEquals(5000, album.displayFiles.get(0).getDuration());
    }

    @Test
    public void audioScanFindsWechatVoiceAndPlaysIt() throws Exception {
        // Two voice files with the same header, 6000 and 4000 bytes; only the larger one may be
        // found.
        File voice = plant("tencent/MicroMsg/a1b2/voice2/3c/msg_0001.amr", bytes(6000, "#!AMR\n"));
        plant("tencent/MicroMsg/a1b2/voice2/3c/msg_0002.amr", bytes(4000, "#!AMR\n"));
        AlbumActivity album = scan(R.id.rec_wx_audio);

        assertEquals(1, album.displayFiles.size());
        FileModel found = album.displayFiles.get(0);
        assertEquals(voice.getAbsolutePath(), found.getFilePath());
        View row = album.mediaPanel.recyclerView.getChildAt(0);
        AppCompatCheckBox box = row.findViewById(R.id.check_box);
        int rowColor = ((ColorDrawable) row.getBackground()).getColor();
        // Unchecked, the box's tint must differ from the row background so it stays visible; once
        // checked, it takes color_primary.
        assertNotEquals(rowColor, box.getSupportButtonTintList().getColorForState(box.getDrawableState(), 0));
        box.performClick();
        assertTrue(found.isChecked());
        assertEquals(album.getColor(R.color.color_primary), box.getSupportButtonTintList().getColorForState(box.getDrawableState(), 0));
        View play = row.findViewById(R.id.iv_play);
        play.performClick();
        assertTrue(album.player.getPlayWhenReady());
        assertEquals(Uri.parse(voice.getAbsolutePath()), album.player.getCurrentMediaItem().localConfiguration.uri);
        // A second tap on play stops playback: the file is no longer selected and the player
        // returns to idle.
        play.performClick();
        assertFalse(found.isSelected());
        assertEquals(com.google.android.exoplayer2.Player.STATE_IDLE, album.player.getPlaybackState());
    }

    @Test
    public void albumRecoveryCutsThumbnailsOutOfAGalleryCache() throws Exception {
        byte[] jpeg = image("jpg", 160, 120);
        // The 40-byte source path forms the start of the record's payload, followed by the JPEG.
        byte[] key = "/storage/emulated/0/DCIM/Camera/lost.jpg".getBytes();
        // A file header, then one record: a 16-byte prefix, the little-endian length, the payload.
        ByteArrayOutputStream cache = new ByteArrayOutputStream();
        cache.write(new byte[20]);
        // The record length covers the path and the image together.
        int length = key.length + jpeg.length;
        // The length is written low byte first, the order ByteUtils.bytes2int reads, with the top
        // byte zero. For example, 0x012345 becomes 0x45 0x23 0x01 0x00.
        cache.write(new byte[]{(byte) length, (byte) (length >> 8), (byte) (length >> 16), 0});
        cache.write(key);
        cache.write(jpeg);
        cache.write(new byte[40]);
        plant("Android/data/com.vivo.gallery/cache/imgcache.0", cache.toByteArray());
        AlbumActivity album = scan(R.id.rec_main);

        assertEquals(1, album.displayFiles.size());
        File recovered = new File(album.displayFiles.get(0).getFilePath());
        // The recovered image is written to a recovery subfolder of the app's external cache dir.
        assertEquals(new File(album.getExternalCacheDir(), "recovery/vivo"), recovered.getParentFile());
        // Only the JPEG is saved, with the path part of the payload cut away, so the bytes match
        // exactly and the width reads 160.
        assertArrayEquals(jpeg, Files.readAllBytes(recovered.toPath()));
        assertEquals(160, album.displayFiles.get(0).getWidth());
    }

    /** The documents provider of a gallery app's folder, slow to list it. */
    public static class SlowDocuments extends ContentProvider {
        /**
         * Static so the test can release a query running on a scan thread. runningScan sets a
         * fresh latch before each use.
         */
        static CountDownLatch release;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Only child listings wait. Any other query returns at once with an empty cursor
                // over the requested columns.
                if (uri.getPath().endsWith("/children")) {
                    release.await();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new MatrixCursor(projection);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Starts a photo scan that stays running (a gallery folder is slow to list) once a.png is shown. */
    AlbumActivity runningScan() throws Exception {
        SlowDocuments.release = new CountDownLatch(1);
        // Registered under the external-storage documents authority, so document queries made
        // through a content resolver reach this provider.
        Robolectric.setupContentProvider(SlowDocuments.class, "com.android.externalstorage.documents");
        plant("DCIM/Camera/a.png", image("png", 120, 120));
        // Creates the gallery folder whose listing SlowDocuments holds back, which keeps the scan
        // running after a.png is shown.
        new File(Environment.getExternalStorageDirectory(), "Android/data/com.miui.gallery").mkdirs();
        AlbumActivity album = openFromHome(R.id.rec_all_photo);
        // Waits for the first result only; the scan is still blocked on the latch.
        TestServer.idleUntil(() -> album.displayFiles.size() == 1);
        return album;
    }

    @Test
    public void stopKeepsWhatWasFound() throws Exception {
        AlbumActivity album = runningScan();
        assertTrue(album.mediaLoader.running);
        assertEquals(View.VISIBLE, album.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(1, album.mediaPanel.recyclerView.getChildCount());

        album.findViewById(R.id.btn_stop_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releases the blocked query after the stop, so the scan's worker can return.
        SlowDocuments.release.countDown();
        // The loader is already cleared by the stop alone, before the blocked listing returns.
        assertNull(album.mediaLoader);
        assertTrue(album.displayFiles.get(0).getFilePath().endsWith("a.png"));
        assertEquals(View.GONE, album.findViewById(R.id.layout_loading).getVisibility());
        assertTrue(dialogText().startsWith("扫描完成，共找到1个文件"));
    }

    @Test
    public void leavingAsksThenStopsTheScan() throws Exception {
        AlbumActivity album = runningScan();
        // The scanner is kept in a local, so its cancelled flag can still be checked after the
        // activity has finished.
        FileScanner scanner = album.mediaLoader;
        Toolbar toolbar = album.findViewById(R.id.toolbar);
        // The toolbar's back control is found as its ImageButton child and clicked, which asks
        // whether to cancel the scan.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(album.getString(R.string.dialog_msg_scan_cancel), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        SlowDocuments.release.countDown();
        assertTrue(scanner.cancelled);
        assertTrue(album.isFinishing());
    }
}
