package analytics;

import android.app.Activity;
import android.util.Log;

/** Stand-in for analytics: it logs each event under the tag "Analytics". */
public class Analytics {
    public static void logEvent(Activity activity, String category, String name, String path) {
        Log.i("Analytics", category + " " + path + " " + name);
    }
}
