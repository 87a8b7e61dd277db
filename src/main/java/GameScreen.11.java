import javax.microedition.lcdui.Graphics;

/**
 * Most level state is static, so it is shared by every instance and survives across levels until
 * overwritten. Object tables hold one short[] row per sprite. Column 7 equal to 10 hides an object
 * and, where tested, disables its contact. Column 10 equal to 1 starts a blink, and column 11
 * counts blink frames.
 */
public class GameScreen extends GameCanvasBase {

    public static int stage = 0;

    public static int score = 0;

    public static int EVENT_ONE = 1;
    public static int EVENT_THREE = 3;
    public static int EVENT_FOUR = 4;
    public static int EVENT_FIVE = 5;

    private FontRenderer fontRenderer;

    public static int screenState = 0;

    static Camera camera;

    public static PlayerLogic level;

    static boolean collectedThisFrame = false;

    static Sprite[] enemyFast;
    static Sprite[] enemyGroup2;
    static Sprite[] coinSprites;
    static Sprite[] drifters;
    static Sprite[] gemSprites;
    static Sprite[] enemyGroup3;
    static Sprite[] enemySprites;
    static Sprite[] companionPieces;
    static Sprite[] enemyGroup4;
    static Sprite[] enemyGroup5;

    /**
     * Selects the row of the colliding element. It starts at -1, so it must hold a valid row
     * before updateHits or a contact check reads it.
     */
    static int activeIndex2 = -1;

    BackgroundTile[] layerOne;
    BackgroundTile[] layerTwo;
    BackgroundTile[] layerThree;
    BackgroundTile[] layerFour;
    BackgroundTile[] layerFive;
    BackgroundTile[] layerSix;
    BackgroundTile[] layerSeven;
    BackgroundTile[] layerEight;
    static BackgroundTile[] layerNine;
    BackgroundTile[] layerTen;
    BackgroundTile[] layerEleven;
    BackgroundTile[] layerTwelve;
    BackgroundTile[] layerThirteen;

    Sprite[] enemies;

    Frame[] bankMain;
    Frame[] bankA;
    Frame[] bankB;
    Frame[] bankC;
    Frame[] bankD;
    Frame[] bankE;
    Frame[] bankF;

    static short[][] enemyGroup1Data;
    static short[][] enemyGroup2Data;
    static short[][] enemyData;
    static short[][] fighterConfig;
    static short[][] enemyGroup3Data;
    static short[][] enemyGroup4Data;
    static short[][] enemyGroup5Data;
    static short[][] coinState;
    static short[][] drifterConfig;
    static short[][] gemState;

    short[][] npcData;
    short[][] pointPositions;

    short[] speedsA;
    short[] speedsB;
    short[] speedsC;
    short[] speedsD;
    short[] speedsF;
    short[] speedsG;
    short[] speedsH;
    short[] speedsI;
    short[] speedsJ;
    short[] speedsK;

    int layerCountOne = 0;
    int layerCountTwo = 0;
    int layerCountFive = 0;
    int layerCountThree = 0;
    int layerCountSix = 0;
    int layerCountFour = 0;
    int layerCountSeven = 0;
    int layerCountEight = 0;
    int layerCountTen = 0;
    int layerCountEleven = 0;
    int layerCountTwelve = 0;
    int layerCountThirteen = 0;
    int layerCountFourteen = 0;
    int countA = 0;
    int countB = 0;
    int countC = 0;
    int countD = 0;
    int countF = 0;
    int countE = 0;
    int countG = 0;
    int countH = 0;
    int countI = 0;
    int countJ = 0;
    int countK = 0;
    int countL = 0;
    int countM = 0;
    int countU = 0;
    int countN = 0;
    int countO = 0;
    int countP = 0;
    int countQ = 0;
    int countR = 0;
    int countS = 0;
    int countT = 0;
    int countV = 0;
    int countW = 0;
    int countX = 0;
    int countY = 0;
    /**
     * Four entries each; loadLevelData reads indices 0 to 2.
     */
    public short colorR[] = new short[4], colorG[] = new short[4], colorB[] = new short[4];

    public static boolean bonusPending = false;
    /**
     * Contact damage cooldown; a hit can only land once it has reached 25.
     */
    int bumpTimer = 0;
    static Sprite bossSprite;

