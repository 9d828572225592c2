package g.b.a.n.w.c;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/** Stand-in: Glide's downsampling strategies under their shrunk name. */
public class m_2 {
    public static final DownsampleStrategy a = DownsampleStrategy.CENTER_OUTSIDE;
}
