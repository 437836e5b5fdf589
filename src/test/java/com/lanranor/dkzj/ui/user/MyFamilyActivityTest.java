/*
 * Tests the family screen, whose list shows the logged-in user in row 0 and one bound member in
 * row 1, both read from a ProfileServer for user 1001. The helpers build row views straight from
 * the adapter. awaitRows polls until the row count matches and, if a remark is given, row 1 shows
 * it. One test edits row 1's remark through a dialog and checks both the reloaded list and the
 * friends row rid 1 on the server. The other enters edit mode and unbinds row 1, checking that it
 * leaves both the list and the server.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.my.ProfileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * My family: the user and the family bound to him from the server; a remark edited or a member
 * unbound shows in the next read.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyActivityTest {

    private static final long USER = 1001;
    private ProfileServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProfileServer(USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView list(MyFamilyActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_family);
    }

    /**
     * Builds a fresh view from the adapter each call instead of reading an attached child, so no
     * layout pass is needed and the view reflects the adapter's current data.
     */
    private static View row(MyFamilyActivity activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A null remark skips the remark check. A remark only makes sense with count 2, since the
     * check reads row 1, and the count test short-circuits before that row is built.
     */
    private static void awaitRows(final MyFamilyActivity activity, final int count, final String remark) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getAdapter().getCount() == count
                        && (remark == null || remark.equals(text(row(activity, 1), R.id.tv_beizu)));
            }
        });
    }

    @Test
    public void anEditedRemarkShowsInTheNextRead() throws Exception {
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class, new Intent()).setup().get();
        awaitRows(family, 2, "陈老师");
        assertEquals("王小明", text(row(family, 0), R.id.tv_name));
        // Row 0 is the user's own row; its action icon is invisible, unlike a member's row.
        assertEquals(View.INVISIBLE, row(family, 0).findViewById(R.id.im_caozuo).getVisibility());
        assertEquals("陈营养师", text(row(family, 1), R.id.tv_name));

        row(family, 1).findViewById(R.id.ll_xiugai).performClick();
        // The remark dialog is the latest one shown; its text field and OK button are looked up
        // inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("营养师陈老师");
        dialog.findViewById(R.id.dialog_ok).performClick();
        awaitRows(family, 2, "营养师陈老师");

        // The friends row with rid 1 backs list row 1; its stored remark must equal the typed
        // text.
        assertEquals("营养师陈老师", server.server.store().find("friends", "rid", 1).get("remark"));
    }

    @Test
    public void aMemberUnboundInEditModeLeavesTheList() throws Exception {
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class, new Intent()).setup().get();
        awaitRows(family, 2, null);

        // The right title button toggles edit mode. Its label switches to the finish text while
        // editing and, as checked below, back to the edit text after the unbind.
        family.findViewById(R.id.tv_overall_right).performClick();
        assertEquals("完成", ((TextView) family.findViewById(R.id.tv_overall_right)).getText().toString());
        row(family, 1).findViewById(R.id.im_caozuo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        awaitRows(family, 1, null);

        // The unbind removes the friends row, so find returns null.
        assertNull(server.server.store().find("friends", "rid", 1));
        assertEquals("编辑", ((TextView) family.findViewById(R.id.tv_overall_right)).getText().toString());
    }
}
