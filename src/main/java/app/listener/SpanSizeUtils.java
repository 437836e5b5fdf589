package app.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lets a wrapping adapter decide the span of each row on a grid, e.g. a footer across all columns.
 */
public class SpanSizeUtils {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    /**
     * Tells the wrapped adapter it is attached, then routes the grid's span lookup through the
     * callback, which gets the lookup that was set before.
     */
    public static void applySpanSize(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView,
                                     final SpanSizeCallback callback) {
        // Forwards the attach so the wrapped adapter still sees the RecyclerView it is shown in.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers are left as they are.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before replacing it so the callback can delegate to it. Applying twice
            // wraps the previous wrapper.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
        }
    }
}
