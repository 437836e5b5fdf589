/*
 * Shows one image per item of a recycler list: items that are PlanDetailInfo2.AnswerBean load
 * their opUrls through ImageLoader, and any other item shows a placeholder drawable.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PlanDetailInfo2;
import com.app.utils.ImageLoader;

import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter{

    private PlanDetailInfo2.AnswerBean answer;

    public PhotoAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View createItemView(int viewType) {
        return View.inflate(context, R.layout.item_record_photo, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {

        Object object = data.get(position);
        // Reset on every bind so an answer from an earlier position never carries over to an item
        // of another type.
        answer = null;
        if (object instanceof PlanDetailInfo2.AnswerBean) {
            answer = (PlanDetailInfo2.AnswerBean) object;

        }
        ImageView photoView = (ImageView) holder.getView(R.id.id_im1);

        // A non-answer item shows the daka_null drawable instead of a loaded image.
        if (answer != null) {
            ImageLoader.displayErrorImage(photoView,answer.opUrls);

        } else {
            photoView.setImageResource(R.drawable.daka_null);
        }
    }
}
