import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every menu, message, score and loading screen on a 240 by 320 canvas. Most state is static
 * so the screens can share it.
 */
public class GameScreen extends GameCanvasBase {
    public static boolean useAltLabels;
    public static int chapterCount;
    // Stage configuration (selected level index and unlock flags).
    public static int stage = 0;
    public static int[] chapterIds;
    public static int unlockedChapters = 0;
    // Game state shared between screens.
    public static int tickCount = 0;
    public static int score = 0;
    public static int levelWidth;
    public static int lives;
    public static int hudMargin = 70;
    public static int levelTick = 0;
    public static int checkpointY = 0;
    public static int scrollOffset = 0;
    public static int deathCount = 0;
    public static int EVENT_ONE = 1;
    public static int EVENT_TWO = 2;
    public static int EVENT_THREE = 3;
    public static int EVENT_FOUR = 4;
    public static int EVENT_SIX = 6;
    public static int EVENT_SEVEN = 7;
    public static int EVENT_EIGHT = 8;
    public static int EVENT_NINE = 9;
    public static int EVENT_ELEVEN = 11;
    private FontRenderer menuFont;
    public Image fadeInImage;
    public Image groundImage;
    public Image backgroundImage;
    public Image backgroundImage2;
    public Image background;
    public Image endImage;
    public Image dialogImage;
    public Image dialogFrameImage;
    Image retryImage;
    /**
     * In the shown code every change of this value is followed by initStage().
     */
    public static int screenState = 0;
    public static int leftLabelId;
    public static int pendingAction;
    public static int centerLabelId;
    public static int centerLabelY;
    public static int rightTitleId;
    public static int rightTitleY;
    // Menu navigation indexes.
    public static int firstItemIndex;
    public static int lastItemIndex;
    public static int listTopY;
    public static int menuSpacing;
    public static int menuIndex;
    // Gameplay runtime data.
    static Camera camera;
    public static PlayerLogic level;
    public static Vector creatures;
    public static Vector actors;
    public static Vector effects;
    /**
     * confirmReady and confirmHoldTicks track the button's state 3 and state 4 during menu
     * confirmation.
     */
    private boolean confirmActive;
    private boolean confirmReady = false;
    private int confirmHoldTicks = 0;
    // Shared text renderer.
    public static FontRenderer font;
    GameSprite introSprite;
    GameSprite rowSprite;
    GameSprite rowIcon;
    GameSprite panelSprite;
    GameSprite cursorSprite;
    GameSprite buttonSprite;
    GameSprite mascotSprite;
    GameSprite bannerSprite;
    static int centerX = 0;
    static int centerY = 0;
    static Random rng;
    int animStep;
    /**
     * Five placeholder names, paired by index with highScores.
     */
    String[] highScoreNames = {"xxxx", "xxxx", "xxxx", "xxxx", "xxxx"};
    int[] highScores = new int[5];
    /**
     * When set, loading step 60 returns early and skips capturing the player position.
     */
    public boolean restartRequested = false;
    boolean pendingTalk = false;
    int curtainHeight = 0;
    /**
     * Counts painted loading frames. A value of 0 marks the first loading frame.
     */
    public static int loadStep = 0;
    boolean[] maskA;
    boolean[] maskB;
    ScrollLayer[] layers;
    int bushCount = 0;
    int cloudCount = 0;
    int decorCount = 0;
    int waterCount = 0;
    int coinSpriteCount = 0;
    int spikeCount = 0;
    int blockCount = 0;
    int pipeCount = 0;
    int brickSpriteCount = 0;
    int groundCount = 0;
    int flagCount = 0;
    int castleCount = 0;
    int stoneCount = 0;
    int coinCount2 = 0;
    int brickCount = 0;
    int springCount = 0;
    int flowerCount = 0;
    int goombaCount = 0;
    int koopaCount = 0;
    int dropperCount = 0;
    int shellCount = 0;
    int pickupTotal = 0;
    int bouncerCountA = 0;
    int bouncerCountB = 0;
    int bouncerCountC = 0;
    int messageId = -1;
    public static boolean isRunning = false;
    public static int playerX = 0;
    public static int playerY = 0;
    public static int playerVelX = 0;
    public static int playerVelY = 0;
    /**
     * Shown on the score board: B, C and D in the left column, A, E and F in the right.
     */
    public static int statA = 0;
    public static int statB = 0;
    public static int statC = 0;
    public static int statD = 0;
    public static int statE = 0;
    public static int statF = 0;
    public int bonusTotal = 0;