    /**
     * updateHits only ever increments these tallies, one per collected item type.
     */
    public static int hitCount = 0;
    public static int coinCount3 = 0;
    public static int gemCountA = 0;
    public static int gemCountB = 0;
    public static int gemCountC = 0;
    public static int crashCount = 0;
    public static int bonusCount = 0;

    // Loads the frame banks for every object group present in the level, tinted when a color is set.
    public void loadLevelData() {
        // Each block runs only when its group occurs in the level. A block that does not run
        // leaves its arrays holding whatever they held before, since nothing here clears them.
        if (layerCountFive > 0) {
            // This group is always tinted with speedsK, even when all three values are 0. The same
            // holds for speedsH, speedsG, speedsI and speedsJ below.
            bankMain = Resources.loadTintedFrames(1045, new Descriptor(2, speedsK[0], speedsK[1], speedsK[2]));
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1025);
            sprDefTmp.setImages(bankMain);
            int len = sprDefTmp.getGroupCount();
            layerOne = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                // Each model group becomes one tile. The array length follows the model, not the
                // level counts.
                layerOne[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountSix > 0) {
            Frame[] bankTmp;
            // Stage 0 uses untinted frames. Later stages tint this group with entry 0 of the color
            // arrays; the next two groups use entries 2 and 1, in that order.
            if (stage != 0) {
                bankTmp = Resources.loadTintedFrames(2071, new Descriptor(5, colorR[0], colorG[0], colorB[0]));
            } else {
                bankTmp = Resources.loadFrames(2071);
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(2050);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerTwo = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerTwo[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountThree > 0) {
            Frame[] bankTmp;
            if (stage != 0) {
                bankTmp = Resources.loadTintedFrames(2072, new Descriptor(5, colorR[2], colorG[2], colorB[2]));
            } else {
                bankTmp = Resources.loadFrames(2072);
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(2051);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerThree = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerThree[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountFour > 0) {
            Frame[] bankTmp;
            if (stage != 0) {
                bankTmp = Resources.loadTintedFrames(2073, new Descriptor(5, colorR[1], colorG[1], colorB[1]));
            } else {
                bankTmp = Resources.loadFrames(2073);
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(2052);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerFour = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerFour[i] = sprDefTmp.getFrame(i);
            }
        }
        // One bank serves every group counted in this sum.
        if (countH + countG + countD + countC + countE + countF + countB + countA + layerCountTwo + layerCountOne > 0) {
            // All three components 0 means no tint, so the plain frames are loaded instead.
            if (speedsF[0] == 0 && speedsF[1] == 0 && speedsF[2] == 0) {
                bankA = Resources.loadFrames(1047);
            } else {
                bankA = Resources.loadTintedFrames(1047, new Descriptor(2, speedsF[0], speedsF[1], speedsF[2]));
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1027);
            sprDefTmp.setImages(bankA);
            int len = sprDefTmp.getGroupCount();
            layerFive = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerFive[i] = sprDefTmp.getFrame(i);
            }
        }
        if (countJ + countK + countI + countL + countM > 0) {
            if (speedsC[0] == 0 && speedsC[1] == 0 && speedsC[2] == 0) {
                bankB = Resources.loadFrames(1048);
            } else {
                bankB = Resources.loadTintedFrames(1048, new Descriptor(2, speedsC[0], speedsC[1], speedsC[2]));
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1028);
            sprDefTmp.setImages(bankB);
            int len = sprDefTmp.getGroupCount();
            layerSix = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerSix[i] = sprDefTmp.getFrame(i);
            }
        }
        if (countR + countQ + countP + countO + countU > 0) {
            if (speedsB[0] == 0 && speedsB[1] == 0 && speedsB[2] == 0) {
                bankC = Resources.loadFrames(1051);
            } else {
                bankC = Resources.loadTintedFrames(1051, new Descriptor(2, speedsB[0], speedsB[1], speedsB[2]));
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1031);
            sprDefTmp.setImages(bankC);
            int len = sprDefTmp.getGroupCount();
            layerSeven = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerSeven[i] = sprDefTmp.getFrame(i);
            }
        }
        // countR appears in this sum and the previous one, so it loads both banks.
        if (countV + countS + countR + countT > 0) {
            if (speedsA[0] == 0 && speedsA[1] == 0 && speedsA[2] == 0) {
                bankD = Resources.loadFrames(1060);
            } else {
                bankD = Resources.loadTintedFrames(1060, new Descriptor(2, speedsA[0], speedsA[1], speedsA[2]));
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1039);
            sprDefTmp.setImages(bankD);
            int len = sprDefTmp.getGroupCount();
            layerEight = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerEight[i] = sprDefTmp.getFrame(i);
            }
        }
        if (countY + countX + countW > 0) {
            if (speedsD[0] == 0 && speedsD[1] == 0 && speedsD[2] == 0) {
                bankE = Resources.loadFrames(1061);
            } else {
                bankE = Resources.loadTintedFrames(1061, new Descriptor(2, speedsD[0], speedsD[1], speedsD[2]));
            }
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1040);
            sprDefTmp.setImages(bankE);
            int len = sprDefTmp.getGroupCount();
            layerNine = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerNine[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountFourteen > 0) {
            bankF = Resources.loadTintedFrames(1046, new Descriptor(2, speedsH[0], speedsH[1], speedsH[2]));
            SpriteModel sprDefTmp = Resources.loadSpriteModel(1026);
            sprDefTmp.setImages(bankF);
            int len = sprDefTmp.getGroupCount();
            layerTen = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerTen[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountThirteen > 0) {
            Frame[] bankTmp = Resources.loadTintedFrames(3079, new Descriptor(2, speedsG[0], speedsG[1], speedsG[2]));
            SpriteModel sprDefTmp = Resources.loadSpriteModel(3074);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerEleven = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerEleven[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountTwelve + layerCountEleven + layerCountTen > 0) {
            Frame[] bankTmp = Resources.loadTintedFrames(3078, new Descriptor(2, speedsI[0], speedsI[1], speedsI[2]));
            SpriteModel sprDefTmp = Resources.loadSpriteModel(3073);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerTwelve = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerTwelve[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountSeven + layerCountEight > 0) {
            Frame[] bankTmp = Resources.loadTintedFrames(3077, new Descriptor(2, speedsJ[0], speedsJ[1], speedsJ[2]));
            SpriteModel sprDefTmp = Resources.loadSpriteModel(3072);
            // releaseUnused runs only when this group loads, after both its frames and model are
            // read and before the images are attached.
            Resources.releaseUnused();
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerThirteen = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerThirteen[i] = sprDefTmp.getFrame(i);
            }
        }
    }

    public void updateHits(int frames) {
        // With no enemies loaded there is nothing to advance or collect.
        if (enemies == null) {
            return;
        }

        // Enemies advance by the given frame count before the contact test, so collection uses
        // this frame's positions.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].update(frames);
        }

        if (!collidesAnyLine(enemies, level.player)) {
            return;
        }

        // activeIndex2 must name the enemy that just collided. Column 3 equal to 1 marks an
        // uncollected item. Clearing it first means the same item cannot pay out again on later
        // frames while the player still overlaps it.
        if (npcData[activeIndex2][3] == 1) {
            npcData[activeIndex2][3] = 0;
            bossSprite.setState(0);
            bossSprite.setX(npcData[activeIndex2][0]);
            bossSprite.setY(npcData[activeIndex2][1]);
            // The collected sprite is parked at (0, 0) rather than removed, so enemies keeps its
            // length and indices stay aligned with npcData.
            enemies[activeIndex2].setX(0);
            enemies[activeIndex2].setY(0);
            collectedThisFrame = true;
            // Column 2 selects the reward. Any other value still counts as collected and moves
            // bossSprite, but gives no score, event or counter.
            switch (npcData[activeIndex2][2]) {
                case 0:
                    selectOption(EVENT_FIVE);
                    // This path never raises maxAmmo past 5.
                    if (PlayerLogic.maxAmmo < 5) {
                        PlayerLogic.maxAmmo++;
                    }
                    score += 50;
                    hitCount++;
                    break;
                case 7:
                    selectOption(EVENT_THREE);
                    // Health below 100 is refilled to 100; a higher value is left as is.
                    if (level.health < 100) {
                        level.health = 100;
                    }
                    score += 30;
                    coinCount3++;
                    break;
                case 15:
                    selectOption(EVENT_FOUR);
                    score += 10;
                    gemCountA++;
                    break;
                case 23:
                    selectOption(EVENT_FOUR);
                    score += 20;
                    gemCountB++;
                    break;
                case 30:
                    selectOption(EVENT_FOUR);
                    score += 30;
                    gemCountC++;
                    break;
                case 34:
                    selectOption(EVENT_FOUR);
                    // This type plays the event and counts, but adds no score.
                    crashCount++;
                    break;
                case 38:
                    selectOption(EVENT_FOUR);
                    // Ammo of 10 or more becomes exactly 30. Below that, 20 is added: 9 becomes
                    // 29, and 15 becomes 30.
                    if (level.ammo >= 10) {
                        level.ammo = 30;
                    } else {
                        level.ammo += 20;
                    }
                    score += 10;
                    bonusCount++;
                    break;
            }
        }
    }

    public void paintItems(Graphics g) {
        if (drifters != null) {
            for (int i = 0; i < drifters.length; i++) {
                // Drifters have no blink state; a row whose column 7 is 10 is simply skipped.
                if (drifterConfig[i][7] != 10) {
                    // shift into screen space for painting, then back
                    drifters[i].setX(drifters[i].getX() - camera.getOffsetX());
                    drifters[i].setY(drifters[i].getY() - camera.getOffsetY());
                    drifters[i].paint(g);
                    drifters[i].setX(drifters[i].getX() + camera.getOffsetX());
                    drifters[i].setY(drifters[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void paintFlickering(Graphics g) {
        if (companionPieces != null) {
            int i = 0;
            while (i < companionPieces.length) {
                if (fighterConfig[i][7] != 10) {
                    if (fighterConfig[i][10] == 1) {
                        // blinking: drawn on every other frame until the counter runs out
                        if (fighterConfig[i][11] > 10) {
                            // With a limit of 10, counts 1 to 11 draw 5 frames. The frame that
                            // clears the flag still bumps the counter to 1 and is skipped too.
                            fighterConfig[i][10] = 0;
                            fighterConfig[i][11] = 0;
                        }

                        fighterConfig[i][11]++;
                        if (fighterConfig[i][11] % 2 == 0) {
                            companionPieces[i].setX(companionPieces[i].getX() - camera.getOffsetX());
                            companionPieces[i].setY(companionPieces[i].getY() - camera.getOffsetY());
                            companionPieces[i].paint(g);
                            companionPieces[i].setX(companionPieces[i].getX() + camera.getOffsetX());
                            companionPieces[i].setY(companionPieces[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        companionPieces[i].setX(companionPieces[i].getX() - camera.getOffsetX());
                        companionPieces[i].setY(companionPieces[i].getY() - camera.getOffsetY());
                        companionPieces[i].paint(g);
                        companionPieces[i].setX(companionPieces[i].getX() + camera.getOffsetX());
                        companionPieces[i].setY(companionPieces[i].getY() + camera.getOffsetY());
                    }
                }
                i++;
            }
        }
    }

    public void paintAndHitHazards(Graphics g) {
        // The row test comes after collidesAnyLine in the && chain, so activeIndex2 is only read
        // once contact was reported. It must then index the enemyGroup3 element that touched. A
        // row whose column 7 is 10 neither hurts nor is drawn.
        if (enemyGroup3 != null && collidesAnyLine(enemyGroup3, level.player) && enemyGroup3Data[activeIndex2][7] != 10) {
            if (level.player.getState() != 2) {
                // This test reads bumpTimer but never advances it. The count only grows in
                // paintLevel while screenState is 17, so once a hit resets it, no hit here can
                // land until paintLevel has counted it back up to 25.
                if (bumpTimer >= 25) {
                    if (!bonusPending) {
                        level.player.setState(2);
                    }

                    bumpTimer = 0;
                    if (bossSprite.getState() != 1) {
                        bossSprite.setState(1);
                    }
                    bossSprite.setX(level.player.getX());
                    bossSprite.setY(level.player.getY());
                    collectedThisFrame = true;
                    level.health -= 5;
                    level.hurt = true;
                    selectOption(EVENT_ONE);
                }
            }
        }
        if (enemyGroup3 != null) {
            for (int i = 0; i < enemyGroup3.length; i++) {
                if (enemyGroup3Data[i][7] != 10) {
                    if (enemyGroup3Data[i][10] == 1) {
                        if (enemyGroup3Data[i][11] > 25) {
                            enemyGroup3Data[i][10] = 0;
                            enemyGroup3Data[i][11] = 0;
                        }
                        enemyGroup3Data[i][11]++;
                        if (enemyGroup3Data[i][11] % 2 == 0) {
                            enemyGroup3[i].setX(enemyGroup3[i].getX() - camera.getOffsetX());
                            enemyGroup3[i].setY(enemyGroup3[i].getY() - camera.getOffsetY());
                            enemyGroup3[i].paint(g);
                            enemyGroup3[i].setX(enemyGroup3[i].getX() + camera.getOffsetX());
                            enemyGroup3[i].setY(enemyGroup3[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemyGroup3[i].setX(enemyGroup3[i].getX() - camera.getOffsetX());
                        enemyGroup3[i].setY(enemyGroup3[i].getY() - camera.getOffsetY());
                        enemyGroup3[i].paint(g);
                        enemyGroup3[i].setX(enemyGroup3[i].getX() + camera.getOffsetX());
                        enemyGroup3[i].setY(enemyGroup3[i].getY() + camera.getOffsetY());
                    }
                }
            }
        }
    }

    public void paintLevel(Graphics g) {
        if (pointPositions != null) {
            int i = 0;
            while (i < pointPositions.length) {
                // Tiles are drawn with layerFive[6], so layerFive must hold at least seven groups
                // whenever pointPositions is set. _y acts as the tile's bottom edge. The test
                // keeps tiles that reach into the screen: a 16-pixel-wide tile at _x = -10 still
                // shows 6 pixels.
                int _x = pointPositions[i][0] - camera.getOffsetX();
                int _y = pointPositions[i][1] - camera.getOffsetY();
                // draw only when the tile is within the 240x320 screen
                if (_x <= 240 && _y > 0 && _y - layerFive[6].getHeight(0) <= 320 && _x + layerFive[6].getWidth(0) >= 0) {
                    layerFive[6].draw(g, _x, _y, 0);
                }
                i++;
            }
        }
        // Contact damage and the cooldown only run while screenState is 17. The painting below
        // runs in every state.
        if (screenState == 17) {
            // bumpTimer is the one damage cooldown shared by every hazard. It only advances here,
            // by one per call while screenState is 17, and it stops at 25. Every damaging hit
            // resets it to 0. So after a hit no hazard can hurt the player for another 25 calls,
            // and at most one hazard deals damage per call.
            if (bumpTimer < 25) {
                bumpTimer++;
            }
            Sprite[] arr = companionPieces;
            // Contact is ignored while the first companion piece is in state 11, whichever piece
            // touched.
            if (arr != null && collidesAnyLine(companionPieces, level.player) && fighterConfig[activeIndex2][7] != 10 && arr[0].getState() != 11) {
                if (level.player.getState() != 2) {
                    if (bumpTimer >= 25) {
                        // bonusPending only blocks the switch to state 2; the damage, cooldown
                        // reset and event still apply.
                        if (!bonusPending) {
                            level.player.setState(2);
                        }

                        bumpTimer = 0;
                        if (bossSprite.getState() != 1) {
                            bossSprite.setState(1);
                        }
                        bossSprite.setX(level.player.getX());
                        bossSprite.setY(level.player.getY());
                        collectedThisFrame = true;
                        // Damage differs by group: 5 for companions and coins, 10 for enemyGroup3
                        // and enemyFast here, 15 for enemyGroup5, enemySprites and gems.
                        // enemyGroup3 does only 5 in paintAndHitHazards.
                        level.health -= 5;
                        level.hurt = true;
                        selectOption(EVENT_ONE);
                    }
                }
            }
            if (enemyGroup5 != null && collidesAnyLine(enemyGroup5, level.player) && enemyGroup5Data[activeIndex2][7] != 10) {
                if (level.player.getState() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setState(2);
                        }

                        bumpTimer = 0;
                        if (bossSprite.getState() != 1) {
                            bossSprite.setState(1);
                        }
                        bossSprite.setX(level.player.getX());
                        bossSprite.setY(level.player.getY());
                        collectedThisFrame = true;
                        level.health -= 15;
                        level.hurt = true;
                        selectOption(EVENT_ONE);
                    }
                }
            }
            if (enemySprites != null) {
                Sprite[] arr2 = enemySprites;
                if (collidesAnyLine(enemySprites, level.player) && enemyData[activeIndex2][7] != 10 && arr2[0].getState() != 18 && arr2[0].getState() != 21 && arr2[0].getState() != 19 && arr2[0].getState() != 20) {
                    if (level.player.getState() != 2) {
                        if (bumpTimer >= 25) {
                            // Unlike the other hazards, this one switches the player to state 2
                            // even while bonusPending is set. Contact is ignored whenever the
                            // first sprite of the group is in state 18, 19, 20 or 21, whichever
                            // sprite actually touched.
                            level.player.setState(2);
                            bumpTimer = 0;
                            if (bossSprite.getState() != 1) {
                                bossSprite.setState(1);
                            }
                            bossSprite.setX(level.player.getX());
                            bossSprite.setY(level.player.getY());
                            collectedThisFrame = true;
                            level.health -= 15;
                            level.hurt = true;
                            selectOption(EVENT_ONE);
                        }
                    }
                }
            }
            if (enemyGroup3 != null && collidesAnyLine(enemyGroup3, level.player) && enemyGroup3Data[activeIndex2][7] != 10) {
                if (level.player.getState() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setState(2);
                        }

                        bumpTimer = 0;
                        if (bossSprite.getState() != 1) {
                            bossSprite.setState(1);
                        }
                        bossSprite.setX(level.player.getX());
                        bossSprite.setY(level.player.getY());
                        collectedThisFrame = true;
                        level.health -= 10;
                        level.hurt = true;
                        selectOption(EVENT_ONE);
                    }
                }
            }
            if (enemyFast != null && collidesAnyLine(enemyFast, level.player) && enemyGroup1Data[activeIndex2][7] != 10) {
                if (level.player.getState() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setState(2);
                        }

                        bumpTimer = 0;
                        if (bossSprite.getState() != 1) {
                            bossSprite.setState(1);
                        }
                        bossSprite.setX(level.player.getX());
                        bossSprite.setY(level.player.getY());
                        collectedThisFrame = true;
                        level.health -= 10;
                        level.hurt = true;
                        selectOption(EVENT_ONE);
                    }
                }
            }
            // Gems have no column 7 test, so a gem whose row is marked 10 can still hurt.
            if (gemSprites != null && collidesAnyLine(gemSprites, level.player)) {
                if (level.player.getState() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setState(2);
                        }

                        bumpTimer = 0;
                        if (bossSprite.getState() != 1) {
                            bossSprite.setState(1);
                        }
                        bossSprite.setX(level.player.getX());
                        bossSprite.setY(level.player.getY());
                        collectedThisFrame = true;
                        level.health -= 15;
                        level.hurt = true;
                        selectOption(EVENT_ONE);
                    }
                }
            }
            // Contact with any drifter moves only drifters[0] and places bossSprite at its
            // position. It sets ammo to 7 and neither checks nor resets the cooldown, so it can
            // fire on consecutive calls.
            if (drifters != null && collidesAnyLine(drifters, level.player)) {
                bossSprite.setState(0);
                bossSprite.setX(drifters[0].getX());
                bossSprite.setY(drifters[0].getY());
                collectedThisFrame = true;
                if (stage == 4) {
                    level.ammo = 7;
                } else {
                    level.ammo = 7;
                }
                // move the pickup between its two positions
                if (drifterConfig[0][8] == 1) {
                    drifters[0].setX(drifterConfig[0][4]);
                    drifterConfig[0][8] = 2;
                } else {
                    drifters[0].setX(drifterConfig[0][3]);
                    drifterConfig[0][8] = 1;
                }

            }
            if (coinSprites != null) {
                // While the player is in state 14 beyond frame 4, coins do not hurt.
                if (collidesAnyLine(coinSprites, level.player) && (level.player.getState() != 14 || level.player.getFrameIndex() <= 4 || coinState[activeIndex2][7] == 10)) {
                    if (coinState[activeIndex2][7] != 10) {
                        if (level.player.getState() != 2) {
                            if (bumpTimer >= 25) {
                                // The player only switches to state 2 from states 0, 1 or 12 when
                                // not sliding. Unlike the other hazards, this hit does not set
                                // level.hurt.
                                if (!level.sliding && (level.player.getState() == 0 || level.player.getState() == 1 || level.player.getState() == 12)) {
                                    level.player.setState(2);
                                }

                                bumpTimer = 0;
                                if (bossSprite.getState() != 1) {
                                    bossSprite.setState(1);
                                }
                                bossSprite.setX(level.player.getX());
                                bossSprite.setY(level.player.getY());
                                collectedThisFrame = true;
                                level.health -= 5;
                                selectOption(EVENT_ONE);
                            }
                        }
                    }
                }
            }
        }
        if (enemyFast != null) {
            for (int j = 0; j < enemyFast.length; j++) {
                if (enemyGroup1Data[j][7] != 10) {
                    if (enemyGroup1Data[j][10] == 1) {
                        // The blink runs until the counter exceeds 25. Counts 1 to 26 give 13
                        // drawn frames. The frame that clears the flag also bumps the counter to
                        // 1, so that frame is skipped as well.
                        if (enemyGroup1Data[j][11] > 25) {
                            enemyGroup1Data[j][10] = 0;
                            enemyGroup1Data[j][11] = 0;
                        }
                        enemyGroup1Data[j][11]++;
                        if (enemyGroup1Data[j][11] % 2 == 0) {
                            // Positions are put back after painting, so stored coordinates stay in
                            // world space for the next update and collision test.
                            enemyFast[j].setX(enemyFast[j].getX() - camera.getOffsetX());
                            enemyFast[j].setY(enemyFast[j].getY() - camera.getOffsetY());
                            enemyFast[j].paint(g);
                            enemyFast[j].setX(enemyFast[j].getX() + camera.getOffsetX());
                            enemyFast[j].setY(enemyFast[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemyFast[j].setX(enemyFast[j].getX() - camera.getOffsetX());
                        enemyFast[j].setY(enemyFast[j].getY() - camera.getOffsetY());
                        enemyFast[j].paint(g);
                        enemyFast[j].setX(enemyFast[j].getX() + camera.getOffsetX());
                        enemyFast[j].setY(enemyFast[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        if (enemyGroup2 != null) {
            for (int j = 0; j < enemyGroup2.length; j++) {
                if (enemyGroup2Data[j][7] != 10) {
                    if (enemyGroup2Data[j][10] == 1) {
                        if (enemyGroup2Data[j][11] > 25) {
                            enemyGroup2Data[j][10] = 0;
                            enemyGroup2Data[j][11] = 0;
                        }
                        enemyGroup2Data[j][11]++;
                        if (enemyGroup2Data[j][11] % 2 == 0) {
                            enemyGroup2[j].setX(enemyGroup2[j].getX() - camera.getOffsetX());
                            enemyGroup2[j].setY(enemyGroup2[j].getY() - camera.getOffsetY());
                            enemyGroup2[j].paint(g);
                            enemyGroup2[j].setX(enemyGroup2[j].getX() + camera.getOffsetX());
                            enemyGroup2[j].setY(enemyGroup2[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemyGroup2[j].setX(enemyGroup2[j].getX() - camera.getOffsetX());
                        enemyGroup2[j].setY(enemyGroup2[j].getY() - camera.getOffsetY());
                        enemyGroup2[j].paint(g);
                        enemyGroup2[j].setX(enemyGroup2[j].getX() + camera.getOffsetX());
                        enemyGroup2[j].setY(enemyGroup2[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        if (coinSprites != null) {
            for (int j = 0; j < coinSprites.length; j++) {
                if (coinState[j][7] != 10) {
                    coinSprites[j].setX(coinSprites[j].getX() - camera.getOffsetX());
                    coinSprites[j].setY(coinSprites[j].getY() - camera.getOffsetY());
                    coinSprites[j].paint(g);
                    coinSprites[j].setX(coinSprites[j].getX() + camera.getOffsetX());
                    coinSprites[j].setY(coinSprites[j].getY() + camera.getOffsetY());
                }
            }
        }
        if (gemSprites != null) {
            for (int j = 0; j < gemSprites.length; j++) {
                if (gemState[j][7] != 10) {
                    gemSprites[j].setX(gemSprites[j].getX() - camera.getOffsetX());
                    gemSprites[j].setY(gemSprites[j].getY() - camera.getOffsetY());
                    gemSprites[j].paint(g);
                    gemSprites[j].setX(gemSprites[j].getX() + camera.getOffsetX());
                    gemSprites[j].setY(gemSprites[j].getY() + camera.getOffsetY());
                }
            }
        }
        if (enemySprites != null) {
            for (int j = 0; j < enemySprites.length; j++) {
                if (enemyData[j][7] != 10) {
                    if (enemyData[j][10] == 1) {
                        // Same shorter limit as the companions: counts 1 to 11, 5 drawn frames,
                        // then one skipped frame as the flag clears.
                        if (enemyData[j][11] > 10) {
                            enemyData[j][10] = 0;
                            enemyData[j][11] = 0;
                        }
                        enemyData[j][11]++;
                        if (enemyData[j][11] % 2 == 0) {
                            enemySprites[j].setX(enemySprites[j].getX() - camera.getOffsetX());
                            enemySprites[j].setY(enemySprites[j].getY() - camera.getOffsetY());
                            enemySprites[j].paint(g);
                            enemySprites[j].setX(enemySprites[j].getX() + camera.getOffsetX());
                            enemySprites[j].setY(enemySprites[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemySprites[j].setX(enemySprites[j].getX() - camera.getOffsetX());
                        enemySprites[j].setY(enemySprites[j].getY() - camera.getOffsetY());
                        enemySprites[j].paint(g);
                        enemySprites[j].setX(enemySprites[j].getX() + camera.getOffsetX());
                        enemySprites[j].setY(enemySprites[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        if (enemyGroup4 != null) {
            for (int j = 0; j < enemyGroup4.length; j++) {
                if (enemyGroup4Data[j][7] != 10) {
                    if (enemyGroup4Data[j][10] == 1) {
                        if (enemyGroup4Data[j][11] > 25) {
                            enemyGroup4Data[j][10] = 0;
                            enemyGroup4Data[j][11] = 0;
                        }
                        enemyGroup4Data[j][11]++;
                        if (enemyGroup4Data[j][11] % 2 == 0) {
                            enemyGroup4[j].setX(enemyGroup4[j].getX() - camera.getOffsetX());
                            enemyGroup4[j].setY(enemyGroup4[j].getY() - camera.getOffsetY());
                            enemyGroup4[j].paint(g);
                            enemyGroup4[j].setX(enemyGroup4[j].getX() + camera.getOffsetX());
                            enemyGroup4[j].setY(enemyGroup4[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemyGroup4[j].setX(enemyGroup4[j].getX() - camera.getOffsetX());
                        enemyGroup4[j].setY(enemyGroup4[j].getY() - camera.getOffsetY());
                        enemyGroup4[j].paint(g);
                        enemyGroup4[j].setX(enemyGroup4[j].getX() + camera.getOffsetX());
                        enemyGroup4[j].setY(enemyGroup4[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        // The loop reads enemyGroup5.length, so enemyGroup5 must be set whenever enemyGroup5Data
        // is.
        if (enemyGroup5Data != null) {
            for (int j = 0; j < enemyGroup5.length; j++) {
                if (enemyGroup5Data[j][7] != 10) {
                    if (enemyGroup5Data[j][10] == 1) {
                        if (enemyGroup5Data[j][11] > 25) {
                            enemyGroup5Data[j][10] = 0;
                            enemyGroup5Data[j][11] = 0;
                        }
                        enemyGroup5Data[j][11]++;
                        if (enemyGroup5Data[j][11] % 2 == 0) {
                            enemyGroup5[j].setX(enemyGroup5[j].getX() - camera.getOffsetX());
                            enemyGroup5[j].setY(enemyGroup5[j].getY() - camera.getOffsetY());
                            enemyGroup5[j].paint(g);
                            enemyGroup5[j].setX(enemyGroup5[j].getX() + camera.getOffsetX());
                            enemyGroup5[j].setY(enemyGroup5[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemyGroup5[j].setX(enemyGroup5[j].getX() - camera.getOffsetX());
                        enemyGroup5[j].setY(enemyGroup5[j].getY() - camera.getOffsetY());
                        enemyGroup5[j].paint(g);
                        enemyGroup5[j].setX(enemyGroup5[j].getX() + camera.getOffsetX());
                        enemyGroup5[j].setY(enemyGroup5[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
    }

}
