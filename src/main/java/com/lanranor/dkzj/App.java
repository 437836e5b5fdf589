/*
 * Application subclass that runs once per process. onCreate stores the instance in a static field,
 * sets up the hot-fix manager and then, if the process check passes, the IM manager, JPush and the
 * share API. The static getters hand the stored instance to code that has no context, so they
 * return null before onCreate. getProxy keeps one video cache proxy per App, created on first
 * request. A patch that needs a restart is reported through EventBus as EventPatch(true).
 */
package com.lanranor.dkzj;

import android.app.Application;
import android.content.Context;

import com.app.utils.AppManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.hyphenate.chat.EMOptions;
import com.lanranor.dkzj.info.EventPatch;
import com.lanranor.dkzj.ui.im.ImManager;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.socialize.UMShareAPI;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 应用入口：保存全局 Context，启动热修复、环信、极光推送和友盟分享。
 */
public class App extends Application {

    private static App instance;

    /**
     * 视频边下边播的本地代理，第一次用到时才创建
     */
    private HttpProxyCacheServer proxy;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static AppManager getAppManager() {
        return AppManager.getInstance();
    }

    /**
     * 视频代理，整个应用共用一个
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Any context of this app resolves to the same App through getApplicationContext, so
        // callers may pass an activity.
        App app = (App) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any setup, because helpers such as ViewUtils.getColorCompat read it through
        // getContext.
        instance = this;
        initHotfix();
        // 推送等服务的子进程不再初始化环信
        if (!com.taobao.sophix.a.b_2.a(this)) {
            return;
        }
        initIm();
        JPushInterface.init(this);
        UMShareAPI.get(this);
    }

    /**
     * 热修复：补丁需要重启才能生效时通知首页弹出重启提示
     */
    private void initHotfix() {
        // Fallback used when the package lookup throws; the patch manager is then given this
        // version.
        String appVersion = "1.0";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // Only the relaunch code posts the event; every other load result is
                        // ignored.
                        if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                            EventBus.getDefault().post(new EventPatch(true));
                        }
                    }
                }).initialize();
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    /**
     * 环信：好友申请需要用户同意，登录由登录页完成；联系人有变化时通知打开的页面
     */
    private void initIm() {
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        ImManager.getInstance().init(this, options);
    }
}
