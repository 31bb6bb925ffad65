/*
 * Reads one OnSwipe element from layout XML into fields that describe how a swipe drives a
 * MotionLayout: the anchor view and side, the drag direction as a unit vector, velocity and spring
 * limits, and optional region views. Two static tables turn the side and direction codes into
 * anchor fractions and vectors. setFlipped rewrites the last entries of both tables in place, then
 * reads this instance's anchor and vector from them again. The tables are shared by all instances,
 * so a flip changes what every later lookup returns. The two rect helpers resolve the region and
 * limit view ids against a given layout each time they are called.
 */
package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

import androidx.constraintlayout.widget.R;

public final class MotionOnSwipe {
    /**
     * Direction code to drag unit vector (x, y): 0 is up, 1 down, 2 left, 3 right; 4 and 5 start
     * as left and right and are swapped by setFlipped.
     */
    public static final float[][] DRAG_DIRECTIONS = {new float[]{0.0f, -1.0f}, new float[]{0.0f, 1.0f}, new float[]{-1.0f, 0.0f}, new float[]{1.0f, 0.0f}, new float[]{-1.0f, 0.0f}, new float[]{1.0f, 0.0f}};
    /**
     * Side code to anchor point as (x, y) fractions: 0 top centre, 1 left middle, 2 right middle,
     * 3 bottom centre, 4 centre; 5 and 6 start as left and right and setFlipped swaps them.
     */
    public static final float[][] TOUCH_ANCHORS = {new float[]{0.5f, 0.0f}, new float[]{0.0f, 0.5f}, new float[]{1.0f, 0.5f}, new float[]{0.5f, 1.0f}, new float[]{0.5f, 0.5f}, new float[]{0.0f, 0.5f}, new float[]{1.0f, 0.5f}};
    public int autoCompleteMode;
    public final MotionLayout layout;
    public int touchAnchorId = -1;
    public int touchAnchorSide = 0;
    public int dragDirection = 0;
    public float maxVelocity = 4.0f;
    public float maxAcceleration = 1.2f;
    public boolean moveWhenScrollAtTop = true;
    public float dragScale = 1.0f;
    public float dragThreshold = 10.0f;
    public int touchRegionId = -1;
    public int onTouchUp = 0;
    /**
     * Defaults to the centre point (0.5, 0.5); set together with touchAnchorSide from
     * TOUCH_ANCHORS.
     */
    public float touchAnchorY = 0.5f;
    public float touchAnchorX = 0.5f;
    public float dragVectorX = 0.0f;
    /**
     * The default vector (0, 1) equals direction code 1.
     */
    public float dragVectorY = 1.0f;
    public int limitBoundsTo = -1;
    public int rotationCenterId = -1;
    public float[] tmpPosition = new float[2];
    public int[] tmpLocation = new int[2];
    /**
     * Set only when the direction code has no table entry; the vector is then NaN.
     */
    public boolean isDragDisabled = false;
    public float startX = 0.0f;
    public float startY = 0.0f;
    public int nestedScrollFlags = 0;
    public float springDamping = 10.0f;
    public float springMass = 1.0f;
    public float springStiffness = Float.NaN;
    public float springStopThreshold = Float.NaN;
    public int springBoundary = 0;
    public boolean isTouchLocked = false;

