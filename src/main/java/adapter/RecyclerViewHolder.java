/*
 * Abstract holder that adds nothing beyond RecyclerView.ViewHolder's constructor.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
