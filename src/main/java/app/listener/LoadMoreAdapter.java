/*
 * Wraps a PlanAdapter and appends one footer row after its items when a footer view or layout
 * resource is set; every other position is delegated to the inner adapter. The footer gets a full
 * row in grid and staggered grid layouts. Drag moves and swipe dismissals edit the inner adapter's
 * item list and then notify this adapter. showLoading and showNoMore update the footer's progress
 * bar and label.
 */
package app.listener;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.adapter.PlanAdapter;

import java.util.Collections;

public class LoadMoreAdapter extends RecyclerView.Adapter implements ItemTouchContract.ItemTouchAdapter {
    /**
     * Inner view types must never equal this value, or their rows would be created as footers.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE - 2;
    private PlanAdapter innerAdapter;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private View footerView;
    private int footerLayoutRes;

    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        // The adapter passed in must be a PlanAdapter; any other type throws ClassCastException
        // here.
        this.innerAdapter = (PlanAdapter) adapter;
    }

    private boolean hasFooter() {
        // Either setter is enough to add the footer; when both are set, the view takes precedence
        // over the layout resource when the footer is created.
        return footerView != null || footerLayoutRes != 0;
    }

    private boolean isFooterPosition(int position) {
        // Example: with 5 inner items and a footer, positions 0 to 4 are inner rows and position 5
        // is the footer, so getItemCount returns 6.
        return hasFooter() && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerView != null) return FooterHolder.create(parent.getContext(), footerView);
            return FooterHolder.create(parent.getContext(), parent, footerLayoutRes);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        SpanSizeUtils.applySpanSize(innerAdapter, recyclerView, new SpanSizeUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup,
                               int position) {
                if (isFooterPosition(position)) {
                    // The footer takes the whole span count so it sits on its own row; other
                    // positions keep the previous lookup's answer, or 1 when there is none.
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so the footer is widened here as it attaches.
        int position = holder.getLayoutPosition();
        if (isFooterPosition(position)) {
            setFullSpan(holder);
        }
    }

    /**
     * StaggeredGridLayoutManager行效果
     */
    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params carry a full-span flag; under other layouts the
        // footer is left unchanged.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
            params.setFullSpan(true);

        }
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount()
                + (hasFooter() ? 1 : 0);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions must be below the last index of the item list. For example, with 6 items
        // only positions 0 to 4 can move; any other move is ignored without a notification.
        if (fromPosition < innerAdapter.getItems().size() - 1 && toPosition < innerAdapter.getItems().size() - 1) {
            // Adjacent swaps shift the items in between by one. Moving index 1 to 3 turns A B C D
            // E into A C D B E, which matches the single-item move that notifyItemMoved reports.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(innerAdapter.getItems(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(innerAdapter.getItems(), i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is removed from the inner list and this adapter is notified; the position is
        // used as given, so it must be an inner item index.
        innerAdapter.getItems().remove(position);
        notifyItemRemoved(position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreAdapter setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        if (onLoadMoreListener != null) {
            this.loadMoreListener = onLoadMoreListener;
        }
        return this;
    }

    public LoadMoreAdapter setFooterView(View footerView) {
        this.footerView = footerView;
        return this;
    }

    public LoadMoreAdapter setFooterLayout(int footerLayoutRes) {
        this.footerLayoutRes = footerLayoutRes;
        return this;
    }

    public void showNoMore() {
        setFooterState(View.GONE, "没有更多了");
    }

    public void showLoading() {
        setFooterState(View.VISIBLE, "正在加载...");
    }

    /**
     * The method is synchronized so concurrent calls do not interleave. The container is always
     * made visible and only the progress bar follows the given state, so showNoMore hides the
     * spinner but keeps the label. Each step is skipped when the current footer view or that child
     * is not found.
     */
    synchronized private void setFooterState(int state, String text) {
        RelativeLayout loadLayout = null;
        ProgressBar progressBar = null;
        TextView loadingText = null;
        View view = FooterHolder.getCurrentView();
        if (view != null) {
            loadLayout = view.findViewById(R.id.id_rl_load);
            progressBar = view.findViewById(R.id.progressBar3);
            loadingText = view.findViewById(R.id.loading_text);
        }

        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(state);
        }

        if (loadingText != null) {
            loadingText.setText(text);
        }
    }

}
