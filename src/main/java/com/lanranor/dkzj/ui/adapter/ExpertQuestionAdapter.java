/*
 * A list adapter that turns each RecommendInfo.BodyBean into an expert answer row: the question,
 * the expert's name, title and avatar, and the listen and like counts. ListViewHolder.get supplies
 * a reused or newly inflated fenda_list_item view. setVoiceBarWidth gives the voice bar a width
 * that depends on videoTime.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.RecommendInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;

import java.util.List;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

public class ExpertQuestionAdapter extends ListBaseAdapter<RecommendInfo.BodyBean> {

    public ExpertQuestionAdapter(Activity activity, List<RecommendInfo.BodyBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.fenda_list_item, i);
        RecommendInfo.BodyBean question = items.get(i);
        holder.setText(R.id.tv_question, question.question);
        holder.setText(R.id.tv_expert_name, question.aUser.userName);
        holder.setText(R.id.tv_expert_dec, question.aUser.title);
        holder.setText(R.id.tv_listen_num, question.listen + "人听过");
        holder.setText(R.id.tv_agree_num, question.zan + "人赞过");
        ImageView avatar = (ImageView)holder.getView(R.id.iv_expert_touxiang);
        ImageLoader.displayAvatarImage(avatar, question.aUser.userImg);
        RelativeLayout ll_voice_kuang =(RelativeLayout) holder.getView(R.id.ll_voice_kuang);
        // Empty, null and non-numeric videoTime values all fall back to duration 0, which gives
        // the base width.
        if (TextUtils.isEmpty(question.videoTime)){
            setVoiceBarWidth(0, ll_voice_kuang);
        }else{
            // Only strings that pass StringUtils.isNumeric are parsed with Float.valueOf.
            if (StringUtils.isNumeric(question.videoTime)){
                setVoiceBarWidth(Float.valueOf(question.videoTime), ll_voice_kuang);
            }else{
                setVoiceBarWidth(0, ll_voice_kuang);
            }

        }
        return holder.getConvertView();
    }
    /**
     * The base size is 142 x 36 dp. A positive duration adds 0.8333 dp per unit: for example, 60
     * adds dp2px(50), so the bar ends up about 192 dp wide. The params are
     * LinearLayout.LayoutParams with vertical centering, which suits a bar whose parent is a
     * LinearLayout.
     */
    private void setVoiceBarWidth(float timeDuration, RelativeLayout ll){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 142), DensityUtils.dp2px(activity,36));
        params.gravity = Gravity.CENTER_VERTICAL;
        // Both branches set fresh params, so a recycled row never keeps a longer width from its
        // previous item.
        if (timeDuration > 0) {
            // the voice bar grows with the duration
            params.width += DensityUtils.dp2px(activity, 0.8333333F * timeDuration);
            ll.setLayoutParams(params);
        }else{
            params.width = params.width;
            ll.setLayoutParams(params);
        }
    }
}
