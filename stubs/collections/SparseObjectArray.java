package collections;

/**
 * Stand-in for androidx SparseArrayCompat with its package-private arrays, which the loader
 * classes in app/loader read directly.
 */
public class SparseObjectArray {
    public int[] keys = new int[0];
    public Object[] values = new Object[0];
    public int size;
}
