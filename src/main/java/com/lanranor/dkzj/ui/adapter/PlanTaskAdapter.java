/*
 * Binds task rows into a ListView using two layouts. Type 1 tasks use the photo layout with up to
 * three reply thumbnails; every other type shares one record layout whose title prefix and action
 * icon depend on the type. getView picks the layout through getItemViewType, then the create
 * methods get a holder and the bind methods fill in text, status visibility and click handlers.
 * Icon taps go to the OnItemClickListener, and reply taps go through ReplyClickForwarder to the
 * OnPartClickListener. A mode of "mavin" hides the action icons.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.TaskListInfo;
import app.listener.BaseRecyclerAdapter;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器：拍照任务与其他任务使用两种布局
 */

public class PlanTaskAdapter extends ListBaseAdapter<TaskListInfo.ObjsBean> {
    // 定义2种类型
    private static final int TYPE_PHOTO = 0;
    /**
     * View-type ids; getViewTypeCount returns 2 to match these two values.
     */
    private static final int TYPE_RECORD = 1;

    private ArrayList<String> pictureNames = new ArrayList<>();
    private ArrayList<String> pictureUrls = new ArrayList<>();
    private List<BaseTask.ReplyBean> photoReplys= new ArrayList<>();

    /**
     * Holder from the latest getView call, read back only to return its view.
     */
    private ListViewHolder holder;

    private OnItemClickListener itemClickListener;

    private OnPartClickListener partClickListener;

    /**
     * Only the value "mavin" changes binding.
     */
    private String mode;

    private TaskPhotoAdapter photoAdapter;
    private RecordPhotoAdapter recordAdapter;

    public PlanTaskAdapter(Activity activity, List<TaskListInfo.ObjsBean> items, String mode) {
        super(activity, items);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Comparing with 0 is the same as checking TYPE_PHOTO; every other type, including unknown
        // ones, falls to the record layout.
        if (getItemViewType(position) == 0) {
            holder = createPhotoHolder(convertView, parent, position);
        } else {
            holder = createRecordHolder(convertView, parent, position);
        }
        return holder.getConvertView();
    }

