/*
 * Tests that RulerView turns a horizontal drag into a value that moves in whole steps, stops at
 * the ends of its range and is shown with as many decimals as the step has. touch sends synthetic
 * MotionEvents whose times come from the shared field time, so each event follows the one before
 * it.
 */
package com.lanranor.dkzj.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    private long time;

    private void touch(RulerView view, int action, float x) {
        // Slow moves, so lifting the finger settles on a mark instead of flinging.
        time += 1000;
        // Down time and event time are equal, y is held at 10 and meta state is 0; recycle hands
        // the event back to the MotionEvent pool once the view has used it.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 10, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheScaleLeftRaisesTheValueByWholeSteps() {
        RulerView view = new RulerView(RuntimeEnvironment.getApplication());
        final List<String> values = new ArrayList<>();
        view.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(String value) {
                values.add(value);
            }
        });
        view.setValue(36.5f, 35f, 42f, 0.1f);
        assertEquals("36.5", view.getValue());

        // One step is taken as 8 dp converted to pixels by the screen density, so a drag 3 marks
        // to the left should move 36.5 by 3 × 0.1 to 36.8.
        float mark = 8 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_MOVE, 500 - 3 * mark);
        touch(view, MotionEvent.ACTION_UP, 500 - 3 * mark);
        assertEquals("36.8", view.getValue());
        assertEquals("36.8", values.get(values.size() - 1));

        // A drag far past the end stops at the maximum.
        touch(view, MotionEvent.ACTION_DOWN, 500);
        // 1000 marks would add 100.0, far beyond 42, so the value stops at the maximum.
        touch(view, MotionEvent.ACTION_MOVE, 500 - 1000 * mark);
        touch(view, MotionEvent.ACTION_UP, 500 - 1000 * mark);
        assertEquals("42.0", view.getValue());
    }

    @Test
    public void valueKeepsTheDecimalsOfTheStep() {
        RulerView view = new RulerView(RuntimeEnvironment.getApplication());
        // A step of 0.01 keeps two decimals, so 5.556 shows as 5.56; a step of 1 shows none, and
        // 500, above the maximum of 250, becomes 250.
        view.setValue(5.556f, 0f, 10f, 0.01f);
        assertEquals("5.56", view.getValue());
        view.setValue(170f, 100f, 250f, 1f);
        assertEquals("170", view.getValue());
        view.setValue(500f, 100f, 250f, 1f);
        assertEquals("250", view.getValue());
    }
}
