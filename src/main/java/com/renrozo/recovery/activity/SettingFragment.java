/*
 * Builds the settings screen and sends every row and button click through one onClick switch. It
 * also refreshes the membership text, avatar and name each time the fragment resumes. Clicks open
 * the device, agreement or privacy screens, the login or membership flow, or a customer-service
 * contact. contactService opens an external chat link and posts the tel and remark values to the
 * backend. onCreateView binds the view fields that onResume later fills, so onResume relies on
 * onCreateView having run first. User and config data are read from the UserContext singleton on
 * each use rather than kept in fields.
 */
package com.renrozo.recovery.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ResultListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.handlers.SettingSaveClickListener;
import app.pay.ConfirmDialog;
import app.storage.AccountNavigator;
import app.support.DataHolder;
import app.util.AppUtils;
import app.util.UiUtils;

import album.ui.CancelDialogListener;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.renrozo.core.album.app.DeviceActivity;
import com.renrozo.core.components.AvatarImageView;
import com.renrozo.core.components.CustomEditText;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.ConfigDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.ApiRequest;

import java.util.Calendar;
import java.util.Date;

public class SettingFragment extends Fragment implements View.OnClickListener {
    public static final int defaultCode = 0;

    /**
     * These view fields are bound in onCreateView; onResume writes the quit visibility, membership
     * state, name and avatar into them.
     */
    public RelativeLayout quitLayout;
    public Button vipButton;
    public TextView vipStatusView;
    public TextView usernameView;
    public AvatarImageView avatarView;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every branch needs a Context, so a click that arrives while the fragment is detached is
        // ignored.
        Context mContext = getContext();
        if (null == mContext) {
            return;
        }

        // Read once here for the membership branch; the service branch reads the user again
        // through the activity.
        UserDto user = UserContext.getInstance().getUser(mContext);
        switch (view.getId()) {
            case R.id.rl_device:
                mContext.startActivity(new Intent(mContext, DeviceActivity.class));
                break;

            case R.id.rl_custom:
                // The service branch needs a FragmentActivity for the preferences, the dialog and
                // the login screen, so it stops without one.
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    return;
                }

                ConfigDto config = UserContext.getInstance().getConfig(activity);
                // A logged-out user is sent to the login screen instead of contacting service.
                if (!UserContext.getInstance().getUser(activity).isLogin()) {
                    AccountNavigator.openLogin(activity);
                    break;
                }

                AppUtils.initStorage(activity);
                // The stored tel value prefills the dialog and is sent by the direct path; it is
                // the empty string when nothing was saved.
                String tel = AppUtils.prefs.getString("pref.user.qq", "");
                AppUtils.initStorage(activity);
                // This is the last service-request time in milliseconds. It defaults to 0, so on
                // first use the elapsed time is very large and the form is shown.
                long qqTime = AppUtils.prefs.getLong("pref.user.service", 0);
                long nowTime = new Date().getTime();
                // stored time lies in the future: reset it to now
                if (qqTime > nowTime) {
                    AppUtils.putLongPref(activity, "pref.user.service", nowTime);
                    qqTime = nowTime;
                }

                // within an hour of the last request the form is skipped
                if (nowTime - qqTime < 1000 * 60 * 60) {
                    // Example: a request stored at t, clicked again at t plus 30 minutes, gives
                    // 1,800,000 < 3,600,000 ms, so the chat opens directly with the saved tel and
                    // a null remark.
                    contactService(config.getQqNum(), tel, null);
                    break;
                }

