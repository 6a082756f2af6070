/*
 * Holds a card's colour and type plus its on-screen motion. Move advances rotation and position by
 * dt toward targetR and target, and returns whether the card is still moving so the caller knows
 * to keep animating. Rotation is not counted in that result.
 */
package com.zenvario.svindl;

import java.util.Comparator;

public class Card {

    int color = 1;
    int type = 7;
    VectorF p = new VectorF(), target = new VectorF(), v = new VectorF();
    /**
     * Random offset in [-0.04, 0.04) on each axis, fixed at creation.
     */
    VectorF d = new VectorF((float) Math.random() * 0.08f - 0.04f, (float) Math.random() * 0.08f - 0.04f);
    float rotation = (float) Math.random() * 16 - 8;
    float r = 0;
    float targetR = 0;
    int weight = 0;

    public Card(int vCol, int vType) {
        color = vCol;
        type = vType;
    }

    public boolean Move(float dt) {
        boolean anim = false;

        // rotaci do cilove polohy
        float d = targetR - r;
        // r turns toward targetR at 90 per unit of dt and snaps to it when closer than one step.
        if (Math.abs(d) < dt * 90) r = targetR;
        else {
            d = d / Math.abs(d);    // 1, nebo -1
            r += d * dt * 90;
        }

        // rychlost
        if (v.length() > 5) {
            anim = true;
            VectorF ve = v.multiplied(dt);
            p.add(ve);
            // Velocity is damped by 1 - 3dt per call, so dt 0.1 keeps 70%. It is zeroed below 5 so
            // the card comes to rest.
            v.multiply(1 - dt - dt - dt);
            if (v.length() < 5) v.set(0, 0);
        }

        // prisun na cilovou pozici
        if (!p.equals(target)) {
            VectorF c = target.subtracted(p);
            // The approach to target is capped at 600 per unit of dt, and the card snaps onto
            // target once it is within one step.
            if (c.length() > dt * 600) {
                c.normalize(dt * 600);
                p.add(c);
                anim = true;
            } else {
                p.set(target.x, target.y); // jsme tam
                anim = v.length() > 5;
            }
        }

        return anim;
    }

    /**
     * Orders cards by ascending colour only, so cards of equal colour compare equal.
     */
    public static Comparator<Card> BARVA = new Comparator<Card>() {
        @Override
        public int compare(Card c1, Card c2) {
            return c1.color - c2.color;
        }
    };
}
