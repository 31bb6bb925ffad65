package app.util;

/**
 * A follow-up step run after a dialog or a permission request ends, e.g. FragmentRefreshTask.
 */
public interface TaskAction {

    void execute();
}
