package function;

/**
 * Stand-in for kotlin.jvm.functions.Function0, the initializer SynchronizedLazy invokes.
 */
public interface Initializer {
    Object invoke();
}
