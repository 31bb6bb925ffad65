package androidx.lifecycle;

/**
 * Stand-in for the lifecycle-library object DataHolder kind 13 builds with 3 next to its activity
 * binding. Only the constructor is called.
 */
public class t_2 {
    public final int mode;

    public t_2(int mode) {
        this.mode = mode;
    }
}
