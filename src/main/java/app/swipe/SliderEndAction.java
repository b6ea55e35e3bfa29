package app.swipe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.quanotor.messages.call.widget.CallSwipeSlider;

/**
 * Runs when the slide animation ends; mode 0 is the right end, any other mode the left end.
 */
public final class SliderEndAction implements Function0 {
    public final int mode;
    public final CallSwipeSlider slider;

        public SliderEndAction(CallSwipeSlider slider, int mode){
            this.mode = mode;
            this.slider = slider;
        }

        @Override
        public final Object invoke() {
            switch (this.mode) {
                case 0:
                    // completed is set before the callback runs, so a touch arriving during the
                    // callback is already refused.
                    this.slider.completed = true;
                    Function0 callback = this.slider.onAccept;
                    if (callback != null) {
                        callback.invoke();
                    }

                    return Unit.INSTANCE;
                default:
                    this.slider.completed = true;
                    callback = this.slider.onReject;
                    if (callback != null) {
                        callback.invoke();
                    }

                    return Unit.INSTANCE;
            }
        }


}
