/*
 * Base RecyclerView adapter that splits item handling into two subclass hooks. onCreateViewHolder
 * asks createItemView for a view and wraps it in a CommonViewHolder. onBindViewHolder casts the
 * holder back, lets bindItemView fill it, then attaches a click listener that forwards to the
 * optional itemClickListener. A null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractRecyclerAdapter<T>  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    protected Context context;

    protected List<T> items;

    protected LayoutInflater inflater;

    /**
     * Holds the view returned by the most recent createItemView call and is overwritten on every
     * holder creation.
     */
    protected View currentView;

    public AbstractRecyclerAdapter(Context context, List<T> newsList){
        super();
        this.context = context;
        this.items = newsList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        currentView = createItemView(parent,viewType);
        return new CommonViewHolder(context,currentView);
    }

    public abstract View createItemView(ViewGroup parent,int viewType);

    public abstract void bindItemView(CommonViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder here always returns a CommonViewHolder.
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        bindItemView(holder,position);
        // The click reports the position given at bind time, which the anonymous listener
        // captures.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }


}
