/*
 * Shows today's plan tasks in a list that uses five row layouts: check-in, record, photo, icon and
 * scheme. getItemViewType maps each task to a layout, and getView inflates or reuses that layout
 * and calls the matching bind method. Each bind method fills its own texts and then calls
 * bindPlanCommon for the status buttons and the task icon. Icon, exec, no-exec and delete clicks
 * go to OnPlanActionListener. Taps inside the nested photo or record strips go to
 * OnNestedItemClickListener with the outer row position and the inner index.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.BaseRecyclerAdapter;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.app.utils.ImageLoader;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.TodayPlanListInfo;

import java.util.List;

public class TodayPlanAdapter extends ListBaseAdapter<TodayPlanListInfo.ObjsBean> {

    /**
     * The same list that is passed to the base class; counts and lookups here read from it.
     */
    private List<TodayPlanListInfo.ObjsBean> plans;
    private Context context;
    private String category;
    private String extraLabel;
    /**
     * Grey colour span applied to the two-character prefix of each source line.
     */
    private ForegroundColorSpan greySpan;
    private OnPlanActionListener planListener;
    private OnNestedItemClickListener nestedListener;

    /**
     * View type ids, which must stay within 0 to 4 because getViewTypeCount reports 5.
     */
    private final int TYPE_CHECKIN = 0;
    private final int TYPE_RECORD = 1;
    private final int TYPE_PHOTO = 2;
    private final int TYPE_ICON = 3;
    private final int TYPE_SCHEME = 4;

    /**
     * The label varargs must hold at least one element, because label[0] is read unconditionally.
     * A second non-null label is kept as extraLabel.
     */
    public TodayPlanAdapter(Activity activity, List<TodayPlanListInfo.ObjsBean> items, String... label) {
        super(activity, items);
        context = activity;
        plans = items;
        category = label[0];
        if (label.length > 1 && label[1] != null) {
            extraLabel = label[1];
        }
        greySpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.char_color878787));
    }

    @Override
    public int getCount() {
        return plans != null ? plans.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end get IGNORE_ITEM_VIEW_TYPE, so the list view does not recycle
        // those views.
        if (position >= plans.size()) return IGNORE_ITEM_VIEW_TYPE;
        int planType = plans.get(position).type;
        // fenlei 2 takes priority over type. Otherwise type 3 is check-in, 2 is record, 1 is photo
        // and anything else is icon; e.g. fenlei 2 with type 3 gives TYPE_SCHEME.
        if (plans.get(position).fenlei == 2) {
            return TYPE_SCHEME;
        } else if (planType == 3) {
            return TYPE_CHECKIN;
        } else if (planType == 2) {
            return TYPE_RECORD;
        } else if (planType == 1) {
            return TYPE_PHOTO;
        } else {
            return TYPE_ICON;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = null;
        int viewType = getItemViewType(position);
        // The list view only hands back a recycled view of the same type, so each case receives
        // convertViews built from its own layout id.
        switch (viewType) {
            case TYPE_CHECKIN:
                viewHolder = ListViewHolder.get(context, convertView, parent, R.layout.plan_yjdk_item, position);
                bindCheckin(viewHolder, position);
                break;
            case TYPE_RECORD:
                viewHolder = ListViewHolder.get(context, convertView, parent, R.layout.plan_record_item, position);
                bindRecord(viewHolder, position);
                break;
            case TYPE_PHOTO:
                viewHolder = ListViewHolder.get(context, convertView, parent, R.layout.plan_photo_item, position);
                bindPhoto(viewHolder, position);
                break;
            case TYPE_ICON:
                viewHolder = ListViewHolder.get(context, convertView, parent, R.layout.plan_icon_item, position);
                bindIcon(viewHolder, position);
                break;
            case TYPE_SCHEME:
                viewHolder = ListViewHolder.get(context, convertView, parent, R.layout.plan_scheme_item, position);
                bindScheme(viewHolder, position);
                break;
        }
        return viewHolder != null ? viewHolder.getConvertView() : null;
    }


    private void bindCheckin(ListViewHolder viewHolder, int position) {
        TodayPlanListInfo.ObjsBean plan = plans.get(position);

        TextView schemeNameView = (TextView) viewHolder.getView(R.id.id_tv_scheme_name);
        viewHolder.setText(R.id.id_tv_plan_type, "[ 打卡 ] " + plan.name);
        viewHolder.setText(R.id.id_tv_plan_name, plan.context);
        // The source line reads "来自" followed by plan.from. The span greys only the first two
        // characters, that prefix, and leaves the name in the default colour.
        SpannableStringBuilder ssb = new SpannableStringBuilder("来自" + plan.from);
        ssb.setSpan(greySpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        schemeNameView.setText(ssb);

        // bindPlanCommon reads only icon[0], so the second drawable passed here is not shown by
        // it.
        bindPlanCommon(viewHolder, plan, position, R.drawable.daka, R.drawable.daka_selected);
    }

    private void bindRecord(ListViewHolder viewHolder, int position) {
        TodayPlanListInfo.ObjsBean plan = plans.get(position);
        TextView schemeNameView = (TextView) viewHolder.getView(R.id.id_tv_scheme_name);
        viewHolder.setText(R.id.id_tv_plan_type, "[ 记录 ] " + plan.name);
        viewHolder.setText(R.id.id_tv_plan_name, plan.context);
        SpannableStringBuilder ssb = new SpannableStringBuilder("来自" + plan.from);
        ssb.setSpan(greySpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        schemeNameView.setText(ssb);

        bindPlanCommon(viewHolder, plan, position, R.drawable.wenzi);
    }


    private void bindPhoto(ListViewHolder viewHolder, int position) {
        TodayPlanListInfo.ObjsBean plan = plans.get(position);
        TextView schemeNameView = (TextView) viewHolder.getView(R.id.id_tv_scheme_name);
        viewHolder.setText(R.id.id_tv_plan_type, "[ 拍照 ] " + plan.name);
        viewHolder.setText(R.id.id_tv_plan_name, plan.context);
        SpannableStringBuilder ssb = new SpannableStringBuilder("来自" + plan.from);
        ssb.setSpan(greySpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        schemeNameView.setText(ssb);

        // The nested strip is rebuilt on each bind with a new horizontal layout manager and an
        // adapter over plan.reply. Its item taps are forwarded with this row's position and the
        // tag "photo".
        bindPlanCommon(viewHolder, plan, position, R.drawable.paizhoa);

        //Nest adapter
        RecyclerView rvPhoto = (RecyclerView) viewHolder.getView(R.id.id_recycle_photo);
        rvPhoto.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        TaskPhotoAdapter adapter = new TaskPhotoAdapter(context, plan.reply);
        rvPhoto.setAdapter(adapter);
        adapter.setOnItemClickListener(new NestedItemClickForwarder(position, "photo"));
    }


    private void bindIcon(ListViewHolder viewHolder, int position) {
        TodayPlanListInfo.ObjsBean plan = plans.get(position);
        viewHolder.setText(R.id.id_tv_plan_type, "[ 图标 ] " + plan.name);
        viewHolder.setText(R.id.id_tv_plan_name, plan.context);

        //Reply RecyclerView
        RecyclerView rvRecord = (RecyclerView) viewHolder.getView(R.id.id_recycle_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RecordPhotoAdapter adapter = new RecordPhotoAdapter(context, plan.reply);
        rvRecord.setAdapter(adapter);
        // Inner taps reach the nested listener tagged "record", together with this row's position.
        adapter.setOnItemClickListener(new NestedItemClickForwarder(position, "record"));


        TextView schemeNameView = (TextView) viewHolder.getView(R.id.id_tv_scheme_name);
        SpannableStringBuilder ssb = new SpannableStringBuilder("来自" + plan.from);
        ssb.setSpan(greySpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        schemeNameView.setText(ssb);

        bindPlanCommon(viewHolder, plan, position, R.drawable.biaoq);
    }


    private void bindScheme(ListViewHolder viewHolder, int position) {
        TodayPlanListInfo.ObjsBean plan = plans.get(position);
        viewHolder.loadImage(R.id.id_iv_scheme, plan.img);
        viewHolder.setText(R.id.id_tv_scname, plan.name);
        viewHolder.setText(R.id.id_tv_plan_type, "[ 方案 ] " + plan.name);
        viewHolder.setText(R.id.id_tv_sccontent, plan.zy);
        // readNum is placed before the adoption label; e.g. 12 shows "12人已采用".
        viewHolder.setText(R.id.id_tv_scnum, plan.readNum + "人已采用");

        TextView schemeNameView = (TextView) viewHolder.getView(R.id.id_tv_scheme_name);
        SpannableStringBuilder ssb = new SpannableStringBuilder("来自" + plan.from);
        ssb.setSpan(greySpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        schemeNameView.setText(ssb);
        bindPlanCommon(viewHolder, plan, position, R.drawable.scheme_card);

    }


    /**
     * Shared final step of every bind: it sets the buttons and task icon from task_status and
     * wires the click listeners. Status "2" hides exec, no-exec and the icon and shows the end
     * label and delete. Status "1" shows all three buttons, with exec reading "优先执行", and then
     * picks the icon. Any other status leaves visibility as the recycled row had it. The icon
     * varargs must not be empty when a status-1 task has no iconUrl.
     */
    public void bindPlanCommon(final ListViewHolder viewHolder, final BaseTask task, final int position, int... icon) {

        final ImageView ivPlan = (ImageView) viewHolder.getView(R.id.id_iv_plan);
        Button btnExec = (Button) viewHolder.getView(R.id.id_btn_exec);
        Button btnNoExec = (Button) viewHolder.getView(R.id.id_btn_noexec);
        Button btnDel = (Button) viewHolder.getView(R.id.id_btn_del);
        TextView endTv = (TextView) viewHolder.getView(R.id.id_tv_end);

        if ("2".equals(task.task_status)) {
            ViewUtils2.setVisibilityAll(View.GONE, btnExec, btnNoExec, ivPlan);
            ViewUtils2.setVisibilityAll(View.VISIBLE, endTv, btnDel);
        } else if ("1".equals(task.task_status)) {
            ViewUtils2.setVisibilityAll(View.VISIBLE, btnExec, btnNoExec, btnDel, ivPlan);
            ViewUtils2.setVisibilityAll(View.GONE, endTv);
            btnExec.setText("优先执行");
            btnExec.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            btnExec.setBackgroundResource(R.drawable.plan_btn_shape);
            // Without an iconUrl the local drawable icon[0] is used, but a finished check-in task
            // (type 3, finish 1) shows the end label instead, and a finish value other than 0 or 1
            // changes nothing. With an iconUrl the remote image is loaded.
            if (TextUtils.isEmpty(task.iconUrl)) {
                if (task.type == 3) {

                    if (task.finish == 1) {
                        ViewUtils2.setVisibilityAll(View.VISIBLE, endTv);
                        ViewUtils2.setVisibilityAll(View.GONE, ivPlan);

                    } else if (task.finish == 0) {
                        ViewUtils2.setVisibilityAll(View.GONE, endTv);
                        ViewUtils2.setVisibilityAll(View.VISIBLE, ivPlan);
                        ivPlan.setImageResource(icon[0]);
                    }
                } else {

                    ViewUtils2.setVisibilityAll(View.GONE, endTv);
                    ViewUtils2.setVisibilityAll(View.VISIBLE, ivPlan);
                    ivPlan.setImageResource(icon[0]);

                }
            } else {
                ViewUtils2.setVisibilityAll(View.VISIBLE, ivPlan);
                ImageLoader.displayAvatarImage(ivPlan, task.iconUrl);
            }

        }

        // The icon click is reported as "photo" for type 1 tasks and "record" for all others,
        // always with 0 as the isSelect argument.
        ivPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.type == 1) {
                    if (planListener != null) {
                        planListener.onClick(v, 0, position, "photo", viewHolder);
                    }
                } else {
                    if (planListener != null) {
                        planListener.onClick(v, 0, position, "record", viewHolder);
                    }
                }

            }
        });

        // A single listener class serves all three buttons and tells them apart by view id at
        // click time.
        btnExec.setOnClickListener(new PlanButtonClickListener(viewHolder, position));
        btnNoExec.setOnClickListener(new PlanButtonClickListener(viewHolder, position));
        btnDel.setOnClickListener(new PlanButtonClickListener(viewHolder, position));
    }


    /**
     * Maps the clicked button's id to "exec", "noexec" or "delete" and forwards that action with
     * the row holder and position.
     */
    private class PlanButtonClickListener implements View.OnClickListener {
        private ListViewHolder holder;
        private int position;
        private String action;

        public PlanButtonClickListener(ListViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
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
            if (planListener != null) {
                planListener.onButtonAction(v, holder, action, position);
            }
        }
    }


    /**
     * Turns a nested RecyclerView item click into a two-level event: the outer row position fixed
     * at bind time, the inner index from the click, and a tag naming the strip.
     */
    private class NestedItemClickForwarder implements BaseRecyclerAdapter.OnItemClickListener {
        private int position;
        private String tag;

        public NestedItemClickForwarder(int position, String tag) {
            this.position = position;
            this.tag = tag;
        }

        @Override
        public void onItemClick(View v, int position) {
            // The field holds the outer row and the parameter holds the inner item; e.g. inner
            // index 2 in row 5 sends position 5, index 2 and the tag "photo".
            if (nestedListener != null) nestedListener.onNestedItemClick(v, this.position, position, tag);
        }
    }

    /**
     * Only one plan listener is kept; a later call replaces it, and clicks are dropped while it is
     * null.
     */
    public void setPlanListener(OnPlanActionListener listener) {
        planListener = listener;
    }

    public void setNestedListener(OnNestedItemClickListener listener) {
        nestedListener = listener;
    }

    /**
     * ImageView.Click: type 1 -> "photo"，其余 -> "record"
     * <p/>
     * Button.Click: "exec"，"noexec"，"delete"
     */
    public interface OnPlanActionListener {

        void onButtonAction(View v, ListViewHolder holder, String action, int position);

        /**
         * This adapter always passes 0 as isSelect, and photoRecord is either "photo" or "record".
         */
        void onClick(View v,
                     int isSelect,
                     int position,
                     String photoRecord,
                     ListViewHolder viewHolder);
    }

    public interface OnNestedItemClickListener {
        void onNestedItemClick(View v, int position, int index, String tag);
    }
}
