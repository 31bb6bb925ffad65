/*
 * Immutable two-value holder with value equality and a "(first, second)" text form.
 */
package lazy.values;

import app.storage.SystemUtils;

import java.io.Serializable;

public final class Pair implements Serializable {

    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return first;
    }

    public final Object getSecond() {
        return second;
    }

    public final Object component1() {
        return first;
    }

    public final Object component2() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early before any field comparison.
        if (this == o) {
            return true;
        } else if (!(o instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) o;
        // Both parts must match through SystemUtils.areEqual; the first mismatch returns false.
        if (!SystemUtils.areEqual(first, pair.first)) {
            return false;
        } else if (!SystemUtils.areEqual(second, pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object first = this.first;
        int result = 0;
        // Gives 31 * hash(first) + hash(second), with null counted as 0; e.g. hashes 2 and 5 give
        // 67, and swapping the parts gives 5 * 31 + 2 = 157.
        int hash = 31 * (first == null ? 0 : first.hashCode());
        Object second = this.second;
        if (second != null) {
            result = second.hashCode();
        }
        return hash + result;
    }

    @Override
    public String toString() {
        // For first "a" and second null this prints "(a, null)".
        return "(" + first + ", " + second + ")";
    }

    private final Object first;
}
