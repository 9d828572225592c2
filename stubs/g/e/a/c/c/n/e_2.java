package g.e.a.c.c.n;

import android.app.Activity;
import android.util.Log;

/** Stand-in for analytics: it logs each event under the tag "Analytics". */
public class e_2 {
    public static void W(Activity activity, String category, String name, String path) {
        Log.i("Analytics", category + " " + path + " " + name);
    }
}
