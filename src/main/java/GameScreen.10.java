import javax.microedition.lcdui.Graphics;

public class GameScreen extends GameCanvasBase {

    public static int chapterIndex = 0;
    public static int EVENT_ONE=1;
    public static int EVENT_TWO=2;
    public static int EVENT_THREE=3;
    public static int EVENT_FOUR=4;
    public static int EVENT_FIVE=5;
    public static int EVENT_SIX=6;
    public static int EVENT_SEVEN=7;
    public static int EVENT_EIGHT=8;
    public static int EVENT_NINE=9;
    public static int EVENT_ELEVEN=11;
    static int tileWidth;
    static int tileHeight;
    static Camera camera;
    public static PlayerLogic level;
    /**
     * The grid is indexed [column][row]. A pixel coordinate divided by tileWidth or tileHeight
     * gives the index, e.g. x 100 with 16-pixel tiles is column 6.
     */
    static boolean[][] solidGrid;
    static boolean collectedThisFrame = false;
    static Sprite[] hazards;
    /**
     * Read as an array index after collidesAnyLine reports a hit. The starting value -1 is not a
     * valid index.
     */
    static int activeIndex2 = -1;
    public Sprite[] bossSprites;
    public Sprite[] bricks;
    public Sprite[] effects2;
    public Sprite[] flowers;
    public static Sprite[] goombas;
    public Sprite goombaMarker;
    public Sprite[] coinSprites2;
    public static Sprite[] bouncers;
    public Sprite[] doorSprites;
    public Sprite[] shells;
    static short[][] collisionPositions;
    short[][] bossData;
    short[][] brickData;
    short[][] springData;
    short[][] flowerData;
    short[][] goombaData;
    short[][] coinData;
    short[][] doorData;
    short[][] shellData;
    short[][] bouncerDataA;
    short[][] bouncerDataB;
    short[][] bouncerDataC;
    short[] flowerOffsets;
    short[] bouncerOffsets;
    int coinCount2=0;
    int brickCount=0;
    int springCount=0;
    int flowerCount=0;
    int goombaCount=0;
    int koopaCount=0;
    int dropperCount=0;
    int shellCount=0;
    int bouncerCountA=0;
    int bouncerCountB=0;
    int bouncerCountC=0;
    public static boolean bonusPending=false;
    public static boolean canAdvance=true;
    public static int exitCode = 0;
    static Sprite bossSprite;

    public void paintSprings(Graphics g) {
        if (effects2 != null) {
            // shift into screen space for drawing, then restore world coordinates
            for (int i = 0; i < effects2.length; i++) {
                effects2[i].setX(effects2[i].getX() - camera.getOffsetX());
                effects2[i].setY(effects2[i].getY() - camera.getOffsetY());
                effects2[i].paint(g);
                effects2[i].setX(effects2[i].getX() + camera.getOffsetX());
                effects2[i].setY(effects2[i].getY() + camera.getOffsetY());
            }
        }
    }

    /**
     * Hazards are placed from collisionPositions each time instead of shifted and restored. Rows
     * whose column 7 is 10 are not drawn. collisionPositions needs at least as many rows as
     * hazards.
     */
    public void paintStaticItems(Graphics g) {
        if (hazards != null) {
            for (int i = 0; i < hazards.length; i++) {
                if (collisionPositions[i][7] != 10) {
                    hazards[i].setX(collisionPositions[i][0] - level.scrollX);
                    hazards[i].setY(collisionPositions[i][1] - level.scrollY);
                    hazards[i].paint(g);
                    hazards[i].setX(collisionPositions[i][0]);
                    hazards[i].setY(collisionPositions[i][1]);
                }
            }
        }
    }

    public void initCoins() {
     Frame[] frames = Resources.loadFrames(1058);
     SpriteModel model = Resources.loadModel(1037);
     Resources.releaseTemp();
     model.setImages(frames);

     // The array is sized by coinCount2, and bossData needs that many rows.
     bossSprites = new Sprite[coinCount2];
     for (int i = 0; i < bossSprites.length; i++) {
     bossSprites[i] = new Sprite();
     bossSprites[i].setModel(model);
     bossSprites[i].setState(0);
     bossSprites[i].setX(bossData[i][0]);
     bossSprites[i].setY(bossData[i][1]);
     }
    }

