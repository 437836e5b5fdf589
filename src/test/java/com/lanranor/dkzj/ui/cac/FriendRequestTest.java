/*
 * Drives the friend screens under Robolectric against a ChatServer that each test starts with the
 * user it signs in as, then checks both the screens and the server's stored rows. The search test
 * goes from the request history's add button into the search screen. There it looks up a phone
 * number, sends a request, then tries a repeat, an unknown number and a blank query. The other two
 * tests open the history with one pending request from LIFANG to XIAOMING, agree to or refuse it,
 * and check the IM contacts, the friends table and the unread count. Each test must assign server
 * before anything can fail, because tearDown stops it with no null check.
 */
package com.lanranor.dkzj.ui.cac;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import db.UnreadCounter;

/**
 * Finding a user and asking to be friends (NewFriendActivity), then answering requests in the
 * request history (NewFriendsMsgActivity2), through the stand-in server and the IM.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the row view fresh from the adapter with no recycled view, so it reflects the
     * adapter's current data even before the list lays out, and clicks on it reach the listeners
     * the adapter attaches.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Types the query and fires the same search action the keyboard sends, so the activity's
     * editor-action listener runs the search as it would for a user.
     */
    private static void search(NewFriendActivity activity, String text) {
        EditText input = activity.findViewById(R.id.et_cac);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Polls with ChatServer.await until the latest toast matches, since the toast follows a
     * request that completes asynchronously.
     */
    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns the first friendRequests row with this sender and receiver, or null when none
     * matches; ids are compared as strings because the stored values may not be Strings.
     */
    private Map<String, Object> request(String sendId, String keeperId) {
        for (Map<String, Object> row : server.server.store().rows("friendRequests")) {
            if (String.valueOf(row.get("sendId")).equals(sendId) && String.valueOf(row.get("keeperId")).equals(keeperId)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void searchFindsTheUserByPhoneAndAddAsksToBeFriends() throws Exception {
        // With LIFANG signed in, the request written below must carry sendId LIFANG, and the
        // searched phone number must find EXPERT.
        server = new ChatServer(LIFANG);
        NewFriendsMsgActivity2 history = Robolectric.buildActivity(NewFriendsMsgActivity2.class).setup().get();
        history.findViewById(R.id.im_cac_jia).performClick();
        // The history's add button starts the search screen, and its intent is reused so the
        // search screen gets the same extras.
        Intent intent = shadowOf(history).getNextStartedActivity();
        final NewFriendActivity activity = Robolectric.buildActivity(NewFriendActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.lv_f);

        search(activity, "139 0000 0001");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("陈营养师", text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.btn_state).performClick();
        awaitToast("已发送请求");
        // The stored row must exist at once with status 0, the value it holds while the first
        // request still waits for an answer.
        Map<String, Object> saved = request(LIFANG, EXPERT);
        assertNotNull(saved);
        assertEquals(0L, ((Number) saved.get("status")).longValue());

        // asking again is refused while the first request waits
        row(list, 0).findViewById(R.id.btn_state).performClick();
        awaitToast("已经发送过请求，请等待对方验证");

        // nobody has that phone or name
        search(activity, "13700000000");
        awaitToast("没有找到该用户");

        // an empty search sends nothing
        ShadowToast.reset();
        search(activity, "  ");
        // Gives anything the blank query might have started a chance to run; the list must still
        // hold the earlier single result.
        ChatServer.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** The friend requests as the user opens them, once the one pending request shows. */
    private static NewFriendsMsgActivity2 openRequests() throws Exception {
        // The empty intent opens the history with no extras; waiting for exactly one row makes
        // sure the server's answer is in before callers read row 0.
        NewFriendsMsgActivity2 activity = Robolectric.buildActivity(NewFriendsMsgActivity2.class, new Intent()).setup().get();
        final ListView list = activity.findViewById(R.id.lv_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        return activity;
    }

    @Test
    public void acceptingARequestMakesFriendsOnTheServerAndInTheIm() throws Exception {
        // Signed in as XIAOMING, the one row is the request LIFANG sent, so both answering tests
        // act on the same request.
        server = new ChatServer(XIAOMING);
        NewFriendsMsgActivity2 activity = openRequests();
        final ListView list = activity.findViewById(R.id.lv_list);
        View request = row(list, 0);
        assertEquals("李芳", text(request, R.id.name));
        assertEquals("请求加好友", text(request, R.id.message));
        assertEquals(View.VISIBLE, request.findViewById(R.id.agree).getVisibility());
        assertEquals(1, new UnreadCounter(activity).getCount());

        // The wait reads the state text from a freshly built row, which only changes once the
        // server has answered the agree.
        request.findViewById(R.id.agree).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已同意".equals(text(row(list, 0), R.id.tv_state));
            }
        });
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.agree).getVisibility());
        // Answering the request must bring the unread count from 1 down to 0.
        assertEquals(0, new UnreadCounter(activity).getCount());
        // Agreeing must also add LIFANG as a contact on the IM side, checked through the IM
        // client's contact list from the server.
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(LIFANG));
        // friends becomes true only if some row links uid XIAOMING to fid LIFANG; a row in the
        // other direction does not count.
        boolean friends = false;
        for (Map<String, Object> f : server.server.store().rows("friends")) {
            friends |= String.valueOf(f.get("uid")).equals(XIAOMING) && String.valueOf(f.get("fid")).equals(LIFANG);
        }
        assertTrue(friends);
    }

    @Test
    public void refusingARequestMakesNoFriends() throws Exception {
        server = new ChatServer(XIAOMING);
        NewFriendsMsgActivity2 activity = openRequests();
        final ListView list = activity.findViewById(R.id.lv_list);
        // user_state is the row's refuse control.
        row(list, 0).findViewById(R.id.user_state).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已拒绝".equals(text(row(list, 0), R.id.tv_state));
            }
        });
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(LIFANG));
        // Refusing must keep the request row with isAgree 0; if the row were deleted, request()
        // would return null and this line would throw.
        assertEquals(0L, ((Number) request(LIFANG, XIAOMING).get("isAgree")).longValue());
    }
}
