/*
 * Drives a RecyclerView home screen in five sections in this order: a first title, the recommended
 * scheme items, a footer, a second title, and the recruitment plan items. With F scheme items,
 * positions are 0 for the first title, 1 to F for schemes, F+1 for the footer, F+2 for the second
 * title, and F+3 onward for plans. getItemViewType maps a position to its section and
 * onCreateViewHolder builds the matching holder; onBindViewHolder then dispatches on the holder's
 * class. The countdown on plan items is set on bind, set again from the current time when the view
 * is attached, and stopped when it is detached.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.holder.PlanViewHolder;
import app.home.holder.SchemeViewHolder;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ImageSizer;
import com.app.utils.LogUtils;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SchemeHomeInfo;
import com.lanranor.dkzj.ui.signing.EnlistPlanListActivity;
import com.lanranor.dkzj.ui.signing.SchemeListActivity;

import java.util.List;

public class SchemeHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_FIRST_TITLE = 0;
    private final int TYPE_FANGAN_ITEM = 1;
    private final int TYPE_SECOND_TITLE = 2;
    private final int TYPE_ENLIST_ITEM = 3;
    private final int TYPE_FOOTER = 4;
    /**
     * The three fixed rows: two titles and the footer. Example: F = 2 and 3 plans gives 2 + 3 + 3
     * = 8 rows, with plans at positions 5 to 7.
     */
    public final int extraCount = 3;//第一个item+第二个item+footerView

    private Context context;
    private List<SchemeHomeInfo.FanganBean> fanganList;
    private List<SchemeHomeInfo.EnlishBean> enlistList;
    private OnHolderClickListener holderClickListener;

    public SchemeHomeAdapter(Context context, List<SchemeHomeInfo.FanganBean> fanganList, List<SchemeHomeInfo.EnlishBean> enlistList) {
        this.context = context;
        this.fanganList = fanganList;
        this.enlistList = enlistList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        int fanganSize = fanganList == null ? 0 : fanganList.size();
        int enlistSize = enlistList == null ? 0 : enlistList.size();
        return fanganSize + extraCount + enlistSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type outside the five; getItemViewType returns only those five.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            // Both titles share one layout and holder class; onBindViewHolder tells them apart by
            // position.
            case TYPE_FIRST_TITLE:
                view = View.inflate(context, R.layout.scheme_head_title, null);
                holder = new TitleViewHolder(view);
                break;
            case TYPE_SECOND_TITLE:
                view = View.inflate(context, R.layout.scheme_head_title, null);
                holder = new TitleViewHolder(view);
                break;
            case TYPE_FANGAN_ITEM:
                view = View.inflate(context, R.layout.scheme_recycle_item, null);
                holder = new SchemeViewHolder(view);
                break;
            case TYPE_ENLIST_ITEM:
                view = View.inflate(context, R.layout.plan_recycle_item, null);
                holder = new PlanViewHolder(view);
                break;
            case TYPE_FOOTER:
                view = View.inflate(context, R.layout.common_view3, null);
                holder = new FooterViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SchemeViewHolder) {
            bindFanganItem((SchemeViewHolder) holder, position);
        } else if (holder instanceof PlanViewHolder) {
            bindEnlistItem((PlanViewHolder) holder, position);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // Position 0 is the first title, with its more icon hidden; any other title position
            // (F+2) gets the second title's text.
            if (position == 0) {
                titleHolder.moreIcon.setVisibility(View.GONE);
                titleHolder.titleView.setText("营养师推荐方案");
            } else {
                titleHolder.titleView.setText("大咖招募计划");
            }
            titleHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is fixed when the listener is created; 0 opens the scheme list and
                    // any other position opens the recruitment plan list.
                    if (position == 0) {
                        LogUtils.logError("营养师推荐", "更多");
                        startActivityWithExtras(SchemeListActivity.class);
                    } else {
                        LogUtils.logError("大咖招募计划", "更多");
                        startActivityWithExtras(EnlistPlanListActivity.class);
                    }
                }
            });
        }
        // The whole-row tap is forwarded for every holder type with the position bound at that
        // time, and it is set only when a listener exists at bind time.
        if (holderClickListener != null && holder != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderClickListener.onHolderClick(holder, holder.itemView, position);
                }
            });
        }
    }

    private void bindEnlistItem(PlanViewHolder holder, int position) {
        SchemeHomeInfo.EnlishBean bean = null;
        // Maps the adapter position to a plan index. With F = 2 and extraCount 3, position 5 maps
        // to 0 and position 7 to 2; the size check skips an index past the end.
        int index = position - extraCount - fanganList.size();
        if (enlistList != null && enlistList.size() > index) {
            bean = enlistList.get(index);
        }
        if (bean != null) {
            holder.userName.setText(bean.adminName);
            holder.honor.setText(bean.honor);
            holder.hospitalName.setText(bean.desc);
            ImageLoader.displayAvatarImage(holder.photo, bean.userImg);
            ImageSizer.setRoundedBannerImage(context, holder.planBg, bean.img);
            // On bind, the remaining time is the server's end time minus the server's now time;
            // onViewAttachedToWindow replaces it using the device's current time.
            holder.setRemainTime(DateUtils.parseDefault(bean.endTime) - DateUtils.parseDefault(bean.nowTime));
        }
    }

    private void bindFanganItem(SchemeViewHolder holder, int position) {
        SchemeHomeInfo.FanganBean bean = null;
        // Scheme rows start at position 1, so position 1 maps to index 0.
        int index = position - 1;
        if (fanganList != null && fanganList.size() > index) {
            bean = fanganList.get(index);
        }
        if (bean != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.root.getLayoutParams();
            // Every scheme row except the first gets a 12 dp top gap. With F = 3, positions 2 and
            // 3 get 12 dp and position 1 gets 0; the upper bound holds for all scheme positions.
            if (position > 1 && position < fanganList.size() + 1) {
                layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
            } else {
                layoutParams.topMargin = DensityUtils.dpToPx(context, 0);
            }
            holder.root.setLayoutParams(layoutParams);

            ImageSizer.setCoverImage(context, holder.schemeBg, bean.img);
            ImageSizer.setCoverBackground(context, holder.background, R.drawable.my_theme_bg);
            ImageLoader.displayAvatarImage(holder.expertPhoto, bean.author_img);
            holder.expertName.setText(bean.author_name + " " + bean.author_title);
            holder.schemeName.setText(bean.metaName);
            holder.schemeTitle.setText(bean.title);
            holder.schemeNum.setText(bean.readNum + "人已采用");
        }
    }

    // 顺序：第一个标题、方案列表、footer、第二个标题、招募列表
    @Override
    public int getItemViewType(int position) {
        // Checks run in order. Position 0 is the first title, F+1 is the footer and F+2 is the
        // second title; anything from 1 to F is a scheme, and everything else is a plan. Example:
        // with F = 0, position 1 is the footer, 2 is the second title, and 3 onward are plans.
        if (position == 0) {
            return TYPE_FIRST_TITLE;
        }
        if (position == fanganList.size() + 1) {
            return TYPE_FOOTER;
        }
        if (position == fanganList.size() + 2) {
            return TYPE_SECOND_TITLE;
        }
        return position > 0 && position < fanganList.size() + 1 ?
                TYPE_FANGAN_ITEM : TYPE_ENLIST_ITEM;
    }

    /**
     * Read during binding, so rows that are already bound keep the listener that was present when
     * they were bound.
     */
    public void setHolderClickListener(OnHolderClickListener listener) {
        this.holderClickListener = listener;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView moreIcon;

        public TitleViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.id_tv_title);
            moreIcon = (ImageView) v.findViewById(R.id.id_iv_more);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Reads extras as key/value pairs. At each odd index i, extras[i-1] is the key and extras[i]
     * is the value, so ("id","5","name") puts id=5 and drops the unpaired "name". The calls in
     * this class pass no extras.
     */
    public void startActivityWithExtras(Class cls, String... extras) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; extras != null && i < extras.length; i++) {
            if (i % 2 == 1) {
                intent.putExtra(extras[i - 1], extras[i]);
                LogUtils.logError("key", extras[i - 1]);
                LogUtils.logError("value", extras[i]);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Recomputes a plan's countdown each time its view comes on screen, measured from the
        // device's current time rather than the time sent with the data.
        if (holder instanceof PlanViewHolder) {
            PlanViewHolder planHolder = (PlanViewHolder) holder;
            // Can be NO_POSITION (-1) during updates; the negative index is then skipped.
            int position = planHolder.getAdapterPosition();
            LogUtils.logError("onViewAttachedToWindow", position + "");
            SchemeHomeInfo.EnlishBean bean = null;
            int index = position - extraCount - fanganList.size();
            if (enlistList != null && index >= 0 && enlistList.size() > index) {
                bean = enlistList.get(index);
            }
            if (bean != null) {
                planHolder.setRemainTime(DateUtils.parseDefault(bean.endTime)
                        - DateUtils.parseDefault(DateUtils.currentDateTime()));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the countdown while the row is off screen; the attach handler sets a fresh
        // remaining time when it returns.
        if (holder instanceof PlanViewHolder) {
            LogUtils.logError("onViewDetachedFromWindow", holder + "");
            ((PlanViewHolder) holder).countdown.stop();
        }
    }

    /**
     * Gets the holder, its root view and the adapter position captured at bind time.
     */
    public interface OnHolderClickListener {
        void onHolderClick(RecyclerView.ViewHolder holder, View view, int position);
    }
}