    public void paintScoreBoard(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        int writePtr = 10;
        graphics.drawImage(backgroundImage2, 120, 20, 17);

        // The stage bonus depends on the stage number. Stages 1 and 2 give 1000, 3 and 4 give
        // 2000, and 6 gives 3000. Stages 0 and 5, and any other value, give 0.
        int delta = 0;
        switch (stage - 1) {
            case 0:
            case 1:
                delta = 1000;
                break;
            case 2:
            case 3:
                delta = 2000;
                break;
            case 5:
                delta = 3000;
                break;
        }

        int spare = 0;
        // The earned part is what remains of the total after the bonus and the stage bonus. For
        // example, score 5000, bonusTotal 1200 and stage 3 give a delta of 2000 and an earned
        // value of 1800.
        int earned = score - bonusTotal - delta;
        drawText(graphics, String.valueOf(statB), 84, 61, 17);
        drawText(graphics, String.valueOf(statA), 184, 61, 17);
        drawText(graphics, String.valueOf(statC), 84, 86, 17);
        drawText(graphics, String.valueOf(statE), 184, 86, 17);
        drawText(graphics, String.valueOf(statD), 84, 114, 17);
        drawText(graphics, String.valueOf(statF), 184, 114, 17);
        drawText(graphics, String.valueOf(bonusTotal), 172, 146, 17);
        drawText(graphics, String.valueOf(earned), 172, 162, 17);
        drawText(graphics, String.valueOf(delta), 172, 180, 17);
        drawText(graphics, String.valueOf(score), 172, 202, 17);

        mascotSprite.paint(graphics);
        mascotSprite.animate(animStep);
        // The mascot walks off past both screen edges, to 360 on the right and -120 on the left,
        // before turning around. The loading screen turns it at 240 and 0.
        if (mascotSprite.getDirection() == 0) {
            if (mascotSprite.getX() > 360) {
                mascotSprite.setDirection(2);
            }
        } else if (mascotSprite.getX() < -120) {
            mascotSprite.setDirection(0);
        }

        paintFooter(graphics);
    }

    public void paintMessage(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        paintFooter(graphics);
        // An id of -1 means the label is not drawn.
        if (centerLabelId != -1) {
            // The highlight bar is drawn behind the center label except in states 2, 23, 13 and
            // 21.
            if (screenState != 2
                    && screenState != 23
                    && screenState != 13
                    && screenState != 21) {
                rowSprite.setX(120);
                rowSprite.setY(centerLabelY - 2);
                rowSprite.setFrame(3);
                rowSprite.paint(graphics);
            }

            drawText(graphics, getText(centerLabelId), 120, centerLabelY, 17);
        }

        if (rightTitleId != -1) {
            drawWrappedText(graphics, getText(rightTitleId), 260, 15, 120, rightTitleY, 17);
        }
        paintFooter(graphics);
    }

    public void paintMessageWithBackdrop(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        panelSprite.setX(120);
        panelSprite.setY(0);
        panelSprite.setFrame(5);
        panelSprite.paint(graphics);
        paintFooter(graphics);
        if (centerLabelId != -1) {
            if (screenState != 2
                    && screenState != 23
                    && screenState != 13
                    && screenState != 21) {
                rowSprite.setX(120);
                rowSprite.setY(centerLabelY - 2);
                rowSprite.setFrame(3);
                rowSprite.paint(graphics);
            }

            drawText(graphics, getText(centerLabelId), 120, centerLabelY, 17);
        }

        if (rightTitleId != -1) {
            drawWrappedText(graphics, getText(rightTitleId), 260, 15, 120, rightTitleY, 17);
        }
        paintFooter(graphics);
    }

