/*
 * Save button of a settings dialog. It reads the two CustomEditText fields and shows a toast for a
 * blank qq value, or else for a blank question, keeping the dialog open. Otherwise it stores the
 * qq value and calls fragment.contactService with the config's number, the qq value and the
 * question. It then saves the current time under pref.user.service and dismisses the dialog.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renrozo.core.components.CustomEditText;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.SettingFragment;
import com.renrozo.recovery.biz.ConfigDto;

import app.pay.ConfirmDialog;
import app.util.AppUtils;
import app.util.UiUtils;

import java.util.Date;

public final class SettingSaveClickListener implements View.OnClickListener {

    public final Context context;
    public final ConfigDto config;
    public final ConfirmDialog dialog;

    public final SettingFragment fragment;
    public final CustomEditText qqInput;
    public final CustomEditText questionInput;

    public SettingSaveClickListener(SettingFragment fragment, CustomEditText qqInput, CustomEditText questionInput, FragmentActivity context, ConfigDto config, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.qqInput = qqInput;
        this.questionInput = questionInput;
        this.context = context;
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null Editable becomes an empty string, so isBlank treats it like an empty field.
        String qq = qqInput.getText() == null ? "" : qqInput.getText().toString();
        String question = questionInput.getText() == null ? "" : questionInput.getText().toString();
        if (UiUtils.isBlank(qq)) {
            UiUtils.showToast(context, fragment.getString(R.string.msg_valid_qq));
        } else if (UiUtils.isBlank(question)) {
            UiUtils.showToast(context, fragment.getString(R.string.msg_valid_question));
        } else {
            // initStorage must run first because the editor comes from the shared AppUtils.prefs
            // field.
            AppUtils.initStorage(context);
            SharedPreferences.Editor editor = AppUtils.prefs.edit();
            editor.putString("pref.user.qq", qq);
            // commit writes synchronously, so the qq value is saved before contactService runs.
            editor.commit();
            fragment.contactService(config.getQqNum(), qq, question);
            // Date.getTime gives milliseconds since the epoch, recorded after the contact call.
            AppUtils.putLongPref(context, "pref.user.service", new Date().getTime());
            dialog.dismiss();
        }
    }
}
