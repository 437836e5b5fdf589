/*
 * Binds task rows into a ListView using four layouts, chosen from each item's type field (1 photo,
 * 2 record, 3 card, 4 icon). getView asks getItemViewType for the layout. The matching create
 * method then gets a holder, and the matching bind method fills in titles, status views and click
 * handlers. Photo and icon rows also get a horizontal RecyclerView of replies, whose taps reach
 * the OnPartClickListener through ReplyClickForwarder. Taps on a row's action icon reach the
 * OnItemClickListener. A mode of "mavin", given at construction, hides the action icon in every
 * row.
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
 * 任务列表适配器：拍照、记录、打卡、图标四种任务各用一种布局
 */

public class PlanItemAdapter extends ListBaseAdapter<TaskListInfo.ObjsBean> {
    private ArrayList<String> pictureNames = new ArrayList<>();
    private ArrayList<String> pictureUrls = new ArrayList<>();
    private List<BaseTask.ReplyBean> photoReplys= new ArrayList<>();

    /**
     * Holder from the latest getView call; it is only read back within that same call to return
     * the row view.
     */
    private ListViewHolder viewHolder;

    /**
     * Receives taps on a row's action icon; it may stay null, and then those taps do nothing.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Receives taps on single replies through ReplyClickForwarder; while null, those taps are
     * ignored.
     */
    private OnPartClickListener partClickListener;

    /**
     * Only the exact value "mavin" changes binding; a null mode acts like any other value because
     * each check calls equals on the literal.
     */
    private String mode;

    private TaskPhotoAdapter photoAdapter;
    private RecordPhotoAdapter recordAdapter;

