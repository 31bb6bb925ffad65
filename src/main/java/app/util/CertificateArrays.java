package app.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.res.FontResourcesParserCompat;

import java.util.List;

/**
 * The storage object AppUtils.initStorage creates next to the preferences (it keeps the
 * application context), and the certificate-array reader the font provider check in
 * StorageUtils.fetchFonts uses.
 */
public final class CertificateArrays {
    public final Context context;

    public CertificateArrays(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Reads the certificate sets of a font provider from an array resource; 0 means none and gives
     * an empty list.
     */
    public static List<List<byte[]>> readCertificates(Resources res, int certsId) {
        return FontResourcesParserCompat.readCerts(res, certsId);
    }
}
