package com.google.android.exoplayer2.upstream;

import z3.h_2;

/**
 * Stand-in for the Guava Predicate the optimizer moved under this name; AppUtils.filterSet takes
 * it.
 */
public interface e_2 extends h_2 {
}
