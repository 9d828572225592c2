/*
 * Stores itself in a field, exposes the launch intent's data, and shows each keyed hint popup only
 * once, remembered in shared preferences.
 */
package ir.yrajabi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for the base activity library. */
public class BetterActivity extends AppCompatActivity {
    public static String requestTag = "BetterActivity";
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public Uri getLaunchUri() {
        return getIntent().getData();
    }

    /** Shows the hint below target once per key, across runs. */
    public void showShowcase(View target, int textRes, String key) {
        SharedPreferences shown = getSharedPreferences("showcase", MODE_PRIVATE);
        if (!shown.getBoolean(key, false)) {
            shown.edit().putBoolean(key, true).apply();
            TextView hint = new TextView(this);
            hint.setText(textRes);
            hint.setBackgroundColor(Color.YELLOW);
            new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).showAsDropDown(target);
        }
    }
}
