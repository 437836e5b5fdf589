/*
 * A form for creating a goal with a text, an end date chosen in a date picker, and a background
 * image chosen through PhotoSecectDialogPresenterImpl. submitGoal checks these fields in
 * validateInput, then posts them with keeper and uid ids. It also sends tid when that is non-empty
 * and not "0". A reply with status "1" ends the screen through back(), which returns RESULT_OK
 * with isGoal set to true. When opened with from="member", an extra icon starts AddGoalActivityV2
 * for a result. If that screen reports isGoal true, both the back icon and the Back key return
 * that same result instead of a plain finish.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.home.PhotoListListener;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PhotoListInfo;
import com.lanranor.dkzj.ui.datahealth.present.PhotoSecectDialogPresenterImpl;
import com.app.utils.ImageLoader;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import datepicker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoalActivity extends BaseActivity implements View.OnClickListener, PhotoListListener {
    private Button goalBtn;
    private ImageView backIcon;
    private EditText goalET;
    private TextView timeView;
    private String goalContent;
    private String endDate;
    private Context context;
    /**
     * Read from SpUtils on each submit, defaulting to 0. It is sent as uid, and as keeper unless
     * source is "mavin".
     */
    private long currentUid;
    private ImageView addImggeIcon;
    private ImageView backgroundImage;
    private PhotoSecectDialogPresenterImpl photoPresenter;
    private LoadingDialog progressDialog;
    /**
     * A value of 0 means no background has been picked, and validateInput rejects it. onPhotoItem
     * sets it to the chosen photo's pid.
     */
    private int backgroundPid;
    private TextView titleView;
    private ImageView shareIcon;
    /**
     * The "from" extra. "member" shows the extra icon, and "mavin" makes the userId extra the
     * goal's keeper.
     */
    private String source;
    private String userId;
    private String tid;
    /**
     * Set only from AddGoalActivityV2's result. When true, the back icon and the Back key finish
     * through back() with RESULT_OK.
     */
    private boolean goalChanged;
    private static final int SHARE_REQUEST_CODE = 0X01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goal);
        context = this;
        // The presenter receives this activity as its PhotoListListener, so a picked photo comes
        // back through onPhotoItem.
        photoPresenter = new PhotoSecectDialogPresenterImpl(this, this);
        progressDialog = LoadingDialog.create(this);
        initView();
        readIntentData();
        bindListener();
    }

    private void initView() {
        goalET = (EditText) findView(R.id.id_et_goal);
        timeView = (TextView) findView(R.id.id_et_time);
        goalBtn = (Button) findView(R.id.id_btn_goal);
        backIcon = (ImageView) findView(R.id.im_fanhui);
        backgroundImage = (ImageView) findView(R.id.id_iv_goal);
        addImggeIcon = (ImageView) findView(R.id.id_iv_add);
        backIcon = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("添加目标");
        // source is read here in initView, not in readIntentData, because the icon's visibility
        // depends on it.
        source = getIntent().getStringExtra("from");
        shareIcon=(ImageView) findView(R.id.im_share);
        if("member".equals(source)){
            shareIcon.setImageResource(R.drawable.xiaozu_gengduo2x);
            shareIcon.setVisibility(View.VISIBLE);
        }else{
            shareIcon.setVisibility(View.GONE);
        }
    }

    private void readIntentData() {
        userId = getIntent().getStringExtra("userId");
        tid=getIntent().getStringExtra("tid");
        LogUtils.logError("tid===",tid);
    }

    private void bindListener() {
        backIcon.setOnClickListener(this);
        goalBtn.setOnClickListener(this);
        timeView.setOnClickListener(this);
        addImggeIcon.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_et_time:
                // Closes the keyboard left open by the goal text field before the date picker is
                // shown.
                hideSoftInputFromWindow(this);
                showDatePicker();
                break;
            case R.id.id_iv_add:
                showPhotoSelectView();
                break;
            // The placeholder icon and the chosen image both reopen the photo picker, so a picked
            // background can be replaced.
            case R.id.id_iv_goal:
                showPhotoSelectView();
                break;
            case R.id.id_btn_goal:
                submitGoal();
                break;
            case R.id.im_share:
                // The extras are wrapped in a Bundle under the key "bundle". The current tid is
                // forwarded.
                Intent intent=new Intent(this,AddGoalActivityV2.class);
                Bundle bundle=new Bundle();
                bundle.putString("from","member");
                bundle.putString("tid",tid);
                intent.putExtra("bundle",bundle);
                startActivityForResult(intent,SHARE_REQUEST_CODE);
                break;
            case R.id.im_fanhui:
                if(goalChanged){
                    back();
                }else{
                    finish();
                }
                break;
        }
    }

    private void hideSoftInputFromWindow(Activity activity) {
        if (activity != null) {
            View localView = activity.getCurrentFocus();
            if (localView != null && localView.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
    }

    private void showPhotoSelectView() {
        // Shows the presenter's loading indicator, then asks it to load the photo list. A chosen
        // item arrives later in onPhotoItem.
        photoPresenter.loadingHelper.show();
        photoPresenter.loadPhotos();
    }

    private void showDatePicker() {
        DatePicker picker = new DatePicker.DatePickerBuilder(this, new DatePicker.OnDateSetListener() {

            @Override
            public void onDateSet(int year, int month, int day, String dateDesc) {
                // validateInput later parses this text with the pattern yyyy-MM-dd and sends it as
                // the end date.
                timeView.setText(dateDesc);
            }

        }).setConfirmText("确定").setCancelText("取消").setButtonTextSize(16).setViewTextSize(25).setCancelColor(Color.parseColor("#999999")).setConfirmColor(Color.parseColor("#009900")).setMinYear(1990).setMaxYear(2550).setSelectedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).build();
        picker.show(this);

    }

    private void submitGoal() {
        currentUid = SpUtils.getLong("uid", 0, context);
        try {
            if (!validateInput()) {
                return;
            }
        } catch (Exception e) {
            LogUtils.logError("时间转换error",e.getMessage());
            e.printStackTrace();
        }
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        // For "mavin", keeper is the userId extra and uid is the signed-in user. Otherwise both
        // are the signed-in uid from SpUtils.
        if ("mavin".equals(source)) {
            params.put("keeper", userId);
            params.put("uid", currentUid);
        } else {
            params.put("keeper", currentUid);
            params.put("uid", currentUid);
        }
        LogUtils.logError("tid==",""+tid);
        // tid is sent only when it is non-empty and not "0". A null or "0" tid posts the goal
        // without it.
        if(!TextUtils.isEmpty(tid)&&!"0".equals(tid)){
            params.put("tid", tid);
        }
        params.put("context", goalContent);
        // The date-only text gets a midnight time appended before it is sent.
        params.put("endTime", endDate + " 00:00:00");
        params.put("pid", backgroundPid);
        String URL = "http://service.example/json/addUserPurposeV2.htm";
        LogUtils.logError("自己添加目标url==", URL);
        NetworkRequest.postWithParams(context, URL, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("自己添加目标info==", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    String msg = obj.getString("msg");
                    // Success ends the screen through back(). Any other status keeps the form
                    // open. The server's message is shown in both cases.
                    if ("1".equals(status)) {
                        back();
                    }
                    ToastUtils.showShortToast(context, msg);
                } catch (JSONException e) {
                    LogUtils.logError("自己添加目标 error",e.getMessage());
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                progressDialog.dismiss();
                ToastUtils.showShortToast(context,msg);
            }
        });
    }

    /**
     * Lets the caller tell, through RESULT_OK and isGoal=true, that goals changed. Both a
     * successful submit and a changed-goal back press end here.
     */
    private void back() {
        Intent intent=new Intent();
        intent.putExtra("isGoal",true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * The checks run in order, and the first failing one shows its toast and returns false. A date
     * that cannot be parsed makes smf.parse throw out of this method.
     */
    private boolean validateInput() throws Exception {
        goalContent = goalET.getText().toString().trim();
        endDate = timeView.getText().toString().trim();
        boolean result = false;
        // Both dates are formatted and parsed with one formatter, so each becomes midnight of its
        // day in the default time zone. The comparison therefore works by whole days.
        SimpleDateFormat smf=new SimpleDateFormat("yyyy-MM-dd");
        String nowTime=smf.format(new Date());
        LogUtils.logError("现在的时间是==",nowTime);
        if (TextUtils.isEmpty(goalContent)) {
            ToastUtils.showShortToast(context, "目标不能为空");
        } else if (TextUtils.isEmpty(endDate)) {
            ToastUtils.showShortToast(context, "目标时间不能为空");
        } else if (backgroundPid == 0) {
            ToastUtils.showShortToast(context, "请选择背景图片");
        }else if(smf.parse(endDate).getTime() < smf.parse(nowTime).getTime()){
                ToastUtils.showShortToast(context,"目标时间不能小于今天");
        }else {
            result = true;
        }
        return result;
    }


    @Override
    public void onPhotoItem(PhotoListInfo.ListBean item) {
        // Swaps the add placeholder for the chosen image, shown rounded.
        addImggeIcon.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
        ImageLoader.displayRoundedDakaImage(backgroundImage, item.url);
        // A picked photo's pid is what lets the background check in validateInput pass.
        backgroundPid = item.pid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoPresenter != null) {
            // The presenter was given this activity as its listener in onCreate, and its
            // clearListener is called here when the screen is destroyed.
            photoPresenter.clearListener();
        }
    }
    @Override
    public void onBackPressed() {
        // Follows the same rule as the back icon in onClick.
        if(goalChanged){
            back();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent or a code other than RESULT_OK leaves goalChanged as it was. A
        // RESULT_OK reply without isGoal sets it back to false.
        if(requestCode==SHARE_REQUEST_CODE&&data!=null){
            if(resultCode==Activity.RESULT_OK){
                goalChanged=data.getBooleanExtra("isGoal",false);
                LogUtils.logError("onActivityResult isDeleteGoal",goalChanged+"");
            }
        }
    }
}
