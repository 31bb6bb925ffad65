package com.bumptech.glide.load.data;

/**
 * Stand-in for Glide's DataFetcher.DataCallback under the optimizer's names (onDataReady,
 * onLoadFailed), as DataHolder implements it.
 */
public interface d_2 {
    void f(Object data);

    void c(Exception e);
}
