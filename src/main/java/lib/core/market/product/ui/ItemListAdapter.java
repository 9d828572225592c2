/*
 * List adapter for a section's items that appends a status to each title: free items say free,
 * others say open or locked depending on whether the product was purchased.
 */
package lib.core.market.product.ui;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.welmenex.rooyesh.R;

import java.util.List;

import lib.core.market.product.model.ProductItem;

public class ItemListAdapter extends ArrayAdapter<ProductItem> {
    final boolean purchased;

    public ItemListAdapter(Context context, List<ProductItem> items, boolean purchased) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.purchased = purchased;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, view, parent);
        ProductItem item = getItem(position);
        // Example from the test: "Stew - Locked" before purchase.
        row.setText(item.title + " - " + getContext().getString(item.free ? R.string.product_price_free
                : purchased ? R.string.item_open : R.string.item_locked));
        return row;
    }
}