    public void initBricks() {
     Frame[] frames = Resources.loadFrames(13319);
     SpriteModel model = Resources.loadModel(13314);
     Resources.releaseTemp();
     model.setImages(frames);

     bricks = new Sprite[brickCount];
     for (int i = 0; i < bricks.length; i++) {
     bricks[i] = new Sprite();
     bricks[i].setModel(model);
     bricks[i].setState(0);
     bricks[i].setX(brickData[i][0]);
     bricks[i].setY(brickData[i][1]);
     }
    }

    public void initSprings() {
     Frame[] frames = Resources.loadFrames(10241);
     SpriteModel model = Resources.loadModel(10240);
     Resources.releaseTemp();
     model.setImages(frames);

     effects2 = new Sprite[springCount];
     for (int i = 0; i < effects2.length; i++) {
     effects2[i] = new Sprite();
     effects2[i].setModel(model);
     effects2[i].setState(0);
     effects2[i].setX(springData[i][0]);
     effects2[i].setY(springData[i][1]);
     }
    }

    /**
     * Flowers outside the visible band are not animated, so their animation pauses until they
     * scroll back in.
     */
    public void updateFlowers(int i) {
        if (flowers != null) {
            for (int i2 = 0; i2 < flowers.length; i2++) {
                if (flowers[i2].getX() - level.scrollX + flowers[i2].getFrameWidth(0) >= 0 && flowers[i2].getX() - level.scrollX <= 240) {
                    flowers[i2].animate(i);
                }
            }
        }
    }

