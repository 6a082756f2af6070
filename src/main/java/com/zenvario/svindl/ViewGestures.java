/*
 * Turns the view's raw multi-touch events into per-pointer gestures: each pointer id gets a
 * Gesture when it goes down, gains points as it moves, and is handed to the listeners one last
 * time before removal when it lifts or the stream is cancelled. Listeners are called in
 * registration order for every start, move and end, and each event also schedules a redraw.
 */
package com.zenvario.svindl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

  /*------------------------------------------------------
  * View class customized for multi-touch input recieved from touch screen.
  * Register a User Interface Class that implements the GesturesListener interface.
  * Overrides onTouchEvent, and use it for generating touch events to registered objects
  -----------------------------------------------------*/
public class ViewGestures extends View
{
	   
   private List<GesturesListener> listeners = new ArrayList<GesturesListener>(); 
   protected SparseArray<Gesture> gestures = new SparseArray<Gesture>();
   
   public ViewGestures(Context context, AttributeSet attrs) {
       super(context, attrs);
  }
   @Override
   public boolean onTouchEvent(MotionEvent event) {
       // Masking drops the pointer index bits so the pointer-down and pointer-up variants match
       // their cases.
       int action = event.getAction() & MotionEvent.ACTION_MASK;

       switch(action) {
          case MotionEvent.ACTION_DOWN: {
               GestureStart(event.getPointerId(0), event.getX(0), event.getY(0),event.getEventTime());
               break;
           }
           case MotionEvent.ACTION_MOVE: {
               // A move event carries every active pointer, so each one is advanced.
               for (int i = 0; i < event.getPointerCount(); ++i) {
                   GestureMove(event.getPointerId(i),event.getX(i),event.getY(i),event.getEventTime());
               }
               break;
           }
           case MotionEvent.ACTION_UP: {
                  // ACTION_UP is sent for the last pointer still down, which is at index 0.
                  GestureEnd(event.getPointerId(0), event.getX(0), event.getY(0),event.getEventTime());
               }
               break;
          case MotionEvent.ACTION_POINTER_UP: {
               // Secondary pointers are addressed by the action index, not by index 0.
               int i = event.getActionIndex();
               GestureEnd(event.getPointerId(i), event.getX(i), event.getY(i),event.getEventTime());
               break;
           }
           case MotionEvent.ACTION_CANCEL: {
               // A cancelled stream ends every pointer it still carries, at its last position.
               for (int i = 0; i < event.getPointerCount(); ++i) {
                   GestureEnd(event.getPointerId(i), event.getX(i), event.getY(i),event.getEventTime());
               }
               break;
           }
        case MotionEvent.ACTION_POINTER_DOWN: {
            int i = event.getActionIndex();
               GestureStart(event.getPointerId(i), event.getX(i), event.getY(i),event.getEventTime());
               break;
           }
       }
       this.postInvalidate();
       // Consumes every event so later moves and lifts keep arriving here.
       return true;
   }  
    public void GestureStart(int GestureId,float x,float y,long eventTime) {
    // A new start for an id still in use replaces the old gesture, and listeners never see that
    // old one end.
    if (gestures.get(GestureId)!=null) gestures.remove(GestureId); 
       gestures.put(GestureId,new Gesture(GestureId, eventTime,x,y));
     for(GesturesListener object : listeners) {
         object.OnGestureStart(gestures.get(GestureId));
     }
 }
 public void GestureMove(int GestureId,float x,float y, long eventTime) {
     // Moves and ends for ids with no started gesture are ignored.
     if (gestures.get(GestureId)==null) return;
     gestures.get(GestureId).AddPoint(eventTime,x,y);
     for(GesturesListener object : listeners) {
         object.OnGestureMove(gestures.get(GestureId));
     }
 }    
 public void GestureEnd(int GestureId,float x,float y, long eventTime) {
     if (gestures.get(GestureId)==null) return;    
     gestures.get(GestureId).AddPoint(eventTime,x,y);
     for(GesturesListener object : listeners) {
         object.OnGestureEnd(gestures.get(GestureId));
     }
       // Removed only after the listeners ran, so they receive the gesture with its final point
       // added.
       gestures.remove(GestureId);
 }   
 
 public void AddListener(GesturesListener object)
 {
     // Registering the same listener twice has no effect, so it is notified once per event.
     if (!listeners.contains(object)) listeners.add(object);
 }
 public void RemoveListener(GesturesListener object)
 {
     if (listeners.contains(object)) listeners.remove(object);
 }
}
