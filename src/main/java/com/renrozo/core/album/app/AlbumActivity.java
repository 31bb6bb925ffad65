/*
 * Hosts a grid of scanned media files that the user can filter, sort, select and pass to an
 * exporter or a deleter. onCreate reads the launch extras, styles the window from the widget
 * model, builds the grid and its adapter inside AlbumControls, then starts a scanner on one
 * background thread that reports through an ExportHost. allFiles holds everything found,
 * displayFiles is the filtered and sorted subset whose positions drive adapter notifications, and
 * checkedFiles is the selection, whose count and byte total are pushed into mediaPanel after each
 * change. onDestroy flags the scan to stop, cancels both exporters and dismisses any open dialogs.
 */
package com.renrozo.core.album.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.content.ContextCompat;

import app.pay.ConfirmDialog;
import app.pay.ExportCallback;
import app.pay.LoadingDialog;
import app.pay.MediaExporter;
import app.pay.SizeLimitDialog;
import app.storage.AccountNavigator;
import app.support.DataHolder;
import app.toolbar.ToolbarHost;
import app.util.UiUtils;

import album.decoration.GridSpacingDecoration;
import album.scan.FileScanner;
import album.scan.ImageScanner;
import album.scan.MultiModeScanner;
import album.scan.AudioScanner;
import album.scan.ScanTask;

import album.ui.AlbumControls;
import album.ui.AlbumHost;
import album.ui.CancelDialogListener;
import album.ui.ExportHost;
import album.ui.FileAdapter;
import album.ui.FileSortComparator;
import album.ui.FolderDialog;
import album.ui.ItemActionHandler;
import album.ui.PermissionDialogListener;
import album.ui.QuitDialogListener;
import album.ui.SelectAllClickListener;

