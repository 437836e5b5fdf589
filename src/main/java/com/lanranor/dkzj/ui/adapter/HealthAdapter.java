/*
 * Shows health metrics as RecyclerView cells built from four parallel lists taken from
 * MetaListInfo: names, units, values and show flags, all read by position. Each cell is a third of
 * the screen wide and shows its value and unit, or a dash. The arrow appears when the cell's flag
 * is true, and the cell at the last show-flag index becomes an all-data entry. Clicks go to an
 * OnHealthClickListener with the holder and position.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MetaListInfo;

import java.util.ArrayList;

public class HealthAdapter extends RecyclerView.Adapter {
    private static final int DEFAULT_OFFSET = -8;
    private final Context context;

    /**
     * These fields reference the MetaListInfo's own lists; names sets the row count, and showFlags
     * and units must cover each bound position.
     */
    public ArrayList<Boolean> showFlags;
    public ArrayList<String> names;
    public ArrayList<String> units;
    public ArrayList<String> values;

    private OnHealthClickListener listener;
    private LayoutInflater inflater;

    public HealthAdapter(Context context, MetaListInfo metaListInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        names = metaListInfo.nameList;
        units = metaListInfo.unitList;
        values = metaListInfo.valueList;
        showFlags = metaListInfo.isShow;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHealthViewHolder((HealthViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHealthViewHolder(parent, viewType);
    }

    public static class HealthViewHolder extends RecyclerView.ViewHolder {

        public ImageView arrow;

        TextView name;
        TextView value;

        LinearLayout container;

        public HealthViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void bindHealthViewHolder(final HealthViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        // Integer division of the screen width by 3 fits three cells across, so 1080 px gives 360
        // px; the cast needs id_ll_health's parent to be a RelativeLayout.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / 3;
        holder.container.setLayoutParams(layoutParams);

        //设置箭头 显示 或 隐藏
        if (showFlags.get(position)) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, still reserves the arrow's space.
            holder.arrow.setVisibility(View.INVISIBLE);

        }

        //设置数值
        String data = "-";
        // A values list that is shorter or null leaves data at "-" instead of throwing.
        try {
            data = values.get(position);
        } catch (Exception e) {
        }

        //数值为“-”时不显示单位
        if (data.equals("-")) {
            holder.value.setText(data);
        } else {
            // Value and unit go on two lines, so "72" and "bpm" show as 72 above bpm.
            holder.value.setText(data + "\n" + units.get(position));
        }

        //设置名字
        holder.name.setText(names.get(position));

        //最后一项显示“全部数据”
        if (position >= showFlags.size() - 1) {
            holder.name.setText("");
            holder.value.setText("全部数据");
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, position);
                }
            });
        }

    }

    public void setListener(OnHealthClickListener listener) {
        this.listener = listener;
    }

    public interface OnHealthClickListener {
        void onItemClick(HealthViewHolder holder, int position);
    }

    public HealthViewHolder createHealthViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout's own size params for
        // the RecyclerView.
        View view = inflater.inflate(R.layout.recycle_health_item, parent, false);

        HealthViewHolder viewHolder = new HealthViewHolder(view);
        viewHolder.arrow = (ImageView) view.findViewById(R.id.id_img_arrow);
        viewHolder.name = (TextView) view.findViewById(R.id.id_tv_data_name);
        viewHolder.value = (TextView) view.findViewById(R.id.id_tv_error_dataNum);
        viewHolder.container = (LinearLayout) view.findViewById(R.id.id_ll_health);
        return viewHolder;

    }
}
