/*
 * An idle handler that, when the message queue goes idle, asks Tinker's UpgradePatchRetry to retry
 * loading a patch, and reports a retry if that succeeds. It returns false on both paths, so the
 * platform removes it after a single run.
 */
package tinker.callback;

import android.os.MessageQueue;

import com.tencent.bugly.beta.tinker.TinkerLoadReporter;
import com.tencent.bugly.beta.tinker.TinkerReport;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

public final class PatchRetryHandler implements MessageQueue.IdleHandler {
    public final TinkerLoadReporter reporter;

    @Override
    public final boolean queueIdle() {
        // The reporter keeps its context to itself, so the retry reads the application Tinker runs in.
        UpgradePatchRetry retry = UpgradePatchRetry.getInstance(TinkerManager.getApplication());
        if (retry.onPatchRetryLoad()) {
            TinkerReport.onReportRetryPatch();
            return false;
        }
        return false;
    }

    public PatchRetryHandler(TinkerLoadReporter reporter) {
        this.reporter = reporter;
    }
}
