/*
 * Displays a read-only grid of photo paths in square tiles, and tapping a tile opens a full-screen
 * preview of the whole list starting at that photo. getView inflates or reuses a cell, gets its
 * cached ViewHolder, sizes and loads the thumbnail, and wires the click to previewPhoto. The add
 * and delete views from the shared layout are hidden once, when the holder is created.
 */
package app.signing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;

import me.iwf.photopicker.PhotoPreview;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0 and the grid asks for no items.
     */
    private ArrayList<String> paths;
    Activity activity;

    public ImageGridAdapter(Activity activity, ArrayList<String> list) {
        this.paths = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Object item = paths.get(position);

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.send_grid_item, null);
        }
        ViewHolder holder = ViewHolder.from(convertView);

        ViewGroup.LayoutParams params = holder.photoView.getLayoutParams();
        // Three tiles per row: the subtracted margin is taken from the width and the rest split
        // three ways with integer division, e.g. (1080 - 114) / 3 = 322 px square.
        params.height = params.width = (ViewUtils.getDisplayWidth((Context) activity) - DensityUtils.dipToPx(activity, 38F)) / 3;
        holder.photoView.setLayoutParams(params);

        ImageLoader.displayThumbnailImage(holder.photoView, item.toString());

        // Position is captured final per bind, so a recycled cell's listener is replaced each time
        // and always points at its current item.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logError("msg", "查看照片" + position);
                previewPhoto(position);
            }
        });

        return convertView;
    }

    private void previewPhoto(int position) {
        // With an empty list nothing is opened; otherwise the preview gets the same list and
        // cannot delete from it.
        if (paths.size() > 0) {
            PhotoPreview.builder()
                    .setShowDeleteButton(false)
                    .setPhotos(paths)
                    .setCurrentItem(position)
                    .start(activity);
        }
    }


    public static class ViewHolder {
        ImageView photoView;
        ImageView addView;
        ImageView deleteView;

        private ViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.iv_item);
            addView = (ImageView) view.findViewById(R.id.iv_add);
            deleteView = (ImageView) view.findViewById(R.id.im_delete);
            // Hidden only here; because the holder is cached in the view's tag and reused, these
            // views stay gone for every later bind of that cell.
            deleteView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);

        }

        public static ViewHolder from(View view) {
            // The holder is built once per inflated view and then read back from the tag, so
            // findViewById runs only on first use.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
