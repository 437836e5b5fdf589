/*
 * Shows a grid of image paths, three square tiles across, with a narrower 50 dp margin. Tiles are
 * inflated once and their ImageView is kept in a GridImageHolder tag. Each bind resizes the tile,
 * loads the image and installs a click listener. A tap opens a full-screen preview of every path,
 * starting at the tapped index.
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
 * 九宫格适配（较窄边距）
 */
public class NineGridCompactAdapter extends BaseAdapter {
    private ArrayList<String> paths;
    Context context;

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public NineGridCompactAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null path list gives an empty grid, so getView is never called for it.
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
        // Three equal squares share the display width less 50 dp. For example, a 1080 px display
        // with a 150 px margin gives (1080 - 150) / 3 = 310 px, used for both width and height.
        lp.height = lp.width = (ViewUtils.getDisplayWidth(context) - DensityUtils.dip2px(context, 50.0F)) / 3;
        holder.imageView.setLayoutParams(lp);


        ImageLoader.displayErrorImage(holder.imageView, path);

        // The listener is replaced on each bind, so a reused tile captures its current position,
        // not an earlier one.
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
         * Works only with views whose tag is empty or holds this GridImageHolder type; the tag is
         * cast without a check.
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
     * The constructor's context must be an Activity, as it is cast to start the preview; with no
     * paths, nothing is opened.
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
