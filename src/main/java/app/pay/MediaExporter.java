/*
 * Exports a list of media files on a background thread and sends its events to an ExportCallback
 * on the main thread. exportAll submits the list to a DispatchRunnable on a new single-thread
 * executor, and events go through post, which creates a MainThreadExecutor on first use. Callback
 * runnables read successCount, failCount and total when they run. Once cancel sets cancelled,
 * later exportAll and post calls do nothing.
 */
package app.pay;

import android.content.Context;

import album.ui.ExportHost;
import com.renrozo.core.album.model.FileModel;
import app.motion.DispatchRunnable;
import app.storage.StorageUtils;
import app.util.UiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaExporter {

    public Context context;

    /**
     * With the ExportHost constructor this must stay an ExportHost, because ExportProgressRunnable
     * casts it.
     */
    public ExportCallback callback;

    public String outputDir;

    /**
     * Nothing resets this flag, so a cancelled exporter cannot be used again.
     */
    public boolean cancelled;

    /**
     * The runnables read these through get() when they run, so each event sees the counts as they
     * stand at that moment.
     */
    public AtomicInteger successCount = new AtomicInteger(0);

    public AtomicInteger failCount = new AtomicInteger(0);

    public int total;

    /**
     * 1 for the ExportCallback constructor and 0 for the ExportHost one; exportAll uses it to pick
     * DispatchRunnable code 9 or 7.
     */
    public final int kind;

    /**
     * Builds a name from the file's modified time, duration, width and height, the current second
     * and the index, with an extension normalized by media type.
     */
    public static String buildFileName(FileModel fileModel, int index) {

        String ext = StorageUtils.getFileExtension(fileModel.getFileName());
        switch (fileModel.getMediaType()) {
            case 1:
            case 5:
                // Types 1 and 5 keep a listed image extension in any letter case; a blank or
                // unlisted one becomes jpg, so heic turns into jpg.
                if (UiUtils.isBlank(ext)
                    || !ext.equalsIgnoreCase("jpg")
                    && !ext.equalsIgnoreCase("jpeg")
                    && !ext.equalsIgnoreCase("png")
                    && !ext.equalsIgnoreCase("webp")
                    && !ext.equalsIgnoreCase("tiff")
                    && !ext.equalsIgnoreCase("gif")
                    && !ext.equalsIgnoreCase("ico")
                    && !ext.equalsIgnoreCase("bmp")
                    && !ext.equalsIgnoreCase("jfif")
                    && !ext.equalsIgnoreCase("svg")) {
                    ext = "jpg";
                }
            break;
            case 2:
                // Type 2 keeps its extension unless it is blank, "0" or "1", which become mp4; mkv
                // stays mkv.
                if (UiUtils.isBlank(ext)
                    || ext.equalsIgnoreCase("0")
                    || ext.equalsIgnoreCase("1")) {
                    ext = "mp4";
                }
            break;
            case 3:
                // the outcome of this check is not used; type 3 always ends up as mp4
                if (!UiUtils.isBlank(ext)
                    && !ext.equalsIgnoreCase("0")
                    && !ext.equalsIgnoreCase("amr")) {
                    ext.equalsIgnoreCase("1");
                }
                ext = "mp4";
            break;
            // Other types keep the extension unchanged, so a blank one ends up as a bare ".".
            default:
            break;
        }

        // The dot is added only when missing, so "jpg" and ".jpg" both give ".jpg".
        if (!ext.startsWith(".")) {
            ext = "."+ext;
        }

        final DateFormat df = new SimpleDateFormat("ss");
        final Date date = new Date();
        final String fName = String.format("%d_%d_%d_%d_%s", fileModel.getLastModified(),
                fileModel.getDuration(), fileModel.getWidth(), fileModel.getHeight(), df.format(date));
        // With lastModified 1000, duration 0, a 640x480 size, second 07 and index 3, the result is
        // 1000_0_640_480_073.jpg, because the index follows the seconds with no separator.
        return fName+index+ext;

    }

    public MediaExporter(Context context, int mediaType, ExportCallback callback) {
        this.kind = 1;
        this.context = context;
        this.callback = callback;
        this.outputDir = StorageUtils.getMediaDirectory(context, mediaType);
    }

    public MediaExporter(Context context, int mediaType, ExportHost callback) {
        this.kind = 0;
        this.context = context;
        this.callback = callback;
        this.outputDir = StorageUtils.getMediaDirectory(context, mediaType);
    }

    /**
     * Both kinds only set the flag; cancel itself interrupts nothing already running.
     */
    public void cancel() {
        switch (kind) {
            default:
                cancelled = true;
            break;
            case 1:
                cancelled = true;
            break;
        }
    }

    public MainThreadExecutor executor;
    /**
     * The runnable is dropped when cancelled; otherwise the executor is created on first use and
     * reused, and the two kinds differ only in which MainThreadExecutor constructor they call.
     */
    public void post(Runnable runnable) {
        switch (kind){
            default:
                if (!cancelled){
                    if (this.executor == null){
                        this.executor = new MainThreadExecutor();
                    }
                    this.executor.execute(runnable);
                }
            break;
            case 1:
                if (!cancelled){
                    if (this.executor == null){
                        this.executor = new MainThreadExecutor(0);
                    }
                    this.executor.execute(runnable);
                }
            break;
        }
    }

    /**
     * Null or empty data, or a cancelled exporter, starts nothing and no callback fires. Each call
     * creates a new single-thread executor, shut down so its thread ends with the export.
     */
    public void exportAll(ArrayList<FileModel> data) {
        switch (kind) {
            default:
                if (data != null && data.size() > 0 && !cancelled) {
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    service.submit(new DispatchRunnable(7, this, data));
                    service.shutdown();
                }
            break;
            case 1:
                if (data != null && data.size() > 0 && !cancelled) {
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    service.submit(new DispatchRunnable(9, this, data));
                    service.shutdown();
                }
            break;
        }
    }

}
