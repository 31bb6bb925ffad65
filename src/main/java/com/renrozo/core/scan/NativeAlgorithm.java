package com.renrozo.core.scan;

/**
 * Header checks done in native code, in the "security" library that MainApplication loads
 * (src/main/jni/security.c).
 */
public final class NativeAlgorithm {

    /**
     * Whether the first bytes of a file (12 are passed) are those of a video container.
     */
    public static native boolean isVideoMagicNumber(byte[] header);

    /**
     * {width, height} read from an image header (24 bytes are passed), or null when the bytes are
     * not an image's. A known image whose header does not hold its size gives {0, 0}.
     */
    public static native int[] decodeImageBounds(byte[] header);

    /**
     * Index where pattern starts in data, looking only at start offsets below window, or -1.
     */
    public static native int matchByteHead(byte[] data, byte[] pattern, int window);
}
