package app.engine;

import app.key.SourceKey;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.e_2;

/**
 * Stand-in for Glide's package-private DataFetcherGenerator.FetcherReadyCallback, as the source
 * generator in DataHolder calls it.
 */
public interface FetchCallback {
    void reschedule();

    void onFetchReady(SourceKey sourceKey, Object data, e_2 fetcher, DataSource dataSource, SourceKey attemptedKey);

    void onFetchFailed(SourceKey attemptedKey, Exception e, e_2 fetcher, DataSource dataSource);
}
