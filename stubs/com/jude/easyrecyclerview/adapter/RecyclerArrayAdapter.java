// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude:easyrecyclerview), written from the app's callers.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over an array of items, with header rows and one footer row that shows the paging
 * state: "more" (showing it asks the OnLoadMoreListener for the next page), "error" (after
 * pauseMore) or "no more" (after an empty page, or stopMore).
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private static final int STATUS_NONE = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_NO_MORE = 3;

    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();

    private int moreRes, errorRes, noMoreRes;
    private View moreView, errorView, noMoreView;
    private OnLoadMoreListener loadMoreListener;
    private OnErrorListener errorListener;
    private OnNoMoreListener noMoreListener;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private int status = STATUS_NONE;
    /** Whether the listener of the current footer state has been told it is shown. */
    private boolean shownReported;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /**
     * The footer and header views are made with the list's own context, not this one.
     */
    public RecyclerArrayAdapter(Context context) {
    }

    /**
     * Makes the holder of a data row.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Appends a page of items. A null or empty page ends paging: the footer shows "no more".
     */
    public void addAll(Collection<? extends T> collection) {
        if (collection != null && !collection.isEmpty()) {
            mObjects.addAll(collection);
            // The new page is announced through setStatus with notifyDataSetChanged, which rebinds
            // every row. The library announces only the inserted range.
            setStatus(loadMoreListener != null ? STATUS_MORE : STATUS_NONE);
        } else {
            setStatus(STATUS_NO_MORE);
        }
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    /**
     * Removes every item and the footer, as before the first page.
     */
    public void clear() {
        mObjects.clear();
        setStatus(STATUS_NONE);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    /**
     * Number of data items, without header and footer rows.
     */
    public int getCount() {
        return mObjects.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        moreRes = res;
        moreView = null;
        loadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        noMoreRes = res;
        noMoreView = null;
        noMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(View view, OnNoMoreListener listener) {
        noMoreRes = 0;
        noMoreView = view;
        noMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setError(int res, OnErrorListener listener) {
        errorRes = res;
        errorView = null;
        errorListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Shows the error footer; loading stops until resumeMore.
     */
    public void pauseMore() {
        setStatus(STATUS_ERROR);
    }

    /**
     * Shows the "more" footer again, which loads the next page once it is shown.
     */
    public void resumeMore() {
        setStatus(STATUS_MORE);
    }

    /**
     * Ends paging: the footer shows "no more".
     */
    public void stopMore() {
        setStatus(STATUS_NO_MORE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    private void setStatus(int status) {
        this.status = status;
        shownReported = false;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        switch (status) {
            case STATUS_MORE:
                return moreRes != 0 || moreView != null;
            case STATUS_ERROR:
                return errorRes != 0 || errorView != null;
            case STATUS_NO_MORE:
                return noMoreRes != 0 || noMoreView != null;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        if (position - headers.size() < mObjects.size()) {
            // Every data row gets type 0 in this stub, so OnCreateViewHolder only ever sees 0. The
            // library asks an overridable getViewType(position), so one adapter can mix row
            // layouts.
            return 0;
        }
        return TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterClick();
                }
            });
            return new BaseViewHolder(footer);
        }
        if (viewType <= TYPE_HEADER) {
            View view = headers.get(TYPE_HEADER - viewType).onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(view);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.ownerAdapter = this;
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FOOTER) {
            bindFooter((FrameLayout) holder.itemView);
            return;
        }
        if (viewType <= TYPE_HEADER) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        holder.itemView.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && index >= 0) {
                    itemClickListener.onItemClick(index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(itemLongClickListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = holder.getAdapterPosition() - headers.size();
                return itemLongClickListener != null && index >= 0 && itemLongClickListener.onItemLongClick(index);
            }
        });
        holder.setData(getItem(position - headers.size()));
    }

    private View footerView(ViewGroup footer) {
        LayoutInflater inflater = LayoutInflater.from(footer.getContext());
        switch (status) {
            case STATUS_MORE:
                if (moreView == null) moreView = inflater.inflate(moreRes, footer, false);
                return moreView;
            case STATUS_ERROR:
                if (errorView == null) errorView = inflater.inflate(errorRes, footer, false);
                return errorView;
            default:
                if (noMoreView == null) noMoreView = inflater.inflate(noMoreRes, footer, false);
                return noMoreView;
        }
    }

    /**
     * Puts the view of the current state into the footer; the first time a state is shown its
     * listener is told, after the layout pass (a page request for "more").
     */
    private void bindFooter(FrameLayout footer) {
        View view = footerView(footer);
        if (view.getParent() != footer) {
            footer.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            footer.addView(view);
        }
        if (!shownReported) {
            shownReported = true;
            final int shown = status;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (shown == status) {
                        onFooterShown(shown);
                    }
                }
            });
        }
    }

    private void onFooterShown(int shown) {
        if (shown == STATUS_MORE && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        } else if (shown == STATUS_ERROR && errorListener != null) {
            errorListener.onErrorShow();
        } else if (shown == STATUS_NO_MORE && noMoreListener != null) {
            noMoreListener.onNoMoreShow();
        }
    }

    private void onFooterClick() {
        if (status == STATUS_ERROR && errorListener != null) {
            errorListener.onErrorClick();
        } else if (status == STATUS_NO_MORE && noMoreListener != null) {
            noMoreListener.onNoMoreClick();
        }
    }
}
