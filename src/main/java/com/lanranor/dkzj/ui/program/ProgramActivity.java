/*
 * Loads one scheme, chosen by the "sid" intent extra, for the user id kept in SpUtils, and fills a
 * scrolling page with the sender's profile, a reason, a suggestion list, a task list and up to
 * five images. The request callback stores the parsed result in the info field. The share button
 * and the clock-in text both read that field and do nothing while it is null. The scroll view
 * stays invisible until showInfo runs after a successful parse. Clock-in sends the tids of the
 * tasks marked isGou == 1 as one comma-joined string.
 */
package com.lanranor.dkzj.ui.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.info.ProgramInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.adapter.ProgramAdviceAdapter;
import com.lanranor.dkzj.ui.adapter.ProgramPlanAdapter;
import com.lanranor.dkzj.ui.trylist.InformationActivity;
import com.lanranor.dkzj.ui.trylist.InformationDetailActivity;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.MyListView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方案
 */

public class ProgramActivity extends BaseActivity {

    /**
     * Shown before each of the two network requests and dismissed in both their success and
     * failure callbacks.
     */
    LoadingDialog loadingDialog;
    /**
     * Sent in the scheme query, in the clock-in parameters and to ProgramChildActivity.
     */
    String sid;                //集合ID
    /**
     * Read from SpUtils with a default of 0 when no value is stored.
     */
    long uid;

    ShareHelper shareHelper;
    /**
     * Null until the scheme response parses; the click handlers check it before using it.
     */
    ProgramInfo info;
    /**
     * Each container is set to GONE by showInfo when its data is null or empty, and to VISIBLE
     * otherwise.
     */
    View
            suggestLayout,              //建议布局
            planLayout,                 //方案布局
            reasonLayout;               //理由层

    TextView titleText,labelText,reasonText,nameText,infoText,clockText,clockNumText;
    /**
     * image1 to image5 show at most the first five entries of body.imgs, in order.
     */
    ImageView avatarImage,backButton,shareButton,image1,image2,image3,image4,image5;
    MyListView suggestList,planList;

