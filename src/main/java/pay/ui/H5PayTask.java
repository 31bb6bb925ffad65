package pay.ui;

import app.storage.AccountNavigator;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

import callback.SdkCallback;

import result.H5PayResult;

/**
 * Runs an H5 payment for url, logs the result content, and then passes the result to callback.
 */
public final class H5PayTask implements Runnable {

    @Override
    public void run() {
        // A new interceptor callback is built on each run from the pay task and this url.
        SdkCallback callback = new SdkCallback(PayTask.a(payTask), url, "payInterceptorWithUrl");
        H5PayResult result = payTask.h5Pay(callback, url, withLoading);
        AccountNavigator.log("mspl", android.support.v4.media.a_2.r("inc finished: ").append(result.content).toString());
        // The result callback runs on the same thread as run().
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
