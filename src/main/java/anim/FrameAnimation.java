/*
 * Plays an AnimationDrawable's frames by animating its currentIndex property with an
 * ObjectAnimator, whose duration and timing come from a FrameInterpolator built for the same
 * drawable and direction. start, stop and reverse go straight to that animator, and isReversible
 * returns the flag given at construction.
 */
package anim;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import common.AnimationBase;

public final class FrameAnimation extends AnimationBase {
	public final boolean reversible;
	public final ObjectAnimator animator;

	public FrameAnimation(AnimationDrawable target, boolean reversed,
			boolean reversible) {
		// reversed playback runs from the last frame down to the first
		int numberOfFrames = target.getNumberOfFrames(), start = reversed ? numberOfFrames - 1
				: 0, end = reversed ? 0 : numberOfFrames - 1;
		final FrameInterpolator interpolator = new FrameInterpolator(target,
				reversed);
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(target, "currentIndex",
				start, end);
		// Starting this animator cancels any other ObjectAnimator running on the same target and
		// property.
		objectAnimator.setAutoCancel(true);
		objectAnimator.setDuration(interpolator.duration);
		objectAnimator.setInterpolator(interpolator);
		this.reversible = reversible;
		this.animator = objectAnimator;
	}

	@Override
	public void start() {
		animator.start();
	}

	@Override
	public void stop() {
		animator.cancel();
	}

	@Override
	public boolean isReversible() {
		return reversible;
	}

	@Override
	public void reverse() {
		animator.reverse();
	}
}
