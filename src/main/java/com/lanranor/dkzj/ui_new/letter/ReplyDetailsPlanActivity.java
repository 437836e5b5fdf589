/*
 * Shows one reply that arrives as the "reply" Parcelable extra of the launching Intent: avatar,
 * name, time, message text and a grid of images. onCreate sets the layout, then initViews looks up
 * the views, hides the scroll content and calls showReply. After that, initListeners wires the
 * back button to finish. The content becomes visible only after a non-null reply has been filled
 * in, and tapping a grid picture opens a PhotoPreview viewer.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.NineGridAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.LetterDetailsInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import java.util.ArrayList;

//回复详情
public class ReplyDetailsPlanActivity extends BaseActivity {
    RelativeLayout rlBack;
    TextView titleView;
    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView infoView;
    GridView gridView;
    private View scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_details_plan);
        // initViews must run first because it assigns rlBack, which initListeners dereferences.
        initViews();
        initListeners();
    }

    private void showReply(final LetterDetailsInfo.ReplyBean reply) {
        // The title is set before the null check, so it shows even when no reply was passed.
        titleView.setText("回复详情");
        if (reply == null) {
            // With a null reply the scroll content stays hidden, leaving only the title bar and a
            // toast.
            ToastUtils.showShortToast(App.getAppContext(), "没有回复内容");
            return;
        }
        ImageLoader.displayAvatarImage(avatarView, reply.userImg);
        nameView.setText(reply.trueName);
        infoView.setText(reply.msg);
        timeView.setText(reply.showTime);

        // The grid is filled with reply.imgs whatever their count. Taps pass the same list on, and
        // openImageViewer returns early if it is empty.
        final NineGridAdapter adapter = new NineGridAdapter(ReplyDetailsPlanActivity.this, reply.imgs);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImageViewer(position, reply.imgs);
            }
        });
        // The content is revealed only after every field is filled, so a half-filled page is never
        // visible.
        ViewUtils2.setVisibilityAll(View.VISIBLE, scrollView);
    }

    private void initViews() {
        // The extra is read first but used only at the end of initViews, once every view that
        // showReply writes to has been assigned.
        LetterDetailsInfo.ReplyBean replyBean = getIntent().getParcelableExtra("reply");
        rlBack = (RelativeLayout) findView(R.id.rl_fanhui);
        titleView=(TextView) findView(R.id.tv_Overall_title);
        scrollView = findView(R.id.scroll_view);

        avatarView = (ImageView) findView(R.id.im_avatar);
        nameView = (TextView) findView(R.id.tv_name);
        timeView = (TextView) findView(R.id.tv_time);
        infoView = (TextView) findView(R.id.tv_info);
        // This keeps the content hidden until showReply reveals it.
        ViewUtils2.setVisibilityAll(View.INVISIBLE, scrollView);
        gridView = (GridView) findView(R.id.grid_view);

        // This must stay the last step, because showReply writes to every view looked up above,
        // including gridView.
        showReply(replyBean);
    }

    private void initListeners() {
        rlBack.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

    }


    /**
     * 打开图片查看器
     */
    protected void openImageViewer(int position, ArrayList<String> photos) {
        // An empty list returns without opening the viewer. Otherwise the tapped grid index
        // becomes the first photo shown, and the viewer starts from this activity with the delete
        // button hidden.
        if (photos.size() == 0) {
            return;
        }
        LogUtils.logError("com", "打开图片查看器");
        me.iwf.photopicker.PhotoPreview.builder()
                .setPhotos(photos)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start(this);
    }


}
