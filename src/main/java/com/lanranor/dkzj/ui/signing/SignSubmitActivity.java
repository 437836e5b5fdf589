/*
 * Shows a confirmation screen for a sign-up request built from the report passed in the launching
 * Intent, then submits it and drives payment. When the pay row is tapped, each photo is compressed
 * and uploaded to Qiniu with a per-file token; after the last upload returns its accessory ID, a
 * Handler message calls submitSignApply, which sends the labels, note, price and IDs as a GET
 * query. The reply decides whether the order is already paid or needs WeChat, whose result comes
 * back as a FirstEvent over EventBus. Either way a success notice fetches expert info and opens a
 * SignDialog that routes the user onward by fromClass and from. EventBus is registered in
 * initViews and unregistered in onDestroy.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.signing.adapter.ExpertAdapter;
import app.signing.adapter.ImageGridAdapter;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.business.WeChatPay;
import com.lanranor.dkzj.info.EnlistEvent;
import com.lanranor.dkzj.info.EventSignedList;
import com.lanranor.dkzj.info.FirstEvent;
import com.lanranor.dkzj.info.ReportInfo;
import com.lanranor.dkzj.info.SignApplyPayInfo;
import com.lanranor.dkzj.info.SignExpertInfo;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.info.WXPayEvent;
import com.lanranor.dkzj.ui.program.ProgramSignedActivity;
import com.app.utils.AppManager;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SignDialog;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.view.flowlayout.FlowLayout;
import com.lanranor.dkzj.view.flowlayout.TagAdapter;
import com.lanranor.dkzj.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 签约申请信息界面
 */
public class SignSubmitActivity extends BaseActivity {

    //判断onSaveInstanceState方法是否调用到
    private String savedState;
    private GridView photoGrid;
    private ImageView backButton;
    private TextView titleText;
    private TagFlowLayout careLabelLayout;
    private TagFlowLayout discomfortLabelLayout;
    private TextView explainText;
    private TextView priceText;
    //微信选择按钮
    ImageView wxCheckIcon;
    //优惠码选择按钮
    ImageView codeCheckIcon;
    /**
     * Shown by the pay click and dismissed by the callbacks that end the flow, such as an empty F
     * code, a failed request, a failed upload or the payment result.
     */
    LoadingDialog loadingDialog;
    private LinearLayout modifyLayout;
    private LinearLayout payLayout;
    private RelativeLayout wxPayRow;
    private RelativeLayout codePayRow;
    private RelativeLayout codeSelectLayout;
    EditText codeInput;
    //图片适配器
    private ImageGridAdapter photoAdapter;
    //报告信息
    private ReportInfo reportInfo;
    //最终签约金额
    private String signPrice;

    /**
     * Sent as the tid parameter only on the enlist path and passed on to
     * EnlistSignExplainActivity.
     */
    private String tid;

    //判断是否是从加入计划进来的
    private String from;

    /**
     * Read from the Intent and logged only; both request URLs send their own uuid value instead.
     */
    private String uuid;

    //判断是否从季度计划报告签约页面进来
    private String fromClass;

    //上传到7牛后返回的文件ID
    public ArrayList<Integer> accessoryIds = new ArrayList<Integer>();

    //临时文件集合
    private List<File> uploadedFiles = new ArrayList<File>();
    //默认为微信
    private int payType = 1;

    //支付信息
    private SignApplyPayInfo.BodyBean signPayBody;
    //判断是否签约
    private boolean signDone;
    //判断是否支付
    private boolean paid;
    //是否为代金券支付
    private String signFlag;

