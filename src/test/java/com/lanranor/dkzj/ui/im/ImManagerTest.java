/*
 * Shows that a contact change reported by the IM refreshes a screen that is already open. With
 * XIAOMING logged in and the conversations-and-contacts screen showing two rows, the test sends a
 * friend request and its acceptance through the app server's JSON endpoints, as another phone
 * would. It then accepts on the IM while logged in as LIFANG and switches back to XIAOMING. The
 * same list is then expected to grow to three rows without the screen being rebuilt.
 */
package com.lanranor.dkzj.ui.im;

import static com.lanranor.dkzj.ui.im.ChatServer.LIFANG;
import static com.lanranor.dkzj.ui.im.ChatServer.XIAOMING;
import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseContactList;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.cac.ConversationAndContactsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Contact changes told by the IM reach the open screens: they refresh without being reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {

    private ChatServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls an endpoint as another user's app would. */
    private void call(String endpoint) throws Exception {
        // The URL is the server's base plus "/json/" plus the endpoint. A Scanner with delimiter
        // "\\A" returns the whole body as one token, and the call passes only if that body
        // contains "status":"1".
        try (InputStream in = new URL(server.server.base() + "/json/" + endpoint).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"status\":\"1\""));
        }
    }

    @Test
    public void anotherUsersAcceptanceRefreshesTheOpenFriendList() throws Exception {
        server = new ChatServer(XIAOMING);
        ConversationAndContactsActivity activity = Robolectric.buildActivity(
                ConversationAndContactsActivity.class, new Intent()).setup().get();
        final ListView friends = ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the starting count of two makes the later count of three mean
                // exactly one new entry.
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 2;
            }
        });

        // 王小明 asked 李芳, who agrees on her phone; the IM tells 王小明
        call("applyBeFriendV2.htm?sendId=" + XIAOMING + "&keeperId=" + LIFANG + "&type=0&msg=hi");
        // status=1 records LIFANG's acceptance on the app server; the IM side follows separately.
        call("disposeFriendApplyV2.htm?sendId=" + XIAOMING + "&keeperId=" + LIFANG + "&status=1&type=0");
        // The IM acceptance must be made by LIFANG's account, and loginIm logs the current user
        // out before logging her in.
        ChatServer.loginIm(LIFANG);
        EMClient.getInstance().contactManager().acceptInvitation(XIAOMING);
        // Logging back in as XIAOMING is what lets the open screen receive the contact-added
        // event.
        ChatServer.loginIm(XIAOMING);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter().getCount() == 3;
            }
        });
    }
}
