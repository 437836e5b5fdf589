package app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.ScheduleListInfo;
import com.app.utils.ImageLoaderUtils;

import adapter.RecyclerAdapter;

import java.util.List;

public class ScheduleListAdapter extends RecyclerAdapter<ScheduleListInfo.DataBean> {

    /**
     * 构造器
     *
     * @param context
     * @param list
     */
    public ScheduleListAdapter(Context context, List<ScheduleListInfo.DataBean> list) {
        super(context, list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.home_recycle_manager_item, parent, false);
        // Every row uses the same layout; viewType is ignored.
        return new ScheduleListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScheduleListViewHolder) {
            ScheduleListViewHolder viewHolder = (ScheduleListViewHolder) holder;
            // Any position past the end of the list is blanked. A reused holder then keeps no text
            // or avatar from the row it showed before.
            if (position < items.size()) {
                ScheduleListInfo.DataBean  dataBean = items.get(position);
                viewHolder.nameView.setText(dataBean.name);
                viewHolder.descView.setText(dataBean.msg);
                viewHolder.timeView.setText(dataBean.time);
                ImageLoaderUtils.displayAvatarImage(viewHolder.avatarView, dataBean.userImg);
            } else {
                viewHolder.nameView.setText("");
                viewHolder.descView.setText("");
                viewHolder.timeView.setText("");
                ImageLoaderUtils.displayAvatarImage(viewHolder.avatarView, "");
            }
        }
    }

    /**
     * Finds the four views once when the holder is created, not on every bind. The layout must
     * contain all four ids.
     */
    public static class ScheduleListViewHolder extends RecyclerView.ViewHolder{
        private final TextView nameView;
        private final TextView descView;
        private final TextView timeView;
        private final ImageView avatarView;

        public ScheduleListViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.id_tv_userName);
            descView = (TextView) view.findViewById(R.id.id_tv_userDesc);
            timeView = (TextView) view.findViewById(R.id.id_tv_msgTime);
            avatarView = (ImageView) view.findViewById(R.id.id_iv_userPhoto);
        }
    }

}
