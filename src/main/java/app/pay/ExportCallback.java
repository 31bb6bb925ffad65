/*
 * Receives an exporter's start, its progress counts, a failure message, and the finished output
 * path with the final counts.
 */
package app.pay;

import androidx.annotation.NonNull;

public interface ExportCallback {

    void onStart();

    void onProgress(@NonNull ExportResult exportResult);

    void onFailure(@NonNull String errorMessage);

    void onComplete(@NonNull String path, @NonNull ExportResult exportResult);

}
