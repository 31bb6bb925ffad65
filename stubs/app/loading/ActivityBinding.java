package app.loading;

/**
 * Stand-in for the library holder DataHolder kind 13 wraps around an activity-bound e_2. Only its
 * constructor is called.
 */
public class ActivityBinding {
    public final Object owner;

    public ActivityBinding(Object owner) {
        this.owner = owner;
    }
}
