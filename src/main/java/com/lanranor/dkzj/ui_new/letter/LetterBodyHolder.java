/*
 * Binds one Punch1Info.BodyBean row of an EasyRecyclerView list to the holder_letter layout. The
 * constructor inflates the layout and looks up the four views once per holder. setData then copies
 * the bean's name, avatar URL, team name and count into those views on each bind.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.Punch1Info;
import com.app.utils.ImageLoader;

public class LetterBodyHolder extends BaseViewHolder<Punch1Info.BodyBean> {
    TextView titleText;
    ImageView avatarImage;
    TextView nameText;
    TextView countText;

    public LetterBodyHolder(ViewGroup parent) {
        super(parent, R.layout.holder_letter);
        titleText = (TextView) findView(R.id.tv_title);
        avatarImage = (ImageView) findView(R.id.im_touxiang);
        nameText = (TextView) findView(R.id.tv_name);
        countText = (TextView) findView(R.id.tv_num_xiang);
    }

    @Override
    public void setData(Punch1Info.BodyBean data) {
        super.setData(data);
        // A null bean leaves every view untouched, so a recycled holder keeps showing the previous
        // row's values.
        if (data != null) {
            nameText.setText(data.trueName);
            ImageLoader.displayAvatarImage(avatarImage, data.user_img);
            titleText.setText(data.teamName);
            countText.setText(data.count);
        }
    }
}
