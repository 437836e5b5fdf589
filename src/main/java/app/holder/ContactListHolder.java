/*
 * Binds one group member into a list row. The constructor inflates the row layout and finds the
 * avatar and name views once. setData runs for each bound item and fills those views from the
 * member bean.
 */
package app.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ContactListXiaozuListInfo;

/**
 * Member row of a group's contact list: avatar and name.
 */
public class ContactListHolder extends BaseViewHolder<ContactListXiaozuListInfo.DataBean> {
    private final ImageView photo;
    private final TextView name;

    /**
     * The views are looked up once here, so rebinding a recycled row does no view lookups.
     */
    public ContactListHolder(ViewGroup parent) {
        super(parent, R.layout.member_recycle_item);
        photo = findView(R.id.id_im_photo);
        name = findView(R.id.id_tv_nutrition_name);
    }

    @Override
    public void setData(ContactListXiaozuListInfo.DataBean bean) {
        ImageCompressor.displayAvatarImage(photo, bean.userImg);
        name.setText(bean.name);
    }
}
