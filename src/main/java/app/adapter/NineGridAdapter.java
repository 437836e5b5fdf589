/*
 * Shows a grid of image paths, three square tiles across. getView reuses or inflates a tile and
 * caches its ImageView in a GridImageHolder tag. It sizes the tile from the display width less 70
 * dp and loads the image from the path. A tap on a tile opens a full-screen preview of all paths,
 * starting at the tapped one.
 */
package app.adapter;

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

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

/**
 * 九宫格适配
 */
public class NineGridAdapter extends BaseAdapter {
    private ArrayList<String> paths;
    Context context;

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public NineGridAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //获取元素
        String path = paths.get(position);

        //创建视图
        View view = null;
        if (convertView == null) {
            view = View.inflate(context, R.layout.jiugongge_grid_item, null);
        } else {
            view = convertView;
        }
        //填充视图
        GridImageHolder holder = GridImageHolder.getHolder(view);
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        // Three equal tiles fill the display width after a 70 dp margin. For example, a 1080 px
        // display with a 210 px margin gives (1080 - 210) / 3 = 290 px a side, and height is set
        // equal to width.
        lp.height = lp.width = (ViewUtils.getDisplayWidth(context) - DensityUtils.dip2px(context, 70.0F)) / 3;
        holder.imageView.setLayoutParams(lp);


        ImageLoader.displayErrorImage(holder.imageView, path);

        // The listener is set on every bind, so a recycled tile always opens the position it now
        // shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "查看照片" + position);
                previewImage(position);
            }
        });
        return view;
    }

    public static class GridImageHolder {
        ImageView imageView;

        private GridImageHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_item);

        }

        /**
         * The tag must hold a GridImageHolder, since it is cast to one; the first call creates the
         * holder and stores it.
         */
        public static GridImageHolder getHolder(View view) {
            GridImageHolder holder = (GridImageHolder) view.getTag();
            if (holder == null) {
                holder = new GridImageHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * The context passed to the constructor must be an Activity, because it is cast to start the
     * preview. An empty path list opens nothing.
     */
    private void previewImage(int position) {
        if (paths.size() > 0) {
            PhotoPreview.builder()
                    .setShowDeleteButton(false)
                    .setPhotos(paths)
                    .setCurrentItem(position)
                    .start((Activity) context);
        }
    }
}
