package com.renrozo.core.album.model;

public class SizeModel extends SelectModel {

  /**
   * Pixel-range option; a max of Integer.MAX_VALUE means no upper bound, and min and max both 0
   * mean all sizes.
   */
  public SizeModel(String name, int min, int max) {
    super(name);
    this.min = min;
    this.max = max;
  }

  public SizeModel(String name, int min, int max, boolean checked) {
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
      return "大于" + min + " px";
    }
    // For example, min 500 and max 1000 give "500 ~ 1000 px", and the short name is "1000".
    return min + " ~ " + max + " px";
  }

  @Override
  public String getShortName() {
    if (min == 0 && max == 0) {
      return name;
    }
    if (max == Integer.MAX_VALUE) {
      return "大图";
    }
    return max + "";
  }
}
