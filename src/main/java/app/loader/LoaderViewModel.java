/*
 * A ViewModel that holds loaders in an int-keyed sparse array, with one static factory built at
 * class load and shared by every LoaderManager.
 */
package app.loader;

import androidx.lifecycle.ViewModel;

import collections.SparseObjectArray;

import factories.ViewModelFactory;

public final class LoaderViewModel extends ViewModel {

    public final static ViewModelFactory factory;
    /**
     * LoaderManager.dump reads this array's size and keys directly.
     */
    public SparseObjectArray loaders;

    public LoaderViewModel() {
        loaders = new SparseObjectArray();
    }

    static {
        factory = new ViewModelFactory(5);
    }

    @Override
    public final void onCleared() {
        SparseObjectArray loaders = this.loaders;
        int i = loaders.size;
        if(i > 0) {
            throw null;
        }
        Object[] values = loaders.values;
        int i2 = 0;
        while(i2 < i) {
            values[i2] = null;
            i2 = i2 + 1;
        }
        loaders.size = 0;
    }
}
