package app.webpay;

import android.content.Context;

/**
 * Stand-in for the Alipay SDK's LocalWebPayManager: the paths, context and flag its download
 * callback (merged into DataHolder) uses.
 */
public class LocalWebPay {
    public String tempPath;
    public String bizPath;
    public Context context;
    public boolean updating;
}
