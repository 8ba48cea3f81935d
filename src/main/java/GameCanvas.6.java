import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * This class is a Canvas that also runs as a Runnable and receives player events. Its image arrays
 * start null, so hintImages must be filled before any collision is resolved.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private Image[] roadImages     = null;
    private Image[] bgImages       = null;
    private Image[] carImages      = null;
    private Image[] hintImages     = null;
    /**
     * This holds the sprite states. resolveCollision2 casts each element it reads to ImageState,
     * so another element type would throw, and both indices must lie within the vector.
     */
    private Vector sprites;

    // Pushes two overlapping sprites apart, depending on the direction each one faces,
    // and turns their images where the push changes that direction.
    private void resolveCollision2(int j, int i) {
        // imagestate and imagestate1 are the same objects that sprites holds, so every write
        // through sprites.elementAt(j) or (i) also changes them. For this reason all edges and
        // overlaps are worked out before the first write, and each branch reads the fields it
        // compares before it shifts anything.
        ImageState imagestate = (ImageState) sprites.elementAt(j);
        ImageState imagestate1 = (ImageState) sprites.elementAt(i);
        // _dw and _dh are centre distances with no sign; the direction of every push comes from
        // the edge comparisons below. If j equals i, both names refer to one object, and the
        // paired plus and minus halves land on the same field and cancel.
        int _dw = Math.abs(imagestate.tileWidth - imagestate1.tileWidth);
        int _dh = Math.abs(imagestate.tileHeight - imagestate1.tileHeight);
        int _dx = 0;
        int _dy = 0;
        // This is the overlap along tileWidth: half the sum of the two score extents, minus the
        // gap between centres. With score 20 and 30 and tileWidth 100 and 110 it is (20 + 30) / 2
        // - 10 = 15. It goes negative when the sprites do not overlap on this axis, and then every
        // shift below moves them toward each other.
        int _minDis = (imagestate.score + imagestate1.score) / 2 - _dw;
        // This is the same overlap along tileHeight, with level as the extent. With level 10 and
        // 30 and a tileHeight gap of 10 it is 20 - 10 = 10.
        int _minHeight = (imagestate.level + imagestate1.level) / 2 - _dh;
        int _sx = 0;
        int _sy = 0;
        int _tx = 0;
        int _ty = 0;
        // Only some pairings are handled: same rowCount with same rowCount, and 0 or 1 against 2
        // or 3. A pair of 0 and 1, a pair of 2 and 3, or any rowCount outside 0 to 3 reaches a
        // default, and both sprites are left untouched.
        resolve: switch (imagestate.rowCount) {
            case 0:
                switch (imagestate1.rowCount) {
                    case 0:
                        // The tileWidth + score/2 edges are compared. The sprite whose edge lies
                        // further along gets half the overlap added and the other loses half. On a
                        // tie j is the one moved down. An odd overlap loses a unit to halving: 15
                        // moves each by 7, leaving 1 unit of overlap.
                        if (imagestate.tileWidth + imagestate.score / 2 > imagestate1.tileWidth + imagestate1.score / 2) {
                            ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                            ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                            break resolve;
                        }
                        ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                        ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                        break resolve;
                    // Every path out of this block ends in break resolve; without one, control
                    // would fall into the rowCount 3 block and shift the pair a second time.
                    case 2:
                        {
                            // For rowCount 0 against 2, _dx2 is how far j's tileWidth + score/2
                            // edge reaches past i's tileWidth - score/2 edge. _dy2 is how far i's
                            // tileHeight + level/2 edge reaches past j's tileHeight - level/2
                            // edge. Take j at tileWidth 100, score 20, tileHeight 50, level 10,
                            // and i at 112, 10, 40, 30. That gives _edgeX 107, _edgeY 45, _dx2 3
                            // and _dy2 10.
                            int _edgeX = imagestate1.tileWidth - imagestate1.score / 2;
                            int _edgeY = imagestate.tileHeight - imagestate.level / 2;
                            int _dx2 = imagestate.tileWidth + imagestate.score / 2 - _edgeX;
                            int _dy2 = imagestate1.tileHeight + imagestate1.level / 2 - _edgeY;
                            // The smaller penetration picks the axis of the push. Here tileWidth
                            // is shallower, so the pair is split along tileWidth and i, the
                            // rowCount 2 sprite, is turned and marked paused. In the example above
                            // _dw is 12, so _minDis is 15 - 12 = 3. Integer halving then moves
                            // each sprite by 1, with j going down because its tileHeight of 50 is
                            // above 40.
                            if (_dx2 < _dy2) {
                                // The last argument of Image.createImage is a Sprite transform
                                // constant. Each call rebuilds the icon and overlay from the
                                // unchanged hintImages entries, so a collision sets the
                                // orientation outright rather than stacking it on an earlier turn,
                                // and allocates two new images. The offsets 25 and 37 pick the
                                // icon and overlay for the same speed. hintImages must already be
                                // filled and reach index speed + 37, or this throws.
                                if (imagestate.tileHeight > imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                // When neither tileHeight test holds, the tileHeight values are
                                // equal. The pair is still split along tileWidth, but no sprite is
                                // turned.
                                if (imagestate.tileHeight < imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                break resolve;
                            }
                            // On equal penetration both axes are resolved at once. j moves the
                            // whole _minHeight along tileHeight and i the whole _minDis along
                            // tileWidth, not half each, and both sprites are turned and paused.
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight;
                                ((ImageState) sprites.elementAt(i)).tileWidth += _minDis;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 2);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 2);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            // Here tileHeight is the shallower axis. The pair is split by half of
                            // _minHeight along tileHeight, and j, the rowCount 0 sprite, is
                            // turned. The transform depends on which side of i its tileWidth lies.
                            if (imagestate.tileWidth < imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            // If neither tileWidth test holds, the tileWidth values are equal. The
                            // split along tileHeight still happens, but without a turn.
                            if (imagestate.tileWidth > imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                            ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                            break resolve;
                        }
                    // This is the same scheme as rowCount 2, but the tileHeight penetration runs
                    // from j's tileHeight + level/2 edge to i's tileHeight - level/2 edge. The
                    // tileHeight shifts and the full-overlap move go the opposite way.
                    case 3:
                        {
                            int _edgeX = imagestate1.tileWidth - imagestate1.score / 2;
                            int _edgeY = imagestate.tileHeight + imagestate.level / 2;
                            int _dx2 = imagestate.tileWidth + imagestate.score / 2 - _edgeX;
                            int _dy2 = _edgeY - (imagestate1.tileHeight - imagestate1.level / 2);
                            if (_dx2 < _dy2) {
                                if (imagestate.tileHeight > imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                if (imagestate.tileHeight < imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                break resolve;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight;
                                ((ImageState) sprites.elementAt(i)).tileWidth += _minDis;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 3);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 3);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            if (imagestate.tileWidth < imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            if (imagestate.tileWidth > imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                            ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                            // This unlabelled break leaves only the inner switch. The return after
                            // it ends the method, just as break resolve does elsewhere.
                            break;
                        }
                    default:
                        break;
                }
                // This is reached from the inner default and from unlabelled breaks. Nothing runs
                // after the outer switch, so returning here has the same effect as break resolve.
                return;
            case 1:
                switch (imagestate1.rowCount) {
                    case 1:
                        // rowCount 1 pairs compare the tileWidth - score/2 edges instead. The
                        // sprite with the larger edge gets the added half, and on a tie j moves
                        // down.
                        if (imagestate.tileWidth - imagestate.score / 2 > imagestate1.tileWidth - imagestate1.score / 2) {
                            ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                            ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                            break resolve;
                        }
                        ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                        ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                        break resolve;
                    // This is the same as rowCount 0 against 2, except the tileWidth penetration
                    // runs from i's tileWidth + score/2 edge to j's tileWidth - score/2 edge.
                    // Every tileWidth shift therefore flips sign.
                    case 2:
                        {
                            int _edgeX = imagestate1.tileWidth + imagestate1.score / 2;
                            int _edgeY = imagestate.tileHeight - imagestate.level / 2;
                            int _dx2 = _edgeX - (imagestate.tileWidth - imagestate.score / 2);
                            int _dy2 = imagestate1.tileHeight + imagestate1.level / 2 - _edgeY;
                            if (_dx2 < _dy2) {
                                if (imagestate.tileHeight > imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                if (imagestate.tileHeight < imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                break resolve;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight;
                                ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 0);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 0);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            if (imagestate.tileWidth < imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            if (imagestate.tileWidth > imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                            ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                            break resolve;
                        }
                    // This combines the rowCount 1 tileWidth measure with the rowCount 3
                    // tileHeight measure, so both the tileWidth and the tileHeight shifts are
                    // reversed compared with rowCount 0 against 2.
                    case 3:
                        {
                            int _edgeX = imagestate1.tileWidth + imagestate1.score / 2;
                            int _edgeY = imagestate.tileHeight + imagestate.level / 2;
                            int _dx2 = _edgeX - (imagestate.tileWidth - imagestate.score / 2);
                            int _dy2 = _edgeY - (imagestate1.tileHeight - imagestate1.level / 2);
                            if (_dx2 < _dy2) {
                                if (imagestate.tileHeight > imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                if (imagestate.tileHeight < imagestate1.tileHeight) {
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                            hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                            hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).paused = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                break resolve;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight;
                                ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 1);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 1);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            if (imagestate.tileWidth < imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            if (imagestate.tileWidth > imagestate1.tileWidth) {
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                            ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 2:
                switch (imagestate1.rowCount) {
                    // This mirrors rowCount 0 against 2 with j and i swapped. Every shift, turn
                    // and paused flag lands on the same sprite as it would with the arguments
                    // passed the other way round, so call order does not change the result.
                    case 0:
                        {
                            int _edgeX = imagestate.tileWidth - imagestate.score / 2;
                            int _edgeY = imagestate1.tileHeight - imagestate1.level / 2;
                            int _dx2 = imagestate1.tileWidth + imagestate1.score / 2 - _edgeX;
                            int _dy2 = imagestate.tileHeight + imagestate.level / 2 - _edgeY;
                            if (_dx2 < _dy2) {
                                if (imagestate1.tileHeight > imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    break resolve;
                                }
                                if (imagestate1.tileHeight < imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                break resolve;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight;
                                ((ImageState) sprites.elementAt(j)).tileWidth += _minDis;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 2);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 2);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            if (imagestate1.tileWidth < imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            if (imagestate1.tileWidth > imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                            ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                            break resolve;
                        }
                    // This mirrors rowCount 1 against 2 with j and i swapped, including the
                    // full-overlap moves when both penetrations are equal.
                    case 1:
                        {
                            int _edgeX = imagestate.tileWidth + imagestate.score / 2;
                            int _edgeY = imagestate1.tileHeight - imagestate1.level / 2;
                            int _dx2 = _edgeX - (imagestate1.tileWidth - imagestate1.score / 2);
                            int _dy2 = imagestate.tileHeight + imagestate.level / 2 - _edgeY;
                            if (_dx2 < _dy2) {
                                if (imagestate1.tileHeight > imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    break resolve;
                                }
                                if (imagestate1.tileHeight < imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                break resolve;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight;
                                ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 0);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 0);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                break resolve;
                            }
                            if (imagestate1.tileWidth < imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            if (imagestate1.tileWidth > imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                            ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                            break;
                        }
                    case 2:
                        // rowCount 2 pairs compare the tileHeight + level/2 edges and split
                        // _minHeight. The sprite whose edge is further along gets the added half,
                        // and on a tie j moves down.
                        if (imagestate.tileHeight + imagestate.level / 2 > imagestate1.tileHeight + imagestate1.level / 2) {
                            ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                            ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                            break resolve;
                        }
                        ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                        ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                        break resolve;
                    default:
                        break;
                }
                return;
            case 3:
                switch (imagestate1.rowCount) {
                    // This mirrors rowCount 0 against 3 with j and i swapped. These blocks end in
                    // return instead of break resolve, with the same effect, since nothing follows
                    // the outer switch.
                    case 0:
                        {
                            int _edgeX = imagestate.tileWidth - imagestate.score / 2;
                            int _edgeY = imagestate1.tileHeight + imagestate1.level / 2;
                            int _dx2 = imagestate1.tileWidth + imagestate1.score / 2 - _edgeX;
                            int _dy2 = _edgeY - (imagestate.tileHeight - imagestate.level / 2);
                            if (_dx2 < _dy2) {
                                if (imagestate1.tileHeight > imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    return;
                                }
                                if (imagestate1.tileHeight < imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    return;
                                }
                                ((ImageState) sprites.elementAt(i)).tileWidth -= _minDis / 2;
                                ((ImageState) sprites.elementAt(j)).tileWidth += _minDis / 2;
                                return;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight;
                                ((ImageState) sprites.elementAt(j)).tileWidth += _minDis;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 3);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 3);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                return;
                            }
                            if (imagestate1.tileWidth < imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                return;
                            }
                            if (imagestate1.tileWidth > imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                return;
                            }
                            ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                            ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                            return;
                        }
                    // This mirrors rowCount 1 against 3 with j and i swapped.
                    case 1:
                        {
                            int _edgeX = imagestate.tileWidth + imagestate.score / 2;
                            int _edgeY = imagestate1.tileHeight + imagestate1.level / 2;
                            int _dx2 = _edgeX - (imagestate1.tileWidth - imagestate1.score / 2);
                            int _dy2 = _edgeY - (imagestate.tileHeight - imagestate.level / 2);
                            if (_dx2 < _dy2) {
                                if (imagestate1.tileHeight > imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    return;
                                }
                                if (imagestate1.tileHeight < imagestate.tileHeight) {
                                    ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                    ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                            hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                            hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).paused = true;
                                    return;
                                }
                                ((ImageState) sprites.elementAt(i)).tileWidth += _minDis / 2;
                                ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis / 2;
                                return;
                            }
                            if (_dx2 == _dy2) {
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight;
                                ((ImageState) sprites.elementAt(j)).tileWidth -= _minDis;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                ((ImageState) sprites.elementAt(j)).iconImage = Image.createImage(hintImages[imagestate.speed + 25], 0, 0,
                                        hintImages[imagestate.speed + 25].getWidth(), hintImages[imagestate.speed + 25].getHeight(), 1);
                                ((ImageState) sprites.elementAt(j)).overlayImage = Image.createImage(hintImages[imagestate.speed + 37], 0, 0,
                                        hintImages[imagestate.speed + 37].getWidth(), hintImages[imagestate.speed + 37].getHeight(), 1);
                                ((ImageState) sprites.elementAt(j)).paused = true;
                                return;
                            }
                            if (imagestate1.tileWidth < imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                return;
                            }
                            if (imagestate1.tileWidth > imagestate.tileWidth) {
                                ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                                ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                                ((ImageState) sprites.elementAt(i)).iconImage = Image.createImage(hintImages[imagestate1.speed + 25], 0, 0,
                                        hintImages[imagestate1.speed + 25].getWidth(), hintImages[imagestate1.speed + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).overlayImage = Image.createImage(hintImages[imagestate1.speed + 37], 0, 0,
                                        hintImages[imagestate1.speed + 37].getWidth(), hintImages[imagestate1.speed + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).paused = true;
                                return;
                            }
                            ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                            ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                            // This break ends only the inner switch, and the break after that
                            // switch ends the outer one. The method then returns like every other
                            // path.
                            break;
                        }
                    case 3:
                        // rowCount 3 pairs compare the tileHeight - level/2 edges and split
                        // _minHeight in the same way.
                        if (imagestate.tileHeight - imagestate.level / 2 > imagestate1.tileHeight - imagestate1.level / 2) {
                            ((ImageState) sprites.elementAt(j)).tileHeight += _minHeight / 2;
                            ((ImageState) sprites.elementAt(i)).tileHeight -= _minHeight / 2;
                            return;
                        }
                        ((ImageState) sprites.elementAt(j)).tileHeight -= _minHeight / 2;
                        ((ImageState) sprites.elementAt(i)).tileHeight += _minHeight / 2;
                        return;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
