package tinker.callback;

import android.os.MessageQueue;

import com.tencent.bugly.beta.tinker.TinkerLoadReporter;
import com.tencent.bugly.beta.tinker.TinkerReport;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Runs once when the main looper's message queue goes idle; queueIdle returns false on both paths,
 * so the handler is removed after one run.
 */
public final class PatchRetryHandler implements MessageQueue.IdleHandler {
    public final TinkerLoadReporter reporter;

    @Override
    public final boolean queueIdle() {
        // The reporter is cast to DefaultLoadReporter to reach its context, so any other reporter
        // type throws ClassCastException here.
        UpgradePatchRetry retry = UpgradePatchRetry.getInstance(((DefaultLoadReporter) this.reporter).context);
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
