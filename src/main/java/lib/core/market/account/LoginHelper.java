/*
 * Sign-in screen plus static session accessors. The screen sends the entered user name and
 * password, stores the returned token and canViewVisits flag in the private session preferences,
 * and finishes with a result code derived from the requested LoginAction; isLoggedIn and token
 * just read those preferences.
 */
package lib.core.market.account;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.widget.*;

import com.welmenex.rooyesh.R;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;

import lib.core.market.api.ApiTask;
import lib.core.network.NetworkHelper.ResponseListener;

import org.json.JSONObject;

public class LoginHelper extends BetterActivity implements ResponseListener {
    public enum LoginAction {
        POR_WATCH_PRODUCT, POR_WRITE_REVIEW, POR_BOOKMARK_PRODUCT
    }

    static SharedPreferences session(Context context) {
        return context.getSharedPreferences("session", MODE_PRIVATE);
    }

    /**
     * Null means signed out; ApiTask sends this value as the Authorization header.
     */
    public static String token(Context context) {
        return session(context).getString("token", null);
    }

    public static boolean isLoggedIn(Context context) {
        return token(context) != null;
    }

    public static boolean canViewVisits(Context context) {
        return session(context).getBoolean("canViewVisits", false);
    }

    /** Opens the sign-in screen, which answers action.ordinal() + 1 once signed in. */
    public static void requestLogin(Activity activity, LoginAction action, Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginHelper.class).putExtra("actionAfterLogin", action), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_btn).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("username", ((TextView) findViewById(R.id.login_user)).getText().toString());
            params.put("password", ((TextView) findViewById(R.id.login_password)).getText().toString());
            // Either field left empty shows a hint instead of sending; containsValue checks both
            // values at once.
            if (params.containsValue(""))
                Toast.makeText(this, R.string.login_empty, Toast.LENGTH_LONG).show();
            else
                new ApiTask(this, params, 1, 1, this, null, false).send(requestTag, false, 10);
        });
    }

    @Override
    public void onProductResponse(int id, JSONObject json) {
        // Any successful reply counts as a sign-in; error replies take ApiTask's default path,
        // which toasts the server message and leaves this screen open for another try.
        session(this).edit().putString("token", json.optString("token"))
                .putBoolean("canViewVisits", json.optBoolean("canViewVisits")).apply();
        // Example: POR_WRITE_REVIEW has ordinal 1, so the result code is 2; adding one keeps codes
        // clear of RESULT_OK (-1) and RESULT_CANCELED (0).
        setResult(((LoginAction) getIntent().getSerializableExtra("actionAfterLogin")).ordinal() + 1);
        finish();
    }
}
