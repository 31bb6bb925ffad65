package r;

import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * Stand-in for ConstraintLayout's ConstraintWidget, whose size, position and solver fields are
 * package-private or protected, as StorageUtils.applyMatchParentConstraints (the solver's
 * match-parent check) uses them.
 */
public class f_2 {
    public int mHorizontalResolution, mVerticalResolution, mX, mY, mWidth, mHeight, mBaselineDistance, mMinWidth, mMinHeight, mVisibility;
    public DimensionBehaviour[] mListDimensionBehaviors = new DimensionBehaviour[2];
    public final Anchor mLeft = new Anchor(), mTop = new Anchor(), mRight = new Anchor(), mBottom = new Anchor(), mBaseline = new Anchor();

    /** Stand-in for ConstraintAnchor: its margin and solver variable. */
    public static class Anchor {
        public int mMargin;
        public SolverVariable mSolverVariable;
    }
}
