/*
 * Static helpers for storage paths, file I/O, preference counters, bitmap decoding, IV bytes,
 * font-provider lookup and constraint-solver setup. Most helpers are independent and pass data
 * only through their arguments. The static appContext is the shared state: getAppPackageName and
 * getAppContext read it, so they return an empty string or null until it has been assigned.
 * fetchFonts is the only user of signatureComparator. Many helpers swallow failures and report
 * them as false, null, an empty list or a fallback value instead of throwing.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.util.CertificateArrays;
import app.util.UiUtils;

import codec.TextCodec;

import com.renrozo.recovery.R;

import compare.ByteArrayComparator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import prefs.PrefsStore;

public abstract class StorageUtils {

    public static boolean initialized;

    public static boolean ready;

    /**
     * Read by getAppPackageName and getAppContext; while it is null those return "" and null
     * respectively.
     */
    public static Context appContext;

    /**
     * Used by fetchFonts to put both the provider's signatures and each required certificate set
     * into the same order before comparing them element by element.
     */
    public static final ByteArrayComparator signatureComparator = new ByteArrayComparator(1);

    public static boolean[] stateFlags = new boolean[3];

    /**
     * Synchronized on the class, so concurrent calls in one process cannot read the same old value
     * and both store the same increment.
     */
    public static synchronized long incrementCounter(Context context, String name) {
        long result = 0L;

        try {
            // A missing, empty or unparsable stored value leaves result at 0, so the first call
            // for a name returns 1.
            String value = PrefsStore.getValue(context, null, name, null); // 读取持久化设置
            if (!TextUtils.isEmpty(value)) {
                result = Long.parseLong(value);
            }
        } catch (Throwable ex) {
        }

        ++result;

        try {
            // A failed write is ignored; the caller still gets the incremented value even though
            // it was not persisted.
            PrefsStore.setValue(context, null, name, Long.toString(result)); // 同步持久化设置
        } catch (Throwable ex) {
        }

        return result;
    }

    /**
     * Returns null if decoding fails at any step; the stream is closed in every case.
     */
    public static BitmapDrawable loadBitmapDrawable(String b64String, Activity ctx) {
        BitmapDrawable drawable = null;
        InputStream is = null;

        try {
            is = new ByteArrayInputStream(TextCodec.decode(b64String)); // 反序列化
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The source is treated as 480 dpi and scaled to the screen density, so on a 240 dpi
            // screen a 96 px wide image decodes 48 px wide.
            options.inDensity = 480;
            options.inTargetDensity = ctx.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            drawable = new BitmapDrawable(ctx.getResources(), bitmap);
        } catch (Throwable ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ex) {
                }
            }
        }

        return drawable;
    }

    /**
     * The result is blockSize bytes derived from str: the random bytes put into iv are all
     * overwritten by the copy at the end.
     */
    public static byte[] createCipherIv(Cipher cipher, String str) {
        SecureRandom random = new SecureRandom();
        int blockSize = cipher.getBlockSize();
        if (TextUtils.isEmpty(str)) {
            // Only an empty or null str is replaced, by the text of a random double, so code
            // points always exist to index.
            str = String.valueOf(random.nextDouble());
        }
        byte[] buffer = new byte[blockSize * 2];
        byte[] iv = new byte[blockSize];
        random.nextBytes(iv);

        for (int i = 0; i < buffer.length; i++) {
            // Characters repeat cyclically and keep only their low 7 bits; with blockSize 16 and
            // str "ab" the first half is 97,98,97,98,...
            int n = str.codePointAt(i % str.length());
            buffer[i] = (byte) (n & 127);
            // Bytes in the second half are ANDed with buffer[0]; for "ab" that gives 97&97=97 and
            // 98&97=96, so the IV is 97,96,97,96,...
            if (i >= blockSize) {
                buffer[i] &= buffer[0];
            }
        }

        System.arraycopy(buffer, blockSize, iv, 0, blockSize);
        return iv;
    }

    // 返回系统存储卷路径列表（仅保留存在的目录）
    public static ArrayList listStorageVolumes(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        ArrayList paths = new ArrayList();

        try {
            // getVolumePaths is looked up by reflection; if the lookup or the call throws, the
            // trace is printed and the empty list is returned.
            Method method = manager.getClass().getMethod("getVolumePaths", new Class[0]); // 方法引用，需要反射调用
            String[] volumePaths = (String[]) method.invoke(manager, new Object[0]); // 执行引用方法，获取路径列表

            if (volumePaths != null) {
                for (String path : volumePaths) {
                    File f = new File(path);
                    // Blank entries and paths that are not existing directories are dropped, so
                    // the list can be shorter than the volume array.
                    if (!UiUtils.isBlank(path) && f.isDirectory()) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    public static final String getAppPackageName() {
        Context context = StorageUtils.appContext;
        if ((context != null ? context : null) == null) {
            return "";
        }
        context = StorageUtils.appContext;
        String str = "";

        if (context != null) {
            str = context.getPackageName();
        }
        return str;
    }

    /**
     * Takes only the text between the first and second '=' and strips every double quote:
     * key="abc" gives abc, a=b=c gives b, and input with no '=' gives null.
     */
    public static String parseQuotedValue(String content) {
        String[] parts = content.split("=");
        String value = null;
        if (parts.length > 1) {
            value = parts[1];
            if (value.contains("\"")) {
                value = value.replaceAll("\"", "");
            }
        }
        return value;
    }

    // 对填满父布局的维度，直接在求解器中固定两侧锚点，并据此设置控件位置与尺寸（不小于最小尺寸）。
    public static void applyMatchParentConstraints(r.g_2 layout, LinearSystem solver, r.f_2 widget) {
        DimensionBehaviour parentSizeBehavior = DimensionBehaviour.MATCH_PARENT;
        // Both resolutions start at -1, so an axis that neither block handles stays marked as
        // unresolved; 2 marks an axis fixed here.
        widget.mHorizontalResolution = -1;
        widget.mVerticalResolution = -1;

        // X 轴满父，调整约束
        if (layout.mListDimensionBehaviors[0] != DimensionBehaviour.WRAP_CONTENT && widget.mListDimensionBehaviors[0] == parentSizeBehavior) {
            // Example: parent width 1000, left margin 16, right margin 24 pins the anchors at 16
            // and 976, giving mX 16 and mWidth 960.
            int resolved = widget.mLeft.mMargin;
            int opposite = layout.getWidth() - widget.mRight.mMargin;

            widget.mLeft.mSolverVariable = solver.createObjectVariable(widget.mLeft);
            widget.mRight.mSolverVariable = solver.createObjectVariable(widget.mRight);

            solver.addEquality(widget.mLeft.mSolverVariable, resolved);
            solver.addEquality(widget.mRight.mSolverVariable, opposite);

            widget.mHorizontalResolution = 2;
            widget.mX = resolved;
            widget.mWidth = opposite - resolved;

            // Only the stored width is raised to mMinWidth; the solver equalities keep the anchors
            // at their computed positions.
            if (widget.mWidth < widget.mMinWidth) {
                widget.mWidth = widget.mMinWidth;
            }
        }

        // Y 轴满父，调整约束
        if (layout.mListDimensionBehaviors[1] != DimensionBehaviour.WRAP_CONTENT && widget.mListDimensionBehaviors[1] == parentSizeBehavior) {
            // Same as the horizontal case, with top and bottom margins measured against the parent
            // height.
            int resolved = widget.mTop.mMargin;
            int opposite = layout.getHeight() - widget.mBottom.mMargin;

            widget.mTop.mSolverVariable = solver.createObjectVariable(widget.mTop);
            widget.mBottom.mSolverVariable = solver.createObjectVariable(widget.mBottom);

            solver.addEquality(widget.mTop.mSolverVariable, resolved);
            solver.addEquality(widget.mBottom.mSolverVariable, opposite);

            // The baseline anchor is fixed at the top value plus mBaselineDistance whenever that is
            // positive or mVisibility is 8.
            if (widget.mBaselineDistance > 0 || widget.mVisibility == 8) {
                widget.mBaseline.mSolverVariable = solver.createObjectVariable(widget.mBaseline);
                solver.addEquality(widget.mBaseline.mSolverVariable, resolved + widget.mBaselineDistance);
            }

            widget.mVerticalResolution = 2;
            widget.mY = resolved;
            widget.mHeight = opposite - resolved;

            if (widget.mHeight < widget.mMinHeight) {
                widget.mHeight = widget.mMinHeight;
            }
        }
    }

    public static boolean writeStreamToFile(String path, InputStream input) throws IOException {
        // The buffer is a tenth of available(), clamped between 1 MiB and 10 MiB; 50 MiB available
        // gives a 5 MiB buffer, and 0 gives 1 MiB.
        int remaining = input.available();
        int chunkSize = remaining / 10;
        if (chunkSize > 10240 * 1024) {
            chunkSize = 10240 * 1024;
        }
        if (chunkSize < 1024 * 1024) {
            chunkSize = 1024 * 1024;
        }

        boolean success = false;
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(path);
            byte[] buffer = new byte[chunkSize];

            // Copies until read returns 0 or -1; an exception while writing is swallowed and
            // leaves success false.
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                output.write(buffer, 0, read);
            }

            output.flush();
            success = true;
        } catch (Exception ex) {
        } finally {
            // The input is closed even on failure, so callers must not reuse it; an IOException
            // from either close still propagates.
            input.close();
            if (output != null) {
                output.close();
            }
        }
        return success;
    }

    /**
     * Returns true once transferFrom returns; open or transfer errors are swallowed and give
     * false, while errors from close still throw.
     */
    public static boolean copyFile(String src, String dst) throws IOException {
        boolean success = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0L, inChannel.size());
            success = true;
        } catch (Exception ex) {
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }

        return success;
    }

    /**
     * Returns true when anything already exists at the path, otherwise the result of mkdirs, which
     * also creates missing parents.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return !dir.exists() ? dir.mkdirs() : true;
    }

    public static String formatFileSize(long sizeInBytes) {
        // Zero and negative sizes are printed as a bare number with no unit.
        if (sizeInBytes <= 0L) {
            return String.format("%d", sizeInBytes);
        }

        if (sizeInBytes < 1024L) {
            return String.format("%dB", sizeInBytes);
        }

        double KB = 1024.0;
        double MB = 1048576.0;
        double GB = 1.073741824E9;

        if (sizeInBytes < 1048576L) {
            // The modulo fraction plus the integer quotient equals size/unit; 1536 bytes gives
            // 1.5, printed with HALF_UP rounding as "2K". The trailing argument is not used by the
            // format.
            return String.format("%.0fK", sizeInBytes * 1.0 % KB / KB + sizeInBytes / 1024L, sizeInBytes);
        }

        if (sizeInBytes < 1073741824L) {
            // 1572864 bytes gives 1.5, printed as "1.5M".
            return String.format("%.1fM", sizeInBytes * 1.0 % MB / MB + sizeInBytes / 1048576L, sizeInBytes);
        }

        return String.format("%.2fG", sizeInBytes * 1.0 % GB / GB + sizeInBytes / 1073741824L, sizeInBytes);
    }

    /**
     * Strips the primary emulated storage prefix and encodes the remaining slashes;
     * "/storage/emulated/0/Download/a" becomes the tree URI ending in "primary%3ADownload%2Fa".
     */
    public static String buildExternalDocumentPath(String input) {
        StringBuilder sb = new StringBuilder("content://com.android.externalstorage.documents/tree/primary%3A");
        input = input.replace("/storage/emulated/0/", "").replace("/", "%2F");
        sb.append(input);
        return sb.toString();
    }

    public static Uri buildAndroidDataUri(String path) {
        String suffix = null;

        // Only one leading and one trailing slash are removed before the path is forced under
        // Android/data.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        if (UiUtils.isBlank(path)) {
            path = "Android/data";
        } else if (!path.startsWith("Android/data")) {
            path = "Android/data/" + path;
        }

        String encoded = path.replace("/", "%2F");
        String[] parts = path.split("/");

        // Example "x/files" becomes "Android/data/x/files"; on API 33 and later the tree is
        // Android%2Fdata%2Fx, otherwise Android%2Fdata, and the document part always encodes the
        // full path.
        if (parts.length > 2) {
            if (Build.VERSION.SDK_INT >= 33) {
                suffix = parts[0] + "%2F" + parts[1] + "%2F" + parts[2];
            } else {
                suffix = parts[0] + "%2F" + parts[1];
            }
        } else {
            suffix = encoded;
        }

        return Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + suffix + "/document/primary%3A" + path.replace("/", "%2F"));
    }

    public static FontsContractCompat.FontFamilyResult fetchFonts(Context context, FontRequest font) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Resources res = context.getResources();

        // The authority must resolve to a provider owned by the requested package, otherwise
        // NameNotFoundException is thrown before any signature check.
        ProviderInfo info = pm.resolveContentProvider(font.getProviderAuthority(), 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + font.getProviderAuthority());
        }

        if (!info.packageName.equals(font.getProviderPackage())) {
            throw new PackageManager.NameNotFoundException("Found content provider " + font.getProviderAuthority() + ", but package was not " + font.getProviderPackage());
        }

        // Flag 64 is PackageManager.GET_SIGNATURES, which fills pi.signatures for the comparison
        // below.
        PackageInfo pi = pm.getPackageInfo(info.packageName, 64);
        Signature[] signatures = pi.signatures;

        ArrayList<byte[]> foundSignatures = new ArrayList<byte[]>();
        for (int i = 0; i < signatures.length; i++) {
            foundSignatures.add(signatures[i].toByteArray());
        }

        Collections.sort(foundSignatures, signatureComparator);
        // When font.getCertificates() is null, the certificate sets come from resources through
        // CertificateArrays with index 0.
        List<List<byte[]>> requiredSignatureSets = font.getCertificates() != null ? font.getCertificates() : CertificateArrays.readCertificates(res, 0);

        boolean signatureMatch = false;

        // 提供者的签名须与任一证书组完全一致
        for (int s = 0; s < requiredSignatureSets.size(); s++) {
            ArrayList<byte[]> required = new ArrayList<byte[]>(requiredSignatureSets.get(s));
            Collections.sort(required, signatureComparator);
            // A set matches only if it has the same number of entries as the provider's signatures
            // and every sorted pair of byte arrays is equal.
            signatureMatch = foundSignatures.size() == required.size();
            if (signatureMatch) {
                for (int j = 0; j < foundSignatures.size(); j++) {
                    if (!Arrays.equals(foundSignatures.get(j), required.get(j))) {
                        signatureMatch = false;
                        break;
                    }
                }
            }
            if (signatureMatch) {
                break;
            }
        }

        if (!signatureMatch) {
            // Status 1 in FontFamilyResult reports wrong certificates; no font query is made in
            // that case.
            return new FontsContractCompat.FontFamilyResult(1, null);
        }

        String authority = info.authority;
        ArrayList<FontsContractCompat.FontInfo> fonts = new ArrayList<FontsContractCompat.FontInfo>();
        Uri authorityUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        Uri authorityUriWithFile = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath("file").build();

        Cursor cursor = null;
        String[] projection = new String[]{
                "_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"
        };

        try {
            // A null or empty cursor still yields status 0, but with an empty font array.
            cursor = context.getContentResolver().query(authorityUri, projection, "query = ?", new String[]{font.getQuery()}, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int resultCodeIndex = cursor.getColumnIndex("result_code");
                fonts = new ArrayList<FontsContractCompat.FontInfo>();
                int idIndex = cursor.getColumnIndex("_id");
                int fileIdIndex = cursor.getColumnIndex("file_id");
                int ttcIndex = cursor.getColumnIndex("font_ttc_index");
                int weightIndex = cursor.getColumnIndex("font_weight");
                int italicIndex = cursor.getColumnIndex("font_italic");

                while (cursor.moveToNext()) {
                    // Missing optional columns fall back to result code 0, TTC index 0, weight 400
                    // and non-italic.
                    int resultCode = resultCodeIndex != -1 ? cursor.getInt(resultCodeIndex) : 0;
                    int ttcIndexValue = ttcIndex != -1 ? cursor.getInt(ttcIndex) : 0;

                    Uri uri = null;
                    if (fileIdIndex == -1) {
                        long id = cursor.getLong(idIndex);
                        uri = ContentUris.withAppendedId(authorityUri, id);
                    } else {
                        long fileId = cursor.getLong(fileIdIndex);
                        uri = ContentUris.withAppendedId(authorityUriWithFile, fileId);
                    }

                    int weight = weightIndex != -1 ? cursor.getInt(weightIndex) : 400;
                    // Only a stored value of exactly 1 counts as italic.
                    boolean italic = italicIndex != -1 && cursor.getInt(italicIndex) == 1;

                    fonts.add(new FontsContractCompat.FontInfo(uri, ttcIndexValue, weight, italic, resultCode));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new FontsContractCompat.FontFamilyResult(0, (FontsContractCompat.FontInfo[]) fonts.toArray(new FontsContractCompat.FontInfo[0]));
    }

    public static String getMediaDirectory(Context context, int type) {
        // The target is <external storage>/dcim/<AppName>/<subfolder>.
        String appName = context.getString(R.string.AppName);
        String externalStorage = getExternalStoragePath();

        String dcim = String.format("%s/%s", externalStorage, "dcim");

        String appRoot = String.format("%s/%s", dcim, appName);

        String subDir = "照片";
        // Type 2 selects the video folder, 3 the voice folder and 4 the file folder; any other
        // value, including 1, keeps the photo folder.
        switch (type) {
            case 2:
                subDir = "视频";
                break;
            case 3:
                subDir = "语音";
                break;
            case 4:
                subDir = "文件";
                break;
        }

        String mediaDir = String.format("%s/%s", appRoot, subDir);

        // Levels are created outermost first and the chain stops at the first failure. In that
        // case the app folder on the storage root is created and returned instead.
        boolean success = ensureDirectory(dcim) && ensureDirectory(appRoot) && ensureDirectory(mediaDir);
        if (!success) {
            String fallback = String.format("%s/%s", externalStorage, appName);
            ensureDirectory(fallback);
            return fallback;
        }

        return mediaDir;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isExternalStorageAvailable() {
        // Both read-write ("mounted") and read-only ("mounted_ro") states count as available.
        String state = Environment.getExternalStorageState();
        return state != null && state.length() > 0 && (state.equals("mounted") || state.equals("mounted_ro")) && Environment.getExternalStorageDirectory() != null;
    }

    /**
     * Returns the text after the last dot in lower case; "a.tar.GZ" gives "gz", while "name." or a
     * path with no dot gives "".
     */
    public static String getFileExtension(String path) {
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex >= 0 && dotIndex != path.length() - 1) {
            return path.substring(dotIndex + 1).toLowerCase();
        }
        return "";
    }

    /**
     * "/a/B.PNG" gives "b.png"; a path with no slash or ending in a slash gets a local timestamp
     * name ending in .jpg instead.
     */
    public static String getFileNameOrDefault(String path) {
        int separatorIndex = path.lastIndexOf("/");
        String fileName;
        if (separatorIndex >= 0 && separatorIndex != path.length() - 1) {
            fileName = path.substring(separatorIndex + 1).toLowerCase();
        } else {
            fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        }
        return fileName;
    }

    /**
     * API 31 is Android S; on older SDKs a preview build whose codename is not "REL" and sorts at
     * or after "S" also counts, so codename "S" gives true and "REL" gives false.
     */
    public static boolean isAndroidSOrLater() {
        int version = Build.VERSION.SDK_INT;
        boolean flag = false;
        if (version < 31) {
            String codename = Build.VERSION.CODENAME;
            if ("REL".equals(codename) || codename.compareTo("S") < 0) {
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    public static void findParentView(InputConnection connection, EditorInfo info, View view) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            }
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        int columnIndex;

        // With no cursor the URI's own path is returned; otherwise only the first row's _data
        // column is used.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            // No row or no _data column leaves the path null; the cursor is closed on every path.
            try {
                columnIndex = cursor.getColumnIndex("_data");
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public static final Context getAppContext() {
        Context context = StorageUtils.appContext;
        return context == null ? null : context;
    }

    /**
     * toIndex equal to size is allowed, as for an exclusive end index; only a larger value throws.
     */
    public static final void checkRangeBounds(int toIndex, int size) {
        if (toIndex <= size) {
            return;
        }
        throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }

    /**
     * True only when every bit of flag is set in flags; flags 0b0110 with flag 0b0010 gives true,
     * with 0b0011 false, and flag 0 always gives true.
     */
    public static final boolean hasFlag(int flags, int flag) {
        return
                (flags & flag) == flag;
    }
}
