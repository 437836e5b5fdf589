/*
 * Binds scheme entries into list rows through the shared ListViewHolder helper, filling in the
 * author's name and title, the scheme name, the title, the adoption count and three images. Every
 * row gets the same 12dp top margin, and a selected marker is shown for entries flagged as in use.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SchemeInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageSizer;

import java.util.List;

/**
 * 明医方案
 */

public class SchemeAdapter extends ListBaseAdapter<SchemeInfo.ObjsBean> {

    public SchemeAdapter(Activity activity, List<SchemeInfo.ObjsBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.scheme_recycle_item, position);
        SchemeInfo.ObjsBean bean = items.get(position);
        int dp = DensityUtils.dip2px(activity, 12);

        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.id_rl_scheme);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The margin is set on every row rather than only on some positions, so rows stay evenly
        // spaced whether or not the view was recycled.
        linearParams.topMargin = dp;
        relativeLayout.setLayoutParams(linearParams);

        holder.setText(R.id.id_tv_expert_name, bean.author_name + " " + bean.author_title);
        holder.setText(R.id.id_tv_scheme_name, bean.metaName);
        holder.setText(R.id.id_scheme_title, bean.title);
        ImageView selectedView = (ImageView) holder.getView(R.id.id_iv_selected);
        // use 0 hides the selected marker and 1 shows it; GONE also removes the marker from
        // layout.
        if (bean.use == 0) {
            selectedView.setVisibility(View.GONE);

        } else if (bean.use == 1) {
            selectedView.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.id_tv_scheme_num, bean.readNum + "人已采用");
        ImageView schemeView = (ImageView) holder.getView(R.id.id_scheme_bg);
        ImageView ivBg = (ImageView) holder.getView(R.id.id_iv_bg);

        // The cover image comes from the entry's URL, while the background behind it is always the
        // same theme drawable; the author photo is loaded with rounded corners.
        ImageSizer.setCoverImage(activity, schemeView, bean.img);
        ImageSizer.setCoverBackground(activity, ivBg, R.drawable.my_theme_bg);
        holder.loadImageRounded(R.id.id_scheme_ephoto, bean.author_img);
        return holder.getConvertView();
    }
}
