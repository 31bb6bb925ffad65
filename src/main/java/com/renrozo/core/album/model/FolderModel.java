/*
 * Groups FileModels under one app type name and number, with a checked flag, and is passed between
 * screens as a Parcelable. packageName is not parcelled, so it is null after unparcelling.
 */
package com.renrozo.core.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FolderModel implements Parcelable {

  private static final String TAG = "FolderModel";

  /**
   * Starts as an empty list, so the add methods work on a newly built folder.
   */
  private ArrayList<FileModel> fileModels = new ArrayList<>();
  private String appTypeName;
  private boolean isChecked;
  private int appType;
  private String packageName;

  public FolderModel() {
  }

  public FolderModel(String appTypeName) {
    this.appTypeName = appTypeName;
  }

  public FolderModel(Parcel in) {
    appTypeName = in.readString();
    // Rebuilds the list through FileModel.CREATOR, in the same position writeToParcel writes it.
    fileModels = in.createTypedArrayList(FileModel.CREATOR);
    isChecked = in.readByte() != 0;
    appType = in.readInt();
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public int getAppType() {
    return appType;
  }

  public void setAppType(int appType) {
    this.appType = appType;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  /**
   * Returns the live list, not a copy, so changes made by the caller change this folder.
   */
  public ArrayList<FileModel> getAlbumFiles() {
    return fileModels;
  }

  public String getAppTypeName() {
    return appTypeName;
  }

  public void setAppTypeName(String appTypeName) {
    this.appTypeName = appTypeName;
  }

  public void addAlbumFile(FileModel albumFile) {
    fileModels.add(albumFile);
  }

  public void addAlbumFiles(List<FileModel> albumFiles) {
    // ArrayList.addAll throws a NullPointerException on a null list.
    fileModels.addAll(albumFiles);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appTypeName);
    dest.writeTypedList(fileModels);
    dest.writeByte((byte) (isChecked ? 1 : 0));
    dest.writeInt(appType);
  }

  public static final Creator<FolderModel> CREATOR = new Creator<FolderModel>() {
    @Override
    public FolderModel createFromParcel(Parcel in) {
      return new FolderModel(in);
    }

    @Override
    public FolderModel[] newArray(int size) {
      return new FolderModel[size];
    }
  };
}
