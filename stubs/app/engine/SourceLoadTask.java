package app.engine;

import app.key.SourceKey;
import app.loading.LoadData;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Stand-in for Glide's package-private SourceGenerator: the fields its fetch callbacks (merged
 * into DataHolder) read and write.
 */
public class SourceLoadTask {
    public LoadData loadData;
    public Helper helper;
    public Object dataToCache;
    public FetchCallback callback;
    public SourceKey originalKey;

    /** Stand-in for Glide's DecodeHelper: only its disk cache strategy is read. */
    public static class Helper {
        public DiskCacheStrategy cacheStrategy;
    }
}
