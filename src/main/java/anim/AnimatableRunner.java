package anim;

import android.graphics.drawable.Animatable;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import common.AnimationBase;

public final class AnimatableRunner extends AnimationBase {

	public final Animatable animatable;

	public final int kind;

	@Override
	public void start() {
		// Kind 0 drives the Animatable directly. Any other kind casts it to
		// AnimatedVectorDrawableCompat, which fails for other Animatable types.
		switch (kind) {
		case 0:
			animatable.start();
			return;
		default:
			((AnimatedVectorDrawableCompat) animatable).start();
			return;
		}
	}

	@Override
	public void stop() {
		switch (kind) {
		case 0:
			animatable.stop();
			return;
		default:
			((AnimatedVectorDrawableCompat) animatable).stop();
			return;
		}
	}

	public AnimatableRunner(Animatable animatable, int kind) {
		super();
		this.kind = kind;
		this.animatable = animatable;
	}
}
