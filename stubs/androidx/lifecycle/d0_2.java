package androidx.lifecycle;

/**
 * Stand-in for ViewModelProvider.Factory under the optimizer's name, as DataHolder.getViewModel
 * (ViewModelProvider.get inlined) calls it.
 */
public interface d0_2 {
    ViewModel c(Class modelClass);
}
