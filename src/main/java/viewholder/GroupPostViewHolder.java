package viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GroupListInfo;

/**
 * Post row of a group: the writer's avatar and name, title, text, time and the read, comment and
 * like counts.
 */
public class GroupPostViewHolder extends BaseViewHolder<GroupListInfo.ClassPostListBean> {
    private final ImageView photo;
    private final TextView name;
    private final TextView title;
    private final TextView desc;
    private final TextView time;
    private final TextView readNum;
    private final TextView commentNum;
    private final TextView zanNum;

    public GroupPostViewHolder(ViewGroup parent) {
        super(parent, R.layout.common_group_item);
        photo = findView(R.id.id_iv_common_photo);
        name = findView(R.id.id_tv_common_name);
        title = findView(R.id.id_tv_member_name);
        desc = findView(R.id.id_tv_member_desc);
        time = findView(R.id.id_tv_common_time);
        readNum = findView(R.id.id_tv_common_yanjing);
        commentNum = findView(R.id.id_tv_common_comment);
        zanNum = findView(R.id.id_tv_common_zannum);
    }

    @Override
    public void setData(GroupListInfo.ClassPostListBean bean) {
        ImageCompressor.displayAvatarImage(photo, bean.user.img);
        name.setText(bean.user.trueName);
        title.setText(bean.title);
        desc.setText(bean.context);
        time.setText(bean.addTime);
        readNum.setText(String.valueOf(bean.readnum));
        commentNum.setText(String.valueOf(bean.commentNum));
        zanNum.setText(String.valueOf(bean.zanNum));
    }
}
