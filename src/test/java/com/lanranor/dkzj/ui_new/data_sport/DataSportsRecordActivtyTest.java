/*
 * Opens the sports record screen the way the band page does, then checks that both record
 * fragments are attached and that the tab highlight follows the pager. The band page binds
 * BluetoothLeService, so the test first makes that bind return a binder from a service created
 * through Robolectric.
 */
package com.lanranor.dkzj.ui_new.data_sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.lanranor.dkzj.ui.bledata.ui.ExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 运动记录, opened from the band page: both record pages are in the pager and the tab marks follow
 * the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSportsRecordActivtyTest {

    @Test
    public void opensFromTheBandPageAndMarksThePageShown() {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call for this component now receives this binder, so the band page can
        // connect without a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        ExerciseActivity bandPage = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup().get();
        // with no band bound the band page asks for one first
        shadowOf(bandPage).getNextStartedActivity();
        // The earlier start has been drained, so the next started activity is the one this click
        // launches.
        bandPage.findViewById(R.id.tv_sport_record).performClick();
        Intent intent = shadowOf(bandPage).getNextStartedActivity();
        assertEquals(DataSportsRecordActivty.class.getName(), intent.getComponent().getClassName());

        DataSportsRecordActivty records = Robolectric.buildActivity(DataSportsRecordActivty.class, intent).setup().get();
        assertEquals("运动记录", ((TextView) records.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertTrue(records.fragment1.isAdded() && records.fragment2.isAdded());

        ((ViewPager) records.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        // The page change is handled through the main looper, so the looper is idled before the
        // tab state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // On page 1 the second tab is selected and only its underline shows.
        assertTrue(records.findViewById(R.id.btn_two).isSelected());
        assertEquals(View.VISIBLE, records.findViewById(R.id.selectline2).getVisibility());
        assertEquals(View.INVISIBLE, records.findViewById(R.id.selectline1).getVisibility());
    }
}
