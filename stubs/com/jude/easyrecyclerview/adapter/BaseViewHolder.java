// Stand-in for EasyRecyclerView's BaseViewHolder (com.jude:easyrecyclerview), written from the app's callers.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one data row of a RecyclerArrayAdapter; subclasses look up their views in the
 * constructor and fill them in setData.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    /** Set by the adapter that creates or binds the row. */
    RecyclerArrayAdapter ownerAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /**
     * Called by the adapter with the row's item each time the row is bound.
     */
    public void setData(M data) {
    }

    /**
     * Finds a view of the row by id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The adapter that shows this row.
     */
    @SuppressWarnings("unchecked")
    public <A extends RecyclerView.Adapter> A getOwnerAdapter() {
        return (A) ownerAdapter;
    }

    /**
     * Index of the row's item in the adapter's data, not counting the header rows.
     */
    public int getDataPosition() {
        return getAdapterPosition() - (ownerAdapter != null ? ownerAdapter.getHeaderCount() : 0);
    }
}
