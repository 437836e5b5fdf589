/*
 * Runs the full MainActivity with ChatServer logged in as EXPERT and follows one incoming message
 * through the contacts tab. The team list loads, and receiving the message raises two dots. The
 * messages side then lists the conversation, and opening and closing ChatActivity while the main
 * screen is paused clears both dots once it resumes. The main screen's lifecycle is driven by hand
 * through its ActivityController, so that its resume comes after the chat has read the message.
 */
package com.lanranor.dkzj.fragment_new;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The contacts tab of the main screen: the teams first, a message the IM delivers raises the red
 * dots of the tab and of its messages side, which lists the conversation; reading it clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsNewFragmentTest {

    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer(EXPERT);
        // the band service MainActivity binds
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity binds BluetoothLeService. Registering the service's binder on the
        // application's shadow lets that bind connect under Robolectric.
        BluetoothLeService band = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), band.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aDeliveredMessageRaisesTheDotsAndShowsInTheMessages() throws Exception {
        // what LoginActivity starts once the user is logged in to the app and the IM
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The controller is kept, not just the activity, so the main screen can be paused, resumed
        // and destroyed around the chat below.
        final MainActivity main = controller.get();
        main.findViewById(R.id.btn_two).performClick();
        ChatServer.idle();
        final ListView teams = main.findViewById(R.id.id_list_xiaozu);
        // The team list fills asynchronously. Four rows means the server's teams plus the friends
        // row.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return teams.getAdapter() != null && teams.getAdapter().getCount() == 4;
            }
        });
        assertEquals(View.VISIBLE, teams.getVisibility());
        // Both dots start hidden while nothing is unread.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_dot2).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_dot).getVisibility());

        // No idle follows receive, so the dots must already be updated by the time it returns.
        ChatServer.receive(XIAOMING, "陈老师，今天血糖6.8", "王小明");
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_dot2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_dot).getVisibility());

        // Switches to the tab's messages side. Idle runs the switch so the conversation list is
        // visible before it is read.
        main.findViewById(R.id.btn_msg).performClick();
        ChatServer.idle();
        ListView conversations = main.findViewById(R.id.conversation_list);
        assertEquals(View.VISIBLE, conversations.getVisibility());
        assertEquals(1, conversations.getAdapter().getCount());
        assertEquals("王小明", text(conversations, 0, R.id.name));
        assertEquals("陈老师，今天血糖6.8", text(conversations, 0, R.id.message));
        assertEquals("1", text(conversations, 0, R.id.unread_msg_number));

        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Pausing before the chat's lifecycle and resuming after it gives the main screen a resume
        // once the message is read. The dots are checked only after that resume and an idle.
        controller.pause();
        Robolectric.buildActivity(ChatActivity.class, chat).setup().pause().stop().destroy();
        controller.resume();
        ChatServer.idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_dot2).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.INVISIBLE, conversations.getAdapter().getView(0, null, conversations)
                .findViewById(R.id.unread_msg_number).getVisibility());
        // Destroying the main screen takes it off the IM's list of screens in front. StartServer
        // does the same by hand for the screens it opens.
        controller.pause().stop().destroy();
    }
}
