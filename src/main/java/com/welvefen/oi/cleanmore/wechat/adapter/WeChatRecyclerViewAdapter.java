/*
 * Adapts a DataSource of scan items into the content rows of a MNX.HeaderFooterItemAdapter, taking
 * the row count and view type of each row from the data source. Type 0 rows get a checkbox layout
 * and all other types get a clean-over layout, both built on BaseViewHolder, which finds the
 * shared scanning and result views. On each bind, headerData.isShowing() decides whether a row
 * shows its result content or a scanning placeholder with a progress icon. The checkbox state
 * lives in the selectedStates map, keyed by row position and shared by the checkbox click handlers
 * and the bind code. Click handlers forward to the OnItemClickListener held at the moment each
 * holder is created.
 */
package com.welvefen.oi.cleanmore.wechat.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.all.three.HeaderData;
import com.all.three.FileCollector;
import com.all.three.ScanItem;
import com.all.three.DataSource;
import com.all.three.AppContextHolder;
import com.all.three.FileSizeUtils;
import com.all.three.OnItemClickListener;
import com.bjyfc.lm.R;
import com.bumptech.glide.Glide;
import com.welvefen.oi.cleanmore.wechat.mode.ListDataMode;
import com.welvefen.oi.cleanmore.wechat.mode.WareFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import su.MNX;

public class WeChatRecyclerViewAdapter extends MNX.HeaderFooterItemAdapter {
    /**
     * Read on every bind to choose between result mode and scanning mode, so every visible row
     * switches together when the adapter rebinds.
     */
    private HeaderData headerData;
    private DataSource dataSource;
    private boolean showScanning;
    private boolean showDefaultFlag = true;
    private Resources resources;
    /**
     * Raw map from row position (Integer) to checkbox state (Boolean); a position with no entry
     * counts as checked when bound, and the whole map is passed to the listener whenever a box is
     * toggled.
     */
    private HashMap selectedStates = new HashMap();
    int defaultType = 0;
    /**
     * Held by reference and passed into each holder's constructor, so it only reaches holders
     * created after it is set.
     */
    private OnItemClickListener listener;

    @Override
    public int getContentItemCount() {
        // Counts content rows only, straight from the data source, which the constructor stores
        // without a null check and so must be non-null.
        return dataSource.getCount();
    }

    public WeChatRecyclerViewAdapter(HeaderData headerData, DataSource dataSource, boolean showScanning) {
        this.headerData = headerData;
        this.dataSource = dataSource;
        this.showScanning = showScanning;
        // Looked up once from the application-wide context and used later for colours and format
        // strings.
        resources = AppContextHolder.getContext().getResources();
        // Seeds the first two positions as checked, which matches the default that bindCheckItem
        // already applies to missing keys.
        selectedStates.put(0, true);
        selectedStates.put(1, true);
    }

