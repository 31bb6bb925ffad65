/*
 * Runnable that, when run, passes its stored g_2 object to the static g_2.b.
 */
package crash.task;

import com.tencent.bugly.crashreport.crash.anr.g_2;

public final class CrashRunnable implements Runnable {

    @Override
    public void run() {
        // Case 0 and default share one branch, so the value of kind never changes what runs.
        switch (kind) {
            case 0:
            default:
                g_2.b(target);
        }
    }

    public final int kind;

    public CrashRunnable(g_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final g_2 target;
}
