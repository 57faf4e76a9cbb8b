/*
 * Test-side entry point plus helpers shared with WeChatCleanActivityTest. start can seed
 * Robolectric's external storage from a local folder, brings the activity fully up, then prints
 * the header followed by one line per category. awaitScan bridges the real background scan thread
 * and Robolectric's paused main looper. list, row and text find views through the activity's
 * content frame and the RecyclerView's holders.
 */
package com.welvefen.oi.cleanmore.wechat;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjyfc.lm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its Android host: copies the folder named by -Dwechat.dir
 * in as tencent/MicroMsg, starts the clean screen, waits for the scan and prints what it shows.
 * Run as: mvn -q test -Dtest=WeChatCleanLauncher -Dwechat.dir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCleanLauncher {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("wechat.dir");
        if (dir != null) {
            // The copy lands under Robolectric's external storage root, where WeChatDataSource
            // looks.
            copy(new File(dir), new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg"));
        }
        // setup runs create through visible, so the list is laid out and rows have holders when
        // printed.
        WeChatCleanActivity activity = Robolectric.buildActivity(WeChatCleanActivity.class).setup().get();
        awaitScan(activity);
        System.out.println(activity.headerView.getText());
        for (int i = 0; i < activity.dataSource.getCount(); i++) {
            View row = row(activity, i);
            // Rows whose content is hidden print a placeholder instead of their texts.
            if (row.findViewById(R.id.ll_main_content).getVisibility() != View.VISIBLE) {
                System.out.println("(hidden)");
                continue;
            }
            View check = row.findViewById(R.id.iv_item_check);
            // Rows with no check view are type 1 rows and print no box.
            System.out.println(text(row, R.id.tv_trust_name) + " | " + text(row, R.id.tv_trust_info) + " | "
                    + text(row, R.id.tv_trust_size) + (check == null ? "" : check.isSelected() ? " [x]" : " [ ]"));
        }
    }

    static void awaitScan(WeChatCleanActivity activity) throws InterruptedException {
        // Each round sleeps so the scan thread can post, then idles the main looper to run those
        // posts; after 1000 rounds, about 10 seconds of sleep, it returns without failing.
        for (int i = 0; i < 1000 && !activity.headerData.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static RecyclerView list(WeChatCleanActivity activity) {
        // The activity's only content view is the RecyclerView set in onCreate.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static View row(WeChatCleanActivity activity, int position) {
        // Adds 1 for the header row; throws NullPointerException when that row has no holder, such
        // as before layout.
        return list(activity).findViewHolderForAdapterPosition(position + 1).itemView;
    }

    static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static void copy(File from, File to) throws IOException {
        File[] children = from.listFiles();
        // A plain file ends the recursion: parents are created, then it is copied, and Files.copy
        // throws if the target already exists.
        if (children == null) {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
            return;
        }
        for (File child : children) {
            copy(child, new File(to, child.getName()));
        }
    }
}
