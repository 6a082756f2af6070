/*
 * A container control that fills the canvas, draws its children in list order and routes pointer
 * gestures to them. Each gesture event goes to the children in turn until one returns true, so
 * earlier entries in controls win where they overlap. Children report clicks and value changes
 * back through onControl, which each concrete parent implements.
 */
package com.zenvario.svindl;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

abstract class ControlParent extends Control  implements GesturesListener{
    public List<Control> controls = new ArrayList<Control>();

    /**
     * Returns myRect itself, not a copy; children read it during their own draw to place
     * themselves.
     */
    public RectF getRect(){
        return myRect;
    }

    @Override
    public boolean draw(Canvas canvas, float time){
        // It is stretched to the canvas size before the children draw, so they lay out against the
        // current canvas.
        myRect.right = canvas.getWidth();
        myRect.bottom = canvas.getHeight();

        for(int i = 0; i < controls.size(); i++){
            controls.get(i).draw(canvas, time);
        }
        return false;
    }

    @Override
    public boolean GestureStart(int id, float x, float y){
        for(int i = 0; i < controls.size(); i++){
            Control control = controls.get(i);
            if(control.GestureStart(id,x,y))
                return true;
        }
        return false;
    }

    @Override
    public boolean GestureMove(int id, float x, float y){
        for(int i = 0; i < controls.size(); i++){
            Control control = controls.get(i);
            if(control.GestureMove(id,x,y))
                return true;
        }
        return false;
    }

    @Override
    public boolean GestureEnd(int id, float x, float y){
        for(int i = 0; i < controls.size(); i++){
            Control control = controls.get(i);
            if(control.GestureEnd(id,x,y))
                return true;
        }
        return false;
    }

    abstract
    void onControl(int controlId, Control control);

    @Override
    public void OnGestureStart(Gesture gesture){
        GestureStart(gesture.id, gesture.x(),gesture.y());
    }

    @Override
    public void OnGestureMove(Gesture gesture){
        GestureMove(gesture.id, gesture.x(),gesture.y());
    }

    @Override
    public void OnGestureEnd(Gesture gesture){
        GestureEnd(gesture.id, gesture.x(),gesture.y());
    }
}
