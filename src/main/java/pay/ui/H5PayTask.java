/*
 * Holds a PayTask, URL, loading flag and result callback from the constructor until run is called.
 * All four fields are final, so each instance describes exactly one payment.
 */
package pay.ui;

import app.storage.AccountNavigator;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

import com.alipay.sdk.m.w.a;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Runs an H5 payment for url, logs the result code, and then passes the result to callback.
 */
public final class H5PayTask implements Runnable {

    @Override
    public void run() {
        // The object passed to h5Pay is built from the task's own a field, the url and a fixed
        // label string; it is a local separate from the callback field.
        a callback = new a(payTask.a, url, "payInterceptorWithUrl");
        H5PayResultModel result = payTask.h5Pay(callback, url, withLoading);
        AccountNavigator.log("mspl", "inc finished: " + result.getResultCode());
        // The callback runs on whichever thread ran this task, after the result code has been
        // logged.
        this.callback.onPayResult(result);
    }

    public final PayTask payTask;
    public final String url;
    public final boolean withLoading;
    public final H5PayCallback callback;

    public H5PayTask(PayTask payTask, String url, boolean withLoading, H5PayCallback callback) {
        this.payTask = payTask;
        this.url = url;
        this.withLoading = withLoading;
        this.callback = callback;
    }


}
