/*
 * Immutable pair of two nullable objects, with equality that depends on order and a hash that does
 * not.
 */
package pool.pair;

import java.util.Objects;

public final class ObjectPair {

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectPair)) {
            return false;
        } else {
            ObjectPair p = (ObjectPair) obj;
            // Objects.equals compares each part safely when either side is null, and the order of
            // the parts matters.
            return Objects.equals(p.first, first) && Objects.equals(p.second, second);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("Pair{").append(first).append(" ").append(second).append("}").toString();
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes, with null counted as 0: swapped pairs get the same hash, and
        // equal parts give 0; e.g. hashes 3 and 5 give 6.
        return (first == null ? 0 : first.hashCode())
                ^ (second == null ? 0 : second.hashCode());
    }

    public final Object first;
    public final Object second;
}