    public void paintHighScores(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        panelSprite.setX(120);
        panelSprite.setY(0);
        panelSprite.setFrame(5);
        panelSprite.paint(graphics);
        rowSprite.setX(120);
        rowSprite.setY(centerLabelY - 2);
        rowSprite.setFrame(3);
        rowSprite.paint(graphics);
        if (centerLabelId != -1) {
            drawText(graphics, getText(centerLabelId), 120, centerLabelY, 17);
        }
        int writePtr = 30;
        int rowHeight = 18;
        graphics.setColor(0, 0, 255);
        drawText(graphics, "Name                     Score", 120, centerLabelY + writePtr, 17);
        // Exactly five rows are read, so both high score arrays need at least five entries. Row y
        // is 91 + 18 * i, which puts row 4 at 163.
        for (byte i = 0; i < 5; i++) {
            drawText(graphics, highScoreNames[i], 47, 86 + rowHeight * i + 5, 20);
            drawText(graphics, String.valueOf(highScores[i]), 160, 86 + rowHeight * i + 5, 20);
        }
        graphics.setColor(236, 7, 196);
        paintFooter(graphics);
    }

    public void paintLevelList(Graphics graphics) {
        graphics.setColor(0);
        graphics.setColor(15, 64, 40);
        graphics.fillRect(0, 0, 240, 320);
        bannerSprite.setX(0);
        bannerSprite.setY(65);
        bannerSprite.setFrame(4);
        bannerSprite.paint(graphics);
        // The bounds are inclusive, so lastItemIndex - firstItemIndex + 1 rows are drawn.
        // menuIndex counts rows from the top of this list, not absolute item ids.
        for (int row = 0; row <= lastItemIndex - firstItemIndex; row = row + 1) {
            rowSprite.setX(5);
            rowSprite.setY(listTopY + row * menuSpacing);
            if (row == menuIndex) {
                rowSprite.setFrame(1);
            } else {
                rowSprite.setFrame(0);
            }
            rowSprite.paint(graphics);
            // Row 1 carries a toggle, drawn as its label followed by text 42 or 43 depending on
            // useAltLabels.
            if (row == 1) {
                drawText(graphics, getText(row + firstItemIndex) + ": " + getText(useAltLabels ? 42 : 43), 120, listTopY + row * menuSpacing + 5, 17);
            } else {
                drawText(graphics, getText(row + firstItemIndex), 120, listTopY + row * menuSpacing + 5, 17);
            }
        }
        paintFooter(graphics);
    }

    public void paintChapterList(Graphics graphics) {
        paintBackground(graphics);
        panelSprite.setX(0);
        panelSprite.setY(0);
        panelSprite.setFrame(0);
        panelSprite.paint(graphics);
        for (int row = 0; row <= lastItemIndex - firstItemIndex; row = row + 1) {
            rowSprite.setX(5);
            rowSprite.setY(listTopY + row * menuSpacing);
            if (row == menuIndex) {
                rowSprite.setFrame(1);
            } else {
                rowSprite.setFrame(0);
            }
            rowSprite.paint(graphics);

            // Only the row whose index equals firstItemIndex minus 40 gets the ": " suffix. For
            // example, firstItemIndex 41 puts it on row 1.
            if (row == firstItemIndex - 40) {
                drawText(graphics, getText(row + firstItemIndex) + ": " + getText(useAltLabels ? 42 : 43), 120, listTopY + row * menuSpacing + 5, 17);
            } else {
                drawText(graphics, getText(row + firstItemIndex), 120, listTopY + row * menuSpacing + 5, 17);
            }
        }
        paintFooter(graphics);
    }

