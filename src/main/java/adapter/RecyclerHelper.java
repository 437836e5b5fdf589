/*
 * Helpers for item spanning in grid layouts: attachSpanSizes lets a caller decide per position how
 * many columns an item takes in a GridLayoutManager, and setFullSpan makes one staggered-grid item
 * cover every column. Neither keeps state; they change the RecyclerView's current layout manager
 * or an item's layout params in place.
 */
package adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class RecyclerHelper {

    /**
     * 为GridLayout设置每个Item所占的列数
     *
     * @param adapter
     * @param recyclerView
     * @param provider     回调接口
     */
    public static void attachSpanSizes(final RecyclerView.Adapter adapter, final RecyclerView recyclerView, final SpanSizeProvider provider) {
        // Forwards the attach callback to the adapter before the span lookup is replaced.
        adapter.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is captured and handed to the provider on every call, so it can
            // delegate to it for positions it does not special-case.
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.spanSize(gridLayoutManager, originalSpanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 设置ItemView充满整行
     *
     * @param holder
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params carry a full-span flag; under other layout
        // managers, or before the view has params, nothing changes.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }


    /**
     * Returns how many spans position takes, between 1 and the grid's span count; oldSizeLookup is
     * the lookup installed before attachSpanSizes ran.
     */
    public interface SpanSizeProvider {
        int spanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldSizeLookup, int position);
    }


}
