/*
 * Binds one PunchRecordingInfo.ObjsBean punch record to the holder_punch layout in an
 * EasyRecyclerView list. The constructor looks up the views once and creates a LoadingDialog for
 * the hosting Activity. setData fills the views on each bind, shows the date title only on the
 * first data row and picks a status icon from checkStatus. It also fills a nine-image grid when
 * the record has pictures, and tapping a picture opens a PhotoPreview viewer at that picture.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.NineGridAdapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.PunchRecordingInfo;
import com.app.utils.ImageLoader;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.MyGridView;

import java.util.ArrayList;

public class PunchRecordingHolder extends BaseViewHolder<PunchRecordingInfo.ObjsBean> {
    boolean showTimeHeader;
    TextView dateHeader;
    ImageView avatarView;

    LoadingDialog activityHelper;
    ImageView statusIcon;
    TextView nameView;
    TextView timeView;
    TextView infoView;
    MyGridView imageGrid;


    public PunchRecordingHolder(ViewGroup parent, String dateTime, boolean _showTimeHeader) {
        super(parent, R.layout.holder_punch);
        showTimeHeader = _showTimeHeader;
        // getContext() is cast to Activity, so the list must be built with an Activity context or
        // this throws ClassCastException.
        activityHelper = LoadingDialog.create((Activity) getContext());
        avatarView = (ImageView) findView(R.id.im_avatar);
        dateHeader = (TextView) findView(R.id.tv_title);
        statusIcon = (ImageView) findView(R.id.im_yue);
        nameView = (TextView) findView(R.id.tv_name);
        timeView = (TextView) findView(R.id.tv_time);
        infoView = (TextView) findView(R.id.tv_info);
        imageGrid = (MyGridView) findView(R.id.grid_view);
    }

    @Override
    public void setData(final PunchRecordingInfo.ObjsBean item) {
        super.setData(item);
        // Only the row at data position 0 shows the date title. The else branch hides the title
        // again when that holder is recycled for a later row.
        if (getDataPosition() == 0) {
            dateHeader.setVisibility(View.VISIBLE);
        } else {
            dateHeader.setVisibility(View.GONE);
        }
        timeView.setText(item.time);
        ImageLoader.displayAvatarImage(avatarView, item.userImg);
        nameView.setText(item.trueName);
        infoView.setText(item.content);
        // checkStatus 0 selects one status icon, and any other value selects the other.
        if (item.checkStatus == 0) {
            statusIcon.setImageResource(R.drawable.yue_dai_p);
        } else {
            statusIcon.setImageResource(R.drawable.yue_yi_p);
        }
        // A new NineGridAdapter and click listener are set on each bind. A null or empty image
        // list hides the grid, so a recycled row never shows the previous record's pictures.
        if (item.imgs != null && item.imgs.size() != 0) {
            imageGrid.setVisibility(View.VISIBLE);
            final NineGridAdapter adapter = new NineGridAdapter(getContext(), item.imgs);
            imageGrid.setAdapter(adapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openImageViewer(position, item.imgs);
                }
            });
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 打开图片查看器
     */
    protected void openImageViewer(int position, ArrayList<String> photos) {
        // An empty list returns without opening anything. Otherwise the tapped grid index becomes
        // the first photo shown, the delete button is hidden, and the Activity cast has the same
        // precondition as in the constructor.
        if (photos.size() == 0) {
            return;
        }
        LogUtils.logError("com", "打开图片查看器");
        me.iwf.photopicker.PhotoPreview.builder()
                .setPhotos(photos)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start((Activity) getContext());
    }
}
