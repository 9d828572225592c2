package g.b.a.r;

import android.graphics.Bitmap;

import com.bumptech.glide.load.*;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Stand-in: image options under their shrunk name; z keeps p's scale transformation. */
public class a extends RequestOptions {
    public boolean z;
    Transformation<Bitmap> scale;

    public a i(int placeholderRes) {
        placeholder(placeholderRes);
        return this;
    }

    public a p(DownsampleStrategy strategy, Transformation<Bitmap> scale) {
        downsample(strategy);
        this.scale = scale;
        return this;
    }

    public a o(Transformation<Bitmap> transformation, boolean required) {
        transform(z ? new MultiTransformation<>(scale, transformation) : transformation);
        return this;
    }
}
