/*
 * Base option for a selectable filter, with a display name and checked state; subclasses build
 * labels from the min and max fields or the num and appType fields. Only name and the checked flag
 * go into the Parcel, so min, max, num and appType come back as 0. CREATOR always builds a plain
 * SelectModel, so the subclass and its getName override are lost after unparcelling.
 */
package com.renrozo.core.album.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectModel implements Parcelable {

  public String name;
  private boolean isChecked;
  public int min;
  public int max;
  public int num;
  public int appType;

  public SelectModel(String name) {
    this.name = name;
  }

  public SelectModel(String name, boolean isChecked) {
    this.name = name;
    this.isChecked = isChecked;
  }

  public SelectModel(Parcel in) {
    name = in.readString();
    isChecked = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getName() {
    return name;
  }

  /**
   * By default, the short label is the same as the full name; subclasses override it for range
   * options.
   */
  public String getShortName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public int getAppType() {
    return appType;
  }

  public void setAppType(int appType) {
    this.appType = appType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeByte((byte) (isChecked ? 1 : 0));
  }

  public static final Creator<SelectModel> CREATOR = new Creator<SelectModel>() {
    @Override
    public SelectModel createFromParcel(Parcel in) {
      return new SelectModel(in);
    }

    @Override
    public SelectModel[] newArray(int size) {
      return new SelectModel[size];
    }
  };
}
