package cache.recovery;

import java.io.File;

/**
 * What a cache recovery reports to: each recovered file, and whether the scan that started it has
 * been stopped.
 */
public interface CallbackWrapper {

    boolean isStopped();

    void onFile(File file);
}
