/*
 * Shows a note post with the author's avatar, name and text, plus up to three thumbnails. setData
 * shows thumbnails from the img list in the first three image views and hides the unused ones, or
 * hides the whole container when there are none. Each of the three image views opens a full-screen
 * preview through previewImages. That preview uses the imgDetail list rather than img and starts
 * at the index of the tapped view.
 */
package app.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NotesInfo;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

import java.util.ArrayList;

public class NotesHolder extends BaseViewHolder<NotesInfo.ClassPostListBean> {


    LinearLayout imageContainer;
    private ImageView avatar;
    private TextView name;
    private TextView activity;
    ImageView image1, image2, image3;

    public NotesHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_notes_list);
        imageContainer = findView(R.id.ll_Img);
        avatar = findView(R.id.im_avatar);
        name = findView(R.id.tv_name);
        activity = findView(R.id.tv_huodong);
        image1 = findView(R.id.im_im1);
        image2 = findView(R.id.im_im2);
        image3 = findView(R.id.im_im3);
    }

    @Override
    public void setData(final NotesInfo.ClassPostListBean bean) {
        super.setData(bean);
        if (bean != null) {
            ImageLoader.displayAvatarImage(avatar, bean.user.img);
            name.setText(bean.user.trueName);
            activity.setText(bean.context);

            // A null or empty img list hides the container; the three image views are then left as
            // they were.
            if (bean.img == null || bean.img.size() == 0) {
                imageContainer.setVisibility(View.GONE);
                LogUtils.logError("msg", "没图");
            } else {
                LogUtils.logError("msg", "有图");
                imageContainer.setVisibility(View.VISIBLE);
                // All three are hidden first, so a recycled row that showed three images shows
                // only as many as this bean has.
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);

                // Entries past the third match no branch, so five images show only indexes 0 to 2.
                for (int i = 0; i < bean.img.size(); i++) {

                    if (i == 0) {
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.displayErrorImage(image1, bean.img.get(i));
                    } else if (i == 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.displayErrorImage(image2, bean.img.get(i));
                    } else if (i == 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageLoader.displayErrorImage(image3, bean.img.get(i));
                    }

                }
            }
            // Listeners are set on all three views on every bind, and each passes its fixed index
            // into imgDetail.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    previewImages(0, bean.imgDetail);
                }
            });
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewImages(1, bean.imgDetail);
                }
            });
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewImages(2, bean.imgDetail);
                }
            });

        }
    }
    /**
     * Does nothing for a null or empty list. The context is cast to Activity, so the holder must
     * be created with an Activity context for a tap to open the preview.
     */
    protected void previewImages(int position, ArrayList<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() > 0) {
            me.iwf.photopicker.PhotoPreview.builder().setPhotos(imageUrls)
                    .setCurrentItem(position)
                    .setShowDeleteButton(false)
                    .start((Activity) getContext());
        }
    }

}
