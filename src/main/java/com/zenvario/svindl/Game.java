/*
 * Runs a three-seat card game on a canvas. Each turn a card goes face down onto a shared pile
 * under an announced colour, and the next seat either lays another card or challenges the last
 * one; seat 0 plays by touch and seats 1 and 2 by random-weighted rules. draw is the frame loop:
 * it lays out and animates the hands and the pile, and whenever no card is still moving in game
 * state it calls move. move plays a computer seat, resolves a challenge through roundEnd, or ends
 * the game and adds to the scores kept in shared preferences. Touch callbacks drag seat 0's cards
 * or the pile's top, and onControl answers the menu, info, colour-choice and store buttons. All
 * paths share player, stichColor, winner and zpozdeni, a countdown that pauses hand movement after
 * a challenge.
 */
package com.zenvario.svindl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gesture callbacks arrive through GesturesListener, and the inherited controls list holds the
 * buttons whose ids come back to onControl.
 */
public class Game extends ControlParent implements GesturesListener {
    /**
     * Ids given to the buttons and the slider built in this class. COLOR1 to COLOR4 step by ten
     * and set announced colours 1 to 4 in onControl.
     */
    private static final int NEXTGAME = 2;
    private static final int CONFIG = 3;
    private static final int EXIT = 4;
    private static final int ANISPEED = 5;
    private static final int INFO = 6;
    private static final int TIPS = 7;
    private static final int CONTINUE = 8;
    private static final int GOOGLEPLAY = 9;
    private static final int COLOR1 = 10;
    private static final int COLOR2 = 20;
    private static final int COLOR3 = 30;
    private static final int COLOR4 = 40;
    private static final int LEADERBOARDS = 50;
    private static final int ACHIEVEMENTS = 60;

    /**
     * Cards animate and move runs only in game. The other states draw a dark overlay over the
     * table while their controls take the input.
     */
    static enum EState
    {
        game,
        win,
        menu,
        info,
        choose
    }

    /**
     * Static, so the most recently constructed Game assigns them. newGame reads them, so the
     * constructor must set them before it calls newGame.
     */
    static SharedPreferences sharedPref;
    static SharedPreferences.Editor sharedPrefEditor;

    MainView mainView;

    /**
     * Filled with 32 cards in newGame and emptied again by dealing, so it is empty during play.
     */
    public List<Card> talon = new ArrayList<Card>();
    /**
     * Three card lists indexed by seat: 0 is the touch player at the bottom, 1 is drawn top left
     * and 2 top right. After a challenge, roundEnd appends the whole pile to the losing seat's
     * list.
     */
    public List<List<Card>> ruka;
    /**
     * Cards laid in the current round, with the last element on top. They are drawn face down
     * except the top card while seat 0 holds it to challenge.
     */
    public List<Card> odhoz = new ArrayList<Card>();
    /**
     * Colour announced for the current round, from 1 to 4. The value 0 means the next card opens a
     * round and needs an announcement.
     */
    int stichColor = 0;

    /**
     * Reconfigures and returns the one static paintText, so the result must be used before the
     * next getPaintText call. The shadow offset is 0.3 of the radius on both axes; a radius of 10
     * gives a 3 by 3 pixel offset.
     */
    public static Paint getPaintTextBold(float size, int color, float shadowRadius, Paint.Align align)
    {
        paintText.setFakeBoldText(true);
        paintText.setTextSize(size);
        paintText.setColor(color);
        paintText.setShadowLayer(shadowRadius, 0.3f*shadowRadius, 0.3f*shadowRadius, 0xaa000000);
        paintText.setTextAlign(align);
        return paintText;
    }
    public static Paint getPaintText(float size, int color, float shadowRadius, Paint.Align align)
    {
        paintText.setFakeBoldText(false);
        paintText.setTextSize(size);
        paintText.setColor(color);
        paintText.setShadowLayer(shadowRadius, 0.3f*shadowRadius, 0.3f*shadowRadius, 0xaa000000);
        paintText.setTextAlign(align);
        return paintText;
    }
    /**
     * Leaves the fake-bold flag as the previous call set it and turns the shadow off.
     */
    public static Paint getPaintText(float size, int color, Paint.Align align)
    {
        paintText.setTextSize(size);
        paintText.setColor(color);
        paintText.setShadowLayer(0, 0, 0, 0xaa000000);
        paintText.setTextAlign(align);
        return paintText;
    }
    /**
     * Always left-aligned. The shadow has no offset, so it surrounds the glyphs evenly.
     */
    public static Paint getPaintText(float size, int color, float shadow)
    {
        paintText.setTextSize(size);
        paintText.setColor(color);
        paintText.setShadowLayer(shadow, 0, 0, 0xaa000000);
        paintText.setTextAlign(Paint.Align.LEFT);
        return paintText;
    }

    /**
     * draw removes each bubble whose draw returns false. addBubble keeps at most one bubble per
     * horizontal anchor.
     */
    public List<Bubble> bubbles = new ArrayList<>();

    float moveTime = 0;
    /**
     * Drives two timers: the speed-up after seat 0 finishes and the one-second delay before the ad
     * on the win screen. newGame and the switch to win reset it to 0.
     */
    float winTime = 0;
    /**
     * Index 0 is replaced after newGame in the constructor, and indexes 1 and 2 are loaded from
     * resources before that.
     */
    public String username[] = {"Player", "Hynek", "Jarmila"};
    /**
     * Loaded from preferences in newGame and shown in the top and bottom bars. The win screen
     * reads the stored totals directly instead.
     */
    public int score[] = {0, 0, 0};
    /**
     * Finishing place per seat. It is 0 while the seat still plays, otherwise 1 plus the sum of
     * all places so far, so the first finisher gets 1 and the second 2. move ends the game once
     * the sum exceeds 1.
     */
    int winner[] = {0, 0, 0};
    int winningScore = 0;
    /**
     * Multiplier applied to every frame's dt. newGame loads it and the ANISPEED slider changes and
     * saves it.
     */
    float anispeed = 1;

    Info info = new Info();

    int[] colors = {0xFFFF00FF, 0xFF00FFFF, 0xFFFFFF00};
    int[] colorsText = {0xFFAA00AA, 0xFF00AAAA, 0xFFAAAA00};
    float ch=0, cw=0, w=0, h=0;
    /**
     * Seat count used for the modulo in getNextPlayer and getPrevPlayer and for the layout.
     * Dealing and ruka use three seats regardless.
     */
    int players = 3;
    /**
     * Seat whose turn it is. move plays only for the computer seats, and gestures act only while
     * this is 0.
     */
    int player = 0;
    EState state = EState.game;
    int adsCount = 1;

    /**
     * Countdown set by roundEnd and OnGestureEnd, and reduced by the scaled dt each frame. While
     * it is positive, draw reports playing and holds the hand cards still. The first frame after
     * it runs out clears topCard and resorts seat 0.
     */
    float zpozdeni = 0;
    /**
     * Card revealed by the last challenge. It is drawn face up in whichever opponent hand took the
     * pile until zpozdeni runs out.
     */
    Card topCard = null;

