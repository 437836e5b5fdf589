/*
 * Wraps another RecyclerView adapter and appends one loading footer row after its items, once a
 * footer view or layout id is set. Positions below the wrapped count go straight to the wrapped
 * adapter. The extra last position gets its own view type and a FooterHolder. The footer's look is
 * read from footerState only when its holder is created, so hideFooter and showFooter affect
 * footers created afterwards. On grid and staggered layouts, the footer spans the full width.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;

import app.listener.FooterHolder;
import app.listener.SpanSizeUtils;

/**
 * 功能  带加载底部的Adapter
 */
public class FooterLoadAdapter extends RecyclerView.Adapter {

    /**
     * Placed near Integer.MAX_VALUE to stay clear of the small view-type numbers a wrapped adapter
     * normally uses. A wrapped type with the same value would be treated as the footer.
     */
    public static final int VIEW_TYPE_FOOTER = Integer.MAX_VALUE - 2;
    private RecyclerView.Adapter wrappedAdapter;
    private View footerView;
    private int footerLayoutId;
    private FooterHolder footerHolder;
    private String footerState = "hide";//底部默认不显示
    private Context context;

    public FooterLoadAdapter(Context context,RecyclerView.Adapter adapter){
        this.context = context;
        wrappedAdapter = adapter;

    }

    private boolean hasFooter() {
        // Either a ready view or a layout id turns the footer on. When both are set,
        // onCreateViewHolder uses the view.
        return footerView != null || footerLayoutId != 0;
    }

    private boolean isFooterPosition(int position) {
        // With 10 wrapped items and a footer, positions 0–9 belong to the wrapped adapter and
        // position 10 is the footer. Without a footer, this is always false.
        return hasFooter() && position >= wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? VIEW_TYPE_FOOTER : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            if(footerView != null){
                // The holder is kept in a field so setFooterStatus can update it; only the most
                // recently created footer holder is tracked.
                footerHolder = FooterHolder.create(parent.getContext(), footerView);
            }else{
                footerHolder = FooterHolder.create(parent.getContext(), parent, footerLayoutId);
            }
            // In both states the loading row itself is made visible. "hide" hides only the
            // progress bar and shows the no-more text, while "show" shows the spinner with the
            // loading text. Any other state keeps the layout's defaults.
            if ("hide".equals(footerState)) {
                setFooterStatus(View.GONE, "没有更多了");
            } else if ("show".equals(footerState)) {
                setFooterStatus(View.VISIBLE, "正在加载...");
            }
            return footerHolder;
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is not passed to the wrapped adapter, so it only sees its own positions.
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // For a GridLayoutManager, the footer takes every span. Other positions keep the earlier
        // span lookup, or one span when there was none.
        SpanSizeUtils.applySpanSize(wrappedAdapter, recyclerView, new SpanSizeUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                return isFooterPosition(position) ? layoutManager.getSpanCount() : (oldLookup != null) ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach events are passed on for every holder, footer included, before the footer is
        // widened.
        wrappedAdapter.onViewAttachedToWindow(holder);

        // getLayoutPosition is the position in this wrapped list, so the footer check uses the
        // same numbering as getItemCount.
        if (isFooterPosition(holder.getLayoutPosition())) {
            applyFullSpan(holder);
        }
    }

    private void applyFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params have a full-span flag. Params of other layouts
        // are left untouched.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // Adds exactly one row when a footer is configured; for example, 10 wrapped items give 11.
        return wrappedAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    /**
     * Returns this so the setters can be chained. Because hasFooter is read on every count,
     * setting the footer later changes the count without a notification.
     */
    public FooterLoadAdapter setFooterView(View footerView) {
        this.footerView = footerView;
        return this;
    }

    public FooterLoadAdapter setFooterLayoutId(int footerLayoutId) {
        this.footerLayoutId = footerLayoutId;
        return this;
    }

    /**
     * Only changes the stored state. A footer that already exists keeps its look until a new
     * footer holder is created.
     */
    public void hideFooter() { footerState = "hide"; }

    public void showFooter() { footerState = "show"; }

    /**
     * Forces the loading container visible and sets the spinner's visibility and the caption. It
     * does nothing before a footer holder exists.
     */
    private synchronized void setFooterStatus(int visibility, String text) {
        if(footerHolder != null) {
            footerHolder.getView(R.id.id_rl_load).setVisibility(View.VISIBLE);
            footerHolder.getView(R.id.progressBar3).setVisibility(visibility);
            footerHolder.setText(R.id.loading_text, text);
        }
    }
}
