/*
 * Shows search results and lets the user send a family-binding request to each one. A row's button
 * posts the request while the supplied LoadingDialog is shown. When the server accepts, it sends a
 * chat contact request for the same id on a background thread and reports the outcome with a toast
 * on the UI thread.
 */
package com.lanranor.dkzj.ui.user;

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

public class FindFriendAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, which may be null; getCount then
     * reports 0.
     */
    ArrayList<FindFriendInfo.BodyBean> beans = new ArrayList<>();
    Activity activity;
    /**
     * Shown while the binding request is in flight and dismissed on both callbacks.
     */
    LoadingDialog callback;
    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public FindFriendAdapter(Activity activity, ArrayList<FindFriendInfo.BodyBean> beans, LoadingDialog callback) {
        this.callback = callback;
        this.activity = activity;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    public FindFriendInfo.BodyBean getBean(int position){
        return beans.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FindFriendInfo.BodyBean bean = beans.get(position);
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.em_find_friend_item, null);
        }
        FindFriendViewHolder holder = FindFriendViewHolder.from(convertView);
        holder.nameView.setText(bean.name);

        // The label is the same for every row and is set again on each bind, so recycled rows show
        // no state left over from an earlier user.
        holder.stateButton.setText("添加家人");

        // The stored uid and the target are looked up at tap time by position, so if the list
        // changed since the bind, the current item at that position is used.
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = SpUtils.getLong("uid", 0, App.getContext());
                String keeperId = beans.get(position).uid;
                applyFriend(uid, keeperId);

            }
        });


        ImageLoader.displayAvatarImage(holder.avatarView, bean.images);
        return convertView;
    }

    private void applyFriend(long sendId, final String keeperId) {

        // The stored uid is compared as a decimal string, so uid 42 against keeperId "42" is
        // blocked locally and sends no request.
        if (String.valueOf(sendId).equals(keeperId)) {
            ToastUtils.showShortToast(App.getContext(), "你不能添加自己");
        } else {
            callback.show();
            Map<String, Object> param = new HashMap<>();
            param.put("sendId", sendId);
            param.put("keeperId", keeperId);
            param.put("type", "1");
            param.put("msg", "请求绑定家人关系");
            NetworkRequest.postWithParams(activity, "http://api.family-health.example/json/applyBeFriendV2.htm", param, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("申请家人result", result);
                    // Dismissed before parsing, so the dialog closes whatever the reply holds.
                    callback.dismiss();
                    SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                    ToastUtils.showShortToast(App.getContext(), info.msg);
                    // Status "0" is a rejection and its message is toasted a second time. Any
                    // other status treats keeperId as the chat username, matching
                    // registerEasemob's use of the uid as the chat id.
                    if (info.status.equals("0")) {
                        ToastUtils.showShortToast(App.getContext(), info.msg);
                    } else {
                        addEmContact(keeperId, "请求绑定家人关系");
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    callback.dismiss();

                }
            });

        }

    }

    /**
     * addContact blocks, so it runs on a new thread. Both outcomes are posted back with
     * runOnUiThread for their toasts, and any exception counts as failure.
     */
    private void addEmContact(final String username, final String reason) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().addContact(username, reason);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(App.getContext(), "已发送请求");
                        }
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(App.getContext(), "添加好友失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Tagged onto the row view so the three lookups run once per inflated row.
     */
    static class FindFriendViewHolder {
        ImageView avatarView;
        TextView nameView;
        Button stateButton;

        public static FindFriendViewHolder from(View view) {
            FindFriendViewHolder viewHolder = (FindFriendViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new FindFriendViewHolder(view);
                view.setTag(viewHolder);
            }
            return viewHolder;
        }

        public FindFriendViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            avatarView = (ImageView) view.findViewById(R.id.im_avatar);
            stateButton = (Button) view.findViewById(R.id.btn_state);
        }
    }
}
