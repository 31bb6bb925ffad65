package transform.identity;

import transformation.Transformation;

import com.bumptech.glide.f_2;

import resource.Resource;

import java.security.MessageDigest;

/**
 * Returns the resource unchanged for every size. The digest receives no bytes, so every use shares
 * one cache key.
 */
public final class IdentityTransformation implements Transformation {

    public static final IdentityTransformation instance = new IdentityTransformation();

    @Override
    public Resource transform(f_2 ctx, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }
}
