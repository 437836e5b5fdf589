/*
 * Helpers for the patch manager. One builds a comma-separated device description from Build
 * fields. Another reports a patch state, feedback text and flag to a given callback and also to
 * the manager's own registered callback. A third decides whether this is the main process by
 * comparing the running process name with the application's declared process name.
 */
package com.taobao.sophix.a;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.sophix.SophixManager;

import java.util.Iterator;

public class b_2 {
    private static String a;
    private static String b;

    /**
     * 构造设备信息字符串
     */
    public static String a() {
        // The result looks like osversion=9,manufacturer=X,brand=Y,model=Z,os=android, with no
        // trailing comma after the last pair. The capacity of 32 is only a starting size.
        StringBuilder sb = new StringBuilder(32);

        sb.append("osversion").append("=").append(Build.VERSION.RELEASE).append(",");
        sb.append("manufacturer").append("=").append(Build.MANUFACTURER).append(",");
        sb.append("brand").append("=").append(Build.BRAND).append(",");
        sb.append("model").append("=").append(Build.MODEL).append(",");
        sb.append("os").append("=").append("android");

        return sb.toString();
    }

    public static void a(com.taobao.sophix.aidl.b_2 clientAIDL, int PATCH_STATE, String feedback) {
        // patchFlag defaults to 0.
        a(clientAIDL, PATCH_STATE, feedback, 0);
    }

    public static void a(com.taobao.sophix.aidl.b_2 clientAIDL, int PATCH_STATE, String feedback,
                         int patchFlag) {
        if (clientAIDL != null) {
            int appFlag = SophixManager.getInstance().internal().j().ordinal();
            try {
                clientAIDL.a(appFlag, PATCH_STATE, feedback, patchFlag);
            } catch (Exception e) {
                com.taobao.sophix.d.a_2.b("ControlFlow", "handlePatchCallback exception", e);
            }
        }

        // The internal callback b is notified as well, unless it is the same object as clientAIDL,
        // so one callback is not called twice; its exceptions are swallowed without logging.
        if (SophixManager.getInstance().internal().b != null && SophixManager.getInstance().internal().b != clientAIDL) {
            try {
                SophixManager.getInstance().internal().b.a(SophixManager.getInstance().internal().j().ordinal(), PATCH_STATE, feedback, patchFlag);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean a(Context context) {
        // Defaults to true. If the lookups throw, or the current process name comes back null or
        // empty, the process counts as main.
        boolean result = true;
        try {
            b = b(context);

            a = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.processName;
        } catch (Throwable t) {
        }

        com.taobao.sophix.d.a_2.a("ControlFlow", "check is main process or not. ", "curProcess", b, "mainProcess", a);
        if (!TextUtils.isEmpty(b)) {
            result = b.equals(a);
        }

        return result;
    }

    private static String b(Context context) {
        int pid = android.os.Process.myPid();
        String currProcName = null;

        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Scans the running processes for the one whose pid matches this process; null is
            // returned when none match.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = manager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = iterator.next();
                if (process.pid == pid) {
                    currProcName = process.processName;
                    break;
                }
            }
        }
        return currProcName;
    }
}
