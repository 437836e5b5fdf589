/*
 * Adapter with no items: getItemCount returns zero, so RecyclerView never asks it to create or
 * bind a view.
 */
package app.listener;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 空Adapter占位
 */
public class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
