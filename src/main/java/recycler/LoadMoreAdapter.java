package recycler;

import android.content.Context;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * The app's name for the paged list adapter of EasyRecyclerView; it only renames the listener
 * types and footer setters the screens use.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerArrayAdapter<T> {

    public LoadMoreAdapter(Context context) {
        super(context);
    }

    public interface ErrorViewListener extends OnErrorListener {
    }

    public interface NoMoreListener extends OnNoMoreListener {
    }

    public interface HeaderProvider extends ItemView {
    }

    public interface ItemClickListener extends OnItemClickListener {
    }

    public interface ItemLongClickListener extends OnItemLongClickListener {
    }

    public void setErrorView(int res, ErrorViewListener listener) {
        setError(res, listener);
    }

    public void setMoreView(int res, OnLoadMoreListener listener) {
        setMore(res, listener);
    }

    public void setNoMoreView(int res, NoMoreListener listener) {
        setNoMore(res, listener);
    }

    public void setNoMoreView(View view, NoMoreListener listener) {
        setNoMore(view, listener);
    }
}
