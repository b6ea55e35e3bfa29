package app.swipe;

import androidx.dynamicanimation.animation.DynamicAnimation;

import net.quanotor.messages.call.widget.CallSwipeSlider;

/**
 * Holds one CallSwipeSlider; the reference is fixed at construction.
 */
public final class SliderHolder implements DynamicAnimation.OnAnimationUpdateListener {
    public final CallSwipeSlider slider;

    public SliderHolder(CallSwipeSlider slider){
        this.slider = slider;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        slider.updateAlphas(value);
    }
}
