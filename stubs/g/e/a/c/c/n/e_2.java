package g.e.a.c.c.n;

import android.app.Activity;
import android.util.Log;

/** Analytics stand-in: it logs each event under the tag "Analytics" and sends nothing. */
public class e_2 {
    public static void W(Activity activity, String category, String name, String path) {
        Log.i("Analytics", category + " " + path + " " + name);
    }
}
