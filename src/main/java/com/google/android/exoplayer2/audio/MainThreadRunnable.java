package com.google.android.exoplayer2.audio;

import android.view.View;

import album.scan.FileScanner;

import app.handlers.FixRequestListener;
import app.util.AppUtils;
import app.util.UiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrozo.recovery.activity.FixActivity;
import com.renrozo.recovery.biz.UserContext;

import java.io.File;
import java.util.ArrayList;

/**
 * Main-thread steps. Kind 1: a FileScanner's batch delivery, flag = whether the found-count label
 * is due an update. Kind 2: a FixRequestListener's downloaded result, flag = whether the download
 * succeeded; a shown result counts one free repair.
 */
public final class MainThreadRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public MainThreadRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                FileScanner scanner = (FileScanner) target;
                ArrayList models = scanner.takePendingModels();
                // Clearing the flag lets the next non-forced flushBatch post again, one second on.
                scanner.notifyPending = false;
                scanner.lastNotifyTime = System.currentTimeMillis();
                if (flag) {
                    scanner.lastCountTime = scanner.lastNotifyTime;
                }
                scanner.listener.onScanResult(models, flag);
                break;
            }
            default: {
                FixActivity activity = ((FixRequestListener) target).activity;
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissLoading();
                if (!flag) {
                    UiUtils.showToast(activity, "修复图片下载失败，请重试");
                    return;
                }
                // The result file keeps its server name, so the cache is skipped to show this copy.
                Glide.with(activity).load(new File(activity.resultPath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.resultImage);
                activity.downloadLayout.setVisibility(View.GONE);
                activity.resultImage.setVisibility(View.VISIBLE);
                activity.saveButton.setVisibility(View.VISIBLE);
                // A shown result is what uses up one of a user's free repairs of this fix type
                // (FixActivity's gate reads the count); apply mode and VIP users don't count.
                if (!UserContext.getInstance().getConfig(activity).apply && !UserContext.getInstance().getUser(activity).isVip()) {
                    String prefName = String.format("%s.%s", "pref.app.free", String.valueOf(activity.fixType));
                    AppUtils.initStorage(activity);
                    AppUtils.putLongPref(activity, prefName, AppUtils.prefs.getLong(prefName, 0L) + 1);
                }
                break;
            }
        }
    }
}
