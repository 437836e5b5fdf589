/*
 * Tests the message centre against a local profile server for one user. Screen rows are built
 * straight from the adapter, and server state is read straight from its store. Opening the newest
 * unread message must show its text in a detail screen and store it as read with the user's unread
 * count at zero. Once the result is handed back, the row's dot must be gone. The other tests cover
 * the mark-all-read button and a user with no messages.
 */
package com.lanranor.dkzj.ui_new.message;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.adapter.EmptyMessageAdapter;
import com.lanranor.dkzj.ui.my.ProfileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Message centre: the user's push messages from the server with their unread dots; opening one
 * shows it and marks it read; "all read" marks every one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * The server is built for this user, and the store lookups and deletes below use the same id.
     */
    private static final long USER = 1002;
    private ProfileServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProfileServer(USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyMessageActivity openMessages() throws Exception {
        final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, new Intent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tests read rows 0 and 1, so the wait is for an adapter with more than one
                // item.
                return list(messages).getAdapter() != null && list(messages).getAdapter().getCount() > 1;
            }
        });
        return messages;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    /** The row of a message as the list draws it. */
    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        // Passing no convertView builds a fresh row from the adapter's current data, so it is up
        // to date without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Map<String, Object> message(long pid) {
        return server.server.store().find("jpushMsgs", "pid", pid);
    }

    @Test
    public void openingAnUnreadMessageShowsItAndMarksItRead() throws Exception {
        MyMessageActivity messages = openMessages();
        View newest = row(messages, 0);
        assertEquals("陈营养师回复了您的提问：晚餐主食减半，多吃蔬菜", text(newest, R.id.tv_huida));
        assertEquals("陈营养师", text(newest, R.id.tv_author_name));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.xiaoxi_point).getVisibility());
        // The newest message is unread and shows its dot; the second is already read and doesn't.
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.xiaoxi_point).getVisibility());

        list(messages).performItemClick(newest, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(messages).getNextStartedActivityForResult();
        // Messages come newest first, and the newest has pid 4, passed to the detail as a string.
        assertEquals("4", open.intent.getStringExtra("pid"));
        final MyMessageInfoActivity detail = Robolectric.buildActivity(MyMessageInfoActivity.class, open.intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), R.id.tv_msg).length() > 0;
            }
        });
        assertEquals("陈营养师回复了您的提问：晚餐主食减半，多吃蔬菜", text(detail.getWindow().getDecorView(), R.id.tv_msg));
        // The read flag is stored as the string "1", and opening the one unread message brings the
        // user's unread count to 0.
        assertEquals("1", message(4).get("read"));
        assertEquals("0", String.valueOf(server.user(USER).get("unReadNum")));

        detail.findViewById(R.id.im_fanhui).performClick();
        // Robolectric doesn't deliver the result, so it is passed to the list by hand with the
        // intent that was started.
        shadowOf(messages).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(View.GONE, row(messages, 0).findViewById(R.id.xiaoxi_point).getVisibility());
    }

    @Test
    public void allReadMarksEveryMessageOnTheServer() throws Exception {
        final MyMessageActivity messages = openMessages();

        // The title bar's right button marks every message read.
        messages.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the stored flag and the row's dot must change before the wait ends.
                return "1".equals(message(4).get("read"))
                        && row(messages, 0).findViewById(R.id.xiaoxi_point).getVisibility() == View.GONE;
            }
        });
        // The older message is marked as well, not only the one that was unread.
        assertEquals("1", message(3).get("read"));
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyList() throws Exception {
        // Removes every push message of this user before the screen loads.
        server.server.store().delete("jpushMsgs", "uid", USER);
        final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, new Intent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or
                // footers, so the empty adapter is found inside that wrapper.
                return list(messages).getAdapter() instanceof HeaderViewListAdapter
                        && ((HeaderViewListAdapter) list(messages).getAdapter()).getWrappedAdapter() instanceof EmptyMessageAdapter;
            }
        });
    }
}
