/*
 * Runs the login screen for account-and-password login and for WeChat, QQ and Sina login through
 * the Umeng share SDK, then prepares the user for chat. Both paths follow the same chain. A server
 * call puts a uid in userId. loadUserInfo fetches the profile into shared fields. registerEasemob
 * creates the chat account on a worker thread. navigateAfterLogin saves preferences and picks the
 * next screen, guided by the thirdPartyLogin flag and the from extra.
 */
package com.lanranor.dkzj.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.HttpRequest;
import com.app.utils.HttpRequest.HttpCallback;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.ConfirmDialog;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.login.LoginBody;
import com.lanranor.dkzj.info.login.MyUserInfo;
import com.lanranor.dkzj.info.login.ThirdPartyInfo;
import com.lanranor.dkzj.info.login.TokenBody;
import com.lanranor.dkzj.info.login.UserInfo2;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui_new.apply.MavinApplyActivity1;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Views are looked up once in initViews, but click listeners are attached on every onResume, and
 * saved credentials are written into the inputs in both places.
 */
public class LoginActivity extends BaseActivity {

    private ImageView showPasswordIcon;// 显示或隐藏密码的图标显示
    private ImageView clearIcon;// 删除号码的图标显示
    private TextView applyAuthButton;// 申请认证按钮
    private EditText phoneInput;// 手机号输入框
    private EditText passwordInput;// 密码输入框
    /**
     * Set only by the login button handler, with spaces removed; navigateAfterLogin saves it as
     * the remembered user name.
     */
    private String inputUserName;// 输入的手机号
    private String inputPassword;// 输入的密码
    private boolean passwordVisible = false;// 密码是否可见
    private ImageView weixinLoginIcon;// 微信登录图标
    private ImageView qqLoginIcon;// qq登录图标
    private ImageView sinaLoginIcon;// 新浪登录图标
    private LoadingDialog loadingDialog;
    private TextView loginButton;// 登录按钮
    private TextView forgetPasswordButton;// 忘记密码
    private final static int LOGIN_REQUEST = 1;
    private LinearLayout rememberLayout;// 记住密码布局
    private ImageView rememberIcon;// 记住密码图标
    /**
     * Replaced in initViews by the isRemember preference, which defaults to true; when false,
     * navigateAfterLogin stores an empty password instead of the typed one.
     */
    private boolean rememberPassword = true;// 是否记住密码
    String callerClassName;// 上一页传过来的类名
    private ImageView backButton;// 后退按钮
    TokenBody tokenBody;// 封装token类
    private String trueName;// 真实姓名
    private String portraitUrl = "";// 头像url
    Activity activity;
    /**
     * Seeded from the saved uid preference, 0 when none exists, then replaced by the uid from
     * whichever login succeeds; loadUserInfo treats 0 as no user and stops.
     */
    private long userId;// 用户id
    private String userAccount;// 账号
    private ImageView wechatPublicIcon;
    /**
     * Value of the from extra; "login" shows the back button and makes navigateAfterLogin simply
     * finish, returning to the screen that opened this one.
     */
    private String fromPage;// 从哪里进入登录界面的
    private int needUserInfo;// 是否需要先进填写个人信息界面
    /**
     * Only assigned by the password login, which is why navigateAfterLogin checks it for null
     * before reading uid and the two status values.
     */
    LoginBody loginBody;// 登录的Json解析类
    /**
     * Written by each login path just before loadUserInfo and read in navigateAfterLogin to choose
     * between ThirdRegisterActivity and MainActivity.
     */
    private boolean thirdPartyLogin = false;// 是否为第三方登录，false不是，true是

