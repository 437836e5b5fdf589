/*
 * Composes and submits a post, a task or a task reply, and the "from" extra read in readIntent
 * decides which fields show and which request is sent. On release, any selected photos are first
 * compressed and uploaded one by one. Each upload fetches an upload token and then stores the
 * file, and the accessory id returned is collected in accessoryIds. When every selected photo has
 * an id, the handler receives message 8 and calls dispatchPost, which routes to postGeneral,
 * postClass, postTaskReply or postExpertTask to send the text plus those ids; the compressed temp
 * files are then deleted. The upload state (accessoryIds, tempFiles, uploadFinished) is shared by
 * release, the upload callbacks and the senders, and must be reset before each new upload round.
 */
package com.lanranor.dkzj.ui.classes;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventRefreshRing;
import com.lanranor.dkzj.info.PostEvent;
import com.lanranor.dkzj.info.PostInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.listener.SyLinearLayoutManager;
import com.lanranor.dkzj.listener.RecyclerItemTouchListener;
import com.lanranor.dkzj.ui.adapter.PhotoPickerAdapter;
import com.app.utils.ViewUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.CommonEditText;
import datepicker.DatePicker;
import dialog.ActionSheetDialog;
import de.greenrobot.event.EventBus;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both the click and the focus listener for several views, and each
 * callback dispatches on the view id.
 */
