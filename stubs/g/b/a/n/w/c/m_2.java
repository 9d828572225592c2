package g.b.a.n.w.c;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/** Stand-in for Glide's downsampling strategies under the app's shrunk names. */
public class m_2 {
    public static final DownsampleStrategy a = DownsampleStrategy.CENTER_OUTSIDE;
}
