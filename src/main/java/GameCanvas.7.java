import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.PlayerListener;

/**
 * One canvas draws and handles keys for every page. gamePage selects the page and is -1 until one
 * is loaded.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    
    private Image[] roadImages = null;
    private Image[] bgImages = null;
    private Image[] carImages = null;
    private Image[] hintImages = null;
    private Image[] effectImages = null;
    private Image[] barrierImages = null;
    private Image[] aboutImages = null;
    private Image[] confirmImages = null;
    private Image backBuffer = null;
    private Graphics backBufferGraphics = null;
    private Graphics bufferGraphics = null;
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    private Random random = new Random();
    
    /**
     * One row per lane: x, y, x velocity, y velocity, x acceleration, y acceleration.
     */
    private int[][] laneSlots;
    /**
     * One row per lane: x and y acceleration magnitudes applied at zero crossings, bounces
     * required before the snap, bounces so far, target x and y, and a done flag.
     */
    private int[][] laneStates;
    /**
     * One row per lane: the delay and the time startMotion ran, both as compared with
     * System.currentTimeMillis().
     */
    private long[][] laneTimers;
    private int currentSpeed;
    
    private int[] fuelLevels = {0, 0, 0};
    private int gamePage = -1;
    private int menuLevel = 0;
    private int bonusTimer = 0;
    private int menuRow = 0;
    private int levelIndex = 0;
    private int level = 0;
    
    private boolean flashPhase = false;
    private boolean initialized = false;
    
    private int carX = 0;

    
    /**
     * The last key handled during play; -100 matches no key code, so the first press always counts
     * as new.
     */
    private int crashOffset = -100;
    private long lastCrashTime = 0L;
    
    private TrafficJam midlet = null;
    
    private int moveTimer = 0;
    private int frameCounter2 = 0;
    private int moveDirection = 0;
    
    private int buttonAction = 0;
    
    private boolean dirty = false;
    private int cachedState = -1;
    private boolean holdingButton = false;
    
    private boolean inGame = false;
    /**
     * The two settings on page 3, indexed by level; both start at 1.
     */
    private int[] buttonStates = {1, 1};
    
    private long frameDelay = 50L;
    
    private int cellX = 0;
    private int cellY = 0;
    
    private ColorTable counts;
    private Vector sprites;
    private boolean hasSound = false;
    /**
     * Speed, signed by direction, given to a car launched by a second press.
     */
    private int moveStep = 50;
    
    /**
     * The result lies in [min, max): the unsigned shift clears the sign bit, so the remainder is
     * never negative, and randomInRange(0, 2) gives 0 or 1. max must exceed min; equal values
     * divide by zero.
     */
    private int randomInRange(int min, int max) {
        return (this.random.nextInt() >>> 1) % (max - min) + min;
    }
    
    /**
     * Always returns 0 and ignores its last two arguments. The clip is reset to the full screen,
     * then bgImages[index] is drawn centred on x, y (anchor 3 is HCENTER | VCENTER).
     */
    private int drawTile(Graphics g, int index, int x, int y, int reserved, boolean reservedFlag) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.bgImages[index], x, y, 3);
        return 0;
    }
    
    /**
     * Draws the game into backBuffer, copies it unchanged into bufferGraphics, then writes a
     * darkened copy back into backBuffer. hasSound is true only while this runs.
     */
    private void pixelateScreen() {
        this.hasSound = true;
        int[] pixels = new int[this.screenWidth * this.screenHeight];
        this.backBufferGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.drawGame(this.backBufferGraphics);
        this.backBuffer.getRGB(pixels, 0, this.screenWidth, 0, 0, this.screenWidth, this.screenHeight);
        this.bufferGraphics.drawImage(Image.createRGBImage(pixels, this.screenWidth, this.screenHeight, true), 0, 0, 20);
        
        int pixel = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;
        int column = 0;
        int row = 0;
        int distance = 0;
        
        // Darken the frame; on the game page before play starts, a circle of radius
        // currentSpeed around (cellX, cellY) stays bright.
        for(int index = 0; index < pixels.length; ++index) {
            // Column and row are taken with a stride of 240.
            int distanceSquared = (this.cellX - index % 240) * (this.cellX - index % 240) + (this.cellY - index / 240) * (this.cellY - index / 240);
            // On page 2 before play, only pixels at least currentSpeed from (cellX, cellY) are
            // darkened, with the square root truncated to an int.
            if(this.gamePage != 2 || this.inGame || this.currentSpeed <= (int)Math.sqrt((double)distanceSquared)) {
                red = pixels[index] >>> 16 & 255;
                green = pixels[index] >>> 8 & 255;
                blue = pixels[index] & 255;
                alpha = (pixels[index] & -16777216) >>> 24;
                // Each colour channel is divided by 15 and alpha is halved, so 0xFFFF8040 becomes
                // 0x7F110804. The parts sit in separate bytes, so adding them equals or-ing them.
                red = red / 15 << 16;
                green = green / 15 << 8;
                blue /= 15;
                
                pixels[index] = (alpha / 2 << 24) + green + red + blue;
            }
        }
        
        this.backBufferGraphics.drawImage(Image.createRGBImage(pixels, this.screenWidth, this.screenHeight, true), 0, 0, 20);
        this.hasSound = false;
    }
    
    /**
     * Ignores x, y and both velocities. It sets the lane's x velocity to -8 and x acceleration to
     * 5 and clears the y terms; null slots or an out-of-range index are ignored.
     */
    private void resetSpringState(int index, int x, int y, int velocityX, int velocityY) {
        if(this.laneSlots == null) {
            return;
        }
        
        if(this.laneSlots.length > index && index >= 0) {
            this.laneSlots[index][2] = -8;
            this.laneSlots[index][3] = 0;
            this.laneSlots[index][4] = 5;
            this.laneSlots[index][5] = 0;
            return;
        }
        
    }
    
    /**
     * Sets a lane's bounce rules and target and restarts its count and timer. Null arrays or an
     * out-of-range index are ignored.
     */
    private void startMotion(int index, int accelX, int accelY, int bounces, int targetX, int targetY, int delay) {
        if(this.laneStates == null || this.laneTimers == null) {
            return;
        }
        
        if(this.laneStates.length > index && this.laneTimers.length > index && index >= 0) {
            this.laneStates[index][0] = accelX;
            this.laneStates[index][1] = accelY;
            this.laneStates[index][2] = bounces;
            this.laneStates[index][3] = 0;
            this.laneStates[index][4] = targetX;
            this.laneStates[index][5] = targetY;
            this.laneStates[index][6] = 0;
            this.laneTimers[index][0] = (long)delay;
            this.laneTimers[index][1] = System.currentTimeMillis();
            return;
        }
        
    }
    
    /**
     * Puts a lane at x 0 and startY at rest, with only y acceleration. startX, the velocities and
     * accelX are not used.
     */
    private void initMotionState(int index, int startX, int startY, int velocityX, int velocityY, int accelX, int accelY) {
        if(this.laneSlots == null) {
            return;
        }
        
        if(this.laneSlots.length > index && index >= 0) {
            this.laneSlots[index][0] = 0;
            this.laneSlots[index][1] = startY;
            this.laneSlots[index][2] = 0;
            this.laneSlots[index][3] = 0;
            this.laneSlots[index][4] = 0;
            this.laneSlots[index][5] = accelY;
            return;
        }
        
    }
    
    /**
     * Advances every lane one step and reports the result. It returns 2 when laneSlots, laneStates
     * or laneTimers is null or their lengths differ, 1 when every lane's done flag is set (also
     * when there are no lanes), and 0 otherwise.
     */
    private int updateMotions() {
        int[][] states = this.laneStates;
        long[][] timers = this.laneTimers;
        
        if(this.laneSlots == null || states == null || timers == null) {
            return 2;
        }
        
        if(this.laneSlots.length != states.length || this.laneSlots.length != timers.length) {
            return 2;
        }
        
        // Positions before this step, so the zero-crossing checks and the snap can compare old and
        // new.
        int[][] previous = new int[this.laneSlots.length][2];
        
        for(int index = 0; index < previous.length; ++index) {
            previous[index][0] = this.laneSlots[index][0];
            previous[index][1] = this.laneSlots[index][1];
            // A lane moves only once its delay, counted from the start time startMotion recorded,
            // has passed. Position takes the old velocity before velocity takes the acceleration:
            // x=-1, vx=2, ax=1 gives x=1, vx=3.
            if(System.currentTimeMillis() - timers[index][1] >= timers[index][0]) {
                this.laneSlots[index][0] += this.laneSlots[index][2];
                this.laneSlots[index][2] += this.laneSlots[index][4];
                this.laneSlots[index][1] += this.laneSlots[index][3];
                this.laneSlots[index][3] += this.laneSlots[index][5];
            }
            
            // Crossing zero on x counts a bounce and turns the acceleration back toward zero,
            // applying it at once. In the example above, with accelX 1, ax becomes -1 and vx drops
            // from 3 to 2. The four checks make each axis swing around 0.
            if(previous[index][0] < 0 && this.laneSlots[index][0] >= 0) {
                ++states[index][3];
                this.laneSlots[index][4] = -states[index][0];
                this.laneSlots[index][2] += this.laneSlots[index][4];
            }
            
            if(previous[index][0] > 0 && this.laneSlots[index][0] <= 0) {
                ++states[index][3];
                this.laneSlots[index][4] = states[index][0];
                this.laneSlots[index][2] += this.laneSlots[index][4];
            }
            
            if(previous[index][1] < 0 && this.laneSlots[index][1] >= 0) {
                ++states[index][3];
                this.laneSlots[index][5] = -states[index][1];
                this.laneSlots[index][3] += this.laneSlots[index][5];
            }
            
            if(previous[index][1] > 0 && this.laneSlots[index][1] <= 0) {
                ++states[index][3];
                this.laneSlots[index][5] = states[index][1];
                this.laneSlots[index][3] += this.laneSlots[index][5];
            }
            
            // Snap to the target once the bounce count equals the required count and the target
            // lies on this step's segment. The cross-product test makes it collinear with the old
            // and new positions, and the two abs tests keep it no farther from the old position
            // than the step on each axis. Zeroed velocity and acceleration hold it there on later
            // calls.
            if(states[index][3] == states[index][2] && (states[index][5] - previous[index][1]) * (this.laneSlots[index][0] - previous[index][0]) == (states[index][4] - previous[index][0]) * (this.laneSlots[index][1] - previous[index][1]) && Math.abs(states[index][4] - previous[index][0]) <= Math.abs(this.laneSlots[index][0] - previous[index][0]) && Math.abs(states[index][5] - previous[index][1]) <= Math.abs(this.laneSlots[index][1] - previous[index][1])) {
                this.laneSlots[index][0] = states[index][4];
                this.laneSlots[index][1] = states[index][5];
                this.laneSlots[index][2] = 0;
                this.laneSlots[index][3] = 0;
                this.laneSlots[index][4] = 0;
                this.laneSlots[index][5] = 0;
                states[index][6] = 1;
            }
        }
        
        // Any lane whose done flag is still 0 makes the result 0.
        int finished = 1;
        
        for(int index = 0; index < previous.length; ++index) {
            if(states[index][6] == 0) {
                finished = 0;
            }
        }
        
        if(finished != 0) {
            return 1;
        }
        
        return 0;
    }
    
    /**
     * Releases are ignored; all input is handled on press.
     */
    protected final void keyReleased(int keyCode) {
    }
    
    protected final void keyPressed(int keyCode) {
        switch(this.gamePage) {
            case 1:
                switch(keyCode) {
                    // menuLevel picks the action; 0 loads page 2 and then resets game state, and 5
                    // ends the midlet.
                    case -5:
                        this.playSound(4);
                        switch(this.menuLevel) {
                            case 0:
                                this.loadImages(2);
                                this.resetState();
                                break;
                            case 1:
                                this.loadImages(3);
                                this.level = 0;
                                break;
                            case 2:
                                this.loadImages(4);
                                this.levelIndex = 0;
                                break;
                            case 3:
                                this.loadImages(6);
                                break;
                            case 4:
                                this.loadImages(5);
                                break;
                            case 5:
                                this.midlet.destroyApp(false);
                        }
                        break;
                    // menuLevel stays within 0..5 and bonusTimer within 0..2. A move made while
                    // bonusTimer is already at 2 also starts moveTimer at 3 with direction 1.
                    // Every move clears fuelLevels and frameCounter2.
                    case -4:
                        if(this.menuLevel != 5) {
                            for(int i = 0; i < this.fuelLevels.length; ++i) {
                                this.fuelLevels[i] = 0;
                            }
                            
                            ++this.menuLevel;
                            this.frameCounter2 = 0;
                            if(this.bonusTimer == 2) {
                                this.moveTimer = 3;
                                this.moveDirection = 1;
                            }
                        }
                        
                        if(this.bonusTimer != 2) {
                            ++this.bonusTimer;
                        }
                        break;
                    case -3:
                        if(this.menuLevel != 0) {
                            --this.menuLevel;
                            
                            for(int i = 0; i < this.fuelLevels.length; ++i) {
                                this.fuelLevels[i] = 0;
                            }
                            
                            this.frameCounter2 = 0;
                            if(this.bonusTimer == 0) {
                                this.moveDirection = -1;
                                this.moveTimer = 3;
                            }
                        }
                        
                        if(this.bonusTimer != 0) {
                            --this.bonusTimer;
                        }
                }
                break;
            case 2:
                try {
                    if(this.inGame) {
                        // While flashPhase is set, -1 and -2 move buttonAction within 0..2 and -5
                        // applies it: 0 leaves the phase, 1 opens page 3 and 2 opens page 8. Both
                        // set cachedState to 2 so those pages can return to page 2.
                        if(this.flashPhase) {
                            switch(keyCode) {
                                case -7:
                                    this.carX = 5;
                                    this.playSound(4);
                                    this.flashPhase = false;
                                    break;
                                case -5:
                                    switch(this.buttonAction) {
                                        case 0:
                                            this.flashPhase = false;
                                            this.cachedState = -1;
                                            break;
                                        case 1:
                                            this.cachedState = 2;
                                            this.level = 0;
                                            this.loadImages(3);
                                            break;
                                        case 2:
                                            this.cachedState = 2;
                                            this.menuRow = 0;
                                            this.holdingButton = true;
                                            this.loadImages(8);
                                    }
                                    
                                    this.playSound(4);
                                    break;
                                case -2:
                                    if(this.buttonAction != 2) {
                                        ++this.buttonAction;
                                    }
                                    break;
                                case -1:
                                    if(this.buttonAction != 0) {
                                        --this.buttonAction;
                                    }
                            }
                        } else {
                            int[] positions;
                            int size;
                            switch(keyCode) {
                                case -7:
                                    this.flashPhase = true;
                                    this.holdingButton = true;
                                    this.buttonAction = 0;
                                    this.playSound(4);
                                    // Returns before crashOffset and lastCrashTime are updated, so
                                    // the armed key is kept while flashPhase is set.
                                    return;
                                case -4:
                                    // The first press of a key arms it; if a different key was
                                    // armed, the car that key selected is stopped first, with a
                                    // short vibration. A second press of the same armed key
                                    // launches a car and disarms, and a third press arms again.
                                    if(this.crashOffset != keyCode) {
                                        if(this.initialized) {
                                            this.resetSelection(this.crashOffset);
                                            this.vibrate(50);
                                        }
                                        
                                        this.initialized = true;
                                    } else if(this.initialized) {
                                        // positions runs parallel to sprites, so the index found
                                        // is a sprites index. Sprites moving in other directions
                                        // leave 0 in their entry.
                                        positions = new int[size = this.sprites.size()];

                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 1) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).x;
                                            }
                                        }

                                        // The car found gets moveStep toward decreasing x and is
                                        // marked started; randomInRange(0, 2) picks sound 0 or 1.
                                        if((found = this.findCarInRange(positions, this.counts.paletteValue14, false)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedX = -this.moveStep;
                                            ((ImageState)this.sprites.elementAt(found)).stateChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).started = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }

                                        this.initialized = false;
                                    } else {
                                        this.initialized = true;
                                    }
                                    break;
                                case -3:
                                    if(this.crashOffset != keyCode) {
                                        if(this.initialized) {
                                            this.resetSelection(this.crashOffset);
                                            this.vibrate(50);
                                        }
                                        
                                        this.initialized = true;
                                    } else if(this.initialized) {
                                        positions = new int[size = this.sprites.size()];

                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 0) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).x;
                                            }
                                        }

                                        if((found = this.findCarInRange(positions, this.counts.paletteValue13, true)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedX = this.moveStep;
                                            ((ImageState)this.sprites.elementAt(found)).stateChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).started = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }

                                        this.initialized = false;
                                    } else {
                                        this.initialized = true;
                                    }
                                    break;
                                case -2:
                                    if(this.crashOffset != keyCode) {
                                        if(this.initialized) {
                                            this.resetSelection(this.crashOffset);
                                            this.vibrate(50);
                                        }
                                        
                                        this.initialized = true;
                                    } else if(this.initialized) {
                                        positions = new int[size = this.sprites.size()];

                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 3) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).y;
                                            }
                                        }

                                        if((found = this.findCarInRange(positions, this.counts.paletteValue16, false)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedY = -this.moveStep;
                                            ((ImageState)this.sprites.elementAt(found)).stateChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).started = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }

                                        this.initialized = false;
                                    } else {
                                        this.initialized = true;
                                    }
                                    break;
                                case -1:
                                    if(this.crashOffset != keyCode) {
                                        if(this.initialized) {
                                            this.resetSelection(this.crashOffset);
                                            this.vibrate(50);
                                        }
                                        
                                        this.initialized = true;
                                    } else if(this.initialized) {
                                        positions = new int[size = this.sprites.size()];
                                        
                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 2) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).y;
                                            }
                                        }
                                        
                                        if((found = this.findCarInRange(positions, this.counts.paletteValue15, true)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedY = this.moveStep;
                                            ((ImageState)this.sprites.elementAt(found)).stateChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).started = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }
                                        
                                        this.initialized = false;
                                    } else {
                                        this.initialized = true;
                                    }
                            }
                            
                            // Any key that did not return above ends up here, so a key with no
                            // case also becomes crashOffset and the next arrow press counts as
                            // new.
                            this.lastCrashTime = System.currentTimeMillis();
                            this.crashOffset = keyCode;
                        }
                    } else {
                        // Before play starts, any key opens page 7.
                        this.loadImages(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                switch(keyCode) {
                    // cachedState 2 means page 3 was opened from play, so -7 returns there with
                    // carX 5; otherwise it goes back to page 1 with frameDelay 150.
                    case -7:
                        if(this.cachedState == 2) {
                            this.carX = 5;
                            this.loadImages(this.cachedState);
                        } else {
                            this.loadImages(1);
                            this.frameDelay = 150L;
                        }
                        
                        this.playSound(4);
                        break;
                    case -5:
                    case -4:
                    case -3:
                        // level picks which of the two buttonStates toggles. Switching slot 0 on
                        // plays sound 8 and switching slot 1 on vibrates; switching off does
                        // neither.
                        if(this.buttonStates[this.level] == 0) {
                            this.buttonStates[this.level] = 1;
                            if(this.level == 0) {
                                this.playSound(8);
                            }
                            
                            if(this.level == 1) {
                                this.vibrate(50);
                            }
                        } else {
                            this.buttonStates[this.level] = 0;
                        }
                        break;
                    case -2:
                    // level only alternates between 0 and 1, matching buttonStates' length.
                    case -1:
                        if(this.level == 0) {
                            this.level = 1;
                        } else {
                            this.level = 0;
                        }
                }
                break;
            case 4:
                switch(keyCode) {
                    case -7:
                    case -5:
                        this.loadImages(1);
                        this.frameDelay = 150L;
                        this.playSound(4);
                        break;
                    case -4:
                        // levelIndex stays within 0..2.
                        if(this.levelIndex != 2) {
                            ++this.levelIndex;
                        }
                        break;
                    case -3:
                        if(this.levelIndex != 0) {
                            --this.levelIndex;
                        }
                }
                break;
            case 5:
            case 6:
            case 7:
                switch(keyCode) {
                    case -7:
                    case -5:
                        this.loadImages(1);
                        this.frameDelay = 150L;
                        this.playSound(4);
                }
                break;
            case 8:
                switch(keyCode) {
                    case -5:
                        // menuRow alternates between 0 and 1. Row 0 returns to page 1; row 1
                        // reloads cachedState, setting holdingButton first when that is page 2.
                        switch(this.menuRow) {
                            case 0:
                                this.loadImages(1);
                                this.frameDelay = 150L;
                                return;
                            case 1:
                                if(this.cachedState == 2) {
                                    this.holdingButton = true;
                                }
                                
                                this.loadImages(this.cachedState);
                            default:
                                break;
                        }
                        break;
                    case -4:
                    case -3:
                        this.menuRow = 1 - this.menuRow;
                }
        }
        
    }
    
    
    /**
     * Stops the car an earlier press selected, using the same per-key selection as keyPressed but
     * through findCarIndex. Speed becomes 0 and started is left alone. Key codes other than -1 to
     * -4 change nothing.
     */
    private void resetSelection(int keyCode) {
        int size = this.sprites.size();
        int index = -1;
        int[] positions = new int[size];
        switch(keyCode) {
            case -4:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 1) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).x;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.counts.paletteValue14, false)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedX = 0;
                    ((ImageState)this.sprites.elementAt(index)).stateChanged = true;
                }
                break;
            case -3:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 0) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).x;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.counts.paletteValue13, true)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedX = 0;
                    ((ImageState)this.sprites.elementAt(index)).stateChanged = true;
                }
                break;
            case -2:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 3) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).y;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.counts.paletteValue16, false)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedY = 0;
                    ((ImageState)this.sprites.elementAt(index)).stateChanged = true;
                }
                break;
            case -1:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 2) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).y;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.counts.paletteValue15, true)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedY = 0;
                    ((ImageState)this.sprites.elementAt(index)).stateChanged = true;
                }
        }
        
    }
}
