package com.lanranor.dkzj.ui.im.ui;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lanranor.dkzj.R;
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
 * The one-to-one chat: text typed and sent reaches the other user's conversation, unread, with
 * the sender's nickname; a message that arrives while the chat is open shows and is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatServer server;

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
        return new Intent().putExtra("userNickName", "陈营养师").putExtra("remark", "陈老师")
                .putExtra("chatType", 1).putExtra("userId", EXPERT).putExtra("nickname", "王小明")
                .putExtra("avatarOfOhter", "/files/avatar_2001.png").putExtra("nickNameOfOhter", "陈营养师");
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    @Test
    public void sentTextShowsInTheChatAndReachesThePeerUnread() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWithExpert()).setup();
        ChatActivity activity = controller.get();
        assertEquals("陈老师", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertEquals(activity, ChatActivity.activityInstance);
        assertEquals(EXPERT, ChatActivity.activityInstance.toChatUsername);

        EditText input = activity.findViewById(R.id.et_sendmessage);
        ListView list = activity.findViewById(R.id.message_list);
        input.setText("今天血糖6.8");
        activity.findViewById(R.id.btn_send).performClick();
        ChatServer.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("今天血糖6.8", rowText(list, 0));
        assertEquals("", input.getText().toString());

        // blank text is not sent
        input.setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(1, list.getAdapter().getCount());
        controller.pause().stop().destroy();
        assertNull(ChatActivity.activityInstance);

        ChatServer.loginIm(EXPERT);
        assertEquals(1, ImManager.getUnreadMsgCount());
        assertEquals(1, ImManager.getUnreadMessageCount(XIAOMING));
        EMMessage received = EMClient.getInstance().chatManager().getConversation(XIAOMING).getLastMessage();
        assertEquals("王小明", received.getStringAttribute("nickname", null));
        assertEquals("陈营养师", received.getStringAttribute("nickNameOfOhter", null));
    }

    @Test
    public void messageArrivingWhileTheChatIsOpenShowsAndIsRead() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatWithExpert()).setup();
        ChatActivity activity = controller.get();
        ChatServer.receive(EXPERT, "记得餐后散步", "陈营养师");

        ListView list = activity.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("记得餐后散步", rowText(list, 0));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(EXPERT);
        assertEquals(0, conversation.getUnreadMsgCount());

        // a message from someone else stays unread
        ChatServer.receive(ChatServer.LIFANG, "在吗", "李芳");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ImManager.getUnreadMsgCount());
        controller.pause().stop().destroy();
    }
}
