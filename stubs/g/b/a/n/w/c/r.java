package g.b.a.n.w.c;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Stand-in for the scale transformation under the app's shrunk names: Glide's CenterCrop. */
public class r extends CenterCrop {
}
