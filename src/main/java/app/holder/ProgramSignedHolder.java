/*
 * Binds one program entry: its title and summary, a sign button whose text and style follow the
 * entry's type, the first admin manager's details and a grid of the other managers. setData resets
 * the badge, styles the sign button and splits the manager list by type, then calls
 * bindClickListeners. The sign button stores this row's position in the hosting
 * ProgramSignedActivity. For types 0 and 4 only, it also clears a saved preference and opens the
 * signing form with the entry's tid, uuid and price. The recruit button only logs the position.
 */
package app.holder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ProgramSignedInfo;
import com.lanranor.dkzj.ui.adapter.ProgramManagerAdapter;
import com.lanranor.dkzj.ui.program.ProgramSignedActivity;
import com.lanranor.dkzj.ui.signing.SignApplyActivity;
import com.app.utils.SpUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramSignedHolder extends BaseViewHolder<ProgramSignedInfo.ObjsBean> {

    private TextView title;
    private TextView gotoRecruit;
    private TextView gotoSign;
    private TextView bossName;
    private TextView bossSignature;
    private TextView groupSignature;
    private ImageView avatar;
    private GridView managerGrid;
    private View signedBadge;
    ProgramManagerAdapter managerAdapter;

    public ProgramSignedHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_program_signed);
        signedBadge = findView(R.id.im_dnagqing);
        title = findView(R.id.tv_title);
        avatar = findView(R.id.im_avatar);
        bossName = findView(R.id.tv_boss_name);
        bossSignature = findView(R.id.tv_boss_signature);
        groupSignature = findView(R.id.tv_group_signature);
        managerGrid = findView(R.id.gridView);
        gotoRecruit = findView(R.id.tv_goto_zm);
        gotoSign = findView(R.id.tv_goto_qy);
    }


    @Override
    public void setData(final ProgramSignedInfo.ObjsBean bean) {
        super.setData(bean);
        if (bean != null) {

            title.setText(bean.title);
            LogUtils.logError("setData_type==", bean.type + "");


            groupSignature.setText(bean.zy);


            // Hidden on every bind so a recycled row does not keep the badge from an earlier type
            // 2 entry; only type 2 turns it back on.
            signedBadge.setVisibility(View.GONE);

            // sign button text and style by application type
            if (bean.type == 0) {
                // Types 0 and 4 use the main-coloured background with white text, matching the
                // only types the click handler acts on. Types 1, 2, 3 and 5 use the grey style.
                gotoSign.setText("签约");
                gotoSign.setBackgroundResource(R.drawable.shape_btn_main_5dp);
                gotoSign.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (bean.type == 1) {
                gotoSign.setText("待审核");
                gotoSign.setBackgroundResource(R.drawable.shape_btn_e7_5dp);
                gotoSign.setTextColor(ContextCompat.getColor(getContext(), R.color.char_coloraeaeae));
            } else if (bean.type == 2) {
                signedBadge.setVisibility(View.VISIBLE);
                gotoSign.setText("已签约");
                gotoSign.setBackgroundResource(R.drawable.shape_btn_e7_5dp);
                gotoSign.setTextColor(ContextCompat.getColor(getContext(), R.color.char_coloraeaeae));
            } else if (bean.type == 3) {
                gotoSign.setText("不能签约");
                gotoSign.setBackgroundResource(R.drawable.shape_btn_e7_5dp);
                gotoSign.setTextColor(ContextCompat.getColor(getContext(), R.color.char_coloraeaeae));
            }else if (bean.type == 4) {
                gotoSign.setText("可申请");
                gotoSign.setBackgroundResource(R.drawable.shape_btn_main_5dp);
                gotoSign.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }else if (bean.type == 5) {
                gotoSign.setText("测试未通过");
                gotoSign.setBackgroundResource(R.drawable.shape_btn_e7_5dp);
                gotoSign.setTextColor(ContextCompat.getColor(getContext(), R.color.char_coloraeaeae));
            }

            // Managers whose type is "admin" go to bosses and all others go to the grid. For
            // example, [admin A, member B, admin C] gives bosses [A, C] and others [B], and only A
            // is then shown.
            List<ProgramSignedInfo.ManagerBean> bosses = new ArrayList<>();
            List<ProgramSignedInfo.ManagerBean> others = new ArrayList<>();
            // The loop reads bean.manager.size() directly and calls equals on each manager's type,
            // so both the list and each type must be non-null.
            for (int i = 0; i < bean.manager.size(); i++) {
                ProgramSignedInfo.ManagerBean managerBean = bean.manager.get(i);
                if (managerBean.type.equals("admin")) {
                    bosses.add(managerBean);
                } else {
                    others.add(managerBean);
                }
            }
            // With no admin, the name is cleared and an empty URL is given to the avatar loader.
            if (bosses.size() > 0) {
                bossName.setText(bosses.get(0).trueName + "  " + bosses.get(0).honor);
                bossSignature.setText(bosses.get(0).desc);
                ImageLoader.displayAvatarImage(avatar, bosses.get(0).userImg);
            } else {
                bossName.setText("");
                ImageLoader.displayAvatarImage(avatar, "");
            }
            if (others.size() == 0) {
                managerGrid.setVisibility(View.GONE);
            } else {
                managerGrid.setVisibility(View.VISIBLE);
                // A new adapter is built on each bind, over the non-admin managers only.
                managerAdapter = new ProgramManagerAdapter(getContext(), others);
                managerGrid.setAdapter(managerAdapter);
            }

            bindClickListeners(bean);

        }

    }

    /**
     * Handlers are replaced on each bind and capture this bean, so the type, tid and uuid they use
     * come from the latest bind.
     */
    private void bindClickListeners(final ProgramSignedInfo.ObjsBean bean) {
        gotoRecruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logError("msg", "招募" + getDataPosition());
            }
        });
        // The sign handler casts the context to ProgramSignedActivity, so this holder only works
        // inside that screen. It records the row position there before any type check, so every
        // tap updates it.
        gotoSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProgramSignedActivity) getContext()).setPosition(getDataPosition());
                LogUtils.logError("msg", "签约" + getDataPosition());

                LogUtils.logError("type==", bean.type + "");
                // Only types 0 and 4 open the form; taps on any other type just record the
                // position and log.
                if (bean.type == 0||bean.type == 4) {
                    // Saves an empty string under "bszz_pid" before the form is opened.
                    SpUtils.saveString("bszz_pid", "",getContext());

                    Intent intent = new Intent(getContext(), SignApplyActivity.class);
                    // Passes tid, uuid and price, plus the fixed values "enlist" under from and
                    // "ProgramSignedActivity" under fromClass.
                    intent.putExtra("tid", bean.tid);
                    intent.putExtra("uuid", bean.uuid);
                    intent.putExtra("signPrice", bean.price);
                    intent.putExtra("from", "enlist");
                    intent.putExtra("fromClass", "ProgramSignedActivity");

                    getContext().startActivity(intent);

                }
            }
        });
    }


}
