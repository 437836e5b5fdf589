/*
 * Reports whether a service with the given fully qualified class name appears among up to 1000
 * services returned by ActivityManager.getRunningServices.
 */
package com.app.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    // 判断服务是否开启
    public static boolean isServiceRunning(String ServiceName, Context context) {
        // 获取系统服务中ActivityManager这个管理Activity的内容
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取系统服务中activity的ActivityManager.RunningServiceInfo
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++) {
            // Matches the full class name exactly; newer Android versions list only the calling
            // app's own services here.
            if (ServiceName.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
