/*
 * Lists teams as 16:9 cards with a background image and an optional message line. getView fills
 * each card from items by position, highlighting the count inside the message and giving every
 * card except the last a bottom gap.
 */
package app.adapter.list;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeTeamInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoaderUtils;
import com.app.utils.ScreenUtils;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import java.util.List;

public class TeamAdapter extends BaseListAdapter<HomeTeamInfo.ObjsBean> {

    /**
     * 构造器
     *
     * @param activity
     * @param list
     */
    public TeamAdapter(Activity activity, List<HomeTeamInfo.ObjsBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = ItemHolder.get(activity, convertView, parent, R.layout.list_manager_team_item, position);
        HomeTeamInfo.ObjsBean objsBean = items.get(position);
        FrameLayout flTeam = holder.getView(R.id.id_fl_team);
        ImageView teamBgView = holder.getView(R.id.id_iv_teamBg);
        TextView teamNumView = holder.getView(R.id.id_tv_teamNum);
        // A count of zero or less hides the message with INVISIBLE, which keeps its space so cards
        // stay the same height.
        if (objsBean.num <= 0) {// 无提示消息
            teamNumView.setVisibility(View.INVISIBLE);
        } else {
            teamNumView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(objsBean.msg)) {
                teamNumView.setText(objsBean.msg);
            } else {
                // 高亮显示消息中的数量
                SpannableString spannableString = new SpannableString(objsBean.msg);
                // The highlight starts at index 3 and covers the number's digits plus one more
                // character; with num 12 it spans indexes 3 to 6 exclusive. The message must be at
                // least that long or setSpan throws IndexOutOfBoundsException.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.char_color_2fc27d)), 3,
                        String.valueOf(objsBean.num).length() + 3 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                teamNumView.setText(spannableString);
            }
        }

        LinearLayout.LayoutParams lpMine = (LinearLayout.LayoutParams) flTeam.getLayoutParams();
        // Card width is screen width minus 30dp and height 9/16 of that: 1080 − 90 = 990px wide
        // gives 990 × 9 / 16 = 556px after integer division.
        lpMine.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 30);
        lpMine.height = lpMine.width * 9 / 16;
        // The last card gets no bottom margin; it is reset here because a recycled view may still
        // carry the 10dp gap from an earlier position.
        if (position != items.size() - 1) {
            lpMine.bottomMargin = DensityUtils.dp2px(activity, 10);
        } else {
            lpMine.bottomMargin = 0;
        }
        flTeam.setLayoutParams(lpMine);
        ImageLoaderUtils.displayImage(teamBgView, objsBean.img);

        return holder.getConvertView();
    }

}
