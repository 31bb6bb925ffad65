package app.storage;

/**
 * The second header pattern the cache recovery looks for: the PNG signature.
 */
public final class HeadSignatures {
    public static final byte[] secondaryPattern = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
}
