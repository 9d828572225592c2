/*
 * Average score and number of ratings shown for a product.
 */
package lib.core.market.product.model;

public class ProductRating {
    public float average;
    public int count;
}
