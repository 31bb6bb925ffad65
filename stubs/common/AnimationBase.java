package common;

/**
 * Stand-in for appcompat's private AnimatedStateListDrawableCompat.Transition, the base of the
 * transitions in anim/.
 */
public abstract class AnimationBase {
    public abstract void start();

    public abstract void stop();

    public boolean isReversible() {
        return false;
    }

    public void reverse() {
    }
}
