package com.renrozo.core.album.mvp;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the album screens. A permission request made by the screen ends in
 * onPermissionsGranted when every permission was granted, otherwise in onPermissionsDenied.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            onPermissionsGranted();
        } else {
            onPermissionsDenied();
        }
    }

    public void onPermissionsGranted() {
    }

    public void onPermissionsDenied() {
    }
}
