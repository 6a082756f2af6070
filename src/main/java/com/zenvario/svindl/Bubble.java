/*
 * Draws a speech bubble: a rounded box holding one or more lines of text with a pointed tail whose
 * tip sits at p. The caller calls draw each frame with the elapsed time. The bubble first waits
 * out delay, then shows for countdown units and fades over the last unit; draw returning false
 * tells the caller to discard it. On the first visible frame the box is sized from the canvas
 * width and the text, placed beside p either along tailAngle or above or below p, and pushed
 * inside the canvas horizontally. That outline is traced once into path, which later frames reuse.
 * The three Paint objects are static, so every bubble shares their size, skew and alpha.
 */
package com.zenvario.svindl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class Bubble {

    /**
     * Time still to wait before the bubble appears. While it is positive, draw neither draws nor
     * counts down.
     */
    float delay = 0;
    /**
     * Tail tip in canvas pixels. The whole box is placed relative to this point.
     */
    VectorF p = new VectorF(0.1f, 0.5f);
    /**
     * -666 marks that no angle was given, and draw then places the box straight above or below p.
     * With an angle, 0 puts the box to the right of p and 90 puts it below p in screen
     * coordinates.
     */
    float tailAngle = -666; // stupeny, v smeru hodinovych rucicek, 0 = doleva, 90 = nahoru
    /**
     * One entry per newline-separated line. The box height grows with this count.
     */
    String [] texts;
    /**
     * Display time in the same units as dt. It starts running only after delay has passed.
     */
    float countdown;
    /**
     * Line height in pixels. It is set to 4% of the canvas width when the shape is first built and
     * is reused to place the text.
     */
    float textHeight = 1;
    /**
     * Shared by all bubbles. draw overwrites its size, skew and alpha, so the size set here only
     * holds until the first build.
     */
    static Paint paintText = new Paint() {{
        setTextSize(15);
        setColor(Color.BLACK);
        setTextAlign(Paint.Align.CENTER);
    }};
    static Paint paintStroke = new Paint() {{
        setAntiAlias(true);
        setColor(Color.BLACK);
        setStyle(Paint.Style.STROKE);
        setStrokeWidth(1.5f);
    }};
    /**
     * setAlpha in draw replaces the alpha byte of this colour each frame, so the white fill's
     * opacity follows the fade rather than the 0x88 given here.
     */
    static Paint paintFill = new Paint() {{
        setAntiAlias(true);
        setColor(0x88FFFFFF);
        setStyle(Paint.Style.FILL);
    }};
    /**
     * Box rectangle in canvas pixels without the tail. It stays null until the first visible draw.
     */
    RectF bounds;
    /**
     * Outline of the box plus tail, built once and redrawn every frame. It stays empty if the
     * centre-to-tip segment crosses no box edge, and then only the text shows.
     */
    Path path;
    /**
     * Guards the one-time build, so a later change of canvas size does not resize the bubble.
     */
    boolean pathPrepared = false;

    /**
     * Display time is one unit per 8 characters, with a minimum of 1.5: 40 characters give 5, and
     * 8 characters give 1.5.
     */
    public Bubble(String text, float x, float y) {
        countdown = Math.max(1.5f, text.length() / 8f);
        texts = text.split("\n");
        p.set(x, y);
    }

    public Bubble(String text, float x, float y, float tailAngle) {
        countdown = Math.max(1.5f, text.length() / 8f);
        texts = text.split("\n");
        p.set(x, y);
        this.tailAngle = tailAngle;
    }

    public Bubble(String text, float x, float y, float tailAngle, float delay) {
        this.delay = delay;
        countdown = Math.max(1.5f, text.length() / 8f);
        texts = text.split("\n");
        p.set(x, y);
        this.tailAngle = tailAngle;
    }

    /**
     * Returns true while the bubble should be kept, including during the delay. Returns false once
     * its display time has run out.
     */
    boolean draw(Canvas canvas, float dt) {
        // returns false -> destroy now
        delay -= dt;
        if (delay > 0) return true;
        
        countdown -= dt;
        if (countdown <= 0) return false;

        // Opacity is the remaining time capped at 1, so the bubble is fully opaque until its last
        // unit and fades during it.
        float alpha = countdown;
        if (alpha > 1) alpha = 1;

        // preparing shape
        if (!pathPrepared) {
            pathPrepared = true;

            // vypocet rozmeru bubliny
            textHeight = canvas.getWidth() * 0.04f;
            float textWidth = 0;
            // Size and skew are set before measuring, so measureText returns widths for the font
            // that is actually drawn.
            paintText.setTextSize(textHeight);
            paintText.setTextSkewX(-0.2f);
            for (String s : texts) {
                textWidth = Math.max(textWidth, paintText.measureText(s));
            }
            // slovnik      : rectangle, tail
            // nove polohy  : bublinu zarovnat, tail, bublinu odsunout
            // ziskana cesta: path   // in absolute coords
            float margin = textHeight * 0.4f;
            // rectangle   : left, top, right, bottom
            bounds = new RectF();
            // The box starts centred on p with 0.3 line heights of padding each side. For example,
            // a canvas 1000 wide gives a line height of 40, and text 200 wide then gives a box 224
            // wide.
            bounds.left = p.x - textWidth * 0.5f - textHeight * 0.3f;
            bounds.right = p.x + textWidth * 0.5f + textHeight * 0.3f;
            // Height is the line count times the line height plus 0.4 line heights, so two lines
            // at 40 give 96.
            bounds.top = p.y - textHeight * 0.5f * texts.length - textHeight *
                    0.2f;
            bounds.bottom = p.y + textHeight * 0.5f * texts.length +
                    textHeight * 0.2f;

            /////////////////////////////////////////////////////////////////
            // tail
            // len je dist od stredu bubliny ke spicce tail, tedy i smerovy vector
            float len = textHeight * 1.5f;
            if (tailAngle != -666) {
                VectorF t = new VectorF();
                float angle = (float) Math.toRadians(tailAngle);
                // diagAngle is the angle of the box diagonal. It splits directions into sectors
                // where the box sits beside p (right or left) or below or above it.
                float diagAngle = (float) Math.atan(bounds.height() / bounds.width());
                if (angle < diagAngle || angle > 2 * Math.PI - diagAngle) {
                    // The box centre moves onto the ray at that angle, with a horizontal offset of
                    // half the width plus len. For example, width 224, len 60 and angle 0 move it
                    // 172 right, leaving its left edge 60 from p.
                    t.x = bounds.width() * 0.5f + len;
                    t.y = (bounds.width() * 0.5f + len) * (float) Math.tan(angle);
                } else if (angle > Math.PI - diagAngle && angle < Math.PI + diagAngle) {
                    t.x = -bounds.width() * 0.5f - len;
                    t.y = -(bounds.width() * 0.5f + len) * (float) Math.tan(angle);
                } else if (angle > diagAngle && angle < Math.PI - diagAngle) {
                    // The box moves down by half its height plus len and slides sideways by the
                    // matching cotangent, so its centre stays on the ray.
                    t.x = (bounds.height() * 0.5f + len) / (float) Math.tan(angle);
                    t.y = bounds.height() * 0.5f + len;
                } else {
                    t.x = -(bounds.height() * 0.5f + len) / (float) Math.tan(angle);
                    t.y = -bounds.height() * 0.5f - len;
                }
                // The shift moves the whole rectangle and keeps its size.
                bounds.top += t.y;
                bounds.bottom += t.y;
                bounds.left += t.x;
                bounds.right += t.x;
            } else {
                float shift = bounds.height() * 0.5f + len;
                // Without an angle, the box goes below p when p is in the upper half of the canvas
                // and above it otherwise. Either way, a gap of len separates p from the near edge.
                if (p.y * 2 < canvas.getHeight()) {
                    bounds.top += shift;
                    bounds.bottom += shift;
                } else {
                    bounds.top -= shift;
                    bounds.bottom -= shift;
                }
            }
            // vejdi se do viewportu
            if (bounds.left < margin) {
                // Only the horizontal position is kept inside the canvas, with a margin on both
                // sides, and the box keeps its width. If the box is wider than the canvas minus
                // two margins, the right-edge check decides its place.
                bounds.right += margin - bounds.left;
                bounds.left = margin;
            }
            if (bounds.right > canvas.getWidth() - margin) {
                bounds.left -= bounds.right - canvas.getWidth() + margin;
                bounds.right = canvas.getWidth() - margin;
            }

            // cesta
            path = new Path();
            // Copy of the tip. The tail is drawn from two base points on the box edge to this
            // point.
            VectorF startPoint = new VectorF(p); // spicka
            // ze stredu do startPoint poslu segment
            Segment segment = new Segment(new VectorF(bounds.centerX(), bounds.centerY()), p);
            // dalsi segmenty jsou obratky obdelniku
            float i;
            VectorF p1;

            //// top
            i = segment.intersection(new Segment(new VectorF(bounds.left, bounds.top), new VectorF(bounds.right, bounds.top)));
            // Edges are tried in the order top, bottom, left, right. The first edge for which the
            // centre-to-p segment yields a parameter in [0, 1] takes the tail, and getPoint turns
            // that parameter into the crossing point ip.
            if (i >= 0 && i <= 1) {
                VectorF ip = segment.getPoint(i);
                // Half-width of the tail base: at least 0.3 len, and wider the farther the
                // crossing is from the centre. With len 60 and a crossing 100 right of centre it
                // is 30.
                float s = Math.max(len * 0.3f, Math.abs(ip.x - (bounds.left + bounds.right) * 0.5f) * 0.3f);   // urcuje sirku spicky
                // odsunem se trosku od rohu, aby nevznikaly u priliz ostre spicky
                p1 = new VectorF(ip.x + s, ip.y);
                ip.x -= s;

                boolean leftOK, rightOK;
                // These flags are true when a base end lands within margin of a corner. That end
                // is then snapped onto the side edge and the corner's arc is left out, so the tail
                // merges into the side.
                leftOK = ip.x < bounds.left + margin;
                rightOK = p1.x > bounds.right - margin;
                // A base end past the box edge is also moved down by margin, so it sits on the
                // side below the top edge.
                if (ip.x < bounds.left) ip.y += margin;    // dostal se za hranu, oddsunu ho dolu
                if (p1.x > bounds.right) p1.y += margin;   // dostal se za hranu, oddsunu ho dolu
                if (ip.x < bounds.left + margin) ip.x = bounds.left;
                if (p1.x > bounds.right - margin) p1.x = bounds.right;

                // The path runs from the left base end to the tip and the right base end, then
                // clockwise around the corners. Path.arcTo adds a straight line to the start of
                // each arc, and close draws the rest of the top edge.
                path.moveTo(ip.x, ip.y);
                path.lineTo(startPoint.x, startPoint.y);
                path.lineTo(p1.x, p1.y);
                // right corner
                if (!rightOK) path.arcTo(new RectF(bounds.right-margin*2, bounds.top, bounds.right, bounds.top+margin*2), -90, 90);
                // right-bottom corner
                path.arcTo(new RectF(bounds.right-margin*2, bounds.bottom-margin*2, bounds.right, bounds.bottom), 0, 90);
                // left-bottom corner
                path.arcTo(new RectF(bounds.left, bounds.bottom-margin*2, bounds.left+margin*2, bounds.bottom), 90, 90);
                //left corner
                if (!leftOK) path.arcTo(new RectF(bounds.left, bounds.top, bounds.left+margin*2, bounds.top+margin*2), 180, 90);
                // top corner is skipped
                path.close();
            } else {
                //// bottom
                i = segment.intersection(new Segment(new VectorF(bounds.left, bounds.bottom), new VectorF(bounds.right, bounds.bottom)));
                // The bottom case mirrors the top: base ends past the box move up by margin, and
                // the path starts at the right base end so it also runs clockwise.
                if (i >= 0 && i <= 1) {
                    VectorF ip = segment.getPoint(i);
                    float s = Math.max(len * 0.3f, Math.abs(ip.x - (bounds.left + bounds.right) * 0.5f) * 0.3f);   // urcuje sirku spicky
                    p1 = new VectorF(ip.x + s, ip.y);
                    ip.x -= s;

                    boolean leftOK, rightOK;
                    leftOK = ip.x < bounds.left + margin;
                    rightOK = p1.x > bounds.right - margin;
                    if (ip.x < bounds.left) ip.y -= margin;    // dostal se za hranu, oddsunu ho nahoru
                    if (p1.x > bounds.right) p1.y -= margin;   // dostal se za hranu, oddsunu ho nahoru
                    if (ip.x < bounds.left + margin) ip.x = bounds.left;
                    if (p1.x > bounds.right - margin) p1.x = bounds.right;

                    path.moveTo(p1.x, p1.y);
                    path.lineTo(startPoint.x, startPoint.y);
                    path.lineTo(ip.x, ip.y);
                    // bottom left corner
                    if (!leftOK) path.arcTo(new RectF(bounds.left, bounds.bottom-margin*2, bounds.left+margin*2, bounds.bottom), 90, 90);
                    //left corner
                    path.arcTo(new RectF(bounds.left, bounds.top, bounds.left+margin*2, bounds.top+margin*2), 180, 90);
                    // top-right corner
                    path.arcTo(new RectF(bounds.right-margin*2, bounds.top, bounds.right, bounds.top+margin*2), -90, 90);
                    // right corner
                    if (!rightOK) path.arcTo(new RectF(bounds.right-margin*2, bounds.bottom-margin*2, bounds.right, bounds.bottom), 0, 90);
                    // bottom right corner is skipped
                    path.close();
                } else {
                    //// left
                    i = segment.intersection(new Segment(new VectorF(bounds.left, bounds.top), new VectorF(bounds.left, bounds.bottom)));
                    // On the left and right edges the base half-width is a fixed 0.2 len (12 for
                    // len 60), with p1 above the crossing and ip below it.
                    if (i >= 0 && i <= 1) {
                        VectorF ip = segment.getPoint(i);
                        float s = len * 0.2f;   // urcuje sirku spicky
                        p1 = new VectorF(ip.x, ip.y - s);
                        ip.y += s;

                        // These flags work like leftOK and rightOK, and base ends beyond the box
                        // are moved inward by margin along x.
                        boolean topOK, bottomOK;
                        topOK = p1.y < bounds.top + margin;
                        bottomOK = ip.y > bounds.bottom - margin;
                        if (ip.y > bounds.bottom) ip.x += margin;
                        if (p1.y < bounds.top) p1.x += margin;
                        if (ip.y > bounds.bottom - margin) ip.y = bounds.bottom;
                        if (p1.y < bounds.top + margin) p1.y = bounds.top;

                        path.moveTo(ip.x, ip.y);
                        path.lineTo(startPoint.x, startPoint.y);
                        path.lineTo(p1.x, p1.y);
                        //left corner
                        if (!topOK) path.arcTo(new RectF(bounds.left, bounds.top, bounds.left+margin*2, bounds.top+margin*2), 180, 90);
                        // top-right corner
                        path.arcTo(new RectF(bounds.right-margin*2, bounds.top, bounds.right, bounds.top+margin*2), -90, 90);
                        // right corner
                        path.arcTo(new RectF(bounds.right-margin*2, bounds.bottom-margin*2, bounds.right, bounds.bottom), 0, 90);
                        // bottom left corner
                        if (!bottomOK) path.arcTo(new RectF(bounds.left, bounds.bottom-margin*2, bounds.left+margin*2, bounds.bottom), 90, 90);
                        path.close();
                    } else {
                        //// right
                        i = segment.intersection(new Segment(new VectorF(bounds.right, bounds.top), new VectorF(bounds.right, bounds.bottom)));
                        // The right edge mirrors the left case, starting from the upper base end
                        // so the path again runs clockwise.
                        if (i >= 0 && i <= 1) {
                            VectorF ip = segment.getPoint(i);
                            float s = len * 0.2f;   // urcuje sirku spicky
                            p1 = new VectorF(ip.x, ip.y - s);
                            ip.y += s;

                            boolean topOK, bottomOK;
                            topOK = p1.y < bounds.top + margin;
                            bottomOK = ip.y > bounds.bottom - margin;
                            if (ip.y > bounds.bottom) ip.x -= margin;
                            if (p1.y < bounds.top) p1.x -= margin;
                            if (ip.y > bounds.bottom - margin) ip.y = bounds.bottom;
                            if (p1.y < bounds.top + margin) p1.y = bounds.top;

                            path.moveTo(p1.x, p1.y);
                            path.lineTo(startPoint.x, startPoint.y);
                            path.lineTo(ip.x, ip.y);

                            // bottom right corner
                            if (!bottomOK) path.arcTo(new RectF(bounds.right - margin * 2, bounds.bottom - margin * 2, bounds.right, bounds.bottom), 0, 90);
                            // bottom left corner
                            path.arcTo(new RectF(bounds.left, bounds.bottom-margin*2, bounds.left+margin*2, bounds.bottom), 90, 90);
                            //left corner
                            path.arcTo(new RectF(bounds.left, bounds.top, bounds.left+margin*2, bounds.top+margin*2), 180, 90);
                            // top-right corner
                            if (!topOK) path.arcTo(new RectF(bounds.right-margin*2, bounds.top, bounds.right, bounds.top+margin*2), -90, 90);
                            path.close();
                        }
                    }
                }
            }
        }

        // inner shape
        paintFill.setAlpha((int) (alpha * 0xff));
        // The paints are static, so alpha is set again on every call, from 0 to 255. Fill is drawn
        // before stroke so the outline stays on top.
        paintStroke.setAlpha((int) (alpha * 0xff));
        canvas.drawPath(path, paintFill);
        canvas.drawPath(path, paintStroke);
        paintText.setAlpha((int) (alpha * 0xff));
        for (int i=0; i<texts.length; i++) {
            String s = texts[i];
            // Lines stack down from the top of the text block, with each baseline 0.85 line
            // heights into its line. For two lines of height 40 centred at y 300, the baselines
            // fall at 294 and 334.
            canvas.drawText(s, bounds.centerX(), bounds.centerY() - texts.length * 0.5f * textHeight +
                            (i + 0.85f) * textHeight,
                    paintText);
        }

        return true;
    }

}
