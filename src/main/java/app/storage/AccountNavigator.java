package app.storage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.PayActivity;

import album.ui.CancelDialogListener;

import app.pay.ConfirmDialog;
import app.pay.ExportResult;

/**
 * Opens the login and VIP screens and shows one-button messages. Also holds the small log and
 * equality helpers the optimizer merged in from the Alipay SDK and the collections code.
 */
public abstract class AccountNavigator {

    public static void openLogin(Context context) {
        start(context, AuthActivity.class);
    }

    public static void openVip(Context context) {
        start(context, PayActivity.class);
    }

    private static void start(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A message with one confirm button. callback, when not null, runs once the dialog is gone,
     * whether through the button or by cancelling. Nothing is shown for a finishing activity.
     */
    public static void showMessage(Activity activity, String message, DialogInterface.OnDismissListener callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, message, 1);
        dialog.setCommitButton(activity.getString(R.string.dialog_sure), new CancelDialogListener(dialog, 0));
        if (callback != null) {
            dialog.setOnDismissListener(callback);
        }
        dialog.show();
    }

    /**
     * The closing message of an export, as the repair screen words it: mixed results show both
     * counts, success alone shows success, and no success shows failure; the save folder follows
     * on CRLF-separated lines.
     */
    public static void showExportResult(Activity activity, String path, ExportResult result) {
        String saveInfo;
        if (result.failCount > 0 && result.successCount > 0) {
            saveInfo = String.format(activity.getString(R.string.export_success_fail), result.successCount, result.failCount);
        } else if (result.successCount > 0) {
            saveInfo = activity.getString(R.string.export_success);
        } else {
            saveInfo = activity.getString(R.string.export_fail);
        }
        showMessage(activity, String.format("%s\r\n文件保存目录\r\n%s", saveInfo, path), null);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(Throwable e) {
        Log.e("AccountNavigator", "error", e);
    }
}
