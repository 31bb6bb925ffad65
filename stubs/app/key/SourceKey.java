package app.key;

/**
 * Stand-in for Glide's cache Key as the source generator in DataHolder passes it on. No member
 * is called.
 */
public interface SourceKey {
}
