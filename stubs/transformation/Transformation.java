package transformation;

import com.bumptech.glide.f_2;

import java.security.MessageDigest;

import resource.Resource;

/**
 * Stand-in for Glide's Transformation (transform, updateDiskCacheKey) as IdentityTransformation
 * implements it.
 */
public interface Transformation {
    Resource transform(f_2 context, Resource resource, int outWidth, int outHeight);

    void updateDigest(MessageDigest messageDigest);
}
