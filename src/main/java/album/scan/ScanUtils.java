/*
 * Holds the extension lists and the checks that sort found files by type and read image
 * dimensions. hasExtension and mayBeImage look at names only. fillImageInfo opens the file or
 * content URI and tries a 24-byte header decode through NativeAlgorithm. If that gives no positive
 * bounds, it falls back to a BitmapFactory bounds-only decode and stores width and height on the
 * FileModel. decodeSize does a bounds-only decode from the path alone, with no header step.
 */
package album.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.storage.StorageUtils;
import app.util.UiUtils;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.scan.NativeAlgorithm;

import album.item.ScanItem;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public abstract class ScanUtils {

    /**
     * Every entry is lowercase, which hasExtension relies on because it lowercases only the file
     * name.
     */
    public static final String[] cacheExtensions = {"tgs", "gif", "ico", "zip", "log", "lua", "html", "js", "qlog", "json", "ktx", "dat", "sqlite", "xml", "nomedia", "css", "preload", "wxapkg", "ttf"};
    public static final String[] videoExtensions = {"mp4", "ts", "3gp", "mov", "rmvb", "rm", "flv", "avi", "wmv", "asf", "asx", "mpg", "mpeg", "mpe", "mkv", "vob", "ram", "m4v", "3gpp", "3gpp2", "divx", "f4v", "v8", "swf", "m2v", "xvid", "ndivx", "exo", "webm"};
    public static final String[] audioExtensions = {"mp3", "m4a", "wma", "aac", "flac", "ape", "wav", "ogg", "opus", "m4r", "amr", "slk"};
    public static final String[] documentExtensions = {"txt", "pdf", "xls", "xlsx", "doc", "docx", "ppt", "pps", "pptx", "wps", "msg", "csv", "rtf", "epub"};
    public static final String[] imageExtensions = {"cnt", "jpg", "png", "jpeg", "webp", "svg", "heic", "heif", "bmp", "dng"};

    static {
        new HashMap<>();
    }

    /**
     * Only bounds are requested, so no pixels are allocated. On an exception the model keeps its
     * earlier size, and a file BitmapFactory cannot read sets both values to -1.
     */
    public static void decodeSize(FileModel fileModel) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(fileModel.getFilePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // In bounds-only mode decodeFile normally returns null, so the recycle call covers only a
        // bitmap that was actually returned.
        if (bitmap != null) {
            bitmap.recycle();
        }
        fileModel.setWidth(options.outWidth);
        fileModel.setHeight(options.outHeight);
    }

    public static boolean fillImageInfo(Context context, FileModel model, ScanItem scanItem) {
        InputStream inputStream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        boolean valid = false;
        boolean isImage = false;
        // A null item skips the read and leaves isImage false, so the method returns false.
        if (scanItem != null) {
            isImage = hasExtension(scanItem.fileName, imageExtensions);
            // The header is read whatever the extension; decoded bounds mark the file as an image
            try {
                if (scanItem.isDocumentUri) {
                    if (context != null) {
                        inputStream = context.getContentResolver().openInputStream(scanItem.uri);
                    }
                } else {
                    if (!(scanItem.file == null || !scanItem.file.exists())) {
                        inputStream = new FileInputStream(scanItem.file);
                    }
                }
                // No stream, or fewer than 100 available bytes, rejects the item even when its
                // extension is an image one.
                if (inputStream == null || inputStream.available() < 100) {
                    isImage = false;
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    byte[] header = new byte[24];
                    // A short read rejects the item. If the native decoder finds no bounds,
                    // isImage keeps its extension result, so a ".jpg" with an unrecognized header
                    // still reaches the BitmapFactory fallback.
                    if (inputStream.read(header) >= 24) {
                        int[] bounds = NativeAlgorithm.decodeImageBounds(header);
                        if (bounds != null) {
                            options.outWidth = bounds[0];
                            options.outHeight = bounds[1];
                            isImage = true;
                        }
                    } else {
                        isImage = false;
                    }
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                // Any failure while opening or reading marks the item as not an image.
                e.printStackTrace();
                isImage = false;
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                // Other throwables propagate after the stream is closed.
                throw t;
            }
        }
        if (!isImage) {
            return false;
        }
        // Positive header bounds are stored and accepted without a full decode. For example,
        // 1920x1080 from the header returns true at once.
        if (options.outWidth > 0 && options.outHeight > 0) {
            model.setWidth(options.outWidth);
            model.setHeight(options.outHeight);
            return true;
        } else {
            Bitmap decoded;
            try {
                // The fallback opens the URI a second time because the first stream is already
                // closed. A path item decodes straight from the model's file path.
                if (scanItem.isDocumentUri) {
                    try (InputStream stream = context.getContentResolver().openInputStream(scanItem.uri)) {
                        decoded = BitmapFactory.decodeStream(stream, null, options);
                    }
                } else {
                    decoded = BitmapFactory.decodeFile(model.getFilePath(), options);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
            if (decoded != null) {
                decoded.recycle();
            }
        }
        model.setWidth(options.outWidth);
        model.setHeight(options.outHeight);
        // Zero counts as valid here, while BitmapFactory's -1 error value fails. For example, an
        // unreadable file with an image extension ends at -1x-1 and returns false.
        if (options.outWidth >= 0 && options.outHeight >= 0) {
            valid = true;
        }
        return valid;
    }

    /**
     * fileName must be non-null. A name with no dot or a trailing dot has no extension, so
     * "a.tar.GZ" is tested as "gz".
     */
    public static boolean hasExtension(String fileName, String[] extensions) {
        int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf < 0 || lastIndexOf == fileName.length() - 1) {
            return false;
        }
        // Only the name is lowercased, so a list entry must itself be lowercase to match.
        String lowerCase = fileName.substring(lastIndexOf + 1).toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].equals(lowerCase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true unless the extension is on the cache, audio, document or video list, compared
     * without regard to case. A blank extension, or one longer than 10 characters, skips every
     * check and passes. The image list isn't consulted, so "a.jpg" and "a.xyz" both pass while
     * "a.MP4" fails.
     */
    public static boolean mayBeImage(String fileName) {
        boolean result = true;
        String fileExtension = StorageUtils.getFileExtension(fileName);
        if (!(UiUtils.isBlank(fileExtension) || fileExtension.length() > 10)) {
            int i = 0;
            // Each loop ends early by setting its index past the end, except the video loop, which
            // returns at once.
            while (i < cacheExtensions.length) {
                if (cacheExtensions[i].equalsIgnoreCase(fileExtension)) {
                    result = false;
                    i = cacheExtensions.length;
                }
                i++;
            }
            if (result) {
                int i2 = 0;
                while (i2 < audioExtensions.length) {
                    if (audioExtensions[i2].equalsIgnoreCase(fileExtension)) {
                        result = false;
                        i2 = audioExtensions.length;
                    }
                    i2++;
                }
            }
            if (result) {
                int i3 = 0;
                while (i3 < documentExtensions.length) {
                    if (documentExtensions[i3].equalsIgnoreCase(fileExtension)) {
                        result = false;
                        i3 = documentExtensions.length;
                    }
                    i3++;
                }
            }
            if (result) {
                int i4 = 0;
                while (true) {
                    if (i4 >= videoExtensions.length) {
                        break;
                    } else if (videoExtensions[i4].equalsIgnoreCase(fileExtension)) {
                        return false;
                    } else {
                        i4++;
                    }
                }
            }
        }
        return result;
    }
}
