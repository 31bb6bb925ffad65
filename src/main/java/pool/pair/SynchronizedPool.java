package pool.pair;

import pools.BasePool;

public final class SynchronizedPool extends BasePool {

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public boolean release(Object instance) {
        // Both methods lock the same object, so acquire and release never overlap.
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
