package app.pool;

import java.util.ArrayList;

/**
 * Stand-in for Glide's package-private GroupedLinkedMap.LinkedEntry, the circular list node
 * DataHolder's getItem/putItem/evictOne walk. A new entry links to itself.
 */
public class LinkedEntry {
    public final PoolKey key;
    public ArrayList values;
    public LinkedEntry prev = this;
    public LinkedEntry next = this;

    public LinkedEntry(PoolKey key) {
        this.key = key;
    }
}
