import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level screen. Holds the tile map with its per-cell flags, the object layer records, and the
 * paint and collision code of one frame.
 */
public class GameScreen extends GameCanvasBase {

    public static int stageIndex;
    public static int chapterIndex = 0;
    public static int[] chapterIds;
    public static int chapterCount = 0;
    public static int currentStage;
    public static int minScrollY = 0;
    public Image storyImage;
    public static int screenState = 0;

    /** Spawn position read from the level data. */
    static int spawnX = 100;
    /**
     * Defaults until initRandom reads the level data.
     */
    static int spawnY = 253;

    static int tileWidth;
    static int tileHeight;
    int mapWidth;
    int mapHeight;
    static Camera camera;
    public static Level level;

    /** Per-cell flags of the tile map, copied from the per-tile flag tables. */
    static boolean[][] solidGrid;
    static boolean[][] hazardGrid;
    /**
     * Shared by every collision test and overwritten on each call, so a filled hitbox is only
     * valid until the next test.
     */
    private static Hitbox[] reusableHitboxWorld;
    private static Hitbox[] reusableHitboxPlayer;

    /** Index of the sprite found by the last successful line collision test. */
    static int collidedLineIndex = -1;
    public static int coinCount = 0;
    int levelId;

    /** Per-tile flag tables, indexed by tile type. */
    boolean[] solidFlag;
    boolean[] hazardFlag;

    // --- Frames loaded for some object layer types ---
    Frame[] layer33Frames;
    Frame[] layer47Frames;
    Frame[] layer48Frames;
    Frame[] layer50Frames;
    Frame[] layer51Frames;
    Frame[] layer52Frames;
    Frame[] layer53Frames;
    Frame[] layer71Frames;
    Frame[] layer73Frames;
    Frame[] layer75Frames;
    Frame[] layer76Frames;
    Frame[] layer86Frames;
    Frame[] layer91Frames;
    Frame[] layer93Frames;
    Frame[] layer82Frames;
    Frame[] layer84Frames;
    Frame[] layer89Frames;
    Frame[] layer90Frames;

    // --- Object layer records, one array per layer type ---
    static short[][] layer67;
    static short[][] layer54;
    static short[][] layer77;
    static short[][] layer35;
    static short[][] layer56;
    static short[][] layer45;
    static short[][] layer49;
    static short[][] layer46;
    static short[][] layer43;
    static short[][] layer2;
    static short[][] layer3;
    static short[][] layer44;
    static short[][] layer55;
    static short[][] layer4;
    static short[][] layer1;
    short[][] layer79;
    short[][] layer87;
    short[][] layer88;
    short[][] layer70;
    short[][] layer94;
    short[][] layer69;
    short[][] layer78;
    short[][] layer80;
    short[][] layer33;
    short[][] layer47;
    short[][] layer48;
    short[][] layer50;
    short[][] layer51;
    short[][] layer52;
    short[][] layer53;
    short[][] layer71;
    short[][] layer72;
    short[][] layer73;
    short[][] layer74;
    short[][] layer75;
    short[][] layer76;
    short[][] layer81;
    short[][] layer86;
    short[][] layer91;
    short[][] layer92;
    short[][] layer93;
    short[][] layer83;
    short[][] layer84;
    short[][] layer85;
    short[][] layer89;
    short[][] layer90;
    short[][] layer82;
    public static short[][] layer57;
    short[][] layer19;
    short[][] layer25;
    short[][] layer42;
    short[][] layer41;
    short[][] layer64;
    short[][] layer5;
    short[][] layer6;
    short[][] layer7;
    short[][] layer8;
    short[][] layer12;
    short[][] layer13;
    short[][] layer14;
    short[][] layer15;
    short[][] layer16;
    short[][] layer17;
    short[][] layer18;
    short[][] layer20;
    short[][] layer26;
    short[][] layer21;
    short[][] layer27;
    short[][] layer22;
    short[][] layer23;
    short[][] layer24;
    short[][] layer28;
    short[][] layer29;
    short[][] layer30;
    short[][] layer31;
    short[][] layer32;
    short[][] layer34;
    short[][] layer36;
    short[][] layer37;
    short[][] layer38;
    short[][] layer39;
    short[][] layer40;
    short[][] layer58;
    short[][] layer59;
    short[][] layer60;
    short[][] layer61;
    short[][] layer66;
    short[][] layer65;
    short[][] layer63;

