package app.motion;

/**
 * Stand-in for ConstraintLayout's ViewTransition: the tag ids its end-of-transition runnable
 * (DispatchRunnable case 0) sets and clears; -1 means none.
 */
public class TagTransition {
    public int setTagId = -1;
    public int clearTagId = -1;
}