public class PostActivity1 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static int instanceCount = 0;
    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private ImageView backButton;
    private TextView cancelText;
    private TextView postText;
    private TextView releaseText;
    private TextView titleView;
    private CommonEditText contentEdit;
    /**
     * Class id sent as classId by postClass when the page is "class".
     */
    private String cid;
    private String source;
    private String postType;
    private boolean isClass;
    private View postView;
    /**
     * Value of the "from" extra. It picks the visible fields in readIntent and the request in
     * dispatchPost; if it is null or unknown, no branch matches and nothing is sent.
     */
    private String fromPage;
    /**
     * Refreshed from SpUtils, with default 0, each time a send starts. Also passed as the "x:uid"
     * upload parameter.
     */
    private long uid;
    private LoadingDialog loadingDialog;
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public ArrayList<String> pathList = new ArrayList<String>();
    private String tempText = "";
    private TextView numText;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    private String groupId;
    private LinearLayout dateLayout;
    private String userId;
    private Button selectPhotoButton;
    private RecyclerView photoRecycler;
    private PhotoPickerAdapter photoAdapter;
    /**
     * Paths chosen in the photo picker. The same list instance is handed to photoAdapter, so it is
     * changed in place with clear and addAll; replacing it would leave the adapter showing the old
     * list.
     */
    private ArrayList<String> selectedPhotos;
    private LinearLayout selectPhotoLayout;
    private int selectedIndex = 0;
    private ActionSheetDialog actionSheet;
    /**
     * Compressed files whose upload succeeded. They are deleted after the post is dispatched and
     * the list is cleared at the start of the next upload round.
     */
    private List<File> tempFiles = new ArrayList<File>();
    /**
     * Accessory ids returned by the storage upload, in the order the uploads complete. Its size is
     * compared with selectedPhotos to detect that every photo is done.
     */
    public ArrayList<Integer> accessoryIds = new ArrayList<Integer>();
    /**
     * Counts every upload completion callback, including failed ones. It is reset to 0 when
     * message 8 is handled and is otherwise only logged.
     */
    private int uploadedCount;
    private Uri imageUri;
    private float scale;
    private String taskId;
    /**
     * True once every photo of the current selection has uploaded, so a repeated release reuses
     * accessoryIds instead of uploading again. A new picker result resets it to false.
     */
    private boolean uploadFinished = false;
    private String pendingValue;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread. Message 8 and the dispatch it triggers therefore run on the UI thread whatever
     * thread the upload callback uses.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 8://图片全部上传完成
                    LogUtils.logError("Handler_temp==", uploadedCount + "");
                    LogUtils.logError("Handler_selectedPhotos==", selectedPhotos.size() + "");
                    // The counter is reset before dispatching so the next round counts from zero.
                    // The files can be deleted after dispatchPost because the send uses only the
                    // accessory ids, not the files.
                    uploadedCount=0;
                    dispatchPost();
                    deleteTempFiles();
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before readIntent because readIntent changes the visibility of those
        // views and creates loadingDialog, which every sender later dismisses; listeners are bound
        // last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post1);
        initViews();
        readIntent();
        bindListeners();
    }



    private void initViews() {

        backButton = (ImageView) this.findViewById(R.id.id_iv_fanhui);
        cancelText = (TextView) this.findViewById(R.id.id_tv_cancel);
        postText = (TextView) this.findViewById(R.id.id_tv_post);
        releaseText = (TextView) this.findViewById(R.id.id_tv_release);
        titleView = (TextView) this.findViewById(R.id.id_et_title);
        contentEdit = (CommonEditText) this.findViewById(R.id.id_common_et);
        numText = (TextView) this.findViewById(R.id.tv_num);
        startTimeEdit = (EditText) this.findViewById(R.id.id_et_start_time);
        endTimeEdit = (EditText) this.findViewById(R.id.id_et_end_time);
        dateLayout = (LinearLayout) this.findViewById(R.id.id_ll_date);
        selectPhotoLayout = (LinearLayout) this.findViewById(R.id.id_ll_select_photo);
        postView = (View) this.findViewById(R.id.id_view_post);
        selectPhotoButton = (Button) this.findViewById(R.id.id_btn_selectphoto);
        photoRecycler = (RecyclerView) this.findViewById(R.id.id_recycler_photo);
        contentEdit.setHint("请输入正文");
        // Despite its name, onDateFieldClick registers nothing. It only locks both date fields so
        // the soft keyboard never opens for them.
        onDateFieldClick(startTimeEdit);
        onDateFieldClick(endTimeEdit);
        initPhotoList();

    }

    private void initPhotoList() {
        selectedPhotos = new ArrayList<String>();
        // This staggered layout manager is replaced below by the horizontal SyLinearLayoutManager;
        // only the last one set takes effect.
        photoRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        photoAdapter = new PhotoPickerAdapter(this, selectedPhotos);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Makes the add-photo button a square one fifth of the screen width. For example, a 1080
        // px wide screen gives a 216 x 216 px button.
        params.height = ViewUtils.getScreenWidth(this) / 5;
        params.width = ViewUtils.getScreenWidth(this) / 5;
        selectPhotoButton.setLayoutParams(params);
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoAdapter);
    }


    /**
     * 界面跳转界面传递的参数接收
     */
    private void readIntent() {

        // getStringExtra returns null for an absent key, so missing extras leave these fields
        // null, and isClass defaults to false.
        Intent intent = getIntent();
        if (intent != null) {
            cid = intent.getStringExtra("cid");
            source = intent.getStringExtra("source");
            postType = intent.getStringExtra("type");
            isClass = intent.getBooleanExtra("isClass", false);
            fromPage = intent.getStringExtra("from");
            groupId = intent.getStringExtra("gid");
            userId = intent.getStringExtra("userId");
            taskId = intent.getStringExtra("tid");
        }
        // Outside a class context the back arrow replaces the cancel text. Both of them just
        // finish the screen.
        if (!isClass) {
            cancelText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        // The task page shows the date row and hides photo selection. As a result, release always
        // takes the direct path without uploading, and no loading dialog is shown for it.
        if ("expert".equals(fromPage)) {//发布任务页面
            cancelText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            selectPhotoLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
        } else if ("note".equals(fromPage)) {
            // For notes, the title and post views are hidden and postText is emptied; postClass
            // skips the title check for this page.
            postView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            postView.setVisibility(View.GONE);
            postText.setText("");
        } else if ("group".equals(fromPage)) {
        } else if ("replyTask".equals(fromPage) || "replyTask_index".equals(fromPage)) {//完成任务
            // Task replies, family posts and plans hide the title field. Of these, only the family
            // path sends no title.
            postView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if ("family".equals(fromPage)) {//家庭圈页面
            postView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if ("plan".equals(fromPage)) {

            postView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        LogUtils.logError("发帖页面", "source==" + source + " ;type==" + postType);
        // The same dialog instance is shown and dismissed across all upload and send paths, so it
        // must exist before release can run.
        loadingDialog = LoadingDialog.create(this);
    }


    /**
     * 监听器绑定
     */
    private void bindListeners() {
        cancelText.setOnClickListener(this);
        releaseText.setOnClickListener(this);

        // Both watchers only log, and only for the title field.
        titleView.addTextChangedListener(new ViewTextWatcher(titleView));

        contentEdit.addTextChangedListener(new ViewTextWatcher(contentEdit));

        backButton.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);

        startTimeEdit.setOnFocusChangeListener(this);
        endTimeEdit.setOnFocusChangeListener(this);
        titleView.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        selectPhotoButton.setOnClickListener(this);
        // Displays the content length in chars; for example, typing "abc" shows "3".
        contentEdit.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                //显示输入文字的字数
                numText.setText(text.length() + "");

            }
        });
        // Tapping a thumbnail opens the preview at that position. The count check keeps the
        // preview from starting on an empty list.
        photoRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int count = selectedPhotos.size();

                if (count > 0) {
                    PhotoPreview.builder()
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(position)
                            .start(PostActivity1.this);
                }
            }
        }));
    }


    @Override
    public void onClick(View v) {
        // Routes every registered click by view id. Date fields open the picker here as well as in
        // onFocusChange.
        switch (v.getId()) {
            case R.id.id_iv_fanhui:
                finish();
                break;
            case R.id.id_tv_cancel:
                finish();
                break;
            case R.id.id_tv_release:
                release();
                break;
            case R.id.id_btn_selectphoto:
                requestPhotos();
                break;

            case R.id.id_et_start_time:
                showDatePicker(startTimeEdit);
                break;
            case R.id.id_et_end_time:
                showDatePicker(endTimeEdit);
                break;
            default:
                break;
        }

    }

    /**
     * 请求照相权限，读写权限，读照片权限，
     * 全部通过后打开图片选择
     */
    private void requestPhotos() {

        // All three permissions are requested together, and the picker opens only when every one
        // is granted. A denial is only logged, so nothing opens.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        LogUtils.logError("msg", "权限外全部通过");

                        // Allows at most 3 photos plus a camera tile and passes the current
                        // selection so it starts checked. The chosen paths come back through
                        // onActivityResult.
                        PhotoPicker.builder()
                                .setPhotoCount(3)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(PostActivity1.this);

                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtils.logError(permissions.toString(), "权限拒绝");
                    }
                });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Runs only when the title loses focus. toggleSoftInput switches the keyboard's current
        // visibility with the HIDE_NOT_ALWAYS flag; hideKeyboardAndLock uses
        // hideSoftInputFromWindow instead.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            // 隐藏软键盘
        }
    }

    private void showDatePicker(final EditText editText) {
        // The picker opens on today's date and offers years 1990 to 2550. The returned currentTime
        // string is written straight into the field, and postExpertTask parses it with the pattern
        // "yyyy-MM-dd", so both formats must stay compatible.
        DatePicker picker = new DatePicker.DatePickerBuilder(this,

                new DatePicker.OnDateSetListener() {
                    @Override
                    public void onDateSet(int currentYear, int currentMonth, int currentDay, String currentTime) {
                        editText.setText(currentTime);
                    }
                }).setConfirmText("确定").setCancelText("取消").setButtonTextSize(16).setViewTextSize(25)
                .setCancelColor(Color.parseColor("#999999"))
                .setConfirmColor(Color.parseColor("#009900"))
                .setMinYear(1990)
                .setMaxYear(2550)
                .setSelectedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .build();
        picker.show(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A date field that is not yet focused takes focus on its first tap instead of receiving a
        // click. Opening the picker on focus gain makes that first tap work too.
        switch (v.getId()) {
            case R.id.id_et_title:
                if (!hasFocus) {
                    hideKeyboard();
                }
                break;
            case R.id.id_et_start_time:
                if (hasFocus) {
                    showDatePicker(startTimeEdit);
                }
                break;
            case R.id.id_et_end_time:
                if (hasFocus) {
                    showDatePicker(endTimeEdit);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 发布内容的是时候做一个判断，
     * 判断图片是有上传还是有上传成功
     */
    private void release() {

        // Sends at once when this selection has already uploaded or nothing is selected. For
        // example, after two photos upload and the server then rejects the post, a second release
        // resends the same two ids without uploading again.
        if (uploadFinished || selectedPhotos.size()<=0) {
            dispatchPost();
        }else{
        	// The dialog is shown only on the upload path. senders reached directly mostly
        	// validate without showing it, and postTaskReply shows it itself.
        	loadingDialog.show();
            // Both lists are cleared so the size comparison in uploadImage counts only this round;
            // stale ids from an earlier partial round would otherwise count toward the total.
            tempFiles.clear();
            accessoryIds.clear();

            LogUtils.logError("选择返回来 的图片", selectedPhotos.size() + "");
            for (int i = 0; i < selectedPhotos.size(); i++) {
                // Each photo is compressed to a file named "image" plus a random UUID plus ".jpg",
                // passing 1024 to compressAndSave. Its upload is started right away, so all
                // uploads run concurrently.
                uploadImage(ImageLoader.compressAndSave(selectedPhotos.get(i), 1024, ("image" + UUID.randomUUID().toString() + ".jpg")), i);
            }
        }
    }

    /**
     * 调用上传的接口
     */
    private void dispatchPost() {
        // Routing: class, note, group and plan go to postClass; both replyTask values go to
        // postTaskReply; family, wo_group, xzgg and communicate go to postGeneral; expert goes to
        // postExpertTask.
        uid = SpUtils.getLong("uid", 0, this);
        if ("expert".equals(fromPage)) {//发布任务页面
            postExpertTask();
        } else if ("class".equals(fromPage)) {
            postClass();
        } else if ("note".equals(fromPage)) {
            postClass();
        } else if ("group".equals(fromPage)) {
            postClass();
        } else if ("replyTask".equals(fromPage) || "replyTask_index".equals(fromPage)) {//完成任务页面
            postTaskReply();

        } else if ("family".equals(fromPage)) {//家庭圈发布页面
            postGeneral();
        } else if ("plan".equals(fromPage)) {
            postClass();
        } else if ("wo_group".equals(fromPage)) {
            postGeneral();
        } else if ("xzgg".equals(fromPage)) {
            postGeneral();
        } else if ("communicate".equals(fromPage)) {
            postGeneral();
        }
    }

    private void postGeneral() {
        uid = SpUtils.getLong("uid", 0, this);
        String title = titleView.getText().toString().trim();
        // A title is required only for the communicate, wo_group and xzgg pages; family posts need
        // none. Each validation failure dismisses the dialog that may have been shown for uploads.
        if (TextUtils.isEmpty(title) && ("communicate".equals(fromPage)||"wo_group".equals(fromPage)||"xzgg".equals(fromPage))) {
            ToastUtils.showShortToast(this, "标题不能为空");
            loadingDialog.dismiss();
        } else {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShortToast(this, "正文不能为空");
                loadingDialog.dismiss();
            } else {
                // Builds repeated query parameters from the ids; for example, ids 12 and 34 give
                // "&aIds=12&aIds=34". They are appended unencoded because they hold only integers.
                String ids = "";
                for (int i = 0; i < accessoryIds.size(); i++) {
                    ids = ids + "&aIds=" + String.valueOf(accessoryIds.get(i));
                }
                // Reads the same "tid" extra that readIntent stored in taskId.
                String tid = getIntent().getStringExtra("tid");
                LogUtils.logError("tid===", tid);
                String encodedContent = encodeParam(content);
                String encodedTitle = encodeParam(title);
                String encodedTid = encodeParam(tid);
                // The bare address without a query is kept when fromPage matches none of the
                // branches below.
                String url = "http://app.example/app/postingSave.htm";
                if ("family".equals(fromPage)) {//家庭圈 
                    // The type value differs per page: family 0, wo_group 2, xzgg 3, communicate
                    // 5. The text values are URL-encoded by encodeParam.
                    url = "http://app.example/app/postingSave.htm?content=" + encodedContent + ids + "&type=0&uid=" + uid;
                } else if ("wo_group".equals(fromPage)) {
                    url = "http://app.example/app/postingSave.htm?content=" + encodedContent + ids + "&title=" + encodedTitle + "&type=2&uid=" + uid + "&tId=" + encodedTid;
                } else if ("xzgg".equals(fromPage)) {
                    url = "http://app.example/app/postingSave.htm?content=" + encodedContent + "&title=" + encodedTitle + ids + "&type=3&uid=" + uid + "&tId=" + encodedTid;
                }  else if ("top".equals(fromPage)) {//置顶帖子    
                    url = "http://app.example/app/postingSave.htm?content=" + encodedContent + ids + "&title=" + encodedTitle + "&type=2&uid=" + uid + "&tId=" + encodedTid + "&isTop=1";
                } else if ("communicate".equals(fromPage)) {
                    url = "http://app.example/app/postingSave.htm?content=" + encodedContent + ids + "&type=5&uid=" + uid + "&title=" + encodedTitle;
                }
                LogUtils.logError("发布图片地址==", ids);
                LogUtils.logError("发布地址==", url);
                // The whole request is carried in the URL query with no body map. A JSON status of
                // "1" means success.
                NetworkRequest.post(this, url, new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String info) {
                        LogUtils.logError("发布info", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            // On success, EventRefreshRing is posted so subscribed screens
                            // refresh, isfamily=true is returned and the screen closes. The server
                            // msg is toasted for both success and failure status.
                            if ("1".equals(status)) {
                                EventBus.getDefault().post(new EventRefreshRing("交流圈"));
                                Intent intent=new Intent();
                                intent.putExtra("isfamily",true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            ToastUtils.showShortToast(PostActivity1.this,msg);
                        } catch (JSONException e) {
                            LogUtils.logError("发布 info", e.getMessage());
                            e.printStackTrace();
                        }
                        loadingDialog.dismiss();
                    }
                    @Override
                    public void onFailure(Exception e, String des) {
                        LogUtils.logError("家庭圈发布info", e + "");
                        ToastUtils.showShortToast(PostActivity1.this,des);
                        loadingDialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * 完成任务
     */
    private void postTaskReply() {

        String tid = taskId;
        LogUtils.logError("tid===", tid);
        String content = contentEdit.getText().toString().trim();

        // A reply needs both text and at least one selected photo. The photos were uploaded by
        // release before this runs, so accessoryIds is normally filled.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "正文不能为空");
            loadingDialog.dismiss();
        } else if (selectedPhotos.size() <= 0) {
            ToastUtils.showShortToast(this, "任务图片不能为空");
            loadingDialog.dismiss();
        } else {
            Map<String, Object> literal = new HashMap<>();

            literal.put("tid", taskId);
            literal.put("context", content);

            // Only the first id is sent, in upload completion order.
            if (accessoryIds.size() <= 0) {
                LogUtils.logError("msg", "没有图片");
            } else {
                literal.put("accessoryId", accessoryIds.get(0));
            }
            // Shown here because release reaches this sender without showing the dialog when
            // uploadFinished was already true.
            loadingDialog.show();
            NetworkRequest.post(this, "http://app.example/json/saveTaskReply.htm", literal, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String info) {
                    LogUtils.logError("完成任务info", info);
                    SimpleInfo subInfo = JsonUtils.fromJson(info, SimpleInfo.class);
                    if (subInfo == null) {
                        LogUtils.logError("Json解析失败", "完成任务");
                    } else if (subInfo.status.equals("1")) {
                        // From the index page the result is broadcast with PostEvent; otherwise it
                        // goes back to the caller as isPost=true.
                        if ("replyTask_index".equals(fromPage)) {
                            EventBus.getDefault().post(new PostEvent(true));

                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("isPost", true);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        ToastUtils.showShortToast(App.getContext(), subInfo.msg);
                    }

                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String des) {
                    LogUtils.logError("完成error", e.getMessage());
                    ToastUtils.showShortToast(App.getContext(), des);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 班级或分组 帖子编辑发布
     */
    private void postClass() {
        uid = SpUtils.getLong("uid", 0, this);

        String cidValue = cid;

        String title = titleView.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Notes need no title because their title field is hidden; every other page reaching here
        // requires one.
        if (TextUtils.isEmpty(title) && !"note".equals(fromPage)) {
            ToastUtils.showShortToast(this, "标题不能为空");
            loadingDialog.dismiss();
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "正文不能为空");
            loadingDialog.dismiss();
        } else {
            Map<String, Object> literal = new HashMap<>();
            String url = "http://app.example/json/writeClassPost.htm";
            String ids = "";
            // All values travel in the URL query with text URL-encoded. source and type differ per
            // page: note 5 and 1 with keeper set to uid, class 2 and 2, group 4 and 2. For "plan"
            // no branch matches, so the request goes to the bare address.
            if ("note".equals(fromPage)) {
                literal.put("keeper", uid);
                literal.put("groupId", groupId);
                url = "http://app.example/json/writeClassPost.htm?uid="
                        + uid + "&source=5&type=1&keeper=" + uid
                        + "&groupId=" + encodeParam(groupId)
                        + "&context=" + encodeParam(content);
                // Ids are appended as repeated "accessoryIds" parameters, for example
                // "&accessoryIds=12&accessoryIds=34".
                for (int i = 0; i < accessoryIds.size(); i++) {
                    ids = ids + "&accessoryIds=" + String.valueOf(accessoryIds.get(i));
                }
                url = url + ids;
            } else if ("class".equals(fromPage)) {
                literal.put("classId", cidValue);
                literal.put("title", title);
                url = "http://app.example/json/writeClassPost.htm?uid="
                        + uid + "&source=2&type=2&classId=" + encodeParam(cidValue)
                        + "&title=" + encodeParam(title)
                        + "&context=" + encodeParam(content);
                for (int i = 0; i < accessoryIds.size(); i++) {
                    ids = ids + "&accessoryIds=" + String.valueOf(accessoryIds.get(i));
                }
                url = url + ids;
            } else if ("group".equals(fromPage)) {
                literal.put("groupId", groupId);
                literal.put("title", title);
                url = "http://app.example/json/writeClassPost.htm?uid="
                        + uid + "&source=4&type=2&groupId=" + encodeParam(groupId)
                        + "&title=" + encodeParam(title)
                        + "&context=" + encodeParam(content);
                for (int i = 0; i < accessoryIds.size(); i++) {
                    ids = ids + "&accessoryIds=" + String.valueOf(accessoryIds.get(i));
                }
                url = url + ids;
            }

            LogUtils.logError("发布Url=", url);
            NetworkRequest.post(this, url, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String info) {
                    LogUtils.logError("帖子发布页面", info);
                    // A null parse result is only logged; a status of "1" counts as success.
                    PostInfo postInfo = JsonUtils.fromJson(info, PostInfo.class);

                    if (postInfo == null) {
                        LogUtils.logError("帖子发布页面", "JSON解析失败");
                    } else if (postInfo.status.equals("1")) {
                        // Group posts notify listeners through PostEvent, while other pages return
                        // isPost=true to the caller.
                        if ("group".equals(fromPage)) {
                            EventBus.getDefault().post(new PostEvent(true));

                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("isPost", true);
                            setResult(RESULT_OK, intent);
                        }
                        // The toast uses the activity as context right after finish, while it is
                        // still valid.
                        PostActivity1.this.finish();
                        ToastUtils.showShortToast(PostActivity1.this, "发布成功！");
                    } else {
                        ToastUtils.showShortToast(PostActivity1.this, postInfo.msg + "");
                    }
                    loadingDialog.dismiss();

                }

                @Override
                public void onFailure(Exception e, String des) {
                    LogUtils.logError("帖子发布", e.getMessage());
                    ToastUtils.showShortToast(PostActivity1.this, des);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * @description 专家发布任务
     */
    private void postExpertTask() {
        String title = titleView.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String startTime = startTimeEdit.getText().toString().trim();
        String endTime = endTimeEdit.getText().toString().trim();
        // isRight is true when the end date is not after the start date, which is the invalid
        // case; for example, the same day in both fields gives equal times and is rejected. A
        // parse exception, for example from an empty field, is logged and leaves isRight false;
        // empty fields are caught by the checks below.
        boolean isRight = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date endTimeDate = formatter.parse(endTime);
            Date startTimeDate = formatter.parse(startTime);
            if (endTimeDate.getTime() <= startTimeDate.getTime()) {
                isRight = true;

            } else {
                isRight = false;
            }
        } catch (Exception e) {
            LogUtils.logError("时间转换", e.getMessage());
            e.printStackTrace();
        }


        // Checks run in this order and only the first failure is toasted. No dialog is dismissed
        // because this page never shows it before sending.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(this, "标题不能为空");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "正文不能为空");
        } else if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showShortToast(this, "开始时间不能为空");
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showShortToast(this, "结束时间不能为空");
        } else if (isRight == true) {
            ToastUtils.showShortToast(this, "结束时间必须大于开始时间");
        } else {
            Map<String, Object> literal = new HashMap<>();
            // uid here is the value dispatchPost just read.
            literal.put("uid", uid);
            literal.put("title", title);
            literal.put("context", content);
            literal.put("gid", groupId);
            // The dates are sent as datetimes at midnight by appending " 00:00:00" to the
            // "yyyy-MM-dd" text.
            literal.put("startTime", startTime + " 00:00:00");
            literal.put("endTime", endTime + " 00:00:00");
            literal.put("keeper", userId + "");
            String url = "http://app.example/json/saveTask.htm";
            LogUtils.logError("专家发布任务url", url);


            NetworkRequest.post(this, url, literal, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String info) {
                    LogUtils.logError("专家发布任务info", info);
                    PostInfo postInfo = JsonUtils.fromJson(info, PostInfo.class);

                    if (postInfo == null) {
                        LogUtils.logError("专家发布任务", "JSON解析失败");
                    } else if (postInfo.status.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("isPost", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        ToastUtils.showShortToast(PostActivity1.this, postInfo.msg);
                    } else {
                        ToastUtils.showShortToast(PostActivity1.this, postInfo.msg);
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String des) {
                    LogUtils.logError("专家发布任务", e.getMessage());
                    ToastUtils.showShortToast(PostActivity1.this, des);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 日期选择框 禁止键盘弹出
     *
     * @param view
     */
    private void onDateFieldClick(View view) {
        // Matches the view by id and locks the corresponding date field; other views are ignored.
        switch (view.getId()) {
            case R.id.id_et_start_time:
                hideKeyboardAndLock(startTimeEdit);
                break;
            case R.id.id_et_end_time:
                hideKeyboardAndLock(endTimeEdit);
                break;

            default:
                break;
        }

    }

    /**
     * Form-URL-encodes a value as UTF-8, so "a b&c" becomes "a+b%26c". null passes through as
     * null. UTF-8 support is guaranteed by Java, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides any open keyboard and sets input type TYPE_NULL so taps never bring it back. The
     * field's text then comes only from the date picker.
     */
    private void hideKeyboardAndLock(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setInputType(InputType.TYPE_NULL);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled, so a cancelled picker keeps the current selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 233 || requestCode == 666) {

                ArrayList<String> photos =
                        null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // The list is cleared even when the result holds no photo list, leaving the
                // selection empty. uploadFinished is reset so the new selection uploads on the
                // next release.
                selectedPhotos.clear();
                uploadFinished = false;

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                // Hides the add button at 3 photos, matching the picker's setPhotoCount(3).
                if (selectedPhotos.size() >= 3) {
                    selectPhotoButton.setVisibility(View.GONE);
                } else {
                    selectPhotoButton.setVisibility(View.VISIBLE);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }


    public void uploadImage(final File file, int index) {
        // Takes the text after the last dot as the suffix; for example, "image1234.jpg" gives
        // "jpg". A name without a dot yields the whole name, because lastIndexOf returns -1 and -1
        // + 1 is 0.
        String houzhui = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String urlbyfang = "http://app.example/json/getAppImagesUpToken.htm?buffix=" + houzhui + "&func=commentImg";
        LogUtils.logError("传图片3前url", urlbyfang);
        NetworkRequest.post(this, urlbyfang, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String data) {
                // First step: fetch a token and key for this file. A failed parse is only logged
                // and no upload starts.
                UploadTokenInfo uploadTokenInfo = JsonUtils.fromJson(data, UploadTokenInfo.class);

                if (uploadTokenInfo == null) {
                    LogUtils.logError(" Json解释失败", "传图片2前Json");
                } else {
                    LogUtils.logError("上传的文件key", uploadTokenInfo.body.get(0).key);
                    // "x:" parameters carry uid and the storage key along with the upload. Only
                    // the first entry of body is used.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("x:uid", uid + "");
                    params.put("x:path", uploadTokenInfo.body.get(0).key);
                    LogUtils.logError("uid", uid + "");
                    LogUtils.logError("path", uploadTokenInfo.body.get(0).key);
                    UploadOptions paramsop = new UploadOptions(params, null, false,
                            null, null);
                    UploadManager uploadManager = new UploadManager();

                    // Second step: upload the file under the server-given key and token, with the
                    // options built above.
                    uploadManager.put(file, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            LogUtils.logError("key=", key);
                            LogUtils.logError("qiniu=", info.toString());
                            // A non-null res means the storage service returned a JSON body, and
                            // success is judged by a non-empty key or height in it.
                            if (res != null) {
                                UploadPictureInfo picInfo = JsonUtils.fromJson(res.toString(), UploadPictureInfo.class);
                                if (!TextUtils.isEmpty(picInfo.key) || !TextUtils.isEmpty(picInfo.height)) {
                                    // The file is recorded for deletion only after a successful
                                    // upload.
                                    tempFiles.add(file);
                                    int id = picInfo.accessoryId;
                                    accessoryIds.add(id);
                                    LogUtils.logError("msg", "图上传成功");
                                    // Ends the round once ids match the selection. With 3 photos,
                                    // the third success makes the size 3 and sends message 8. If
                                    // any upload fails, the count stays short and message 8 is not
                                    // sent.
                                    if (accessoryIds.size() == selectedPhotos.size()) {
                                        handler.sendEmptyMessage(8);//图片上传成功

                                        // Set after the message is sent; the handler processes
                                        // message 8 later on the main loop.
                                        uploadFinished = true;
                                    }
                                }
                            } else {
                                LogUtils.logError("msg", "qiniu图上传失败");
                                loadingDialog.dismiss();
                            }
                            // Runs for every completion, whether it succeeded or failed.
                            uploadedCount++;

                        }
                    }, paramsop);
                }
            }

            @Override
            public void onFailure(Exception e, String des) {
                // The token request failed: the service message is toasted and the dialog closed.
                LogUtils.logError("onError", e.getMessage());
                ToastUtils.showShortToast(App.getContext(),des);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the watched view so afterTextChanged can switch on its id. Being static, it holds no
     * reference to the activity.
     */
    private static class ViewTextWatcher implements TextWatcher {
        View view;

        public ViewTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.id_et_title:
                    LogUtils.logError("afterTextChanged==", s.toString() + "");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 删除由于压缩图片产生的缓存文件
     */
    private void deleteTempFiles() {
        // Returns early when no upload succeeded.
        if (tempFiles == null || tempFiles.size() == 0) {
            return;
        }
        for (int i = 0; i < tempFiles.size(); i++) {
            File file = tempFiles.get(i);
            // The result of delete is ignored. The list itself is cleared at the start of the next
            // release with photos.
            file.delete();
        }

    }
}