    // --- Three frame parameters shared by a group of layer types, named after the first type ---
    short[] layer58Params;
    short[] layer36Params;
    short[] layer29Params;
    short[] layer63Params;
    short[] layer94Params;
    short[] layer19Params;
    short[] layer17Params;
    short[] layer18Params;
    short[] layer14Params;
    short[] layer13Params;
    short[] layer5Params;
    short[] layer41Params;
    short[] layer55Params;
    short[] layer48Params;
    short[] layer47Params;
    short[] layer33Params;

    public static boolean paused2 = false;
    public static boolean bonusPending = false;
    public static boolean canAdvance = true;
    public static int exitCode = 0;

    /**
     * Paints one frame back to front, so each call draws over the ones before it and moving a call
     * changes what is covered. It also moves the camera and switches screenState to 36 on death or
     * a fall.
     */
    public void paintLevel2(Graphics g) {
        g.setColor(0xffffff);

        camera.paintTiles(g);
        paintFlowers(g);
        paintPlaceholder(g);
        paintNpcs(g);
        paintLevel(g);
        drawSprites(g);
        paintGoombas(g);

        drawAndCollideItems(g);
        paintDroppers(g);
        paintKoopas(g);

        paintStaticItems(g);

        //paint Character (blinks while hurt)
        if (level.hurt) {
            // Counts hurt frames. The player is drawn only on even counts, which makes it blink.
            // When the count passes 20 it resets to 0 and hurt ends, so the blink lasts 21 frames
            // and the last one is drawn.
            Level.speedLimit++;
            if (Level.speedLimit > 20) {
                Level.speedLimit = 0;
                level.hurt = false;
            }
            if (Level.speedLimit % 2 == 0) {
                level.paint(g);
            }
        } else {
            level.paint(g);
        }
        paintForeground(g);
        paintPickups(g);
        paintFlickering(g);
        paintAndHitHazards(g);
        paintCompanion(g);
        paintProjectiles(g);
        paintEnemies(g);
        paintSprings(g);
        paintItems(g);
        if (chapterIndex == 1) {
            paintStaticItems(g);
        }
        if (chapterIndex == 1) {
            // In chapter 1, minScrollY is 288 while the player's world x (scrollX plus player x)
            // is below 1872, and 0 from there on.
            if ((level.scrollX + level.player.getX()) < 1872) {
                minScrollY = 288;
            } else {
                minScrollY = 0;
            }
        }
        // The camera does not follow while paused. State 7 uses the smooth scroll. Otherwise
        // currentStage is 70 for direction 0 and 170 for any other direction, followed by the fast
        // scroll.
        if (!level.paused) {
            if (level.player.getState() == 7) {

                if (level.player.getFrameIndex() < level.player.getFrameCount() / 2) {
                    currentStage = 120;
                } else {
                    currentStage = 120;
                    currentStage = 120;
                }
                scrollCameraSmooth();
            } else {
                if (level.player.getDirection() == 0) {
                    currentStage = 70;
                } else {
                    currentStage = 170;
                }
                scrollCameraFast();
            }
        }
        paintHud(g);
        drawActors(g);

        // Pickup checks only start once 74 coins are collected.
        if (GameScreen.coinCount >= 74) {
            checkPickups(g);
        }

        g.setColor(0xff0000);
        paintFooter(g);
        // A health drop below zero is checked before the fall. The flags are reset before
        // initStage so that the new stage starts with them cleared.
        if (level.health < 0) {
            screenState = 36;
            bonusPending = false;
            exitCode = 0;

            canAdvance = true;

            initStage();
        } else {
            // player fell below the screen
            if (level.player.getY() > 360) {
                screenState = 36;
                paused2 = false;
            }
        }
    }

