package app.processing;

import android.graphics.Bitmap;

/**
 * Result of a remote image job. processBitmap may be called on a background thread; showError is
 * called on the UI thread.
 */
public interface ProcessCallback {

    void processBitmap(Bitmap bitmap);

    void showError(String error);
}
