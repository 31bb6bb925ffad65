package app.util;

import a4.f2;
import a4.g2_2;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.UnmodifiableIterator;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.callback.ValueProvider;
import app.provider.ProviderUris;
import app.storage.AccountNavigator;
import app.storage.StorageUtils;

import i3.g_2;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

/**
 * Static helpers shared across the app: packed hash-table primitives, collection utilities, cached
 * device strings and preference access.
 */
@SuppressWarnings("unchecked")
public abstract class AppUtils {
    public static SharedPreferences prefs;
    public static CertificateArrays storage;
    public static String screenResolution;
    public static String deviceInfo;
    public static final String[] hiddenDirNames = {".", "cloud", "cloud", "trash",
            "gallery", "recycl", "image", "miui", "albumcache"};
    public static final String[] mediaDirNames = {"favorite", "movies", "movie", "视频",
            "音乐", "music", "musics", "sns", "screenshot", "magazineunlock"};
    /**
     * Display names of the apps whose folders the scan knows by package (SystemUtils.galleryPackages
     * and the two chat apps); FileScanner falls back to the package name for any other.
     */
    public static final Map<String, String> appNames = new HashMap<>();

    static {
        appNames.put("com.vivo.gallery", "vivo相册");
        appNames.put("com.coloros.gallery3d", "OPPO相册");
        appNames.put("com.colors.gallery3d", "OPPO相册");
        appNames.put("com.hihonor.photos", "荣耀图库");
        appNames.put("com.huawei.photos", "华为图库");
        appNames.put("com.miui.gallery", "小米相册");
        appNames.put("com.android.gallery3d", "系统图库");
        appNames.put("com.tencent.mm", "微信");
        appNames.put("com.tencent.mobileqq", "QQ");
    }
    public static final g_2 bufferPool = new g_2(26);

    /**
     * Writes word into a table built by createHashArray; the byte and short casts keep only the
     * low 8 or 16 bits, e.g. 300 stored in a byte table reads back as 44.
     */
    public static void setArrayElement(int index, int word, Object table) {
        if (table instanceof byte[]) {
            ((byte[]) table)[index] = (byte) word;
        } else if (table instanceof short[]) {
            ((short[]) table)[index] = (short) word;
        } else {
            ((int[]) table)[index] = word;
        }
    }

    public static androidx.appcompat.app.e_2 createLauncher(int bufferCount, ValueProvider callback) {
        return new androidx.appcompat.app.e_2(new l0.d_2(bufferCount), callback, bufferPool, 10);
    }

    /**
     * Renders the contents of {@code map} to a {@code String} in the format
     * specified by {@link Map#toString}.
     */
    public static String mapToString(Map<?, ?> map) {
        int size = map.size();
        AppUtils.checkNonNegative(size, "size");
        // Presizes at 8 chars per entry, computed in long and capped at 2^30 so a huge map cannot
        // overflow the int capacity; e.g. 3 entries reserve 24 chars.
        StringBuilder sb = new StringBuilder((int) Math.min(size * 8L, 1L << 30)).append('{');
        boolean first = true;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.append('}').toString();
    }

    /**
     * Stores the contents of a multimap in an output stream, as part of
     * serialization.
     * <p>
     * The serialized output contains the number of distinct keys, and then for
     * each distinct key: the key, the number of values (<tt>v</tt>) for that
     * key, and the key's <tt>v</tt> values.
     *
     * @param map the multimap to be serialized
     * @throws IOException if an I/O error occurs writing to {@code stream}
     */
    public static void writeMultimap(Multimap map, ObjectOutputStream stream) throws IOException {
        // The key count comes first, so a reader must consume key groups in this same order.
        stream.writeInt(map.asMap().size());
        for (Map.Entry entry : (Set<Map.Entry>) map.asMap().entrySet()) {
            stream.writeObject(entry.getKey());
            // The value count precedes each key's values, so a key with an empty collection still
            // writes the key and a 0.
            stream.writeInt(((Collection) entry.getValue()).size());
            for (Object value : (Collection) entry.getValue()) {
                stream.writeObject(value);
            }
        }
    }

