/*
 * Shows a list of care teams, one row per team entry, using the list handed to the constructor.
 * Each row is inflated once, cached with a ContactHolder stored in the view's tag, and reused when
 * the list passes it back as convertView. getView reads the team at the position and fills the
 * name, two avatars, the duty-doctor and main-dietitian lines, and the member count. The
 * managed-people count is drawn with its number highlighted.
 */
package app.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ContactListXiaozuInfo;
import com.app.utils.ImageLoader;
import com.app.utils.ViewUtils;

import java.util.List;

/**
 * 联系人团队列表适配
 */
public class ContactTeamAdapter extends BaseAdapter {
    /**
     * Held as given by the constructor and may be null; getCount treats null as an empty list, so
     * getView is never asked for a row.
     */
    List<ContactListXiaozuInfo.TeamListBean> teamList;

    @Override
    public Object getItem(int position) {
        return getTeam(position);
    }

    public ContactTeamAdapter(List<ContactListXiaozuInfo.TeamListBean> teamList) {
        this.teamList = teamList;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows instead of throwing.
        return teamList == null ? 0 : teamList.size();
    }

    public ContactListXiaozuInfo.TeamListBean getTeam(int position) {
        // Follows List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException;
        // callers must stay within getCount.
        return teamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //获取元素
        ContactListXiaozuInfo.TeamListBean TeamListBean = getTeam(position);
        //创建视图
        View view = null;
        // Inflates only when no recycled row is offered; a recycled row already carries its
        // ContactHolder in the tag.
        if (convertView == null) {
            view = View.inflate(App.getAppContext(), R.layout.item_contact_list_xiaozu, null);
        } else {
            view = convertView;
        }
        //填充视图
        ContactHolder holder = ContactHolder.getHolder(view);
        holder.titleView.setText(TeamListBean.name);
        ImageLoader.displayMyAvatar(holder.iconView, TeamListBean.img);
        ImageLoader.displayMyAvatar(holder.avatarView, TeamListBean.mavin_img);
        holder.zhibanNameView.setText("值班医生：" + TeamListBean.bestUserTrueName);
        holder.mainNameView.setText("主营养师：" + TeamListBean.mavinName);
        holder.teamCountView.setText("（团队成员：" + TeamListBean.mavinCount + "人）");
        // For memberCount 12 this gives numStr "12" and allStr "管理人数：12人", and the highlight
        // colours the "12" inside it.
        String numStr = String.valueOf(TeamListBean.memberCount);
        String allStr = "管理人数：" + numStr + "人";
        SpannableStringBuilder style = ViewUtils.highlightText(allStr, numStr, ViewUtils.getColorCompat(R.color.char_fa5252));
        // 设置高亮样式
        if (style != null) {
            holder.manageCountView.setText(style);
        } else {
            holder.manageCountView.setText(allStr);
        }
        return view;
    }


    public static class ContactHolder {
        public TextView titleView;
        public ImageView iconView;
        public View dotView;
        public TextView zhibanNameView;
        public ImageView avatarView;
        public TextView mainNameView;
        public TextView teamCountView;
        public TextView manageCountView;

        public TextView label;


        private ContactHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            iconView = (ImageView) view.findViewById(R.id.im_icon);
            dotView = view.findViewById(R.id.iv_dot);

            zhibanNameView = (TextView) view.findViewById(R.id.tv_name_zhiban);
            avatarView = (ImageView) view.findViewById(R.id.im_touxiang);
            mainNameView = (TextView) view.findViewById(R.id.tv_name_main);
            teamCountView = (TextView) view.findViewById(R.id.tv_num_tuan);
            manageCountView = (TextView) view.findViewById(R.id.tv_num_gl);

        }

        /**
         * Only a ContactHolder may be stored in the row's tag, since the tag is cast to it; the
         * first call builds the holder and attaches it for later calls.
         */
        public static ContactHolder getHolder(View view) {
            ContactHolder holder = (ContactHolder) view.getTag();
            if (holder == null) {
                holder = new ContactHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