    /** 监听第三方登录返回结果 */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA arg0) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int arg1,
                               Map<String, String> data) {
            // Dismisses the dialog shown in authorizeThirdParty; the server request made by
            // thirdPartyLogin afterwards runs without it.
            loadingDialog.dismiss();
            String str = "";
            // Flattens every key and value into one "key : value" line each, used only for the log
            // below.
            for (String key : data.keySet()) {
                str += "" + key + " : " + data.get(key) + "\n";
            }

            LogUtil.logError("三方登录数据", str);

            String portraitUrl = "";// 头像url
            String nickname = "";// 昵称
            String openid = "";// openId
            // Each loop keeps the value of the matching key and leaves the empty default when a
            // key is absent, so the server can receive empty nickname, portrait or id strings.
            if (platform == SHARE_MEDIA.WEIXIN) {// 微信
                for (String key : data.keySet()) {
                    nickname = key.equals("screen_name") ? data.get(key)
                            : nickname;
                    portraitUrl = key.equals("profile_image_url")
                            ? data.get(key)
                            : portraitUrl;
                    openid = key.equals("openid") ? data.get(key) : openid;
                }
                // The analytics sign-in is recorded unconditionally with the same id, whatever the
                // server answers to the login request.
                thirdPartyLogin(nickname, portraitUrl, openid, "weixin");
                MobclickAgent.onProfileSignIn("weixin", openid);
            } else if (platform == SHARE_MEDIA.QQ) {// qq
                for (String key : data.keySet()) {
                    nickname = key.equals("screen_name") ? data.get(key)
                            : nickname;
                    openid = key.equals("openid") ? data.get(key) : openid;
                    portraitUrl = key.equals("profile_image_url")
                            ? data.get(key)
                            : portraitUrl;
                }
                thirdPartyLogin(nickname, portraitUrl, openid, "qq");
                MobclickAgent.onProfileSignIn("qq", openid);
            } else if (platform == SHARE_MEDIA.SINA) {// 新浪
                for (String key : data.keySet()) {
                    nickname = key.equals("screen_name") ? data.get(key)
                            : nickname;
                    // Sina identifies the user by "uid" rather than "openid"; the platform string
                    // passed on becomes both the server's from parameter and the analytics
                    // provider.
                    openid = key.equals("uid") ? data.get(key).toString()
                            : openid;
                    portraitUrl = key.equals("profile_image_url")
                            ? data.get(key)
                            : portraitUrl;
                }
                thirdPartyLogin(nickname, portraitUrl, openid, "sina");
                MobclickAgent.onProfileSignIn("sina", openid);
            }
        }

        @Override
        public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            // Only dismisses and reports the error text; the user stays on this screen and can tap
            // an icon again.
            loadingDialog.dismiss();
            LogUtil.logError("三方登录错误", arg2.getMessage());
            ToastUtils.showShortToast(App.getContext(), arg2.getMessage().toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0, int arg1) {
            // Cancelling just closes the dialog; no request is made and no state changes.
            loadingDialog.dismiss();
            LogUtil.logError("三方登录", "三方登录取消了");
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        ImManager.getInstance().logout(false, null);// 关闭环信服务器链接
        ActivityAnimUtils.forward(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stays 0 when no uid was saved; a successful login response overwrites it.
        userId = SpUtils.getLong("uid", 0, this);// 获取userId
        // Read before initViews, which uses it to decide whether the back button is visible.
        fromPage = getIntent().getStringExtra("from");
        // One dialog per activity instance; every request and callback in this class shows or
        // dismisses this same object.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }

        // 检查权限
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").build(),
                new AcpListener() {
                    // generateDeviceUuid reads the device id and SIM serial, so it waits until
                    // READ_PHONE_STATE and the other permissions are granted.
                    @Override public void onGranted() {
                        generateDeviceUuid();
                    }

                    @Override public void onDenied(List<String> permissions) {
                        LogUtil.logError("msg", "设备权限没拿到");
                        // Refusing any one of the listed permissions closes the login screen.
                        finish();
                    }
                });

        activity = this;
        // Called right after the permission request is issued, not after it is answered, so the
        // views exist however the request ends.
        initViews();

    }

    @Override public void onResume() {
        super.onResume();
        // setOnClickListener replaces any earlier listener, so re-binding on each resume never
        // doubles a handler.
        bindListeners();
        // Refills the inputs from saved values every time the screen returns to the foreground;
        // the password is empty when remembering was off at the last login.
        String password2 = SpUtils.getString("password", "",
                getApplicationContext());
        passwordInput.setText(password2);
        String userName2 = SpUtils.getString("userName", "",
                getApplicationContext());
        phoneInput.setText(userName2);
    }

    private void bindListeners() {
        wechatPublicIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                jumpToWeChatProfile();
            }
        });

        // Clears both inputs and the saved password but keeps the saved userName, so the next
        // resume refills only the phone number.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                phoneInput.setText("");
                passwordInput.setText("");
                SpUtils.remove("password", getApplicationContext());
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // passwordVisible holds the current state; each tap flips it and swaps both the
                // input type and the eye icon.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordIcon
                            .setImageResource(R.drawable.mimaguanbi3x);
                    // The caret is moved back after the last character once the input type has
                    // changed.
                    int len = passwordInput.getText().length();
                    passwordInput.setSelection(len);
                    passwordVisible = false;
                } else {
                    passwordInput
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordIcon
                            .setImageResource(R.drawable.mimaxianshi3x);
                    passwordVisible = true;
                    int len = passwordInput.getText().length();
                    passwordInput.setSelection(len);
                }
            }
        });

        // 微信登录
        weixinLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks that the client app is installed first; without it only a toast is shown,
                // with no permission prompt or authorization attempt.
                if (UMShareAPI.get(LoginActivity.this).isInstall(
                        LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                    authorizeThirdParty(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtils.showLongToast(activity, "微信未安装");
                }
            }
        });

        // qq登录
        qqLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (UMShareAPI.get(LoginActivity.this).isInstall(
                        LoginActivity.this, SHARE_MEDIA.QQ)) {
                    authorizeThirdParty(SHARE_MEDIA.QQ);
                } else {
                    ToastUtils.showLongToast(activity, "QQ未安装");
                }
            }
        });

        // 微博登录
        sinaLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (UMShareAPI.get(LoginActivity.this).isInstall(
                        LoginActivity.this, SHARE_MEDIA.SINA)) {
                    authorizeThirdParty(SHARE_MEDIA.SINA);
                } else {
                    ToastUtils.showLongToast(activity, "新浪未安装");
                }
            }
        });

        // 后退
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // 申请认证
        applyAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,
                        MavinApplyActivity1.class);
                // Started for a result so onActivityResult can prefill the phone number from a
                // returned phoneNum extra.
                startActivityForResult(intent, 0);
                ActivityAnimUtils.forward(activity);
            }
        });

        // 登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // All spaces are stripped from both inputs, e.g. "138 0013 8000" becomes
                // "13800138000"; the stripped values are what is sent and later saved.
                inputUserName = phoneInput.getText().toString().replaceAll(" ",
                        "");
                inputPassword = passwordInput.getText().toString()
                        .replaceAll(" ", "");
                System.out.println("userName=" + inputUserName);
                // Either field being empty after stripping shows the same dialog, and no request
                // is sent.
                if (TextUtils.isEmpty(inputUserName)) {
                    showMessageDialog("请输入完整登录信息");
                } else if (TextUtils.isEmpty(inputPassword)) {
                    showMessageDialog("请输入完整登录信息");
                } else {
                    requestLogin("");
                }
            }
        });

        // 记住密码
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Flips the flag and persists it immediately, so the choice survives even if no
                // login completes; the flag decides what navigateAfterLogin stores.
                if (!rememberPassword) {
                    rememberIcon
                            .setImageResource(R.drawable.jizhumimaqueding);
                    SpUtils.saveBoolean("isRemember", true,
                            LoginActivity.this);
                    rememberPassword = true;
                } else {
                    rememberIcon
                            .setImageResource(R.drawable.weidenglu_jizhumima3x);
                    SpUtils.saveBoolean("isRemember", false,
                            LoginActivity.this);
                    rememberPassword = false;
                }
            }
        });

        // 忘记密码
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,
                        ForgetPasswordActivity.class);
                startActivityForResult(intent, 0);
                ActivityAnimUtils.forward(activity);
            }
        });
    }

    private void requestLogin(String token) {

        // Posts the captured userName and password; the dialog stays visible through the profile
        // fetch and chat registration that follow a success.
        loadingDialog.show();
        LogUtil.logError("token1", token);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", inputUserName);
        params.put("password", inputPassword);
        HttpRequest.postWithParamsForString(this, "http://api.example/mavin/login.htm", params, new HttpCallback() {
            @Override public void onSuccess(final String result) {
                LogUtil.logError("登录 result", result);
                loginBody = JsonParser.fromJson(result, LoginBody.class);
                // A response that cannot be parsed is reported to the user as a wrong user name or
                // password.
                if (loginBody == null) {
                    LogUtil.logError("解释出错", "Json解析出错");
                    ToastUtils.showShortToastBottom(activity, "用户名或密码错误");
                    loadingDialog.dismiss();
                } else {
                    // Status "0" means rejected and shows the server message; any other status
                    // counts as success, and the uid is taken from the first element of body.
                    if (loginBody.status.equals("0")) {
                        ToastUtils.showShortToastBottom(activity,
                                loginBody.msg);
                        loadingDialog.dismiss();
                    } else {
                        userId = loginBody.body.get(0).uid;
                        // Marks this as a password login before the next step, so
                        // navigateAfterLogin routes accordingly.
                        thirdPartyLogin = false;

                        // 获取个人信息
                        loadUserInfo();
                    }
                }
            }

            @Override public void onFailure(Exception e, String msg) {
                LogUtil.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(activity, msg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Second step of both login paths, keyed by userId; it ends by handing off to registerEasemob.
     */
    private void loadUserInfo() {
        // With userId 0 there is no account to query, so the chain stops here with only the dialog
        // dismissed.
        if (userId != 0) {
            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("uid", userId);
            HttpRequest.postWithParams(this, "http://api.example/json/getMyFaceV2.htm", params1, new HttpCallback() {
                @Override public void onSuccess(final String result) {
                    LogUtil.logError("个人信息result", result);
                    MyUserInfo userInfo = JsonParser.fromJson(result,
                            MyUserInfo.class);

                    if (userInfo == null) {
                        LogUtil.logError("Json解析失败", "个人信息Json");
                    } else {
                        // Here any status other than "0" is success; the first body element fills
                        // the fields that navigateAfterLogin later persists.
                        if (!userInfo.status.equals("0")) {
                            trueName = userInfo.body.get(0).trueName;
                            userAccount = userInfo.body.get(0).username;
                            portraitUrl = userInfo.body.get(0).user_img;
                            needUserInfo = userInfo.body.get(0).needUserInfo;
                            // UserInfo2 is posted on the default EventBus for any subscriber;
                            // numbers become strings, e.g. coponNum 3 becomes coupon "3" and
                            // points become nutrition.
                            UserInfo2 iinfo2 = new UserInfo2();
                            iinfo2.trueName = trueName;
                            iinfo2.userImg = portraitUrl;
                            iinfo2.coupon = userInfo.body.get(0).coponNum + "";
                            iinfo2.nutrition =
                                    userInfo.body.get(0).points + "";
                            iinfo2.role = userInfo.body.get(0).role;
                            iinfo2.unReadNum =
                                    userInfo.body.get(0).unReadNum;
                            iinfo2.login = true;
                            EventBus.getDefault().post(iinfo2);
                            LogUtil.logError("存储用户类型", iinfo2.role);
                            SpUtils.saveString("user_role",
                                    iinfo2.role, App.getContext());

                        } else {
                            // A failed status only shows the message; execution still reaches
                            // registerEasemob, so login continues with whatever profile fields
                            // were already held.
                            ToastUtils.showLongToast(LoginActivity.this, userInfo.msg);
                        }
                    }
                    // Reached after both parsed and unparsed responses; only a network failure
                    // stops the chain before navigation.
                    registerEasemob(userId + "");
                }

                // On failure the chain stops: nothing is saved and the user stays on this screen.
                @Override public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();
                    LogUtil.logError("mssg", e.getMessage());
                    ToastUtils.showShortToastBottom(activity, msg);
                }
            });
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any loading dialog still showing is dismissed whenever another activity returns a
        // result.
        loadingDialog.dismiss();
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result to UMShareAPI lets SSO authorization complete and invoke
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// sso
        // 授权
        if (data != null) {
            String phoneNum = data.getStringExtra("phoneNum");
            // A non-empty phoneNum extra fills the phone input and moves focus to the password
            // field.
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneInput.setText(phoneNum);
                phoneInput.clearFocus();
                passwordInput.requestFocus();
            }
        }
    }

    /**
     * 获取token
     */
    public void requestToken() {
        // Fetches a token and, only when the response parses with status "1" and a body, starts
        // the password login with the first token1.
        loadingDialog.show();
        HttpRequest.post(this, "http://api.example/json/getToken.htm", new HttpCallback() {
            @Override public void onSuccess(String result) {
                LogUtil.logError("token1==", result);
                tokenBody = JsonParser.fromJson(result, TokenBody.class);
                if (tokenBody != null && tokenBody.body != null && tokenBody.status.equals("1")) {
                    // 去登录
                    requestLogin(tokenBody.body.get(0).token1);
                }
            }

            @Override public void onFailure(Exception e, String msg) {
                LogUtil.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(activity, msg);
                loadingDialog.dismiss();
            }
        });
    }

    public void initViews() {

        wechatPublicIcon = (ImageView) findViewById(R.id.weixin2);

        callerClassName = getIntent().getStringExtra("className");
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        // Hidden by default and shown only when the screen was opened with from set to "login".
        backButton.setVisibility(View.GONE);
        if ("login".equals(fromPage)) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        passwordInput = (EditText) findViewById(R.id.et_password);
        applyAuthButton = (TextView) findViewById(R.id.tv_overall_right);
        applyAuthButton.setVisibility(View.VISIBLE);
        applyAuthButton.setText("申请认证");
        loginButton = (TextView) findViewById(R.id.im_landing);
        rememberLayout = (LinearLayout) findViewById(R.id.ll_remember);
        rememberIcon = (ImageView) findViewById(R.id.im_remember);
        // Defaults to true when nothing is saved; only the off state needs its icon swapped here.
        rememberPassword = SpUtils.getBoolean("isRemember", true, this);
        if (!rememberPassword) {
            rememberIcon.setImageResource(R.drawable.weidenglu_jizhumima3x);
        }
        forgetPasswordButton = (TextView) findViewById(R.id.tv_forget_password);
        qqLoginIcon = (ImageView) findViewById(R.id.qq);
        weixinLoginIcon = (ImageView) findViewById(R.id.weixin);
        sinaLoginIcon = (ImageView) findViewById(R.id.xinlang);
        showPasswordIcon = (ImageView) findViewById(R.id.kai_yan);
        clearIcon = (ImageView) findViewById(R.id.quchu);

        // 从本地获取用户名
        String userNameLocal = SpUtils.getString("userName", "", this);
        phoneInput.setText(userNameLocal);

        // 从本地获取密码
        String passwordLocal = SpUtils.getString("password", "", this);
        passwordInput.setText(passwordLocal);

    }

    /**
     * 第三方登录
     *
     * @param nickname
     * @param portraitUrl
     */
    private void thirdPartyLogin(final String nickname,
                                 final String portraitUrl, final String openId, final String from) {
        LogUtil.logError("第三方登录url", "http://api.example/json/thirdPartyLogin.htm");
        LogUtil.logError("第三方登录from", from);
        LogUtil.logError("第三方登录名", nickname + "-_-");
        LogUtil.logError("第三方登录url", portraitUrl + "-_-");
        LogUtil.logError("第三方登录url", openId);
        Map<String, Object> op = new HashMap<String, Object>();
        op.put("trueName3", nickname);
        op.put("userImg", portraitUrl);
        op.put("openId", openId);
        op.put("from", from);

        // A uuid exists only if generateDeviceUuid ran after the permissions were granted and did
        // not fail; otherwise the parameter is left out.
        String uuid = SpUtils.getString("uuid", "", this);
        if (!TextUtils.isEmpty(uuid)) {
            op.put("uuid", uuid);
        }

        HttpRequest.postWithParams(this, "http://api.example/json/thirdPartyLogin.htm", op,
                new HttpCallback() {
                    @Override public void onSuccess(String result) {
                        LogUtil.logError("第三方登录result", result);
                        ThirdPartyInfo queryResult = JsonParser.fromJson(result,
                                ThirdPartyInfo.class);
                        if (queryResult != null) {
                            // Success here is status "1" exactly, unlike the password login, which
                            // accepts any status other than "0"; the uid is saved immediately,
                            // before the profile fetch.
                            if (queryResult.status.equals("1")) {
                                ToastUtils.showShortToastBottom(activity,
                                        queryResult.msg);

                                SpUtils.saveLong("uid",
                                        queryResult.body.get(0).uid,
                                        LoginActivity.this);

                                // Set before loadUserInfo so that navigateAfterLogin later routes
                                // this as a third-party login.
                                thirdPartyLogin = true;
                                userId = queryResult.body.get(0).uid;
                                loadUserInfo();
                            } else {
                                ToastUtils.showShortToastBottom(activity,
                                        queryResult.msg);
                            }
                        }
                    }

                    // Failure only reports the message; no dialog is open here, because onComplete
                    // already dismissed it.
                    @Override public void onFailure(Exception e, String msg) {
                        LogUtil.logError("mssg", e.getMessage());
                        ToastUtils.showShortToastBottom(activity, msg);
                    }
                });
    }

    /**
     * 打开第三方注册页面
     */
    private void openThirdRegister() {
        // Opens third-party registration with the className extra set to "first".
        Intent intent = new Intent(LoginActivity.this, ThirdRegisterActivity.class);
        intent.putExtra("className", "first");
        startActivity(intent);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A one-button message: the cancel button is hidden after show(), and OK only dismisses the
     * dialog.
     */
    private void showMessageDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this, message);
        dialog.show();
        dialog.cancelButton.setVisibility(View.GONE);
        dialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 环信登录
     */
    private void loginEasemob(String userName, String password) {
        // Logs into the chat server; on success it updates the chat profile, loads groups and
        // conversations, saves the same preferences as navigateAfterLogin, then routes.
        LogUtil.logError("环信帐号", userName);
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override public void onSuccess() {
                loadingDialog.dismiss();
                LogUtil.logError("login", "环信登录聊天服务器成功！");
                // 修改当前登录用户的头像
                String portraitUrl = SpUtils.getString("portraitUrl",
                        LoginActivity.this.portraitUrl, LoginActivity.this);
                ImManager.getInstance().getProfileManager().updateAvatar(portraitUrl);

                // 修改当前登录用户的昵称
                final String trueName = SpUtils.getString("trueName",
                        inputUserName, LoginActivity.this);

                LogUtil.logError("昵称是", trueName);

                EMClient.getInstance().updateCurrentUserNick(trueName);

                // The result only selects which log line is written; a failed nickname update does
                // not stop the login.
                boolean b = ImManager.getInstance().getProfileManager().updateNickname(trueName);
                if (!b) {

                    LogUtil.logError("LoginActivity", "更新昵称失败");
                } else {
                    LogUtil.logError("LoginActivity", "更新昵称成功");
                }
                // 加载所有群聊和会话
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                ImManager.getInstance().getProfileManager().syncUserInfo();

                // 同步本地数据，登录成功
                SpUtils.saveString("userName", inputUserName, App.getContext());
                if (rememberPassword) {
                    SpUtils.saveString("password", inputPassword,
                            App.getContext());
                } else {
                    SpUtils.saveString("password", "", App.getContext());
                }
                SpUtils.saveString("trueName", trueName, App.getContext());
                SpUtils.saveString("portraitUrl", LoginActivity.this.portraitUrl, App.getContext());
                SpUtils.saveLong("needUserInfo", needUserInfo,
                        App.getContext());

                SpUtils.saveLong("uid", loginBody.body.get(0).uid,
                        App.getContext());
                SpUtils.saveLong("meteStatus",
                        loginBody.body.get(0).meteStatus, App.getContext());
                SpUtils.saveLong("messageStatus",
                        loginBody.body.get(0).messageStatus, App.getContext());

                if (thirdPartyLogin) {
                    if (TextUtils.isEmpty(userAccount)) {
                        Intent intent = new Intent(LoginActivity.this,
                                ThirdRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A password login routes by status: messageStatus 0 opens PerfectActivity
                    // with the uid, otherwise meteStatus 0 opens MyLabelActivity with change 1,
                    // otherwise MainActivity opens.
                    if (loginBody.body.get(0).messageStatus == 0) {
                        Intent intent = new Intent(LoginActivity.this,
                                PerfectActivity.class);
                        intent.putExtra("uid", userId);
                        LogUtil.logError("login_put_______uid", userId + "");
                        startActivity(intent);
                        finish();
                    } else if (loginBody.body.get(0).meteStatus == 0) {
                        Intent intent = new Intent(LoginActivity.this,
                                MyLabelActivity.class);
                        LogUtil.logError("login_put_______uid", userId + "");
                        intent.putExtra("change", 1);
                        intent.putExtra("uid", userId);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override public void onProgress(int progress, String status) {

            }

            // A chat login failure dismisses the dialog and leaves the user here with a generic
            // network toast.
            @Override public void onError(int arg0, String error) {
                LogUtil.logError("main", "登录聊天服务器失败！");
                LogUtil.logError("code", arg0 + "");
                LogUtil.logError("message", error + "登录聊天服务器失败！");
                loadingDialog.dismiss();
                ToastUtils.showShortToast(App.getContext(), "网络不给力");
            }
        });
    }

    public void registerEasemob(String uid) {
        // 注册环信用户
        final String userName = uid;
        // The chat user name is the uid string and the password is a fixed prefix followed by the
        // uid, e.g. uid 42 gives user "42" and the prefix plus "42".
        final String password = "YOUR_IM_PASSWORD_PREFIX" + uid;
        LogUtil.logError("环信注册U", uid + "");
        // createAccount is a blocking SDK call, so it runs on its own thread rather than in the
        // HTTP callback.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMClient.getInstance().createAccount(userName, password);
                } catch (final HyphenateException e) {
                    // Any registration error is only logged, and the login carries on.
                    LogUtil.logError("环信注册失败", e.getErrorCode() + e.getMessage());
                } finally {
                    // The finally block guarantees navigation whether or not registration
                    // succeeded; it runs on this worker thread.
                    navigateAfterLogin();
                }
            }
        }).start();
    }

    /**
     * Requests storage permissions before the auth call; granting shows the dialog that
     * authListener dismisses, and refusing closes the login screen.
     */
    private void authorizeThirdParty(final SHARE_MEDIA media) {
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").build(),
                new AcpListener() {
                    @Override public void onGranted() {
                        loadingDialog.show();
                        UMShareAPI.get(LoginActivity.this).getPlatformInfo(
                                LoginActivity.this, media, authListener);
                    }

                    @Override public void onDenied(List<String> permissions) {
                        Log.e("msg", "设备权限没拿到");
                        finish();
                    }
                });
    }

    /**
     * 获取设备uuid
     */
    private void generateDeviceUuid() {
        try {
            final TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, imei;
            // Prefixing with "" turns a null result into the text "null", so the hashCode calls
            // below never fail on a missing id or serial.
            tmDevice = "" + tm.getDeviceId();
            imei = "" + tm.getDeviceId();

            final String tmSerial, androidId;
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The high half is the Android id's hash; the low half puts the device-id hash in the
            // upper 32 bits and ORs in the serial hash, e.g. hashes 1 and 2 give
            // 0x0000000100000002.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

            String uniqueId = deviceUuid.toString();
            LogUtil.logError("UUID==========", uniqueId);
            // Stored under uuid for thirdPartyLogin; it is rebuilt the same way on each grant, so
            // it stays the same while those three inputs do.
            SpUtils.saveString("uuid", uniqueId + "", this);

        } catch (Exception e) {
            // Any exception, such as a SecurityException when the phone permission is missing, is
            // only logged, and no uuid is saved.
            LogUtil.logError("uuid错误", e.getMessage());
        }

    }

    private void navigateAfterLogin() {
        // Final step of both paths, always reached from the finally block in registerEasemob.
        loadingDialog.dismiss();
        LogUtil.logError("login", "登录成功！");
        // 同步本地数据，登录成功
        SpUtils.saveString("userName", inputUserName, App.getContext());
        if (rememberPassword) {
            SpUtils.saveString("password", inputPassword, App.getContext());
        } else {
            SpUtils.saveString("password", "", App.getContext());
        }
        SpUtils.saveString("trueName", trueName, App.getContext());
        SpUtils.saveString("portraitUrl", portraitUrl, App.getContext());
        SpUtils.saveLong("needUserInfo", needUserInfo, App.getContext());
        // Uid and the two statuses are taken from loginBody only when a password login has set it;
        // the third-party path already saved uid itself.
        if (loginBody != null) {
            SpUtils.saveLong("uid", loginBody.body.get(0).uid, App.getContext());

            SpUtils.saveLong("meteStatus", loginBody.body.get(0).meteStatus,
                    App.getContext());
            SpUtils.saveLong("messageStatus",
                    loginBody.body.get(0).messageStatus, App.getContext());
        }

        // 跳转逻辑
        if ("login".equals(fromPage)) {
            finish();
        } else if (thirdPartyLogin) {
            if (TextUtils.isEmpty(userAccount)) {
                Intent intent = new Intent(LoginActivity.this,
                        ThirdRegisterActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 跳转到微信公众号
     */
    private void jumpToWeChatProfile() {
        // Creates the WeChat API with a null app id and asks the WeChat client to open the
        // account's normal profile page.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        LogUtil.logError("login_put___", "跳公众号");
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        String toUserName = "YOUR_WECHAT_ACCOUNT_ID";
        req.toUserName = toUserName;
        req.profileType = JumpToBizProfile.JUMP_TO_NORMAL_PROFILE;
        req.extMsg = "extMsg";
        api.sendReq(req);
    }
}
