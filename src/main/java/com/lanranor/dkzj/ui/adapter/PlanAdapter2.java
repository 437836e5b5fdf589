/*
 * Backs a list of plan rows, each showing the admin manager's name, honor, description and avatar,
 * a rounded banner image, and a countdown to the plan's end time. getView inflates or reuses a row
 * and keeps its view references in a PlanViewHolder stored as the row's tag. bindItem then fills
 * the content and sets the timer, and bindCountdown hooks attach and detach so the timer stops
 * when the row leaves the window and restarts from the current time when it returns. The holder's
 * setCountdown chooses between the running timer and the ended text.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EnlistInfo;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ImageSizer;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.view.countdownView.CountdownView;

import java.util.List;

public class PlanAdapter2 extends BaseAdapter {
    private Context context;
    private List<EnlistInfo.ObjsBean> beans;

    public PlanAdapter2(Activity activity,List<EnlistInfo.ObjsBean> beans){
        context=activity;
        this.beans=beans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return beans!=null?beans.size():0;
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        PlanViewHolder holder;
        // A null convertView means no recycled row is available; the new row's holder is saved as
        // its tag so later reuse skips the view lookups.
        if(v==null){
            v=View.inflate(context,R.layout.plan_recycle_item,null);
            holder=new PlanViewHolder();
            holder.bindViews(v);
            v.setTag(holder);
        }
        else{
            holder= (PlanViewHolder) v.getTag();
        }
        final PlanViewHolder finalHolder = holder;
        // Both steps run on every call, including for recycled rows, so no content or listener
        // from the row's previous position survives.
        bindItem(finalHolder,position);
        bindCountdown(finalHolder,position);
        return v;
    }

    private void bindItem(PlanViewHolder holder,int position){
        EnlistInfo.ObjsBean item = beans.get(position);
        //第一个item与父控件有距离
        ViewGroup.LayoutParams lpParent = holder.planLayout.getLayoutParams();
        // Only the first row gets a 10dp top margin; other rows are reset to 0 explicitly, because
        // a recycled row that was once row 0 would otherwise keep its margin. The cast requires
        // the plan layout's parent to be a LinearLayout.
        if(position==0){
            ((LinearLayout.LayoutParams) lpParent).topMargin= DensityUtils.dpToPx(context,10);
        }
        else{
            ((LinearLayout.LayoutParams) lpParent).topMargin=DensityUtils.dpToPx(context,0);
        }
        holder.planLayout.setLayoutParams(lpParent);

        //名称、荣誉头衔
        for(int i=0;i<item.manager.size();i++){
            EnlistInfo.ManagerBean managerBean = item.manager.get(i);
            String type = managerBean.type;
            // The first manager whose type is "admin" fills the name, honor, description and
            // avatar, and the break ends the scan; putting the constant first means a null type
            // does not throw.
            if("admin".equals(type)){
                holder.userName.setText(managerBean.trueName);
                holder.honor.setText(managerBean.honor);
                holder.hostName.setText(managerBean.desc);

                ImageLoader.displayAvatarImage(holder.photo,managerBean.userImg);
                break;
            }
        }

        //背景
        ImageSizer.setRoundedBannerImage(context,holder.background, item.img);

        //定时器
        long leftTime= DateUtils.parseDefault(item.endTime)-DateUtils.parseDefault(DateUtils.currentDateTime());
        // leftTime is the end time minus now, both taken from DateUtils.parseDefault; a plan that
        // has already ended gives zero or less, and setCountdown then shows the end text.
        holder.setCountdown(leftTime);
    }

    /**
     * Replaces the row's attach listener on every getView call, so a recycled row keeps only one;
     * it recomputes from the position it was bound with.
     */
    private void bindCountdown(final PlanViewHolder holder, final int position){
        // The same CountdownView is reused across positions, so without this removal each old
        // listener would also fire and restart the timer for its old position.
        if(holder.countdownListener!=null){
            holder.countdown.removeOnAttachStateChangeListener(holder.countdownListener);
        }
        holder.countdownListener=new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The position is checked against the list as it is now, since the data may have
                // shrunk after binding; a missing item shows the ended state through
                // setCountdown(0).
                final EnlistInfo.ObjsBean item = (beans!=null&&position<beans.size())?beans.get(position):null;
                if(item!=null){
                    long left=DateUtils.parseDefault(item.endTime)-DateUtils.parseDefault(DateUtils.currentDateTime());
                    holder.setCountdown(left);
                }
                else{
                    holder.setCountdown(0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Stopping on detach keeps off-screen rows from ticking; reattaching recomputes
                // the remaining time instead of resuming.
                holder.countdown.stop();
            }
        };
        holder.countdown.addOnAttachStateChangeListener(holder.countdownListener);
    }

    /**
     * Holds the row's views, found once in bindViews, plus the one attach listener currently
     * registered on the countdown.
     */
    static class PlanViewHolder{
        public RelativeLayout planLayout;
        public TextView userName,honor,hostName;
        public TextView schemeNum;
        public ImageView photo,background;
        public CountdownView countdown;
        private View.OnAttachStateChangeListener countdownListener;

        private TextView endText;
        private LinearLayout timeLayout;

        public void bindViews(View v){
            planLayout= (RelativeLayout) ViewUtils2.findView(v,R.id.id_rl_plan);
            userName= (TextView) ViewUtils2.findView(v,R.id.id_tv_uname);
            honor= (TextView) ViewUtils2.findView(v,R.id.id_tv_honor);
            hostName= (TextView) ViewUtils2.findView(v,R.id.id_tv_hname);
            endText= (TextView) ViewUtils2.findView(v,R.id.id_tv_end);
            schemeNum= (TextView) ViewUtils2.findView(v,R.id.id_tv_scheme_num);
            photo= (ImageView) ViewUtils2.findView(v,R.id.id_iv_plan_photo);
            background= (ImageView) ViewUtils2.findView(v,R.id.id_iv_plan_bg);
            countdown= (CountdownView) ViewUtils2.findView(v,R.id.id_cdv);
            timeLayout= (LinearLayout) ViewUtils2.findView(v,R.id.id_ll_time);
        }

        /**
         * 是否显示倒计时
         */
        public void setCountdown(long time){
            // A positive time shows the time layout and starts the timer. Zero or less hides it,
            // shows the end text, stops the timer and sets every field to zero.
            if(time>0){
                timeLayout.setVisibility(View.VISIBLE);
                endText.setVisibility(View.GONE);

                countdown.start(time);
            }
            else{
                timeLayout.setVisibility(View.GONE);
                endText.setVisibility(View.VISIBLE);

                countdown.stop();
                countdown.allShowZero();
            }
        }
    }
}
