/*
 * Robolectric tests of the repair screen against the ApiServer that TestServer provides. They
 * cover uploading a picked picture, showing and saving the repaired result, free-use counting,
 * access gating, failures, reporting and leaving. setUp puts a signed-in non-VIP user and the
 * server's config into UserContext before any screen opens, since the origin tile's choice depends
 * on both. open() builds FixActivity with the repair type extra, and pick() clicks the origin tile
 * and answers the ACTION_PICK it started. lastPath(), files() and reports() let the tests check
 * what reached the server.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.FixActivity;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.biz.ConfigDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import app.pay.ConfirmDialog;
import app.storage.StorageUtils;
import app.util.AppUtils;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FixTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Grants INTERNET on the application shadow, as PayTest does, before any request is made.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // A signed-in user who is not VIP, under the server's config (free uses on, apply off).
        UserContext.getInstance().setUser(app, JSON.toJavaObject(server.addUser("fix-user"), UserDto.class));
        UserContext.getInstance().setConfig(app, JSON.toJavaObject(server.config(), ConfigDto.class));
    }

    /** Opens the repair screen as the home tile does. */
    private ActivityController<FixActivity> open(int type) {
        // The type goes into the fix.ext.type extra, and freeUses reads the counter keyed by this
        // same value.
        Intent intent = new Intent(app, FixActivity.class).putExtra("fix.ext.type", type);
        return Robolectric.buildActivity(FixActivity.class, intent).setup();
    }

    /** Taps the origin tile and answers the picker it starts with this file. */
    private void pick(FixActivity activity, File picture) {
        pick(activity, Uri.fromFile(picture));
    }

    private void pick(FixActivity activity, Uri item) {
        activity.findViewById(R.id.ll_choose).performClick();
        // This picker is read with getNextStartedActivity, and the answer is replayed against that
        // same intent.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(item));
    }

    private File picture() throws Exception {
        // The image is a 64 x 48 gradient. Red grows with x (0 to 252), green grows with y (0 to
        // 235) and blue is fixed at 90, so every channel stays within 0 to 255.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 90);
            }
        }
        // The file name is fixed, so every call overwrites the same file in filesDir.
        File file = new File(app.getFilesDir(), "old_photo.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private String lastPath() {
        List<JSONObject> requests = server.requests();
        // Reads the path of the newest recorded request, so at least one request must have been
        // made.
        return requests.get(requests.size() - 1).getString("path");
    }

    @Test
    public void repairShowsTheResultAndSavesIt() throws Exception {
        ActivityController<FixActivity> controller = open(2);
        FixActivity activity = controller.get();
        File origin = picture();
        pick(activity, origin);
        TestServer.idleUntil(() -> activity.saveButton.getVisibility() == View.VISIBLE);

        // For repair type 2, the upload went to /app/sdk/clear.
        assertEquals("/app/sdk/clear", lastPath());
        assertEquals(View.VISIBLE, activity.originImage.getVisibility());
        assertEquals(View.VISIBLE, activity.resultImage.getVisibility());
        File result = new File(activity.resultPath);
        // remark keys the server's stored result, and the downloaded file must match it byte for
        // byte.
        assertArrayEquals(server.files().get(activity.remark), Files.readAllBytes(result.toPath()));

        // With a result, the tiles open the viewer on the pair, the result tile at index 1.
        activity.findViewById(R.id.ll_result).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // currentIndex 1 makes the viewer open on the result, with the origin at index 0.
        assertEquals(1, ImageDetailActivity.currentIndex);
        assertEquals(origin.getPath(), ImageDetailActivity.imageFiles.get(0).getFilePath());
        assertEquals(activity.resultPath, ImageDetailActivity.imageFiles.get(1).getFilePath());

        // The phone has room for the copy.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        activity.findViewById(R.id.btn_save_dcim).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The media directory must hold exactly one file, identical in bytes to the result.
        File[] saved = new File(StorageUtils.getMediaDirectory(app, 1)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(result.toPath()), Files.readAllBytes(saved[0].toPath()));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(message.getText().toString().startsWith(app.getString(R.string.export_success)));

        // Leaving deletes the temporary result.
        controller.pause().stop().destroy();
        // Destroying the screen removes the result file it downloaded.
        assertFalse(result.exists());
    }

    private static long freeUses(int type) {
        // The counter is stored in AppUtils.prefs under pref.app.free. plus the type, and reads 0
        // when absent.
        return AppUtils.prefs.getLong("pref.app.free." + type, 0L);
    }

    /** Only a shown result uses a free repair: a cancelled pick doesn't; after two results the third tap asks for VIP. */
    @Test
    public void thirdFreeUseAsksForVip() throws Exception {
        // A picker answered with RESULT_CANCELED leaves the counter at 0.
        FixActivity cancelled = open(3).get();
        cancelled.findViewById(R.id.ll_choose).performClick();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, freeUses(3));
        // Each pass opens a fresh screen and completes one repair, so the counter reads 1 and then
        // 2.
        for (int use = 1; use <= 2; use++) {
            FixActivity activity = open(3).get();
            pick(activity, picture());
            TestServer.idleUntil(() -> activity.saveButton.getVisibility() == View.VISIBLE);
            assertEquals(use, freeUses(3));
        }
        FixActivity third = open(3).get();
        third.findViewById(R.id.ll_choose).performClick();
        // With two uses recorded, the tile starts PayActivity instead of the picker.
        assertEquals(PayActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        // The count is kept per repair type: another type still has its free uses.
        FixActivity other = open(1).get();
        other.findViewById(R.id.ll_choose).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(other).getNextStartedActivity().getAction());
    }

    /** Where the origin tile sends each user: (config, user) -> login, picker or VIP page. */
    @Test
    public void originTileGatesByConfigAndUser() {
        // This is the expected target for each case: 0 sign-in, 1 the VIP page, 2 and 3 the
        // picker.
        String[] expected = {AuthActivity.class.getName(), PayActivity.class.getName(), Intent.ACTION_PICK, Intent.ACTION_PICK};
        JSONObject vip = server.addUser("fix-vip");
        vip.put("status", 1);
        vip.put("end", 4102444800000L);
        // The users for each case are: 0 and 3 a blank UserDto, 1 a regular server user, 2 the
        // record with status 1 and an end value.
        UserDto[] users = {new UserDto(), JSON.toJavaObject(server.addUser("fix-user"), UserDto.class), JSON.toJavaObject(vip, UserDto.class), new UserDto()};
        ConfigDto config = JSON.toJavaObject(server.config(), ConfigDto.class);
        for (int i = 0; i < users.length; i++) {
            // free is off only in case 1 and apply is on only in case 3. So a blank user gets
            // sign-in with free alone (case 0) but the picker with apply on (case 3). A regular
            // user without free gets the VIP page.
            config.free = i != 1;
            config.apply = i == 3;
            UserContext.getInstance().setConfig(app, config);
            UserContext.getInstance().setUser(app, users[i]);
            FixActivity activity = open(1).get();
            activity.findViewById(R.id.ll_choose).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A component means a named activity was started, while the picker intent is
            // identified by its action.
            assertEquals(expected[i], started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
        }
    }

    @Test
    public void failuresDismissTheLoadingAndToast() throws Exception {
        FixActivity activity = open(1).get();
        // A picked item without a file path: nothing is uploaded.
        pick(activity, CompressTest.itemWithoutPath(activity));
        // The item with no path ends with the api_data_error toast and no loading dialog left.
        assertEquals(activity.getString(R.string.api_data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.loadingDialog);

        File notAPicture = new File(app.getFilesDir(), "notes.jpg");
        Files.write(notAPicture.toPath(), "no image here".getBytes("UTF-8"));
        pick(activity, notAPicture);
        // The loading dialog is up while the text file is being handled, and it must be cleared
        // once the recognition failure toast appears.
        assertNotNull(activity.loadingDialog);
        TestServer.idleUntil(() -> "图片无法识别".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, activity.loadingDialog);

        // The server repairs the picture, but its result can't be fetched from the result host.
        System.setProperty("recovery.result.host", server.baseUrl() + "/gone");
        // The property is restored in finally, so later picks fetch from the server's base URL
        // even if this wait fails.
        try {
            pick(activity, picture());
            TestServer.idleUntil(() -> "修复图片下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("recovery.result.host", server.baseUrl());
        }
        assertEquals(null, activity.loadingDialog);
        // No result was shown, so save stays invisible and no free use of type 1 was counted.
        assertEquals(View.INVISIBLE, activity.saveButton.getVisibility());
        assertEquals(0, freeUses(1));
    }

    @Test
    public void reportNeedsAResultThenSendsIt() throws Exception {
        FixActivity activity = open(4).get();
        activity.findViewById(R.id.btn_expose).performClick();
        // Before any result exists, the report button only toasts and sends nothing.
        assertEquals("暂未生成修复图片", ShadowToast.getTextOfLatestToast());

        pick(activity, picture());
        TestServer.idleUntil(() -> activity.saveButton.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_expose).performClick();
        TestServer.idleUntil(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> reports = server.reports();
        // The newest report carries the result's remark and the signed-in uid.
        assertEquals(activity.remark, reports.get(reports.size() - 1).getString("remark"));
        assertEquals("fix-user", reports.get(reports.size() - 1).getString("uid"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        FixActivity activity = open(1).get();
        // Back alone doesn't finish the screen; only the dialog's confirm button does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertTrue(activity.isFinishing());
    }
}
