/*
 * Shows picked images in a three-column grid where an item equal to "add" becomes an add button,
 * not a photo. The grid never shows more than maxCount items. A tap on a photo opens a preview of
 * the photos. Taps on the add button or a delete badge are passed with their position to the
 * ItemClickListener registered through setOnItemClickListener.
 */
package app.adapter;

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

/**
 * 发送图片九宫格适配
 */
public class SendImageAdapter extends BaseListAdapter<String> {

    private List<String> items2;
    private Activity activity3;
    private ItemClickListener itemClickListener;
    /**
     * Reused for each preview: it is cleared and refilled before PhotoPreview receives it.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private int maxCount;

    public SendImageAdapter(Activity activity, List<String> items, int maxCount) {
        super(activity, items);
        this.items2 = items;
        this.activity3 = activity;
        this.maxCount = maxCount;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = ItemHolder.get(activity, convertView, parent,
                R.layout.send_grid_item, position);
        String item = items2.get(position);
        ImageView iv_item = (ImageView) holder.getView(R.id.iv_item);
        ImageView iv_add = (ImageView) holder.getView(R.id.iv_add);
        ImageView im_delete = (ImageView) holder.getView(R.id.im_delete);

        ViewGroup.LayoutParams lp = iv_item.getLayoutParams();
        // Both the photo and the add button get the same square size: a third of the screen width
        // after 75 dp. For example, 1080 px with 225 px gives 285 px.
        lp.height = lp.width = (ScreenUtils.getScreenWidth(activity3) - DensityUtils.dip2px(activity3, 75.0F)) / 3;
        iv_item.setLayoutParams(lp);

        iv_add.setLayoutParams(lp);

        // The "add" entry hides the delete badge and the photo and shows only the add drawable.
        // Every other entry is treated as an image path with a delete badge.
        if ("add".equals(item)) {
            im_delete.setVisibility(View.INVISIBLE);
            iv_add.setVisibility(View.VISIBLE);
            iv_item.setVisibility(View.GONE);
            iv_add.setImageResource(R.drawable.credential_add);
        } else {
            im_delete.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
            iv_item.setVisibility(View.VISIBLE);
            ImageLoader.displayThumbnailImage(iv_item, item.toString());
        }

        // New handlers are attached on every bind, so a recycled cell reports its current
        // position.
        iv_add.setOnClickListener(new ClickHandler(position));
        iv_item.setOnClickListener(new ClickHandler(position));
        im_delete.setOnClickListener(new ClickHandler(position));
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        if (items2 == null) {
            return 0;
        }
        // The count is capped at maxCount. For example, with maxCount 9 and 10 items, only the
        // first 9 cells are shown.
        if (items2.size() >= maxCount) {
            return maxCount;
        }
        return items2.size();
    }

    private final class ClickHandler implements View.OnClickListener {
        private int position;

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LogUtils.logError("SendImageAdapter position", "" + position);
            // Photo taps are handled here. Add and delete taps go to the listener, and nothing
            // happens if no listener is set.
            switch (v.getId()) {
                case R.id.iv_item:
                    openPreview(position);
                    break;
                case R.id.iv_add:
                case R.id.im_delete:
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, position);
                    }
                    break;
            }
        }
    }

    /**
     * 打开图片浏览
     */
    private void openPreview(int position) {
        selectedPaths.clear();
        // 最后一个不要
        for (int i = 0; i < items2.size() - 1; i++) {
            selectedPaths.add(items2.get(i).toString());
        }
        // With one entry or none, the list stays empty and no preview opens.
        if (selectedPaths.size() > 0) {
            PhotoPreview.builder()
                    .setPhotos(selectedPaths)
                    .setCurrentItem(position)
                    .setShowDeleteButton(false)
                    .start(activity3);
        }
    }

    // 监听添加与删除图片的点击
    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
