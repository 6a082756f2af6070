/*
 * Draws a rounded translucent button, with an optional icon bitmap at its left end and a label
 * that is either centred or placed beside the icon. draw recomputes the pixel rectangle myRect on
 * every frame, then layers the fill, a pressed outline, the icon and the text in that order. A
 * button built with the six-argument constructor acts as a toggle: Clicked flips its latched state
 * before reporting to the parent's onControl, and draw outlines it while it is latched.
 */
package com.zenvario.svindl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ControlButton extends Control{
    static Paint paint = new Paint(){
        {
            setAntiAlias(true);
            setColor(0xAAFFFFFF);
        }
    };
    static Paint paintPushed = new Paint(){
        {
            setStyle(Style.STROKE);
            setAntiAlias(true);
            setColor(0xFFFFFFFF);
        }
    };
    /**
     * Shared by all buttons, which is why draw sets the size and alignment again before every use
     * instead of relying on values left by another button.
     */
    static Paint paintText = new Paint(){
        {
            setColor(0xFFFFFFFF);
            setTextAlign(Paint.Align.LEFT);
            setShadowLayer(6, 0, 0, 0xff000000);
        }
    };

    public ControlButton(){

    }

    /**
     * pushlike is set only by the six-argument constructor; pushlikepushed then holds the latched
     * state that Clicked flips.
     */
    boolean pushlike = false;
    boolean pushlikepushed = false;

    int idIcon = -1;
    RectF rect;

    public ControlButton(int id, ControlParent parent, RectF rect, String text, int idIcon){
        this.id = id;
        this.parent = parent;
        this.text = text;
        // Copied, and in fractions of the parent's width rather than pixels.
        this.rect = new RectF(rect);
        this.idIcon = idIcon;
    }

    public ControlButton(int id, ControlParent parent, RectF rect, String text, int idIcon, boolean pushlikePushed) {
        this.pushlike = true;
        this.pushlikepushed = pushlikePushed;
        this.id = id;
        this.parent = parent;
        this.text = text;
        this.rect = new RectF(rect);
        this.idIcon = idIcon;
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

        // Fractions scale by the parent's width on both axes and are offset by the parent's left
        // and top times the canvas width; with no parent, a 1000 px wide canvas turns rect (0.1,
        // 0.05, 0.3, 0.1) into (100, 50, 300, 100).
        myRect = new RectF(prect.left*w+prect.width()*rect.left,
                prect.top*w+prect.width()*rect.top,
                prect.left*w+prect.width()*rect.right,
                prect.top*w+prect.width()*rect.bottom);

        canvas.drawRoundRect(myRect, myRect.height()*0.2f, myRect.height()*0.2f, paint);

        if(pushed || pushlikepushed){
            canvas.save();
            // A live press gets an outline 8% of the height thick, a latched toggle only 4%, so a
            // height of 100 gives 8 or 4 px.
            paintPushed.setStrokeWidth(myRect.height()*(pushed ? 0.08f : 0.04f));
            canvas.drawRoundRect(myRect, myRect.height() * 0.2f, myRect.height() * 0.2f, paintPushed);
            canvas.restore();
        }

        // The icon fills a square as tall as the button at its left end, inset by 10% of the
        // height on every side, so a height of 100 gives an 80 by 80 box from left+10 to left+90.
        if(idIcon > 0){
            Bitmap bm = MyResourceManager.getInstance().getBitmap(idIcon);
            Rect src = new Rect(0,0,bm.getWidth(),bm.getHeight());
            RectF fr = new RectF(myRect);
            float rs = fr.height();
            fr.right = fr.left + rs;
            rs *= 0.1f;
            fr.left += rs;
            fr.right -=rs;
            fr.top +=rs;
            fr.bottom -=rs;
            canvas.drawBitmap(bm,src,fr, null);
        }

        if(!text.isEmpty()){
            canvas.save();
            if(idIcon > 0){
                paintText.setTextAlign(Paint.Align.LEFT);
                paintText.setTextSize(myRect.height() * 0.5f);
                // The text starts one button height in, past the icon square, except with idIcon
                // 1, where it starts at 10% of the height.
                float x = myRect.left + myRect.height() * (idIcon > 1 ? 1 : 0.1f);
                float boxRight = myRect.right - myRect.height()*0.3f;

                // shrink the text until it fits beside the icon
                float w2 = boxRight - x;
                // Each pass shrinks the size by 10%, until the measured width fits. With no width
                // left beside the icon the text keeps its size.
                while(w2 > 0 && paintText.measureText(text) > w2){
                    paintText.setTextSize(paintText.getTextSize() * 0.9f);
                }


                // A baseline at mid-height plus 40% of the text size keeps the possibly shrunk
                // text vertically centred.
                canvas.drawText(text,
                        x,
                        myRect.top + myRect.height() * 0.5f + paintText.getTextSize() * 0.4f,
                        paintText);
            }else {
                paintText.setTextAlign(Paint.Align.CENTER);
                paintText.setTextSize(myRect.height() * 0.5f);
                canvas.drawText(text,
                        myRect.left + myRect.width()*0.5f,
                        myRect.top + myRect.height() * 0.68f,
                        paintText);
            }
            canvas.restore();
        }

        return false;
    }

    @Override
    public void Clicked(){
        if(pushlike)
            pushlikepushed = !pushlikepushed;
        if(parent != null)
            parent.onControl(id,this);
    }
}
