/*
 * Composes a text post of up to 140 characters with optional photos and submits it. Photos come
 * from a picker opened after runtime permissions are granted. photoItems mirrors selectedPaths
 * plus a trailing placeholder for the add button. On send, each photo is compressed and uploaded
 * on its own: an upload token is fetched, the file is put to storage, and the returned accessoryId
 * is collected. Once the number of ids equals the number of selected paths, handler message 8
 * calls postDynamic, which sends the text and ids in a query string, and the compressed copies are
 * then deleted. A successful post returns RESULT_OK and finishes.
 */
package com.lanranor.dkzj.ui.signing;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.signing.adapter.SendImageGridAdapter;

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
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.CommonEditText;
import com.lanranor.dkzj.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 发布群动态/用户动态
 */

public class SendDynamicActivity extends BaseActivity implements View.OnClickListener,SendImageGridAdapter.OnItemClickListener {

    /**
     * The picker call in pickPhotos passes the same count, 3, as a literal.
     */
    public static final int MAX_PHOTOS = 3;

    private TextView titleView;// 中间标题
    private TextView sendButton;// 右边发送
    private CommonEditText contentEdit;// 内容
    private MyGridView photoGrid;

    private TextView countView;// 字数
    private TextView maxNumView;// 总字数
    private CheckBox topCheck;
    private FrameLayout topLayout;

    private ImageView backButton;

    private String tag;
    private String from;
    private String tid;// 动态or社区id
    /**
     * Real file paths, index-aligned with photoItems apart from its trailing placeholder.
     * removePhoto removes the same index from both lists.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Holds only compressed files whose upload succeeded. They are deleted after the post is
     * started.
     */
    private List<File> compressedFiles = new ArrayList<>();
    /**
     * Uploads run concurrently, so ids are appended in completion order, not selection order.
     */
    public ArrayList<String> uploadedIds = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * Created with the activity on the main thread. Upload completion callbacks reach postDynamic
     * through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    // 全部图片上传完成，提交动态
                    LogUtils.logError("发送==", "报告");

                    postDynamic();

