/*
 * Shows the signed-in user and their bound family members in one ListView. loadFamilies posts the
 * stored uid. showFamilies then rebuilds the shared families list from the first body entry, with
 * the user first and the members after, and refreshes FamilyAdapter, which holds that same list
 * instance. The edit button toggles the editing flag through setEditing, which also refreshes the
 * rows. loadFamilies is public and both flags are package-visible, so code outside this class can
 * trigger a reload or change the mode.
 */
package com.lanranor.dkzj.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MyFamilyInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的家人：自己和绑定的家人，可切换到家人的账号；编辑时可修改备注、解除绑定
 */
public class MyFamilyActivity extends BaseActivity {

    ImageView backButton;
    TextView editButton;
    ListView familyList;
    FamilyAdapter adapter;
    /**
     * The adapter was given this very list, so it is only cleared and refilled, never replaced;
     * assigning a new list would leave the adapter showing the old rows.
     */
    ArrayList<MyFamilyInfo.FamilyBean> families = new ArrayList<>();

    /**
     * 编辑状态：列表显示解除绑定按钮
     */
    boolean editing = false;
    /**
     * 解除绑定后，重新加载时回到家人（非编辑）状态
     */
    boolean returnFamilyMode = false;
    /**
     * Declared here, so it hides any same-named field of BaseActivity; initViews creates it.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
        initViews();
        loadFamilies();
    }

    private void initViews() {
        // Created first because loadFamilies shows it right after initViews returns.
        loadingDialog = LoadingDialog.create(this);
        backButton = findView(R.id.im_fanhui);
        ((TextView) findView(R.id.tv_Overall_title)).setText("我的家人");
        editButton = findView(R.id.tv_overall_right);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText("编辑");
        familyList = findView(R.id.lv_family);
        adapter = new FamilyAdapter(this, families);
        familyList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(!editing);
            }
        });
    }

    /**
     * Sets the flag, switches the button text between "完成" and "编辑", then redraws every row.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        editButton.setText(editing ? "完成" : "编辑");
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载自己和家人列表
     */
    public void loadFamilies() {
        Map<String, Object> params = new HashMap<>();
        // The uid comes from SpUtils with default 0, so 0 is sent when none is stored.
        params.put("uid", SpUtils.getLong("uid", 0, this));
        loadingDialog.show();
        NetworkRequest.postWithParams(this, "http://api.family-health.example/json/myFamilyHealthInfo.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("我的家人result", result);
                loadingDialog.dismiss();
                MyFamilyInfo info = JsonUtils.fromJson(result, MyFamilyInfo.class);
                if (info == null) {
                    LogUtils.logError("Json解析失败", "我的家人Json");
                } else if (!"1".equals(info.status) || info.body == null || info.body.isEmpty()) {
                    ToastUtils.showShortToast(MyFamilyActivity.this, info.msg);
                } else {
                    // Only the first body entry is used.
                    showFamilies(info.body.get(0));
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(MyFamilyActivity.this, msg);
            }
        });
    }

    private void showFamilies(MyFamilyInfo.BodyBean body) {
        families.clear();
        if (body.myself != null) {
            // The user's own record is copied into a FamilyBean so it can share the list and
            // adapter with the members. Only uid, name, images and relationBZ are carried over;
            // other fields keep their defaults.
            MyFamilyInfo.FamilyBean myself = new MyFamilyInfo.FamilyBean();
            myself.uid = body.myself.uid;
            myself.name = body.myself.name;
            myself.images = body.myself.images;
            myself.relationBZ = body.myself.relationBZ;
            families.add(myself);
        }
        if (body.family != null) {
            families.addAll(body.family);
        }
        // After an unbind the reload leaves edit mode. setEditing(false) already notifies the
        // adapter, so the rows are redrawn only once either way.
        if (returnFamilyMode) {
            returnFamilyMode = false;
            setEditing(false);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