    public void paintFlowers(Graphics g) {
        if (flowers != null) {
            for (int i = 0; i < flowers.length; i++) {
                if (flowers[i].getX() - level.scrollX + flowers[i].getFrameWidth(0) >= 0 && flowers[i].getX() - level.scrollX <= 240) {
                    flowers[i].setX(flowers[i].getX() - camera.getOffsetX());
                    flowers[i].setY(flowers[i].getY() - camera.getOffsetY());
                    flowers[i].paint(g);
                    flowers[i].setX(flowers[i].getX() + camera.getOffsetX());
                    flowers[i].setY(flowers[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    /**
     * If all three offsets are zero, plain frames are loaded. Any nonzero offset goes through a
     * type 2 Descriptor.
     */
    public void initFlowers() {
        Frame[] frames;
        if (flowerOffsets[0] == 0 && flowerOffsets[1] == 0 && flowerOffsets[2] == 0) {
            frames = Resources.loadFrames(1064);
        } else {
            frames = Resources.loadFramesWith(1064, new Descriptor(2, flowerOffsets[0], flowerOffsets[1], flowerOffsets[2]));
        }

        SpriteModel model = Resources.loadModel(1043);
        Resources.releaseTemp();
        model.setImages(frames);
        flowers = new Sprite[flowerCount];
        for (int i = 0; i < flowers.length; i++) {
            flowers[i] = new Sprite();
            flowers[i].setModel(model);
            flowers[i].setState(0);
            flowers[i].setX(flowerData[i][0]);
            flowers[i].setY(flowerData[i][1]);
        }
    }

    /**
     * Player coordinates are screen-relative, so world positions have scrollX and scrollY
     * subtracted before being given to the player.
     */
    public void updateGoombas(int i) {
        if (goombas != null) {
            for (int j = 0; j < goombas.length; j++) {
                // A sprite counts as visible when its frame overlaps 0..240 after scrolling. For
                // example, x 500, scrollX 300 and width 32 give 232 >= 0 and 200 <= 240, so it
                // animates.
                if (goombas[j].getX() - level.scrollX + goombas[j].getFrameWidth(0) >= 0 && goombas[j].getX() - level.scrollX <= 240) {
                    goombas[j].animate(i);
                    goombaMarker.animate(i);
                }
                if (goombas[j].getState() == 0) {
                    if (solidGrid[goombas[j].getX() / tileWidth][goombas[j].getY() / tileHeight + 1]) {
                        // This sets the state of goombas[activeIndex2], not goombas[j], so
                        // activeIndex2 must already be valid whenever a state 0 goomba reaches
                        // here.
                        goombas[activeIndex2].setState(1);
                        exitCode = 1;
                        bonusPending = false;
                        level.player.setX(goombas[0].getX() - level.scrollX + 10);
                    }
                    // Only the first goomba is tested for a solid tile four columns ahead. That
                    // clears canAdvance, and this class never sets it back to true.
                    if (solidGrid[goombas[0].getX() / tileWidth + 4][goombas[0].getY() / tileHeight + 1]) {
                        canAdvance = false;
                    }
                }
            }
            boolean hit = collidesAnyLine(goombas, level.player);
            // Once exitCode is nonzero, this block stops carrying the player along with the
            // goombas.
            if (exitCode == 0) {
                if (hit) {
                    level.player.setX(goombas[activeIndex2].getX() - level.scrollX);
                    level.player.setY(goombas[activeIndex2].getY() - level.scrollY + 4);
                    // bonusPending limits this to once per contact until it is cleared above.
                    if (!bonusPending) {
                        if (!solidGrid[goombas[activeIndex2].getX() / tileWidth][goombas[activeIndex2].getY() / tileHeight]) {
                            goombas[activeIndex2].setState(0);
                        }
                        level.player.setState(0);
                        bonusPending = true;
                    }
                }
                if (goombas[0].getState() == 0) {
                    level.player.setX(goombas[0].getX() - level.scrollX);
                }
            }
        }
    }

    public void paintGoombas(Graphics g) {
        if (goombas != null) {
            for (int i = 0; i < goombas.length; i++) {
                // Goombas are tested with half their frame width on each side, so x is treated as
                // the centre.
                if (goombas[i].getX() - level.scrollX + goombas[i].getFrameWidth(0) / 2 >= 0 && goombas[i].getX() - level.scrollX - goombas[i].getFrameWidth(0) / 2 <= 240) {
                    goombas[i].setX(goombas[i].getX() - camera.getOffsetX());
                    goombas[i].setY(goombas[i].getY() - camera.getOffsetY());
                    // The marker is painted first, so a state 0 goomba is drawn over it.
                    if (goombas[i].getState() == 0) {
                        goombaMarker.setX(goombas[i].getX());
                        goombaMarker.setY(goombas[i].getY());
                        goombaMarker.paint(g);
                    }
                    goombas[i].paint(g);
                    goombas[i].setX(goombas[i].getX() + camera.getOffsetX());
                    goombas[i].setY(goombas[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    /**
     * This must match the per-sprite setup in initGoombas, including the chapter 4 variant.
     */
    public void resetGoombas() {
        for (int i = 0; i < goombas.length; i++) {
            goombas[i].setState(1);
            goombas[i].setX(goombaData[i][0]);
            goombas[i].setY(goombaData[i][1]);
            if (chapterIndex == 4) {
                goombas[i].setVariant(2);
            }
        }
    }

    public void initGoombas() {
        Frame[] frames = Resources.loadFrames(2069);
        SpriteModel model = Resources.loadModel(2048);
        Resources.releaseTemp();
        model.setImages(frames);
        goombas = new Sprite[goombaCount];
        for (int i = 0; i < goombas.length; i++) {
            goombas[i] = new Sprite();
            goombas[i].setModel(model);
            goombas[i].setState(1);
            goombas[i].setX(goombaData[i][0]);
            goombas[i].setY(goombaData[i][1]);
            if (chapterIndex == 4) {
                goombas[i].setVariant(2);
            }
        }

        // goombaData needs at least one row even when goombaCount is 0, because the marker starts
        // at row 0.
        Frame[] markerFrames = Resources.loadFrames(2107);
        SpriteModel markerModel = Resources.loadModel(2067);
        markerModel.setImages(markerFrames);
        goombaMarker = new Sprite();
        goombaMarker.setModel(markerModel);
        goombaMarker.setState(0);
        goombaMarker.setX(goombaData[0][0]);
        goombaMarker.setY(goombaData[0][1]);
        // releaseTemp runs here only after both the goomba and marker resources are loaded.
        Resources.releaseTemp();
    }

    /**
     * Column 2 of each coinData row is a phase. 0 waits for contact, 1 counts updates in column 3,
     * 2 plays sprite state 1, and 3 is back at the start position and hidden by paintKoopas. This
     * class only ever increments column 3, so its count carries over.
     */
    public void updateKoopas(int i) {
        if (coinSprites2 != null) {
            for (int state = 0; state < coinSprites2.length; state++) {
                boolean animating = coinSprites2[state].animate(i);
                if (coinData[state][2] == 1) {
                    coinData[state][3]++;
                    // The switch happens once column 3 reaches 5. Starting from 0, that is the
                    // fifth update after contact.
                    if (coinData[state][3] >= 5) {
                        coinData[state][2] = 2;
                        coinSprites2[state].setState(1);
                    }
                } else if (coinData[state][2] == 2 && !animating) {
                    coinData[state][2] = 3;
                    coinSprites2[state].setState(0);
                    coinSprites2[state].setX(coinData[state][0]);
                    coinSprites2[state].setY(coinData[state][1]);
                }
            }

            // activeIndex2 is used as the row of the sprite hit, so it must be a valid index
            // whenever this reports a hit. Its initial -1 is not.
            if (collidesAnyLine(coinSprites2, level.player)) {
                if (coinData[activeIndex2][2] == 0) {
                    coinData[activeIndex2][2] = 1;
                } else if (coinData[activeIndex2][2] == 2 || coinData[activeIndex2][2] == 3) {
                    // Together these two branches pause the level unless the sprite is in state 1
                    // with fewer than 3 hits.
                    if (coinSprites2[activeIndex2].getHitCount() >= 3
                            && coinSprites2[activeIndex2].getState() == 1) {
                        level.paused = true;
                        level.player.setState(18);
                    } else if (coinSprites2[activeIndex2].getState() != 1) {
                        level.paused = true;
                        level.player.setState(18);
                    }
                }
            }
        }
    }

    public void paintKoopas(Graphics g) {
        if (coinSprites2 != null) {
            for (int i = 0; i < coinSprites2.length; i++) {
                if (coinData[i][2] != 3) {
                    coinSprites2[i].setX(coinSprites2[i].getX() - camera.getOffsetX());
                    coinSprites2[i].setY(coinSprites2[i].getY() - camera.getOffsetY());
                    coinSprites2[i].paint(g);
                    coinSprites2[i].setX(coinSprites2[i].getX() + camera.getOffsetX());
                    coinSprites2[i].setY(coinSprites2[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void initKoopas() {
        Frame[] frames = Resources.loadFrames(1049);
        SpriteModel model = Resources.loadModel(1029);
        Resources.releaseTemp();
        model.setImages(frames);

        coinSprites2 = new Sprite[koopaCount];
        for (int i = 0; i < coinSprites2.length; i++) {
            coinSprites2[i] = new Sprite();
            coinSprites2[i].setModel(model);
            coinSprites2[i].setState(0);
            coinSprites2[i].setX(coinData[i][0]);
            coinSprites2[i].setY(coinData[i][1]);
        }
    }

    public void paintBouncers(Graphics g) {
        if (bouncers != null) {
            for (int i = 0; i < bouncers.length; i++) {
                if (bouncers[i].getX() - level.scrollX + bouncers[i].getFrameWidth(0) >= 0 && bouncers[i].getX() - level.scrollX <= 240) {
                    bouncers[i].setX(bouncers[i].getX() - camera.getOffsetX());
                    bouncers[i].setY(bouncers[i].getY() - camera.getOffsetY());
                    bouncers[i].paint(g);
                    bouncers[i].setX(bouncers[i].getX() + camera.getOffsetX());
                    bouncers[i].setY(bouncers[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void initBouncers() {
        // Unlike flowers, bouncers always go through the Descriptor, even when all offsets are
        // zero.
        Frame[] frames = Resources.loadFramesWith(1062, new Descriptor(2, bouncerOffsets[0], bouncerOffsets[1], bouncerOffsets[2]));
        SpriteModel model = Resources.loadModel(1041);
        Resources.releaseTemp();
        model.setImages(frames);

        // three groups share one model and differ only in their starting state
        bouncers = new Sprite[bouncerCountA + bouncerCountB + bouncerCountC];
        for (int i = 0; i < bouncerCountA; i++) {
            bouncers[i] = new Sprite();
            bouncers[i].setModel(model);
            bouncers[i].setState(0);
            bouncers[i].setX(bouncerDataA[i][0]);
            bouncers[i].setY(bouncerDataA[i][1]);
        }

        // With A=2, B=3, C=1 the array has 6 slots. Slots 2..4 read bouncerDataB rows 0..2, and
        // slot 5 reads bouncerDataC row 0.
        for (int i = bouncerCountA; i < bouncerCountA + bouncerCountB; i++) {
            bouncers[i] = new Sprite();
            bouncers[i].setModel(model);
            bouncers[i].setState(1);
            bouncers[i].setX(bouncerDataB[i - bouncerCountA][0]);
            bouncers[i].setY(bouncerDataB[i - bouncerCountA][1]);
        }

        for (int i = bouncerCountA + bouncerCountB; i < bouncerCountA + bouncerCountB + bouncerCountC; i++) {
            bouncers[i] = new Sprite();
            bouncers[i].setModel(model);
            bouncers[i].setState(2);
            bouncers[i].setX(bouncerDataC[i - bouncerCountA - bouncerCountB][0]);
            bouncers[i].setY(bouncerDataC[i - bouncerCountA - bouncerCountB][1]);
        }
    }

    /**
     * Column 2 of doorData is a phase: 1 armed, 2 falling, 3 landed.
     */
    public void updateDroppers(int i) {
        if (doorSprites != null) {
            for (int i2 = 0; i2 < doorSprites.length; i2++) {
                doorSprites[i2].animate(i);
                if (doorData[i2][2] == 1) {
                    // Player x is screen-relative, so adding scrollX gives its world x. With the
                    // dropper at 300, scrollX 100 and the player at 180, 180 + 100 + 20 = 300
                    // triggers the drop.
                    if (level.player.getX() + level.scrollX + 20 >= doorSprites[i2].getX()) {
                        doorData[i2][2] = 2;
                        doorSprites[i2].setState(3);
                        selectOption(EVENT_NINE);
                    }
                } else if (doorData[i2][2] == 2) {
                    // The check on player state 2 blocks repeated damage once the player is in
                    // that state. This code only enters state 2 from states 0, 1 or 4.
                    if (collidesAnyLine(doorSprites, level.player) && level.player.getState() != 2) {
                        selectOption(EVENT_ONE);
                        if (level.player.getState() == 0 || level.player.getState() == 1 || level.player.getState() == 4) {
                            level.player.setState(2);
                        }
                        if (bossSprite.getState() != 1) {
                            bossSprite.setState(1);
                        }
                        bossSprite.setX(level.player.getX());
                        bossSprite.setY(level.player.getY());
                        collectedThisFrame = true;
                        level.health -= 2;
                        level.hurt = true;
                    }
                    // Landing tests the tile one row below the dropper's own tile. For example,
                    // (40, 70) with 16-pixel tiles reads column 2, row 5. The sprite then moves
                    // down 15 pixels.
                    if (solidGrid[doorSprites[i2].getX() / tileWidth][doorSprites[i2].getY() / tileHeight + 1]) {
                        doorData[i2][2] = 3;
                        doorSprites[i2].setState(2);
                        doorSprites[i2].setY(doorSprites[i2].getY() + 15);
                    }
                }
            }
        }
    }

    public void paintDroppers(Graphics g) {
        if (doorSprites != null) {
            for (int i2 = 0; i2 < doorSprites.length; i2++) {
                doorSprites[i2].setX(doorSprites[i2].getX() - camera.getOffsetX());
                doorSprites[i2].setY(doorSprites[i2].getY() - camera.getOffsetY());
                doorSprites[i2].paint(g);
                doorSprites[i2].setX(doorSprites[i2].getX() + camera.getOffsetX());
                doorSprites[i2].setY(doorSprites[i2].getY() + camera.getOffsetY());
            }
        }
    }

    public void initDroppers() {
        Frame[] frames = Resources.loadFrames(1053);
        SpriteModel model = Resources.loadModel(1033);
        Resources.releaseTemp();
        model.setImages(frames);

        doorSprites = new Sprite[dropperCount];
        for (int i = 0; i < doorSprites.length; i++) {
            doorSprites[i] = new Sprite();
            doorSprites[i].setModel(model);
            // The starting sprite state follows the phase in column 2: phase 1 gets 0, phase 0
            // gets 1.
            if (doorData[i][2] == 1) {
                doorSprites[i].setState(0);
            } else if (doorData[i][2] == 0) {
                doorSprites[i].setState(1);
            } else if (doorData[i][2] == 1) {
                doorSprites[i].setState(2);
            }
            doorSprites[i].setX(doorData[i][0]);
            doorSprites[i].setY(doorData[i][1]);
        }
    }

    /**
     * Column 2 of shellData is a phase. 0 and 1 wait for the player, 2 is moving, 3 plays the
     * state 3 animation, and 4 is hidden by paintShells.
     */
    public void updateShells(int i) {
        if (shells != null) {
            for (int state = 0; state < shells.length; state++) {
                // animate runs every update whatever the phase. Its false result is what ends
                // phase 3.
                if (!shells[state].animate(i) && shellData[state][2] == 3) {
                    shellData[state][2] = 4;
                    shells[state].setState(0);
                }
                // Phase 0 starts once the player's world x plus 5 reaches the shell's left edge.
                if (shellData[state][2] == 0 && level.player.getX() + level.scrollX + 5 >= shells[state].getX()) {
                    shellData[state][2] = 2;
                    shells[state].setState(1);
                }
                // Phase 1 waits until the player's world x minus 5 is past the shell's right edge.
                if (shellData[state][2] == 1 && level.player.getX() + level.scrollX - 5 >= shells[state].getX() + shells[state].getFrameWidth(0)) {
                    shellData[state][2] = 2;
                    shells[state].setState(1);
                }
            }

            // A hit counts only while the hit shell is moving. The shell then goes to phase 3
            // whether or not the player takes damage.
            if (collidesAnyLine(shells, level.player) && shellData[activeIndex2][2] == 2) {
                if (shells[activeIndex2].getState() != 2) {
                    shells[activeIndex2].setState(2);
                }
                shellData[activeIndex2][2] = 3;
                if (level.player.getState() != 2) {
                    selectOption(EVENT_ONE);
                    if (level.player.getState() == 0 || level.player.getState() == 1 || level.player.getState() == 4) {
                        level.player.setState(2);
                    }
                    if (bossSprite.getState() != 1) {
                        bossSprite.setState(1);
                    }
                    bossSprite.setX(level.player.getX());
                    bossSprite.setY(level.player.getY());
                    collectedThisFrame = true;
                    level.health -= 2;
                    level.hurt = true;
                }
            }

            for (int state = 0; state < shells.length; state++) {
                if (shellData[state][2] == 2) {
                    // Only the upper bounds are checked. Leaving the grid to the right or below
                    // ends the shell like a solid tile, and the lookup assumes non-negative
                    // coordinates.
                    if (shells[state].getX() / tileWidth < camera.getTilesWide() && shells[state].getY() / tileHeight < camera.getTilesHigh()) {
                        if (solidGrid[shells[state].getX() / tileWidth][shells[state].getY() / tileHeight]) {
                            if (shells[state].getState() != 3) {
                                shells[state].setState(3);
                            }
                            shellData[state][2] = 3;
                        }
                    } else {
                        if (shells[state].getState() != 3) {
                            shells[state].setState(3);
                        }
                        shellData[state][2] = 3;
                    }
                }
            }
        }
    }

    public void paintShells(Graphics g) {
        if (shells != null) {
            for (int i2 = 0; i2 < shells.length; i2++) {
                if (shellData[i2][2] != 4) {
                    shells[i2].setX(shells[i2].getX() - camera.getOffsetX());
                    shells[i2].setY(shells[i2].getY() - camera.getOffsetY());
                    shells[i2].paint(g);
                    shells[i2].setX(shells[i2].getX() + camera.getOffsetX());
                    shells[i2].setY(shells[i2].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void initShells() {
        Frame[] frames = Resources.loadFrames(2082);
        SpriteModel model = Resources.loadModel(2056);
        Resources.releaseTemp();
        model.setImages(frames);

        shells = new Sprite[shellCount];
        for (int i = 0; i < shells.length; i++) {
            shells[i] = new Sprite();
            shells[i].setModel(model);
            shells[i].setState(0);
            shells[i].setX(shellData[i][0]);
            shells[i].setY(shellData[i][1]);
        }
    }

}
