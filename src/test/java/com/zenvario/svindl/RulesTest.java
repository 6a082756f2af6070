/*
 * Tests single rules that the jobs rest on, mostly by setting Game fields and calling its methods
 * directly, with Table supplying the launched activity, frames, touches and sign-in answers. Some
 * tests use classes on their own: a fresh MyResourceManager, a Gesture, or a ControlButton drawn
 * on its own thread. Sign-out before each test keeps a remembered account from reconnecting a new
 * Table.
 */
package com.zenvario.svindl;

import static com.zenvario.svindl.Table.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void signedOut() {
        GoogleSignIn.getClient(null, null).signOut();
    }

    @Test
    public void checkGivesThePileToWhoeverWasWrong() {
        Table t = new Table();
        Game g = t.game;
        t.frame();

        // roundEnd is called with the checker as player: seat 1 checks seat 0's true claim, so
        // seat 1 was wrong, takes the pile and moves.
        g.player = 1;
        Card card = t.claim(0, true);
        g.roundEnd();
        assertEquals(1, g.player);
        assertTrue(g.ruka.get(1).contains(card));
        assertTrue(g.odhoz.isEmpty());
        assertEquals(0, g.stichColor);

        // a false last card: its player takes the pile back and no place
        g.ruka.get(2).addAll(g.ruka.get(0).subList(1, g.ruka.get(0).size()));
        g.ruka.get(0).subList(1, g.ruka.get(0).size()).clear();
        card = t.claim(0, false);
        g.roundEnd();
        // A lie on the last card wins no place: winner stays all zero and seat 0 again holds just
        // that card.
        assertArrayEquals(new int[3], g.winner);
        assertEquals(0, g.player);
        assertEquals(Arrays.asList(card), g.ruka.get(0));

        // a true last card: its player takes the next place
        g.winner[2] = 1;
        // With seat 2 already first, a true last card from seat 0 earns place 2 and the checker,
        // seat 1, moves next.
        t.claim(0, true);
        g.player = 1;
        g.roundEnd();
        assertEquals(2, g.winner[0]);
        assertEquals(1, g.player);

        // an empty pile: nothing happens
        g.stichColor = 2;
        g.zpozdeni = 0;
        g.roundEnd();
        assertEquals(1, g.player);
        assertEquals(2, g.stichColor);
        // player, stichColor and zpozdeni all keep their values, so roundEnd returns without
        // effect on an empty pile.
        assertEquals(0, g.zpozdeni, 0);
    }

    @Test
    public void seatsSkipFinishedPlayers() {
        Game g = new Table().game;
        g.player = 0;
        // With no one finished, from seat 0 the next seat is 1 and the previous one 2.
        assertEquals(1, g.getNextPlayer());
        assertEquals(2, g.getPrevPlayer());
        // A nonzero winner entry takes that seat out of the rotation in both directions.
        g.winner[1] = 1;
        assertEquals(2, g.getNextPlayer());
        assertEquals(2, g.getPrevPlayer());
        g.player = 2;
        assertEquals(0, g.getNextPlayer());
        assertEquals(0, g.getPrevPlayer());
        // With seats 0 and 1 finished, seat 2 is its own next and previous.
        g.winner[0] = 2;
        assertEquals(2, g.getNextPlayer());
        assertEquals(2, g.getPrevPlayer());
    }

    @Test
    public void anOpponentsWinScoresWithoutAchievements() {
        prefs().edit().putInt("score0", 40).commit();
        Table t = new Table();
        t.activity.playConnect();
        t.answer("dan");
        t.game.winner[1] = 1;
        t.game.winner[0] = 2;
        t.game.player = 2;
        t.settle();
        // Seat 0, second, gets 40 + 1 = 41; seat 1, first, gets 0 + 3 = 3; seat 2, third, stays 0;
        // no achievement unlocks when the human is not first.
        assertEquals(41, prefs().getInt("score0", 0));
        assertEquals(3, prefs().getInt("score1", 0));
        assertEquals(0, prefs().getInt("score2", 0));
        assertEquals(new ArrayList<String>(), t.activity.mAchievementsClient.getAchievementsIntent().getResult()
                .getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
        assertTrue(t.screen.texts.containsAll(Arrays.asList("1st: Hynek", "2nd: dan", "3rd: Jarmila")));
    }

    @Test
    public void scoreTagsParseIntoNumbersOrNothing() {
        Table t = new Table();
        t.activity.playConnect();
        t.answer("eve");
        int[] boards = {R.string.leaderboard, R.string.leaderboard1, R.string.leaderboard2};
        // Tags hold numbers joined by x: a valid one parses to its numbers, while an empty tag or
        // one with a non-digit part gives null; the raw string comes back unchanged either way.
        String[] tags = {"12x3x40", "", "12xb"};
        List<long[]> parsed = new ArrayList<>();
        List<String> raw = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            t.activity.playSubmitHighScore(t.text(boards[i]), 5, tags[i]);
            t.activity.loadLeaderboards(boards[i], (score, rank, tag, tagStr) -> {
                parsed.add(tag);
                raw.add(tagStr);
            });
        }
        // The frame idles the main looper so the load callbacks run before the asserts.
        t.frame();
        assertArrayEquals(new long[] {12, 3, 40}, parsed.get(0));
        assertNull(parsed.get(1));
        assertNull(parsed.get(2));
        assertEquals(Arrays.asList(tags), raw);
    }

    @Test
    public void aCancelledSignInStaysOutAndARememberedOneReconnectsSilently() {
        Table t = new Table();
        t.press(R.drawable.iconmenu);
        t.press(R.string.leaderboards);
        // Cancelling the chooser leaves the player signed out under the default name.
        t.answer(Activity.RESULT_CANCELED, null);
        assertFalse(t.activity.playIsConnected());
        assertEquals("Player", t.game.username[0]);

        // the leaderboard asked for before the cancel opens with the next sign-in
        t.activity.playConnect();
        t.answer("fay");
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, t.started().getAction());
        // A new launch after a sign-in reconnects without starting any screen and takes the
        // account name.
        Table again = new Table();
        assertNull(again.started());
        assertTrue(again.activity.playIsConnected());
        assertEquals("fay", again.game.username[0]);

        again.activity.playDisconnect();
        again.frame();
        assertFalse(again.activity.playIsConnected());
        assertFalse(again.activity.isSignedIn());
    }

    @Test
    public void resourcesDecodeOneBitmapAFrameAndReportReadyAfterTheLast() {
        // A fresh manager rather than the shared instance, so nothing is decoded yet.
        MyResourceManager m = new MyResourceManager();
        int[] ids = {R.drawable.card, R.drawable.color1, R.drawable.iconmenu};
        for (int id : ids) m.addBitmap(id);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Each draw decodes one more of the three bitmaps and returns false; the fourth draw
        // returns true.
        for (int frame = 1; frame <= 3; frame++) {
            assertFalse(m.draw(canvas, RuntimeEnvironment.getApplication().getResources()));
            int decoded = 0;
            for (int id : ids) if (m.getBitmap(id) != null) decoded++;
            assertEquals(frame, decoded);
        }
        assertTrue(m.draw(canvas, RuntimeEnvironment.getApplication().getResources()));
    }

    @Test
    public void speedSliderMapsAndClampsAndIsReadAtTheNextStart() {
        Table t = new Table();
        t.press(R.drawable.iconmenu);
        t.frame();
        ControlSlider slider = t.control(ControlSlider.class);
        assertEquals(0.3f, slider.value, 1e-6);
        RectF r = slider.myRect;
        // Past the right end the value clamps to 1 and stores 2.4; past the left it clamps to 0
        // and stores 0.4; a tap at the centre gives 0.5 and stores 1.4, so anispeed = 0.4 + 2 *
        // value.
        t.drag(r.centerX(), r.centerY(), r.right + 100, r.centerY(), 3, 50);
        assertEquals(2.4f, prefs().getFloat("anispeed", 0), 1e-6);
        t.drag(r.centerX(), r.centerY(), r.left - 100, r.centerY(), 3, 50);
        assertEquals(0.4f, prefs().getFloat("anispeed", 0), 1e-6);
        t.drag(r.centerX(), r.centerY(), r.centerX(), r.centerY(), 0, 0);
        assertEquals(1.4f, prefs().getFloat("anispeed", 0), 1e-5);
        // A new Table reads the stored 1.4 at start.
        assertEquals(1.4f, new Table().game.anispeed, 1e-5);
    }

    @Test
    public void aButtonClicksOnlyWhenReleasedInside() throws Exception {
        Table t = new Table();
        t.frame();
        ControlButton menu = t.button(R.drawable.iconmenu);
        RectF r = menu.myRect;
        // Released 300 px left of the button, outside it, so no click is made and the state stays
        // game.
        t.drag(r.centerX(), r.centerY(), r.centerX() - 300, r.centerY(), 3, 50);
        assertEquals(Game.EState.game, t.game.state);
        t.tap(menu);
        assertEquals(Game.EState.menu, t.game.state);
        // an icon button narrower than 1.3 heights leaves its text no room and still draws
        ControlButton narrow = new ControlButton(1, null, new RectF(0.1f, 0.1f, 0.2f, 0.2f), "Menu", R.drawable.iconmenu);
        // Drawn on a daemon thread joined with a 5 s limit, so a draw that never returns fails the
        // assert instead of hanging the run.
        Thread draw = new Thread(() -> narrow.draw(t.screen, 0));
        draw.setDaemon(true);
        draw.start();
        draw.join(5000);
        assertFalse(draw.isAlive());
    }

    @Test
    public void aFlickPlaysACardThatADragAsShortLeavesInTheHand() {
        Table t = new Table();
        t.humansTurn(true);
        List<Card> hand = t.game.ruka.get(0);
        int before = hand.size();
        Card card = hand.get(hand.size() - 1);
        // Five moves of 100 ms over 100 px leave the card in the hand; two moves of 10 ms over the
        // same 100 px flick it onto the pile.
        t.drag(card.p.x, card.p.y, card.p.x, card.p.y - 100, 5, 100);
        assertEquals(before, hand.size());
        // settle lets the card return to its place, because the next drag starts at card.p.
        t.settle();
        t.drag(card.p.x, card.p.y, card.p.x, card.p.y - 100, 2, 10);
        assertEquals(before - 1, hand.size());
        assertEquals(1, t.game.player);
    }

    @Test
    public void swingHasA50msFloorAndLooksBack200ms() {
        Gesture quick = new Gesture(0, 0, 0, 0);
        // The move reaches 30 after 20 ms, counted as 50 ms, so the swing is 30 / 0.05 s = 600 per
        // second.
        quick.AddPoint(20, 30, 0);
        assertEquals(600, quick.GetSwing().x, 1e-3);
        Gesture slow = new Gesture(0, 0, 0, 0);
        // The start at 0 ms lies over 200 ms before the last point at 600 ms, so only 1000 to 1100
        // between 500 and 600 ms counts: 100 / 0.1 s = 1000.
        slow.AddPoint(500, 1000, 0);
        slow.AddPoint(600, 1100, 0);
        assertEquals(1000, slow.GetSwing().x, 1e-3);
    }
}
