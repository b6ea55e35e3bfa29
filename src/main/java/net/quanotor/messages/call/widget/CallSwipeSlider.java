/*
 * A call swipe control: a track with a red-tinted reject icon pinned to the start edge, a
 * green-tinted accept icon pinned to the end edge, and a centred, raised handle holding a white
 * phone glyph. Touches on the handle go to a SliderTouchListener built with this slider. The
 * slider itself supplies the travel limit (onSizeChanged), the spring motion (animateTo) and the
 * icon fading (updateAlphas). Both icons start at half opacity, which is exactly what updateAlphas
 * gives at zero offset.
 */
package net.quanotor.messages.call.widget;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.swipe.CallbackHolder;
import app.swipe.SliderHolder;
import app.swipe.SliderTouchListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.quanotor.messages.R;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import java.util.ArrayList;

public final class CallSwipeSlider extends FrameLayout {
    public static final int STABILITY = 0;
    public static final int INITIAL_STATE;
    public final FrameLayout handleView;
    public final int handleSize;
    public float touchStartX, handleStartX;
    /**
     * Largest distance in pixels the handle may move from the centre either way; it stays 0 until
     * the first size change, and updateAlphas does nothing while it is 0.
     */
    public float maxTranslation;
    public boolean dragging;
    public boolean completed;
    public final ImageView rejectIcon;
    public final ImageView acceptIcon;
    /**
     * Callbacks held for the owner; no code in this class calls them.
     */
    public Function0 onAccept;
    public Function0 onReject;

