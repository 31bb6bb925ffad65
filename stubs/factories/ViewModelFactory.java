package factories;

/**
 * Stand-in for the LoaderViewModel factory of androidx LoaderManagerImpl (one of the optimizer's
 * merged factory kinds). Only the constructor is called.
 */
public class ViewModelFactory {
    public final int kind;

    public ViewModelFactory(int kind) {
        this.kind = kind;
    }
}
