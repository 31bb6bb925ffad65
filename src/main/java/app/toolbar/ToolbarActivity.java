/*
 * Wires an activity's toolbar. It sets the toolbar title to the activity title and routes menu and
 * navigation clicks through the ToolbarHost. It then lets a subclass fill the menu, installs the
 * menu callback and finally registers an observer that hides the keyboard on destroy.
 */
package app.toolbar;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.renrozo.recovery.R;

import handlers.ActionHandler;

import album.ui.ActivityClickListener;

import pay.ui.UiListener;

public abstract class ToolbarActivity {

    /**
     * The default adds nothing; subclasses override this to fill the toolbar menu.
     */
    public void onCreateMenu(Menu menu) {}
    public abstract void onMenuItemSelected(MenuItem item);

    public LifecycleHost owner;
    public ToolbarHost toolbarHost;

    public ToolbarActivity(Activity activity, LifecycleHost owner) {
        ToolbarHost toolbarHost = this.toolbarHost = new ToolbarHost(activity);
        this.owner = owner;
        // The toolbar id may match no view. Title, listeners and menu setup are then skipped, but
        // the menu callback and lifecycle observer are still installed.
        Toolbar toolbar = toolbarHost.toolbar = activity.findViewById(R.id.toolbar);
        Activity toolbarActivity = (Activity) toolbarHost.activity;
        if(toolbar != null) {
            CharSequence title = toolbarActivity.getTitle();
            toolbar.setTitle(title);
            toolbarHost.toolbar.setOnMenuItemClickListener(new UiListener(5, toolbarHost));
            toolbarHost.toolbar.setNavigationOnClickListener(new ActivityClickListener(2, toolbarHost));
            toolbarHost.toolbar.getNavigationIcon();
        }
        Menu menu;
        if(toolbar == null) {
            menu = null;
        } else {
            menu = toolbar.getMenu();
        }
        if(menu != null) {
            // This runs inside the constructor, so a subclass override executes before that
            // subclass's own fields are initialized.
            this.onCreateMenu(menu);
        }
        this.toolbarHost.menuCallback = new ActionHandler(9, this);
        // owner must be non-null here; the observer keeps this object as its host for the rest of
        // the owner's lifecycle.
        this.owner.getLifecycle().addObserver(new KeyboardHideObserver(this));
    }

}
