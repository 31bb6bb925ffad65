package app.storage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The first header pattern the cache recovery looks for (JPEG start of image), and the encoding
 * of the API body: Base64 (no line breaks) of the UTF-8 JSON text, both ways.
 */
public final class ThumbSignatures {
    public static final byte[] primaryPattern = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The inverse of encode. Text that is not Base64 throws IllegalArgumentException.
     */
    public static String decode(String body) {
        return new String(Base64.decode(body.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