                // Otherwise a form dialog collects the tel value and a remark. The commit handler
                // receives this fragment, both fields, the activity, the config and the dialog.
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.layout.dialog_confirm_qq, 0);
                final CustomEditText qq = confirmDialog.findViewById(R.id.tv_tel);
                qq.setText(tel);
                final CustomEditText remarkText = confirmDialog.findViewById(R.id.tv_remark);
                confirmDialog.findViewById(R.id.btn_commit).setOnClickListener(new SettingSaveClickListener(this, qq, remarkText, activity, config, confirmDialog));
                confirmDialog.setCancelButton(getString(R.string.dialog_cancel), new CancelDialogListener(confirmDialog, 8));
                confirmDialog.show();
                break;

            case R.id.btn_vip:
            case R.id.ll_vip:
                // The membership entry acts only while the config's apply flag is false; when it
                // is true the click does nothing.
                if (!UserContext.getInstance().getConfig(getContext()).apply) {
                    if (!user.isLogin()) {
                        AccountNavigator.openLogin(mContext);
                        break;
                    }

                    // The cast requires the host context to be an AppCompatActivity, otherwise a
                    // ClassCastException is thrown.
                    AccountNavigator.openVip((AppCompatActivity) mContext);
                }
                break;

            case R.id.rl_agreement:
                // This opens HtmlActivity with a title and URL extra; the privacy branch below
                // uses the same extras with the policy URL.
                mContext.startActivity(new Intent(mContext, HtmlActivity.class).putExtra("html.ext.title", getString(R.string.title_agreement)).putExtra("html.ext.url", DataHolder.getInstance().getContractUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

            case R.id.ll_login:
            // The login row and the quit row both lead to the login screen.
            case R.id.rl_quit:
                AccountNavigator.openLogin(mContext);
                break;

            case R.id.rl_privacy:
                mContext.startActivity(new Intent(mContext, HtmlActivity.class).putExtra("html.ext.title", getString(R.string.title_privacy)).putExtra("html.ext.url", DataHolder.getInstance().getPolicyUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }

    public final void contactService(String qqNum, String tel, String remark) {
        Context mContext = getContext();
        if (null == mContext) {
            return;
        }

        try {
            // The service number from the config is appended to the chat URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the link, only a toast is shown. The backend request
            // below is still sent in either case.
            UiUtils.showToast(mContext, mContext.getString(R.string.mime_check_qq_setup));
        }

        JSONObject data = new JSONObject();
        data.put("tel", tel);
        data.put("remark", remark);
        // The remark is null when called from the direct path in onClick. The reply goes to a
        // ResultListener built with code 3 and this fragment.
        ApiRequest.http(mContext, "/app/cs", data, new ResultListener(3, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.rl_device).setOnClickListener(this);
        view.findViewById(R.id.rl_agreement).setOnClickListener(this);
        view.findViewById(R.id.rl_privacy).setOnClickListener(this);
        view.findViewById(R.id.rl_custom).setOnClickListener(this);

        vipButton = view.findViewById(R.id.btn_vip);
        vipStatusView = view.findViewById(R.id.tv_vip_status);
        usernameView = view.findViewById(R.id.tv_username);
        avatarView = view.findViewById(R.id.iv_head);
        quitLayout = view.findViewById(R.id.rl_quit);

        vipButton.setOnClickListener(this);
        quitLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_vip).setOnClickListener(this);
        view.findViewById(R.id.ll_login).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = getContext();
        // The view updates run only while the fragment is attached and has a Context.
        if (isAdded() && null != context) {
            UserDto user = UserContext.getInstance().getUser(context);
            // While the apply flag is false, the membership button is shown and the status is
            // either the expiry date or the benefits text.
            if (!UserContext.getInstance().getConfig(getContext()).apply) {
                vipButton.setVisibility(View.VISIBLE);
                String status;
                if (user.isVip()) {
                    Calendar calendar = Calendar.getInstance();
                    // user.end is taken as milliseconds since the epoch, as Date(long) expects.
                    calendar.setTime(new Date(user.end));
                    int year = calendar.get(Calendar.YEAR);
                    // two-digit year after 2000
                    int shortYear = year > 2000 ? year - 2000 : year;
                    // Calendar.MONTH is zero-based, hence the plus one. Example: a YEAR of 2030
                    // and a MONTH of 0 become 30 and 1 in the unit_date format.
                    String endDate = String.format(context.getString(R.string.unit_date), shortYear,
                            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    status = String.format("%s%s", getString(R.string.mime_vip_date), endDate);
                } else {
                    status = getString(R.string.vip_right);
                }
                vipStatusView.setText(status);
            } else {
                // While apply is true, the membership button is removed from the layout and a
                // fixed status text is shown.
                vipButton.setVisibility(View.GONE);
                vipStatusView.setText(getString(R.string.vip_right_apply));
            }

            if (user.isLogin() && !UiUtils.isBlank(user.getAvatar())) {
                try {
                    // The avatar loads circle-cropped with no transition; an exception while
                    // starting the request falls back to the default head.
                    Glide.with(context).asDrawable().load(user.getAvatar()).circleCrop().dontAnimate().into(avatarView);
                } catch (Exception e) {
                    avatarView.setImageResource(R.drawable.default_head);
                }
            } else {
                avatarView.setImageResource(R.drawable.default_head);
            }
            usernameView.setText(user.isLogin() ? user.getNickName() : getString(R.string.mime_click_login));
        }
        // The quit row's visibility is set outside the attached check, so it runs on every resume.
        if (!UserContext.getInstance().getUser(getContext()).isLogin()) {
            quitLayout.setVisibility(View.GONE);
        } else {
            quitLayout.setVisibility(View.VISIBLE);
        }
    }
}
