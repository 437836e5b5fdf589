/*
 * Opens the sign-up dialog on a bare BaseActivity with post id "31" and some text, and checks that
 * the text is shown. It then taps the confirm view and expects an intent to the sign-up list that
 * carries the id.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.xiaozu.XiaoZuSignupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group's sign-up post leads to the sign-up list of that post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class XiaoZuSignupDialogTest {

    @Test
    public void signingUpOpensTheListOfThePost() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new XiaoZuSignupDialog(activity, "31", "周六健步走，欢迎报名").show();

        // The dialog is found through Robolectric's record of the last shown dialog, not through
        // the constructed object.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("周六健步走，欢迎报名",
                ((TextView) dialog.findViewById(R.id.signup_content)).getText().toString());
        dialog.findViewById(R.id.signup_ok).performClick();

        // The intent comes from Robolectric's record of the activity's started intents, so no
        // activity is really opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiaoZuSignupListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("31", started.getStringExtra("pid"));
    }
}
