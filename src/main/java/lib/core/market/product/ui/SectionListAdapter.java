/*
 * Array adapter for product sections using the stock one-line layout, each row showing the section
 * title through toString.
 */
package lib.core.market.product.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import lib.core.market.product.model.ProductSection;

public class SectionListAdapter extends ArrayAdapter<ProductSection> {
    public SectionListAdapter(Context context, List<ProductSection> sections) {
        super(context, android.R.layout.simple_list_item_1, sections);
    }
}
