/*
 * Displays one placeholder row whose background frame spans the screen width and a fixed fraction
 * of the screen height. Only one row is reported, at position 0, and each bind recomputes the
 * frame size from the current screen.
 */
package app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanranor.dkzj.R;
import com.app.utils.NavigationBarUtils;
import com.app.utils.ScreenUtils;

import adapter.RecyclerAdapter;

import java.util.List;

public class EmptyAdapter2 extends RecyclerAdapter {

    private static final int TYPE_NULL = 66669;

    /**
     * 构造器
     *
     * @param context
     * @param list
     */
    public EmptyAdapter2(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.home_recycle_null_item, parent, false);
        return new NullViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NullViewHolder) {
            NullViewHolder viewHolder = (NullViewHolder) holder;
            ViewGroup.LayoutParams bgLayoutParams = viewHolder.background.getLayoutParams();
            bgLayoutParams.width = ScreenUtils.getScreenWidth(context);
            // A smaller fraction is used when a navigation bar is present: on a 1920px-tall screen
            // 0.373 gives 716px and 0.414 gives 794px, the int cast dropping the fraction.
            if (NavigationBarUtils.hasNavigationBar((Context) context)) {
                bgLayoutParams.height = (int) (ScreenUtils.getScreenHeight(context) * 0.373);
            } else {
                bgLayoutParams.height = (int) (ScreenUtils.getScreenHeight(context) * 0.414);
            }

            viewHolder.background.setLayoutParams(bgLayoutParams);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_NULL;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Fixed at one row; the list given to the constructor does not affect the count.
        return 1;
    }

    /**
     * Keeps the id_fl_bg frame whose size is adjusted on each bind.
     */
    public static class NullViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout background;

        public NullViewHolder(View view) {
            super(view);
            background = (FrameLayout) view.findViewById(R.id.id_fl_bg);
        }
    }


}
