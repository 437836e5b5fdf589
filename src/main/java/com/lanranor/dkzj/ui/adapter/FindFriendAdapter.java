/*
 * Lists users found by a friend search, each row showing name, avatar and an add button. The
 * button sends a friend request to the app server as the stored user. When the server does not
 * answer with status "0", a contact request is also sent through EMClient on a background thread.
 * The shared LoadingDialog passed in by the caller is shown while the server request runs and is
 * dismissed when it ends.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindFriendInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FindFriendAdapter extends BaseAdapter  {
    /**
     * Supplied by the caller and shown or dismissed around each server request.
     */
    LoadingDialog loadingDialog;
    /**
     * Replaced by the constructor argument, so this list may be null; getCount then reports zero
     * rows.
     */
    ArrayList<FindFriendInfo.BodyBean> friends=new ArrayList<>();
    Activity activity;
    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public FindFriendAdapter(Activity activity,ArrayList<FindFriendInfo.BodyBean> friends,LoadingDialog loadingDialog){
        this.loadingDialog=loadingDialog;
        this.activity=activity;
        this.friends=friends;
    }
    @Override
    public int getCount() {
        return friends==null?0:friends.size();
    }

    /**
     * Indexes the list directly; callers must pass a position below getCount.
     */
    public FindFriendInfo.BodyBean getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FindFriendInfo.BodyBean nameObj = friends.get(position);
        View view;
        // Inflates a row only when there is no recycled view, so existing rows keep their child
        // views.
        if (convertView == null) {
            view = View.inflate(App.getAppContext(), R.layout.em_find_friend_item, null);
        } else {
            view = convertView;
        }
        // ViewHolder.fromView caches the lookups in the view's tag, so findViewById runs once per
        // inflated row.
        ViewHolder holder = ViewHolder.fromView(view);

        holder.nameView.setText(nameObj.name);
        // The label and listener are reset on every bind, so a recycled row acts for its new
        // position.
        holder.stateButton.setText("添加");
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uid defaults to 0 when no user id is stored.
                long uid= SpUtils.getLong("uid",0,App.getAppContext());
                SpUtils.getString("trueName","",App.getAppContext());
                // The target id is read from the list at tap time by the captured position.
                final String u_id = friends.get(position).uid;
                sendFriendRequest(uid, u_id);
            }
        });
        ImageLoader.displayAvatarImage(holder.avatarView, nameObj.images);
        return view;
    }

    /**
     * Refuses the request when the target is the current user. The check compares text: uid 42
     * matches u_id "42". Otherwise it posts sendId, type "0", keeperId and a message to the
     * server, with the loading dialog shown until a reply arrives.
     */
    private void sendFriendRequest(final long uid, final String u_id) {
        if (String.valueOf(uid).equals(u_id)) {
            ToastUtils.showShortToast(App.getAppContext(), "你不能添加自己");
        } else {
            loadingDialog.show();
            Map<String ,Object> params =new HashMap<>();
            params.put("sendId",uid);
            params.put("type","0");
            params.put("keeperId",u_id);
            params.put("msg","请求加好友");
            NetworkRequest.postWithParams(activity, "http://api.example/json/applyBeFriendV2.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("申请好友result",result);
                    loadingDialog.dismiss();
                    SimpleInfo simpleInfo= JsonUtils.fromJson(result,SimpleInfo.class);
                    // Status "0" shows the server's message. Any other status goes on to send the
                    // contact request with the same reason text.
                    if(simpleInfo.status.equals("0")){
                        ToastUtils.showShortToast(App.getAppContext(),simpleInfo.msg);
                    }else {
                        addContactAsync(u_id, "请求加好友");
                    }
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    // The dialog is closed on failure too; no message is shown in that case.
                    loadingDialog.dismiss();
                }
            });


        }


    }

    /**
     * Sends the contact request off the UI thread and posts the outcome toast back through
     * runOnUiThread. Any exception shows the failure toast instead.
     */
    private void addContactAsync(final String userName,final String reason){
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().contactManager().addContact(userName, reason);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showShortToast(App.getAppContext(),"已发送请求");
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showShortToast(App.getAppContext(),"添加好友失败");
                        }
                    });
                }
            }
        }).start();
    }

    static class ViewHolder {
        TextView nameView;
        ImageView avatarView;
        Button stateButton;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            avatarView = (ImageView) view.findViewById(R.id.im_avatar);
            stateButton = (Button) view.findViewById(R.id.btn_state);
        }

        /**
         * Reuses a holder stored in the view's tag, or builds one and stores it, so each view gets
         * exactly one holder.
         */
        public static ViewHolder fromView(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
