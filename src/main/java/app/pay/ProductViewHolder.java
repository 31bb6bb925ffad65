/*
 * Looks up the name, price and container views of one product row once so ProductAdapter can bind
 * them. It keeps the given UiListener as its item listener and sends taps on the container layout
 * to an ActionClickListener of kind 2.
 */
package app.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.recovery.R;

import app.listener.ItemClickListener;
import pay.ui.UiListener;
import app.util.ActionClickListener;

public final class ProductViewHolder extends RecyclerView.ViewHolder {

    public ItemClickListener listener;

    public TextView nameText;

    public TextView priceText;

    public LinearLayout itemLayout;

    public ProductViewHolder(View itemView, UiListener el) {
        super(itemView);
        this.listener = el;
        this.nameText = itemView.findViewById(R.id.tv_productName);
        this.priceText = itemView.findViewById(R.id.tv_price);
        this.itemLayout = itemView.findViewById(R.id.ll_product);
        this.itemLayout.setOnClickListener(new ActionClickListener(2, this, itemView));
    }

}
