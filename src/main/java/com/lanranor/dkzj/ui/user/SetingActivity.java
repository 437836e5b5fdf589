/*
 * Settings screen for the signed-in user, where a stored "uid" of 0 means nobody is logged in.
 * initViews measures the external cache and shows its size text, and wipeCacheLayout clears that
 * cache. Other rows open the user agreement, suggestions and about pages, some of them gated on
 * network and login. The customer service row dials the shown number once CALL_PHONE is granted.
 * Logout asks for confirmation, then removes the stored login keys, resets the push alias and
 * posts a logged-out UserInfo2 on EventBus. If the IM client is logged in it is logged out too,
 * and the login screen then replaces the whole task.
 */
package com.lanranor.dkzj.ui.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.login.UserInfo2;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.my.SuggestActivity;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.CacheUtils;
import com.app.utils.ConfirmDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Set;

public class SetingActivity extends BaseActivity {

    private RelativeLayout wipeCacheLayout, userAgreementLayout, topicLayout, suggestLayout, aboutLayout, customerServiceLayout;
    private ImageView backButton;
    /**
     * Zero means no login. It is read again in onResume, so returning from LoginActivity picks up
     * a fresh login before the next tap.
     */
    private long userId;
    private TextView titleView, telNumView, logoutButton, cacheSizeView;
    private File cacheDir;
    private long cacheSize;
    /**
     * "0.00MB" works as the "no cache" marker: both initViews and the clear handler compare the
     * size text with exactly this string.
     */
    private String cachePath, cacheSizeText = "0.00MB";
    private NetworkChecker networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        initViews();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = SpUtils.getLong("uid", 0, this);
    }

    private void bindClickListeners() {
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetingActivity.this, ProtocolActivity.class);
                startActivity(intent);
                ActivityAnimUtils.forward(SetingActivity.this);
            }
        });

        wipeCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the cached files and the two stored JSON entries before anything is
                // reported.
                CacheUtils.deleteCacheFiles(SetingActivity.this);
                SpUtils.remove("yingyang_json", SetingActivity.this);
                SpUtils.remove("favourite_json", SetingActivity.this);
                // The toast uses the size measured before this tap, and the size label is hidden
                // only when something was reported as cleared.
                if (cacheSizeText.equals("0.00MB")) {
                    ToastUtils.showShortToastBottom(SetingActivity.this, "当前没有缓存");
                } else {
                    ToastUtils.showShortToastBottom(SetingActivity.this, "清理了" + cacheSizeText + "缓存");
                    cacheSizeView.setVisibility(View.GONE);
                }
                // Deletes cachePath on a background thread, then measures again into cacheDir,
                // cacheSize and cacheSizeText, so a second tap reports the new size. Nothing runs
                // when cachePath was never set, because initViews failed before assigning it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(cachePath)) {
                            CacheUtils.deletePath(cachePath, true);
                            try {
                                cacheDir = getExternalCacheDir();
                                cacheSize = CacheUtils.getFolderSize(cacheDir);
                                cacheSizeText = CacheUtils.getTotalCacheSize(SetingActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityAnimUtils.back(SetingActivity.this);
            }
        });
        topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity only when the network is up and no uid is stored; with no
                // network it shows the network toast instead.
                if (networkHelper.isNetworkAvailable(SetingActivity.this)) {
                    if (userId == 0) {
                        Intent intent = new Intent(SetingActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShortToast(SetingActivity.this, "亲，网络不给力！");
                }
            }
        });

        suggestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a network and then a login; a logged-in user goes to SuggestActivity and
                // anyone else to LoginActivity.
                if (networkHelper.isNetworkAvailable(SetingActivity.this)) {//是否有网络
                    if (userId == 0) {//是否登录
                        Intent intent = new Intent(SetingActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SetingActivity.this, SuggestActivity.class);
                        startActivity(intent);
                        ActivityAnimUtils.forward(SetingActivity.this);
                    }
                } else {
                    ToastUtils.showShortToast(SetingActivity.this, "亲，网络不给力！");
                }
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutPage();
            }
        });

        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for CALL_PHONE at runtime through Acp. The call is placed only when the
                // permission is granted, and a denial is only logged.
                Acp.getInstance(SetingActivity.this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CALL_PHONE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                callCustomerService();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LogUtils.logError("msg", "设备权限没拿到");
                            }
                        });
            }
        });
    }

    private void openAboutPage() {
        if (networkHelper.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
            ActivityAnimUtils.forward(this);
        } else {
            ToastUtils.showShortToastBottom(this, "网络不给力");
        }
    }

    private void initViews() {
        userId = SpUtils.getLong("uid", 0, this);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        titleView.setText("设置");
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        wipeCacheLayout = (RelativeLayout) findViewById(R.id.rl_wipe_cache);
        userAgreementLayout = (RelativeLayout) findViewById(R.id.rl_user_agreement);
        topicLayout = (RelativeLayout) findViewById(R.id.rl_topic);
        suggestLayout = (RelativeLayout) findViewById(R.id.rl_suggest);
        logoutButton = (TextView) findViewById(R.id.btn_log_out);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        customerServiceLayout = (RelativeLayout) findViewById(R.id.rl_kefu_tel);
        telNumView = (TextView) findViewById(R.id.tv_tel_num);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        networkHelper = NetworkChecker.getInstance();
        // The logout button shows only when a uid is stored; INVISIBLE keeps its place in the
        // layout.
        if (SpUtils.getLong("uid", 0, this) != 0) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
        }

        //缓存
        try {
            // getExternalCacheDir returns null when shared storage is unavailable. The next line
            // then throws, the catch below skips the rest, cachePath stays null and cacheSizeText
            // keeps "0.00MB".
            cacheDir = getApplication().getExternalCacheDir();
            LogUtils.logError("缓存文件路径====", cacheDir.getAbsolutePath());
            cacheSize = CacheUtils.getFolderSize(cacheDir);
            cacheSizeText = CacheUtils.getTotalCacheSize(this);
            LogUtils.logError("缓存文件大小====", cacheSize + "");
            LogUtils.logError("缓存文件大小cache====", cacheSizeText + "");
            // Saved for the clear handler, which deletes this path.
            cachePath = cacheDir.getPath();
            // An empty cache hides the size label instead of showing "0.00MB".
            if (cacheSizeText.equals("0.00MB")) {
                cacheSizeView.setVisibility(View.GONE);
            } else {
                cacheSizeView.setText(cacheSizeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 退出登录
     */
    private void logout() {
        // Cancel only closes the dialog; all logout work happens in the OK handler.
        final ConfirmDialog dialog = new ConfirmDialog(this, "确认退出登录吗？");
        dialog.show();
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes every stored login key, including uid, so later reads of "uid" with
                // default 0 treat the user as logged out.
                SpUtils.remove("isRemember", App.getAppContext());
                SpUtils.remove("uid", App.getAppContext());
                SpUtils.remove("nickname", App.getAppContext());
                SpUtils.remove("portraitUrl", App.getAppContext());
                SpUtils.remove("shareUrl", App.getAppContext());
                SpUtils.remove("unReadNum", App.getAppContext());
                SpUtils.remove("trueName", App.getAppContext());
                SpUtils.remove("needUserInfo", App.getAppContext());
                dialog.dismiss();
                logoutButton.setVisibility(View.INVISIBLE);
                // A UserInfo2 with login false is posted on EventBus so that subscribers can react
                // to the logout.
                UserInfo2 entity = new UserInfo2();
                entity.login = false;
                // Sets the push alias to "0" so pushes are no longer tied to this account; the
                // callback only logs the result code and alias.
                JPushInterface.setAlias(App.getAppContext(), "0", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        LogUtils.logError("登录时极光状态码", "" + i);
                        LogUtils.logError("登录时极光别名", "" + s);
                    }
                });
                EventBus.getDefault().post(entity);
                //环信退出登录
                if (ImManager.getInstance().isLoggedIn()) {
                    ImManager.getInstance().logout(false, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            navigateToLogin();
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                } else {
                    navigateToLogin();
                }

            }
        });
    }

    private void navigateToLogin() {
        // Moves the work to the UI thread, since this runs both after a click and from the IM
        // logout callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logError("msg", "环信退出成功");
// 重新显示登录页面
                finish();
                Intent intent = new Intent(SetingActivity.this, LoginActivity.class);
                intent.putExtra("className", "first");
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login page
                // cannot return to screens opened while logged in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the same back transition as the back button.
        ActivityAnimUtils.back(SetingActivity.this);
    }

    private void callCustomerService() {
        // Dials whatever number the telNumView label shows, trimmed. ACTION_CALL places the call
        // directly, which is why CALL_PHONE is requested first.
        String num = telNumView.getText().toString().trim();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
        startActivity(intent);
    }
}
