package com.bumptech.glide.load.data;

import com.bumptech.glide.load.DataSource;

/**
 * Stand-in for Glide's DataFetcher under the optimizer's name; d() is getDataSource().
 */
public interface e_2 {
    DataSource d();
}
