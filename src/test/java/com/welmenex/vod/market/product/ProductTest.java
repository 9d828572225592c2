package com.welmenex.vod.market.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.welmenex.rooyesh.R;

import common.settings.AppSettings;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lib.core.market.UrlHelper;
import lib.core.market.product.ui.FileListAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        AppSettings.serverUrl = server.url;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean())
                return;
            LockSupport.parkNanos(10_000_000);
        }
        fail();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type, next()).setup();
    }

    /** Opens product id as the app does; the server answers once the screen is laid out. */
    ProductActivity open(int id) {
        ProductActivity activity;
        synchronized (server) {
            ProductActivity.start(Robolectric.setupActivity(Activity.class), id, "Product " + id);
            activity = launch(ProductActivity.class).get();
        }
        await(() -> activity.product != null);
        return activity;
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        await(() -> true);
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += text(((ViewGroup) view).getChildAt(i)) + "\n";
        return text.replaceAll("\n+", "\n").trim();
    }

    /** The start: prints the screen of each product in -Dids. */
    @Test
    public void launch() {
        for (String id : System.getProperty("ids", "1").split(","))
            System.out.println("--- " + id + "\n" + text(open(Integer.parseInt(id)), android.R.id.content) + "\n");
    }

    @Test
    public void showsTheLoadedProduct() {
        ProductActivity activity = open(1);
        await(() -> ((ImageView) activity.findViewById(R.id.product_image_small)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Night Garden\nNight Garden\nFilms\nFree\n95 minutes\nA film. More\n4.0 from 2 ratings\nFiles\n"
                + "Special: New\nTags: drama\nSara Amini - Director\nWatch", text(activity, android.R.id.content));
        assertEquals(0.8f, ((RatingBar) activity.findViewById(R.id.product_overall_rating)).getRating(), 0.01f);
        assertNotNull(activity.findViewById(R.id.action_share));
    }

    @Test
    public void anAppLinkWinsOverTheExtrasAndSkipsTheCache() {
        assertEquals(1, open(4).product.visitCount);
        assertEquals(1, open(4).product.visitCount);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.buildUrl(true, "/products/", 4))).putExtra("productID", 1);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, link).setup().get();
        await(() -> activity.product != null && activity.product.visitCount == 2);
        ProductActivity wrong = Robolectric.buildActivity(ProductActivity.class, link.setData(Uri.parse("rooyesh://app/products/x"))).setup().get();
        await(() -> text(wrong, R.id.product_retry_btn).equals("Retry"));
        assertEquals("No such product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadIsRetried() throws Exception {
        server.stop();
        ProductActivity.start(Robolectric.setupActivity(Activity.class), 1, "Product 1");
        ProductActivity activity = launch(ProductActivity.class).get();
        await(() -> text(activity, R.id.product_retry_btn).equals("Retry"));
        assertEquals("Product 1", text(activity, R.id.product_name));
        startServer();
        activity.findViewById(R.id.product_retry_btn).performClick();
        assertEquals("", text(activity, R.id.product_retry_btn));
        await(() -> activity.product != null);
    }

    @Test
    public void collapsingTheBarFadesTheTitleInPastHalfway() throws Exception {
        ProductActivity activity = open(1);
        AppBarLayout bar = activity.findViewById(R.id.appbar);
        java.lang.reflect.Method offset = AppBarLayout.class.getDeclaredMethod("dispatchOffsetUpdates", int.class);
        offset.setAccessible(true);
        for (int quarter = 2; quarter <= 4; quarter++) {
            offset.invoke(bar, -bar.getTotalScrollRange() * quarter / 4);
            assertEquals((quarter - 2) / 2f, activity.toolbarTitle.getAlpha(), 0.01);
        }
    }

    @Test
    public void theRateHintShowsOnceForAnUnratedProductWithIdTwoModThree() {
        assertNull(shadowOf(open(4).getApplication()).getLatestPopupWindow());
        ProductActivity activity = open(2);
        assertEquals("Cooking\nCooking\nCourses\n25000 Toman\n- minutes\nNo ratings yet\nWatch", text(activity, android.R.id.content));
        PopupWindow hint = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Tap the star to rate this product", text(hint.getContentView()));
        open(2);
        assertSame(hint, shadowOf(activity.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void leavingTheScreenDropsItsPendingRequests() {
        ActivityController<ProductActivity> controller;
        synchronized (server) {
            ProductActivity.start(Robolectric.setupActivity(Activity.class), 1, "");
            controller = launch(ProductActivity.class).pause().stop();
        }
        await(() -> controller.get().findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertNull(controller.get().product);
    }

    @Test
    public void extraFilesDownloadAndOpenOrCancel() {
        ProductActivity activity = open(1);
        activity.findViewById(R.id.product_extra_files_btn).performClick();
        assertEquals("Choose a file\nPoster\nDownload\nScript\nPDF\nDownload", text(activity.fileDialog.getWindow().getDecorView()));
        RecyclerView rows = activity.fileDialog.findViewById(R.id.base_list);
        synchronized (server) {
            rows.getChildAt(0).performClick();
            await(() -> text(rows.getChildAt(0)).endsWith("Cancel (0%)"));
            rows.getChildAt(0).performClick();
        }
        rows.getChildAt(1).performClick();
        await(() -> !activity.fileDialog.isShowing());
        Intent view = next();
        assertEquals("application/pdf 99", view.getType() + " " + new java.io.File(view.getData().getPath()).length());
        assertEquals(activity.product.image, activity.product.extraFiles.get(1).coverImage);
        assertFalse(activity.product.extraFiles.get(0).localFile(activity).exists());
        assertThrows(IllegalStateException.class, () -> ((FileListAdapter) rows.getAdapter()).timer.schedule(null, 1));
    }
}
