package androidx.appcompat.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrozo.recovery.activity.GuideActivity;
import com.renrozo.recovery.activity.HomeActivity;

/**
 * The splash screen's handler: message 1 opens HomeActivity and
 * closes the splash, as its "experience" button does at once.
 */
public final class SplashHandler extends Handler {

    public final GuideActivity activity;

    public SplashHandler(GuideActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
