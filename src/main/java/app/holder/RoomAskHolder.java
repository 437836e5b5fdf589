/*
 * Shows one question from a room: the asker's avatar and a single line of "name：question" in which
 * the name part is coloured.
 */
package app.holder;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.RoomAskInfo;
import com.app.utils.ViewUtils;
import com.app.utils.ImageLoader;

public class RoomAskHolder extends BaseViewHolder<RoomAskInfo.DataBean> {
    private Activity activity;
    private ImageView avatar;
    private TextView info;

    /**
     * The activity is kept so its resources can supply the highlight colour, so it must be
     * non-null.
     */
    public RoomAskHolder(ViewGroup parent, Activity activity) {
        super(parent, R.layout.holder_room_ask);
        this.activity = activity;
        avatar = findView(R.id.im_touxiang);
        info = findView(R.id.tv_info);
    }

    @Override
    public void setData(RoomAskInfo.DataBean bean) {
        super.setData(bean);
        if (bean != null) {
            ImageLoader.displayAvatarImage(avatar, bean.userImg);
            String nameText = bean.userName + "：";
            // For example, userName u and question q give "u：q", and "u：" is passed as the part to
            // colour.
            String wholeText = nameText + bean.question;
            SpannableStringBuilder spannableStr =
                    ViewUtils.highlightText(wholeText, nameText, activity.getResources().getColor(R.color.c_657493));
            // When highlightText returns null the plain text is shown instead, so the row still
            // displays the question.
            if (spannableStr != null) {
                info.setText(spannableStr);
            } else {
                info.setText(wholeText);
            }

        }
    }

}