    ScrollView scrollView;
    RelativeLayout clockLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // initViews must run before loadData, because loadData reads sid, uid and loadingDialog,
        // which initViews sets.
        initViews();
        loadData();
        initListeners();
    }

    private void initViews() {
        sid = getIntent().getStringExtra("sid");
        uid = SpUtils.getLong("uid",0,App.getContext());

        loadingDialog = LoadingDialog.create(this);

         shareHelper = new ShareHelper(); //分享
        shareHelper.init(this);

        avatarImage = findView(R.id.im_touxiang);
        backButton = findView(R.id.im_fanhui);

        titleText = findView(R.id.tv_Overall_title); //标题
        titleText.setText("方案");

        shareButton = findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.share_white);
        shareButton.setVisibility(View.VISIBLE);

        nameText = findView(R.id.tv_name);
        infoText = findView(R.id.tv_info);
        reasonText = findView(R.id.ty_liyou);
        labelText = findView(R.id.tv_label);

        suggestList = findView(R.id.lv_jianyi);
        planList = findView(R.id.lv_jihua);

        scrollView = findView(R.id.scroll_view);
        clockLayout = findView(R.id.Rl_daka);
        clockText = findView(R.id.tv_daka);
        clockNumText = findView(R.id.tv_daka_num);

        image1 = findView(R.id.id_im1);
        image2 = findView(R.id.id_im2);
        image3 = findView(R.id.id_im3);
        image4 = findView(R.id.id_im4);
        image5 = findView(R.id.id_im5);

        suggestLayout = findView(R.id.ll_jianyi);
        planLayout = findView(R.id.ll_jihua);
        reasonLayout = findView(R.id.ll_ly);

        // Both views stay hidden until showInfo runs, so a failed request or parse leaves the page
        // blank and the clock-in text unreachable.
        clockText.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
    }

    private void initListeners(){
        shareButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtil.logError("msg","分享");
                // share() reads info.body.get(0), so it only runs once a response has been stored.
                if(info!=null){
                    share();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clockText.setOnClickListener(new View.OnClickListener() {
            //去打卡
            @Override
            public void onClick(View v) {
                LogUtil.logError("msg","去打卡");
                // This text is made visible only in showInfo, and showInfo runs only after the
                // first body element was checked to exist.
                if(info!=null&&info.body.get(0).tasks!=null){
                    List<String> sidList = new ArrayList<>();   //sid集合---打卡传这个
                    sidList.clear();
                    for (int i = 0 ;i<info.body.get(0).tasks.size();i++){
                        // Only tasks with isGou equal to 1 count as selected; all other values are
                        // skipped.
                        if(info.body.get(0).tasks.get(i).isGou == 1){
                            sidList.add(info.body.get(0).tasks.get(i).tid);
                        }
                    }
                    // When nothing is selected, a toast is shown and no request is sent.
                    if(sidList.size()==0){
                        ToastUtils.showShortToast(App.getContext(),"请选择打卡计划");
                    }else{
                        // Joins the ids with commas and no trailing comma, e.g. selected tids "3",
                        // "7", "9" give "3,7,9".
                        String id = "";
                        for (int i = 0 ;i<sidList.size();i++){
                            if(i == sidList.size()-1){
                                id += sidList.get(i) ;
                            }else{
                                id += sidList.get(i) + ",";
                            }
                        }
                        clockIn(id);
                    }
                }
            }
        });

    }

    private void loadData() {
        LogUtil.logError("方案内页",sid);
        // sid and uid go in the query string even though the request is sent with post.
        String url = "http://api.example/json/getSchemeInfo.htm?sid="+sid+"&uid="+uid;
        loadingDialog.show();
        LogUtil.logError("url",url);
        HttpRequest.post(ProgramActivity.this, url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String t) {
                LogUtil.logError(" 方案内页result",t);
                // info is assigned before the checks, so a response with an empty body still
                // leaves it non-null.
                info = JsonParser.fromJson(t, ProgramInfo.class);
                // showInfo reads sendUser fields without null checks, so it is called only when
                // the first element and its sendUser exist.
                if(info!= null && info.body!=null && info.body.size()!=0 && info.body.get(0).sendUser!=null){
                    showInfo(info);
                }else {
                    LogUtil.logError("方案内页","Json解析失败");
                }
                // Runs whether or not the parse succeeded, so the dialog always closes on success.
                loadingDialog.dismiss();
            }
            @Override
            public void onFailure(Exception e,String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fills the header, then sets each section's visibility from its data, then reveals the scroll
     * view and attaches the suggestion click handler.
     */
    private void showInfo(final ProgramInfo info) {
        // Every field below is read from the first body element. The caller shows the plan only
        // when that element and its sendUser exist.
        final ProgramInfo.BodyBean body = info.body.get(0);

        ImageCompressor.displayAvatarImage(avatarImage,body.sendUser.userImg);
        // With no title only the name is shown; otherwise both are joined, e.g. trueName "Name"
        // and title "Coach" give "Name | Coach".
        if (TextUtils.isEmpty(body.sendUser.title)){
            nameText.setText(body.sendUser.trueName);
        }else{
            nameText.setText(body.sendUser.trueName+" | "+body.sendUser.title);

        }

        infoText.setText(body.sendUser.info);

        labelText.setText(body.sendUser.word);
        // The reason row is hidden when tj_resion is null or empty.
        if (TextUtils.isEmpty(body.tj_resion)){
            reasonLayout.setVisibility(View.GONE);
        }else {
            reasonLayout.setVisibility(View.VISIBLE);
            reasonText.setText(body.tj_resion);
        }

        if(body.suggests == null || body.suggests.size() ==0){
            suggestLayout.setVisibility(View.GONE);
        }else {
            suggestLayout.setVisibility(View.VISIBLE);
            ProgramAdviceAdapter adapter =  new ProgramAdviceAdapter(body.suggests);
            suggestList.setAdapter(adapter);
        }

        // The clock-in text is tied to the task list: without tasks there is nothing to select, so
        // it is hidden as well.
        if(body.tasks == null || body.tasks.size() ==0){
            planLayout.setVisibility(View.GONE);
            clockText.setVisibility(View.GONE);
        }else {
            clockText.setVisibility(View.VISIBLE);
            planLayout.setVisibility(View.VISIBLE);
            ProgramPlanAdapter adapter =  new ProgramPlanAdapter(body.tasks);
            planList.setAdapter(adapter);
        }

        // The clock-in row and its count appear only when there are images, e.g. finishNum 12
        // shows "12人打卡".
        if(body.imgs!=null&&body.imgs.size()!=0){
            clockLayout.setVisibility(View.VISIBLE);
            clockNumText.setText(body.finishNum+"人打卡");
        }else{
            clockLayout.setVisibility(View.GONE);
        }

        // All five are hidden first, so only as many slots as there are images become visible,
        // e.g. two images leave image3 to image5 hidden.
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image4.setVisibility(View.GONE);
        image5.setVisibility(View.GONE);

        // The i<5 bound caps the output at five slots; images beyond the fifth are not shown.
        for (int i = 0 ;body.imgs!=null&&i<body.imgs.size()&&i<5;i++){
            switch (i){
                case 0:
                    image1.setVisibility(View.VISIBLE);
                    ImageCompressor.displayAvatarImage(image1,body.imgs.get(i));
                    break;
                case 1:
                    image2.setVisibility(View.VISIBLE);
                    ImageCompressor.displayAvatarImage(image2,body.imgs.get(i));
                    break;
                case 2:
                    image3.setVisibility(View.VISIBLE);
                    ImageCompressor.displayAvatarImage(image3,body.imgs.get(i));
                    break;
                case 3:
                    image4.setVisibility(View.VISIBLE);
                    ImageCompressor.displayAvatarImage(image4,body.imgs.get(i));
                    break;
                case 4:
                    image5.setVisibility(View.VISIBLE);
                    ImageCompressor.displayAvatarImage(image5,body.imgs.get(i));
                    break;
            }
        }
        scrollView.setVisibility(View.VISIBLE);
        // position indexes body.suggests, the same list that was given to ProgramAdviceAdapter, so
        // each row maps to its entry.
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type 4 opens an article detail, type 5 opens a reading list, and any other type
                // opens ProgramChildActivity.
                if(body.suggests.get(position).type == 4){     //资讯详情
                    Intent intent = new Intent(ProgramActivity.this,InformationDetailActivity.class);
                    // The extra key is spelled "artcleId" and must match the key the detail screen
                    // reads.
                    intent.putExtra("artcleId",body.suggests.get(position).aid);
                    startActivity(intent);


                } else if (body.suggests.get(position).type == 5){

                    /// 跳转到阅读列表
                    Intent intent = new Intent(ProgramActivity.this,InformationActivity.class);
                    intent.putExtra("TITLENAME","tjyd");
                    // Passes the body's own sid as a string, not the sid this activity received.
                    intent.putExtra("sid",body.sid+"" );
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(ProgramActivity.this,ProgramChildActivity.class);
                    intent.putExtra("aid",body.suggests.get(position).aid);
                    // Passes the intent's sid together with the suggestion's aid and numeric type.
                    intent.putExtra("sid",sid);
                    intent.putExtra("type",body.suggests.get(position).type);
                    startActivity(intent);

                }


            }
        });

    }

    /**
     * Without a network it only shows a toast; otherwise it builds the share content from the
     * first body element and opens the share board.
     */
    private void share() {
        if (!NetworkChecker.getInstance().isAvailable(this)) {
            ToastUtils.showShortToast(this,"网络不给力");

            LogUtil.logError("msg","分享没网");
        }else{
            shareHelper.setShareCallback(new ShareHelper.ShareCallback() {
                @Override
                public void onComplete() {

                }
            });

            String zy = info.body.get(0).zy;
            String title = info.body.get(0).title;
            String img = info.body.get(0).shareImg;
            String url = info.body.get(0).shareUrl;

            // The description falls back to the title, then to ".". For example, an empty zy with
            // title "X" shares "X" as the description.
            if(TextUtils.isEmpty(zy)){
                if(TextUtils.isEmpty(title)){
                    zy=".";
                }else {
                    zy = title;
                }
            }
            LogUtil.logError("img",img + "-_-");
            LogUtil.logError("title",title +"-_-");
            LogUtil.logError("zy",zy +"-_-");

            // With no share image, the bundled dkzj drawable is used as the thumbnail.
            if (TextUtils.isEmpty(img)) {  //分享没图的话

                shareHelper.shareWebWithResId(title, zy, url, R.drawable.dkzj);
                LogUtil.logError("img1","没图");
            } else {
                shareHelper.shareWebPage(title, zy, url, img, new String[0]);
            }
            // Called last, after the content has been set on shareHelper.
            shareHelper.openShareBoard();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the UMeng share SDK; shareHelper is set in initViews, so this
        // branch runs after onCreate.
        if ( shareHelper!= null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts uid, sid and the comma-joined task ids as mid, with fenlei and opera fixed at "1".
     */
    private void clockIn(String mid){
        Map<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("fenlei","1");
        params.put("sid",sid);
        params.put("mid",mid);
        params.put("opera","1");

        loadingDialog.show();
        HttpRequest.postWithParams(ProgramActivity.this, "http://api.example/json/addTodayPlan.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String t) {
                LogUtil.logError("打卡",t);
                SimpleInfo myInfo = JsonParser.fromJson(t,SimpleInfo.class);
                // When the response cannot be parsed, no toast is shown, but the dialog is still
                // dismissed.
                if(myInfo!= null){
                    ToastUtils.showShortToast(App.getContext(),myInfo.msg);
                }
                loadingDialog.dismiss();
            }
            @Override
            public void onFailure(Exception e,String error) {
                // On failure the dialog closes and the user gets no message.
                loadingDialog.dismiss();
            }
        });
    }
}
