/*
 * Wraps a ContentAdapter or HomeDataAdapter and adds one footer row after its items once a footer
 * view or layout id is set. For positions below the wrapped count, view type and holder creation
 * go to the wrapped adapter, while the footer holder comes from FooterHolder.create. Footer text
 * and spinner changes go through the view that FooterHolder.getCurrentView returns. Grid and
 * staggered-grid layouts give the footer the full width.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.HomeDataAdapter;
import app.adapter.list.ContentAdapter;
import app.listener.FooterHolder;
import app.listener.SpanSizeUtils;

import com.lanranor.dkzj.R;

/**
 * 列表加载更多适配器
 */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter {

    /**
     * The wrapped adapter must not use this value as a view type, or its rows would be treated as
     * the footer.
     */
    public static final int FOOTER_TYPE = 66668;

    private View customFooterView;

    private int footerLayoutId;

    private OnRetryListener retryListener;

    private Context context;

    /**
     * Only a ContentAdapter or HomeDataAdapter is stored here. With any other adapter this stays
     * null, so callers must pass one of those two types.
     */
    private RecyclerAdapter wrappedAdapter;

    public LoadMoreWrapperAdapter(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        if (adapter instanceof ContentAdapter) {
            wrappedAdapter = (ContentAdapter) adapter;
        } else if (adapter instanceof HomeDataAdapter) {
            wrappedAdapter = (HomeDataAdapter) adapter;
        }
    }

    private boolean hasFooter() {
        return customFooterView != null || footerLayoutId != 0;
    }

    private boolean isFooterPosition(int position) {
        // With 10 wrapped items and a footer set, position 10 is the footer and the total count is
        // 11.
        return hasFooter() && position >= wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return FOOTER_TYPE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            // A custom footer view takes priority over the layout id.
            return customFooterView != null ? FooterHolder.create(parent.getContext(), customFooterView) : FooterHolder.create(parent.getContext(), parent, footerLayoutId);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position, the footer included, is passed to the wrapped adapter's
        // onBindViewHolder.
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanSizeUtils.applySpanSize(wrappedAdapter, recyclerView, new SpanSizeUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // In a grid with span count 4, the footer takes all 4 spans. Other rows keep the
                // earlier lookup's size, or 1 when there was none.
                return isFooterPosition(position) ? layoutManager.getSpanCount() : (oldLookup != null ? oldLookup.getSpanSize(position) : 1);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwarded first so the wrapped adapter's own attach handling still runs.
        wrappedAdapter.onViewAttachedToWindow(holder);
        if (isFooterPosition(holder.getLayoutPosition())) {
            setFullSpan(holder);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Only staggered-grid layout params support full span; other layouts are left as they are.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    public LoadMoreWrapperAdapter setOnRetryListener(OnRetryListener retryListener) {
        // A null argument is ignored, so this method cannot clear a listener that is already set.
        if (retryListener != null) {
            this.retryListener = retryListener;
        }
        return this;
    }

    public LoadMoreWrapperAdapter setFooterView(View view) {
        this.customFooterView = view;
        return this;
    }

    public LoadMoreWrapperAdapter setFooterLayoutId(int footerLayoutId) {
        this.footerLayoutId = footerLayoutId;
        return this;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public void showNoMore() {
        updateFooter(View.GONE, "没有更多了");
    }

    public void showLoading() {
        updateFooter(View.VISIBLE, "正在加载...");
    }

    /**
     * Every lookup is null-checked, so calls made before any footer view exists do nothing. The
     * footer layout is always made visible, while the spinner follows the visibility argument.
     */
    private synchronized void updateFooter(int visibility, String text) {
        View view = FooterHolder.getCurrentView();
        RelativeLayout loadLayout = null;
        ProgressBar progressBar = null;
        TextView loadingText = null;
        if (view != null) {
            loadLayout = view.findViewById(R.id.id_rl_load);
            progressBar = view.findViewById(R.id.progressBar3);
            loadingText = view.findViewById(R.id.loading_text);
        }
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
        if (loadingText != null) {
            loadingText.setText(text);
        }
    }
}
