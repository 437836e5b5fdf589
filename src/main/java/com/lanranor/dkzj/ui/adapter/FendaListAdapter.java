/*
 * Renders question-and-answer rows. Each row shows the question, the answerer's avatar, name and
 * title, like and listen counts, and a voice bubble whose width grows with the recording length.
 * getView inflates or reuses a row and takes its ViewHolder from the view tag. It fills the texts,
 * then passes the parsed duration to applyVideoBarWidth. With the one-argument constructor, items
 * stays null and getCount reports zero.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FendaListInfo;

import java.util.List;

/**---------------------------------------
 * 功能：分答列表
 */
public class FendaListAdapter extends BaseAdapter{
    private Context context;
    private List<FendaListInfo.BodyEntity.ObjsEntity> items;

    private boolean loaded = false;



    public FendaListAdapter(Context context){
        this.context = context;
    }
    public FendaListAdapter(Context context, List<FendaListInfo.BodyEntity.ObjsEntity> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items != null?items.size():0;
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        // The bubble's size is set in code instead.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.fenda_list_item,null);
        }
        FendaListAdapter.ViewHolder holder = FendaListAdapter.ViewHolder.from(convertView);
        FendaListInfo.BodyEntity.ObjsEntity objBean  = items.get(position);
        //显示问题栏的文字
        holder.questionView.setText(objBean.question+"");
        // Without an answerer, the name and title are cleared so a recycled row doesn't keep the
        // previous person's details.
        if (null!=objBean.aUser){
            //显示头像
            ImageLoader.displayAvatarImage(holder.avatarView,objBean.aUser.userImg+"");
            //显示身份姓名
            holder.expertNameView.setText(objBean.aUser.userName+"");
            //显示身份描述
            holder.expertDescView.setText(objBean.aUser.title+"");
        }else {
            holder.expertNameView.setText("");
            holder.expertDescView.setText("");
        }
        //显示点赞数
        holder.agreeNumView.setText(objBean.zan+"人点赞");
        //显示收听数
        holder.listenNumView.setText(objBean.listen+"人听过");
        //显示时长
        if (TextUtils.isEmpty(objBean.videoTime)){
            applyVideoBarWidth(0,holder);
        }else if (StringUtils.isNumeric(objBean.videoTime)){
            applyVideoBarWidth(Float.valueOf(objBean.videoTime),holder);
        }else {
            applyVideoBarWidth(0, holder);
        }

        return convertView;
    }
    /**
     * 根据时长来确定指示条宽度
     * @param vt
     * @param holder
     */
    private void applyVideoBarWidth(float vt, ViewHolder holder) {
        // Starts from a 142dp by 36dp bubble centred vertically in its LinearLayout parent. Both
        // sizes are converted to pixels here.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 142),
                DensityUtils.dip2px(context, 36)
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Up to 60 seconds, the bubble grows by 50dp across the full minute; for example, 30s adds
        // 0.8333333 × 30 = 25dp, giving 167dp. Above 60 seconds, the width is fixed at 192dp,
        // which is the 142dp base plus the full 50dp.
        if (vt<=60) {
            //0.8333333=50dp/60s
            layoutParams.width = layoutParams.width + DensityUtils.dip2px(context, 0.8333333f * vt);
        }else{
            layoutParams.width= DensityUtils.dip2px(context, 192);
        }
        // New params are set on every bind, so a recycled row never keeps an earlier row's width.
        holder.bubble.setLayoutParams(layoutParams);
    }
    /**
     * Holds the row's child views so each findViewById runs once per inflated row rather than on
     * every bind.
     */
    public static class ViewHolder {
        TextView questionView;
        TextView expertNameView;
        TextView expertDescView;
        TextView listenNumView;
        TextView agreeNumView;
        ImageView avatarView;
        ImageView agreeIconView;
        RelativeLayout bubble;
        private ViewHolder(View view) {
            questionView = (TextView) view.findViewById(R.id.tv_question);//问题栏
            expertNameView = (TextView) view.findViewById(R.id.tv_expert_name);//姓名
            expertDescView = (TextView) view.findViewById(R.id.tv_expert_dec);//头衔
            listenNumView = (TextView) view.findViewById(R.id.tv_listen_num);//收听数
            agreeNumView = (TextView) view.findViewById(R.id.tv_agree_num);//点赞数

            avatarView = (ImageView) view.findViewById(R.id.iv_expert_touxiang);//头像
            agreeIconView = (ImageView) view.findViewById(R.id.iv_agree);//图片
            bubble = (RelativeLayout) view.findViewById(R.id.ll_voice_kuang);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one the first time.
         * This works only if nothing else puts a different object in the row's tag.
         */
        public static FendaListAdapter.ViewHolder from(View view) {
            FendaListAdapter.ViewHolder holder = (FendaListAdapter.ViewHolder) view.getTag();
            if(holder == null){
                holder = new FendaListAdapter.ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