import com.bumptech.glide.AppHelper;
import com.google.android.exoplayer2.ExoPlayer;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.SelectModel;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.core.album.mvp.BaseActivity;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumActivity extends BaseActivity implements AlbumHost {

    public static final int DEFAULT_VALUE = 0;
    public TextView checkAllView;
    public TextView titleView;
    /**
     * file scanner to retrieve photos and videos.
     */
    public FileScanner mediaLoader;
    /**
     * Both exporters are built in onCreate for the same mediaType and cancelled in onDestroy.
     */
    public MediaExporter exporter, deleter;
    /**
     * Built in onCreate and released in onDestroy without a null check, so it must exist by then.
     */
    public ExoPlayer player;
    public AlbumControls mediaPanel;
    /**
     * Null whenever no progress dialog is showing; dismissProgress dismisses it and resets it to
     * null, so a second call does nothing.
     */
    public LoadingDialog progressDialog;
    public int scanTotal;
    public int scanProgress = 0;
    /**
     * All loaded files.
     */
    public ArrayList<FileModel> allFiles = new ArrayList<>();
    /**
     * All file that will be display on the window.
     */
    public ArrayList<FileModel> displayFiles = new ArrayList<>();
    /**
     * The selection: onItemChecked keeps it free of duplicates, updateCheckState rebuilds it from
     * displayFiles, and markChanged drops entries no longer in allFiles.
     */
    public ArrayList<FileModel> checkedFiles = new ArrayList<>();
    /**
     * The columns that contain the list.
     */
    public int columnCount;
    /**
     * Each of these four dialogs may be null; applyFilter treats a null dialog as no constraint,
     * and onDestroy dismisses the ones that exist.
     */
    public FolderDialog sortSelector;
    public FolderDialog appTypeSelector;
    public SizeLimitDialog widthFilter;
    public SizeLimitDialog sizeFilter;
    /**
     * Read from the KEY_APP_TYPE extra and handed to AlbumControls and to whichever scanner is
     * chosen.
     */
    public int[] appTypes;
    /**
     * Current display type.
     */
    public int mediaType;
    public int foundCount = 0;
    /**
     * The entrance's model used to create this window.
     */
    public WidgetModel widgetModel;
    public long foundSize;

    /**
     * The launching intent must carry extras, because bundle and widgetModel are used without null
     * checks. The content view has to be set before any findViewById call, and the adapter has to
     * exist before the recycler view is given it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so that the layout inflates with strings in
        // the chosen language.
        UiUtils.setLocale(this, (Locale) DataHolder.getInstance().second);

        Bundle bundle = getIntent().getExtras();
        widgetModel = (WidgetModel) bundle.getParcelable("KEY_WIDGET_MODEL");
        // A missing key reads as 0, which falls to the default branch of the scanner switch below
        // and so scans images.
        mediaType = bundle.getInt("KEY_MEDIA_TYPE");
        // Becomes the GridLayoutManager span count, so it must be at least 1; a missing key reads
        // as 0.
        columnCount = bundle.getInt("KEY_COLUMN_COUNT");
        appTypes = bundle.getIntArray("KEY_APP_TYPE");

        setContentView(R.layout.activity_album);

        titleView = findViewById(R.id.tv_title);
        checkAllView = findViewById(R.id.chkAll);
        mediaPanel = new AlbumControls(this, this, appTypes, mediaType);

        // Apply the colors of the widget model to the window and the toolbar.
        Activity activity = mediaPanel.activity;
        int navigationBarColor = widgetModel.getNavigationBarColor();
        Window window = activity.getWindow();
        // Without this flag, the navigation bar colour set on the next line is not drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navigationBarColor);
        AppHelper.setStatusBarColor(mediaPanel.activity, widgetModel.getStatusBarColor());
        ToolbarHost toolbarHost = mediaPanel.toolbarHost;
        Drawable backIcon = ContextCompat.getDrawable((Context) toolbarHost.activity, R.drawable.album_ic_back_white);
        Toolbar toolbar = toolbarHost.toolbar;
        if (toolbar != null) {
            toolbar.setNavigationIcon(backIcon);
        }
        mediaPanel.toolbarLayout.setBackgroundColor(widgetModel.getToolBarColor());

        // The grid follows the orientation of the screen.
        Configuration configuration = mediaPanel.activity.getResources().getConfiguration();
        int orientation;
        // Portrait gives a vertically scrolling grid and landscape a horizontal one. Any other
        // value, such as ORIENTATION_UNDEFINED, throws. onConfigurationChanged repeats this rule.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                throw new AssertionError("This should not be the case.");
            }
            orientation = LinearLayoutManager.HORIZONTAL;
        } else {
            orientation = LinearLayoutManager.VERTICAL;
        }
        mediaPanel.gridLayoutManager = new GridLayoutManager(this, columnCount, orientation, false);
        ColorStateList checkSelector = widgetModel.getMediaItemCheckSelector();
        FileAdapter adapter = new FileAdapter((Context) mediaPanel.toolbarHost.activity, checkSelector);
        mediaPanel.adapter = adapter;
        // The click listener and the action handler are two separate ItemActionHandler instances
        // that wrap the same mediaPanel.
        adapter.itemListener = new ItemActionHandler(mediaPanel);
        adapter.actionHandler = new ItemActionHandler(mediaPanel);
        mediaPanel.recyclerView.setLayoutManager(mediaPanel.gridLayoutManager);
        mediaPanel.recyclerView.addItemDecoration(new GridSpacingDecoration());
        mediaPanel.recyclerView.setAdapter(mediaPanel.adapter);
        // Change animations are turned off so that notifyItemChanged after a check toggle redraws
        // the cell in place rather than cross-fading it. The cast expects the default animator or
        // null.
        SimpleItemAnimator itemAnimator =
                (SimpleItemAnimator) mediaPanel.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        // The toolbar title is blanked so that only titleView shows the widget title.
        Toolbar titleBar = mediaPanel.toolbarHost.toolbar;
        if (titleBar != null) {
            titleBar.setTitle("");
        }
        titleView.setText(widgetModel.getTitle());
        checkAllView.setOnClickListener(new SelectAllClickListener(this, 0));

        mediaPanel.loadingLayout.setVisibility(View.VISIBLE);

        final ExportHost scanCallback = new ExportHost(this, 0);
        // mediaType 2, 4 and 5 share MultiModeScanner with modes 2, 1 and 0. Type 3 uses the
        // audio scanner, and every other value scans images.
        switch (mediaType) {
            case 2:
                mediaLoader = new MultiModeScanner(2, this, scanCallback, appTypes);
                break;
            case 3:
                mediaLoader = new AudioScanner(this, appTypes, scanCallback);
                break;
            case 4:
                mediaLoader = new MultiModeScanner(1, this, scanCallback, appTypes);
                break;
            case 5:
                mediaLoader = new MultiModeScanner(0, this, scanCallback, appTypes);
                break;
            default:
                mediaLoader = new ImageScanner(this, appTypes, scanCallback);
                break;
        }
        // running is set before the task is submitted, so the scanner is already marked running
        // when it starts; onDestroy clears it and sets cancelled.
        mediaLoader.running = true;
        // The single-thread executor runs only this task. Shutting it down right after submit lets
        // the queued scan finish but accepts no further tasks, so the thread ends when the scan
        // returns.
        ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
        scanExecutor.submit(new ScanTask(mediaLoader, 1));
        scanExecutor.shutdown();
        player = new ExoPlayer.Builder(this).build();

        // The scan reports through ExportHost id 0 and the two exporters through ids 1 and 2, so
        // one host class can tell the three callbacks apart. Passed as a plain ExportCallback, id 1
        // picks the exporter that copies (kind 1); id 2 as an ExportHost picks the one that deletes.
        exporter = new MediaExporter(this, mediaType, (ExportCallback) new ExportHost(this, 1));
        deleter = new MediaExporter(this, mediaType, new ExportHost(this, 2));
    }

    // when user checked a file on the selector, we should update the label.
    public final void onItemChecked(FileModel item) {
        // The row is found by its index in displayFiles. A file filtered out of view gives -1,
        // which skips the redraw but still updates the selection below.
        int realPos = displayFiles.indexOf(item);
        if (realPos >= 0)
            mediaPanel.adapter.notifyItemChanged(realPos);
        // The contains checks keep one entry per file: checking the same item twice leaves a
        // single entry, and unchecking an absent item changes nothing. Matching goes through
        // FileModel.equals.
        if (item.isChecked()) {
            if (!checkedFiles.contains(item)) {
                checkedFiles.add(item);
            }
        } else {
            if (checkedFiles.contains(item)) {
                checkedFiles.remove(item);
            }
        }
        updateSelectionSummary();
    }

    /**
     * Recomputes the selection totals from scratch into a long. For example, checked files of
     * 1000, 2500 and 500 bytes give count 3 and size 4000, which are stored in mediaPanel before
     * updateCheckCount is called.
     */
    public final void updateSelectionSummary() {
        int count = checkedFiles.size();
        long size = 0;
        for (FileModel model : checkedFiles) {
            size += model.getSize();
        }
        mediaPanel.checkedCount = count;
        mediaPanel.checkedSize = size;
        mediaPanel.updateCheckCount();
    }

    /**
     * Called after files left the lists (1: a delete removed them): files no longer in allFiles
     * leave the selection too, and the summary is recomputed.
     */
    public final void markChanged(int removed) {
        // When removed is 0, the selection is not pruned but its totals are still recomputed.
        // After a delete, any checked file that has gone from allFiles (matched by equals) also
        // leaves checkedFiles.
        if (removed > 0) {
            checkedFiles.retainAll(allFiles);
        }
        updateSelectionSummary();
    }

    /**
     * Rebuilds the displayed list from the selected app type and
     * the width and size limits.
     */
    public final void applyFilter() {
        // Everything in the old displayFiles is unchecked before the list is rebuilt, so no file
        // that the new filter hides stays selected, and the check-all label resets.
        updateCheckState(1);
        displayFiles.clear();

        // 0 stands for every app type. It is also used when no selector exists or when its
        // selectedPosition points past the end of bucketItems.
        int bucket = 0;
        if (appTypeSelector == null) {

        } else if (appTypeSelector.selectedPosition >= appTypeSelector.bucketItems.size()) {

        } else {
            bucket = ((SelectModel) appTypeSelector.bucketItems.get(appTypeSelector.selectedPosition)).getAppType();
        }

        // The limits last confirmed in each dialog; a choice left by cancel is not applied.
        int minWidth = 0, maxWidth = 0, minSize = 0, maxSize = 0;
        if (widthFilter != null) {
            minWidth = widthFilter.savedMin;
            maxWidth = widthFilter.savedMax;
        }
        if (sizeFilter != null) {
            minSize = sizeFilter.savedMin;
            maxSize = sizeFilter.savedMax;
        }

        // A limit of 0 means no limit, so a range may be open at either end. For example, minWidth
        // 1080 with maxWidth 0 keeps every file at least 1080 wide. When all five values are 0,
        // the list is copied without checking each file.
        if (bucket == 0 && minWidth == 0 && maxWidth == 0 && minSize == 0 && maxSize == 0) {
            displayFiles.addAll(allFiles);
        } else {
            // The bounds are inclusive: a file whose width equals minWidth, or whose size equals
            // maxSize, is kept.
            for (FileModel file : allFiles) {
                if (bucket != 0) {
                    if (file.getAppType() != bucket) continue;
                }
                if (minWidth != 0) {
                    if (file.getWidth() < minWidth) continue;
                }
                if (maxWidth != 0) {
                    if (file.getWidth() > maxWidth) continue;
                }
                if (minSize != 0) {
                    if (file.getSize() < minSize) continue;
                }
                if (maxSize != 0) {
                    if (file.getSize() > maxSize) continue;
                }
                displayFiles.add(file);
            }
        }
        // sort the filtered result.
        Collections.sort(displayFiles, new FileSortComparator(this));
        // A full refresh is needed because the list contents were replaced and reordered, not
        // edited in place.
        mediaPanel.adapter.notifyDataSetChanged();
    }

    /**
     * Select all the files the user has been filtered.
     *
     * @param select 0 selects all, any other value unselects all.
     */
    public final void updateCheckState(int select) {
        if (select == 0) {
            checkAllView.setText(getString(R.string.tv_un_check_all));
        } else {
            checkAllView.setText(getString(R.string.tv_check_all));
        }
        // The selection is rebuilt from displayFiles only. Files in allFiles that the filter hides
        // keep their own isChecked flag but are no longer in checkedFiles.
        checkedFiles.clear();
        boolean checked = select == 0;
        FileModel file;
        long size = 0;
        for (int i = 0; i < displayFiles.size(); i++) {
            file = displayFiles.get(i);
            file.setChecked(checked);
            if (checked) {
                checkedFiles.add(file);
                size += file.getSize();
            }
        }
        mediaPanel.adapter.notifyDataSetChanged();
        mediaPanel.checkedCount = checkedFiles.size();
        mediaPanel.checkedSize = size;
        mediaPanel.updateCheckCount();
        // The tag stores the opposite choice: after select-all (0) it holds 1, and after
        // unselect-all (1) it holds 0.
        checkAllView.setTag(++select % 2);
    }

    /**
     * Returns true without any account check for mediaType 3 or 4. Otherwise it returns true when
     * the config's apply flag is set or the user is a logged-in VIP. A logged-out user is sent to
     * login and a logged-in non-VIP user to the VIP screen, and both get false. The config is
     * checked before the user's state, so a set apply flag skips both navigations.
     */
    public final boolean checkVipAccess() {
        if (mediaType == 4 || mediaType == 3) {
            return true;
        }
        UserDto user = UserContext.getInstance().getUser(AlbumActivity.this);
        if (UserContext.getInstance().getConfig(this).apply) {
            return true;
        }
        if (!user.isLogin()) {
            AccountNavigator.openLogin(AlbumActivity.this);
        } else if (!user.isVip()) {
            AccountNavigator.openVip(this);
        } else {
            return true;
        }
        return false;
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never calls super, so the screen does not close on its own. Leaving is handled by
        // QuitDialogListener on the commit button, and the cancel button only goes to
        // CancelDialogListener.
        final ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.dialog_msg_scan_cancel), 0);
        dialog.setCommitButton(getString(R.string.dialog_quit), new QuitDialogListener(this, dialog, 0));
        dialog.setCancelButton(getString(R.string.dialog_cancel), new CancelDialogListener(dialog, 0));
        dialog.show();
    }

    @Override
    public final void onPermissionsGranted() {

    }

    @Override
    public final void onPermissionsDenied() {
        // The dialog cannot be cancelled, so the user must press OK, which runs
        // PermissionDialogListener.
        final AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
        msgDialog.setCancelable(false);
        msgDialog.setTitle(R.string.album_title_permission_failed);
        msgDialog.setMessage(R.string.album_permission_storage_failed_hint);
        msgDialog.setPositiveButton(R.string.album_ok, new PermissionDialogListener(this)).show();
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The scan, the exporters and the dialogs are stopped here so none of them outlives the
        // activity.
        if (mediaLoader != null) {
            mediaLoader.cancelled = true;
            mediaLoader.running = false;
        }
        if (exporter != null) exporter.cancel();
        if (deleter != null) deleter.cancel();
        dismissProgress();
        // Released here with no null check, so this relies on onCreate having run to the point
        // where the player was built.
        player.release();

        if (displayFiles != null) {
            displayFiles.clear();
        }
        if (allFiles != null) {
            allFiles.clear();
        }
        if (sortSelector != null) {
            sortSelector.dismiss();
        }
        if (appTypeSelector != null) {
            appTypeSelector.dismiss();
        }
        if (widthFilter != null) {
            widthFilter.dismiss();
        }
        if (sizeFilter != null) {
            sizeFilter.dismiss();
        }
    }

    /**
     * Android calls this instead of recreating the activity only for configuration changes the
     * activity declares it handles.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Switch the grid orientation and keep the first visible item in place.
        int firstVisible = mediaPanel.gridLayoutManager.findFirstVisibleItemPosition();
        LinearLayoutManager layoutManager = mediaPanel.gridLayoutManager;
        int orientation = LinearLayoutManager.VERTICAL;
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                throw new AssertionError("This should not be the case.");
            }
            orientation = LinearLayoutManager.HORIZONTAL;
        }
        layoutManager.setOrientation(orientation);
        // Setting the same adapter again makes the recycler view drop and rebind its views under
        // the new orientation. The earlier first visible position is then scrolled back into view.
        mediaPanel.recyclerView.setAdapter(mediaPanel.adapter);
        mediaPanel.gridLayoutManager.scrollToPosition(firstVisible);
    }
}
