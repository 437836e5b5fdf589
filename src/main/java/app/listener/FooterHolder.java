package app.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder for a footer row; the view of the holder made last is kept so the footer's state can be
 * changed without a reference to the holder.
 */
public class FooterHolder extends RecyclerView.ViewHolder {
    /**
     * Overwritten by every create, so with several footers alive it refers only to the last one.
     */
    private static View currentView;
    private Context context;
    private final SparseArray<View> views;

    private FooterHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    public static FooterHolder create(Context context, View itemView) {
        currentView = itemView;
        return new FooterHolder(context, itemView);
    }

    public static FooterHolder create(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false the parent supplies layout params only; the RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return create(context, itemView);
    }

    /**
     * The view of the footer made last, or null if none was made yet.
     */
    public static View getCurrentView() {
        return currentView;
    }

    public <T extends View> T getView(int id) {
        // Found views are cached by id; an id not found stays null and is searched again on the
        // next call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller.
        return (T) view;
    }

    public FooterHolder setText(int id, String text) {
        TextView tv = getView(id);
        // Ids absent from the row are ignored.
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }
}
