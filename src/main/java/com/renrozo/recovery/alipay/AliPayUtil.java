/*
 * Starts an Alipay payment from a signed order string and reports the outcome to a PayCallBack.
 * pay stores the callback, then runs PayTask.payV2 on a new thread and posts the returned map to
 * mHandler. The handler turns the map into an AliPayResult. Only resultStatus 9000 leads to onSucc
 * with the two trade numbers; any other status leads to onFail with an empty message.
 */
package com.renrozo.recovery.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.storage.DateFormatter;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayUtil {
    private static final int FLAG_PAY = 100;

    /**
     * Built without an explicit looper, so it binds to the looper of the thread that creates this
     * object, and onSucc and onFail run there rather than on the worker thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_PAY: {
                    AliPayResult result = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = result.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String res = result.getResult();
                        // Both identifiers are pulled out of the raw result string by key name.
                        String orderNo = DateFormatter.getParam(res, "out_trade_no"   );
                        String no = DateFormatter.getParam(res, "trade_no"   );
                        callBack.onSucc(orderNo,no);
                    } else {
                        callBack.onFail("");
                    }
                    break;
                }
            }
            return false;
        }
    });

    public void setPayCallBack(PayCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * payV2 returns only once the payment flow ends, so it runs on a worker thread. The message
     * carries the raw result map to mHandler. Each call replaces the single shared callback.
     */
    public void pay(final Activity activity,String sign, PayCallBack callBack) {
        setPayCallBack(callBack);
        new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(sign,true   );
            Message msg = new Message();
            msg.what = FLAG_PAY;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }).start();
    }

    private PayCallBack callBack;

    public interface PayCallBack {
        void onSucc(String orderNo,String no);

        void onFail(String msg);
    }


}
