package r;

/**
 * Stand-in for ConstraintLayout's ConstraintWidget.DimensionBehaviour under the optimizer's name.
 */
public enum e_2 {
    WRAP_CONTENT, MATCH_PARENT
}
