package anim;

import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;

/**
 * Stand-in for appcompat's private AnimatedStateListDrawableCompat.FrameInterpolator: duration is
 * the sum of the frames' durations.
 */
public class FrameInterpolator implements TimeInterpolator {
    public int duration;

    public FrameInterpolator(AnimationDrawable drawable, boolean reversed) {
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            duration += drawable.getDuration(i);
        }
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
