/*
 * Shows items as fixed-size horizontal cards in a RecyclerView, each with a rounded image, a title
 * and a second line. createHolder inflates a card into the parent and caches its views on an
 * ExpertViewHolder. bindHolder sizes the card, loads the image, sets both text lines and wires the
 * optional click listener. The item list is held by reference and read on every count and bind.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NutritionInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.List;

public class NutritionExpertAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; getItemCount and bindHolder read it directly, so it must be
     * non-null.
     */
    private List<NutritionInfo.DyKcBean> items;

    public NutritionExpertAdapter(Context context, List<NutritionInfo.DyKcBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ExpertViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.daka_item1, parent, false);
        ExpertViewHolder viewHolder = new ExpertViewHolder(itemView);
        viewHolder.root = (RelativeLayout) itemView.findViewById(R.id.rl_daka);
        viewHolder.photo = (ImageView) itemView.findViewById(R.id.expert_photo);
        viewHolder.name = (TextView) itemView.findViewById(R.id.expert_name);
        viewHolder.desc = (TextView) itemView.findViewById(R.id.expert_desc);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExpertViewHolder) holder, position);
    }

    public void bindHolder(final ExpertViewHolder holder, final int position) {
        // Changes the params the inflated root already has rather than making new ones, so every
        // margin used must be set again on each bind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.root.getLayoutParams();
        params.width = DensityUtils.dpToPx(context, 123);
        // Height is width * 13 / 10 in integer math: if dpToPx(123) returns 246, the height is
        // 319.
        params.height = params.width * 13 / 10;
        // Only the first card is inset 16dp on the left; the else branch resets recycled cards to
        // 0.
        if (position == 0) {
            params.leftMargin = DensityUtils.dpToPx(context, 16);
        } else {
            params.leftMargin = DensityUtils.dpToPx(context, 0);
        }
        params.rightMargin = DensityUtils.dpToPx(context, 10);
        holder.root.setLayoutParams(params);

        NutritionInfo.DyKcBean item = items.get(position);

        String url = item.img;
        ImageLoader.displayRoundedDakaImage(holder.photo, url);
        holder.name.setText(item.title);
        holder.desc.setText(item.title1);


        // The handler is attached only if a listener is already set when this item binds, and it
        // reports the position captured at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class ExpertViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView photo;
        TextView name;
        TextView desc;

        public ExpertViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener itemClickListener;

    /**
     * Only holders bound after this call get a click handler; cards bound earlier gain one only
     * when they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
