/*
 * Fills a process-wide table once when the class loads, mapping each KeyAttribute styleable index
 * of the constraint layout library to a small integer code that other code can switch on.
 */
package app.motion;

import android.util.SparseIntArray;

import androidx.constraintlayout.widget.R;

public abstract class KeyAttributeMap {
    /**
     * Public and mutable, so all readers share one table; SparseIntArray.get returns 0 for an
     * index never added, and no code here is 0.
     */
    public static SparseIntArray keyAttributeMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        keyAttributeMap = sparseIntArray;
        // All entries use append; keys that are not in ascending order still land in the right
        // place.
        sparseIntArray.append(R.styleable.KeyAttribute_android_alpha, 1);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_elevation, 2);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_rotation, 4);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_rotationX, 5);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_rotationY, 6);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_transformPivotX, 19);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_transformPivotY, 20);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_scaleX, 7);
        keyAttributeMap.append(R.styleable.KeyAttribute_transitionPathRotate, 8);
        keyAttributeMap.append(R.styleable.KeyAttribute_transitionEasing, 9);
        keyAttributeMap.append(R.styleable.KeyAttribute_motionTarget, 10);
        keyAttributeMap.append(R.styleable.KeyAttribute_framePosition, 12);
        keyAttributeMap.append(R.styleable.KeyAttribute_curveFit, 13);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_scaleY, 14);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_translationX, 15);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_translationY, 16);
        keyAttributeMap.append(R.styleable.KeyAttribute_android_translationZ, 17);
        keyAttributeMap.append(R.styleable.KeyAttribute_motionProgress, 18);
    }
}
