/*
 * Backs the WeChat list with one ScanItem per folder under external storage's tencent/MicroMsg,
 * each sized by a recursive walk. refresh scans on a new thread and hands every result back
 * through a main-looper Handler, calling onChanged after each item and once more when it turns
 * headerData on. clean walks the same folder with deletion on, synchronously on the caller's
 * thread. FOLDERS, TYPES and ICONS are parallel arrays indexed by position, and FOLDERS' length
 * sets the row count.
 */
package com.welvefen.oi.cleanmore.wechat;

import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.all.three.DataSource;
import com.all.three.HeaderData;
import com.all.three.ScanItem;
import com.bjyfc.lm.R;

import java.io.File;

/**
 * The four categories of WeChat storage under tencent/MicroMsg. Type 0 rows are check rows and
 * type 1 rows are clean-over rows.
 */
public class WeChatDataSource implements DataSource {
    /**
     * Must line up entry by entry with TYPES, ICONS and the wechat_names and wechat_infos arrays.
     */
    private static final String[] FOLDERS = {"xlog", "cache", "image2", "video"};
    private static final int[] TYPES = {0, 0, 1, 1};
    private static final int[] ICONS = {R.drawable.wechat_junk, R.drawable.wechat_cache, R.drawable.wechat_image, R.drawable.wechat_video};
    private ScanItem[] items = new ScanItem[FOLDERS.length];
    private HeaderData headerData;
    private Runnable onChanged;
    /**
     * Bound to the main looper so item updates and onChanged run on the UI thread, not the scan
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in refresh and cleared only by the last posted task, so a second refresh during a scan
     * returns at once.
     */
    private boolean scanning;

    public WeChatDataSource(Resources resources, HeaderData headerData, Runnable onChanged) {
        this.headerData = headerData;
        this.onChanged = onChanged;
        // Both arrays need at least four entries, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        String[] names = resources.getStringArray(R.array.wechat_names);
        String[] infos = resources.getStringArray(R.array.wechat_infos);
        for (int i = 0; i < items.length; i++) {
            items[i] = new ScanItem(names[i], infos[i], ICONS[i]);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public ScanItem getItem(int position) {
        return items[position];
    }

    @Override
    public int getType(int position) {
        return TYPES[position];
    }

    /**
     * Scans the categories one after another on a background thread, unless a scan is running.
     * Each category is marked finished on the UI thread, and the header shows once all are.
     */
    @Override
    public void refresh() {
        if (scanning) {
            return;
        }
        scanning = true;
        // Hides results and clears the finished flags first, so the screen shows scanning until
        // each category's result arrives.
        headerData.setShowing(false);
        for (ScanItem item : items) {
            item.setFinished(false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.length; i++) {
                    // Final locals let the posted task capture this item and its size.
                    final ScanItem item = items[i];
                    final long size = walk(getFolder(i), false);
                    // Posts run in the order queued, so items finish top to bottom and the closing
                    // post below runs after all of them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            item.setSize(size);
                            item.setFinished(true);
                            onChanged.run();
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag here lets the next refresh start a new scan.
                        scanning = false;
                        headerData.setShowing(true);
                        onChanged.run();
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes the files under the category's folder, marks it cleaned and returns the size freed.
     */
    public long clean(int position) {
        // The returned total is the lengths read before each delete.
        long freed = walk(getFolder(position), true);
        items[position].setState(2);
        return freed;
    }

    private File getFolder(int position) {
        // Position 2, for example, maps to tencent/MicroMsg/image2 under the external storage
        // root.
        return new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + FOLDERS[position]);
    }

    // Sums the lengths of the files under file, deleting them when asked. A missing file is 0.
    private static long walk(File file, boolean delete) {
        // listFiles gives null for a plain file and for a missing path, so both take the leaf
        // branch, and a missing path has length 0; directories are never deleted, only the files
        // inside them.
        File[] children = file.listFiles();
        if (children == null) {
            long size = file.length();
            if (delete) {
                file.delete();
            }
            return size;
        }
        long size = 0;
        for (File child : children) {
            // A 2048-byte cache/sub/b makes cache total 2048 through two levels of recursion.
            size += walk(child, delete);
        }
        return size;
    }
}
