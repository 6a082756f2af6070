package com.zenvario.svindl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: MainActivity launched by Robolectric, its MainView drawn 50 ms apart into a canvas
 * that records what a frame shows, and touches sent to the view as a finger would.
 */
class Table {
    final MainActivity activity;
    final MainView view;
    final Game game;
    final Screen screen;

    /** The texts and bitmaps that the last frame drew. */
    static class Screen extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();

        Screen(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            bitmaps.add(bitmap);
            super.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /** Launches MainActivity and draws until the loading bar is gone. */
    Table() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = activity.findViewById(R.id.mainview);
        game = view.game;
        screen = new Screen(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        while (!MyResourceManager.getInstance().bAllReady) frame();
    }

    void frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        screen.texts.clear();
        screen.bitmaps.clear();
        view.draw(screen);
    }

    /** Three seconds: dealt, played and taken cards reach their places. */
    void settle() {
        for (int i = 0; i < 60; i++) frame();
    }

    /** Down at the start, steps moves of stepMillis each, up at the end. */
    void drag(float x0, float y0, float x1, float y1, int steps, long stepMillis) {
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, t, x0, y0);
        for (int i = 1; i <= steps; i++)
            send(MotionEvent.ACTION_MOVE, t, t + i * stepMillis, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        send(MotionEvent.ACTION_UP, t, t + steps * stepMillis, x1, y1);
    }

    /** Down at (x, y), a second finger taps the control, then up at (x, y). */
    void hold(float x, float y, Control other) {
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, t, x, y);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[0].y = y;
        at[1].x = other.myRect.centerX();
        at[1].y = other.myRect.centerY();
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + 50, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
        send(MotionEvent.ACTION_UP, t, t + 100, x, y);
    }

    void send(int action, long down, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    void tap(Control control) {
        drag(control.myRect.centerX(), control.myRect.centerY(), control.myRect.centerX(), control.myRect.centerY(), 0, 0);
    }

    /** The button with this icon or this caption, as the last frame placed it. */
    ControlButton button(int drawableOrString) {
        for (Control control : game.controls)
            if (control instanceof ControlButton && (((ControlButton) control).idIcon == drawableOrString
                    || control.text.equals(text(drawableOrString))))
                return (ControlButton) control;
        return null;
    }

    <T extends Control> T control(Class<T> type) {
        for (Control control : game.controls)
            if (type.isInstance(control)) return type.cast(control);
        return null;
    }

    /** Draws a frame, then taps the button. */
    void press(int drawableOrString) {
        frame();
        tap(button(drawableOrString));
    }

    /** The string, or null for a drawable. */
    String text(int id) {
        return activity.getResources().getResourceTypeName(id).equals("string") ? activity.getString(id) : null;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The human's turn after player 2 played a card with a claim, cards in their places. */
    Card humansTurn(boolean truthful) {
        game.player = 0;
        Card card = claim(2, truthful);
        settle();
        return card;
    }

    /** Moves a card of the player onto the pile with a claim of its colour, or of another one. */
    Card claim(int player, boolean truthful) {
        Card card = game.ruka.get(player).remove(0);
        game.odhoz.add(card);
        game.stichColor = truthful ? card.color : card.color % 4 + 1;
        return card;
    }

    /** Answers the screen that the activity started last, as its user would. */
    Intent answer(int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, resultCode, data);
        shadowOf(getMainLooper()).idle();
        return started;
    }

    Intent answer(String account) {
        return answer(Activity.RESULT_OK, new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, account));
    }

    Intent started() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