    public MotionOnSwipe(Context context, MotionLayout layout, XmlResourceParser xml) {
        this.autoCompleteMode = 0;
        this.layout = layout;
        TypedArray types = context.obtainStyledAttributes(Xml.asAttributeSet(xml), R.styleable.OnSwipe);
        int n = types.getIndexCount();
        // Only attributes present in the XML are visited, so every field not named there keeps its
        // initializer value.
        for (int i = 0; i < n; i++) {
            int attr = types.getIndex(i);
            if (attr == R.styleable.OnSwipe_touchAnchorId) {
                this.touchAnchorId = types.getResourceId(attr, this.touchAnchorId);
            } else if (attr == R.styleable.OnSwipe_touchAnchorSide) {
                int i2 = types.getInt(attr, this.touchAnchorSide);
                this.touchAnchorSide = i2;
                // The side value indexes TOUCH_ANCHORS directly; for example side 3 gives the
                // anchor (0.5, 1.0).
                float[] fArr = TOUCH_ANCHORS[i2];
                this.touchAnchorX = fArr[0];
                this.touchAnchorY = fArr[1];
            } else if (attr == R.styleable.OnSwipe_dragDirection) {
                int i3 = types.getInt(attr, this.dragDirection);
                this.dragDirection = i3;
                float[][] fArr2 = DRAG_DIRECTIONS;
                // A code past the table, for example 6, has no vector: both parts become NaN,
                // dragging is marked disabled and toString reports rotation.
                if (i3 < fArr2.length) {
                    float[] fArr3 = fArr2[i3];
                    this.dragVectorX = fArr3[0];
                    this.dragVectorY = fArr3[1];
                } else {
                    this.dragVectorX = Float.NaN;
                    this.dragVectorY = Float.NaN;
                    this.isDragDisabled = true;
                }
            } else if (attr == R.styleable.OnSwipe_maxVelocity) {
                this.maxVelocity = types.getFloat(attr, this.maxVelocity);
            } else if (attr == R.styleable.OnSwipe_maxAcceleration) {
                this.maxAcceleration = types.getFloat(attr, this.maxAcceleration);
            } else if (attr == R.styleable.OnSwipe_moveWhenScrollAtTop) {
                this.moveWhenScrollAtTop = types.getBoolean(attr, this.moveWhenScrollAtTop);
            } else if (attr == R.styleable.OnSwipe_dragScale) {
                this.dragScale = types.getFloat(attr, this.dragScale);
            } else if (attr == R.styleable.OnSwipe_dragThreshold) {
                this.dragThreshold = types.getFloat(attr, this.dragThreshold);
            } else if (attr == R.styleable.OnSwipe_touchRegionId) {
                this.touchRegionId = types.getResourceId(attr, this.touchRegionId);
            } else if (attr == R.styleable.OnSwipe_onTouchUp) {
                this.onTouchUp = types.getInt(attr, this.onTouchUp);
            } else if (attr == R.styleable.OnSwipe_nestedScrollFlags) {
                this.nestedScrollFlags = types.getInteger(attr, 0);
            } else if (attr == R.styleable.OnSwipe_limitBoundsTo) {
                this.limitBoundsTo = types.getResourceId(attr, 0);
            } else if (attr == R.styleable.OnSwipe_rotationCenterId) {
                this.rotationCenterId = types.getResourceId(attr, this.rotationCenterId);
            } else if (attr == R.styleable.OnSwipe_springDamping) {
                this.springDamping = types.getFloat(attr, this.springDamping);
            } else if (attr == R.styleable.OnSwipe_springMass) {
                this.springMass = types.getFloat(attr, this.springMass);
            } else if (attr == R.styleable.OnSwipe_springStiffness) {
                this.springStiffness = types.getFloat(attr, this.springStiffness);
            } else if (attr == R.styleable.OnSwipe_springStopThreshold) {
                this.springStopThreshold = types.getFloat(attr, this.springStopThreshold);
            } else if (attr == R.styleable.OnSwipe_springBoundary) {
                this.springBoundary = types.getInt(attr, this.springBoundary);
            } else if (attr == R.styleable.OnSwipe_autoCompleteMode) {
                this.autoCompleteMode = types.getInt(attr, this.autoCompleteMode);
            }
        }
        // Hands the TypedArray back for reuse; it must not be read after this.
        types.recycle();
    }

    /**
     * Writes the limit view's edges, relative to its parent, into the caller's RectF and returns
     * that same object; returns null and leaves bounds untouched when no id was set or the layout
     * has no such view.
     */
    public final RectF getLimitBounds(MotionLayout layout, RectF bounds) {
        View limitBounds;
        int i = this.limitBoundsTo;
        if (i == -1 || (limitBounds = layout.findViewById(i)) == null) {
            return null;
        }
        bounds.set(limitBounds.getLeft(), limitBounds.getTop(), limitBounds.getRight(), limitBounds.getBottom());
        return bounds;
    }

    /**
     * Same as getLimitBounds but for touchRegionId, searched within the given group.
     */
    public final RectF getTouchRegionRect(ViewGroup viewWithId, RectF bounds) {
        View region;
        int i = this.touchRegionId;
        if (i == -1 || (region = viewWithId.findViewById(i)) == null) {
            return null;
        }
        bounds.set(region.getLeft(), region.getTop(), region.getRight(), region.getBottom());
        return bounds;
    }

    public final void setFlipped(boolean isFlip) {
        if (isFlip) {
            float[][] fArr = DRAG_DIRECTIONS;
            // Rows are made to point at other rows, not copied; after a flip, code 4 drags right
            // (1, 0) and side 5 anchors at the right middle (1.0, 0.5).
            fArr[4] = fArr[3];
            fArr[5] = fArr[2];
            float[][] fArr2 = TOUCH_ANCHORS;
            fArr2[5] = fArr2[2];
            fArr2[6] = fArr2[1];
        } else {
            float[][] fArr3 = DRAG_DIRECTIONS;
            fArr3[4] = fArr3[2];
            fArr3[5] = fArr3[3];
            float[][] fArr4 = TOUCH_ANCHORS;
            fArr4[5] = fArr4[1];
            fArr4[6] = fArr4[2];
        }
        // Reads this instance's anchor from the updated table again, so a side of 5 or 6 moves to
        // the other edge.
        float[] fArr5 = TOUCH_ANCHORS[this.touchAnchorSide];
        this.touchAnchorX = fArr5[0];
        this.touchAnchorY = fArr5[1];
        int i = this.dragDirection;
        float[][] fArr6 = DRAG_DIRECTIONS;
        // A direction code past the table keeps its NaN vector.
        if (i >= fArr6.length) {
            return;
        }
        float[] fArr7 = fArr6[i];
        this.dragVectorX = fArr7[0];
        this.dragVectorY = fArr7[1];
    }

    @Override
    public final String toString() {
        // A NaN vector means no drag direction and is reported as rotation; otherwise the default
        // vector prints as 0.0 , 1.0.
        if (Float.isNaN(this.dragVectorX)) {
            return "rotation";
        }
        String str = this.dragVectorX + " , " + this.dragVectorY;
        return str;
    }
}
