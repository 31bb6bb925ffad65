package app.pool;

/**
 * Stand-in for Glide's package-private Poolable (a bitmap-pool key handed back with offer()).
 */
public interface PoolKey {
    void offer();
}
