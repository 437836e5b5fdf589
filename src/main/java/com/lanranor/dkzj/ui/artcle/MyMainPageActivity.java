/*
 * Shows a user's profile page, either the viewer's own or someone else's. On create it shows a
 * loading dialog, binds the views, reads the viewer id from SpUtils and the profile id from the
 * intent, then posts both ids to the profile endpoint. The first body entry of the parsed
 * MainPageInfo fills the counts, name, signature, avatar and a blurred background. The follow
 * button flips the local flags state, adjusts the follower count shown on screen and calls
 * FollowManager. A viewer who is not logged in is sent to LoginActivity, and any return from it
 * reloads the data.
 */
package com.lanranor.dkzj.ui.artcle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MainPageInfo;
import com.lanranor.dkzj.ui.my.FollowManager;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.HttpRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.widget.BlurHelper;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 个人主页
 *
 * **/

public class MyMainPageActivity extends BaseActivity {
    LoadingDialog loadingDialog;
    private TextView titlename;
    private ImageView real;
    private ImageView real_bj;
    private ImageView iv_touxiang;
    private TextView name;
    private TextView mDesc;
    private TextView btn_gz;
    private TextView shu_huati;
    private TextView shu_guanzhu;
    private TextView shu_guanzhuwo;
    /**
     * True means the next tap follows and false means it unfollows. putData sets it from the
     * server's follow field, and each tap flips it.
     */
    private boolean flags=true;
    private MainPageInfo mainPageInfo;
    TextView homeTextView;
    TextView guanzhuTextView;
    TextView guanzhuwoTextView;
    /**
     * Holds the stored login id as text. A missing preference gives the default 0, so this becomes
     * "0", which the follow button treats as logged out.
     */
    String uid="";
    /**
     * The id of the profile being viewed, taken from the intent. It is null when the extra is
     * absent.
     */
    String fid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_main_page);

        // The dialog is created only once, so a reload from onActivityResult reuses it.
        if(loadingDialog==null) loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();

        initView();
        // Must run after initView, because the request body is built from the uid and fid that
        // initView sets.
        getData();
        setListener();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // An empty or null fid means the viewer's own page. For example, uid "42" with fid null
        // sends fid "42".
        String targetFid=TextUtils.isEmpty(fid)?uid:fid;
        map.put("uid", uid);
        map.put("fid", targetFid);
        String URL = "http://api.example/json/personPages.htm";
        HttpRequest.postWithParams(MyMainPageActivity.this, URL, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                mainPageInfo = JsonUtils.fromJson(json,MainPageInfo.class);
                // When parsing yields nothing, the dialog is only dismissed and the views keep
                // their layout defaults.
                if (mainPageInfo==null) {
                    loadingDialog.dismiss();
                } else {
                    putData();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(MyMainPageActivity.this,msg );
            }

        });
    }

    private void putData() {
        Log.i("AndroidRuntime", "putData()");

        // isEmpty is checked first, so a null fid never reaches equals. Both cases count as the
        // viewer's own page, which hides the follow button.
        if (TextUtils.isEmpty(fid) || fid.equals(uid)) {
            btn_gz.setVisibility(View.GONE);
            homeTextView.setText("我的话题");
            guanzhuTextView.setText("我关注的人");
            guanzhuwoTextView.setText("关注我的人");
        } else {
            btn_gz.setVisibility(View.VISIBLE);
            homeTextView.setText("他的话题");
            guanzhuTextView.setText("他关注的人");
            guanzhuwoTextView.setText("关注他的人");

        }

        //DESC:关注状态
        if (mainPageInfo.body.get(0).follow==0) {
            btn_gz.setText("关注");
            btn_gz.setBackgroundResource(R.drawable.gz_style);
            // A follow value of 0 means not yet followed, so the button offers to follow.
            flags=true;
        } else {
            btn_gz.setText("取消关注");
            btn_gz.setBackgroundResource(R.drawable.gz_no_style);
            flags=false;
        }

        // Prefixing "" turns the number into a CharSequence. setText with a bare int would be read
        // as a string resource id.
        shu_huati.setText(""+mainPageInfo.body.get(0).artcleNum);
        shu_guanzhu.setText(""+mainPageInfo.body.get(0).noticeOther);
        shu_guanzhuwo.setText(""+mainPageInfo.body.get(0).noticeMe);
        name.setText(""+mainPageInfo.body.get(0).trueName);
        if (TextUtils.isEmpty(mainPageInfo.body.get(0).remark)) {
            mDesc.setText("（这家伙未编辑个性签名）");
        } else {
            mDesc.setText(""+mainPageInfo.body.get(0).remark);
        }
        String imgUrl = mainPageInfo.body.get(0).user_img;
        ImageLoader.displayAvatarImage(iv_touxiang,imgUrl);
        // The image is downloaded and blurred off the main thread, because Android forbids network
        // access there. The result is posted back with runOnUiThread, since views may only be
        // touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                    Bitmap blurBitmap = BlurHelper.blur(MyMainPageActivity.this, bitmap, 10);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            real_bj.setImageBitmap(blurBitmap);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Runs without waiting for the blur thread, so the blurred background can appear after the
        // dialog closes.
        loadingDialog.dismiss();
    }
    private void setListener() {
        //返回按钮
        this.real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Uses the same exit animation as onBackPressed.
                overridePendingTransition(R.anim.in_from_right2,R.anim.out_to_left2);
            }
        });
        //关注逻辑
        this.btn_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!uid.equals("0")) {
                    if (flags) {
                        btn_gz.setText("取消关注");
                        btn_gz.setBackgroundResource(R.drawable.gz_no_style);
                        // The follower count is changed from the text already shown, so "12"
                        // becomes "13" at once. The FollowManager request is not awaited.
                        shu_guanzhuwo.setText(""+((Integer.parseInt(shu_guanzhuwo.getText().toString()))+1));
                        new FollowManager().addFollow(uid, fid, MyMainPageActivity.this);
                        flags=false;
                    } else {
                        btn_gz.setText("关注");
                        btn_gz.setBackgroundResource(R.drawable.gz_style);
                        shu_guanzhuwo.setText(""+((Integer.parseInt(shu_guanzhuwo.getText().toString()))-1));
                        new FollowManager().cancelFollow(uid, fid, MyMainPageActivity.this);
                        flags=true;
                    }
                } else {
                    Intent intent=new Intent(MyMainPageActivity.this, LoginActivity.class);
                    intent.putExtra("CLASSNANE","com.lanranor.dkzj.ui.myinfo.MyMainPageActivity" );
                    // Request code 0 is used here. onActivityResult ignores the code and the
                    // result, so any return from the login screen reloads the page.
                    startActivityForResult(intent,0);
                }
            }
        });
    }
    private void initView() {
        titlename=(TextView) this.findViewById(R.id.tv_Overall_title);
        titlename.setText("个人主页");

        real=(ImageView) this.findViewById(R.id.im_fanhui);
        real_bj=(ImageView) this.findViewById(R.id.im_bj);
        iv_touxiang=(ImageView) this.findViewById(R.id.im_tx);
        name=(TextView) this.findViewById(R.id.tv_name);
        mDesc=(TextView) this.findViewById(R.id.tv_jj);
        btn_gz=(TextView) this.findViewById(R.id.btn_gz);
        shu_huati=(TextView) this.findViewById(R.id.tv_ht);
        shu_guanzhu=(TextView) this.findViewById(R.id.tv_tgz);
        shu_guanzhuwo=(TextView) this.findViewById(R.id.tv_gzt);
        homeTextView=(TextView) this.findViewById(R.id.huati);
        guanzhuTextView=(TextView) this.findViewById(R.id.guanzhu);
        guanzhuwoTextView=(TextView) this.findViewById(R.id.guanzhuwo);

        // The profile id arrives in an extra named "uid". The viewer's own id comes from
        // preferences instead.
        fid=getIntent().getStringExtra("uid");
        uid=""+SpUtils.getLong("uid", 0, this);

    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_right2,R.anim.out_to_left2);
    };

    //登录后重新读取 uid 并刷新数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The id is read again because logging in may have stored a new one. fid is left
        // unchanged, so the same profile is fetched again.
        uid=""+SpUtils.getLong("uid", 0, this);
        getData();
    }
}