    public void paintMainMenu(Graphics graphics) {
        int x = 80;
        int y = 7;
        // Icon frames shift by one when no game is running. For example, row 0 uses icon frame 1
        // then, and frame 0 during play.
        int frame = 1;
        if (isRunning) {
            frame = 0;
        }
        paintBackground(graphics);
        panelSprite.setX(0);
        panelSprite.setY(0);
        panelSprite.setFrame(0);
        panelSprite.paint(graphics);
        for (int row = 0; row <= lastItemIndex - firstItemIndex; row = row + 1) {
            if (row != menuIndex) {
                rowSprite.setX(5);
                rowSprite.setY(listTopY + row * menuSpacing);
                rowSprite.setFrame(0);
                rowSprite.paint(graphics);
                rowIcon.setX(80);
                rowIcon.setY(listTopY + row * menuSpacing + 7);
                rowIcon.setFrame(row + frame);
                rowIcon.paint(graphics);
            }
            if (row == menuIndex) {
                rowSprite.setX(5);
                rowSprite.setY(listTopY + row * menuSpacing);
                if (confirmReady) {
                    rowSprite.setFrame(2);
                    rowSprite.paint(graphics);
                    rowIcon.setX(80);
                    rowIcon.setY(listTopY + row * menuSpacing + 7 + 5);
                    rowIcon.setFrame(8 + row + frame);
                    rowIcon.paint(graphics);
                } else {
                    rowSprite.setFrame(1);
                    rowSprite.paint(graphics);
                    rowIcon.setX(80);
                    rowIcon.setY(listTopY + row * menuSpacing + 7);
                    rowIcon.setFrame(row + frame);
                    rowIcon.paint(graphics);
                }
                // The cursor shows frame 2 until the hold count starts, then frame 3.
                if (confirmHoldTicks == 0) {
                    if (cursorSprite.getFrame() != 2) {
                        cursorSprite.setFrame(2);
                    }
                } else if (cursorSprite.getFrame() != 3) {
                    cursorSprite.setFrame(3);
                }
                cursorSprite.paint(graphics);
                cursorSprite.animate(animStep);
            }
        }
        // Confirmation runs while confirmActive is set. Button state 3 marks the choice as ready,
        // which draws the selected row with frame 2 and a shifted icon. State 4 counts hold
        // frames.
        if (confirmActive) {
            if (buttonSprite.getState() != 0) {
                buttonSprite.paint(graphics);
            }
            buttonSprite.animate(40);
            if (buttonSprite.getState() == 3) {
                confirmReady = true;
            }
            if (buttonSprite.getState() == 4) {
                confirmReady = true;
                confirmHoldTicks++;
                // The action fires only after more than 10 frames in state 4, that is, on the
                // 11th.
                if (confirmHoldTicks > 10) {
                    // The absolute item id is the row plus firstItemIndex. Ids 16 to 23 map to
                    // screens; any other id does nothing.
                    switch (menuIndex + firstItemIndex) {
                        case 16:
                            screenState = 15;
                            // A new game clears the counters and the score, then sets
                            // restartRequested. Loading step 60 then takes its restart branch.
                            resetCounters();
                            score = 0;
                            restartRequested = true;
                            initStage();
                            break;
                        case 17:
                            if (isRunning) {
                                screenState = 22;
                            } else {
                                // Outside a running game this choice first sets maxAmmo to 5.
                                PlayerLogic.maxAmmo = 5;
                                screenState = 7;
                            }
                            initStage();
                            break;
                        case 18:
                            screenState = 8;
                            initStage();
                            break;
                        case 19:
                            screenState = 10;
                            initStage();
                            break;
                        case 20:
                            screenState = 9;
                            initStage();
                            break;
                        case 21:
                            screenState = 12;
                            initStage();
                            break;
                        case 22:
                            screenState = 11;
                            initStage();
                            break;
                        case 23:
                            screenState = 13;
                            initStage();
                            break;
                    }
                }
            }
        }
        paintFooter(graphics);
    }

    public void paintChapters(Graphics graphics) {
        paintBackground(graphics);
        panelSprite.setX(0);
        panelSprite.setY(0);
        panelSprite.setFrame(0);
        panelSprite.paint(graphics);
        rowSprite.setX(129);
        rowSprite.setY(centerLabelY - 2);
        rowSprite.setFrame(3);
        rowSprite.paint(graphics);
        drawText(graphics, "CHAPTERS", 129, centerLabelY, 17);

        if (chapterCount > 0) {
            for (int row = 0; row < chapterCount; row = row + 1) {
                rowSprite.setX(5);
                rowSprite.setY(listTopY + row * menuSpacing);

                if (row == menuIndex) {
                    rowSprite.setFrame(1);
                } else {
                    rowSprite.setFrame(0);
                }

                rowSprite.paint(graphics);
                // Rows above unlockedChapters get the lock overlay. The row equal to
                // unlockedChapters stays open, so 0 means only the first chapter is playable.
                if (row > unlockedChapters) {
                    graphics.drawImage(groundImage, 10, listTopY + row * menuSpacing + 4, 20);
                }
                // chapterIds must hold at least chapterCount entries.
                drawText(graphics, getText(chapterIds[row]), 129, listTopY + row * menuSpacing + 5, 17);
            }
        } else {
            graphics.setColor(0xffffff);
            printText(graphics, "NO GAMES INCLUDED", 120, 160, 17);
        }
        paintFooter(graphics);
    }