                    // postDynamic sends only accessory ids, not files, so the compressed copies
                    // are no longer read once it has been called.
                    deleteCompressedFiles();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_dynamic);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        tag = this.getClass().getSimpleName();
        loadingDialog = LoadingDialog.create(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        sendButton = (TextView) findView(R.id.tv_overall_right);
        sendButton.setVisibility(View.VISIBLE);
        titleView.setText("发布");
        sendButton.setText("发送");

        contentEdit = (CommonEditText) findView(R.id.id_common_et);
        photoGrid = (MyGridView) findView(R.id.id_grid_sign);

        countView = (TextView) findView(R.id.tv_num);
        maxNumView = (TextView) findView(R.id.id_tv_max_num);
        topCheck = (CheckBox) findView(R.id.id_cb_top);
        topLayout = (FrameLayout) findView(R.id.id_fl_top);

        contentEdit.setHint("分享新鲜事");
        maxNumView.setText("/140");
        // Caps the input at 140 characters, matching the "/140" label.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
    }

    private void initData() {
        tid = getIntent().getStringExtra("tid");
        from = getIntent().getStringExtra("from");
        // "top" shows the pin checkbox, and "wo_group" hides it. Any other value leaves the
        // layout's default visibility.
        if ("top".equals(from)) {// 置顶
            topLayout.setVisibility(View.VISIBLE);
        } else if ("wo_group".equals(from)) {// 用户动态
            topLayout.setVisibility(View.GONE);
        }
        LogUtils.logError(tag + " initData", tid);

        // 末尾的添加按钮占位
        photoItems.add(Integer.valueOf(1));
        photoAdapter = new SendImageGridAdapter(this, photoItems);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(this);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        contentEdit.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String beforeText) {
                // The counter shows the length of the string the listener passes.
                countView.setText(beforeText.length() + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;

            case R.id.tv_overall_right:
                submitPost();
                break;
        }
    }

    /**
     * 发布
     */
    private void submitPost() {
        // Content that is empty or only whitespace is rejected, and nothing is sent.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "内容不能为空");
        } else {
            // With no photos, the post goes straight out without any upload step.
            if (selectedPaths.size() <= 0) {
                loadingDialog.show();
                postDynamic();
            } else {
                loadingDialog.show();

                // Both lists are cleared so the completion count starts at zero for this batch.
                // With 3 paths, message 8 fires when the third id arrives.
                compressedFiles.clear();
                uploadedIds.clear();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    // 批量上传需要压缩
                    File file = ImageLoader.compressAndSave(selectedPaths.get(i), 1024, "image" + UUID.randomUUID().toString() + ".jpg");
                    // Uploads are started one after another without waiting, so they complete in
                    // any order.
                    uploadImage(file);
                }
            }
        }
    }


    /**
     * 上传图片
     */
    public void uploadImage(final File file) {
        // Read once here and captured for the upload's custom parameters.
        long userId = SpUtils.getLong("uid", 0, App.getContext());
        final String imgKey = file.getName();
        //token
        int end = imgKey.lastIndexOf(".");  //get file ext
        String extension = imgKey.substring(end + 1);
        String tokenUrl = "http://api.health.example/json/getAppImagesUpToken.htm?buffix=" + extension + "&func=commentImg";

        LogUtils.logError("传图片3前url", tokenUrl);
        NetworkRequest.post(this, tokenUrl, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("传图片3前result", result);
                UploadTokenInfo uploadTokenInfo = JsonUtils.fromJson(result, UploadTokenInfo.class);

                // A failed token response dismisses the dialog. uploadedIds then never reaches
                // selectedPaths.size(), so this attempt never reaches postDynamic.
                if (uploadTokenInfo == null) {
                    LogUtils.logError(" Json解释失败", "传图片2前Json");
                    ToastUtils.showShortToast(SendDynamicActivity.this, "图片上传失败");
                    loadingDialog.dismiss();
                } else {
                    // Only the first body element's key and token are used for the storage put.
                    LogUtils.logError("上传的文件key", uploadTokenInfo.body.get(0).key);

                    Map<String, String> params = new HashMap<>();
                    // "x:"-prefixed entries are custom upload variables that travel with the file.
                    params.put("x:uid", userId + "");
                    params.put("x:path", (uploadTokenInfo.body.get(0).key));

                    LogUtils.logError("uid", userId + "");
                    LogUtils.logError("path", uploadTokenInfo.body.get(0).key);

                    UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);

                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(file, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    LogUtils.logError("key=", key);
                                    LogUtils.logError("qiniu=", info.toString());

                                    // A null response body is treated as a failed upload.
                                    if (res != null) {
                                        UploadPictureInfo uploadPictureInfo = JsonUtils.fromJson(res.toString(), UploadPictureInfo.class);
                                        // Failure is declared only when both key and height are
                                        // empty.
                                        if (TextUtils.isEmpty(uploadPictureInfo.key) && TextUtils.isEmpty(uploadPictureInfo.height)) {
                                            ToastUtils.showShortToast(SendDynamicActivity.this, "图片上传失败");
                                            loadingDialog.dismiss();
                                        } else {
                                            // 拿到图片ID
                                            compressedFiles.add(file);
                                            int accessoryId = uploadPictureInfo.accessoryId;
                                            uploadedIds.add(accessoryId + "");


                                            LogUtils.logError("msg", "图上传成功");


                                            // The post fires exactly once, when the last expected
                                            // id arrives. A size check also prevents an early post
                                            // when only some uploads have finished.
                                            if (uploadedIds.size() == selectedPaths.size()) {
                                                handler.sendEmptyMessage(8);
                                            }

                                        }

                                    } else {
                                        LogUtils.logError("msg", "qiniu图上传失败");
                                        ToastUtils.showShortToast(SendDynamicActivity.this, "图片上传失败");
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, uploadOptions);
                }
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("onError", e.getMessage());
                ToastUtils.showShortToast(App.getContext(), errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 提交动态
     */
    private void postDynamic() {
        // The text is trimmed, then encoded with Uri.encode so it can sit in the query string.
        String content = contentEdit.getText().toString().trim();
        LogUtils.logError("图片集合大小", " size=" + selectedPaths.size());
        long uid = SpUtils.getLong("uid", 0, this);
        // Read from the checkbox, but appended to the URL only when "from" is "top".
        int isTop = 0;
        if (topCheck.isChecked()) {
            isTop = 1;
        } else {
            isTop = 0;
        }

        // All fields travel in the query string, and type is fixed at 2. A missing "tid" extra is
        // concatenated as the text "null".
        String url = "http://api.health.example/mavin/postingSave.htm?content=" + Uri.encode(content) + "&type=2&uid=" + uid + "&tId=" + tid;
        if ("top".equals(from)) {// 置顶
            url += "&isTop=" + isTop;
        } else if ("wo_group".equals(from)) {// 用户动态

        }

        // 图片ID集合
        for (String id : uploadedIds) {
            LogUtils.logError("图片ID", id + "");
            url += "&aIds=" + id;
        }

        LogUtils.logError("用户发布动态接口url", url);
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("用户发布动态接口info", result);
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    String msg = json.getString("msg");
                    // Only status "1" sets the result and finishes. The server message is shown as
                    // a toast either way.
                    if ("1".equals(status)) {
                        Intent intent = new Intent();
                        intent.putExtra("isfamily", true);
                        intent.putExtra("isOK", true);
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                    ToastUtils.showShortToast(SendDynamicActivity.this, msg);
                } catch (JSONException e) {
                    LogUtils.logError("用户发布动态info", e + "");
                    e.printStackTrace();
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("用户发布动态error", e + "");
                ToastUtils.showShortToast(SendDynamicActivity.this, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A mixed list of selected path strings followed by the Integer placeholder for the add
     * button.
     */
    private List<Object> photoItems = new ArrayList<>();
    private SendImageGridAdapter photoAdapter;

    /**
     * @return 图片集合
     */
    public List<Object> getPhotoItems() {
        // Returns the live list itself, so callers see and can change the grid's data.
        return photoItems;
    }


    /**
     * 删除 photoItems 中的某一项
     *
     * @param index
     */
    public void removePhoto(int index) {
        // The index comes from the adapter's position. Removing the same index from both lists
        // keeps paths aligned with grid items.
        photoItems.remove(index);
        selectedPaths.remove(index);// 真实图片路径集合
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择图片之后，重置图片集合
     *
     * @param selectedCount 选中的照片数
     */
    public void resetPhotos(int selectedCount) {
        LogUtils.logError("返回有几张照片", "" + selectedCount);
        // Clears both lists and leaves only the placeholder. selectedCount is only logged, and the
        // caller inserts the new paths afterwards.
        photoItems.clear();
        // 真实图片路径集合
        selectedPaths.clear();
        photoItems.add(Integer.valueOf(1));
    }


    /**
     * Passed to the picker so the photos already chosen appear preselected.
     */
    private ArrayList<String> selectedPhotos;

    {
        selectedPhotos = new ArrayList<>();
    }


    private void pickPhotos() {
        List<Object> data = getPhotoItems();
        selectedPhotos.clear();
        // Stops at size() - 1 to skip the trailing placeholder, so only path strings are
        // collected.
        for (int i = 0; i < data.size() - 1; i++) {
            selectedPhotos.add(data.get(i).toString());
        }


        // The picker opens only when all three permissions are granted. A denial is only logged.
        Acp.getInstance(this)
                .request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                LogUtils.logError("msg", "权限外全部通过");
                                me.iwf.photopicker.PhotoPicker.builder()
                                        .setPhotoCount(3)
                                        .setShowCamera(true)
                                        .setSelected(selectedPhotos)
                                        .start(SendDynamicActivity.this);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LogUtils.logError(permissions.toString(), "权限拒绝");
                            }
                        });
    }

    /**
     * 删除缓存的压缩图片
     */
    private void deleteCompressedFiles() {
        if (compressedFiles == null || compressedFiles.size() == 0) {
            // Returns early with nothing to delete.
            return;
        }
        for (int i = 0; i < compressedFiles.size(); i++) {
            // Each file is deleted at once, then again after 100 ms through a new File built from
            // the same path.
            compressedFiles.get(i).delete();
            final File file = new File(compressedFiles.get(i).getAbsolutePath());
            handler.postDelayed(new Runnable() {
                public void run() {
                    file.delete();
                }
            }, 100L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and request codes 666 and 233 are treated alike.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 666:
                case 233:
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos != null) {
                        // After the reset, photoItems is [1], so photoItems.size() - 1 is 0.
                        // Picking p1 and p2 then gives [p1, p2, 1], with the placeholder still
                        // last.
                        resetPhotos(photos.size());

                        photoItems.addAll(photoItems.size() - 1, photos);
                        selectedPaths.addAll(photos);
                    }

                    // The grid is refreshed even when no photos came back.
                    if (photoAdapter != null) {
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v, int position) {
        // Called by the grid adapter with the clicked child view and its position. The view id
        // distinguishes the add button from a photo's delete button.
        switch (v.getId()) {
            case R.id.iv_add:
                pickPhotos();
                break;

            case R.id.im_delete:
                removePhoto(position);
                break;
        }
    }
}
