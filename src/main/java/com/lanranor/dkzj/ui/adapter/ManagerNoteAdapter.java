/*
 * Binds a schedule of manager notes to list rows. Each row shows two time labels, an avatar, an
 * optional questionnaire or plan link, an optional voice clip, the text message and a photo grid,
 * and which parts appear depends on the bean's type, audio and image list. Voice and link clicks
 * are forwarded to one OnVoiceActionListener with an action string and the row position. Photo
 * taps open a preview of that row's images. selectItem marks the row that is playing audio through
 * the bean's isSelect flag, and getView turns that flag into the voice animation.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.app.utils.MediaPlayerUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ManagerNoteInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.view.MyGridView;
import me.iwf.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

public class ManagerNoteAdapter extends ListBaseAdapter<ManagerNoteInfo.ScheduleListBean> {
    private OnVoiceActionListener voiceListener;

    /**
     * Reused buffer holding the image paths passed to the preview; it is cleared before each
     * preview.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    public ManagerNoteAdapter(Activity activity, List<ManagerNoteInfo.ScheduleListBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.list_manager_note, position);
        LinearLayout noteLayout = (LinearLayout) viewHolder.getView(R.id.id_ll_note);

        final ManagerNoteInfo.ScheduleListBean bean = items.get(position);
        //时间
        viewHolder.setText(R.id.id_tv_time1, bean.time1);
        viewHolder.setText(R.id.id_tv_time2, bean.time2);
        //头像
        viewHolder.loadImageRounded(R.id.id_iv_user_photo, bean.userImg);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) noteLayout.getLayoutParams();
        // Only the first row gets a 12 dp top margin. Other rows are reset to 0 because row views
        // are recycled.
        if (position == 0) {
            llp.topMargin = DensityUtils.dpToPx(activity, 12);
        } else {
            llp.topMargin = DensityUtils.dpToPx(activity, 0);
        }
        noteLayout.setLayoutParams(llp);

        //语音播放
        LinearLayout voiceLayout = (LinearLayout) viewHolder.getView(R.id.ll_voice_listen);
        //语音和文字
        TextView tvContent = (TextView) viewHolder.getView(R.id.id_tv_content);
        LinearLayout llView = (LinearLayout) viewHolder.getView(R.id.id_ll);
        final ImageView ivVoice = (ImageView) viewHolder.getView(R.id.iv_voice);
        // A selected row animates its voice icon only while the media player is playing; otherwise
        // it falls back to the static icon.
        if (bean.isSelect) {
            //重新设置动画播放
            ivVoice.setBackgroundResource(R.drawable.animation_voice);
            //重新再获取一下动画对象
            AnimationDrawable animationNews = (AnimationDrawable) ivVoice.getBackground();
            if (MediaPlayerUtils.isPlaying() && animationNews != null) {
                animationNews.start();
            } else {
                ivVoice.setBackgroundResource(R.drawable.voice_listen);
                animationNews.stop();
            }
        } else {
            ivVoice.setBackgroundResource(R.drawable.voice_listen);
        }
        //问卷，方案
        ImageView ivType = (ImageView) viewHolder.getView(R.id.id_iv_type);
        TextView tvType = (TextView) viewHolder.getView(R.id.id_tv_type);
        LinearLayout llType = (LinearLayout) viewHolder.getView(R.id.id_ll_type);

        int t = bean.type;
        int isFinish = bean.isFinish;
        //只有问卷或者方案的type=1或者2才能点击跳转
        if (t == 1 || t == 2) {
            setVisibilityAll(View.VISIBLE, llType, voiceLayout);
            if (t == 1) {
                tvType.setText("健康问卷");
                setIconByState(ivType, R.drawable.wenjuan_note, R.drawable.wenjuan_noteed, isFinish);
            } else {
                tvType.setText("查看方案");
                setIconByState(ivType, R.drawable.fangan_note, R.drawable.fangan_noteed, isFinish);

            }
        } else {
            // Other types keep the link's space but hide it; type 3 also removes the voice area.
            llType.setVisibility(View.INVISIBLE);
            if (t == 3) {
                voiceLayout.setVisibility(View.GONE);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
            }
        }

        final View view = viewHolder.getView(R.id.id_view);
        // With no audio and a hidden link, the whole block is removed; e.g. type 3 with empty
        // audio hides it. If audio is empty but a link shows, only the voice area and its divider
        // are removed.
        if (TextUtils.isEmpty(bean.audio)  //没有语音内容
                && llType.getVisibility() == View.INVISIBLE) { //view不显示
            llView.setVisibility(View.GONE);
        } else {
            llView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.audio)) {
                voiceLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(bean.msg)) {
            tvContent.setText("");
        } else {
            tvContent.setText(bean.msg);
        }

        //图片列表
        List<String> imgList = bean.imgList;
        MyGridView myGridView = (MyGridView) viewHolder.getView(R.id.id_gridview_photo);
        // A new grid adapter is set on every bind, with null for an empty list, so a recycled
        // row's grid is replaced rather than kept.
        if (imgList == null || imgList.size() == 0) {
            myGridView.setVisibility(View.GONE);
            myGridView.setAdapter(new PhotoGridAdapter(activity, null));
        } else {
            myGridView.setVisibility(View.VISIBLE);
            myGridView.setAdapter(new PhotoGridAdapter(activity, bean.imgList));
        }


        bindListeners(myGridView, voiceLayout, llType, ivVoice, position);

        return viewHolder.getConvertView();
    }


    /**
     * Picks the unfinished icon for isFinish 0 and the finished icon for 1; any other value leaves
     * the image as it was.
     */
    private void setIconByState(ImageView iv, int idNo, int id, int isFinish) {
        if (isFinish == 0) {
            iv.setImageResource(idNo);
        } else if (isFinish == 1) {
            iv.setImageResource(id);
        }
    }


    public void setVisibilityAll(int visibility, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visibility);
        }
    }

    /**
     * Copies the row's image list into the shared buffer and opens the preview at index i with no
     * delete button; an empty list opens nothing.
     */
    private void previewImages(List<String> list, int i) {
        selectedImages.clear();
        for (int j = 0; j < list.size(); j++) {
            selectedImages.add(list.get(j));
        }
        if (selectedImages.size() > 0) {
            PhotoPreview.builder()
                    .setShowDeleteButton(false)
                    .setPhotos(selectedImages)
                    .setCurrentItem(i)
                    .start(activity);
        }
    }

    private void bindListeners(MyGridView myGridView, LinearLayout voiceLayout, LinearLayout llType, final ImageView ivVoice, final int position) {
        // Voice taps are passed on with action "voice" and the row's voice icon, so the listener
        // can drive its animation.
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceListener != null) {
                    voiceListener.onClick(v, "voice", position, ivVoice);
                }
            }
        });
        //跳转问卷或方案
        llType.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {

                if (voiceListener != null) {
                    voiceListener.onClick(v, "skip", position);
                }
            }
        });

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // The row is looked up again at click time through the captured position;
                // position1 is the tapped photo's index in the grid.
                ManagerNoteInfo.ScheduleListBean bean = items.get(position);
                if (bean != null && bean.imgList != null && bean.imgList.size() > 0) {
                    previewImages(bean.imgList, position1);
                }
            }
        });
    }

    /**
     * Moves the playing mark. If lastPosition is a valid index different from position, that row
     * is cleared and the list refreshed; then position is marked. E.g. selectItem(4, 2) clears row
     * 2 and marks row 4, while selectItem(4, 4) only marks row 4.
     */
    public void selectItem(int position, int lastPosition) {
        LogUtils.logError("selectItem", " ;lastPosition="+lastPosition+" ;position="+position);
        if (lastPosition >= 0 && lastPosition < items.size() && lastPosition != position) {
            //标记上次的播放属性 为false
            ManagerNoteInfo.ScheduleListBean bean2 = items.get(lastPosition);
            bean2.isSelect = false;
            items.set(lastPosition, bean2);
            notifyDataSetChanged();
        }

        if (position < items.size()) {
            ManagerNoteInfo.ScheduleListBean bean1 = items.get(position);
            bean1.isSelect = true;
            items.set(position, bean1);

        }


    }


    /**
     * action: "voice" 播放语音，"skip" 跳转(问卷，方案)
     */
    public interface OnVoiceActionListener {

        /**
         * Action "voice" passes the row's voice ImageView as the only varargs element; "skip"
         * passes none.
         */
        void onClick(View v, String action, int position, ImageView... imageView);


    }

    /**
     * One listener receives all voice and link clicks. A later call replaces it, and null turns
     * forwarding off.
     */
    public void setVoiceListener(OnVoiceActionListener listener) {
        voiceListener = listener;
    }

}
