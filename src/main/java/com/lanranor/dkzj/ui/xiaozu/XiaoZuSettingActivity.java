/*
 * Lets a user view and edit a group's settings: name, cover, avatar, step target, invitation code,
 * intro and member list. On every resume the settings are fetched and drawn. Each text edit goes
 * through a length-limited dialog and then the same update request, tagged with a type code. Image
 * edits run permission check, source dialog, the TakePhoto pick/crop/compress flow, an
 * upload-token request, the upload, and finally an update request carrying the returned accessory
 * id. A flag records whether any update succeeded, and it is handed back to the caller when the
 * screen closes.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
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
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.info.XiaoZuPersonInfo;
import com.lanranor.dkzj.info.XiaoZuSettingInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.ViewUtils;
import com.app.utils.PrefUtil;
import com.app.utils.ToastUtils;
import com.app.utils.SdCardUtils;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.ImageListAdapter;
import com.lanranor.dkzj.utils.takephoto.TakePhotoConfig;
import com.lanranor.dkzj.view.MyGridView;

import dialog.ActionSheetDialog;
import dialog.ChoiceItemClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements TakePhoto.TakeResultListener so the photo library can report the cropped and
 * compressed image back here through takeSuccess, takeFail or takeCancel.
 */
public class XiaoZuSettingActivity extends BaseActivity implements TakePhoto.TakeResultListener{
    /**
     * Set only after the server accepts an update. Both back paths return it as the "ischange"
     * extra so the opener can tell whether to refresh.
     */
    private boolean isChanged=false;
    /**
     * Log tag shared by the TakePhoto result callbacks and onSaveInstanceState.
     */
    private static final String TAG="拍照选图和裁剪";
    ImageView back_btn, im_head, im_head_set, im_del;
    RelativeLayout rl_yqm, rl_gonggao, rl_bu, rl_touxiang, rl_xiaozu_namel;
    LinearLayout ll_jianjie;
    TextView tv_Overall, tv_bu, tv_yqm, tv_jianjie, tv_zhangkai, tv_xiaozu_name;
    ImageView im_touxiang;
    /**
     * Group id, read once from the launching intent. Every request and every child screen started
     * from here uses it.
     */
    String sid;
    /**
     * Read from preferences with a default of 0. It is only sent as the "x:uid" custom parameter
     * on image uploads.
     */
    long uid;
    /**
     * Backing list for the member grid. showInfo replaces its contents and loadMembers appends to
     * it, so the adapter must keep this same instance.
     */
    List<XiaoZuSettingInfo.MembersBean> members = new ArrayList<>();
    MemberAdapter mAdaper;
    MyGridView gridView;
    ScrollView scrollView;
    LoadingDialog loadingDialog;
    /**
     * Page of members most recently requested. onResume resets it to 1, and the expand button
     * increments it before each loadMembers call.
     */
    int currentPage = 1;

    /**
     * Set by the click handler before the pick flow starts and read again in the asynchronous
     * upload callback. 1 sends the result as update type "4", 2 sends it as type "3".
     */
    private int pickType = 0;//1小组头像 2小组封面
    // 拍照保存的图片名称
    private String photoName = "temp_photo.jpg";
    /**
     * Request codes for the hand-built camera, album and crop intents. REQUEST_MY_CUT and
     * REQUEST_INTRO are public so other screens can reuse the same values.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;  //裁剪
    public static final int REQUEST_MY_CUT = 88;  //裁剪
    public static final int REQUEST_INTRO = 7;  //简介
    Uri imageUri;
    private File photoFile;


    /**
     * Built by string concatenation, so the storage directory path is joined straight to
     * "temp.jpg" with no separator added.
     */
    private static final String TEMP_PATH = Environment.getExternalStorageDirectory() + "temp.jpg";
    private File tempFile;
    /**
     * Target that cropImage passes to the crop intent as EXTRA_OUTPUT.
     */
    Uri cropOutputUri = Uri.fromFile(new File(TEMP_PATH));  //裁剪输出路径

