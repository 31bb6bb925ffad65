/*
 * Robolectric tests for the screens that open from the album grid and from the compress screen:
 * the photo pager, the preview shown while a scan runs, the video player, and the redirect to
 * login. Each test plants files under the root from setUp, scans through AlbumScanTest, taps a
 * grid row, then builds the started screen from the recorded intent so its views can be checked.
 * The checks cover the secure window flag, titles and info text, checking a file back into the
 * album, and exports that match their source byte for byte.
 */
package com.renrozo.recovery;

import static com.renrozo.recovery.AlbumScanTest.image;
import static com.renrozo.recovery.AlbumScanTest.plant;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.album.app.ImageDetailPreviewActivity;
import com.renrozo.core.album.app.VideoDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.biz.ConfigDto;
import com.renrozo.recovery.biz.UserContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.storage.DateFormatter;
import detail.ImageDetailPresenter;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Directory that planted files and export folders are resolved against.
     */
    private File root;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the directory grantAllFilesAccess
        // returns.
        root = AlbumScanTest.grantAllFilesAccess();
    }

    /**
     * True only when the FLAG_SECURE bit is set in the window's flags; the viewer screens are
     * expected to set it.
     */
    static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /** Taps the row of the album's grid and starts the screen it asks for. */
    static <T extends Activity> T tap(AlbumActivity album, int row, Class<T> screen) {
        // getChildAt counts laid-out children, so row is an index among the views currently bound
        // in the grid.
        album.mediaPanel.recyclerView.getChildAt(row).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        // Fails at once if the tap started a different screen than the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so views and presenter exist before any
        // assertion.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void photoTapOpensThePagerThereAndChecksIntoTheAlbum() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Widths 110, 120 and 130 with height 120, and modification times 1e12, 2e12 and 3e12
            // ms, give the three files a fixed order.
            plant("DCIM/Camera/p" + i + ".png", image("png", 100 + i * 10, 120)).setLastModified(i * 1_000_000_000_000L);
        }
        AlbumActivity album = AlbumScanTest.scan(R.id.rec_all_photo);
        // Closes the dialog the scan leaves open so the tap reaches the grid.
        ShadowDialog.getLatestDialog().dismiss();
        // Whichever way the list is sorted by time, index 1 is p2, the only 120-wide image, hence
        // the expected "120*120" at the end of the info text.
        FileModel second = album.displayFiles.get(1);
        ImageDetailActivity detail = tap(album, 1, ImageDetailActivity.class);
        // Read from a static field, so this is the presenter of the most recently created detail
        // screen.
        ImageDetailPresenter presenter = ImageDetailActivity.detailPresenter;

        assertTrue(secure(detail));
        assertEquals(3, presenter.viewPager.getAdapter().getCount());
        assertEquals(1, presenter.viewPager.getCurrentItem());
        // The title is the one-based position over the count: item 1 of 3 shows "2 / 3".
        assertEquals("2 / 3", presenter.toolbarHost.toolbar.getTitle().toString());
        String info = presenter.infoView.getText().toString();
        assertTrue(info, info.startsWith(DateFormatter.formatDate(second.getLastModified())) && info.endsWith("120*120"));
        assertEquals(second.getFilePath(), presenter.pathView.getText().toString());

        presenter.viewPager.setCurrentItem(2);
        // Idling the main looper runs the page-change callbacks that update the title and path
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        FileModel third = album.displayFiles.get(2);
        assertEquals("3 / 3", presenter.toolbarHost.toolbar.getTitle().toString());
        assertEquals(third.getFilePath(), presenter.pathView.getText().toString());
        // The check row is visible when opened from the album; the compress test expects it
        // hidden.
        assertEquals(View.VISIBLE, presenter.checkLayout.getVisibility());
        presenter.checkBox.performClick();

        // Checking on the pager marks the same FileModel the album holds, so the album's checked
        // list and header count follow it.
        assertTrue(third.isChecked());
        assertEquals(1, album.checkedFiles.size());
        assertTrue(((TextView) album.findViewById(R.id.tv_check_num)).getText().toString().startsWith("已选1/3"));
        // The finish item carries the checked count in parentheses.
        assertEquals(detail.getString(R.string.album_menu_finish) + "(1)", presenter.finishMenuItem.getTitle().toString());
        presenter.toolbarHost.toolbar.getMenu().performIdentifierAction(presenter.finishMenuItem.getItemId(), 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void photoTapDuringAScanOpensThePreviewWhichExports() throws Exception {
        // runningScan leaves a scan in progress, and during a scan the tap opens the preview
        // screen instead of the pager.
        AlbumActivity album = new AlbumScanTest().runningScan();
        new AlbumExportTest().signInVip();
        ImageDetailPreviewActivity preview = tap(album, 0, ImageDetailPreviewActivity.class);
        // Lets the held scan go on to its end.
        AlbumScanTest.SlowDocuments.release.countDown();

        assertTrue(secure(preview));
        assertTrue(((TextView) preview.findViewById(R.id.tv_duration)).getText().toString().endsWith("120*120"));
        preview.findViewById(R.id.btn_export).performClick();
        // Exported photos go to dcim/AppName/照片 under root, and the toast names that folder.
        String folder = "/dcim/" + preview.getString(R.string.AppName) + "/照片";
        File[] copies = new File(root, folder).listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(Paths.get(preview.fileModel.getFilePath())), Files.readAllBytes(copies[0].toPath()));
        assertEquals("保存成功，存放在目录中\r\n" + folder, ShadowToast.getTextOfLatestToast());
        // The scan ends within the test, so its workers touch nothing of the next one.
        TestServer.idleUntil(() -> album.mediaLoader == null);
    }

    AlbumActivity videoScan() throws Exception {
        // A 120 KiB file with no extension whose bytes begin like an MP4 ftyp box.
        File video = plant("DCIM/Camera/VID_0001", AlbumScanTest.bytes(120 * 1024, "\0\0\0\u0018ftypmp42"));
        // Robolectric's retriever answers only for registered paths, so the 5000 ms duration is
        // given explicitly.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AlbumActivity album = AlbumScanTest.scan(R.id.rec_all_video);
        ShadowDialog.getLatestDialog().dismiss();
        return album;
    }

    @Test
    public void videoPlaysForAPermittedUserAndExports() throws Exception {
        new AlbumExportTest().signInVip();
        AlbumActivity album = videoScan();
        String path = album.displayFiles.get(0).getFilePath();
        album.mediaPanel.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        // The controller is kept to deliver a configuration change later.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity video = controller.get();

        assertTrue(secure(video));
        assertSame(video.player, ((StyledPlayerView) video.findViewById(R.id.playView)).getPlayer());
        // The player is loaded with the file path as its URI.
        assertEquals(Uri.parse(path), video.player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(video.player.getPlayWhenReady());
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Switching the copied configuration to landscape hides the app bar.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, video.appBarLayout.getVisibility());

        // Gives StatFs 50,000 free and available blocks out of 100,000 for root, so a space query
        // during export gets an answer.
        ShadowStatFs.registerStats(root, 100_000, 50_000, 50_000);
        video.findViewById(R.id.btn_export).performClick();
        File folder = new File(root, "dcim/" + video.getString(R.string.AppName) + "/视频");
        // The export finishes asynchronously; wait for its progress dialog to clear and the single
        // copy to appear.
        TestServer.idleUntil(() -> video.progressDialog == null && folder.list().length == 1);
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), Files.readAllBytes(folder.listFiles()[0].toPath()));
        // The copy gets an .mp4 name although the source has no extension.
        assertTrue(folder.list()[0].endsWith(".mp4"));
        assertEquals("导出成功\r\n文件保存目录\r\n/dcim/" + video.getString(R.string.AppName) + "/视频", AlbumScanTest.dialogText());
    }

    @Test
    public void videoSendsALoggedOutUserToLogin() throws Exception {
        AlbumActivity album = videoScan();
        // The app holds the server's config with free use off.
        UserContext.getInstance().setConfig(album, new ConfigDto());
        album.mediaPanel.recyclerView.getChildAt(0).performClick();
        // The tap starts login, and the next check proves no video screen was started as well.
        assertEquals(AuthActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void compressOpensThePairWithoutTheCheckBox() throws Exception {
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class).setup().get();
        // The paths are set directly rather than by running a compression.
        compress.sourcePath = plant("DCIM/Camera/big.png", image("png", 200, 150)).getPath();
        compress.outputPath = plant("Pictures/small.jpg", image("jpg", 100, 75)).getPath();
        compress.findViewById(R.id.btn_view_big).performClick();
        // The activity itself is not kept; its presenter is read from the static field.
        Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(compress).getNextStartedActivity()).setup();
        ImageDetailPresenter presenter = ImageDetailActivity.detailPresenter;

        assertEquals(2, presenter.viewPager.getAdapter().getCount());
        // The pair opens on its second page, the output file, as "2 / 2".
        assertEquals("2 / 2", presenter.toolbarHost.toolbar.getTitle().toString());
        assertEquals(compress.outputPath, presenter.pathView.getText().toString());
        // Opened outside the album, the pager shows no check row and hides the finish item.
        assertEquals(View.GONE, presenter.checkLayout.getVisibility());
        assertFalse(presenter.finishMenuItem.isVisible());
    }
}
