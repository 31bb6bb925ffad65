/*
 * Shows the launch screen. It fades in the background, shows the privacy dialog once a permission
 * check or request finishes, and only then starts crash reporting, analytics and a timed
 * SplashHandler. The "pref.agree.privacy" preference picks the path: true, which is also the value
 * when it was never set, shows the dialog; false goes straight to initSdks. The dialog's agree,
 * quit and cancel actions are handled by GuideDialogClickListener and GuideCancelListener.
 */
package com.renrozo.recovery.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.SplashHandler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.LinkClickListener;
import app.storage.StorageUtils;

import com.bumptech.glide.AppHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.renrozo.recovery.MainApplication;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;

import app.pay.ConfirmDialog;

import app.handlers.GuideCancelListener;
import app.handlers.GuideDialogClickListener;

import app.support.DataHolder;

import album.ui.ActivityClickListener;

public class GuideActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    public SplashHandler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        AppHelper.setStatusBarColorRes(this, R.color.white);

        //渐变展示启动屏
        AlphaAnimation fadeIn = new AlphaAnimation(0.f, 1.f);
        // fillAfter keeps the background fully opaque once the one-second fade ends.
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(1000);
        findViewById(R.id.rl_bg).startAnimation(fadeIn);

        findViewById(R.id.btn_experience).setOnClickListener(new ActivityClickListener(5, this));

        // Either way the privacy dialog follows: directly if the permission is already granted,
        // otherwise from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            showPrivacyDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both rationale branches make the same request, so the rationale answer does not
                // change what happens.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.INTERNET)) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, 999);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, 999);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, 999);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is shown for request 999 whatever grantResults holds, so a denial does not
        // stop startup.
        if (requestCode == 999) {
            showPrivacyDialog();
        }
    }

    /**
     * Makes one dialog line a tappable link that LinkClickListener opens with the given title and
     * URL.
     */
    public final void setupLinkText(ConfirmDialog dialog, int resId, final String title, final String url, String linkText) {
        final TextView textView = dialog.findViewById(resId);
        textView.setOnClickListener(new LinkClickListener(this, title, url, 3));

        SpannableString spanStr = new SpannableString(linkText);
        // Underlines from the second character to the one before last, leaving both ends plain.
        // For example, a 6-character text gets characters 1 to 4 underlined. The text needs at
        // least two characters for a valid span.
        spanStr.setSpan(new UnderlineSpan(), 1, linkText.length() - 1, 0);

        textView.setText(spanStr);
    }

    public final void showPrivacyDialog() {
        AppUtils.initStorage(getApplicationContext());
        // A missing preference reads as true, so a fresh install always sees the dialog.
        boolean isPrivacyDialog = AppUtils.prefs.getBoolean("pref.agree.privacy", true);

        if (isPrivacyDialog) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_confirm_privacy, 0);

            TextView tvGuideInfo = dialog.findViewById(R.id.tv_content);
            tvGuideInfo.setText(getString(R.string.guide_info));

            setupLinkText(dialog, R.id.tv_agreement, getString(R.string.title_agreement), DataHolder.getInstance().getContractUrl(), getString(R.string.dialog_agreement));
            setupLinkText(dialog, R.id.tv_privacy, getString(R.string.title_privacy), DataHolder.getInstance().getPolicyUrl(), getString(R.string.dialog_privacy));

            dialog.setCommitButton(getString(R.string.guide_agree), new GuideDialogClickListener(this, dialog, 0));
            dialog.setCancelButton(getString(R.string.dialog_quit), new GuideDialogClickListener(this, dialog, 1));
            dialog.setOnCancelListener(new GuideCancelListener(this, dialog));
            dialog.show();
        } else {
            initSdks();
        }
    }

    public final void initSdks() {
        // Syncs the user context first, before the SDKs and the splash timer start.
        UserContext.getInstance().syncApplication(this);

        MainApplication application = (MainApplication) getApplicationContext();

        String appId = "YOUR_BUGLY_APP_ID";
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        // The same "2000" channel is passed to both Bugly and Umeng.
        strategy.setAppChannel("2000");

        // Bugly初始化
        Beta.autoInit = false;
        // Upgrade checks are not run automatically. Beta is also not auto-initialised, with its
        // delay set to 3000 ms.
        Beta.autoCheckUpgrade = false;
        Beta.initDelay = 3 * 1000;

        Bugly.init(application, appId, false, strategy);

        String appKey = "YOUR_UMENG_APP_KEY";

        // 友盟统计
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(application, appKey, "2000", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        this.handler = new SplashHandler(this);
        // Message 1 is sent to SplashHandler after 3000 ms. What follows the splash is decided
        // there.
        this.handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return false;
    }
}
