/*
 * Describes one media file and carries it between screens as a Parcelable. Equality and hashing go
 * by file path, and ordering puts the newest first, using size to break ties. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.renrozo.core.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileModel implements Parcelable, Comparable<FileModel> {

  /**
   * Two models with the same non-null path are equal whatever their other fields hold; if either
   * path is null, it falls back to identity.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof FileModel)) {
      return super.equals(obj);
    }
    String path = ((FileModel) obj).getFilePath();
    if (filePath != null && path != null) {
      return filePath.equals(path);
    }
    return super.equals(obj);
  }

  /**
   * Matches equals: equal paths give equal hashes, and a null path uses the identity hash, just as
   * equals uses identity then.
   */
  @Override
  public int hashCode() {
    if (filePath != null) {
      return filePath.hashCode();
    } else {
      return super.hashCode();
    }
  }

  private String filePath;  // 文件地址
  private String appTypeName;  // 应用类型
  private long fileSize;  // 文件大小
  private long duration;
  private int mediaType;  // @MediaType
  private boolean isChecked;
  private boolean isSelected;
  /**
   * isHide is not written to the Parcel, so it comes back false after passing through an intent.
   */
  private boolean isHide;
  /**
   * isDisable has no setter, so it is only set by the Parcel constructor.
   */
  private boolean isDisable;
  private int width;
  private int height;
  private int appType;
  private long lastModified;
  private boolean isDocumentUri;
  private String packageName;
  private String fileName;

  public FileModel() {
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface MediaType {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a new field must be added at the
   * same position in both.
   */
  public FileModel(Parcel in) {
    filePath = in.readString();
    appTypeName = in.readString();
    fileSize = in.readLong();
    duration = in.readLong();
    mediaType = in.readInt();
    isChecked = in.readByte() != 0;
    isSelected = in.readByte() != 0;
    isDisable = in.readByte() != 0;
    width = in.readInt();
    height = in.readInt();
    appType = in.readInt();
    lastModified = in.readLong();
    isDocumentUri = in.readByte() != 0;
    packageName = in.readString();
    fileName = in.readString();
  }

  @Override
  public int compareTo(FileModel o) {
    // The other model minus this one gives newest first: if this model's lastModified is 2000 and
    // the other's is 1000, diff is -1000, so this model sorts earlier.
    long diff = o.getLastModified() - this.getLastModified();
    if (diff == 0) {
      // On equal times, the larger file sorts first, returning plus or minus 1. A result of 0
      // depends only on time and size, never on path.
      diff = o.fileSize - this.fileSize;
      if (diff == 0) {
        return 0;
      } else {
        return diff > 0 ? 1 : -1;
      }
    }
    // Clamping keeps the sign through the int cast: a gap of 5,000,000,000 ms would otherwise be
    // truncated and could turn negative.
    if (diff > Integer.MAX_VALUE) {
      diff = Integer.MAX_VALUE;
    } else if (diff < -Integer.MAX_VALUE) {
      diff = -Integer.MAX_VALUE;
    }
    return (int) diff;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getAppTypeName() {
    return appTypeName;
  }

  public void setAppTypeName(String appTypeName) {
    this.appTypeName = appTypeName;
  }

  public boolean isDocumentUri() {
    return isDocumentUri;
  }

  public void setDocumentUri(boolean documentUri) {
    isDocumentUri = documentUri;
  }

  public long getSize() {
    return fileSize;
  }

  public void setSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public int getMediaType() {
    return mediaType;
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public boolean isHide() {
    return isHide;
  }

  public void setHide(boolean hide) {
    isHide = hide;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public boolean isDisable() {
    return isDisable;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getAppType() {
    return appType;
  }

  public void setAppType(int appType) {
    this.appType = appType;
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Parcelable needs this to rebuild models, and arrays of them, from a Parcel.
   */
  public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
    @Override
    public FileModel createFromParcel(Parcel in) {
      return new FileModel(in);
    }

    @Override
    public FileModel[] newArray(int size) {
      return new FileModel[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(filePath);
    dest.writeString(appTypeName);
    dest.writeLong(fileSize);
    dest.writeLong(duration);
    dest.writeInt(mediaType);
    // Booleans are stored as a byte, 1 or 0, and read back as true whenever the byte is non-zero.
    dest.writeByte((byte) (isChecked ? 1 : 0));
    dest.writeByte((byte) (isSelected ? 1 : 0));
    dest.writeByte((byte) (isDisable ? 1 : 0));
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(appType);
    dest.writeLong(lastModified);
    dest.writeByte((byte) (isDocumentUri ? 1 : 0));
    dest.writeString(packageName);
    dest.writeString(fileName);
  }
}
