/*
 * Holds one snapshot of an export's success, failure and total counts along with its exporter; the
 * ints are copied and do not follow later changes.
 */
package app.pay;

import androidx.annotation.NonNull;

public final class ExportResult {

    @NonNull
    public final Object exporter;

    public ExportResult(int successCount, int failCount, int total, @NonNull MediaExporter exporter) {
        this.exporter = exporter;
        this.successCount = successCount;
        this.failCount = failCount;
        this.total = total;
    }

    public int successCount = 0;

    public int failCount = 0;

    public int total = 0;

}
