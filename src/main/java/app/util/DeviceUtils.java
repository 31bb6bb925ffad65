package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;

/**
 * Device facts sent with every API request (app_ram, app_sd, app_cpu) and shown on the device
 * screen, plus the byte size formatting they use.
 */
public abstract class DeviceUtils {

    /**
     * Total RAM, for example "3.75GB". Empty when the system gives no answer.
     */
    public static String getRamInfo(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return formatSize(info.totalMem, "#.##");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Total size of the primary external storage, for example "118.5GB".
     */
    public static String getSdInfo() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return formatSize(statFs.getTotalBytes(), "#.##");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The "Hardware" (or "model name") line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    if (key.equalsIgnoreCase("Hardware") || key.equalsIgnoreCase("model name")) {
                        String value = line.substring(colon + 1).trim();
                        if (!UiUtils.isBlank(value)) {
                            return value;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Build.HARDWARE;
    }

    public static String getBoardName() {
        return Build.BOARD;
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, digits by pattern: 1536 with
     * "#.##" gives "1.5KB". Zero or less gives "0B".
     */
    public static String formatSize(long size, String pattern) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat(pattern).format(value) + units[unit];
    }

    /**
     * The text of dir/name, or "" when it can't be read.
     */
    public static String readFile(String dir, String name) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(dir, name)));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
