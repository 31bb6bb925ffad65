/*
 * Click handler for PayActivity buttons. Mode 0 closes the screen, and mode 1 shows a
 * ConfirmDialog whose close button gets ActivityClickListener 7. Any other mode starts a purchase:
 * it shows a fresh LoadingDialog and takes the first selected product and charge method from the
 * two adapters. It then records the charge's app id on the activity and posts id and appId to
 * /app/p, with a ChargeRequestListener that continues from the reply.
 */
package app.handlers;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.biz.ChargeDto;
import com.renrozo.recovery.biz.ProductDto;
import com.renrozo.recovery.web.ApiRequest;

import album.ui.ActivityClickListener;
import app.pay.ConfirmDialog;
import app.pay.LoadingDialog;
import app.util.UiUtils;

import java.util.List;

public final class PayButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final PayActivity activity;

    public PayButtonClickListener(PayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {

            case 0:
                activity.finish();
                break;
            case 1:
                final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setCommitButton(activity.getString(R.string.dialog_close), new ActivityClickListener(7, confirmDialog));
                confirmDialog.show();
                break;
            default:
                // Any earlier loading dialog is dismissed and dropped first, so repeated taps
                // leave a single dialog on screen.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.show();
                ProductDto checkedProduct = null;
                // Only the first item with selected set is taken; if none is, checkedProduct stays
                // null and the toast branch below runs.
                for (ProductDto itemDto : (List<ProductDto>) activity.productAdapter.items) {
                    if (itemDto.selected) {
                        checkedProduct = itemDto;
                        break;
                    }
                }
                ChargeDto checkedCharge = null;
                for (ChargeDto dto : (List<ChargeDto>) activity.chargeAdapter.items) {
                    if (dto.selected) {
                        checkedCharge = dto;
                        break;
                    }
                }
                if (checkedCharge != null && checkedProduct != null) {
                    final JSONObject params = new JSONObject();
                    params.put("id", checkedProduct.id);
                    params.put("appId", checkedCharge.getAppId());
                    // Stored before the request because ChargeRequestListener builds the IWXAPI
                    // and PayReq from activity.appId.
                    activity.appId = checkedCharge.getAppId();
                    ApiRequest.http(activity, "/app/p", params, new ChargeRequestListener(activity, checkedCharge));
                } else {
                    UiUtils.showToast(activity, activity.getString(R.string.pay_config_fail));
                }

                break;
        }
    }
}
