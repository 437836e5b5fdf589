/*
 * Builds the chat conversation list. Three static helpers work out a conversation's display name,
 * avatar and last-message text. EaseConversationList loads, sorts and shows the conversations, and
 * EaseConversationListFragment hosts that list. The fragment finds its views in initView, and then
 * setUpView calls refresh, which shows or hides the error bar and asks the list to reload from the
 * chat client. Each reload rebuilds the list from the client's conversations, drops those with no
 * message, orders them newest first and redraws the rows; each row calls the helpers again.
 */
package com.lanranor.dkzj.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.lanranor.dkzj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：列表控件和会话列表页的基类
 */
public class Conversation {

    /**
     * 会话的显示名：联系人备注或昵称，否则取最后一条消息带的昵称，客服会话用固定名称，都没有时用会话 id
     */
    static String titleOf(EMConversation conversation) {
        String id = conversation.conversationId();
        // The contact is looked up in ImManager's contact map by conversation id. A non-empty
        // remark wins over the nickname, and when both are empty the lookup falls through to the
        // next step.
        EaseUser user = ImManager.getInstance().getContactList().get(id);
        if (user != null) {
            if (!TextUtils.isEmpty(user.getRemark())) {
                return user.getRemark();
            }
            if (!TextUtils.isEmpty(user.getNickname())) {
                return user.getNickname();
            }
        }
        // Group conversations skip this step. The attribute key depends on the message direction:
        // a sent last message is read under nickNameOfOhter, a received one under nickname.
        EMMessage last = conversation.getLastMessage();
        if (last != null && !conversation.isGroup()) {
            String name = last.direct() == EMMessage.Direct.SEND
                    ? last.getStringAttribute("nickNameOfOhter", null) : last.getStringAttribute("nickname", null);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // Only these three ids get fixed titles; any other id is shown unchanged.
        if (id.equals("customer")) {
            return "客服咨询";
        } else if (id.equals("sell")) {
            return "商品咨询";
        } else if (id.equals("health")) {
            return "签约咨询";
        }
        return id;
    }

    /**
     * 会话对方的头像：联系人头像，否则取最后一条消息带的头像
     */
    static String avatarOf(EMConversation conversation) {
        // Uses the same lookup order as titleOf but has no remark and no fixed names. It returns
        // null for a group, for a conversation without messages, or when the attribute is absent.
        EaseUser user = ImManager.getInstance().getContactList().get(conversation.conversationId());
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            return user.getAvatar();
        }
        EMMessage last = conversation.getLastMessage();
        if (last == null || conversation.isGroup()) {
            return null;
        }
        return last.direct() == EMMessage.Direct.SEND
                ? last.getStringAttribute("avatarOfOhter", null) : last.getStringAttribute("avatar", null);
    }

    /**
     * 消息的文字内容
     */
    static String textOf(EMMessage message) {
        // Any non-text body gives an empty string, so that row shows no preview text.
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }

    /**
     * 会话列表控件：按最后一条消息的时间排列，新的在前
     */
    public static class EaseConversationList extends ListView {
        /**
         * This is the adapter's backing list. refresh changes its contents in place, so the
         * adapter keeps reading the same list object.
         */
        private final List<EMConversation> conversations = new ArrayList<EMConversation>();
        private final ConversationAdapter adapter = new ConversationAdapter();

        public EaseConversationList(Context context) {
            this(context, null);
        }

        public EaseConversationList(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The adapter is attached once here and stays empty until refresh is first called.
            setAdapter(adapter);
        }

        /**
         * 重新读取当前用户的所有会话（没有消息的会话不显示）
         */
        public void refresh() {
            conversations.clear();
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Conversations with no last message are left out, because the comparator and
                // getView both call getLastMessage without a null check.
                if (conversation.getLastMessage() != null) {
                    conversations.add(conversation);
                }
            }
            Collections.sort(conversations, new Comparator<EMConversation>() {
                @Override
                public int compare(EMConversation a, EMConversation b) {
                    long ta = a.getLastMessage().getMsgTime();
                    long tb = b.getLastMessage().getMsgTime();
                    // Compares the values explicitly, because casting a long difference to int
                    // could flip its sign. Example: ta 2000 and tb 1000 give -1, so a sorts before
                    // b.
                    return ta == tb ? 0 : (ta > tb ? -1 : 1);
                }
            });
            adapter.notifyDataSetChanged();
        }

