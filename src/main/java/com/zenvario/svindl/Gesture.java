/*
 * Records one pointer's path as parallel lists of points and timestamps in arrival order; x and y
 * report the newest point, and GetSwing estimates its velocity.
 */
package com.zenvario.svindl;

import java.util.ArrayList;
import java.util.List;

class Gesture{
    Gesture(int id, long time, float x, float y){
        this.id = id;
        this.time.add(time);
        this.p.add(new VectorF(x,y));
    }
    int id;
    public List<VectorF> p = new ArrayList<VectorF>();
    public List<Long> time = new ArrayList<Long>();

    public void AddPoint(long time, float x, float y){
        this.time.add(time);
        this.p.add(new VectorF(x,y));
    }

    float x(){
        if(p.size() == 0)
            return 0;
        else
            return p.get(p.size()-1).x;
    }

    float y(){
        if(p.size() == 0)
            return 0;
        else
            return p.get(p.size()-1).y;
    }

    VectorF GetSwing(){
        VectorF swing = new VectorF();

        // sum the movement of the last 200 ms
        long timeSum = 0;
        // Each segment whose start lies within 200 ms of the newest sample counts, walking back
        // from the newest one.
        for(int i = p.size()-2; i >= 0; i--){
            if(time.get(i) < time.get(time.size()-1)-200)
               continue;
            swing.add(p.get(i+1).subtracted(p.get(i)));
            timeSum += time.get(i+1)-time.get(i);
        }

        // A floor of 50: 30 px moved over 20 ms yields 30*1000/50 = 600 instead of 1500.
        if(timeSum < 50)
            timeSum = 50;

        swing.multiply(1000.0f/timeSum);
        return swing;
    }
}
