/*
 * Runs the certification application screen, which collects an intro text, two ID card photos and
 * up to nine certificate photos. Each photo is uploaded as soon as it is picked or taken, and the
 * server id it returns is kept until the form is posted. Certificate uploads run one at a time:
 * each message to a background HandlerThread compresses and uploads one photo, and the next
 * message is sent only from the success callback. The presenter's picker tag decides whether a
 * result or upload callback belongs to an ID slot or to the certificate batch. eduImagePaths and
 * imageIds are kept index-aligned, and the form state travels in intent extras under matching keys
 * in loadIntentData and back().
 */
package com.lanranor.dkzj.ui_new.apply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.SendImageAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info_new.MavinApplyInfo;
import com.lanranor.dkzj.ui_new.IdCardImageAdapter;
import com.app.utils.AppManager;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * mavin 认证申请 activity
 */
public class MavinApplyActivity2 extends BaseActivity implements TextWatcher, SendImageAdapter.ItemClickListener, UploadCallback,
        IdCardImageAdapter.ItemClickListener {

    //拍照的请求码
    private static final int REQUEST_CAMERA = 1;
    /**
     * Passed to showPickerDialog and used as the camera request code; because it equals
     * REQUEST_CAMERA, camera results are handled by that case in onActivityResult.
     */
    private final int pickerMode = 1;//打开相机时使用的请求码

    private ImageView backButton;
    private TextView charCountView;
    private EditText contentEdit;
    private GridView idCardGrid;
    private GridView certificateGrid;
    private Button submitButton;

    /**
     * Shared by both grids; its picker tag records which grid started the current pick, and the
     * result and upload callbacks branch on it.
     */
    private PhotoPresenter photoPresenter;

    //上传照片的handler
    private Handler uploadHandler;

    /**
     * The last entry is always the "add" placeholder, so new photos are inserted at size()-1 and
     * real photos sit at [0, size()-2].
     */
    private ArrayList<String> eduImagePaths;//教育背景照片
    private SendImageAdapter eduImageAdapter;

    /**
     * Slot 0 is the front and slot 1 is the back, as validateInputs' messages show; each slot
     * holds a path or "add".
     */
    private ArrayList<String> idCardImagePaths;//身份证图片,至多只有两张
    private IdCardImageAdapter idCardAdapter;

    /**
     * The same limit goes to the presenter, for the multi-pick count, and to the grid adapter.
     */
    private int maxImageCount = 9;//照片数量上限
    /**
     * Index into pendingUploadPaths of the photo being uploaded; startUploadAll resets it and only
     * onPictureUploaded advances it.
     */
    private int uploadIndex = 0;//第几张在上传 index

    private String introText;

    /**
     * Read by position in submitApply: 0 name, 1 birthday, 2 sex, 3 phone.
     */
    private ArrayList<String> userInfos;//基本信息

    /**
     * Ids of uploaded certificate photos, in the same order as the real photos in eduImagePaths;
     * removal and failure handling depend on this alignment.
     */
    public ArrayList<Integer> imageIds;
    /**
     * 0 means no ID photo id yet; back() leaves zero ids out of its result.
     */
    private int idCardId1;//身份证id
    private int idCardId2;//身份证id

    private HandlerThread uploadThread;

    /**
     * Holds only the current batch; it is cleared before each new camera or picker result.
     */
    private ArrayList<String> pendingUploadPaths;//待上传的图片路径


    /**
     * ID slot (0 or 1) the last pick targets; it is read when the photo arrives and again when its
     * upload completes.
     */
    private int clickedIndex;//点击的元素索引


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logError(TAG, "onCreate");
        setContentView(R.layout.activity_mavin_apply2);
        // Views must be bound before initData, because loadIntentData attaches adapters to the
        // grids and fills the edit text.
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        AppManager.getInstance().addActivity(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView titleView = (TextView) findView(R.id.tv_Overall_title);
        charCountView = (TextView) findView(R.id.id_tv_charnum);
        contentEdit = (EditText) findView(R.id.id_et_content);
        idCardGrid = (GridView) findView(R.id.id_grid_idcard);
        certificateGrid = (GridView) findView(R.id.id_grid_certificate);
        submitButton = (Button) findView(R.id.id_btn_submit);

        titleView.setText("申请认证");

    }

    private void initData() {
        // The thread must be started before getLooper is called; uploadHandler then runs
        // UploadMessageCallback on this thread, one message at a time, in order.
        uploadThread = new HandlerThread("uploadImgThread");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper(), new UploadMessageCallback());

        eduImagePaths = new ArrayList<>();
        pendingUploadPaths = new ArrayList<>();
        idCardImagePaths = new ArrayList<>();
        imageIds = new ArrayList<>();

        //初始化公共项
        loadingDialog = LoadingDialog.create(this);

        // The presenter gets the same dialog, so its failure paths can dismiss the dialog this
        // activity showed.
        photoPresenter = new PhotoPresenter(this);
        photoPresenter.setUploadCallback(this);
        photoPresenter.setMaxPhotoCount(maxImageCount);
        photoPresenter.setLoadingDialog(loadingDialog);

        loadIntentData();
    }


    /**
     * 加载intent传递过来的原先已经拍好的照片，显示并复用
     */
    private void loadIntentData() {
        // These keys match the extras back() puts into its result intent.
        userInfos = getIntent().getStringArrayListExtra("userInfos");
        ArrayList<String> idCardImages = getIntent().getStringArrayListExtra("idCardImages");
        ArrayList<String> eduImages = getIntent().getStringArrayListExtra("eduImages");
        ArrayList<Integer> intentImageIds = getIntent().getIntegerArrayListExtra("imageIds");
        String intentContentText = getIntent().getStringExtra("content");
        int cardImgId1 = getIntent().getIntExtra("cardImgId1", 0);
        int cardImgId2 = getIntent().getIntExtra("cardImgId2", 0);

        LogUtil.logError(TAG + " userInfos", (userInfos != null ? userInfos.size() : "") + "");
        LogUtil.logError(TAG + " idCardImages", (idCardImages != null ? idCardImages.size() : "") + "");
        LogUtil.logError(TAG + " eduImages", (eduImages != null ? eduImages.size() : "") + "");
        LogUtil.logError(TAG + " imageIds", (intentImageIds != null ? intentImageIds.size() : "") + "");
        LogUtil.logError(TAG + " content", intentContentText);
        LogUtil.logError(TAG + " cardImgId1", cardImgId1 + "");
        LogUtil.logError(TAG + " cardImgId2", cardImgId2 + "");

        // An extra of 0 means absent, so the field keeps its default.
        if (cardImgId1 != 0) {
            idCardId1 = cardImgId1;
        }
        if (cardImgId2 != 0) {
            idCardId2 = cardImgId2;
        }
        // A non-empty list replaces the fresh list from initData and becomes the list later
        // mutated; a missing or empty one is ignored.
        if (intentImageIds != null && !intentImageIds.isEmpty()) {
            imageIds = intentImageIds;
        }

        //身份证
        if (idCardImages != null && !idCardImages.isEmpty()) {
            // The passed list is used as it is, so it needs two entries because validateInputs
            // reads indexes 0 and 1; otherwise two placeholders fill the slots.
            idCardImagePaths = idCardImages;
        } else {
            idCardImagePaths.add("add");
            idCardImagePaths.add("add");
        }
        idCardAdapter = new IdCardImageAdapter(this, idCardImagePaths);
        idCardGrid.setAdapter(idCardAdapter);
        idCardAdapter.setOnItemClickListener(this);

        //教育背景图片
        if (eduImages != null && !eduImages.isEmpty()) {
            // A passed list is used as it is and must already end with the "add" placeholder,
            // since inserts go before the last entry.
            eduImagePaths = eduImages;
        } else {
            eduImagePaths.add("add");
        }
        eduImageAdapter = new SendImageAdapter(this, eduImagePaths, maxImageCount);
        certificateGrid.setAdapter(eduImageAdapter);
        eduImageAdapter.setOnItemClickListener(this);

        // The text watcher is attached later in bindListeners, so this setText does not fire
        // afterTextChanged, and the counter is set here from the untrimmed length.
        contentEdit.setText(!TextUtils.isEmpty(intentContentText) ? intentContentText : "");
        charCountView.setText(!TextUtils.isEmpty(intentContentText) ? (intentContentText.length() + "/500") : "0/500");

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);

    }

    /**
     * 教育背景和身份证图片adapter 回调
     */
    @Override
    public void onClick(View v, int position) {
        // The clicked view's id tells which grid sent the click and whether it was an add or a
        // delete.
        switch (v.getId()) {
            case R.id.iv_add:
                if (photoPresenter != null) {
                    // The tag must be set before the dialog opens: the dialog uses it to choose
                    // single or multiple picking, and the later result and upload callbacks read
                    // it.
                    photoPresenter.setPickerTag("selectPhoto");
                    // The presenter works out how many more photos may be picked from this list,
                    // placeholder included.
                    photoPresenter.setSelectedPaths(eduImagePaths);//原先已经显示的图片
                    photoPresenter.showPickerDialog(pickerMode);
                }
                break;
            case R.id.im_delete:
                removeEduImage(position);
                break;
            case R.id.iv_add1:
                // Stored before the dialog opens so that the result, and later the upload id, go
                // to the right slot.
                clickedIndex = position;
                if (photoPresenter != null) {
                    photoPresenter.setPickerTag("selectIdPhoto");
                    photoPresenter.showPickerDialog(pickerMode);
                }
                break;
            case R.id.im_delete1:
                resetIdCardImage(position);
                break;
            default:
                break;
        }
    }

    /**
     * 重置身份证图片
     */
    public void resetIdCardImage(int position) {
        // Restoring the placeholder makes validateInputs reject the slot again; the slot's stored
        // id is left as it was.
        idCardImagePaths.set(position, "add");
        idCardAdapter.notifyDataSetChanged();
    }

    /**
     * 删除教育背景图片
     *
     * @param position [0,eduImagePaths.size()-2]
     */
    public void removeEduImage(int position) {
        //id列表的下标与屏幕显示的下标相同
        eduImagePaths.remove(position);
        // The int overload removes by index, keeping ids aligned: paths [a,b,add] with ids [11,12]
        // and position 0 become [b,add] and [12].
        imageIds.remove(position);
        eduImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                back();
                break;
            case R.id.id_btn_submit:
                //校验输入后提交到服务器
                submitApply();
                break;
        }
    }

    /**
     * 多图图片选择、拍照
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CAMERA://拍照
                try {
                    //拍完立马压缩
                    String photoPath = photoPresenter.getCapturedPhotoPath();
                    LogUtil.logError("相机拍照返回photoPath", photoPath);
                    if ("selectIdPhoto".equals(photoPresenter.getPickerTag())) {
                        setIdCardImage(photoPath);
                    } else {
                        // Inserting before the placeholder turns [a,add] into [a,p,add].
                        eduImagePaths.add(eduImagePaths.size() - 1, photoPath);
                        eduImageAdapter.notifyDataSetChanged();
                        //直接上传，保持上传列表和显示列表同步
                        pendingUploadPaths.clear();
                        pendingUploadPaths.add(photoPath);
                        startUploadAll();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logError("相机拍照返回error", e.getMessage());
                }
                break;
            // The selected paths arrive under SELECTED_PHOTOS; for an ID slot only the first is
            // used.
            case 233:
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (photos != null) {
                    if ("selectIdPhoto".equals(photoPresenter.getPickerTag())) {
                        setIdCardImage(photos.get(0));
                    } else {
                        // Inserting before the placeholder keeps it last: [a,add] plus [p,q] gives
                        // [a,p,q,add], and p and q become the upload batch.
                        eduImagePaths.addAll(eduImagePaths.size() - 1, photos);
                        eduImageAdapter.notifyDataSetChanged();
                        //直接上传，保持上传列表和显示列表同步
                        pendingUploadPaths.clear();
                        pendingUploadPaths.addAll(photos);
                        startUploadAll();
                    }
                }
                break;
        }
    }

    /**
     * 设置身份证图片，并上传
     */
    private void setIdCardImage(String photoPath) {
        // The slot shows the photo at once; its id is set only when onPictureUploaded runs with
        // the same clickedIndex.
        idCardImagePaths.set(clickedIndex, photoPath);
        idCardAdapter.notifyDataSetChanged();

        //压缩图片并上传
        File compressedImageFile = ImageCompressor.compressAndSave(photoPath, 1024, "image" + UUID.randomUUID().toString() + ".jpg");
        loadingDialog.show();
        photoPresenter.uploadFile(compressedImageFile);
    }

    /**
     * 开始发送上传msg序列,单线程发送msg
     */
    private void startUploadAll() {
        // Only the first message is sent here; each later one is sent by onPictureUploaded after
        // the previous upload succeeds.
        uploadIndex = 0;
        loadingDialog.show();
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = uploadIndex;
        uploadHandler.sendMessage(msg);
    }


    /**
     * 照片上传回调
     */
    @Override
    public void onPictureUploaded(UploadPictureInfo info) {
        //上传图片成功，取得id
        LogUtil.logError(TAG + " 上传的图片id ", info.accessoryId + "");

        // An ID upload stores its id in the slot given by clickedIndex; a certificate upload
        // appends its id and either ends the batch or queues the next photo.
        if ("selectIdPhoto".equals(photoPresenter.getPickerTag())) {
            loadingDialog.dismiss();
            //第一个图片id
            if (clickedIndex == 0) {
                idCardId1 = info.accessoryId;
            } else if (clickedIndex == 1) {
                idCardId2 = info.accessoryId;
            }
        } else {
            // Ids are appended in upload order, which matches the order the batch was inserted
            // into eduImagePaths.
            imageIds.add(info.accessoryId);
            //最后一张上传完成
            if (uploadIndex == pendingUploadPaths.size() - 1) {
                // With 3 pending, a success at index 2 ends the batch; any queued upload message
                // is dropped.
                uploadHandler.removeMessages(1);
                loadingDialog.dismiss();
            } else {
                //递归，当前完成发下一条
                Message msg = new Message();
                msg.what = 1;
                // The pre-increment moves uploadIndex and the message's index to the next photo
                // together.
                msg.arg1 = ++uploadIndex;
                uploadHandler.sendMessage(msg);
            }

            LogUtil.logError(TAG + " imageIds size ", imageIds.size() + "");
            LogUtil.logError(TAG + " imgIndex ", uploadIndex + "");
        }
    }

    /**
     * 照片上传失败：本批从失败的一张起都没有id，移出显示列表，使id与显示的下标保持一致
     */
    @Override
    public void onPictureUploadFailed() {
        // Photos from the failed one onward have no id, so they come off the display list; ID-card
        // failures change nothing here.
        if (!"selectIdPhoto".equals(photoPresenter.getPickerTag())) {
            for (int i = uploadIndex; i < pendingUploadPaths.size(); i++) {
                // The batch was inserted last, so size()-2 is always its newest remaining photo.
                // For [a,p,q,add] with pending [p,q] and a failure at index 0, the loop runs
                // twice: q is removed, then p, leaving [a,add].
                eduImagePaths.remove(eduImagePaths.size() - 2);
            }
            eduImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 申请认证
     */
    private void submitApply() {
        // validateInputs returns true when something is missing.
        if (validateInputs()) return;
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("trueName", userInfos.get(0));
        params.put("phone", userInfos.get(3));
        params.put("birthday", userInfos.get(1));
        params.put("sex", userInfos.get(2));
        params.put("info", introText);
        params.put("sfz1", idCardId1);
        params.put("sfz2", idCardId2);

        String photoUrl = "";
        // For ids [5,7] this builds "?aids=5&aids=7"; with no ids the query is empty.
        for (int i = 0; i < imageIds.size(); i++) {
            if (i == 0) {
                photoUrl += "?aids=" + imageIds.get(i);
            } else {
                photoUrl += "&aids=" + imageIds.get(i);
            }
        }

        String url = "https://api.service.example/info/saveApplyMavin.htm" + photoUrl;
        LogUtil.logError("提交营养师申请信息url", url);

        HttpRequest.postWithParams(this, url, params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("提交营养师申请信息result", result);
                MavinApplyInfo applyInfo = JsonParser.fromJson(result, MavinApplyInfo.class);
                if (applyInfo == null) {
                    LogUtil.logError("提交营养师申请信息result", "JSON解析失败");
                } else {
                    // Status "1" closes the first step screen, opens the result screen and closes
                    // this one; any other status shows the server's message.
                    if ("1".equals(applyInfo.status)) {
                        AppManager.getInstance().finishActivityByClass(MavinApplyActivity1.class);
                        openActivity(MavinApplyResultActivity.class);
                        finish();
                    } else {
                        ToastUtils.showShortToast(App.getContext(), applyInfo.msg);
                    }
                }
                // Reached for every success path, including a parse failure, so the dialog never
                // stays open.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtil.logError("提交营养师申请信息error", error.getMessage());
                ToastUtils.showShortToast(App.getContext(), msg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Returns true when the form is invalid; checks run in order and only the first missing item
     * is reported. Certificate photos are not checked.
     */
    private boolean validateInputs() {
        boolean b = false;
        introText = contentEdit.getText().toString().trim();

        String idCardImage1 = idCardImagePaths.get(0);
        String idCardImage2 = idCardImagePaths.get(1);

        //判断输入项 必填
        if (TextUtils.isEmpty(introText)) {
            ToastUtils.showShortToast(this, "请填写个人简介！");
            b = true;
        } else if ("add".equals(idCardImage1)) {
            ToastUtils.showShortToast(this, "请上传身份证正面照片！");
            b = true;
        } else if ("add".equals(idCardImage2)) {
            ToastUtils.showShortToast(this, "请上传身份证反面照片！");
            b = true;
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the title bar's back arrow and returns the form state.
        back();
    }

    /**
     * Hands the form state back as the result; ids are added only when non-zero or non-empty,
     * matching the defaults loadIntentData expects.
     */
    private void back() {
        Intent i = new Intent();
        i.putStringArrayListExtra("idCardImages", idCardImagePaths);
        i.putStringArrayListExtra("eduImages", eduImagePaths);
        i.putExtra("content", contentEdit.getText().toString());
        i.putExtra("isBack", true);
        if (idCardId1 != 0) {
            i.putExtra("cardImgId1", idCardId1);
        }
        if (idCardId2 != 0) {
            i.putExtra("cardImgId2", idCardId2);
        }
        if (imageIds != null && !imageIds.isEmpty()) {
            i.putIntegerArrayListExtra("imageIds", imageIds);//上面已经上传的图片
        }

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the upload thread's looper.
        if (uploadThread != null) uploadThread.quit();
    }

    /**
     * Runs on the upload thread and starts one compression and upload per message; the result
     * comes back through the presenter's callbacks.
     */
    private final class UploadMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.logError("ChildCallback Thread", Thread.currentThread().getName());
            LogUtil.logError("ChildCallback msg", msg.what + " msg.arg1: " + msg.arg1);
            int index = msg.arg1;
            switch (msg.what) {
                case 1:
                    // An index past the batch's end does nothing.
                    if (index < pendingUploadPaths.size()) {
                        File compressedImageFile = ImageCompressor.compressAndSave(pendingUploadPaths.get(index), 1024, "image" + UUID.randomUUID().toString() + ".jpg");
                        photoPresenter.uploadFile(compressedImageFile);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards.
            return false;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts trimmed text, so "  hi " shows "2/500".
        charCountView.setText((s + "").trim().length() + "/500");
    }
}
