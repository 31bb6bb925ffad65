package androidx.lifecycle;

import java.util.HashMap;

/**
 * Stand-in for ViewModelStore with its private key map, which DataHolder.getViewModel reads and
 * writes directly.
 */
public class f0_2 {
    public final HashMap map = new HashMap();
}
