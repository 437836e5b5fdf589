/*
 * Binds team cards. Each card shows a background image, a nested grid of members, a managed-people
 * count, the first expert's name and honor, and an apply button. Button clicks are forwarded to a
 * listener registered through setOnItemClickListener. The listener field is shared by all cards
 * and read at click time, so it can be set before or after binding.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.view.MyGridView;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

import java.util.List;

public class TeamAdapter extends BaseRecyclerAdapter<HomeInfo.TeamBean> {

    /**
     * Null until setOnItemClickListener is called; apply clicks do nothing while it is null.
     */
    private OnApplyClickListener applyListener;

    public TeamAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View createItemView(int pos) {
        itemLayoutView = View.inflate(context, R.layout.recycle_team_item, null);
        return itemLayoutView;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        HomeInfo.TeamBean item = data.get(position);
        adjustLayout(holder, position);

        ImageView iv_bg = (ImageView)holder.getView(R.id.id_iv_teamBg);
        ImageLoader.displayImage(iv_bg, item.images);

        MyGridView gridView = (MyGridView) holder.getView(R.id.id_grid_member);
        // A new TeamMemberAdapter is built on every bind, so the grid always reflects the current
        // item's member list. The context must be an Activity, or the cast throws
        // ClassCastException.
        TeamMemberAdapter teamAdapter = new TeamMemberAdapter((Activity) context,item.member);
        gridView.setAdapter(teamAdapter);

        //正在为x个人进行管理
        holder.setText(R.id.id_tv_team_manageNum,"正在为"+item.num+"个人进行管理");

        //接口返回的共member集合，需要通过type=2包含专家信息进行匹配
        for (int i = 0;i<item.member.size();i++){
            HomeInfo.TeamBean.MemberBean member=item.member.get(i);
            // Only the first member with type 2 fills the expert name and description, and the
            // loop stops there. If no member has type 2, this bind does not set those two views.
            if (member.type==2){
                holder.setText(R.id.id_tv_team_expertName,member.name);
                holder.setText(R.id.id_tv_team_expertDesc,member.honor);
                break;
            }
        }

        //申请增加
        Button btn=(Button)holder.getView(R.id.id_btn_applyAdd);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(applyListener!=null)
                {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it reflects the item's current adapter position after inserts or
                    // removals.
                    int position = holder.getAdapterPosition();
                    applyListener.onClick(position,v);
                }
            }
        });
    }


    /**
     * 设置父布局margin
     */
    private void adjustLayout(RecyclerViewHolder holder, int position) {
        FrameLayout fl_container = (FrameLayout) holder.getView(R.id.id_fl_team);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_container.getLayoutParams();
        // Unlike the exam adapters, middle cards get no margin at all: position 0 is inset 15dp on
        // the left and position 5 is inset 15dp on the right. Width and height are left as the
        // layout defines them.
        if (position == 0) {
            lp.leftMargin = DensityUtils.dp2px(context, 15);
            lp.rightMargin = 0;
        } else if (position == 5) {
            lp.leftMargin = 0;
            lp.rightMargin = DensityUtils.dp2px(context, 15);
        }
        else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        fl_container.setLayoutParams(lp);
    }

    public void setOnItemClickListener(OnApplyClickListener applyListener)
    {
        this.applyListener=applyListener;
    }


    /**
     * Callback for the apply button; it receives the card's adapter position and the clicked view.
     */
    public interface OnApplyClickListener
    {
        void onClick(int position,View v);
    }
}
