/*
 * Shows and edits the signed-in user's profile. Creation reads the uid from preferences, posts it
 * to the profile endpoint, parses a UserInfo and fills the rows, and also pushes the avatar and
 * name to the IM client. Each row opens an editor with startActivityForResult, and
 * onActivityResult writes the returned value into the views and, for some fields, into the cached
 * userInfo. Avatar changes go through the TakePhoto library (crop 1:1, compress); takeSuccess then
 * fetches an upload key and token, uploads to Qiniu, and the completion handler deletes temp files
 * and reloads the profile. The TakePhoto instance gets onCreate, onSaveInstanceState and
 * onActivityResult before the superclass handles each of them.
 */
package com.lanranor.dkzj.ui.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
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
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.info.UserInfo;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.shopping.AddressManageActivity;
import com.lanranor.dkzj.ui.user.AlterPasswordActivity;
import com.lanranor.dkzj.ui.user.MyLabelActivity;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.SdCardUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.utils.takephoto.ResultActivity;
import com.lanranor.dkzj.utils.takephoto.TakePhotoConfig;

import dialog.ActionSheetDialog;
import dialog.ChoiceItemClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class MyInfoActivtiy extends BaseActivity implements TakePhoto.TakeResultListener {

    /**
     * Log tag shared by the photo and crop callbacks and by onActivityResult.
     */
    private static final String LOG_TAG = "拍照选图和裁剪";
    TextView titleText;
    ImageView backButton;
    ImageView photoView;
    /**
     * Set only by the gallery branch of onActivityResult, from the Intent's data, just before it
     * is handed to cropPhoto.
     */
    Uri imageUri;
    private File tempFile;//拍照时的临时文件
    private File headFile;//保存在 SD 卡上的头像文件
    /**
     * Request codes for the hand-built camera, gallery and crop chain; together with codes 11 to
     * 17 they must stay distinct so onActivityResult can branch on them.
     */
    private static final int REQUEST_CAMERA = 1;//拍照
    private static final int REQUEST_GALLERY = 2;//从相册中选取
    private static final int REQUEST_CROP = 3;//裁剪

    RelativeLayout nameLayout;
    RelativeLayout passwordLayout;
    RelativeLayout phoneLayout;
    RelativeLayout labelLayout;
    RelativeLayout addressLayout;
    RelativeLayout birthdayLayout;
    RelativeLayout genderLayout;
    private RelativeLayout priceLayout;
    private RelativeLayout synopsisLayout;
    private RelativeLayout aliasLayout;

    TextView nameText;
    TextView authorNameText;
    TextView phoneText;
    TextView birthdayText;
    TextView genderText;
    private TextView synopsisText;
    private TextView priceText;
    private TextView aliasText;

    /**
     * Visible only when no phone is bound, hinting that the phone row can be tapped.
     */
    ImageView phoneArrow;

    /**
     * Read from preferences in initViews with a default of 0, and 0 is treated as not logged in;
     * it is also sent as the x:uid upload parameter.
     */
    long uid;
    String phone;
    /**
     * Null until the profile request succeeds and parses, so every click handler that reads
     * body.get(0) checks it first.
     */
    UserInfo userInfo;
    /**
     * Set to true only when the server returns an empty phone; the phone row ignores taps
     * otherwise.
     */
    boolean canAlterPhone = false;

    /**
     * Default name, replaced with a random one by launchCamera; the camera branch of
     * onActivityResult rebuilds the file path from this same field, so both must use the value set
     * before the camera started.
     */
    private String photoFileName = "temp_photo.jpg";//小心找不到路径

    private LinearLayout rootLayout;

    private static final int REQUEST_ALTER_NAME = 11;
    private static final int REQUEST_ALTER_PHONE = 12;
    private static final int REQUEST_BIRTHDAY = 13;
    private static final int REQUEST_SEX = 14;
    private static final int REQUEST_PRICE = 15;
    private static final int REQUEST_REMARK = 16;
    private static final int REQUEST_TITLE = 17;
    /**
     * Created lazily by getTakePhoto so the lifecycle forwarding in onCreate, onSaveInstanceState
     * and onActivityResult always uses one instance.
     */
    private TakePhoto takePhoto;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initViews();
        // initViews must run first: it reads uid and creates loadingDialog, which loadUserInfo
        // uses at once.
        loadUserInfo();
        bindListeners();
    }

    private void bindListeners() {
        // Returns RESULT_OK with "update" = true, the same result onBackPressed sets, so the
        // caller gets the same result however the screen is left.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("update", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivtiy.this, AlterNameActivity.class);
                // Passes the name currently shown, which may already reflect an unsaved edit
                // returned by the editor.
                intent.putExtra("name", authorNameText.getText().toString());
                startActivityForResult(intent, REQUEST_ALTER_NAME);
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivtiy.this, AlterPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Asks through Acp for camera and storage permissions first; the chooser dialog appears
        // only once all are granted, and a denial is only logged.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择照片还是拍照，还是取消
                Acp.getInstance(MyInfoActivtiy.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)//权限申请
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                //申请到权限了，这里先显示选择对话框
                                showPhotoChooser();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LogUtils.logError("msg", "设备权限没拿到");
                            }
                        });

            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing once a phone is bound, because canAlterPhone is true only for an
                // empty phone.
                if (canAlterPhone) {
                    Intent intent = new Intent();
                    intent.setClass(MyInfoActivtiy.this, AlterNumActivity.class);
                    startActivityForResult(intent, REQUEST_ALTER_PHONE);
                }
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyInfoActivtiy.this, AddressManageActivity.class);
                // Passes "CLASSNAME" = "BIANJI" to the address screen as it stands; this screen
                // does not read anything back from it.
                intent.putExtra("CLASSNAME", "BIANJI");
                startActivity(intent);
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard matters because userInfo stays null until loading succeeds, and the
                // birthday is read from its first body element.
                if (null != userInfo) {
                    Intent intent = new Intent();
                    intent.setClass(MyInfoActivtiy.this, AlterBirthdayActivity.class);
                    intent.putExtra("birthday", userInfo.body.get(0).birthday);
                    startActivityForResult(intent, REQUEST_BIRTHDAY);
                }
            }
        });

        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == userInfo) return;
                Intent intent = new Intent();
                intent.setClass(MyInfoActivtiy.this, AlterSexActivity.class);
                intent.putExtra("sex", userInfo.body.get(0).sex);
                startActivityForResult(intent, REQUEST_SEX);
            }
        });

        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivtiy.this, MyLabelActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });

        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != userInfo) {
                    Intent intent = new Intent(MyInfoActivtiy.this, AlterPriceActivity.class);
                    // All four price fields are passed so the editor can show either a single
                    // price or a min–max range, whichever priceType selects.
                    intent.putExtra("priceType", userInfo.body.get(0).priceType);
                    intent.putExtra("fd_price", userInfo.body.get(0).fd_price);
                    intent.putExtra("fd_max_price", userInfo.body.get(0).fd_max_price);
                    intent.putExtra("fd_min_price", userInfo.body.get(0).fd_min_price);
                    startActivityForResult(intent, REQUEST_PRICE);
                }
            }
        });

        aliasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != userInfo) {
                    Intent intent = new Intent(MyInfoActivtiy.this, AlterMyTitleActivity.class);
                    intent.putExtra("my_title", userInfo.body.get(0).title);
                    startActivityForResult(intent, REQUEST_TITLE);
                }
            }
        });

        // The text and its row (below) both open the same remark editor with the same request
        // code.
        synopsisText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != userInfo) {
                    Intent intent = new Intent(MyInfoActivtiy.this, AlterRemarkActivity.class);
                    intent.putExtra("remark", userInfo.body.get(0).remark);
                    startActivityForResult(intent, REQUEST_REMARK);
                }
            }
        });

        synopsisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != userInfo) {
                    Intent intent = new Intent(MyInfoActivtiy.this, AlterRemarkActivity.class);
                    intent.putExtra("remark", userInfo.body.get(0).remark);
                    startActivityForResult(intent, REQUEST_REMARK);
                }
            }
        });


    }

    /**
     * Shows the loading dialog and dismisses it on every path: uid 0, success whether or not
     * parsing worked, and failure. Runs at creation and again through reloadUserInfo after each
     * avatar upload, so the new image URL is displayed.
     */
    private void loadUserInfo() {
        loadingDialog.show();
        if (uid == 0) {
            loadingDialog.dismiss();
            ToastUtils.showShortToast(this, "未登录");
        } else {
            NetworkRequest.post(this, "http://api.example/json/userInfo.htm?uid=" + uid, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("个人资料", result);
                    // A null result means parsing failed; the views then keep whatever they showed
                    // before and userInfo becomes null.
                    userInfo = JsonUtils.fromJson(result, UserInfo.class);
                    if (null == userInfo) {
                        LogUtils.logError("Json解析失败", "个人资料Json");
                    } else {
                        showUserInfo(userInfo);
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();
                    LogUtils.logError("个人资料", "" + e.getMessage());
                    ToastUtils.showShortToast(MyInfoActivtiy.this, msg);
                }
            });
        }
    }

    private void initViews() {
        // A missing "uid" preference yields 0, which loadUserInfo reports as not logged in.
        uid = SpUtils.getLong("uid", 0, this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        titleText.setText("个人资料");
        photoView = (ImageView) findView(R.id.im_photo);
        nameLayout = (RelativeLayout) findView(R.id.rl_name);
        passwordLayout = (RelativeLayout) findView(R.id.rl_password);
        phoneLayout = (RelativeLayout) findView(R.id.rl_phone_num);
        phoneText = (TextView) findView(R.id.tv_phone_num);
        phoneArrow = (ImageView) findView(R.id.im_phone_num);
        labelLayout = (RelativeLayout) findView(R.id.rl_label);
        addressLayout = (RelativeLayout) findView(R.id.rl_alter_address);
        birthdayLayout = (RelativeLayout) findView(R.id.rl_birthday);
        birthdayText = (TextView) findView(R.id.tv_birthday);
        genderLayout = (RelativeLayout) findView(R.id.rl_gender);
        nameText = (TextView) findView(R.id.tv_name1);
        authorNameText = (TextView) findView(R.id.tv_author_name);
        genderText = (TextView) findView(R.id.tv_gender);
        aliasText = (TextView) findView(R.id.tv_alias);
        priceText = (TextView) findView(R.id.tv_price);
        rootLayout = (LinearLayout) findView(R.id.ll_m_root);
        synopsisText = (TextView) findView(R.id.tv_jianjie);
        synopsisLayout = (RelativeLayout) findView(R.id.rl_synopsis);
        priceLayout = (RelativeLayout) findView(R.id.rl_price);
        aliasLayout = (RelativeLayout) findView(R.id.rl_alias);

        // Must exist before loadUserInfo is called in onCreate.
        loadingDialog = LoadingDialog.create(this);
    }

    /**
     * Every field comes from body.get(0), the first element of the response body. Besides filling
     * the views, it caches trueName and portraitUrl in preferences and pushes the avatar and
     * nickname to the IM client.
     */
    private void showUserInfo(UserInfo userInfo) {
        String headPortraitUrl = userInfo.body.get(0).userImg;
        String name = userInfo.body.get(0).trueName;
        ImageLoader.displayAvatarImage(photoView, headPortraitUrl);
        nameText.setText(name);
        authorNameText.setText(name);
        phone = userInfo.body.get(0).userName;
        SpUtils.saveString("trueName", name, this);
        SpUtils.saveString("portraitUrl", headPortraitUrl, this);
        ImManager.getInstance().getImClient().updateAvatar(headPortraitUrl);//更新头像
        // Reads back the value saved two lines earlier, with the same name as default, so newName
        // equals name unless the save failed.
        String newName = SpUtils.getString("trueName", name, this);
        LogUtils.logError("昵称是", newName);
        boolean newNames = ImManager.getInstance().getImClient().updateNickname(newName);//更新昵称
        if (newNames == false) {
            LogUtils.logError("LoginActivity", "更新昵称失败");
        } else {
            LogUtils.logError("LoginActivity", "更新昵称成功");
        }

        // An empty phone shows the "bind" hint and enables the phone row; a bound phone disables
        // it and hides the arrow.
        if (TextUtils.isEmpty(phone)) {
            phoneText.setText("");
            phoneText.setHint("去绑定");
            canAlterPhone = true;
            phoneArrow.setVisibility(View.VISIBLE);
        } else {
            // Keeps the first three and last four characters; for example, 13812345678 becomes
            // 138****5678.
            String afterPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());

            phoneText.setText(afterPhone);
            canAlterPhone = false;
            phoneArrow.setVisibility(View.INVISIBLE);
        }

        birthdayText.setText(userInfo.body.get(0).birthday);

        // Sex code 1 maps to male, 2 to female, and anything else to blank; onActivityResult
        // repeats the same mapping.
        if (userInfo.body.get(0).sex == 1) {
            genderText.setText("男");
        } else if (userInfo.body.get(0).sex == 2) {
            genderText.setText("女");
        } else {
            genderText.setText("");
        }

        // Only role "mavin" shows the extra section holding alias, remark and price; every other
        // role hides it with GONE.
        if (userInfo.body.get(0).role.equals("mavin")) {
            rootLayout.setVisibility(View.VISIBLE);
            aliasText.setText(userInfo.body.get(0).title);
            synopsisText.setText(userInfo.body.get(0).remark);

            // priceType "0" shows one price; any other value shows a range, for example
            // fd_min_price 50 and fd_max_price 100 give "￥50—100".
            if (userInfo.body.get(0).priceType.equals("0")) {
                priceText.setText("￥" + userInfo.body.get(0).fd_price);
            } else {
                priceText.setText("￥" + userInfo.body.get(0).fd_min_price + "—" + userInfo.body.get(0).fd_max_price);
            }

        } else {
            rootLayout.setVisibility(View.GONE);
        }

    }

    //弹出拍照或从相册选取的对话框
    private void showPhotoChooser() {
        // The choice is matched on these strings rather than on position, so a label edited here
        // must also be edited in the comparisons below.
        final String[] items = {"拍照", "从相册中选取"};
        //传入数组
        final ActionSheetDialog dialog = new ActionSheetDialog(this, items, null);
        dialog.show();//弹出
        //点击监听，根据position
        dialog.setOnItemClickListener(new ChoiceItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //直接用字符串匹配吧。。
                if ("从相册中选取".equals(items[position])) {
                    // Gallery picking applies a 1:1 crop and the compress settings through
                    // TakePhotoConfig; the outcome arrives at takeSuccess, takeFail or takeCancel,
                    // because getTakePhoto registers this activity as the listener.
                    TakePhotoConfig.getInstance().setCrop(1, 1).setCompress(1024 * 1024, 600, 600).pickFromGallery(getTakePhoto());
                } else if ("拍照".equals(items[position])) {
                    //去拍照前检测SD卡是否可用
                    if (SdCardUtils.isAvailable()) {
                        TakePhotoConfig.getInstance().setCrop(1, 1).setCompress(1024 * 1024, 600, 600).takePhoto(getTakePhoto());
                    } else {
                        ToastUtils.showShortToast(App.getContext(), "没有SD卡");
                    }
                }
                // Dismisses the dialog after either choice, including when no storage is found.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logError(LOG_TAG, "onActivityResult");
        // TakePhoto sees every result first, including canceled ones, because this call comes
        // before the resultCode check.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        // For non-OK results the method returns here, so super.onActivityResult at the end runs
        // only for RESULT_OK.
        if (resultCode != RESULT_OK) return;

        // Gallery, camera and crop form a chain: picking or shooting leads to cropPhoto, whose
        // REQUEST_CROP result is saved and uploaded.
        if (requestCode == REQUEST_GALLERY) {//选择图库图片
            if (data != null) {
                imageUri = data.getData();
                if (imageUri != null) {
                    cropPhoto(imageUri);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {//拍照
            if (SdCardUtils.isAvailable()) {
                // The path is rebuilt from photoFileName, which must still hold the name
                // launchCamera gave to the camera.
                tempFile = new File(Environment.getExternalStorageDirectory(), photoFileName);
                //裁剪
                cropPhoto(Uri.fromFile(tempFile));
            } else {
                ToastUtils.showShortToast(this, "未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == REQUEST_CROP) {//从系统拿到裁剪结果
            try {
                // cropPhoto asks for "return-data", so the cropped bitmap arrives in the "data"
                // extra; any failure while saving is caught and only logged.
                Bitmap bitmap = data.getParcelableExtra("data");//返回值叫data？
                // A random UUID keeps each saved avatar file name unique.
                String pictureName = "yydj" + UUID.randomUUID().toString() + ".jpg";
                File saveFile = ImageLoader.saveBitmapJpeg80(bitmap, pictureName);
                if (null != saveFile)
                    uploadPhoto(saveFile);//裁剪成功并保存好图片了，可以上传到服务器了
                else
                    LogUtils.logError("msg", "saveFile出错了");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("bitmap", "出错了");
            }
        } else if (requestCode == REQUEST_ALTER_NAME) {
            //修改姓名成功了
            String alterName = data.getStringExtra("name");
            LogUtils.logError("name==", alterName + "");
            // Updates the cached profile so later screens that read userInfo get the new name.
            userInfo.body.get(0).trueName = alterName;
            nameText.setText(alterName);
            authorNameText.setText(alterName);
        } else if (requestCode == REQUEST_ALTER_PHONE) {
            //修改手机号成功了
            String alterPhone = data.getStringExtra("phone");
            LogUtils.logError("phone==", alterPhone + "");
            // The returned phone is shown unmasked, and canAlterPhone keeps its old value until
            // the next reload.
            phoneText.setText(alterPhone);
        } else if (requestCode == REQUEST_BIRTHDAY) {
            //修改生日了
            String birthday = data.getStringExtra("birthday");
            userInfo.body.get(0).birthday = birthday;
            LogUtils.logError("birthday==", birthday + "");
            birthdayText.setText(birthday);
        } else if (requestCode == REQUEST_SEX) {
            // A missing extra gives 0, which the mapping below turns into a blank gender.
            long sex = data.getLongExtra("sex", 0);
            userInfo.body.get(0).sex = sex;
            LogUtils.logError("sex==", sex + "");
            if (sex == 1) {
                genderText.setText("男");
            } else if (sex == 2) {
                genderText.setText("女");
            } else {
                genderText.setText("");
            }
        } else if (requestCode == REQUEST_PRICE) {
            // Price, remark and title results update only the text views; userInfo keeps the
            // loaded values until the next reload, so their editors are prefilled from those
            // values.
            if (data.getStringExtra("priceType").equals("0")) {
                String price = data.getStringExtra("fd_price");
                priceText.setText("￥" + price);
            } else {
                String maxPrice = data.getStringExtra("fd_max_price");
                String minPrice = data.getStringExtra("fd_min_price");
                priceText.setText("￥" + minPrice + "—" + maxPrice);
            }
        } else if (requestCode == REQUEST_REMARK) {
            String remark = data.getStringExtra("remark");
            synopsisText.setText(remark);
        }else if(requestCode == REQUEST_TITLE){
            String titles = data.getStringExtra("my_title");
            aliasText.setText(titles);
        }
        // Reached only for RESULT_OK, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 先获取七牛上传凭证（key 和 token），再把文件上传到七牛。
     */
    public void uploadPhoto(final File saveFile) {
        // Two steps: request an upload key and token for a jpg avatar, then upload saveFile with
        // putFileToQiniu using the first body element's key and token. If the token request fails,
        // nothing is shown or logged.
        Log.e("传图片前url",
                "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=userImg");
        NetworkRequest.post(this, "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=userImg", new NetworkRequest.Callback() {
            @Override
            public void onSuccess(final String result) {
                Log.e("传图片前result", result);
                UploadTokenInfo uploadTokenInfo = JsonUtils.fromJson(result, UploadTokenInfo.class);
                if (null == uploadTokenInfo) {
                    LogUtils.logError(" Json解释失败", "传图片前Json");
                } else {
                    LogUtils.logError("上传的文件key", uploadTokenInfo.body.get(0).key);
                    putFileToQiniu(saveFile, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
            }
        });
    }


    /**
     * 字节数组传到七牛
     */
    public void putBytesToQiniu(byte[] data, final String key, final String token) {
        // The x:uid and x:path custom parameters carry the uid and the storage key with the
        // upload; the other UploadOptions arguments are left null or false.
        Map<String, String> properties = new HashMap<>();
        properties.put("x:uid", uid + "");
        properties.put("x:path", key);
        LogUtils.logError("uid", uid + "");
        LogUtils.logError("path", key);
        UploadOptions uploadOptions = new UploadOptions(properties, null, false, null, null);
        UploadManager uploadManager = new UploadManager();
        // The completion handler runs whatever the upload outcome, so temp files are deleted and
        // the profile reloaded even when info reports an error.
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtils.logError("key=", key);
                LogUtils.logError("qiniu=", info.toString());
                LogUtils.logError("response=", response.toString());

                deleteTempFiles();//删除临时文件
            }
        }, uploadOptions);
    }

    /**
     * file文件传到七牛上
     *
     * @param data  要上传的文件
     * @param key   能唯一的确定这个文件的
     * @param token
     */
    public void putFileToQiniu(File data, final String key, final String token) {
        // Same parameters as putBytesToQiniu, but uploads from a File; called by uploadPhoto.
        Map<String, String> properties = new HashMap<>();
        properties.put("x:uid", uid + "");
        properties.put("x:path", key);
        LogUtils.logError("uid", uid + "");
        LogUtils.logError("path", key);
        UploadOptions uploadOptions = new UploadOptions(properties, null, false, null, null);
        UploadManager uploadManager = new UploadManager();
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtils.logError("key=", key);
                LogUtils.logError("qiniu=", info.toString());

                deleteTempFiles();//删除临时文件
            }

        };

        // Completion, success or not, leads to deleteTempFiles and through it to a profile reload.
        uploadManager.put(data, key, token, upCompletionHandler, uploadOptions);

    }

    //删除临时文件
    public void deleteTempFiles() {
        //删除保存的临时文件
        if (null != tempFile && tempFile.exists()) {
            // Deletes the camera temp file only if it was set and exists; the log shows whether
            // delete succeeded.
            LogUtils.logError("tempFile", "删除了临时文件" + tempFile.delete());
        } else {
            LogUtils.logError("tempFile", "文件不在？搞笑吗？");
        }

        // headFile is set only by saveBitmap, so it may be null here.
        if (null != headFile && headFile.exists()) {
            LogUtils.logError("headFile", "删除了临时文件" + headFile.delete());
        } else {
            LogUtils.logError("headFile", "文件不在？搞笑吗？");
        }

        //更新个人信息里的头像和昵称
        reloadUserInfo();
    }

    //调用系统裁剪
    private void cropPhoto(Uri uri) {
        // Starts the system crop activity at a fixed 1:1 aspect with 250x250 output, returning the
        // bitmap itself in the result, which comes back as REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//设置数据源
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//X的比例数值：1：1
        intent.putExtra("aspectY", 1);//Y的比例数值：1：1
        intent.putExtra("outputX", 250);//设置输出图片的大小：250X250
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//图片输出格式为JPEG
        intent.putExtra("noFaceDetection", true); //去除人脸检测
        intent.putExtra("return-data", true);//直接返回裁剪后的Bitmap

        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the SD card path plus strFileName, first
     * deleting any file already there, and records it in headFile so deleteTempFiles can remove it
     * later.
     */
    boolean saveBitmap(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            headFile = new File(SdCardUtils.getSdCardPath() + strFileName);
            if (headFile.exists()) {
                headFile.delete();
            }
            fos = new FileOutputStream(headFile);
            LogUtils.logError("要保存的路径", SdCardUtils.getSdCardPath() + strFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.logError("msg", "保存出错");
        }
        return b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    }

    /**
     * 拍照
     */
    private void launchCamera() {
        // A new random photoFileName is set before the camera starts; the camera branch of
        // onActivityResult relies on it to find the same file.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//用Intent拍照
        photoFileName = "yydj" + UUID.randomUUID().toString() + ".jpg";
        //将拍照结果保存至photoFileName对应的文件中
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoFileName)));
        //启动拍照并获取返回结果
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    //更新个人信息
    private void reloadUserInfo() {
        loadUserInfo();
    }

    /**
     * Creates one TakePhotoImpl on first use, with this activity as both context and result
     * listener, and returns the same instance afterwards.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto==null){
            takePhoto= new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logError(LOG_TAG, "onSaveInstanceState");
        // TakePhoto stores its state before the superclass saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed image path rather than the original, so the size limits set in
        // showPhotoChooser apply.
        LogUtils.logError(LOG_TAG, "裁剪成功：" + result.getImage().getCompressPath());
        //上传选好的图片
        uploadPhotoPath(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures and cancels are only logged; the avatar is left unchanged.
        LogUtils.logError(LOG_TAG, "裁剪失败:" + msg);
    }

    @Override
    public void takeCancel() {
        LogUtils.logError(LOG_TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    /**
     * Passes the image list to ResultActivity as the "images" extra.
     */
    private void openResultPage(ArrayList<TImage> images) {
        Intent new_intent = new Intent(this, ResultActivity.class);
        new_intent.putExtra("images", images);
        startActivity(new_intent);
    }

    @Override
    public void onBackPressed() {
        // Same result as the back button, so the caller is told to refresh whichever way the user
        // leaves.
        Intent intent = new Intent();
        intent.putExtra("update", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    //上传裁剪后的路径的图片
    public void uploadPhotoPath(final String saveFile) {
        // Path-string version of uploadPhoto, used by takeSuccess: fetch key and token, then call
        // uploadToQiniu with the first body element; a failed token request does nothing.
        Log.e("传图片前url",
                "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=userImg");
        NetworkRequest.post(this, "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=userImg", new NetworkRequest.Callback() {
            @Override
            public void onSuccess(final String result) {
                Log.e("传图片前result", result);
                UploadTokenInfo uploadTokenInfo = JsonUtils.fromJson(result, UploadTokenInfo.class);
                if (null == uploadTokenInfo) {
                    LogUtils.logError(" Json解释失败", "传图片前Json");
                } else {
                    LogUtils.logError("上传的文件key", uploadTokenInfo.body.get(0).key);
                    uploadToQiniu(saveFile, uploadTokenInfo.body.get(0).key, uploadTokenInfo.body.get(0).token);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
            }
        });
    }

    /***
     * 将文件上传到七牛云
     */
    public void uploadToQiniu(String data, final String key, final String token) {
        // Uploads from a file path with the same x:uid and x:path parameters as the other upload
        // methods; completion, success or not, deletes temp files and reloads the profile.
        Map<String, String> properties = new HashMap<>();
        properties.put("x:uid", uid + "");
        properties.put("x:path", key);
        LogUtils.logError("uid", uid + "");
        LogUtils.logError("path", key);
        UploadOptions uploadOptions = new UploadOptions(properties, null, false, null, null);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtils.logError("key=", key);
                LogUtils.logError("qiniu=", info.toString());
                deleteTempFiles();                          //删除临时文件
            }
        }, uploadOptions);
    }

}
