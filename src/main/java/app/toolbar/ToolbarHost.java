/*
 * Holds shared state for one activity's toolbar: the activity, its toolbar view and the menu
 * callback, filled in by ToolbarActivity.
 */
package app.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import handlers.ActionHandler;

public final class ToolbarHost {

    public ActionHandler menuCallback;
    public Object activity;
    public Toolbar toolbar;
    public ToolbarHost(Activity activity) {
        this.activity = activity;
        activity.findViewById(android.R.id.content);
    }
}
