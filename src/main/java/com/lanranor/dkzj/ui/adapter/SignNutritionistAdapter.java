/*
 * Lists nutritionist groups, one list_sign_item row per BodyBean. getView sets the row's margins
 * and fills in the title, price and intro. It then shows the first admin's name, honor, message
 * and avatar, fills the member grid, and labels an action button according to the bean's type.
 * Taps on that button go, with the row's position, to the OnNutritionistClickListener given
 * through setListener. sectionTitle is stored at construction.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SignNutritionistInfo;

import java.util.List;

public class SignNutritionistAdapter extends ListBaseAdapter<SignNutritionistInfo.BodyBean> {

    private OnNutritionistClickListener listener;
    private String sectionTitle;

    public SignNutritionistAdapter(Activity act, List<SignNutritionistInfo.BodyBean> list, String sectionTitle) {
        super(act, list);
        this.sectionTitle = sectionTitle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_sign_item, position);

        LinearLayout linearLayout = ((LinearLayout) holder.getView(R.id.id_ll_sign));

        // The params object from the inflated layout is changed in place, which requires the
        // id_ll_sign view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();

        // Only the first row adds a 10dp top gap, while every row keeps a 10dp bottom gap, so rows
        // end up 10dp apart.
        if (position == 0) {
            params.topMargin = DensityUtils.dpToPx(activity, 10);
        } else {
            params.topMargin = DensityUtils.dpToPx(activity, 0);
        }
        params.bottomMargin = DensityUtils.dpToPx(activity, 10);
        linearLayout.setLayoutParams(params);

        SignNutritionistInfo.BodyBean bean = items.get(position);
        holder.setText(R.id.tv_title, bean.tName);

        // The price shows only when ifpay is the string "1"; otherwise the view is INVISIBLE
        // rather than GONE, so the row keeps its layout space. Calling equals on the literal sends
        // a null ifpay to the hidden case.
        if("1".equals(bean.ifpay)){
            holder.getView(R.id.id_tv_price).setVisibility(View.VISIBLE);
            String price = "￥: "+bean.price;
            holder.setText(R.id.id_tv_price, price);
        }else{
            holder.getView(R.id.id_tv_price).setVisibility(View.INVISIBLE);
        }

        holder.setText(R.id.tv_group_sign, bean.intro);
        // Only the first admin entry is shown. With a null or empty list the fields are blanked,
        // so a reused row doesn't keep another group's admin.
        if(bean.admin != null && bean.admin.size()>0) {
            holder.setText(R.id.tv_boss_name, bean.admin.get(0).name+"  |  "+bean.admin.get(0).honor);
            holder.setText(R.id.tv_boss_signature, bean.admin.get(0).describeMessage);
            holder.loadImageRounded(R.id.im_avatar, bean.admin.get(0).images);
        }else{
            holder.setText(R.id.tv_boss_name, "");
            holder.setText(R.id.tv_boss_signature, "");
            holder.loadImageRounded(R.id.im_avatar, "");
        }

        bindMembers(holder, bean.member);

        final String type = bean.type;
        TextView goToGroup = (TextView) holder.getView(R.id.tv_goto_group);

        // A type of "0" shows the sign-now label and "1" the awaiting-review label; any other
        // value, null included, shows the signed label.
        if ("0".equals(type)) {
            goToGroup.setText("立即签约");
        } else if ("1".equals(type)) {
            goToGroup.setText("待审核");
        } else {
            goToGroup.setText("已签约");
        }
        // position is captured as final, so the listener reports the row this bind was for; with
        // no listener set, a tap does nothing.
        goToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, position);
                }
            }
        });
        return holder.getConvertView();
    }

    /**
     * Builds a new NutritionistAdapter over the member list on every bind and puts it on the row's
     * grid.
     */
    private void bindMembers(ListViewHolder holder, List<SignNutritionistInfo.MemberBean> member) {
        GridView gridView = (GridView) holder.getView(R.id.gridView);

        NutritionistAdapter adapter = new NutritionistAdapter(activity, member);
        gridView.setAdapter(adapter);
    }

    public void setListener(OnNutritionistClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a row's action button, receiving the tapped view and the row position.
     */
    public interface OnNutritionistClickListener {
        void onClick(View view, int position);
    }
}
