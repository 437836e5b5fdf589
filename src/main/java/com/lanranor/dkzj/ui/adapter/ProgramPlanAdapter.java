/*
 * Shows task rows with a card image, the title, the zy text and a check icon driven by the integer
 * isGou. Tapping the icon switches isGou between 0 and 1 on the bean and refreshes the list, so
 * the selection is kept in the task objects themselves. Holders are cached in each view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ProgramInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class ProgramPlanAdapter extends BaseAdapter{

    /**
     * Public, so callers can read the toggled isGou values from the beans.
     */
    public List<ProgramInfo.TasksBean> tasks;

    public ProgramPlanAdapter(List<ProgramInfo.TasksBean> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks==null?0:tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProgramInfo.TasksBean task = tasks.get(position);
        if (convertView==null){
            convertView = View.inflate(App.getContext(), R.layout.item_program_jihua, null);
        }
        ProgramPlanViewHolder holder = ProgramPlanViewHolder.from(convertView);

        ImageLoader.displayCardImage(holder.image, task.img);
        holder.title.setText(task.title);
        holder.info.setText(task.zy);

        // Only 1 counts as checked. Any other value shows as unchecked, and tapping such an item
        // sets it to 1.
        if (task.isGou==1){
            holder.check.setImageResource(R.drawable.program_gouxua);
        }else {
            holder.check.setImageResource(R.drawable.program_weixuan);
        }

        // Registered again on every bind, capturing this row's task so a recycled view acts on the
        // right bean.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.isGou==1){
                    task.isGou = 0;
                }else {
                    task.isGou = 1;
                }

                notifyDataSetChanged();
            }
        });

        holder.title.setText(task.title);
        holder.info.setText(task.zy);

        return convertView;
    }

    public static class ProgramPlanViewHolder{
        ImageView image;
        ImageView check;
        TextView title;
        TextView info;

        private ProgramPlanViewHolder(View view){
            image = (ImageView) view.findViewById(R.id.im_img);
            check = (ImageView) view.findViewById(R.id.im_gou);
            title = (TextView) view.findViewById(R.id.tv_title);
            info = (TextView) view.findViewById(R.id.tv_info);
        }

        /**
         * Caches the holder in the view's tag on first use and returns it on later calls.
         */
        public static ProgramPlanViewHolder from(View view){
            ProgramPlanViewHolder holder = (ProgramPlanViewHolder) view.getTag();
            if (holder==null){
                holder = new ProgramPlanViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
