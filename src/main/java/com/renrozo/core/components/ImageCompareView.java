/*
 * Stacks two full-size images and draws each one only on its own side of a vertical split.
 * splitRatio is the one shared state: getSplitX turns it into pixels on every draw, drawChild uses
 * that to clip the images, and dispatchDraw draws the line and handle over them. A touch goes
 * through moveSplit to setSplitRatio, which clamps the value and redraws, and then to the
 * listener.
 */
package com.renrozo.core.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Before/after view: the before image shows left of a vertical split and the after image right
 * of it. Dragging anywhere on the view moves the split; the listener hears each dragged ratio
 * (0 = all after, 1 = all before).
 */
public class ImageCompareView extends FrameLayout {

    public interface OnSplitChangeListener {
        void onSplitChanged(float ratio);
    }

    public final ImageView beforeView;
    public final ImageView afterView;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp in pixels, so a density of 3 gives 42 px.
     */
    public final float handleRadius;
    /**
     * The share of the width left of the split. setSplitRatio keeps it between 0 and 1.
     */
    public float splitRatio = 0.5f;
    public OnSplitChangeListener splitChangeListener;

    public ImageCompareView(Context context) {
        this(context, null);
    }

    public ImageCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14f * density;
        beforeView = createImageView(context);
        afterView = createImageView(context);
        addView(beforeView);
        addView(afterView);

        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2f * density);
        linePaint.setShadowLayer(2f * density, 0f, 0f, 0x66000000);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setShadowLayer(3f * density, 0f, 0f, 0x66000000);
        setWillNotDraw(false);
    }

    public static ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // Both images fill the same box, so their pictures line up across the split.
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public ImageView getBeforeView() {
        return beforeView;
    }

    public ImageView getAfterView() {
        return afterView;
    }

    public float getSplitRatio() {
        return splitRatio;
    }

    public void setSplitRatio(float ratio) {
        // The value is clamped, so 1.3 becomes 1 and -0.2 becomes 0.
        splitRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public void setOnSplitChangeListener(OnSplitChangeListener listener) {
        splitChangeListener = listener;
    }

    public float getSplitX() {
        // A 1080 px wide view at ratio 0.5 splits at x = 540.
        return getWidth() * splitRatio;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Each image is clipped to its own side of the split.
        canvas.save();
        // Children other than the two images are drawn unclipped.
        if (child == beforeView) {
            canvas.clipRect(0f, 0f, getSplitX(), getHeight());
        } else if (child == afterView) {
            canvas.clipRect(getSplitX(), 0f, getWidth(), getHeight());
        }
        // The restore lets the next child start without this clip.
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line and handle are drawn after the children, so they lie on top of both images.
        super.dispatchDraw(canvas);
        float x = getSplitX();
        float centerY = getHeight() / 2f;
        canvas.drawLine(x, 0f, x, getHeight(), linePaint);
        canvas.drawCircle(x, centerY, handleRadius, handlePaint);
        // Two small arrows on the handle tell that it moves sideways.
        float arrow = handleRadius / 3f;
        // With handleRadius 42, arrow is 14: the left chevron's tip is at x − 28 and its arms
        // reach x − 14, 14 px above and below the centre.
        canvas.drawLine(x - arrow * 2f, centerY, x - arrow, centerY - arrow, linePaint);
        canvas.drawLine(x - arrow * 2f, centerY, x - arrow, centerY + arrow, linePaint);
        canvas.drawLine(x + arrow * 2f, centerY, x + arrow, centerY - arrow, linePaint);
        canvas.drawLine(x + arrow * 2f, centerY, x + arrow, centerY + arrow, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make moveSplit divide by zero, so an unmeasured or disabled view
        // passes the touch on instead.
        if (!isEnabled() || getWidth() <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking the drag.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // The split jumps to the finger at touch-down, before any move.
                moveSplit(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveSplit(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parent = getParent();
                if (parent != null) {
                    // Gives touch interception back to the parents once the drag ends.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void moveSplit(float x) {
        // The finger can leave the view while dragging. With width 1000, x = 250 gives 0.25, and x
        // = −40 gives 0 after clamping.
        setSplitRatio(x / getWidth());
        if (splitChangeListener != null) {
            // The listener gets the clamped ratio on every down and move. Calling setSplitRatio
            // directly does not notify it.
            splitChangeListener.onSplitChanged(splitRatio);
        }
    }
}
