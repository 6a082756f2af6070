/*
 * Draws a scrollable info panel: a translucent strip over the left part of the canvas holding the
 * app name, then two header and body-text pairs from string resources. The blocks stack by
 * translating the canvas down by each StaticLayout's height plus a gap, and offset scrolls the
 * whole stack. maxOffset is recomputed at the end of draw, so the clamp at its start uses the
 * previous frame's content height.
 */
package com.zenvario.svindl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class Info {
    static Paint paint = new Paint(){
        {
            setAntiAlias(true);
            setColor(0xBBffffff);
        }
    };

    static TextPaint paintText = new TextPaint(){
        {
            setColor(0xFF000000);
            setTextAlign(Paint.Align.LEFT);
        }
    };

    static TextPaint paintHeader = new TextPaint(){
        {
            setColor(0xFF000000);
            setTextAlign(Paint.Align.LEFT);
            setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        }
    };

    float edge = 0.03f;
    int textWidth = 400;
    float offset = 0.0f;
    float maxOffset = 100.0f;

    public boolean draw(Canvas canvas, float time){
        float w = canvas.getWidth();
        float h = canvas.getHeight();

        // When the content is shorter than the canvas, maxOffset is negative and the second check
        // pins offset at 0.
        if(offset < -maxOffset) offset = -maxOffset;
        if(offset > 0) offset = 0;

        // For a 1000 px wide canvas: edge is 30 px, the panel is 820 px wide, the text is 760 px
        // wide and the body text size is 27.
        textWidth = (int)((0.85f-edge*3) * w);
        paintText.setTextSize(w*0.027f);

        canvas.drawRect(0,0,w*(0.85f-edge), h, paint);

        canvas.save();
        canvas.translate(edge * w, offset);

        canvas.translate(0, edge * w);

        float t0 = drawHeader(canvas, w*0.06f, R.string.app_name);

        canvas.translate(0,t0 + w*edge);

        float t1 = drawHeader(canvas, w*0.03f, R.string.info_druh_karet_h);

        canvas.translate(0,t1 + w*edge*0.25f);

        float t2 = drawText(canvas, R.string.info_druh_karet);

        canvas.translate(0,t2 + w*edge);


        float t3 = drawHeader(canvas, w*0.03f, R.string.info_pravidla_h);

        canvas.translate(0,t3 + w*edge*0.25f);

        float t4 = drawText(canvas, R.string.info_pravidla);


        canvas.restore();

        // Adds up the same translations made above plus the last body height, minus the canvas
        // height.
        maxOffset = edge*w +
                edge*w +
                (w*edge+t0) +
                (w*edge*0.25f+t1) +
                (w*edge+t2) +
                (w*edge*0.25f+t3) +
                t4 - h;

        return false;
    }

    float drawText(Canvas canvas, int id){
        StaticLayout textSl = new StaticLayout(MainView.getRes().getString(id), paintText, textWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, false);
        textSl.draw(canvas);
        return textSl.getHeight();
    }

    float drawHeader(Canvas canvas, float textSize, int id){
        paintHeader.setTextSize(textSize);
        StaticLayout textSl = new StaticLayout(MainView.getRes().getString(id), paintHeader, textWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, false);
        textSl.draw(canvas);
        return textSl.getHeight();
    }
}
