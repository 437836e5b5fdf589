/*
 * Adapter for a two-cell image grid whose backing list holds image paths plus the literal "add"
 * for an empty add slot. Each cell is sized as a square from the screen width and shows either a
 * plus icon or a thumbnail with a delete badge. Tapping a thumbnail opens a preview of every
 * non-"add" path. Taps on the plus or the delete badge go to the registered listener with the cell
 * position, so the caller changes the list itself.
 */
package com.lanranor.dkzj.ui_new;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

public class SendImageAdapter extends BaseListAdapter<String> {
    /**
     * Keeps the list reference given to the constructor; entries are image paths or the marker
     * "add".
     */
    private List<String> items3;  //图片资源
    /**
     * Rebuilt from items3 every time a preview opens.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    private Activity context;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private ItemClickListener listener;

    public interface ItemClickListener {
        void onClick(View v, int position);
    }

    public SendImageAdapter(Activity context, List<String> items3) {
        super(context, items3);
        this.items3 = items3;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at two no matter how long items3 is, so items3 must hold at least two
        // entries or getView fails on get(position).
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder vh = ItemHolder.get(activity, convertView, parent, R.layout.send_grid_item1, position);
        ImageView item_iv1 = (ImageView) vh.getView(R.id.iv_item1);//图片本身
        ImageView add_iv1 = (ImageView) vh.getView(R.id.iv_add1);//图片+号
        ImageView delete_iv1 = (ImageView) vh.getView(R.id.im_delete1);//删除图片
        //宽高自适应
        ViewGroup.LayoutParams params1 = item_iv1.getLayoutParams();
        int screenWidth1 = ScreenUtils.getScreenWidth(context);
        // Two cells share the screen width after 88 dp is removed. Example: 1080 px screen at
        // density 3 gives 88 dp = 264 px, so each cell is (1080 - 264) / 2 = 408 px square.
        int itemWidth1 = (screenWidth1 - DensityUtils.dip2px(context, 88.0F)) / 2;
        params1.height = params1.width = itemWidth1;//设置当前控件布局的高度
        item_iv1.setLayoutParams(params1);
        // The plus icon gets the same params object, so it is the same square size as the image.
        add_iv1.setLayoutParams(params1);

        Object item1 = items3.get(position);
        // The add slot hides the delete badge with INVISIBLE, keeping its space, while the
        // thumbnail is removed with GONE.
        if ("add".equals(item1)) {
            delete_iv1.setVisibility(View.INVISIBLE);
            add_iv1.setVisibility(View.VISIBLE);
            item_iv1.setVisibility(View.GONE);
            add_iv1.setImageResource(R.drawable.idcard_add);
        } else {
            delete_iv1.setVisibility(View.VISIBLE);
            add_iv1.setVisibility(View.GONE);
            item_iv1.setVisibility(View.VISIBLE);
            ImageLoader.displayThumbnailImage(item_iv1, item1.toString());
        }
        // A new handler is made on each bind, holding the position this view is showing now.
        add_iv1.setOnClickListener(new ItemClickHandler(position));
        item_iv1.setOnClickListener(new ItemClickHandler(position));
        delete_iv1.setOnClickListener(new ItemClickHandler(position));
        return vh.getConvertView();
    }

    //本地图片路劲
    private void openPicker(int position) {
        // The "add" markers are skipped; the adapter position is passed as the preview's starting
        // item.
        selectedImages.clear();
        for (int i = 0; i < items3.size(); i++) {
            if (!items3.get(i).equals("add")) {
                selectedImages.add(items3.get(i));
            }
        }
        // When every entry is "add", no preview is opened.
        if (selectedImages.size() > 0) {
            PhotoPreview.builder().setPhotos(selectedImages).setCurrentItem(position).setShowDeleteButton(false).start(context);
        }
    }

    private final class ItemClickHandler implements View.OnClickListener {
        private int position1;

        public ItemClickHandler(int position) {
            position1 = position;
        }

        @Override
        public void onClick(View v) {
            LogUtils.logRuntimeError("SendImageAdapter position " + position1);
            // Thumbnail taps are handled here; add and delete taps both go to the listener, which
            // tells them apart with v.getId().
            switch (v.getId()) {
                case R.id.iv_item1:
                    openPicker(position1);
                    break;
                case R.id.iv_add1:
                case R.id.im_delete1:
                    // With no listener set, add and delete taps do nothing.
                    if (listener != null) {
                        listener.onClick(v, position1);
                    }
                    break;
            }
        }
    }
}
