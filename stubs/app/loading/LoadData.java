package app.loading;

import app.key.SourceKey;

import com.bumptech.glide.load.data.e_2;

/**
 * Stand-in for Glide's ModelLoader.LoadData: the key and fetcher the source generator in
 * DataHolder reads.
 */
public class LoadData {
    public SourceKey sourceKey;
    public e_2 fetcher;
}
