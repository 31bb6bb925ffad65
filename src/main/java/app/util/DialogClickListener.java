/*
 * Handles the confirm button of a MainFragment dialog: onClick dismisses the dialog, then branches
 * on type. Type 1 launches a folder picker from the fragment's activity, and type 4 posts the
 * phone number through ApiRequest. Any other type only closes the dialog. Both branches end
 * quietly when the fragment is no longer attached.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.activity.MainFragment;
import com.renrozo.recovery.web.ApiRequest;
import com.renrozo.recovery.web.WebUrl;

import app.handlers.AuthResponseListener;
import app.pay.ConfirmDialog;
import app.storage.StorageUtils;

/**
 * Commit buttons of MainFragment's dialogs. Type 1: open the system folder picker on the
 * Android/data folder of value (a package name, or "" for Android/data itself), through the
 * activity with request 12, which takes the grant and hands the result back to the fragment.
 * Type 4: bind the phone number in value to the signed-in account.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final ConfirmDialog dialog;
    public final MainFragment fragment;
    public final String value;

    public DialogClickListener(ConfirmDialog dialog, MainFragment fragment, String value, int type) {
        this.type = type;
        this.dialog = dialog;
        this.fragment = fragment;
        this.value = value;
    }

    /**
     * Same fields with the first two arguments swapped, so callers may pass either order.
     */
    public DialogClickListener(MainFragment fragment, ConfirmDialog dialog, String value, int type) {
        this(dialog, fragment, value, type);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the switch, so it closes even when the branch bails out
        // early.
        this.dialog.dismiss();
        switch (this.type) {
            case 1: {
                FragmentActivity activity = this.fragment.getActivity();
                // A detached fragment has no activity, so nothing is launched.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                // EXTRA_INITIAL_URI exists only from API 26; older systems open the picker at its
                // own default place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, StorageUtils.buildAndroidDataUri(this.value));
                }
                try {
                    // The picker is started from the activity rather than the fragment, so the
                    // activity's result handling must watch for request code 12.
                    activity.startActivityForResult(intent, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtils.showToast(activity, "无法打开系统文件选择器");
                }
                return;
            }
            case 4: {
                Context context = this.fragment.getContext();
                if (context == null) {
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("phone", this.value);
                // The response goes to AuthResponseListener in mode 0, tied to this fragment.
                ApiRequest.http(context, WebUrl.UpdatePhone, data, new AuthResponseListener(0, this.fragment, context));
                return;
            }
        }
    }
}
