package pool.pair;

/**
 * Objects are handed out with acquire and taken back with release.
 */
public interface ObjectPool {

    /**
     * 取出对象
     */
    Object acquire();

    /**
     * 归还对象
     *
     * @param object 需要归还的对象
     */
    boolean release(Object object);
}
