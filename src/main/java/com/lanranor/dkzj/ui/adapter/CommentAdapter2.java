/*
 * Binds a list of commentary entries to the rows of a horizontal-style RecyclerView through
 * BaseRecyclerAdapter. createItemView inflates each row, and bindItem fills it from the entry at
 * that position, then sizes its card with bindCommentLayout. Taps on the id_im_shuqian icon are
 * passed to a listener registered with setOnItemClickListener, along with the row position.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;
import com.app.utils.DensityUtils;
import com.app.utils.ScreenUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HomeInfo;

import java.util.List;

public class CommentAdapter2 extends BaseRecyclerAdapter<HomeInfo.DianPinBean> {

    /**
     * Optional. While it is null, taps on the icon do nothing; it is read at tap time, so it can
     * be set after rows are bound.
     */
    private OnCommentClickListener commentClickListener;

    public CommentAdapter2(Context context, List<HomeInfo.DianPinBean> data) {
        super(context, data);
    }

    @Override
    public View createItemView(int position) {
        return View.inflate(context, R.layout.recycle_comment_item, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final int position) {
        // Skips binding when there is no holder or no data; position itself is not checked against
        // the list size.
        if(holder == null || data == null || data.size() <= 0)return;

        HomeInfo.DianPinBean p = data.get(position);

        bindCommentLayout(holder,position);

        // Each entry must carry a non-null sendUser, since it is dereferenced here and on the name
        // line.
        holder.loadCircleImage(R.id.id_iv_comment_photo, p.sendUser.userImg);
        // A fixed label, the same for every entry.
        holder.setText(R.id.id_tv_review,"营养家");
        holder.setText(R.id.id_tv_nutrition_name, p.sendUser.trueName);
        holder.setText(R.id.id_tv_time,p.addTime);
        holder.setText(R.id.id_tv_comment_content, p.context);

        // A new handler is attached on each bind so the captured position matches the entry now
        // shown in this recycled row.
        holder.getView(R.id.id_im_shuqian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commentClickListener != null) {
                    commentClickListener.onClick(view, position);
                }
            }
        });

    }

    public void setOnItemClickListener(OnCommentClickListener listener) {
        this.commentClickListener = listener;
    }

    public interface OnCommentClickListener{
        void onClick(View v,int position);
    }

    /**
     * The card is the screen width less 32dp; for example, if 32dp is 96px on a 1080px screen, the
     * card is 984px wide. The cast requires the card's parent to be a LinearLayout.
     */
    private void bindCommentLayout(RecyclerViewHolder holder,int position){
        RelativeLayout rl_comment = (RelativeLayout) holder.getView(R.id.id_rl_comment);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_comment.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32);

        if(position == 0){
            params.leftMargin = DensityUtils.dp2px(context,16);
        }else{
            // Set explicitly to 0 so a recycled row that was once the first item drops its 16dp
            // left margin.
            params.leftMargin = DensityUtils.dp2px(context,0);
        }

        params.rightMargin = DensityUtils.dp2px(context,16);

        rl_comment.setLayoutParams(params);

    }

}
