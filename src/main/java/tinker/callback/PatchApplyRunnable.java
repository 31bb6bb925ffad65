/*
 * Reports a Tinker patch result to TinkerManager, calling the success or the failure callback
 * according to isSuccess and passing the result's string form.
 */
package tinker.callback;

import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.tinker.lib.service.PatchResult;

public final class PatchApplyRunnable implements Runnable {
    public final PatchResult result;

    @Override
    public final void run() {
        if (this.result.isSuccess) {
            TinkerManager.getInstance().onApplySuccess(this.result.toString());
        } else {
            TinkerManager.getInstance().onApplyFailure(this.result.toString());
        }
    }

    public PatchApplyRunnable(PatchResult result) {
        this.result = result;
    }
}
