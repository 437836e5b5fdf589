/*
 * Walks a first login through PerfectActivity, MyLabelActivity and MainActivity against a
 * StartServer. The server's user row 1001 is checked after each save. The test clears
 * messageStatus and meteStatus on that row map before starting, and later reads the same map to
 * see the server's writes. Each page first refuses an empty submit with a toast, then saves and
 * starts the next page; awaitNextStarted waits for that intent. Finally the label page is reopened
 * to check the saved label comes back selected.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.StartServer.await;
import static com.lanranor.dkzj.StartServer.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.StartServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * First login: the info page, then the label page, then the main screen; both saves show in the
 * next read.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectActivityTest {

    private StartServer server;

    @Before
    public void setUp() throws Exception {
        server = new StartServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void infoThenLabelAreSavedAndLeadToTheMainScreen() throws Exception {
        // row gives the stored row map itself, so these puts reset the server's flags and later
        // user.get calls see what the server wrote.
        Map<String, Object> user = server.row("users", "uid", 1001);
        user.put("messageStatus", 0);
        user.put("meteStatus", 0);
        // The local meteStatus preference is cleared along with the server row, so both start from
        // the not-yet-labelled state.
        SpUtils.saveLong("meteStatus", 0, RuntimeEnvironment.getApplication());

        PerfectActivity perfect = Robolectric.buildActivity(PerfectActivity.class,
                new Intent().putExtra("uid", 1001L)).setup().get();
        perfect.findViewById(R.id.tv_submit).performClick();
        // The empty-name toast is read with no wait, so the check runs before any request, and the
        // page stays open.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(perfect.isFinishing());

        ((EditText) perfect.findViewById(R.id.et_true_name)).setText("王晓明");
        perfect.findViewById(R.id.rb_man).performClick();
        perfect.findViewById(R.id.tv_submit).performClick();
        // Saving sets trueName and messageStatus 1 on the server row and starts the label page,
        // whose intent is reused below.
        Intent next = awaitNextStarted(perfect);
        assertEquals(MyLabelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王晓明", user.get("trueName"));
        assertEquals(1, ((Number) user.get("messageStatus")).intValue());

        final MyLabelActivity label = Robolectric.buildActivity(MyLabelActivity.class, next).setup().get();
        final GridView grid = (GridView) label.findViewById(R.id.gv_label);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six labels come from the server; the wait covers their load.
                return grid.getAdapter().getCount() == 6;
            }
        });
        label.findViewById(R.id.tv_overall_right).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        // Clicking the label at position 1 selects mid "2", read from the activity's selectedMid
        // field.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.label).performClick();
        assertEquals("2", label.selectedMid);
        label.findViewById(R.id.tv_overall_right).performClick();
        // Saving the label sets meteStatus to 1 on the server row and starts MainActivity.
        assertEquals(MainActivity.class.getName(), awaitNextStarted(label).getComponent().getClassName());
        assertEquals(1, ((Number) user.get("meteStatus")).intValue());

        // the next read marks the saved label as selected
        final MyLabelActivity again = Robolectric.buildActivity(MyLabelActivity.class,
                new Intent().putExtra("uid", 1001L)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(again.selectedMid);
            }
        });
    }
}
