/*
 * An image view that lets the user paint a mask over the shown bitmap with a finger.
 * setImageBitmap allocates a transparent mask the same size as the source and resets all stroke
 * state. onTouchEvent maps each touch back into source-bitmap pixels through the inverted image
 * matrix, draws dots and lines into the mask, and records each finished stroke. onDraw lays the
 * mask over the picture with the same matrix, tinted translucent red, and getMaskBitmap exports it
 * as white on black. Every change to the mask ends in notifyMaskChanged.
 */
package com.renrozo.recovery.fix.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.renrozo.recovery.activity.WatermarkActivity;

import app.mask.OnMaskChangedListener;
import app.mask.MaskStroke;

import java.util.ArrayList;

import pay.ui.UiListener;

public class MaskImageView extends AppCompatImageView {

    /**
     * Draws into maskCanvas, so its width is in source-bitmap pixels, not screen pixels.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * Finished strokes in bitmap coordinates with their brush width. The mask pixels are drawn
     * directly, so this list is a record of the strokes, not where the pixels come from.
     */
    public final ArrayList<MaskStroke> strokes = new ArrayList<>();

    @Nullable
    public Bitmap sourceBitmap;
    @Nullable
    public Bitmap maskBitmap;
    @Nullable
    public Canvas maskCanvas;
    @Nullable
    public OnMaskChangedListener maskChangedListener;

    /**
     * Brush diameter in source-bitmap pixels; stays 40 until an image is set.
     */
    public float brushSize = 40f;
    public float lastX;
    public float lastY;
    /**
     * True from a handled ACTION_DOWN until ACTION_UP or ACTION_CANCEL; MOVE and UP events outside
     * that window go to the superclass.
     */
    public boolean drawing;

    public MaskImageView(Context context) {
        super(context);
        initPaints();
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // Calls super directly because the override below ignores its argument.
        super.setScaleType(ScaleType.FIT_CENTER);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(255);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(brushSize);

        bitmapPaint.setFilterBitmap(true);
        // Tints the painted mask areas with a translucent red overlay
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(0x88FF3B30, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Whatever scale type is asked for, the view keeps FIT_CENTER.
     */
    @Override
    public void setScaleType(@Nullable ScaleType scaleType) {
        super.setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        sourceBitmap = bm;
        // The old mask is recycled before a new one is allocated. Strokes and path are cleared
        // because their coordinates belong to the previous image.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
            maskCanvas = null;
        }
        strokes.clear();
        path.reset();
        // With a null bitmap the mask stays null, so onDraw adds nothing and touches fall through
        // to the superclass.
        if (sourceBitmap != null) {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            // Default brush is 3.5% of the longer image side
            setBrushSizePx(Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()) * 0.035f);
            notifyMaskChanged();
            invalidate();
        }
    }

    public final void clear() {
        strokes.clear();
        path.reset();
        if (maskBitmap != null) {
            // Erasing keeps the same bitmap, so maskCanvas stays valid for further drawing.
            maskBitmap.eraseColor(Color.TRANSPARENT);
        }
        notifyMaskChanged();
        invalidate();
    }

    public float getBrushSizePx() {
        return brushSize;
    }

    public void setBrushSizePx(float brushSizePx) {
        // Floors the size at 1 px, so 0.4 becomes 1.
        this.brushSize = Math.max(1f, brushSizePx);
        strokePaint.setStrokeWidth(this.brushSize);
    }

    public void setOnMaskChangedListener(@Nullable OnMaskChangedListener listener) {
        this.maskChangedListener = listener;
    }

    /**
     * Returns a new bitmap on each call. Painted areas are white over a black background and
     * unpainted areas are black; anti-aliased edges blend to gray. Returns null until an image has
     * been set.
     */
    @Nullable
    public Bitmap getMaskBitmap() {
        if (maskBitmap == null || sourceBitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        return result;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap == null) {
            return;
        }
        // save/restore keeps the padding offset and image matrix from affecting later drawing.
        canvas.save();
        // ImageView draws its picture inside the padding, so the mask is offset the same way.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The image matrix maps bitmap pixels to view content, so mask pixel (x, y) lands over the
        // same source pixel. bitmapPaint's SRC_IN filter recolors only the opaque white strokes
        // and leaves transparent areas untouched.
        canvas.concat(getImageMatrix());
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null || maskBitmap == null || maskCanvas == null) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        // A non-invertible matrix, such as a zero scale, leaves no way to map the touch, so it is
        // not consumed.
        if (!getImageMatrix().invert(inverse)) {
            return super.onTouchEvent(event);
        }
        // Padding is removed first, matching the translate in onDraw. Example: with scale 0.5 and
        // translation (0, 100), a touch at (200, 300) maps to bitmap point (400, 400).
        float[] point = new float[] {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking the gesture mid-stroke; this is
                    // released on UP or CANCEL.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // A filled dot marks the mask even on a tap with no movement. The style is
                // switched back so the MOVE lines are stroked.
                strokePaint.setStyle(Paint.Style.FILL);
                // Points drawn into the mask are clamped to the bitmap, while path keeps the
                // unclamped coordinates.
                maskCanvas.drawCircle(clampX(x), clampY(y), brushSize / 2f, strokePaint);
                strokePaint.setStyle(Paint.Style.STROKE);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return super.onTouchEvent(event);
                }
                path.lineTo(x, y);
                // Each MOVE draws one segment from the previous point. Round caps and joins keep
                // the segments joined without gaps.
                maskCanvas.drawLine(clampX(lastX), clampY(lastY), clampX(x), clampY(y), strokePaint);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) {
                    return super.onTouchEvent(event);
                }
                drawing = false;
                parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                // CANCEL commits the stroke exactly like UP.
                path.lineTo(x, y);
                maskCanvas.drawLine(clampX(lastX), clampY(lastY), clampX(x), clampY(y), strokePaint);
                // The path is copied because it is reset on the next line; the stroke stores the
                // brush size in use when it ends.
                strokes.add(new MaskStroke(new Path(path), brushSize));
                path.reset();
                notifyMaskChanged();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The listener must be a UiListener whose target is a WatermarkActivity, or the casts throw
     * ClassCastException.
     */
    public final void notifyMaskChanged() {
        if (maskChangedListener != null) {
            WatermarkActivity activity = (WatermarkActivity) ((UiListener) maskChangedListener).target;
            activity.updateRemoveButton();
        }
    }

    /**
     * Limits x to [0, width - 1]; for a width of 800, -5 becomes 0 and 950 becomes 799.
     */
    public final float clampX(float x) {
        if (sourceBitmap == null) {
            return x;
        }
        return Math.max(0f, Math.min(sourceBitmap.getWidth() - 1f, x));
    }

    public final float clampY(float y) {
        if (sourceBitmap == null) {
            return y;
        }
        return Math.max(0f, Math.min(sourceBitmap.getHeight() - 1f, y));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
            maskCanvas = null;
        }
        sourceBitmap = null;
        strokes.clear();
        path.reset();
    }
}
