package com.welmenex.vod.market.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.google.android.material.appbar.AppBarLayout;
import com.welmenex.rooyesh.R;
import com.welmenex.vod.market.FullImageActivity;
import com.welmenex.vod.market.category.CategoryActivity;

import lib.core.market.UrlHelper;
import lib.core.market.product.ui.ReviewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Loading and showing a product, and the thumbnail, category and review screens. */
public class ProductTest extends AppTest {
    @Test
    public void showsTheLoadedProduct() {
        var activity = open(1);
        await(() -> ((ImageView) activity.findViewById(R.id.product_image_small)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Night Garden\nNight Garden\nFilms\nFree\n95 minutes\nA film. More\n4.0 from 2 ratings\nFiles\n"
                + "Special: New\nTags: drama family\nSara Amini - Director\nReza Kia - Actor\nWatch", text(activity, android.R.id.content));
        assertEquals(0.8f, ((RatingBar) activity.findViewById(R.id.product_overall_rating)).getRating(), 0.01f);
        assertNotNull(activity.findViewById(R.id.action_share));
    }

    @Test
    public void theRateHintShowsOnceForAnUnratedProductWithIdTwoModThree() {
        assertNull(shadowOf(open(4).getApplication()).getLatestPopupWindow());
        var activity = open(2);
        assertEquals("Cooking\nCooking\nCourses\n25000 Toman\n- minutes\nRecipes.\nNo ratings yet\nWatch", text(activity, android.R.id.content));
        var hint = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Tap the star to rate this product", text(hint.getContentView()));
        open(2);
        assertSame(hint, shadowOf(activity.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void anAppLinkWinsOverTheExtrasAndSkipsTheCache() {
        assertEquals(1, open(4).product.visitCount);
        assertEquals(1, open(4).product.visitCount);
        var link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.buildUrl(true, "/products/", 4))).putExtra("productID", 1);
        var activity = Robolectric.buildActivity(ProductActivity.class, link).setup().get();
        await(() -> activity.product != null && activity.product.visitCount == 2);
        var wrong = Robolectric.buildActivity(ProductActivity.class, link.setData(Uri.parse("rooyesh://app/products/x"))).setup().get();
        await(() -> text(wrong, R.id.product_retry_btn).equals("Retry"));
        assertEquals("No such product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadIsRetriedAndTheThumbnailWaitsForTheProduct() throws Exception {
        server.stop();
        ProductActivity.start(Robolectric.setupActivity(android.app.Activity.class), 1, "Given name");
        var activity = next(ProductActivity.class);
        await(() -> text(activity, R.id.product_retry_btn).equals("Retry"));
        assertEquals("Given name", text(activity, R.id.product_name));
        activity.findViewById(R.id.product_image_small).performClick();
        assertNull(started());
        startServer();
        activity.findViewById(R.id.product_retry_btn).performClick();
        assertEquals("", text(activity, R.id.product_retry_btn));
        await(() -> activity.product != null);
        activity.findViewById(R.id.product_image_small).performClick();
        assertEquals("Night Garden", next(FullImageActivity.class).getTitle());
    }

    @Test
    public void collapsingTheBarFadesTheTitleInPastHalfway() throws Exception {
        var activity = open(1);
        var offset = AppBarLayout.class.getDeclaredMethod("dispatchOffsetUpdates", int.class);
        offset.setAccessible(true);
        for (int quarter = 2; quarter <= 4; quarter++) {
            AppBarLayout bar = activity.findViewById(R.id.appbar);
            offset.invoke(bar, -bar.getTotalScrollRange() * quarter / 4);
            assertEquals((quarter - 2) / 2f, activity.toolbarTitle.getAlpha(), 0.01);
        }
    }

    @Test
    public void leavingTheScreenDropsItsPendingRequests() {
        synchronized (server) {
            ProductActivity.start(Robolectric.setupActivity(android.app.Activity.class), 1, "");
            next(ProductActivity.class);
            controller.pause().stop();
        }
        var activity = (ProductActivity) controller.get();
        await(() -> activity.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertNull(activity.product);
    }

    @Test
    public void theCategoryListsItsProductsAndOpensThem() {
        open(1).findViewById(R.id.product_category).performClick();
        var category = next(CategoryActivity.class);
        assertEquals("Films", category.getTitle());
        var list = (ListView) ((ViewGroup) category.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 1);
        assertEquals(4, next(ProductActivity.class).productId);
    }

    @Test
    public void aReviewWithARatingChangesTheRatingShown() {
        signIn("ali");
        var activity = open(1);
        activity.findViewById(R.id.product_rating_layout).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("reviewDialog") != null);
        var form = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("reviewDialog").getView();
        form.getChildAt(2).performClick();
        assertEquals("Choose a rating first", ShadowToast.getTextOfLatestToast());
        ((RatingBar) form.getChildAt(0)).setRating(1);
        form.getChildAt(2).performClick();
        await(() -> !form.isAttachedToWindow());
        activity.loadProduct(false);
        await(() -> text(activity, R.id.product_rating_count).equals("3.0 from 3 ratings"));
    }
}
