package resource;

/**
 * Stand-in for Glide's engine Resource; passed through unchanged by IdentityTransformation.
 */
public interface Resource {
}
