import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * In the code shown, this class only moves the later of two overlapping sprites back behind the
 * earlier one.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private Image[] roadImages = null;
    private Image[] carImages = null;
    /**
     * Elements are cast to ImageState, so only ImageState objects may be stored here. Index order
     * decides which sprite of a pair gives way.
     */
    private Vector sprites;
    /** gap kept between a sprite and the one it runs into */
    private int carGap = 5;
    /** Moves sprite j back behind sprite i when both share the same state and overlap. */
    private void resolveCollision(int i, int j) {
        // Each pair is handled once, with j the later index. Only j's position and offset change;
        // of i, only maxRetries may be lowered.
        if (j <= i) return;
        // Sprites that differ in rowCount or colCount never affect each other.
        if (((ImageState) sprites.elementAt(j)).rowCount != ((ImageState) sprites.elementAt(i)).rowCount ||
            ((ImageState) sprites.elementAt(j)).colCount != ((ImageState) sprites.elementAt(i)).colCount) {
            // states differ
            return;
        } else {
            int elapsedTimeInSeconds1;
            int elapsedTimeInSeconds;
            int xd1 = 0;
            int xd2 = 0;
            // wd and hd are tileWidth and tileHeight less the pending offset. The first test uses
            // these values; the second adds the offset back.
            int wd1 = ((ImageState) sprites.elementAt(j)).tileWidth - ((ImageState) sprites.elementAt(j)).offsetX;
            int hd1 = ((ImageState) sprites.elementAt(j)).tileHeight - ((ImageState) sprites.elementAt(j)).offsetY;
            int wd2 = ((ImageState) sprites.elementAt(i)).tileWidth - ((ImageState) sprites.elementAt(i)).offsetX;
            int hd2 = ((ImageState) sprites.elementAt(i)).tileHeight - ((ImageState) sprites.elementAt(i)).offsetY;
            sprites.elementAt(j);
            sprites.elementAt(j);
            // rowCount picks the axis and side. Cases 0 and 1 work along x with score/2 as half
            // extent, and cases 2 and 3 along y with level/2. In cases 0 and 2, j is on the lower
            // side of i; in 1 and 3, on the higher side.
            switch (((ImageState) sprites.elementAt(j)).rowCount) {
                case 0:
                    xd1 = wd1 + ((ImageState) sprites.elementAt(j)).score / 2;
                    xd2 = wd2 - ((ImageState) sprites.elementAt(i)).score / 2;
                    // Edges 1 to carGap apart count as contact, and j is snapped to exactly carGap
                    // behind i. Example: i with tileWidth 100, offsetX 0 and score 20 has its edge
                    // at 90. j with wd1 78 and score 20 has its front at 88. The gap of 2 is
                    // within 5, so j.tileWidth becomes 90 - 5 - 10 = 75. Equal edges match neither
                    // branch and leave j alone.
                    if (xd2 - xd1 <= carGap && xd2 > xd1) {
                        ((ImageState) sprites.elementAt(j)).tileWidth = xd2 ;
                        ((ImageState) sprites.elementAt(j)).tileWidth -= carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).tileWidth -= ((ImageState) sprites.elementAt(j)).score / 2;
                        ((ImageState) sprites.elementAt(j)).offsetX = ((ImageState) sprites.elementAt(i)).offsetX;
                        // j now carries i's offsetX, and i's timer is only touched once that
                        // offset is zero.
                        if (0 != ((ImageState) sprites.elementAt(j)).offsetX) {
                            // still moving
                            return;
                        }
                        // The timer is only shortened while i is running.
                        if (!((ImageState) sprites.elementAt(i)).running) {
                            return;
                        }
                        // Whole seconds since i.elapsedTime, truncated.
                        elapsedTimeInSeconds = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                        // Leaves at most 2 seconds on i. Example: 3 seconds elapsed with
                        // maxRetries 10 gives 5. A value already within 2 seconds is never raised.
                        if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds > 2) {
                            ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds + 2;
                        }
                    } else {
                        // The edges overlap before offsets, so they are tested again with both
                        // offsets added. That puts each edge at its tileWidth plus or minus half
                        // the score.
                        if (xd2 < xd1) {
                            // From here xd2 includes i's offsetX, which is why that offset is
                            // subtracted again when j is placed.
                            xd1 += ((ImageState) sprites.elementAt(j)).offsetX;
                            xd2 += ((ImageState) sprites.elementAt(i)).offsetX;
                            if (xd1 <= xd2) {
                                // not hitting
                                return;
                            }
                            // hit
                            ((ImageState) sprites.elementAt(j)).tileWidth = xd2;
                            ((ImageState) sprites.elementAt(j)).tileWidth -= ((ImageState) sprites.elementAt(i)).offsetX;
                            ((ImageState) sprites.elementAt(j)).tileWidth -= carGap; // keep a gap
                            ((ImageState) sprites.elementAt(j)).tileWidth -= ((ImageState) sprites.elementAt(j)).score / 2;
                            ((ImageState) sprites.elementAt(j)).offsetX = ((ImageState) sprites.elementAt(i)).offsetX;
                            if (0 != ((ImageState) sprites.elementAt(j)).offsetX) {
                                // still moving
                                return;
                            }
                            if (!((ImageState) sprites.elementAt(i)).running) {
                                return;
                            }
                            elapsedTimeInSeconds = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                            if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds > 2) {
                                ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds + 2;
                            }
                            return;
                        }
                    }
                    break;
                case 1:
                    // Mirror of case 0: j sits above i on x and is placed at i's edge plus carGap
                    // plus half its own score.
                    xd1 = wd1 - ((ImageState) sprites.elementAt(j)).score / 2;
                    xd2 = wd2 + ((ImageState) sprites.elementAt(i)).score / 2;
                    if (xd1 - xd2 <= carGap && xd1 > xd2) {
                        // hit
                        ((ImageState) sprites.elementAt(j)).tileWidth = xd2;
                        ((ImageState) sprites.elementAt(j)).tileWidth += carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).tileWidth += ((ImageState) sprites.elementAt(j)).score / 2;
                        ((ImageState) sprites.elementAt(j)).offsetX = ((ImageState) sprites.elementAt(i)).offsetX;
                        if (0 != ((ImageState) sprites.elementAt(j)).offsetX) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).running) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds1 + 2;
                        }
                    } else {
                        // Edges already overlap before offsets, so the test is repeated with
                        // offsets as in case 0.
                        if (xd1 < xd2) {
                            xd1 += ((ImageState) sprites.elementAt(j)).offsetX;
                            xd2 += ((ImageState) sprites.elementAt(i)).offsetX;
                            if (xd2 <= xd1) {
                                // not hitting
                                return;
                            }
                            // hit
                            ((ImageState) sprites.elementAt(j)).tileWidth = xd2;
                            ((ImageState) sprites.elementAt(j)).tileWidth -= ((ImageState) sprites.elementAt(i)).offsetX;
                            ((ImageState) sprites.elementAt(j)).tileWidth += carGap; // keep a gap
                            ((ImageState) sprites.elementAt(j)).tileWidth += ((ImageState) sprites.elementAt(j)).score / 2;
                            ((ImageState) sprites.elementAt(j)).offsetX = ((ImageState) sprites.elementAt(i)).offsetX;
                            if (0 != ((ImageState) sprites.elementAt(j)).offsetX) {
                                // still moving
                                return;
                            }
                            if (!((ImageState) sprites.elementAt(i)).running) {
                                return;
                            }
                            elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                            if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds1 > 2) {
                                ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds1 + 2;
                            }
                            return;
                        }
                    }
                    break;
                case 2:
                    // xd1 and xd2 swap roles here: xd2 is j's edge and xd1 is i's.
                    xd2 = hd1 + ((ImageState) sprites.elementAt(j)).level / 2;
                    xd1 = hd2 - ((ImageState) sprites.elementAt(i)).level / 2;
                    // Same snapping rule as case 0, applied to tileHeight and offsetY.
                    if (xd1 - xd2 <= carGap && xd1 > xd2) {
                        // hit
                        ((ImageState) sprites.elementAt(j)).tileHeight = xd1;
                        ((ImageState) sprites.elementAt(j)).tileHeight -= carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).tileHeight -= ((ImageState) sprites.elementAt(j)).level / 2;
                        ((ImageState) sprites.elementAt(j)).offsetY = ((ImageState) sprites.elementAt(i)).offsetY;
                        if (0 != ((ImageState) sprites.elementAt(j)).offsetY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).running) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds1 + 2;
                        }
                    } else {
                        // Without overlap before offsets there is no contact. Gaps wider than
                        // carGap also end here.
                        if (xd2 <= xd1) {
                            // not hitting
                            return;
                        }
                        // From here xd1 includes i's offsetY, which is subtracted again when j is
                        // placed.
                        xd2 += ((ImageState) sprites.elementAt(j)).offsetY;
                        xd1 += ((ImageState) sprites.elementAt(i)).offsetY;
                        if (xd2 <= xd1) {
                            // not hitting
                            return;
                        }
                        // hit
                        ((ImageState) sprites.elementAt(j)).tileHeight = xd1;
                        ((ImageState) sprites.elementAt(j)).tileHeight -= ((ImageState) sprites.elementAt(i)).offsetY;
                        ((ImageState) sprites.elementAt(j)).tileHeight -= carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).tileHeight -= ((ImageState) sprites.elementAt(j)).level / 2;
                        ((ImageState) sprites.elementAt(j)).offsetY = ((ImageState) sprites.elementAt(i)).offsetY;
                        if (0 != ((ImageState) sprites.elementAt(j)).offsetY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).running) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds1 + 2;
                        }
                        return;
                    }
                    break;
                case 3:
                    // Mirror of case 2: j sits above i on y. As in case 2, xd2 is j's edge and xd1
                    // is i's.
                    xd2 = hd1 - ((ImageState) sprites.elementAt(j)).level / 2;
                    xd1 = hd2 + ((ImageState) sprites.elementAt(i)).level / 2;
                    if (xd2 - xd1 <= carGap && xd2 > xd1) {
                        // hit
                        ((ImageState) sprites.elementAt(j)).tileHeight = xd1;
                        ((ImageState) sprites.elementAt(j)).tileHeight += carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).tileHeight += ((ImageState) sprites.elementAt(j)).level / 2;
                        ((ImageState) sprites.elementAt(j)).offsetY = ((ImageState) sprites.elementAt(i)).offsetY;
                        if (0 != ((ImageState) sprites.elementAt(j)).offsetY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).running) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds1 + 2;
                        }
                    } else {
                        // Without overlap before offsets there is no contact.
                        if (xd2 >= xd1) {
                            // not hitting
                            return;
                        }
                        xd2 += ((ImageState) sprites.elementAt(j)).offsetY;
                        xd1 += ((ImageState) sprites.elementAt(i)).offsetY;
                        if (xd1 <= xd2) {
                            // not hitting
                            return;
                        }
                        // hit
                        ((ImageState) sprites.elementAt(j)).tileHeight = xd1;
                        ((ImageState) sprites.elementAt(j)).tileHeight -= ((ImageState) sprites.elementAt(i)).offsetY;
                        ((ImageState) sprites.elementAt(j)).tileHeight += carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).tileHeight += ((ImageState) sprites.elementAt(j)).level / 2;
                        ((ImageState) sprites.elementAt(j)).offsetY = ((ImageState) sprites.elementAt(i)).offsetY;
                        if (0 != ((ImageState) sprites.elementAt(j)).offsetY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).running) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).elapsedTime) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).maxRetries - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).maxRetries = elapsedTimeInSeconds1 + 2;
                        }
                    }
                    break;
            }
        }
    }
}
