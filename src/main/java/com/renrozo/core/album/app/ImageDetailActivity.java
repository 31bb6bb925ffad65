/*
 * Full-screen pager over image files that are handed in through static fields: the caller sets
 * imageFiles, and currentIndex picks the first page, before starting the activity, and onCreate
 * closes at once if imageFiles is null. ImageDetailPresenter holds the pager, check box, info and
 * path views and the finish menu item, and is kept statically so refreshPager can update the pager
 * and its "n / total" title from elsewhere. finish and onDestroy clear the presenter and reset
 * currentIndex to 0, so the next launch starts fresh. Screenshots of the window are blocked.
 */
package com.renrozo.core.album.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import app.storage.DateFormatter;
import app.storage.StorageUtils;

import com.bumptech.glide.AppHelper;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.core.album.mvp.BaseActivity;
import com.renrozo.recovery.R;

import java.util.ArrayList;

import album.ui.ActivityClickListener;
import album.ui.ImageDetailHost;

import detail.ImageAdapter;
import detail.ImageCallback;
import detail.ImageDetailPresenter;
import detail.ImagePagerAdapter;
import detail.PageChangeListener;

public class ImageDetailActivity extends BaseActivity implements ImageDetailHost {

    /**
     * Null whenever no detail screen is live; refreshPager and showPage test for this before
     * touching views.
     */
    public static ImageDetailPresenter detailPresenter;
    public static AlbumActivity albumActivity;
    public static ArrayList<FileModel> imageFiles;
    /**
     * A zero-based page index; the title shows it plus one.
     */
    public static int currentIndex = 0;
    /**
     * Read from the "Checked" extra and shown in brackets on the finish menu label.
     */
    public int initialChecked;
    public String exportPath;

    /**
     * Static so that other code can call it without an instance. It does nothing unless both
     * imageFiles and the presenter exist.
     */
    public static void refreshPager() {
        if (imageFiles != null && detailPresenter != null) {
            // Tell the pager and its observers that the data changed.
            PagerAdapter adapter = detailPresenter.viewPager.getAdapter();
            adapter.notifyDataSetChanged();
            // For example, currentIndex 2 with 10 images gives "3 / 10".
            String title = currentIndex + 1 + " / " + imageFiles.size();
            Toolbar toolbar = detailPresenter.toolbarHost.toolbar;
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image list arrives only through the static field, so without it there is nothing to
        // page through and the screen closes.
        if (imageFiles == null) {
            finish();
            return;
        }
        // Stops here so the layout is not built for an activity that is already closing.
        if (isFinishing()) return;
        setContentView(R.layout.image_detail_activity);
        detailPresenter = new ImageDetailPresenter(this, this);
        Bundle bundle = getIntent().getExtras();
        initialChecked = bundle.getInt("Checked");
        WidgetModel model = (WidgetModel) bundle.getParcelable("KEY_WIDGET_MODEL");

        ImageDetailPresenter presenter = detailPresenter;
        AppHelper.layoutUnderStatusBar(presenter.activity);
        AppHelper.layoutUnderNavigationBar(presenter.activity);
        // A status bar colour of 0 is fully transparent ARGB, so the image shows beneath the
        // status bar.
        AppHelper.setStatusBarColor(presenter.activity, 0);
        int navigationBarColor = ContextCompat.getColor((Context) presenter.toolbarHost.activity, R.color.albumSheetBottom);
        Window window = presenter.activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navigationBarColor);
        Drawable backIcon = ContextCompat.getDrawable((Context) presenter.toolbarHost.activity, R.drawable.album_ic_back_white);
        Toolbar toolbar = presenter.toolbarHost.toolbar;
        if (toolbar != null) {
            toolbar.setNavigationIcon(backIcon);
        }
        ColorStateList checkSelector = model.getMediaItemCheckSelector();
        presenter.checkBox.setSupportButtonTintList(checkSelector);
        presenter.checkBox.setTextColor(checkSelector);
        ViewPager viewPager = presenter.viewPager;
        PageChangeListener pageChangeListener = new PageChangeListener(presenter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The menu item may not exist yet, hence the null checks before hiding it.
        if (model.isHideCheck()) {
            View checkLayout = presenter.checkLayout;
            if (checkLayout != null) {
                checkLayout.setVisibility(View.GONE);
            }
            MenuItem finishMenuItem = presenter.finishMenuItem;
            if (finishMenuItem != null) {
                finishMenuItem.setVisible(false);
            }
        }
        ImagePagerAdapter adapter = new ImageAdapter((Context) presenter.toolbarHost.activity, imageFiles);
        adapter.clickCallback = new ImageCallback(presenter, 0);
        adapter.longClickCallback = new ImageCallback(presenter, 1);
        // With more than three pages, three are kept alive on each side; with exactly three, two
        // are kept; with two or fewer, ViewPager's default of one applies. For example, 10 images
        // give a limit of 3.
        if (adapter.getCount() > 3) {
            presenter.viewPager.setOffscreenPageLimit(3);
        } else if (adapter.getCount() > 2) {
            presenter.viewPager.setOffscreenPageLimit(2);
        }
        presenter.viewPager.setAdapter(adapter);

        // The title is set before the first page is chosen, so it is never left empty.
        refreshPager();
        // setCurrentItem(0) on a new pager that is already at page 0 reports no page change, so
        // page 0 is shown directly; any other index goes through the pager.
        if (currentIndex == 0) {
            showPage(currentIndex);
        } else {
            detailPresenter.viewPager.setCurrentItem(currentIndex);
        }
        updateFinishMenuTitle();

        // FLAG_SECURE also shows the window as blank in the recent-apps list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 防截屏

        exportPath = StorageUtils.getMediaDirectory(this, 1);
        findViewById(R.id.btn_export).setOnClickListener(new ActivityClickListener(1, this));
    }

    /**
     * Static state is reset here and again in onDestroy, so it is cleared even when the system
     * destroys the activity without finish being called.
     */
    @Override
    public final void finish() {
        detailPresenter = null;
        initialChecked = 0;
        currentIndex = 0;
        super.finish();
    }

    @Override
    public final void onDestroy() {
        detailPresenter = null;
        initialChecked = 0;
        currentIndex = 0;
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Move to and show specified page.
     *
     * @param index page number, count start from 0.
     */
    public final void showPage(int index) {
        if (isFinishing() || imageFiles == null || detailPresenter == null) return;
        currentIndex = index;
        String title = currentIndex + 1 + " / " + imageFiles.size();
        Toolbar toolbar = detailPresenter.toolbarHost.toolbar;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        FileModel image = imageFiles.get(index);
        detailPresenter.checkBox.setChecked(image.isChecked());
        image.isDisable();
        // The three parts are separated by three spaces, and dimensions are written as
        // width*height, for example "1920*1080".
        String info = String.format("%s   %s   %d*%d", DateFormatter.format(image.getLastModified()),
                StorageUtils.formatFileSize(image.getSize()),
                Integer.valueOf(image.getWidth()), Integer.valueOf(image.getHeight()));
        detailPresenter.infoView.setText(info);
        detailPresenter.infoView.setVisibility(View.VISIBLE);
        detailPresenter.pathView.setText(image.getFilePath());
    }

    public final void updateFinishMenuTitle() {
        if (isFinishing()) return;
        String title = getString(R.string.album_menu_finish);
        // The count in brackets starts at the value passed in at launch and follows the check box.
        // For example, 5 adds "(5)" to the finish label.
        title += "(" + initialChecked + ")";
        detailPresenter.finishMenuItem.setTitle(title);
    }
}
