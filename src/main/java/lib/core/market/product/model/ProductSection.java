/*
 * Named group of items; toString supplies the title for list rows.
 */
package lib.core.market.product.model;

import java.util.*;

public class ProductSection {
    public String title;
    public List<ProductItem> items = new ArrayList<>();

    @Override
    public String toString() {
        return title;
    }
}
