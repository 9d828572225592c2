package g.b.a;

import android.app.Activity;

import com.bumptech.glide.Glide;

/** Stand-in: the image loader under its shrunk name, handing on to Glide. */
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
