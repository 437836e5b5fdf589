/*
 * Tests ExamActivityV2 against a MemberServer for uid 1001, whose questionnaire has three
 * questions: single choice, multiple choice and free text. The questionnaire opens with the same
 * extras the dashboard sends, each question becoming a fragment page in MyViewPager. The helpers
 * find the page shown now and tap option rows in its RecyclerView. Moving on is confirmed by a
 * change of title, and submission by a row in the server's examAnswers table.
 */
package com.lanranor.dkzj.ui_new.exam.ui;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.MemberServer;
import com.lanranor.dkzj.ui_new.exam.view.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The questionnaire as the member dashboard opens it: one page per question from
 * getHqExamobjInfoV5, an unanswered page is refused, the answers go to answeredV4 and are scored
 * by the options chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityV2Test {

    /**
     * A new MemberServer per test, so each test's examAnswers start out empty.
     */
    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The eid, tid and sid extras pick the questionnaire. from is the only extra the tests vary,
     * between "data" and "fangan". Waiting for page() ensures the first question's options have
     * been laid out.
     */
    private ExamActivityV2 open(String from) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.putExtra("eid", "1");
        intent.putExtra("tid", "1");
        intent.putExtra("sid", "3");
        final ExamActivityV2 activity = Robolectric.buildActivity(ExamActivityV2.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity) != null;
            }
        });
        return activity;
    }

    /** The view of the page shown now. */
    private static View page(ExamActivityV2 activity) {
        // Returns null until the adapter has pages and the current fragment's RecyclerView has
        // laid out at least one option. This lets callers poll it safely while loading.
        MyViewPager pager = (MyViewPager) activity.findViewById(R.id.id_viewpager_exam);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        // The pager is assumed to use a FragmentStatePagerAdapter. getItem with the current index
        // gives that page's fragment, and its view holds the question.
        View view = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
        if (view == null || ((RecyclerView) view.findViewById(R.id.id_recycler_exam)).getChildCount() == 0) {
            return null;
        }
        return view;
    }

    private static String title(ExamActivityV2 activity) {
        // Reads the current page's title, for example "1/3  您每天吃早餐吗？", where the number before the
        // slash is the question's position.
        return ((TextView) page(activity).findViewById(R.id.tv_exam_title)).getText().toString();
    }

    /** Taps the row of the option at the position on the page shown now. */
    private static void choose(ExamActivityV2 activity, int position, int row) {
        // position is the child index in the RecyclerView, which matches the option index only
        // while every option is laid out.
        RecyclerView list = (RecyclerView) page(activity).findViewById(R.id.id_recycler_exam);
        list.getChildAt(position).findViewById(row).performClick();
    }

    private static void next(final ExamActivityV2 activity) throws Exception {
        // Records the current title, taps the right button, then waits until a laid-out page shows
        // a different title. This confirms that the pager has moved on.
        final String before = title(activity);
        activity.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity) != null && !title(activity).equals(before);
            }
        });
    }

    /**
     * The right-hand header button, which reads 下一题 on earlier pages and 提交 on the last one.
     */
    private static String button(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_overall_right)).getText().toString();
    }

    @Test
    public void answersArePagedCheckedAndScored() throws Exception {
        ExamActivityV2 activity = open("data");
        assertEquals("营养问卷", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertEquals("1/3  您每天吃早餐吗？", title(activity));
        assertEquals("下一题", button(activity));

        // an unanswered question is refused
        activity.findViewById(R.id.tv_overall_right).performClick();
        // The refusal is a toast, and the title check shows the pager did not move.
        assertEquals("必答题", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3  您每天吃早餐吗？", title(activity));

        // Picks the first option of the single-choice question.
        choose(activity, 0, R.id.id_ll_single);
        next(activity);
        assertEquals("2/3  您平时常吃哪些主食？", title(activity));

        // Checks the first and third options of the multiple-choice question.
        choose(activity, 0, R.id.id_ll_check);
        choose(activity, 2, R.id.id_ll_check);
        next(activity);
        assertEquals("3/3  请简述您在饮食上的困扰", title(activity));
        // The button's text changes to submit on the last page.
        assertEquals("提交", button(activity));

        RecyclerView list = (RecyclerView) page(activity).findViewById(R.id.id_recycler_exam);
        ((EditText) list.getChildAt(0).findViewById(R.id.id_et_desc)).setText("晚上容易饿");
        activity.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Submission is confirmed once the server holds exactly one answers row.
                return server.rows("examAnswers").size() == 1;
            }
        });

        Map<String, Object> answered = server.rows("examAnswers").get(0);
        // 每天都吃 10 + 粗粮杂豆 5 + 薯类 3
        assertEquals(18L, answered.get("score"));
        assertEquals(1001L, answered.get("uid"));
        List<?> answers = (List<?>) answered.get("answers");
        // One answer per question, and the free text is carried in the third answer.
        assertEquals(3, answers.size());
        assertTrue(answers.get(2).toString().contains("晚上容易饿"));
    }

    @Test
    public void aSchemeQuestionnaireClosesWithItsResultOnceSubmitted() throws Exception {
        final ExamActivityV2 activity = open("fangan");
        // Picks the third single option and the second check option, and the server scores these
        // at 1.
        choose(activity, 2, R.id.id_ll_single);
        next(activity);
        choose(activity, 1, R.id.id_ll_check);
        next(activity);
        RecyclerView list = (RecyclerView) page(activity).findViewById(R.id.id_recycler_exam);
        ((EditText) list.getChildAt(0).findViewById(R.id.id_et_desc)).setText("无");
        activity.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // A "fangan" questionnaire returns RESULT_OK with isExam true and finishes itself instead
        // of staying open.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isExam", false));
        Map<String, Object> answered = server.rows("examAnswers").get(0);
        assertEquals(1L, answered.get("score"));
        // The type and oid saved for this questionnaire must be "7" and "3", both as strings.
        assertEquals("7", answered.get("type"));
        assertEquals("3", answered.get("oid"));
    }

    @Test
    public void aChosenOptionShowsOnlyOnItsOwnRowWhenRowsAreBoundAgain() throws Exception {
        ExamActivityV2 activity = open("data");
        choose(activity, 0, R.id.id_ll_single);
        RecyclerView list = (RecyclerView) page(activity).findViewById(R.id.id_recycler_exam);
        // Rebinds the same view holder to another position. This shows that the checked state
        // comes from each option's own data and not from the reused view.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        CheckBox box = (CheckBox) row.itemView.findViewById(R.id.id_single);
        list.getAdapter().bindViewHolder(row, 1);
        // Bound to option 1, the box must be unchecked. Bound back to option 0, it must be checked
        // again.
        assertFalse(box.isChecked());
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(box.isChecked());
    }
}
