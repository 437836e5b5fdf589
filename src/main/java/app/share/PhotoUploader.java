/*
 * Lets an activity add pictures: after the storage and camera permissions are granted it offers
 * the system camera or a gallery picker, and it uploads a given image file to Qiniu storage with a
 * token fetched from the app's server. takePhoto records the folder and timestamped name of the
 * capture in photoFile and photoName. compressPhoto reads those same fields, so it must run after
 * takePhoto and after the camera has written the file. Camera and gallery results return through
 * the activity's onActivityResult, not through this class, and uploadImage drives the shared
 * loading dialog.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import api.UrlConstants;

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

import upload.callback.UploadPictureCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhotoUploader {

    private UploadPictureCallback photoCallback;
    private Activity activity;
    /**
     * Total image limit; with the size of selectedList it sets how many more pictures the gallery
     * may pick.
     */
    private int maxCount;
    /**
     * Caller's list; openGallery reads its size, so it must be set before the gallery option is
     * chosen.
     */
    private List<Object> selectedList;
    /**
     * Holds the folder the camera writes into, not the image itself; the file name lives in
     * photoName.
     */
    File photoFile;
    private ArrayList<String> paths;
    /**
     * Set by takePhoto as fourteen local-time digits, to the second, plus ".jpg", so two shots in
     * the same second share one name.
     */
    private String photoName;//拍照的名字
    private String uploadTag;

    private LoadingDialog progress;

    /**
     * Creates the loading dialog once, bound to this activity, for reuse by every upload.
     */
    public PhotoUploader(Activity activity) {
        this.activity = activity;
        paths = new ArrayList<>();
        progress = LoadingDialog.create(activity);
    }


    public void setPhotoCallback(UploadPictureCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectedList(List<Object> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * 获取选中的数据
     */
    public List<Object> getSelectedList() {
        return selectedList;
    }

    public void setUploadTag(String uploadTag) {
        this.uploadTag = uploadTag;
    }

    /**
     * 选择照片
     */
    public void pickPhoto(final int requestCode) {
        // The action sheet is built only in onGranted; on denial the refused permissions are
        // logged and nothing is shown.
        Acp.getInstance(activity)
                .request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                final String[] ss = new String[]{"拍照", "从相册中选取"};
                                final ActionSheetDialog dialog = new ActionSheetDialog(activity, ss, null);
                                dialog.show();
                                dialog.setOnItemClickListener(new ChoiceItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                                        // Matches on the label from ss rather than on the
                                        // position, so reordering ss keeps each choice correct.
                                        if ("从相册中选取".equals(ss[position])) {
                                            openGallery();
                                        } else if ("拍照".equals(ss[position])) {
                                            // requestCode goes through to startActivityForResult
                                            // so onActivityResult can recognise the capture; the
                                            // gallery path does not take it.
                                            takePhoto(requestCode);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LogUtil.logError(permissions.toString(), "权限拒绝");
                            }
                        });


    }

    private void openGallery() {
        // Example: maxCount 9 and 4 entries in selectedList give a picker limit of 9 - 4 + 1 = 6.
        int count = maxCount - selectedList.size() + 1;
        me.iwf.photopicker.PhotoPicker.builder()
                .setPhotoCount(count)//图片选择最大数目
                .setShowCamera(false)
                .start(activity);
    }

    /**
     * 调用系统相机拍照，存储在外部图片目录下，不可用时存储在应用的缓存目录下
     */
    public void takePhoto(int requestCode) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置格式
        String fileName = sdf.format(new Date());
        photoName = fileName + ".jpg";
        LogUtil.logError("拍照文件名",photoName);

        //外部存储器可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !Environment.isExternalStorageRemovable()) {
            photoFile = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        } else {
            LogUtil.logError("PhotoPresenter", "sd卡不存在");
            photoFile = activity.getCacheDir();
        }
        LogUtil.logError("photo 拍照存储的路径", photoFile.getAbsolutePath());
        // EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
        // a small thumbnail in the result.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFile, photoName)));
        activity.startActivityForResult(takePhotoIntent, requestCode);
    }


    /**
     * 照片压缩再存储
     *
     * @return 存储的路径
     * @throws Exception
     */
    public String compressPhoto() throws Exception {
        // Rebuilds the path from the fields of the last takePhoto call.
        File file = new File(photoFile, photoName);
            LogUtil.logError("getPhotoPath 照片存储的真实路径", file.getAbsolutePath());
            // decodeFile returns null if the file is absent or cannot be decoded, and the compress
            // call below then throws.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Opening the same file for writing truncates it after decoding, so the photo is
            // replaced in place by a quality-50 JPEG of the same pixel size.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);    // 开始压缩
            bos.flush();
            bos.close();
        return file.getAbsolutePath();
    }

    /**
     * 上传图片  到七牛
     */
    public void uploadImage(final File imageFile) {
        // Shown before the token request; the failure, parse-error and upload-completion paths
        // dismiss it.
        progress.show();
        // Stored user id, 0 if none is saved, sent with the upload as a custom variable.
        final long uid = SpUtils.getLong("uid", 0, App.getContext());
        // The suffix is the text after the last dot: "a.jpg" gives "jpg", and a name with no dot
        // gives the whole name, since -1 + 1 is 0.
        String url = UrlConstants.baseJsonUrl + "/getAppImagesUpToken.htm?" +
                "buffix=" + imageFile.getName().substring(imageFile.getName().lastIndexOf(".") + 1) + "&func=commentImg";
        LogUtil.logError("传图片3前url", url);
        HttpRequest.post(activity, url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("传图片3前result", result);
                final UploadTokenInfo uploadTokenInfo = JsonParser.fromJson(result, UploadTokenInfo.class);
                // A response that cannot be parsed ends the upload quietly, with a log line and no
                // toast.
                if (uploadTokenInfo == null) {
                    LogUtil.logError(" Json解释失败", "传图片2前Json");
                    progress.dismiss();
                } else {
                    // Only the first body entry is used: its key names the stored object and its
                    // token authorises the upload.
                    LogUtil.logError("上传的文件key", uploadTokenInfo.body.get(0).key);
                    Map<String, String> p = new HashMap<>();
                    // The "x:" prefix marks these as Qiniu custom variables sent along with the
                    // file.
                    p.put("x:uid", uid + "");
                    p.put("x:path", uploadTokenInfo.body.get(0).key);
                    LogUtil.logError("uid", uid + "");
                    LogUtil.logError("path", uploadTokenInfo.body.get(0).key);
                    // Custom variables only; MIME type, progress handler and cancel signal are
                    // left null, and the CRC check is off.
                    UploadOptions uploadOptions = new UploadOptions(p, null, false, null, null);
                    UploadManager uploadManager = new UploadManager();

                    uploadManager.put(imageFile, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    LogUtil.logError("key=", key);
                                    LogUtil.logError("qiniu=", info.toString());
                                    // A non-null response is taken as success; the ResponseInfo is
                                    // logged in both cases.
                                    if (response != null) {
                                        // 上传成功后七牛的返回信息
                                        UploadPictureInfo info1 = JsonParser.fromJson(response.toString(), UploadPictureInfo.class);
                                        if (TextUtils.isEmpty(info1.key) && !TextUtils.isEmpty(info1.height)) {
                                        }
                                    } else {
                                        //上传失败
                                        LogUtil.logError("msg", "qiniu图上传失败");
                                    }
                                    progress.dismiss();
                                }
                            }, uploadOptions);
                }
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                // Network failure: the message is logged, errorMsg is toasted and the dialog is
                // closed.
                LogUtil.logError("onError", e.getMessage());
                ToastUtils.showShortToast(App.getContext(), errorMsg);
                progress.dismiss();
            }
        });
    }


}
