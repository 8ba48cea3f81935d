import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Game screen whose run() drives the intro sequence and the traffic play on its own thread. Cars
 * are ImageState objects kept in m_smEntities. For a car, tileWidth and tileHeight hold its centre
 * x and y, score is its on-screen width, level its on-screen height, and offsetX and offsetY are
 * the pixels it moves per tick.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private Image[] m_imgRoadLayers = null;
    private Image[] m_imgBackgroundLayers = null;
    private Image[] m_imgEntityLayers = null;
    private Image[] m_imgLayerFrames = null;
    private Image[] m_imgEffectLayers = null;
    private Image[] m_imgTileLayers = null;
    private Image[] m_imgHudLayers = null;
    private Image[] m_imgButtonLayers = null;
    private Image[] m_imgInfoLayers = null;
    private Image[] m_imgPlayerLayers = null;
    private Image[] m_imgAudioLayers = null;
    private Image[] m_imgMenuLayers = null;
    private Image m_imgBackBuffer = null;
    private Image m_imgLayerBuffer = null;
    private Graphics m_gfxBackBuffer = null;
    private Graphics m_gfxCanvas = null;
    /**
     * run() keeps looping only while this is true, so clearing it ends the game thread after the
     * current tick.
     */
    public static boolean bKeepSounds = false;
    private int SCREEN_W = 0;
    private int SCREEN_H = 0;
    private int m_iGameState = -1;
    private int m_iTickCounter = 0;
    private ColorTable counts;
    private int m_iHiScore = 0;
    private int m_iHiMaxDistance = 0;
    private int m_iCrashCounter = 0;
    private Vector m_smEntities;
    private boolean gameCrashed = false;
    private long m_lStartTime;
    private int m_endGameTime;
    private int m_avgVelocity;
    private boolean bUpdateScreen = false;
    private int m_iSpawnDelay = 0;
    private int m_iAnimStep = 0;
    private int m_iDrawOffset = 0;
    private int m_iAnimFlag = 0;
    private boolean bPlaySound = false;
    private int m_iAccelAnimCounter = 0;
    /**
     * Sleep time between ticks in milliseconds. It starts at 50; the intro end and a crash raise
     * it to 150, and the post-crash phase shortens it to make up for time spent drawing.
     */
    private long m_lEventTimer = 50L;
    private boolean m_bWaitForInit = false;
    private int m_iBonusCounter = 0;
    /**
     * Minimum pixel gap kept between the rear of one car and the front of the next car in the same
     * lane.
     */
    private int carGap = 5;
    private int cellX = 0;
    private int cellY = 0;
    private int collisionIndexA = -1;
    private int collisionIndexB = -1;
    private int m_iCarSpawnDelayCounter = 0;
    /**
     * Number of ticks that must pass between spawns. It is recomputed every traffic tick from
     * m_iHiScore, so the start value 39 only holds until then.
     */
    private int speedCounter = 39;
    /**
     * Pixels per tick, indexed by ImageState.lives. Car types 0–6 use index 0 (2 px), types 7–8
     * use index 1 (1 px), and types 9 and up use index 2 (3 px).
     */
    private int[] carSpeeds = {2, 1, 3};
    private boolean flipCars = false;
    private int counter = 0;
    private int[][] carSeq;
    private int[][] introTimers;
    private long[][] introStartTime;
    /**
     * Start value and floor of iCarAnimDelay in the post-crash phase. It counts down from 120 in
     * steps of 10, and the phase ends on the tick that finds it at 60.
     */
    private int[] speedSeq = {120, 60};
    private int iCarAnimDelay;
    private int m_iDigetalIconsY = -100;
    private long m_lDigetalIconsMoveTmr = 0;
    /**
     * Milliseconds that must pass after m_lDigetalIconsMoveTmr before the pending resetSelection
     * fires.
     */
    private long m_lDigetalIconsCaravan = 200L;
    private boolean autokeys = false;
    private boolean m_bGameInited = false;
    private int m_iHalo1XOffset = 0;
    private boolean m_bHalo2XDiameter = false;
    private int crashedObjNdx = -1;
    private int crashedPhase = 0;
    private boolean crashCounter = false;
    /**
     * While true, the loop does no tick, state work, repaint or sleep.
     */
    public boolean m_bInPauseMode = false;

    /**
     * Game loop. One pass is one tick: advance the current state, repaint, then sleep
     * m_lEventTimer milliseconds.
     */
    public final void run() {
        long unusedTime = 0L;
        while (bKeepSounds) {
            if (!m_bInPauseMode) {
                ++m_iTickCounter;
                // Keeps the tick counter in 0..10000, so it never overflows during a long session.
                if (m_iTickCounter > 10000) {
                    m_iTickCounter = 0;
                }
                switch (m_iGameState) {
                    case 0:
                        {
                            final GameCanvas me = this;
                            // The intro is a four-step sequence driven by counter. Steps 1 and 3
                            // wait until updateMotions() returns 1. Once counter passes 3, the
                            // default branch leaves the intro idle.
                            switch (counter) {
                                case 0:
                                    me.carSeq = new int[2][6];
                                    // The two intro objects start mirrored, one above and one
                                    // below the middle. On a 320-high screen the values are -260
                                    // and +260, with the last argument 2 and -2.
                                    me.initMotionState(0, 0, -(me.SCREEN_H >> 1) - 100, 0, 0, 0, 2);
                                    me.initMotionState(1, 0, (me.SCREEN_H >> 1) + 100, 0, 0, 0, -2);
                                    me.introTimers = new int[2][7];
                                    me.introStartTime = new long[2][2];
                                    me.startMotion(0, 0, 5, 2, 0, -30, 0);
                                    me.startMotion(1, 0, 5, 2, 0, 30, 0);
                                    me.counter++;
                                    break;
                                case 1:
                                    if (me.updateMotions() == 1) {
                                        me.counter++;
                                    }
                                    break;
                                case 2:
                                    me.resetSpringState(0, -8, 0, 5, 0);
                                    me.resetSpringState(1, -8, 0, 5, 0);
                                    me.startMotion(0, -5, 0, 1, (me.SCREEN_W >> 1) + 200, -30, 1000);
                                    me.startMotion(1, -5, 0, 1, (me.SCREEN_W >> 1) + 200, 30, 1000);
                                    me.counter++;
                                    break;
                                case 3:
                                    if (me.updateMotions() == 1) {
                                        // Images for the next stage load only after the second
                                        // motion has finished, then the animation fields and the
                                        // tick length are reset for play.
                                        me.loadImages(1);
                                        me.m_iAnimStep = 0;
                                        me.m_iDrawOffset = 0;
                                        me.m_iAnimFlag = 0;
                                        me.m_iHalo1XOffset = 0;
                                        me.m_bHalo2XDiameter = false;
                                        // From here on each tick sleeps about 150 ms instead of
                                        // 50.
                                        me.m_lEventTimer = 150L;
                                        try {
                                            System.gc();
                                        } catch (Exception e) {
                                        }
                                        me.counter++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    case 2:
                        // Traffic only runs while gameCrashed is true and m_bWaitForInit is false.
                        // A detected crash sets gameCrashed to false, which stops this block and
                        // starts the post-crash phase below.
                        if (gameCrashed) {
                            if (!m_bWaitForInit) {
                                final GameCanvas me = this;
                                try {
                                    // Spawning speeds up as cars get through. m_iHiScore 0 gives
                                    // 39, 50 gives 29, and 200 would give -1, which is raised to
                                    // the floor of 1.
                                    me.speedCounter = 39 - me.m_iHiScore / 5;
                                    if (me.speedCounter < 1) {
                                        me.speedCounter = 1;
                                    }
                                    // spawn new cars once the delay counter passes the current spawn interval
                                    if (me.m_iCarSpawnDelayCounter > me.speedCounter) {
                                        // A lower interval means more spawn attempts per spawn.
                                        // speedCounter 39 gives level 3 and 2 attempts;
                                        // speedCounter 1 gives level 0 and 5 attempts. Each
                                        // attempt adds at most one car.
                                        int level = me.speedCounter / 10;
                                        for (int count = 0; count < 5 - level; count++) {
                                            ImageState st = new ImageState();
                                            int unused = 0;
                                            int randomVal = me.randomInRange(0, 2);
                                            // Attempts alternate between the horizontal directions
                                            // (rowCount 0 and 1) and the vertical ones (2 and 3).
                                            // The flag flips even when the attempt adds no car. A
                                            // random value other than 0 or 1 leaves rowCount as
                                            // ImageState set it.
                                            if (me.flipCars) {
                                                switch (randomVal) {
                                                    case 0:
                                                        st.rowCount = 0;
                                                        break;
                                                    case 1:
                                                        st.rowCount = 1;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                me.flipCars = false;
                                            } else {
                                                switch (randomVal) {
                                                    case 0:
                                                        st.rowCount = 2;
                                                        break;
                                                    case 1:
                                                        st.rowCount = 3;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                me.flipCars = true;
                                            }
                                            // colCount picks one of the two lanes within the
                                            // chosen direction.
                                            st.colCount = me.randomInRange(0, 2);
                                            // Car type. It selects the frame pair
                                            // m_imgLayerFrames[2*type+1] and [2*type+2], so type
                                            // 12 needs entries 25 and 26. It also sets the speed
                                            // class through lives.
                                            st.speed = me.randomInRange(0, 12);
                                            int total = me.m_smEntities.size();
                                            int i = 0;
                                            // skip the new car while the entrance of its lane is still occupied
                                            laneCheck: while (true) {
                                                if (i < total) {
                                                    if (((ImageState) me.m_smEntities.elementAt(i)).rowCount == st.rowCount
                                                            && ((ImageState) me.m_smEntities.elementAt(i)).colCount == st.colCount) {
                                                        switch (st.rowCount) {
                                                            case 0:
                                                                // Direction 0 enters at x = 0. The lane counts as
                                                                // blocked while an existing car's rear edge is still
                                                                // within the new car's length plus 5 px of the left
                                                                // border.
                                                                if (((ImageState) me.m_smEntities.elementAt(i)).tileWidth
                                                                        - ((ImageState) me.m_smEntities.elementAt(i)).score / 2
                                                                        < me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight() + 5) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            case 1:
                                                                // Direction 1 enters at x = SCREEN_W. The lane
                                                                // counts as blocked while an existing car's rear
                                                                // edge is within half the new car's length plus 5 px
                                                                // of the right border.
                                                                if (((ImageState) me.m_smEntities.elementAt(i)).tileWidth
                                                                        + ((ImageState) me.m_smEntities.elementAt(i)).score / 2 >= me.SCREEN_W
                                                                        - (me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight() / 2 + 5)) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            case 2:
                                                                // Direction 2 enters at y = 0 and follows the same
                                                                // rule as direction 0, using vertical extents.
                                                                if (((ImageState) me.m_smEntities.elementAt(i)).tileHeight
                                                                        - ((ImageState) me.m_smEntities.elementAt(i)).level / 2
                                                                        < me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight() + 5) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            case 3:
                                                                // Direction 3 enters at y = SCREEN_H and follows the
                                                                // same rule as direction 1, using vertical extents.
                                                                if (((ImageState) me.m_smEntities.elementAt(i)).tileHeight
                                                                        + ((ImageState) me.m_smEntities.elementAt(i)).level / 2 >= me.SCREEN_H
                                                                        - (me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight() / 2 + 5)) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                    i++;
                                                    continue;
                                                }

                                                // Maps car type to a speed class, which is the index
                                                // into carSpeeds.
                                                if (st.speed < 7) {
                                                    st.lives = 0;
                                                }
                                                if (st.speed >= 7 && st.speed < 9) {
                                                    st.lives = 1;
                                                }
                                                if (st.speed >= 9) {
                                                    st.lives = 2;
                                                }

                                                switch (st.rowCount) {
                                                    case 0:
                                                        // Horizontal cars start centred on the left border,
                                                        // and their lane's y is the midpoint of two
                                                        // ColorTable values. For example, palette values 100
                                                        // and 140 give y = 120.
                                                        st.tileWidth = 0;
                                                        switch (st.colCount) {
                                                            case 0:
                                                                st.tileHeight = (me.counts.paletteValue1 + me.counts.paletteValue3) / 2;
                                                                break;
                                                            case 1:
                                                                st.tileHeight = (me.counts.paletteValue2 + me.counts.paletteValue3) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.offsetX = me.carSpeeds[st.lives];
                                                        st.offsetY = 0;
                                                        // For horizontal cars, score and level take the
                                                        // source frame's height and width. Transforms 4 and
                                                        // 7 turn the frame by a quarter, so its width and
                                                        // height swap on screen.
                                                        st.score = me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight();
                                                        st.level = me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth();
                                                        // Each spawned car gets its own transformed copies
                                                        // of both frames, made once here rather than on
                                                        // every draw.
                                                        st.backgroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 1], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight(), 4);
                                                        st.foregroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 2], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 2].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 2].getHeight(), 4);
                                                        break;
                                                    case 1:
                                                        // Cars in direction 1 start centred on the right
                                                        // border and move toward x = 0.
                                                        st.tileWidth = me.SCREEN_W;
                                                        switch (st.colCount) {
                                                            case 0:
                                                                st.tileHeight = (me.counts.paletteValue4 + me.counts.paletteValue6) / 2;
                                                                break;
                                                            case 1:
                                                                st.tileHeight = (me.counts.paletteValue5 + me.counts.paletteValue6) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.offsetX = -me.carSpeeds[st.lives];
                                                        st.offsetY = 0;
                                                        st.score = me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight();
                                                        st.level = me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth();
                                                        st.backgroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 1], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight(), 7);
                                                        st.foregroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 2], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 2].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 2].getHeight(), 7);
                                                        break;
                                                    case 2:
                                                        // Vertical cars start centred on the top border, and
                                                        // their lane's x is the midpoint of two ColorTable
                                                        // values. Transforms 0 and 1 keep the frame's width
                                                        // and height, so score is the width.
                                                        st.tileHeight = 0;
                                                        switch (st.colCount) {
                                                            case 0:
                                                                st.tileWidth = (me.counts.paletteValue7 + me.counts.paletteValue9) / 2;
                                                                break;
                                                            case 1:
                                                                st.tileWidth = (me.counts.paletteValue8 + me.counts.paletteValue9) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.offsetX = 0;
                                                        st.offsetY = me.carSpeeds[st.lives];
                                                        st.score = me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth();
                                                        st.level = me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight();
                                                        st.backgroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 1], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight(), 0);
                                                        st.foregroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 2], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 2].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 2].getHeight(), 0);
                                                        break;
                                                    case 3:
                                                        // Cars in direction 3 start centred on the bottom
                                                        // border and move toward y = 0.
                                                        st.tileHeight = me.SCREEN_H;
                                                        switch (st.colCount) {
                                                            case 0:
                                                                st.tileWidth = (me.counts.paletteValue10 + me.counts.paletteValue12) / 2;
                                                                break;
                                                            case 1:
                                                                st.tileWidth = (me.counts.paletteValue11 + me.counts.paletteValue12) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.offsetX = 0;
                                                        st.offsetY = -me.carSpeeds[st.lives];
                                                        st.score = me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth();
                                                        st.level = me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight();
                                                        st.backgroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 1], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 1].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 1].getHeight(), 1);
                                                        st.foregroundImage = Image.createImage(me.m_imgLayerFrames[(st.speed << 1) + 2], 0, 0, me.m_imgLayerFrames[(st.speed << 1) + 2].getWidth(), me.m_imgLayerFrames[(st.speed << 1) + 2].getHeight(), 1);
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                // spawnTime is read back when the car leaves the
                                                // screen, to work out its average speed.
                                                st.spawnTime = System.currentTimeMillis();
                                                me.m_smEntities.addElement(st);
                                                // Leaves only the while; the for loop goes on to the
                                                // next spawn attempt.
                                                break;
                                            }
                                        }
                                        me.m_iCarSpawnDelayCounter = 0;
                                    }
                                    me.m_iCarSpawnDelayCounter++;

                                    // move the cars and drop those that left the screen
                                    int leftScreen = 0;
                                    int carCount = me.m_smEntities.size();
                                    for (int idx = 0; idx < carCount; idx++) {
                                        ((ImageState) me.m_smEntities.elementAt(idx)).tileWidth += ((ImageState) me.m_smEntities.elementAt(idx)).offsetX;
                                        ((ImageState) me.m_smEntities.elementAt(idx)).tileHeight += ((ImageState) me.m_smEntities.elementAt(idx)).offsetY;
                                        switch (((ImageState) me.m_smEntities.elementAt(idx)).rowCount) {
                                            case 0:
                                                if (((ImageState) me.m_smEntities.elementAt(idx)).tileWidth - ((ImageState) me.m_smEntities.elementAt(idx)).score / 2 > me.SCREEN_W) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            case 1:
                                                if (((ImageState) me.m_smEntities.elementAt(idx)).tileWidth + ((ImageState) me.m_smEntities.elementAt(idx)).score / 2 < 0) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            case 2:
                                                if (((ImageState) me.m_smEntities.elementAt(idx)).tileHeight - ((ImageState) me.m_smEntities.elementAt(idx)).level / 2 > me.SCREEN_H) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            case 3:
                                                if (((ImageState) me.m_smEntities.elementAt(idx)).tileHeight + ((ImageState) me.m_smEntities.elementAt(idx)).level / 2 < 0) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                        // Every car that gets through adds one to m_iHiScore. A
                                        // car faster than 3 px per tick also adds one to
                                        // m_iHiMaxDistance.
                                        if (leftScreen != 0) {
                                            ++me.m_iHiScore;
                                            if (Math.abs(((ImageState) me.m_smEntities.elementAt(idx)).offsetX) > 3 || Math.abs(((ImageState) me.m_smEntities.elementAt(idx)).offsetY) > 3) {
                                                ++me.m_iHiMaxDistance;
                                            }

                                            int travelTime = (int) (System.currentTimeMillis() - ((ImageState) me.m_smEntities.elementAt(idx)).spawnTime);
                                            int velocity = 0;
                                            switch (((ImageState) me.m_smEntities.elementAt(idx)).rowCount) {
                                                case 0:
                                                case 1:
                                                    // Speed figure from the screen length and the travel
                                                    // time. For example, a 240-wide screen crossed in
                                                    // 4000 ms gives 240000 / 20000 = 12.
                                                    velocity = me.SCREEN_W * 1000 / (travelTime * 5);
                                                    break;
                                                case 2:
                                                case 3:
                                                    velocity = me.SCREEN_H * 1000 / (travelTime * 5);
                                                    break;
                                                default:
                                                    break;
                                            }

                                            // Running mean over all cars that got through.
                                            // m_iHiScore has already been incremented, so it is at
                                            // least 1 here. Integer division truncates: an average
                                            // of 10 over 2 cars plus a new 13 gives (20 + 13) / 3
                                            // = 11.
                                            me.m_avgVelocity = (me.m_avgVelocity * (me.m_iHiScore - 1) + velocity) / me.m_iHiScore;
                                            me.m_smEntities.removeElementAt(idx);
                                            // Steps back so the car moved into this slot by the
                                            // removal is not skipped, and refreshes the count for
                                            // the shrunk Vector.
                                            --idx;
                                            carCount = me.m_smEntities.size();
                                            leftScreen = 0;
                                            System.gc();
                                        }
                                    }

                                    // a car that started moving again sets the stopped cars behind it in motion
                                    if (me.crashCounter) {
                                        --me.crashedPhase;
                                        if (me.crashedPhase == 0) {
                                            int released = me.crashedObjNdx;
                                            int total = me.m_smEntities.size();
                                            int found = 0;

                                            // If several cars have offsetChanged set, the one with
                                            // the highest index is used. If none has it, nothing
                                            // is released, but the flags are still cleared.
                                            for (int k = 0; k < total; ++k) {
                                                if (((ImageState) me.m_smEntities.elementAt(k)).offsetChanged) {
                                                    released = k;
                                                    found = 1;
                                                }
                                            }

                                            if (found != 0) {
                                                int row = ((ImageState) me.m_smEntities.elementAt(released)).rowCount;
                                                int col = ((ImageState) me.m_smEntities.elementAt(released)).colCount;
                                                int dx = ((ImageState) me.m_smEntities.elementAt(released)).offsetX;
                                                int dy = ((ImageState) me.m_smEntities.elementAt(released)).offsetY;
                                                int posX = ((ImageState) me.m_smEntities.elementAt(released)).tileWidth;
                                                int posY = ((ImageState) me.m_smEntities.elementAt(released)).tileHeight;

                                                for (int k = 0; k < total; ++k) {
                                                    int otherRow = ((ImageState) me.m_smEntities.elementAt(k)).rowCount;
                                                    int otherCol = ((ImageState) me.m_smEntities.elementAt(k)).colCount;
                                                    int otherDx = ((ImageState) me.m_smEntities.elementAt(k)).offsetX;
                                                    int otherDy = ((ImageState) me.m_smEntities.elementAt(k)).offsetY;
                                                    // Only fully stopped cars in the released car's lane
                                                    // are set going. "Behind" depends on direction: x <=
                                                    // posX for direction 0, x >= posX for direction 1,
                                                    // and the same on y for directions 2 and 3.
                                                    if (otherDx == 0 && otherDy == 0 && otherRow == row && col == otherCol) {
                                                        int otherX = ((ImageState) me.m_smEntities.elementAt(k)).tileWidth;
                                                        int otherY = ((ImageState) me.m_smEntities.elementAt(k)).tileHeight;
                                                        switch (row) {
                                                            case 0:
                                                                if (otherX <= posX) {
                                                                    ((ImageState) me.m_smEntities.elementAt(k)).offsetX = dx;
                                                                }
                                                                break;
                                                            case 1:
                                                                if (otherX >= posX) {
                                                                    ((ImageState) me.m_smEntities.elementAt(k)).offsetX = dx;
                                                                }
                                                                break;
                                                            case 2:
                                                                if (otherY <= posY) {
                                                                    ((ImageState) me.m_smEntities.elementAt(k)).offsetY = dy;
                                                                }
                                                                break;
                                                            case 3:
                                                                if (otherY >= posY) {
                                                                    ((ImageState) me.m_smEntities.elementAt(k)).offsetY = dy;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                            }

                                            me.crashedObjNdx = -1;
                                            me.crashCounter = false;
                                        }
                                    }

                                    // keep a minimum gap between cars in the same lane
                                    int entityCount;
                                    // Both loops visit every ordered pair, so each car is tested
                                    // against every other car in its lane. A car that is moved
                                    // here is tested again at its new position in later pairs.
                                    for (int first = (entityCount = me.m_smEntities.size()) - 1; first >= 0; --first) {
                                        for (int second = entityCount - 1; second >= 0; --second) {
                                            if (first != second && ((ImageState) me.m_smEntities.elementAt(first)).rowCount == ((ImageState) me.m_smEntities.elementAt(second)).rowCount && ((ImageState) me.m_smEntities.elementAt(first)).colCount == ((ImageState) me.m_smEntities.elementAt(second)).colCount) {
                                                int unusedFront = 0;
                                                int unusedRear = 0;
                                                switch (((ImageState) me.m_smEntities.elementAt(first)).rowCount) {
                                                    case 0:
                                                        {
                                                            int edgeA = ((ImageState) me.m_smEntities.elementAt(first)).tileWidth + ((ImageState) me.m_smEntities.elementAt(first)).score / 2;
                                                            int edgeB;
                                                            // If the car ahead (second) has its rear less than
                                                            // carGap in front of first's front, first is put
                                                            // exactly carGap behind it and takes its speed. For
                                                            // example, first's front at 100 and second's rear at
                                                            // 103 moves first back so its front sits at 98. This
                                                            // can move a car backwards, and it is how a car
                                                            // halts behind a stopped one.
                                                            if ((edgeB = ((ImageState) me.m_smEntities.elementAt(second)).tileWidth - ((ImageState) me.m_smEntities.elementAt(second)).score / 2) - edgeA < me.carGap && edgeB > edgeA) {
                                                                ((ImageState) me.m_smEntities.elementAt(first)).tileWidth = edgeB - me.carGap - ((ImageState) me.m_smEntities.elementAt(first)).score / 2;
                                                                ((ImageState) me.m_smEntities.elementAt(first)).offsetX = ((ImageState) me.m_smEntities.elementAt(second)).offsetX;
                                                                break;
                                                            }
                                                            // If the two would overlap after their next moves,
                                                            // first's step is cut by the overlap plus carGap,
                                                            // which may stop it or send it backwards.
                                                            if (edgeB > edgeA) {
                                                                int nextA = edgeA + ((ImageState) me.m_smEntities.elementAt(first)).offsetX;
                                                                int nextB = edgeB + ((ImageState) me.m_smEntities.elementAt(second)).offsetX;
                                                                if (nextA > nextB) {
                                                                    ((ImageState) me.m_smEntities.elementAt(first)).offsetX -= nextA - nextB + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 1:
                                                        {
                                                            int edgeA = ((ImageState) me.m_smEntities.elementAt(first)).tileWidth - ((ImageState) me.m_smEntities.elementAt(first)).score / 2;
                                                            int edgeB = ((ImageState) me.m_smEntities.elementAt(second)).tileWidth + ((ImageState) me.m_smEntities.elementAt(second)).score / 2;
                                                            // Mirror of direction 0 for cars moving toward x =
                                                            // 0: the car ahead has the smaller x.
                                                            if (edgeA - edgeB < me.carGap && edgeA > edgeB) {
                                                                ((ImageState) me.m_smEntities.elementAt(first)).tileWidth = edgeB + me.carGap + ((ImageState) me.m_smEntities.elementAt(first)).score / 2;
                                                                ((ImageState) me.m_smEntities.elementAt(first)).offsetX = ((ImageState) me.m_smEntities.elementAt(second)).offsetX;
                                                                break;
                                                            }
                                                            if (edgeA > edgeB) {
                                                                int nextA = edgeA + ((ImageState) me.m_smEntities.elementAt(first)).offsetX;
                                                                int nextB;
                                                                if ((nextB = edgeB + ((ImageState) me.m_smEntities.elementAt(second)).offsetX) > nextA) {
                                                                    ((ImageState) me.m_smEntities.elementAt(first)).offsetX += nextB - nextA + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 2:
                                                        {
                                                            // Same as direction 0, using y and the vertical
                                                            // extents.
                                                            int edgeA = ((ImageState) me.m_smEntities.elementAt(first)).tileHeight + ((ImageState) me.m_smEntities.elementAt(first)).level / 2;
                                                            int edgeB;
                                                            if ((edgeB = ((ImageState) me.m_smEntities.elementAt(second)).tileHeight - ((ImageState) me.m_smEntities.elementAt(second)).level / 2) - edgeA < me.carGap && edgeB > edgeA) {
                                                                ((ImageState) me.m_smEntities.elementAt(first)).tileHeight = edgeB - me.carGap - ((ImageState) me.m_smEntities.elementAt(first)).level / 2;
                                                                ((ImageState) me.m_smEntities.elementAt(first)).offsetY = ((ImageState) me.m_smEntities.elementAt(second)).offsetY;
                                                                break;
                                                            }
                                                            if (edgeB > edgeA) {
                                                                int nextA = edgeA + ((ImageState) me.m_smEntities.elementAt(first)).offsetY;
                                                                int nextB = edgeB + ((ImageState) me.m_smEntities.elementAt(second)).offsetY;
                                                                if (nextA > nextB) {
                                                                    ((ImageState) me.m_smEntities.elementAt(first)).offsetY -= nextA - nextB + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 3:
                                                        {
                                                            // Same as direction 1, using y and the vertical
                                                            // extents.
                                                            int edgeA = ((ImageState) me.m_smEntities.elementAt(first)).tileHeight - ((ImageState) me.m_smEntities.elementAt(first)).level / 2;
                                                            int edgeB = ((ImageState) me.m_smEntities.elementAt(second)).tileHeight + ((ImageState) me.m_smEntities.elementAt(second)).level / 2;
                                                            if (edgeA - edgeB < me.carGap && edgeA > edgeB) {
                                                                ((ImageState) me.m_smEntities.elementAt(first)).tileHeight = edgeB + me.carGap + ((ImageState) me.m_smEntities.elementAt(first)).level / 2;
                                                                ((ImageState) me.m_smEntities.elementAt(first)).offsetY = ((ImageState) me.m_smEntities.elementAt(second)).offsetY;
                                                                break;
                                                            }
                                                            if (edgeA > edgeB) {
                                                                int nextA = edgeA + ((ImageState) me.m_smEntities.elementAt(first)).offsetY;
                                                                int nextB;
                                                                if ((nextB = edgeB + ((ImageState) me.m_smEntities.elementAt(second)).offsetY) > nextA) {
                                                                    ((ImageState) me.m_smEntities.elementAt(first)).offsetY += nextB - nextA + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // stopped cars queued in a lane get a random wait before the front one moves on
                                    int queueSize;
                                    int[] matchNdx = new int[queueSize = me.m_smEntities.size()];
                                    long now = System.currentTimeMillis();

                                    for (int cur = 0; cur < queueSize; ++cur) {
                                        // 'running' here means "waiting to restart", so a car that
                                        // is moving never keeps that flag.
                                        if (((ImageState) me.m_smEntities.elementAt(cur)).offsetX != 0 || ((ImageState) me.m_smEntities.elementAt(cur)).offsetY != 0) {
                                            ((ImageState) me.m_smEntities.elementAt(cur)).running = false;
                                        }

                                        // The head of a stopped queue pulls away once more than
                                        // startShift seconds have passed. For example, startShift
                                        // 6 means after more than 6000 ms. It gets its lane's
                                        // normal speed back.
                                        if (((ImageState) me.m_smEntities.elementAt(cur)).running && now - ((ImageState) me.m_smEntities.elementAt(cur)).startTime > 1000L * ((ImageState) me.m_smEntities.elementAt(cur)).startShift) {
                                            ((ImageState) me.m_smEntities.elementAt(cur)).running = false;
                                            int direction;
                                            switch (direction = ((ImageState) me.m_smEntities.elementAt(cur)).rowCount) {
                                                case 0:
                                                    ((ImageState) me.m_smEntities.elementAt(cur)).offsetX = me.carSpeeds[((ImageState) me.m_smEntities.elementAt(cur)).lives];
                                                    break;
                                                case 1:
                                                    ((ImageState) me.m_smEntities.elementAt(cur)).offsetX = -me.carSpeeds[((ImageState) me.m_smEntities.elementAt(cur)).lives];
                                                    break;
                                                case 2:
                                                    ((ImageState) me.m_smEntities.elementAt(cur)).offsetY = me.carSpeeds[((ImageState) me.m_smEntities.elementAt(cur)).lives];
                                                    break;
                                                case 3:
                                                    ((ImageState) me.m_smEntities.elementAt(cur)).offsetY = -me.carSpeeds[((ImageState) me.m_smEntities.elementAt(cur)).lives];
                                                    break;
                                                default:
                                                    break;
                                            }

                                            ((ImageState) me.m_smEntities.elementAt(cur)).offsetChanged = true;
                                            me.crashedObjNdx = cur;
                                            me.crashedPhase = 2;
                                            me.crashCounter = true;
                                            ((ImageState) me.m_smEntities.elementAt(cur)).running = false;
                                        }

                                        // other can equal cur. A lone stopped car is then paired
                                        // with itself, since the distance 0 is always under the
                                        // limit, so it still gets a restart timer.
                                        for (int other = queueSize - 1; other >= 0; --other) {
                                            if (((ImageState) me.m_smEntities.elementAt(cur)).rowCount == ((ImageState) me.m_smEntities.elementAt(other)).rowCount && ((ImageState) me.m_smEntities.elementAt(cur)).colCount == ((ImageState) me.m_smEntities.elementAt(other)).colCount && ((ImageState) me.m_smEntities.elementAt(cur)).offsetX == 0 && ((ImageState) me.m_smEntities.elementAt(cur)).offsetY == 0 && ((ImageState) me.m_smEntities.elementAt(other)).offsetX == 0 && ((ImageState) me.m_smEntities.elementAt(other)).offsetY == 0) {
                                                switch (((ImageState) me.m_smEntities.elementAt(cur)).rowCount) {
                                                    case 0:
                                                        {
                                                            int posA = ((ImageState) me.m_smEntities.elementAt(cur)).tileWidth;
                                                            int posB = ((ImageState) me.m_smEntities.elementAt(other)).tileWidth;
                                                            int halfA = ((ImageState) me.m_smEntities.elementAt(cur)).score / 2;
                                                            int halfB = ((ImageState) me.m_smEntities.elementAt(other)).score / 2;
                                                            // Two stopped cars count as queued when their bodies
                                                            // are less than 7 px apart. last starts as the one
                                                            // further along the direction of travel.
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                if (posA > posB) {
                                                                    last = cur;
                                                                } else {
                                                                    last = other;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    matchNdx[next] = -1;
                                                                }
                                                                matchNdx[cur] = 0;
                                                                matchNdx[other] = 0;
                                                                // Follows the queue forward: each stopped car close
                                                                // to the current front and further ahead becomes the
                                                                // new front.
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.m_smEntities.elementAt(next)).offsetX == 0 && ((ImageState) me.m_smEntities.elementAt(next)).offsetY == 0 && ((ImageState) me.m_smEntities.elementAt(next)).rowCount == ((ImageState) me.m_smEntities.elementAt(cur)).rowCount && ((ImageState) me.m_smEntities.elementAt(next)).colCount == ((ImageState) me.m_smEntities.elementAt(other)).colCount) {
                                                                        int lastPos = ((ImageState) me.m_smEntities.elementAt(last)).tileWidth;
                                                                        int nextPos = ((ImageState) me.m_smEntities.elementAt(next)).tileWidth;
                                                                        int lastHalf = ((ImageState) me.m_smEntities.elementAt(last)).score / 2;
                                                                        int nextHalf = ((ImageState) me.m_smEntities.elementAt(next)).score / 2;
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos < nextPos) {
                                                                            last = next;
                                                                            matchNdx[next] = 0;
                                                                            // The scan is rewound after each step so earlier
                                                                            // entries are checked again against the new front
                                                                            // car.
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                // Only the head of a queue gets a timer, and only
                                                                // once. Otherwise the timer would restart every tick
                                                                // and the car would never move.
                                                                if (!((ImageState) me.m_smEntities.elementAt(last)).running) {
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).running = true;
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startShift = me.randomInRange(4, 12);
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startTime = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 1:
                                                        {
                                                            int posA = ((ImageState) me.m_smEntities.elementAt(cur)).tileWidth;
                                                            int posB = ((ImageState) me.m_smEntities.elementAt(other)).tileWidth;
                                                            int halfA = ((ImageState) me.m_smEntities.elementAt(cur)).score / 2;
                                                            int halfB = ((ImageState) me.m_smEntities.elementAt(other)).score / 2;
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                // Direction 1 moves toward x = 0, so the car with
                                                                // the smaller x is in front.
                                                                if (posA > posB) {
                                                                    last = other;
                                                                } else {
                                                                    last = cur;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    matchNdx[next] = -1;
                                                                }
                                                                matchNdx[cur] = 0;
                                                                matchNdx[other] = 0;
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.m_smEntities.elementAt(next)).offsetX == 0 && ((ImageState) me.m_smEntities.elementAt(next)).offsetY == 0 && ((ImageState) me.m_smEntities.elementAt(next)).rowCount == ((ImageState) me.m_smEntities.elementAt(cur)).rowCount && ((ImageState) me.m_smEntities.elementAt(next)).colCount == ((ImageState) me.m_smEntities.elementAt(other)).colCount) {
                                                                        int lastPos = ((ImageState) me.m_smEntities.elementAt(last)).tileWidth;
                                                                        int nextPos = ((ImageState) me.m_smEntities.elementAt(next)).tileWidth;
                                                                        int lastHalf = ((ImageState) me.m_smEntities.elementAt(last)).score / 2;
                                                                        int nextHalf = ((ImageState) me.m_smEntities.elementAt(next)).score / 2;
                                                                        // For direction 1, "further ahead" means a smaller
                                                                        // x.
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos > nextPos) {
                                                                            last = next;
                                                                            matchNdx[next] = 0;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                if (!((ImageState) me.m_smEntities.elementAt(last)).running) {
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).running = true;
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startShift = me.randomInRange(4, 12);
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startTime = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 2:
                                                        {
                                                            int posA = ((ImageState) me.m_smEntities.elementAt(cur)).tileHeight;
                                                            int posB = ((ImageState) me.m_smEntities.elementAt(other)).tileHeight;
                                                            int halfA = ((ImageState) me.m_smEntities.elementAt(cur)).level / 2;
                                                            int halfB = ((ImageState) me.m_smEntities.elementAt(other)).level / 2;
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                // Direction 2 moves toward larger y, so the car with
                                                                // the larger y is in front.
                                                                if (posA > posB) {
                                                                    last = cur;
                                                                } else {
                                                                    last = other;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    matchNdx[next] = -1;
                                                                }
                                                                matchNdx[cur] = 0;
                                                                matchNdx[other] = 0;
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.m_smEntities.elementAt(next)).offsetX == 0 && ((ImageState) me.m_smEntities.elementAt(next)).offsetY == 0 && ((ImageState) me.m_smEntities.elementAt(next)).rowCount == ((ImageState) me.m_smEntities.elementAt(cur)).rowCount && ((ImageState) me.m_smEntities.elementAt(next)).colCount == ((ImageState) me.m_smEntities.elementAt(other)).colCount) {
                                                                        int lastPos = ((ImageState) me.m_smEntities.elementAt(last)).tileHeight;
                                                                        int nextPos = ((ImageState) me.m_smEntities.elementAt(next)).tileHeight;
                                                                        int lastHalf = ((ImageState) me.m_smEntities.elementAt(last)).level / 2;
                                                                        int nextHalf = ((ImageState) me.m_smEntities.elementAt(next)).level / 2;
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos < nextPos) {
                                                                            last = next;
                                                                            matchNdx[next] = 0;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                if (!((ImageState) me.m_smEntities.elementAt(last)).running) {
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).running = true;
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startShift = me.randomInRange(4, 12);
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startTime = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 3:
                                                        {
                                                            int posA = ((ImageState) me.m_smEntities.elementAt(cur)).tileHeight;
                                                            int posB = ((ImageState) me.m_smEntities.elementAt(other)).tileHeight;
                                                            int halfA = ((ImageState) me.m_smEntities.elementAt(cur)).level / 2;
                                                            int halfB = ((ImageState) me.m_smEntities.elementAt(other)).level / 2;
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                // Direction 3 moves toward y = 0, so the car with
                                                                // the smaller y is in front.
                                                                if (posA > posB) {
                                                                    last = other;
                                                                } else {
                                                                    last = cur;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    matchNdx[next] = -1;
                                                                }
                                                                matchNdx[cur] = 0;
                                                                matchNdx[other] = 0;
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.m_smEntities.elementAt(next)).offsetX == 0 && ((ImageState) me.m_smEntities.elementAt(next)).offsetY == 0 && ((ImageState) me.m_smEntities.elementAt(next)).rowCount == ((ImageState) me.m_smEntities.elementAt(cur)).rowCount && ((ImageState) me.m_smEntities.elementAt(next)).colCount == ((ImageState) me.m_smEntities.elementAt(other)).colCount) {
                                                                        int lastPos = ((ImageState) me.m_smEntities.elementAt(last)).tileHeight;
                                                                        int nextPos = ((ImageState) me.m_smEntities.elementAt(next)).tileHeight;
                                                                        int lastHalf = ((ImageState) me.m_smEntities.elementAt(last)).level / 2;
                                                                        int nextHalf = ((ImageState) me.m_smEntities.elementAt(next)).level / 2;
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos > nextPos) {
                                                                            last = next;
                                                                            matchNdx[next] = 0;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                if (!((ImageState) me.m_smEntities.elementAt(last)).running) {
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).running = true;
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startShift = me.randomInRange(4, 12);
                                                                    ((ImageState) me.m_smEntities.elementAt(last)).startTime = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // overlapping cars from different lanes mean a crash
                                    int pairCount = me.m_smEntities.size();
                                    int crashed = 0;

                                    crashCheck:
                                    for (int first = 0; first < pairCount; ++first) {
                                        if (pairCount > 0) {
                                            for (int second = first + 1; second < pairCount; ++second) {
                                                // Cars in the same lane never count as a crash here;
                                                // they are passed to resolveCollision instead.
                                                if (((ImageState) me.m_smEntities.elementAt(first)).rowCount == ((ImageState) me.m_smEntities.elementAt(second)).rowCount && ((ImageState) me.m_smEntities.elementAt(first)).colCount == ((ImageState) me.m_smEntities.elementAt(second)).colCount) {
                                                    me.resolveCollision(first, second);
                                                } else if (Math.abs(((ImageState) me.m_smEntities.elementAt(first)).tileWidth - ((ImageState) me.m_smEntities.elementAt(second)).tileWidth) < ((ImageState) me.m_smEntities.elementAt(first)).score / 2 + ((ImageState) me.m_smEntities.elementAt(second)).score / 2 && Math.abs(((ImageState) me.m_smEntities.elementAt(first)).tileHeight - ((ImageState) me.m_smEntities.elementAt(second)).tileHeight) < ((ImageState) me.m_smEntities.elementAt(first)).level / 2 + ((ImageState) me.m_smEntities.elementAt(second)).level / 2) {
                                                    me.cellX = (((ImageState) me.m_smEntities.elementAt(first)).tileWidth + ((ImageState) me.m_smEntities.elementAt(second)).tileWidth) / 2;
                                                    me.cellY = (((ImageState) me.m_smEntities.elementAt(first)).tileHeight + ((ImageState) me.m_smEntities.elementAt(second)).tileHeight) / 2;
                                                    me.collisionIndexA = first;
                                                    me.collisionIndexB = second;
                                                    me.resolveCollision2(first, second);
                                                    crashed = 1;
                                                    // Only the first crash found in a tick is handled.
                                                    break crashCheck;
                                                }
                                            }
                                        }
                                    }

                                    // Stops the traffic update and records the run length in whole
                                    // seconds since m_lStartTime. It also starts the post-crash
                                    // phase from iCarAnimDelay = 120.
                                    if (crashed != 0) {
                                        me.gameCrashed = false;
                                        me.m_endGameTime = (int) (System.currentTimeMillis() - me.m_lStartTime) / 1000;
                                        me.bPlaySound = true;
                                        me.iCarAnimDelay = me.speedSeq[0];
                                        ((ImageState) me.m_smEntities.elementAt(me.collisionIndexA)).frameIndex = 0;
                                        ((ImageState) me.m_smEntities.elementAt(me.collisionIndexB)).frameIndex = 0;
                                        ((ImageState) me.m_smEntities.elementAt(me.collisionIndexA)).muted = false;
                                        ((ImageState) me.m_smEntities.elementAt(me.collisionIndexB)).muted = false;
                                        me.m_iAccelAnimCounter = 0;
                                        me.m_lEventTimer = 150L;
                                        me.playSound(me.randomInRange(2, 4));
                                        ++me.m_iCrashCounter;
                                        me.saveRecords2();
                                        me.vibrate(500);
                                    }

                                    long sinceEvent;
                                    // Fires once after m_lDigetalIconsCaravan ms have passed since
                                    // m_lDigetalIconsMoveTmr, then clears m_bGameInited so it does
                                    // not repeat.
                                    if (!me.autokeys && me.m_bGameInited && (sinceEvent = System.currentTimeMillis() - me.m_lDigetalIconsMoveTmr) > me.m_lDigetalIconsCaravan) {
                                        me.resetSelection(me.m_iDigetalIconsY);
                                        me.vibrate(50);
                                        me.m_bGameInited = false;
                                    }
                                } catch (Exception e) {
                                }
                            } else if (bUpdateScreen && m_iBonusCounter == 0) {
                                bUpdateScreen = false;
                            }
                        }

                        // Post-crash phase: pixelateScreen runs once per tick while iCarAnimDelay
                        // steps 120, 110, …, 60. That is 7 ticks; the tick that finds 60 ends the
                        // phase.
                        if (!gameCrashed && bPlaySound) {
                            long frameStart = System.currentTimeMillis();
                            pixelateScreen();
                            if (iCarAnimDelay == speedSeq[1]) {
                                bPlaySound = false;
                                m_lEventTimer = 150L;
                            } else {
                                m_lEventTimer = 150L;
                                long spent;
                                // Keeps each tick near 150 ms by sleeping only what is left after
                                // drawing. For example, 40 ms of drawing leaves a 110 ms sleep.
                                // Drawing longer than 150 ms still leaves a 1 ms sleep.
                                if ((spent = System.currentTimeMillis() - frameStart) > m_lEventTimer) {
                                    m_lEventTimer = 1L;
                                } else {
                                    m_lEventTimer -= spent;
                                }
                            }

                            iCarAnimDelay -= 10;
                            // Holds the delay at the floor of 60, so the equality test above can
                            // end the phase.
                            if (iCarAnimDelay < speedSeq[1]) {
                                iCarAnimDelay = speedSeq[1];
                            }
                        }
                        break;
                    default:
                        break;
                }

                repaint();

                try {
                    // An interrupted sleep only prints its message, and the loop goes on with the
                    // next tick.
                    Thread.sleep(m_lEventTimer);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }
}
