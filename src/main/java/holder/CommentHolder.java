package holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CommentInfo;

/**
 * Comment row of a member's page: the writer's avatar and name, the comment and its time.
 */
public class CommentHolder extends BaseViewHolder<CommentInfo.ObjsBean> {
    private final ImageView photo;
    private final TextView name;
    private final TextView content;
    private final TextView time;

    /**
     * itemCount is the number of comments the list held when the row was made.
     */
    public CommentHolder(Context context, View itemView, int itemCount) {
        super(itemView);
        photo = findView(R.id.id_iv_comment_photo);
        name = findView(R.id.id_tv_nutrition_name);
        content = findView(R.id.id_tv_comment_content);
        time = findView(R.id.id_tv_comment_time);
    }

    @Override
    public void setData(CommentInfo.ObjsBean bean) {
        ImageCompressor.displayAvatarImage(photo, bean.sendUser.userImg);
        name.setText(bean.sendUser.trueName);
        content.setText(bean.context);
        time.setText(bean.addTime);
    }
}
