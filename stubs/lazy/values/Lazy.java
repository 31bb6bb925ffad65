package lazy.values;

/**
 * Stand-in for kotlin.Lazy as the lazies in this package implement it.
 */
public interface Lazy {
    Object getValue();
}
