package com.welmenex.vod.market.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.welmenex.rooyesh.R;

import common.settings.AppSettings;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lib.core.market.account.LoginHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

/** Runs each test against a new API stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ApiServer server;
    ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        AppSettings.serverUrl = server.url;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done, for five seconds at most. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            LockSupport.parkNanos(10_000_000);
        }
        fail();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the activity the app started last, of class type. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        return type.cast(controller.get());
    }

    /** Opens product id as the app does, answered once the screen is laid out. */
    ProductActivity open(int id) {
        ProductActivity activity;
        synchronized (server) {
            ProductActivity.start(Robolectric.setupActivity(Activity.class), id, "Product " + id);
            activity = next(ProductActivity.class);
        }
        await(() -> activity.product != null);
        return activity;
    }

    /** Signs in on the sign-in screen that intent opens. */
    static LoginHelper signIn(Intent intent, String user, String password) {
        LoginHelper login = Robolectric.buildActivity(LoginHelper.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.login_user)).setText(user);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        await(() -> true);
        return login;
    }

    static void signIn(String user) {
        LoginHelper login = signIn(new Intent().putExtra("actionAfterLogin", LoginHelper.LoginAction.POR_BOOKMARK_PRODUCT), user, "1234");
        await(login::isFinishing);
    }

    /** What view shows: a line for each visible text view in it. */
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

    static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(id));
    }
}
