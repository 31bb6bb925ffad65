/*
 * A lifecycle observer that hides the soft keyboard of the toolbar's activity when its owner is
 * destroyed, if a view there still has focus. Resume, pause, stop and any other event do nothing.
 */
package app.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class KeyboardHideObserver implements LifecycleEventObserver {
    public final ToolbarActivity host;
    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if(event == Lifecycle.Event.ON_RESUME || event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            // nothing to do for these events
        } else if(event == Lifecycle.Event.ON_DESTROY) {
            // The host's ToolbarHost stores the activity as Object, so it is cast back to Activity
            // here.
            Activity activity = (Activity) host.toolbarHost.activity;
            View curFocus = activity.getCurrentFocus();
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // happens.
            if(curFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    // A flags value of 0 asks for no special hiding behaviour.
                    imm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
                }
            }
        }
    }
    public KeyboardHideObserver(ToolbarActivity host) {this.host = host;}
}
