/*
 * Tests export and deletion of the checked files in the album screen, on two PNGs planted before
 * each test under DCIM/Camera. The files differ in size and modification time, which makes their
 * copies easy to tell apart. Export and delete both need a signed-in VIP user, so signInVip stores
 * the user and waits until a server sync marks it VIP. scanAndCheckAll runs a photo scan, closes
 * its summary dialog and checks every file, and then each test waits until the background work
 * ends. signOut resets the stored user after each test.
 */
package com.renrozo.recovery;

import static com.renrozo.recovery.AlbumScanTest.dialogText;
import static com.renrozo.recovery.AlbumScanTest.image;
import static com.renrozo.recovery.AlbumScanTest.plant;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumExportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        root = AlbumScanTest.grantAllFilesAccess();
        // Registers a size for the storage root: 100,000 blocks, of which 50,000 are free and
        // available, so any free-space query sees room.
        ShadowStatFs.registerStats(root, 100_000, 50_000, 50_000);
        a = plant("DCIM/Camera/a.png", image("png", 120, 120));
        // a gets the later timestamp, so after sorting the copies by name, b's copy (starting
        // "1000…") comes before a's (starting "2000…").
        a.setLastModified(2_000_000_000_000L);
        b = plant("DCIM/Camera/b.png", image("png", 150, 150));
        b.setLastModified(1_000_000_000_000L);
    }

    @After
    public void signOut() {
        UserContext.getInstance().setUser(app, new UserDto());
    }

    /** A signed-in user whose VIP the server knows: stored as a login stores it, then synced. */
    void signInVip() {
        JSONObject record = TestServer.get().addUser("openid-vip");
        record.put("phone", "13800000000");
        record.put("status", 1);
        // The VIP end time is one day (86,400,000 ms) from now, so it stays valid for the whole
        // test.
        record.put("end", System.currentTimeMillis() + 86_400_000L);
        UserDto user = new UserDto();
        user.setOpenId("openid-vip");
        UserContext.getInstance().setUser(app, user);
        UserContext.getInstance().syncApplication(app);
        // The stored user holds only the openId until the sync fills in the VIP status, so the
        // test waits for isVip().
        TestServer.idleUntil(() -> UserContext.getInstance().getUser(app).isVip());
    }

    AlbumActivity scanAndCheckAll() {
        AlbumActivity album = AlbumScanTest.scan(R.id.rec_all_photo);
        // The scan summary dialog is closed first so the check-all tap reaches the screen.
        ShadowDialog.getLatestDialog().dismiss();
        album.findViewById(R.id.chkAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    AlbumActivity delete() {
        signInVip();
        AlbumActivity album = scanAndCheckAll();
        album.findViewById(R.id.btn_del).performClick();
        // Both planted files are checked, so the confirmation names 2 files.
        assertEquals("确定要删除选中的2个文件吗？删除后无法恢复。", dialogText());
        return album;
    }

    @Test
    public void vipExportCopiesTheCheckedFiles() throws Exception {
        signInVip();
        AlbumActivity album = scanAndCheckAll();
        album.findViewById(R.id.btn_export).performClick();
        File folder = new File(root, "dcim/" + app.getString(R.string.AppName) + "/照片");
        // Export runs in the background. The test waits until the progress dialog is cleared and
        // both copies exist.
        TestServer.idleUntil(() -> album.progressDialog == null && folder.list().length == 2);

        String[] copies = folder.list();
        Arrays.sort(copies);
        // Each copy is named as its modification time in ms, then "_0_", width and height, and two
        // digits. b's copy ends in 102 and a's in 101, e.g. "1000000000000_0_150_150_" followed by
        // two digits and "102.png".
        assertTrue(copies[0], copies[0].matches("1000000000000_0_150_150_\\d\\d102\\.png"));
        assertTrue(copies[1], copies[1].matches("2000000000000_0_120_120_\\d\\d101\\.png"));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(folder, copies[0]).toPath()));
        // Export copies the files, so the originals must remain.
        assertTrue(a.exists() && b.exists());
        assertEquals("导出成功\r\n文件保存目录\r\n/dcim/" + app.getString(R.string.AppName) + "/照片", dialogText());
    }

    @Test
    public void exportAsksForAFileThenSendsALoggedOutUserToLogin() {
        AlbumActivity album = AlbumScanTest.scan(R.id.rec_all_photo);
        album.findViewById(R.id.btn_export).performClick();
        // With nothing checked, export only shows a toast and opens no screen.
        assertEquals("请至少选择一个文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());
        album.findViewById(R.id.chkAll).performClick();
        album.findViewById(R.id.btn_export).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // A signed-out user is sent to AuthActivity and no copy is made; the assertion also
        // expects the folder itself to exist.
        assertEquals(0, new File(root, "dcim/" + app.getString(R.string.AppName) + "/照片").list().length);
    }

    @Test
    public void deleteRemovesTheFilesFromDiskAndList() {
        AlbumActivity album = delete();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        TestServer.idleUntil(() -> album.progressDialog == null && album.allFiles.isEmpty());

        assertFalse(a.exists() || b.exists());
        assertEquals(0, album.mediaPanel.adapter.getItemCount());
        assertEquals("删除成功", dialogText());
        // The counter resets to "0 of 0" once the list is empty.
        assertTrue(((TextView) album.findViewById(R.id.tv_check_num)).getText().toString().startsWith("已选0/0"));
    }

    @Test
    public void deleteWhereOneFileCannotBeDeleted() {
        AlbumActivity album = delete();
        // Another app removed a.png meanwhile, so it can no longer be deleted here.
        assertTrue(a.delete());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        TestServer.idleUntil(() -> album.progressDialog == null && album.allFiles.size() == 1);

        assertFalse(b.exists());
        assertEquals(a.getAbsolutePath(), album.displayFiles.get(0).getFilePath());
        assertEquals("删除成功1个，失败1个", dialogText());
        // The file that failed stays both listed and checked, so the counter shows "1 of 1".
        assertEquals(Arrays.asList(album.displayFiles.get(0)), album.checkedFiles);
        assertTrue(((TextView) album.findViewById(R.id.tv_check_num)).getText().toString().startsWith("已选1/1"));
    }
}
