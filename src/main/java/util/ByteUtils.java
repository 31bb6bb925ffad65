package util;

/**
 * Byte helpers for the cache record parsers.
 */
public final class ByteUtils {

    /**
     * Reads the first 4 bytes as a little-endian int: 0x00 0x00 0x01 0x00 gives 65536.
     */
    public static int bytes2int(byte[] bytes) {
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }
}
