/*
 * Lays a CallSwipeSlider out at 1000 by 200 pixels in a bare activity and wires its accept and
 * reject callbacks to append to fired. Each test then drags the handle by a fixed distance to
 * check which callback runs. drag sends a down, a move and an up, then advances the main looper in
 * 16 ms steps so the slider settles before the test reads fired, completed and the handle
 * position.
 */
package net.quanotor.messages.call.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallSwipeSliderTest {

    private final List<String> fired = new ArrayList<>();

    private CallSwipeSlider laidOutSlider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar);
        CallSwipeSlider slider = new CallSwipeSlider(activity, null);
        activity.setContentView(slider, new FrameLayout.LayoutParams(1000, 200));
        // Measuring and laying out by hand gives the slider its 1000 px width at once, so drag
        // distances are judged against a known width without waiting for a layout pass.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 200);
        slider.setOnAccept(() -> { fired.add("accept"); return Unit.INSTANCE; });
        slider.setOnReject(() -> { fired.add("reject"); return Unit.INSTANCE; });
        return slider;
    }

    private static void drag(View handle, float dx) {
        long t = SystemClock.uptimeMillis();
        // All events sit at x 500, mid-width; the move and the up both use 500 + dx, so the finger
        // is released where it stopped.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500 + dx, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500 + dx, 100, 0));
        // 200 steps of 16 ms advance about 3.2 s of looper time, so the slider's animations can
        // finish before anything is checked.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void swipePastThresholdToTheRightAnswers() {
        CallSwipeSlider slider = laidOutSlider();
        // 400 px is 40% of the 1000 px width and must fire accept once, leave the slider completed
        // and the accept icon fully opaque.
        drag(slider.handleView, 400);
        assertEquals(List.of("accept"), fired);
        assertTrue(slider.completed);
        assertEquals(1f, slider.acceptIcon.getAlpha(), 0.05f);
    }

    @Test
    public void swipeToTheLeftRejectsAndShortSwipeSnapsBack() {
        CallSwipeSlider slider = laidOutSlider();
        // 100 px, a tenth of the width, fires nothing, and the handle must come back to within 1
        // px of its start.
        drag(slider.handleView, 100);
        assertEquals(List.of(), fired);
        assertEquals(0f, slider.handleView.getTranslationX(), 1f);
        // The same slider is reused, so the snap-back must leave it ready for a second drag; 400
        // px to the left fires reject.
        drag(slider.handleView, -400);
        assertEquals(List.of("reject"), fired);
    }
}
