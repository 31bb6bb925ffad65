/*
 * Shows one image passed in as a parcelled FileModel. The caption shows the file's date, size and
 * pixel dimensions, and the image is drawn by an ImageLoader taken from the DataHolder singleton.
 * The export button and the toolbar's back icon both go to PreviewClickListener, with codes 0 and
 * 1. FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
 */
package com.renrozo.core.album.app;

import app.loader.ImageLoader;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.AppHelper;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.core.album.mvp.BaseActivity;
import com.renrozo.recovery.R;

import app.storage.StorageUtils;
import app.storage.DateFormatter;

import app.support.DataHolder;

import album.ui.PreviewClickListener;

public class ImageDetailPreviewActivity extends BaseActivity {

  public static final int DEFAULT_MODE = 0;
  public FileModel fileModel;
  public String storagePath;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stops setup if the base class has already begun finishing, so no layout, extras or views are
    // touched.
    if (isFinishing()) {
      return;
    }
    setContentView(R.layout.image_detail_preview_activity);

    Bundle extras = getIntent().getExtras();
    // The launching intent must carry extras with "key_file_model"; without them this line or the
    // caption below throws a NullPointerException.
    fileModel = extras.getParcelable("key_file_model");
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    storagePath = StorageUtils.getMediaDirectory(this, 1);
    findViewById(R.id.btn_export).setOnClickListener(new PreviewClickListener(this, 0));
    TextView tv = findViewById(R.id.tv_duration);
    // Fields are separated by three spaces; for example, a 1920 by 1080 image ends with
    // "1920*1080".
    tv.setText(String.format("%s   %s   %d*%d", DateFormatter.formatDate(fileModel.getLastModified()),
        StorageUtils.formatFileSize(fileModel.getSize()), fileModel.getWidth(), fileModel.getHeight()));

    // The loader must already be stored in DataHolder's first slot before this screen opens; any
    // other type there makes the cast throw ClassCastException.
    ImageLoader imageLoader = (ImageLoader)DataHolder.getInstance().first;
    ImageView iv = findViewById(R.id.iv);
    imageLoader.display(iv, fileModel.getFilePath());
    WidgetModel widgetModel = extras.getParcelable("KEY_WIDGET_MODEL");
    AppHelper.layoutUnderStatusBar(this);
    AppHelper.layoutUnderNavigationBar(this);
    AppHelper.setStatusBarColor(this, 0);

    Toolbar mToolbar = findViewById(R.id.toolbar);
    mToolbar.setNavigationIcon(R.drawable.album_ic_back_white);
    mToolbar.setNavigationOnClickListener(new PreviewClickListener(this, 1));
  }

  @Override
  public final void onBackPressed() {
    // Closes the screen directly instead of running the default back handling.
    finish();
  }


  @Override
  public final void finish() {
    super.finish();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }
}
