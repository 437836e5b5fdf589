/*
 * Shows expert profiles as horizontal cards in a RecyclerView, each about a third of the screen
 * wide. createHolder inflates a card into the parent and caches its root, rounded photo, name and
 * description views. bindHolder gives the card new layout params, loads the photo from a URL built
 * from the item's image path, sets the name and title, and wires the optional click listener. The
 * body list is held by reference and read on every count and bind.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DaKaInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.view.MyRoundImageView;

import java.util.List;

public class DakaBodyAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DaKaInfo.BodyBean> bodies;

    public DakaBodyAdapter(Context context, List<DaKaInfo.BodyBean> bodies) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bodies = bodies;
    }

    @Override
    public int getItemCount() {
        return bodies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BodyViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.daka_item2, parent, false);
        BodyViewHolder viewHolder = new BodyViewHolder(itemView);
        viewHolder.root = (RelativeLayout) itemView.findViewById(R.id.rl_daka);
        viewHolder.photo = (MyRoundImageView) itemView.findViewById(R.id.expert_photo);
        viewHolder.name = (TextView) itemView.findViewById(R.id.expert_name);
        viewHolder.desc = (TextView) itemView.findViewById(R.id.expert_desc);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BodyViewHolder) holder, position);
    }

    public void bindHolder(final BodyViewHolder holder, final int position) {
        // New params are built on every bind, so margins from an earlier item never carry over to
        // a recycled card; as a result, only the last card ends up with a right margin.
        RelativeLayout.LayoutParams hobbyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width is a third of the display width, minus 32dp, plus 11dp: on a 1080 px display where
        // dpToPx returns 32 for 16 and 22 for 11, that is 360 - 64 + 22 = 318 px.
        hobbyParams.width = wm.getDefaultDisplay().getWidth() / 3 - 2 * DensityUtils.dpToPx(context, 16) + DensityUtils.dpToPx(context, 11);
        if (position == bodies.size() - 1) {
            hobbyParams.rightMargin = DensityUtils.dpToPx(context, 16);
        }
        hobbyParams.leftMargin = DensityUtils.dpToPx(context, 16);
        holder.root.setLayoutParams(hobbyParams);
        holder.photo.setRectAdius(DensityUtils.dpToPx(context, 4));
        DaKaInfo.BodyBean item = bodies.get(position);
        // The URL is the fixed prefix followed by body_img exactly as stored, so a null path ends
        // in the text null.
        String url = "http://expert.example/" + item.body_img;
        ImageLoader.displayImage(holder.photo, url);
        holder.name.setText(item.trueName);
        holder.desc.setText(item.title);


        // The handler is attached only when a listener is already set at bind time, and it reports
        // the position captured at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        MyRoundImageView photo;
        TextView name;
        TextView desc;

        public BodyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener itemClickListener;

    /**
     * Only holders bound after this call get a click handler; earlier bound cards gain one when
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
