package com.renrozo.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;

import app.util.UiUtils;

/**
 * Registered by HomeActivity for CONNECTIVITY_CHANGE: tells the user when the network is lost,
 * and syncs the config again when it comes back. The sticky broadcast delivered at registration
 * is ignored.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            UiUtils.showToast(context, context.getString(R.string.api_network_error));
        } else {
            UserContext.getInstance().syncApplication(context);
        }
    }
}
