/*
 * Feeds a RecyclerView of today's plan entries, turning each TodayPlanListInfo.ObjsBean into one
 * of six row layouts chosen from its fenlei and type fields. getItemViewType picks the view type
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then dispatches
 * by holder class to a per-kind binder that fills the title, the text and the gray-prefixed source
 * line. Each binder ends in bindPlanButtons, which sets visibility, images and click handlers from
 * task_status, the page kind given as planType and the optional mode flag. Clicks go out through
 * three listener interfaces the host sets, and per-position check marks kept in checkedStates feed
 * back into the button state.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.TodayPlanListInfo;
import app.listener.BaseRecyclerAdapter;
import app.planview.EmptyViewHolder;
import app.planview.PlanBasicViewHolder;
import app.planview.PlanPhotoViewHolder;
import app.planview.PlanRecordViewHolder;
import app.planview.PlanSummaryViewHolder;
import app.planview.PlanViewHolder;
import app.planview.SchemeViewHolder;
import com.app.utils.ImageUtils;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanAdapter extends RecyclerView.Adapter {
    private final int typeCheckIn = 0;//一键打卡
    private final int typeRecord = 1;//记录
    private final int typePhoto = 2;//拍照
    private final int typeIcon = 3;//图标
    private final int typeScheme = 4;//方案
    private final int typeError = 5;//错误类型
    private String planType;//方案类型（计划页面类型、首页计划、所有计划等）
    private String mode;//mavin标识
    private List<TodayPlanListInfo.ObjsBean> items;
    private Context context;
    private Map<Integer, Boolean> checkedStates;//按位置存储的选中状态
    private PlanItemClickListener itemClickListener;
    private PlanActionListener planListener;
    private PlanRecordListener recordListener;
    /**
     * One span instance is shared by every binder; it grays the two-character "来自" prefix of each
     * source line using R.color.char_color878787.
     */
    private ForegroundColorSpan grayColorSpan;

    /**
     * The varargs need at least one element, because planType[0] is read unconditionally; a call
     * with no page kind throws ArrayIndexOutOfBoundsException. A second, non-null element becomes
     * mode; otherwise mode stays null and bindPlanButtons takes its non-mavin branch. The list is
     * kept by reference, so later changes to it show once the adapter is notified.
     */
    public PlanAdapter(Context activity, List<TodayPlanListInfo.ObjsBean> list, String... planType) {
        this.context = activity;
        this.items = list;
        this.planType = planType[0];
        if (planType.length > 1 && planType[1] != null) {
            this.mode = planType[1];
        }
        checkedStates = new HashMap<>();
        grayColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.char_color878787));
    }

    /**
     * Records a check mark by adapter position. Entries are not shifted when items are inserted or
     * removed, so a stored flag stays tied to the index, not to the task. bindPlanButtons reads it
     * only for in-progress one-tap check-in tasks with no iconUrl, and the row only reflects it on
     * its next bind.
     */
    public void setChecked(int positon, boolean isChecked) {
        this.checkedStates.put(positon, isChecked);
    }

    /**
     * A position that was never set reads as unchecked.
     */
    public boolean isChecked(int position) {
        if (!checkedStates.containsKey(position)) {
            return false;
        }
        // Unboxes the stored flag, so a position explicitly set to false also reads false.
        return checkedStates.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the pair (fenlei, type) to a view type. fenlei 2 is always typeScheme. With fenlei
        // 1, type 3, 2, 1 and 4 give typeCheckIn, typeRecord, typePhoto and typeIcon. Any other
        // fenlei, or fenlei 1 with another type, gives typeError. Example: fenlei 1 with type 1
        // yields typePhoto, which inflates plan_photo_item.
        int type = items.get(position).type;//任务类型
        int fenlei = items.get(position).fenlei;//是否为方案
        if (fenlei == 2) {
            return typeScheme;
        } else if (fenlei == 1) {//非方案计划，type类型
            if (type == 3) {
                return typeCheckIn;
            } else if (type == 2) {
                return typeRecord;
            } else if (type == 1) {
                return typePhoto;
            } else if (type == 4) {
                return typeIcon;
            } else {
                return typeError;
            }
        }
        return typeError;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Covers all six values getItemViewType can return, so holder is set for every type this
        // adapter produces. Holder classes do not follow the constant names: typeRecord gets
        // PlanSummaryViewHolder and typeIcon gets PlanRecordViewHolder, and onBindViewHolder
        // relies on these classes when it dispatches.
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
            case typeError:
                view = View.inflate(context, R.layout.error_item, null);
                holder = new EmptyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches by holder class; EmptyViewHolder matches no branch, so error rows are
        // inflated but not filled.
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

        // The row click handler is attached only if a listener was set before this bind; rows
        // bound earlier get no handler until they are rebound.
        if (itemClickListener != null && holder != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the bound one, so rows shifted
                    // by later inserts or removals report where they are now. It is
                    // RecyclerView.NO_POSITION (-1) once the row is gone from the adapter.
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    /**
     * 绑定一键打卡HOLDER
     */
    private void bindCheckInHolder(PlanBasicViewHolder holder, int position) {
        TodayPlanListInfo.ObjsBean task = items.get(position);
        // The title is the kind tag plus task.name; task.context goes in the second text line.
        holder.planType.setText("[ 打卡 ] " + task.name);
        holder.planName.setText(task.context);
        SpannableStringBuilder spannableString = new SpannableStringBuilder("来自" + task.from);
        // The span range 0 to 2 covers exactly the "来自" prefix, so only that label is grayed and
        // task.from keeps the default color. EXCLUSIVE_EXCLUSIVE keeps the span from growing when
        // text is inserted at its edges.
        spannableString.setSpan(grayColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        holder.schemeName.setText(spannableString);
        // daka is the default icon shown when an in-progress task has no iconUrl.
        bindPlanButtons(holder, task, position, R.drawable.daka, R.drawable.daka_selected);
    }

    /**
     * 绑定记录HOLDER
     */
    private void bindRecordHolder(PlanSummaryViewHolder holder, int position) {
        TodayPlanListInfo.ObjsBean task = items.get(position);
        holder.planType.setText("[ 记录 ] " + task.name);
        holder.planName.setText(task.context);
        SpannableStringBuilder spannableString = new SpannableStringBuilder("来自" + task.from);
        spannableString.setSpan(grayColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        holder.schemeName.setText(spannableString);
        bindPlanButtons(holder, task, position, R.drawable.wenzi);
    }

    /**
     * 绑定照片HOLDER
     */
    private void bindPhotoHolder(PlanPhotoViewHolder holder, int position) {
        TodayPlanListInfo.ObjsBean task = items.get(position);
        holder.planType.setText("[ 拍照 ] " + task.name);
        holder.planName.setText(task.context);
        SpannableStringBuilder spannableString = new SpannableStringBuilder("来自" + task.from);
        spannableString.setSpan(grayColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        holder.schemeName.setText(spannableString);
        bindPlanButtons(holder, task, position, R.drawable.paizhoa);

        // A fresh horizontal layout manager and TaskPhotoAdapter are built on every bind, so a
        // recycled holder does not keep the previous task's replies; the inner adapter gets the
        // whole task.reply list.
        holder.photoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        TaskPhotoAdapter adapter = new TaskPhotoAdapter(context, task.reply);
        holder.photoList.setAdapter(adapter);
        // Reply taps go to recordListener with replyType "photo", and the row position is looked
        // up at tap time from the holder.
        adapter.setOnItemClickListener(new PlanReplyClickListener("photo", holder));
    }

    /**
     * 绑定图标记录Holder
     */
    private void bindIconHolder(PlanRecordViewHolder holder, int position) {
        TodayPlanListInfo.ObjsBean task = items.get(position);
        holder.planType.setText("[ 图标 ] " + task.name);
        holder.planName.setText(task.context);
        holder.recordList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Same pattern as the photo row, but with RecordPhotoAdapter and replyType "record".
        RecordPhotoAdapter adapter = new RecordPhotoAdapter(context, task.reply);
        holder.recordList.setAdapter(adapter);
        adapter.setOnItemClickListener(new PlanReplyClickListener("record", holder));
        SpannableStringBuilder spannableString = new SpannableStringBuilder("来自" + task.from);
        spannableString.setSpan(grayColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        holder.schemeName.setText(spannableString);
        bindPlanButtons(holder, task, position, R.drawable.biaoq);
    }

    /**
     * 绑定方案Holder
     */
    private void bindSchemeHolder(SchemeViewHolder holder, int position) {
        TodayPlanListInfo.ObjsBean task = items.get(position);
        // Scheme rows show the task image, name, summary zy and adoption count; the count is
        // readNum followed by "人已采用".
        ImageUtils.displayImage(holder.schemeImage, task.img);
        holder.planType.setText("[ 方案 ] " + task.name);
        holder.scName.setText(task.name);
        holder.scContent.setText(task.zy);
        holder.scNum.setText(task.readNum + "人已采用");
        SpannableStringBuilder spannableString = new SpannableStringBuilder("来自" + task.from);
        spannableString.setSpan(grayColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        holder.schemeName.setText(spannableString);
        bindPlanButtons(holder, task, position, R.drawable.scheme_card);
    }


    /**
     * 设置完成按钮状态
     */
    public void bindPlanButtons(final PlanViewHolder holder, final BaseTask task, final int position, int... imageId) {
        // In mavin mode the exec, not-exec and delete buttons are always hidden and no click
        // handlers are attached here. Only the end-time label, planImage and divider vary with
        // task_status.
        if ("mavin".equals(mode)) {
            ViewUtils2.setVisibilityAll(View.GONE, holder.execButton, holder.noexecButton, holder.deleteButton, holder.planImage);
            if ("2".equals(task.task_status)) {//已结束
                ViewUtils2.setVisibilityAll(View.VISIBLE, holder.endTime);
                ViewUtils2.setVisibilityAll(View.GONE, holder.planImage, holder.divider);
            } else if ("1".equals(task.task_status)) {//正在进行
                ViewUtils2.setVisibilityAll(View.GONE, holder.endTime);
                // Only schemes show an icon in this mode: iconUrl when present, else imageId[0].
                // Plain tasks hide it.
                if (task.fenlei == 2) {//方案
                    ViewUtils2.setVisibilityAll(View.VISIBLE, holder.planImage, holder.divider);
                    if (TextUtils.isEmpty(task.iconUrl)) {
                        holder.planImage.setImageResource(imageId[0]);
                    } else {
                        ImageUtils.displayAvatarImage(holder.planImage, task.iconUrl);
                    }
                } else if (task.fenlei == 1) {//任务
                    ViewUtils2.setVisibilityAll(View.GONE, holder.planImage, holder.divider);
                }
            }
        } else {
            // A task_status other than "1" or "2" skips both branches, so those views keep the
            // visibility a recycled holder last had; only the click handlers below are still set.
            if ("2".equals(task.task_status)) {//已结束
                ViewUtils2.setVisibilityAll(View.GONE, holder.execButton, holder.noexecButton, holder.planImage);
                // Ended tasks can still be deleted, so deleteButton stays visible while the action
                // buttons and the icon go.
                ViewUtils2.setVisibilityAll(View.VISIBLE, holder.endTime, holder.deleteButton);
            } else if ("1".equals(task.task_status)) {//正在进行
                // checked is only looked up for one-tap check-in tasks without a custom icon;
                // every other in-progress task is treated as unchecked.
                boolean checked = false;
                if (TextUtils.isEmpty(task.iconUrl)) {
                    if (task.type == 3) {//一键打卡
                        checked = isChecked(position);
                        LogUtils.logError("setCommon", "" + checked);
                        // finish values other than 0 and 1 leave planImage as the recycled holder
                        // had it.
                        if (task.finish == 1) {//已完成
                            holder.planImage.setVisibility(View.GONE);
                        } else if (task.finish == 0) {//未完成
                            holder.planImage.setVisibility(View.VISIBLE);
                            holder.planImage.setImageResource(imageId[0]);
                        }
                    } else {
                        holder.endTime.setVisibility(View.GONE);
                        holder.planImage.setVisibility(View.VISIBLE);
                        holder.planImage.setImageResource(imageId[0]);
                    }
                } else {
                    // A custom iconUrl always shows the image and skips the finish check, so
                    // checked stays false for such tasks.
                    holder.planImage.setVisibility(View.VISIBLE);
                    ImageUtils.displayAvatarImage(holder.planImage, task.iconUrl);
                }
                // Trace for allPlan: a type 3 task with finish 0 whose position was marked with
                // setChecked(position, true) gets checked = true. endTime then shows and planImage
                // hides, even though finish still says unfinished.
                if ("allPlan".equals(planType)) {//计划展示页面
                    holder.execButton.setText("执行");
                    if (task.finish == 1 || checked) {//任务已完成
                        ViewUtils2.setVisibilityAll(View.VISIBLE, holder.endTime);
                        ViewUtils2.setVisibilityAll(View.GONE, holder.planImage);
                    } else if (task.finish == 0) {//任务未完成
                        ViewUtils2.setVisibilityAll(View.VISIBLE, holder.planImage);
                        ViewUtils2.setVisibilityAll(View.GONE, holder.endTime);
                    }
                    ViewUtils2.setVisibilityAll(View.VISIBLE, holder.execButton, holder.deleteButton);
                    ViewUtils2.setVisibilityAll(View.GONE, holder.noexecButton);
                    // carry 1 grays the exec button with plan_btn_shape1, and carry 0 uses the
                    // main color with plan_btn_shape; other values keep the recycled styling.
                    if (task.carry == 1) {//已执行
                        holder.execButton.setTextColor(ContextCompat.getColor(context, R.color.char_color888888));
                        holder.execButton.setBackgroundResource(R.drawable.plan_btn_shape1);
                    } else if (task.carry == 0) {
                        holder.execButton.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                        holder.execButton.setBackgroundResource(R.drawable.plan_btn_shape);
                    }
                } else if ("homePlan".equals(planType)) {//首页展示页面
                    holder.execButton.setText("优先执行");
                    holder.execButton.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                    holder.execButton.setBackgroundResource(R.drawable.plan_btn_shape);
                    ViewUtils2.setVisibilityAll(View.VISIBLE, holder.execButton, holder.noexecButton, holder.deleteButton, holder.planImage);
                    ViewUtils2.setVisibilityAll(View.GONE, holder.endTime);
                }
            }
            // Set again on every bind so the captured task and position match the current row.
            // Type 1 tasks report "photo" and every other type "record", always with type argument
            // 0. Unlike row clicks, the position here is the bound one.
            holder.planImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task.type == 1) {//图片上传
                        if (planListener != null) {
                            planListener.onClick(v, 0, position, "photo", holder);
                        }
                    } else {
                        if (planListener != null) {
                            planListener.onClick(v, 0, position, "record", holder);
                        }
                    }
                }
            });

            // A new listener for each button. The action string comes from the clicked view's id,
            // not from which field the listener was attached to.
            holder.execButton.setOnClickListener(new PlanButtonClickListener(holder));
            holder.noexecButton.setOnClickListener(new PlanButtonClickListener(holder));
            holder.deleteButton.setOnClickListener(new PlanButtonClickListener(holder));
        }
    }

    /**
     * 执行、不执行、删除按钮的点击事件
     */
    private class PlanButtonClickListener implements View.OnClickListener {
        /**
         * Set on each click from the view id. It stays null if the id is none of the three, and
         * null is then passed on.
         */
        private String action;
        private PlanViewHolder holder;

        public PlanButtonClickListener(PlanViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_btn_exec:
                    action = "exec";
                    break;
                case R.id.id_btn_noexec:
                    action = "noexec";
                    break;
                case R.id.id_btn_del:
                    action = "delete";
                    break;
            }
            // Hands over the holder rather than a position, so the receiver can read the current
            // adapter position itself.
            if (planListener != null) {
                planListener.onPlanAction(v, holder, action);
            }
        }
    }

    /**
     * Forwards taps on items inside a row's nested reply list, tagged with the reply kind.
     */
    private class PlanReplyClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        private String replyType;
        private PlanViewHolder holder;

        public PlanReplyClickListener(String replyType, PlanViewHolder holder) {
            this.replyType = replyType;
            this.holder = holder;
        }

        @Override
        public void onItemClick(View view, int i) {
            if (recordListener != null) {
                // The outer row's position is read at tap time; i is the index within that row's
                // reply adapter.
                int position = holder.getAdapterPosition();
                recordListener.onRecordClick(view, position, i, replyType);
            }
        }
    }

    public void setPlanListener(PlanActionListener planListener) {
        this.planListener = planListener;
    }

    /**
     * onPlanAction carries the exec, noexec or delete action; onClick reports planImage taps with
     * a replyType of photo or record.
     */
    public interface PlanActionListener {
        void onPlanAction(View view, PlanViewHolder holder, String action);

        void onClick(View view, int type, int position, String replyType, PlanViewHolder holder);
    }

    public void setRecordListener(PlanRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * pos is the row, and reply_pos is the tapped reply within it.
     */
    public interface PlanRecordListener {
        void onRecordClick(View view, int pos, int reply_pos, String replyType);
    }

    public void setItemClickListener(PlanItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface PlanItemClickListener {
        void onItemClick(View view, int pos);
    }


    /**
     * Returns the backing list itself as a raw List, so callers that change it must notify the
     * adapter.
     */
    public List getItems() {
        return items;
    }
}