    /**
     * Created lazily by getTakePhoto. The same instance has to receive onActivityResult and
     * onSaveInstanceState, or an in-progress pick cannot be finished.
     */
    private TakePhoto takePhoto;


    /**
     * Only builds views and listeners here. Data loading is left to onResume, which also runs on
     * first start, so the screen is fetched exactly once on entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_setting);
        loadingDialog=LoadingDialog.create(this);
        initViews();
        bindListeners();
    }


    /**
     * The scroll view starts hidden and is shown by showInfo only after a successful load, so a
     * failed load leaves an empty screen rather than stale fields.
     */
    private void initViews() {
        sid = getIntent().getStringExtra("sid");
        uid = PrefUtil.getLong("uid", 0, App.getContext());
        tv_Overall = (TextView) findView(R.id.tv_Overall_title);
        tv_Overall.setText("小组设置");
        back_btn = (ImageView) findView(R.id.im_fanhui);
        scrollView = (ScrollView) findView(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        im_head = (ImageView) findView(R.id.im_head);
        im_del = (ImageView) findView(R.id.im_del);
        tv_xiaozu_name = (TextView) findView(R.id.tv_xiaozu_name);

        // The cover keeps a fixed 75:20 ratio matching the cover crop size. For example, a width
        // of 1080 gives 1080 * 20 / 75 = 288 pixels of height.
        int w = ViewUtils.getScreenWidth(this);
        int h = w * 20 / 75;
        //设置小组头像背景
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = w;
        params.height = h;
        im_head.setLayoutParams(params);
        im_head_set = (ImageView) findView(R.id.im_head_set);
        im_touxiang = (ImageView) findView(R.id.im_touxiang);//小组头像图标
        tv_bu = (TextView) findView(R.id.tv_bu);//达成步数
        tv_yqm = (TextView) findView(R.id.tv_yqm);//邀请码
        tv_jianjie = (TextView) findView(R.id.tv_jianjie);//小组简介
        tv_zhangkai = (TextView) findView(R.id.tv_zhangkai);//展开更多
        im_head_set = (ImageView) findView(R.id.im_head_set);//修改小组封面
        rl_yqm = (RelativeLayout) findView(R.id.rl_yqm);//邀请码布局
        rl_gonggao = (RelativeLayout) findView(R.id.rl_gonggao);//发布公告布局
        rl_bu = (RelativeLayout) findView(R.id.rl_bu);//达成步数布局
        rl_touxiang = (RelativeLayout) findView(R.id.rl_touxiang);//小组头像布局
        ll_jianjie = (LinearLayout) findView(R.id.ll_jianjie);//小组简介布局
        rl_xiaozu_namel = (RelativeLayout) findView(R.id.rl_xiaozu_namel);//小组名称布局
        gridView = (MyGridView) findView(R.id.grid_view);

    }

    /**
     * Fetches the whole settings record. The dialog is dismissed on both success and failure, and
     * a body that fails to parse is only logged, so the views keep whatever they showed before.
     */
    private void loadSettings() {
        String sURL = "http://api.example/json/setSocialCircle.htm?sid=" + sid;
        loadingDialog.show();
        HttpRequest.post(this, sURL, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("小组设置result", result);
                loadingDialog.dismiss();
                XiaoZuSettingInfo info = JsonParser.fromJson(result, XiaoZuSettingInfo.class);
                if (info == null) {
                    loadingDialog.dismiss();

                    LogUtil.logError("Json解析失败", "小组设置");

                } else {
                    showInfo(info);
                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Every row except the back button uses DebouncedClickListener. The expand button gets the
     * larger interval (1000), which limits how fast currentPage can be bumped by repeated taps.
     */
    private void bindListeners() {
        //返回
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as onBackPressed, so the caller learns about changes whichever way
                // the user leaves.
                Intent intent = new Intent();
                intent.putExtra("ischange", isChanged);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //修改小组封面
        im_head_set.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "更改图片");
                // pickType must be set before checkPermissionAndPick, because the crop ratio and
                // later the update type are chosen from it.
                pickType = 2;
                checkPermissionAndPick();

            }
        });
        //小组头像
        rl_touxiang.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "小组头像");
                pickType = 1;
                checkPermissionAndPick();
            }
        });
        //达成步数
        rl_bu.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "达标步数");
                String text = tv_bu.getText().toString();
                // Type "5" is the step target. showEditDialog restricts it to digits, at most 6 of
                // them.
                showEditDialog("5", "修改步数", text);
            }
        });
        //发布公告
        rl_gonggao.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "发布公告");
                Intent intent = new Intent(XiaoZuSettingActivity.this, XiaoZuGongGaoActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
        //邀请码
        rl_yqm.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "邀请码");
                String text = tv_yqm.getText().toString();
                // Type "6" is the invitation code. It is the only field that may be saved empty.
                showEditDialog("6", "修改邀请码", text);
            }
        });
        //小组简介
        ll_jianjie.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "简介");
                String text = tv_jianjie.getText().toString();
                Intent intent=new Intent(XiaoZuSettingActivity.this,XiaoZuSetTextActivity.class);
                intent.putExtra("sid",sid);
                intent.putExtra("jianjie",text);
                // The intro is edited on its own screen. onActivityResult writes the returned
                // "Text" into the label without reloading and without setting isChanged.
                startActivityForResult(intent,REQUEST_INTRO);
            }
        });
        //删除小组成员
        im_del.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "删除成员");
                Intent intent = new Intent(XiaoZuSettingActivity.this, XiaoZuDleActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
        //展开更多
        tv_zhangkai.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "展开更多");
                // The page is advanced before the request, so the first tap asks for page 2; page
                // 1 arrives with the settings load.
                currentPage++;
                loadMembers();
            }
        });
        //修改名称
        rl_xiaozu_namel.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {

                LogUtil.logError("msg", "修改名称");
                String text = tv_xiaozu_name.getText().toString();

                showEditDialog("1", "修改小组名称", text);
            }
        });
    }

    /**
     * Reads only the first body element. With nextPage 0 the expand button is hidden because the
     * server reports no further member pages.
     */
    private void showInfo(XiaoZuSettingInfo info) {
        XiaoZuSettingInfo.BodyBean bodyBean = info.body.get(0);
        if (bodyBean.nextPage == 0) {
            tv_zhangkai.setVisibility(View.GONE);
        } else {
            tv_zhangkai.setVisibility(View.VISIBLE);
        }

        ImageCompressor.displayImage(im_head, bodyBean.cover);
        ImageCompressor.displayAvatarImage(im_touxiang, bodyBean.headPortrait);
        // Empty-string concatenation turns the numeric standard into text for the TextView.
        tv_bu.setText("" + bodyBean.standard);
        tv_yqm.setText(bodyBean.invitation);
        tv_jianjie.setText(bodyBean.intro);
        tv_xiaozu_name.setText(bodyBean.name);
        // With no members, both the grid and the delete button are hidden, so the delete screen
        // cannot be opened for an empty group.
        if (bodyBean.members == null || bodyBean.members.size() == 0) {
            im_del.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            // Clears before adding, so a reload after an update or a resume replaces earlier pages
            // rather than duplicating them.
            members.clear();
            members.addAll(bodyBean.members);
            im_del.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);

            // A new adapter is created on every non-empty load. loadMembers later calls
            // notifyDataSetChanged on whichever adapter was created last.
            mAdaper = new MemberAdapter(this, members);
            gridView.setAdapter(mAdaper);

        }

        scrollView.setVisibility(View.VISIBLE);
    }


    /**
     * Type codes used by this screen: "1" name, "5" step target, "6" invitation code. Image
     * updates call updateField directly with "3" and "4".
     */
    private void showEditDialog(final String type,String title, String content) {

       final ImageListAdapter dialog=new ImageListAdapter(this,title);
        // Numeric fields are capped at 6 characters and text fields at 20. A step target of
        // "10000" fits, while "1000000" is cut at typing time.
        if (type.equals("5")||type.equals("6")){
            dialog.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//设置长度
        }else {
            dialog.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            dialog.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter( 20)});//设置长度

        }

        dialog.editText.setText(content);
        // Puts the cursor after the existing text so the user can append or backspace straight
        // away.
        dialog.editText.setSelection(content.length());
        //确定
        dialog.show(new ImageListAdapter.TextInputCallback() {
            @Override
            public void onConfirm(String str) {
                LogUtil.logError("value",str);
                // An empty invitation code is sent as "" to clear it. For every other type an
                // empty value is refused with a toast and no request is sent.
                if (type.equals("6")){
                        if (TextUtils.isEmpty(str)){

                            updateField(type, "");
                        }else {
                            updateField(type, str);
                        }
                }else {
                    if (TextUtils.isEmpty(str)){

                        ToastUtils.showShortToast(App.getContext(),"不能为空");
                    }else {
                        updateField(type, str);

                    }
                }
            }
        });

    }
    //修改小组信息
    private void updateField(final String type, String content) {
        loadingDialog.show();
        // All group edits share one endpoint. The server tells them apart by "type", and "value"
        // carries the new text or accessory id.
        final Map<String, Object> maps = new HashMap();
        maps.put("sid", sid);
        maps.put("type", type);
        maps.put("value", content);

        HttpRequest.postWithParams(this, "http://api.example/json/updateSocialCircle.htm", maps, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("修改信息result", result);
                SimpleInfo info = JsonParser.fromJson(result, SimpleInfo.class);
                if (info == null) {
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.dismiss();

                    ToastUtils.showShortToast(App.getContext(), info.msg);
                    // Only status "1" counts as success. The toast shows the server message either
                    // way, but only success reloads the screen and marks the result as changed.
                    if (info.status.equals("1")) {
                        loadSettings();
                        isChanged = true;

                    }

                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
                loadingDialog.dismiss();

            }
        });

    }

    //展开成员
    private void loadMembers() {
        // Appends the next page of members. A parse failure or an empty page hides the expand
        // button, which serves as the end-of-list signal.
        loadingDialog.show();
        Map<String, Object> maps = new HashMap();
        maps.put("currentPage", currentPage);
        maps.put("sid", sid);
        HttpRequest.postWithParams(this, "http://api.example/json/getAllSocialMember.htm", maps, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("展开成员result", result);
                loadingDialog.dismiss();
                XiaoZuPersonInfo info = JsonParser.fromJson(result, XiaoZuPersonInfo.class);
                if (info == null) {
                    tv_zhangkai.setVisibility(View.GONE);
                } else {
                    if (info.body.get(0).memberList == null || info.body.get(0).memberList.size() <= 0) {
                        tv_zhangkai.setVisibility(View.GONE);
                    } else {
                        tv_zhangkai.setVisibility(View.VISIBLE);
                        for (int i = 0; i < info.body.get(0).memberList.size(); i++) {
                            // Page entries are a different type from the settings members, so each
                            // is copied into a new MembersBean. Only images is carried over, and
                            // all other fields stay at their defaults.
                            XiaoZuSettingInfo.MembersBean bean = new XiaoZuSettingInfo.MembersBean();
                            bean.images = info.body.get(0).memberList.get(i).images;
                            members.add(bean);
                        }

                        mAdaper.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Exception exception, String result) {
                loadingDialog.dismiss();

            }
        });

    }


    /**
     * Every result is forwarded to TakePhoto first so it can finish its own camera, album or crop
     * steps. Only the intro screen's result is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
      //修改小组简介
        if (resultCode==RESULT_OK&&requestCode==REQUEST_INTRO){
            // Guarded by RESULT_OK, so a cancelled intro edit leaves the label unchanged.
            tv_jianjie.setText(data.getStringExtra("Text"));
        }

    }

    /**
     * Asks for camera and both storage permissions together. The source dialog opens only when all
     * are granted; a denial is logged and nothing else happens.
     */
    private void checkPermissionAndPick() {
        Acp.getInstance(this).
                request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        showPickDialog();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtil.logError(permissions.toString(), "权限拒绝");
                    }
                });
    }

    /**
     * Launches the system crop action with aspect and output size both set from targetX and
     * targetY. For example, 75 and 20 give a 75:20 frame and a 75x20 output.
     */
    private void cropImage(Uri uri, int targetX, int targetY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", targetX); // 裁剪框比例
        intent.putExtra("aspectY", targetY);
        intent.putExtra("outputX", targetX); // 输出图片大小
        intent.putExtra("outputY", targetY);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Asks for the cropped bitmap back in the result data as well as writing it to
        // cropOutputUri. The result arrives under REQUEST_CROP.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /*
     * 获取上传凭证后把本地图片上传到七牛
     *
     * url:图片的本地路径
     */
    public void uploadImage(final String url) {
        // First requests an upload token and key for a jpg, then uploads the local file under that
        // key. The accessory id in the upload response is what gets stored on the group. A token
        // request that fails or does not parse stops the flow; only a parse failure shows a toast.
        Log.e("传图片前url", "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=commentImg");
        HttpRequest.post(this, "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=commentImg", new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Log.e("传图片前result", result);
                final UploadTokenInfo info = JsonParser.fromJson(result, UploadTokenInfo.class);
                if (info == null) {
                    Log.e(" Json解释失败", "传图片前Json");
                    ToastUtils.showLongToast(App.getContext(), "上传失败");
                } else {
                    Log.e("上传的文件key", info.body.get(0).key);
                    Map<String, String> params = new HashMap<>();
                    // Custom "x:" variables travel with the upload, so the upload response can
                    // echo the uploader and the storage key.
                    params.put("x:uid", "" + uid);
                    params.put("x:path", info.body.get(0).key);
                    LogUtil.logError("uid", "" + uid);
                    LogUtil.logError("path", info.body.get(0).key);
                    UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);
                    // The completion handler runs after the upload finishes. It reads pickType at
                    // that moment, so starting another pick before completion changes which field
                    // receives the image.
                    new UploadManager().put(url, info.body.get(0).key, info.body.get(0).token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo respInfo, JSONObject response) {
                                LogUtil.logError("key=", key);
                                LogUtil.logError("qiniu=", respInfo.toString());

                                if (response != null) {
                                    UploadPictureInfo picinfo=JsonParser.fromJson(response.toString(),UploadPictureInfo.class);
                                    // Responses with neither a key nor a height are treated as not
                                    // an image upload and are dropped without updating the group.
                                    if (TextUtils.isEmpty(picinfo.key)&&TextUtils.isEmpty(picinfo.height)){
                                        return;
                                    }
                                    int accessoryId=picinfo.accessoryId;
                                    LogUtil.logRuntimeInfo("上传的图片1：" + accessoryId);
                                    LogUtil.logError("msg","图上传成功");
                                    // Avatar (pickType 1) is saved as type "4" and cover (pickType
                                    // 2) as type "3". A successful update then reloads the
                                    // settings, which shows the new image.
                                    if (pickType == 1) {
                                        updateField("4", accessoryId+"");
                                    } else if (pickType == 2) {
                                        updateField("3", accessoryId+"");

                                    }
                                } else {
                                    LogUtil.logError("msg","图上传失败");
                                }
                            }
                        }, uploadOptions
                    );
                }

            }

            @Override
            public void onFailure(Exception exception, String result) {
            }
        });
    }

    // 选择更改头像途径Dialog
    private void showPickDialog() {
        // The chosen item is matched by its label text, so these strings and the comparisons below
        // must stay identical.
        final String[] items = {"拍照", "从相册中选取"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, items, null);
        dialog.show();
        dialog.setOnItemClickListener(new ChoiceItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("从相册中选取".equals(items[position])) {
                    if (pickType == 2) {
                        // The cover uses the same 75:20 crop ratio as the on-screen cover height.
                        // Avatar picks use a square 1:1 crop with their own compress settings.
                        TakePhotoConfig.getInstance().setCropSize(75, 20).setCompress(1024 * 1024, 7500, 2000).
                                pickFromGallery(getTakePhoto());
                    } else {
                        TakePhotoConfig.getInstance().setCropSize(1, 1).setCompress(1024 * 1024, 1000, 1000).
                                pickFromGallery(getTakePhoto());
                    }
                } else if ("拍照".equals(items[position])) {
                    // The camera path first checks SdCardUtils. Without a card only a toast is
                    // shown, but the dialog is still dismissed below.
                    if (SdCardUtils.isAvailable()) {
                        if (pickType == 2) {
                            TakePhotoConfig.getInstance().setCropSize(75, 20).setCompress(1024 * 1024, 7500, 2000).
                                    takePhoto(getTakePhoto());
                        } else {
                            TakePhotoConfig.getInstance().setCropSize(1, 1).setCompress(1024 * 1024, 1000, 1000).
                                    takePhoto(getTakePhoto());
                        }
                    } else {
                        ToastUtils.showShortToast(App.getContext(), "没有SD卡");
                    }
                }
                // Runs for both choices, including the no-card case, so the sheet never stays open
                // after a tap.
                dialog.dismiss();
            }
        });
    }

    //    调用照相机获取图片
    private void takePhotoWithCamera() {
        // A random UUID in the file name gives each capture its own file instead of overwriting a
        // previous one. The result arrives under REQUEST_CAMERA.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoName = "yydj" + UUID.randomUUID().toString() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 读取照片浏览图片，读取照片并且格式化图片成用于浏览的位图
     */
    private Bitmap decodeBitmap(Uri uri) {
        // Returns null when the stream cannot be opened. The FileNotFoundException is only
        // printed.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Hands the image and a ratio string "bili" to MyCutActivity, and its result comes back under
     * REQUEST_MY_CUT.
     */
    private void openMyCut(Uri uri, String bili) {
        // 将对应的照片uri的 以及bili传给cut界面
        Intent intent = new Intent(XiaoZuSettingActivity.this, MyCutActivity.class);
        intent.setData(uri);
        intent.putExtra("bili", bili);
        startActivityForResult(intent, REQUEST_MY_CUT);
    }

    /**
     * Resolves a media content Uri to a file through its DATA column. The cursor is moved to the
     * first row, so the Uri must match at least one row.
     */
    private File getFileFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        File file = new File(img_path);
        return file;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the page together with the reload keeps paging in step with showInfo, which
        // discards earlier appended pages.
        currentPage = 1;
        loadSettings();
    }

    @Override
    public void onBackPressed() {
        // Same result payload as the back arrow, so the caller receives "ischange" either way.
        Intent intent = new Intent();
        intent.putExtra("ischange", isChanged);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Passing this activity twice makes it both the host of the photo intents and the listener for
     * their results.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.logError(TAG, "onSaveInstanceState");
        // Lets TakePhoto keep its in-progress state if the activity is recreated while the camera
        // or crop screen is open.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        LogUtil.logError(TAG, "裁剪成功：" + result.getImage().getCompressPath());
        // The compressed file is the one uploaded, so the size limits set in showPickDialog apply
        // to what reaches the server.
        uploadImage(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        LogUtil.logError(TAG, "裁剪失败:" + msg);
    }

    @Override
    public void takeCancel() {
        LogUtil.logError(TAG, getResources().getString(R.string.msg_operation_canceled));
    }
}
