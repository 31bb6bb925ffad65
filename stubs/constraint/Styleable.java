package constraint;

import androidx.constraintlayout.widget.R;

/**
 * Stand-in for ConstraintLayout's own R.styleable entries (KeyAttribute, OnSwipe) that the motion
 * remnants in app/motion read; each takes the library's value.
 */
public final class Styleable {
    public static final int KeyAttribute_android_alpha = R.styleable.KeyAttribute_android_alpha;
    public static final int KeyAttribute_android_elevation = R.styleable.KeyAttribute_android_elevation;
    public static final int KeyAttribute_android_rotation = R.styleable.KeyAttribute_android_rotation;
    public static final int KeyAttribute_android_rotationX = R.styleable.KeyAttribute_android_rotationX;
    public static final int KeyAttribute_android_rotationY = R.styleable.KeyAttribute_android_rotationY;
    public static final int KeyAttribute_android_scaleX = R.styleable.KeyAttribute_android_scaleX;
    public static final int KeyAttribute_android_scaleY = R.styleable.KeyAttribute_android_scaleY;
    public static final int KeyAttribute_android_transformPivotX = R.styleable.KeyAttribute_android_transformPivotX;
    public static final int KeyAttribute_android_transformPivotY = R.styleable.KeyAttribute_android_transformPivotY;
    public static final int KeyAttribute_android_translationX = R.styleable.KeyAttribute_android_translationX;
    public static final int KeyAttribute_android_translationY = R.styleable.KeyAttribute_android_translationY;
    public static final int KeyAttribute_android_translationZ = R.styleable.KeyAttribute_android_translationZ;
    public static final int KeyAttribute_curveFit = R.styleable.KeyAttribute_curveFit;
    public static final int KeyAttribute_framePosition = R.styleable.KeyAttribute_framePosition;
    public static final int KeyAttribute_motionProgress = R.styleable.KeyAttribute_motionProgress;
    public static final int KeyAttribute_motionTarget = R.styleable.KeyAttribute_motionTarget;
    public static final int KeyAttribute_transitionEasing = R.styleable.KeyAttribute_transitionEasing;
    public static final int KeyAttribute_transitionPathRotate = R.styleable.KeyAttribute_transitionPathRotate;
    public static final int[] OnSwipe = R.styleable.OnSwipe;
    public static final int OnSwipe_autoCompleteMode = R.styleable.OnSwipe_autoCompleteMode;
    public static final int OnSwipe_dragDirection = R.styleable.OnSwipe_dragDirection;
    public static final int OnSwipe_dragScale = R.styleable.OnSwipe_dragScale;
    public static final int OnSwipe_dragThreshold = R.styleable.OnSwipe_dragThreshold;
    public static final int OnSwipe_limitBoundsTo = R.styleable.OnSwipe_limitBoundsTo;
    public static final int OnSwipe_maxAcceleration = R.styleable.OnSwipe_maxAcceleration;
    public static final int OnSwipe_maxVelocity = R.styleable.OnSwipe_maxVelocity;
    public static final int OnSwipe_moveWhenScrollAtTop = R.styleable.OnSwipe_moveWhenScrollAtTop;
    public static final int OnSwipe_nestedScrollFlags = R.styleable.OnSwipe_nestedScrollFlags;
    public static final int OnSwipe_onTouchUp = R.styleable.OnSwipe_onTouchUp;
    public static final int OnSwipe_rotationCenterId = R.styleable.OnSwipe_rotationCenterId;
    public static final int OnSwipe_springBoundary = R.styleable.OnSwipe_springBoundary;
    public static final int OnSwipe_springDamping = R.styleable.OnSwipe_springDamping;
    public static final int OnSwipe_springMass = R.styleable.OnSwipe_springMass;
    public static final int OnSwipe_springStiffness = R.styleable.OnSwipe_springStiffness;
    public static final int OnSwipe_springStopThreshold = R.styleable.OnSwipe_springStopThreshold;
    public static final int OnSwipe_touchAnchorId = R.styleable.OnSwipe_touchAnchorId;
    public static final int OnSwipe_touchAnchorSide = R.styleable.OnSwipe_touchAnchorSide;
    public static final int OnSwipe_touchRegionId = R.styleable.OnSwipe_touchRegionId;

    private Styleable() {
    }
}
