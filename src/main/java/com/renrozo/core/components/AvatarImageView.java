/*
 * Shows the picture inside a circle. onSizeChanged rebuilds one circular path for each new size,
 * and onDraw limits the picture's drawing to that path.
 */
package com.renrozo.core.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The user's head picture on the settings screen, drawn as a circle.
 */
public class AvatarImageView extends AppCompatImageView {

    private final Path clip = new Path();

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without the reset, each resize would add another circle to the same path.
        clip.reset();
        // The circle sits in the centre with half the shorter side as its radius, so a 200×120
        // view gets centre (100, 60) and radius 60.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving here and restoring afterwards keeps the circle clip from applying to anything
        // drawn after onDraw.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
