/*
 * Shows a list of image sources as square thumbnails in three columns, each sized from the screen
 * width, a fixed 45dp allowance and the spacing given by setSpacing.
 */
package app.adapter.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoaderUtils;
import com.app.utils.ScreenUtils;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import java.util.List;

public class ImageGridAdapter extends BaseListAdapter<String> {
    
    private Activity activity5;
    private int spacing;// 分割线长度
    
    /**
     * 构造器
     *
     * @param activity
     * @param list
     */
    public ImageGridAdapter(Activity activity, List<String> list) {
        super(activity, list);
        this.activity5 = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = ItemHolder.get(activity5, convertView, parent, R.layout.common_grid_img_item, position);
        ImageView imageView = holder.getView(R.id.id_iv_item);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Width is (screen width − 45dp − spacing) / 3; on a 1080px screen at density 3 with
        // spacing 30, (1080 − 135 − 30) / 3 = 305px, and height is set equal to width to keep the
        // cell square.
        lp.width = (int) ((((ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 45)) - spacing) / 3));
        lp.height = lp.width;
        imageView.setLayoutParams(lp);
        ImageLoaderUtils.displayErrorImage(imageView, items.get(position));
        return holder.getConvertView();
    }

    /**
     * Spacing is 0 until set; it only takes effect for cells built by later getView calls, so set
     * it before the grid is drawn.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }


    
    
}
