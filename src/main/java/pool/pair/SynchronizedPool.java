/*
 * Fixed-capacity object pool built on Pools.SimplePool. Acquire and release each run inside a
 * block synchronized on one shared lock object, so threads that share a pool take turns.
 */
package pool.pair;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool {

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        // The lock makes release and acquire exclusive with each other, not just with themselves.
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    public final Object lock = new Object();
}
