/*
 * Binds MyFamilyActivity's family-member list to rows and turns row taps into server calls that
 * unbind a member, change the remark shown for them, or sign in as that member. Whether the action
 * icon unbinds or switches depends on the activity's editing flag, and the row whose uid matches
 * the stored uid hides both of its controls. Switching runs a fixed chain: the login reply is kept
 * in loginBody, saveLoginState replaces the stored session keys, fetchUserInfo caches the profile
 * and posts it on the EventBus, registerEasemob creates the chat account and signs in, and
 * loginEasemob routes to the next screen. The activity's loading dialog is shown when a request
 * starts and dismissed on each path that ends the chain.
 */
package com.lanranor.dkzj.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MyFamilyInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.login.LoginBody;
import com.lanranor.dkzj.info.login.MyUserInfo;
import com.lanranor.dkzj.info.login.UserInfo2;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.im.ImManager;
import com.app.utils.ConfirmDialog;
import com.app.utils.EditTextDialog;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FamilyAdapter extends BaseAdapter {
    MyFamilyActivity activity;
    ArrayList<MyFamilyInfo.FamilyBean> families;
    /**
     * Filled by fetchUserInfo from the profile reply; userImg is also the fallback avatar in
     * loginEasemob when no portraitUrl is stored.
     */
    String userImg;
    String userName;
    /**
     * Set only by switchUser's success callback and read later by saveLoginState and loginEasemob,
     * so those two must run only after a login reply has been parsed.
     */
    LoginBody loginBody;
    @Override
    public Object getItem(int position) {
        return getFamily(position);
    }

    /**
     * Keeps the caller's list by reference, so the activity's changes show after the list is
     * redrawn; getCount treats a null list as empty, but getFamily and getView index it directly.
     */
    public FamilyAdapter(MyFamilyActivity activity, ArrayList<MyFamilyInfo.FamilyBean> families){
        this.families = families;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return families == null ? 0 : families.size();
    }

    public MyFamilyInfo.FamilyBean getFamily(int position){
        return families.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyFamilyInfo.FamilyBean family = families.get(position);
        if(convertView == null){
            convertView = View.inflate(App.getContext(), R.layout.item_my_family, null);
        }
        FamilyViewHolder holder = FamilyViewHolder.from(convertView);
        ImageLoader.displayAvatarImage(holder.headView,family.images);
        LogUtils.logError("name",family.name);
        LogUtils.logError("relationBZ",family.relationBZ);
        holder.nameView.setText(family.name);
        holder.remarkView.setText(family.relationBZ);

        // Read on every bind with 0 as the default when no uid is stored; it is captured by both
        // click listeners below.
        final long myUid = SpUtils.getLong("uid",0, App.getContext());
        if(myUid == family.uid){
            // INVISIBLE rather than GONE keeps the row's layout space, so the signed-in member's
            // row lines up with the others.
            holder.actionButton.setVisibility(View.INVISIBLE);
            holder.editIcon.setVisibility(View.INVISIBLE);
        }else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.VISIBLE);
            // The icon follows the editing flag only at bind time, so a mode change shows only
            // once the rows are bound again.
            if(activity.editing){
                holder.actionButton.setImageResource(R.drawable.family_jiechuguanxi2x);
            }else {
                holder.actionButton.setImageResource(R.drawable.family_tiaozhuan2x);
            }

        }
        // A new listener is attached on every bind and replaces the one left on a recycled row, so
        // the captured family always belongs to this position.
        holder.actionButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                if(myUid != family.uid){
                    // The editing flag is read at tap time, so the action follows the current mode
                    // even if the icon was drawn in the other one.
                    if(activity.editing){
                        LogUtils.logError("msg","解绑用户");
                        showUnbindDialog(family.uid);
                    }else {
                        LogUtils.logError("msg","切换用户");
                        switchUser(family.uid);
                    }

                }else {
                    LogUtils.logError("msg","当前用户");
                }
            }
        });

        // The whole edit layout takes the tap, not only the icon; the signed-in member's row only
        // logs.
        holder.editLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                if(myUid == family.uid){
                    LogUtils.logError("msg","当前用户");
                }else {
                    LogUtils.logError("msg","修改");
                    showRemarkDialog(family.uid);
                }



            }
        });
        return convertView;
    }

    /**
     * Empty input shows a toast and sends nothing; any other text goes straight to updateRemark
     * without trimming.
     */
    private void showRemarkDialog(final long familyUid) {
        EditTextDialog dialog = new EditTextDialog(activity,"修改备注");
        dialog.show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String value) {
                LogUtils.logError("valur",value);
                if(TextUtils.isEmpty(value)){
                    ToastUtils.showShortToast(App.getContext(),"请输入备注");
                }else {
                    updateRemark(familyUid,value);
                }
            }
        });
    }

    /**
     * The OK handler dismisses the dialog before the request starts, so the unbind runs with no
     * confirmation left on screen.
     */
    private void showUnbindDialog(final long familyUid) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, "是否要解绑关系？");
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
                dialog.dismiss();
                unbindFamily(familyUid);
            }
        });
    }

    /**
     * Posts the stored uid as sender and the member as keeperId with type "1"; no loading dialog
     * is shown, and a network failure leaves the list unchanged with no message.
     */
    private void unbindFamily(long familyUid){
        long myUid = SpUtils.getLong("uid",0,App.getContext());
        Map<String,Object> param = new HashMap<>();
        param.put("sendId",myUid);
        param.put("keeperId",familyUid);
        param.put("type","1");
        NetworkRequest.postWithParams(activity,"http://api.family-health.example/json/cancelFriendRelationV2.htm",param, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("解绑关系result",result);
                SimpleInfo info = JsonUtils.fromJson(result,SimpleInfo.class);
                if(info != null){
                    ToastUtils.showShortToast(App.getContext(),info.msg);
                    // Status "1" means success: returnFamilyMode is set before the list reloads.
                    // Any other status only shows the server's message.
                    if(info.status.equals("1")){
                        activity.returnFamilyMode = true;
                        activity.loadFamilies();
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
    /**
     * The loading dialog is shown first and dismissed on both callbacks, including when the reply
     * fails to parse, because the dismiss sits outside the null check. This endpoint takes the
     * member id under the key keepId.
     */
    private void updateRemark(long familyUid, final String value) {
        activity.loadingDialog.show();
        final long myUid = SpUtils.getLong("uid",0,App.getContext());

        Map<String,Object> param = new HashMap<>();
        param.put("sendId",myUid);
        param.put("keepId",familyUid);
        param.put("remark",value);

        NetworkRequest.postWithParams(activity,"http://api.family-health.example/json/updateRemark.htm",param, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("修改备注result",result);
                SimpleInfo info = JsonUtils.fromJson(result,SimpleInfo.class);
                if(info != null){
                    ToastUtils.showShortToast(App.getContext(),info.msg);
                    // On success the whole list is fetched again, so the new remark comes from the
                    // server rather than being patched into the row.
                    if(info.status.equals("1")){
                        //修改成功
                        activity.loadFamilies();
                    }
                }
                activity.loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {

                activity.loadingDialog.dismiss();
            }
        });
    }
    /**
     * The member uid goes in the query string rather than a parameter map. The loading dialog
     * stays open through the whole chain and is dismissed only where a step ends it.
     */
    private void switchUser(final long familyUid) {
        activity.loadingDialog.show();
        String LOGIN_URL = "http://api.family-health.example/json/loginV3.htm?uid="+familyUid;
        NetworkRequest.post(activity, LOGIN_URL, new NetworkRequest.Callback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logError("登录家人",result);
                loginBody = JsonUtils.fromJson(result, LoginBody.class);
                if(loginBody==null){
                    LogUtils.logError("解释出错","Json解析出错");
                    activity.loadingDialog.dismiss();
                } else{
                    // Status "0" is a rejection: the server message is shown and the chain stops.
                    // Any other status counts as a successful login and moves on to
                    // saveLoginState.
                    if(loginBody.status.equals("0")){
                        ToastUtils.showShortToastBottom(App.getContext(),loginBody.msg);
                        activity.loadingDialog.dismiss();
                    } else {
                        saveLoginState(familyUid);
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                activity.loadingDialog.dismiss();
            }
        });

    }

    /**
     * A uid of 0 stops the chain and closes the dialog. On a parsed reply with status other than
     * "0", it caches the first body entry and posts a UserInfo2 with login true. Numbers are
     * turned into strings by concatenation, so coponNum 3 becomes "3". registerEasemob runs after
     * any reply, even an unparsable or rejected one; only a network failure ends the chain here,
     * with a toast.
     */
    private void fetchUserInfo(long uid) {

        if(uid == 0L){
            activity.loadingDialog.dismiss();
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        NetworkRequest.postWithParams(activity, "http://api.family-health.example/json/getMyFaceV2.htm", param, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("个人信息result",result);
                MyUserInfo infoBody = JsonUtils.fromJson(result,MyUserInfo.class);
                if(infoBody == null){
                    //解析失败
                    LogUtils.logError("Json解析失败","个人信息Json");
                }else {
                    if(!infoBody.status.equals("0")){

                        String trueName = infoBody.body.get(0).trueName;
                        userName = infoBody.body.get(0).username;
                        userImg = infoBody.body.get(0).user_img;
                        long unReadNum = infoBody.body.get(0).unReadNum;
                        SpUtils.saveString("userName",userName,activity);
                        // Stores an empty password so no password saved for the previous account
                        // remains after the switch.
                        SpUtils.saveString("password","",activity);
                        SpUtils.saveString("trueName",trueName,activity);
                        SpUtils.saveString("portraitUrl",userImg,activity);
                        SpUtils.saveLong("unReadNum",unReadNum,activity);
                        SpUtils.saveLong("needUserInfo",infoBody.body.get(0).needUserInfo,activity);

                        UserInfo2 userInfo2 = new UserInfo2();
                        userInfo2.trueName = trueName;
                        userInfo2.userImg = userImg;
                        userInfo2.coupon = infoBody.body.get(0).coponNum + "";
                        userInfo2.nutrition = infoBody.body.get(0).points+"";
                        userInfo2.role = infoBody.body.get(0).role+"";
                        userInfo2.unReadNum = infoBody.body.get(0).unReadNum;
                        userInfo2.login = true;

                        // Subscribers on the default EventBus get the new account's summary. This
                        // runs before the chat login, not after it.
                        EventBus.getDefault().post(userInfo2);

                    }else {

                        ToastUtils.showLongToast(App.getContext(),infoBody.msg);
                    }
                }
                registerEasemob();

            }

            @Override
            public void onFailure(Exception e, String msg) {

                activity.loadingDialog.dismiss();
                LogUtils.logError("mssg",e.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(),msg);
            }
        });
    }

    /**
     * The chat user id is the stored uid as a decimal string, so uid 1024 gives "1024", and the
     * password is a fixed prefix plus that id. The account is created on a new thread, and any
     * HyphenateException is only logged, so sign-in still runs from finally whether or not
     * creation succeeded.
     */
    public void registerEasemob() {

        // saveLoginState has already replaced the stored uid, so this is the switched-to member's
        // id.
        final String userId = "" + SpUtils.getLong("uid", 0, activity);
        final String userPassword = "YOUR_IM_PASSWORD_PREFIX" + userId;

        LogUtils.logError("环信注册U", userId);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMClient.getInstance().createAccount(userId, userPassword);
                    LogUtils.logError("环信", "注册成功");
                } catch (final HyphenateException e) {
                    LogUtils.logError("环信注册失败", "" + e.getErrorCode());
                } finally {
                    loginEasemob(userId, userPassword);
                }
            }
        }).start();
    }
    /**
     * The login call returns at once and reports through the callback, so the routing below runs
     * right after sign-in starts, not after it succeeds. On success the avatar comes from the
     * stored portraitUrl, falling back to userImg, and the nickname from trueName, falling back to
     * userId, before groups and conversations are loaded.
     */
    private void loginEasemob(final String userId, String userPassword) {
        LogUtils.logError("环信帐号", userId);
        EMClient.getInstance().login(userId, userPassword, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                LogUtils.logError("main", "环信登录聊天服务器成功！");
                String easemobPortraitUrl = SpUtils.getString("portraitUrl",userImg, activity);
                ImManager.getInstance().getUserProfileManager().setCurrentUserAvatar(easemobPortraitUrl);
                String nickname = SpUtils.getString("trueName", userId, activity);
                LogUtils.logError("昵称是", nickname);

                EMClient.getInstance().updateCurrentUserNick(nickname);
                if (ImManager.getInstance().getUserProfileManager().updateCurrentUserNickName(nickname)) {
                    LogUtils.logError("LoginActivity", "更新昵称成功");
                } else {
                    LogUtils.logError("LoginActivity", "更新昵称失败");
                }

                EMClient.getInstance().groupManager().loadAllGroups();

                EMClient.getInstance().chatManager().loadAllConversations();
                ImManager.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, String message) {
                LogUtils.logError("main", "登录聊天服务器失败！");
            }
        });

        activity.loadingDialog.dismiss();
        // messageStatus is checked before meteStatus, so a member with both at 0 goes to
        // PerfectActivity first. Each branch passes the uid from the login reply and finishes this
        // activity.
        if (loginBody.body.get(0).messageStatus == 0L) {// 完善资料的界面
            Intent intent = new Intent(activity, PerfectActivity.class);
            intent.putExtra("uid", loginBody.body.get(0).uid);
            activity.startActivity(intent);
            activity.finish();
        } else if (loginBody.body.get(0).meteStatus == 0L) {// 选择标签的界面
            Intent intent = new Intent(activity, MyLabelActivity.class);
            intent.putExtra("uid", loginBody.body.get(0).uid);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent mIntent = new Intent(activity, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to
            // screens opened under the previous account.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(mIntent);

            activity.finish();
        }
    }
    /**
     * Removes the previous account's cached keys, then writes uid, meteStatus and messageStatus
     * from the first entry of the login reply. That must happen before registerEasemob reads the
     * uid. The push alias is set to "0" and the current chat session is logged out before the new
     * profile is fetched with the requested uid.
     */
    private void saveLoginState(long uid) {
        SpUtils.remove("isRemember",App.getContext());
        SpUtils.remove("uid",App.getContext());
        SpUtils.remove("nickname",App.getContext());
        SpUtils.remove("portraitUrl",App.getContext());
        SpUtils.remove("shareUrl",App.getContext());
        SpUtils.remove("unReadNum",App.getContext());
        SpUtils.remove("trueName",App.getContext());
        SpUtils.remove("needUserInfo",App.getContext());

        SpUtils.saveLong("uid", loginBody.body.get(0).uid,App.getContext());
        SpUtils.saveLong("meteStatus", loginBody.body.get(0).meteStatus,App.getContext());
        SpUtils.saveLong("messageStatus", loginBody.body.get(0).messageStatus,App.getContext());
        JPushInterface.setAlias(App.getContext(), "0", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {

                LogUtils.logError("极光状态码", code + "");
                LogUtils.logError("极光别名", s + "");
            }
        });
        ImManager.getInstance().logout(false,null);
        fetchUserInfo(uid);
    }
    /**
     * Cached in the row view's tag, so the findViewById lookups run once per inflated view, not on
     * every bind.
     */
    static class FamilyViewHolder{
        ImageView headView;
        TextView nameView;
        TextView remarkView;
        LinearLayout editLayout;
        ImageView actionButton;
        ImageView editIcon;

        /**
         * Returns the holder already tagged on a recycled view, or builds one and tags it on the
         * first bind.
         */
        public static FamilyViewHolder from(View view){
            FamilyViewHolder viewHolder = (FamilyViewHolder)view.getTag();
            if(viewHolder == null){
                viewHolder = new FamilyViewHolder(view);
                view.setTag(viewHolder);
            }
            return viewHolder;
        }

        private FamilyViewHolder(View view){
            headView = (ImageView) view.findViewById(R.id.im_head);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            remarkView = (TextView) view.findViewById(R.id.tv_beizu);

            //edit Layout
            editLayout = (LinearLayout) view.findViewById(R.id.ll_xiugai);
            actionButton = (ImageView) view.findViewById(R.id.im_caozuo);
            editIcon = (ImageView) view.findViewById(R.id.im_bj);
        }
    }

}
