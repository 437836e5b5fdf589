/*
 * Tests the chat screen with XIAOMING freshly logged in; the ChatServer constructor empties every
 * seeded user's conversations first, so all message and unread counts start from zero. Messages
 * are sent from ChatActivity or built directly with EMMessage. ChatServer.idle drains the main
 * looper so that send callbacks and IM listeners run before the asserts. Conversation lists are
 * read by hosting ConversationFragment in a bare FragmentActivity. Switching the IM login to
 * EXPERT with loginIm shows the receiving side.
 */
package com.lanranor.dkzj.ui.im.ui;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.ConversationFragment;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ImManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat: text typed and sent shows in both users' conversation lists, unread on the other side,
 * under the names the message carries; a message that arrives while the chat is open shows and is
 * read; a group conversation opens as a group chat whose reply goes to the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatServer server;

    /**
     * A new server per test, so each test starts logged in as XIAOMING with no conversations.
     */
    @Before
    public void setUp() throws Exception {
        server = new ChatServer(XIAOMING);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent the friends list gives (ContactListFragment3). */
    private static Intent chatWithExpert() {
        // The title shows "remark", while "nickNameOfOhter" travels with each sent message as an
        // attribute, which the first test checks on the receiver's copy.
        return new Intent().putExtra("userNickName", "陈营养师").putExtra("remark", "陈老师")
                .putExtra("chatType", 1).putExtra("userId", EXPERT).putExtra("nickname", "王小明")
                .putExtra("avatarOfOhter", "/files/avatar_2001.png").putExtra("nickNameOfOhter", "陈营养师");
    }

    private static String rowText(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text read is the bound
        // message for that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    @Test
    public void sentTextShowsInTheChatAndReachesThePeerUnread() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWithExpert()).setup();
        ChatActivity activity = controller.get();
        // With both a remark and a nickname supplied, the title shows the remark.
        assertEquals("陈老师", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        // While the chat is open, the static activityInstance holds it together with the peer's
        // id; destroy clears it.
        assertEquals(activity, ChatActivity.activityInstance);
        assertEquals(EXPERT, ChatActivity.activityInstance.toChatUsername);

        EditText input = activity.findViewById(R.id.et_sendmessage);
        ListView list = activity.findViewById(R.id.message_list);
        input.setText("今天血糖6.8");
        activity.findViewById(R.id.btn_send).performClick();
        // The send completes through looper callbacks, so the list has only updated after the
        // queue is drained.
        ChatServer.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("今天血糖6.8", rowText(list, 0));
        // The input is cleared after a successful send.
        assertEquals("", input.getText().toString());

        // blank text is not sent
        input.setText("   ");
        // Whitespace-only input is not sent, so the count stays at one.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The activity is destroyed before the conversation lists are read so that
        // activityInstance is cleared.
        controller.pause().stop().destroy();
        assertNull(ChatActivity.activityInstance);
        // my conversation list names the peer, nothing unread
        ListView mine = conversationList();
        assertEquals("陈营养师", conversationText(mine, R.id.name));
        // For the sender, the unread badge is INVISIBLE rather than showing a count.
        assertEquals(View.INVISIBLE, mine.getAdapter().getView(0, null, mine)
                .findViewById(R.id.unread_msg_number).getVisibility());

        // the expert's list names me, one unread
        ChatServer.loginIm(EXPERT);
        assertEquals(1, ImManager.getUnreadMsgCount());
        ListView theirs = conversationList();
        assertEquals("王小明", conversationText(theirs, R.id.name));
        assertEquals("今天血糖6.8", conversationText(theirs, R.id.message));
        assertEquals("1", conversationText(theirs, R.id.unread_msg_number));
        EMMessage received = EMClient.getInstance().chatManager().getConversation(XIAOMING).getLastMessage();
        // The attribute comes from the sender's intent extra, so the receiver sees the nickname
        // the sender passed.
        assertEquals("陈营养师", received.getStringAttribute("nickNameOfOhter", null));
    }

    /** The conversation list of the logged-in user, as the messages side shows it. */
    private static ListView conversationList() {
        // commitNow adds the fragment synchronously, so its list view exists when it is looked up
        // on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        ListView list = host.findViewById(R.id.conversation_list);
        // Each caller has exactly one conversation, so every helper here reads row 0.
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    private static String conversationText(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void groupMessageOpensTheGroupChatAndTheReplyGoesToTheGroup() throws Exception {
        // Addressed to "team2", switched to GroupChat and given EXPERT as sender, this message
        // acts as a group message arriving for XIAOMING.
        EMMessage message = EMMessage.createTxtSendMessage("本周打卡开始了", "team2");
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom(EXPERT);
        message.setAttribute("nickname", "陈营养师");
        EMClient.getInstance().chatManager().sendMessage(message);
        ChatServer.idle();

        // the conversation list opens a group conversation as a group chat
        ListView conversations = conversationList();
        // A group conversation is listed under its group id.
        assertEquals("team2", conversationText(conversations, R.id.name));
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        // The list's context is the host FragmentActivity, whose shadow records the intent started
        // by the click.
        Intent intent = shadowOf((Activity) conversations.getContext()).getNextStartedActivity();
        // chatType 2 marks a group chat; the single-chat intent above uses 1.
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("team2", intent.getStringExtra("userId"));

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.message_list);
        assertEquals("本周打卡开始了", rowText(list, 0));
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("收到");
        activity.findViewById(R.id.btn_send).performClick();
        ChatServer.idle();
        // Two rows: the received group message and the reply.
        assertEquals(2, list.getAdapter().getCount());
        controller.pause().stop().destroy();

        EMConversation group = EMClient.getInstance().chatManager()
                .getConversation("team2", EMConversation.EMConversationType.GroupChat, false);
        assertEquals(EMMessage.ChatType.GroupChat, group.getLastMessage().getChatType());
        assertEquals("team2", group.getLastMessage().getTo());
        // Opening the group chat marked the incoming message read.
        assertEquals(0, group.getUnreadMsgCount());
    }

    @Test
    public void messageArrivingWhileTheChatIsOpenShowsAndIsRead() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWithExpert()).setup();
        ChatActivity activity = controller.get();
        // receive delivers a message from EXPERT to the logged-in user and drains the looper.
        ChatServer.receive(EXPERT, "记得餐后散步", "陈营养师");

        ListView list = activity.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("记得餐后散步", rowText(list, 0));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(EXPERT);
        // A message from the peer of the open chat shows in the list and is marked read at once.
        assertEquals(0, conversation.getUnreadMsgCount());

        // a message from someone else stays unread
        ChatServer.receive(ChatServer.LIFANG, "在吗", "李芳");
        // A message from LIFANG belongs to another conversation, so the open list stays at one
        // row.
        assertEquals(1, list.getAdapter().getCount());
        // The only unread message left is LIFANG's.
        assertEquals(1, ImManager.getUnreadMsgCount());
        controller.pause().stop().destroy();
    }
}
