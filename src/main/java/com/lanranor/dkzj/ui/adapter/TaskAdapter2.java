/*
 * Feeds a RecyclerView of tasks whose items may be HomeInfo.TaskBean or TaskListInfo.ObjsBean,
 * both read through their BaseTask fields. getItemViewType maps the task type to one of five row
 * layouts and onCreateViewHolder inflates it. onBindViewHolder then dispatches by holder class to
 * a binder that fills the texts, the task icon and, for photo and icon rows, a nested horizontal
 * list of replies. Icon taps go to the TaskReplyListener set by setRecordListener, reply taps to
 * the TaskRecordListener set by setReplyListener, and row taps to TaskItemClickListener; each
 * reports the position captured at bind time.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.HomeInfo;
import com.lanranor.dkzj.info.TaskListInfo;
import app.listener.BaseRecyclerAdapter;
import app.planview.PlanBasicViewHolder;
import app.planview.PlanPhotoViewHolder;
import app.planview.PlanRecordViewHolder;
import app.planview.PlanSummaryViewHolder;
import app.planview.PlanViewHolder;
import app.planview.SchemeViewHolder;
import com.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter2 extends RecyclerView.Adapter {
    /**
     * Raw list whose elements must each be a HomeInfo.TaskBean or a TaskListInfo.ObjsBean, since
     * getItemViewType casts to BaseTask and the binders only resolve those two classes.
     */
    private List items;
    /**
     * Rebuilt by each photo bind to hold that task's first replies. It is replaced, not cleared,
     * so adapters made for earlier rows keep their own lists.
     */
    private List replyItems;
    private Context context;
    private final int typeCheckIn = 0;//一键打卡
    private final int typeRecord = 1;//记录
    private final int typePhoto = 2;//拍照
    private final int typeIcon = 3;//图标
    private final int typeScheme = 4;//方案
    /**
     * Refers only to the adapter of the most recently bound photo row.
     */
    private TaskPhotoAdapter photoAdapter;

    private TaskItemClickListener itemClickListener;
    private TaskReplyListener recordListener;
    private TaskRecordListener replyListener;
    private List<String> selectedIds;

    /**
     * The list is kept by reference and must not be null, since getItemCount reads its size
     * directly.
     */
    public TaskAdapter2(Context activity, List list) {
        this.context = activity;
        this.items = list;
        selectedIds = new ArrayList<>();
        replyItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type is read here: 3, 2, 1 and 4 give typeCheckIn, typeRecord, typePhoto and
        // typeIcon. Any other value, such as 0 or 5, falls to typeScheme.
        int type = ((BaseTask) items.get(position)).type;
        if (type == 3) {
            return typeCheckIn;
        } else if (type == 2) {
            return typeRecord;
        } else if (type == 1) {
            return typePhoto;
        } else if (type == 4) {
            return typeIcon;
        } else {
            return typeScheme;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        PlanViewHolder holder = null;
        // The five cases match every value getItemViewType returns; as in PlanAdapter, typeRecord
        // uses PlanSummaryViewHolder and typeIcon uses PlanRecordViewHolder.
        switch (viewType) {
            case typeCheckIn:
                view = View.inflate(context, R.layout.plan_yjdk_item, null);
                holder = new PlanBasicViewHolder(view);
                break;
            case typeRecord:
                view = View.inflate(context, R.layout.plan_record_item, null);
                holder = new PlanSummaryViewHolder(view);
                break;
            case typePhoto:
                view = View.inflate(context, R.layout.plan_photo_item, null);
                holder = new PlanPhotoViewHolder(view);
                break;
            case typeIcon:
                view = View.inflate(context, R.layout.plan_icon_item, null);
                holder = new PlanRecordViewHolder(view);
                break;
            case typeScheme:
                view = View.inflate(context, R.layout.plan_scheme_item, null);
                holder = new SchemeViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PlanBasicViewHolder) {
            PlanBasicViewHolder viewHolder = (PlanBasicViewHolder) holder;
            bindCheckInHolder(viewHolder, position);
        } else if (holder instanceof PlanSummaryViewHolder) {
            PlanSummaryViewHolder viewHolder = (PlanSummaryViewHolder) holder;
            bindRecordHolder(viewHolder, position);
        } else if (holder instanceof PlanPhotoViewHolder) {//拍照
            PlanPhotoViewHolder viewHolder = (PlanPhotoViewHolder) holder;
            bindPhotoHolder(viewHolder, position);
        } else if (holder instanceof PlanRecordViewHolder) {
            PlanRecordViewHolder viewHolder = (PlanRecordViewHolder) holder;
            bindIconHolder(viewHolder, position);
        } else if (holder instanceof SchemeViewHolder) {
            SchemeViewHolder viewHolder = (SchemeViewHolder) holder;
            bindSchemeHolder(viewHolder, position);
        }

        // Attached only if the listener exists at bind time.
        if (itemClickListener != null && holder != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind, not re-read at click time, so it is
                    // only current until the list shifts without this row being rebound.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * 绑定一键打卡ViewHolder
     */
    private void bindCheckInHolder(final PlanBasicViewHolder holder, final int position) {
        // task is resolved from either bean class; any other element leaves it null, and the next
        // dereference throws NullPointerException.
        Object obj = items.get(position);
        BaseTask task = null;
        if (obj instanceof HomeInfo.TaskBean) {
            task = (HomeInfo.TaskBean) obj;
        } else if (obj instanceof TaskListInfo.ObjsBean) {
            task = (TaskListInfo.ObjsBean) obj;
        }
        // Without iconUrl the image shows the finish state: 0 shows daka and 1 shows
        // daka_selected, while other values keep the recycled image. A custom icon replaces the
        // completion image.
        if (TextUtils.isEmpty(task.iconUrl)) {
            if (task.finish == 0) {//未完成
                holder.planImage.setImageResource(R.drawable.daka);
            } else if (task.finish == 1) {
                holder.planImage.setImageResource(R.drawable.daka_selected);
            }
        } else {
            ImageUtils.displayAvatarImage(holder.planImage, task.iconUrl);
        }
        holder.planType.setText("[ 一键打卡 ] " + task.name);
        holder.planName.setText(task.context);
        // A tap reports type 0, the bound position, replyType "record" and the image view itself.
        holder.planImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null) {
                    recordListener.onClick(v, 0, position, "record", holder.planImage);
                }
            }
        });
    }

    /**
     * 绑定记录ViewHolder
     */
    private void bindRecordHolder(final PlanSummaryViewHolder holder, final int position) {
        Object obj = items.get(position);
        BaseTask task = null;
        if (obj instanceof HomeInfo.TaskBean) {
            task = (HomeInfo.TaskBean) obj;
        } else if (obj instanceof TaskListInfo.ObjsBean) {
            task = (TaskListInfo.ObjsBean) obj;
        }
        if (TextUtils.isEmpty(task.iconUrl)) {
            holder.planImage.setImageResource(R.drawable.wenzi);
        } else {
            ImageUtils.displayAvatarImage(holder.planImage, task.iconUrl);
        }
        holder.planType.setText("[ 记录 ] " + task.name);
        holder.planName.setText(task.context);
        holder.planImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null) {
                    recordListener.onClick(v, 0, position, "record", holder.planImage);
                }
            }
        });
    }

    /**
     * 绑定拍照ViewHolder
     */
    private void bindPhotoHolder(final PlanPhotoViewHolder holder, final int position) {
        Object obj = items.get(position);
        BaseTask task = null;
        if (obj instanceof HomeInfo.TaskBean) {
            task = (HomeInfo.TaskBean) obj;
        } else if (obj instanceof TaskListInfo.ObjsBean) {
            task = (TaskListInfo.ObjsBean) obj;
        }
        holder.planType.setText("[ 拍照 ] " + task.name);
        // Photo rows put task.context in schemeName, while the other binders put it in planName.
        holder.schemeName.setText(task.context);
        // 每个任务只展示自己的前三张回复图片
        replyItems = new ArrayList<>();
        // Trace: with five replies, indices 0 to 2 are copied and the break at i == 2 ends the
        // loop. With two replies both are copied and the loop ends normally, and with none the
        // list stays empty. task.reply must not be null.
        for (int i = 0; i < task.reply.size(); i++) {
            if (i < 3) {
                replyItems.add(task.reply.get(i));
                if (i == 2) {
                    break;
                }
            }
        }
        holder.photoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A new adapter for each bind keeps a recycled holder from showing another task's photos.
        photoAdapter = new TaskPhotoAdapter(context, replyItems);
        holder.photoList.setAdapter(photoAdapter);
        // Reply taps report the bound row position and the index within the at most three replies
        // shown.
        photoAdapter.setOnItemClickListener(new TaskReplyItemListener(position, "photo"));
        holder.planImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null) {
                    recordListener.onClick(v, 0, position, "photo", holder.planImage);
                }
            }
        });
    }

    /**
     * 绑定图标记录ViewHolder
     */
    private void bindIconHolder(final PlanRecordViewHolder holder, final int position) {
        Object obj = items.get(position);
        BaseTask task = null;
        if (obj instanceof HomeInfo.TaskBean) {
            task = (HomeInfo.TaskBean) obj;
        } else if (obj instanceof TaskListInfo.ObjsBean) {
            task = (TaskListInfo.ObjsBean) obj;
        }
        holder.planType.setText("[ 图标 ] " + task.name);
        holder.planName.setText(task.context);
        if (TextUtils.isEmpty(task.iconUrl)) {
            holder.planImage.setImageResource(R.drawable.biaoq);
        } else {
            ImageUtils.displayAvatarImage(holder.planImage, task.iconUrl);
        }
        holder.recordList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Icon rows pass the full reply list, not a capped copy.
        RecordPhotoAdapter adapter = new RecordPhotoAdapter(context, task.reply);
        holder.recordList.setAdapter(adapter);
        adapter.setOnItemClickListener(new TaskReplyItemListener(position, "record"));
        holder.planImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null) {
                    recordListener.onClick(v, 0, position, "record", holder.planImage);
                }
            }
        });
    }

    /**
     * 绑定方案ViewHolder
     */
    private void bindSchemeHolder(SchemeViewHolder holder, int position) {
    }

    public interface TaskItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setItemClickListener(TaskItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRecordListener(TaskReplyListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Receives planImage taps; it is stored in recordListener and set with setRecordListener.
     */
    public interface TaskReplyListener {
        void onClick(View view, int type, int position, String replyType, ImageView planImage);
    }

    public void setReplyListener(TaskRecordListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Receives taps on nested reply items; it is stored in replyListener and set with
     * setReplyListener.
     */
    public interface TaskRecordListener {
        void onRecordClick(View view, int pos, int reply_pos, String replyType);
    }

    /**
     * Holds the outer row's position, fixed at bind time, together with the reply kind.
     */
    private class TaskReplyItemListener implements BaseRecyclerAdapter.OnItemClickListener {
        private int position;
        private String type;

        public TaskReplyItemListener(int position, String type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onItemClick(View view, int i) {
            // i is the tapped reply's index in the nested adapter; for photo rows it falls within
            // the first three replies that were copied.
            if (replyListener != null) {
                replyListener.onRecordClick(view, position, i, type);
            }
        }
    }

}
