package app.swipe;

import androidx.dynamicanimation.animation.DynamicAnimation;

import kotlin.jvm.functions.Function0;

/**
 * Holds one z9.a_2 callback; it is fixed at construction.
 */
public final class CallbackHolder implements DynamicAnimation.OnAnimationEndListener {
    public final Function0 callback;

    public CallbackHolder(Function0 callback){
        this.callback = callback;

    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        callback.invoke();
    }
}
