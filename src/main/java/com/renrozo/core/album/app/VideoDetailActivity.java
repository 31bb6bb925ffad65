/*
 * Plays one video, handed over through the static currentFile rather than through intent extras;
 * the intent only supplies KEY_MEDIA_TYPE. onCreate builds an ExoPlayer, attaches it to the
 * StyledPlayerView, then prepares and starts the file's path. It also shows the date, size and
 * path, and creates a MediaExporter up front; the export and back buttons go to
 * VideoClickListener. finish stops playback and clears currentFile, and onDestroy cancels the
 * exporter, dismisses any progress dialog and releases the player. Rotating to landscape hides the
 * app bar and goes fullscreen; portrait restores both.
 */
package com.renrozo.core.album.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.AppHelper;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.mvp.BaseActivity;
import com.renrozo.recovery.R;

import app.pay.MediaExporter;
import app.pay.LoadingDialog;

import app.storage.DateFormatter;
import app.storage.StorageUtils;

import ui.ExportCallback;
import album.ui.VideoClickListener;

public class VideoDetailActivity extends BaseActivity {

  public ExoPlayer player;
  public TextView durationView;
  public TextView infoView;
  public int mediaType;

  public AppBarLayout appBarLayout;
  public MediaExporter exportTask;
  public LoadingDialog progressDialog;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Callers must set currentFile before starting this activity. A static value does not survive
    // the process being recreated, so a restored activity can reach this point with null and
    // closes at once.
    if (currentFile == null) {
      finish();
      return;
    }
    setContentView(R.layout.video_detail_activity);
    appBarLayout = findViewById(R.id.app_bar_layout);
    durationView = findViewById(R.id.tv_duration);
    infoView = findViewById(R.id.tv_info);
    infoView.setVisibility(View.GONE);
    // Assumes the intent has extras; if it has none, getExtras() returns null and this line
    // throws.
    mediaType = getIntent().getExtras().getInt("KEY_MEDIA_TYPE");

    AppHelper.layoutUnderStatusBar(this);
    AppHelper.layoutUnderNavigationBar(this);
    AppHelper.setStatusBarColor(this, 0);
    int albumSheetBottom = ContextCompat.getColor(this, R.color.albumSheetBottom);
    Window window = getWindow();
    // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the navigation bar color below has no
    // effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setNavigationBarColor(albumSheetBottom);


    Toolbar mToolbar = findViewById(R.id.toolbar);
    mToolbar.setNavigationOnClickListener(new VideoClickListener(this, 0));
    durationView
        .setText(String.format("%s   %s", DateFormatter.formatDate(currentFile.getLastModified()),
            StorageUtils.formatFileSize(currentFile.getSize())));
    infoView.setText(currentFile.getFilePath());
    player = new ExoPlayer.Builder(this).build();
    ((StyledPlayerView) findViewById(R.id.playView)).setPlayer(player);

    // The stored file path is parsed as a URI string for playback.
    MediaItem mediaItem = MediaItem.fromUri(currentFile.getFilePath());
    player.setMediaItem(mediaItem);
    player.prepare();
    player.play();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    // The exporter exists for the whole life of the screen and is cancelled in onDestroy.
    exportTask = new MediaExporter(this, mediaType, new ExportCallback(2, this));
    StorageUtils.getMediaDirectory(this, 2);
    findViewById(R.id.btn_export).setOnClickListener(new VideoClickListener(this, 1));
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // These null checks matter because onCreate returns early when currentFile is null, leaving
    // the exporter, dialog and player unset.
    if (exportTask != null) {
      exportTask.cancel();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
      // Clearing the reference keeps the dialog from being dismissed a second time.
      progressDialog = null;
    }
    if (player != null) {
      player.release();
    }
  }


  @Override
  public final void onBackPressed() {
    finish();
  }

  @Override
  public final void finish() {
    // Stopping here ends playback as soon as the screen closes; the player is only released later,
    // in onDestroy.
    if (player != null) {
      player.stop();
    }
    // Clearing the static handoff means a later launch must set currentFile again or it finishes
    // immediately.
    currentFile = null;
    super.finish();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // The visibility check makes each branch run only once per orientation change, since
      // repeated calls with the same orientation skip the window change.
      if (appBarLayout.getVisibility() != View.GONE) {
        appBarLayout.setVisibility(View.GONE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // XOR flips the fullscreen bit; the portrait branch clears it, so coming from portrait
        // this turns fullscreen on.
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
      }
    } else {
      if (appBarLayout.getVisibility() != View.VISIBLE) {
        appBarLayout.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }
  }

  /**
   * This is the single handoff slot shared by every launch of this screen: it is set before launch
   * and cleared in finish.
   */
  public static FileModel currentFile = null;

}
