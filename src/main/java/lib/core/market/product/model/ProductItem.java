/*
 * One watchable item: a title, a free flag and its files.
 */
package lib.core.market.product.model;

import java.util.*;

public class ProductItem {
    public String title;
    public boolean free;
    public List<ProductFile> files = new ArrayList<>();
}
