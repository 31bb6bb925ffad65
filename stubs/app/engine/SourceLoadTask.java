package app.engine;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

/**
 * Stand-in for Glide's package-private SourceGenerator: the fields its fetch callbacks (merged
 * into DataHolder) read and write.
 */
public class SourceLoadTask {
    public LoadData loadData;
    public Helper helper;
    public Object dataToCache;
    public FetchCallback callback;
    public Key originalKey;

    /** Stand-in for Glide's DecodeHelper: only its disk cache strategy is read. */
    public static class Helper {
        public DiskCacheStrategy cacheStrategy;
    }
}
