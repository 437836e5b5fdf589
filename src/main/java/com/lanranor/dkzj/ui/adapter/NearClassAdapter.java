/*
 * A RecyclerView adapter for nearby classes. onCreateViewHolder and onBindViewHolder delegate to
 * the public createHolder and bindHolder. createHolder looks up the child views once and stores
 * them in the holder's fields. bindHolder sets the margins, cover, post count and class name, and
 * attaches a click handler only when a listener is already set.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassCourseInfo;

import java.util.List;

public class NearClassAdapter extends RecyclerView.Adapter<NearClassAdapter.NearClassViewHolder> {

    private Context context;
    private List<ClassCourseInfo.BodyBean.NearBean> nears;
    /**
     * Read when a row is bound, not when it is tapped. A row bound while this is null gets no new
     * click handler.
     */
    private OnClassItemClickListener listener;

    public void setListener(OnClassItemClickListener listener) {
        this.listener = listener;
    }

    public NearClassAdapter(Context context, List<ClassCourseInfo.BodyBean.NearBean> nears) {
        this.context = context;
        this.nears = nears;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return nears.size();
    }

    @Override
    public NearClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final NearClassViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public NearClassViewHolder createHolder(ViewGroup parent, int viewType) {
        NearClassViewHolder viewHolder;
        View convertView = View.inflate(App.getContext(), R.layout.class_recycle_item, null);
        // The holder's view fields are filled here, not in its constructor, so holders must come
        // from this method.
        viewHolder = new NearClassViewHolder(convertView);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.id_iv_class);
        viewHolder.timeView = (TextView) convertView.findViewById(R.id.id_tv_note_time);
        viewHolder.countView = (TextView) convertView.findViewById(R.id.id_tv_tiezi_num);
        viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_next_class);
        return viewHolder;
    }

    public void bindHolder(final NearClassViewHolder holder, final int position) {
        // Every row gets a 15dp right margin, and the row at position 0 gets a 16dp left margin.
        // The cast needs rootLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams();
        if (position == 0) {
            params.leftMargin = DensityUtils.dp2px(context, 16);
        }
        params.rightMargin = DensityUtils.dp2px(context, 15);
        holder.rootLayout.setLayoutParams(params);
        ClassCourseInfo.BodyBean.NearBean n = nears.get(position);

        String img = n.img;
        ImageLoader.displayRoundedImage(holder.imageView,img+"");
        holder.countView.setText(n.postNum+"贴");
        holder.timeView.setText(n.cName + "");


        if (listener != null) {
            // The handler captures this bind's position and reports the row's itemView.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }

    }


    public static class NearClassViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView timeView;
        TextView countView;
        RelativeLayout rootLayout;

        public NearClassViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnClassItemClickListener {
        void onItemClick(View view, int position);
    }


}
