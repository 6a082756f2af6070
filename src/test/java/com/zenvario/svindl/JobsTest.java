/*
 * Drives MainActivity through Table, which launches it under Robolectric, draws frames 50 ms apart
 * into a recording canvas and sends touches. Each test builds a fresh Table and often sets Game
 * fields directly (hands in ruka, the pile in odhoz, places in winner, player, stichColor) to
 * reach a position quickly. It then acts as a user would through press, drag, tap, hold and
 * answer, and checks game state, stored preferences, Play Games client results and what the last
 * frame drew. Screen checks hold only after a frame, because the recorded texts and bitmaps are
 * cleared and refilled by each frame.
 */
package com.zenvario.svindl;

import static com.zenvario.svindl.Table.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One test for each job in JOBS.md, run from MainActivity as a user runs it. Exit (job 11) ends the JVM. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Runs before every test, so a sign-in remembered by an earlier test does not reconnect the
     * next Table on its own.
     */
    @Before
    public void signedOut() {
        GoogleSignIn.getClient(null, null).signOut();
    }

    @Test
    public void startShowsTheDealtTable() {
        // Stored before the Table is built so the start reads it: seat 1, shown as Hynek, starts
        // at 7 while the seats with nothing stored show 0.
        prefs().edit().putInt("score1", 7).commit();
        Table t = new Table();
        int[] sizes = {t.game.ruka.get(0).size(), t.game.ruka.get(1).size(), t.game.ruka.get(2).size()};
        // Sorted because which seat gets the short hand depends on who starts; the 32 cards over
        // three seats make 11, 11 and 10.
        Arrays.sort(sizes);
        assertArrayEquals(new int[] {10, 11, 11}, sizes);
        t.frame();
        assertTrue(t.screen.texts.containsAll(Arrays.asList("Player: 0", "Hynek: 7", "Jarmila: 0")));
        // button() searches game.controls as the frame just drawn laid them out, so it comes after
        // frame().
        assertNotNull(t.button(R.drawable.iconmenu));
        assertNotNull(t.button(R.drawable.iconinfo));
    }

    @Test
    public void draggingACardUpPlaysIt() {
        Table t = new Table();
        t.humansTurn(true);
        List<Card> hand = t.game.ruka.get(0);
        int before = hand.size();
        Card card = hand.get(0);
        long now = SystemClock.uptimeMillis();
        // A touch that goes down and is then cancelled comes first; the drag below must still
        // start a fresh gesture and play the card.
        t.send(MotionEvent.ACTION_DOWN, now, now, card.p.x, card.p.y);
        t.send(MotionEvent.ACTION_CANCEL, now, now + 50, card.p.x, card.p.y);
        // Drags straight up from the card to 40% of the view's height, in five moves 50 ms apart.
        t.drag(card.p.x, card.p.y, card.p.x, 0.4f * t.view.getHeight(), 5, 50);
        assertEquals(before - 1, hand.size());
        // The pile holds seat 2's card from humansTurn plus the one just played, the new one last.
        assertEquals(2, t.game.odhoz.size());
        assertFalse(hand.contains(t.game.odhoz.get(1)));
        assertEquals(1, t.game.player);
    }

    @Test
    public void openingARoundAnnouncesTheChosenColour() {
        Table t = new Table();
        // With the human to move and an empty pile, the human opens a round, so a played card
        // first asks for a colour (EState.choose).
        t.game.player = 0;
        t.settle();
        Card card = t.game.ruka.get(0).get(0);
        t.drag(card.p.x, card.p.y, card.p.x, 0.4f * t.view.getHeight(), 5, 50);
        assertEquals(Game.EState.choose, t.game.state);
        // Pressing the color3 icon sets stichColor to 3, and the next frame announces it as
        // "Acorns!" together with that icon.
        t.press(R.drawable.color3);
        assertEquals(3, t.game.stichColor);
        assertEquals(Game.EState.game, t.game.state);
        t.frame();
        assertTrue(t.screen.texts.contains("Acorns!"));
        assertTrue(t.screen.bitmaps.contains(MyResourceManager.getInstance().getBitmap(R.drawable.color3)));
    }

    @Test
    public void checkingAFalseClaimGivesThePileBack() {
        Table t = new Table();
        // humansTurn(false) leaves seat 2's card on the pile under a claim of another colour, so
        // checking it must find a lie.
        Card played = t.humansTurn(false);
        // A short drag of the pile's top card is the check: two moves of 25 px each, 50 ms apart.
        t.drag(played.p.x, played.p.y, played.p.x, played.p.y - 50, 2, 50);
        assertTrue(t.game.odhoz.isEmpty());
        // Seat 2, which lied, takes the pile back and moves next, and the claim is cleared to 0.
        assertTrue(t.game.ruka.get(2).contains(played));
        assertEquals(2, t.game.player);
        assertEquals(0, t.game.stichColor);
        t.frame();
        // The checked card's face is among the bitmaps the next frame draws.
        assertTrue(t.screen.bitmaps.contains(MyResourceManager.getInstance().getBitmap(t.game.cardBmpID(played))));
    }

    @Test
    public void computerPlayersPlayTheGameOut() {
        Table t = new Table();
        // The human's cards go to seat 1 and seat 0 is marked first, so only the two computer
        // seats play and frames alone must finish the game.
        t.game.ruka.get(1).addAll(t.game.ruka.get(0));
        t.game.ruka.get(0).clear();
        t.game.winner[0] = 1;
        t.game.player = 1;
        while (t.game.odhoz.isEmpty()) t.frame();
        assertTrue(t.game.stichColor > 0);
        assertEquals(2, t.game.player);
        t.frame();
        assertFalse(Collections.disjoint(t.screen.texts, Arrays.asList("Hearts!", "Leaves!", "Acorns!", "Bells!")));
        // 20000 frames of 50 ms cap the run at about 1000 s of game clock, so a stuck game fails
        // the assert below instead of hanging.
        for (int i = 0; i < 20000 && t.game.state == Game.EState.game; i++) t.frame();
        assertEquals(Game.EState.win, t.game.state);
        // Only second place is handed out here: the seat still holding cards keeps 0, so the two
        // entries sum to 2 + 0.
        assertEquals(2, t.game.winner[1] + t.game.winner[2]);
        // No card is lost or duplicated: both hands and the pile still hold all 32.
        assertEquals(32, t.game.ruka.get(1).size() + t.game.ruka.get(2).size() + t.game.odhoz.size());
    }

    @Test
    public void endOfGameScoresAndShowsTheWinScreen() {
        prefs().edit().putInt("score0", 10).putInt("score1", 1).putInt("score2", 1).commit();
        Table t = new Table();
        // Signing in first lets the game's end submit scores and unlock achievements; the account
        // name becomes seat 0's name, shown later as "1st: ana".
        t.activity.playConnect();
        t.answer("ana");
        // Seat 0 first, seat 1 second, both their hands empty, seat 2 to move: settle runs the
        // frames that end the game.
        t.game.ruka.get(0).clear();
        t.game.ruka.get(1).clear();
        t.game.winner[0] = 1;
        t.game.winner[1] = 2;
        t.game.player = 2;
        t.settle();
        assertEquals(Game.EState.win, t.game.state);
        // First place adds 3 and second adds 1, third nothing: 10 + 3 = 13, 1 + 1 = 2, and 1 stays
        // 1.
        assertEquals(13, prefs().getInt("score0", 0));
        assertEquals(2, prefs().getInt("score1", 0));
        assertEquals(1, prefs().getInt("score2", 0));
        int[] boards = {R.string.leaderboard, R.string.leaderboard1, R.string.leaderboard2};
        // Each stored total is also the score its leaderboard reports for the signed-in player.
        for (int i = 0; i < 3; i++)
            assertEquals(prefs().getInt("score" + i, 0), t.activity.mLeaderboardsClient
                    .loadCurrentPlayerLeaderboardScore(t.text(boards[i]), 2, 0).getResult().get().getRawScore());
        // A win by the human unlocks ach_win and ach_8, in that order.
        assertEquals(Arrays.asList(t.text(R.string.ach_win), t.text(R.string.ach_8)), t.activity.mAchievementsClient
                .getAchievementsIntent().getResult().getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
        t.frame();
        assertTrue(t.screen.texts.containsAll(Arrays.asList("1st: ana", "2nd: Hynek", "3rd: Jarmila", " 13", " 2", " 1")));
        for (int button : new int[] {R.string.newgame, R.string.exit, R.string.leaderboards, R.string.achievements, R.string.googleplay})
            assertNotNull(t.button(button));
    }

    @Test
    public void menuOpensWithItsButtonsAndCloses() {
        Table t = new Table();
        t.press(R.drawable.iconmenu);
        assertEquals(Game.EState.menu, t.game.state);
        for (int button : new int[] {R.string.pokracovat, R.string.newgame, R.string.exit, R.string.leaderboards, R.string.achievements})
            assertNotNull(t.button(button));
        // googleplay starts an ACTION_VIEW intent with a market: link; the texts checked next are
        // from the frame press drew before tapping, with the menu open.
        t.press(R.string.googleplay);
        Intent market = t.started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        assertTrue(t.screen.texts.contains("Animation speed"));
        t.press(R.string.pokracovat);
        assertEquals(Game.EState.game, t.game.state);
        // The menu icon toggles: the second press closes the menu again.
        t.press(R.drawable.iconmenu);
        t.press(R.drawable.iconmenu);
        assertEquals(Game.EState.game, t.game.state);
        // a card held while another finger opens the menu goes back when lifted there
        t.humansTurn(true);
        List<Card> hand = t.game.ruka.get(0);
        Card card = hand.get(hand.size() - 1);
        // The first finger rests on the hand's last card while a second finger taps the menu icon;
        // the first lifts while the menu is open.
        t.hold(card.p.x, card.p.y, t.button(R.drawable.iconmenu));
        assertEquals(Game.EState.menu, t.game.state);
        t.press(R.string.pokracovat);
        // settle lets the returned card reach its place, because the drag starts at card.p.
        t.settle();
        t.drag(card.p.x, card.p.y, card.p.x, 0.4f * t.view.getHeight(), 5, 50);
        assertTrue(t.game.odhoz.contains(card));
    }

    @Test
    public void rulesScreenShowsAndScrolls() {
        Table t = new Table();
        t.press(R.drawable.iconinfo);
        assertEquals(Game.EState.info, t.game.state);
        t.frame();
        assertTrue(t.screen.texts.containsAll(Arrays.asList("Svindl", "Cards", "Rules")));
        // Dragging from y 900 to 700 scrolls the rules by the finger's 200 px travel, leaving
        // offset at -200.
        t.drag(300, 900, 300, 700, 4, 50);
        assertEquals(-200, t.game.info.offset, 0.01);
        t.press(R.drawable.iconinfo);
        assertEquals(Game.EState.game, t.game.state);
    }

    @Test
    public void backLeavesMenuAndRulesOnly() {
        Table t = new Table();
        t.press(R.drawable.iconmenu);
        back(t);
        assertEquals(Game.EState.game, t.game.state);
        t.press(R.drawable.iconinfo);
        back(t);
        assertEquals(Game.EState.game, t.game.state);
        // During play Back changes nothing: the state stays game and the activity is not
        // finishing.
        back(t);
        assertEquals(Game.EState.game, t.game.state);
        assertFalse(t.activity.isFinishing());
    }

    /**
     * Sends one full Back key press, down then up, through the activity as the system would.
     */
    private static void back(Table t) {
        t.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        t.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void newGameDealsAfreshWithTheStoredTotals() {
        Table t = new Table();
        // Leaves traces first: a card on the pile with a claim, a place for seat 2 and a stored
        // total of 4 for that seat.
        t.claim(1, true);
        t.game.winner[2] = 1;
        prefs().edit().putInt("score2", 4).commit();
        t.press(R.drawable.iconmenu);
        t.press(R.string.newgame);
        Game g = t.game;
        assertEquals(Game.EState.game, g.state);
        assertTrue(g.odhoz.isEmpty());
        assertArrayEquals(new int[3], g.winner);
        assertEquals(0, g.stichColor);
        // score[] is read from the stored totals, so the 4 survives the new deal while places,
        // pile and claim are reset.
        assertEquals(4, g.score[2]);
        // The seat to move and the next one get 11 cards each, the third gets 10.
        assertEquals(11, g.ruka.get(g.player).size());
        assertEquals(11, g.ruka.get((g.player + 1) % 3).size());
        assertEquals(10, g.ruka.get((g.player + 2) % 3).size());
        Set<Integer> cards = new HashSet<>();
        for (List<Card> hand : g.ruka)
            for (Card card : hand) cards.add(card.color * 100 + card.type);
        assertEquals(32, cards.size());
    }

    @Test
    public void signingInFromLeaderboardsConnectsAndOpensTheBoard() {
        Table t = new Table();
        t.press(R.drawable.iconmenu);
        t.press(R.string.leaderboards);
        // Signed out, the leaderboards item starts the account chooser; answering with ana signs
        // in, names seat 0 and then opens the board asked for.
        Intent picker = t.answer("ana");
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", picker.getComponent().getClassName());
        assertTrue(t.activity.playIsConnected());
        assertEquals("ana", t.game.username[0]);
        assertEquals(t.text(R.string.leaderboard), t.started().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void leaderboardsOpenAndTheStoredBestLoadsOnConnect() {
        Table t = new Table();
        t.activity.playConnect();
        t.answer("bob");
        t.press(R.drawable.iconmenu);
        t.press(R.string.leaderboards);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, t.started().getAction());
        // Submits 50 to the first board, then signs out; the frame lets the sign-out take effect.
        t.activity.submitHighScores(50, 0, 0);
        t.activity.playDisconnect();
        t.frame();
        // Local totals changed while signed out: on reconnect score0 takes the board's 50 and
        // score1 keeps its 9.
        prefs().edit().putInt("score0", 20).putInt("score1", 9).commit();
        t.activity.playConnect();
        t.answer("bob");
        assertEquals(50, prefs().getInt("score0", 0));
        assertEquals(9, prefs().getInt("score1", 0));
    }

    @Test
    public void achievementsOpenAfterSignInAndListUnlocks() {
        Table t = new Table();
        t.press(R.drawable.iconmenu);
        t.press(R.string.achievements);
        t.answer("cleo");
        // Signing in from the achievements item opens the list with nothing unlocked.
        assertEquals(new ArrayList<String>(), t.started().getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
        t.activity.submitAchievement(R.string.ach_win);
        t.press(R.string.achievements);
        assertEquals(Arrays.asList(t.text(R.string.ach_win)), t.started().getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
    }

    @Test
    public void anAdShowsOneSecondAfterAWin() throws Exception {
        Table t = new Table();
        // Reads the private mInterstitialAd field by reflection to see whether a new ad object was
        // loaded.
        Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        t.game.winner[0] = 1;
        t.game.winner[1] = 2;
        while (t.game.state != Game.EState.win) t.frame();
        Object before = null;
        // the chance is 0.6 a win: forty wins all without an ad would be a fault
        for (int tries = 0; t.game.adsCount == 1 && tries < 40; tries++) {
            before = ad.get(t.activity);
            t.game.winTime = 0;
            for (int i = 0; i < 25; i++) t.frame();
        }
        assertEquals(2, t.game.adsCount);
        assertNotNull(ad.get(t.activity));
        // Showing an ad loads the next one, so the field holds a different object than before the
        // last try.
        assertNotSame(before, ad.get(t.activity));
    }

    @Test
    public void checkAndRadioToggleAndTellTheirParent() {
        Table t = new Table();
        List<Integer> told = new ArrayList<>();
        ControlParent parent = new ControlParent() {
            @Override
            void onControl(int controlId, Control control) {
                told.add(controlId);
            }
        };
        ControlCheck check = new ControlCheck(1, parent, new RectF(0.1f, 0.1f, 0.5f, 0.2f), "Tips", false);
        ControlRadio a = new ControlRadio(2, parent, new RectF(0.1f, 0.3f, 0.5f, 0.4f), "A", true);
        ControlRadio b = new ControlRadio(3, parent, new RectF(0.1f, 0.5f, 0.5f, 0.6f), "B", false);
        parent.controls.addAll(Arrays.asList(check, a, b));
        // Drawn once before any tap, because tap aims at each control's myRect.
        parent.draw(t.screen, 0);
        t.view.AddListener(parent);
        t.tap(check);
        assertTrue(check.checked);
        t.tap(check);
        assertFalse(check.checked);
        t.tap(b);
        assertTrue(b.checked);
        assertFalse(a.checked);
        // Two toggles of the check report id 1 twice; picking B reports only 3, so A is cleared
        // without telling the parent.
        assertEquals(Arrays.asList(1, 1, 3), told);
    }
}
