/*
 * A horizontal slider with a label on top and a round knob on a track, holding value in the range
 * 0 to 1. draw recomputes myRect and places the knob from value. The gesture handlers capture one
 * pointer that starts inside myRect and map its x to value through SetValue, which relies on the
 * myRect from the last draw. The parent's onControl is called only when that pointer lifts, not
 * during the drag.
 */
package com.zenvario.svindl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

public class ControlSlider extends Control {

    static Paint paint = new Paint() {
        {
            setAntiAlias(true);
            setColor(0x88FFFFFF);
        }
    };
    static Paint paintPushed = new Paint() {
        {
            setStyle(Style.STROKE);
            setAntiAlias(true);
            setColor(0xFFFFFFFF);
        }
    };
    static Paint paintText = new Paint() {
        {
            setColor(0xFFFFFFFF);
            setTextAlign(Paint.Align.LEFT);
            setShadowLayer(6, 0, 0, 0xff000000);
        }
    };

    public ControlSlider() {

    }

    public float value = 0;
    RectF rect;

    public ControlSlider(int id, ControlParent parent, RectF rect, String text, float value){
        this.id = id;
        this.parent = parent;
        this.text = text;
        this.rect = new RectF(rect);
        this.value = value;
    }

    @Override
    public boolean draw(Canvas canvas, float time){
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        RectF prect;
        if(parent != null)
            prect = parent.getRect();
        else
            prect = new RectF(0,0,w,h);

        myRect = new RectF(prect.left*w+prect.width()*rect.left,
                prect.top*w+prect.width()*rect.top,
                prect.left*w+prect.width()*rect.right,
                prect.top*w+prect.width()*rect.bottom);

        // knob radius
        float delta = myRect.height()*0.3f;

        // The knob centre runs from left+delta at 0 to right-delta at 1, so the knob stays inside
        // the ends: with left 0, width 1000 and height 100, delta is 30 and value 0.5 gives 30 +
        // 0.5*940 = 500.
        float valueX = myRect.left+delta+value*(myRect.width()-delta*2);

        canvas.drawCircle(valueX, myRect.top + myRect.height()*0.65f, delta, paint);

        // The track pieces lie left and right of the knob, from 60% to 70% of the height, and each
        // is drawn only while the knob is more than 10% of the height away from that end.
        if(valueX > myRect.left+myRect.height()*0.1f)
            canvas.drawRoundRect(new RectF(myRect.left, myRect.top + myRect.height()*0.6f, valueX - delta, myRect.top + myRect.height()*0.7f), myRect.height()*0.049f, myRect.height()*0.049f, paint);

        if(valueX < myRect.right - myRect.height()*0.1f)
            canvas.drawRoundRect(new RectF(valueX + delta, myRect.top + myRect.height()*0.6f, myRect.right, myRect.top + myRect.height()*0.7f), myRect.height()*0.049f, myRect.height()*0.049f, paint);

        if(pushed){
            paintPushed.setStrokeWidth(myRect.height()*0.05f);
            canvas.drawCircle(myRect.left+delta+value*(myRect.width()-delta*2), myRect.top + myRect.height()*0.65f, delta, paintPushed);
        }

        if(!text.isEmpty()){
            paintText.setTextSize(myRect.height() * 0.3f);
            canvas.drawText(text,
                    myRect.left,
                    myRect.top + myRect.height() * 0.28f,
                    paintText);
        }

        return false;
    }

    void SetValue(float X){
        float delta = myRect.height()*0.3f;
        // This inverts the knob placement in draw and clamps the result to 0..1: with the numbers
        // above, X 265 gives (265 - 30) / 940 = 0.25 and X 2000 gives 1.
        value = (X - myRect.left - delta)/(myRect.width()-delta*2.0f);
        if(value < 0)
            value = 0;
        if(value > 1)
            value = 1;

    }

    @Override
    public boolean GestureStart(int id, float x, float y){
        // Only one pointer at a time: gesId -1 means free, and the press must land inside the
        // slider.
        if(gesId == -1 && myRect.contains(x,y)){
            SetValue(x);
            pushed = true;
            gesId = id;
            gesX = x;
            gesY = y;
            gesStartX = x;
            gesStartY = y;
            gesDX = 0;
            gesStartTime = SystemClock.uptimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public boolean GestureMove(int id, float x, float y){
        // The captured pointer is followed even outside myRect, so a drag can push value to either
        // end.
        if(gesId == id){
            SetValue(x);
            gesDX = gesX - x;
            gesX = x;
            gesY = y;
            gesTime = SystemClock.uptimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public boolean GestureEnd(int id, float x, float y){
        if(gesId == id){
            SetValue(x);
            OnControl();

            pushed = false;
            gesId = -1;
            gesX = 0;
            gesY = 0;
            gesStartX = 0;
            gesStartY = 0;
            gesDX = 0;
            return true;
        }
        return false;
    }

    public void OnControl(){
        if(parent != null)
            parent.onControl(id,this);
    }
}
