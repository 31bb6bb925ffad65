package l0;

/**
 * Stand-in for the library buffer AppUtils.createLauncher builds with a count. Only the
 * constructor is called.
 */
public class d_2 {
    public final int count;

    public d_2(int count) {
        this.count = count;
    }
}
