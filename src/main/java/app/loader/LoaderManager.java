/*
 * Binds a lifecycle owner to a LoaderViewModel fetched from that owner's ViewModelStore. The
 * LoaderViewModel keeps loaders in an int-keyed sparse array. toString reports the manager and
 * owner identities for debugging, and dump prints the loaders the model holds.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import collections.SparseObjectArray;

import java.io.PrintWriter;

import app.support.DataHolder;

public final class LoaderManager extends LoaderManagerBase {

    public final LifecycleOwner owner;
    public final LoaderViewModel viewModel;

    public LoaderManager(LifecycleOwner owner, ViewModelStore viewModelStore) {
        this.owner = owner;
        // DataHolder gets the store and the model's shared static factory and is asked for the
        // LoaderViewModel class; the cast assumes it returns that type.
        this.viewModel = (LoaderViewModel) new DataHolder(3, viewModelStore, LoaderViewModel.factory).getViewModel(LoaderViewModel.class);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LifecycleOwner owner = this.owner;
        if(owner == null) {
            sb.append("null");
        } else {
            String simpleName = owner.getClass().getSimpleName();
            // An anonymous class has an empty simple name. In that case the binary name is cut
            // after its last dot, so a name like a.b.Outer$1 becomes Outer$1.
            if(simpleName.length() <= 0) {
                simpleName = owner.getClass().getName();
                int lastIndex = simpleName.lastIndexOf('.');
                if(lastIndex > 0) {
                    simpleName = simpleName.substring(lastIndex + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(owner)));
        }
        // Closes the owner's brace and then the LoaderManager brace opened at the start.
        sb.append("}}");
        return sb.toString();
    }

    public final void dump(String prefix, PrintWriter writer) {
        LoaderViewModel viewModel = this.viewModel;
        // When the model holds no loaders nothing is printed; otherwise a Loaders header comes
        // first, then the first key, each indented by the prefix.
        if(viewModel.loaders.size > 0) {
            writer.print(prefix);
            writer.println("Loaders:");
            SparseObjectArray loaders = viewModel.loaders;
            if(loaders.size > 0) {
                writer.print(prefix);
                writer.print("  #");
                writer.print(viewModel.loaders.keys[0]);
                writer.print(": ");
                throw null;
            }
        }
    }
}
