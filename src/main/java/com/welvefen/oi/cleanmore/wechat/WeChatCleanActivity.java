/*
 * Builds the clean screen in code: a RecyclerView whose adapter wraps WeChatDataSource, with a
 * TextView header and a clean Button footer. Scan progress from the data source and taps from the
 * adapter both end in showChanges, which redraws the rows and recomputes the header. The header
 * shows scanning text until headerData turns on, then the freed total once anything has been
 * cleaned, and otherwise the summed size of the selected check rows. Cleaning runs on the main
 * thread through WeChatDataSource.clean and adds to freedSize.
 */
package com.welvefen.oi.cleanmore.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.all.three.AppContextHolder;
import com.all.three.FileSizeUtils;
import com.all.three.HeaderData;
import com.all.three.OnItemClickListener;
import com.bjyfc.lm.R;
import com.welvefen.oi.cleanmore.wechat.adapter.WeChatRecyclerViewAdapter;

import java.util.HashMap;

/**
 * The WeChat clean screen: a header with the scan's state, the categories, and a clean button.
 */
public class WeChatCleanActivity extends Activity {
    HeaderData headerData = new HeaderData();
    WeChatDataSource dataSource;
    private WeChatRecyclerViewAdapter adapter;
    TextView headerView;
    /**
     * Replaced by the adapter's map on every check change; keys are content positions, and a
     * missing key counts as selected.
     */
    HashMap selectedStates = new HashMap();
    /**
     * Bytes freed across all cleans since this screen was created.
     */
    private long freedSize;
    /**
     * Once true, the header keeps the freed total instead of the selected size.
     */
    private boolean cleaned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context rather than the activity, so the static holder does not
        // keep this screen alive.
        AppContextHolder.setContext(getApplicationContext());
        // The data source runs this on the main looper after each category and once more when the
        // scan ends.
        dataSource = new WeChatDataSource(getResources(), headerData, new Runnable() {
            @Override
            public void run() {
                showChanges();
            }
        });
        adapter = new WeChatRecyclerViewAdapter(headerData, dataSource, true);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap cleans that row at once, whatever its check state.
                clean(position);
                showChanges();
            }

            @Override
            public void onCheckChanged(HashMap selectedStates, int position) {
                // Keeps the map the adapter passes, then recomputes the selected total from it.
                WeChatCleanActivity.this.selectedStates = selectedStates;
                updateHeader();
            }
        });
        headerView = new TextView(this);
        Button footerView = new Button(this);
        footerView.setText(R.string.qq_go_clean);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selected type 0 rows are cleaned here; type 1 rows are never touched by the
                // footer.
                for (int i = 0; i < dataSource.getCount(); i++) {
                    if (isSelected(i)) {
                        clean(i);
                    }
                }
                showChanges();
            }
        });
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        updateHeader();
    }

    // A check row counts as selected unless the map holds false for its position.
    private boolean isSelected(int position) {
        // A missing key gives null, which is not Boolean.FALSE, so it counts as selected; after
        // unchecking row 1 the map holds {1=false} and only row 0 counts.
        return dataSource.getType(position) == 0 && !Boolean.FALSE.equals(selectedStates.get(position));
    }

    private void clean(int position) {
        // Deletes on the main thread; showChanges then redraws the header.
        freedSize += dataSource.clean(position);
        cleaned = true;
    }

    private void showChanges() {
        adapter.notifyDataSetChanged();
        updateHeader();
    }

    private void updateHeader() {
        if (!headerData.isShowing()) {
            headerView.setText(R.string.wechat_scanning);
        } else if (cleaned) {
            headerView.setText(Html.fromHtml(getString(R.string.wechat_free_spcae, FileSizeUtils.formatSize(freedSize))));
        } else {
            // With every check row selected after the test scan, rows 0 and 1 give 1000 + 2048 =
            // 3048 bytes, shown as 2.98 KB.
            long selectedSize = 0;
            for (int i = 0; i < dataSource.getCount(); i++) {
                if (isSelected(i)) {
                    selectedSize += dataSource.getItem(i).getSize();
                }
            }
            headerView.setText(FileSizeUtils.formatSize(selectedSize));
        }
    }
}
