/*
 * Builds each schedule-note row: two time labels, an avatar, an optional action badge chosen by
 * type and finish flag, an optional voice strip, optional text and a photo grid served by
 * PhotoGridAdapter. Whether the audio area shows depends on the badge and the audio field, and
 * that result in turn picks which spacer views around the grid appear. Voice and badge clicks are
 * forwarded to the ManagerNoteClickListener with the tags "voice" and "skip". Grid taps copy the
 * row's photos into selectedPhotos and open the photopicker preview at the tapped index.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ManagerNoteInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.lanranor.dkzj.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ManagerNoteAdapter2 extends ListBaseAdapter<ManagerNoteInfo.ScheduleListBean> {

    /**
     * Reused buffer for the preview: it is cleared and refilled on every preview, so it only ever
     * holds the photos of the last tapped row.
     */
    private ArrayList<String> selectedPhotos;

    public ManagerNoteAdapter2(Activity activity, List<ManagerNoteInfo.ScheduleListBean> items) {
        super(activity, items);
        selectedPhotos = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_manager_note1, position);

        LinearLayout showLayout = (LinearLayout) holder.getView(R.id.id_ll_note);
        final ManagerNoteInfo.ScheduleListBean bean = items.get(position);

        holder.setText(R.id.id_tv_time1, bean.time1);
        holder.setText(R.id.id_tv_time2, bean.time2);
        holder.loadImageRounded(R.id.id_iv_user_photo, bean.userImg);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) showLayout.getLayoutParams();

        // Only the first row gets a 12dp top gap; other rows are set to 0 explicitly, so a view
        // that last showed row 0 loses its gap when it shows another row.
        if (position == 0) {
            params.topMargin = DensityUtils.dip2px(activity, 12);
        } else {
            params.topMargin = DensityUtils.dip2px(activity, 0);
        }
        showLayout.setLayoutParams(params);


        LinearLayout llVoice = (LinearLayout) holder.getView(R.id.ll_voice_listen);
        final TextView tvContent = (TextView) holder.getView(R.id.id_tv_content);
        LinearLayout llAudio = (LinearLayout) holder.getView(R.id.id_ll);
        final ImageView ivVoice = (ImageView) holder.getView(R.id.iv_voice);
        LinearLayout llRight = (LinearLayout) holder.getView(R.id.id_ll_right);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) llRight.getLayoutParams();
        final ImageView ivType = (ImageView) holder.getView(R.id.id_iv_type);
        final TextView tvType = (TextView) holder.getView(R.id.id_tv_type);
        final MyGridView gridView = (MyGridView) holder.getView(R.id.id_gridview_photo);

        final LinearLayout llType = (LinearLayout) holder.getView(R.id.id_ll_type);
        int type = bean.type;
        int isFinish = bean.isFinish;

        // Type 1 shows the questionnaire badge and type 2 the plan badge, with isFinish 0 or 1
        // picking the open or done icon and label. For other types the badge is hidden; type 3
        // also hides the voice strip, though the audio check below sets the voice strip again in
        // every case.
        if (type == 1 || type == 2) {
            setVisibilityAll(View.VISIBLE, llType, llVoice);
            if (type == 1) {
                if (isFinish == 0) {
                    ivType.setImageResource(R.drawable.wenjuan_note);
                    tvType.setText("补充问卷");
                } else if (isFinish == 1) {
                    ivType.setImageResource(R.drawable.wenjuan_noteed);
                    tvType.setText("查看问卷");
                }
            } else {
                if (isFinish == 0) {
                    ivType.setImageResource(R.drawable.fangan_note);
                    tvType.setText("发送方案");
                } else if (isFinish == 1) {
                    ivType.setImageResource(R.drawable.fangan_noteed);
                    tvType.setText("查看方案");
                }
            }
        } else {
            llType.setVisibility(View.GONE);
            if (type == 3) {
                llVoice.setVisibility(View.GONE);
            } else {
                llVoice.setVisibility(View.VISIBLE);
            }
        }

        // 语音内容
        if (TextUtils.isEmpty(bean.audio) && llType.getVisibility() == View.GONE) {
            // The audio area is hidden only when there is no audio and no badge. For example, type
            // 1 with empty audio keeps llAudio visible for the badge but hides llVoice.
            llAudio.setVisibility(View.GONE);
        } else {
            llAudio.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.audio)) {
                llVoice.setVisibility(View.GONE);
            } else {
                llVoice.setVisibility(View.VISIBLE);
            }
        }
        // 文字内容
        if (TextUtils.isEmpty(bean.msg)) {
            // The text is cleared as well as hidden, so no old message stays in the view.
            tvContent.setVisibility(View.GONE);
            tvContent.setText("");
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(bean.msg);
        }

        // 图片
        final List<String> imgList = bean.imgList;
        holder.getView(R.id.id_view2);
        View view4 = holder.getView(R.id.id_view4);
        View view5 = holder.getView(R.id.id_view5);
        View view6 = holder.getView(R.id.id_view6);
        View view7 = holder.getView(R.id.id_view7);
        View view8 = holder.getView(R.id.id_view8);
        LinearLayout llView = (LinearLayout) holder.getView(R.id.id_ll_view);
        // Spacers are picked in bands of three photos, one band per grid row: 1–3, 4–6 and 7–9.
        // For example, 5 photos with the audio area hidden show view7 and hide view4, view5, view6
        // and view8. With the audio area visible, 5 photos show view5 and view4 and leave the
        // other spacers as they were. Above 9 no band matches, while the grid itself shows at most
        // 9 cells.
        if (imgList != null && imgList.size() != 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new PhotoGridAdapter(activity, bean.imgList));
            if (llAudio.getVisibility() == View.GONE) {
                if (imgList.size() > 0 && imgList.size() <= 3) {
                    setVisibilityAll(View.GONE, view4, view5, view6, view7, view8);
                } else if (imgList.size() > 3 && imgList.size() <= 6) {
                    view7.setVisibility(View.VISIBLE);
                    setVisibilityAll(View.GONE, view5, view6, view4, view8);
                } else if (imgList.size() > 6 && imgList.size() <= 9) {
                    setVisibilityAll(View.VISIBLE, view4, view7, view8);
                    setVisibilityAll(View.GONE, view5, view6);
                }
            } else {
                if (imgList.size() > 0 && imgList.size() <= 3) {
                    setVisibilityAll(View.GONE, view5, view6);
                } else if (imgList.size() > 3 && imgList.size() <= 6) {
                    setVisibilityAll(View.VISIBLE, view5, view4);
                } else if (imgList.size() > 6 && imgList.size() <= 9) {
                    setVisibilityAll(View.VISIBLE, view5, view4, view6);
                }
            }
        } else {
            setVisibilityAll(View.GONE, view5, view4, view6, view7, view8);
            gridView.setVisibility(View.GONE);
            // A null list gives PhotoGridAdapter a count of 0, so the hidden grid holds no cells.
            gridView.setAdapter(new PhotoGridAdapter(activity, null));
        }


        // Listeners are bound again on every call, so each one captures this row's position.
        bindClickListeners(gridView, llVoice, llType, ivVoice, position);

        return holder.getConvertView();
    }

    /**
     * Applies one visibility value to every view passed. Each argument must be non-null, since the
     * loop calls setVisibility on all of them.
     */
    public void setVisibilityAll(int visibility, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visibility);
        }
    }

    private void previewPhotos(List<String> imgList, int index) {
        selectedPhotos.clear();
        int count = imgList.size();
        for (int i = 0; i < count; i++) {
            selectedPhotos.add(imgList.get(i));
        }
        // The preview starts only when the list had at least one photo. The index is the tapped
        // grid cell.
        if (selectedPhotos.size() > 0) {

            me.iwf.photopicker.PhotoPreview.builder().setPhotos(selectedPhotos)
                    .setCurrentItem(index)
                    .start(activity);
        }
    }

    /**
     * A voice click passes ivVoice as the varargs, so the listener receives the voice icon. A skip
     * click passes nothing, so its varargs array is empty.
     */
    private void bindClickListeners(MyGridView gridView, final LinearLayout voice, LinearLayout skip, final ImageView ivVoice, final int position) {
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, "voice", position, ivVoice);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, "skip", position);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // The row bean is read again from items at click time, using the captured row
                // position. position2 is the grid cell, which becomes the first photo of the
                // preview.
                ManagerNoteInfo.ScheduleListBean bean = items.get(position);
                if (bean != null && bean.imgList != null && bean.imgList.size() > 0) {
                    previewPhotos(bean.imgList, position2);
                }
            }
        });

    }

    /**
     * getLineTop(lineCount) gives the bottom of the last line, which is the full height of the
     * text. Compound top and bottom padding are then added to it. The TextView must already be
     * laid out, because getLayout returns a layout only after layout has run.
     */
    private int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        // 先获取有多少行，再获取TextView的上下边距
        int desired = layout.getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return desired + padding;
    }

    /**
     * Null until setClickListener is called; until then voice and badge clicks do nothing.
     */
    private ManagerNoteClickListener listener;

    public void setClickListener(ManagerNoteClickListener listener) {
        this.listener = listener;
    }

    public interface ManagerNoteClickListener {
        /**
         * type is "voice" or "skip", pos is the row index, and ivVoice holds the voice icon only
         * for "voice".
         */
        void onClick(View view, String type, int pos, ImageView... ivVoice);
    }

}
