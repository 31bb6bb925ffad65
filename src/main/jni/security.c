/*
 * The native functions of com.renrozo.core.scan.NativeAlgorithm: byte-pattern search and file
 * header checks used by the scanners and the cache recovery.
 */
#include <jni.h>
#include <string.h>

/* Big-endian and little-endian reads from a header. */
static int be16(const unsigned char *p) { return (p[0] << 8) | p[1]; }
static int le16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static long be32(const unsigned char *p) { return ((long) p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]; }
static long le32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((long) p[3] << 24); }

/*
 * Index where pattern starts in data, trying start offsets 0 .. window-1 (and only where the whole
 * pattern fits); -1 when it is not found or an argument is missing.
 */
JNIEXPORT jint JNICALL
Java_com_renrozo_core_scan_NativeAlgorithm_matchByteHead(JNIEnv *env, jclass clazz, jbyteArray data,
                                                         jbyteArray pattern, jint window) {
    if (data == NULL || pattern == NULL || window <= 0) {
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    jsize plen = (*env)->GetArrayLength(env, pattern);
    if (plen <= 0 || plen > len) {
        return -1;
    }
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *p = (*env)->GetByteArrayElements(env, pattern, NULL);
    jint found = -1;
    if (d != NULL && p != NULL) {
        jint last = len - plen;
        if (last > window - 1) {
            last = window - 1;
        }
        for (jint i = 0; i <= last; i++) {
            if (memcmp(d + i, p, (size_t) plen) == 0) {
                found = i;
                break;
            }
        }
    }
    if (d != NULL) {
        (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    }
    if (p != NULL) {
        (*env)->ReleaseByteArrayElements(env, pattern, p, JNI_ABORT);
    }
    return found;
}

/* ISO base media brands that are still images or audio, not video. */
static int is_non_video_brand(const unsigned char *b) {
    static const char *brands[] = {"heic", "heix", "heim", "heis", "mif1", "msf1", "avif", "avis",
                                   "M4A ", "M4B ", "M4P "};
    for (size_t i = 0; i < sizeof(brands) / sizeof(brands[0]); i++) {
        if (memcmp(b, brands[i], 4) == 0) {
            return 1;
        }
    }
    return 0;
}

static int is_video(const unsigned char *h, jsize n) {
    if (n < 12) {
        return 0;
    }
    /* MP4, MOV, 3GP, M4V, F4V: an ISO base media box at offset 4. */
    if (memcmp(h + 4, "ftyp", 4) == 0) {
        return !is_non_video_brand(h + 8);
    }
    if (memcmp(h + 4, "moov", 4) == 0 || memcmp(h + 4, "mdat", 4) == 0 || memcmp(h + 4, "wide", 4) == 0
        || memcmp(h + 4, "free", 4) == 0 || memcmp(h + 4, "skip", 4) == 0) {
        return 1;
    }
    /* AVI */
    if (memcmp(h, "RIFF", 4) == 0 && memcmp(h + 8, "AVI ", 4) == 0) {
        return 1;
    }
    /* Matroska, WebM */
    if (h[0] == 0x1A && h[1] == 0x45 && h[2] == 0xDF && h[3] == 0xA3) {
        return 1;
    }
    /* FLV */
    if (h[0] == 'F' && h[1] == 'L' && h[2] == 'V' && h[3] == 0x01) {
        return 1;
    }
    /* ASF, WMV */
    static const unsigned char asf[] = {0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11};
    if (memcmp(h, asf, sizeof(asf)) == 0) {
        return 1;
    }
    /* RealMedia, RMVB */
    if (memcmp(h, ".RMF", 4) == 0) {
        return 1;
    }
    /* MPEG program stream (VOB, MPG) and MPEG video elementary stream */
    if (h[0] == 0x00 && h[1] == 0x00 && h[2] == 0x01 && (h[3] == 0xBA || h[3] == 0xB3)) {
        return 1;
    }
    /* SWF */
    if ((h[0] == 'F' || h[0] == 'C' || h[0] == 'Z') && h[1] == 'W' && h[2] == 'S') {
        return 1;
    }
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_renrozo_core_scan_NativeAlgorithm_isVideoMagicNumber(JNIEnv *env, jclass clazz, jbyteArray header) {
    if (header == NULL) {
        return JNI_FALSE;
    }
    jsize n = (*env)->GetArrayLength(env, header);
    jbyte *h = (*env)->GetByteArrayElements(env, header, NULL);
    if (h == NULL) {
        return JNI_FALSE;
    }
    int video = is_video((const unsigned char *) h, n);
    (*env)->ReleaseByteArrayElements(env, header, h, JNI_ABORT);
    return video ? JNI_TRUE : JNI_FALSE;
}

/*
 * Fills w and h from an image header. Returns 0 when the bytes are no image's; 1 for an image,
 * with w = h = 0 when its size lies beyond the bytes given (JPEG, HEIF and most WebP headers).
 */
static int image_bounds(const unsigned char *p, jsize n, long *w, long *h) {
    *w = 0;
    *h = 0;
    /* PNG: IHDR holds big-endian width and height at 16 and 20. */
    static const unsigned char png[] = {0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
    if (n >= 8 && memcmp(p, png, 8) == 0) {
        if (n >= 24 && memcmp(p + 12, "IHDR", 4) == 0) {
            *w = be32(p + 16);
            *h = be32(p + 20);
        }
        return 1;
    }
    /* GIF: little-endian logical screen size at 6 and 8. */
    if (n >= 6 && (memcmp(p, "GIF87a", 6) == 0 || memcmp(p, "GIF89a", 6) == 0)) {
        if (n >= 10) {
            *w = le16(p + 6);
            *h = le16(p + 8);
        }
        return 1;
    }
    /* JPEG: walks the marker segments that fit for a start-of-frame marker. */
    if (n >= 3 && p[0] == 0xFF && p[1] == 0xD8 && p[2] == 0xFF) {
        jsize i = 2;
        while (i + 4 <= n && p[i] == 0xFF) {
            unsigned char m = p[i + 1];
            int segment = be16(p + i + 2);
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
                if (i + 9 <= n) {
                    *h = be16(p + i + 5);
                    *w = be16(p + i + 7);
                }
                break;
            }
            i += 2 + segment;
        }
        return 1;
    }
    /* BMP: a 12-byte core header has 16-bit sizes, larger headers 32-bit (height may be negative). */
    if (n >= 18 && p[0] == 'B' && p[1] == 'M') {
        long dib = le32(p + 14);
        if (dib == 12 && n >= 22) {
            *w = le16(p + 18);
            *h = le16(p + 20);
        } else if (dib >= 40 && n >= 26) {
            *w = (int) le32(p + 18);
            *h = (int) le32(p + 22);
            if (*h < 0) {
                *h = -*h;
            }
        }
        return 1;
    }
    /* WebP: the size sits in the first chunk, most often beyond 24 bytes. */
    if (n >= 16 && memcmp(p, "RIFF", 4) == 0 && memcmp(p + 8, "WEBP", 4) == 0) {
        if (memcmp(p + 12, "VP8L", 4) == 0 && n >= 25 && p[20] == 0x2F) {
            long bits = le32(p + 21);
            *w = (bits & 0x3FFF) + 1;
            *h = ((bits >> 14) & 0x3FFF) + 1;
        } else if (memcmp(p + 12, "VP8X", 4) == 0 && n >= 30) {
            *w = (p[24] | (p[25] << 8) | (p[26] << 16)) + 1;
            *h = (p[27] | (p[28] << 8) | (p[29] << 16)) + 1;
        } else if (memcmp(p + 12, "VP8 ", 4) == 0 && n >= 30) {
            *w = le16(p + 26) & 0x3FFF;
            *h = le16(p + 28) & 0x3FFF;
        }
        return 1;
    }
    /* HEIF, AVIF: the size lies in an ispe box far into the file. */
    if (n >= 12 && memcmp(p + 4, "ftyp", 4) == 0) {
        static const char *brands[] = {"heic", "heix", "heim", "heis", "mif1", "msf1", "avif"};
        for (size_t k = 0; k < sizeof(brands) / sizeof(brands[0]); k++) {
            if (memcmp(p + 8, brands[k], 4) == 0) {
                return 1;
            }
        }
    }
    return 0;
}

JNIEXPORT jintArray JNICALL
Java_com_renrozo_core_scan_NativeAlgorithm_decodeImageBounds(JNIEnv *env, jclass clazz, jbyteArray header) {
    if (header == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, header);
    jbyte *p = (*env)->GetByteArrayElements(env, header, NULL);
    if (p == NULL) {
        return NULL;
    }
    long w, h;
    int image = image_bounds((const unsigned char *) p, n, &w, &h);
    (*env)->ReleaseByteArrayElements(env, header, p, JNI_ABORT);
    if (!image) {
        return NULL;
    }
    /* Sizes that do not fit an int or are negative mean a damaged header: left to the decoder. */
    if (w < 0 || h < 0 || w > 0x7FFFFFFF || h > 0x7FFFFFFF) {
        w = 0;
        h = 0;
    }
    jintArray result = (*env)->NewIntArray(env, 2);
    if (result == NULL) {
        return NULL;
    }
    jint bounds[2] = {(jint) w, (jint) h};
    (*env)->SetIntArrayRegion(env, result, 0, 2, bounds);
    return result;
}
