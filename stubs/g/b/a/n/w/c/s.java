package g.b.a.n.w.c;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

import java.security.MessageDigest;

/** Stand-in: Glide's GranularRoundedCorners under its shrunk name. */
public class s implements Transformation<Bitmap> {
    final GranularRoundedCorners corners;

    public s(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        corners = new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int width, int height) {
        return corners.transform(context, resource, width, height);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        corners.updateDiskCacheKey(digest);
    }
}
