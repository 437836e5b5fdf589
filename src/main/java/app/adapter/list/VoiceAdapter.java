/*
 * Lists audio broadcasts with a rounded speaker picture, title, time, author, tag and listen
 * count. Selection lives in each item's isChecked flag: selectItem moves it between two positions
 * and redraws the list, and getView shows the progress ring only for the checked item, whose icon
 * also depends on the shared MediaPlayerUtils playing state. Clicks on a row's voice area go to
 * the OnItemClickListener with that row's position.
 */
package app.adapter.list;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.JrbbInfo;
import com.app.utils.ImageLoaderUtils;
import com.app.utils.LogUtil;
import com.app.utils.MediaPlayerUtils;
import com.lanranor.dkzj.view.CircleProgressBar;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import java.util.List;

public class VoiceAdapter extends BaseListAdapter<JrbbInfo.ObjsBean> {

    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener clickListener;

    /**
     * 构造器
     *
     * @param activity
     * @param list
     */
    public VoiceAdapter(Activity activity, List<JrbbInfo.ObjsBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = ItemHolder.get(activity, convertView, parent, R.layout.list_voice_item, position);
        JrbbInfo.ObjsBean objsBean = items.get(position);
        // 头像
        ImageView photoView = holder.getView(R.id.id_iv_expertPhoto);
        ImageLoaderUtils.displayRoundedImageSized(photoView, objsBean.logo, 16);

        FrameLayout flVoice = holder.getView(R.id.id_fl_voice);
        ImageView ivPlay = holder.getView(R.id.id_iv_play);
        CircleProgressBar cpb = holder.getView(R.id.id_cpb);

        holder.setText(R.id.id_tv_voiceTitle, objsBean.title);
        holder.setText(R.id.id_tv_expertZy, objsBean.time + "-" + objsBean.autor + " (" + objsBean.tag + ") ");
        // Only the checked row shows jrbb_play, and only while MediaPlayerUtils reports playback;
        // every other row, and the checked row when not playing, shows jrbb_stop. Icons are reset
        // on every bind so a recycled view cannot keep another row's state.
        if (objsBean.isChecked) {// 选中
            if (MediaPlayerUtils.isPlaying()) {// 正在播放
                ivPlay.setImageResource(R.drawable.jrbb_play);
            } else {
                ivPlay.setImageResource(R.drawable.jrbb_stop);
            }
            cpb.setVisibility(View.VISIBLE);
        } else {// 未选中
            cpb.setVisibility(View.GONE);
            ivPlay.setImageResource(R.drawable.jrbb_stop);
        }

        TextView listenNumView = holder.getView(R.id.id_tv_listenNum);
        SpannableString spannableString = new SpannableString("已有" + objsBean.listenNum + "人听过");
        // The prefix 已有 is two characters, so the span starts at index 2 and covers the count's
        // digits; for 135 listeners it spans indexes 2 to 5 exclusive.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.char_color_2fc27d)), 2,
                String.valueOf(objsBean.listenNum).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        listenNumView.setText(spannableString);

        // 点击事件
        flVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind, so a recycled row reports its current position;
                // the listener field is read at click time, so one set after binding still
                // receives clicks.
                if (clickListener != null) {
                    clickListener.onClick(v, position);
                }
            }
        });

        return holder.getConvertView();
    }


    /**
     * 选中条目
     *
     * @param position
     * @param lastPosition
     */
    public void selectItem(int position, int lastPosition) {
        LogUtil.logError("selectItem", " ;lastPosition=" + lastPosition + " ;position=" + position);
        // Choosing the already selected position does nothing; a negative lastPosition, such as -1
        // when nothing was selected yet, skips the clearing step.
        if (lastPosition != position) {
            if (lastPosition >= 0) {// 取消上一个选中
                JrbbInfo.ObjsBean lastBean = items.get(lastPosition);
                lastBean.isChecked = false;
                items.set(lastPosition, lastBean);
            }
            JrbbInfo.ObjsBean objsBean = items.get(position);
            objsBean.isChecked = true;
            items.set(position, objsBean);

            // Every row is redrawn so both the old and the new selection update their icons and
            // progress rings.
            notifyDataSetChanged();
        }
    }


    // ------------------------------Listener-----------------------------------
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * position is the adapter position of the row whose voice area was clicked.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }


}
