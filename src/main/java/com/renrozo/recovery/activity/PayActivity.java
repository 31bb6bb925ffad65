/*
 * Shows purchasable products in a vertical list and charge options in a horizontal list, both
 * filled from UserContext. The first entry of each is marked selected, and the first product's
 * formatted price goes into priceText. onCreate fills the lists, requests "/app/c" with a type 0
 * PayResponseListener and registers with EventBus. Only type 0x02 WXEventMessage events are
 * handled, and they run on the UI thread. checkOrder posts order numbers to "/app/n". The EventBus
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.renrozo.recovery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.AppHelper;
import com.google.android.exoplayer2.util.a_2;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.ChargeDto;
import com.renrozo.recovery.biz.ProductDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.web.ApiRequest;
import com.renrozo.recovery.wxapi.WXEventMessage;

import app.pay.ChargeAdapter;
import app.pay.LoadingDialog;
import app.pay.ProductAdapter;

import app.storage.DateFormatter;

import app.handlers.PayButtonClickListener;
import app.handlers.PayResultRunnable;
import app.handlers.PayResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.motion.DispatchRunnable;

public class PayActivity extends AppCompatActivity {
    public static final int DEFAULT_TYPE = 0;

    /**
     * Sent as "appId" by checkOrder.
     */
    public String appId = "";
    public ProductAdapter productAdapter;
    public RecyclerView productList;
    public ChargeAdapter chargeAdapter;
    public RecyclerView chargeList;
    public TextView priceText;
    public LinearLayout aboutLayout;
    public LinearLayout checkLayout;
    /**
     * dismissDialog sets this to null after dismissing, so repeated calls do nothing.
     */
    public LoadingDialog loadingDialog;
    public String extraText = "";
    public boolean isPaying = false;
    /**
     * Receives the message 100 that onResume sends after 300 ms.
     */
    public Handler messageHandler = new Handler(new a_2(1, this));

    /**
     * Posts PayResultRunnable type 0 through runOnUiThread, so callers on any thread end up on the
     * UI thread.
     */
    public static void runPayResult(PayActivity activity) {
        activity.runOnUiThread(new PayResultRunnable(activity, 0));
    }

    public final void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Replaces the adapter's items and marks the first charge selected. An empty list leaves
     * nothing selected.
     */
    public final void refreshCharges() {
        List<ChargeDto> dtoList = UserContext.getInstance().getCharges(this);
        chargeAdapter.items = dtoList;
        if (dtoList.size() > 0) {
            ((ChargeDto) chargeAdapter.items.get(0)).selected = true;
        }
        chargeAdapter.notifyDataSetChanged();
    }

    /**
     * Also writes the first product's price, formatted by DateFormatter.formatPrice, into the
     * priceText of the listener's activity. That listener is created with this activity in
     * onCreate.
     */
    public final void refreshProducts() {
        List<ProductDto> dtoList = UserContext.getInstance().getProducts(this);
        productAdapter.items = dtoList;
        if (dtoList.size() > 0) {
            ((ProductDto) productAdapter.items.get(0)).selected = true;
            PayResponseListener listener = productAdapter.listener;
            if (listener != null) {
                String text = DateFormatter.formatPrice(((ProductDto) productAdapter.items.get(0)).price);
                listener.activity.priceText.setText(text);
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Sends appId, orderNo and tradeNo as JSON to "/app/n". The response callback receives both
     * numbers and 11.
     */
    public final void checkOrder(String orderNo, String tradeNo) {
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        data.put("orderNo", orderNo);
        data.put("tradeNo", tradeNo);
        ApiRequest.http(this, "/app/n", data, new e_2(this, orderNo, tradeNo, 11));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_primary));
        setContentView(R.layout.activity_pay);

        // Must be looked up before refreshProducts runs, because that method writes to priceText.
        priceText = findViewById(R.id.tv_price);
        findViewById(R.id.btn_pay).setOnClickListener(new PayButtonClickListener(this, 0x0003));

        productAdapter = new ProductAdapter(new PayResponseListener(this, 0x0001));
        productList = findViewById(R.id.rv_products);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(productAdapter);
        // Turning off change animations stops the cross-fade RecyclerView plays on each changed
        // item when the selection is redrawn.
        SimpleItemAnimator animator = (SimpleItemAnimator) productList.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }

        chargeAdapter = new ChargeAdapter();
        chargeList = findViewById(R.id.rv_charges);
        chargeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        chargeList.setAdapter(chargeAdapter);
        animator = (SimpleItemAnimator) chargeList.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        // Both calls dereference the adapters, so they must come after the adapters are created.
        refreshProducts();
        refreshCharges();

        ApiRequest.http(this, "/app/c", null, new PayResponseListener(this, DEFAULT_TYPE));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new PayButtonClickListener(this, DEFAULT_TYPE));

        aboutLayout = findViewById(R.id.ll_about);
        checkLayout = findViewById(R.id.ll_check);
        // Only ll_about gets a click listener, and both layouts start hidden.
        findViewById(R.id.ll_about).setOnClickListener(new PayButtonClickListener(this, 0x0001));

        aboutLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);

        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissDialog();
    }

    @Override
    public final void onResume() {
        super.onResume();
        messageHandler.sendEmptyMessageDelayed(100, 300L);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void showTheEventMessage(WXEventMessage message) {
        // Other event types are ignored; type 0x02 is dispatched to DispatchRunnable 17 together
        // with the message.
        if (message.getType() == 0x02) {
            runOnUiThread(new DispatchRunnable(17, this, message));
        }
    }
}
