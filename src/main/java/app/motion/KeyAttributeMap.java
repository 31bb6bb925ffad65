package app.motion;

import android.util.SparseIntArray;

import constraint.Styleable;

/**
 * Translates KeyAttribute styleable indices into the small integer codes used when parsing key
 * attributes.
 */
public abstract class KeyAttributeMap {
    public static SparseIntArray keyAttributeMap;

    static {
        // Built once when the class loads. SparseIntArray.get returns 0 for an unmapped index, and
        // 0 is not one of the codes here.
        SparseIntArray sparseIntArray = new SparseIntArray();
        keyAttributeMap = sparseIntArray;
        // Codes 3 and 11 are not assigned by this table. Keys are not added in ascending order,
        // which append accepts by falling back to a normal insert.
        sparseIntArray.append(Styleable.KeyAttribute_android_alpha, 1);
        keyAttributeMap.append(Styleable.KeyAttribute_android_elevation, 2);
        keyAttributeMap.append(Styleable.KeyAttribute_android_rotation, 4);
        keyAttributeMap.append(Styleable.KeyAttribute_android_rotationX, 5);
        keyAttributeMap.append(Styleable.KeyAttribute_android_rotationY, 6);
        keyAttributeMap.append(Styleable.KeyAttribute_android_transformPivotX, 19);
        keyAttributeMap.append(Styleable.KeyAttribute_android_transformPivotY, 20);
        keyAttributeMap.append(Styleable.KeyAttribute_android_scaleX, 7);
        keyAttributeMap.append(Styleable.KeyAttribute_transitionPathRotate, 8);
        keyAttributeMap.append(Styleable.KeyAttribute_transitionEasing, 9);
        keyAttributeMap.append(Styleable.KeyAttribute_motionTarget, 10);
        keyAttributeMap.append(Styleable.KeyAttribute_framePosition, 12);
        keyAttributeMap.append(Styleable.KeyAttribute_curveFit, 13);
        keyAttributeMap.append(Styleable.KeyAttribute_android_scaleY, 14);
        keyAttributeMap.append(Styleable.KeyAttribute_android_translationX, 15);
        keyAttributeMap.append(Styleable.KeyAttribute_android_translationY, 16);
        keyAttributeMap.append(Styleable.KeyAttribute_android_translationZ, 17);
        keyAttributeMap.append(Styleable.KeyAttribute_motionProgress, 18);
    }
}
