/*
 * Shows one chat, either single, group or chat room, and sends and lists text messages. onCreate
 * reads the intent extras, builds the views and opens the conversation. onResume registers the
 * message listener and reloads the list, and onPause unregisters it. refreshMessages is the single
 * path that fills the shared messages list: sending calls it directly, and incoming messages call
 * it through the listener on the UI thread. MessageAdapter reads that same list, and it also reads
 * myNickname to label the user's own rows.
 */
package com.lanranor.dkzj.ui.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ImManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页：单聊（chatType 1）、群聊（2）、聊天室（3），收发文字消息。
 * <p>userId 是对方（或群）的环信 id；nickNameOfOhter/avatarOfOhter 是对方的昵称和头像，
 * nickname/avatar 是自己的，随每条消息发出，对方的会话列表据此显示。</p>
 */
public class ChatActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * second chat screen created before the first is destroyed keeps its reference.
     */
    public static ChatActivity activityInstance;

    /**
     * The peer's id in a single chat and the group or room id otherwise; it keys the conversation
     * and filters incoming messages.
     */
    public String toChatUsername;
    private int chatType;
    private String chatTitle;
    private String myNickname;
    private String myAvatar;
    private String nickNameOfOther;
    private String avatarOfOther;

    private EMConversation conversation;
    /**
     * The adapter holds this very list, so refreshMessages refills it in place instead of
     * replacing it.
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;
    private ListView messageList;
    private EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_chat);
        readExtras();

        ImageView backButton = findView(R.id.im_fanhui);
        TextView titleView = findView(R.id.tv_Overall_title);
        messageList = findView(R.id.message_list);
        inputText = findView(R.id.et_sendmessage);
        titleView.setText(chatTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputText.getText().toString());
            }
        });

        // The true flag lets the conversation be created when none exists yet, so a first chat
        // with a contact opens on an empty list.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType(), true);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
    }

    private void readExtras() {
        toChatUsername = getIntent().getStringExtra("userId");
        // A missing chatType falls back to 1, a single chat.
        chatType = getIntent().getIntExtra("chatType", 1);
        nickNameOfOther = getIntent().getStringExtra("nickNameOfOhter");
        avatarOfOther = getIntent().getStringExtra("avatarOfOhter");
        String remark = getIntent().getStringExtra("remark");
        String userNickName = getIntent().getStringExtra("userNickName");
        // The title prefers remark, then userNickName, then the raw id; for example, an empty
        // remark and a userNickName of "Amy" give the title "Amy".
        if (!TextUtils.isEmpty(remark)) {
            chatTitle = remark;
        } else if (!TextUtils.isEmpty(userNickName)) {
            chatTitle = userNickName;
        } else {
            chatTitle = toChatUsername;
        }
        ImManager.UserProfileManager profile = ImManager.getInstance().getUserProfileManager();
        // The user's own nickname and avatar each take the first non-empty source: the intent
        // extra, then the IM profile, then the saved preference.
        myNickname = getIntent().getStringExtra("nickname");
        if (TextUtils.isEmpty(myNickname)) {
            myNickname = profile.getCurrentUserNick();
        }
        if (TextUtils.isEmpty(myNickname)) {
            myNickname = SpUtils.getString("trueName", "", App.getContext());
        }
        myAvatar = getIntent().getStringExtra("avatar");
        if (TextUtils.isEmpty(myAvatar)) {
            myAvatar = profile.getCurrentUserAvatar();
        }
        if (TextUtils.isEmpty(myAvatar)) {
            myAvatar = SpUtils.getString("portraitUrl", "", App.getContext());
        }
    }

    /**
     * Only 2 and 3 select group and room; 1 and any other value give a single chat, and
     * sendTextMessage applies the same mapping.
     */
    private EMConversation.EMConversationType conversationType() {
        if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else if (chatType == 3) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    /**
     * 发送文字消息；内容为空时不发
     */
    private void sendTextMessage(String content) {
        // A whitespace-only input such as "   " sends nothing, while any other input is sent
        // untrimmed.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        // The message starts as a single chat, so only types 2 and 3 need setChatType.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // Null values go out as "" so that every message carries all four attributes, and
        // receivers read "nickname" back in getView.
        message.setAttribute("nickname", myNickname == null ? "" : myNickname);
        message.setAttribute("avatar", myAvatar == null ? "" : myAvatar);
        message.setAttribute("nickNameOfOhter", nickNameOfOther == null ? "" : nickNameOfOther);
        message.setAttribute("avatarOfOhter", avatarOfOther == null ? "" : avatarOfOther);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The input is cleared and the list reloaded so the sent message shows at once, without
        // waiting for a callback.
        inputText.setText("");
        refreshMessages();
    }

    /**
     * 重新读取会话里的消息，并标为已读
     */
    private void refreshMessages() {
        // The conversation is fetched again on each refresh rather than reusing the field.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType(), true);
        // Every refresh marks the whole conversation read, so opening or resuming the screen and
        // each incoming message while it is shown clear its unread count.
        conversation.markAllMessagesAsRead();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // This scrolls to the newest row; with 5 messages it selects position 4.
        messageList.setSelection(messages.size() - 1);
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> received) {
            for (EMMessage message : received) {
                // A single-chat message is matched by its sender and a group or room message by
                // its target; a group message from user A to group G matches when toChatUsername
                // is G.
                String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
                if (toChatUsername != null && toChatUsername.equals(id)) {
                    // the SDK calls its listeners on a thread of its own
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages();
                        }
                    });
                    // One refresh reloads the whole conversation, so further matches in the same
                    // batch need no extra pass.
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> received) {
        }

        @Override
        public void onMessageRead(List<EMMessage> read) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> delivered) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // pushActivity here is paired with popActivity in onPause.
        ImManager.getInstance().pushActivity(this);
        // The listener is active only between onResume and onPause, and messages that arrive while
        // the screen is paused appear through the refresh on the next onResume.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ImManager.getInstance().popActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is, and only a missing row is inflated.
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.ease_row_message, parent, false);
            }
            EMMessage message = getItem(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_userid);
            TextView contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            ((LinearLayout) convertView).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            // Own rows use myNickname, and received rows use the sender's "nickname" attribute or,
            // without it, the sender id.
            String name = sent ? myNickname : message.getStringAttribute("nickname", message.getFrom());
            // An empty name also falls back to the sender id, so a message sent with "" as
            // nickname shows its sender id.
            nameView.setText(TextUtils.isEmpty(name) ? message.getFrom() : name);
            // Bodies that are not text show an empty line.
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            contentView.setText(EaseSmileUtils.getSmiledText(ChatActivity.this, text));
            return convertView;
        }
    }
}
