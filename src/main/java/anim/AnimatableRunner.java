package anim;

import android.graphics.drawable.Animatable;
import graphics.AnimatableDrawable;
import common.AnimationBase;

public final class AnimatableRunner extends AnimationBase {

	public final Animatable animatable;

	public final int kind;

	@Override
	public void start() {
		// Kind 0 drives the Animatable directly. Any other kind casts it to AnimatableDrawable,
		// which fails for other Animatable types.
		switch (kind) {
		case 0:
			animatable.start();
			return;
		default:
			((AnimatableDrawable) animatable).start();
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
			((AnimatableDrawable) animatable).stop();
			return;
		}
	}

	public AnimatableRunner(Animatable animatable, int kind) {
		super();
		this.kind = kind;
		this.animatable = animatable;
	}
}
