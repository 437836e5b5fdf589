/*
 * Wraps another AbstractRecyclerAdapter and adds one load-more footer row after its items once a
 * footer view or layout id is set. For positions below the wrapped count, view type, view creation
 * and binding are delegated to the wrapped adapter. The footer position gets LOAD_MORE_TYPE. When
 * attached, the footer is made to span the full width in grid and staggered-grid layouts.
 * showLoading, showNoMore and hideLoadState change the spinner and text inside the footer view.
 */
package adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import app.listener.SpanSizeUtils;

/**
 * 封装底部加载布局
 */
public class FooterWrapperAdapter extends AbstractRecyclerAdapter {

    /**
     * The wrapped adapter must not return this value as a view type, or its rows would be built as
     * footers.
     */
    public static final int LOAD_MORE_TYPE = 66666;

    private View loadMoreView;

    private int loadMoreLayoutId;

    /**
     * The super call passes a null list, so this adapter's own items stay empty and every count
     * comes from the wrapped adapter.
     */
    private AbstractRecyclerAdapter wrappedAdapter;

    public FooterWrapperAdapter(Context context, AbstractRecyclerAdapter wrapped) {
        super(context,null);
        wrappedAdapter = wrapped;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view;
        if (viewType == LOAD_MORE_TYPE) {
            // Inflated only once and then reused, so findViewById and updateFooter can reach the
            // same view later. This branch runs only when a layout id is set.
            if (loadMoreView == null) {
                loadMoreView = inflater.inflate(loadMoreLayoutId, parent,
                        false);
            }
            view = loadMoreView;
        } else {
            view = wrappedAdapter.createItemView(parent, viewType);
        }
        return view;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        // The footer row is never bound; its content changes only through updateFooter.
        if (!isLoadMorePosition(position)) {
            wrappedAdapter.bindItemView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 wrapped items plus a footer give 11 rows, and the footer sits at
        // position 10.
        return wrappedAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return LOAD_MORE_TYPE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    private boolean isLoadMorePosition(int position) {
        // With 10 wrapped items, position 10 is the footer and positions 0 to 9 belong to the
        // wrapped adapter.
        return hasLoadMore() && position >= wrappedAdapter.getItemCount();
    }

    private boolean hasLoadMore() {
        return loadMoreView != null || loadMoreLayoutId != 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid with span count 3, the footer returns 3 and takes the whole row. Other
        // positions keep the earlier lookup's size, or 1 when there was none.
        SpanSizeUtils.applySpanSize(wrappedAdapter, recyclerView,
                new SpanSizeUtils.SpanSizeCallback() {
                    @Override
                    public int getSpanSize(GridLayoutManager layoutManager,
                                           GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                        return isLoadMorePosition(position) ? layoutManager
                                .getSpanCount() : (oldLookup != null ? oldLookup
                                .getSpanSize(position) : 1);
                    }
                });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwarded first so the wrapped adapter's own attach handling still runs for every row.
        wrappedAdapter.onViewAttachedToWindow(holder);
        if (isLoadMorePosition(holder.getLayoutPosition())) {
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

    public FooterWrapperAdapter setLoadMoreView(View view) {
        this.loadMoreView = view;
        return this;
    }

    public FooterWrapperAdapter setLoadMoreLayoutId(int loadMoreLayoutId) {
        this.loadMoreLayoutId = loadMoreLayoutId;
        return this;
    }

    /**
     * Returns null until a footer view has been set or inflated.
     */
    protected <T extends View> T findViewById(@IdRes int id){
        T view = null;
        if (loadMoreView != null){
            view = loadMoreView.findViewById(id);
        }
        return view;
    }

    /**
     * Does nothing before the footer exists. When id_rl_load is found, progressBar3 and
     * loading_text are expected to be in the same footer layout.
     */
    private synchronized void updateFooter(int visibility, String text) {
        View progressBar = findViewById(R.id.progressBar3);
        TextView loadingText = findViewById(R.id.loading_text);
        View loadLayout = findViewById(R.id.id_rl_load);

        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(visibility);
            loadingText.setText(text);
        }
    }

    public void showNoMore() {
        updateFooter(View.GONE,"没有更多了");
    }

    public void hideLoadState() {
        // Hides the spinner and clears the text but keeps the footer layout visible.
        updateFooter(View.GONE,"");
    }

    public void showLoading() {
        updateFooter(View.VISIBLE,"正在加载...");
    }
}
