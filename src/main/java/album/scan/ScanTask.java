/*
 * Drives one FileScanner through stages chosen by mode. Mode 1 does the blocking work: it posts a
 * task whose mode is neither 0 nor 1 to call the listener's onStart, then collects and queues the
 * root items. It next starts a fixed pool of workers, waits on a latch until they finish, forces a
 * final flush and posts mode 0. Mode 0 re-sorts and refreshes the album screen and shows a summary
 * of what was found.
 */
package album.scan;

import android.view.View;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.recovery.R;

import app.storage.AccountNavigator;
import app.storage.StorageUtils;
import app.pay.MainThreadExecutor;

import album.ui.ExportHost;
import album.ui.FileSortComparator;
import ui.ScanResultCallback;

import album.item.ScanItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ScanTask implements Runnable {
    /**
     * 0 finishes on the screen, 1 runs the scan, and any other value reports the start to the
     * listener.
     */
    public final int mode;
    public final FileScanner scanner;

    public ScanTask(FileScanner scanner, int mode) {
        this.mode = mode;
        this.scanner = scanner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = null;
        switch (this.mode) {
            case 0:
                ExportHost exportHost = this.scanner.listener;
                AlbumActivity albumActivity = exportHost.activity;
                // Sorts the list in place with the activity's comparator before the adapter is
                // told that the whole data set changed.
                Collections.sort(albumActivity.displayFiles, new FileSortComparator(albumActivity));
                albumActivity.mediaPanel.adapter.notifyDataSetChanged();
                if (exportHost.activity.mediaType == 1) {
                    ImageDetailActivity.refreshPager();
                }
                exportHost.activity.mediaLoader = null;
                exportHost.activity.mediaPanel.setLoading(false);
                exportHost.activity.checkAllView.setVisibility(View.VISIBLE);
                AlbumActivity summaryActivity = exportHost.activity;
                // The summary shows foundCount and foundSize formatted as a file size; nothing
                // is shown when the count is zero.
                if (summaryActivity.foundCount > 0) {
                    String summary = String.format(summaryActivity.getString(R.string.scan_summary), Integer.valueOf(exportHost.activity.foundCount), StorageUtils.formatFileSize(exportHost.activity.foundSize));
                    AccountNavigator.showMessage(exportHost.activity, summary, new ScanResultCallback(exportHost));
                    return;
                }
                return;
            case 1:
                FileScanner fileScanner = this.scanner;
                // Clears any earlier cancel and marks the scanner running before work starts, so
                // the worker loops below do not stop at once.
                fileScanner.cancelled = false;
                fileScanner.running = true;
                if (FileScanner.mainExecutor == null) {
                    FileScanner.mainExecutor = new MainThreadExecutor();
                }
                FileScanner.mainExecutor.execute(new ScanTask(fileScanner, 2));
                try {
                    // A failing startScan is retried once; if both attempts fail, list stays null
                    // and the workers start with an empty dirQueue.
                    list = fileScanner.startScan();
                } catch (Exception e) {
                    try {
                        list = fileScanner.startScan();
                    } catch (Exception retryError) {
                    }
                }
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ScanItem scanItem = (ScanItem) it.next();
                        if (fileScanner.cancelled) {
                            break;
                        }
                        fileScanner.dirQueue.offer(scanItem);
                    }
                }
                // Twice the cores plus one, capped at 10, and fixed at 2 for scan types 2 and 3; 4
                // cores give 9 threads, while 8 cores give 17, cut to 10.
                int threadCount = (Runtime.getRuntime().availableProcessors() * 2) + 1;
                if (threadCount > 10) {
                    threadCount = 10;
                }
                int scanType = fileScanner.scanType;
                if (scanType == 2 || scanType == 3) {
                    threadCount = 2;
                }
                if (threadCount < 1) {
                    threadCount = 1;
                }
                ExecutorService pool = Executors.newFixedThreadPool(threadCount);
                // One latch count per submitted task, so await returns only after every task has
                // counted down once.
                CountDownLatch latch = new CountDownLatch(threadCount);
                for (int index = 0; index < threadCount; index++) {
                    pool.submit(new com.google.android.exoplayer2.drm.TaskRunnable(index, 2, fileScanner, latch));
                }
                // The submitted workers still run; the pool's threads end with them.
                pool.shutdown();
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only a scan that was not cancelled forces the last flush past the throttle and
                // posts mode 0 to update the screen.
                if (!fileScanner.cancelled) {
                    fileScanner.flushBatch(true);
                    fileScanner.running = false;
                    if (FileScanner.mainExecutor == null) {
                        FileScanner.mainExecutor = new MainThreadExecutor();
                    }
                    FileScanner.mainExecutor.execute(new ScanTask(fileScanner, 0));
                    return;
                }
                return;
            default:
                this.scanner.listener.onStart();
                return;
        }
    }
}