    /**
     * Every text call goes through the static font, so it must be set before any screen paints.
     * Anchor 17 is HCENTER|TOP.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        font.draw(graphics, text, x, y, anchor);
    }

    public void paintTransition(Graphics graphics) {
        paintBackground(graphics);
        // The value returned by animate decides the footer. While it is true the footer is hidden.
        pendingTalk = introSprite.animate(40);
        introSprite.paint(graphics);
        if (!pendingTalk) {
            paintFooter(graphics);
        }
    }

    public void paintSplash(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        // Centers the image on the 240 by 320 screen. For example, an image 200 wide is drawn at x
        // 20.
        graphics.drawImage(background, (240 - background.getWidth()) / 2, (320 - background.getHeight()) / 2, 20);
        paintFooter(graphics);
    }

    public void paintEndScreen(Graphics graphics) {
        centerX = 120;
        centerY = 281;
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        graphics.drawImage(endImage, 32, 61, 20);
        layers[0].draw(graphics, 0, 320, 0);
        drawText(graphics, "THE END".toUpperCase(), 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(rightTitleId), 240, 4, 120, 205, 17);
        paintFooter(graphics);
        paintFooter(graphics);
    }

    public void paintLogo(Graphics graphics) {
        centerX = 120;
        centerY = 281;
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        graphics.drawImage(dialogFrameImage, 120, 5, 17);
        graphics.drawImage(dialogImage, 120, dialogFrameImage.getHeight() + 15, 17);
        paintFooter(graphics);
    }

    public void paintPressOk(Graphics graphics) {
        int iconY = 45;
        int textY = 52;
        centerX = 140;
        centerY = 110;
        // Message ids 1 to 14, 16 and 17 show text 43 plus the id; for example, id 5 shows text
        // 48. Ids 16 and 17 sit 8 pixels lower. Id 44 shows text 58. Any other id draws only
        // "PRESS OK".
        switch (messageId) {
            case 1:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(44), 230, 2, 144, textY, 1001);
                break;
            case 2:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(45), 230, 2, 144, textY, 1001);
                break;
            case 3:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(46), 230, 2, 144, textY, 1001);
                break;
            case 4:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(47), 230, 2, 144, textY, 1001);
                break;
            case 5:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(48), 230, 2, 144, textY, 1001);
                break;
            case 6:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(49), 230, 2, 144, textY, 1001);
                break;
            case 7:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(50), 230, 2, 144, textY, 1001);
                break;
            case 8:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(51), 230, 2, 144, textY, 1001);
                break;
            case 9:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(52), 230, 2, 144, textY, 1001);
                break;
            case 10:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(53), 230, 2, 144, textY, 1001);
                break;
            case 11:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(54), 230, 2, 144, textY, 1001);
                break;
            case 12:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(55), 230, 2, 144, textY, 1001);
                break;
            case 13:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(56), 230, 2, 144, textY, 1001);
                break;
            case 14:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(57), 230, 2, 144, textY, 1001);
                break;
            case 16:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(59), 230, 2, 144, textY + 8, 1001);
                break;
            case 17:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(60), 230, 2, 144, textY + 8, 1001);
                break;
            case 44:
                bannerSprite.setFrame(3);
                bannerSprite.setX(6);
                bannerSprite.setY(iconY);
                bannerSprite.paint(graphics);
                drawWrappedText(graphics, getText(58), 230, 2, 144, textY, 1001);
                break;
        }
        drawText(graphics, "PRESS OK", 144, 115, 1001);
        paintFooter(graphics);
    }

    public void paintRetry(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(retryImage, 90, 117, 20);
        drawWrappedText(graphics, " X ", 240, 1, 120, 120, 17);
        // Shows the count left after this attempt. For example, maxAmmo 5 is drawn as "X 4". This
        // matches the curtain, which treats maxAmmo of 1 or less as game over.
        drawWrappedText(graphics, String.valueOf(PlayerLogic.maxAmmo - 1), 240, 1, 140, 120, 20);
        drawWrappedText(graphics, "RETRY ?", 240, 1, 130, 170, 17);
        paintFooter(graphics);
    }

    public void paintCurtain(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, curtainHeight);
        graphics.fillRect(0, 320 - curtainHeight, 240, curtainHeight);
        // The two black bands grow 20 pixels per frame from the top and bottom edges. They meet at
        // 160 each on a 320-pixel screen. The next frame raises the height to 180, and only then
        // does the branch run, so the close takes nine frames.
        curtainHeight += 20;
        if (curtainHeight > 160) {
            // With maxAmmo at 1 or less the run ends: the level is cleared, the state becomes 20
            // and isRunning turns false. Otherwise the retry screen, state 29, follows.
            if (PlayerLogic.maxAmmo <= 1) {
                clearLevel();
                screenState = 20;
                playerVelX = -10;
                playerVelY = -10;
                isRunning = false;
                transferState((byte) 1);
                initStage();
            } else {
                screenState = 29;
                initStage();
            }
            // The height is reset so the next curtain starts fully open.
            curtainHeight = 0;
        }
    }

    /**
     * Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so the two labels hug the bottom corners. An id
     * of -1 hides that side.
     */
    public final void paintFooter(Graphics graphics) {
        graphics.setColor(0xffffff);
        if (leftLabelId != -1) {
            String leftText = new StringBuffer().append(getText(leftLabelId)).toString();
            drawText(graphics, leftText, 5, 310, 20);
        }

        if (pendingAction != -1) {
            String rightText = new StringBuffer().append(getText(pendingAction)).toString();
            drawText(graphics, rightText, 235, 310, 24);
        }
    }