    /**
     * Returns true on the first overlap between any hitbox of a sprite in arr and any hitbox of
     * target, and stores that sprite's index in collidedLineIndex. On false the index keeps its
     * previous value. A null arr or target gives false.
     */
    public static boolean collidesAnyLine(GameSprite[] arr, GameSprite target) {
        if (arr == null || target == null) return false;
        for (int u = 0; u < arr.length; u++) {
            // skip sprites outside the range around the view
            if (arr[u].getX() - camera.getViewX() < -120) continue;
            else if (arr[u].getX() - camera.getViewX() > 360) continue;

            int n = (arr[u].getHitboxSetCount());
            for (int j = 0; j < n; j++) {
                //source
                int count = arr[u].fillHitboxes(reusableHitboxWorld, j);
                for (int k = 0; k < count; k++) {
                    Hitbox hb = reusableHitboxWorld[k];
                    // The offset is added in place to a shared reusable hitbox, so each hitbox set
                    // is filled again before it is tested. Source boxes are shifted into view
                    // coordinates by subtracting the camera view, while the target's boxes are
                    // only shifted by its own posX and posY, so the target's position must already
                    // be in view coordinates.
                    hb.x += (arr[u].posX - camera.getViewX());
                    hb.y += (arr[u].posY - camera.getViewY());
                    int s = (target.getHitboxSetCount());
                    for (int x = 0; x < s; x++) {//target
                        int countX = target.fillHitboxes(reusableHitboxPlayer, x);
                        for (int y = 0; y < countX; y++) {
                            Hitbox hbN = reusableHitboxPlayer[y];
                            hbN.x += target.posX;
                            hbN.y += target.posY;

                            if (hbN.intersects(hb)) {
                                collidedLineIndex = u;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works like collidesAnyLine, but it culls against level.scrollX rather than the camera view.
     * The target's hitboxes always come from set anime, and a null target is not checked here.
     */
    public static boolean collidesLineAt(GameSprite[] arr, GameSprite target, int anime) {

        if (arr == null) return false;
        for (int u = 0; u < arr.length; u++) {
            // skip sprites outside the visible width
            if (arr[u].getX() - level.scrollX + arr[u].getFrameWidth(0) < 0) continue;
            else if (arr[u].getX() - level.scrollX > 240) continue;

            int n = (arr[u].getHitboxSetCount());
            for (int j = 0; j < n; j++) {
                //source
                int count = arr[u].fillHitboxes(reusableHitboxWorld, j);
                for (int k = 0; k < count; k++) {
                    Hitbox hb = reusableHitboxWorld[k];
                    hb.x += (arr[u].posX - camera.getViewX());
                    hb.y += (arr[u].posY - camera.getViewY());
                    int s = (target.getHitboxSetCount());
                    for (int x = 0; x < s; x++) {//target
                        int countX = target.fillHitboxes(reusableHitboxPlayer, anime);
                        for (int y = 0; y < countX; y++) {
                            Hitbox hbN = reusableHitboxPlayer[y];
                            hbN.x += target.posX;
                            hbN.y += target.posY;

                            if (hbN.intersects(hb)) {
                                collidedLineIndex = u;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The target's hitboxes are placed at xLimit and yLimit instead of its own position, and u's
     * hitboxes at its posX and posY. No camera shift is applied and collidedLineIndex is not
     * touched.
     */
    public static boolean collidesLine(GameSprite target, GameSprite u, int xLimit, int yLimit) {
        int n = target.getHitboxSetCount();
        for (int j = 0; j < n; j++) {
            int count = target.fillHitboxes(reusableHitboxWorld, j);
            for (int k = 0; k < count; k++) {
                Hitbox hb = reusableHitboxWorld[k];
                hb.x += xLimit;
                hb.y += yLimit;

                int s = u.getHitboxSetCount();
                for (int x = 0; x < s; x++) {
                    int countX = u.fillHitboxes(reusableHitboxPlayer, x);
                    for (int y = 0; y < countX; y++) {
                        Hitbox hbN = reusableHitboxPlayer[y];
                        hbN.x += u.posX;
                        hbN.y += u.posY;

                        if (hbN.intersects(hb)) return true;
                    }
                }
            }
        }
        return false;
    }

    /** Axis-aligned rectangle overlap test. */
    public boolean rectOverlaps(int x, int y, int width, int height, int x2, int y2, int throwW, int throwH) {
        if (x + width > x2 && x < x2 + throwW && y + height > y2 && y < y2 + throwH) return true;
        else return false;
    }

    /** Reads the spawn position from the level data. */
    public void initRandom(int seed) {
        spawnX = readBits(16);
        spawnY = readBits(16);
    }

    /**
     * Must run before readFlags, createMap and setTile, which use the flag tables, levelId and the
     * tile sizes. The tables hold tileAttr + 1 entries, so tile types 0 to tileAttr are valid:
     * tileAttr 40 gives 41 entries. Tile 0 starts solid and harmless until readFlags overwrites
     * it.
     */
    public void loadLevel(int tileCount, int tileAttr, int imageId, int _width, int _height, int reserved1, int reserved2) {
        solidFlag = new boolean[tileAttr + 1];
        solidFlag[0] = true;
        hazardFlag = new boolean[tileAttr + 1];
        hazardFlag[0] = false;
        this.levelId = imageId;
        tileWidth = _width;
        tileHeight = _height;
    }

    /** Reads the two flags of one tile type. */
    public void readFlags(int tx, int ty) {
        solidFlag[ty] = readBoolean();
        hazardFlag[ty] = readBoolean();
    }

    /**
     * Must follow loadLevel. It replaces the shared camera with a 240 by 320 one. Both grids are
     * indexed [x][y] with width columns of height cells, all false until setTile fills them.
     */
    public void createMap(int width, int height) {
        this.mapWidth = width;
        this.mapHeight = height;

        camera = Camera.create(240, 320);
        camera.setMap(width, height, Resources.getImage(levelId), tileWidth, tileHeight);

        solidGrid = new boolean[width][];
        hazardGrid = new boolean[width][];
        for (int i = 0; i < width; i++) {
            solidGrid[i] = new boolean[height];
            hazardGrid[i] = new boolean[height];
        }

        camera.configure(1500, false);
    }

    /** Writes a tile into the camera's map and copies its flags into the cell grids. */
    public void setTile(int tx, int ty, int tile) {
        camera.setCell(tx, ty, tile);
        solidGrid[tx][ty] = solidFlag[tile];
        hazardGrid[tx][ty] = hazardFlag[tile];
    }

    /**
     * Allocates the record array of one object layer type and, for some types,
     * loads its frames or creates its shared frame parameters.
     */
    public void allocLayer(int type, int count) {
        switch (type) {
            case 1:
                layer1 = new short[count][4];
                return;
            case 2:
                layer2 = new short[count][10];
                return;
            case 3:
                layer3 = new short[count][10];
                return;
            case 4:
                layer4 = new short[count][10];
                return;
            case 5:
                layer5 = new short[count][2];
                // Parameters start at zero until the level data writes them.
                if (layer5Params == null) {
                    layer5Params = new short[3];
                    layer5Params[0] = 0;
                    layer5Params[1] = 0;
                    layer5Params[2] = 0;
                }
                return;
            case 6:
                layer6 = new short[count][2];
                return;
            case 7:
                layer7 = new short[count][2];
                return;
            case 8:
                layer8 = new short[count][2];
                return;
            case 12:
                layer12 = new short[count][2];
                return;
            case 13:
                layer13 = new short[count][2];
                if (layer13Params == null) {
                    layer13Params = new short[3];
                    layer13Params[0] = 0;
                    layer13Params[1] = 0;
                    layer13Params[2] = 0;
                }
                return;
            case 14:
                layer14 = new short[count][2];
                if (layer14Params == null) {
                    layer14Params = new short[3];
                    layer14Params[0] = 0;
                    layer14Params[1] = 0;
                    layer14Params[2] = 0;
                }
                return;
            case 15:
                layer15 = new short[count][2];
                // Types 15 and 16 share layer14Params with type 14.
                if (layer14Params == null) {
                    layer14Params = new short[3];
                    layer14Params[0] = 0;
                    layer14Params[1] = 0;
                    layer14Params[2] = 0;
                }
                return;
            case 16:
                layer16 = new short[count][2];
                if (layer14Params == null) {
                    layer14Params = new short[3];
                    layer14Params[0] = 0;
                    layer14Params[1] = 0;
                    layer14Params[2] = 0;
                }
                return;
            case 17:
                layer17 = new short[count][2];
                if (layer17Params == null) {
                    layer17Params = new short[3];
                    layer17Params[0] = 0;
                    layer17Params[1] = 0;
                    layer17Params[2] = 0;
                }
                return;
            case 18:
                layer18 = new short[count][2];
                if (layer18Params == null) {
                    layer18Params = new short[3];
                    layer18Params[0] = 0;
                    layer18Params[1] = 0;
                    layer18Params[2] = 0;
                }
                return;
            case 19:
                layer19 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 20:
                layer20 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 21:
                layer21 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 22:
                layer22 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 23:
                layer23 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 24:
                layer24 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 25:
                layer25 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 26:
                layer26 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 27:
                layer27 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 28:
                layer28 = new short[count][2];
                if (layer19Params == null) {
                    layer19Params = new short[3];
                    layer19Params[0] = 0;
                    layer19Params[1] = 0;
                    layer19Params[2] = 0;
                }
                return;
            case 29:
                layer29 = new short[count][2];
                if (layer29Params == null) {
                    layer29Params = new short[3];
                    layer29Params[0] = 0;
                    layer29Params[1] = 0;
                    layer29Params[2] = 0;
                }
                return;
            case 30:
                layer30 = new short[count][2];
                if (layer29Params == null) {
                    layer29Params = new short[3];
                    layer29Params[0] = 0;
                    layer29Params[1] = 0;
                    layer29Params[2] = 0;
                }
                return;
            case 31:
                layer31 = new short[count][2];
                if (layer29Params == null) {
                    layer29Params = new short[3];
                    layer29Params[0] = 0;
                    layer29Params[1] = 0;
                    layer29Params[2] = 0;
                }
                return;
            case 32:
                layer32 = new short[count][2];
                if (layer29Params == null) {
                    layer29Params = new short[3];
                    layer29Params[0] = 0;
                    layer29Params[1] = 0;
                    layer29Params[2] = 0;
                }
                return;
            case 33:
                layer33 = new short[count][2];
                if (layer33Params == null) {
                    layer33Params = new short[3];
                    layer33Params[0] = 0;
                    layer33Params[1] = 0;
                    layer33Params[2] = 0;
                }
                return;
            case 34:
                layer34 = new short[count][2];
                // Type 34 shares layer29Params with types 29 to 32, not layer33Params.
                if (layer29Params == null) {
                    layer29Params = new short[3];
                    layer29Params[0] = 0;
                    layer29Params[1] = 0;
                    layer29Params[2] = 0;
                }
                return;
            case 35:
                layer35 = new short[count][12];
                return;
            case 36:
                layer36 = new short[count][2];
                if (layer36Params == null) {
                    layer36Params = new short[3];
                    layer36Params[0] = 0;
                    layer36Params[1] = 0;
                    layer36Params[2] = 0;
                }
                return;
            case 37:
                layer37 = new short[count][2];
                if (layer36Params == null) {
                    layer36Params = new short[3];
                    layer36Params[0] = 0;
                    layer36Params[1] = 0;
                    layer36Params[2] = 0;
                }
                return;
            case 38:
                layer38 = new short[count][2];
                if (layer36Params == null) {
                    layer36Params = new short[3];
                    layer36Params[0] = 0;
                    layer36Params[1] = 0;
                    layer36Params[2] = 0;
                }
                return;
            case 39:
                layer39 = new short[count][2];
                if (layer36Params == null) {
                    layer36Params = new short[3];
                    layer36Params[0] = 0;
                    layer36Params[1] = 0;
                    layer36Params[2] = 0;
                }
                return;
            case 40:
                layer40 = new short[count][2];
                if (layer36Params == null) {
                    layer36Params = new short[3];
                    layer36Params[0] = 0;
                    layer36Params[1] = 0;
                    layer36Params[2] = 0;
                }
                return;
            case 41:
                layer41 = new short[count][2];
                if (layer41Params == null) {
                    layer41Params = new short[3];
                    layer41Params[0] = 0;
                    layer41Params[1] = 0;
                    layer41Params[2] = 0;
                }
                return;
            case 42:
                layer42 = new short[count][2];
                if (layer41Params == null) {
                    layer41Params = new short[3];
                    layer41Params[0] = 0;
                    layer41Params[1] = 0;
                    layer41Params[2] = 0;
                }
                return;
            case 43:
                layer43 = new short[count][12];
                return;
            case 44:
                layer44 = new short[count][10];
                return;
            case 45:
                layer45 = new short[count][12];
                return;
            case 46:
                layer46 = new short[count][12];
                return;
            case 47:
                layer47 = new short[count][2];
                if (layer47Params == null) {
                    layer47Params = new short[3];
                    layer47Params[0] = 0;
                    layer47Params[1] = 0;
                    layer47Params[2] = 0;
                }
                return;
            case 48:
                layer48 = new short[count][2];
                if (layer48Params == null) {
                    layer48Params = new short[3];
                    layer48Params[0] = 0;
                    layer48Params[1] = 0;
                    layer48Params[2] = 0;
                }
                return;
            case 49:
                layer49 = new short[count][12];
                return;
            case 50:
                layer50 = new short[count][2];
                // These types load their frames at allocation, independent of any parameters.
                // Allocating the type again loads the frames again.
                layer50Frames = Resources.loadFrames(2092);
                return;
            case 51:
                layer51 = new short[count][2];
                layer51Frames = Resources.loadFrames(2093);
                return;
            case 52:
                layer52 = new short[count][2];
                layer52Frames = Resources.loadFrames(2094);
                return;
            case 53:
                layer53 = new short[count][2];
                layer53Frames = Resources.loadFrames(2095);
                return;
            case 54:
                layer54 = new short[count][12];
                return;
            case 55:
                layer55 = new short[count][10];
                if (layer55Params == null) {
                    layer55Params = new short[3];
                    layer55Params[0] = 0;
                    layer55Params[1] = 0;
                    layer55Params[2] = 0;
                }
                return;
            case 56:
                layer56 = new short[count][12];
                return;
            case 57:
                layer57 = new short[count][3];
                return;
            case 58:
                layer58 = new short[count][2];
                if (layer58Params == null) {
                    layer58Params = new short[3];
                    layer58Params[0] = 0;
                    layer58Params[1] = 0;
                    layer58Params[2] = 0;
                }
                return;
            case 59:
                layer59 = new short[count][2];
                if (layer58Params == null) {
                    layer58Params = new short[3];
                    layer58Params[0] = 0;
                    layer58Params[1] = 0;
                    layer58Params[2] = 0;
                }
                return;
            case 60:
                layer60 = new short[count][2];
                if (layer58Params == null) {
                    layer58Params = new short[3];
                    layer58Params[0] = 0;
                    layer58Params[1] = 0;
                    layer58Params[2] = 0;
                }
                return;
            case 61:
                layer61 = new short[count][2];
                if (layer58Params == null) {
                    layer58Params = new short[3];
                    layer58Params[0] = 0;
                    layer58Params[1] = 0;
                    layer58Params[2] = 0;
                }
                return;
            case 63:
                layer63 = new short[count][2];
                if (layer63Params == null) {
                    layer63Params = new short[3];
                    layer63Params[0] = 0;
                    layer63Params[1] = 0;
                    layer63Params[2] = 0;
                }
                return;
            case 64:
                layer64 = new short[count][2];
                // Type 64 shares layer41Params with types 41 and 42.
                if (layer41Params == null) {
                    layer41Params = new short[3];
                    layer41Params[0] = 0;
                    layer41Params[1] = 0;
                    layer41Params[2] = 0;
                }
                return;
            case 65:
                layer65 = new short[count][2];
                if (layer63Params == null) {
                    layer63Params = new short[3];
                    layer63Params[0] = 0;
                    layer63Params[1] = 0;
                    layer63Params[2] = 0;
                }
                return;
            case 66:
                layer66 = new short[count][2];
                if (layer63Params == null) {
                    layer63Params = new short[3];
                    layer63Params[0] = 0;
                    layer63Params[1] = 0;
                    layer63Params[2] = 0;
                }
                return;
            case 67:
                layer67 = new short[count][10];
                return;
            case 69:
                layer69 = new short[count][2];
                return;
            case 70:
                layer70 = new short[count][4];
                return;
            case 71:
                layer71 = new short[count][2];
                layer71Frames = Resources.loadFrames(2074);
                return;
            case 72:
                layer72 = new short[count][2];
                return;
            case 73:
                layer73 = new short[count][2];
                layer73Frames = Resources.loadFrames(2075);
                return;
            case 74:
                layer74 = new short[count][2];
                return;
            case 75:
                layer75 = new short[count][2];
                layer75Frames = Resources.loadFrames(2076);
                return;
            case 76:
                layer76 = new short[count][2];
                layer76Frames = Resources.loadFrames(2077);
                return;
            case 77:
                layer77 = new short[count][10];
                return;
            case 78:
                layer78 = new short[count][4];
                return;
            case 79:
                layer79 = new short[count][4];
                return;
            case 80:
                layer80 = new short[count][3];
                return;
            case 81:
                layer81 = new short[count][3];
                return;
            case 82:
                layer82 = new short[count][2];
                layer82Frames = Resources.loadFrames(2090);
                return;
            case 83:
                layer83 = new short[count][2];
                return;
            case 84:
                layer84 = new short[count][2];
                layer84Frames = Resources.loadFrames(2091);
                return;
            case 85:
                layer85 = new short[count][2];
                return;
            case 86:
                layer86 = new short[count][2];
                layer86Frames = Resources.loadFrames(2096);
                return;
            case 87:
                layer87 = new short[count][4];
                return;
            case 88:
                layer88 = new short[count][4];
                return;
            case 89:
                layer89 = new short[count][2];
                layer89Frames = Resources.loadFrames(2102);
                return;
            case 90:
                layer90 = new short[count][2];
                layer90Frames = Resources.loadFrames(2103);
                return;
            case 91:
                layer91 = new short[count][2];
                layer91Frames = Resources.loadFrames(2104);
                return;
            case 92:
                layer92 = new short[count][2];
                return;
            case 93:
                layer93 = new short[count][2];
                layer93Frames = Resources.loadFrames(2106);
                return;
            case 94:
                layer94 = new short[count][2];
                if (layer94Params == null) {
                    layer94Params = new short[3];
                    layer94Params[0] = 0;
                    layer94Params[1] = 0;
                    layer94Params[2] = 0;
                }
                return;
            default:
                return;
        }
    }

    /** Loads the frames of the layer types whose frames depend on their shared parameters. */
    public void loadObjectLists() {
        if (layer47 != null) {
            // Types 47 and 48 always load with a descriptor, even when all three parameters are
            // zero.
            layer47Frames = Resources.loadFramesWith(2087, new Descriptor(2, layer47Params[0], layer47Params[1], layer47Params[2]));
        }

        if (layer48 != null) {
            layer48Frames = Resources.loadFramesWith(2088, new Descriptor(2, layer48Params[0], layer48Params[1], layer48Params[2]));
        }

        if (layer33 != null) {
            // Type 33 uses a descriptor only if some parameter is non-zero. Otherwise it loads its
            // plain frames.
            if (layer33Params[0] != 0 || layer33Params[1] != 0 || layer33Params[2] != 0) {
                layer33Frames = Resources.loadFramesWith(2078, new Descriptor(2, layer33Params[0], layer33Params[1], layer33Params[2]));
            } else {
                layer33Frames = Resources.loadFrames(2078);
            }
        }
    }

}