    /**
     * 创建holder并绑定数据
     */
    private ListViewHolder createPhotoHolder(View convertView, ViewGroup parent, int position) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.recycle_plan_item1, position);
        bindPhotoItem(holder, position);
        return holder;
    }

    private ListViewHolder createRecordHolder(View convertView, ViewGroup parent, int position) {
        // Types 2, 3 and 4 all share this layout and differ only in what bindRecordItem sets on
        // it.
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.recycle_plan_item2, position);
        bindRecordItem(holder, position);
        return holder;
    }


    private void bindPhotoItem(final ListViewHolder holder, final int position) {
        final TaskListInfo.ObjsBean bean = items.get(position);

        holder.setText(R.id.id_tv_plan_name, "[ 拍照 ] " + bean.name);
        holder.setText(R.id.id_tv_plan_desc, bean.context);

        final ImageView id_im_photo = (ImageView) holder.getView(R.id.id_im_photo);
        final TextView id_tv_end = (TextView) holder.getView(R.id.id_tv_end);

        if ("mavin".equals(mode)){

            id_im_photo.setVisibility(View.GONE);
            id_tv_end.setVisibility(View.GONE);

        }else {
            // task_status is compared as a string: "2" shows the end label and "1" the camera
            // icon; other values keep the reused view's visibility.
            String type = bean.task_status;

            if ("2".equals(type)){

                id_im_photo.setVisibility(View.GONE);
                id_tv_end.setVisibility(View.VISIBLE);

            }else if ("1".equals(type)){

                id_im_photo.setVisibility(View.VISIBLE);
                id_tv_end.setVisibility(View.GONE);

            }
        }
        bindPhotoReplies(holder, bean, position);

        // Icon taps pass reply index 0, this row's position and the tag "photo".
        id_im_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view,0, position,id_im_photo,"photo");
                }
            }
        });
    }

    /**
     * 照片回复信息
     * @param holder
     * @param bean
     * @param position
     */
    private void bindPhotoReplies(ListViewHolder holder, TaskListInfo.ObjsBean bean, final int position) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.id_photo_recycle);
        LinearLayout id_ll_photo = (LinearLayout) holder.getView(R.id.id_ll_photo);
        TextView id_tv_plan_desc = (TextView) holder.getView(R.id.id_tv_plan_desc);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) id_ll_photo.getLayoutParams();
        // Up to the first three replies are copied into the row's list. For example, two replies
        // add indices 0 and 1 and the loop ends, while seven replies add 0, 1 and 2 and then
        // break. Showing replies hides the description and sets the photo block's margins to 0.
        if (bean.reply != null && bean.reply.size() > 0) {
            // Each row gets its own list, filled here and handed to this row's adapter.
            photoReplys = new ArrayList<>();

            for (int i = 0; i < bean.reply.size(); i++) {
                LogUtils.logError("i==", "" + i);
                if (i < 3) {
                    photoReplys.add(bean.reply.get(i));
                    if (i == 2) {
                        break;
                    }
                }
            }
            params.topMargin = DensityUtils.dp2px(activity, 0);
            params.bottomMargin = DensityUtils.dp2px(activity, 0);
            recyclerView.setVisibility(View.VISIBLE);
            id_tv_plan_desc.setVisibility(View.GONE);

        } else {
            // With no replies, the empty list still feeds a new adapter, the description is shown
            // instead, and the 16dp margins return.
            photoReplys = new ArrayList<>();
            params.topMargin = DensityUtils.dp2px(activity, 16);
            params.bottomMargin = DensityUtils.dp2px(activity, 16);
            recyclerView.setVisibility(View.GONE);
            id_tv_plan_desc.setVisibility(View.VISIBLE);
        }
        // Written back on each bind because a reused row may hold the other branch's margins.
        id_ll_photo.setLayoutParams(params);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new TaskPhotoAdapter(activity, photoReplys);
        recyclerView.setAdapter(photoAdapter);
        // Reply taps are forwarded with this row's position and the tag "photo".
        photoAdapter.setOnItemClickListener(new ReplyClickForwarder(position,"photo"));
    }

    /**
     * 记录文字标签图标绑定数据
     * @param holder
     * @param position
     */
    private void bindRecordItem(final ListViewHolder holder, final int position) {
        LogUtils.logError("setHolder2==", ""+items);
        final TaskListInfo.ObjsBean bean = items.get(position);
        holder.setText(R.id.id_tv_plan_desc, bean.context);

        int type = bean.type;
        final ImageView id_im_record = (ImageView) holder.getView(R.id.id_im_record);

        final LinearLayout id_ll_im = (LinearLayout) holder.getView(R.id.id_ll_im);
        // Title prefix by type: 2 is record, 3 is card, 4 is icon. For any other type the title is
        // not set and keeps whatever the reused row showed.
        if (type == 2){
            holder.setText(R.id.id_tv_plan_name, "[ 记录 ] " + bean.name);
        }else if (type == 3){
            holder.setText(R.id.id_tv_plan_name, "[ 打卡 ] " + bean.name);
        }else if (type == 4){
            holder.setText(R.id.id_tv_plan_name, "[ 图标 ] " + bean.name);
        }

        // In "mavin" mode only the icon is hidden; the end label is left as it was.
        if ("mavin".equals(mode)){

            id_im_record.setVisibility(View.GONE);

        }else {
            String type2 = bean.task_status;

            if ("2".equals(type2)){

                id_im_record.setVisibility(View.GONE);
                holder.getView(R.id.id_tv_end).setVisibility(View.VISIBLE);

            }else if ("1".equals(type2)){

                id_im_record.setVisibility(View.VISIBLE);
                holder.getView(R.id.id_tv_end).setVisibility(View.GONE);
                // An icon image is chosen only for open tasks ("1"). For type 3, a finish of 0 or
                // 1 picks the plain or the selected card image.
                switch (type){

                    case 2:
                        id_im_record.setImageResource(R.drawable.wenzi);
                        id_ll_im.setVisibility(View.GONE);
                        break;

                    case 3:
                        id_ll_im.setVisibility(View.GONE);
                        if (bean.finish == 0){
                            id_im_record.setImageResource(R.drawable.daka);
                        }else if (bean.finish == 1){
                            id_im_record.setImageResource(R.drawable.daka_selected);
                        }
                        break;

                    case 4:
                        id_im_record.setImageResource(R.drawable.biaoq);
                        break;
                }
            }
        }
        // Runs after the status switch, so the presence of replies, not the switch, decides
        // id_ll_im's final visibility.
        bindRecordReplies(holder, bean, id_ll_im, position);

        id_im_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view,0, position,id_im_record,"record");
                }
            }
        });
    }

    /**
     * 记录回复信息
     * @param holder
     * @param bean
     * @param ll_im
     * @param position
     */
    private void bindRecordReplies(ListViewHolder holder, TaskListInfo.ObjsBean bean, LinearLayout ll_im, final int position) {

        // id_ll_im is shown only when there are replies, for every type using the record layout.
        if (bean.reply != null && bean.reply.size() > 0) {
            ll_im.setVisibility(View.VISIBLE);

        }else {
            ll_im.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.id_record_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The whole reply list is passed as is, with no three-item cap as on photo rows; a new
        // adapter is made on each bind.
        recordAdapter = new RecordPhotoAdapter(activity, bean.reply);
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new ReplyClickForwarder(position,"record"));
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list yields TYPE_PHOTO without reading any item; otherwise only type 1
        // maps to the photo layout.
        if (items != null && items.size() > 0) {
            if (items.get(position).type == 1) {
                return TYPE_PHOTO;
            } else {
                return TYPE_RECORD;
            }

        } else {
            return TYPE_PHOTO;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public interface OnItemClickListener {
        /**
         * The reply index comes first; icon taps always pass 0 for it.
         */
        void onClick(View view, int postionReply, int position, ImageView imageView, String tag);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnPartClickListener {
        /**
         * Here the row position comes before the reply index, the reverse of OnItemClickListener.
         */
        void onPartClick(View view, int position, int postionReply, String tag);
    }

    public void setOnPartClickListener(OnPartClickListener itemClickListener) {
        this.partClickListener = itemClickListener;
    }

    private class ReplyClickForwarder implements BaseRecyclerAdapter.OnItemClickListener{
        private int itemPosition;
        private String tag;

        public ReplyClickForwarder(int position,String tag){
            this.itemPosition = position;
            this.tag = tag;
        }

        @Override
        public void onItemClick(View view, int replyPosition) {
            // The listener field is read when the tap happens, so a listener registered after
            // binding still gets the tap.
            if (partClickListener != null){
                partClickListener.onPartClick(view,itemPosition,replyPosition,tag);
            }
        }
    }

}
