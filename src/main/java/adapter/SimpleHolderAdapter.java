/*
 * Adapter base where the subclass builds each item view in createItemView and fills it in
 * onBindItem, with CommonViewHolder as the holder type. The most recently created view, holder and
 * type argument are kept in fields. A click listener set at bind time reports the holder's adapter
 * position when the click happens.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SimpleHolderAdapter<T> extends RecyclerView.Adapter{

    protected Context context;

    protected List<T> items;

    /**
     * Holds the viewType given to the most recent holder creation, not an item index.
     */
    protected int currentPosition;

    /**
     * The argument is the view type passed through onCreateViewHolder, not an item position.
     */
    public abstract View createItemView(int position);

    public abstract void onBindItem(CommonViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }

    protected View currentView;

    protected CommonViewHolder currentHolder;

    public SimpleHolderAdapter(Context context, List<T> newsList) {
        super();
        this.context = context;
        this.items = newsList;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int position) {
        currentPosition = position;
        currentView = createItemView(position);
        // Overwritten on every creation, so getCurrentHolder returns the most recently created
        // holder, which is not necessarily the last one bound or shown.
        currentHolder = new CommonViewHolder(context, currentView);
        return currentHolder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void bindHolder(final CommonViewHolder holder, final int position) {
        onBindItem(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read at click time, so the position reflects moves made after binding. It is
                    // RecyclerView.NO_POSITION (-1) if the holder is no longer in the adapter.
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

    }

    public CommonViewHolder getCurrentHolder() {
        return currentHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Private, so setOnItemClickListener is the only way to set it.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
