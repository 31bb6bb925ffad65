package sentinel;

/**
 * Stand-in for Kotlin's internal UNINITIALIZED_VALUE marker that SynchronizedLazy compares with.
 */
public abstract class UninitializedValue {
    public static final Object UNINITIALIZED = new Object();
}