    /**
     * ListView view-type ids; they must stay within 0 to getViewTypeCount() - 1, which is why item
     * types 1 to 4 are shifted down by one in getItemViewType.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_CARD = 2;
    private static final int TYPE_ICON = 3;//代表类型1,2,3,4

    public PlanItemAdapter(Activity activity, List<TaskListInfo.ObjsBean> items, String mode) {
        super(activity, items);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type picks both the layout and the bind method, so ListView offers a recycled
        // convertView back only for the same layout.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_PHOTO){
            viewHolder = createPhotoHolder(convertView, parent, position);
        }else if (viewType == TYPE_RECORD){
            viewHolder = createRecordHolder(convertView, parent, position);
        }else if (viewType == TYPE_CARD){
            viewHolder = createCardHolder(convertView, parent, position);
        }else if (viewType == TYPE_ICON){
            viewHolder = createIconHolder(convertView, parent, position);
        }
        return viewHolder.getConvertView();
    }

    /**
     * @Description 创建Holder并绑定数据
     * @param convertView
     * @param parent
     * @param position
     * @return
     */
    private ListViewHolder createPhotoHolder(View convertView, ViewGroup parent, int position) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.recycle_plan_item1, position);
        bindPhotoItem(viewHolder, position);
        return viewHolder;
    }

    private ListViewHolder createRecordHolder(View convertView, ViewGroup parent, int position) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.recycle_record_item, position);
        bindRecordItem(viewHolder, position);
        return viewHolder;
    }
    private ListViewHolder createCardHolder(View convertView, ViewGroup parent, int position) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.recycle_card_item, position);
        bindCardItem(viewHolder, position);
        return viewHolder;
    }
    private ListViewHolder createIconHolder(View convertView, ViewGroup parent, int position) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.recycle_icon_item, position);
        bindIconItem(viewHolder, position);
        return viewHolder;
    }

    /**
     * @Description  照片与文字绑定数据
     * @param viewHolder
     * @param position
     */
    private void bindPhotoItem(final ListViewHolder viewHolder, final int position) {
        final TaskListInfo.ObjsBean bean = items.get(position);
        viewHolder.setText(R.id.id_tv_plan_name, "[ 拍照 ] " + bean.name);
        viewHolder.setText(R.id.id_tv_plan_desc, bean.context);
        final ImageView id_im_photo = (ImageView) viewHolder.getView(R.id.id_im_photo);
        final TextView id_tv_end = (TextView) viewHolder.getView(R.id.id_tv_end);

        // In "mavin" mode the action icon and the ended label are both hidden, whatever the
        // status.
        if ("mavin".equals(mode)){
            id_im_photo.setVisibility(View.GONE);
            id_tv_end.setVisibility(View.GONE);
        }else {
            // task_status is compared as a string: "2" marks an ended task (end label shown,
            // camera icon hidden) and "1" an open one; any other value leaves both views as the
            // reused row left them.
            String type = bean.task_status;
            if ("2".equals(type)){
                id_im_photo.setVisibility(View.GONE);
                id_tv_end.setVisibility(View.VISIBLE);
            }else if ("1".equals(type)){
                id_im_photo.setVisibility(View.VISIBLE);
                id_tv_end.setVisibility(View.GONE);
            }
        }
        bindPhotoReplies(viewHolder, bean, position);
        // The listener is replaced on every bind, so a recycled icon reports this row's position;
        // icon taps always pass 0 as the reply index, and the tag "photo" marks the row kind.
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
        // With replies, the row shows at most the first three in the horizontal list, hides the
        // description, and sets the photo block's vertical margins to 0. For example, five replies
        // add indices 0, 1 and 2, hit the break at i == 2, and show three thumbnails.
        if (bean.reply != null && bean.reply.size() > 0) {
            // Each row gets its own list before filling it.
            photoReplys = new ArrayList<>();
            for (int i = 0; i < bean.reply.size(); i++) {
                LogUtils.logError("i==", "" + i);
                if (i < 3) {
                    photoReplys.add(bean.reply.get(i));
                    // Ends the loop once the third reply is copied, so longer reply lists are not
                    // walked further.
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
            // An empty list is still built because a new TaskPhotoAdapter is created below either
            // way; the description takes the hidden list's place and the 16dp margins return.
            photoReplys = new ArrayList<>();
            params.topMargin = DensityUtils.dp2px(activity, 16);
            params.bottomMargin = DensityUtils.dp2px(activity, 16);
            recyclerView.setVisibility(View.GONE);
            id_tv_plan_desc.setVisibility(View.VISIBLE);
        }
        // Margins are written back on every bind because a reused row may still hold the other
        // branch's values.
        id_ll_photo.setLayoutParams(params);
        // A new layout manager and adapter are built on every bind, so the photoAdapter field
        // points only at the last bound photo row's adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new TaskPhotoAdapter(activity, photoReplys);
        recyclerView.setAdapter(photoAdapter);
        // The forwarder keeps this row's position, so a reply tap is reported with both the row
        // and the reply index.
        photoAdapter.setOnItemClickListener(new ReplyClickForwarder(position,"photo"));
    }

    /**
     * @Description 文字绑定数据
     * @param viewHolder
     * @param position
     */
    private void bindRecordItem(final ListViewHolder viewHolder, final int position) {
        final TaskListInfo.ObjsBean bean = items.get(position);
        viewHolder.setText(R.id.id_tv_plan_name, "[ 记录 ] " + bean.name);
        viewHolder.setText(R.id.id_tv_plan_desc, bean.context);
        final ImageView id_im_record = (ImageView) viewHolder.getView(R.id.id_im_record);
        final TextView id_tv_end = (TextView) viewHolder.getView(R.id.id_tv_end);

        // Same status rules as photo rows: "mavin" hides the icon and the end label, "2" shows
        // only the end label, and "1" shows only the record icon.
        if ("mavin".equals(mode)){
            id_im_record.setVisibility(View.GONE);
            id_tv_end.setVisibility(View.GONE);
        }else {
            String type2 = bean.task_status;
            if ("2".equals(type2)){
                id_im_record.setVisibility(View.GONE);
                id_tv_end.setVisibility(View.VISIBLE);
            }else if ("1".equals(type2)){
                id_im_record.setVisibility(View.VISIBLE);
                id_tv_end.setVisibility(View.GONE);
            }
        }
        // Record rows report icon taps with reply index 0 and the tag "record".
        id_im_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, 0, position, id_im_record, "record");
                }
            }
        });
    }

    private void bindCardItem(final ListViewHolder viewHolder, final int position) {
        final TaskListInfo.ObjsBean bean = items.get(position);
        viewHolder.setText(R.id.id_tv_plan_name, "[ 打卡 ] " + bean.name);
        viewHolder.setText(R.id.id_tv_plan_desc, bean.context);
        final ImageView id_im_record = (ImageView) viewHolder.getView(R.id.id_im_record);
        final TextView id_tv_end = (TextView) viewHolder.getView(R.id.id_tv_end);

        // Unlike photo and record rows, "mavin" mode here hides only the icon and leaves id_tv_end
        // as the layout or the reused row left it.
        if ("mavin".equals(mode)){
            id_im_record.setVisibility(View.GONE);
        }else {
            String type2 = bean.task_status;
            if ("2".equals(type2)){
                id_im_record.setVisibility(View.GONE);
                id_tv_end.setVisibility(View.VISIBLE);
            }else if ("1".equals(type2)){
                id_im_record.setVisibility(View.VISIBLE);
                id_tv_end.setVisibility(View.GONE);
            }
        }
        // finish picks the card image, 0 for plain and 1 for selected; other values keep the image
        // already in the reused view. The image is set even when the icon was hidden above.
        if (bean.finish == 0){
            id_im_record.setImageResource(R.drawable.daka);
        }else if (bean.finish == 1){
            id_im_record.setImageResource(R.drawable.daka_selected);
        }
        // Card taps carry the same "record" tag as record and icon rows, so the tag alone does not
        // tell these kinds apart; the item's type does.
        id_im_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, 0, position, id_im_record, "record");
                }
            }
        });
    }

    private void bindIconItem(final ListViewHolder viewHolder, final int position) {
        final TaskListInfo.ObjsBean bean = items.get(position);
        viewHolder.setText(R.id.id_tv_plan_name, "[ 图标 ] " + bean.name);
        viewHolder.setText(R.id.id_tv_plan_desc, bean.context);
        final ImageView id_im_record = (ImageView) viewHolder.getView(R.id.id_im_record);
        final TextView id_tv_end = (TextView) viewHolder.getView(R.id.id_tv_end);

        // As with card rows, "mavin" hides only the icon.
        if ("mavin".equals(mode)){
            id_im_record.setVisibility(View.GONE);
        }else {
            String type2 = bean.task_status;
            if ("2".equals(type2)){
                id_im_record.setVisibility(View.GONE);
                id_tv_end.setVisibility(View.VISIBLE);
            }else if ("1".equals(type2)){
                id_im_record.setVisibility(View.VISIBLE);
                id_tv_end.setVisibility(View.GONE);
            }
        }
        // Icon rows list their replies through RecordPhotoAdapter using the whole reply list,
        // without the three-item cap used for photo rows.
        bindRecordReplies(viewHolder, bean, position);
        id_im_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, 0, position, id_im_record, "record");
                }
            }
        });
    }

    /**
     * 记录回复信息
     * @param holder
     * @param bean
     * @param position
     */
    private void bindRecordReplies(ListViewHolder holder, TaskListInfo.ObjsBean bean, final int position) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.id_record_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // bean.reply is passed as is, and each bind builds a new adapter that the recordAdapter
        // field then points to.
        recordAdapter = new RecordPhotoAdapter(activity, bean.reply);
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new ReplyClickForwarder(position,"record"));
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's 1-based type to a 0-based view type; for example, type 3 (card) gives
        // TYPE_CARD = 2. Any other type gives -1, which matches no layout in getView.
        int type = items.get(position).type;
        if (type == 1){
            return TYPE_PHOTO;
        } else if (type == 2){
            return TYPE_RECORD;
        }else if (type == 3){
            return TYPE_CARD;
        }else if (type == 4){
            return TYPE_ICON;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, so this count must cover every value 0 to 3
        // returned above.
        return 4;
    }

    /**
     * 接口部分
     */
    public interface OnItemClickListener {
        /**
         * postionReply comes first here; icon taps always pass 0 for it.
         */
        void onClick(View view, int postionReply, int position, ImageView imageView, String tag);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public interface OnPartClickListener {
        /**
         * The argument order differs from OnItemClickListener: here the row position comes before
         * the reply index.
         */
        void onPartClick(View view, int position, int postionReply, String tag);
    }
    public void setOnPartClickListener(OnPartClickListener itemClickListener) {
        this.partClickListener = itemClickListener;
    }

    /**
     * 将回复列表的点击连同所在行位置转发给外部监听
     */
    private class ReplyClickForwarder implements BaseRecyclerAdapter.OnItemClickListener{
        /**
         * Row position captured at bind time; the reply adapter supplies only the reply index.
         */
        private int itemPosition;
        private String tag;
        public ReplyClickForwarder(int position,String tag){
            this.itemPosition = position;
            this.tag = tag;
        }
        @Override
        public void onItemClick(View view, int replyPosition) {
            // partClickListener is read when the tap happens, so a listener set after binding
            // still gets the tap.
            if (partClickListener != null){
                partClickListener.onPartClick(view,itemPosition,replyPosition,tag);
            }
        }
    }

}
