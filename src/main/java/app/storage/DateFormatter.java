package app.storage;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.FragmentRefreshTask;
import app.pay.ConfirmDialog;
import app.util.ActionClickListener;
import app.util.DismissClickListener;
import app.util.TaskAction;
import app.util.UiUtils;

/**
 * Formatting of dates, durations and prices, the storage permissions, the folder names a scan
 * skips, the media type of a folder or package, and reading a key from an Alipay result.
 */
public abstract class DateFormatter {

    // MainFragment checks the first two; PermissionClickListener requests them all.
    public static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Top-level folders of a storage root that hold no lost media; the scanners skip them
    // (FileScanner reads the first 6). "android" is not here: the scanners treat it themselves.
    public static final String[] ignoredDirNames = {
            "lost+found", "alarms", "notifications", "ringtones", "podcasts", "audiobooks", "mipush"
    };

    /**
     * Price in yuan without trailing zeros: 9.9 gives "¥9.9", 30 gives "¥30".
     */
    public static String formatPrice(float price) {
        return "¥" + new DecimalFormat("0.##").format(price);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour: 65000 gives "01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Callers pass either a media duration or a modification time, both in milliseconds. A
     * duration stays far below 1e11 ms (three years) and a file time after 1973 lies above it,
     * so the value itself says which one it is.
     */
    public static String format(long millis) {
        return millis < 100000000000L ? formatDuration(millis) : formatDate(millis);
    }

    /**
     * App type of a folder or package name, as AppItem.category and the album's app types use it:
     * 2 WeChat, 3 QQ and other Tencent folders, 1 gallery apps, 5 anything else.
     */
    public static int resolveMediaType(String name) {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.equals("com.tencent.mm") || lower.equals("micromsg") || lower.equals("weixin") || lower.equals("wechat")) {
            return 2;
        }
        if (lower.contains("tencent") || lower.contains("qq")) {
            return 3;
        }
        for (String gallery : SystemUtils.galleryPackages) {
            if (gallery.equalsIgnoreCase(lower)) {
                return 1;
            }
        }
        if (lower.contains("gallery") || lower.contains("photos") || lower.contains("album")) {
            return 1;
        }
        return 5;
    }

    /**
     * Explains the storage need and offers the system page that grants it: all-files access from
     * API 30, the app's details page before. "Later" runs task.
     */
    public static void requestAllFilesAccess(final Context context, final TaskAction task) {
        final ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.dialog_auth_refused), 0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView text = dialog.findViewById(R.id.tv_content_1);
        text.setVisibility(View.VISIBLE);
        text.setText(context.getString(R.string.dialog_permission_purpose));
        // The all-files access page opens through ActionClickListener 0; "later" runs the task.
        dialog.setCommitButton(context.getString(R.string.dialog_auth), new ActionClickListener((AppCompatActivity) context, dialog, 0));
        dialog.setCancelButton(context.getString(R.string.dialog_auth_later), new DismissClickListener(dialog, (FragmentRefreshTask) task, 2));
        dialog.show();
    }

    /**
     * Value of key in an Alipay result: the JSON reply (key at the top or in a nested object, as
     * in alipay_trade_app_pay_response) or the older k="v"&k="v" form. Empty when absent.
     */
    public static String getParam(String result, String key) {
        if (UiUtils.isBlank(result)) {
            return "";
        }
        try {
            JSONObject json = JSON.parseObject(result);
            if (json.containsKey(key)) {
                return json.getString(key);
            }
            for (Object value : json.values()) {
                if (value instanceof JSONObject && ((JSONObject) value).containsKey(key)) {
                    return ((JSONObject) value).getString(key);
                }
            }
            return "";
        } catch (Exception notJson) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                    return pair.substring(eq + 1).trim().replace("\"", "");
                }
            }
            return "";
        }
    }

    /**
     * Error report of the Alipay SDK's web pay cache (DataHolder): logged.
     */
    public static void report(Context context, String type, String event, Throwable e) {
        Log.e(type, event, e);
    }
}
