/*
 * Generic RecyclerView adapter base that holds the data list and builds every row as a
 * RecyclerViewHolder around a view from the subclass's createItemView. It binds each row through
 * the subclass's bindItem and then attaches a click handler that reports to an optional
 * OnItemClickListener. The view type goes straight to createItemView and is also kept in layoutId.
 * The most recently created holder stays reachable through getHolder.
 */
package app.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class    BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> data;
    protected View itemLayoutView;
    protected RecyclerViewHolder currentHolder;
    protected int layoutId;

    // 定义接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    private OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder to come from createHolder; a holder of another type
        // throws ClassCastException.
        bindViewHolder((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // These three fields are overwritten on each creation, so they describe only the last
        // holder built, not the one currently being bound.
        layoutId = viewType;
        itemLayoutView = createItemView(viewType);
        currentHolder = new RecyclerViewHolder(context, itemLayoutView);
        return currentHolder;
    }

    public abstract View createItemView(int viewType);

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return data != null ? data.size() : 0;
    }

    public void bindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, position);

        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null) {
                    // The position is read at click time, not captured at bind time, so the
                    // callback gets the row's current index after moves or removals. It can be
                    // RecyclerView.NO_POSITION once the row has left the adapter.
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public abstract void bindItem(RecyclerViewHolder holder, int position);

    public RecyclerViewHolder getHolder() {
        return currentHolder;
    }

    // 设置Item点击回调
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
