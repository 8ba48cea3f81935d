import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private TrafficJam midlet;
    private int screenWidth;
    private int screenHeight;

    // Current screen, chosen by the switch in paint()
    private int gameState = -1;

    private Image[] roadImages;
    private Image[] hornImages;
    private Image[] carImages;
    private Image[] hintImages;
    private Image[] effectImages;
    private Image[] helpImages;
    private Image[] buttonImages;
    private Image[] aboutImages;
    private Image[] playerImages;
    private Image[] bgImages;
    private Image[] gamemenuImages;
    private Image[] confirmImages;

    private boolean hasGameOver;
    private int levelIndex;
    /**
     * One state per settings row, used as an offset into buttonImages from 3.
     */
    private int[] buttonStates = {1, 1};

    private Image backgroundImage;
    private Image foregroundImage;

    private boolean inGame;
    private int cachedState = -1;

    private int bestScore;
    private int bestTime;
    private int averageSpeed;
    private int[] carVisibility = new int[3];
    private int[] bestScores = {0, 0, 0, 0, 0};

    private int menuRow = 0;
    private int settingsRow = 0;
    private int buttonAction;
    private int pauseSelectTimer;

    private int crashTimer;
    private int menuOpenTimer;
    private boolean dirty = false;

    private int frameCounter2;
    private int moveTimer;
    private int moveDirection;
    /**
     * Frame sequence for the selected menu card. While idle, only entries 0..3 loop (0,1,0,2), so
     * carVisibility alternates among carImages[1..3]. After a choice, all 13 entries play once:
     * eight alternating frames, then five plain ones, before the chosen screen opens.
     */
    private int[] lanePattern = {0, 1, 0, 2, 0, 1, 0, 2, 0, 0, 0, 0, 0};

    private int[][] laneSlots;
    private int cellX;
    private int cellY;
    private int collisionIndexA = -1;
    private int collisionIndexB = -1;

    private boolean hasSound = false;
    private boolean holdingButton;
    private int blinkCounter2;
    private boolean flashPhase;
    private int level;
    private boolean bonusReady;
    private boolean isAltMode;
    private int bonus;
    private int lane;

    /** Renders a screen based on the current state */
    protected final void paint(Graphics g) {
        // While hasSound is set, no screen is drawn and the previous frame stays visible.
        if (hasSound) return;

        // gameState starts at -1, which falls to default and draws nothing until a screen is
        // chosen.
        switch (gameState) {
            case 0:
                if (laneSlots != null) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawSpriteAt(g, 0, (screenWidth >> 1) + laneSlots[0][0], (screenHeight >> 1) + laneSlots[0][1], 3, false);
                    drawSpriteAt(g, 1, (screenWidth >> 1) + laneSlots[1][0], (screenHeight >> 1) + laneSlots[1][1], 3, false);
                }
                break;

            case 1: // main menu
                // Anchor 20 is TOP | LEFT. Anchor 17, used further down, is TOP | HCENTER.
                g.drawImage(roadImages[0], 0, 0, 20);
                g.drawImage(roadImages[1], 0, screenHeight - roadImages[1].getHeight(), 20);
                g.drawImage(carImages[0], (screenWidth - carImages[0].getWidth()) / 2, 54, 20);
                // Cards are bottom-aligned at y = 262 whatever the height of the current animation
                // frame.
                int rowY = 262 - carImages[1 + carVisibility[0]].getHeight();

                if (moveTimer > 0) {
                    // the row of entries scrolls sideways
                    moveTimer--;
                    // Gap between the three card slots, which sit at x = 54, screenWidth/2 and
                    // screenWidth-54. For a width of 240, spacing is 66 and xStep is 22, so a
                    // slide takes three frames of 22 px.
                    int spacing = screenWidth / 2 - 54;
                    int xStep = spacing / 3;
                    int startX = 0;
                    int negLane;

                    // Both directions land on the same final offset, with entry (level - lane) at
                    // the left slot. Moving right starts two or one steps ahead and counts down to
                    // zero. Moving left starts one whole slot back and adds xStep*(3 - moveTimer),
                    // reaching +66 when moveTimer is 0.
                    if (!isAltMode) {
                        if (moveDirection > 0) {
                            negLane = -(level - lane) * spacing - carImages[1].getWidth() / 2;
                            negLane += xStep * moveTimer * moveDirection;
                            startX = 54 + negLane;
                        } else if (moveDirection < 0) {
                            negLane = -(level - lane + 1) * spacing - carImages[1].getWidth() / 2;
                            negLane -= xStep * (3 - moveTimer) * moveDirection;
                            startX = 54 + negLane;
                        }
                    } else {
                        if (moveDirection > 0) {
                            negLane = -bonus * spacing - carImages[1].getWidth() / 2;
                            negLane += xStep * moveTimer * moveDirection;
                            startX = 54 + negLane;
                        } else if (moveDirection < 0) {
                            negLane = -(bonus + 1) * spacing - carImages[1].getWidth() / 2;
                            negLane -= xStep * (3 - moveTimer) * moveDirection;
                            startX = 54 + negLane;
                        }
                    }

                    // The clip spans from 2 px left of the left card to 2 px right of the right
                    // card. The six cards drawn below can then slide in and out without drawing
                    // past the row.
                    g.setClip(54 - carImages[1].getWidth() / 2 - 2, rowY, screenWidth + 4 - 108 + carImages[1].getWidth(), carImages[1].getHeight());
                    for (int i = 0; i < 6; i++) {
                        g.drawImage(carImages[1], startX + spacing * i, rowY, 20);
                        g.drawImage(carImages[i + 4],
                                startX + spacing * i + (carImages[1].getWidth() - carImages[i + 4].getWidth()) / 2,
                                rowY + (carImages[1].getHeight() - carImages[i + 4].getHeight()) / 2, 20);
                    }
                    // The clip is restored before the arrows are drawn, because they sit outside
                    // the card row.
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else {
                    if (!isAltMode) {
                        int left = 54 - carImages[1 + carVisibility[0]].getWidth() / 2;
                        int top = 262 - carImages[1 + carVisibility[0]].getHeight();
                        g.drawImage(carImages[1 + carVisibility[0]], left, top, 20);
                        // Three of the six entries carImages[4..9] are visible, starting at level
                        // - lane. That value must stay within 0..3, or the +2 index runs past
                        // entry 9.
                        g.drawImage(carImages[4 + level - lane], left + (carImages[1 + carVisibility[0]].getWidth() - carImages[4 + level - lane].getWidth()) / 2, top + (carImages[1 + carVisibility[0]].getHeight() - carImages[4 + level - lane].getHeight()) / 2, 20);

                        left = screenWidth / 2 - carImages[1 + carVisibility[1]].getWidth() / 2;
                        top = 262 - carImages[1 + carVisibility[1]].getHeight();
                        g.drawImage(carImages[1 + carVisibility[1]], left, top, 20);
                        g.drawImage(carImages[4 + level - lane + 1], left + (carImages[1 + carVisibility[1]].getWidth() - carImages[4 + level - lane + 1].getWidth()) / 2, top + (carImages[1 + carVisibility[1]].getHeight() - carImages[4 + level - lane + 1].getHeight()) / 2, 20);

                        left = screenWidth - 54 - carImages[1 + carVisibility[2]].getWidth() / 2;
                        top = 262 - carImages[1 + carVisibility[2]].getHeight();
                        g.drawImage(carImages[1 + carVisibility[2]], left, top, 20);
                        g.drawImage(carImages[4 + level - lane + 2], left + (carImages[1 + carVisibility[2]].getWidth() - carImages[4 + level - lane + 2].getWidth()) / 2, top + (carImages[1 + carVisibility[2]].getHeight() - carImages[4 + level - lane + 2].getHeight()) / 2, 20);

                        // frameCounter2 is shared with the confirm animation below. Here it wraps
                        // after index 3, so only the idle loop of lanePattern is used.
                        if (frameCounter2 > 3) frameCounter2 = 0;
                        carVisibility[lane] = lanePattern[frameCounter2];
                        frameCounter2++;
                    } else {
                        int left = 54 - carImages[1 + carVisibility[0]].getWidth() / 2;
                        int top = 262 - carImages[1 + carVisibility[0]].getHeight();
                        g.drawImage(carImages[1 + carVisibility[0]], left, top, 20);
                        g.drawImage(carImages[4 + bonus], left + (carImages[1 + carVisibility[0]].getWidth() - carImages[4 + bonus].getWidth()) / 2, top + (carImages[1 + carVisibility[0]].getHeight() - carImages[4 + bonus].getHeight()) / 2, 20);

                        left = screenWidth / 2 - carImages[1 + carVisibility[1]].getWidth() / 2;
                        top = 262 - carImages[1 + carVisibility[1]].getHeight();
                        g.drawImage(carImages[1 + carVisibility[1]], left, top, 20);
                        g.drawImage(carImages[4 + bonus + 1], left + (carImages[1 + carVisibility[1]].getWidth() - carImages[4 + bonus + 1].getWidth()) / 2, top + (carImages[1 + carVisibility[1]].getHeight() - carImages[4 + bonus + 1].getHeight()) / 2, 20);

                        left = screenWidth - 54 - carImages[1 + carVisibility[2]].getWidth() / 2;
                        top = 262 - carImages[1 + carVisibility[2]].getHeight();
                        g.drawImage(carImages[1 + carVisibility[2]], left, top, 20);
                        g.drawImage(carImages[4 + bonus + 2], left + (carImages[1 + carVisibility[2]].getWidth() - carImages[4 + bonus + 2].getWidth()) / 2, top + (carImages[1 + carVisibility[2]].getHeight() - carImages[4 + bonus + 2].getHeight()) / 2, 20);

                        // After a choice is confirmed, the full lanePattern plays first. The
                        // action then runs when frameCounter2 passes 12, and it is chosen by level
                        // (0..5).
                        if (bonusReady) {
                            if (frameCounter2 > 12) {
                                frameCounter2 = 0;
                                bonusReady = false;
                                switch (level) {
                                    case 0 -> {
                                        loadImages(2);
                                        resetState();
                                    }
                                    case 1 -> {
                                        cachedState = 1;
                                        loadImages(3);
                                        settingsRow = 0;
                                    }
                                    case 2 -> {
                                        cachedState = 1;
                                        loadImages(4);
                                        levelIndex = 0;
                                    }
                                    case 3 -> loadImages(6);
                                    case 4 -> loadImages(5);
                                    case 5 -> midlet.destroyApp(false);
                                    default -> {
                                    }
                                }
                            }
                            // Runs on every frame after the reset above too, so index 0 is shown
                            // on the frame the action fires.
                            carVisibility[lane] = lanePattern[frameCounter2];
                            frameCounter2++;
                        }
                    }
                }

                if (!isAltMode) {
                    if (level - lane != 0)
                        g.drawImage(carImages[10], 8, 262 - carImages[1].getHeight() / 2 - carImages[10].getHeight() / 2, 20);
                    // level + 2 - lane is the index of the rightmost visible entry. The right
                    // arrow is hidden once it reaches the last entry (5).
                    if (level + 2 - lane != 5)
                        g.drawImage(carImages[11], screenWidth - 8 - carImages[11].getWidth(), 262 - carImages[1].getHeight() / 2 - carImages[11].getHeight() / 2, 20);
                } else {
                    if (bonus != 0)
                        g.drawImage(carImages[10], 8, 262 - carImages[1].getHeight() / 2 - carImages[10].getHeight() / 2, 20);
                    if (bonus != 3)
                        g.drawImage(carImages[11], screenWidth - 8 - carImages[11].getWidth(), 262 - carImages[1].getHeight() / 2 - carImages[11].getHeight() / 2, 20);
                }
                break;

            case 2: // in-game
                if (inGame) {
                    // flashPhase set means the pause menu is drawn over a frozen frame. Clearing
                    // it, as case 0 below does, returns to drawGame().
                    if (flashPhase) {
                        // holdingButton limits pixelateScreen() to the first frame of the overlay.
                        if (holdingButton) {
                            pixelateScreen();
                            holdingButton = false;
                        }
                        g.drawImage(foregroundImage, 0, 0, 20);
                        int half = 50;
                        if (menuOpenTimer > 0) {
                            menuOpenTimer--;
                            // The band opens over five frames: menuOpenTimer 4..0 gives half =
                            // 10..50, a height of 20..100 px. Without dirty it appears at full
                            // size at once, while the timer still counts down.
                            if (dirty) half = 10 * (5 - menuOpenTimer);
                        }

                        g.setClip(0, screenHeight / 2 - half, screenWidth, half << 1);
                        g.drawImage(backgroundImage, 0, 0, 20);
                        g.setColor(0xa8a8ff);
                        g.drawLine(0, screenHeight / 2 - half, screenWidth, screenHeight / 2 - half);
                        g.drawLine(0, screenHeight / 2 + half - 1, screenWidth, screenHeight / 2 + half - 1);

                        int baseY = screenHeight / 2 - half + 15;
                        // The frame height comes from gamemenuImages[1] but is also used to cut
                        // gamemenuImages[0]. Both three-row strips must therefore have the same
                        // height.
                        int frameH = gamemenuImages[1].getHeight() / 3;

                        for (int i = 0; i < 3; i++) {
                            g.drawRegion(gamemenuImages[0], 0, frameH * i, gamemenuImages[0].getWidth(), frameH, 0, 82, baseY + (frameH + 5) * i, 20);
                        }

                        g.drawRegion(gamemenuImages[1], 0, frameH * buttonAction, gamemenuImages[1].getWidth(), frameH, 0, 82, baseY + (frameH + 5) * buttonAction, 20);
                        g.drawImage(gamemenuImages[2], 82 - gamemenuImages[2].getWidth() - 10, baseY + (frameH + 5) * buttonAction + 1, 20);

                        // Once a row is confirmed, it stays highlighted for five frames
                        // (pauseSelectTimer 1..5) before its action runs.
                        if (hasGameOver) {
                            pauseSelectTimer++;
                            if (pauseSelectTimer > 4) {
                                hasGameOver = false;
                                pauseSelectTimer = 0;
                                switch (buttonAction) {
                                    case 0 -> flashPhase = false;
                                    case 1 -> loadImages(3);
                                    case 2 -> loadImages(8);
                                    default -> {
                                    }
                                }
                            }
                        }
                    } else {
                        drawGame(g);
                    }
                } else {
                    g.drawImage(backgroundImage, 0, 0, 20);
                    drawSprite(collisionIndexA, g);
                    drawSprite(collisionIndexB, g);
                    // crashTimer steps 0..8 and then holds, so effectImages needs entries 4..12.
                    // The last frame stays on screen.
                    g.drawImage(effectImages[4 + crashTimer], cellX - effectImages[4 + crashTimer].getWidth() / 2, cellY - effectImages[4 + crashTimer].getHeight() / 2, 20);

                    if (crashTimer < 8) crashTimer++;
                    if (crashTimer == 8) {
                        // The hint shows while blinkCounter2 % 8 is 5, 6 or 7 (three frames out of
                        // eight) and is hidden while holdingButton is set. The counter wraps at
                        // 1000 so it never grows without bound.
                        if (!holdingButton && blinkCounter2 % 8 > 4) {
                            if (!isAltMode) {
                                g.drawImage(hintImages[51], (screenWidth - hintImages[51].getWidth()) / 2, screenHeight - hintImages[51].getHeight() - 5, 20);
                            } else {
                                g.drawImage(hintImages[52], (screenWidth - hintImages[52].getWidth()) / 2, screenHeight - hintImages[52].getHeight() - 5, 20);
                            }
                        }
                        blinkCounter2++;
                        if (blinkCounter2 > 1000) blinkCounter2 = 0;
                    }
                }
                break;

            case 3: // settings
                g.drawImage(roadImages[0], 0, 0, 20);
                g.drawImage(roadImages[1], 0, screenHeight - roadImages[1].getHeight(), 20);
                g.drawImage(buttonImages[5], screenWidth / 2, 30, 17);
                g.drawImage(roadImages[6], 0, 95, 20);
                g.drawImage(roadImages[6], 0, 195, 20);

                for (int i = 0; i < 2; i++) {
                    // buttonImages[0] is a two-row strip, so each label is half its height.
                    g.drawRegion(buttonImages[0], 0, buttonImages[0].getHeight() / 2 * i, buttonImages[0].getWidth(), buttonImages[0].getHeight() / 2, 0, 40, 115 + i * 45, 20);
                    if (settingsRow == i) {
                        g.drawImage(buttonImages[2], screenWidth - 40, 107 + i * 45, 24);
                    } else {
                        g.drawImage(buttonImages[1], screenWidth - 40, 107 + i * 45, 24);
                    }
                    // Anchor 3 (HCENTER | VCENTER) centres the glyph on the button just placed
                    // with anchor 24 (TOP | RIGHT) at screenWidth - 40. buttonStates 0 picks
                    // buttonImages[3], 1 picks [4].
                    g.drawImage(buttonImages[buttonStates[i] + 3], screenWidth - 40 - buttonImages[1].getWidth() / 2, 107 + i * 45 + buttonImages[1].getHeight() / 2, 3);
                }
                drawBackButton(g);
                break;

            case 4: // help
                g.drawImage(roadImages[0], 0, 0, 20);
                g.drawImage(roadImages[1], 0, screenHeight - roadImages[1].getHeight(), 20);
                g.drawImage(helpImages[0], (screenWidth - helpImages[0].getWidth()) / 2, 15, 20);
                // levelIndex picks one of three help pages (0..2). The picture and the text come
                // from separate entries 4..6 and 1..3.
                g.drawImage(helpImages[4 + levelIndex], (screenWidth - helpImages[4 + levelIndex].getWidth()) / 2, 94 - helpImages[4 + levelIndex].getHeight() / 2, 20);
                g.drawImage(helpImages[1 + levelIndex], (screenWidth - helpImages[1 + levelIndex].getWidth()) / 2, 208 - helpImages[1 + levelIndex].getHeight() / 2, 20);

                if (levelIndex != 0)
                    g.drawImage(helpImages[7], 14, 208 - helpImages[7].getHeight() / 2, 20);
                if (levelIndex != 2)
                    g.drawImage(helpImages[8], screenWidth - 14 - helpImages[7].getWidth(), 208 - helpImages[7].getHeight() / 2, 20);

                drawBackButton(g);
                break;

            case 5: // about
                g.drawImage(roadImages[0], 0, 0, 20);
                g.drawImage(roadImages[1], 0, screenHeight - roadImages[1].getHeight(), 20);
                g.drawImage(aboutImages[1], screenWidth / 2, 30, 17);
                g.drawImage(aboutImages[0], screenWidth / 2, 76, 17);
                g.drawImage(roadImages[6], 0, 76, 20);
                g.drawImage(roadImages[6], 0, 76 + aboutImages[0].getHeight(), 20);
                drawBackButton(g);
                break;

            case 6: // statistics
                g.drawImage(roadImages[0], 0, 0, 20);
                g.drawImage(roadImages[1], 0, screenHeight - roadImages[1].getHeight(), 20);
                g.drawImage(playerImages[0], (screenWidth - playerImages[0].getWidth()) / 2, 42, 20);

                // roadImages[3] is a strip of 11 equal glyphs: digits 0..9 in order, then the
                // colon at index 10. Its width should be a multiple of 11. Otherwise (width << 1)
                // / 11 and 2 * unitW differ: for a width of 130, they give 23 and 22, and the
                // glyphs drift by a pixel.
                int unitW = roadImages[3].getWidth() / 11;
                int unitH = roadImages[3].getHeight();
                int x = 217;
                int y = 84;

                drawNumber(g, roadImages[3], bestScores[1], x, y, unitW, unitH);
                y += 40;
                drawNumber(g, roadImages[3], bestScores[2], x, y, unitW, unitH);
                y += 40;
                drawNumber(g, roadImages[3], bestScores[4], x, y, unitW, unitH);
                y += 40;

                // time as mm:ss, the 11th glyph of the digit strip is the colon
                int min = bestScores[3] / 60;
                int sec = bestScores[3] % 60;
                drawNumber(g, roadImages[3], sec, x, y, unitW, unitH);
                if (sec < 10) {
                    g.drawRegion(roadImages[3], 0, 0, unitW, unitH, 0, x - (roadImages[3].getWidth() << 1) / 11, y, 20);
                }
                int colonX = x - (roadImages[3].getWidth() << 1) / 11;
                g.drawRegion(roadImages[3], roadImages[3].getWidth() * 10 / 11, 0, unitW, unitH, 0, colonX - unitW, y, 20);
                int minX = colonX - unitW;
                drawNumber(g, roadImages[3], min, minX, y, unitW, unitH);
                if (min < 10) {
                    g.drawRegion(roadImages[3], 0, 0, unitW, unitH, 0, minX - (roadImages[3].getWidth() << 1) / 11, y, 20);
                }
                drawBackButton(g);
                break;

            case 7: // results
                g.drawImage(roadImages[0], 0, 0, 20);
                g.drawImage(roadImages[1], 0, screenHeight - roadImages[1].getHeight(), 20);
                g.drawImage(bgImages[0], (screenWidth - bgImages[0].getWidth()) / 2, 64, 20);

                unitW = roadImages[3].getWidth() / 11;
                unitH = roadImages[3].getHeight();
                x = 213;
                y = 106;

                drawNumber(g, roadImages[3], bestScore, x, y, unitW, unitH);
                y = 186;
                min = bestTime / 60;
                sec = bestTime % 60;
                drawNumber(g, roadImages[3], sec, x, y, unitW, unitH);
                if (sec < 10) {
                    g.drawRegion(roadImages[3], 0, 0, unitW, unitH, 0, x - (roadImages[3].getWidth() << 1) / 11, y, 20);
                }
                colonX = x - (roadImages[3].getWidth() << 1) / 11;
                g.drawRegion(roadImages[3], roadImages[3].getWidth() * 10 / 11, 0, unitW, unitH, 0, colonX - unitW, y, 20);
                minX = colonX - unitW;
                drawNumber(g, roadImages[3], min, minX, y, unitW, unitH);
                if (min < 10) {
                    g.drawRegion(roadImages[3], 0, 0, unitW, unitH, 0, minX - (roadImages[3].getWidth() << 1) / 11, y, 20);
                }

                drawNumber(g, roadImages[3], averageSpeed, 186, 146, unitW, unitH);
                drawBackButton(g);
                break;

            case 8: // confirm dialog
                int top = screenHeight / 2 - 50;
                // The dialog is drawn as a 100 px band over the game only when cachedState is 2.
                // Otherwise it replaces the whole screen.
                if (cachedState == 2) {
                    if (holdingButton) {
                        pixelateScreen();
                        holdingButton = false;
                    }
                    g.setClip(0, top, screenWidth, 100);
                    g.drawImage(backgroundImage, 0, 0, 20);
                    g.setColor(0xa8a8ff);
                    g.drawLine(0, top, screenWidth, screenHeight / 2 - 50);
                    g.drawLine(0, top + 100 - 1, screenWidth, screenHeight / 2 + 50 - 1);
                } else {
                    g.drawImage(roadImages[0], 0, 0, 20);
                }

                int innerY = top + 18;
                g.drawImage(confirmImages[0], (screenWidth - confirmImages[0].getWidth()) / 2, innerY, 20);

                int btnH = confirmImages[1].getHeight() / 2;
                int btnW = confirmImages[1].getWidth();
                // The two buttons are centred with a 40 px gap: the first ends at screenWidth/2 -
                // 20 and the second starts at screenWidth/2 + 20.
                x = screenWidth / 2 - 20 - btnW;

                for (int i = 0; i < 2; i++) {
                    g.drawRegion(confirmImages[1], 0, btnH * i, confirmImages[1].getWidth(), btnH, 0, x + i * (btnW + 40), 175, 20);
                    if (menuRow == i) {
                        // The highlight is cut with confirmImages[1]'s width, so both two-row
                        // strips must match in size. menuRow must be 0 or 1.
                        g.drawRegion(confirmImages[2], 0, btnH * menuRow, confirmImages[1].getWidth(), btnH, 0, x + i * (btnW + 40), 175, 20);
                    }
                }

                // The cursor sits 7 px left of the selected button.
                g.drawImage(confirmImages[3], x - confirmImages[3].getWidth() - 7 + menuRow * (btnW + 40), 175, 20);
                break;

            default:
                break;
        }
    }

}
