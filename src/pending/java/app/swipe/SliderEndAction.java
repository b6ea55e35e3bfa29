package app.swipe;

import l9.m_2;

import net.quanotor.messages.call.widget.CallSwipeSlider;

/**
 * Runs when the slide animation ends; mode 0 is the right end, any other mode the left end.
 */
public final class SliderEndAction implements z9.a_2 {
    public final int mode;
    public final CallSwipeSlider slider;

        public SliderEndAction(CallSwipeSlider slider, int mode){
            this.mode = mode;
            this.slider = slider;
        }

        @Override
        public final Object b() {
            switch (this.mode) {
                case 0:
                    // completed is set before the callback runs, so a touch arriving during the
                    // callback is already refused.
                    this.slider.completed = true;
                    z9.a_2 callback = this.slider.onSwipeRight;
                    if (callback != null) {
                        callback.b();
                    }

                    return m_2.a;
                default:
                    this.slider.completed = true;
                    callback = this.slider.onSwipeLeft;
                    if (callback != null) {
                        callback.b();
                    }

                    return m_2.a;
            }
        }


}
