/*
 * Implements Drawable.Callback in one of two modes fixed at construction. Kind 0 passes schedule
 * and unschedule requests to the callback stored in target, skipping them while it is null, and
 * drops invalidation; kind 1 makes the wrapped AnimatedVectorDrawableCompat invalidate, schedule
 * or unschedule itself.
 */
package anim;

import android.graphics.drawable.Drawable;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class DrawableCallbackProxy implements Drawable.Callback {

	// 0 forwards to an optional callback, 1 redirects to an AnimatedVectorDrawableCompat
	public final int kind;

	/**
	 * Cast to the kind's type on every call, so anything assigned here must match kind.
	 */
	public Object target;

	public DrawableCallbackProxy() {
		this.kind = 0;
	}

	public DrawableCallbackProxy(AnimatedVectorDrawableCompat animatableDrawable) {
		this.kind = 1;
		target = animatableDrawable;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		switch (kind) {
		case 0:
			return;
		default:
			((AnimatedVectorDrawableCompat) target).invalidateSelf();
			return;
		}
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		switch (kind) {
		case 0:
			Drawable.Callback callback = (Drawable.Callback) target;
			if (callback != null) {
				callback.scheduleDrawable(who, what, when);
			}
			return;
		default:
			((AnimatedVectorDrawableCompat) target).scheduleSelf(what, when);
			return;
		}
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		switch (kind) {
		case 0:
			Drawable.Callback callback = (Drawable.Callback) target;
			if (callback != null) {
				callback.unscheduleDrawable(who, what);
			}
			return;
		default:
			((AnimatedVectorDrawableCompat) target).unscheduleSelf(what);
			return;
		}
	}
}
