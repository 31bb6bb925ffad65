/*
 * Gathers static helpers used across the app: Android compatibility shims that fall back to
 * reflection on older API levels, package and intent queries, parsing of semicolon-separated
 * key={value} result strings, 3DES encryption with an IV built by StorageUtils, ZIP
 * end-of-central-directory scanning, and a scan of external storage for apps that own media data.
 * The reflection shims share static caches plus "checked" flags, so each private member is looked
 * up once and then reused, and a failed lookup is not retried. extractSecureLib depends on
 * StorageUtils.appContext having been set and does nothing while it is null. The null-check
 * helpers and throwUninitializedProperty pass their exceptions through trimStackTrace, so the
 * reported top frame is the caller rather than this class.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.v2_2;
import androidx.core.widget.PopupWindowCompat;
import kotlin.UninitializedPropertyAccessException;

import logging.LogUtil;
import pay.PayResultStatus;
import request.RequestContext;
import app.util.AppItem;
import zip.ZipEndRecord;

import com.renrozo.recovery.biz.UserContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipException;

import javax.crypto.spec.IvParameterSpec;

/**
 * Declared abstract and holds only static members, so it serves as a namespace and is not
 * instantiated directly.
 */
public abstract class SystemUtils {

    /**
     * Package names probed by getGalleryApps; its loop reads exactly seven entries, so this
     * array's length and that loop bound must change together.
     */
    public static String[] galleryPackages = new String[] { "com.vivo.gallery", "com.coloros.gallery3d", "com.hihonor.photos", "com.huawei.photos", "com.miui.gallery", "com.android.gallery3d", "com.colors.gallery3d" };
    /**
     * Set after the first reflective lookup of mOverlapAnchor, whether or not it succeeded, so
     * setOverlapAnchor never repeats the lookup.
     */
    public static boolean overlapAnchorChecked = false;
    /**
     * Cached result of the reflective lookup in setWindowLayoutType; it stays null when the method
     * is absent, which turns later calls into no-ops.
     */
    public static Method setWindowLayoutTypeMethod;

    /**
     * Sets a tooltip on any API level: from API 26 the platform does it; below that, v2_2 handlers
     * anchored to this view are cleared before a new one is created.
     */
    public static void setTooltip(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            view.setTooltipText(charSequence);
            return;
        }

