/*
 * Binds a single photo item, loading its image through ImageLoader into the photo view and showing
 * its add time as text. The holder wraps an item view that the caller has already inflated and
 * looks up its two children once in the constructor.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PaiInfo;
import com.app.utils.ImageLoader;

public class PhotoHolder extends BaseViewHolder<PaiInfo.PypBean> {

    private ImageView photo;
    private TextView readTime;

    public PhotoHolder(View itemView) {
        super(itemView);

        photo = (ImageView) itemView.findViewById(R.id.id_iv_photo);
        readTime = (TextView) itemView.findViewById(R.id.tv_read_time);
    }

    @Override
    public void setData(PaiInfo.PypBean pypBean) {
        super.setData(pypBean);

        ImageLoader.displayImage(photo,pypBean.img);
        readTime.setText(pypBean.addTime);

    }
}
