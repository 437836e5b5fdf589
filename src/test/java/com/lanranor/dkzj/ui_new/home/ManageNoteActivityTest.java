/*
 * Exercises the expert's pages about one member against a LoggedInServer built with 2001, the same
 * id the note form later posts as uid. WebView pages are checked by fetching the URL each WebView
 * last loaded, so the assertions run on the served HTML rather than on rendering. The first test
 * saves a note through the form's endpoint and then finds it on the notes page, in the member's
 * note list and in the note detail. The second follows a data message to the member's data page
 * and waits for the server to mark it read; the third opens the member's health data page.
 */
package com.lanranor.dkzj.ui_new.home;

import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static server.LoggedInServer.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;
import com.lanranor.dkzj.ui_new.ManageNotesActivityTest;
import com.lanranor.dkzj.ui_new.letter.NotesDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.LoggedInServer;
import server.Store;

/**
 * The expert's pages on one member: the notes page and the note form (H5 pages of the stand-in
 * server), the member's notes on the member's data page, the data messages and the new sign-ups.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageNoteActivityTest {

    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoggedInServer(2001);
    }

    @After
    public void tearDown() {
        // LISTENING is a static list in another test class, so its screens are destroyed and the
        // list is cleared after every test here, before the server stops.
        for (ActivityController<?> screen : ManageNotesActivityTest.LISTENING) {
            screen.destroy();
        }
        ManageNotesActivityTest.LISTENING.clear();
        server.stop();
    }

    /** The page the activity's WebView loaded, fetched from the server. */
    private static String page(Activity activity) throws Exception {
        WebView web = activity.findViewById(R.id.id_web_home);
        // The same fetch takes a form body as its second argument in the save calls below; here it
        // is given null.
        return fetch(shadowOf(web).getLastLoadedUrl(), null);
    }

    @Test
    public void aNoteWrittenOnTheFormShowsInTheNotesPagesAndTheDetail() throws Exception {
        // as the member's management diary opens it
        Intent intent = new Intent().putExtra("userId", "1001").putExtra("mid", "2001").putExtra("tid", "1");
        ManageNoteActivity notes = Robolectric.buildActivity(ManageNoteActivity.class, intent).setup().get();
        assertEquals("管理笔记", text(notes, R.id.tv_Overall_title));
        // The page already holds a note that the server starts with.
        assertTrue(page(notes).contains("餐后血糖连续三天偏高，需电话回访"));

        notes.findViewById(R.id.im_share).performClick();
        Intent send = shadowOf(notes).getNextStartedActivity();
        assertEquals(SendNoteActivity.class.getName(), send.getComponent().getClassName());
        SendNoteActivity form = Robolectric.buildActivity(SendNoteActivity.class, send).setup().get();
        WebView web = form.findViewById(R.id.id_web_home);
        String address = shadowOf(web).getLastLoadedUrl();
        String html = fetch(address, null);
        // The form offers member 1001 as a recipient and posts to manageNoteSave.htm, a path
        // relative to the form page.
        assertTrue(html.contains("<option value=\"1001\">王小明</option>"));
        assertTrue(html.contains("action=\"manageNoteSave.htm\""));

        // Builds the save URL from the form's own address: everything before release.html,
        // followed by the action path. An address ending in /notes/release.html?uid=2001 gives one
        // ending in /notes/manageNoteSave.htm.
        String save = address.substring(0, address.indexOf("release.html")) + "manageNoteSave.htm";
        // An empty content field is answered with an error message, while the URL-encoded note
        // text is accepted with status 1.
        assertTrue(fetch(save, "uid=2001&tid=1&keeper=1001&colorType=1&content=").contains("内容不能为空"));
        assertTrue(fetch(save, "uid=2001&tid=1&keeper=1001&colorType=1&content=" + java.net.URLEncoder.encode("晚餐后散步三十分钟", "UTF-8"))
                .contains("\"status\":\"1\""));
        // A new notes screen fetches the page again, and it now includes the saved note.
        assertTrue(page(Robolectric.buildActivity(ManageNoteActivity.class, intent).setup().get()).contains("晚餐后散步三十分钟"));

        // the member's notes on the member's data page, newest first
        DataManageNoteActivity memberNotes = Robolectric.buildActivity(DataManageNoteActivity.class,
                new Intent().putExtra("tid", "1").putExtra("userId", "1001")).setup().get();
        // Three notes are listed newest first, so the one just saved is row 0 and the note the
        // server started with is row 1.
        RecyclerView list = awaitRows(memberNotes, R.id.id_recycle_note, 3);
        assertEquals("晚餐后散步三十分钟", rowText(list, 0, R.id.id_tv_noteContent));
        assertEquals("陈营养师", rowText(list, 0, R.id.id_tv_userName));
        assertEquals("餐后血糖连续三天偏高，需电话回访", rowText(list, 1, R.id.id_tv_noteContent));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(memberNotes).getNextStartedActivity();
        assertEquals(NotesDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());

        // The detail is opened with the other test class's helper; tearDown destroys whatever that
        // class's LISTENING list holds.
        NotesDetailsActivity detail = ManageNotesActivityTest.openDetail(detailIntent);
        assertEquals("晚餐后散步三十分钟", text(detail, R.id.tv_content));
        assertEquals("王小明", text(detail, R.id.tv_name_receive));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_btn).getVisibility());
    }

    @Test
    public void theDataMessagesOpenTheMembersDataAndTheNewSignUpsAreListed() throws Exception {
        HomeDataListActivity messages = Robolectric.buildActivity(HomeDataListActivity.class).setup().get();
        RecyclerView list = awaitRows(messages, R.id.id_recycle_data, 2);
        assertEquals("王小明", rowText(list, 0, R.id.id_tv_userName));
        assertEquals("上传了餐后血糖数据", rowText(list, 0, R.id.id_tv_userDesc));
        // Only the first message is unread, so only its row shows the red dot; the second row's
        // dot is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_view_redDot).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_view_redDot).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(UserDataActivity2.class.getName(), intent.getComponent().getClassName());
        // The row passes the member id, the message id "1" and from=homeData to the data page.
        assertEquals("1001", intent.getStringExtra("userId"));
        assertEquals("1", intent.getStringExtra("did"));
        assertEquals("homeData", intent.getStringExtra("from"));
        // Building the data page is enough to mark the message read on the server. The wait
        // compares isRead with 1 through Store.same rather than equals.
        Robolectric.buildActivity(UserDataActivity2.class, intent).setup();
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Store.same(server.server.store().find("dataMessages", "did", 1).get("isRead"), 1);
            }
        });

        // The sign-ups page lists each entry as name, team, time and status joined by middle dots.
        String users = page(Robolectric.buildActivity(HomeUserActivity.class).setup().get());
        assertTrue(users.contains("王小明 · 控糖管理团队 · 2026-12-05 10:20:00 · 待审核"));
        assertTrue(users.contains("李芳 · 减脂管理团队 · 2026-12-02 15:00:00 · 已通过"));
    }

    @Test
    public void theMembersDataPageShowsTheirValues() throws Exception {
        final UserDataActivity2 member = Robolectric.buildActivity(UserDataActivity2.class,
                new Intent().putExtra("tid", "1").putExtra("userId", "1001")).setup().get();
        LoggedInServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the team name to be filled in, a sign that the member's data has
                // loaded, before clicking.
                return !text(member, R.id.id_tv_teamName).isEmpty();
            }
        });
        member.findViewById(R.id.id_tv_lookUser).performClick();
        Intent intent = shadowOf(member).getNextStartedActivity();
        assertEquals(UserHealthDataActivity.class.getName(), intent.getComponent().getClassName());

        UserHealthDataActivity data = Robolectric.buildActivity(UserHealthDataActivity.class, intent).setup().get();
        WebView web = data.findViewById(R.id.id_web_home);
        // The health data WebView loads from this server's base URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.server.base()));
        String html = page(data);
        assertTrue(html.contains("王小明"));
        // The served table for pre-meal glucose has its first row with the reading's time and the
        // value 5.6.
        assertTrue(html.contains("餐前血糖（mmol/L）</caption><tr><td>2026-12-01 07:30:00</td><td>5.6</td>"));
    }
}
