/*
 * Tests InformationDetailActivity against a LoggedInServer created for user 1001 before each test
 * and stopped after it. Each test builds the page with an "artcleId" extra and waits with
 * LoggedInServer.await for the server's answer to reach the views. One test writes a comment
 * through the input dialog and likes it, checking the "comments" and "zans" rows stored on the
 * server. Others check the match dialog opened for an exam, the video player of article 2 and its
 * drag-to-seek gesture, and how a comment list row binds a sender's name. comments() reads back
 * the type "1" comments stored for an article.
 */
package com.lanranor.dkzj.ui.trylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ArcleExamInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.LoggedInServer;

/**
 * An article's detail: its text from the server, a comment written on it and a like of that comment;
 * the match-degree dialog of an exam and the video player of a video article.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoggedInServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCommentAndItsLikeGoThroughTheServer() throws Exception {
        // As AllTaskActivity opens an article of a task.
        Intent intent = new Intent().putExtra("artcleId", "1");
        final InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_Overall_title);
        // Waiting on the title makes sure the article's own answer has arrived before the comment
        // area is checked.
        LoggedInServer.await(() -> "控糖饮食的三个习惯".equals(title.getText().toString()));
        final View comments = detail.findViewById(R.id.ll_say);
        // the comments come in their own answer: with none, it hides the comment area
        LoggedInServer.await(() -> comments.getVisibility() == View.GONE);
        assertEquals(View.GONE, comments.getVisibility());

        // The bottom bar opens the comment input dialog.
        detail.findViewById(R.id.llBottom).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = (EditText) input.findViewById(R.id.comment_add_content);
        text.setText("好的");
        input.findViewById(R.id.release_comment_btn).performClick();
        // "好的" is two characters, below the minimum of five, so it is refused and nothing is
        // stored.
        assertEquals("最短长度为5", ShadowToast.getTextOfLatestToast());
        assertTrue(comments(1).isEmpty());

        text.setText("少吃多餐，坚持运动");
        // Waiting just over a second lets the second tap through the send button's one-second
        // limit.
        Thread.sleep(1100); // the send button takes one tap a second
        input.findViewById(R.id.release_comment_btn).performClick();
        LoggedInServer.await(() -> comments.getVisibility() == View.VISIBLE);
        List<Map<String, Object>> saved = comments(1);
        assertEquals(1, saved.size());
        assertEquals(1001L, ((Number) saved.get(0).get("uid")).longValue());
        // The stored comment carries the sender 1001 and relayUid 2001.
        assertEquals("2001", String.valueOf(saved.get(0).get("relayUid")));

        ListView list = (ListView) detail.findViewById(R.id.list_comment);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        final String cid = String.valueOf(saved.get(0).get("cid"));
        // The like's key joins 2, the comment id and the user 1001 with colons; there is no such
        // like before the tap.
        assertNull(server.server.store().find("zans", "key", "2:" + cid + ":1001"));
        // A fresh row view is built for position 0 so its like button can be clicked without the
        // row being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.home2_item_agree).performClick();
        LoggedInServer.await(() -> server.server.store().find("zans", "key", "2:" + cid + ":1001") != null);
    }

    @Test
    public void anExamResultShowsItsMatchAndAVideoArticleGetsThePlayer() throws Exception {
        // The values are written in the order BodyBean.CREATOR reads them, and setDataPosition(0)
        // rewinds the parcel before it is read.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("饮食习惯与方案较为匹配");
        parcel.writeInt(1);
        parcel.writeString("85");
        parcel.writeString("60");
        parcel.writeString("0.85");
        parcel.writeString("");
        parcel.setDataPosition(0);
        ArcleExamInfo.BodyBean exam = ArcleExamInfo.BodyBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Intent intent = new Intent().putExtra("artcleId", "2").putExtra("from", "exam").putExtra("examInfo", exam);
        final InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        // The match dialog opens during setup, so it is already the latest dialog.
        Dialog match = ShadowDialog.getLatestDialog();
        // The match string "85" is shown with a percent sign.
        assertEquals("85%", ((TextView) match.findViewById(R.id.id_tv_progress)).getText().toString());
        assertEquals("饮食习惯与方案较为匹配", ((TextView) match.findViewById(R.id.id_tv_result)).getText().toString());

        // Article 2 is a video article; once videoBusiness is set, the player container must be
        // visible.
        LoggedInServer.await(() -> detail.videoBusiness != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_video_container).getVisibility());
    }

    @Test
    public void aDragToTheRightMovesTheVideoForward() throws Exception {
        final InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
                new Intent().putExtra("artcleId", "2")).setup().get();
        LoggedInServer.await(() -> detail.videoBusiness != null);
        // Tapping the thumbnail starts the player; the video's duration and prepared call are then
        // set by hand, since no media is played.
        detail.findViewById(R.id.video_thumbnail_xcd).performClick();
        VideoView video = (VideoView) detail.findViewById(R.id.videoview);
        shadowOf(video).setDuration(60000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);

        View gestures = detail.findViewById(R.id.video_gesture_progress);
        long down = SystemClock.uptimeMillis();
        gestures.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves go right from x 100 to 140, 180, 220, 260 and 300, each event 40 ms apart, a 200
        // pixel drag on one line at y 100.
        for (int x = 140; x <= 300; x += 40) {
            gestures.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        gestures.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 300, 100, 0));
        // A position past zero shows the drag moved the video forward from the start.
        assertTrue(video.getCurrentPosition() > 0);
    }

    @Test
    public void aCommentWithoutASenderShowsNoOtherSendersName() throws Exception {
        // Two comments of type "1" on article 1, sent by user 1002 and by 9999.
        for (long uid : new long[]{1002, 9999}) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("oid", "1");
            comment.put("type", "1");
            comment.put("uid", uid);
            comment.put("content", "少吃多餐，坚持运动");
            comment.put("time", "2026-12-01 09:00:00");
            server.server.store().insert("comments", "cid", comment);
        }
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
                new Intent().putExtra("artcleId", "1")).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.list_comment);
        // Waits until both inserted comments are listed, not counting footer rows.
        LoggedInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // Row 1 shows the name "李芳".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李芳", ((TextView) row.findViewById(R.id.home2_user_name)).getText().toString());
        // Row 0 is bound into the view just used for row 1, so its empty name shows that the other
        // row's name was not left behind.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.home2_user_name)).getText().toString());
    }

    /**
     * Returns the comments stored under the article id, keeping only type "1"; String.valueOf lets
     * a type stored as a number or as a string match.
     */
    private List<Map<String, Object>> comments(int artcleId) {
        List<Map<String, Object>> found = server.server.store().findAll("comments", "oid", artcleId);
        found.removeIf(comment -> !"1".equals(String.valueOf(comment.get("type"))));
        return found;
    }
}
