package handlers;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.toolbar.ToolbarActivity;

/**
 * Menu callback stored in ToolbarHost.menuCallback. Kind 9, the only kind built, is made by
 * ToolbarActivity with itself as target and passes each menu item on to onMenuItemSelected.
 */
public final class ActionHandler implements Toolbar.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ((ToolbarActivity) target).onMenuItemSelected(item);
        return true;
    }
}
