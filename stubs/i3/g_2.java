package i3;

/**
 * Stand-in for the library buffer pool AppUtils keeps (bufferPool) and hands to
 * AppUtils.createLauncher. Only the constructor is called.
 */
public class g_2 {
    public final int size;

    public g_2(int size) {
        this.size = size;
    }
}
