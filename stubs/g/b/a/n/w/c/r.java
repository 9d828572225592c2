package g.b.a.n.w.c;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Stand-in: Glide's CenterCrop under its shrunk name. */
public class r extends CenterCrop {
}
