package com.lanranor.dkzj.ui.cac;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseContactList;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ImManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Messages and contacts, as the groups tab opens them: the messages side first, the contacts side
 * with the request dot, and a request accepted from there adds the friend to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationAndContactsActivityTest {

    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheMessagesAndAnAcceptedRequestAddsTheFriend() throws Exception {
        // Each test assigns the server first, because tearDown stops it and would fail on a null
        // server.
        server = new ChatServer(XIAOMING);
        // One message from EXPERT is waiting before the activity opens, so the conversations list
        // starts with one row and an unread count of "1".
        ChatServer.receive(EXPERT, "记得餐后散步", "陈营养师");
        // MyXiaoZuFragment's "communicate" button
        ActivityController<ConversationAndContactsActivity> controller = Robolectric.buildActivity(
                ConversationAndContactsActivity.class, new Intent()).setup();
        ConversationAndContactsActivity activity = controller.get();
        ListView conversations = activity.findViewById(R.id.conversation_list);
        final ListView friends = ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView();
        // Contacts load asynchronously. The count is 2 before the accept and 3 after it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 2;
            }
        });
        // the messages side shows, the conversation under the friend's remark
        assertTrue(conversations.isShown());
        assertEquals(1, conversations.getAdapter().getCount());
        View row = conversations.getAdapter().getView(0, null, conversations);
        // The row shows the contact's remark, not the nickname sent with the message.
        assertEquals("陈老师", text(row, R.id.name));
        assertEquals("1", text(row, R.id.unread_msg_number));

        activity.findViewById(R.id.im_cac_jia).performClick();
        assertEquals(NewFriendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the contacts side, 李芳's request waiting: the dot shows
        assertFalse(friends.isShown());
        activity.findViewById(R.id.btn_cen).performClick();
        // Lets the switch's pending work run before visibility is checked.
        ChatServer.idle();
        assertTrue(friends.isShown());
        // The dot is checked only after a resume, so its state is expected to be set when the
        // screen comes back.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_dot).getVisibility());
        friends.findViewById(R.id.application_item).performClick();
        Intent requests = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFriendsMsgActivity2.class.getName(), requests.getComponent().getClassName());

        // Paused while the request screen is in front, as on a device. It is resumed at 114, after
        // that screen is destroyed.
        controller.pause();
        ActivityController<NewFriendsMsgActivity2> requestController =
                Robolectric.buildActivity(NewFriendsMsgActivity2.class, requests).setup();
        final ListView list = requestController.get().findViewById(R.id.lv_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        list.getAdapter().getView(0, null, list).findViewById(R.id.agree).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter().getCount() == 3;
            }
        });
        // the request list's refresh after the accept: its answer also clears the request counter
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已同意".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_state));
            }
        });
        // The request screen is torn down before the contacts side resumes, so the dot check sees
        // the counter after the accept.
        requestController.pause().stop().destroy();
        controller.resume();

        boolean shown = false;
        // Starts at 1 because row 0 is not a friend row.
        for (int i = 1; i < friends.getAdapter().getCount(); i++) {
            ViewGroup friend = (ViewGroup) friends.getAdapter().getView(i, null, friends);
            // The name is the row's second child.
            shown |= "李芳".equals(((TextView) friend.getChildAt(1)).getText().toString());
        }
        assertTrue(shown);
        assertTrue(ImManager.getInstance().getContactList().containsKey(LIFANG));
        // INVISIBLE rather than GONE is what the screen sets once no request waits.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_dot).getVisibility());
        controller.pause().stop().destroy();
    }
}
