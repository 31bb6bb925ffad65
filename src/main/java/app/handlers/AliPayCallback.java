/*
 * Receives the result of an AliPay payment started from the ChargeRequestListener's PayActivity.
 * Both outcomes set the activity's isPaying to true. A success passes the result text and pay
 * number to checkOrder, and a failure shows the pay_fail toast.
 */
package app.handlers;

import com.renrozo.recovery.R;
import com.renrozo.recovery.alipay.AliPayUtil;

import app.util.UiUtils;

public final class AliPayCallback implements AliPayUtil.PayCallBack {

    public final ChargeRequestListener parent;

    public AliPayCallback(ChargeRequestListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSucc(String resultInfo, String payNo) {
        parent.activity.isPaying = true;
        parent.activity.checkOrder(resultInfo, payNo);
    }

    @Override
    public void onFail(String resultInfo) {
        parent.activity.isPaying = true;
        UiUtils.showToast(parent.activity, parent.activity.getString(R.string.pay_fail));
    }
}
