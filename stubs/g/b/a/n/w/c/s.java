package g.b.a.n.w.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

/** Stand-in: Glide's GranularRoundedCorners under its shrunk name. */
public class s extends MultiTransformation<Bitmap> {
    public s(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        super(new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft));
    }
}
