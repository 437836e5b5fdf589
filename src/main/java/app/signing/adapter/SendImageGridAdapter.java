/*
 * Lays out a photo picker grid where String entries are chosen image paths and Integer entries
 * show an add tile. getView shows one or the other per item and sends every tap to
 * ItemClickListener, which opens a preview for photos itself but hands add and delete taps to the
 * OnItemClickListener set by the host. The host owns the list and must set that listener for add
 * or delete to do anything.
 */
package app.signing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.signing.SendDynamicActivity;
import com.lanranor.dkzj.ui.signing.SendManageNoteActivity;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ScreenUtils;

import me.iwf.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

public class SendImageGridAdapter extends BaseListAdapter<Object> {

    private List<Object> images;
    /**
     * Upper bound on visible cells; the first constructor picks it from the host activity's class
     * name, the second takes it directly.
     */
    private int maxCount = 3;
    private OnItemClickListener listener;
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private Activity activity2;


    public SendImageGridAdapter(Activity activity, List<Object> list) {
        super(activity, list);
        this.images = list;
        activity2 = activity;


        String localClassName = SendManageNoteActivity.class.getSimpleName();
        String className = SendDynamicActivity.class.getSimpleName();
        String clsName = activity.getClass().getSimpleName();

        LogUtils.logError("SendImageAdapter", clsName);
        // A SendManageNoteActivity host allows 9 cells, a SendDynamicActivity host 3; any other
        // host keeps the default of 3.
        if (clsName.equals(localClassName)) {
            maxCount = 9;
        } else if (clsName.equals(className)) {
            maxCount = 3;
        }
    }

    public SendImageGridAdapter(Activity activity, List<Object> list, int max) {
        super(activity, list);
        this.images = list;
        activity2 = activity;
        maxCount = max;
    }

    @Override
    public int getCount() {
        // Caps the list at maxCount, e.g. 10 items with a max of 9 shows positions 0 to 8, so a
        // trailing tenth entry is not drawn.
        return images == null ? 0 : images.size() >= maxCount ? maxCount : images.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemHolder itemHolder = ItemHolder.get(activity2, convertView, parent, R.layout.send_grid_item, position);
        Object item = images.get(position);
        ImageView photoImageView = (ImageView) itemHolder.getView(R.id.iv_item);
        ImageView addImageView = (ImageView) itemHolder.getView(R.id.iv_add);
        ImageView deleteImageView = (ImageView) itemHolder.getView(R.id.im_delete);

        ViewGroup.LayoutParams params = photoImageView.getLayoutParams();
        params.height = params.width = (ScreenUtils.getScreenWidth(activity2) - DensityUtils.dipToPx(activity2, 38F)) / 3;

        photoImageView.setLayoutParams(params);
        // The add tile gets the same square size as the photo so both states fill the cell
        // identically.
        addImageView.setLayoutParams(params);

        if (item instanceof String) {
            deleteImageView.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.GONE);
            photoImageView.setVisibility(View.VISIBLE);
            ImageLoader.displayThumbnailImage(photoImageView, item.toString());
            LogUtils.logError("手机照片==", (String) item);
        } else {
            // INVISIBLE rather than GONE keeps the delete icon's space in the cell while hiding
            // it.
            deleteImageView.setVisibility(View.INVISIBLE);
            addImageView.setVisibility(View.VISIBLE);
            photoImageView.setVisibility(View.GONE);
            addImageView.setImageResource(R.drawable.tupiantianjia2x);
            LogUtils.logError("程序照片==", "" + ((Integer) item).intValue());
        }
        addImageView.setOnClickListener(new ItemClickListener(position));
        photoImageView.setOnClickListener(new ItemClickListener(position));
        deleteImageView.setOnClickListener(new ItemClickListener(position));
        return itemHolder.getConvertView();
    }

    private void previewPhoto(int position) {
        selectedPaths.clear();
        // Copies all entries but the last, treating the last as the add tile; e.g. [a, b, 7]
        // previews a and b, and a list with only the add tile opens nothing.
        for (int i = 0; i < images.size() - 1; i++) {
            selectedPaths.add(images.get(i).toString());
        }
        if (selectedPaths.size() > 0) {
            PhotoPreview.builder()
                    .setPhotos(selectedPaths)
                    .setCurrentItem(position)
                    .setShowDeleteButton(false)
                    .start(activity2);
        }
    }

    private final class ItemClickListener implements View.OnClickListener {

        private int position;


        public ItemClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View view) {
            // Each listener holds the position it was created with; getView makes new ones on
            // every bind, so reused cells never keep a stale index.
            LogUtils.logRuntimeError("SendImageAdapter position" + position);
            switch (view.getId()) {
                case R.id.iv_item:
                    previewPhoto(position);
                    break;
                case R.id.iv_add:
                case R.id.im_delete:
                    // With no listener set, add and delete taps are silently dropped.
                    if (listener != null)
                        listener.onClick(view, position);
                    break;
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onClick(View view, int position);
    }

}