    @Override
    public MNX.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getContentItemViewType, which is dataSource.getType(position); only
        // 0 selects the checkbox layout, and any other value, including unknown ones, falls
        // through to the clean-over layout.
        if (viewType == 0) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.clean_over_item_defalut, parent, false);
            return new CheckItemViewHolder(view, listener);
        } else {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.clean_over_item, parent, false);
            return new CleanOverViewHolder(view, listener);
        }
    }

    // Collects files from the newest time buckets onward until at least three are gathered.
    private List<WareFileInfo> collectFiles(FileCollector collector) {
        List<WareFileInfo> totalList = new ArrayList<>();
        int size = 3;
        if (collector != null) {

            ListDataMode oneMonthInfos = collector.query("1个月内");
            if (oneMonthInfos != null) {
                totalList.addAll(oneMonthInfos.getContent());
            }

            if (totalList.size() < size) {
                ListDataMode pre1monthInfos = collector.query("1个月前");
                if (pre1monthInfos != null) {
                    totalList.addAll(pre1monthInfos.getContent());
                }
            }

            if (totalList.size() < size) {
                ListDataMode pre3monthInfos = collector.query("3个月前");
                if (pre3monthInfos != null) {
                    totalList.addAll(pre3monthInfos.getContent());
                }
            }
            if (totalList.size() < size) {
                ListDataMode pre6monthInfos = collector.query("6个月前");
                if (pre6monthInfos != null) {
                    totalList.addAll(pre6monthInfos.getContent());
                }
            }
        }
        return totalList;
    }

    /**
     * Requires holder.position to be set already, which onBindContentViewHolder does before it
     * calls this method.
     */
    private void bindCheckItem(CheckItemViewHolder holder, ScanItem item) {
        if (holder == null || item == null) {
            return;
        }
        // A missing entry gives null, and !FALSE.equals(null) is true, so a position never toggled
        // shows as checked; for example, position 3 with no entry shows checked, while an entry of
        // false shows unchecked.
        holder.checkBox.setSelected(!Boolean.FALSE.equals(selectedStates.get(holder.position)));
        // Only state 0 writes the formatted size; in any other state trustSize keeps whatever
        // visibility and text the view already had.
        if (item.getState() == 0) {
            holder.trustSize.setVisibility(View.VISIBLE);
            holder.trustSize.setText(FileSizeUtils.formatSize(item.getSize()));
        }
    }

    private void setVideoVisibility(String imgPath, View videoFlag) {
        if (TextUtils.isEmpty(imgPath) || videoFlag == null) {
            return;
        }
        if (imgPath.endsWith("mp4")) {
            videoFlag.setVisibility(View.VISIBLE);
        } else {
            videoFlag.setVisibility(View.GONE);
        }
    }

    private void bindWeChatItem(WeChatItemViewHolder holder, ScanItem item) {
        if (holder == null || item == null) {
            return;
        }
        if (item.getState() == 0) {
            holder.statusButton.setVisibility(View.VISIBLE);
            holder.showDefaultLayout.setVisibility(View.VISIBLE);
            holder.trustSize.setVisibility(View.VISIBLE);
            holder.trustSize.setText(FileSizeUtils.formatSize(item.getSize()));
            holder.resultLayout.setVisibility(View.GONE);
            if (item.isFinished()) {
                holder.statusButton.setBackgroundResource(R.drawable.btn_clean_bg);
                holder.statusButton.setTextColor(resources.getColor(com.bjyfc.jd.R.color.white));
                holder.statusButton.setText(R.string.qq_go_clean);
            } else {
                holder.statusButton.setBackgroundResource(R.drawable.btn_scanning);
                holder.statusButton.setTextColor(resources.getColor(R.color.radio_text_color));
                holder.statusButton.setText(R.string.wechat_scanning);
            }

            List<WareFileInfo> totalList = null;
            if (item instanceof FileCollector) {
                totalList = collectFiles((FileCollector) item);
            }
            if (totalList != null) {
                if (totalList.size() > 2) {
                    Glide.with(AppContextHolder.getContext())
                            .load("file://" + totalList.get(0).path)
                            //默认占位图
                            .placeholder(R.drawable.image_item_griw_default)
                            //加载出错异常显示图
                            .error(R.drawable.image_item_griw_default)
                            .centerCrop()
                            .into(holder.image0);
                    setVideoVisibility(totalList.get(0).path, holder.playIcon0);
                    Glide.with(AppContextHolder.getContext())
                            .load("file://" + totalList.get(1).path)
                            //默认占位图
                            .placeholder(R.drawable.image_item_griw_default)
                            //加载出错异常显示图
                            .error(R.drawable.image_item_griw_default)
                            .centerCrop()
                            .into(holder.image1);
                    setVideoVisibility(totalList.get(1).path, holder.playIcon1);
                    Glide.with(AppContextHolder.getContext())
                            .load("file://" + totalList.get(2).path)
                            //默认占位图
                            .placeholder(R.drawable.image_item_griw_default)
                            //加载出错异常显示图
                            .error(R.drawable.image_item_griw_default)
                            .centerCrop()
                            .into(holder.image2);
                    setVideoVisibility(totalList.get(2).path, holder.playIcon2);
                } else if (totalList.size() > 1) {
                    Glide.with(AppContextHolder.getContext())
                            .load("file://" + totalList.get(0).path)
                            //默认占位图
                            .placeholder(R.drawable.image_item_griw_default)
                            //加载出错异常显示图
                            .error(R.drawable.image_item_griw_default)
                            .centerCrop()
                            .into(holder.image0);
                    setVideoVisibility(totalList.get(0).path, holder.playIcon0);
                    Glide.with(AppContextHolder.getContext())
                            .load("file://" + totalList.get(1).path)
                            //默认占位图
                            .placeholder(R.drawable.image_item_griw_default)
                            //加载出错异常显示图
                            .error(R.drawable.image_item_griw_default)
                            .centerCrop()
                            .into(holder.image1);
                    setVideoVisibility(totalList.get(1).path, holder.playIcon1);
                    holder.layout2.setVisibility(View.INVISIBLE);
                } else if (totalList.size() > 0) {
                    Glide.with(AppContextHolder.getContext())
                            .load("file://" + totalList.get(0).path)
                            //默认占位图
                            .placeholder(R.drawable.image_item_griw_default)
                            //加载出错异常显示图
                            .error(R.drawable.image_item_griw_default)
                            .centerCrop()
                            .into(holder.image0);
                    setVideoVisibility(totalList.get(0).path, holder.playIcon0);
                    holder.layout1.setVisibility(View.INVISIBLE);
                    holder.layout2.setVisibility(View.INVISIBLE);
                }
            }
        } else if (item.getState() == 2) {
            holder.statusButton.setVisibility(View.GONE);
            holder.showDefaultLayout.setVisibility(View.GONE);
            holder.trustSize.setVisibility(View.GONE);
            holder.resultLayout.setVisibility(View.VISIBLE);
            holder.cleanSizeText.setText(Html.fromHtml(resources.getString(R.string.wechat_free_spcae, holder.trustSize.getText())));
            holder.icon.setImageResource(item.getIconRes());
        }
    }

    /**
     * Runs after onBindContentViewHolder has made mainContent visible, so state 2 overrides that
     * and hides the row's main content, while state 0 shows the formatted size.
     */
    private void bindCleanOverItem(CleanOverViewHolder holder, ScanItem item) {
        if (holder == null || item == null) {
            return;
        }
        if (item.getState() == 0) {
            holder.trustSize.setVisibility(View.VISIBLE);
            holder.trustSize.setText(FileSizeUtils.formatSize(item.getSize()));
        } else if (item.getState() == 2) {
            holder.mainContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindContentViewHolder(MNX.HeaderFooterItemAdapter.ContentViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            // The position given by the base adapter is used directly as the index into the data
            // source, and a null item leaves the holder exactly as it was.
            ScanItem item = dataSource.getItem(position);
            if (item == null) {
                return;
            }
            // Stored before any branching so that bindCheckItem and the click handlers, which read
            // this field at click time, see the row currently bound; recycled holders get it
            // overwritten on each bind.
            baseHolder.position = position;
            // Result mode: hide the scanning placeholder, fill in the common text and icon, then
            // let the subtype-specific binder adjust its own views.
            if (headerData.isShowing()) {
                baseHolder.scanningLayout.setVisibility(View.GONE);
                baseHolder.mainContent.setVisibility(View.VISIBLE);
                baseHolder.trustInfo.setText(item.getInfo());
                baseHolder.trustName.setText(item.getName());
                // Rows can be clicked only in result mode; the scanning branch disables itemView.
                baseHolder.itemView.setEnabled(true);
                baseHolder.itemIcon.setImageResource(item.getIconRes());
                if (baseHolder instanceof CheckItemViewHolder) {
                    bindCheckItem((CheckItemViewHolder) baseHolder, item);
                } else if (baseHolder instanceof CleanOverViewHolder) {
                    bindCleanOverItem((CleanOverViewHolder) baseHolder, item);
                }
            } else {
                // Scanning mode shows only the item's name, icon and a progress indicator.
                baseHolder.scanningLayout.setVisibility(View.VISIBLE);
                baseHolder.mainContent.setVisibility(View.GONE);
                baseHolder.itemView.setEnabled(false);
                baseHolder.scanningName.setText(item.getName());
                baseHolder.scanningIcon.setImageResource(item.getIconRes());
                // Both drawables are set in each branch because a recycled holder may still carry
                // the other state: a finished item clears the animated background and shows the
                // finish image, while an unfinished one clears the image and shows the animated
                // background.
                if (item.isFinished()) {
                    baseHolder.progressIcon.setBackgroundDrawable(null);
                    baseHolder.progressIcon.setImageResource(R.drawable.junk_scan_status_finish);
                } else {
                    baseHolder.progressIcon.setImageDrawable(null);
                    baseHolder.progressIcon.setBackgroundResource(R.drawable.progress_white_anim);
                }
            }
        }
    }

    @Override
    public int getContentItemViewType(int position) {
        // The value returned here is the viewType that onCreateContentViewHolder branches on.
        return dataSource.getType(position);
    }

    /**
     * Must be called before the RecyclerView creates its holders, because each holder captures the
     * listener in its constructor and does not see later changes.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the views common to both row layouts; scanningIcon and scanningName are searched
     * inside ll_scanning, so every layout used with this class must contain that view.
     */
    abstract class BaseViewHolder extends MNX.HeaderFooterItemAdapter.ContentViewHolder {
        public View scanningLayout;
        public View mainContent;
        public ImageView scanningIcon;
        public TextView scanningName;
        public ImageView progressIcon;
        public TextView trustName;
        public TextView trustSize;
        public TextView trustInfo;
        public TextView statusButton;
        public ImageView itemIcon;
        /**
         * NO_POSITION means "not yet bound". Click handlers ignore clicks until onBindContentViewHolder
         * stores a real position.
         */
        public int position = RecyclerView.NO_POSITION;

        /**
         * The listener parameter is passed down so that subclasses can wire their own click
         * targets after these lookups are done.
         */
        public BaseViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            scanningLayout = itemView.findViewById(R.id.ll_scanning);
            mainContent = itemView.findViewById(R.id.ll_main_content);
            scanningIcon = scanningLayout.findViewById(R.id.iv_scanning_icon);
            scanningName = scanningLayout.findViewById(R.id.tv_scanning_name);
            progressIcon = itemView.findViewById(R.id.junk_sort_item_apk_progress);
            trustName = itemView.findViewById(R.id.tv_trust_name);
            trustSize = itemView.findViewById(R.id.tv_trust_size);
            trustInfo = itemView.findViewById(R.id.tv_trust_info);
            statusButton = itemView.findViewById(R.id.btn_scan_status);
            itemIcon = itemView.findViewById(R.id.iv_item_icon);

        }
    }

    /**
     * Adds the result panel and three thumbnail slots, each with an image, a container and a
     * play-icon overlay; clicks on the whole row and on the status button both report the bound
     * position.
     */
    class WeChatItemViewHolder extends BaseViewHolder {
        public View showDefaultLayout;
        public View resultLayout;
        public ImageView icon;
        public TextView cleanSizeText;
        public ImageView image0, image1, image2;
        public View layout0, layout1, layout2;
        public View playIcon0, playIcon1, playIcon2;

        public WeChatItemViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView, listener);
            showDefaultLayout = itemView.findViewById(R.id.ll_show_default);
            resultLayout = itemView.findViewById(R.id.ll_result);
            icon = itemView.findViewById(com.bjyfc.jd.R.id.iv_icon);
            cleanSizeText = itemView.findViewById(R.id.tv_clean_size);
            // With a null listener no click handlers are attached, so clicks on the row and the
            // button do nothing.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position field when the click happens rather than at
                        // construction, so a recycled holder reports the row it is bound to now.
                        int position = WeChatItemViewHolder.this.position;
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, position);
                        }
                    }
                });

                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = WeChatItemViewHolder.this.position;
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, position);
                        }
                    }
                });
            }

            image0 = itemView.findViewById(R.id.sdv0);
            image1 = itemView.findViewById(R.id.sdv1);
            image2 = itemView.findViewById(R.id.sdv2);
            layout0 = itemView.findViewById(R.id.fl0);
            layout1 = itemView.findViewById(R.id.fl1);
            layout2 = itemView.findViewById(R.id.fl2);
            playIcon0 = itemView.findViewById(R.id.iv_video_play0);
            playIcon1 = itemView.findViewById(R.id.iv_video_play1);
            playIcon2 = itemView.findViewById(R.id.iv_video_play2);
        }
    }

    /**
     * Row with a toggleable checkbox whose state is kept in the adapter's selectedStates map, not
     * in the view.
     */
    private class CheckItemViewHolder extends BaseViewHolder {
        public ImageView checkBox;

        public CheckItemViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView, listener);
            // Refreshes the data source every time one of these holders is created.
            dataSource.refresh();
            checkBox = itemView.findViewById(R.id.iv_item_check);
            // Starts checked, which matches the bind-time default for positions with no entry in
            // the map.
            checkBox.setSelected(true);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The view's selected flag is the toggle source; its new value is then saved
                    // under this holder's current position, so a later rebind shows the same
                    // state.
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                    } else {
                        checkBox.setSelected(true);
                    }
                    selectedStates.put(position, checkBox.isSelected());
                    // The listener gets the whole shared map along with the position that changed;
                    // this call is not guarded by a null check, unlike the other holders'
                    // handlers.
                    listener.onCheckChanged(selectedStates, position);
                    // Rebinds every row, which re-reads selectedStates for all checkbox rows.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Row whose only click target is mainContent, so taps outside it, such as on the scanning
     * placeholder, are not reported.
     */
    private class CleanOverViewHolder extends BaseViewHolder {
        public CleanOverViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView, listener);
            if (listener != null) {
                mainContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time; clicks are ignored until the first
                        // bind has replaced NO_POSITION.
                        int position = CleanOverViewHolder.this.position;
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, position);
                        }
                    }
                });
            }
        }
    }
}
