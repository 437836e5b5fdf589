/*
 * Shows tryout entries as rows with a 16:9 banner image, a title and an intro line. getView reuses
 * a recycled row when one is given, gets its holder from the view tag, sizes the image from the
 * screen width minus margins, and binds the entry's fields.
 */
package com.lanranor.dkzj.ui.adapter.tryout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.TryoutListInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ViewUtils;

import java.util.List;

public class TryoutListAdapter extends BaseAdapter {

    private Activity activity;
    private List<TryoutListInfo.BodyBean> bodies;

    public TryoutListAdapter(Activity activity, List<TryoutListInfo.BodyBean> bodies) {
        this.activity = activity;
        this.bodies = bodies;
    }

    @Override
    public int getCount() {
        return bodies.size();
    }

    @Override
    public Object getItem(int i) {
        return bodies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TryoutListInfo.BodyBean bean = bodies.get(i);
        View convertView = view;
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.item_tryout_list, null);
        }
        TryoutListViewHolder holder = TryoutListViewHolder.obtain(convertView);
        // New LayoutParams are built on each call, so the image size follows the current screen
        // width.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //需要把图片按16:9显示
        lp.width = ViewUtils.getScreenWidth(activity)-DensityUtils.dpToPx(activity,16)*2;
        // Example: on a 1080px screen at 3x density, 16dp is 48px, so width is 1080-96=984 and
        // height is 984*9/16=553.5, truncated to 553.
        lp.height =(int)((lp.width *9)/16d);
        holder.image.setLayoutParams(lp);
        ImageLoader.displayImage(holder.image, bean.list_img);
        // The null checks skip missing fields, so the concatenation never shows the word "null".
        if(bean.title!=null){
            holder.title.setText(bean.title+"");
        }
        if(bean.zy!=null){
            holder.intro.setText(bean.zy+"");
        }
        return convertView;
    }

    public static class TryoutListViewHolder {
        ImageView image;
        TextView title, intro;

        private TryoutListViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.sub_im);
            title = (TextView) view.findViewById(R.id.sub_title);
            intro = (TextView) view.findViewById(R.id.sub_intro);
        }

        /**
         * Builds the holder once per row view and caches it in the tag; later calls on the same
         * view reuse it without calling findViewById again.
         */
        public static TryoutListViewHolder obtain(View view) {
            TryoutListViewHolder holder = (TryoutListViewHolder) view.getTag();
            if (holder == null) {
                holder = new TryoutListViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