    /**
     * Serves both as the log tag and as the Bundle key written in onSaveInstanceState and read
     * back in onCreate, so the two always match.
     */
    private String className = SignSubmitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_submit);
        // initViews must run first: it reads reportInfo and finds the views that initPhotoGrid and
        // bindClickListeners use.
        initViews();
        initPhotoGrid();
        bindClickListeners();
        // savedState is only non-null when the activity is recreated after onSaveInstanceState; it
        // later adds from=signSubmit to the onward Intents.
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getString(className);
            // from and fromClass were already read from the Intent by initViews, so these logs
            // show the values after recreation.
            LogUtils.logError(className + " : onCreate ", savedState);
            LogUtils.logError(className + " : onCreate ", from);
            LogUtils.logError(className + " : onCreate ", fromClass);
        }
    }

    /**
     * Registers with EventBus, reads every extra and binds the views. reportInfo is dereferenced
     * here without a check, so the Intent must carry a reportInfo parcelable.
     */
    private void initViews() {
        //注册EventBus
        EventBus.getDefault().register(this);
        //初始化加载框
        loadingDialog = LoadingDialog.create(this);
        // 获取意图对象
        Intent intent = getIntent();
        //获取传过来的报告对象
        reportInfo = intent.getParcelableExtra("reportInfo");
        // Kept as received: shown as the price text and sent unchanged as the price parameter.
        signPrice = intent.getStringExtra("signPrice");
        tid = intent.getStringExtra("tid");
        from = intent.getStringExtra("from");
        uuid = intent.getStringExtra("uuid");
        //判断是否从季度计划报告签约页面进来
        fromClass = intent.getStringExtra("fromClass");
        LogUtils.logError("类名", "fromClass==" + fromClass);
        LogUtils.logError("reportInfo", reportInfo.toString() + " ;signPrice=" + signPrice + " ;tid=" + tid + " ;uuid=" + uuid);
        //是否为代金券支付
        signFlag = intent.getStringExtra("sign");
        // 标题栏
        titleText = (TextView) findView(R.id.tv_Overall_title);
        titleText.setText("申请信息确认");
        //图片集合控件
        photoGrid = (GridView) findView(R.id.grid_view);
        //返回上层
        backButton = (ImageView) findView(R.id.im_fanhui);
        //健康问题labels
        careLabelLayout = (TagFlowLayout) findView(R.id.id_fl_label1);
        //不适症状labels
        discomfortLabelLayout = (TagFlowLayout) findView(R.id.id_fl_label2);
        //签约申请备注
        explainText = (TextView) findView(R.id.tv_bz);
        //签约价格
        priceText = (TextView) findView(R.id.tv_price);
        //修改按钮
        modifyLayout = (LinearLayout) findView(R.id.ll_xiugai);
        //支付按钮
        payLayout = (LinearLayout) findView(R.id.ll_zhifu);
        //优惠码选择按钮
        codeCheckIcon = (ImageView) findView(R.id.im_code_x);
        //微信选择按钮
        wxCheckIcon = (ImageView) findView(R.id.im_wxx);
        //优惠码输入框
        codeInput = (EditText) findView(R.id.et_code);
        //优惠码支付行容器布局
        codePayRow = (RelativeLayout) findView(R.id.rl_code);
        //微信支付行容器布局
        wxPayRow = (RelativeLayout) findView(R.id.rl_wx);
        //优惠码选择布局
        codeSelectLayout = (RelativeLayout) findView(R.id.id_rl_code);
        //获取到上传图片的tv
        TextView tv = (TextView) findView(R.id.id_tv_jcbg);
        //上传图片的第一条横线
        View view = findView(R.id.id_view_jcbg);
        //额外说明的容器布局
        LinearLayout ll_content = (LinearLayout) findView(R.id.id_ll_content);
        // The grid, its label and its divider appear only when there is at least one photo; the
        // same test later chooses upload-then-submit over direct submit.
        if (reportInfo.photos != null && reportInfo.photos.size() > 0) {
            //显示上传图片的tv
            //显示上传图片的第一条横线
            setViewsVisibility(View.VISIBLE, tv, view, photoGrid);
        } else {
            //隐藏上传图片的tv
            setViewsVisibility(View.GONE, tv, view, photoGrid);
        }
        //判断额外说明跟横线控件的显示
        if (TextUtils.isEmpty(reportInfo.bz)) {
            // A null or empty bz hides the whole note block, not just the text.
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置控件显示隐藏
     */
    private void setViewsVisibility(int visibilityType, View... views) {
        // Applies one visibility value to every view given; with no views it does nothing.
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visibilityType);
        }
    }

    /**
     * The adapter shows the same photos list that uploadPhotos later reads and counts.
     */
    private void initPhotoGrid() {
        if (reportInfo != null) {
            showReportInfo();
            photoAdapter = new ImageGridAdapter(this, reportInfo.photos);
            photoGrid.setAdapter(photoAdapter);
        }
    }

    private void showReportInfo() {
        // The price gets a currency sign and a space, so "99" shows as "￥ 99".
        priceText.setText("￥ " + signPrice);
        if (TextUtils.isEmpty(reportInfo.bz)) {
            explainText.setText("");
        } else {
            explainText.setText(reportInfo.bz);
        }
        //设置健康关心问题
        careLabelLayout.setAdapter(new TagAdapter<String>(reportInfo.labels1) {

            // Each label inflates a fresh TextView from report_reason_item2; position is not used.
            @Override
            public View getView(FlowLayout parent, final int position, String t) {
                TextView tv = (TextView) View.inflate(SignSubmitActivity.this, R.layout.report_reason_item2, null);
                tv.setText(t);
                return tv;
            }
        });
        //设置最令您不适的症状
        discomfortLabelLayout.setAdapter(new TagAdapter<String>(reportInfo.labels2) {

            // Same item layout as the health labels, filled from labels2.
            @Override
            public View getView(FlowLayout parent, final int position, String t) {
                TextView tv = (TextView) View.inflate(SignSubmitActivity.this, R.layout.report_reason_item2, null);
                tv.setText(t);
                return tv;
            }
        });
    }

    private void bindClickListeners() {
        //返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            // After signing, back goes to the enlist explanation or the main page; before signing
            // it only closes. Unlike the dialog buttons, fromClass is not checked here.
            @Override
            public void onClick(View v) {
                //判断签约界面是否进行过签约操作
                if (signDone) {
                    //判断从计划上面报名的
                    if ("enlist".equals(from)) {
                        goToEnlistExplain();

                    }
                    //跳转到首页的
                    else {
                        goToMainActivity();

                    }
                } else {
                    finish();
                }
            }
        });
        //修改,跳转到申请页面
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "修改");
                // Returns RESULT_OK with sign_apply=true to the launching activity; the slide
                // animation is set right after finish so it applies to this exit.
                Intent intent = new Intent();
                intent.putExtra("sign_apply", true);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //上传在加载框
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示加载框
                loadingDialog.show();
                // The code is read before any request so an empty F code can stop the flow early.
                LogUtils.logError("msg", "上传");
                String code = codeInput.getText().toString();
                //判断下是否为F码支付
                if (payType == 6 && TextUtils.isEmpty(code)) {
                    // payType 6 is the F code row; an empty code shows a toast and hides the
                    // dialog before anything is sent.
                    ToastUtils.showShortToast(App.getContext(), "F码不能为空");
                    loadingDialog.dismiss();
                    return;
                }
                // With no report nothing is uploaded or submitted.
                if (reportInfo == null) {
                    LogUtils.logError("支付出问题了", "对象为空了");
                } else {
                    //上传图片到七牛获取ID操作
                    if (reportInfo.photos != null && reportInfo.photos.size() > 0) {
                        //调用上传图片到7牛的方法
                        uploadPhotos();
                    }
                    //没有图片直接执行请求提交的方法
                    else {
                        // Without photos the request goes out at once; with photos it is sent from
                        // the Handler after the last upload finishes.
                        submitSignApply();
                    }
                }
                //刷新计划列表
                EventBus.getDefault().post(new EventSignedList("Refresh"));
            }
        });
        //优惠码的点击事件监听
        codePayRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selects F code: swaps the check icons and shows the code input. payType is read
                // again when building the URL and when laying out the result dialog.
                payType = 6;
                codeCheckIcon.setImageResource(R.drawable.report_xuanze2x);
                wxCheckIcon.setImageResource(R.drawable.report_weixuan2x);
                codeSelectLayout.setVisibility(View.VISIBLE);
            }
        });
        //微信的点击事件监听
        wxPayRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selects WeChat: hides the keyboard and the code input. Any typed code stays in
                // the field but is only sent when payType is 6.
                ViewUtils.hideKeyboard(SignSubmitActivity.this);
                codeSelectLayout.setVisibility(View.GONE);
                payType = 1;
                codeCheckIcon.setImageResource(R.drawable.report_weixuan2x);
                wxCheckIcon.setImageResource(R.drawable.report_xuanze2x);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 循环图片信息集合上传到七牛服务器
     */
    private void uploadPhotos() {
        // Both lists are cleared first so a repeated pay tap counts IDs from zero, because
        // completion is detected by comparing accessoryIds size with the photo count.
        uploadedFiles.clear();
        accessoryIds.clear();
        if (null != reportInfo.photos) {
            // Each photo is compressed to a new file named "image" plus a random UUID plus ".jpg"
            // and uploaded at once. Uploads run in parallel, so accessoryIds fills in completion
            // order, not photo order.
            for (int i = 0; i < reportInfo.photos.size(); i++) {
                if (null != reportInfo.photos.get(i)) {
                    //对文件进行压缩
                    File compressFile = ImageCompressor.compressAndSave(reportInfo.photos.get(i),
                            1024, "image" + UUID.randomUUID().toString() + ".jpg");
                    //调用上传图片方法
                    uploadImage(compressFile);
                }
            }
        }
    }

    /**
     * 功能描述:上传图片到七牛服务器
     */
    public void uploadImage(final File file) {
        // The uid comes from SpUtils with 0 as the default and is attached to the upload as a
        // custom variable.
        final long uid = SpUtils.getLong("uid", 0, App.getContext());
        //获取七牛服务器上传图片所需的uptoken（图片的后缀需要动态拿）
        String url = "http://api.example/json/getAppImagesUpToken.htm?buffix="
                + file.getName().substring(file.getName().lastIndexOf(".") + 1) + "&func=commentImg";
        // buffix is the text after the last dot of the file name, e.g. "image….jpg" gives "jpg";
        // files from uploadPhotos always end in .jpg.
        LogUtils.logError("传图片3前url", url);
        NetworkRequest.request(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("传图片3前result", result);
                // Only the first body entry is used, for both the object key and the upload token.
                UploadTokenInfo tokenInfo = JsonUtils.fromJson(result, UploadTokenInfo.class);
                if (tokenInfo == null) {
                    LogUtils.logError(" Json解释失败", "传图片2前Json");
                } else {
                    LogUtils.logError("上传的文件key", tokenInfo.body.get(0).key);
                    Map<String, String> params = new HashMap<String, String>();
                    // The "x:" prefix marks Qiniu custom variables, which are passed back with the
                    // upload result.
                    params.put("x:uid", uid + "");
                    params.put("x:path", tokenInfo.body.get(0).key);
                    LogUtils.logError("uid", uid + "");
                    LogUtils.logError("path", tokenInfo.body.get(0).key);
                    // Only the custom variables are set; the other upload options are left null or
                    // false.
                    UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);
                    // A new UploadManager is created for every file.
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(file, tokenInfo.body.get(0).key, tokenInfo.body.get(0).token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo responseInfo, JSONObject jsonData) {
                                    // key 七牛返回的Key   responseInfo 七牛后台返回的信息  jsonData 服务器返回的信息
                                    LogUtils.logError("key=", key);
                                    LogUtils.logError("qiniu=", responseInfo.toString());
                                    // A null jsonData counts as a failed upload and hides the
                                    // dialog; the ID is not added.
                                    if (null != jsonData) {
                                        UploadPictureInfo pictureInfo = JsonUtils.fromJson(jsonData.toString(), UploadPictureInfo.class);
                                        // A reply counts as success when it has a key or a height;
                                        // its accessoryId is then recorded and the file is kept
                                        // for deletion.
                                        if (!TextUtils.isEmpty(pictureInfo.key) || !TextUtils.isEmpty(pictureInfo.height)) {
                                            uploadedFiles.add(file);
                                            //获取文件ID
                                            int accessoryId = pictureInfo.accessoryId;
                                            accessoryIds.add(accessoryId);
                                            LogUtils.logError("msg", "图上传成功");
                                            // With three photos, the third successful upload makes
                                            // the size 3 and sends message 8. The Handler was
                                            // created on the main thread, so submitSignApply runs
                                            // there, not on the upload callback thread.
                                            if (accessoryIds.size() == reportInfo.photos.size()) {
                                                //执行提交数据操作
                                                handler.sendEmptyMessage(8);
                                            }
                                        }
                                    } else {
                                        LogUtils.logError("msg", "qiniu图上传失败");
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, uploadOptions
                    );
                }
            }

            @Override
            public void onFailure(Exception exception, String errorAlert) {
                // A failed token request shows the server alert and hides the dialog; that photo's
                // ID is never added.
                LogUtils.logError("onError", exception.getMessage());
                ToastUtils.showShortToast(App.getContext(), errorAlert);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 功能描述:删除临时文件信息
     */
    private void deleteTempFiles() {
        // Deletes each uploaded compressed file now and again 100 ms later through the Handler,
        // using a new File on the same path.
        if (null != uploadedFiles && 0 != uploadedFiles.size()) {
            for (int i = 0; i < uploadedFiles.size(); i++) {
                final File file = uploadedFiles.get(i);
                file.delete();
                final File tempFile = new File(file.getAbsolutePath());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tempFile.delete();
                    }
                }, 100);
            }
        }
    }

    // 上传数据
    Handler handler = new Handler() {
        // Message 8 means every photo has an ID. The request reads only accessoryIds, so deleting
        // the compressed files right after building it does not affect it.
        @Override
        public void handleMessage(Message msg) {
            // 根据返回值进行下一操作
            switch (msg.what) {
                case 8:
                    LogUtils.logError("发送==", "报告");
                    //执行签约申请
                    submitSignApply();
                    //删除临时文件
                    deleteTempFiles();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 签约申请
     */
    private void submitSignApply() {
        // Builds the whole request as one GET query string; the uid default is 0, as in
        // uploadImage.
        final long uid = SpUtils.getLong("uid", 0, App.getContext());
        //获取优惠码
        String code = codeInput.getText().toString();
        LogUtils.logRuntimeError("支付类型payType==" + payType);
        String url;
        // The default explain is two quote characters, used when the report or bz is null;
        // Uri.encode escapes it like any other text.
        String explain = "\"\"";
        //获取不到explain时使用默认值
        if (reportInfo != null && reportInfo.bz != null) {
            explain = reportInfo.bz;
        }
        //从加入计划进来的
        if ("enlist".equals(from)) {
            // The enlist path sends an empty uuid and the passed tid.
            url = "http://api.example/json/signTeamV3.htm" + "?uid=" + uid + "&uuid=&price=" + signPrice + "&payType=" + payType + "&explain=" + Uri.encode(explain) + "&tid=" + tid;
        }
        //从主页计划进来的列表
        else {
            // Any other source sends uuid as two quote characters and a fixed tid of 23, so the
            // passed tid is ignored here.
            url = "http://api.example/json/signTeamV3.htm" + "?uid=" + uid + "&uuid=\"\"" + "&price=" + signPrice + "&payType=" + payType + "&explain=" + Uri.encode(explain) + "&tid=" + "23";
        }
        // fcode is only added for F code payment; it is URL-encoded since it is user input.
        if (payType == 6) {
            //添加优惠码参数
            url += "&fcode=" + Uri.encode(code);
        }
        //健康问题label
        StringBuffer careQuestion = new StringBuffer();
        // Joins labels with commas and no trailing comma: ["A","B"] gives "A,B", which Uri.encode
        // sends as "A%2CB".
        for (int i = 0; reportInfo != null && i < reportInfo.labels1.size(); i++) {
            LogUtils.logError("健康问题lab1", reportInfo.labels1.get(i));
            if (i == reportInfo.labels1.size() - 1) {
                careQuestion.append(reportInfo.labels1.get(i));
            } else {
                careQuestion.append(reportInfo.labels1.get(i) + ",");
            }
        }
        //拼接健康问题字符串
        url += "&careQuestion=" + Uri.encode(careQuestion.toString());
        //不适症状label
        StringBuffer discomfort = new StringBuffer();
        // Same join for the discomfort labels, sent as one encoded parameter.
        for (int i = 0; reportInfo != null && i < reportInfo.labels2.size(); i++) {
            LogUtils.logError("不适症状lab2", reportInfo.labels2.get(i));
            if (i == reportInfo.labels2.size() - 1) {
                discomfort.append(reportInfo.labels2.get(i));
            } else {
                discomfort.append(reportInfo.labels2.get(i) + ",");
            }
        }
        //拼接不适症状字符串
        url += "&discomfort=" + Uri.encode(discomfort.toString());
        //拼接图片ID
        for (int accessoryId : accessoryIds) {
            LogUtils.logError("图片ID", "" + accessoryId);
            // Each ID becomes a repeated aid parameter, so IDs 5 and 7 give "&aid=5&aid=7"; with
            // no photos none are added.
            url += "&aid=" + accessoryId;
        }

        LogUtils.logError("签约申请支付提交url=", url);
        NetworkRequest.request(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("签约申请支付提交result=", result);
                SignApplyPayInfo signApplyPayInfo = JsonUtils.fromJson(result, SignApplyPayInfo.class);
                //判断不等于null
                if (signApplyPayInfo == null) {
                    // A reply that cannot be parsed only logs and hides the dialog.
                    LogUtils.logError("签约申请支付提交result=", "JSON解析失败");
                    loadingDialog.dismiss();
                    //判断返回STATUS=1 代表正确无误
                } else if ("1".equals(signApplyPayInfo.status) && (signApplyPayInfo.body != null && signApplyPayInfo.body.size() > 0)) {
                    //交给处理方法(封装)
                    handlePayInfo(signApplyPayInfo);

                } else {
                    // Any status other than "1", or an empty body, shows the server message.
                    ToastUtils.showShortToast(SignSubmitActivity.this, signApplyPayInfo.msg);
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception exception, String errorAlert) {
                loadingDialog.dismiss();
                LogUtils.logError("签约申请支付提交error", exception + "");
                ToastUtils.showShortToast(SignSubmitActivity.this, errorAlert);
            }
        });
    }

    /**
     * 处理支付请求返回对象 根据返回不同状态执行不同操作
     */
    private void handlePayInfo(SignApplyPayInfo signApplyPayInfo) {
        // The caller already checked the body is non-empty. payType is replaced by the server's
        // value, which later chooses the result dialog layout.
        signPayBody = signApplyPayInfo.body.get(0);
        //判断不等于null
        if (signPayBody == null) {
            LogUtils.logError("setWXPayInfo", "对象为空了");
        } else {
            //判断是0代表 支付成功
            payType = signPayBody.payType;
            // pay_status 0 needs no WeChat step and goes straight to the success notice; 1 starts
            // WeChat with the prepay_id.
            int pay_status = signPayBody.pay_status;
            if (pay_status == 0) {
                requestSignSuccess(signPayBody.order_no);
                //通知weChatList刷新视图
                EventBus.getDefault().post(new WXPayEvent(true));
            }
            //判断是1 代表 需要调用微信支付接口
            else if (pay_status == 1) {
                //调用启动微信支付方法
                startWeChatPay(signPayBody.prepay_id);
            }
            //服务器返回错误
            else {
                // Any other status only hides the dialog, with no message.
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 签约成功异步通知
     */
    private void requestSignSuccess(String orderNo) {
        // Posts order_no to the success notice; it is called directly for pay_status 0 or from the
        // FirstEvent handler after WeChat succeeds.
        String url = "http://api.example/json/signSuccess.htm";
        Map<String, Object> params = new HashMap<String, Object>();
        LogUtils.logError("order_no", orderNo);
        params.put("order_no", orderNo);
        LogUtils.logError("支付成功获取专家信息url", url);
        NetworkRequest.post(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("支付成功获取专家信息info", result);
                SignExpertInfo signExpertInfo = JsonUtils.fromJson(result, SignExpertInfo.class);
                if (signExpertInfo == null) {
                    LogUtils.logError("支付成功获取专家信息info", "JSON解析失败");
                    //判断返回STATUS=1 代表正确无误
                } else if ("1".equals(signExpertInfo.status)) {
                    //根据返回的专家信息动态显示
                    handleExpertInfo(signExpertInfo);
                } else {
                    ToastUtils.showShortToast(SignSubmitActivity.this, signExpertInfo.msg);
                }
                // The dialog is hidden after any parsed reply, whether or not the result dialog
                // opens.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception exception, String errorAlert) {
                LogUtils.logError("支付成功获取专家信息error", exception + "");
                ToastUtils.showShortToast(SignSubmitActivity.this, errorAlert);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 处理专家信息
     */
    private void handleExpertInfo(SignExpertInfo signExpertInfo) {
        // Only the first body entry is shown; an empty or null body opens no dialog.
        if (signExpertInfo.body != null && signExpertInfo.body.size() > 0) {
            if (signExpertInfo.body.get(0) != null) {
                showSignResultDialog(signExpertInfo.body.get(0));

            }
        }
    }

    /**
     * 启动微信支付
     */
    private void startWeChatPay(String prepayId) {
        LogUtils.logError("msg", "微信支付");
        // Without WeChat installed, payment stops here with a toast and the dialog hidden.
        if (!ShareHelper.isWeChatInstalled(this)) {//微信未安装
            ToastUtils.showShortToast(App.getContext(), "请先安装微信");
            loadingDialog.dismiss();
            return;
        }
        //注册支付回调并发起微信支付
        WeChatPay.getInstance().register(this);
        // register(this) comes before pay; the payment result returns later as a FirstEvent, not
        // through this call.
        WeChatPay.getInstance().pay(prepayId);
    }

    /**
     * EventBus微信支付之后的数据回调method
     */
    public void onEventMainThread(FirstEvent event) {
        //关闭等待加载框
        loadingDialog.dismiss();
        // Set on every FirstEvent, whether or not the payment succeeded.
        paid = true;
        // Only the exact message "支付成功" continues; any other result just leaves the dialog closed.
        if (!TextUtils.isEmpty(event.getMsg()) && "支付成功".equals(event.getMsg())) {
            //通知weChatList刷新视图
            EventBus.getDefault().post(new WXPayEvent(true));
            // signPayBody was stored by handlePayInfo before WeChat was started, so it holds the
            // order_no for this payment.
            if (null != signPayBody) {
                requestSignSuccess(signPayBody.order_no);
            }
        }
    }

    /**
     * 显示签约成功后的dialog
     */
    private void showSignResultDialog(SignExpertInfo.BodyBean infoBean) {
        // From here on, back and the back button route onward instead of just closing this screen.
        signDone = true;
        //使用签约托管功能的Dialog
        final SignDialog signDialog = new SignDialog(this);
        //如果是F码，变更UI
        if (payType == 6) {
            // F code hides signText and the second support text and shows supportText; WeChat does
            // the reverse; other payType values keep the dialog defaults.
            ViewUtils2.setVisibilityAll(View.GONE, signDialog.signText, signDialog.supportTextSecond);
            signDialog.supportText.setVisibility(View.VISIBLE);
        }
        //如果是微信支付，变更UI
        else if (payType == 1) {
            ViewUtils2.setVisibilityAll(View.VISIBLE, signDialog.signText, signDialog.supportTextSecond);
            signDialog.supportText.setVisibility(View.GONE);
        }
        //显示
        signDialog.show();
        //设置签约托管话语
        signDialog.signText.setText(infoBean.smsg);
        //设置专属信息
        signDialog.expertList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The experts appear in a horizontal list built from userList.
        signDialog.expertList.setAdapter(new ExpertAdapter(this, infoBean.userList));
        //回到首页
        signDialog.homeText.setOnClickListener(new View.OnClickListener() {
            // Routes by fromClass first, then from, then falls back to the main page; the close
            // button and cancel use the same order.
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "返回首页");
                signDialog.dismiss();
                //判断从季度计划报告签约页面进来，就跳转到季度计划
                if ("ProgramSignedActivity".equals(fromClass)) {
                    goToProgramSigned();
                }
                //判断从计划上面报名的
                else if ("enlist".equals(from)) {
                    goToEnlistExplain();

                }
                //跳转到首页的
                else {
                    goToMainActivity();

                }
            }
        });
        //关闭窗口
        signDialog.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signDialog.dismiss();
                //判断从季度计划报告签约页面进来，就跳转到季度计划
                if ("ProgramSignedActivity".equals(fromClass)) {
                    goToProgramSigned();
                }
                //判断从计划上面报名的
                else if ("enlist".equals(from)) {
                    goToEnlistExplain();

                }
                //跳转到首页的
                else {
                    goToMainActivity();

                }
            }
        });
        //点击进度查询
        signDialog.progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "进度查询");
                signDialog.dismiss();
            }
        });
        // Cancelling the dialog routes the same way as the two buttons, then dismisses it.
        signDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logError("onCancel", "onCancel");
                //判断从季度计划报告签约页面进来，就跳转到季度计划
                if ("ProgramSignedActivity".equals(fromClass)) {
                    goToProgramSigned();
                }
                //判断从计划上面报名的
                else if ("enlist".equals(from)) {
                    goToEnlistExplain();

                }
                //跳转到首页的
                else {
                    goToMainActivity();

                }
                signDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logError(className, "onDestroy");
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转MainActivity
     */
    private void goToMainActivity() {
        // Starts the main page and closes this screen; other activities are not closed here.
        startActivity(new Intent(SignSubmitActivity.this, MainActivity.class));
        finish();
    }

    private void goToProgramSigned() {
        // Finishes every tracked activity before opening the program page, so it becomes the only
        // screen in the app.
        resetAppSession();
        Intent intent = new Intent(this, ProgramSignedActivity.class);
        // from=signSubmit is added only when this activity was recreated from saved state.
        if ("dataChanged".equals(savedState)) {
            intent.putExtra("from", "signSubmit");
        }
        startActivity(intent);
        finish();
    }

    /**
     * 跳转报名说明
     */
    private void goToEnlistExplain() {
        resetAppSession();
        //通知入组举报界面刷新视图
        EventBus.getDefault().post(new EnlistEvent("enlist"));
        Intent intent = new Intent(this, EnlistSignExplainActivity.class);
        if ("dataChanged".equals(savedState)) {
            intent.putExtra("from", "signSubmit");
        }
        // tid is passed as received from the Intent.
        intent.putExtra("tid",tid);
        startActivity(intent);
        finish();
    }

    /**
     * 关闭所有Activity
     */
    private void resetAppSession() {
        // AppManager may be null, in which case no activities are closed.
        AppManager instance = App.getAppManager();
        LogUtils.logError(className, instance + "");
        if (instance != null) {
            instance.finishAllActivity();
        }
    }

    @Override
    public void onBackPressed() {
        //判断签约界面是否进行过签约操作
        if (signDone) {
            //判断从计划上面报名的
            if ("enlist".equals(from)) {
                // Like the back button, this checks only from, not fromClass.
                goToEnlistExplain();

            }
            //跳转到首页的
            else {
                goToMainActivity();

            }
        } else {
            // Before signing, back behaves normally.
            super.onBackPressed();
        }
    }

    /**
     * 用户的操作被意外中断的话，系统会自动调用onSaveInstanceState
     *
     * @param outState :Bundle 装载数据的
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logError(className, "onSaveInstanceState");
        // Stores the marker "dataChanged" under className; onCreate reads it back only when the
        // activity is recreated.
        outState.putString(className, "dataChanged");
    }
}
