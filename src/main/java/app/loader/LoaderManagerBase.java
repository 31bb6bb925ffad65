/*
 * Builds a LoaderManager for a lifecycle owner that must also be a ViewModelStoreOwner, or the
 * cast fails.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class LoaderManagerBase {

    public static LoaderManager create(LifecycleOwner owner) {
        return new LoaderManager(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
