/*
 * Turns horizontal flings into calls to left() or right(). Set an instance as a View's
 * OnTouchListener: onTouch passes each event to an internal GestureDetector, which calls back
 * onDown and onFling on this same object. A fling counts only when its horizontal distance exceeds
 * both its vertical distance and MIN_DISTANCE. left() and right() return false unless a subclass
 * overrides them.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 水平滑动监听：手指从右向左滑调用 left()，从左向右滑调用 right()，子类覆写这两个方法。
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    // 判定为滑动的最小水平距离（像素）
    private static final int MIN_DISTANCE = 100;
    private GestureDetector gestureDetector;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * 向左滑动
     */
    public boolean left() {
        return false;
    }

    /**
     * 向右滑动
     */
    public boolean right() {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so onTouch returns true and the view keeps receiving
        // the events the detector needs to report a fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the detector did not see the down event of this gesture.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // For example, dx -150 and dy 40 call left(); dx 90 is ignored whatever dy is.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE) {
            return dx > 0 ? right() : left();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so the view consumes the events only while a gesture is
        // claimed.
        return gestureDetector.onTouchEvent(event);
    }
}
