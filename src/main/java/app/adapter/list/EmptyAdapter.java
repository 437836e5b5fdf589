/*
 * Shows a single placeholder row, whatever list is passed in, sized to fill the screen apart from
 * a 50dp strip and the navigation bar.
 */
package app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.NavigationBarUtils;
import com.app.utils.ScreenUtils;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import java.util.List;

public class EmptyAdapter extends AbstractRecyclerAdapter {

    private static final int TYPE_NULL = 66669;

    /**
     * 构造器
     *
     * @param context
     * @param list
     */
    public EmptyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.data_dynamic_null_item, parent, false);
        return itemView;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        // Only position 0 reports TYPE_NULL, so this branch runs for the one row the adapter has.
        switch (getItemViewType(position)) {
            case TYPE_NULL:// 空布局
                LinearLayout llNull = holder.getView(R.id.id_ll_null);
                ViewGroup.MarginLayoutParams vglp = (ViewGroup.MarginLayoutParams) llNull.getLayoutParams();
                vglp.width = ScreenUtils.getScreenWidth(context);
                // Height is screen height minus 50dp minus the navigation bar; for example a
                // 1920px screen at density 3 with a 144px bar gives 1920 − 150 − 144 = 1626px.
                vglp.height = ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(context, 50) - NavigationBarUtils.getNavigationBarHeight((Context) context);
                llNull.setLayoutParams(vglp);
                break;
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
        // The base count is computed but ignored; the adapter always reports exactly one row.
        super.getItemCount();
        return 1;
    }


}
