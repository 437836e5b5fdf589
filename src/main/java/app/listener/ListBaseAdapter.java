/*
 * ListView adapter base that reports the size of a held list, with a null list counted as zero. It
 * returns entries by index, uses the index as the item id and leaves row views to subclasses.
 */
package app.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Activity activity;
    protected List<T> items;

    public ListBaseAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public abstract View getView(int pos, View view, ViewGroup viewGroup);
}
