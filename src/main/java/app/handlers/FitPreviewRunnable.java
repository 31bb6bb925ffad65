package app.handlers;

import com.renrozo.recovery.activity.CompressActivity;

/**
 * Retries CompressActivity.fitPreview once the compare view's parent has been laid out.
 */
public final class FitPreviewRunnable implements Runnable {
    public final CompressActivity activity;
    public final int width;
    public final int height;

    public FitPreviewRunnable(CompressActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        activity.fitPreview(width, height);
    }
}
