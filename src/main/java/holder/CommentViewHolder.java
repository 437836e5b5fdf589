package holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.group.CommentDetailsInfo;

/**
 * Comment row under a post: the writer's avatar and name ("name 回复 other" for a reply), the
 * comment and its time.
 */
public class CommentViewHolder extends BaseViewHolder<CommentDetailsInfo.ObjsBean> {
    private final ImageView photo;
    private final TextView name;
    private final TextView content;
    private final TextView time;

    public CommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.nutrition_item_comment);
        photo = findView(R.id.id_iv_comment_photo);
        name = findView(R.id.id_tv_nutrition_name);
        content = findView(R.id.id_tv_comment_content);
        time = findView(R.id.id_tv_comment_time);
    }

    @Override
    public void setData(CommentDetailsInfo.ObjsBean bean) {
        ImageCompressor.displayAvatarImage(photo, bean.sendUser.userImg);
        if (bean.replyUser != null) {
            name.setText(bean.sendUser.userName + " 回复 " + bean.replyUser.userName);
        } else {
            name.setText(bean.sendUser.userName);
        }
        content.setText(bean.content);
        time.setText(bean.time);
    }
}
