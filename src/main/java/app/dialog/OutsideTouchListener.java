/*
 * Compares each touch on the decor view with the content view's bounds shifted by the left and top
 * insets. Touches inside return false and are dispatched normally; others are copied, rewritten
 * and passed to Dialog.onTouchEvent, whose result is returned.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener for the dialog's window: touches outside the inset content bounds are
 * passed to the dialog as outside touches.
 */
public final class OutsideTouchListener implements View.OnTouchListener {

    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;
    public final Dialog dialog;

    public OutsideTouchListener(Dialog dialog, Rect dialogBackgroundInsets) {
        this.dialog = dialog;
        insetLeft = dialogBackgroundInsets.left;
        insetTop = dialogBackgroundInsets.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        View dialogContents = v.findViewById(android.R.id.content);
        // Only left and top insets are needed; width and height come from the content view itself.
        int left = dialogContents.getLeft() + insetLeft;
        int right = left + dialogContents.getWidth();
        int top = dialogContents.getTop() + insetTop;
        int bottom = top + dialogContents.getHeight();

        if (new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
            return false;
        }

        // The copy is changed, leaving the original event's action and coordinates untouched.
        final MotionEvent cancelEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Older systems get a DOWN just beyond the slop: with slop 8 the location becomes (-9,
        // -9), which the dialog sees as outside its window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
            cancelEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(cancelEvent);
    }
}
