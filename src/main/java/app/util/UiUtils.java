package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

public abstract class UiUtils {

    public static void setLocale(Context context, Locale selectedlocale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(selectedlocale);
            // The caller keeps its own context, so its Resources are updated in place here too.
            context = context.createConfigurationContext(config);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            // Below API 24, the shared Resources configuration is updated in place.
            config.locale = selectedlocale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * @param context      上下文
     * @param errorMessage 显示内容
     */
    public static void showToast(Context context, String errorMessage) {
        // Null or blank messages show no toast.
        if (!UiUtils.isBlank(errorMessage)) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建自定义颜色
     *
     * @param transparent 透明色
     * @param color       颜色值
     * @return 自定义颜色
     */
    public static ColorStateList createColorStateList(int transparent, int color) {
        // The first matching state set wins, and an empty set matches every state, so checked,
        // pressed or selected get color and everything else is transparent.
        int[] colors = new int[]{color, color, color, transparent, transparent,
                transparent};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{android.R.attr.state_selected};
        states[3] = new int[]{};
        states[4] = new int[]{};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public final static int defaultValue = 0;

    static {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * @param charSequence the CharSequence to check for whitespace
     * @return <code>true</code> if <code>string</code> is empty after trimming
     * (only characters up to U+0020), or is null
     */
    public static boolean isBlank(String charSequence) {
        // trim() drops characters up to U+0020, so a string of only spaces or control characters
        // counts as blank.
        return charSequence == null || charSequence.trim().equals("");
    }
}