    /**
     * @param context 上下文
     * @return 手机分辨率
     */
    public static String getScreenResolution(Context context) {
        // Cached after the first successful lookup; an empty result is not treated as cached, so a
        // failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(screenResolution)) {
            return screenResolution;
        }
        // A null context returns "" without touching the cache.
        if (context == null) {
            return "";
        }
        screenResolution = "";
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            screenResolution = wm.getDefaultDisplay().getWidth() + "x" + wm.getDefaultDisplay().getHeight();
        }
        return screenResolution;
    }

    /**
     * 用于节点存储对象初始化
     *
     * @param context 上下文
     */
    public static void initStorage(Context context) {
        // The inner checks stop a thread that waited on the lock from replacing objects another
        // thread already created.
        if (prefs == null || storage == null) {
            synchronized (AppUtils.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("sp_" + context.getPackageName(), Context.MODE_PRIVATE);
                }
                if (storage == null) {
                    storage = new CertificateArrays(context);
                }
            }
        }
    }

    /**
     * Throws a {@link NullPointerException} naming the index of the first null element.
     *
     * @param args to check its elements.
     */
    public static void requireNonNullElements(Object... args) {
        for (int i = 0, length = args.length; i < length; i++) {
            if (args[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }

    /**
     * 验证key-value
     *
     * @param key   key
     * @param value value
     */
    public static void checkEntryNotNull(Object key, Object value) {
        // The key is checked first, so when both are null the message names the key.
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        } else if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    /**
     * Removes every remaining element of {@code iterator} through {@code Iterator.remove()}.
     */
    public static void clearIterator(Iterator<?> iterator) {
        // Needs an iterator that supports remove(); otherwise the first remove() throws after one
        // element has already been consumed.
        Objects.requireNonNull(iterator);
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Returns {@code true} if the provided iterator contains an element
     * equal to {@code element}.
     *
     * @param element to search for.
     * @return {@code true} if {@code iterator} contains an element that is
     * equal to {@code element}.
     */
    public static boolean containsIterator(UnmodifiableIterator iterator, Object element) {
        // null is matched by identity because it has no equals(); the iterator is left just past
        // the match, or exhausted.
        if (element == null) {
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    return true;
                }
            }
        } else {
            while (iterator.hasNext()) {
                if (element.equals(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates a most-compact hash table for a given power-of-two size. If the size is at most
     * 256, a byte array is created. If not and at most 65536, a short array is done. Otherwise,
     * an int array is done.
     */
    public static Object createHashArray(int size) {
        // Sizes must be a power of two so hash & (size - 1) picks a slot; e.g. 256 gives a byte[],
        // 512 a short[], and 65537 is rejected.
        if (size < 2 || size > (1 << 30) || Integer.highestOneBit(size) != size) {
            throw new IllegalArgumentException("must be power of 2 between 2^1 and 2^30: " + size);
        }
        if (size <= (1 << 8)) {
            return new byte[size];
        } else if (size <= (1 << 16)) {
            return new short[size];
        } else {
            return new int[size];
        }
    }

    /**
     * 获取机型、操作系统、等设备信息
     * 示例：
     * <b></b>本设备信息：
     * imei=&model=NX50MB2&os=5.0.1&apilevel=21&network=&sdcard=1&display=1080*1920
     * &manu=huawei&wifi=WIFI
     * </P>
     *
     * @param context 上下文
     * @return 设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            // Built once and cached; an exception leaves the cache null and returns null, so the
            // next call tries again.
            if (deviceInfo == null) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(displaymetrics);
                String IMEI = "";
                StringBuilder builder = new StringBuilder()
                        .append("imei=").append(IMEI).append('&')
                        .append("model=").append(Build.MODEL).append('&')
                        .append("os=").append(Build.VERSION.RELEASE).append('&')
                        .append("apilevel=").append(Build.VERSION.SDK_INT).append('&');
                // Reading the field makes sure ProviderUris is initialised.
                Uri providerUri = ProviderUris.BASE_URI;
                // The network field is always empty; the active network type goes under wifi
                // instead.
                builder.append("network=").append("").append('&')
                        .append("sdcard=").append(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? "1" : "0").append('&')
                        .append("display=").append(displaymetrics.widthPixels).append('*').append(displaymetrics.heightPixels).append('&')
                        .append("manu=").append(Build.MANUFACTURER).append("&")
                        .append("wifi=");
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Falls back to MOBILE when there is no connectivity service or no active network.
                String networkType = "MOBILE";
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        networkType = activeNetworkInfo.getTypeName();
                    }
                }
                deviceInfo = builder.append(networkType).toString();
            }
            return deviceInfo;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Implements {@code Map.equals} by comparing the entry sets.
     *
     * @param entrySet the map being tested for equality
     * @param object   the object to test for equality with {@code entrySet}
     * @return {@code true} if {@code object} is also a {@code Map} and the
     * mappings of the two maps are equal
     */
    public static boolean mapEquals(Map<?, ?> entrySet, Object object) {
        // Compares entry sets only, so two different Map implementations with equal mappings are
        // equal.
        if (entrySet == object) {
            return true;
        } else if (object instanceof Map) {
            Map<?, ?> that = (Map<?, ?>) object;
            return entrySet.entrySet().equals(that.entrySet());
        }
        return false;
    }

    /**
     * Implements {@code Set.equals}: true if {@code object} is a set of the same size
     * whose elements are all contained in {@code set}.
     *
     * @param set    the set being tested for equality
     * @param object the object to compare with {@code set}
     */
    public static boolean setEquals(Set<?> set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> o = (Set<?>) object;

            try {
                // The size check runs first to skip the containment walk; a containsAll that
                // rejects null or a foreign type counts as unequal instead of throwing.
                return set.size() == o.size() && set.containsAll(o);
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    public static f2 filterSet(Set unfiltered, Predicate predicate) {
        // Sorted input goes through the sorted variant so the result stays a sorted view.
        if (unfiltered instanceof SortedSet) {
            return filterSortedIgnoreNavigable((SortedSet) unfiltered, predicate);
        }
        if (unfiltered instanceof f2) {
            // Combine both predicates when filtering an already filtered set.
            f2 filtered = (f2) unfiltered;
            // The existing predicate runs first, then the new one; the result wraps the original
            // backing set, so filtered views do not nest.
            z3.i_2 combinedPredicate = new z3.i_2(Arrays.asList(new Predicate[]{Objects.requireNonNull(filtered.predicate), predicate}));
            return new f2((Set) filtered.unfiltered, combinedPredicate);
        }
        return new f2(Objects.requireNonNull(unfiltered), predicate);
    }

    /**
     * Filters a sorted set.
     */
    private static g2_2 filterSortedIgnoreNavigable(SortedSet unfiltered, Predicate predicate) {
        if (unfiltered instanceof f2) {
            // Combine both predicates when filtering an already filtered set.
            f2 filtered = (f2) unfiltered;
            z3.i_2 combinedPredicate = new z3.i_2(Arrays.asList(new Predicate[]{Objects.requireNonNull(filtered.predicate), predicate}));
            return new g2_2((SortedSet) filtered.unfiltered, combinedPredicate);
        }
        return new g2_2(Objects.requireNonNull(unfiltered), predicate);
    }

    /**
     * Returns the first element in {@code iterable} or {@code defaultValue} if
     * the iterable is empty.
     *
     * @param iterable     the iterable to try to get the first element from
     * @param defaultValue the default value to return if the iterable is empty
     * @return the first element of {@code iterable} or the default value
     */
    public static Object firstOrDefault(Collection iterable, String defaultValue) {
        // Only the first element is read; an empty collection yields defaultValue, which may be
        // null.
        Iterator iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }

    /**
     * Returns the last element of {@code iterable}.
     *
     * @param iterable the iterable to get the last element from
     * @return the last element of {@code iterable}
     * @throws NoSuchElementException if the iterable is empty
     */
    public static <T> T getLast(Iterable<T> iterable) {
        // Lists are read by index instead of walking every element.
        if (iterable instanceof List) {
            List<T> list = (List<T>) iterable;
            if (list.isEmpty()) {
                throw new NoSuchElementException();
            }
            return list.get(list.size() - 1);
        }

        // For a non-list, an empty iterable fails in the first next() call, which Iterator
        // specifies as NoSuchElementException.
        Iterator<T> iterator = iterable.iterator();
        T current;
        do {
            current = iterator.next();
        } while (iterator.hasNext());
        return current;
    }

    /**
     * Returns the last element of the given list, or {@code null} if it is empty.
     *
     * @param list the list to get the last element from.
     */
    public static Object getLastOrNull(List list) {
        // Empty input returns null instead of throwing; list itself must not be null.
        boolean isCollection = list instanceof Collection;
        if (isCollection) {
            if (list.isEmpty()) {
                return null;
            }
            if (list instanceof List) {
                return list.get(list.size() - 1);
            }
        }

        Iterator iterator = list.iterator();
        if (!iterator.hasNext()) {
            return null;
        } else {
            Object last;
            do {
                last = iterator.next();
            } while (iterator.hasNext());
            return last;
        }
    }

    /**
     * @return 可用于写入的文件
     */
    public static File[] getWritableStorageDirs(Context context) {
        ArrayList<File> storageDirs = new ArrayList<>();
        final ArrayList<String> volumeList = StorageUtils.listStorageVolumes(context);
        final String extStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        boolean foundExtDir = false;
        ArrayList<String> dirPaths = new ArrayList<>();

        // Keeps volumes that are readable and writable, skipping duplicates by absolute path; the
        // primary external directory is only flagged here, even when it fails the checks.
        for (int i = 0; i < volumeList.size(); ++i) {
            final File dir = new File(volumeList.get(i));
            if (dir.exists() && dir.isDirectory() && dir.canRead() && dir.canWrite()) {
                if (!dirPaths.contains(dir.getAbsolutePath())) {
                    dirPaths.add(dir.getAbsolutePath());
                    storageDirs.add(dir);
                }
            }
            if (extStorageDir.equalsIgnoreCase(volumeList.get(i))) {
                foundExtDir = true;
            }
        }
        // If the volume list did not name the primary external directory, it is added without the
        // readable and writable checks.
        if (!foundExtDir) {
            final File dir = new File(extStorageDir);
            if (!dirPaths.contains(extStorageDir)) {
                dirPaths.add(extStorageDir);
                storageDirs.add(dir);
            }
        }

        // Reached only when the primary directory was listed but failed the checks and no other
        // volume passed.
        if (storageDirs.size() == 0) {
            storageDirs.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
        }

        // Appended unconditionally as the last entry, with no existence or access check.
        storageDirs.add(new File("/storage/emulated/999"));

        return storageDirs.toArray(new File[storageDirs.size()]);
    }

    /**
     * Returns the set hash code for the given set: the sum of the hash codes of its
     * elements, counting {@code null} as 0.
     *
     * @param set the set for which the hash code is to be computed
     * @return the hash code for the set, which is the sum of the hash codes of its elements
     */
    public static int hashCodeOf(Set<?> set) {
        int hashCode = 0;
        for (Object item : set) {
            // The sum wraps on int overflow, as Set.hashCode specifies; ~~ leaves the value
            // unchanged.
            hashCode = ~~(hashCode + (item == null ? 0 : item.hashCode()));
        }
        return hashCode;
    }

    /**
     * Combines the two sets into a new view.
     *
     * @throws NullPointerException if either set is null
     */
    public static Sets.SetView combine(ImmutableSet first, Set second) {
        if (first == null) {
            throw new NullPointerException("set1");
        }
        if (second == null) {
            throw new NullPointerException("set2");
        }
        return Sets.union(first, second);
    }

    /**
     * 将迭代器中剩余的元素收集到一个新的 {@code ArrayList} 中。
     *
     * @param source 要读取的迭代器
     * @return 包含这些元素的列表
     */
    public static ArrayList newArrayList(Iterator source) {
        Objects.requireNonNull(source);
        ArrayList trees = new ArrayList();
        while (source.hasNext()) {
            trees.add(source.next());
        }
        return trees;
    }

    /**
     * Creates an {@code ArrayList} holding the given elements, with some spare capacity.
     *
     * @throws IllegalArgumentException if the array length is negative
     */
    public static ArrayList newArrayListOf(Object... trees) {
        Objects.requireNonNull(trees);
        int length = trees.length;
        AppUtils.checkNonNegative(length, "arraySize");
        // Avoid integer overflow when a large array is passed in
        long desired = length + 5L + length / 10;
        // The sum is done in long, e.g. 20 elements give 20 + 5 + 2 = 27; the clamp keeps the
        // result within int.
        int capacity = desired > Integer.MAX_VALUE ? Integer.MAX_VALUE
                : desired < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) desired;
        ArrayList list = new ArrayList(capacity);
        Collections.addAll(list, trees);
        return list;
    }

    // 如果index为0，这意味着
    // 那入口是空的。
    public static int findEntryIndex(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
        // Finds and unlinks the entry matching key, and value when values is non-null, from its
        // bucket chain, returning its index in entries or -1. Table slots and next links hold
        // index + 1, so 0 marks an empty bucket or the chain end.
        int hash = AppUtils.hashKey(key);
        final int tableIndex = hash & mask;
        final int hashTableOffset = AppUtils.getArrayElement(tableIndex, table);
        if (hashTableOffset == 0) {
            return -1;
        }

        // Each entries word packs high hash bits above mask and the next link below it; e.g. with
        // mask 0xFF, 0x12345603 means hash prefix 0x12345600 and next entry index 2.
        final int hashPrefix = ~mask;
        final int intKey = hash & hashPrefix;
        int nextOffset;
        int entryIndex = -1;

        for (int readOffset = hashTableOffset; ; readOffset = nextOffset) {
            // The pre-decrement turns the stored 1-based offset into the entry index.
            final int entry = entries[--readOffset];
            // Packed hash bits are compared before equals to skip most mismatches cheaply.
            if ((entry & hashPrefix) == intKey && AccountNavigator.objectsEqual(key, keys[readOffset])) {
                if (values == null || AccountNavigator.objectsEqual(value, values[readOffset])) {
                    final int newNext = entry & mask;
                    // A chain head is unlinked through its table slot; a later entry by rewriting
                    // its predecessor's link bits while keeping that predecessor's hash bits.
                    if (entryIndex == -1) {
                        AppUtils.setArrayElement(tableIndex, newNext, table);
                    } else {
                        entries[entryIndex] = newNext & mask | entries[entryIndex] & hashPrefix;
                    }
                    return readOffset;
                }
            }

            nextOffset = entry & mask;
            if (nextOffset == 0) {
                return -1;
            }
            // Remembers this entry as the predecessor in case the next one matches.
            entryIndex = readOffset;
        }
    }

    /**
     * 设置Long类型首选项
     *
     * @param context 上下文
     * @param key     属性名
     * @param value   属性值
     */
    public static void putLongPref(Context context, String key, long value) {
        // Ensures prefs exists first; commit() writes synchronously, so this call blocks on disk
        // I/O.
        initStorage(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removes the elements after {@code to} that satisfy the predicate, then removes the
     * elements from {@code from} up to but not including {@code to}.
     */
    public static void removeIfInRange(List iterable, Predicate predicate, int from, int to) {
        int i = iterable.size();
        // Walks down from the last index so removals never shift positions still to be visited;
        // index to is neither tested nor removed. E.g. from 2, to 5: indexes above 5 are filtered,
        // then 4, 3 and 2 are removed.
        while (--i > to) {
            if (predicate.apply(iterable.get(i))) {
                iterable.remove(i);
            }
        }
        while (--to >= from) {
            iterable.remove(to);
        }
    }

    public static int getArrayElement(int index, Object array) {
        if (array instanceof byte[]) {
            // Byte and short slots are read unsigned, so byte 0xFF gives 255, not -1, letting
            // small tables hold offsets up to 255 or 65535.
            return ((byte[]) array)[index] & 255;
        } else {
            return array instanceof short[]
                    ? ((short[]) array)[index] & '\uffff'
                    : ((int[]) array)[index];
        }
    }

    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    // Murmur3-style hash smearing.
    public static int smearHash(int hash) {
        // Products are taken in long and cast back, wrapping the same way int multiplication
        // would.
        return (int) (Integer.rotateLeft((int) (hash * 0xcc9e2d51L), 15) * 0x1b873593L);
    }

    public static int hashKey(Object key) {
        // A null key hashes as 0 before smearing.
        return smearHash(key == null ? 0 : key.hashCode());
    }
}
