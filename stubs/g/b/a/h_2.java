package g.b.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

/** Stand-in: an image request under its shrunk name; G is the model, set when J. */
public class h_2 extends g.b.a.r.a {
    public Object G;
    public boolean J;
    final RequestManager glide;

    h_2(RequestManager glide) {
        this.glide = glide;
    }

    public void w(ImageView view) {
        glide.load(J ? G : null).apply(this).into(view);
    }
}