    public void paintLoading(Graphics graphics) {
        String dots = "LOADING";
        // loadStep % 5 gives zero to four dots. For example, step 7 draws "LOADING..".
        for (int i = 0; i < loadStep % 5; ) {
            dots = dots + ".";
            i++;
        }
        // Step 0 is the first loading frame. It loads the bonus sprite and places the mascot at
        // the left, heading in direction 0.
        if (loadStep == 0) {
            loadBonusSprite();
            mascotSprite.setX(20);
            mascotSprite.setY(271);
            rowSprite.setFrame(3);
            mascotSprite.setDirection(0);
        }
        rowSprite.setFrame(3);
        clearEnemySprites();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(15, 64, 40);
        graphics.fillRect(0, 0, 240, 275);
        graphics.setColor(74, 41, 0);
        graphics.fillRect(0, 275, 240, 50);
        mascotSprite.paint(graphics);
        rowSprite.setX(60);
        rowSprite.setY(270);
        rowSprite.paint(graphics);
        rowSprite.setX(180);
        rowSprite.paint(graphics);
        drawText(graphics, dots, 90, 272, 20);
        mascotSprite.animate(animStep);
        if (mascotSprite.getDirection() == 0) {
            if (mascotSprite.getX() > 240) {
                mascotSprite.setDirection(2);
            }
        } else if (mascotSprite.getX() < 0) {
            mascotSprite.setDirection(0);
        }
        // The counter advances once per painted frame, and the steps below key off its value. So
        // each loading job runs on exactly one frame, and the "LOADING" dots keep moving between
        // jobs.
        loadStep++;
        // Loading is spread over frames; most steps run on one given frame count.
        if (loadStep == 5) {
            // Steps run in a fixed order. Step 6 reads the camera, step 8 creates the level, and
            // step 60 reads level.player. Moving step 8 after step 60, or dropping it, leaves
            // level null when its player is read.
            actors = new Vector(1, 1);
        }
        if (loadStep > 5) {
            rng = new Random();
            effects = new Vector(1, 1);
            if (loadStep == 6) {
                // Only stages 0 to 5 set scroll offset, level width and music. Any other stage
                // keeps whatever values the previous load left.
                switch (stage) {
                    case 0:
                        scrollOffset = 0;
                        levelWidth = 200;
                        startMusic(1088);
                        break;
                    case 1:
                        scrollOffset = 288;
                        levelWidth = 260;
                        startMusic(1089);
                        break;
                    case 2:
                        scrollOffset = 0;
                        levelWidth = 225;
                        startMusic(2149);
                        break;
                    case 3:
                        scrollOffset = 0;
                        levelWidth = 225;
                        startMusic(2150);
                        break;
                    case 4:
                        scrollOffset = 0;
                        levelWidth = 225;
                        startMusic(2151);
                        break;
                    case 5:
                        scrollOffset = 0;
                        levelWidth = 160;
                        startMusic(3092);
                        break;
                }
                levelTick = 0;
                // The checkpoint starts at the camera's start Y. The camera must already exist
                // when step 6 runs.
                checkpointY = camera.getStartY();
            }
            if (loadStep == 8) {
                level = new PlayerLogic(this);
                level.init();
                rng = new Random();
                creatures = new Vector(1, 1);
            }
            maskA = null;
            maskB = null;
            // Loaders that depend on a count are skipped when that count is zero. Each job sits on
            // its own even step from 10 to 58, two frames apart.
            if (loadStep == 10 && bushCount > 0) {
                loadBushSprites();
            }
            if (loadStep == 12 && waterCount > 0) {
                loadWaterSprites();
            }
            if (loadStep == 14) {
                loadTileSprite();
            }
            if (loadStep == 16 && cloudCount > 0) {
                loadCloudSprites();
            }
            if (loadStep == 18 && stoneCount > 0) {
                loadStoneSprites();
            }
            if (loadStep == 20 && decorCount > 0) {
                loadDecorSprites();
            }
            if (loadStep == 22 && groundCount > 0) {
                loadGroundSprites();
            }
            if (loadStep == 24 && pipeCount > 0) {
                loadPipeSprites();
            }
            if (loadStep == 26 && blockCount > 0) {
                loadBlockSprites();
            }
            if (loadStep == 28) {
                initNpcs();
            }
            if (loadStep == 30) {
                initCursor();
            }
            if (loadStep == 32 && pickupTotal > 0) {
                loadPickups();
            }
            if (loadStep == 34 && coinCount2 > 0) {
                initCoins();
            }
            if (loadStep == 36) {
                loadLevelData();
            }
            if (loadStep == 38 && coinSpriteCount > 0) {
                loadCoinSprites();
            }
            if (loadStep == 40 && spikeCount > 0) {
                loadSpikeSprites();
            }
            if (loadStep == 42 && brickCount > 0) {
                initBricks();
            }
            if (loadStep == 44 && springCount > 0) {
                initSprings();
            }
            if (loadStep == 46 && flagCount > 0) {
                loadFlagSprites();
            }
            if (loadStep == 48 && castleCount > 0) {
                loadCastleSprites();
            }
            if (loadStep == 50) {
                if (dropperCount > 0) {
                    initDroppers();
                }
                if (flowerCount > 0) {
                    initFlowers();
                }
            }
            if (loadStep == 52) {
                if (goombaCount > 0) {
                    initGoombas();
                }
                if (koopaCount > 0) {
                    initKoopas();
                }
            }
            if (loadStep == 54) {
                loadObjectLists();
            }
            if (loadStep == 56 && bouncerCountA + bouncerCountB + bouncerCountC > 0) {
                initBouncers();
            }
            if (loadStep == 58) {
                if (shellCount > 0) {
                    initShells();
                }
                if (brickSpriteCount > 0) {
                    loadBrickSprites();
                }
                updateCamera();
            }
            if (loadStep == 60) {
                drawFrontLayers();
                drawFloorLayers();
                drawBackLayers();
                drawWallLayers();
                screenState = 17;
                initStage();
                // A restart from the main menu ends loading here. It returns before the player
                // position is captured and before isRunning is set, and it hands over with
                // transferState(0) instead of 1. The flag is cleared so the next load takes the
                // normal path.
                if (restartRequested) {
                    transferState((byte) 0);
                    restartRequested = false;
                    level.health = 100;
                    return;
                }
                // The player position and the level scroll are copied into statics. Other screens
                // can read them without a level reference.
                playerX = level.player.getX();
                playerY = level.player.getY();
                playerVelX = level.scrollX;
                playerVelY = level.scrollY;
                isRunning = true;
                transferState((byte) 1);
            }
        }
    }

}