    /**
     * OnGestureStart sets draggedCard and draggingGesture together, and OnGestureEnd clears them.
     * draggingOdhoz tells whether the grabbed card is the pile's top rather than a card from seat
     * 0.
     */
    Card draggedCard = null;
    Gesture draggingGesture = null;
    /**
     * Gesture that scrolls the info page; only its moves change info.offset.
     */
    Gesture infoGesture = null;
    boolean draggingOdhoz = false;
    /**
     * Static paints reused by every draw call. getPaint and getPaintStroke change their colour in
     * place and hand back the shared object.
     */
    static Paint paint = new Paint()
    {{
        setColor(0xff000000);
        setAntiAlias(true);
    }};
    static Paint paintStroke = new Paint()
    {{
        setColor(0xff000000);
        setAntiAlias(true);
        setStyle(Paint.Style.STROKE);
    }};
    static Paint paintText = new Paint()
    {{
        setColor(0xff000000);
        setShadowLayer(1, 0, 0, 0xaa000000);
    }};
    /**
     * Filtered and dithered paint for scaled card bitmaps. Seat 0's cards and the dragged card are
     * drawn with a null paint instead.
     */
    private Paint paintBmp;

    /**
     * Order matters here. Preferences are fetched before newGame reads anispeed and the scores.
     * Every face and the card back are registered with the resource manager before draw asks for
     * them by id. The three seat lists exist before newGame clears and fills them.
     */
    public Game(MainView mainView)
    {
        paintBmp = new Paint();
        paintBmp.setAntiAlias(true);
        paintBmp.setFilterBitmap(true);
        paintBmp.setDither(true);

        this.mainView = mainView;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(MyResourceManager.getInstance().viewContext);
        sharedPrefEditor = sharedPref.edit();

        username[1] = MainView.getRes().getString(R.string.player1);
        username[2] = MainView.getRes().getString(R.string.player2);

        ruka = new ArrayList<List<Card>>();
        ruka.add(new ArrayList<Card>());
        ruka.add(new ArrayList<Card>());
        ruka.add(new ArrayList<Card>());
        MyResourceManager m = MyResourceManager.getInstance();
        m.addBitmap(R.drawable.iconmenu);
        m.addBitmap(R.drawable.iconinfo);
        m.addBitmap(R.drawable.iconcheck);
        m.addBitmap(R.drawable.iconcheckun);
        m.addBitmap(R.drawable.iconradiooff);
        m.addBitmap(R.drawable.iconradioon);
        m.addBitmap(R.drawable.googleplay);
        m.addBitmap(R.drawable.games_achievements_white);
        m.addBitmap(R.drawable.games_leaderboards_white);
        m.addBitmap(R.drawable.color1);
        m.addBitmap(R.drawable.color2);
        m.addBitmap(R.drawable.color3);
        m.addBitmap(R.drawable.color4);
        m.addBitmap(R.drawable.card);
        m.addBitmap(R.drawable.card107);
        m.addBitmap(R.drawable.card108);
        m.addBitmap(R.drawable.card109);
        m.addBitmap(R.drawable.card110);
        m.addBitmap(R.drawable.card111);
        m.addBitmap(R.drawable.card112);
        m.addBitmap(R.drawable.card113);
        m.addBitmap(R.drawable.card114);
        m.addBitmap(R.drawable.card207);
        m.addBitmap(R.drawable.card208);
        m.addBitmap(R.drawable.card209);
        m.addBitmap(R.drawable.card210);
        m.addBitmap(R.drawable.card211);
        m.addBitmap(R.drawable.card212);
        m.addBitmap(R.drawable.card213);
        m.addBitmap(R.drawable.card214);
        m.addBitmap(R.drawable.card307);
        m.addBitmap(R.drawable.card308);
        m.addBitmap(R.drawable.card309);
        m.addBitmap(R.drawable.card310);
        m.addBitmap(R.drawable.card311);
        m.addBitmap(R.drawable.card312);
        m.addBitmap(R.drawable.card313);
        m.addBitmap(R.drawable.card314);
        m.addBitmap(R.drawable.card407);
        m.addBitmap(R.drawable.card408);
        m.addBitmap(R.drawable.card409);
        m.addBitmap(R.drawable.card410);
        m.addBitmap(R.drawable.card411);
        m.addBitmap(R.drawable.card412);
        m.addBitmap(R.drawable.card413);
        m.addBitmap(R.drawable.card414);
        newGame();
        // Set after newGame, which does not touch username.
        username[0] = getUsername();
    }
    @Override
    public void onControl(int id, Control control)
    {
        switch (id)
        {
            case NEXTGAME:
                state = EState.game;
                newGame();
                controls.clear();
                Math.random();
                break;

            // Toggles the menu. From menu it goes back to game; otherwise it builds the full menu,
            // with the menu icon's last flag true and the info icon's false, the reverse of the
            // INFO branch.
            case CONFIG:
                bubbles.clear();
                controls.clear();
                if (state == EState.menu)
                {
                    state = EState.game;
                }
                else
                {
                    controls.add(new ControlButton(CONFIG, this, new RectF(0.85f, 0.44f*h/w - 0.075f, 1.1f, 0.44f*h/w + 0.075f), "", R.drawable.iconmenu, true));
                    controls.add(new ControlButton(INFO, this, new RectF(0.85f, 0.56f*h/w - 0.075f, 1.1f, 0.56f*h/w + 0.075f), "", R.drawable.iconinfo, false));
                    state = EState.menu;
                    controls.add(new ControlButton(CONTINUE, this, new RectF(0.15f, 0.08f, 0.75f, 0.2f), mainView.getRes().getString(R.string.pokracovat), 0));
                    controls.add(new ControlButton(NEXTGAME, this, new RectF(0.15f, 0.23f, 0.75f, 0.35f), mainView.getRes().getString(R.string.newgame), 0));
                    controls.add(new ControlButton(EXIT, this, new RectF(0.15f, 0.38f, 0.75f, 0.50f), mainView.getRes().getString(R.string.exit), 0));
                    // The slider starts at the inverse of the ANISPEED mapping: an anispeed of 1.0
                    // places it at (1.0 - 0.4) * 0.5 = 0.3.
                    controls.add(new ControlSlider(ANISPEED, this, new RectF(0.15f, 0.56f, 0.75f, 0.68f), mainView.getRes().getString(R.string.anispeed), (anispeed-0.4f)*0.5f));
                    controls.add(new ControlButton(LEADERBOARDS, this, new RectF(0.15f, 0.83f, 0.75f, 0.95f), mainView.getRes().getString(R.string.leaderboards), R.drawable.games_leaderboards_white));
                    controls.add(new ControlButton(ACHIEVEMENTS, this, new RectF(0.15f, 0.98f, 0.75f, 1.10f), mainView.getRes().getString(R.string.achievements), R.drawable.games_achievements_white));
                    controls.add(new ControlButton(GOOGLEPLAY, this, new RectF(0.15f, 1.16f, 0.75f, 1.28f), mainView.getRes().getString(R.string.googleplay), R.drawable.googleplay));
                }
                break;

            case EXIT:
                // Ends the whole process, not only this view.
                System.exit(0);
                break;

            case CONTINUE:
                state = EState.game;
                controls.clear();
                break;

            case INFO:
                bubbles.clear();
                controls.clear();
                if (state == EState.info)
                {
                    state = EState.game;
                }
                else
                {
                    controls.add(new ControlButton(CONFIG, this, new RectF(0.85f, 0.44f*h/w - 0.075f, 1.1f, 0.44f*h/w + 0.075f), "", R.drawable.iconmenu, false));
                    controls.add(new ControlButton(INFO, this, new RectF(0.85f, 0.56f*h/w - 0.075f, 1.1f, 0.56f*h/w + 0.075f), "", R.drawable.iconinfo, true));
                    state = EState.info;
                }
                break;

            case ANISPEED:
                // Linear map from slider value to speed: 0 gives 0.4, 0.3 gives 1.0 and 1 gives
                // 2.4. The value is saved here and reloaded by newGame.
                anispeed = 0.4f+((ControlSlider)control).value*2f;
                sharedPrefEditor.putFloat("anispeed", anispeed);
                sharedPrefEditor.apply();
                break;

            case TIPS:
                // Flips the stored tooltips flag, counting a missing value as true, and records
                // that the user has set it.
                sharedPrefEditor.putBoolean("tooltips", !sharedPref.getBoolean("tooltips", true));
                sharedPrefEditor.putBoolean("tooltips_set", true);
                sharedPrefEditor.apply();
                break;

            // Seat 0's colour choice after it opens a round in OnGestureEnd. Text 0 makes
            // addBubble announce stichColor from seat 0's position, and returning to game lets
            // move continue.
            case COLOR1:
                stichColor = 1;
                addBubble(0, 0);
                state = EState.game;
                controls.clear();
                break;
            case COLOR2:
                stichColor = 2;
                addBubble(0, 0);
                state = EState.game;
                controls.clear();
                break;
            case COLOR3:
                stichColor = 3;
                addBubble(0, 0);
                state = EState.game;
                controls.clear();
                break;
            case COLOR4:
                stichColor = 4;
                addBubble(0, 0);
                state = EState.game;
                controls.clear();
                break;

            case GOOGLEPLAY:
                // Opens a store search through an implicit view intent started from the view
                // context.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
                MyResourceManager.getInstance().viewContext.startActivity(goToMarket);
                break;

            case LEADERBOARDS:
                mainView.mainActivity.playConnectAndShowLeaderboards(R.string.leaderboard);
                break;

            case ACHIEVEMENTS:
                mainView.mainActivity.playConnectAndShowAchievements();
                break;
        }
    }
    /**
     * Only closes the menu and info overlays. In the game, choose and win states a back press
     * changes nothing here.
     */
    public void onBackPressed()
    {
        if (state == EState.menu || state == EState.info)
        {
            controls.clear();
            state = EState.game;
        }
    }
    public String getUsername()
    {
        return mainView.getRes().getString(R.string.player);
    }

