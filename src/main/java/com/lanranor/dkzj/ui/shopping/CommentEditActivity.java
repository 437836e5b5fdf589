/*
 * Lets a signed-in user review one ordered goods item with three star ratings, a text comment and
 * up to three photos, then posts the review to the shop's evaluation endpoint. onCreate reads the
 * order and goods values from intent extras and builds the views. Photos chosen in PhotoPicker
 * come back through onActivityResult into selectedPhotos, which the adapter shows. On commit, each
 * photo is compressed and uploaded: first a token request, then an UploadManager put. Every upload
 * that finishes or fails posts one message to handler, and once that count equals the photo count,
 * handler calls submitComment, which sends every accessory id it collected.
 */
package com.lanranor.dkzj.ui.shopping;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.app.utils.ConfirmDialog;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoRegisterInfo2;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.listener.RecyclerItemTouchListener;
import com.lanranor.dkzj.listener.SyLinearLayoutManager;
import com.lanranor.dkzj.ui.adapter.PhotoPickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

public class CommentEditActivity extends BaseActivity {

    private ImageView backButton;

    private TextView titleView;

    private EditText contentEdit;
    private Button commitButton;

    /**
     * Message code posted once per photo upload attempt, whether it succeeded or failed; handler
     * acts on this code only.
     */
    private final static int UPLOAD_DONE_WHAT = 8;
    private LoadingDialog loadingDialog;
    /**
     * Read once in initViews and sent as the x:uid upload parameter; submitComment reads its own
     * uid again instead of using this field.
     */
    private long uid;

    private RatingBar expressRatingBar;
    private RatingBar goodsRatingBar;
    private RatingBar serviceRatingBar;

    String ofid;
    String goodsId;
    String imageUrl;
    private ImageView goodImageView;
    String evaluatesGoodsSpec;
    /**
     * Ids returned by successful uploads, in the order the uploads complete, not the order the
     * photos were selected. The list is cleared at the start of each commit batch, and each id
     * becomes one aids query parameter.
     */
    public ArrayList<Integer> accessoryIds=new ArrayList<>();

