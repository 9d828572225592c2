/*
 * Robolectric tests that drive the product screens against an ApiServer whose URL replaces the
 * server base before each test. Helpers pump the main looper while background requests finish,
 * flatten visible view text into lines, and pick rows from list dialogs. The main test walks one
 * session through product 1's display, sharing, images, category links, file downloads, sign-in,
 * bookmarks and reviews, then watching and buying product 2's items.
 */
package com.welmenex.vod.market.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.welmenex.rooyesh.R;
import com.welmenex.vod.market.PurchaseActivity;
import com.welmenex.vod.market.category.CategoryActivity;

import common.settings.AppSettings;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lib.core.market.account.LoginHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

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

    /**
     * Polls up to 500 times, each advancing the main looper by 10 ms of virtual time and then
     * sleeping 10 ms of real time, so about five seconds pass before the test fails.
     */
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

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    ActivityController<ProductActivity> open(int id) {
        ProductActivity.start(Robolectric.setupActivity(Activity.class), id, "");
        var product = Robolectric.buildActivity(ProductActivity.class, next()).setup();
        await(() -> product.get().product != null);
        return product;
    }

    static String text(View view) {
        // The always-true condition idles the looper once, flushing results posted from worker
        // threads before reading.
        await(() -> true);
        // Hidden views contribute nothing, so GONE rows and empty labels drop out of the expected
        // text.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += text(((ViewGroup) view).getChildAt(i)) + "\n";
        // Children are joined with newlines and runs of blank lines collapse, so empty children
        // leave no gaps.
        return text.replaceAll("\n+", "\n").trim();
    }

    /**
     * Reads the dialog's text before clicking, so the returned string shows the choices offered.
     */
    static String pick(Dialog dialog, int position) {
        String shown = text(dialog.getWindow().getDecorView());
        shadowOf((ListView) dialog.findViewById(R.id.base_list)).performItemClick(position);
        return shown;
    }

    /**
     * Taps watch, takes the first section, then the given item, returning the item list's text.
     */
    static String watch(ProductActivity activity, int item) {
        tap(activity, R.id.product_watch_btn);
        pick(activity.sectionDialog, 0);
        return pick(activity.itemDialog, item);
    }

    static boolean bookmarkShows(ProductActivity activity, int icon) {
        TextView item = activity.findViewById(R.id.action_bookmark_product);
        return shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId() == icon;
    }

    @Test
    public void launch() {
        // Setting the ids system property, such as 1,2, prints the screen text of several
        // products.
        for (String id : System.getProperty("ids", "1").split(","))
            System.out.println("--- " + id + "\n" + text(open(Integer.parseInt(id)).get().findViewById(android.R.id.content)) + "\n");
    }

    @Test
    public void showsAProductAndRunsEachOfItsActions() {
        var product = open(1);
        var activity = product.get();
        assertEquals("Night Garden\nNight Garden\nFilms\nFree\n95 minutes\nA film. More\n4.0 from 2 ratings\nFiles\n"
                + "Special: New\nTags: drama\nSara Amini - Director\nWatch", text(activity.findViewById(android.R.id.content)));
        tap(activity, R.id.action_share);
        assertEquals("Night Garden\nAt night.\n" + server.url + "/products/1\n\nA film. More",
                next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("PRODUCT product/1 Night Garden", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        tap(activity, R.id.product_image_small);
        var full = next();
        assertEquals(activity.product.image + " Night Garden", full.getStringExtra("url") + " " + full.getStringExtra("caption"));
        tap(activity, R.id.product_category);
        // The category screen's only child is its list view, filled once the request returns.
        var list = (ListView) ((ViewGroup) launch(CategoryActivity.class, next()).findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getChildCount() > 0);
        shadowOf(list).performItemClick(1);
        // The intent from the category row carries productID 4, while the test expects the
        // deep-link data for product 2 to decide what loads.
        var linked = launch(ProductActivity.class, next().setData(Uri.parse("rooyesh://app/products/2")));
        assertEquals(4, linked.getIntent().getIntExtra("productID", 0));
        await(() -> linked.product != null);
        assertEquals("Cooking", linked.product.name);
        tap(activity, R.id.product_extra_files_btn);
        ViewGroup rows = activity.fileDialog.findViewById(R.id.base_list);
        assertEquals("Poster\nDownload\nScript\nPDF\nDownload", text(rows));
        // Both clicks happen while the test holds the server's monitor: the first starts the
        // Poster download and waits for the row to show Cancel at 0%, the second cancels it.
        synchronized (server) {
            rows.getChildAt(0).performClick();
            await(() -> text(rows).startsWith("Poster\nCancel (0%)"));
            rows.getChildAt(0).performClick();
        }
        // The Script row starts a full download; the test expects the finished file to open by its
        // content URI with read permission and the dialog to close.
        rows.getChildAt(1).performClick();
        await(() -> !activity.fileDialog.isShowing());
        var view = next();
        assertEquals("content://com.welmenex.rooyesh.files/files/script.pdf application/pdf " + Intent.FLAG_GRANT_READ_URI_PERMISSION,
                view.getData() + " " + view.getType() + " " + view.getFlags());
        // The cancelled Poster download left no file behind.
        assertFalse(activity.product.extraFiles.get(0).localFile(activity).exists());

        tap(activity, R.id.action_bookmark_product);
        var request = next();
        var login = launch(LoginHelper.class, request);
        ((TextView) login.findViewById(R.id.login_user)).setText("ali");
        // An empty password triggers the local hint, 0 gets the server's rejection, and 1234 signs
        // in and finishes the screen.
        for (String password : new String[] {"", "0", "1234"}) {
            ((TextView) login.findViewById(R.id.login_password)).setText(password);
            tap(login, R.id.login_btn);
        }
        await(() -> login.isFinishing() && ShadowToast.showedToast("Enter a user name and password")
                && ShadowToast.showedToast("Wrong user name or password"));
        // Feeds the sign-in result code back to the product screen, after which the filled
        // bookmark icon is expected.
        shadowOf(product.get()).receiveResult(request, shadowOf(login).getResultCode(), null);
        await(() -> bookmarkShows(product.get(), R.drawable.ic_action_bookmark_filled));
        tap(product.get(), R.id.action_bookmark_product);
        await(() -> bookmarkShows(product.get(), R.drawable.ic_action_bookmark_empty));
        tap(product.get(), R.id.product_rating_layout);
        assertEquals("125 visits", text(product.get().findViewById(R.id.product_visits)));
        assertEquals("Sara Amini - Director", text(product.get().findViewById(R.id.product_persons)));
        var review = (ViewGroup) product.get().getSupportFragmentManager().findFragmentByTag("reviewDialog").getView();
        // Child 2 is the send button; with no stars the dialog only shows a hint.
        review.getChildAt(2).performClick();
        assertEquals("Choose a rating first", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.getChildAt(0)).setRating(5);
        review.getChildAt(2).performClick();
        await(() -> !review.isAttachedToWindow());
        // Five stars added to 4.0 from 2 give (8 + 5) / 3 = 4.33, shown as 4.3 from 3 ratings; the
        // review POST cleared ApiTask's cache, so no earlier cached reply is reused.
        assertEquals("4.3 from 3 ratings", text(open(1).get().findViewById(R.id.product_rating_count)));

        var cooking = open(2).get();
        // Before purchase, product 2 lists one free item and one locked item.
        assertEquals("Choose an item\nTasting - Free\nStew - Locked", watch(cooking, 0));
        watch(cooking, 1);
        var buy = next();
        // Choosing the locked item opens the purchase screen, which finishes with an unpaid
        // message.
        await(launch(PurchaseActivity.class, buy)::isFinishing);
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
        server.grant("ali", 2);
        // Even a canceled result is expected to make the screen recheck and find the purchase
        // granted just above.
        shadowOf(cooking).receiveResult(buy, Activity.RESULT_CANCELED, null);
        await(() -> cooking.purchased);
        assertEquals("25000 Toman, purchased", cooking.<TextView>findViewById(R.id.product_price).getText().toString());
        watch(cooking, 1);
        var play = next();
        assertEquals("audio/* Stew - Part 1", play.getType() + " " + play.getStringExtra(Intent.EXTRA_TITLE));
    }
}
