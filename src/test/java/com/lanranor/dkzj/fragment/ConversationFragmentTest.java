/*
 * Exercises ConversationFragment hosted in a plain FragmentActivity, with ChatServer logged in as
 * XIAOMING. Messages are injected through ChatServer.receive before the fragment is added, so the
 * list loads them when it is created. Rows are checked by building each adapter position through
 * getView and reading its text views. Clicks and the context-menu choice are called directly on
 * the list and the fragment, and started activities are read from the host's shadow.
 */
package com.lanranor.dkzj.fragment;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The conversation list: newest conversation first with the peer's name and unread count, a tap
 * opens the chat with the peer, and an unread message read in the chat leaves the count; a
 * contact's remark names its conversation and a long press deletes it; the customer service is
 * counted apart and a conversation with myself opens no chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer(XIAOMING);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getView with a null convertView inflates a fresh row, so the text reflects the adapter's
     * data at call time rather than a recycled view.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachPeerWithUnreadCountAndOpensTheChat() throws Exception {
        ChatServer.receive(EXPERT, "记得餐后散步", "陈营养师");
        ChatServer.receive(EXPERT, "明天复查血糖", "陈营养师");
        // The 5 ms pause gives LIFANG's message a later time than EXPERT's two. Newest first then
        // puts LIFANG at position 0 and EXPERT at 1.
        Thread.sleep(5);
        ChatServer.receive(LIFANG, "在吗", "李芳");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs posted work so the list is filled before any row is read.
        ChatServer.idle();

        ListView list = host.findViewById(R.id.conversation_list);
        // EXPERT's two messages form one conversation with an unread count of 2, and LIFANG's
        // single message makes the second conversation.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李芳", rowText(list, 0, R.id.name));
        assertEquals("1", rowText(list, 0, R.id.unread_msg_number));
        assertEquals("陈营养师", rowText(list, 1, R.id.name));
        assertEquals("明天复查血糖", rowText(list, 1, R.id.message));
        assertEquals("2", rowText(list, 1, R.id.unread_msg_number));
        assertEquals(View.GONE, host.findViewById(R.id.conversation_title_bar).getVisibility());

        // Position 1 is EXPERT's conversation after the sort. The Intent carries the peer id and
        // the nickname that came with the messages.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(EXPERT, intent.getStringExtra("userId"));
        assertEquals("陈营养师", intent.getStringExtra("userNickName"));

        // Running the chat screen through its whole lifecycle marks EXPERT's two messages read,
        // leaving LIFANG's 1 as the total unread. refresh() then reloads the list so that row no
        // longer shows a count.
        Robolectric.buildActivity(ChatActivity.class, intent).setup().pause().stop().destroy();
        assertEquals(1, ImManager.getUnreadMsgCount());
        fragment.refresh();
        assertEquals("陈营养师", rowText(list, 1, R.id.name));
        // A row with no unread messages keeps its count view's space, INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void contactRemarkNamesTheConversationAndDeletingRemovesIt() throws Exception {
        ChatServer.receive(EXPERT, "记得餐后散步", "陈营养师");
        // A saved contact whose remark differs from the nickname sent with the message. The row is
        // then named by the remark.
        com.hyphenate.easeui.domain.EaseUser expert = new com.hyphenate.easeui.domain.EaseUser(EXPERT);
        expert.setNickname("陈营养师");
        expert.setRemark("陈老师");
        ImManager.getInstance().saveContact(expert);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = host.findViewById(R.id.conversation_list);
        assertEquals("陈老师", rowText(list, 0, R.id.name));

        // long press, "delete conversation and messages"
        final View row = list.getAdapter().getView(0, null, list);
        // A RoboMenuItem carries no menu info of its own. The override supplies the
        // AdapterContextMenuInfo the fragment reads to find the row to delete, here position 0.
        RoboMenuItem delete = new RoboMenuItem(R.id.delete_message) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        };
        fragment.onContextItemSelected(delete);
        assertEquals(0, list.getAdapter().getCount());
        // Deleting removes the conversation from the IM client too, not only from the list.
        assertEquals(null, EMClient.getInstance().chatManager().getConversation(EXPERT));
    }

    @Test
    public void customerServiceKeepsItsNameAndOwnCountAndMyselfIsNoPeer() throws Exception {
        // Sent with an empty nickname; the row below shows a fixed label for this peer instead.
        ChatServer.receive("customer", "您好，请问有什么可以帮您", "");
        // The pause makes XIAOMING's message newer, so the conversation with the logged-in user
        // sorts to position 0.
        Thread.sleep(5);
        ChatServer.receive(XIAOMING, "备忘：周五复查", "王小明");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = host.findViewById(R.id.conversation_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("客服咨询", rowText(list, 1, R.id.name));
        assertEquals("1", rowText(list, 1, R.id.unread_msg_number));
        // the customer service's message counts apart, not in the tab's dot
        assertEquals(1, ImManager.getCustomerUnreadMsgCount());
        assertEquals(0, ImManager.getUnreadMsgCount());

        // Position 0 is the conversation with the logged-in user XIAOMING. The click starts
        // nothing and shows a toast instead.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
    }
}
