/*
 * Receives a pointer gesture's start, moves and end as Gesture records.
 */
package com.zenvario.svindl;

interface GesturesListener{

    void OnGestureStart(Gesture gesture);

    void OnGestureMove(Gesture gesture);

    void OnGestureEnd(Gesture gesture);

}
