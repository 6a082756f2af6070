/*
 * Base for a rectangular touch control that follows one pointer at a time. GestureStart claims a
 * pointer if none is held and the touch lies inside myRect. GestureMove updates the position and
 * pushed state for that pointer only. GestureEnd calls Clicked when the release is inside, then
 * frees the control.
 */
package com.zenvario.svindl;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;

public class Control {

    RectF myRect = new RectF();
    String text;

    public Control() {

    }

    public boolean draw(Canvas canvas, float dt) {
        // The rect covers the last drawn canvas. Before the first draw it is empty, so no touch
        // hits it.
        myRect.right = canvas.getWidth();
        myRect.bottom = canvas.getHeight();
        return false;
    }

    boolean pushed = false;

    int id;
    int gesId = -1; long gesStartTime = 0; float gesStartX = 0, gesStartY = 0; long gesTime = 0; float gesX = 0, gesY = 0, gesDX = 0;

    public boolean GestureStart(int vId, float x, float y) {
        if ((gesId == -1) && myRect.contains(x, y)) {
            pushed = true;
            gesId = vId;
            gesX = x; gesY = y; gesStartX = x; gesStartY = y; gesDX = 0;
            gesStartTime = SystemClock.uptimeMillis();

            return true;
        }

        return false;
    }

    public boolean GestureMove(int vId, float x, float y) {
        if (gesId == vId) {
            pushed = true;

            if (!myRect.contains(x, y)) pushed = false;
            // gesDX is the x change since the previous event, positive when the pointer moves
            // left.
            gesDX = (gesX - x);
            gesX = x; gesY = y;
            gesTime = SystemClock.uptimeMillis();

            return true;
        } else return false;
    }

    public boolean GestureEnd(int vId, float x, float y) {
        if (gesId != vId) return false;

        pushed = false;

        if (myRect.contains(x, y)) Clicked();

        gesId = -1;
        gesX = 0;
        gesY = 0;
        gesStartX = 0;
        gesStartY = 0;
        gesDX = 0;

        return true;
    }

    public void Clicked() {

    }

    ControlParent parent;

}