    public CallSwipeSlider(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        handleSize = dp(64);
        final int iconSize = dp(28);
        final int iconMargin = dp(20);

        setBackground(context.getDrawable(R.drawable.bg_swipe_slider_track));
        // Lets children draw past the track's bounds, so the raised handle's elevation shadow is
        // not clipped.
        setClipChildren(false);

        rejectIcon = new ImageView(context);
        rejectIcon.setImageResource(R.drawable.ic_call_end_24);
        rejectIcon.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.call_reject_red)));
        // Half opacity at rest matches updateAlphas at progress 0, since 0.5 + 0.5 × 0 = 0.5.
        rejectIcon.setAlpha(0.5f);
        // Gravity.START | Gravity.CENTER_VERTICAL
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize, 8388627);
        layoutParams.setMarginStart(iconMargin);
        rejectIcon.setLayoutParams(layoutParams);
        this.addView(rejectIcon);

        acceptIcon = new ImageView(context);
        acceptIcon.setImageResource(R.drawable.ic_phone_24);
        acceptIcon.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.call_accept_green)));
        acceptIcon.setAlpha(0.5f);

        // Gravity.END | Gravity.CENTER_VERTICAL
        final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(iconSize, iconSize, 8388629);
        layoutParams2.setMarginEnd(iconMargin);
        acceptIcon.setLayoutParams(layoutParams2);
        this.addView(acceptIcon);

        FrameLayout handleView = new FrameLayout(context);
        handleView.setBackground(context.getDrawable(R.drawable.bg_swipe_slider_handle));
        handleView.setElevation(dp(4));
        // Gravity 17 is CENTER, so at zero translation the handle sits mid-track and translationX
        // measures its offset from there.
        handleView.setLayoutParams(new FrameLayout.LayoutParams(handleSize, handleSize, 17));

        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_phone_24);
        // -1 is the colour int 0xFFFFFFFF, opaque white.
        imageView.setImageTintList(ColorStateList.valueOf(-1));

        final int glyphSize = dp(24);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(glyphSize, glyphSize, 17));
        handleView.addView(imageView);

        this.handleView = handleView;
        this.addView(handleView);

        // Only the handle gets this listener, so touches on the bare track are not passed to it.
        handleView.setOnTouchListener(new SliderTouchListener(0, this));
    }

    public final int dp(final int value) {
        // The cast truncates toward zero: at density 2.625, dp(28) is 73.5 and becomes 73 px.
        return (int) (value * this.getResources().getDisplayMetrics().density);
    }

    // Springs the handle back to the given horizontal offset, invoking the callback when it settles.
    public final void animateTo(final float targetX, final Function0 supplier) {
        // targetX is an offset from the centred position, not an absolute x.
        SpringForce springForce = new SpringForce(targetX);
        springForce.setStiffness(1500.0f);
        // A damping ratio below 1 lets the handle overshoot and bounce before settling, and the
        // high stiffness keeps that bounce short.
        springForce.setDampingRatio(0.5f);
        final SpringAnimation androidxAnimatorFlingAnimation = new SpringAnimation(handleView, DynamicAnimation.TRANSLATION_X);
        androidxAnimatorFlingAnimation.setSpring(springForce);
        // Starting from the current translation makes the spring continue from wherever the handle
        // was left instead of jumping.
        androidxAnimatorFlingAnimation.setStartValue(handleView.getTranslationX());
        // Without a callback no end listener is added, and the animation simply settles.
        if (supplier != null) {
            final CallbackHolder callbackHolder = new CallbackHolder(supplier);
            androidxAnimatorFlingAnimation.addEndListener(callbackHolder);
        }
        final SliderHolder sliderHolder = new SliderHolder(this);
        // Registered on every call, so each frame of this spring is also reported to a
        // SliderHolder for this slider.
        androidxAnimatorFlingAnimation.addUpdateListener(sliderHolder);
        androidxAnimatorFlingAnimation.start();
    }

    // Fades the icon on the side the handle moves toward in and the other one out.
    public final void updateAlphas(final float translation) {

        final float maxTranslation = this.maxTranslation;
        // Before layout, or when the track is no wider than the handle plus margins, the travel is
        // 0; returning here also avoids dividing by it.
        if (maxTranslation <= 0) return;

        // Example: with maxTranslation 128, translation 64 gives progress 0.5, so accept goes to
        // 0.75 and reject to 0.25; translation -300 clamps to -1, giving reject 1 and accept 0.
        final float progress = RangesKt.coerceIn(translation / maxTranslation, -1f, 1f);
        final ImageView acceptIcon = this.acceptIcon;
        final ImageView rejectIcon = this.rejectIcon;

        if (progress >= 0) {
            float acceptAlpha = 0.5f + 0.5f * progress;
            if (acceptAlpha > 1) {
                acceptAlpha = 1;
            }
            acceptIcon.setAlpha(acceptAlpha);
            float rejectAlpha = 0.5f - 0.5f * progress;
            if (rejectAlpha < 0) {
                rejectAlpha = 0;
            }
            rejectIcon.setAlpha(rejectAlpha);
        } else {
            float rejectAlpha = -progress * 0.5f + 0.5f;
            if (rejectAlpha > 1) {
                rejectAlpha = 1;
            }
            rejectIcon.setAlpha(rejectAlpha);
            float acceptAlpha = 0.5f + progress * 0.5f;
            if (acceptAlpha < 0) {
                acceptAlpha = 0;
            }
            acceptIcon.setAlpha(acceptAlpha);
        }
    }

    public final Function0 getOnAccept() {
        return this.onAccept;
    }

    public final Function0 getOnReject() {
        return this.onReject;
    }

    @Override
    public final void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Farthest the handle may travel from the centre to either side.
        final float available = (width - this.handleSize) / 2f - this.dp(4);
        // A track narrower than the handle plus margins would give a negative value, so it is
        // floored at 0 and updateAlphas then skips its work.
        this.maxTranslation = available < 0 ? 0f : available;
    }

    public final void setOnAccept(final Function0 onAccept) {
        this.onAccept = onAccept;
    }

    public final void setOnReject(final Function0 onReject) {
        this.onReject = onReject;
    }

    static {
        INITIAL_STATE = 0;
    }
}
