/*
 * Feeds a ListView with one row per photo entry from the list given to the constructor, inflating
 * the shared photo row layout and reusing it through a holder kept in the view's tag. Each row
 * shows the entry's add time and loads its image through the project's image loader. The adapter
 * keeps the caller's list reference, so the row count follows that list as it changes.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PaiInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class PaiAdapter extends BaseAdapter {

    private Context context;
    private PaiInfo info;
    private List<PaiInfo.PypBean> beans;
    private Bitmap bitmap;

    public PaiAdapter(Context context, List<PaiInfo.PypBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are looked up only when a row is first inflated; recycled views carry their holder
        // in the tag, so findViewById is skipped for them.
        PaiViewHolder holder;
        if (view == null) {
            holder = new PaiViewHolder();
            view = View.inflate(context, R.layout.item_paiyipai, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_reading);
            holder.timeText = (TextView) view.findViewById(R.id.tv_read_time);
            holder.photo = (ImageView) view.findViewById(R.id.id_iv_photo);
            view.setTag(holder);
        } else {
            holder = (PaiViewHolder) view.getTag();
        }
        final PaiInfo.PypBean bean = beans.get(i);
        holder.timeText.setText(bean.addTime);
        //指引大图
        ImageLoader.displayErrorImage(holder.photo, bean.img);

        return view;
    }

    static class PaiViewHolder {
        TextView titleText;
        TextView timeText;
        ImageView photo;
        LinearLayout layout;
    }

}
