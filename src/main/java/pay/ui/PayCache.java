/*
 * Holds one static, raw-typed ConcurrentHashMap that is shared across the whole process and safe
 * for use from several threads.
 */
package pay.ui;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PayCache {

    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

}
