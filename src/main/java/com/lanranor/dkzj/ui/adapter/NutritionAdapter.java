/*
 * Lists reviews through ListBaseAdapter. Each row shows the review text and date, the reviewer's
 * avatar and name when a user is attached, and a star icon. Taps on the star are sent to
 * OnStarClickListener with the row position.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ReviewInfo;

import java.util.List;

public class NutritionAdapter extends ListBaseAdapter<ReviewInfo.ObjsBean> {

    /**
     * Overwritten on each getView, so it holds the star of the row bound last. The click handlers
     * do not use it.
     */
    private ImageView starView;
    private OnStarClickListener listener;
    private boolean checked;

    public NutritionAdapter(Activity activity, List<ReviewInfo.ObjsBean> bodys) {
        super(activity, bodys);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_nutrition_item, position);

        ReviewInfo.ObjsBean n = items.get(position);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_nutrition_photo);

        holder.setText(R.id.id_tv_desc, n.context);
        holder.setText(R.id.id_tv_data_time, n.addTime);

        // Avatar and name are set only when user is present. Otherwise they are cleared so a
        // recycled row does not keep the previous review's avatar and name.
        if (n.user != null) {
            ImageLoader.displayAvatarImage(imageView, n.user.img);
            holder.setText(R.id.id_tv_nutrition_name, n.user.trueName);
        } else {
            ImageLoader.displayAvatarImage(imageView, null);
            holder.setText(R.id.id_tv_nutrition_name, "");
        }

        // The handler is replaced on each bind so the position stays current for recycled rows.
        // The listener is read at tap time.
        starView = (ImageView) holder.getView(R.id.id_iv_star);
        starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, position);
                }
            }
        });

        return holder.getConvertView();
    }

    public void setListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    public interface OnStarClickListener {
        void onClick(View v, int position);
    }
}
