/*
 * A per-frame timer: frame returns the seconds since its last call, clamped, and refreshes fps
 * about once a second.
 */
package com.zenvario.svindl;

import android.os.SystemClock;

public class Fps {
    long timeLast = 0;
    int framesFPS = 0;
    int timeFPS = 0;
    int fps = 0;
    public float frame(){
        long timeNow = SystemClock.uptimeMillis();
        timeFPS += (timeNow-timeLast);
        framesFPS++;
        if(timeFPS > 1000){
            fps = Math.round(framesFPS/(timeFPS*0.001f));
            timeFPS = 0;
            framesFPS = 0;
        }
        float delta = (timeNow-timeLast)/1000.0f;
        timeLast = timeNow;
        // A gap over 0.5 s gives 0.001, and a gap between 0.05 and 0.5 s is capped at 0.05.
        if(delta > 0.5f) delta = 0.001f;
        if(delta > 0.05f) delta = 0.05f;
        return delta;
    }
}
