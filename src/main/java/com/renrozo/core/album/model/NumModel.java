/*
 * Option whose label adds a count: getName returns the bare name when appType is 0, otherwise
 * "name(num)", so num 12 gives "name(12)".
 */
package com.renrozo.core.album.model;

public class NumModel extends SelectModel {

  public NumModel(String name, int appType, int num) {
    super(name);
    this.appType = appType;
    this.num = num;
  }

  public NumModel(String name, int appType, int num, boolean checked) {
    super(name, checked);
    this.appType = appType;
    this.num = num;
  }

  @Override
  public String getName() {
    if (appType == 0) {
      return name;
    }
    return String.format("%s(%d)", name, num);
  }
}
