/*
 * Binds the album screen's toolbar, grid, scan strip and bottom buttons, looked up by id in the
 * host activity, and routes their clicks to the owning AlbumActivity. The scan lifecycle calls
 * setLoading. When a scan ends it first copies the activity's final totals into the counter, then
 * updateButtons switches between the scanning layout (progress bar, counter, stop button) and the
 * browsing layout (filters, export, delete, or the empty view). updateScanCount caches the totals
 * that updateCheckCount later prints, so the summary is only as current as the last
 * updateScanCount. The sort, type, width and size dialogs are each built on first tap, stored on
 * the activity and reused afterwards.
 */
package album.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;
import app.listener.ToolbarClickListener;
import app.pay.ConfirmDialog;
import app.pay.SizeLimitDialog;
import album.scan.FileScanner;
import app.pay.MainThreadExecutor;
import album.scan.ScanTask;
import app.toolbar.ToolbarActivity;
import app.util.ActionClickListener;
import app.util.UiUtils;

import com.umeng.analytics.MobclickAgent;
import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.NumModel;
import com.renrozo.core.album.model.SelectModel;
import com.renrozo.recovery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class AlbumControls extends ToolbarActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public Button dirButton;
    public Button typeButton;
    public Button widthButton;
    public Button sizeButton;
    public TextView scanCountView;
    public TextView checkCountView;
    public Button stopScanButton;
    public Button exportButton;
    public Button deleteButton;
    public LinearLayout loadingLayout;
    public LinearLayout noDataLayout;
    public RelativeLayout bottomLayout;
    public Activity activity;
    /**
     * Together with albumType, these values decide which filter buttons appear after a scan that
     * found files.
     */
    public int[] fileTypes;
    public int albumType;
    /**
     * These counts and byte totals feed the check summary. scanCount and scanSize change only
     * through updateScanCount; this class never writes checkedCount or checkedSize.
     */
    public int checkedCount = 0;
    public int scanCount = 0;
    public long scanSize = 0;
    public long checkedSize = 0;
    public GridLayoutManager gridLayoutManager;
    public FileAdapter adapter;
    /** The app bar, coloured from the widget model. */
    public View toolbarLayout;
    /** The title in the toolbar; a chosen source shows its name here. */
    public TextView titleView;


    /**
     * Every view is found in the activity's current layout, so the activity must already have set
     * its content view. A missing id leaves that field null, and the listener calls below then
     * throw for any view that gets a listener.
     */
    public AlbumControls(Activity activity, AlbumHost host, int[] fileTypes, int albumType) {
        super(activity, host);
        this.fileTypes = fileTypes;
        this.albumType = albumType;
        this.activity = activity;
        this.toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        this.recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
        this.progressBar = (ProgressBar) activity.findViewById(R.id.progress_indeterminate);
        this.dirButton = (Button) activity.findViewById(R.id.btn_switch_dir);
        this.typeButton = (Button) activity.findViewById(R.id.btn_switch_type);
        this.widthButton = (Button) activity.findViewById(R.id.btn_switch_width);
        this.sizeButton = (Button) activity.findViewById(R.id.btn_switch_size);
        this.scanCountView = (TextView) activity.findViewById(R.id.tv_scan_num);
        this.checkCountView = (TextView) activity.findViewById(R.id.tv_check_num);
        this.stopScanButton = (Button) activity.findViewById(R.id.btn_stop_scan);
        this.exportButton = (Button) activity.findViewById(R.id.btn_export);
        this.deleteButton = (Button) activity.findViewById(R.id.btn_del);
        this.loadingLayout = (LinearLayout) activity.findViewById(R.id.layout_loading);
        this.noDataLayout = (LinearLayout) activity.findViewById(R.id.ll_no_data);
        this.bottomLayout = (RelativeLayout) activity.findViewById(R.id.rl_bottom);
        this.toolbarLayout = activity.findViewById(R.id.app_bar_layout);
        this.titleView = (TextView) activity.findViewById(R.id.tv_title);
        toolbar.setOnClickListener(new ToolbarClickListener(this));
        // All of these views report to onClick below, which tells them apart by identity.
        dirButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        widthButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        scanCountView.setOnClickListener(this);
        stopScanButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Stores both totals for updateCheckCount, but fills the counter's format string with the
     * count alone; the size is kept and not shown here.
     */
    public final void updateScanCount(int count, long size) {
        this.scanCount = count;
        this.scanSize = size;
        this.scanCountView.setText(String.format(((Context) this.toolbarHost.activity).getString(R.string.msg_image_scan_num), count));
    }

    /**
     * While scanning, the filters, export and
     * delete are hidden and the progress bar, counter and stop button are shown. After the scan
     * this is reversed.
     */
    public final void updateButtons(boolean scanning) {
        if (scanning) {
            this.dirButton.setVisibility(View.GONE);
            this.typeButton.setVisibility(View.GONE);
            this.widthButton.setVisibility(View.GONE);
            this.sizeButton.setVisibility(View.GONE);

        } else {
            // An empty result hides every filter and shows the no-data view instead of an empty
            // grid.
            if (this.scanCount <= 0) {
                this.dirButton.setVisibility(View.GONE);
                this.typeButton.setVisibility(View.GONE);
                this.widthButton.setVisibility(View.GONE);
                this.sizeButton.setVisibility(View.GONE);
                this.noDataLayout.setVisibility(View.VISIBLE);
            } else {
                this.dirButton.setVisibility(View.VISIBLE);
                // The type button is skipped, and keeps the hidden state from the scanning pass,
                // only when there is exactly one file type, that type is not 5 and albumType is
                // not 3. Example: fileTypes {1} with albumType 1 skips it; {5}, {1, 2} or
                // albumType 3 show it.
                if (this.fileTypes.length == 1 && this.fileTypes[0] != 5 && this.albumType != 3) {
                } else {
                    this.typeButton.setVisibility(View.VISIBLE);
                }
                // Width and size filters appear only when albumType is 1.
                if (this.albumType == 1) {
                    this.widthButton.setVisibility(View.VISIBLE);
                    this.sizeButton.setVisibility(View.VISIBLE);
                }
                this.noDataLayout.setVisibility(View.GONE);
            }
        }
        // These five views follow the scan flag alone, whatever the result count.
        this.exportButton.setVisibility(scanning ? View.GONE : View.VISIBLE);
        this.deleteButton.setVisibility(scanning ? View.GONE : View.VISIBLE);
        this.scanCountView.setVisibility(scanning ? View.VISIBLE : View.GONE);
        this.stopScanButton.setVisibility(scanning ? View.VISIBLE : View.GONE);
        this.progressBar.setVisibility(scanning ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the scan strip while scanning and hides it when the scan ends, with the buttons of
     * either state. At the end the count takes the album's final totals, which a throttled batch
     * may not have shown yet.
     */
    public final void setLoading(boolean loading) {
        if (!loading) {
            // owner is cast without a check, so these controls work only under an AlbumActivity.
            AlbumActivity albumActivity = (AlbumActivity) owner;
            updateScanCount(albumActivity.foundCount, albumActivity.foundSize);
        }
        this.loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        updateButtons(loading);
    }

    /**
     * Fills the summary with, in order: checked count, scanned count, checked size, scanned size.
     * Sizes use the "#.#" pattern, so they show at most one decimal place.
     */
    public final void updateCheckCount() {
        this.checkCountView.setVisibility(View.VISIBLE);
        this.checkCountView.setText(String.format(((Context) this.toolbarHost.activity).getString(R.string.msg_image_check_count), this.checkedCount, this.scanCount, DeviceUtils.formatSize(this.checkedSize, "#.#"), DeviceUtils.formatSize(this.scanSize, "#.#")));
    }

    @Override
    public void onClick(View view) {
        // A toolbar tap scrolls the grid back to its first item.
        if (view == this.toolbar) {
            this.recyclerView.smoothScrollToPosition(0);
        } else if (view == this.stopScanButton) {
            AlbumActivity albumActivity = (AlbumActivity) owner;
            // Stop acts only while the scanner is running. It marks the scan cancelled, flushes
            // the pending batch, then posts a ScanTask with code 0 to the main-thread executor.
            if (albumActivity.mediaLoader != null && albumActivity.mediaLoader.running) {
                FileScanner scanner = albumActivity.mediaLoader;
                scanner.cancelled = true;
                scanner.running = false;
                scanner.flushBatch(true);
                scanner.running = false;
                // The executor is a static field shared by all scanners and is created the first
                // time a stop needs it.
                if (FileScanner.mainExecutor == null) {
                    FileScanner.mainExecutor = new MainThreadExecutor();
                }
                FileScanner.mainExecutor.execute(new ScanTask(scanner,0));
            }
        } else if (view == this.exportButton) {
            AlbumActivity albumActivity = (AlbumActivity) owner;
            // Export needs at least one checked file; otherwise a toast is shown and nothing else
            // happens.
            if (albumActivity.checkedFiles.size() > 0) {

                // The usage event is logged before the access check, so it is recorded even when
                // checkVipAccess refuses and nothing is exported.
                String category = String.format("导出%s", new Object[]{albumActivity.titleView.getText().toString()});
                com.bumptech.glide.UsageAnalytics.logExport(albumActivity, albumActivity.checkedFiles.size(), category);

                if (albumActivity.checkVipAccess()) {
                    albumActivity.exporter.exportAll(albumActivity.checkedFiles);
                }


            } else {
                UiUtils.showToast(albumActivity, albumActivity.getString(R.string.album_check_little));
            }

        } else if (view == this.deleteButton) {

            AlbumActivity albumActivity = (AlbumActivity) owner;
            if (albumActivity.checkedFiles.size() > 0) {
                // As with export, the analytics map carries the category and the checked count,
                // and is sent before the access check.
                String category = String.format("删除%s", new Object[]{albumActivity.titleView.getText().toString()});
                int msgCount = albumActivity.checkedFiles.size();
                HashMap<String, Object> map = new HashMap<>();
                map.put("item", category);
                map.put("num", msgCount);
                MobclickAgent.onEventObject(albumActivity, "sum_del", map);

                if (albumActivity.checkVipAccess()) {
                    // Nothing is deleted in this branch. The dialog's commit button carries on
                    // through ConfirmAction with code 1, and cancel goes to CancelDialogListener.
                    // The message is filled with the checked count, for example 3 for three
                    // checked files.
                    ConfirmDialog dialog = new ConfirmDialog(
                            albumActivity,
                            String.format(
                                    albumActivity.getString(R.string.dialog_msg_del),
                                    albumActivity.checkedFiles.size()
                            ),
                            0
                    );
                    dialog.setCommitButton(
                            albumActivity.getString(R.string.confirm_del),
                            new ConfirmAction(albumActivity, dialog,1)
                    );
                    dialog.setCancelButton(
                            albumActivity.getString(R.string.dialog_cancel),
                            new CancelDialogListener(dialog, 1)
                    );
                    dialog.show();
                }
            } else {
                UiUtils.showToast(albumActivity, albumActivity.getString(R.string.album_check_little));
            }

        } else if (view == this.dirButton) {
            AlbumActivity albumActivity = (AlbumActivity) owner;
            // The sort selector is built once and cached on the activity. Its options are fixed at
            // first open, with date as the checked default.
            if (albumActivity.sortSelector == null) {
                ArrayList groupList = new ArrayList();
                String typeName = albumActivity.getString(R.string.sort_by_date);
                boolean checked = true;
                SelectModel model = new SelectModel(typeName, checked);
                groupList.add(model);
                groupList.add(new SelectModel(albumActivity.getString(R.string.sort_by_size)));
                groupList.add(new SelectModel(albumActivity.getString(R.string.sort_by_folder)));
                // A duration sort is offered only when mediaType is 2 or 3.
                if (albumActivity.mediaType == 2 || albumActivity.mediaType == 3) {
                    groupList.add(new SelectModel(albumActivity.getString(R.string.sort_by_duration)));
                }
                // This selector passes SelectAction code 1; the type selector below passes 0.
                albumActivity.sortSelector = new FolderDialog(albumActivity, albumActivity.widgetModel, groupList, new SelectAction(albumActivity, groupList, 1));
            }
            if (!albumActivity.sortSelector.isShowing()) {
                albumActivity.sortSelector.show();
            }

        } else if (view == this.typeButton) {
            AlbumActivity albumActivity = (AlbumActivity) owner;
            // Built once from allFiles at first open, so files added to allFiles later are not
            // counted in this dialog.
            if (albumActivity.appTypeSelector == null) {
                ArrayList groupList = new ArrayList();
                boolean checked = true;
                // The first entry has type 0 and count 0 and starts checked.
                NumModel model = new NumModel(albumActivity.getString(R.string.sw_all), 0, 0, checked);
                groupList.add(model);
                if (albumActivity.appTypes.length == 1) {
                    // group by app name, giving each new name a type id starting at 10
                    HashMap<String, NumModel> typeMap = new HashMap<>();
                    // This pass overwrites each file's appType with the id given to its name.
                    // Example: names A, B, A get ids 10, 11, 10, giving entries A with count 2 and
                    // B with count 1.
                    int type = 10;
                    for (FileModel f : (ArrayList<FileModel>) albumActivity.allFiles) {
                        if (!typeMap.containsKey(f.getAppTypeName())) {
                            f.setAppType(type++);
                            NumModel typeModel = new NumModel(f.getAppTypeName(), f.getAppType(), 1);
                            groupList.add(typeModel);
                            typeMap.put(f.getAppTypeName(), typeModel);
                        } else {
                            NumModel typeModel = typeMap.get(f.getAppTypeName());
                            typeModel.setNum(typeModel.getNum() + 1);
                            f.setAppType(typeModel.getAppType());
                        }
                    }
                } else {
                    // Otherwise files are counted by their existing appType 1 to 4; any other
                    // value is left out of every count.
                    int alNum = 0;
                    int fiNum = 0;
                    int wxNum = 0;
                    int qqNum = 0;
                    Iterator iterator = albumActivity.allFiles.iterator();
                    while (iterator.hasNext()) {
                        FileModel f = (FileModel) iterator.next();
                        switch (f.getAppType()) {
                            case 1:
                                ++alNum;
                                break;
                            case 2:
                                ++wxNum;
                                break;
                            case 3:
                                ++qqNum;
                                break;
                            case 4:
                                ++fiNum;
                                break;
                        }
                    }
                    // The type-4 entry is always added, even with zero files. Types 1, 2 and 3 are
                    // added only when they have files, in that order.
                    groupList.add(new NumModel(albumActivity.getString(R.string.sw_album), 4, fiNum));
                    if (alNum > 0) {
                        groupList.add(new NumModel(albumActivity.getString(R.string.sw_other), 1, alNum));
                    }
                    if (wxNum > 0) {
                        groupList.add(new NumModel(albumActivity.getString(R.string.sw_wx), 2, wxNum));
                    }
                    if (qqNum > 0) {
                        groupList.add(new NumModel(albumActivity.getString(R.string.sw_qq), 3, qqNum));
                    }
                }
                albumActivity.appTypeSelector = new FolderDialog(albumActivity, albumActivity.widgetModel, groupList, new SelectAction(albumActivity, groupList,0));
            }
            if (!albumActivity.appTypeSelector.isShowing()) {
                albumActivity.appTypeSelector.show();
            }

        } else if (view == this.widthButton) {
            AlbumActivity albumActivity = (AlbumActivity) owner;
            if (albumActivity.widthFilter == null) {
                // The width filter uses mode 2 and the size filter mode 1. The same mode is passed
                // to the dialog and to its listener. The commit button is relabelled and wired
                // to ActionClickListener action 3.
                albumActivity.widthFilter = new SizeLimitDialog(albumActivity, 2);
                FilterConfirmListener confirmListener = new FilterConfirmListener(albumActivity, 2);
                SizeLimitDialog dialog = albumActivity.widthFilter;
                String btnText = albumActivity.getString(R.string.dialog_sure);
                TextView btnCommit = (TextView) dialog.findViewById(R.id.btn_commit);
                btnCommit.setText(btnText);
                btnCommit.setOnClickListener(new ActionClickListener(3, dialog, confirmListener));
            }
            if (!albumActivity.widthFilter.isShowing()) {
                albumActivity.widthFilter.show();
            }

        } else if (view == this.sizeButton) {
            AlbumActivity albumActivity = (AlbumActivity) owner;
            if (albumActivity.sizeFilter == null) {
                albumActivity.sizeFilter = new SizeLimitDialog(albumActivity, 1);
                FilterConfirmListener confirmListener = new FilterConfirmListener(albumActivity, 1);
                SizeLimitDialog dialog = albumActivity.sizeFilter;
                String btnText = albumActivity.getString(R.string.dialog_sure);
                TextView btnCommit = (TextView) dialog.findViewById(R.id.btn_commit);
                btnCommit.setText(btnText);
                btnCommit.setOnClickListener(new ActionClickListener(3, dialog, confirmListener));

            }
            if (!albumActivity.sizeFilter.isShowing()) {
                albumActivity.sizeFilter.show();
            }
        }
    }

    @Override
    public final void onMenuItemSelected(MenuItem item) {
        item.getItemId();
    }
}
