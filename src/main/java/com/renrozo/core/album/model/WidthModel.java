package com.renrozo.core.album.model;

import app.storage.StorageUtils;

/**
 * Range option whose bounds are shown through StorageUtils.formatFileSize. Both bounds at 0 mean
 * the whole range, and a max of Integer.MAX_VALUE leaves the top open.
 */
public class WidthModel extends SelectModel {

  public WidthModel(String name, int min, int max) {
    super(name);
    this.min = min;
    this.max = max;
  }

  public WidthModel(String name, int min, int max, boolean checked) {
    super(name, checked);
    this.min = min;
    this.max = max;
  }

  @Override
  public String getName() {
    if (min == 0 && max == 0) {
      return "全部" + name;
    }
    if (max == Integer.MAX_VALUE) {
      return "大于" + StorageUtils.formatFileSize(min);
    }
    return StorageUtils.formatFileSize(min) + " ~ " + StorageUtils.formatFileSize(max);
  }

  @Override
  public String getShortName() {
    if (min == 0 && max == 0) {
      return name;
    }
    if (max == Integer.MAX_VALUE) {
      return "宽图";
    }
    // The short label shows only the formatted upper bound.
    return StorageUtils.formatFileSize(max);
  }
}
