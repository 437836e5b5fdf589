/*
 * A RecyclerView adapter for HomeInfo.TaskBean entries. getItemViewType maps task type 1 to a
 * photo row and every other type to a record row, and bindItem sends each row to bindPhoto or
 * bindRecord. Photo rows list up to three replies in a nested TaskPhotoAdapter; record rows show
 * reply photos in a nested RecordPhotoAdapter. Taps on a row's action icon go to
 * ButtonClickListener with the tag "photo" or "record". Taps on a nested reply go through
 * ReplyClickHandler to ItemActionListener with the outer row position, and both listeners are read
 * at tap time.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.HomeInfo;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

public class TaskAdapter3 extends BaseRecyclerAdapter<HomeInfo.TaskBean> {

    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_RECORD = 2;

    /**
     * Both fields hold only the nested adapter created by the latest bind; each bind replaces
     * them.
     */
    private RecordPhotoAdapter recordAdapter;
    private TaskPhotoAdapter photoAdapter;

    /**
     * A null value counts as not read-only, because the checks require readOnly != null &&
     * readOnly.
     */
    private Boolean readOnly = false;

    private ArrayList<String> photoUrls = new ArrayList<>();
    private ArrayList<String> recordUrls = new ArrayList<>();

    /**
     * The replies of the photo row bound last; each bind gives its row a new list with that task's
     * first three replies.
     */
    private List<BaseTask.ReplyBean> selectedReplies = new ArrayList<>();

    public TaskAdapter3(Activity context, List<HomeInfo.TaskBean> beanList, Boolean readonly) {
        super(context, beanList);
        this.readOnly = readonly;
    }

    @Override
    public View createItemView(int viewType) {
        View itemView = null;
        // The view type chooses the layout: recycle_plan_item1 for photo tasks and
        // recycle_plan_item2 for record tasks.
        switch (viewType) {
            case TYPE_PHOTO:
                itemView = View.inflate(context, R.layout.recycle_plan_item1, null);
                break;
            case TYPE_RECORD:
                itemView = View.inflate(context, R.layout.recycle_plan_item2, null);
                break;
        }
        return itemView;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // The type is worked out again from data at bind time, using the same mapping that chose
        // the layout.
        final int i = getItemViewType(position);

        switch (i) {
            case TYPE_PHOTO:
                bindPhoto(holder, position);
                break;
            case TYPE_RECORD:
                bindRecord(holder, position);
                break;
        }
    }

    private void bindRecord(RecyclerViewHolder holder, final int position) {
        final HomeInfo.TaskBean record = data.get(position);
        final ImageView taskIcon;
        holder.setText(R.id.id_tv_plan_desc, record.context);
        // In a record row, record.type picks the label prefix and the default icon: 2, 3 and 4
        // each have their own, and an empty iconUrl falls back to a bundled drawable.
        int i = record.type;
        final LinearLayout ll_im = (LinearLayout) holder.getView(R.id.id_ll_im);
        taskIcon = (ImageView) holder.getView(R.id.id_im_record);
        if (readOnly != null && readOnly) {
            taskIcon.setVisibility(View.GONE);
        } else {
            taskIcon.setVisibility(View.VISIBLE);
        }
        // Types 2 and 3 hide the reply strip here, but bindRecordReplies runs afterwards and sets
        // its visibility from the reply list, so the final state follows the replies.
        if (i == 2) {
            ll_im.setVisibility(View.GONE);
            if (TextUtils.isEmpty(record.iconUrl)) {
                taskIcon.setImageResource(R.drawable.wenzi);
            } else {
                ImageLoader.displayAvatarImage(taskIcon, record.iconUrl);
            }
            holder.setText(R.id.id_tv_plan_name, "[ 记录 ] " + record.name);
        } else if (i == 3) {
            ll_im.setVisibility(View.GONE);
            holder.setText(R.id.id_tv_plan_name, "[ 打卡 ] " + record.name);
            if (TextUtils.isEmpty(record.iconUrl)) {
                // With no iconUrl, finish 0 shows the unchecked drawable and finish 1 the checked
                // one.
                if (record.finish == 0) {
                    taskIcon.setImageResource(R.drawable.daka);
                } else if (record.finish == 1) {
                    taskIcon.setImageResource(R.drawable.daka_selected);
                }
            } else {
                ImageLoader.displayAvatarImage(taskIcon, record.iconUrl);
            }
        } else if (i == 4) {
            holder.setText(R.id.id_tv_plan_name, "[ 图标 ] " + record.name);
            if (TextUtils.isEmpty(record.iconUrl)) {
                taskIcon.setImageResource(R.drawable.biaoq);
            } else {
                ImageLoader.displayAvatarImage(taskIcon, record.iconUrl);
            }
        }

        bindRecordReplies(holder, record, ll_im, position);
        // The button value is always 0 here, and the icon is passed along with the row position
        // and the "record" tag.
        taskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(view, 0, position, "record", taskIcon);
                }
            }
        });
    }

    private void bindRecordReplies(RecyclerViewHolder holder, HomeInfo.TaskBean record, LinearLayout ll_im, final int position) {
        // The strip is shown only when the task has at least one reply.
        if (record.reply != null && record.reply.size() > 0) {
            ll_im.setVisibility(View.VISIBLE);
        } else {
            ll_im.setVisibility(View.GONE);
        }
        RecyclerView recordRecycle = (RecyclerView) holder.getView(R.id.id_record_recycle);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the replies scroll sideways.
        recordRecycle.setLayoutManager(new LinearLayoutManager(context, 0, false));
        // The nested adapter gets the task's own reply list and caps the display at five photo
        // urls.
        recordAdapter = new RecordPhotoAdapter(context, record.reply);
        recordRecycle.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new ReplyClickHandler(position, "record"));
    }

    private void bindPhoto(RecyclerViewHolder holder, final int position) {
        final HomeInfo.TaskBean photo = this.data.get(position);
        holder.setText(R.id.id_tv_plan_name, "[ 拍照 ] " + photo.name);
        holder.setText(R.id.id_tv_plan_desc, photo.context);

        bindPhotoReplies(holder, photo, position);

        final ImageView photoIcon = (ImageView) holder.getView(R.id.id_im_photo);
        if (TextUtils.isEmpty(photo.iconUrl)) {
            photoIcon.setImageResource(R.drawable.paizhoa);
        } else {
            ImageLoader.displayAvatarImage(photoIcon, photo.iconUrl);
        }
        if (readOnly != null && readOnly) {
            photoIcon.setVisibility(View.GONE);
        } else {
            photoIcon.setVisibility(View.VISIBLE);
        }
        // The click sends the same arguments as a record row, but with the "photo" tag.
        photoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(view, 0, position, "photo", photoIcon);
                }
            }
        });

    }

    /**
     * The first three replies are copied into a new list: with 5 replies, indices 0 to 2 are
     * copied and the loop breaks at 2. Any replies hide the description; no replies show it and
     * leave an empty list.
     */
    private void bindPhotoReplies(RecyclerViewHolder holder, HomeInfo.TaskBean photo, int position) {
        RecyclerView photoRecycle = (RecyclerView) holder.getView(R.id.id_photo_recycle);
        if (photo.reply != null && photo.reply.size() > 0) {
            selectedReplies = new ArrayList<>();
            for (int i = 0; i < photo.reply.size(); i++) {
                LogUtils.logError("i==", i + "");
                if (i < 3) {
                    selectedReplies.add(photo.reply.get(i));
                    if (i == 2) {
                        break;
                    }
                }
            }
            holder.getView(R.id.id_tv_plan_desc).setVisibility(View.GONE);
        } else {
            selectedReplies = new ArrayList<>();
            holder.getView(R.id.id_tv_plan_desc).setVisibility(View.VISIBLE);
        }

        photoRecycle.setLayoutManager(new LinearLayoutManager(context, 0, false));
        // The inner adapter keeps this row's own list, so a later bind of another photo row leaves
        // this one's replies alone.
        photoAdapter = new TaskPhotoAdapter(context, selectedReplies);
        photoRecycle.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new ReplyClickHandler(position, "photo"));
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null data list gives type 0; otherwise type 1 means a photo row and anything
        // else a record row.
        if (data != null && data.size() > 0) {
            int type = data.get(position).type;
            if (type == 1) {
                return TYPE_PHOTO;
            } else {
                return TYPE_RECORD;
            }
        } else {
            return 0;
        }
    }

    private ButtonClickListener buttonClickListener;
    private ItemActionListener itemListener;

    public void setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Every call in this adapter passes button 0 and either the "photo" or "record" tag.
     */
    public interface ButtonClickListener {
        /**
         * @param button   0:拍照或记录按钮
         */
        public void onClick(View view, int button, int position, String tag, View icon);
    }

    public interface ItemActionListener {
        public void onItemAction(View view, int position, int replyId, String tag);
    }

    /**
     * Each handler keeps the outer row position and tag from the bind that created it. It passes
     * the nested adapter's item position on as replyId.
     */
    private class ReplyClickHandler implements OnItemClickListener {
        private int position;
        private String tag;

        public ReplyClickHandler(int position, String tag) {
            this.position = position;
            this.tag = tag;
        }

        @Override
        public void onItemClick(View view, int replyIndex) {
            // With no ItemActionListener set, reply taps are ignored.
            if (itemListener != null) {
                itemListener.onItemAction(view, position, replyIndex, tag);
            }
        }
    }
}
