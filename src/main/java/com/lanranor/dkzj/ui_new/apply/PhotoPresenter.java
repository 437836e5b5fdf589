/*
 * Runs photo picking, camera capture and upload for an activity. showPickerDialog requests storage
 * and camera permissions, then offers camera capture or album picking, with single or multiple
 * picking chosen by the picker tag. capturePhoto records a directory and file name that
 * getCapturedPhotoPath later reads back, so the two must be called in that order on the same
 * instance. uploadFile fetches an upload token, sends the file with the Qiniu UploadManager, and
 * reports the parsed result, or a failure, through UploadCallback.
 */
package com.lanranor.dkzj.ui_new.apply;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import dialog.ActionSheetDialog;
import dialog.ChoiceItemClickListener;

import me.iwf.photopicker.PhotoPicker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhotoPresenter{
    private Activity activity;
    private UploadCallback uploadCallback;
    private LoadingDialog loadingDialog;

    /**
     * Kept by reference, so pickMultiplePhotos sees the caller's current list.
     */
    private List<String> selectedPaths;
    private int maxPhotoCount;

    private String photoFileName;
    /**
     * Set by the caller before showPickerDialog; "selectIdPhoto" switches album picking to a
     * single photo.
     */
    private String pickerTag;

    private ArrayList<String> pendingPaths;

    public PhotoPresenter(Activity activity){
        this.activity = activity;
        pendingPaths = new ArrayList<>();
    }

    public void setLoadingDialog(LoadingDialog loadingDialog){
        this.loadingDialog = loadingDialog;
    }

    public void setUploadCallback(UploadCallback uploadCallback){
        this.uploadCallback = uploadCallback;
    }

    public void setMaxPhotoCount(int maxPhotoCount){
        this.maxPhotoCount = maxPhotoCount;
    }

    public void setSelectedPaths(List<String> selectedPaths){
        this.selectedPaths = selectedPaths;
    }

    public List<String> getSelectedPaths(){
        return this.selectedPaths;
    }

    public void setPickerTag(String pickerTag){
        this.pickerTag = pickerTag;
    }

    public String getPickerTag(){
        return this.pickerTag;
    }

    /**
     * Shows the dialog to take a photo or pick photos from the album.
     * @param action request code used when taking a photo
     */
    public void showPickerDialog(final int action){
        // The dialog appears only after all three permissions are granted; a denial is only
        // logged.
        Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).build(),
                new AcpListener(){
                    @Override
                    public void onGranted(){
                        final String items[] = {"拍照", "从相册中选取"};
                        final ActionSheetDialog dialog = new ActionSheetDialog(activity, items, null);
                        dialog.show();
                        dialog.setOnItemClickListener(new ChoiceItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> parent,View v,int position,long id){
                                // The item's text, not its position, decides the action.
                                if("从相册中选取".equals(items[position])){
                                    if("selectIdPhoto".equals(pickerTag)){//身份证，不用多选
                                        pickSinglePhoto();
                                    }else{
                                        pickMultiplePhotos();
                                    }
                                }else if("拍照".equals(items[position])){
                                    // action becomes the request code under which the camera's
                                    // result returns to the activity.
                                    capturePhoto(action);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    @Override
                    public void onDenied(List<String> permissions){
                        LogUtil.logError(permissions.toString(), "权限拒绝");
                    }
                });
    }

    /**
     * 选单张图片
     */
    private void pickSinglePhoto(){
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).start(activity);
    }

    /**
     * 选择多张图片
     */
    private void pickMultiplePhotos(){
        // The activity's list ends with an "add" placeholder, hence the +1: with a limit of 9 and
        // [a,b,add], 9-3+1 gives 7.
        int maxCount = maxPhotoCount - selectedPaths.size() + 1;
        PhotoPicker.builder().setPhotoCount(maxCount).setShowCamera(false).start(activity);
    }

    /**
     * 拍照
     * @param action 请求码
     */
    public void capturePhoto(int action){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //定义文件名按日期
        photoFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        LogUtil.logError("拍照文件名", photoFileName);
        //文件夹路径
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment
                .isExternalStorageRemovable()){
            imageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }else{
            LogUtil.logError("PhotoPresenter", "sd卡不存在");
            imageFile = activity.getCacheDir();
        }
        LogUtil.logError("photo 拍照存储的路径", imageFile.getAbsolutePath());
        // With EXTRA_OUTPUT set, the camera writes to this file, and getCapturedPhotoPath reads it
        // from the same directory and name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(new File(imageFile, photoFileName)));
        activity.startActivityForResult(intent, action);
    }

    /**
     * Set only by capturePhoto.
     */
    File imageFile;

    /**
     * 获取拍照后的图片
     * @return path
     */
    public String getCapturedPhotoPath() throws Exception{
        File galleryDir = new File(imageFile, photoFileName);
        LogUtil.logError("getPhotoPath 照片存储的真实路径", galleryDir.getAbsolutePath());
        //图片转换为bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(galleryDir.getAbsolutePath());
        //压缩图片
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(galleryDir));
        // Overwrites the captured file as JPEG at quality 50 and returns its path. If decoding
        // fails, bitmap is null and compress throws.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        bos.flush();
        bos.close();

        return galleryDir.getAbsolutePath();
    }

    /**
     * 获取token，上传图片文件
     */
    public void uploadFile(final File file){
        SpUtils.getLong("uid", 0, App.getContext());
        //取得上传文件的后缀
        String fileName = file.getName();
        // Everything after the last dot: "image<uuid>.jpg" gives "jpg"; a name without a dot is
        // returned whole.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        String url = "https://api.service.example/json/getAppImagesUpToken.htm" + "?buffix=" + suffix + "&func=commentImg";
        LogUtil.logError("传图片3前url", url);
        HttpRequest.post(activity, url, new HttpRequest.HttpCallback(){
            @Override
            public void onSuccess(String result){
                LogUtil.logError("传图片3前result", result);

                UploadTokenInfo tokenInfo = JsonParser.fromJson(result, UploadTokenInfo.class);

                // A token that cannot be parsed ends the upload with the dialog dismissed and the
                // failure callback.
                if(null == tokenInfo){
                    LogUtil.logError(" Json解释失败", "传图片2前Json");
                    loadingDialog.dismiss();
                    uploadCallback.onPictureUploadFailed();
                }else{
                    // The first body entry's key is both the storage key and the x:path parameter,
                    // and its token authorises the put.
                    LogUtil.logError("上传的文件key", tokenInfo.body.get(0).key);
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("x:uid", "qiniu_no_uid");
                    stringStringHashMap.put("x:path", tokenInfo.body.get(0).key);
                    LogUtil.logError("path", tokenInfo.body.get(0).key);
                    UploadOptions uploadOptions = new UploadOptions(stringStringHashMap, null, false, null, null);
                    //最后上传
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(file, tokenInfo.body.get(0).key, tokenInfo.body.get(0).token,
                            new UpCompletionHandler(){
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response){
                                    LogUtil.logError("key=", key);
                                    LogUtil.logError("qiniu=", info.toString());
                                    // On success the dialog is left open for the callback to
                                    // dismiss; both failure branches dismiss it before reporting.
                                    if(null != response){
                                        UploadPictureInfo pictureInfo = JsonParser.fromJson(response.toString(),
                                                UploadPictureInfo.class);
                                        if(null != pictureInfo){
                                            uploadCallback.onPictureUploaded(pictureInfo);
                                        }else{
                                            loadingDialog.dismiss();
                                            uploadCallback.onPictureUploadFailed();
                                        }
                                    }else{
                                        loadingDialog.dismiss();
                                        uploadCallback.onPictureUploadFailed();
                                        LogUtil.logError("msg", "qiniu图上传失败");
                                    }
                                }
                            }, uploadOptions);
                }
            }
            @Override
            public void onFailure(Exception error, String msg){
                LogUtil.logError("onError", error.getMessage());
                ToastUtils.showShortToast(App.getContext(), msg);
                loadingDialog.dismiss();
                uploadCallback.onPictureUploadFailed();
            }
        });
    }

}
