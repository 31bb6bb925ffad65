/*
 * Gathers device, storage, memory, SDK and account details once in onCreate, keeps each as a
 * string field and writes each into its own TextView; nothing refreshes them afterwards.
 */
package com.renrozo.core.album.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import app.util.UiUtils;

import com.bumptech.glide.AppHelper;
import com.renrozo.core.album.mvp.BaseActivity;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;

import java.util.Locale;

import app.support.DataHolder;

import album.ui.ActivityClickListener;

import app.util.DeviceUtils;

public class DeviceActivity extends BaseActivity {
    public static final int UNSET = 0;
    /**
     * Every field starts as an empty string, so a value that is never assigned shows as blank
     * rather than null.
     */
    public String deviceModel = "";
    public String deviceBrand = "";
    public String deviceBoard = "";
    public String restDisk = "";   // 内部存储空间可用容量
    public String restMemory = "";   // 可用内存
    public String targetSdkVersion = "";   // 目标 SDK 版本
    public String androidSdkVersion = "";  // Android SDK 版本
    public String osVersion = "";  // 系统版本号
    public String appVersionName = ""; // 应用版本名称
    public String openId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setLocale(this, (Locale) DataHolder.getInstance().second);
        int color = ContextCompat.getColor(this, R.color.color_primary);
        AppHelper.setStatusBarColor(this, color);
        setContentView(R.layout.activity_device);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(0, this));

        deviceModel = android.os.Build.MODEL;
        deviceBrand = Build.BRAND;
        deviceBoard = DeviceUtils.getBoardName();

        // The reading is taken from the root of external storage. StatFs.getAvailableBytes counts
        // only the bytes available to apps, not blocks reserved for the system.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());  // 一个工具类，查看存储空间
        long availableBytes = statFs.getAvailableBytes(); // 可用区域大小
        restDisk = String.format("%s", DeviceUtils.formatSize(availableBytes, "#.##"));   //格式化，最多2位小数

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place; availMem is the memory free to the whole system at this
        // moment, not to this app alone.
        am.getMemoryInfo(mi);
        restMemory = String.format("%s", DeviceUtils.formatSize(mi.availMem, "#.##"));

        // Appending an empty string turns the int into text, so a target level of 33 becomes "33".
        targetSdkVersion = getApplicationInfo().targetSdkVersion + "";
        androidSdkVersion = Build.VERSION.SDK_INT + "";
        osVersion = Build.VERSION.RELEASE;
        appVersionName = "V2.1.0";
        // The user object is used directly, so getUser must return one. The id may be blank, which
        // the check below handles.
        openId = UserContext.getInstance().getUser(this).getOpenId();

        ((TextView) findViewById(R.id.tv_dev_model)).setText(deviceModel);
        ((TextView) findViewById(R.id.tv_dev_brand)).setText(deviceBrand);
        ((TextView) findViewById(R.id.tv_dev_board)).setText(deviceBoard);
        ((TextView) findViewById(R.id.tv_dev_rest_disk)).setText(restDisk);
        ((TextView) findViewById(R.id.tv_dev_rest_memory)).setText(restMemory);
        ((TextView) findViewById(R.id.tv_dev_sdk_version)).setText(targetSdkVersion);
        ((TextView) findViewById(R.id.tv_dev_android_version)).setText(androidSdkVersion);
        ((TextView) findViewById(R.id.tv_dev_os_version)).setText(osVersion);
        ((TextView) findViewById(R.id.tv_dev_version_name)).setText(appVersionName);
        ((TextView) findViewById(R.id.tv_dev_id)).setText(openId);
        // The whole row is hidden, not only its text, so no empty label is left on screen.
        if (UiUtils.isBlank(openId)) {
            findViewById(R.id.rl_dev_id).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back simply closes the page, with no confirmation.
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
