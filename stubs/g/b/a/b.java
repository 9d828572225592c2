package g.b.a;

import android.app.Activity;

import com.bumptech.glide.Glide;

/** Stand-in for the image loader under the app's shrunk names; it hands on to Glide 4.11.0. */
public class b {
    final Activity activity;

    b(Activity activity) {
        this.activity = activity;
    }

    public static b f(Activity activity) {
        return new b(activity);
    }

    public h_2 n() {
        return new h_2(Glide.with(activity));
    }
}
