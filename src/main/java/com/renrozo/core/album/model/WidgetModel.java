package com.renrozo.core.album.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.renrozo.recovery.R;

/**
 * Look of an album screen, handed over in the intent under KEY_WIDGET_MODEL: the title, the bar
 * colours, the check selectors of the grid and of the bucket list, and whether checking is hidden.
 */
public class WidgetModel implements Parcelable {

  private String title;
  private int statusBarColor;
  private int toolBarColor;
  private int navigationBarColor;
  private ColorStateList mediaItemCheckSelector;
  private ColorStateList bucketItemCheckSelector;
  private boolean hideCheck;

  public WidgetModel() {
  }

  public WidgetModel(Parcel in) {
    title = in.readString();
    statusBarColor = in.readInt();
    toolBarColor = in.readInt();
    navigationBarColor = in.readInt();
    mediaItemCheckSelector = in.readParcelable(ColorStateList.class.getClassLoader());
    bucketItemCheckSelector = in.readParcelable(ColorStateList.class.getClassLoader());
    hideCheck = in.readByte() != 0;
  }

  /**
   * Starts a builder with the app's colours.
   */
  public static Builder create(Context context) {
    return new Builder(context);
  }

  public String getTitle() {
    return title;
  }

  public int getStatusBarColor() {
    return statusBarColor;
  }

  public int getToolBarColor() {
    return toolBarColor;
  }

  public int getNavigationBarColor() {
    return navigationBarColor;
  }

  public ColorStateList getMediaItemCheckSelector() {
    return mediaItemCheckSelector;
  }

  public ColorStateList getBucketItemCheckSelector() {
    return bucketItemCheckSelector;
  }

  public boolean isHideCheck() {
    return hideCheck;
  }

  public void setHideCheck(boolean hideCheck) {
    this.hideCheck = hideCheck;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeInt(statusBarColor);
    dest.writeInt(toolBarColor);
    dest.writeInt(navigationBarColor);
    dest.writeParcelable(mediaItemCheckSelector, flags);
    dest.writeParcelable(bucketItemCheckSelector, flags);
    dest.writeByte((byte) (hideCheck ? 1 : 0));
  }

  public static final Creator<WidgetModel> CREATOR = new Creator<WidgetModel>() {
    @Override
    public WidgetModel createFromParcel(Parcel in) {
      return new WidgetModel(in);
    }

    @Override
    public WidgetModel[] newArray(int size) {
      return new WidgetModel[size];
    }
  };

  /**
   * Bars take the primary colour and the navigation bar the dark sheet colour. A checked box is
   * drawn in the primary colour; an unchecked one is white on the pictures and grey in the bucket
   * list.
   */
  public static final class Builder {
    private final Context context;
    private String title;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public WidgetModel build() {
      int primary = ContextCompat.getColor(context, R.color.color_primary);
      WidgetModel model = new WidgetModel();
      model.title = title;
      model.statusBarColor = primary;
      model.toolBarColor = primary;
      model.navigationBarColor = ContextCompat.getColor(context, R.color.albumSheetBottom);
      model.mediaItemCheckSelector = checkSelector(primary, Color.WHITE);
      model.bucketItemCheckSelector = checkSelector(primary, ContextCompat.getColor(context, R.color.album_text_secondary));
      return model;
    }

    private static ColorStateList checkSelector(int checked, int normal) {
      return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checked, normal});
    }
  }
}
