/*
 * ListView-style adapter base that holds an Activity and a list, counts a null list as empty, uses
 * the position as the item id, and leaves getView to subclasses.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Activity activity;

    public BaseListAdapter(Activity activity, List<T> list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Expects a non-null list and i in the range 0 to getCount() minus 1.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public abstract View getView(int i, View view, ViewGroup viewGroup);
}
