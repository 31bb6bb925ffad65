package com.bumptech.glide;

import android.content.Context;

import com.renrozo.recovery.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Usage analytics through Umeng, and the third header pattern of the cache recovery (WebP, which
 * starts with a RIFF chunk).
 */
public final class UsageAnalytics {
    public static final byte[] tertiaryPattern = {'R', 'I', 'F', 'F'};

    /**
     * One use of a tool: 1 to 4 the fix types (color, clear, scan, stretch), 5 compress,
     * 6 watermark removal.
     */
    public static void logFeatureUse(Context context, int feature) {
        String item;
        switch (feature) {
            case 2:
                item = context.getString(R.string.fix_clear);
                break;
            case 3:
                item = context.getString(R.string.fix_scan);
                break;
            case 4:
                item = context.getString(R.string.fix_stretch);
                break;
            case 5:
                item = context.getString(R.string.home_fix_compress);
                break;
            case 6:
                item = context.getString(R.string.watermark_btn_remove);
                break;
            default:
                item = context.getString(R.string.fix_color);
                break;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("item", item);
        MobclickAgent.onEventObject(context, "sum_fix", map);
    }

    /**
     * An export of num files; item names what is exported, e.g. "导出照片".
     */
    public static void logExport(Context context, int num, String item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("item", item);
        map.put("num", num);
        MobclickAgent.onEventObject(context, "sum_export", map);
    }
}
