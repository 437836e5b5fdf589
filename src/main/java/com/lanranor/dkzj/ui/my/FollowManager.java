/*
 * Sends follow and unfollow requests for a pair of ids and reports the outcome as a short toast.
 * Both methods post uid and fid as request parameters through NetworkRequest.postWithParams. They
 * parse the reply into SimpleInfo and toast its msg, or toast errorinfo on failure. The class
 * holds no state, so any instance can serve any number of calls.
 */
package com.lanranor.dkzj.ui.my;

import android.app.Activity;

import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注与取消关注
 */
public class FollowManager {


    /**
     * uid and fid are sent unchanged under those keys; the activity is the request context and the
     * toast target.
     */
    public void addFollow(String uid, String fid, Activity activity){
        String url = "http://api.health.example/json/addFollow.htm";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("fid", fid);
        NetworkRequest.postWithParams(activity, url,params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                // An unparseable reply shows nothing.
                SimpleInfo info = JsonUtils.fromJson( result, SimpleInfo.class );
                if( info != null ) {
                    ToastUtils.showShortToast(activity, info.msg );
                }
            }
            @Override
            public void onFailure(Exception e, String errorinfo) {
                ToastUtils.showShortToast(activity, errorinfo );
            }
        });
    }


    /**
     * Same flow as addFollow; only the endpoint differs.
     */
    public void cancelFollow(String uid, String fid, Activity activity){
        String url = "http://api.health.example/json/cancelFollow.htm";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("fid", fid);
        NetworkRequest.postWithParams(activity, url,params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                SimpleInfo info = JsonUtils.fromJson( result, SimpleInfo.class );
                if( info != null ) {
                    ToastUtils.showShortToast(activity, info.msg );
                }
            }
            @Override
            public void onFailure(Exception e, String errorinfo) {
                ToastUtils.showShortToast(activity, errorinfo );
            }
        });
    }

}
