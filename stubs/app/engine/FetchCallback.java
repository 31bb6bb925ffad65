package app.engine;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Stand-in for Glide's package-private DataFetcherGenerator.FetcherReadyCallback, as the source
 * generator in DataHolder calls it.
 */
public interface FetchCallback {
    void reschedule();

    void onFetchReady(Key sourceKey, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

    void onFetchFailed(Key attemptedKey, Exception e, DataFetcher fetcher, DataSource dataSource);
}
