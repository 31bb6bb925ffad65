package androidx.lifecycle;

/**
 * Stand-in for the old ViewModelProvider.KeyedFactory (create by key, onRequery) under the
 * optimizer's name, as DataHolder.getViewModel calls it.
 */
public interface e0_2 {
    ViewModel create(Class modelClass, String key);

    void onRequery(ViewModel viewModel);
}
