/*
 * Tests a letter's detail screen against a local server logged in as the expert. Each letter is
 * opened by its sid, and the title, which depends on the letter's state, is awaited as the sign
 * that it has loaded. The tests mark a letter read and check the to-read list afterwards, and
 * supervise a letter and follow its records. They also follow a finished letter to its reply or to
 * its answer page, and open a letter the server doesn't have.
 */
package com.lanranor.dkzj.ui_new.letter;

import static com.lanranor.dkzj.ui_new.home.SignServer.EXPERT;
import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;

import adapter.EmptyStateAdapter;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.home.ManageLetterActivity;
import com.lanranor.dkzj.ui_new.home.SignServer;
import com.lanranor.dkzj.ui_new.home.SuperviseDetailActivity;
import com.lanranor.dkzj.widget.webview.WebViewX5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A letter's detail as the letter lists open it: marking a letter read and supervising one,
 * through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterDetailsActivityTest {

    private SignServer server;

    @Before
    public void setUp() throws Exception {
        // Every test runs as the expert, with a fresh store.
        server = new SignServer(EXPERT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LetterDetailsActivity open(String sid, final String title) throws Exception {
        final LetterDetailsActivity activity = Robolectric.buildActivity(LetterDetailsActivity.class,
                new Intent().putExtra("sid", sid)).setup().get();
        // The title is filled in only after the letter loads, and it names the letter's state, so
        // one wait covers both.
        awaitTitle(activity, title);
        return activity;
    }

    private static void awaitTitle(final LetterDetailsActivity activity, final String title) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(text(activity, R.id.tv_Overall_title));
            }
        });
    }

    @Test
    public void aLetterMarkedReadIsReadHereAndLeavesTheLettersToRead() throws Exception {
        LetterDetailsActivity letter = open("1", "待阅信件详情");
        assertEquals("本周请记录三餐饮食", text(letter, R.id.tv_content));
        assertEquals("陈营养师", text(letter, R.id.tv_name_send));
        assertEquals("已执行", text(letter, R.id.tv_status_receive));
        // The receiver has executed the letter, but it is still unread by the expert.
        assertEquals("未阅", text(letter, R.id.tv_status_audit));

        letter.findViewById(R.id.tv_btn).performClick();
        // The button only opens a confirm dialog, and the read is sent only when its OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        awaitTitle(letter, "已阅信件详情");
        assertEquals("已阅", text(letter, R.id.tv_status_audit));
        // After the read, the reading side shows the same sender name, since the expert is both
        // sender and reader here.
        assertEquals("陈营养师", text(letter, R.id.tv_name_audit));

        final ManageLetterActivity toRead = Robolectric.buildActivity(ManageLetterActivity.class,
                new Intent().putExtra("from", "read")).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With letter 1 read, the to-read list has nothing left and switches to its
                // empty-state adapter.
                return ((RecyclerView) toRead.findViewById(R.id.id_recycle_letter)).getAdapter() instanceof EmptyStateAdapter;
            }
        });
    }

    @Test
    public void aSupervisedLetterShowsTheSupervisionInItsRecords() throws Exception {
        LetterDetailsActivity letter = open("2", "待督促信件详情");
        // An unread, unsupervised letter offers a supervise button.
        assertEquals("去督促", text(letter, R.id.tv_btn));

        letter.findViewById(R.id.tv_btn).performClick();
        // The dialog's call/SMS/chat action is what records a new supervision.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_sms_chat).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two supervision logs must be stored under this letter's id before the records
                // are opened.
                return server.server.store().findAll("healthWarnLogs", "id", "2").size() == 2;
            }
        });

        letter.findViewById(R.id.tv_details_urge).performClick();
        Intent intent = null;
        // Earlier clicks may have queued other started intents, so the queue is emptied and the
        // last intent for the records screen is kept. If there is none, intent stays null and
        // building the activity fails.
        for (Intent started = shadowOf(letter).getNextStartedActivity(); started != null; started = shadowOf(letter).getNextStartedActivity()) {
            if (SuperviseDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                intent = started;
            }
        }
        SuperviseDetailActivity records = Robolectric.buildActivity(SuperviseDetailActivity.class, intent).setup().get();
        RecyclerView list = awaitRows(records, R.id.id_recycle_supervise, 2);
        assertEquals("消息督促", rowText(list, 0, R.id.id_tv_msgType));
        // The records list a message supervision and then a phone supervision.
        assertEquals("电话督促", rowText(list, 1, R.id.id_tv_msgType));
    }

    @Test
    public void aFinishedLetterLinksToItsReplyOrItsAnswers() throws Exception {
        LetterDetailsActivity message = open("3", "已阅信件详情");
        // A finished letter with a reply links to its reply details.
        assertEquals("回复详情>>", text(message, R.id.tv_fujian));
        message.findViewById(R.id.tv_fujian).performClick();
        Intent intent = shadowOf(message).getNextStartedActivity();
        assertEquals(ReplyDetailsPlanActivity.class.getName(), intent.getComponent().getClassName());
        ReplyDetailsPlanActivity reply = Robolectric.buildActivity(ReplyDetailsPlanActivity.class, intent).setup().get();
        assertEquals("好的，已预约周三复查", text(reply, R.id.tv_info));
        assertEquals("王小明", text(reply, R.id.tv_name));
        // The reply carries one picture, shown in the grid.
        assertEquals(1, ((GridView) reply.findViewById(R.id.grid_view)).getAdapter().getCount());

        // a questionnaire the member has answered
        Map<String, Object> letter = new LinkedHashMap<>();
        letter.put("uid", 1001);
        letter.put("mid", EXPERT);
        letter.put("tid", 1);
        letter.put("type", 1);
        letter.put("status", 3);
        letter.put("content", "请完成饮食问卷");
        letter.put("isFinish", 1);
        letter.put("checkStatus", 1);
        letter.put("answerUrl", "http://h5.example/exam/answer.htm?eid=4");
        // insert gives back the stored row with its new sid, made a string because the detail
        // reads its extra as a string.
        String sid = String.valueOf(server.server.store().insert("schedules", "sid", letter).get("sid"));
        LetterDetailsActivity questionnaire = open(sid, "已阅信件详情");
        // With an answer URL stored, the same link is labelled as answer details.
        assertEquals("答题详情>>", text(questionnaire, R.id.tv_fujian));
        questionnaire.findViewById(R.id.tv_fujian).performClick();
        intent = shadowOf(questionnaire).getNextStartedActivity();
        assertEquals(WebViewX5Activity.class.getName(), intent.getComponent().getClassName());
        WebViewX5Activity answers = Robolectric.buildActivity(WebViewX5Activity.class, intent).setup().get();
        assertEquals("答题详情", text(answers, R.id.tv_Overall_title));
        String loaded = shadowOf((WebView) answers.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page loaded is not the stored URL's host: it is the test server's base with the same
        // path and query.
        assertTrue(loaded, loaded.startsWith(server.server.base()) && loaded.endsWith("/exam/answer.htm?eid=4"));
    }

    @Test
    public void aLetterNoLongerOnTheServerClosesTheSpinner() throws Exception {
        // sid 999 is not in the store.
        Robolectric.buildActivity(LetterDetailsActivity.class, new Intent().putExtra("sid", "999")).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading dialog must have been shown and then dismissed even though the load
                // fails.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
