/*
 * Robolectric tests of start-up. GuideActivity must be the launcher; it shows a consent dialog
 * and, once the user accepts, stores the choice, syncs with /app/c and opens HomeActivity after a
 * delay. Further tests cover home's tab switching and double-back exit, the all-files-access check
 * before the album opens, the toast and re-sync on connectivity broadcasts, and ErrorLogger
 * passing crashes on to the previous handler. setUp goes through TestServer.get(), which clears
 * the stored prefs, so every launch starts with no consent saved.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.recovery.activity.GuideActivity;
import com.renrozo.recovery.activity.HomeActivity;
import com.renrozo.recovery.activity.HtmlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.logging.ErrorLogger;
import app.util.AppUtils;
import server.ApiServer;

/** Start-up: the splash with its consent dialog, the home screen and its feature gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private ApiServer server;

    @Before
    public void setUp() {
        // Clears AppUtils.prefs and the UserContext singleton, so the consent flag and guide
        // counters from earlier tests are gone.
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // A normal permission: granted at install.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
    }

    /**
     * Checks first that the manifest's launcher intent points at GuideActivity, then builds the
     * activity from that same intent.
     */
    private GuideActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
    }

    @Test
    public void consentStoresAgreementSyncsAndOpensHome() {
        // Counts requests before the launch, so the check below looks only at requests made by
        // this launch.
        int before = server.requests().size();
        GuideActivity guide = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_commit).performClick();

        // The flag is read with a default of true, so reading false proves that accepting wrote
        // it.
        assertFalse(AppUtils.prefs.getBoolean("pref.agree.privacy", true));
        TestServer.idleUntil(() -> server.requests().subList(before, server.requests().size()).toString().contains("/app/c"));
        // Advances the looper's clock by three seconds, so the delayed move to the home screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch with consent stored must not show another dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentLinksOpenPagesAndQuitEndsTheApp() {
        GuideActivity guide = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_privacy).performClick();
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(R.string.title_privacy), page.getStringExtra("html.ext.title"));
        // The privacy link opens HtmlActivity with a title and a URL under the server base URL,
        // passed in the html.ext extras.
        assertEquals(server.baseUrl() + "/policy_2000.html", page.getStringExtra("html.ext.url"));

        consent.findViewById(R.id.tv_cancel).performClick();
        assertTrue(guide.isFinishing());
        // Cancelling finishes the guide without writing the flag, so the default true is still
        // returned.
        assertTrue(AppUtils.prefs.getBoolean("pref.agree.privacy", true));
    }

    @Test
    public void tabsSwitchAndSecondBackExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_3);
        shadowOf(Looper.getMainLooper()).idle();
        // The tabs are fragments tagged fragment0 and fragment1; switching hides the first rather
        // than removing it.
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("fragment0");
        Fragment setting = home.getSupportFragmentManager().findFragmentByTag("fragment1");
        assertTrue(main.isHidden());
        assertTrue(setting.isVisible());

        // The first back press only shows a toast; the second one finishes the activity.
        home.onBackPressed();
        assertEquals("再点击一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void featureButtonAsksForAllFilesAccessThenOpensTheAlbum() {
        // As on a device: a storage volume, and all-files access not granted yet.
        ShadowEnvironment.addExternalDir("emulated");
        // MODE_ERRORED stands for all-files access not granted yet.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The first-run guide dialog appears when home is created and raises pref.guide.1 to 1; it
        // is dismissed so the next dialog can be told apart.
        assertEquals(1, AppUtils.prefs.getInt("pref.guide.1", 0));
        guide.dismiss();

        home.findViewById(R.id.rec_all_photo).performClick();
        Dialog access = ShadowDialog.getLatestDialog();
        assertNotSame(guide, access);
        assertEquals(app.getString(R.string.dialog_auth_refused), ((TextView) access.findViewById(R.id.tv_content)).getText().toString());
        access.findViewById(R.id.btn_commit).performClick();
        // Confirming the access dialog opens the system page for granting all-files access.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());

        // The user grants it on that page.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // With access allowed, the same button opens the album directly with these extras and no
        // dialog.
        home.findViewById(R.id.rec_all_photo).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("KEY_MEDIA_TYPE", 0));
        assertArrayEquals(new int[]{1, 4}, album.getIntArrayExtra("KEY_APP_TYPE"));
        assertEquals(4, album.getIntExtra("KEY_COLUMN_COUNT", 0));
    }

    @Test
    public void networkLossIsToldAndItsReturnSyncsAgain() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // With no active network, a broadcast of the connectivity action makes the receiver that
        // home registered show the network error toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.api_network_error), ShadowToast.getTextOfLatestToast());

        int before = server.requests().size();
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Bringing the network back must trigger a new /app/c sync, checked only among requests
        // made after the restore.
        TestServer.idleUntil(() -> server.requests().subList(before, server.requests().size()).toString().contains("/app/c"));
    }

    /**
     * Sets the app-op for this uid and package, which the home screen checks before opening the
     * album.
     */
    private void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void uncaughtCrashIsLoggedAndHandedOn() {
        // A one-slot array lets the lambda record the throwable it receives.
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installs a recording handler first, so ErrorLogger.install finds it as the previous
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            ErrorLogger.install(app);
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls whatever handler is the default after install; the crash has to be logged and
            // then reach the recording handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handedOn[0]);
            File[] logs = new File(app.getFilesDir(), "log").listFiles();
            // Exactly one log file must exist under files/log after a single crash.
            assertEquals(1, logs.length);
        } finally {
            // Restores the handler that was in place before, so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