    @Override
    public boolean draw(Canvas canvas, float dt)
    {
        boolean playing = false;
        try
        {
            // dt is scaled once here, so every Move call, winTime and the zpozdeni countdown below
            // use the scaled value.
            dt *= anispeed;
            // speed the game up once the human player has finished
            if (winner[0]!=0 && winner[1]==0 && winner[2]==0)
            {
                // While winTime is at most 10 the factor is winTime * 2, so 0.5 gives 1x and 3
                // gives 6x; after that it stays at 20x. winTime itself grows by the dt already
                // scaled by anispeed.
                winTime += dt;
                if (winTime > 10)
                    dt *= 20;
                else
                    dt *= winTime*2;
            }
            // Read every frame, so the layout follows any change in canvas size.
            w = canvas.getWidth();
            h = canvas.getHeight();

            // Brings back the menu and info icons whenever play resumes with an empty control
            // list, for example after CONTINUE, a colour choice or onBackPressed.
            if (state == EState.game && controls.size() == 0)
            {
                controls.add(new ControlButton(CONFIG, this, new RectF(0.85f, 0.44f*h/w - 0.075f, 1.1f, 0.44f*h/w + 0.075f), "", R.drawable.iconmenu, false));
                controls.add(new ControlButton(INFO, this, new RectF(0.85f, 0.56f*h/w - 0.075f, 1.1f, 0.56f*h/w + 0.075f), "", R.drawable.iconinfo, false));
            }

            // The card back fixes the card proportions. ch is a half-height of 0.18w and cw the
            // matching half-width, since cards are drawn from -cw..cw and -ch..ch. With w = 1000
            // and a 200x300 back, ch = 180 and cw = 120, so a card is 240x360.
            Bitmap bmp = MyResourceManager.getInstance().getBitmap(R.drawable.card);
            Rect srcRect = new Rect(0,0,bmp.getWidth(), bmp.getHeight());
            ch = 0.18f*w;
            cw = ch*srcRect.right/srcRect.bottom;
            // Bars half a cw tall at the top and bottom hold the score lines of seats 1, 2 and 0.
            canvas.drawRect(new RectF(0, 0, w, 0.5f*cw), getPaint(0xAaFFFFFF));
            canvas.drawRect(new RectF(0, h-cw*0.5f, w, h), getPaint(0xAaFFFFFF));

            canvas.drawText(username[1] + ": " + score[1], 0.1f*cw, 0.35f*cw, getPaintText(0.3f*cw, 0xFF000000, 0, Paint.Align.LEFT));
            canvas.drawText(username[2] + ": " + score[2], w-0.1f*cw, 0.35f*cw, getPaintText(0.3f*cw, 0xFF000000, 0, Paint.Align.RIGHT));
            canvas.drawText(username[0] + ": " + score[0], 0.5f*w, h-0.15f*cw, getPaintText(0.3f*cw, 0xFF000000, 0, Paint.Align.CENTER));
            paintText.setColor(0xff000000);

            // While the countdown is positive the frame counts as playing, so move is not called.
            // The first frame after it expires clears topCard and resorts seat 0, which may now
            // hold the taken pile.
            zpozdeni -= dt;
            if (zpozdeni > 0)
                playing = true;
            else
            if (topCard != null)
            {
                topCard =  null;
                sortRuku();
            }

            {
                // Seat 1's fan. The spacing s is the smaller of a quarter card width and 0.3w
                // shared across the hand. With an empty hand, 0.3w / 0 is float infinity, so s
                // stays at cw * 0.25 and the loop does nothing.
                float y = ch + cw * 0.75f;
                float x = 1.25f * cw;
                float s = Math.min(cw * 0.25f, w*0.3f / ruka.get(1).size());
                if (players == 2)
                    x = w * 0.5f - s*0.5f*(ruka.get(1).size() - 1);
                // The fan angle per card shrinks with hand size, r = 9 - n / 4, and is 0 for a
                // single card. With 8 cards r = 7 and the angles run from -28 to 21 degrees.
                float r = 9;
                if (ruka.get(1).size() > 1)
                    r -= ruka.get(1).size() / 4f;
                else
                    r = 0;
                for (int i = 0; i < ruka.get(1).size(); i++)
                {
                    Card karta = ruka.get(1).get(i);
                    karta.target.x = x + i * s;
                    karta.target.y = y;
                    karta.targetR = -0.5f * r * ruka.get(1).size() + i * r;
                    // Hand cards move toward their targets only in game and after the pause; the
                    // pile below keeps moving during the pause.
                    if (state == EState.game && zpozdeni <= 0)
                        playing |= karta.Move(dt);
                    canvas.save();
                    canvas.translate(karta.p.x, karta.p.y);
                    canvas.rotate(karta.r);
                    // Only the card revealed by the last challenge shows its face.
                    if (topCard == karta)
                        canvas.drawBitmap(MyResourceManager.getInstance().getBitmap(cardBmpID(karta)), srcRect, new RectF(-cw, -ch, cw, ch), paintBmp);
                    else
                        canvas.drawBitmap(bmp, srcRect, new RectF(-cw, -ch, cw, ch), paintBmp);
                    canvas.restore();
                }
            }
            // Mirrors seat 1 from the right edge. x is chosen so that the last card's target lies
            // at w - 1.25cw.
            if (players == 3)
            {
                float y = ch + cw * 0.75f;
                float s = Math.min(cw * 0.25f, w * 0.3f / ruka.get(2).size());
                float x = w - 1.25f * cw - (ruka.get(2).size() - 1) * s;
                float r = 9;
                if (ruka.get(2).size() > 1)
                    r -= ruka.get(2).size() / 4f;
                else
                    r = 0;
                for (int i = 0; i < ruka.get(2).size(); i++)
                {
                    Card karta = ruka.get(2).get(i);
                    karta.target.x = x + i * s;
                    karta.target.y = y;
                    karta.targetR = -0.5f * r * ruka.get(2).size() + i * r;
                    if (state == EState.game && zpozdeni <= 0)
                        playing |= karta.Move(dt);
                    canvas.save();
                    canvas.translate(karta.p.x, karta.p.y);
                    canvas.rotate(karta.r);
                    if (topCard == karta)
                        canvas.drawBitmap(MyResourceManager.getInstance().getBitmap(cardBmpID(karta)), srcRect, new RectF(-cw, -ch, cw, ch), paintBmp);
                    else
                        canvas.drawBitmap(bmp, srcRect, new RectF(-cw, -ch, cw, ch), paintBmp);
                    canvas.restore();
                }
            }
            {
                // The pile centre is at (0.55w, 0.5h). Each card's d offset is scaled by w on both
                // axes, and the card keeps its own stored rotation.
                float x = 0.55f * w;
                float y = 0.5f * h;
                for (int i = 0; i < odhoz.size(); i++)
                {
                    Card karta = odhoz.get(i);
                    karta.target.x = karta.d.x * w + x;
                    karta.target.y = karta.d.y * w + y;
                    karta.targetR = karta.rotation;
                    if (state == EState.game)
                        playing |= karta.Move(dt);
                    canvas.save();
                    canvas.translate(karta.p.x, karta.p.y);
                    canvas.rotate(karta.r);
                    // The top card shows its face while seat 0 holds it to challenge.
                    if (draggingOdhoz && i == odhoz.size() - 1)
                        canvas.drawBitmap(MyResourceManager.getInstance().getBitmap(cardBmpID(karta)), srcRect, new RectF(-cw, -ch, cw, ch), paintBmp);
                    else
                        canvas.drawBitmap(bmp, srcRect, new RectF(-cw, -ch, cw, ch), paintBmp);
                    canvas.restore();
                }
            }

            // Draws the announced colour's icon at the left, 0.2w wide, with the height kept to
            // the bitmap's aspect ratio. barvy[stichColor - 1] needs a value from 1 to 4.
            if (stichColor > 0)
            {
                int[] barvy = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4};
                Bitmap b = MyResourceManager.getInstance().getBitmap(barvy[stichColor-1]);
                canvas.drawBitmap(b, new Rect(0,0,b.getWidth(),b.getHeight()),
                        new RectF(0.1f * w, h*0.5f - 0.1f*w*b.getHeight()/b.getWidth(),
                                0.3f * w, h*0.5f + 0.1f*w*b.getHeight()/b.getWidth()), paintBmp);
            }

            if (ruka.get(0).size() > 0)
            {
                // gaps between colour groups of the player's hand
                int colors[] = {0,0,0,0};
                // Flags each colour present in seat 0's hand; colour values must be 1 to 4 for
                // this index.
                for(Card c : ruka.get(0))
                    colors[c.color-1] = 1;
                // One gap between each pair of neighbouring colour groups, so three colours give
                // two gaps. Hands below 8 cards get no gaps.
                int mezery = colors[0] + colors[1] + colors[2] + colors[3] - 1;
                if (ruka.get(0).size() < 8)
                    mezery = 0;
                float mezerovani = 0.7f * cw;
                float y = h - ch - cw*0.75f;
                float akumulaceMezer = 0;
                // The spacing fills the width left after 1.25cw margins on each side and the gaps,
                // capped at 1.5cw. With w = 1000, cw = 120, 10 cards and 2 gaps of 84, s = (1000 -
                // 300 - 168) / 9 ≈ 59.1 and x ≈ 500 - 266 - 84 = 150.
                float s = ruka.get(0).size() > 1 ? (w - 2.5f * cw - mezery*mezerovani) / (ruka.get(0).size() - 1) : (w - 2.5f * cw - mezery*mezerovani);
                s = Math.min(s, 1.5f * cw);
                float x = 0.5f * w - 0.5f * s * (ruka.get(0).size() - 1) - mezery*0.5f*mezerovani;
                // barva holds the previous card's colour, so a gap is added at each colour change
                // and never before the first card.
                int barva = ruka.get(0).get(0).color;
                for (int i = 0; i < ruka.get(0).size(); i++)
                {
                    Card karta = ruka.get(0).get(i);
                    // The dragged card is skipped here and drawn after the bubbles, on top, at the
                    // position set by the finger.
                    if (karta == draggedCard)
                        continue;

                    Bitmap b = MyResourceManager.getInstance().getBitmap(cardBmpID(karta));
                    if (mezery > 0 && barva != karta.color)
                        akumulaceMezer += mezerovani;
                    barva = karta.color;
                    karta.target.x = x + i * s + akumulaceMezer;
                    karta.target.y = y;
                    karta.targetR = 0;
                    if (state == EState.game && zpozdeni <= 0)
                        playing |= karta.Move(dt);
                    canvas.save();
                    canvas.translate(karta.p.x, karta.p.y);
                    canvas.rotate(karta.r);
                    canvas.drawBitmap(b, srcRect, new RectF(-cw, -ch, cw, ch), null);
                    canvas.restore();
                }
            }

            // Runs backwards so removals don't skip entries. Dividing by anispeed undoes the speed
            // setting but keeps the finishing speed-up.
            for (int i = bubbles.size()-1; i>=0; i--)
            {
                if (!bubbles.get(i).draw(canvas, dt/anispeed))
                    bubbles.remove(i);
            }

            if (draggedCard != null && !draggingOdhoz)
            {
                Bitmap b = MyResourceManager.getInstance().getBitmap(cardBmpID(draggedCard));
                canvas.drawBitmap(b, srcRect, new RectF(draggedCard.p.x-cw, draggedCard.p.y-ch, draggedCard.p.x+cw, draggedCard.p.y+ch), null);
            }

            // The game advances one step only on a frame in which nothing moved, so each laid card
            // finishes its flight before the next move. Setting playing keeps the following frame
            // coming.
            if (state == EState.game && !playing)
            {
                move();
                moveTime += dt;
                playing = true;
            }

            // Places come from winner: the seat with 1 is first, the seat with 2 second, and the
            // seat still at 0 third. Seat 0 is the default when no other seat matches.
            if (state == EState.win)
            {
                winTime += dt;
                canvas.drawRect(new RectF(0,0,w,h), getPaint(0xCC000000));
                float y = 0.15f*w;
                int leader = 0;
                if (winner[1]==1)
                    leader = 1;
                if (winner[2]==1)
                    leader = 2;
                canvas.drawText(MainView.getRes().getString(R.string.first) + " " + username[leader], 0.5f*w, y, getPaintTextBold(0.06f*w, 0xFFFFD700, 0, Paint.Align.CENTER));
                y += 0.1f*w;
                leader = 0;
                if (winner[1]==2)
                    leader = 1;
                if (winner[2]==2)
                    leader = 2;
                canvas.drawText(MainView.getRes().getString(R.string.second) + " " + username[leader], 0.5f*w, y, getPaintTextBold(0.06f*w, 0xFFC0C0C0, 0, Paint.Align.CENTER));
                y += 0.1f*w;
                leader = 0;
                if (winner[1]==0)
                    leader = 1;
                if (winner[2]==0)
                    leader = 2;
                canvas.drawText(MainView.getRes().getString(R.string.third) + " " + username[leader], 0.5f*w, y, getPaintTextBold(0.06f*w, 0xFFA57164, 0, Paint.Align.CENTER));
                y += 0.1f*w;


                canvas.drawText(MainView.getRes().getString(R.string.global_score), 0.25f*w, y, getPaintText(0.03f*w, 0xFFFFFFFF, 0, Paint.Align.LEFT));
                y += 0.01f*w;
                canvas.drawRoundRect(new RectF(0.25f*w, y, 0.75f*w, y+w*0.18f), w*0.01f, w*0.01f, getPaint(0xaaFFFFFF));
                canvas.drawRoundRect(new RectF(0.25f*w, y, 0.75f*w, y+w*0.18f), w*0.01f, w*0.01f, getPaintStroke(0xaa000000));
                for(int i=0; i<players; i++)
                {
                    y += w * 0.05f;
                    canvas.drawText(username[i], 0.28f*w, y, getPaintText(0.035f*w, 0xFF000000, 0, Paint.Align.LEFT));
                    // Shows the cumulative totals saved by move, not score[], which was loaded at
                    // newGame.
                    canvas.drawText(" " + sharedPref.getInt("score" + i, 0), 0.72f*w, y, getPaintText(0.035f*w, 0xFF000000, 0, Paint.Align.RIGHT));
                }

                // show an ad one second after the player's win, less often each time
                if (winTime > 1 && winTime-dt <= 1 && winner[0]==1)
                {
                    // Fires only on the frame where winTime passes 1, and only if seat 0 finished
                    // first. The chance is 0.6 / adsCount: 0.6 at first, then 0.3 and 0.2 as ads
                    // are shown.
                    if (Math.random() < 0.6/adsCount)
                    {
                        mainView.mainActivity.showAd();
                        adsCount++;
                    }
                }

                playing = true;
            }
            // The colour choice overlay only darkens the table; the COLOR buttons are drawn by the
            // controls below.
            if (state == EState.choose)
            {
                canvas.drawRect(new RectF(0,0,w,h), getPaint(0xCC000000));
            }
            if (state == EState.menu)
            {
                canvas.drawRect(new RectF(0,0,w,h), getPaint(0xCC000000));
            }
            if (state == EState.info)
            {
                canvas.drawRect(new RectF(0,0,w,h), getPaint(0xCC000000));
                info.draw(canvas, dt);
            }

            // Controls are drawn last, over any overlay.
            super.draw(canvas, dt);
        }
        catch (Throwable e)
        {
            // A failing frame is logged and reported as still playing, so drawing goes on.
            e.printStackTrace();
            playing = true;
        }
        return playing;
    }

    /**
     * Text 0 means "say the announced colour"; stichColor 1 to 4 picks the string. Seat 1, and any
     * other seat value, uses the top-left anchor (0.25w, 2.5ch). Seat 0 uses (0.33w, h - 2.5ch)
     * and seat 2 uses 0.75w.
     */
    void addBubble(int text, int player)
    {
        if (text == 0)
        {
            switch(stichColor)
            {
                case 1:
                {
                    text = R.string.cervene;
                    break;
                }
                case 2:
                {
                    text = R.string.zelene;
                    break;
                }
                case 3:
                {
                    text = R.string.zaludy;
                    break;
                }
                case 4:
                {
                    text = R.string.kule;
                    break;
                }
            }
        }

        float px = 0.25f*w;
        float py = ch*2.5f;
        float tailAngle = 60;
        if (player == 0)
        {
            px = 0.33f*w;
            py = h-ch*2.5f;
            tailAngle = 60*4;
        }
        if (player == 2)
        {
            px = 0.75f*w;
            tailAngle = 60*2;
        }

        // only one bubble per player at a time
        for (int i = bubbles.size()-1; i>=0; i--)
        {
            // Bubbles are matched by their exact x anchor, so a new line replaces that seat's
            // previous one. This relies on each seat having a distinct px.
            if (bubbles.get(i).p.x == px)
                bubbles.remove(i);
        }

        bubbles.add(new Bubble(MainView.getRes().getString(text), px, py, tailAngle, 0));
    }

    /**
     * Resets the timers, places and announcement, reloads anispeed and the scores, builds and
     * shuffles the 32-card deck and deals all of it. An exception is logged and leaves the game
     * only partly reset.
     */
    public void newGame()
    {
        try
        {
            winTime = 0;
            moveTime = 0;
            anispeed = sharedPref.getFloat("anispeed", 1);
            // With three players the keys are score0 to score2, the same keys move adds to. The
            // other keys are read only when players is not 3.
            score[0] = sharedPref.getInt(players == 3 ? "score0" : "score02", 0);
            score[1] = sharedPref.getInt(players == 3 ? "score1" : "score12", 0);
            score[2] = sharedPref.getInt("score2", 0);
            winner[0] = winner[1] = winner[2] = 0;
            stichColor = 0;

            // Each seat starts with chance 1/3: 0.333 for seat 0, then half of the remaining 2/3
            // for each of the other two.
            if (players == 3)
            {
                if (Math.random() < 0.333333)
                    player = 0;
                else
                if (Math.random() < 0.5)
                    player = 1;
                else
                    player = 2;
            }

            talon.clear();
            // Colours 1 to 4 crossed with types 7 to 14, the same pairs that cardBmpID maps to
            // faces.
            talon.add(new Card(1,7));
            talon.add(new Card(1,8));
            talon.add(new Card(1,9));
            talon.add(new Card(1,10));
            talon.add(new Card(1,11));
            talon.add(new Card(1,12));
            talon.add(new Card(1,13));
            talon.add(new Card(1,14));
            talon.add(new Card(2,7));
            talon.add(new Card(2,8));
            talon.add(new Card(2,9));
            talon.add(new Card(2,10));
            talon.add(new Card(2,11));
            talon.add(new Card(2,12));
            talon.add(new Card(2,13));
            talon.add(new Card(2,14));
            talon.add(new Card(3,7));
            talon.add(new Card(3,8));
            talon.add(new Card(3,9));
            talon.add(new Card(3,10));
            talon.add(new Card(3,11));
            talon.add(new Card(3,12));
            talon.add(new Card(3,13));
            talon.add(new Card(3,14));
            talon.add(new Card(4,7));
            talon.add(new Card(4,8));
            talon.add(new Card(4,9));
            talon.add(new Card(4,10));
            talon.add(new Card(4,11));
            talon.add(new Card(4,12));
            talon.add(new Card(4,13));
            talon.add(new Card(4,14));

            Collections.shuffle(talon);

            odhoz.clear();
            ruka.get(0).clear();
            ruka.get(1).clear();
            ruka.get(2).clear();
            // deal the whole deck, starting with the first player
            int p = player;
            // Deals from the end of the list round-robin with p % 3. The starting seat and the
            // next one get 11 cards each and the third gets 10, since 32 = 11 + 11 + 10.
            int handsize = talon.size();
            for (int i = handsize - 1; i >= 0; i--)
            {
                ruka.get(p%3).add(talon.get(talon.size() - 1));
                talon.remove(talon.size() - 1);
                p++;
            }
            sortRuku();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    void sortRuku()
    {
        // draw adds a gap at each colour change between neighbouring cards, so this order decides
        // where the gaps fall. The opponents' hands are never sorted.
        Collections.sort(ruka.get(0), Card.BARVA);
    }

    /**
     * Skips seats that have finished, meaning a non-zero winner value. It checks player + 1, then
     * player + 2, modulo players, and returns the current seat if both have finished. With player
     * = 2 and seat 0 finished it returns 1.
     */
    int getNextPlayer()
    {
        int next = (player+1)%players;
        if (winner[next] == 0)
            return next;
        next = (player+2)%players;
        if (winner[next] == 0)
            return next;
        return player;
    }
    /**
     * The same search in reverse order: player + 2 (one seat back modulo 3) first, then player +
     * 1.
     */
    int getPrevPlayer()
    {
        int prev = (player+2)%players;
        if (winner[prev] == 0)
            return prev;
        prev = (player+1)%players;
        if (winner[prev] == 0)
            return prev;
        return player;
    }
    /**
     * Decides who takes the pile when the current seat challenges. If the top card's colour
     * matches the announcement the challenger loses; otherwise the previous seat, which laid it,
     * loses. An empty pile returns the current seat.
     */
    int getRoundLooser()
    {
        if (odhoz.size() == 0)
            return player;
        if (odhoz.get(odhoz.size()-1).color == stichColor)
            return player;
        else
            return getPrevPlayer();
    }
    /**
     * Resolves a challenge by the current seat. It reveals the top card, may record a finish,
     * posts a reaction, and hands the whole pile to the loser. It does nothing on an empty pile.
     */
    public void roundEnd()
    {
        if (odhoz.size() == 0)
            return;
        topCard = odhoz.get(odhoz.size()-1);
        int looser = getRoundLooser();

        // A failed challenge against a seat that has emptied its hand confirms that seat's finish,
        // with its place given by the usual 1 plus the sum of places.
        int pps = getPrevPlayer();
        if (looser == player && ruka.get(pps).size() == 0)
            winner[pps] = 1 + winner[0] + winner[1] + winner[2];

        if (player == looser)
        {
            if (player == 0)
            {
                // When seat 0 challenges wrongly, the previous seat speaks in 4 of the 8 random
                // cases.
                switch((int)(8 * Math.random()))
                {
                    case 0:
                    {
                        addBubble(R.string.checkplayerfail1, getPrevPlayer());
                        break;
                    }
                    case 1:
                    {
                        addBubble(R.string.checkplayerfail2, getPrevPlayer());
                        break;
                    }
                    case 2:
                    {
                        addBubble(R.string.checkplayerfail3, getPrevPlayer());
                        break;
                    }
                    case 3:
                    {
                        addBubble(R.string.checkplayerfail4, getPrevPlayer());
                        break;
                    }
                }
            }
            else
            {
                // A computer seat that challenges wrongly speaks only a quarter of the time.
                if (Math.random() < 0.25)
                {
                    addBubble(R.string.checkright1, player);
                }
            }
        }
        else
        {
            // On a correct challenge the challenger speaks in 4 of the 6 random cases.
            switch((int)(6 * Math.random()))
            {
                case 0:
                {
                    addBubble(R.string.checkcheat1, player);
                    break;
                }
                case 1:
                {
                    addBubble(R.string.checkcheat2, player);
                    break;
                }
                case 2:
                {
                    addBubble(R.string.checkcheat3, player);
                    break;
                }
                case 3:
                {
                    addBubble(R.string.checkcheat4, player);
                    break;
                }
            }
        }

        // The loser becomes the current seat before taking the pile, so it opens the next round
        // with no colour announced. The 2.5 pause holds the hands and move until the reveal has
        // been seen.
        player = looser;
        ruka.get(player).addAll(odhoz);
        odhoz.clear();
        zpozdeni = 2.5f;
        stichColor = 0;
    }

    /**
     * Returns the first card of that colour in list order, or null if there is none.
     */
    Card getCardOfColor(List<Card> list, int color)
    {
        for(Card c : list)
            if (c.color == color)
                return c;
        return null;
    }
    /**
     * Returns the first card of any other colour in list order, or null.
     */
    Card getCardOfOtherColor(List<Card> list, int color)
    {
        for(Card c : list)
            if (c.color != color)
                return c;
        return null;
    }
    int getCardsCount(List<Card> list, int color)
    {
        int r = 0;
        for(Card c : list)
            if (c.color == color)
                r++;
        return r;
    }
    /**
     * One step of play, called by draw when nothing animates. It first ends the game if two places
     * are set. On a computer seat's turn it then opens a round, handles the previous seat running
     * out of cards, calls a bluff or lays a card. It returns false when it is seat 0's turn or the
     * current hand is empty, otherwise true, including after an exception.
     */
    public boolean move()
    {
        try
        {
            moveTime = 0;
            // A sum over 1 means places 1 and 2 are both set, so the game is decided.
            if (winner[0]+winner[1]+winner[2] > 1)
            {
                // first place earns 3 points, second place 1
                for(int p=0; p<3; p++)
                {
                    // The seat in place 1 gains 3 points and the seat in place 2 gains 1. The
                    // third seat is still at 0 and is skipped.
                    if (winner[p] != 1 && winner[p] != 2)
                        continue;
                    sharedPrefEditor.putInt("score" + p, sharedPref.getInt("score" + p, 0) + (winner[p]==1 ? 3 : 1));
                    sharedPrefEditor.apply();
                }
                mainView.mainActivity.submitHighScores(sharedPref.getInt("score0", 0), sharedPref.getInt("score1", 0), sharedPref.getInt("score2", 0));
                if (winner[0] == 1)
                {
                    mainView.mainActivity.submitAchievement(R.string.ach_win);
                    // Compares seat 0's total with the sum of both other totals. Only the highest
                    // tier reached is submitted, so a difference of 70 submits just the 64 tier.
                    int bodyrozdil = sharedPref.getInt("score0", 0) - sharedPref.getInt("score1", 0) - sharedPref.getInt("score2", 0);
                    if (bodyrozdil >= 256)
                        mainView.mainActivity.submitAchievement(R.string.ach_256);
                    else if (bodyrozdil >= 128)
                        mainView.mainActivity.submitAchievement(R.string.ach_128);
                    else if (bodyrozdil >= 64)
                        mainView.mainActivity.submitAchievement(R.string.ach_64);
                    else if (bodyrozdil >= 32)
                        mainView.mainActivity.submitAchievement(R.string.ach_32);
                    else if (bodyrozdil >= 16)
                        mainView.mainActivity.submitAchievement(R.string.ach_16);
                    else if (bodyrozdil >= 8)
                        mainView.mainActivity.submitAchievement(R.string.ach_8);
                    else if (bodyrozdil >= 4)
                        mainView.mainActivity.submitAchievement(R.string.ach_4);
                }

                // Switches to the win overlay and replaces all controls with the end-of-game
                // buttons. winTime restarts for the ad delay in draw.
                state = EState.win;
                winTime = 0;
                controls.clear();
                controls.add(new ControlButton(NEXTGAME, this, new RectF(0.2f, 0.70f, 0.8f, 0.82f), mainView.getRes().getString(R.string.newgame), 0));
                controls.add(new ControlButton(EXIT, this, new RectF(0.2f, 0.85f, 0.8f, 0.97f), mainView.getRes().getString(R.string.exit), 0));
                float y = 1.05f;
                controls.add(new ControlButton(LEADERBOARDS, this, new RectF(0.05f, y, 0.485f, y + 0.12f), mainView.getRes().getString(R.string.leaderboards), R.drawable.games_leaderboards_white));
                controls.add(new ControlButton(ACHIEVEMENTS, this, new RectF(0.515f, y, 0.95f, y + 0.12f), mainView.getRes().getString(R.string.achievements), R.drawable.games_achievements_white));
                controls.add(new ControlButton(GOOGLEPLAY, this, new RectF(0.2f, 1.2f, 0.8f, 1.32f), mainView.getRes().getString(R.string.googleplay), R.drawable.googleplay));

                return true;
            }
            // Seat 0 moves through gestures, so move waits for it.
            if (player == 0)
                return false;
            List<Card> hrac = ruka.get(player);
            if (hrac.size() == 0)
                return false;

            // opening a round: play a card and announce a colour, truthfully or not
            if (stichColor <= 0)
            {
                // Opens with a random card. It announces the card's true colour 60% of the time,
                // otherwise a random colour from 1 to 4 that can still match, giving 0.6 + 0.4 *
                // 0.25 = 0.7 true announcements overall.
                Card karta = hrac.get((int)(hrac.size() * Math.random()));

                if (Math.random() < 0.6)
                    stichColor = karta.color;
                else
                    stichColor = (int)(4 * Math.random()) + 1;
                odhoz.add(karta);
                hrac.remove(karta);

                // Text 0 announces stichColor from this seat's bubble position.
                addBubble(0, player);

                player = getNextPlayer();
                return true;
            }

            // The previous seat has just laid its last card. The current seat either confirms that
            // finish by laying a card or challenges.
            if (ruka.get(getPrevPlayer()).size() == 0)
            {
                // Holding a single card of the announced colour, it lays that card and records the
                // previous seat's finish instead of challenging.
                if (hrac.size() == 1 && hrac.get(0).color == stichColor && (winner[0] == 0 || hrac.size() < 16))
                {
                    winner[getPrevPlayer()] = 1 + winner[0] + winner[1] + winner[2];
                    odhoz.add(hrac.get(0));
                    hrac.clear();
                    player = getNextPlayer();
                    return true;
                }

                // If the previous seat opened the round with its last card and nobody has finished
                // yet, the current seat accepts when it holds the announced colour and lays such a
                // card.
                if (odhoz.size() == 1 && winner[0]+winner[1]+winner[2]==0)
                {
                    if (getCardOfColor(hrac, stichColor) != null && (winner[0] == 0 || hrac.size() < 16))
                    {
                        winner[getPrevPlayer()] = 1 + winner[0] + winner[1] + winner[2];
                        Card c = getCardOfColor(hrac, stichColor);
                        odhoz.add(c);
                        hrac.remove(c);
                        player = getNextPlayer();
                        return true;
                    }
                }

                // In every other case it challenges the last card.
                roundEnd();

                return true;
            }

            // call a bluff on the previous player
            if (Math.random() < 0.3 - 0.02*getCardsCount(hrac, stichColor))
            {
                // The challenge chance is 0.3 minus 0.02 per held card of the announced colour.
                // With 3 such cards it is 0.24, and from 15 cards on it never challenges here.
                roundEnd();
                return true;
            }

            // A random card is the default; the branches below may swap it.
            Card karta = hrac.get((int)(Math.random() * hrac.size()));
            {
                // Once seat 0 has finished, a hand of 16 or more keeps the random card.
                if (winner[0] != 0 && hrac.size() >= 16)
                    ;
                else
                if (hrac.size() < 5 && hrac.size() > 1 && getCardsCount(hrac, stichColor) == 1)
                {
                    // With 2 to 4 cards and exactly one of the announced colour, it lays another
                    // colour and keeps the matching card.
                    karta = getCardOfOtherColor(hrac, stichColor);
                }
                else
                {
                    // Otherwise it lays a matching card with chance 0.4 plus 0.05 per pile card. A
                    // pile of 4 gives 0.6, and from 12 cards on it is certain.
                    if (getCardOfColor(hrac, stichColor) != null)
                        if (Math.random() < 0.4 + 0.05*odhoz.size())
                            karta = getCardOfColor(hrac, stichColor);
                }
            }

            odhoz.add(karta);
            hrac.remove(karta);

            player = getNextPlayer();
            return true;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Maps colours 1 to 4 and types 7 to 14 to the faces registered in the constructor. Any other
     * pair, or an exception, falls back to the card back.
     */
    public int cardBmpID(Card karta)
    {
        try
        {
            switch (karta.color)
            {
                case 1:
                    switch (karta.type)
                    {
                        case 7:
                            return R.drawable.card107;
                        case 8:
                            return R.drawable.card108;
                        case 9:
                            return R.drawable.card109;
                        case 10:
                            return R.drawable.card110;
                        case 11:
                            return R.drawable.card111;
                        case 12:
                            return R.drawable.card112;
                        case 13:
                            return R.drawable.card113;
                        case 14:
                            return R.drawable.card114;
                    }
                    break;
                case 2:
                    switch (karta.type)
                    {
                        case 7:
                            return R.drawable.card207;
                        case 8:
                            return R.drawable.card208;
                        case 9:
                            return R.drawable.card209;
                        case 10:
                            return R.drawable.card210;
                        case 11:
                            return R.drawable.card211;
                        case 12:
                            return R.drawable.card212;
                        case 13:
                            return R.drawable.card213;
                        case 14:
                            return R.drawable.card214;
                    }
                    break;
                case 3:
                    switch (karta.type)
                    {
                        case 7:
                            return R.drawable.card307;
                        case 8:
                            return R.drawable.card308;
                        case 9:
                            return R.drawable.card309;
                        case 10:
                            return R.drawable.card310;
                        case 11:
                            return R.drawable.card311;
                        case 12:
                            return R.drawable.card312;
                        case 13:
                            return R.drawable.card313;
                        case 14:
                            return R.drawable.card314;
                    }
                    break;
                case 4:
                    switch (karta.type)
                    {
                        case 7:
                            return R.drawable.card407;
                        case 8:
                            return R.drawable.card408;
                        case 9:
                            return R.drawable.card409;
                        case 10:
                            return R.drawable.card410;
                        case 11:
                            return R.drawable.card411;
                        case 12:
                            return R.drawable.card412;
                        case 13:
                            return R.drawable.card413;
                        case 14:
                            return R.drawable.card414;
                    }
                    break;
            }
            return R.drawable.card;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return R.drawable.card;
    }

    @Override
    public void OnGestureStart(Gesture gesture) {
        try {
            GestureStart(gesture.id, gesture.x(), gesture.y());

            if (state == EState.info)
            {
                infoGesture = gesture;
                return;
            }

            if (state != EState.game)
                return;

            if (player != 0 || draggingGesture != null || draggedCard != null)
                return;

            // There is no break, so when cards overlap the last hit in list order wins. That card
            // is also drawn last and is the visible one.
            for (Card karta : ruka.get(0))
            {
                RectF rkarty = new RectF(karta.p.x - cw, karta.p.y - ch, karta.p.x + cw, karta.p.y + ch);
                if (rkarty.contains(gesture.x(), gesture.y()))
                {
                    draggedCard = karta;
                    draggingGesture = gesture;
                    draggingOdhoz = false;
                }
            }

            // grabbing the top of the discard pile checks the previous player
            if (draggedCard == null)
            if (odhoz.size() > 0)
            {
                // The pile's top is tried only when no hand card was hit, and grabbing it starts a
                // challenge drag.
                Card karta = odhoz.get(odhoz.size() - 1);
                RectF rkarty = new RectF(karta.p.x - cw, karta.p.y - ch, karta.p.x + cw, karta.p.y + ch);
                if (rkarty.contains(gesture.x(), gesture.y()))
                {
                    draggedCard = karta;
                    draggingGesture = gesture;
                    draggingOdhoz = true;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGestureMove(Gesture gesture)
    {
        try {
            GestureMove(gesture.id, gesture.x(), gesture.y());

            if (state == EState.info && gesture == infoGesture)
            {
                // Scrolls by the vertical distance between the last two samples, so the first
                // sample only starts the tracking.
                if (gesture.p.size() > 1)
                    info.offset += (gesture.y() - gesture.p.get(gesture.p.size() - 2).y);
                return;
            }

            if (state != EState.game)
                return;

            if (draggingGesture != gesture)
                return;

            // A step needs two samples.
            if (gesture.p.size() < 2)
                return;

            // Moves a hand card by the last step. A grabbed pile card stays in place and is only
            // shown face up.
            if (!draggingOdhoz)
                draggedCard.p.add(gesture.p.get(gesture.p.size() - 1).subtracted(gesture.p.get(gesture.p.size() - 2)));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGestureEnd(Gesture gesture) {
        try
        {
            GestureEnd(gesture.id, gesture.x(), gesture.y());

            if (state == EState.info)
                infoGesture = null;

            // A drag lifted over another screen puts its card back.
            if (state != EState.game && draggingGesture == gesture)
            {
                // A drag lifted while an overlay is open ends without laying the card. draw then
                // retargets the card, so it flies back.
                draggingGesture = null;
                draggedCard = null;
                draggingOdhoz = false;
            }
            if (state != EState.game)
                return;

            // The release velocity is half the gesture's swing, capped at a length of 2000. It is
            // computed from any running drag but used only when this gesture is that drag.
            VectorF swing = new VectorF();
            if (draggingGesture != null) {
                swing.set(draggingGesture.GetSwing());
                swing.multiply(0.5f);
                if (swing.length() > 2000)
                    swing.normalize(2000);
            }

            if (draggingGesture != gesture)
                return;
            draggingGesture = null;
            if (draggingOdhoz)
            {
                // Releasing a grabbed pile card is a challenge. The 1.5 pause set next overrides
                // the 2.5 from roundEnd.
                roundEnd();
                zpozdeni = 1.5f;
                draggingOdhoz = false;
            }
            else if (draggedCard.p.y + swing.y*0.2f < h*0.65f)
            {
                // A card is laid when its y plus 0.2 of the swing lies above 0.65h. With h = 1600
                // the limit is 1040, so a release at 1100 with swing.y = -400 gives 1020 and lays
                // the card. Laying without challenging also confirms a previous seat that has
                // emptied its hand.
                if (ruka.get(getPrevPlayer()).size() == 0)
                    winner[getPrevPlayer()] = 1+winner[0]+winner[1]+winner[2];

                ruka.get(0).remove(draggedCard);
                odhoz.add(draggedCard);

                player = getNextPlayer();
                moveTime = 0;
                bubbles.clear();

                // When this card opens the round, a colour must be chosen. The COLOR buttons
                // replace the controls, and the choose state stops move until onControl returns to
                // game.
                if (stichColor <= 0)
                {
                    controls.clear();
                    controls.add(new ControlButton(COLOR1, this, new RectF(0.12f, 0.42f, 0.28f, 0.58f), "", R.drawable.color1));
                    controls.add(new ControlButton(COLOR2, this, new RectF(0.32f, 0.42f, 0.48f, 0.58f), "", R.drawable.color2));
                    controls.add(new ControlButton(COLOR3, this, new RectF(0.52f, 0.42f, 0.68f, 0.58f), "", R.drawable.color3));
                    controls.add(new ControlButton(COLOR4, this, new RectF(0.72f, 0.42f, 0.88f, 0.58f), "", R.drawable.color4));
                    state = EState.choose;
                }

                draggingOdhoz = false;
            }
            // The swing becomes the card's velocity whether it was laid or sent back to the hand.
            draggedCard.v.set(swing);
            draggedCard = null;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Changes and returns the shared static paint, so the result must be used before the next
     * getPaint call.
     */
    public Paint getPaint(int color)
    {
        paint.setColor(color);
        return paint;
    }
    public Paint getPaintStroke(int color)
    {
        paintStroke.setColor(color);
        return paintStroke;
    }
}
