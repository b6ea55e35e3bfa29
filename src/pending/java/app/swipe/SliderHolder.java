package app.swipe;

import net.quanotor.messages.call.widget.CallSwipeSlider;

/**
 * Holds one CallSwipeSlider; the reference is fixed at construction.
 */
public final class SliderHolder {
    public final CallSwipeSlider slider;

    public SliderHolder(CallSwipeSlider slider){
        this.slider = slider;
    }
}
