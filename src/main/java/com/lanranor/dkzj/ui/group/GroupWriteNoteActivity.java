/*
 * Lets the user write a text note with at most one photo and posts it to the app server as a task
 * reply. Tapping release compresses each selected photo and calls uploadImage for it. uploadImage
 * fetches an upload token from the server and then uploads the file to Qiniu storage. Each way an
 * upload can end (token request failed, token unparsable, Qiniu finished) adds one to uploadCount
 * and sends message 8. The handler calls submitNote only once that count equals
 * selectedPhotos.size(). submitNote sends the trimmed text and the collected accessoryIds, and on
 * success posts a PostEvent and finishes.
 */
package com.lanranor.dkzj.ui.group;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanranor.dkzj.info.PostEvent;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.listener.RecyclerItemTouchListener;
import com.lanranor.dkzj.listener.SyLinearLayoutManager;
import com.lanranor.dkzj.ui.adapter.PhotoPickerAdapter;
import com.app.utils.ViewUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class GroupWriteNoteActivity extends BaseActivity  implements View.OnClickListener{

    /**
     * Read from the "uid" preference, defaulting to 0, in initViews; every upload sends it as the
     * x:uid parameter.
     */
    long                   userId;
    TextView               cancelButton;
    TextView               releaseButton;
    EditText               contentEdit;
    EditText secondEdit;
    EditText thirdEdit;
    RecyclerView recyclerView;
    PhotoPickerAdapter photoAdapter;
    /**
     * This same list instance is handed to PhotoPickerAdapter, so onActivityResult refills it in
     * place rather than replacing it. Its size is also the total the handler waits for before
     * submitting.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private String noteContent;
    /**
     * Counts uploads that have ended, whether they succeeded or failed, and is compared with
     * selectedPhotos.size() in the handler.
     */
    int uploadCount = 0;
    ImageView addImageButton;
    private LoadingDialog loadingDialog;
    //用完的文件删除
    private List<File>     tempFiles  = new ArrayList<>();
    /**
     * Filled from the Qiniu upload responses and read by submitNote, which sends them as the
     * accessoryId list.
     */
    public ArrayList<Integer> accessoryIds = new ArrayList<>();//图片上传七牛之后拿到的图片id
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String classname = this.getIntent().getStringExtra("CLASSNAME");
        fromSource = getIntent().getStringExtra("from");
        // The picker opens as soon as the activity is created, limited to one photo with a camera
        // option; its result comes back through onActivityResult.
        PhotoPicker.PhotoPickerBuilder photoPickerBuilder = PhotoPicker.builder().setPhotoCount(1).setShowCamera(true);

        if (!TextUtils.isEmpty(classname)){
            if (classname.equals("NotesActivity")){
            }
        }
        photoPickerBuilder.start(this);
        setContentView(R.layout.activity_write_note);
        loadingDialog = LoadingDialog.create(this);
        initViews();
        initListeners();
    }

    private void initListeners() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        releaseButton.setOnClickListener(new DebouncedClickListener(2000) {
            @Override
            public void onDebouncedClick(View v) {
                //发布网络请求
                ViewUtils.hideSoftKeyboard(GroupWriteNoteActivity.this);
                noteContent = contentEdit.getText().toString();
                // Whitespace-only text such as "   " passes this check because it is not trimmed.
                // Its photos are uploaded, and submitNote then rejects it with the empty-content
                // toast.
                if (TextUtils.isEmpty(noteContent)|| noteContent.length() < 1 ){
                    ToastUtils.showLongToast(GroupWriteNoteActivity.this,"最少输入1个字");
                }else{
                    // This dialog is dismissed by the handler once every upload has ended, or by
                    // submitNote on its own paths.
                    loadingDialog.show();
                    if (selectedPhotos.size()>0){
                        // Resetting the count and both lists here stops leftovers from an earlier
                        // attempt from reaching the handler's total too soon or adding stale ids.
                        tempFiles.clear();
                        accessoryIds.clear();
                        uploadCount = 0;
                        LogUtils.logError("选择返回来 的图片",selectedPhotos.size()+"");
                        for (int i = 0; i < selectedPhotos.size(); i++) {
                            // Each photo is compressed with the 1024 argument under a random
                            // "image<uuid>.jpg" name, and its upload starts at once without
                            // waiting for the previous one.
                            File file = ImageLoader.compressAndSave(selectedPhotos.get(i),1024,"image"+ UUID.randomUUID().toString()+".jpg");
                            uploadImage(file);
                        }
                    }else{
                        // With no photos there is nothing to wait for, so the note is submitted
                        // straight away.
                        submitNote();
                    }
                }

            }
        });




        //图片被点击
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens a preview of the selected photos at the tapped position.
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .start(GroupWriteNoteActivity.this);
            }
        }));

        //图片添加被点击
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after storage and camera permissions are all granted, with
                // the current selection preselected; a denial is only logged.
                Acp.getInstance(GroupWriteNoteActivity.this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        LogUtils.logError("msg","权限外全部通过");
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(GroupWriteNoteActivity.this);
                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtils.logError(permissions.toString(),"权限拒绝");
                    }
                });
            }
        });
    }



    private void initViews() {
        userId = SpUtils.getLong("uid", 0, App.getAppContext());
        contentEdit = (EditText) findView(R.id.et_content);
        cancelButton = (TextView) findView(R.id.id_tv_cancel);
        releaseButton = (TextView) findView(R.id.id_tv_release);
        addImageButton = (ImageView) findView(R.id.im_jia);
        //图片
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // This layout manager is replaced by the horizontal SyLinearLayoutManager set further down
        // before the adapter is attached.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        photoAdapter = new PhotoPickerAdapter(this, selectedPhotos);
        addImageButton = (ImageView) findViewById(R.id.im_jia);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The add button is a square one fifth of the screen width; on a 1080-pixel-wide screen
        // that is 216 pixels per side.
        params.width = params.height = ViewUtils.getScreenWidth(this) / 5;
        addImageButton.setLayoutParams(params);
        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(photoAdapter);

    }


    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with request code 233 or 666 are handled. Null data or a missing
        // "SELECTED_PHOTOS" extra leaves the selection empty.
        if (resultCode == RESULT_OK && ( requestCode == 233 ||  requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            // With the one-photo limit, the add button hides as soon as a photo is chosen and
            // comes back only if a later result returns no photos.
            if (selectedPhotos.size() >= 1){
                addImageButton.setVisibility(View.GONE);
            }else{
                addImageButton.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();
        }

    }

    //删除圈子temp文件
    private void deleteTempFiles() {

        if (tempFiles == null || tempFiles.size() == 0){
            return;
        }
        for (int i = 0; i < tempFiles.size(); i++) {
            File file = tempFiles.get(i);
            file.delete();
        }
    }

    /*
    * 发布笔记
    * @ 1: 获取最新uptoken (/json/getAppImagesUpToken.htm)
*/
    public void uploadImage(final File file) {

        //截取图片类型参数
        String bufile = file.getName();
        // For "imageX.jpg" the last dot gives the suffix "jpg". A name with no dot yields -1, so
        // substring(0) would return the whole name.
        int lastIndexOf = bufile.lastIndexOf(".");
        String buffix = bufile.substring(lastIndexOf + 1);
        String url = "http://app-server.example/json/getAppImagesUpToken.htm?buffix="+buffix+"&func=commentImg";
        LogUtils.logError("传图片3前url", url);
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("传图片3前result", result);
                // If the token response cannot be parsed, the photo still counts as ended, so the
                // note can be submitted without it.
                UploadTokenInfo uploadTokenInfo = JsonUtils.fromJson(result, UploadTokenInfo.class);
                if (uploadTokenInfo == null){
                    LogUtils.logError(" Json解释失败", "传图片2前Json");
                    uploadCount ++;
                    handler.sendEmptyMessage(8);
                }else{
                    // Only the first element of the token body is used, and its key serves both as
                    // the Qiniu object key and as x:path.
                    LogUtils.logError("上传的文件key",uploadTokenInfo.body.get(0).key);
                    //设置uid +  path
                    Map<String,String> params=new HashMap<String,String>();
                    // Qiniu custom variables must carry the "x:" prefix; these two pass the user
                    // id and storage path along with the upload.
                    params.put("x:uid", userId+"");
                    params.put("x:path", uploadTokenInfo.body.get(0).key);
                    LogUtils.logError("uid", userId+"");
                    LogUtils.logError("path", uploadTokenInfo.body.get(0).key);
                    // The arguments are custom parameters, no MIME type, CRC check off, and no
                    // progress or cancellation handlers.
                    UploadOptions option=new UploadOptions(params, null,false, null,null);
                    new UploadManager().put(file, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            LogUtils.logError("key=", key );
                            LogUtils.logError("qiniu=",info.toString());
                            if (response != null){
                                UploadPictureInfo uploadPictureInfo = JsonUtils.fromJson(response.toString(), UploadPictureInfo.class);
                                // An upload is treated as successful when the response has a key
                                // or a height. If both are empty, no id and no temp file are
                                // recorded, but the upload is still counted below.
                                if (TextUtils.isEmpty(uploadPictureInfo.key) && TextUtils.isEmpty(uploadPictureInfo.height)){

                                }else{
                                    tempFiles.add(file);
                                    int accessoryId = uploadPictureInfo.accessoryId;
                                    accessoryIds.add(accessoryId);
                                    LogUtils.logError("msg", "图上传成功");
                                }

                            }else{
                                LogUtils.logError("msg", "qiniu图上传失败");
                            }
                            // Message 8 is sent after every completion, successful or not, once
                            // the count is updated.
                            uploadCount ++;
                            handler.sendEmptyMessage(8);
                        }
                    }, option);
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("onError", error.getMessage());
                ToastUtils.showShortToast(App.getAppContext(), msg);
                // A failed token request is counted as well, after a toast with the error message.
                uploadCount ++;
                handler.sendEmptyMessage(8);
            }
        });

    }

    /**
     * With one photo, the first message 8 raises the count from 0 to 1, which equals the selection
     * size. The note is then submitted even if that single upload failed and accessoryIds is
     * empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 8:

                    LogUtils.logError("Handler_temp==",uploadCount + "");
                    LogUtils.logError("Handler_selectedPhotos==",selectedPhotos.size()+"");
                    if (selectedPhotos.size() == uploadCount){
                        loadingDialog.dismiss();
                        // Zeroed so that further message 8s cannot match the total again without a
                        // fresh release.
                        uploadCount = 0;

                        submitNote();
                        // Temp files are deleted after submitNote is called, because the
                        // submission needs only the ids, not the files.
                        deleteTempFiles();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
   * 完成任务
   * @ 遍历选择的图片 ids
  */

    private void submitNote() {

        Intent intent = getIntent();
        // The reply is tied to the "tid" extra of the intent that opened this screen.
        String tid = intent.getStringExtra("tid");
        LogUtils.logError("tid===", tid);
        String content = contentEdit.getText().toString().trim();
        // The trimmed text is checked again, because this point is reached after uploads, where
        // untrimmed whitespace passed. The dialog the release click showed must be dismissed here.
        if (TextUtils.isEmpty(content)){
            ToastUtils.showShortToast(this,"内容不能为空");
            loadingDialog.dismiss();
            return;
        }
        String url = "http://app-server.example/json/saveTaskReply.htm";
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        params.put("context", content);
        //上传所有 图片id
        ArrayList<String> accessories = new ArrayList<>();
        for (int i = 0; i < accessoryIds.size(); i++) {
           accessories.add(accessoryIds.get(i).toString());
           LogUtils.logError("要上传的图片ID是", accessoryIds.get(i).toString());
        }
        // The accessoryId parameter is sent only when there is at least one id, as a list of their
        // string forms.
        if (accessoryIds.size() == 0){
            LogUtils.logError("msg", "没有图片");
        }else{
            params.put("accessoryId", accessories);

        }
        // Shown again because the handler dismisses the dialog just before calling this method.
        loadingDialog.show();
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logError("完成任务info", result);
                SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
                if (simpleInfo == null) {
                    LogUtils.logError("Json解析失败", "完成任务");

                } else if (simpleInfo.status.equals("1")) {

                    EventBus.getDefault().post(new PostEvent(true));
                    finish();

                } else {
                    ToastUtils.showShortToast(App.getAppContext(), simpleInfo.msg);
                }
                // The dialog is dismissed for every parsed or unparsed success response, including
                // server-side rejections.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("完成error", error.getMessage());
                ToastUtils.showShortToast(App.getAppContext(), msg);
                loadingDialog.dismiss();
            }
        });
    }

}
