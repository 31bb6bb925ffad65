/*
 * Looks up the name, icon, check and container views of one payment-channel row once, so
 * ChargeAdapter can bind them without searching again. It keeps the given UiListener as its item
 * listener, and sends taps on the container layout to an ActionClickListener of kind 1.
 */
package app.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.recovery.R;

import app.listener.ItemClickListener;
import pay.ui.UiListener;
import app.util.ActionClickListener;

public final class PayChannelViewHolder extends RecyclerView.ViewHolder {

    public ItemClickListener listener;

    public TextView nameText;

    public ImageView iconImage;

    public LinearLayout itemLayout;

    public ImageView checkImage;

    public PayChannelViewHolder(View itemView, UiListener el){
        super(itemView);
        this.listener = el;
        this.nameText = itemView.findViewById(R.id.tv_pay);
        this.iconImage = itemView.findViewById(R.id.iv_pay);
        this.itemLayout = itemView.findViewById(R.id.ll_pay);
        this.checkImage = itemView.findViewById(R.id.iv_pay_check);
        // Only ll_pay gets a click handler, so a tap counts only if it lands inside that layout.
        this.itemLayout.setOnClickListener(new ActionClickListener(1, this, itemView));
    }

}
