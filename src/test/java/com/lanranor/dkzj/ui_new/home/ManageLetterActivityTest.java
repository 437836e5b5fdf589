/*
 * Checks the three letter lists that ManageLetterActivity shows, chosen by the from extra: letters
 * to read, letters to supervise, and one member's letters given by tid and userId. Each test
 * builds the activity through open and waits for rows from a SignServer built with EXPERT. It then
 * reads row text by view id. The read test also clicks a row to check the intent for the letter
 * detail.
 */
package com.lanranor.dkzj.ui_new.home;

import static com.lanranor.dkzj.ui_new.home.SignServer.EXPERT;
import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The letter lists of the workbench (to read, to supervise) and of one member, through the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageLetterActivityTest {

    private SignServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is built for each test with EXPERT and stopped in tearDown, so the tests do
        // not share server state.
        server = new SignServer(EXPERT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Extras are given as key, value pairs: open("from", "read") puts from=read. An odd count
     * would index past the end of the array and throw.
     */
    private static ManageLetterActivity open(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ManageLetterActivity.class, intent).setup().get();
    }

    @Test
    public void lettersToReadAreTheExpertsLettersAwaitingReadingAndARowOpensItsDetail() throws Exception {
        ManageLetterActivity activity = open("from", "read");
        // awaitRows holds the test until the list is ready before any assertion reads the adapter.
        RecyclerView list = awaitRows(activity, R.id.id_recycle_letter, 1);

        assertEquals("待阅信件", text(activity, R.id.tv_Overall_title));
        // one letter and the loading footer
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王小明", rowText(list, 0, R.id.id_tv_userName));
        assertEquals("待阅", rowText(list, 0, R.id.id_tv_readStatus));
        assertEquals("本周请记录三餐饮食", rowText(list, 0, R.id.id_tv_symptomDesc));
        assertEquals("控糖管理团队", rowText(list, 0, R.id.id_tv_groupName));

        // Clicking the first row starts the letter detail with the letter's sid, "1", as an extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanranor.dkzj.ui_new.letter.LetterDetailsActivity", intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("sid"));
    }

    @Test
    public void lettersToSuperviseAndAMembersLettersComeFromTheirOwnLists() throws Exception {
        RecyclerView supervise = awaitRows(open("from", "supervise"), R.id.id_recycle_letter, 1);
        assertEquals("李芳", rowText(supervise, 0, R.id.id_tv_userName));
        assertEquals("待督促", rowText(supervise, 0, R.id.id_tv_readStatus));

        // The member list needs tid and userId in addition to from.
        ManageLetterActivity member = open("from", "userData", "tid", "1", "userId", "1001");
        RecyclerView letters = awaitRows(member, R.id.id_recycle_letter, 2);
        assertEquals("管理信封", text(member, R.id.tv_Overall_title));
        assertEquals("下周复查血糖", rowText(letters, 0, R.id.id_tv_symptomDesc));
        assertEquals("已阅", rowText(letters, 0, R.id.id_tv_readStatus));
        assertEquals("本周请记录三餐饮食", rowText(letters, 1, R.id.id_tv_symptomDesc));
    }
}
