package holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FamilyInfo;

/**
 * Post row of the family circle: the writer's avatar and name, the text and its time.
 */
public class PostViewHolder extends BaseViewHolder<FamilyInfo.BodyBean.ObjsBean> {
    private final ImageView photo;
    private final TextView name;
    private final TextView desc;
    private final TextView time;

    public PostViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_family_item1);
        photo = findView(R.id.id_iv_member_photo);
        name = findView(R.id.id_tv_member_name);
        desc = findView(R.id.id_tv_member_desc);
        time = findView(R.id.id_tv_time);
    }

    @Override
    public void setData(FamilyInfo.BodyBean.ObjsBean bean) {
        if (bean.sendUser == null) {
            ImageCompressor.displayAvatarImage(photo, "");
            name.setText("");
        } else {
            ImageCompressor.displayAvatarImage(photo, bean.sendUser.userImg);
            name.setText(bean.sendUser.trueName);
        }
        desc.setText(bean.context);
        time.setText(bean.addTime);
    }
}
