/*
 * Draws a checkbox row: a translucent rounded bar with a checked or unchecked icon at its left and
 * a label after it. On each draw the row is placed into myRect by the same parent-width fractions
 * as the other controls. Clicked flips checked before calling the parent's onControl, so the
 * parent already sees the new state.
 */
package com.zenvario.svindl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ControlCheck extends Control{
    static Paint paint = new Paint(){
        {
            setAntiAlias(true);
            setColor(0x88FFFFFF);
        }
    };
    static Paint paintPushed = new Paint(){
        {
            setStyle(Style.STROKE);
            setAntiAlias(true);
            setColor(0xFFFFFFFF);
        }
    };
    static Paint paintText = new Paint(){
        {
            setColor(0xFFFFFFFF);
            setTextAlign(Paint.Align.LEFT);
            setShadowLayer(6, 0, 0, 0xff000000);
        }
    };

    public ControlCheck(){

    }

    public boolean checked = false;
    RectF rect;

    public ControlCheck(int id, ControlParent parent, RectF rect, String text, boolean checked){
        this.id = id;
        this.parent = parent;
        this.text = text;
        this.rect = new RectF(rect);
        this.checked = checked;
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

        canvas.drawRoundRect(myRect, myRect.height()*0.2f, myRect.height()*0.2f, paint);

        // The outline is 8% of the height thick and appears only during a press; the checked state
        // shows only in the icon.
        if(pushed) {
            paintPushed.setStrokeWidth(myRect.height()*0.08f);
            canvas.drawRoundRect(myRect, myRect.height() * 0.2f, myRect.height() * 0.2f, paintPushed);
        }

        Bitmap bm;
        if(checked)
            bm = MyResourceManager.getInstance().getBitmap(R.drawable.iconcheck);
        else
            bm = MyResourceManager.getInstance().getBitmap(R.drawable.iconcheckun);

        Rect src = new Rect(0,0,bm.getWidth(),bm.getHeight());
        // The icon box is a square of the bar's height at its left end, shrunk by 10% of the
        // height on each side.
        RectF fr = new RectF(myRect);
        float rs = fr.height();
        fr.right = fr.left + rs;
        rs *= 0.1f;
        fr.left += rs;
        fr.right -=rs;
        fr.top +=rs;
        fr.bottom -=rs;
        canvas.drawBitmap(bm,src,fr, null);

        if(!text.isEmpty()){
            // The label starts 1.1 heights in, just past the icon square, with its baseline at 68%
            // of the height; the size is set here because every checkbox shares paintText.
            paintText.setTextSize(myRect.height() * 0.5f);
            canvas.drawText(text,
                    myRect.left+myRect.height()*1.1f,
                    myRect.top + myRect.height() * 0.68f,
                    paintText);
        }

        return false;
    }

    @Override
    public void Clicked(){
        checked = !checked;
        if(parent != null)
            parent.onControl(id,this);
    }
}
