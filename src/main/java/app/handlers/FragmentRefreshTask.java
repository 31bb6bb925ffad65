/*
 * Task whose execute calls openFeature on the held MainFragment; the switch has only a default
 * branch, so every mode value behaves the same.
 */
package app.handlers;

import app.util.TaskAction;
import com.renrozo.recovery.activity.MainFragment;

public final class FragmentRefreshTask implements TaskAction {

    public final int mode;
    public final MainFragment fragment;

    public FragmentRefreshTask(MainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        switch (mode) {

            default:
                fragment.openFeature();
                break;
        }
    }
}