        // A pending handler still anchored to this view is dropped first so that it cannot fire
        // after the text changes.
        v2_2 tooltipCompat = v2_2.sPendingHandler;
        if (tooltipCompat != null && tooltipCompat.mAnchor == view) {
            v2_2.setPendingHandler(null);
        }
        // Null or empty text means removing the tooltip: an active handler on this view is hidden,
        // and the long-click and hover listeners are cleared, leaving the view not long-clickable.
        if (TextUtils.isEmpty(charSequence)) {
            tooltipCompat = v2_2.sActiveHandler;
            if (tooltipCompat != null && tooltipCompat.mAnchor == view) {
                tooltipCompat.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        // The instance is created only for its side effects; no reference is kept here.
        new v2_2(view, charSequence);
    }

    /**
     * Sets the popup's window layout type: from API 23 through PopupWindowCompat, below that
     * through the PopupWindow method found by reflection.
     */
    public static void setWindowLayoutType(PopupWindow popupWindow, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            PopupWindowCompat.setWindowLayoutType(popupWindow, i);
            return;
        }

        // The lookup runs once; the flag is set even if getDeclaredMethod threw, so a missing
        // method is not searched for again and later calls silently do nothing.
        if (!windowLayoutTypeChecked) {
            try {
                setWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
                setWindowLayoutTypeMethod.setAccessible(true);
            } catch (Exception e) {
            }
            windowLayoutTypeChecked = true;
        }

        Method method = setWindowLayoutTypeMethod;
        if (method != null) {
            try {
                // Invocation failures are swallowed, so the layout type can stay unchanged without
                // any signal to the caller.
                method.invoke(popupWindow, i);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Builds the lateinit-style message, e.g. "lateinit property foo has not been initialized" for
     * str "foo", and always throws.
     */
    public static void throwUninitializedProperty(String str) {
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException("lateinit property " + str + " has not been initialized");
        trimStackTrace(SystemUtils.class.getName(), exception);
        throw exception;
    }

    /**
     * Compares dotted numeric versions segment by segment: "1.2.10" against "1.2.9" returns 1 at
     * the third segment, and "1.2" against "1.2.0" returns -1 because the longer version wins once
     * the shared prefix is equal.
     */
    public static int compareVersion(String version1, String version2) {
        // A null first version sorts lower, which is how compareQQVersion reports a package that
        // is not installed.
        if (version1 == null) {
            return -1;
        }

        String[] split = version1.split("\\.");
        String[] split2 = version2.split("\\.");

        try {
            int i = 0;
            while (i < split.length && i < split2.length) {
                int whatIntSure = Integer.parseInt(split[i]);
                int whatIntSure2 = Integer.parseInt(split2[i]);
                if (whatIntSure < whatIntSure2) {
                    return -1;
                }
                if (whatIntSure > whatIntSure2) {
                    return 1;
                }
                i++;
            }
            // Reached only when every shared segment matched; i then equals the shorter array's
            // length.
            if (split.length > i) {
                return 1;
            }
            if (split2.length > i) {
                return -1;
            }

            return 0;
        } catch (NumberFormatException e) {
            // Any non-numeric segment, e.g. "1.2b", switches to String.compareTo over the whole
            // strings, which can return any int rather than just -1, 0 or 1.
            return version1.compareTo(version2);
        }
    }

    /**
     * Returns the installed APK path of the calling app's own package, or null after logging if
     * the lookup fails.
     */
    static public java.lang.String getApkPath(android.app.Activity activityVar) {
        String host = activityVar.getApplicationContext().getPackageName();
        android.content.pm.PackageManager packageManager = activityVar.getPackageManager();
        try {
            android.content.pm.ApplicationInfo applicationInfo = packageManager.getApplicationInfo(host, 128);
            LogUtil.info("openSDK_LOG.SystemUtils", "apkPath=" + applicationInfo.sourceDir);
            return applicationInfo.sourceDir;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogUtil.e("openSDK_LOG.SystemUtils", "NameNotFoundException", e);
            return null;
        } catch (Exception e2) {
            LogUtil.e("openSDK_LOG.SystemUtils", "Exception", e2);
            return null;
        }
    }

    /**
     * Returns null when the package is not installed; the versionName itself may also be null.
     */
    public static String getPackageVersionName(Context context, String str) {
        android.content.pm.PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(str, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Searches the first argument for name={value}, where name is the second argument, starting at
     * the text start or just after a ';'; e.g. ("resultStatus={9000};memo={ok}", "memo") gives
     * "ok". The name goes into the regex unescaped, so any metacharacters in it take effect, and
     * "?" is returned when nothing matches or the pattern fails to compile.
     */
    static public java.lang.String getBracedValue(java.lang.String key, java.lang.String str2) {
        try {
            java.util.regex.Matcher matcherObj = java.util.regex.Pattern.compile("(^|;)" + str2 + "=\\{([^}]*?)\\}").matcher(key);
            if (matcherObj.find()) {
                return matcherObj.group(2);
            }
        } catch (Throwable th) {
            ExceptionLogger.log(th);
        }

        return "?";
    }

    /**
     * Splits on ';' and maps each key={value} segment: for "resultStatus={9000};result={}" the key
     * "resultStatus" gets "9000" (from just after "={" up to the last '}') and "result" gets "". A
     * segment lacking "={" or '}' makes substring throw, which buildResultMap catches.
     */
    static public java.util.HashMap parseResultMap(java.lang.String resultString) {
        String[] split = resultString.split(";");
        HashMap map = new java.util.HashMap();
        for (String segment : split) {
            String keyName = segment.substring(0, segment.indexOf("={"));
            String variableName = keyName + "={";
            int bracketIndex = segment.indexOf(variableName);
            String value = segment.substring(bracketIndex + variableName.length(), segment.lastIndexOf("}"));
            map.put(keyName, value);
        }
        return map;
    }

    /**
     * Prepares defaults from the CANCELED status (its code as resultStatus, its memo, and an empty
     * result), then replaces them wholesale with the parsed map; if parsing throws, the error is
     * reported against the given context and the defaults are returned.
     */
    public static HashMap buildResultMap(RequestContext callback, String str2) {
        PayResultStatus status = PayResultStatus.fromCode(PayResultStatus.CANCELED.code);
        HashMap map = new java.util.HashMap();
        map.put("resultStatus", java.lang.Integer.toString(status.code));
        map.put("memo", status.memo);
        map.put("result", "");
        try {
            // The reassignment happens only if parsing finishes, so a partial parse never leaks
            // out; defaults are not merged into a successful result.
            map = parseResultMap(str2);
        } catch (Throwable th) {
            ErrorReporter.reportError(callback, "biz", "FormatResultEx", th);
        }
        return map;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then logs the total; neither stream is
     * closed here, so the caller owns both.
     */
    static public void copyStream(java.io.InputStream inputStream, java.io.FileOutputStream fileOutputStream) throws java.io.IOException {
        long j = 0;
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inputStream.read(buffer, 0, 8192);
            if (read == -1) {
                LogUtil.info("openSDK_LOG.SystemUtils", "-->copy, copyed size is: " + j);
                return;
            } else {
                fileOutputStream.write(buffer, 0, read);
                j += (long) read;
            }
        }
    }

    /**
     * Copies an asset into the app's files directory once per library version, tracked under
     * "version" in the "secure_lib" preferences; the fixed version 5 is used both by the skip
     * check and as the saved value.
     */
    public static void extractSecureLib(java.lang.String libName, java.lang.String fileName) {
        LogUtil.info("openSDK_LOG.SystemUtils", "-->extractSecureLib, libName: " + libName);
        android.content.Context context = StorageUtils.appContext;
        if (context == null) {
            context = null;
        }
        if (context == null) {
            LogUtil.info("openSDK_LOG.SystemUtils", "-->extractSecureLib, global context is null. ");
            return;
        }

        android.content.SharedPreferences prefs = context.getSharedPreferences("secure_lib", 0);
        java.io.File file = new java.io.File(context.getFilesDir(), fileName);
        // For a missing file the version check is skipped, so the copy always runs.
        if (!file.exists()) {
            java.io.File parentDir = file.getParentFile();
            if (parentDir != null && parentDir.mkdirs()) {
                try {
                    file.createNewFile();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An existing file is kept only if the stored version equals 5; any other value,
            // including the default 0, forces a fresh copy over it.
            int oldVersion = prefs.getInt("version", 0);
            LogUtil.info("openSDK_LOG.SystemUtils", "-->extractSecureLib, libVersion: 5 | oldVersion: " + oldVersion);
            if (5 == oldVersion) {
                return;
            }
        }
        java.io.InputStream open = null;
        java.io.FileOutputStream outputStream = null;
        try {
            open = context.getAssets().open(libName);
            // Mode 0 opens the file private and truncated, so the new copy replaces the old
            // contents.
            outputStream = context.openFileOutput(fileName, 0);
            copyStream(open, outputStream);
            // The version is recorded only after copyStream returns, so a failed copy leaves the
            // old value and the next call retries.
            android.content.SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("version", 5);
            edit.commit();
        } catch (Exception e5) {
            LogUtil.e("openSDK_LOG.SystemUtils", "-->extractSecureLib, when copy lib execption.", e5);
        } finally {
            // Both streams are closed here whatever the outcome, since copyStream leaves them
            // open; close errors are ignored.
            if (open != null) {
                try {
                    open.close();
                } catch (java.io.IOException e3) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (java.io.IOException e4) {
                }
            }
        }
    }

    /**
     * Returns true only when the intent resolves to at least one activity; a null context or
     * intent gives false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (context != null && intent != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
            return queryIntentActivities.size() != 0;
        }
        return false;
    }

    /**
     * Decrypts with DESede in CBC mode with PKCS5 padding, keyed by the first string's bytes in
     * the default charset, with the IV built by StorageUtils from the cipher and the second
     * string. Mode 2 is Cipher.DECRYPT_MODE. Any failure, such as a wrong key length or bad
     * padding, returns null, so callers cannot tell the causes apart.
     */
    public static byte[] decrypt3DES(String str, String str2, byte[] bArr) {
        try {
            javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(str.getBytes(), "DESede");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/CBC/PKCS5Padding");
            byte[] createCipherIv = StorageUtils.createCipherIv(cipher, str2);
            IvParameterSpec ivSpec = new IvParameterSpec(createCipherIv);
            cipher.init(2, secretKeySpec, ivSpec);
            return cipher.doFinal(bArr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the value of the externalSdkData key with its first and last characters stripped,
     * e.g. "a=1; externalSdkData={x}" gives "x". Segments split on the first '=' only, both sides
     * are trimmed, and a later matching segment overrides an earlier one. A value shorter than two
     * characters makes substring throw; the throwable is logged and whatever was found before is
     * returned, or null.
     */
    public static String parseExternalSdkData(String str) {
        String str3 = null;
        try {
            String[] split = str.split(";");
            for (String str4 : split) {
                String[] split2 = str4.split("=", 2);
                if (split2.length == 2) {
                    String str5 = split2[0];
                    String value = split2[1];
                    String key = str5.trim();
                    String str7 = value.trim();
                    if (android.text.TextUtils.equals(key, "externalSdkData")) {
                        str3 = str7.substring(1, str7.length() - 1);
                    }
                }
            }
        } catch (Throwable th) {
            ExceptionLogger.log(th);
        }
        return str3;
    }

    /**
     * Probes a fixed package name; returns true if it is installed, and false after logging if it
     * is not or the lookup fails.
     */
    public static boolean isQQInstalled(Context context) {
        boolean z = false;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            LogUtil.info("openSDK_LOG.SystemUtils", "isQQInstalled true");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("openSDK_LOG.SystemUtils", "PackageManager.NameNotFoundException", e);
            return z;
        } catch (Exception e2) {
            LogUtil.e("openSDK_LOG.SystemUtils", "Exception", e2);
            return z;
        }
    }

    /**
     * Mirror of decrypt3DES using mode 1, Cipher.ENCRYPT_MODE; passing the same two strings to
     * decrypt3DES recovers bArr. Returns null on any failure.
     */
    static public byte[] encrypt3DES(java.lang.String key, java.lang.String str2, byte[] bArr) {
        try {
            javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(key.getBytes(), "DESede");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/CBC/PKCS5Padding");
            byte[] createCipherIv = StorageUtils.createCipherIv(cipher, str2);
            IvParameterSpec ivSpec = new IvParameterSpec(createCipherIv);
            cipher.init(1, secretKeySpec, ivSpec);
            return cipher.doFinal(bArr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the installed version of the package probed by isQQInstalled with str; when that
     * package is absent, the null version makes this return -1.
     */
    public static int compareQQVersion(Context context, String str) {
        return SystemUtils.compareVersion(getPackageVersionName(context, "com.tencent.mobileqq"), str);
    }

    /**
     * Throws a message-less NullPointerException whose trace starts at the caller.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException();
            trimStackTrace(SystemUtils.class.getName(), exception);
            throw exception;
        }
    }

    /**
     * The message reads "<str> must not be null", e.g. "name must not be null".
     */
    public static void checkNotNullWithMessage(Object obj, String str) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException(str + " must not be null");
            trimStackTrace(SystemUtils.class.getName(), exception);
            throw exception;
        }
    }

    public static void checkParameterNotNull(Object obj, String str) {
        if (obj == null) {
            // The frame at index 2 of the current thread's stack supplies the class and method
            // named in the message.
            java.lang.StackTraceElement element = java.lang.Thread.currentThread().getStackTrace()[2];
            NullPointerException exception = new NullPointerException("Parameter specified as non-null is null: method " + element.getClassName() + "." + element.getMethodName() + ", parameter " + str);
            trimStackTrace(SystemUtils.class.getName(), exception);
            throw exception;
        }
    }

    /**
     * Finds the end-of-central-directory record by scanning backwards from 22 bytes before the
     * end, the record's minimum size, and returns the archive comment bytes, or null when the
     * comment is empty.
     */
    public static byte[] readZipComment(RandomAccessFile randomAccessFile) throws IOException {
        long position = randomAccessFile.length() - 22;
        randomAccessFile.seek(position);
        // End of central directory signature "PK\5\6"
        byte[] signature = { (byte) 80, (byte) 75, (byte) 5, (byte) 6 };
        int read = randomAccessFile.read();
        boolean found;
        // Scan backwards until the signature is found
        while (true) {
            if (read == -1) {
                found = false;
                break;
            }
            // The short-circuit reads advance the file pointer, so after a partial match the loop
            // re-seeks from the saved position instead of continuing where those reads stopped.
            if (read == signature[0] && randomAccessFile.read() == signature[1] && randomAccessFile.read() == signature[2] && randomAccessFile.read() == signature[3]) {
                found = true;
                break;
            }
            position--;
            randomAccessFile.seek(position);
            read = randomAccessFile.read();
        }
        if (!found) {
            throw new ZipException("archive is not a ZIP archive");
        }
        byte[] bArr = new byte[2];
        // Offset 20 from the signature holds the two-byte comment-length field; after reading it,
        // the pointer sits at the comment's first byte.
        randomAccessFile.seek(position + 16 + 4);
        randomAccessFile.readFully(bArr);
        // Little-endian and unsigned: bytes {0x10, 0x02} give 0x0210 = 528.
        int i = ((bArr[1] << 8) & 65280) + (bArr[0] & 255);
        if (i == 0) {
            return null;
        }
        byte[] bArr2 = new byte[i];
        randomAccessFile.read(bArr2);
        return bArr2;
    }

    /**
     * Locates the end-of-central-directory record and returns its central directory size and
     * offset; files shorter than 22 bytes are rejected.
     */
    public static ZipEndRecord findZipEndRecord(RandomAccessFile randomAccessFile) throws IOException {
        long length = randomAccessFile.length() - 22;
        if (length < 0) {
            throw new java.util.zip.ZipException(new StringBuilder("File too short to be a zip file: ").append(randomAccessFile.length()).toString());
        }

        // The record may be followed by a comment of at most 64 KiB
        long j2 = length - 65536;
        // Clamped so that small archives search down to offset 0 rather than a negative position.
        if (j2 < 0) {
            j2 = 0;
        }

        // readInt reads big-endian, so the constant is byte-reversed to match the little-endian
        // signature as stored in the file; candidates are tried from the highest offset down, so
        // the record nearest the end wins.
        for (int reverseBytes = Integer.reverseBytes(101010256); length >= j2; length--) {
            randomAccessFile.seek(length);
            if (randomAccessFile.readInt() == reverseBytes) {
                // Four two-byte fields are skipped; with the 4-byte signature this puts the next
                // reads at offsets 12 and 16 of the record.
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                ZipEndRecord record = new ZipEndRecord();
                // Each 32-bit little-endian field is byte-reversed and masked to an unsigned long:
                // bytes 00 10 00 00 read as 0x00100000, reverse to 0x1000 and give 4096, and the
                // mask keeps values of 2^31 and above positive.
                record.centralDirectorySize = ((long) Integer.reverseBytes(randomAccessFile.readInt())) & 4294967295L;
                record.centralDirectoryOffset = ((long) Integer.reverseBytes(randomAccessFile.readInt())) & 4294967295L;
                return record;
            }
        }
        throw new java.util.zip.ZipException("End Of Central Directory signature not found");
    }

    public static Method reflectMethod;
    /**
     * Cached mOverlapAnchor field for setOverlapAnchor; null when the field was not found.
     */
    public static Field overlapAnchorField;

    /**
     * Lists apps that own a directory under external storage's Android/data, as AppItem entries
     * with type 1 for media-like packages and types 2 or 3 for two further fixed packages.
     * seenPackages keeps any package from being added twice.
     */
    public static java.util.ArrayList getGalleryApps(android.content.Context context) {
        java.util.ArrayList apps = new java.util.ArrayList();
        String dataDir = Environment.getExternalStorageDirectory() + "/Android/data/";
        PackageManager packageManager = context.getPackageManager();
        java.util.ArrayList seenPackages = new java.util.ArrayList();
        int i = 0;
        for (int i2 = 0; i2 < 7; i2++) {
            String galleryPackage = SystemUtils.galleryPackages[i2];
            // Only the data directory's existence is checked; the package need not have a launcher
            // entry to be listed.
            if (new java.io.File(dataDir + galleryPackage).exists()) {
                seenPackages.add(galleryPackage);
                apps.add(new AppItem(galleryPackage, galleryPackage, 1));
            }
        }

        // These two entries carry a display label instead of the package name and use types 2 and
        // 3.
        if (new java.io.File(dataDir + "com.tencent.mm").exists()) {
            seenPackages.add("com.tencent.mm");
            apps.add(new AppItem("微信", "com.tencent.mm", 2));
        }
        if (new java.io.File(dataDir + "com.tencent.mobileqq").exists()) {
            seenPackages.add("com.tencent.mobileqq");
            apps.add(new AppItem("QQ", "com.tencent.mobileqq", 3));
        }
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        if (queryIntentActivities != null) {
            int size = queryIntentActivities.size();
            for (int index = 0; index < size; index++) {
                ActivityInfo activityInfo = ((ResolveInfo) queryIntentActivities.get(index)).activityInfo;
                // Packages already listed, or lacking a data directory, are not added; instead,
                // any listed item with the same package has its name set to the package name,
                // which also replaces the display labels above when those packages have launcher
                // entries.
                if (seenPackages.contains(activityInfo.packageName) || !new File(new StringBuilder(dataDir).append(activityInfo.packageName).toString()).exists()) {
                    Iterator it = apps.iterator();
                    while (it.hasNext()) {
                        AppItem appItem = (AppItem) it.next();
                        if (activityInfo.packageName.equals(appItem.packageName)) {
                            appItem.name = activityInfo.packageName;
                        }
                    }
                } else if (activityInfo.packageName.contains("gallery") || activityInfo.packageName.contains("coloros") || activityInfo.packageName.contains(".miui.") || activityInfo.packageName.contains(".huawei.") || activityInfo.packageName.contains(".xiaomi.") || activityInfo.packageName.contains("photo") || activityInfo.packageName.contains("image") || activityInfo.packageName.contains("video") || activityInfo.packageName.contains("audio")) {
                    // A package whose name contains one of the media or vendor substrings in the
                    // test above is added with type 1; the first test in this chain that matches
                    // decides the type.
                    seenPackages.add(activityInfo.packageName);
                    apps.add(new AppItem(activityInfo.packageName, activityInfo.packageName, 1));
                } else if (activityInfo.packageName.contains(".tencent.")) {
                    // A package that fails the media substrings but passes this last substring
                    // test is added with type 2; all others are skipped.
                    seenPackages.add(activityInfo.packageName);
                    apps.add(new AppItem(activityInfo.packageName, activityInfo.packageName, 2));
                }
            }
        }
        // The removal below applies only from API 33 and only when the user config's apply flag is
        // set; otherwise the list is returned as built.
        if (Build.VERSION.SDK_INT < 33 || !UserContext.getInstance().getConfig(context).apply) {
            return apps;
        }
        // Drop the first system photo app entry
        int removeIndex = -1;
        // i is still 0 from its declaration, so the search starts at the front, and package names
        // are matched ignoring case.
        for (; i < apps.size(); i++) {
            if ("com.coloros.gallery3d".equalsIgnoreCase(((AppItem) apps.get(i)).packageName)
                    || "com.hihonor.photos".equalsIgnoreCase(((AppItem) apps.get(i)).packageName)
                    || "com.huawei.photos".equalsIgnoreCase(((AppItem) apps.get(i)).packageName)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            apps.remove(removeIndex);
        }
        return apps;
    }

    // Removes the frames up to and including the last one of the given class
    public static void trimStackTrace(String str, RuntimeException runtimeException) {
        // If no frame belongs to the class, i stays -1 and the whole trace is kept; e.g. frames
        // [SystemUtils.checkNotNull, Foo.bar, Main.run] with SystemUtils's name become [Foo.bar,
        // Main.run].
        StackTraceElement[] stackTraceElements = runtimeException.getStackTrace();
        int length = stackTraceElements.length;
        int i = -1;
        for (int i2 = 0; i2 < length; i2 = i2 + 1) {
            if (str.equals(stackTraceElements[i2].getClassName())) {
                i = i2;
            }
        }
        runtimeException.setStackTrace((StackTraceElement[]) Arrays.copyOfRange(stackTraceElements, i + 1, length));
    }

    /**
     * Sets whether the popup may overlap its anchor: from API 23 through PopupWindowCompat, below
     * that by writing the private mOverlapAnchor field, which is found once by reflection.
     */
    public static void setOverlapAnchor(PopupWindow popupWindow, boolean z) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 23) {
            PopupWindowCompat.setOverlapAnchor(popupWindow, z);
        } else {
            if (!overlapAnchorChecked) {
                try {
                    Field declaredField = PopupWindow.class.getDeclaredField("mOverlapAnchor");
                    overlapAnchorField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.i("PopupWindowCompatApi21", "Could not fetch mOverlapAnchor field from PopupWindow", e);
                }
                // Set even after NoSuchFieldException, so a missing field is not searched for
                // again and later calls do nothing.
                overlapAnchorChecked = true;
            }
            Field field = overlapAnchorField;
            if (field != null) {
                try {
                    field.set(popupWindow, Boolean.valueOf(z));
                } catch (IllegalAccessException e2) {
                    Log.i("PopupWindowCompatApi21", "Could not set overlap anchor field in PopupWindow", e2);
                }
            }
        }
    }

    /**
     * Maps request codes to action names; any code not listed returns null.
     */
    public static String getShareActionName(int i) {
        if (i == 10103) {
            return "shareToQQ";
        }
        if (i == 10104) {
            return "shareToQzone";
        }
        if (i == 10105) {
            return "addToQQFavorites";
        }
        if (i == 10106) {
            return "sendToMyComputer";
        }
        if (i == 10107) {
            return "shareToTroopBar";
        }
        if (i == 11101) {
            return "action_login";
        }
        return i == 10100 ? "action_request" : null;
    }

    /**
     * Writes every map entry as a string into the named preferences and commits synchronously;
     * keys and values are cast to String, so any other type throws ClassCastException.
     */
    public static void saveToPreferences(Context context, String str, HashMap hashMap) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        if (edit != null) {
            for (String str3 : (Set<String>) hashMap.keySet()) {
                edit.putString(str3, (String) hashMap.get(str3));
            }
            edit.commit();
        }
    }

    /**
     * Set after the first reflective lookup in setWindowLayoutType, even when it failed, so the
     * lookup runs only once.
     */
    public static boolean windowLayoutTypeChecked;

    /**
     * Null-safe equality: two nulls are equal, null and non-null are not, and otherwise obj.equals
     * decides.
     */
    public static boolean areEqual(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    /**
     * Returns only -1, 0 or 1, e.g. (3, 7) gives -1 and (7, 7) gives 0.
     */
    public static int compareInts(int i, int i2) {
        return i < i2 ? -1 : i == i2 ? 0 : 1;
    }
}
