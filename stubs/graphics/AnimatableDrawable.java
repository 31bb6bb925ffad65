package graphics;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for AnimatedVectorDrawableCompat as the transitions in anim/ drive it: an animatable
 * drawable.
 */
public abstract class AnimatableDrawable extends Drawable implements Animatable {
}
