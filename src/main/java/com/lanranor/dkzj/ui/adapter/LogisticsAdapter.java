/*
 * Renders a vertical logistics timeline with one row per entry, each showing a status message and
 * a time. The first row is styled as the newest step: its upper connector is hidden, its dot uses
 * the highlight drawable and its text uses the main colour, while later rows get a grey dot and a
 * secondary colour. Row views are reused through a holder kept in the view's tag. The connector
 * below each dot is resized a short delay after binding, once the text views have been measured.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.LogisticsInfo;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

    private List<LogisticsInfo.ListBean> logistics;
    Activity activity;
    Handler handler = new Handler();

    public LogisticsAdapter(Activity activity, List<LogisticsInfo.ListBean> logistics) {
        this.logistics = logistics;
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return logistics == null ? 0 : logistics.size();
    }

    public LogisticsInfo.ListBean getBean(int pos) {
        return logistics.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LogisticsInfo.ListBean bean = logistics.get(position);
        // Reuses the recycled row when one is given; otherwise inflates the item layout with the
        // application context and no parent.
        convertView = convertView == null ? View.inflate(App.getContext(), R.layout.item_logisstics, null) : convertView;
        final LogisticsViewHolder holder = LogisticsViewHolder.from(convertView);

        // Row 0 is the head of the timeline, so no connector line is drawn above its dot.
        if (position == 0) {
            holder.line1.setVisibility(View.INVISIBLE);
            holder.dotView.setImageResource(R.drawable.dian_note);
            holder.msgView.setTextColor(activity.getResources().getColor(R.color.main_color));
            holder.timeView.setTextColor(activity.getResources().getColor(R.color.main_color));
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.dotView.setImageResource(R.drawable.shape_gray_dot);

            holder.msgView.setTextColor(activity.getResources().getColor(R.color.char_color9));
            holder.timeView.setTextColor(activity.getResources().getColor(R.color.char_color9));
        }
        //设置垂直线的高度

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams lineViewParams = holder.line2.getLayoutParams();

                // Measured heights are only filled in after a layout pass, which is why this runs
                // 50 ms after binding; e.g. a 40 px message, a 30 px time and 12 dp at density 2
                // (24 px) give a 94 px line.
                lineViewParams.height = holder.msgView.getMeasuredHeight() + holder.timeView.getMeasuredHeight() + DensityUtils.dpToPx(activity, 12);
                LogUtils.logError("高", lineViewParams.height + "");
                holder.line2.setLayoutParams(lineViewParams);

            }
        }, 50);
        // Both lower connectors are made visible on every row, including the last one.
        holder.line2.setVisibility(View.VISIBLE);
        holder.line3.setVisibility(View.VISIBLE);
        //添加消息
        holder.msgView.setText(bean.status);
        //添加时间
        holder.timeView.setText(bean.time);
        return convertView;
    }

    /**
     * Holds the views of one timeline row; it can only be created through from(), since the
     * constructor is private.
     */
    public static class LogisticsViewHolder {

        TextView msgView;// 物流消息
        TextView timeView;// 时间
        ImageView dotView;// 物流点
        View line1;
        View line2;//垂直线
        View line3;

        RelativeLayout msgLayout;
        RelativeLayout rootLayout;

        private LogisticsViewHolder(View parent) {
            msgView = (TextView) parent.findViewById(R.id.tv_msg);
            timeView = (TextView) parent.findViewById(R.id.tv_time);
            dotView = (ImageView) parent.findViewById(R.id.im_dian);
            line1 = parent.findViewById(R.id.line1);
            line2 = parent.findViewById(R.id.line2);
            line3 = parent.findViewById(R.id.line3);
            msgLayout = (RelativeLayout) parent.findViewById(R.id.rl_msg);
            rootLayout = (RelativeLayout) parent.findViewById(R.id.rl_root);
        }

        public static LogisticsViewHolder from(View view) {
            // The holder is cached in the view's tag, so the findViewById lookups run only once
            // per inflated row.
            LogisticsViewHolder holder = (LogisticsViewHolder) view.getTag();
            if (holder == null) {
                holder = new LogisticsViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }
}
