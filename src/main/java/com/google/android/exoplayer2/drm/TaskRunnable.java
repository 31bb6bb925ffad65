package com.google.android.exoplayer2.drm;

import album.scan.FileScanner;

import app.handlers.ChargeRequestListener;
import app.util.UiUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Kind 2: one scan worker (code = its index, extra = the latch ScanTask waits on). Every worker
 * drains the scanner's queues; worker 0 then waits for the scanner's own queue and runs its
 * end-of-scan step. The latch is counted down whatever happens. Kind 3: the UI step of a failed
 * "/app/p" order request (code = error code, extra = message).
 */
public final class TaskRunnable implements Runnable {
    public final int code;
    public final int kind;
    public final Object target;
    public final Object extra;

    public TaskRunnable(int code, int kind, Object target, Object extra) {
        this.code = code;
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                FileScanner scanner = (FileScanner) target;
                try {
                    try {
                        scanner.drainQueues();
                    } catch (Exception e) {
                        // Worker 0 still runs the end-of-scan step below.
                        e.printStackTrace();
                    }
                    if (code == 0 && !scanner.cancelled) {
                        scanner.waitForQueue();
                        scanner.onScanFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ((CountDownLatch) extra).countDown();
                }
                break;
            }
            default: {
                ChargeRequestListener listener = (ChargeRequestListener) target;
                if (listener.activity.isFinishing()) {
                    return;
                }
                // The loading dialog shown when the order was requested is closed.
                listener.activity.dismissDialog();
                UiUtils.showToast(listener.activity, (String) extra);
                break;
            }
        }
    }
}
