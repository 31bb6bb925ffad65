/*
 * Shows the payment channels held in items as RecyclerView rows, each with a name, an icon chosen
 * by chargeType and a selected state, and sizes every row so they all share the parent's width.
 */
package app.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.ChargeDto;

import pay.ui.UiListener;

import java.util.ArrayList;
import java.util.List;

public final class ChargeAdapter extends RecyclerView.Adapter {

    @NonNull
    public List items = new ArrayList();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pay_charge, parent, false);
        final UiListener listener = new UiListener(6, this);
        final RecyclerView.ViewHolder holder = new PayChannelViewHolder(view, listener);
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The parent's measured width is split evenly: with a 1080-px parent and 3 items each row
        // is 1080/3 - 20 = 340 px, and the 10-px side margins below add the 20 back.
        lp.width = parent.getMeasuredWidth() / getItemCount() - 20;
        lp.setMargins(10, 0, 10, 0);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // items is a raw List, so every entry must be a ChargeDto or this cast throws.
        final ChargeDto charge = (ChargeDto)items.get(position);
        final PayChannelViewHolder row = (PayChannelViewHolder)holder;
        row.nameText.setText(charge.getChargeName());
        // chargeType 1 picks ic_pay_ali; any other value, including 0, falls back to ic_pay_wx.
        row.iconImage.setBackgroundResource(charge.chargeType == 1? R.drawable.ic_pay_ali : R.drawable.ic_pay_wx);
        // The check image and the row layout take the same flag, so both always show the same
        // selection.
        row.checkImage.setSelected(charge.selected);
        row.itemLayout.setSelected(charge.selected);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
