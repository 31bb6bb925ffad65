package com.bumptech.glide;

/**
 * Stand-in for the context type the optimizer gave Glide's Transformation.transform (Glide's
 * context). No member is called.
 */
public class f_2 {
}
