/*
 * Lazy value that its Function0 initializer computes once, using double-checked locking on the
 * instance itself.
 */
package lazy.values;

import static sentinel.UninitializedValue.UNINITIALIZED;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy, Serializable {

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
        // The sentinel marks "not computed yet", so an initializer that returns null still counts
        // as done.
        _value = UNINITIALIZED;
        lock = this;
    }

    @Override
    public final Object getValue() {
        Object v1;
        Object v2 = _value;

        // Fast path: once a value is stored, reads take no lock.
        if (v2 != UNINITIALIZED) {
            return v2;
        }


        synchronized (lock) {
            // Re-read under the lock, because another thread may have stored the value between the
            // first check and acquiring the lock.
            v2 = _value;
            if (v2 == UNINITIALIZED) {
                v1 = initializer.invoke();
                _value = v1;
                // The initializer is dropped after its single use so it can be garbage collected.
                initializer = null;
            } else {
                v1 = v2;
            }
        }
        return v1;
    }

    @Override
    public String toString() {
        // Checks the sentinel first so toString never triggers initialization.
        return _value != UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * 序列化时替换为已初始化的值
     */
    private Object writeReplace() {
        // Calling getValue here forces initialization before the object is written.
        return new ConstantValue(getValue());
    }

    private Function0 initializer;
    /**
     * Volatile so a value stored under the lock is seen by readers on the fast path.
     */
    private volatile Object _value;
    private final Object lock;
}