        public EMConversation getItem(int position) {
            // An out-of-range position such as -1 gives null here instead of an exception; the
            // adapter's own getItem does no range check.
            return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
        }

        private class ConversationAdapter extends BaseAdapter {
            /**
             * One formatter serves the adapter and is used only in getView. It prints month-day
             * hour:minute with no year, so 7 March 14:05 shows as 03-07 14:05.
             */
            private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public EMConversation getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are plain positions, so they change whenever a refresh reorders the list.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused. Every view below is set again on each call, and the
                // badge's visibility is set in both branches, so a reused row keeps nothing from
                // its previous conversation.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
                }
                EMConversation conversation = getItem(position);
                EMMessage last = conversation.getLastMessage();
                ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                TextView nameView = (TextView) convertView.findViewById(R.id.name);
                TextView timeView = (TextView) convertView.findViewById(R.id.time);
                TextView messageView = (TextView) convertView.findViewById(R.id.message);
                TextView unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
                nameView.setText(titleOf(conversation));
                ImageLoader.displayAvatarImage(avatarView, avatarOf(conversation));
                // EaseSmileUtils turns the emoji codes in the text into images for the preview.
                messageView.setText(EaseSmileUtils.getSmiledText(getContext(), textOf(last)));
                timeView.setText(timeFormat.format(new Date(last.getMsgTime())));
                int unread = conversation.getUnreadMsgCount();
                if (unread > 0) {
                    unreadView.setText(String.valueOf(unread));
                    unreadView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift.
                    unreadView.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
        }
    }

    /**
     * 会话列表页：标题栏、连接出错提示和会话列表；子类在 initView/setUpView 里加自己的内容
     */
    public static class EaseConversationListFragment extends Fragment {
        /**
         * These fields are protected so subclasses can reach the list and the error container
         * after initView has run.
         */
        protected EaseConversationList conversationListView;
        protected FrameLayout errorItemContainer;
        private View titleBar;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // initView must find the views before setUpView calls refresh. A subclass that
            // overrides initView without calling super leaves the fields null, and refresh then
            // does nothing.
            initView();
            setUpView();
        }

        protected void initView() {
            titleBar = getView().findViewById(R.id.conversation_title_bar);
            errorItemContainer = (FrameLayout) getView().findViewById(R.id.fl_error_item);
            conversationListView = (EaseConversationList) getView().findViewById(R.id.conversation_list);
        }

        protected void setUpView() {
            refresh();
        }

        /**
         * 没有连上聊天服务器时显示出错提示
         */
        protected void updateNetworkStatus() {
            // This only shows the bar; the next refresh hides it again once isLoggedInBefore is
            // true.
            errorItemContainer.setVisibility(View.VISIBLE);
        }

        public void hideTitleBar() {
            // titleBar is null until initView runs, so calling this earlier has no effect.
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
        }

        /**
         * 重新读取会话列表
         */
        public void refresh() {
            // Calls that arrive before initView has found the list, for example onHiddenChanged,
            // are ignored.
            if (conversationListView == null) {
                return;
            }
            if (EMClient.getInstance().isLoggedInBefore()) {
                errorItemContainer.setVisibility(View.GONE);
            } else {
                updateNetworkStatus();
            }
            conversationListView.refresh();
        }

        @Override
        public void onResume() {
            super.onResume();
            // A hidden fragment, such as an inactive tab, does not reload here; onHiddenChanged
            // reloads it when it is shown.
            if (!isHidden()) {
                refresh();
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (!hidden) {
                refresh();
            }
        }
    }
}
