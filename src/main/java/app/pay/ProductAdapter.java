/*
 * Lists products from items as RecyclerView rows that show a name, a price formatted by
 * DateFormatter.formatPrice and a selected state, and holds the PayResponseListener given to its
 * constructor.
 */
package app.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.ProductDto;
import app.handlers.PayResponseListener;
import app.storage.DateFormatter;
import pay.ui.UiListener;

import java.util.ArrayList;
import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter {

    /**
     * Set once by the constructor; this adapter never calls it itself.
     */
    public PayResponseListener listener;

    @NonNull
    public List items = new ArrayList();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pay_product, parent, false);
        // Each holder gets its own UiListener of kind 7 built around this adapter.
        return new ProductViewHolder(view, new UiListener(7, this));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // items is a raw List, so every entry must be a ProductDto or this cast throws.
        final ProductDto product = (ProductDto)items.get(position);
        final ProductViewHolder row = (ProductViewHolder)holder;
        row.nameText.setText(product.getProductName());
        row.priceText.setText(DateFormatter.formatPrice(product.price));
        // Only the row layout shows selection; these rows have no separate check image.
        row.itemLayout.setSelected(product.selected);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public ProductAdapter(@NonNull PayResponseListener listener) {
        super();
        this.listener = listener;
    }
}
