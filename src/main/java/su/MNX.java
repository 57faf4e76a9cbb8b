/*
 * Wraps a RecyclerView adapter so subclasses handle only content rows, while it maps adapter
 * positions and view types around an optional header and footer. Every adapter position is shifted
 * by the header count before it reaches the content callbacks; the header and footer get plain
 * holders around the views set beforehand and are never bound.
 */
package su;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MNX {

    /**
     * Shows the content rows between an optional header view and an optional footer view. Content
     * positions start at 0 with the first row under the header, and content view types are 0 and up.
     */
    public abstract static class HeaderFooterItemAdapter extends RecyclerView.Adapter {
        /**
         * Negative so they never collide with content view types.
         */
        private static final int TYPE_HEADER = -1;
        private static final int TYPE_FOOTER = -2;
        private View headerView;
        private View footerView;

        public abstract int getContentItemCount();

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

        public abstract int getContentItemViewType(int position);

        /**
         * Changes the count at once, so setting it after rows are shown shifts every position by
         * one.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        public void setFooterView(View footerView) {
            this.footerView = footerView;
        }

        private int getHeaderCount() {
            return headerView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // With both views set and four content rows the count is 6: position 0 is the header,
            // 1 to 4 are content and 5 is the footer.
            return getHeaderCount() + getContentItemCount() + (footerView == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) {
                return TYPE_HEADER;
            }
            if (position - getHeaderCount() < getContentItemCount()) {
                // Position 3 with a header set is content row 2.
                return getContentItemViewType(position - getHeaderCount());
            }
            return TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclasses around
                // the header and footer views.
                return new RecyclerView.ViewHolder(headerView) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new RecyclerView.ViewHolder(footerView) {
                };
            }
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only content holders are bound; header and footer views are updated by their owner,
            // as the clean screen does with setText.
            if (holder instanceof ContentViewHolder) {
                onBindContentViewHolder((ContentViewHolder) holder, position - getHeaderCount());
            }
        }

        public static class ContentViewHolder extends RecyclerView.ViewHolder {
            public ContentViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
