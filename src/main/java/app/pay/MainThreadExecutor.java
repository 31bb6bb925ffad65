/*
 * Posts every command to a Handler on the main looper, so commands run later on the UI thread in
 * the order they were posted, never on the caller's thread. Both kinds post the same way.
 */
package app.pay;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public final Handler handler;

    @Override
    public void execute(@NonNull Runnable command) {
        switch (kind) {
            default:
                this.handler.post(command);
            break;
            case 0:
                handler.post(command);
            break;
        }
    }

    public MainThreadExecutor() {
        this.kind = 0;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The argument is ignored and kind is always 1 here.
     */
    public MainThreadExecutor(int kind) {
        this.kind = 1;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final int kind;

}
