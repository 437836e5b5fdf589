/*
 * Shows one management note, fetched by the mnid intent extra, and chooses its image, result card
 * and handle button from the note's color value. onCreate registers with EventBus, binds the views
 * and calls onRefresh. onRefresh waits 500 ms, checks connectivity and calls loadDetails, whose
 * parsed response goes to showDetails to render the first body element. An EventRefreshNotes
 * posted on EventBus reloads the note, and onDestroy unregisters the activity.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.EventRefreshNotes;
import com.lanranor.dkzj.info_new.NotesDetailsInfo;
import com.lanranor.dkzj.ui_new.home.NoteSendInfoActivity;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NotesDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private NetworkChecker networkHelper;

    RelativeLayout backButton;
    TextView titleText;
    ScrollView scrollView;

    TextView sendNameText;
    TextView sendTimeText;

    TextView receiverNameText;
    ImageView receiverAvatar;

    TextView dealNameText;
    TextView dealTimeText;
    TextView dealResultText;

    ImageView contentImage;
    TextView contentText;
    View dividerLine;
    TextView dealButton;

    CardView cardView1;
    CardView cardView2;
    CardView cardView3;

    private Handler handler = new Handler();

    /**
     * Note id from the launching intent, sent as the mnid parameter of the details request.
     */
    String mnid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_details);
        initViews();
        initListeners();
    }

    private void initViews() {
        // Registered before the first load and unregistered in onDestroy; until then the activity
        // receives EventRefreshNotes events.
        EventBus.getDefault().register(this);

        mnid = getIntent().getStringExtra("mnid");

        backButton = (RelativeLayout) findView(R.id.rl_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        titleText.setText("管理笔记详情");
        scrollView = (ScrollView) findView(R.id.scroll_view);
        // Hidden until showDetails makes it visible after the first parsed response.
        scrollView.setVisibility(View.INVISIBLE);

        cardView1 = (CardView) findView(R.id.card_view1);
        cardView2 = (CardView) findView(R.id.card_view2);
        cardView3 = (CardView) findView(R.id.card_view3);

        sendNameText = (TextView) findView(R.id.tv_name_send);
        sendTimeText = (TextView) findView(R.id.tv_time_send);

        receiverNameText = (TextView) findView(R.id.tv_name_receive);
        receiverAvatar = (ImageView) findView(R.id.tv_img_receive);

        dealNameText = (TextView) findView(R.id.tv_name_deal);
        dealTimeText = (TextView) findView(R.id.tv_time_deal);
        dealResultText = (TextView) findView(R.id.tv_content_result);

        contentImage = (ImageView) findView(R.id.im_content);
        contentText = (TextView) findView(R.id.tv_content);
        dividerLine = findView(R.id.line1);
        dealButton = (TextView) findView(R.id.tv_btn);

        networkHelper = NetworkChecker.getInstance();
        // Schedules the first load; it runs 500 ms later, after initListeners has finished.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When offline only a toast is shown and no request is sent.
                if (!networkHelper.isNetworkAvailable(NotesDetailsActivity.this)) {
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    loadDetails();
                }
            }
        }, 500L);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean firstLoad = true;

    public void loadDetails() {

        // The loading dialog appears only until a success callback has run once.
        if (firstLoad) loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("mnid", mnid);

        LogUtils.logError(TAG, "http://api.example/app/manageNoteInfo.htm");
        NetworkRequest.postWithParams(this, "http://api.example/app/manageNoteInfo.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError(TAG, result);

                NotesDetailsInfo info = JsonUtils.fromJson(result, NotesDetailsInfo.class);
                // Only a null parse result is skipped here, so a parsed response reaches
                // showDetails whatever its body contains.
                if (info != null) {
                    showDetails(info);
                } else {
                    LogUtils.logError(TAG, "Json解析失败");
                }

                // Dismissed and firstLoad cleared whenever the request succeeds, even if parsing
                // failed.
                loadingDialog.dismiss();
                firstLoad = false;
            }

            @Override
            public void onFailure(Exception ex, String err) {
                LogUtils.logError("mssg", ex.getMessage());
                ToastUtils.showShortToastBottom(App.getAppContext(), err);
                loadingDialog.dismiss();
            }
        });
    }

    private void showDetails(NotesDetailsInfo info) {
        scrollView.setVisibility(View.VISIBLE);

        // Only the first element is read. An empty body list, or a null sendUser or keeperUser,
        // throws during rendering.
        final NotesDetailsInfo.BodyBean body = info.body.get(0);

        // Colors 1 and 2 each set their own drawable, hide cardView3 and show the handle button;
        // any other value shows cardView3, hides the button and uses the third drawable.
        if (body.color == 1) {
            ViewUtils2.setVisibilityAll(View.GONE,cardView3);
            ViewUtils2.setVisibilityAll(View.VISIBLE,dealButton);
            contentImage.setImageResource(R.drawable.glbj_y);
        } else if (body.color == 2) {
            ViewUtils2.setVisibilityAll(View.GONE,cardView3);
            ViewUtils2.setVisibilityAll(View.VISIBLE,dealButton);
            contentImage.setImageResource(R.drawable.glbj_r);
        } else { // 其余为绿色
            ViewUtils2.setVisibilityAll(View.GONE,dealButton);
            ViewUtils2.setVisibilityAll(View.VISIBLE,cardView3);
            contentImage.setImageResource(R.drawable.glbj_g);
        }

        contentText.setText(body.content);
        sendNameText.setText(body.sendUser.trueName);
        sendTimeText.setText(body.addTime);

        receiverNameText.setText(body.keeperUser.trueName);
        ImageCompressor.displayAvatarImage(receiverAvatar, body.keeperUser.img);

        // When signUser is null the name view keeps whatever text it already had.
        if (body.signUser != null) {
            dealNameText.setText(body.signUser.trueName);
        }
        dealTimeText.setText(body.signDate);
        dealResultText.setText(body.signMsg);

        // Passes the note id from the body, not the mnid field, to the handling screen.
        dealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError(TAG, "去处理");
                Intent intent = new Intent(NotesDetailsActivity.this, NoteSendInfoActivity.class);
                intent.putExtra("mnid", body.mnid);
                startActivity(intent);

            }
        });

    }

    /**
     * Reloads directly through loadDetails, skipping the connectivity check and the 500 ms delay;
     * the dialog appears only if no load has succeeded yet.
     */
    public void onEventMainThread(EventRefreshNotes eventSignNotes) {
        LogUtils.logError("退登Main", "有回调");
        loadDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further event deliveries to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
