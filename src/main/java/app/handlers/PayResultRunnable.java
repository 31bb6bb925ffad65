/*
 * UI step that ends a payment on PayActivity. Mode 0 shows the pay_vip_success toast for
 * LENGTH_LONG and finishes the activity. Any other mode shows pay_notice_fail, with the configured
 * getQqNum value appended, through AccountNavigator.showMessage.
 */
package app.handlers;

import android.widget.Toast;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.biz.UserContext;

import app.storage.AccountNavigator;

public final class PayResultRunnable implements Runnable {

    public final int mode;
    public final PayActivity activity;

    public PayResultRunnable(PayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                Toast.makeText(activity, activity.getString(R.string.pay_vip_success), Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            default:
                AccountNavigator.showMessage(activity, activity.getString(R.string.pay_notice_fail) + UserContext.getInstance().getConfig(activity).getQqNum(), null);
                break;
        }
    }
}
