/*
 * Robolectric tests of the clean screen against a fake MicroMsg tree: 1000 bytes in xlog, 2048 in
 * cache/sub, 300 in image2 and no video folder. Each test builds and resumes the activity, waits
 * for the background scan through WeChatCleanLauncher.awaitScan, then drives rows through their
 * RecyclerView holders. Assertions check header text, row views, item states and which files
 * remain on disk. The last test checks FileSizeUtils on its own.
 */
package com.welvefen.oi.cleanmore.wechat;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.all.three.FileSizeUtils;
import com.bjyfc.lm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

import static com.welvefen.oi.cleanmore.wechat.WeChatCleanLauncher.list;
import static com.welvefen.oi.cleanmore.wechat.WeChatCleanLauncher.row;
import static com.welvefen.oi.cleanmore.wechat.WeChatCleanLauncher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanActivityTest {
    private File xlog;
    private File cache;
    private File image;
    private ActivityController<WeChatCleanActivity> controller;
    private WeChatCleanActivity activity;

    @Before
    public void setUp() throws Exception {
        // The files exist before the activity is built, so they are present before any scan runs.
        xlog = file("xlog/a.xlog", 1000);
        cache = file("cache/sub/b", 2048);
        image = file("image2/c.jpg", 300);
        controller = Robolectric.buildActivity(WeChatCleanActivity.class).create().start().resume();
        activity = controller.get();
    }

    private static File file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + path);
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength gives a file of exactly size bytes without writing content, so the scanned
        // sizes are exact.
        out.setLength(size);
        out.close();
        return file;
    }

    private void showResults() throws Exception {
        // Making the activity visible lays the list out, so rows get holders before the wait.
        controller.visible();
        WeChatCleanLauncher.awaitScan(activity);
    }

    private void click(View view) {
        view.performClick();
        // Idles the main looper so work posted by the click runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanShowsPlaceholdersThenResults() throws Exception {
        // Lays the list out by hand, so the scan's results wait in the main looper until it idles.
        View list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("正在扫描…", activity.headerView.getText().toString());
        String[] names = {"垃圾文件", "缓存文件", "聊天图片", "聊天视频"};
        for (int i = 0; i < names.length; i++) {
            View row = row(activity, i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_scanning).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.ll_main_content).getVisibility());
            assertFalse(row.isEnabled());
            assertEquals(names[i], text(row, R.id.tv_scanning_name).toString());
            ImageView mark = row.findViewById(R.id.junk_sort_item_apk_progress);
            assertNull(mark.getDrawable());
            assertNotNull(mark.getBackground());
        }

        showResults();
        // Rows 0 and 1 are check rows, selected by default: 1000 + 2048 = 3048 bytes, and 3048 /
        // 1024 gives 2.98 KB.
        assertEquals("2.98 KB", activity.headerView.getText().toString());
        String[] infos = {"微信运行产生的日志", "浏览时留下的缓存", "聊天中收发的图片", "聊天中收发的视频"};
        // The video folder is missing, which counts as empty.
        String[] sizes = {"1000 B", "2.00 KB", "300 B", "0 B"};
        for (int i = 0; i < names.length; i++) {
            View row = row(activity, i);
            assertEquals(View.GONE, row.findViewById(R.id.ll_scanning).getVisibility());
            assertTrue(row.isEnabled());
            assertEquals(names[i], text(row, R.id.tv_trust_name).toString());
            assertEquals(infos[i], text(row, R.id.tv_trust_info).toString());
            assertEquals(sizes[i], text(row, R.id.tv_trust_size).toString());
            // Only the two type 0 rows carry a check view.
            assertEquals(i < 2, row.findViewById(R.id.iv_item_check) != null);
        }
    }

    @Test
    public void togglingCheckRowUpdatesHeaderAndMap() throws Exception {
        showResults();
        View check = row(activity, 1).findViewById(R.id.iv_item_check);
        click(check);
        assertFalse(check.isSelected());
        assertEquals(false, activity.selectedStates.get(1));
        // With row 1 unchecked, only row 0's 1000 bytes count.
        assertEquals("1000 B", activity.headerView.getText().toString());
        // A holder rebound to another check row shows that row's own state.
        RecyclerView list = list(activity);
        View other = row(activity, 0);
        // Adapter position 2 is content row 1, just unchecked, and position 1 is content row 0,
        // still selected.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(other), 2);
        assertFalse(other.findViewById(R.id.iv_item_check).isSelected());
        list.getAdapter().bindViewHolder(list.getChildViewHolder(other), 1);
        assertTrue(other.findViewById(R.id.iv_item_check).isSelected());
        click(check);
        assertEquals(true, activity.selectedStates.get(1));
        // Storing true brings row 1 back into the total.
        assertEquals("2.98 KB", activity.headerView.getText().toString());
    }

    @Test
    public void footerCleansSelectedCheckRows() throws Exception {
        showResults();
        click(row(activity, 1).findViewById(R.id.iv_item_check));
        // row adds the header offset, so index 4 is adapter position 5, the footer button.
        click(row(activity, 4));
        assertFalse(xlog.exists());
        assertTrue(cache.exists());
        assertTrue(image.exists());
        // Row 0 was the only row still selected, so only it moves to state 2, and the freed total
        // is its 1000 bytes.
        assertEquals(2, activity.dataSource.getItem(0).getState());
        assertEquals(0, activity.dataSource.getItem(1).getState());
        assertEquals("已释放 1000 B", activity.headerView.getText().toString());
    }

    @Test
    public void tappingCleanOverRowCleansItAndHidesDetails() throws Exception {
        showResults();
        // Row 2 is a type 1 row, so a tap on its content cleans it directly without consulting the
        // check map.
        click(row(activity, 2).findViewById(R.id.ll_main_content));
        assertFalse(image.exists());
        assertTrue(xlog.exists());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.ll_main_content).getVisibility());
        assertEquals("已释放 300 B", activity.headerView.getText().toString());
    }

    @Test
    public void formatSizeStepsThroughUnitsAt1024() {
        // Boundaries: 1023 stays in bytes, 1024 is 1.00 KB, 1536 KiB is 1.50 MB, and 3 << 40 bytes
        // stops at GB as 3072.00.
        assertEquals("1023 B", FileSizeUtils.formatSize(1023));
        assertEquals("1.00 KB", FileSizeUtils.formatSize(1024));
        assertEquals("1.50 MB", FileSizeUtils.formatSize(1536 * 1024));
        assertEquals("3072.00 GB", FileSizeUtils.formatSize(3L << 40));
    }
}
