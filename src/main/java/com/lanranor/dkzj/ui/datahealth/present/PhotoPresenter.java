/*
 * Loads the reply photos for a plan task and opens them in the photopicker library's preview
 * screen. loadPhotos posts the task id and parses the reply as PhotoInfo. On status "1" it passes
 * the body list to showPhotoPicker, which copies each entry's img, context and addTime into three
 * parallel lists reused across calls. The loader covers the request and is dismissed on every
 * outcome.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;

import com.lanranor.dkzj.info.PhotoInfo;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoPresenter implements PhotoSource {
    private Activity activity;
    private LoadingDialog loader;
    /**
     * Index-aligned with contexts and addTimes: element i of each list comes from the same body
     * entry.
     */
    private ArrayList<String> images;
    private ArrayList<String> contexts;
    private ArrayList<String> addTimes;

    public PhotoPresenter(Activity activity) {
        this.activity = activity;
        loader = LoadingDialog.create(activity);
        images = new ArrayList<>();
        contexts = new ArrayList<>();
        addTimes = new ArrayList<>();
    }

    @Override
    public void loadPhotos(final int tid, final int type) {
        loader.show();
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        LogUtils.logError("计划列表图片详情接口url", "http://api.example/json/getTaskReply.htm");
        HttpRequest.postWithParams(activity, "http://api.example/json/getTaskReply.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("计划列表图片详情info", result);
                PhotoInfo info = JsonUtils.fromJson(result, PhotoInfo.class);
                if (info == null) {
                    LogUtils.logError("计划列表图片详情", "JSON解析失败");
                } else {
                    // An empty body is accepted here, and showPhotoPicker then returns without
                    // opening anything.
                    if (info.body != null && "1".equals(info.status)) {
                        List<PhotoInfo.BodyBean> data = info.body;
                        showPhotoPicker(data, type);
                    } else {
                        ToastUtils.showShortToast(activity, info.msg);
                    }
                }
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                LogUtils.logError("计划列表图片详情", "" + ex);
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
            }
        });
    }

    private void showPhotoPicker(List<PhotoInfo.BodyBean> data, int currentItem) {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Cleared before refilling, so a second load replaces the previous photos instead of
        // appending to them.
        images.clear();
        contexts.clear();
        addTimes.clear();
        for (int i = 0; i < data.size(); i++) {
            PhotoInfo.BodyBean body = data.get(i);
            images.add(body.img);
            contexts.add(body.context);
            addTimes.add(body.addTime);
        }
        // The preview starts at currentItem, so type 2 opens on the third photo; deleting is
        // turned off.
        me.iwf.photopicker.PhotoPreview.builder().setPhotos(images).setContents(contexts).setAddTimes(addTimes).setCurrentItem(currentItem).setShowDeleteButton(false).start(activity);
    }
}
