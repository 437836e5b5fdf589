/*
 * Shows one message-board post with the author's avatar and name, the post text, its time and
 * counts of likes, comments and reads, and lets the user like it. setData fills the views and
 * picks the filled or plain like icon from zanStatus. Tapping the like area calls sendZan with the
 * post id and the count captured at bind time. sendZan posts the stored uid, the post id and a
 * fixed type. A status of "1" switches the icon to filled and shows the captured count plus one;
 * any other status shows the server message as a toast.
 */
package app.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.group.MessageBoardInfo;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

public class MessageBoardHolder extends BaseViewHolder<MessageBoardInfo.ClassPostListBean> {
    private ImageView avatar;
    private TextView name;
    private TextView activity;
    private TextView time;
    private TextView zanCount;
    private TextView commentCount;
    private TextView readCount;
    private LinearLayout zanLayout;
    private ImageView zanIcon;

    public MessageBoardHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_massage_baard_list);
        avatar = findView(R.id.im_avatar);
        name = findView(R.id.tv_name);
        activity = findView(R.id.tv_huodong);
        time = findView(R.id.tv_time);
        zanCount = findView(R.id.tv_zan);
        commentCount = findView(R.id.tv_pinglun);
        readCount = findView(R.id.tv_yanjing);
        zanLayout = findView(R.id.ll_zan);
        zanIcon = findView(R.id.im_zan);
    }

    @Override
    public void setData(final MessageBoardInfo.ClassPostListBean bean) {
        super.setData(bean);
        if (bean != null) {
            ImageLoader.displayAvatarImage(avatar, bean.user.img);
            name.setText(bean.user.trueName);
            activity.setText(bean.context);
            time.setText(bean.addTime);
            // Appending "" turns the int counts into strings, because an int passed to setText is
            // read as a string resource id.
            zanCount.setText(bean.zanNum + "");
            commentCount.setText(bean.commentNum + "");
            readCount.setText(bean.readnum + "");
            // Only a zanStatus of exactly 1 counts as liked; any other value shows the plain icon.
            if (bean.zanStatus == 1) {
                zanIcon.setImageResource(R.drawable.item_group_dianzan1_select);
            } else {
                zanIcon.setImageResource(R.drawable.item_group_dianzan1);
            }

            // The listener captures this bean, and a later bind of a recycled row replaces it with
            // one for the new post.
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendZan(bean.classPostId, bean.zanNum);
                }
            });
        }
    }

    /**
     * The zanCount parameter is the count seen at bind time and shadows the TextView field, which
     * is why the field is reached through MessageBoardHolder.this.
     */
    private void sendZan(int classPostId, final int zanCount) {
        // A missing uid is sent as 0 rather than stopping the request.
        long uid = SpUtils.getLong("uid", 0, getContext());
        Map<String, Object> param = new HashMap<>();
        param.put("type", "4");
        param.put("uid", uid);
        param.put("id", classPostId);
        NetworkRequest.postWithParams(getContext(), "http://app.example/mavin/zanclick.htm",
                param,
                new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String content) {
                        LogUtils.logError("点赞", content);
                        // If parsing yields null, the response is dropped with no toast.
                        SimpleInfo simpleInfo = JsonUtils.fromJson(content, SimpleInfo.class);
                        if (simpleInfo != null) {

                            if (simpleInfo.status.equals("1")) {
                                zanIcon.setImageResource(R.drawable.item_group_dianzan1_select);
                                // For example, a bind with zanNum 7 followed by a successful like
                                // shows "8"; the bean itself is not changed.
                                MessageBoardHolder.this.zanCount.setText(zanCount + 1 + "");
                            } else {
                                ToastUtils.showShortToast(App.getContext(), simpleInfo.msg);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception e, String errorContent) {
                        // The exception message is logged and the server's error text is toasted
                        // near the bottom of the screen.
                        LogUtils.logError("mssg", e.getMessage());
                        ToastUtils.showShortToastBottom(App.getContext(), errorContent);
                    }
                });


    }


}
