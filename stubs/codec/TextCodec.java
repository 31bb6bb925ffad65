package codec;

import android.util.Base64;

/**
 * Stand-in for the Alipay SDK's Base64 helper that StorageUtils.loadBitmapDrawable decodes
 * embedded images with.
 */
public abstract class TextCodec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
