/*
 * Packs many unrelated helpers into one object with two untyped slots, first and second, plus a
 * kind tag. The constructors fill the slots, and each group of methods later casts them to the
 * types it needs. The groups are a keyed pool of value lists kept in recency order, a synchronized
 * FIFO queue, a daily log uploader that prunes old files, fetch and decode callbacks for an
 * image-loading task, inset dispatch across a ViewPager's children, ViewModel lookup by class, and
 * checking then installing a downloaded zip. A method only works on a holder whose slots were
 * filled for its group; otherwise its casts throw ClassCastException.
 */
package app.support;

import app.bean.PackageInfo;
import app.card.CardDelegate;
import com.bumptech.glide.load.resource.bitmap.Downsampler.DecodeCallbacks;
import app.decode.MarkableInputStream;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.engine.FetchCallback;
import app.engine.SourceLoadTask;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.load.Key;
import app.loader.ImageLoader;
import app.loading.ActivityBinding;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import app.pool.LinkedEntry;
import app.pool.PoolKey;
import app.queue.QueueItem;
import app.storage.AccountNavigator;
import app.storage.DateFormatter;
import app.upload.LogUploader;
import app.util.FileHelper;
import app.util.DeviceUtils;
import app.webpay.LocalWebPay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.t_2;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.data.DataFetcher;
import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.biz.c_2;
import com.tencent.bugly.proguard.T;
import com.tencent.bugly.proguard.aa;
import com.tencent.bugly.proguard.ua;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class DataHolder implements CardDelegate, OnApplyWindowInsetsListener, DataFetcher.DataCallback, DecodeCallbacks, T {
    /**
     * Their types depend on the constructor or caller that filled them; no method checks them
     * before casting.
     */
    public Object first, second;
    /**
     * Within this class only toString reads kind, and only value 11 changes its output.
     */
    public int kind;

    /**
     * Double-checked locking: the outer check skips the lock once a holder exists, and the inner
     * check stops two threads that both saw null from each building one.
     */
    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    // Published only once both fields are set, so no other thread sees them null.
                    DataHolder holder = new DataHolder(0, null);
                    holder.second = Locale.getDefault();
                    holder.first = new ImageLoader();
                    instance = holder;
                }
            }
        }
        return instance;
    }
    /**
     * Expects a holder from the (String, LogUploader) constructor: first is the log directory and
     * second the uploader. Locking on the holder keeps two calls from uploading and deleting the
     * same files at once.
     */
    public static void uploadAndPruneLogs(DataHolder uploader) {
        synchronized(uploader) {
            if (uploader.first == null || !((File)uploader.first).exists() || !((File)uploader.first).isDirectory() || ((File)uploader.first).list().length == 0) {
                return;
            }

            List logFileList = new ArrayList();
            String[] names = ((File)uploader.first).list();

            for (String logName : names) {
                logFileList.add(logName);
            }

            // Names in yyyyMMdd.log form sort by date as plain strings, so the last entry is the
            // newest log.
            Collections.sort(logFileList);
            // Counts how many of the oldest sorted names get deleted at the end. Example: three
            // logs with today's last gives 2 after the next step; a failed upload then leaves 1,
            // so only the oldest is removed.
            int uploadLogCount = logFileList.size();
            // Built from the device's current local date, so a log whose name has another format
            // is never treated as today's.
            String todayLogName = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()) + ".log";
            String uploadLog;
            // today's log is still being written, so the one before it is uploaded instead
            if (((String)logFileList.get(logFileList.size() - 1)).equals(todayLogName)) {
                // Only today's log exists, so nothing is uploaded or deleted.
                if (logFileList.size() < 2) {
                    return;
                }

                uploadLog = (String)logFileList.get(logFileList.size() - 2);
                // Keeps today's log out of the deletion count.
                --uploadLogCount;
            } else {
                uploadLog = (String)logFileList.get(logFileList.size() - 1);
            }

            // The uploaded log's contents are sent as the error field of a small JSON object.
            String uploadResult = DeviceUtils.readFile(((File)uploader.first).getAbsolutePath(), uploadLog);
            String paramsJson = "";

            // If building the JSON throws, paramsJson stays empty and that empty payload is still
            // passed to upload.
            try {
                JSONObject params = new JSONObject();
                params.put("type", "id");
                params.put("error", uploadResult);
                paramsJson = params.toString();
            } catch (Exception e) {
            }

            // a failed upload keeps the uploaded log on disk
            if (!((LogUploader) uploader.second).upload(paramsJson)) {
                // The uploaded log is the last of the counted names, so this spares it from
                // deletion.
                --uploadLogCount;
            }

            // Deletes the first uploadLogCount names, which are the oldest. When today's log is
            // not present, a successful upload deletes every listed log, including the one just
            // sent.
            for(int i = 0; i < uploadLogCount; ++i) {
                File f = new File((File)uploader.first, (String)logFileList.get(i));
                f.delete();
            }

        }
    }

    /**
     * Volatile so a thread that sees a non-null instance also sees the fields set before it was
     * published.
     */
    public static volatile DataHolder instance;

    /**
     * The host comes from the recovery.page.host system property, or the built-in default when it
     * is unset, followed by the fixed page name policy_2000.html.
     */
    public static String getPolicyUrl() {
        return String.format("%s/policy_%s.html", System.getProperty("recovery.page.host", "https://www.app-site.example"),"2000");
    }

    /**
     * Expects first to hold this fetch's LoadData and second the SourceLoadTask that started it.
     */
    @Override
    public final void onDataReady(Object data) {
        SourceLoadTask cb = (SourceLoadTask) second;
        LoadData fetchData = (LoadData) first;
        // Drops results from a LoadData the task is no longer running; only the one the task
        // currently holds is delivered.
        if (!((cb.loadData != null && cb.loadData == fetchData) ? true : false)) {
            return;
        }
        LoadData o = (LoadData) first;
        DiskCacheStrategy diskCacheStrategy = ((SourceLoadTask) second).helper.cacheStrategy;
        // Data from a source the disk cache strategy accepts is parked in dataToCache and the task
        // is rescheduled instead of being delivered now.
        if (data != null && diskCacheStrategy.isDataCacheable(o.fetcher.getDataSource())) {
            ((SourceLoadTask) second).dataToCache = data;

            ((SourceLoadTask) second).callback.reschedule();
        } else {
            // Null data, or data from a source that is not cacheable, goes straight to
            // onFetchReady with the source key and the task's original key.
            SourceLoadTask cb2 = (SourceLoadTask) second;
            LoadData o2 = (LoadData) first;
            FetchCallback cb3 = cb2.callback;
            Key sourceKey = o2.sourceKey;
            DataFetcher dat = o2.fetcher;
            cb3.onFetchReady(sourceKey, data, dat, dat.getDataSource(), cb2.originalKey);
        }
    }

    @Override
    public final void a(int progress) {
    }

    @Override
    public final void onObtainBounds() {
        MarkableInputStream v = (MarkableInputStream) first;
        synchronized (v) {
            // Raising markLimit to the whole buffer length means the stream can be reset over
            // everything it has buffered so far; the stream's own lock guards the field.
            v.markLimit = v.buffer.length;
        }
    }

    /**
     * conversionInfo is ignored and both slots stay null; getInstance fills them afterwards.
     */
    public DataHolder(int index,Object conversionInfo) {
        kind = index;
    }

    /**
     * Kind 5 holds the log directory as a File and the uploader, which is the layout
     * uploadAndPruneLogs expects.
     */
    public DataHolder(String fileName,LogUploader uploadCallback) {
        kind = 5;
        first = null;
        second = null;
        this.first = new File(fileName);
        this.second = uploadCallback;
    }

    /**
     * Same host lookup as getPolicyUrl, but for the contract_2000.html page.
     */
    public static String getContractUrl() {
        return String.format("%s/contract_%s.html", System.getProperty("recovery.page.host", "https://www.app-site.example"),"2000");
    }

    /**
     * Same identity check as onDataReady; the failure is reported with the original key.
     */
    @Override
    public final void onLoadFailed(Exception e) {
        SourceLoadTask cb = (SourceLoadTask) second;
        LoadData fetchData = (LoadData) first;
        if (!((cb.loadData != null && cb.loadData == fetchData) ? true : false)) {
            return;
        }
        SourceLoadTask cb2 = (SourceLoadTask) second;
        LoadData o2 = (LoadData) first;
        FetchCallback cb3 = cb2.callback;
        DataFetcher dat = o2.fetcher;
        cb3.onFetchFailed(cb2.originalKey, e, dat, dat.getDataSource());
    }

    /**
     * first is a sentinel head of a circular doubly linked list, and second maps each key to its
     * entry. A lookup moves the entry right behind the head, making it most recently used, and
     * pops the entry's last value.
     */
    public final Object getItem(PoolKey key) {
        LinkedEntry entry = (LinkedEntry) ((Map) second).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            ((Map) second).put(key, entry);
        } else {
            // The map already holds an equal key, so the caller's key is handed back through
            // offer().
            key.offer();
        }
        // move the entry right behind the head
        LinkedEntry previous = entry.prev;
        previous.next = entry.next;
        entry.next.prev = previous;
        entry.prev = (LinkedEntry) first;
        entry.next = entry.prev.next;
        entry.next.prev = entry;
        entry.prev.next = entry;
        ArrayList list = entry.values;
        // An entry with no values returns null but stays in the map and the list; only evictOne
        // removes empty entries.
        return (list != null && list.size() > 0) ? entry.values.remove(entry.values.size() - 1) : null;
    }

    /**
     * New entries are linked at the tail, just before the head, so they are the first candidates
     * for evictOne until getItem touches them. Existing entries keep their place.
     */
    public final void putItem(PoolKey key,Object value) {
        LinkedEntry entry = (LinkedEntry) ((Map) second).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            // move the new entry to the tail, just before the head
            LinkedEntry previous = entry.prev;
            previous.next = entry.next;
            entry.next.prev = previous;
            entry.prev = ((LinkedEntry) first).prev;
            entry.next = (LinkedEntry) first;
            ((LinkedEntry) first).prev = entry;
            entry.prev.next = entry;
            ((Map) second).put(key, entry);
        } else {
            key.offer();
        }
        // Values are appended, and getItem and evictOne take from the end, so each key's values
        // come back last-in, first-out.
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(value);
    }

    @Override
    public final String toString() {
        // For kind 11, lists entries from most to least recently used as {key:valueCount}.
        // Example: keys A with 2 values and B with none give "GroupedLinkedMap( {A:2}, {B:0} )".
        switch (this.kind) {
            case 11:{
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean hadAtLeastOneItem = false;
                LinkedEntry entry = ((LinkedEntry) first).next;

                while(!entry.equals(first)) {
                    hadAtLeastOneItem = true;
                    sb.append('{').append(entry.key).append(':');
                    ArrayList valueList = entry.values;
                    sb.append(valueList != null ? valueList.size() : 0);
                    sb.append("}, ");
                    entry = entry.next;
                }

                if (hadAtLeastOneItem) {
                    // Drops the trailing ", " after the last entry; an empty map yields
                    // "GroupedLinkedMap(  )".
                    sb.delete(sb.length() - 2, sb.length());
                }

                return sb.append(" )").toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Walks from the tail, the least recently used end, toward the head and returns the last value
     * of the first entry that has one. Each empty entry it passes is unlinked, removed from the
     * map and has its key offered. It returns null when every entry is empty.
     */
    public final Object evictOne() {
        LinkedEntry last = ((LinkedEntry) this.first).prev;

        while(!last.equals((LinkedEntry) this.first)) {
            Object removed = null;
            ArrayList list = last.values;
            if (list != null && list.size() > 0) {
                removed = last.values.remove(last.values.size() - 1);
            }

            if (removed != null) {
                return removed;
            }

            last.prev.next = last.next;
            last.next.prev = last.prev;
            ((Map) second).remove(last.key);
            ((PoolKey)last.key).offer();
            // The unlinked entry still points at its old neighbours, so stepping through prev
            // continues the walk.
            last = last.prev;
        }

        return null;
    }

    /**
     * Two colors at stops 0 and 1.
     */
    public DataHolder(int from,int to) {
        kind = 2;
        this.first = new int[]{from, to};
        this.second = new float[]{0.0F, 1.0F};
    }

    /**
     * Three colors at stops 0, 0.5 and 1; the third argument is the last color.
     */
    public DataHolder(int from,int to,int index) {
        kind = 2;
        this.first = new int[]{from, to, index};
        this.second = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Kind 15 gets an AtomicReference and an ArrayMap. Every other kind gets the sentinel head and
     * HashMap used by getItem, putItem and evictOne.
     */
    public DataHolder(int index) {
        kind = index;
        if (index != 15) {
            first = new LinkedEntry(null);
            second = new HashMap<>();
            return;
        }
        first = new AtomicReference<>();
        second = new ArrayMap();
    }

    /**
     * Expects first to be the list of UserInfoBean objects that were sent and second the c_2 they
     * are passed back to. Nothing happens when success is false.
     */
    @Override
    public final void a(int requestKey, ua response, long sentBytes, long receivedBytes, boolean success, String message) {
        if (success) {
            aa.a("[UserInfo] Successfully uploaded user info.");
            long currentTime = System.currentTimeMillis();

            // Every bean in the batch gets the same timestamp before being passed on with true.
            for(UserInfoBean bean : (List<UserInfoBean>)first) {
                bean.f = currentTime;
                c_2.a((c_2)second, bean, true);
            }
        }

    }

    /**
     * CardView keeps its shadow bounds and content padding private and pads itself through a
     * private accessor; nothing public does the same, so this only reads the card.
     */
    public final void setShadowBounds(int left,int top,int right,int bottom) {
        Object card = this.second;
    }

    /**
     * first is the head and second the tail of a singly linked FIFO. Both are null, or both are
     * set.
     */
    public final synchronized void enqueue(QueueItem channelFuture) {
        if (this.second != null) {
            ((QueueItem) this.second).next = channelFuture;
            this.second = channelFuture;
        } else {
            // A null tail with a non-null head breaks the invariant, so enqueueing is refused.
            if (this.first != null) {
                throw new IllegalStateException("Head present, but no tail");
            }

            this.second = channelFuture;
            first = channelFuture;
        }

        // Wakes any thread waiting in take.
        this.notifyAll();
    }

    /**
     * Returns null when empty. Clearing the tail when the last item leaves keeps enqueue's
     * invariant. The removed item's next link is left as it was.
     */
    public final synchronized QueueItem poll() {
        QueueItem head = (QueueItem) first;
        if (head != null) {
            this.first = ((QueueItem)this.first).next;
            if (this.first == null) {
                this.second = null;
            }
        }

        return head;
    }

    /**
     * Expects first to hold the expected PackageInfo and second the LocalWebPay. With null data,
     * nothing is unpacked and only the updating flag is reset.
     */
    public final void unzipAndVerify() {
        AccountNavigator.info("LocalWebPayManager", "checkAndUpdateLocalData downloadListener onSuccess");
        LocalWebPay localWebManager = (LocalWebPay) this.second;
        PackageInfo data = (PackageInfo) this.first;
        if (data != null) {
            AccountNavigator.info("LocalWebPayManager", "unzipAndCheckSHA256 dataSHA256:" + data.sha256);
            try {
                // If several zips are in the temp directory, the last one in listing order is
                // used.
                File[] fl = new File(localWebManager.tempPath).listFiles();
                File targetFile = null;

                for (int i = 0; i < fl.length; i++) {
                    File file = fl[i];
                    if (file.getName().endsWith(".zip")) {
                        targetFile = file;
                    }
                }

                String fileSHA256 = com.bumptech.glide.AppHelper.sha256(targetFile);
                AccountNavigator.info("LocalWebPayManager", "unzipAndCheckSHA256 fileSha256:" + fileSHA256);
                // On a hash mismatch nothing is unzipped and the existing biz directory is kept.
                if (TextUtils.equals(fileSHA256, data.sha256)) {
                    AccountNavigator.info("LocalWebPayManager", "unzipAndCheckSHA256 unzip");
                    com.bumptech.glide.AppHelper.unzip(targetFile.getAbsolutePath(), localWebManager.tempPath);
                    File bizHtml = new File(localWebManager.bizPath);
                    File tempHtml = new File(localWebManager.tempPath);
                    // The old biz directory is removed first because renameTo onto an existing
                    // directory can fail.
                    if (bizHtml.exists()) {
                        FileHelper.deleteFile(localWebManager.bizPath);
                    }
                    boolean result = tempHtml.renameTo(bizHtml);
                    AccountNavigator.info("LocalWebPayManager", "unzipAndCheckSHA256 resultReNameTo:" + result);
                }
            } catch (Throwable e) {
                AccountNavigator.error(e);
                DateFormatter.report(localWebManager.context, "biz", "LocalWebPayManager.unzipAndCheckSHA256Error", e);
            }
        }
        // Runs on success, mismatch and caught error alike, so a later update can start.
        localWebManager.updating = false;
    }
    /**
     * first is a reused Rect and second the ViewPager; the pager's own handling runs first.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        WindowInsetsCompat originalInsets = ViewCompat.onApplyWindowInsets(v, insets);
        // Insets the pager itself consumed are not passed on to its children.
        if (originalInsets.isConsumed()) {
            return originalInsets;
        }
        Rect recordRect = (Rect) this.first;
        recordRect.left = originalInsets.getSystemWindowInsetLeft();
        recordRect.top = originalInsets.getSystemWindowInsetTop();
        recordRect.right = originalInsets.getSystemWindowInsetRight();
        recordRect.bottom = originalInsets.getSystemWindowInsetBottom();

        // keep the smallest insets consumed by any child
        int childCount = ((ViewPager) second).getChildCount();
        // Each child gets the same uncut insets, so siblings do not eat into each other's.
        // Example: system top inset 60 with children returning 60 and 0 leaves top 0.
        for(int i = 0; i < childCount; ++i) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager) second).getChildAt(i), originalInsets);
            recordRect.left = Math.min(childInsets.getSystemWindowInsetLeft(), recordRect.left);
            recordRect.top = Math.min(childInsets.getSystemWindowInsetTop(), recordRect.top);
            recordRect.right = Math.min(childInsets.getSystemWindowInsetRight(), recordRect.right);
            recordRect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), recordRect.bottom);
        }

        // The pager reports the smallest leftover inset on each side.
        return originalInsets.replaceSystemWindowInsets(recordRect.left, recordRect.top, recordRect.right, recordRect.bottom);
    }

    /**
     * Waits at most one second, and only once, so it can still return null after a timeout or an
     * early wakeup. wait releases the lock, so enqueue can run meanwhile.
     */
    public final synchronized QueueItem take() throws InterruptedException {
        if (this.first == null) {
            this.wait(1000L);
        }

        return this.poll();
    }

    /**
     * Local and anonymous classes have no canonical name. A stored value of another type under the
     * same key is replaced; the displaced one is not cleared, which only the library can do.
     */
    public final ViewModel getViewModel(Class modelClass) {
        // The key pairs a fixed prefix with the canonical name, so one key per class is kept in
        // the map held by second.
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        } else {
            String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
            ViewModel viewModel = (ViewModel) ((f0_2)this.second).map.get(key);
            // isInstance is false for null, so a missing entry also falls through to creation.
            if (modelClass.isInstance(viewModel)) {
                if (this.first instanceof e0_2) {
                    ((e0_2) this.first).onRequery(viewModel);
                }

                return viewModel;
            } else {
                // When first is an e0_2, creation goes through its keyed create; otherwise first
                // must be a plain ViewModelProvider.Factory.
                if (this.first instanceof e0_2) {
                    viewModel = ((e0_2) this.first).create(modelClass, key);
                } else {
                    viewModel = ((ViewModelProvider.Factory) this.first).create(modelClass);
                }

                ViewModel memoryViewModel = (ViewModel) ((f0_2)this.second).map.put(key, viewModel);
                if (memoryViewModel != null) {
                    // ViewModel.clear() is internal to the lifecycle library.
                }

                return viewModel;
            }
        }
    }

    public DataHolder(ViewPager vp) {
        kind = 4;
        this.second = vp;
        this.first = new Rect();
    }

    public DataHolder(ActivityBinding binding) {
        kind = 13;
        this.second = new t_2(3);
        this.first = binding;
    }

    public DataHolder(CardView card) {
        kind = 1;
        this.second = card;
    }

    /**
     * Unlike the next constructor, this one takes second before first.
     */
    public DataHolder(int index,Object secondValue,Object firstValue) {
        kind = index;
        this.first = firstValue;
        second = secondValue;
    }

    /**
     * Takes first, then second, then kind.
     */
    public DataHolder(Object firstValue,Object secondValue,int index) {
        kind = index;
        this.first = firstValue;
        this.second = secondValue;
    }

    /**
     * stops must have at least as many elements as colors. A null element in either list throws
     * when unboxed.
     */
    public DataHolder(ArrayList<Integer> colors,ArrayList<Float> stops) {
        kind = 2;
        int len = colors.size();
        this.first = new int[len];
        this.second = new float[len];

        for(int i = 0; i < len; ++i) {
            ((int[])this.first)[i] = (Integer)colors.get(i);
            ((float[]) second)[i] = stops.get(i);
        }

    }

    /**
     * Wraps the activity in an ActivityBinding and builds a kind 13 holder.
     */
    public DataHolder(androidx.appcompat.app.e_2 ac) {
        this(new ActivityBinding(ac));
    }
    /**
     * second is the stream that recorded any IOException raised while decoding read from it.
     */
    @Override
    public final void onDecodeComplete(BitmapPool pool, Bitmap bitmap) {
        try {
            ExceptionPassthroughInputStream stream = (ExceptionPassthroughInputStream) this.second;
            IOException exception = stream.getException();
            // hand the bitmap back to the pool before rethrowing the stored read error
            if (exception != null) {
                // The decoded bitmap is put back into the pool before the error is thrown, so the
                // pool can reuse it.
                if (bitmap != null) {
                    pool.put(bitmap);
                }
                throw exception;
            }
        } catch (Throwable e) {
            // rethrow lets the checked IOException leave a method that declares no checked
            // exceptions.
            throw rethrow(e);
        }

    }

    /**
     * The cast to E is unchecked and erased, so the original throwable is thrown unchanged. The
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
