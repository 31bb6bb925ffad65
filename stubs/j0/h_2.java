package j0;

import android.net.Uri;

/**
 * Stand-in for FontsContractCompat.FontInfo: file URI, ttc index, weight, italic, result code.
 */
public class h_2 {
    public final Uri uri;
    public final int ttcIndex, weight, resultCode;
    public final boolean italic;

    public h_2(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.resultCode = resultCode;
    }
}
