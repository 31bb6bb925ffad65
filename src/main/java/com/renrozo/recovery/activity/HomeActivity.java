/*
 * Hosts the main and settings fragments behind a bottom navigation bar, and listens for
 * connectivity changes while it lives. Each fragment is created once, kept in the fragments table
 * under keys 0 and 1, and added to the container under the tags "fragment0" and "fragment1".
 * switchFragment hides and shows them instead of replacing them, so their state survives tab
 * changes. A folder grant returned with request code 12 is made persistent and passed on to the
 * main fragment.
 */
package com.renrozo.recovery.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.UiUtils;

import com.bumptech.glide.AppHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrozo.core.common.NetworkReceiver;
import com.renrozo.recovery.R;

import pay.ui.UiListener;

import java.util.Enumeration;
import java.util.Hashtable;

public class HomeActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    public int currentIndex;
    public Fragment currentFragment;
    /**
     * Maps tab index 0 and 1 to fragment instances. switchFragment uses them only when the
     * FragmentManager has no fragment with the matching tag.
     */
    public Hashtable fragments;
    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    public long lastBackTime;

    public NetworkReceiver networkReceiver = new NetworkReceiver();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AppHelper.setStatusBarColorRes(this, R.color.color_primary);

        fragments = new Hashtable();
        fragments.put(0, new MainFragment());
        fragments.put(1, new SettingFragment());

        // After a restore the FragmentManager brings back its tagged fragments itself, so the
        // first fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            this.switchFragment(0);
        }

        // 底部操作条
        BottomNavigationView bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new UiListener(9, this));

        // 网络接口监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // Registered here and unregistered in onDestroy, so the pair must stay together.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12) {
            if (data == null) {
                return;
            }
            Uri treeUri = data.getData();
            if (treeUri != null) {
                int takeFlags = data.getFlags();
                // Only the read and write grant bits from the result are kept, because those are
                // what takePersistableUriPermission accepts.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                FragmentManager manager = this.getSupportFragmentManager();
                // The tagged, added fragment is preferred. The table copy is used only if it is
                // itself added, so a fragment not attached yet never gets the result.
                Fragment fragment = manager.findFragmentByTag("fragment0");
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } else if (fragments.size() > 0) {
                    fragment = (Fragment) fragments.get(0);
                    if (fragment.isAdded()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        unregisterReceiver(this.networkReceiver);

        if (this.fragments != null) {
            Enumeration values = fragments.elements();
            while (values.hasMoreElements()) {
                Fragment fragment = (Fragment) values.nextElement();
                // Each held fragment is also sent onDestroy directly, including one that was never
                // added.
                fragment.onDestroy();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // A second press within 2000 ms exits. For example, a press at 1500 ms after the hint
        // exits, while one at 2500 ms shows the hint again and resets the timer.
        if ((lastBackTime + 2 * 1000) > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            UiUtils.showToast(this, "再点击一次返回退出程序");
            lastBackTime = System.currentTimeMillis();
        }
    }

    public final void switchFragment(int newIndex) {
        FragmentManager manager = this.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments are looked up by tag first, so fragments restored by the FragmentManager are
        // reused instead of being added twice.
        currentFragment = manager.findFragmentByTag("fragment" + newIndex);

        Fragment oldFragment = manager.findFragmentByTag("fragment" + currentIndex);
        // When switching, for example from 0 to 1 for the first time, fragment0 is hidden and
        // fragment1 is added. Later switches only hide and show.
        if (newIndex != currentIndex) {
            if (oldFragment != null) {
                // 隐藏当前页
                transaction.hide(oldFragment);
            }

            if (currentFragment == null) {
                currentFragment = (Fragment) fragments.get(newIndex);
                transaction.add(R.id.fragments, currentFragment, "fragment" + newIndex);
            } else {
                // 显示目标页
                transaction.show(currentFragment);
            }
        }

        // Covers the first call, where newIndex equals the starting currentIndex of 0 and nothing
        // is added yet, so the fragment is added without hiding anything.
        if (newIndex == currentIndex && currentFragment == null) {
            currentFragment = (Fragment) fragments.get(newIndex);
            transaction.add(R.id.fragments, currentFragment, "fragment" + newIndex);
        }

        transaction.commit();
        // currentIndex is updated only after commit is queued, so the next call hides the fragment
        // shown here.
        currentIndex = newIndex;
    }
}
