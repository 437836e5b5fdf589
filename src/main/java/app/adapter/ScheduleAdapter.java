/*
 * Binds schedule entries to a RecyclerView by inflating a dynamic-item row and filling it through
 * CommonViewHolder helpers. Each bind writes the entry's name, message and time, and loads its
 * user image.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.ScheduleListInfo;

import java.util.List;

/**
 * 日程列表适配
 */
public class ScheduleAdapter extends AbstractRecyclerAdapter<ScheduleListInfo.DataBean> {

    public ScheduleAdapter(Context context, List<ScheduleListInfo.DataBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_recycle_dynamic_item, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        ScheduleListInfo.DataBean scheduleListInfoResult = items.get(position);
        // 设置姓名 内容 时间 头像
        holder.setText(R.id.id_tv_userName, scheduleListInfoResult.name);
        holder.setText(R.id.id_tv_userDesc, scheduleListInfoResult.msg);
        holder.setText(R.id.id_tv_msgTime, scheduleListInfoResult.time);
        // The user image is loaded through the holder's round-image helper rather than set
        // directly.
        holder.loadRoundImage(R.id.id_iv_userPhoto, scheduleListInfoResult.userImg);
    }
}
