/*
 * Account screen that shows either the wx and qq login actions with the agreement and privacy
 * links, or the logout and logoff actions, depending on whether UserContext reports a logged-in
 * user. Every action goes to an AuthClickListener told apart by an integer code. QQ login results
 * come back through onActivityResult into tencentListener. WXEventMessage events arrive through
 * EventBus while the activity is registered, from onCreate to onDestroy. A loading view marks work
 * in progress, and isLoadingInProgress lets callers refuse a new action while it is visible.
 */
package com.renrozo.recovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.support.DataHolder;
import app.util.LinkClickListener;
import app.util.UiUtils;

import com.tencent.tauth.Tencent;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.wxapi.WXEventMessage;

import app.handlers.AuthClickListener;
import app.handlers.QqLoginListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.motion.DispatchRunnable;

import app.tasks.ResponseRunnable;

public class AuthActivity extends Activity {
    /**
     * Code passed to the AuthClickListener of the wx login view; the other click targets use codes
     * 1 to 5.
     */
    public static final int defaultCode = 0;
    public LinearLayout loadingView;
    public TextView wxLoginView, qqLoginView, logoutView, logoffView;
    public LinearLayout aboutLayout, checkLayout;
    public Tencent tencentApi;
    public AppCompatCheckBox checkBox;
    /**
     * Created with the activity so it already exists when onActivityResult hands a QQ result to
     * the Tencent SDK.
     */
    public QqLoginListener tencentListener = new QqLoginListener(this, 0);

    /**
     * loadingView is null until onCreate has run, so this may be called at any point in the
     * lifecycle.
     */
    public final void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks the success or failure string and posts it to the UI thread through a DispatchRunnable
     * with code 11, then hides the loading view.
     */
    public final void showLoginResult(boolean ok) {
        String message = getString(ok ? R.string.login_success : R.string.login_fail);
        runOnUiThread(new DispatchRunnable(11, this, message));
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes a text view open the given title and URL through LinkClickListener and shows the
     * content text with an underline.
     */
    public final void bindAgreementLink(int viewResId, String title, String url, String content) {
        final TextView tv = findViewById(viewResId);
        tv.setOnClickListener(new LinkClickListener(this, title, url, 2));
        SpannableString spannableString = new SpannableString(content);
        // Underlines every character except the first and last. For example, a 6-character text
        // gets indices 1 to 4 underlined. The content must have at least two characters, otherwise
        // the end comes before the start.
        spannableString.setSpan(new UnderlineSpan(), 1, content.length() - 1, 0);
        tv.setText(spannableString);
    }

    /**
     * Shows a wait toast and returns true while the loading view is visible, and returns false
     * otherwise.
     */
    public final boolean isLoadingInProgress() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            UiUtils.showToast(this, getString(R.string.msg_wait_process));
            return true;
        } else {
            return false;
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 11101 are passed to the Tencent SDK, together with
        // tencentListener; other results are ignored.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.tencentListener);
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth);
        com.bumptech.glide.AppHelper.setStatusBarColorRes(this, R.color.color_primary);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        loadingView = findViewById(R.id.pb_loading);
        wxLoginView = findViewById(R.id.tv_wx);
        qqLoginView = findViewById(R.id.tv_qq);
        logoutView = findViewById(R.id.tv_logout);
        logoffView = findViewById(R.id.tv_logoff);
        // One listener class serves all six click targets, and codes 0 to 5 tell them apart.
        wxLoginView.setOnClickListener(new AuthClickListener(this, defaultCode));
        qqLoginView.setOnClickListener(new AuthClickListener(this, 1));
        logoutView.setOnClickListener(new AuthClickListener(this, 2));
        logoffView.setOnClickListener(new AuthClickListener(this, 3));
        findViewById(R.id.tv_cancel).setOnClickListener(new AuthClickListener(this, 4));
        UserDto userDto = UserContext.getInstance().getUser(this);
        // A logged-in user sees only logout and logoff; a logged-out user sees only the two login
        // actions.
        if (userDto.isLogin()) {
            wxLoginView.setVisibility(View.GONE);
            qqLoginView.setVisibility(View.GONE);
        } else {
            logoutView.setVisibility(View.GONE);
            logoffView.setVisibility(View.GONE);
        }
        this.aboutLayout = findViewById(R.id.ll_about);
        this.checkLayout = findViewById(R.id.ll_check);
        this.checkBox = findViewById(R.id.check_box);
        // The agreement and privacy links and the check box appear only for a logged-out user, and
        // the check row gets its own listener code 5.
        if (!userDto.isLogin()) {
            this.aboutLayout.setVisibility(View.VISIBLE);
            this.checkLayout.setVisibility(View.VISIBLE);
            String agreementTitle = getString(R.string.title_agreement);
            DataHolder.getInstance();
            bindAgreementLink(R.id.tv_agreement, agreementTitle, DataHolder.getContractUrl(), getString(R.string.dialog_agreement));
            String privacyTitle = getString(R.string.title_privacy);
            DataHolder.getInstance();
            bindAgreementLink(R.id.tv_privacy, privacyTitle, DataHolder.getPolicyUrl(), getString(R.string.dialog_privacy));
            this.checkLayout.setOnClickListener(new AuthClickListener(this, 5));
        } else {
            this.aboutLayout.setVisibility(View.GONE);
            this.checkLayout.setVisibility(View.GONE);
        }
        // Registration is undone in onDestroy, so WXEventMessage events reach only a live
        // activity.
        EventBus.getDefault().register(this);
        // onResume runs after onCreate and hides this again through hideLoading.
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hideLoading();
    }

    public final void onResume() {
        super.onResume();
        hideLoading();
    }

    /**
     * Delivered on the main thread; only messages of type 1 post a ResponseRunnable with code 5,
     * and other types are ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void showTheEventMessage(WXEventMessage message) {
        if (message.getType() == 1) {
            runOnUiThread(new ResponseRunnable(5, this));
        }
    }
}
