package com.zenvario.svindl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start: does what Android does for this app and no more. It launches MainActivity on a
 * 720x1280 phone (robolectric.properties), draws its window frame after frame, 16 ms apart, until
 * the bitmaps are loaded and the dealt cards have reached the hands, and writes the screen to
 * target/screen.png.
 * Not a test: run it with mvn -B -ntp test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        do frame(window, canvas); while (!MyResourceManager.getInstance().bAllReady);
        do frame(window, canvas); while (!dealt(((MainView) activity.findViewById(R.id.mainview)).game));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void frame(View window, Canvas canvas) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        window.draw(canvas);
    }

    private static boolean dealt(Game game) {
        for (List<Card> hand : game.ruka)
            for (Card card : hand)
                if (card.p.x != card.target.x || card.p.y != card.target.y) return false;
        return true;
    }
}
