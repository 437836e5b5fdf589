/*
 * Binds one recruitment entry into a list row: its title, the first admin's name, honor and
 * avatar, a highlighted recruit count, an intro and a grid of groups. setData fills the views from
 * the bean and, when the entry has a non-empty rid, hands rid and groupId to
 * setGroupClickListeners. Those listeners read the stored uid on each click, so login state is
 * checked at click time rather than at bind time. A uid of 0 opens the login screen, and any other
 * uid opens the group screen with rid and groupId as extras.
 */
package app.holder;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NavTwoInfo;
import com.lanranor.dkzj.ui.adapter.NavTwoAdapter;
import com.lanranor.dkzj.ui.group.GroupActivity;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.ViewUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

public class GroupRecruitHolder extends BaseViewHolder<NavTwoInfo.RecruBean> {
    private TextView title;
    private TextView gotoGroup;
    private TextView recruitNum;
    private TextView bossName;
    private TextView bossSignature;
    private ImageView avatar;
    private TextView groupSignature;
    private LinearLayout adminLayout;
    /**
     * Rebuilt on every bind that has groups, so it always wraps the group list of the bean last
     * passed to setData.
     */
    NavTwoAdapter groupAdapter;
    private GridView groupGrid;

    /**
     * Inflates the row layout through the base holder and caches each child view once, so setData
     * does no view lookups.
     */
    public GroupRecruitHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_nav_two);

        title = findView(R.id.tv_title);
        gotoGroup = findView(R.id.tv_goto_group);
        groupGrid = findView(R.id.gridView);
        recruitNum = findView(R.id.tv_mun_recruit);
        bossName = findView(R.id.tv_boss_name);
        bossSignature = findView(R.id.tv_boss_signature);
        avatar = findView(R.id.im_avatar);
        groupSignature = findView(R.id.tv_group_signature);
        adminLayout = findView(R.id.ll_admin);

    }

    @Override
    public void setData(final NavTwoInfo.RecruBean bean) {
        super.setData(bean);
        if (bean != null) {
            title.setText(bean.name);
            // Only the first admin is shown; the size and null checks keep get(0) from failing on
            // an absent, empty or null-headed list.
            if (bean.admin != null && bean.admin.size() != 0 && bean.admin.get(0) != null) {
                bossName.setText(bean.admin.get(0).uname + " | " + bean.admin.get(0).position);
                bossSignature.setText(bean.admin.get(0).u_honor);

                String imageUrl = bean.admin.get(0).images;
                ImageLoader.displayAvatarImage(avatar, imageUrl);

            } else {
                LogUtils.logError("msg", "没有admin");
            }

            // For example, neednum 12 gives "12", the concatenated sentence contains it, and the
            // same "12" is passed as the part to colour with main_color.
            String recruiNumber = String.valueOf(bean.neednum);
            String text = ViewUtils.concat(new String[]{"本期招募", recruiNumber, "人"});
            SpannableStringBuilder textRecruiNumber =
                    ViewUtils.highlightText(text, recruiNumber, App.getContext().getResources().getColor(R.color.main_color));
            recruitNum.setText(textRecruiNumber);

            groupSignature.setText(bean.intro);

            // A null or empty group list hides the grid with GONE, so it takes no space in the
            // row.
            if (bean.groups != null && bean.groups.size() != 0) {
                groupGrid.setVisibility(View.VISIBLE);
                groupAdapter = new NavTwoAdapter(getContext(), bean.groups);
                groupGrid.setAdapter(groupAdapter);
            } else {
                groupGrid.setVisibility(View.GONE);
            }
            // An empty or null rid only shows a toast; listeners are attached only when a rid
            // exists, since both handlers pass it on.
            if (TextUtils.isEmpty(bean.rid)) ToastUtils.showShortToast(getContext(), "无效的Rid");
            else
                setGroupClickListeners(bean.rid, bean.groupId);


        }
    }

    /**
     * Both handlers capture rid and groupId as final values from this bind. A grid tap ignores
     * which cell was hit and opens the same group as the button.
     */
    private void setGroupClickListeners(final String rid, final String groupId) {
        gotoGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is the default when no uid was saved, and it is treated as not logged in.
                long uid = SpUtils.getLong("uid", 0, App.getContext());
                if (uid == 0) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), GroupActivity.class);
                    intent.putExtra("rid", rid);
                    intent.putExtra("groupId", groupId);
                    getContext().startActivity(intent);
                }

            }
        });
        groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                long uid = SpUtils.getLong("uid", 0, App.getContext());
                if (uid == 0) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), GroupActivity.class);
                    intent.putExtra("rid", rid);
                    intent.putExtra("groupId", groupId);
                    getContext().startActivity(intent);
                }

            }
        });

    }

}
