/*
 * Bridges cache recovery back to ImageScanner. isStopped reports the scanner's cancelled flag.
 * onFile wraps each recovered file in a ScanItem with an empty first argument and 1 as the third,
 * then passes it to addModel; all three modes do the same.
 */
package album.scan;

import cache.recovery.CallbackWrapper;

import album.item.ScanItem;

import java.io.File;

public final class ScanListener implements CallbackWrapper {
    public final int mode;
    public final ImageScanner scanner;

    @Override // cache.recovery.CallbackWrapper
    public final boolean isStopped() {
        return this.scanner.cancelled;
    }

    @Override // cache.recovery.CallbackWrapper
    public final void onFile(File file) {
        switch (this.mode) {
            case 0:
                scanner.addModel(new ScanItem("", file, 1));
                return;
            case 1:
                scanner.addModel(new ScanItem("", file, 1));
                return;
            default:
                scanner.addModel(new ScanItem("", file, 1));
                return;
        }
    }

    public ScanListener(ImageScanner imageScanner, int mode) {
        this.mode = mode;
        this.scanner = imageScanner;
    }
}
