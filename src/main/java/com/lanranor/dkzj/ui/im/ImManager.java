package com.lanranor.dkzj.ui.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.utils.SpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.lanranor.dkzj.App;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 环信帮助类：登录状态、联系人缓存、未读消息数和当前用户的头像昵称。
 */
public class ImManager {

    /**
     * 客服、商品咨询、签约咨询的会话 id，它们的未读数单独统计
     */
    static final List<String> CUSTOMER_IDS = Arrays.asList("customer", "sell", "health");

    private static ImManager instance;

    /**
     * 内存中的联系人，key 是环信 id
     */
    private Map<String, EaseUser> contactList;
    private final UserProfileManager profileManager = new UserProfileManager();
    private final EMContactListener contactListener = new ContactChangeListener();

    private ImManager() {
    }

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * 启动环信，并监听联系人变化
     */
    public void init(Context context, EMOptions options) {
        EaseUI.getInstance().init(context, options);
        EMClient.getInstance().contactManager().setContactListener(contactListener);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出环信，并清空内存中的联系人
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            contactList = null;
        }
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 联系人，第一次用到时从数据库读出
     */
    public synchronized Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = new Hashtable<String, EaseUser>();
            if (isLoggedIn()) {
                contactList.putAll(new DemoModel(App.getContext()).getContactList());
            }
        }
        return contactList;
    }

    public Map<String, EaseUser> getContacts() {
        return getContactList();
    }

    /**
     * 保存（或更新）一个联系人到内存
     */
    public void saveContact(EaseUser user) {
        getContactList().put(user.getUsername(), user);
    }

    public EaseUI getEaseUI() {
        return EaseUI.getInstance();
    }

    public EaseNotifier getNotifier() {
        return EaseUI.getInstance().getNotifier();
    }

    public UserProfileManager getUserProfileManager() {
        return profileManager;
    }

    public UserProfileManager getProfileManager() {
        return profileManager;
    }

    public UserProfileManager getImClient() {
        return profileManager;
    }

    public void pushActivity(Activity activity) {
        EaseUI.getInstance().pushActivity(activity);
    }

    public void popActivity(Activity activity) {
        EaseUI.getInstance().popActivity(activity);
    }

    /**
     * 未读消息数，不算客服会话
     */
    public static int getUnreadMsgCount() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (!CUSTOMER_IDS.contains(conversation.conversationId())) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * 客服会话的未读消息数
     */
    public static int getCustomerUnreadMsgCount() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (CUSTOMER_IDS.contains(conversation.conversationId())) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    public static int getUnreadCount() {
        return getUnreadMsgCount();
    }

    public static int getUnreadMessageCount() {
        return getUnreadMsgCount();
    }

    /**
     * 与某个用户的会话中的未读消息数
     */
    public static int getUnreadMessageCount(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /**
     * 联系人增删、好友申请及其回复：广播 action_contact_changed，打开的页面据此刷新列表和小红点
     */
    private static class ContactChangeListener implements EMContactListener {

        private void broadcast() {
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("action_contact_changed"));
        }

        @Override
        public void onContactAdded(String username) {
            broadcast();
        }

        @Override
        public void onContactDeleted(String username) {
            broadcast();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            broadcast();
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            broadcast();
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            broadcast();
        }
    }

    /**
     * 当前用户的头像和昵称：聊天消息带上它们，对方据此显示我
     */
    public static class UserProfileManager {
        private String avatar;
        private String nickname;

        public void setCurrentUserAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void updateAvatar(String avatar) {
            setCurrentUserAvatar(avatar);
        }

        /**
         * 改昵称，同时告诉环信（推送里显示）；没有登录或昵称为空时返回 false
         */
        public boolean updateNickName(String nickname) {
            if (nickname == null || nickname.length() == 0) {
                return false;
            }
            if (!EMClient.getInstance().updateCurrentUserNick(nickname)) {
                return false;
            }
            this.nickname = nickname;
            return true;
        }

        public boolean updateNickname(String nickname) {
            return updateNickName(nickname);
        }

        public boolean updateCurrentUserNickName(String nickname) {
            return updateNickName(nickname);
        }

        /**
         * 从本地保存的登录资料取头像和昵称
         */
        public void syncUserInfo() {
            String savedAvatar = SpUtils.getString("portraitUrl", "", App.getContext());
            String savedName = SpUtils.getString("trueName", "", App.getContext());
            if (savedAvatar.length() > 0) {
                avatar = savedAvatar;
            }
            if (savedName.length() > 0) {
                updateNickName(savedName);
            }
        }

        public void asyncGetCurrentUserInfo() {
            syncUserInfo();
        }

        public String getCurrentUserAvatar() {
            return avatar;
        }

        public String getCurrentUserNick() {
            return nickname;
        }
    }
}
