package app.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import net.quanotor.messages.call.widget.CallSwipeSlider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Touch handler shared by two targets; mode selects how target is cast, 0 for a CallSwipeSlider
 * and any other value for an i_2.
 */
public final class SliderTouchListener implements View.OnTouchListener {

    public final int mode;

    public final Object target;


    public SliderTouchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                {
                    // Down starts a drag only while the slider is not completed, so a finished
                    // swipe ignores further touches until completed is cleared elsewhere.
                    CallSwipeSlider slider = ((CallSwipeSlider)this.target);
                    int stability = CallSwipeSlider.STABILITY;
                    Intrinsics.checkNotNull(event);
                    View content = slider.handleView;
                    int action = event.getActionMasked();
                    float nx;
                    switch(action) {
                        case 0:
                            if (slider.completed) {
                                return false;
                            } else {
                                // Drag is measured from raw screen X plus the thumb's translation
                                // at down, so moving the thumb itself does not skew the offset.
                                slider.touchStartX = event.getRawX();
                                slider.handleStartX = content.getTranslationX();
                                slider.dragging = true;
                                ViewParent parent = slider.getParent();
                                if (parent != null) {
                                    // Stops a scrolling parent from taking over the gesture once
                                    // the thumb is grabbed.
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }

                                return true;
                            }
                        // Up and cancel are handled alike, so a cancelled gesture still settles
                        // the thumb to an end or back to zero.
                        case 1:
                        case 3:
                            if (slider.dragging) {
                                slider.dragging = false;
                                float tx = content.getTranslationX();
                                float maxDist = slider.maxTranslation;
                                // Past 60% of the track the swipe completes, otherwise the thumb snaps back
                                float threshold = maxDist * 0.6F;
                                // Example: with maxTranslation 200 the threshold is 120; releasing
                                // at 130 runs the right action, at -130 the left one, at 100 snaps
                                // back.
                                if (tx > threshold) {
                                    slider.animateTo(maxDist, new SliderEndAction(slider, 0));
                                    return true;
                                } else if (tx < -threshold) {
                                    slider.animateTo(-maxDist, new SliderEndAction(slider, 1));
                                    return true;
                                } else {
                                    slider.animateTo(0.0F, null);
                                    return true;
                                }
                            }

                            return false;
                        case 2:
                            if (!slider.dragging) {
                                return false;
                            } else {
                                // Move clamps the new translation to the range -maxTranslation to
                                // maxTranslation before applying it and reporting it through
                                // onDragged.
                                float dx = event.getRawX() - slider.touchStartX;
                                float newX = slider.handleStartX + dx;
                                nx = slider.maxTranslation;
                                float clamped = RangesKt.coerceIn(newX,-nx,nx );
                                content.setTranslationX(clamped);
                                slider.updateAlphas(clamped);
                                return true;
                            }
                        // Pointer-down, pointer-up and outside events are not consumed.
                        case 4:
                        case 5:
                        case 6:
                        default:
                            return false;
                    }
                }

            default:
                return false;
        }
    }

}
