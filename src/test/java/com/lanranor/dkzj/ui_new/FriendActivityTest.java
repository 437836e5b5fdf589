/*
 * Drives FriendActivity under Robolectric against a ChatServer opened as EXPERT, whose "friends"
 * table already holds an EXPERT to XIAOMING row. Each test starts from a list of two adapter rows:
 * position 0 is a header carrying the team list, and position 1 is the friend. Tests act through
 * the list's click and long-click listeners and the dialogs those open. They check the result both
 * in the rendered rows and in the server's "friends" rows or the IM contacts. Asynchronous answers
 * are waited for with await before asserting, and tearDown stops the server after every test.
 */
package com.lanranor.dkzj.ui_new;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseContactList;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindAllFriendInfo;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.view.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * "My friends" as the expert sees it: the friends and the teams from the server, a tap opens the
 * chat, a long press changes the remark or ends the friendship.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    private ChatServer server;
    private FriendActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer(EXPERT);
        // the two are contacts in the IM as well
        EMClient.getInstance().contactManager().acceptInvitation(XIAOMING);
        // its contact event is told before the page opens, so no second load races the test's edits
        shadowOf(Looper.getMainLooper()).idle();
        // ContactListXiaozuFragment's "我的好友" row
        activity = Robolectric.buildActivity(FriendActivity.class, new Intent()).setup().get();
        // The inner ListView is what the tests drive; its adapter counts the header as position 0,
        // so friend rows start at position 1.
        list = ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView();
        // Loading is asynchronous, so the setup waits for a count of 2 (the header plus XIAOMING's
        // row), the starting state every test relies on.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String rowName(int position) {
        // A fresh view is rendered for the position, and its child 1 is the name text, which shows
        // the remark once one is saved and the nickname otherwise.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    private Dialog longPress(int position) {
        // Calling the listener directly with the position as the id skips touch handling; the
        // options dialog it opens is read back as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private Map<String, Object> myRow() {
        // The values go through String.valueOf before comparing, so the match does not depend on
        // the stored type; the scan returns null once the friendship row is gone.
        for (Map<String, Object> row : server.server.store().rows("friends")) {
            if (String.valueOf(row.get("uid")).equals(EXPERT) && String.valueOf(row.get("fid")).equals(XIAOMING)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void showsFriendsAndTeamsAndATapOpensTheChat() throws Exception {
        assertEquals("王小明", rowName(1));
        MyListView teams = list.findViewById(R.id.my_list_view);
        // Three team rows are expected in the header's own list, separate from the friend rows.
        assertEquals(3, teams.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat is keyed by XIAOMING's id, and the nickname travels as an extra under the key
        // "nickNameOfOhter".
        assertEquals(XIAOMING, intent.getStringExtra("userId"));
        assertEquals("王小明", intent.getStringExtra("nickNameOfOhter"));
    }

    @Test
    public void remarkIsSavedAndShownAndAnEmptyOneIsRefused() throws Exception {
        // An empty remark is submitted first and must be refused with a toast before any valid one
        // is tried.
        longPress(1).findViewById(R.id.option_modify).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("");
        edit.findViewById(R.id.dialog_ok).performClick();
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());

        // The second attempt reopens the menu and the edit dialog through the same long-press
        // path.
        longPress(1).findViewById(R.id.option_modify).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("小明");
        edit.findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小明".equals(rowName(1));
            }
        });
        // The remark is checked in the server's row too, so a change shown only on screen would
        // fail.
        assertEquals("小明", myRow().get("remark"));
    }

    @Test
    public void aLongPressOnTheHeaderOpensNoMenu() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // The listener must return false for the header, and the latest dialog must be unchanged,
        // which proves no menu was opened.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deletingAFriendEndsItOnTheServerAndInTheIm() throws Exception {
        longPress(1).findViewById(R.id.option_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Deletion is complete once XIAOMING is gone from the IM contacts; then the server
                // row must be gone and the list must shrink to the header alone, a count of 1.
                return !EMClient.getInstance().contactManager().getAllContactsFromServer().contains(XIAOMING);
            }
        });
        assertNull(myRow());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheFriend() throws Exception {
        // the friendship has already ended on the server
        server.server.store().delete("friends", "rid", myRow().get("rid"));
        longPress(1).findViewById(R.id.option_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "你们还不是好友".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(XIAOMING));
    }

    @Test
    public void afterADeleteTheFriendBelowOpensItsOwnSettings() throws Exception {
        // 李芳 (L) becomes a friend too and is listed above 王小明 (W)
        Map<String, Object> row = new HashMap<>();
        row.put("uid", EXPERT);
        row.put("fid", LIFANG);
        row.put("remark", "");
        row.put("seeStatus", "1");
        // The row uses "rid" as its key column, like the one myRow finds; an empty remark leaves
        // the nickname to be shown.
        server.server.store().insert("friends", "rid", row);
        // its contact event reloads the list once; a second load's late answer could bring her back
        EMClient.getInstance().contactManager().acceptInvitation(LIFANG);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        // LIFANG now sits at position 1, pushing XIAOMING to position 2.
        assertEquals("李芳", rowName(1));

        longPress(1).findViewById(R.id.option_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // After the delete, position 1 holds XIAOMING, so the settings page must get XIAOMING's
        // bean and not the deleted friend's.
        longPress(1).findViewById(R.id.option_setting).performClick();
        FindAllFriendInfo.FriendListBean bean = shadowOf(activity).getNextStartedActivity().getParcelableExtra("bean");
        assertEquals(XIAOMING, bean.uid);
    }
}
