/*
 * Drives the contacts side of ConversationAndContactsActivity against a ChatServer started inside
 * each test. openContacts switches to the contacts tab and waits until the list holds the expected
 * number of rows. The tests then click, long press or delete rows and check which screen opened
 * with which extras, or how the row count changed. The second and third tests change the server's
 * friends store before or after the list loads, and this decides what the list and the delete
 * request see.
 */
package com.lanranor.dkzj.fragment;

import static com.lanranor.dkzj.ui.im.ChatServer.EXPERT;
import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseContactList;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindAllFriendInfo;
import com.lanranor.dkzj.ui.cac.ConversationAndContactsActivity;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui.user.RelationSeeStatusActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The contacts half of ConversationAndContactsActivity: the friends from the server under their
 * remarks, a tap opens the chat, a long press the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragment3Test {

    /**
     * Each test assigns this before building the activity, and tearDown stops it.
     */
    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** MyXiaoZuFragment opens messages and contacts; the user turns to the contacts side. */
    private static ListView openContacts(ConversationAndContactsActivity activity, final int rows) throws Exception {
        // btn_cen switches from the conversations side to the contacts side.
        activity.findViewById(R.id.btn_cen).performClick();
        final ListView list = ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView();
        // This waits until the adapter exists and holds exactly rows rows, so callers can index
        // into a loaded list.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    @Test
    public void friendsShowUnderTheirRemarkAndOpenTheChatOrTheirSettings() throws Exception {
        server = new ChatServer(XIAOMING);
        ConversationAndContactsActivity activity = Robolectric.buildActivity(
                ConversationAndContactsActivity.class, new Intent()).setup().get();
        final ListView list = openContacts(activity, 2);
        // getView with no recycled view builds a fresh row for position 1, and its second child
        // holds the shown name.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("陈老师", ((TextView) row.getChildAt(1)).getText().toString());
        // The IM contact cache holds the same remark the row shows.
        assertEquals("陈老师", ImManager.getInstance().getContactList().get(EXPERT).getRemark());

        // The chat intent carries the id and the remark, and ChatActivity ranks the remark first
        // when it picks its title.
        list.performItemClick(row, 1, 1);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(EXPERT, chat.getStringExtra("userId"));
        assertEquals("陈老师", chat.getStringExtra("remark"));

        // A long press opens an options dialog, and option_setting starts the relation settings
        // with the row's friend bean.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_setting).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelationSeeStatusActivity.class.getName(), setting.getComponent().getClassName());
        FindAllFriendInfo.FriendListBean bean = setting.getParcelableExtra("bean");
        assertEquals("1", bean.rid);
    }

    @Test
    public void afterDeletingAFriendALongPressOpensTheSettingsOfTheFriendPressed() throws Exception {
        server = new ChatServer(XIAOMING);
        Map<String, Object> friend = new LinkedHashMap<>();
        // This adds a second friendship with an empty remark, which makes three rows in the list.
        friend.put("uid", Long.parseLong(XIAOMING));
        friend.put("fid", Long.parseLong(LIFANG));
        friend.put("remark", "");
        friend.put("seeStatus", "1");
        server.server.store().insert("friends", "rid", friend);
        ConversationAndContactsActivity activity = Robolectric.buildActivity(
                ConversationAndContactsActivity.class, new Intent()).setup().get();
        final ListView list = openContacts(activity, 3);
        // 陈营养师 sorts before 李芳; the user deletes him
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        // Delete is chosen, and then dialog_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.option_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });

        // Position 1 now belongs to the friend left after the delete, and the bean's uid shows
        // that the long press reads the updated list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_setting).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        FindAllFriendInfo.FriendListBean bean = setting.getParcelableExtra("bean");
        assertEquals(LIFANG, bean.uid);
    }

    @Test
    public void aDeleteTheServerRefusesLeavesTheFriendListed() throws Exception {
        server = new ChatServer(XIAOMING);
        ConversationAndContactsActivity activity = Robolectric.buildActivity(
                ConversationAndContactsActivity.class, new Intent()).setup().get();
        final ListView list = openContacts(activity, 2);
        // the friendship has already ended on the server
        server.server.store().delete("friends", "uid", XIAOMING);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This waits for the toast the app shows when the server refuses the delete.
                return "你们还不是好友".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused delete leaves both rows in place.
        assertEquals(2, list.getAdapter().getCount());
    }
}
