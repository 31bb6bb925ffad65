/*
 * Glide transformation that returns each resource untouched and is shared through one static
 * instance.
 */
package transform.identity;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {

    public static final IdentityTransformation instance = new IdentityTransformation();

    @Override
    public Resource transform(Context ctx, Resource resource, int outWidth, int outHeight) {
        // Returns the same Resource object, ignoring the requested width and height.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