    //七牛
    private String uploadTokenUrl;
    /**
     * Holds only the compressed files whose upload succeeded, so deleteUploadedFiles removes just
     * these; files from failed uploads are never added.
     */
    private List<File> uploadedFiles = new ArrayList<>();
    private ImageView addPhotoButton;
    RecyclerView photoRecycler;
    PhotoPickerAdapter photoAdapter;
    TextView wordCountView;
    /**
     * The same list instance goes to the adapter, PhotoPicker and PhotoPreview, so
     * onActivityResult refills it in place rather than replacing it.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Counts finished upload attempts in the current batch, failures included; only handler resets
     * it to 0, once it reaches selectedPhotos.size().
     */
    int uploadedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_edit);
        loadingDialog = LoadingDialog.create(this);
        initViews();
        setListeners();
    }

    private void setListeners() {
        commitButton.setOnClickListener(new DebouncedClickListener(2000) {
            @Override
            public void onDebouncedClick(View v) {
                // 开始进度条
                loadingDialog.show();
                // 如果没有新增照片,直接提交,否则上传照片,获得id,之后调用数据提交接口,提交时附带所有照片id
                if (selectedPhotos.size() > 0) {
                    // Both lists are cleared before new uploads start, so a second commit does not
                    // send ids or delete files left from an earlier attempt.
                    uploadedFiles.clear();
                    accessoryIds.clear();//清楚之前得
                    LogUtil.logError("选择返回来 的图片", selectedPhotos.size() + "");
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        // Each photo gets a random UUID file name so compressed files in one batch
                        // do not clash. Uploads start one after another without waiting, so their
                        // callbacks can arrive in any order.
                        File file = ImageCompressor.compressAndSave(selectedPhotos.get(i), 1024, "image" + UUID.randomUUID().toString() + ".jpg");
                        uploadImage(file);
                    }
                } else {
                    // 调评论接口
                    submitComment();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The replace in afterTextChanged runs this watcher again, so the count shown is
                // refreshed after newlines are stripped.
                wordCountView.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Walks from the end toward the start and deletes every "\n", which keeps the
                // comment on one line. Going backwards keeps the smaller indices valid after a
                // deletion. Example: "ab\nc" has len 4: index 3 'c' is kept, index 2 '\n' is
                // removed, then 'b' and 'a' are checked.
                int len = s.length();
                while (len > 0) {
                    if (s.subSequence(len - 1, len).toString().equals("\n")) {
                        s.replace(len - 1, len, "");
                    }
                    len--;
                }
            }
        });

        photoRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping a thumbnail opens a preview of all selected photos, starting at the
                // tapped one.
                PhotoPreview.builder().setPhotos(selectedPhotos).setCurrentItem(position).start(CommentEditActivity.this);
            }
        }));

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after both storage and camera permission are granted; a
                // denial is only logged.
                Acp.getInstance(CommentEditActivity.this).request(new AcpOptions.Builder().setPermissions(Manifest.permission
                                .WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.logError("msg", "权限外全部通过");
                        // Passing the current selection makes the picker open with earlier picks
                        // already checked. The limit of 3 matches the threshold at which
                        // onActivityResult hides the add button.
                        PhotoPicker.builder().setPhotoCount(3).setShowCamera(true).setSelected(selectedPhotos).start(CommentEditActivity
                                .this);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtil.logError(permissions.toString(), "权限拒绝");
                    }
                });
            }
        });
    }

    protected void openPhotoPicker(int position, ArrayList<String> selectedPhotos) {
        // Opens a preview of the given list at position with the delete button hidden.
        PhotoPreview.builder().setPhotos(selectedPhotos).setCurrentItem(position).setShowDeleteButton(false).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError("onActivityResult", requestCode + "");
        // Only an OK result with request code 233 or 666 replaces the selection; a cancelled pick
        // leaves it unchanged.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // The list is cleared even when the extra is missing, so a result without photos
            // empties the selection.
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            // Hiding the add button at three photos stops the user from picking past the picker's
            // limit.
            if (selectedPhotos.size() >= 3) {
                addPhotoButton.setVisibility(View.GONE);
            } else {
                addPhotoButton.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void uploadImage(File file) {
        // Each photo makes its own token request, asking for a jpg key for comment images.
        uploadTokenUrl = "http://shop.example/json/" + "getAppImagesUpToken.htm" + "?buffix=jpg&func=commentImg";
        Log.e("传图片前url", uploadTokenUrl);
        // A final copy lets the nested callbacks capture the file.
        final File mFile = file;
        HttpRequest.post(CommentEditActivity.this, uploadTokenUrl, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("传图片前result", result);
                final UploadTokenInfo uploadTokenInfo = JsonParser.fromJson(result, UploadTokenInfo.class);
                // A parse failure still counts as finished, so the batch total can be reached and
                // the comment is submitted without this photo.
                if (uploadTokenInfo == null) {
                    Log.e(" Json解释失败", "传图片前Json");
                    ToastUtils.showLongToast(App.getContext(), "上传失败");
                    uploadedCount++;
                    handler.sendEmptyMessage(UPLOAD_DONE_WHAT);
                } else {
                    // Only the first body entry supplies the key and token for the put.
                    Log.e("上传的文件key", uploadTokenInfo.body.get(0).key);
                    UploadManager uploadManager = new UploadManager();
                    Map<String, String> params = new HashMap<>();
                    // Custom x: parameters send the uid and storage path with the upload.
                    params.put("x:uid", "" + uid);
                    params.put("x:path", uploadTokenInfo.body.get(0).key);
                    LogUtil.logError("uid", uid + "");
                    LogUtil.logError("path", uploadTokenInfo.body.get(0).key);
                    UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);
                    uploadManager.put(mFile, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token, new
                            UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    LogUtil.logError("key=", key);
                                    LogUtil.logError("qiniu=", info.toString());
                                    if (response != null) {
                                        UploadPictureInfo accessoryInfo = JsonParser.fromJson(response.toString(), UploadPictureInfo
                                                .class);
                                        // An upload counts as successful only when the response
                                        // parses and has a non-empty key or height; only then is
                                        // the file kept for deletion and its accessoryId added.
                                        if (accessoryInfo != null && (!TextUtils.isEmpty(accessoryInfo.key) || !TextUtils.isEmpty(accessoryInfo.height))) {
                                            uploadedFiles.add(mFile);
                                            int accessoryId = accessoryInfo.accessoryId;
                                            accessoryIds.add(accessoryId);
                                            LogUtil.logError("msg", "图上传成功");
                                        }
                                    } else {
                                        LogUtil.logError("msg", "图上传失败");
                                    }
                                    // Counted on every completion, success or not, so handler can
                                    // tell when the whole batch is done.
                                    uploadedCount++;
                                    handler.sendEmptyMessage(UPLOAD_DONE_WHAT);
                                }
                            }, uploadOptions);
                }
            }

            @Override
            public void onFailure(Exception t, String strMsg) {
                // Token request failures are counted too; otherwise a batch with one network error
                // would never reach its total.
                uploadedCount++;
                handler.sendEmptyMessage(UPLOAD_DONE_WHAT);
            }
        });
    }

    /**
     * 初始化
     */
    private void initViews() {
        addPhotoButton = findView(R.id.im_jia);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        // Makes the add button a square one fifth of the screen width, for example 216 px on a
        // screen 1080 px wide.
        layoutParams.width = layoutParams.height = ViewUtils.getScreenWidth(this) / 5;
        addPhotoButton.setLayoutParams(layoutParams);
        wordCountView = findView(R.id.tv_num);
        uid = SpUtils.getLong("uid", 0, this);

        photoRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        Intent intent = getIntent();
        // Concatenating "" turns a missing extra into the string "null" rather than null, so
        // building the URL later never hits a null value.
        ofid = intent.getStringExtra("ofid") + "";
        goodsId = intent.getStringExtra("goodsId") + "";
        imageUrl = intent.getStringExtra("imageUrl") + "";
        evaluatesGoodsSpec = intent.getStringExtra("evaluatesGoodsSpec") + "";

        LogUtil.logRuntimeError("拿到的值");
        LogUtil.logRuntimeError("ofid4==" + ofid);
        LogUtil.logRuntimeError("goodsId==" + goodsId);
        LogUtil.logRuntimeError("imageUrl==" + imageUrl);

        backButton = (ImageView) findViewById(R.id.iv_userinfo_back);
        titleView = (TextView) findViewById(R.id.tv_userinfo_titleword);
        titleView.setText("单品评价");

        contentEdit = (EditText) findViewById(R.id.postmake_dket_main);
        commitButton = (Button) findViewById(R.id.editcomment_btn_commit);

        //评价的三个
        expressRatingBar = (RatingBar) findViewById(R.id.goods_comment_star_express);
        goodsRatingBar = (RatingBar) findViewById(R.id.goods_comment_star_goods);
        serviceRatingBar = (RatingBar) findViewById(R.id.goods_comment_star_service);

        goodImageView = (ImageView) findViewById(R.id.waitcomment_iv_goodimage);
        // Loads the goods picture from the imageUrl extra into the header image.
        ImageCompressor.displayErrorImage(goodImageView, imageUrl);

        photoRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PhotoPreview.builder().setPhotos(selectedPhotos).setCurrentItem(position).start(CommentEditActivity.this);
            }
        }));
        photoRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the same selectedPhotos instance, so notifyDataSetChanged is enough to
        // show a new selection.
        photoAdapter = new PhotoPickerAdapter(this, selectedPhotos);
        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Setting this manager replaces the staggered grid set above, so thumbnails appear in one
        // horizontal row.
        photoRecycler.setLayoutManager(linearLayoutManager);
        photoRecycler.setAdapter(photoAdapter);

    }

    public void showSuccessDialog(String message) {
        // The dialog shows a single OK button; pressing it dismisses the dialog and closes the
        // screen.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, message);
        confirmDialog.show();
        confirmDialog.cancelButton.setVisibility(View.GONE);
        confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_DONE_WHAT:
                    LogUtil.logError("Handler_temp==", uploadedCount + "");
                    LogUtil.logError("Handler_selectedPhotos==", selectedPhotos.size() + "");
                    // Because the counter is reset right away, this runs once per batch. With
                    // three photos, messages arrive at counts 1, 2 and 3, and only the third
                    // submits. Uploads are already finished at that point, so deleting the files
                    // afterwards does not affect them.
                    if (selectedPhotos.size() == uploadedCount) {
                        uploadedCount = 0;
                        submitComment();
                        deleteUploadedFiles();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a late upload from submitting the comment after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 删除已上传的文件
     */
    private void deleteUploadedFiles() {
        if (uploadedFiles != null && uploadedFiles.size() != 0) {
            for (int i = 0; i < uploadedFiles.size(); i++) {
                File file = uploadedFiles.get(i);
                file.delete();
            }
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // A uid of 0 closes the screen without sending anything.
        long uid = SpUtils.getLong("uid", 0, App.getContext());
        if (uid == 0) {
            LogUtil.logError("没登录","提交评价");
            finish();
            return;
        }
        String comContent = contentEdit.getText().toString();
        // Empty text stops the submit; ids from photos already uploaded stay in accessoryIds until
        // the next commit clears them.
        if(TextUtils.isEmpty(comContent)){
            loadingDialog.dismiss();
            ToastUtils.showLongToast(this,"评价内容不能为空");
            return;
        }
        // Everything is sent in the query string. Only the free-text spec and comment go through
        // Uri.encode; uid, ofid and goodsId are appended as they are.
        String commentUrl = "http://shop.example/json/" + "saveEvaluates.htm" + "?uid=" + uid;
        commentUrl = commentUrl + "&ofid=" + ofid;
        commentUrl = commentUrl + "&goodsId=" + goodsId;
        commentUrl = commentUrl + "&evaluatesGoodsSpec=" + Uri.encode(evaluatesGoodsSpec);
        commentUrl = commentUrl + "&evauatesInfo=" + Uri.encode(comContent);
        // The cast drops fractional stars, so a rating of 3.5 is sent as 3.
        commentUrl = commentUrl + "&evaluatesDescription=" + (int) goodsRatingBar.getRating();
        commentUrl = commentUrl + "&evaluatesService=" + (int) serviceRatingBar.getRating();
        commentUrl = commentUrl + "&evaluatesShip=" + (int) expressRatingBar.getRating();
        // Each id adds another aids parameter with the same name; ids 11 and 12 give
        // "&aids=11&aids=12".
        for (int i = 0; i < accessoryIds.size(); i++) {
            commentUrl = commentUrl + "&aids=" + String.valueOf(accessoryIds.get(i));
            LogUtil.logError("图片ID", String.valueOf(accessoryIds.get(i)));
        }
        LogUtil.logError("评价Url=", commentUrl);
        HttpRequest.post(CommentEditActivity.this, commentUrl, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("评价result", result);
                GoRegisterInfo2 goRegisterInfo = JsonParser.fromJson(result, GoRegisterInfo2.class);
                if (goRegisterInfo != null) {
                    // Status "1" shows the server message in the closing dialog; any other status
                    // only shows a toast with that message, and the user stays on the screen.
                    if (goRegisterInfo.status.equals("1")) {
                        showSuccessDialog(goRegisterInfo.msg);
                    } else {
                        ToastUtils.showShortToast(App.getContext(), goRegisterInfo.msg);
                    }
                } else {
                    LogUtil.logError("Json解析失败", "评论Json");
                }
                // The loading dialog is dismissed after both a parsed and an unparsed reply.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception t, String strMsg) {
                loadingDialog.dismiss();
            }
        });
    }
}
