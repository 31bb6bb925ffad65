package pools;

import pool.pair.ObjectPool;

/**
 * Stand-in for androidx Pools.SimplePool (max size, kind) that SynchronizedPool extends. It holds
 * up to the max size of released objects and hands out the last released first.
 */
public class BasePool implements ObjectPool {
    public final Object[] pool;
    public int size;

    public BasePool(int maxPoolSize, int kind) {
        pool = new Object[maxPoolSize];
    }

    @Override
    public Object acquire() {
        if (size == 0) {
            return null;
        }
        Object instance = pool[--size];
        pool[size] = null;
        return instance;
    }

    @Override
    public boolean release(Object instance) {
        if (size == pool.length) {
            return false;
        }
        pool[size++] = instance;
        return true;
    }
}
