package compare;

import java.util.Comparator;

/**
 * Stand-in for the byte-array comparator of androidx FontsContractCompat's font provider, used by
 * StorageUtils.fetchFonts to sort signatures: shorter arrays first, then the first differing byte.
 */
public class ByteArrayComparator implements Comparator<byte[]> {
    public final int kind;

    public ByteArrayComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(byte[] l, byte[] r) {
        if (l.length != r.length) {
            return l.length - r.length;
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] != r[i]) {
                return l[i] - r[i];
            }
        }
        return 0;
    }
}
