import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Most fields are static, so their values are shared by every GameScreen and persist after an
 * instance is replaced. Loaders and clear methods pair up: a clear method nulls what its loader
 * built, so the next load rebuilds it.
 */
public class GameScreen extends GameCanvasBase {

    public static int menuTick       = 0;
    public static boolean soundEnabled = false;
    public static int chapterCount   = 0;
    // Stage configuration (selected level index and unlock flags).
    public static int chapterIndex          = 0;
    public static int[] chapterIds;
    public static int lastUnlockedChapter = 0;
    // Game state shared between screens.
    /**
     * Added to by the chapter-end screen (case 25) before score is reset for the next chapter.
     */
    // used to carry score across levels
    public static int totalScore     = 0;
    public static int score         = 0;
    public static int anchorY;
    public static int anchorX;
    public static int minPlayerY     = 70;
    public static int minScrollX     = 0;
    public static int mapColumns    = 0;
    public static int minScrollY  = 0;
    public static GameListener soundPlayer;
    public static int deathCount    = 0;
    public static int EVENT_PLAYER_HURT         = 1;
    public static int EVENT_ENEMY_HIT         = 2;
    public static int EVENT_THREE       = 3;
    public static int EVENT_ITEM_PICKUP        = 4;
    public static int EVENT_EXTRA_LIFE        = 5;
    public static int EVENT_ENEMY_SHOT         = 6;
    public static int EVENT_ENEMY_AIMED_SHOT       = 7;
    public static int EVENT_TITLE_MUSIC       = 8;
    public static int EVENT_DROPPER_FALL        = 9;
    public static int EVENT_STORY_MUSIC      = 11;
    private FontRenderer fontRenderer;
    public Image fadeInImage;
    public Image lockImage;
    public Image bannerImage;
    public Image backgroundImage;
    public Image scoreBoardImage;
    public Image gameOverImage;
    public Image endImage;
    public Image dialogImage;
    public Image dialogFrameImage;
    Image fighterBarImage;
    Image damageBarImage;
    Image tileSheetImage;
    Image retryImage;
    /**
     * In the shown code every change of this value is followed by initStage().
     */
    public static int screenState = 0;
    public static int fadeTimer;
    public static int leftLabelId;
    public static int rightLabelId;
    public static int centerLabelId;
    public static int centerLabelY;
    public static int bodyTextId;
    public static int bodyTextY;
    public static int menuBase;
    // Menu navigation indexes.
    public static int firstItemIndex;
    public static int lastItemIndex;
    public static int listTopY;
    public static int menuSpacing;
    public static int menuIndex;
    /**
     * updateCamera reads these two values as the player's tile column and row. It multiplies them
     * by tileWidth and tileHeight to get pixel positions.
     */
    static int spawnX         = 100;
    /**
     * Defaults until initRandom reads the level data.
     */
    static int spawnY         = 253;
    static int tileWidth;
    static int tileHeight;
    int mapWidth;
    int mapHeight;
    // Gameplay runtime data.
    static Camera camera;
    public static PlayerLogic level;
    /**
     * The grid is indexed [column][row]. A pixel coordinate divided by tileWidth or tileHeight
     * gives the index, e.g. x 100 with 16-pixel tiles is column 6.
     */
    static boolean[][] solidGrid;
    static boolean[][] hazardGrid;
    long lastTick = 0;
    static boolean effectPlaying = false;
    public static Vector creatures;
    /**
     * Static, so every GameScreen instance shares one list. Type 4 objects append two entries each
     * here. This method only adds to the list and never clears it.
     */
    public static Vector actors;
    public static Vector effects;
    /**
     * confirmReady and confirmHoldTicks track the button's state 3 and state 4 during menu
     * confirmation.
     */
    private boolean confirmActive;
    private boolean confirmReady = false;
    private int confirmHoldTicks = 0;
    /**
     * Shared by every collision test and overwritten on each call, so a filled hitbox is only
     * valid until the next test.
     */
    private static Hitbox[] reusableHitboxWorld;
    private static Hitbox[] reusableHitboxPlayer;
    // Shared text renderer.
    public static FontRenderer font;
    static Sprite[] movers;
    //enemies
    static Sprite[] enemyFast;
    static Sprite[] hazards;
    static Sprite[] enemyGroup2;
    static Sprite[] coinSprites;
    static Sprite[] sliders;
    static Sprite[] drifters;
    static Sprite[] gemSprites;
    static Sprite[] enemyGroup3;
    static Sprite[] enemySprites;
    static Sprite[] companionPieces;
    static Sprite[] enemyGroup4;
    static Sprite[] enemyGroup5;
    static Sprite[] spareSprites;
    Image storyPageImage1;
    Image storyPageImage2;
    Image storyPageImage3;
    Image storyPageImage4;
    Sprite transitionSprite;
    Sprite frameSprite;
    Sprite iconSprite;
    Sprite backdropSprite;
    Sprite cursorSprite;
    Sprite confirmSprite;
    Sprite hintSprite;
    Sprite headerSprite;
    static Image arrowLeft;
    static Image arrowRight;
    static int centerX  = 0;
    static int centerY  = 0;
    int idleCount  = 0;
    public static int riddenMoverIndex  = -1;
    /**
     * Read as an array index after collidesAnyLine reports a hit. The starting value -1 is not a
     * valid index.
     */
    static int hitIndex  = -1;
    static boolean cutscene      = false;
    int chance      = 10;
    static Random random;
    int animSpeed     ;
    /**
     * Holds at most nine characters.
     */
    public static char[] nameChars = new char[9];
    public static byte nameCursor     = 0;
    private static long lastCharTime;
    public static byte lastKey;
    public static byte keyCode;
    /**
     * Key codes 0 to 8; lastKey and keyCode hold one of these values.
     */
    private static byte keyNone   = 0;
    private static byte keyUp     = 1;
    private static byte keyDown   = 2;
    private static byte keyLeft   = 3;
    private static byte keyRight  = 4;
    private static byte keyFire   = 5;
    private static byte keyCancel = 6;
    private static byte keyPause  = 7;
    private static byte keyExtra  = 8;
    String playerName;
    public int blinkTick = 0;
    /**
     * Keypad letter rows: rows 5 and 7 hold five characters and the others four, so code cycling
     * through a row must use that row's own length.
     */
    private static char[][] charMap = {{'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}};
    /**
     * Five placeholder names, matching the five entries of highScores, so both arrays index the
     * same rank.
     */
    String[] highScoreNames = new String[]{"xxxx", "xxxx", "xxxx", "xxxx", "xxxx"};
    int[] highScores = new int[5];
    public static byte newScoreRank = 0;
    public static int newScore;
    boolean scoresReset = false;
    public byte cameraEase = 0;
    public static boolean paused = false;
    public int frameCount = 0;
    int storyPage = 2;
    /**
     * When set, loading step 60 returns early and skips capturing the player position.
     */
    public boolean restartRequested = false;
    boolean transitionPlaying = false;
    int pendingX     = 0;
    int pendingY     = 0;
    int pendingZ     = 0;
    int curtainHeight = 0;
    /**
     * Counts painted loading frames. A value of 0 marks the first loading frame.
     */
    public static int loadStep = 0;
    int levelId;
    /** Per-tile flag tables, indexed by tile type. */
    boolean[] solidFlag;
    boolean[] hazardFlag;
    BackgroundTile[] tilesA;
    BackgroundTile[] backgroundTiles;
    BackgroundTile[] layerOne;
    BackgroundTile[] layerTwo;
    BackgroundTile[] layerThree;
    BackgroundTile[] layerFour;
    BackgroundTile[] layerFourB;
    BackgroundTile[] layerFive;
    BackgroundTile[] layerSix;
    BackgroundTile[] layerSeven;
    BackgroundTile[] layerEight;
    static BackgroundTile[] layerNine;
    BackgroundTile[] layerTen;
    BackgroundTile[] layerEleven;
    BackgroundTile[] layerTwelve;
    BackgroundTile[] layerThirteen;
    public static Sprite[] blockSprites;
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
    Sprite[] enemies;
    Frame[] npcFrames;
    Frame[] pickupFrames;
    Frame[] bankMain;
    Frame[] bankExtra;
    Frame[] bankA;
    Frame[] bankB;
    Frame[] bankC;
    Frame[] bankD;
    Frame[] bankE;
    Frame[] bankF;
    // --- Frames loaded for some object layer types ---
    Frame[] bankG;
    Frame[] bankH;
    Frame[] bankI;
    Frame[] bankJ;
    Frame[] bankK;
    Frame[] bankL;
    Frame[] bankM;
    Frame[] bankN;
    Frame[] bankO;
    Frame[] bankP;
    Frame[] bankQ;
    Frame[] bankR;
    Frame[] bankS;
    Frame[] bankT;
    Frame[] bankU;
    Frame[] bankV;
    Frame[] bankW;
    Frame[] bankX;
    static int[][] levelMap;
    int levelMapCount = 0;
    // --- Object layer records, one array per layer type ---
    /**
     * Each typeNObjects table holds one row per loaded object: column 0 is x, column 1 is y, and
     * the remaining columns depend on the type. A table needs at least as many rows as objects of
     * its type, and as many columns as its case writes. Writing past either bound throws
     * ArrayIndexOutOfBoundsException. This table and the other static ones are shared by all
     * instances, but their counts are instance fields.
     */
    static short[][] moverData;
    /**
     * Each typeNCount is both the number of filled rows in its table and the index of the next row
     * to write. Every count starts at 0.
     */
    int moverCount = 0;
    static short[][] enemyGroup1Data;
    int enemyGroup1Count = 0;
    static short[][] collisionPositions;
    int collisionCount = 0;
    static short[][] enemyGroup2Data;
    int enemyGroup2Count = 0;
    static short[][] enemyData;
    int enemyCount = 0;
    static short[][] fighterConfig;
    int fighterCount = 0;
    static short[][] enemyGroup3Data;
    int enemyGroup3Count = 0;
    static short[][] enemyGroup4Data;
    int enemyGroup4Count = 0;
    static short[][] enemyGroup5Data;
    int enemyGroup5Count = 0;
    static short[][] coinState;
    int coinCount = 0;
    static short[][] sliderData;
    int sliderCount = 0;
    static short[][] drifterConfig;
    int drifterCount = 0;
    static short[][] gemState;
    int gemCount = 0;
    static short[][] extraData;
    int type4Count = 0;
    static short[][] doorConfig;
    int type1Count = 0;
    short[][] npcData;
    short[][] bossData;
    short[][] brickData;
    short[][] springData;
    short[][] flowerData;
    short[][] goombaData;
    short[][] coinData;
    short[][] doorData;
    short[][] layerPositionsOne;
    short[][] layerPositionsTwo;
    short[][] layerPositionsThree;
    short[][] layerPositionsFour;
    short[][] layerPositionsFive;
    short[][] layerPositionsSix;
    short[][] layerPositionsSeven;
    short[][] layerPositionsEight;
    short[][] layerPositionsNine;
    short[][] layerPositionsTen;
    short[][] layerPositionsEleven;
    short[][] layerPositionsTwelve;
    short[][] layerPositionsThirteen;
    short[][] shellData;
    short[][] layerPositionsFourteen;
    short[][] layerPositionsFifteen;
    short[][] layerPositionsSixteen;
    short[][] layerPositionsSeventeen;
    short[][] layerPositionsEighteen;
    short[][] layerPositionsNineteen;
    short[][] layerPositionsTwenty;
    short[][] layerPositionsTwentyOne;
    short[][] layerPositionsTwentyTwo;
    short[][] layerPositionsTwentyThree;
    public static short[][] spawnPoints;
    short[][] layerPositionsTwentyFour;
    short[][] layerPositionsTwentyFive;
    short[][] bouncerDataA;
    short[][] bouncerDataB;
    short[][] bouncerDataC;
    short[][] layerPositionsTwentySix;
    short[][] layerPositionsTwentySeven;
    short[][] layerPositionsTwentyEight;
    short[][] layerPositionsTwentyNine;
    short[][] layerPositionsThirty;
    short[][] layerPositionsThirtyOne;
    short[][] layerPositionsThirtyTwo;
    short[][] layerPositionsThirtyThree;
    short[][] layerPositionsThirtyFour;
    short[][] layerPositionsThirtyFive;
    short[][] layerPositionsThirtySix;
    short[][] layerPositionsThirtySeven;
    short[][] layerPositionsThirtyEight;
    short[][] layerPositionsThirtyNine;
    short[][] layerPositionsForty;
    short[][] pointPositions;
    short[][] layerPositionsFortyOne;
    short[][] layerPositionsFortyTwo;
    short[][] layerPositionsFortyThree;
    short[][] layerPositionsFortyFour;
    short[][] layerPositionsFortyFive;
    short[][] layerPositionsFortySix;
    short[][] layerPositionsFortySeven;
    short[][] layerPositionsFortyEight;
    short[][] layerPositionsFortyNine;
    short[][] layerPositionsFifty;
    short[][] layerPositionsFiftyOne;
    short[][] layerPositionsFiftyTwo;
    short[][] layerPositionsFiftyThree;
    short[][] layerPositionsFiftyFour;
    short[][] layerPositionsFiftyFive;
    short[][] layerPositionsFiftySix;
    short[][] layerPositionsFiftySeven;
    short[][] layerPositionsFiftyEight;
    short[][] layerPositionsFiftyNine;
    short[][] layerPositionsSixty;
    // --- Three frame parameters shared by a group of layer types, named after the first type ---
    /**
     * Each params array keeps the three values from the latest nonzero fields read for its types,
     * after the 300 mapping, and needs at least three entries. Several types share one array, as
     * the names show. bouncerOffsets is shared by types 41, 42 and 64, so their objects
     * overwrite each other's values.
     */
    short[] speedsA;
    short[] speedsB;
    short[] speedsC;
    short[] speedsD;
    short[] flowerOffsets;
    short[] speedsF;
    short[] speedsG;
    short[] speedsH;
    short[] speedsI;
    short[] speedsJ;
    short[] speedsK;
    short[] bouncerOffsets;
    short[] speedsM;
    short[] speedsN;
    short[] speedsO;
    short[] speedsP;
    int coinCount2 = 0;
    int brickCount = 0;
    int springCount = 0;
    int flowerCount = 0;
    int goombaCount = 0;
    int koopaCount = 0;
    int dropperCount = 0;
    int type33Count = 0;
    int type47Count = 0;
    int type48Count = 0;
    int type50Count = 0;
    int type51Count = 0;
    int type52Count = 0;
    int type53Count = 0;
    int type71Count = 0;
    int type72Count = 0;
    int type73Count = 0;
    int type74Count = 0;
    int type75Count = 0;
    int type76Count = 0;
    int shellCount = 0;
    int type86Count = 0;
    int type91Count = 0;
    int type92Count = 0;
    int type93Count = 0;
    int type82Count = 0;
    int type83Count = 0;
    int type84Count = 0;
    int type85Count = 0;
    int type89Count = 0;
    int type90Count = 0;
    int npcCount = 0;
    int pickupTotal = 0;
    int bouncerCountA = 0;
    int bouncerCountB = 0;
    int bouncerCountC = 0;
    int layerCountOne = 0;
    int layerCountTwo = 0;
    int layerCountThree = 0;
    int layerCountFour = 0;
    int layerCountFive = 0;
    int layerCountSix = 0;
    int layerCountSeven = 0;
    int layerCountEight = 0;
    int layerCountNine = 0;
    int layerCountTen = 0;
    int layerCountEleven = 0;
    int layerCountTwelve = 0;
    int layerCountThirteen = 0;
    int countA = 0;
    int countB = 0;
    int countC = 0;
    int countD = 0;
    int countE = 0;
    int countF = 0;
    int countG = 0;
    int countH = 0;
    int countI = 0;
    int countJ = 0;
    int countK = 0;
    int countL = 0;
    int countM = 0;
    int countN = 0;
    int countO = 0;
    int countP = 0;
    int countQ = 0;
    int countR = 0;
    int countS = 0;
    int countT = 0;
    int countU = 0;
    int countV = 0;
    int countW = 0;
    int countX = 0;
    int countY = 0;
    int countZ = 0;
    int unitCount = 1;
    public Image chapterIntroImage;
    String levelText;
    boolean needsRedraw = true;
    int messageId = -1;
    int doorIndex = -1;
    int barBlinkTicks = 0;
    /**
     * Index i of colorR, colorG and colorB is written by one type
     * only: index 0 by type 7, index 1 and index 3 by type 8, and index 2 by type 6. A zero field
     * leaves that index unchanged.
     */
    public short[] colorR = new short[4];
    public short[] colorG = new short[4];
    public short[] colorB = new short[4];
    public static int spawnIndex = 0;
    public static boolean blockTouched = false;
    /**
     * These three static flags are reset each time a type 69 object is loaded. The last type 69
     * object decides their starting state, which all instances share.
     */
    public static boolean bonusPending = false;
    public static boolean canAdvance = true;
    public static int exitCode = 0;
    public int cheatCode = 0;
    public int upCount = 0;
    public int downCount = 0;
    public int attackCount = 0;
    /**
     * Contact damage cooldown; a hit can only land once it has reached 25.
     */
    int bumpTimer = 0;
    private static Frame[] fontData;
    static Sprite effectSprite;
    /**
     * -1 means no option is current.
     */
    static int lastFrameId = -1;
    static long selectTime = 0;
    public String playerLabel = "Anon";
    public static boolean hasMoved = false;
    public static int playerDirection = 0;
    public static int savedPlayerX = 0;
    public static int savedPlayerY = 0;
    public static int levelCol = 0;
    public static int levelRow = 0;
    /**
     * updateHits only ever increments these tallies, one per collected item type.
     */
    public static int lifePickups = 0;
    public static int healthPickups = 0;
    public static int gemCountA = 0;
    public static int gemCountB = 0;
    public static int gemCountC = 0;
    public static int crashCount = 0;
    public static int ammoPickups = 0;
    public static int activeEnemies = 0;
    public int bonusPoints = 0;
    // first visible line of the wrapped text
    static int firstVisibleLine      = 0;
    static int textAlign     = 20;
    static int textX        = 10;
    static int lineHeight    = 14;
    static int textMode      = 0;
    static Frame[] platformFrames;
    static SpriteModel platformModel;

	public static int levelLoopCount = 0;
	public static int itemCode = 0;
	public static int targetGameState;
	public static int targetSubState;

    public static int stageIndex;
    public Image storyImage;

    public Image titleImage;
    public Image menuImage;
    public Image panelImage;
    public Image logoImage;

    static boolean listOpen = false;
    
    
    static int scrollArrowX = 0, scrollArrowY = 0;

    public GameScreen(MIDlet midlet) {
        super(midlet);
    }

    public void handleState(int state) {
        if (state == 0) {
            this.setFrameRate(50);
            // bannerImage is loaded only for state 0 here. After clearPlayerSprite drops it,
            // nothing shown reloads it.
            bannerImage = Resources.getImage(7170);
            Resources.initResources();
            // fontRenderer (the HUD's) and the static font both draw the frames from resource 1055.
            fontRenderer = new FontRenderer();
            fontData = Resources.loadFrames(1055);
            font = new FontRenderer();
            font.setFontData(fontData);
            fontRenderer.setFontData(fontData);
            this.loadTexts(1090);
            random = new Random();
            chapterCount = 0;
            ++chapterCount;
            ++chapterCount;
            ++chapterCount;
            ++chapterCount;
            ++chapterCount;
            chapterIds = new int[chapterCount];
            int index = 0;
            // The loop writes five entries per pass, so it only stays in bounds while chapterCount
            // is a multiple of five. With the five increments above it is exactly 5, so one pass
            // fills ids 35 to 39 and ends. Adding a sixth increment without a sixth write would
            // throw ArrayIndexOutOfBoundsException on the next pass.
            while (index < chapterCount) {
                chapterIds[index++] = 35;
                chapterIds[index++] = 36;
                chapterIds[index++] = 37;
                chapterIds[index++] = 38;
                chapterIds[index++] = 39;
            }
            reusableHitboxWorld = Hitbox.loadHitboxes(null, 25);
            reusableHitboxPlayer = Hitbox.loadHitboxes(null, 5);
            anchorY = 220;
            anchorX = 40;
        } else if (state == 1) {
            // cancelSelection runs before the state-17 test, so that test sees any screenState
            // change made by cancelSelection.
            if (screenState != 0) {
                cancelSelection();
            }

            if (screenState == 17) {
                // screenState is set to 14 before initStage runs, so initStage already sees the
                // new state.
                screenState = 14;
                this.initStage();
            }
        } else if (state != 2 && state == 5) {
            // Both tests run in turn, so if selectOption(EVENT_TITLE_MUSIC) leaves screenState at 7,
            // EVENT_STORY_MUSIC is also selected in the same call.
            if (screenState == 4) {
                selectOption(EVENT_TITLE_MUSIC);
            }

            if (screenState == 7) {
                selectOption(EVENT_STORY_MUSIC);
            }
        }

        // Every state, including ones not handled above, is passed to the base class after the
        // local handling.
        super.handleState(state);
    }

    // Centres the view on the player, clamped to the map, then places the player sprite relative to it.
    void updateCamera() {
        int playerX = spawnX * tileWidth;
        int playerY = spawnY * tileHeight;
        // This centres the player tile horizontally in the 240-pixel view. With tileWidth 16 and
        // spawnX 100: playerX = 1600 and targetX = 1600 - 112 = 1488.
        int targetX = playerX - (240 - tileWidth) / 2;
        // The player tile sits two thirds of the way down the 320-pixel view rather than centred.
        // The multiply comes before the integer divide, so with tileHeight 16: (320 - 16) * 2 / 3
        // = 608 / 3 = 202. With spawnY 253 that gives targetY = 4048 - 202 = 3846.
        int targetY = playerY - (320 - tileHeight) * 2 / 3;
        // Math.max is applied last, so the left edge wins. If the map is narrower than the
        // 240-pixel view, the upper bound goes negative and the view is pinned at 0 instead. For
        // example, 120 tiles of 16 pixels allow views from 0 to 1680, so 1488 passes unchanged.
        int viewX = Math.max(0, Math.min(targetX, tileWidth * mapWidth - 240));
        // This is the same clamp vertically: a map shorter than 320 pixels pins the view at 0.
        int viewY = Math.max(0, Math.min(targetY, tileHeight * mapHeight - 320));
        camera.setPosition(viewX, viewY);
        level.scrollX = viewX;
        level.scrollY = viewY;
        int worldX = spawnX * tileWidth;
        int worldY = spawnY * tileHeight;
        // The player is placed in screen space by subtracting the camera's reported offset from
        // world position. Moving the player sprite before camera.setPosition would place it
        // against the previous view.
        int screenX = worldX - camera.getOffsetX();
        int screenY = worldY - camera.getOffsetY();
        level.player.setX(screenX);
        level.player.setY(screenY);
    }

    public void loadResources() {
        this.storyPageImage1 = Resources.getImage(13326);
        this.storyPageImage2 = Resources.getImage(13327);
        this.storyPageImage3 = Resources.getImage(13328);
        this.storyPageImage4 = Resources.getImage(13329);
        this.loadSprites();
    }

    public void releaseResources() {
        this.storyPageImage1 = null;
        this.storyPageImage2 = null;
        this.storyPageImage3 = null;
        this.storyPageImage4 = null;
        this.backgroundTiles = null;
    }

    public void loadPlayerSprite() {
        Frame[] frames = Resources.loadFrames(2101);
        SpriteModel model = Resources.loadModel(2066);
        model.setImages(frames);
        this.transitionSprite = new Sprite();
        this.transitionSprite.setModel(model);
        this.transitionSprite.setAnimation(0);
    }

    public void clearPlayerSprite() {
        this.transitionSprite = null;
        this.fadeInImage = null;
        bannerImage = null;
    }

    public void clearEnemySprites() {
        this.cursorSprite = null;
        this.backdropSprite = null;
        this.backgroundImage = null;
        this.confirmSprite = null;
    }

    public void loadHudImages() {
        // backgroundImage is loaded lazily and shared by several loaders. Only clearEnemySprites
        // releases it here, after which the next loader to run reloads it.
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        gameOverImage = Resources.getImage(15361);
    }

    public void loadMenuImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        this.loadSprites();
        endImage = Resources.getImage(15362);
    }

    public void loadDialogImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        dialogImage = Resources.getImage(7172);
        dialogFrameImage = Resources.getImage(7173);
    }

    public void clearMenuImages() {
        // releaseResources also nulls backgroundTiles, so either call drops that array.
        backgroundTiles = null;
        endImage = null;
    }

    public void clearDialogImages() {
        dialogImage = null;
        dialogFrameImage = null;
    }

    public void clearHudImages() {
        gameOverImage = null;
    }

    public void loadButtonImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        scoreBoardImage = Resources.getImage(4102);
        // loadBonusSprite only builds hintSprite when it is null. The three calls below therefore
        // reset a reused sprite to frame 0 at (20, 300), as a fresh one would be.
        this.loadBonusSprite();
        hintSprite.setFrame(0);
        hintSprite.setX(20);
        hintSprite.setY(300);
    }

    public void clearButtonImages() {
        scoreBoardImage = null;
        // Dropping hintSprite makes the next loadBonusSprite rebuild it from resources.
        hintSprite = null;
    }

    public void loadEnemySprites() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        Frame[] frames = Resources.loadFrames(5124);
        SpriteModel model = Resources.loadModel(5120);
        model.setImages(frames);
        // backdropSprite and cursorSprite share one model and frame set.
        this.backdropSprite = new Sprite();
        this.backdropSprite.setModel(model);
        this.cursorSprite = new Sprite();
        this.cursorSprite.setModel(model);
        this.cursorSprite.setAnimation(2);
        this.cursorSprite.setX(0);
        // The cursor starts on the first list row; row n would be at listTopY + n * menuSpacing.
        this.cursorSprite.setY(listTopY + 0 * menuSpacing);
        Frame[] confirmFrames = Resources.loadFrames(2084);
        SpriteModel confirmModel = Resources.loadModel(2058);
        confirmModel.setImages(confirmFrames);
        this.confirmSprite = new Sprite();
        this.confirmSprite.setModel(confirmModel);
        this.confirmSprite.setAnimation(0);
        // 240 is the view width used by updateCamera, so the confirm sprite starts at the right
        // edge of the screen.
        this.confirmSprite.setX(240);
        // frameSprite and iconSprite are created once and kept. clearEnemySprites does not null
        // them, so later calls reuse the first models loaded.
        if (this.frameSprite == null) {
            Frame[] frameFrames = Resources.loadFrames(5125);
            SpriteModel frameModel = Resources.loadModel(5121);
            frameModel.setImages(frameFrames);
            this.frameSprite = new Sprite();
            this.frameSprite.setModel(frameModel);
        }

        if (this.iconSprite == null) {
            Frame[] iconFrames = Resources.loadFrames(5126);
            SpriteModel iconModel = Resources.loadModel(5122);
            iconModel.setImages(iconFrames);
            this.iconSprite = new Sprite();
            this.iconSprite.setModel(iconModel);
        }
    }

    public void loadBonusSprite() {
        if (this.hintSprite == null) {
            Frame[] frames = Resources.loadFrames(4098);
            SpriteModel model = Resources.loadModel(4096);
            model.setImages(frames);
            this.hintSprite = new Sprite();
            this.hintSprite.setModel(model);
            this.hintSprite.setAnimation(0);
            this.hintSprite.setX(20);
            this.hintSprite.setY(300);
            this.hintSprite.setFrame(0);
        }

    }

    public void loadTileSprite() {
        tileSheetImage = Resources.getImage(13322);
        Frame[] frames = Resources.loadFrames(2083);
        SpriteModel model = Resources.loadModel(2057);
        model.setImages(frames);
        this.headerSprite = new Sprite();
        this.headerSprite.setModel(model);
        this.headerSprite.setAnimation(0);
    }

    public void loadSpikeSprites() {
        arrowLeft = Resources.getImage(11268);
        arrowRight = Resources.getImage(15360);
    }

    /**
     * Each group loader below follows the same rule. It sizes the array from its count field and
     * reads entries 0 and 1 of each data row as x and y, so the data array must hold at least that
     * many rows. A count of 0 gives an empty array, but the frames and model are still loaded.
     */
    public void loadBlockSprites() {
        enemyGroup3 = new Sprite[enemyGroup3Count];
        Frame[] frames = Resources.loadFrames(2089);
        SpriteModel model = Resources.loadModel(2061);
        model.setImages(frames);

        for (int i = 0; i < enemyGroup3.length; ++i) {
            enemyGroup3[i] = new Sprite();
            enemyGroup3[i].setModel(model);
            enemyGroup3[i].setAnimation(4);
            enemyGroup3[i].setFrame(0);
            enemyGroup3[i].setX(enemyGroup3Data[i][0]);
            enemyGroup3[i].setY(enemyGroup3Data[i][1]);
        }

    }

    /**
     * Resets idleCount and level.ammo before building one sprite per enemyData row, so calling
     * this again mid-level also clears them.
     */
    public void loadCoinSprites() {
        damageBarImage = Resources.getImage(13325);
        idleCount = 0;
        level.ammo = 0;
        enemySprites = new Sprite[enemyCount];
        Frame[] frames = Resources.loadFrames(2099);
        SpriteModel model = Resources.loadModel(2064);
        model.setImages(frames);

        for (int i = 0; i < enemySprites.length; ++i) {
            enemySprites[i] = new Sprite();
            enemySprites[i].setModel(model);
            enemySprites[i].setAnimation(6);
            enemySprites[i].setFrame(0);
            enemySprites[i].setX(enemyData[i][0]);
            enemySprites[i].setY(enemyData[i][1]);
        }

    }

    public void loadSpikeSpritesB() {
        fighterBarImage = Resources.getImage(13323);
        companionPieces = new Sprite[fighterCount];
        Frame[] frames = Resources.loadFrames(5127);
        SpriteModel model = Resources.loadModel(5123);
        model.setImages(frames);

        for (int i = 0; i < companionPieces.length; ++i) {
            companionPieces[i] = new Sprite();
            companionPieces[i].setModel(model);
            companionPieces[i].setAnimation(10);
            companionPieces[i].setFrame(0);
            companionPieces[i].setX(fighterConfig[i][0]);
            companionPieces[i].setY(fighterConfig[i][1]);
        }

    }

    public void loadPipeSprites() {
        enemyGroup4 = new Sprite[enemyGroup4Count];
        Frame[] frames = Resources.loadFrames(2085);
        SpriteModel model = Resources.loadModel(2059);
        model.setImages(frames);

        for (int i = 0; i < enemyGroup4.length; ++i) {
            enemyGroup4[i] = new Sprite();
            enemyGroup4[i].setModel(model);
            enemyGroup4[i].setAnimation(1);
            enemyGroup4[i].setFrame(0);
            enemyGroup4[i].setX(enemyGroup4Data[i][0]);
            enemyGroup4[i].setY(enemyGroup4Data[i][1]);
        }

    }

    public void loadBrickSprites() {
        enemyGroup5 = new Sprite[enemyGroup5Count];
        Frame[] frames = Resources.loadFrames(2080);
        SpriteModel model = Resources.loadModel(2054);
        model.setImages(frames);

        for (int i = 0; i < enemyGroup5.length; ++i) {
            enemyGroup5[i] = new Sprite();
            enemyGroup5[i].setModel(model);
            enemyGroup5[i].setAnimation(0);
            enemyGroup5[i].setFrame(0);
            enemyGroup5[i].setX(enemyGroup5Data[i][0]);
            enemyGroup5[i].setY(enemyGroup5Data[i][1]);
        }

    }

    public void loadGroundSprites() {
        coinSprites = new Sprite[coinCount];
        Frame[] frames = Resources.loadFrames(1044);
        SpriteModel model = Resources.loadModel(1024);
        model.setImages(frames);

        for (int i = 0; i < coinSprites.length; ++i) {
            coinSprites[i] = new Sprite();
            coinSprites[i].setModel(model);
            // A value of 1 in entry 7 of a coin row selects mode 2; any other value gives mode 0.
            // Each coinState row therefore needs at least eight entries.
            if (coinState[i][7] == 1) {
                coinSprites[i].setAnimation(2);
            } else {
                coinSprites[i].setAnimation(0);
            }

            coinSprites[i].setFrame(0);
            coinSprites[i].setX(coinState[i][0]);
            coinSprites[i].setY(coinState[i][1]);
        }

    }

    public void loadCastleSprites() {
        sliders = new Sprite[sliderCount];
        Frame[] frames;
        if (chapterIndex != 0) {
            // On stages other than 0 the frames are built from the first slider row's entries 7 to
            // 9, so every slider shares that one variant. sliderData must then have at least one
            // row of ten entries, even when sliderCount is 0. Stage 0 never reads sliderData here.
            frames = Resources.loadFrames(13315, new Descriptor(5, sliderData[0][7], sliderData[0][8], sliderData[0][9]));
        } else {
            frames = Resources.loadFrames(13315);
        }

        SpriteModel model = Resources.loadModel(13312);
        model.setImages(frames);

        for (int i = 0; i < sliders.length; ++i) {
            sliders[i] = new Sprite();
            sliders[i].setModel(model);
            sliders[i].setAnimation(0);
            sliders[i].setFrame(0);
            sliders[i].setX(sliderData[i][0]);
            sliders[i].setY(sliderData[i][1]);
        }

    }

    public void loadFlagSprites() {
        drifters = new Sprite[drifterCount];
        Frame[] frames = Resources.loadFrames(13316);
        SpriteModel model = Resources.loadModel(13313);
        model.setImages(frames);

        for (int i = 0; i < drifters.length; ++i) {
            drifters[i] = new Sprite();
            drifters[i].setModel(model);
            drifters[i].setAnimation(0);
            drifters[i].setFrame(0);
            drifters[i].setX(drifterConfig[i][0]);
            drifters[i].setY(drifterConfig[i][1]);
        }

    }

    public void loadStoneSprites() {
        gemSprites = new Sprite[gemCount];
        Frame[] frames;
        // When all three of the first speedsM entries are zero, the plain frames are loaded; any
        // non-zero value switches to a Descriptor built from them. speedsM must have at least
        // three entries, or this throws before any gem sprite exists.
        if (speedsM[0] == 0 && speedsM[1] == 0 && speedsM[2] == 0) frames = Resources.loadFrames(2098);
        else frames = Resources.loadFrames(2098, new Descriptor(2, speedsM[0], speedsM[1], speedsM[2]));
        SpriteModel model = Resources.loadModel(2063);
        model.setImages(frames);

        for (int i = 0; i < gemSprites.length; ++i) {
            gemSprites[i] = new Sprite();
            gemSprites[i].setModel(model);
            gemSprites[i].setFrame(0);
            gemSprites[i].setX(gemState[i][0]);
            gemSprites[i].setY(gemState[i][1]);
            gemSprites[i].setAnimation(0);
        }

    }

    public void loadWaterSprites() {
        enemyGroup2 = new Sprite[enemyGroup2Count];
        Frame[] frames = Resources.loadFrames(1050);
        SpriteModel model = Resources.loadModel(1030);
        model.setImages(frames);

        for (int i = 0; i < enemyGroup2.length; ++i) {
            enemyGroup2[i] = new Sprite();
            enemyGroup2[i].setModel(model);
            enemyGroup2[i].setAnimation(0);
            enemyGroup2[i].setFrame(0);
            enemyGroup2[i].setX(enemyGroup2Data[i][0]);
            enemyGroup2[i].setY(enemyGroup2Data[i][1]);
        }

    }

    public void loadCloudSprites() {
        enemyFast = new Sprite[enemyGroup1Count];
        Frame[] frames = Resources.loadFrames(1057);
        SpriteModel model = Resources.loadModel(1036);
        model.setImages(frames);

        for (int i = 0; i < enemyFast.length; ++i) {
            enemyFast[i] = new Sprite();
            enemyFast[i].setModel(model);
            enemyFast[i].setAnimation(0);
            enemyFast[i].setFrame(0);
            enemyFast[i].setX(enemyGroup1Data[i][0]);
            enemyFast[i].setY(enemyGroup1Data[i][1]);
        }

    }

    public void loadHazardSprites() {
        hazards = new Sprite[collisionCount];
        Frame[] frames = Resources.loadFrames(3080);
        SpriteModel model = Resources.loadModel(3075);
        model.setImages(frames);

        for (int i = 0; i < hazards.length; ++i) {
            hazards[i] = new Sprite();
            hazards[i].setModel(model);
            hazards[i].setAnimation(1);
            hazards[i].setFrame(0);
            hazards[i].setX(collisionPositions[i][0]);
            hazards[i].setY(collisionPositions[i][1]);
        }

    }

    public void loadBushSprites() {
        movers = new Sprite[moverCount];
        Frame[] frames = Resources.loadFrames(1063);
        SpriteModel model = Resources.loadModel(1042);
        model.setImages(frames);

        for (int i = 0; i < movers.length; ++i) {
            movers[i] = new Sprite();
            movers[i].setModel(model);
            movers[i].setAnimation(0);
            // These sprites get setAnimation(0) instead of setFrame(0), unlike the other group
            // loaders.
            movers[i].setAnimation(0);
            movers[i].setX(moverData[i][0]);
            movers[i].setY(moverData[i][1]);
        }

    }

    // Per-frame update routines for the movers, turrets, walkers, fallers, sliders, drifters and
    // fighters. It also sets the player's position when it rides or meets a mover.
    // Members used here but declared elsewhere in this class:
    //   public static int randomInRange(int min, int max, int chance)
    //   public static boolean collidesAnyLine(Sprite[] lines, Sprite line)
    //   public static void selectOption(int event)
    //   public void transferState(byte value)


	public void updateMovers(int scrollX) {
		if (movers != null) {
			int counter = 0;
			// A mover whose update reports it has finished is put back at its map position with
			// state and animation 0, so it restarts its path from the start.
			for (int i = 0; i < movers.length; i++) {
				if (movers[i].advance(scrollX)) {
					continue;
				}
				movers[i].setX(moverData[i][0]);
				movers[i].setY(moverData[i][1]);
				movers[i].setAnimation(0);
				movers[i].setFrame(0);
			}
			// Boarding is only tested while the player is in state 3, 14 or 6. Every other state,
			// including riding (7), returns here after any riding adjustment.
			if (level.player.getAnimation() != 3 && level.player.getAnimation() != 14 && level.player.getAnimation() != 6 ||
			        level.player.getAnimation() == 7) {
				// While riding, the player follows the current mover
				if (level.player.getAnimation() == 7) {
					int animation = movers[riddenMoverIndex].getFrame();
					level.player.setFrame(animation);
					BackgroundTile tile = movers[riddenMoverIndex].getTile();
					int i = tile.getOriginX(0);
					int i3 = tile.getOriginY(0);
					// Frames 0-3 and 12-16 put the player at the mover's own x. Other
					// frames add the tile's x offset. The y position always adds the tile's y
					// offset, and both are converted to screen space by subtracting the camera.
					if ((animation >= 0 && animation <= 3) || (animation >= 12 && animation <= 16)) {
						level.player.setX(movers[riddenMoverIndex].posX - camera.getOffsetX());
					} else {
						level.player.setX((movers[riddenMoverIndex].posX - camera.getOffsetX()) + i);
					}
					level.player.setY((movers[riddenMoverIndex].posY - camera.getOffsetY()) + i3);
				}
				return;
			}
			// A mover is only boarded if it differs from the one ridden last. This code uses
			// hitIndex as the hit mover once collidesAnyLine returns true.
			if (collidesAnyLine(movers, level.player) && riddenMoverIndex != hitIndex) {
				int animation = movers[hitIndex].getFrame();
				level.player.setAnimation(7);
				level.player.setSpeed(0);
				level.player.setFrame(animation);
				BackgroundTile tile = movers[hitIndex].getTile();
				int i = tile.getOriginX(0);
				int i3 = tile.getOriginY(0);
				if ((animation >= 0 && animation <= 3) || (animation >= 12 && animation <= 16)) {
					level.player.setX(movers[hitIndex].posX - camera.getOffsetX());
				} else {
					level.player.setX((movers[hitIndex].posX - camera.getOffsetX()) + i);
				}
				level.player.setY((movers[hitIndex].posY - camera.getOffsetY()) + i3);
				// Recording the boarded mover here keeps the same mover from being boarded again
				// on the next frame.
				riddenMoverIndex = hitIndex;
				return;
			}
			return;
		}
	}

	public void updateTurrets2(int scrollX) {
		if (enemyFast != null) {
			for (int i = 0; i < enemyFast.length; i++) {
				// Rows whose field 7 is 10 are skipped entirely, both here and in the firing loop
				// below.
				if (enemyGroup1Data[i][7] != 10) {
					// The left trigger window is in screen units. With data x 500 and scrollX 200
					// the turret sits at 300, so the player's x must be between 121 and 314 and y
					// within 119 of the turret's screen y.
					if (level.player.getX() > (enemyGroup1Data[i][0] - level.scrollX) - 180 &&
					        level.player.getX() < (enemyGroup1Data[i][0] - level.scrollX) + 15) {
						if (level.player.getY() > (enemyGroup1Data[i][1] - level.scrollY) - 120 &&
						        level.player.getY() < (enemyGroup1Data[i][1] - level.scrollY) + 120 &&
						        randomInRange(1, 5, 10) == 4) {
							if (enemyFast[i].getAnimation() == 0) {
								// When the player is in state 12 the turret picks the alternate
								// firing state: 2 instead of 1, 4 instead of 3.
								if (level.player.getAnimation() == 12) {
									enemyFast[i].setAnimation(2);
								} else {
									enemyFast[i].setAnimation(1);
								}
							}
						}
					} else if (level.player.getX() > (enemyGroup1Data[i][0] - level.scrollX) + 15 &&
					        level.player.getX() < (enemyGroup1Data[i][0] - level.scrollX) + 180 &&
					        level.player.getY() > (enemyGroup1Data[i][1] - level.scrollY) - 120 &&
					        level.player.getY() < (enemyGroup1Data[i][1] - level.scrollY) + 120) {
						if (randomInRange(1, 5, 10) == 4) {
							if (enemyFast[i].getAnimation() == 0) {
								if (level.player.getAnimation() == 12) {
									enemyFast[i].setAnimation(4);
								} else {
									enemyFast[i].setAnimation(3);
								}
							}
						}
					}
				}
			}
			// A shot spawns on every frame the matching tile type is showing. Spawn points use raw
			// data coordinates, not screen ones: 14 left or 70 right of the turret, 70 below.
			// States 1 and 2 fire with direction 1, states 3 and 4 with direction 0.
			for (int i = 0; i < enemyFast.length; i++) {
				if (enemyGroup1Data[i][7] != 10) {
					if (enemyFast[i].getAnimation() == 1) {
						if (enemyFast[i].getTile().getTileType() == 9) {
							int x = enemyGroup1Data[i][0] - 14;
							int y = enemyGroup1Data[i][1] + 70;
							selectOption(EVENT_ENEMY_SHOT);
							creatures.addElement(
							        new Projectile(x, y, 0, 1, 0));
						}
						if (!enemyFast[i].advance(scrollX)) {
							enemyFast[i].setAnimation(0);
						}
					}
					if (enemyFast[i].getAnimation() == 2) {
						if (enemyFast[i].getTile().getTileType() == 10) {
							int x = enemyGroup1Data[i][0] - 14;
							int y = enemyGroup1Data[i][1] + 70;
							selectOption(EVENT_ENEMY_SHOT);
							creatures.addElement(
							        new Projectile(x, y, 0, 1, 0));
						}
						if (!enemyFast[i].advance(scrollX)) {
							enemyFast[i].setAnimation(0);
						}
					}
					if (enemyFast[i].getAnimation() == 4) {
						if (enemyFast[i].getTile().getTileType() == 23) {
							int x = enemyGroup1Data[i][0] + 70;
							int y = enemyGroup1Data[i][1] + 70;
							selectOption(EVENT_ENEMY_SHOT);
							creatures.addElement(
							        new Projectile(x, y, 0, 0, 0));
						}
						if (!enemyFast[i].advance(scrollX)) {
							enemyFast[i].setAnimation(0);
						}
					}
					if (enemyFast[i].getAnimation() == 3) {
						if (enemyFast[i].getTile().getTileType() == 22) {
							int x = enemyGroup1Data[i][0] + 70;
							int y = enemyGroup1Data[i][1] + 70;
							selectOption(EVENT_ENEMY_SHOT);
							creatures.addElement(
							        new Projectile(x, y, 0, 0, 0));
						}
						if (!enemyFast[i].advance(scrollX)) {
							enemyFast[i].setAnimation(0);
						}
					}
				}
			}
			return;
		}
	}

	public void updateWalkers(int scrollX) {
		if (enemyGroup3 != null) {
			for (int i = 0; i < enemyGroup3.length; i++) {
				if (enemyGroup3Data[i][7] == 10) {
					continue;
				}
				enemyGroup3[i].advance(scrollX);
				if (randomInRange(1, 10, 100) == 4 && enemyGroup3[i].getAnimation() == 0) {
					enemyGroup3[i].setAnimation(1);
				} else if (randomInRange(1, 50, 100) == 44 && enemyGroup3[i].getAnimation() == 0) {
					enemyGroup3[i].setAnimation(2);
				} else if (enemyGroup3[i].posX < enemyGroup3Data[i][0] &&
				        randomInRange(1, 30, 100) == 4 && enemyGroup3[i].getAnimation() == 4 &&
				        enemyGroup3[i].getAnimation() == 5) {
					enemyGroup3[i].setAnimation(5);
				} else if (enemyGroup3[i].posX > enemyGroup3Data[i][0] &&
				        randomInRange(1, 30, 100) == 4 && enemyGroup3[i].getAnimation() == 4 &&
				        enemyGroup3[i].getAnimation() == 5) {
					enemyGroup3[i].setAnimation(4);
				}

				if (enemyGroup3[i].getAnimation() == 1 || enemyGroup3[i].getAnimation() == 2) {
					if (!enemyGroup3[i].advance(scrollX)) {
						enemyGroup3[i].setAnimation(0);
					}
				}
				// The left window reaches 180 px left of the walker and 50 px right. The right
				// window runs from the walker to 130 px right of it. Where they overlap, the left
				// branch wins because of the else.
				if (level.player.getX() > (enemyGroup3[i].posX - level.scrollX) - 180 &&
				        level.player.getX() < (enemyGroup3[i].posX - level.scrollX) + 50 &&
				        randomInRange(0, 5, 10) == 2 && enemyGroup3[i].getAnimation() == 0) {
					if (randomInRange(1, 2, 10) == 2) {
						enemyGroup3[i].setAnimation(3);
						int x = enemyGroup3[i].posX - 30;
						int y = enemyGroup3[i].posY - 30;
						int direction = 1;
						// Aiming applies only when data field 2 is 1 and the player is more than
						// 30 px below. A horizontal gap of exactly 50 leaves the default
						// direction.
						if (enemyGroup3Data[i][2] == 1) {
							if (level.player.getY() >
							        (enemyGroup3[i].posY - level.scrollY) + 30 &&
							        (enemyGroup3[i].posX - level.scrollX) -
							                level.player.getX() > 50) {
								direction = 3;
							} else if (level.player.getY() >
							        (enemyGroup3[i].posY - level.scrollY) + 30 &&
							        (enemyGroup3[i].posX - level.scrollX) -
							                level.player.getX() < 50) {
								direction = 5;
							}
						}
						selectOption(EVENT_ENEMY_AIMED_SHOT);
						creatures.addElement(new Projectile(x, y, 0, direction, 4));
					} else {
						// A failed shot roll starts a walk instead: state 4 on the left side,
						// state 5 on the right.
						enemyGroup3[i].setAnimation(4);
					}
				} else if (level.player.getX() >= enemyGroup3[i].posX - level.scrollX &&
				        level.player.getX() < ((enemyGroup3[i].posX - level.scrollX) + 180) - 50 &&
				        randomInRange(0, 5, 10) == 2 && enemyGroup3[i].getAnimation() == 0) {
					if (randomInRange(1, 4, 10) == 2) {
						enemyGroup3[i].setAnimation(6);
						int x = enemyGroup3[i].posX + 30;
						int y = enemyGroup3[i].posY - 30;
						int direction = 0;
						if (enemyGroup3Data[i][2] == 1) {
							if (level.player.getY() >
							        (enemyGroup3[i].posY - level.scrollY) + 30 &&
							        level.player.getX() -
							                (enemyGroup3[i].posX - level.scrollX) > 50) {
								direction = 7;
							} else if (level.player.getY() >
							        (enemyGroup3[i].posY - level.scrollY) + 30 &&
							        level.player.getX() -
							                (enemyGroup3[i].posX - level.scrollX) < 50) {
								direction = 5;
							}
						}
						selectOption(EVENT_ENEMY_AIMED_SHOT);
						creatures.addElement(new Projectile(x, y, 0, direction, 4));
					} else {
						enemyGroup3[i].setAnimation(5);
					}
				}
				if (enemyGroup3[i].getAnimation() == 3) {
					if (!enemyGroup3[i].advance(scrollX)) {
						enemyGroup3[i].setAnimation(0);
					}
				}
				if (enemyGroup3[i].getAnimation() == 6) {
					if (!enemyGroup3[i].advance(scrollX)) {
						enemyGroup3[i].setAnimation(0);
					}
				}
				// A walk ends at the bounds in fields 3 and 4. State 5 stops at or past the right
				// bound, state 4 stops left of the left bound. Both reset y to the spawn row.
				if (enemyGroup3[i].getAnimation() == 5 &&
				        enemyGroup3[i].posX >= enemyGroup3Data[i][4]) {
					enemyGroup3[i].setAnimation(0);
					enemyGroup3[i].setY(enemyGroup3Data[i][1]);
				}
				if (enemyGroup3[i].getAnimation() == 4 &&
				        enemyGroup3[i].posX < enemyGroup3Data[i][3]) {
					enemyGroup3[i].setAnimation(0);
					enemyGroup3[i].setY(enemyGroup3Data[i][1]);
				}
			}
			return;
		}
	}

	public void updateFallers(int scrollX) {
		if (coinSprites != null) {
			for (int i = 0; i < coinSprites.length; i++) {
				if (coinState[i][7] == 10) {
					continue;
				}
				coinSprites[i].advance(scrollX);
				if (coinSprites[i].posX > coinState[i][4] && coinSprites[i].getAnimation() == 1) {
					coinSprites[i].setAnimation(0);
				}
				if (coinSprites[i].posX < coinState[i][3] && coinSprites[i].getAnimation() == 0) {
					coinSprites[i].setAnimation(1);
				}
				// Past the right bound, state 3 is placed on one of three fixed rows chosen by
				// data field 2, with field 2 values other than 1 and 2 taking the last row. It
				// then turns back as state 2.
				if (coinSprites[i].posX > coinState[i][4] && coinSprites[i].getAnimation() == 3) {
					if (coinState[i][2] == 1) {
						coinSprites[i].setY(892);
					} else if (coinState[i][2] == 2) {
						coinSprites[i].setY(272);
					} else {
						coinSprites[i].setY(582);
					}
					coinSprites[i].setAnimation(2);
				}
				if (coinSprites[i].posX < coinState[i][3] && coinSprites[i].getAnimation() == 2) {
					coinSprites[i].setAnimation(3);
				}
			}
			return;
		}
	}

	public void updateSliders(int scrollX) {
		if (sliders != null) {
			for (int i = 0; i < sliders.length; i++) {
				if (sliderData[i][7] != 10) {
					sliders[i].advance(scrollX);
					if (sliders[i].posX > sliderData[i][4] &&
					        sliders[i].getAnimation() == 1) {
						// Turning at a bound also needs a random hit, so a slider can run past its
						// bound for several frames. Its y is reset to the spawn row when it turns.
						if (randomInRange(1, 50, 100) == 24) {
							sliders[i].setAnimation(0);
							sliders[i].setY(sliderData[i][1]);
						}
					}
					if (sliders[i].posX < sliderData[i][3] &&
					        sliders[i].getAnimation() == 0) {
						if (randomInRange(1, 50, 100) == 24) {
							sliders[i].setAnimation(1);
							sliders[i].setY(sliderData[i][1]);
						}
					}
				}
			}
			return;
		}
	}

	public void updateDrifters(int scrollX) {
		if (drifters != null) {
			for (int i = 0; i < drifters.length; i++) {
				if (drifterConfig[i][7] != 10) {
					drifters[i].advance(scrollX);
				}
			}
			return;
		}
	}

	public void updateFighters(int scrollX) {
		// Only row 0 of the ally data is checked for the inactive marker 10. Once set, itemCode
		// stays 131, so the ammo refill below keeps topping up to 30 whenever ammo drops to 1 or
		// less.
		if (companionPieces != null && fighterConfig[0][7] != 10 && level.scrollX >= 1800 &&
		        level.scrollY <= 94 && chapterIndex == 3) {
			levelLoopCount = 1840;
			itemCode = 131;
		}
		if (companionPieces != null && level.ammo <= 1 && itemCode == 131) {
			level.ammo = 30;
		}
		if (companionPieces != null) {
			for (int i = 0; i < companionPieces.length; i++) {
				if (fighterConfig[i][7] == 10) {
					continue;
				}
				companionPieces[i].advance(scrollX);
				// State 5 is idle. Up to four independent rolls run in order and each may
				// overwrite the state, so the last roll that hits decides. Only the first roll
				// moves the sprite back to its spawn point.
				if (companionPieces[i].getAnimation() == 5 &&
				        level.player.getX() > (companionPieces[i].posX - level.scrollX) - 180 &&
				        randomInRange(1, 6, 10) == 2) {
					if (randomInRange(1, 5, 100) == 1) {
						if (randomInRange(1, 2, 100) == 1) {
							companionPieces[i].setAnimation(0);
						} else {
							companionPieces[i].setAnimation(2);
						}
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
					if (randomInRange(1, 5, 100) == 1) {
						if (randomInRange(1, 2, 100) == 1) {
							companionPieces[i].setAnimation(3);
						} else {
							companionPieces[i].setAnimation(7);
						}
					}
					if (randomInRange(1, 5, 100) == 3) {
						companionPieces[i].setAnimation(1);
					}
					if (randomInRange(1, 5, 100) == 1) {
						companionPieces[i].setAnimation(4);
					}
				}
				// Firing states spawn projectile type 12 on a given kind or animation frame,
				// offset from the sprite's screen position. When the sprite's update reports it is
				// done, it returns to idle at its spawn point.
				if (companionPieces[i].getAnimation() == 0) {
					boolean b = companionPieces[i].advance(scrollX);
					if (companionPieces[i].getKind() == 12) {
						int x = companionPieces[i].getX();
						int y = companionPieces[i].getY() + 191;
						selectOption(EVENT_ENEMY_SHOT);
						creatures.addElement(
						        new Projectile(x, y, 0, 1, 12));
					}
					if (!b) {
						companionPieces[i].setAnimation(5);
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
				}
				if (companionPieces[i].getAnimation() == 2) {
					if (!companionPieces[i].advance(scrollX)) {
						companionPieces[i].setAnimation(5);
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
				}
				if (companionPieces[i].getAnimation() == 7) {
					if (!companionPieces[i].advance(scrollX)) {
						companionPieces[i].setAnimation(5);
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
				}
				if (companionPieces[i].getAnimation() == 11) {
					companionPieces[i].advance(scrollX);
					if (companionPieces[i].getTile().getTileType() == 6) {
						effectSprite.setAnimation(4);
					}
				}
				if (companionPieces[i].getAnimation() == 8) {
					// The player's screen position and scroll are saved before the screen switch
					// so they can be restored on return. doorIndex must already point to a
					// row of doorConfig; its initial -1 would fail here.
					if (!companionPieces[i].advance(scrollX)) {
						// Remember where the player stood before switching screens
						savedPlayerX = level.player.getX();
						savedPlayerY = level.player.getY();
						levelCol = level.scrollX;
						levelRow = level.scrollY;
						hasMoved = true;
						transferState((byte) 1);
						screenState = 3;
						targetGameState = 8;
						targetSubState = -1;
						doorConfig[doorIndex][3] = 1;
						messageId = doorConfig[doorIndex][2];
						// State 6 has no branch here, so the switch runs only once for this
						// sprite.
						companionPieces[i].setAnimation(6);
					}
				}
				if (companionPieces[i].getAnimation() == 9) {
					if (!companionPieces[i].advance(scrollX)) {
						// Unlike the other states, state 9 returns to idle without resetting to
						// the spawn point.
						companionPieces[i].setAnimation(5);
					}
				}
				if (companionPieces[i].getAnimation() == 3) {
					boolean b = companionPieces[i].advance(scrollX);
					if (companionPieces[i].getFrame() == 12) {
						selectOption(EVENT_ENEMY_SHOT);
						int x = companionPieces[i].getX() + 100;
						int y = companionPieces[i].getY() + 191;
						creatures.addElement(new Projectile(x, y, 0, 0, 12));
					}
					if (!b) {
						companionPieces[i].setAnimation(5);
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
				}
				if (companionPieces[i].getAnimation() == 1) {
					boolean b = companionPieces[i].advance(scrollX);
					if (companionPieces[i].getFrame() == 8) {
						selectOption(EVENT_ENEMY_SHOT);
						int x = companionPieces[i].getX();
						int y = companionPieces[i].getY() + 6;
						creatures.addElement(new Projectile(x, y, 0, 1, 12));
					}
					if (!b) {
						companionPieces[i].setAnimation(5);
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
				}
				if (companionPieces[i].getAnimation() == 4) {
					boolean b = companionPieces[i].advance(scrollX);
					if (companionPieces[i].getFrame() == 9) {
						selectOption(EVENT_ENEMY_SHOT);
						int x = companionPieces[i].getX() + 148;
						int y = companionPieces[i].getY() + 6;
						creatures.addElement(new Projectile(x, y, 0, 0, 12));
					}

					if (!b) {
						companionPieces[i].setAnimation(5);
						companionPieces[i].posX = fighterConfig[i][0];
						companionPieces[i].posY = fighterConfig[i][1];
					}
				}
			}
			return;
		}
	}
   // Draws from nextInt() % mod until the value falls within [min, max].
   public static int randomInRange(int min, int max, int mod) {
      int num = -8;
      do{num = ((random.nextInt() % mod));} while(num < min || num > max); 
      return num;
   }
   public void updateWalkers2(int delta) {
      if (this.enemySprites != null) {
         int i = 0;
         // Only the first walker is tested against the player. On contact it turns to face the
         // player (7 when the player is to its left, 14 when to its right), unless it is already
         // in one of the defeat states 18 to 21.
         if(collidesAnyLine(this.enemySprites, this.level.player)) {
            // posX - scrollX converts world X to screen X to match player.getX(). With posX 400
            // and scrollX 250 the walker is at 150, so a player at 200 counts as right of it.
            if (this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX && this.enemySprites[i].getAnimation() != 7 && this.enemySprites[i].getAnimation() != 18 && this.enemySprites[i].getAnimation() != 21 && this.enemySprites[i].getAnimation() != 19 && this.enemySprites[i].getAnimation() != 20) {
               this.enemySprites[i].setY(this.enemyData[i][1]);
               this.enemySprites[i].setAnimation(7);
            }
            if (this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX && this.enemySprites[i].getAnimation() != 14 && this.enemySprites[i].getAnimation() != 18 && this.enemySprites[i].getAnimation() != 21 && this.enemySprites[i].getAnimation() != 19 && this.enemySprites[i].getAnimation() != 20) {
               this.enemySprites[i].setY(this.enemyData[i][1]);
               this.enemySprites[i].setAnimation(14);
            }
         }
         // advance runs once for every live walker each frame, and again inside each state check
         // that matches, so a walker can advance twice in one frame. The checks run in this order,
         // and each one sees any state set by the checks before it.
         for(i = 0; i <this.enemySprites.length; i++) {
            // A value of 10 in column 7 marks a finished entry. It is skipped and only counted in
            // idleCount.
            if (this.enemyData[i][7] == 10) {
               idleCount++;
            } else {
               // walker2 enemies with state
               this.enemySprites[i].advance(delta);
               if (this.enemySprites[i].getAnimation() == 7 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setY(this.enemyData[i][1]);
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(6);
                  } else {
                     this.enemySprites[i].setAnimation(6);
                  }
               }
               if (this.enemySprites[i].getAnimation() == 14 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setY(this.enemyData[i][1]);
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(6);
                  } else {
                     this.enemySprites[i].setAnimation(6);
                  }
               }
               if ((this.enemySprites[i].getAnimation() == 6 || this.enemySprites[i].getAnimation() == 5) && this.level.player.getY() < this.enemySprites[i].posY - this.level.scrollY - 30 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX - 50 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX + 50) {
                  this.enemySprites[i].setAnimation(4);
               }
               if (this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX && (this.enemySprites[i].getAnimation() == 6 || this.enemySprites[i].getAnimation() == 5)) {
                  this.enemySprites[i].setAnimation(8);
               }
               if (this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX && (this.enemySprites[i].getAnimation() == 8 || this.enemySprites[i].getAnimation() == 9)) {
                  this.enemySprites[i].setAnimation(6);
               }
               // Facing right, a player 180 to 360 px ahead sends the walker into state 10, with
               // posY reset from column 1. Column 1 also feeds setY.
               if (this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX + 180 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX + 360 && (this.enemySprites[i].getAnimation() == 8 || this.enemySprites[i].getAnimation() == 9)) {
                  this.enemySprites[i].posY = this.enemyData[i][1];
                  this.enemySprites[i].setAnimation(10);
               }
               if (this.enemySprites[i].getAnimation() == 10 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setAnimation(9);
               }
               if ((this.enemySprites[i].getAnimation() == 8 || this.enemySprites[i].getAnimation() == 9) && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX + 180 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX) {
                  // chance is the upper bound of the draws below, so a lower value makes a match
                  // more likely: chance 2 gives one in two, chance 5 gives one in five. It is a
                  // shared field, so the value set here carries over to later walkers and later
                  // frames.
                  if (this.enemyData[i][9] < 50) {
                     this.chance = 2;
                  } else if (this.enemyData[i][9] < 25) {
                     this.chance = 1;
                  } else {
                     this.chance = 5;
                  }

                  if (randomInRange(1, this.chance, 100) == 1) {
                     if (this.enemySprites[i].getAnimation() == 8) {
                        this.enemySprites[i].setFlag(1);
                     }
                     this.enemySprites[i].setAnimation(11);
                  }
               }

               if (this.enemySprites[i].getAnimation() == 11) {
                  byte projectileID = 0;
                  // Fires only when the draw equals 2. A player more than 30 px above gets the
                  // raised shot (state 13, type 45); otherwise the level shot (state 12) is used.
                  int shoot = randomInRange(1, this.chance, 100);
                  if (shoot == 2) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setAnimation(15);
                     } else if (this.level.player.getY() < this.enemySprites[i].posY - this.level.scrollY - 30) {
                        this.enemySprites[i].setAnimation(13);
                        int projectileX = this.enemySprites[i].posX + 55;
                        int projectileY = this.enemySprites[i].posY - 60;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, 45, 8));
                     } else {
                        this.enemySprites[i].setAnimation(12);
                        int projectileX = this.enemySprites[i].posX + 68;
                        int projectileY = this.enemySprites[i].posY - 48 + 15;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 8));
                     }
                  }

                  if (!this.enemySprites[i].advance(delta)) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setAnimation(8);
                     } else {
                        this.enemySprites[i].setAnimation(8);
                     }
                  }
               }

               if (this.enemySprites[i].getAnimation() == 12 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(8);
                  } else {
                     this.enemySprites[i].setAnimation(8);
                  }
               }

               if (this.enemySprites[i].getAnimation() == 18 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setAnimation(21);
               }

               // The defeat chains 18 to 21 and 19 to 20 end by writing 10 to column 7 of the
               // walker's own row and adding 500 to score.
               if (this.enemySprites[i].getAnimation() == 21 && !this.enemySprites[i].advance(delta)) {
                  this.enemyData[i][7] = 10;
                  score += 500;
               }

               if (this.enemySprites[i].getAnimation() == 19 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setAnimation(20);
               }

               if (this.enemySprites[i].getAnimation() == 20 && !this.enemySprites[i].advance(delta)) {
                  this.enemyData[i][7] = 10;
                  score += 500;
               }

               if (this.enemySprites[i].getAnimation() == 13 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(8);
                  } else {
                     this.enemySprites[i].setAnimation(8);
                  }
               }

               if (this.enemySprites[i].getAnimation() == 15 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(8);
                  } else {
                     this.enemySprites[i].setAnimation(8);
                  }
               }

               // This is the mirror of the rightward check: a player 180 to 360 px behind starts
               // state 0, which ends in 5.
               if (this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX - 360 && (this.enemySprites[i].getAnimation() == 6 || this.enemySprites[i].getAnimation() == 5)) {
                  this.enemySprites[i].posY = this.enemyData[i][1];
                  this.enemySprites[i].setAnimation(0);
               }

               if (this.enemySprites[i].getAnimation() == 0 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setAnimation(5);
               }

               if ((this.enemySprites[i].getAnimation() == 6 || this.enemySprites[i].getAnimation() == 5) && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX) {
                  if (this.enemyData[i][9] < 50) {
                     this.chance = 2;
                  } else if (this.enemyData[i][9] < 25) {
                     this.chance = 1;
                  } else {
                     this.chance = 5;
                  }

                  if (randomInRange(1, this.chance, 100) == 1) {
                     if (this.enemySprites[i].getAnimation() == 6) {
                        this.enemySprites[i].setFlag(1);
                     }
                     this.enemySprites[i].setAnimation(1);
                  }
               }

               if (this.enemySprites[i].getAnimation() == 1) {
                  int shoot = randomInRange(1, this.chance, 100);
                  if (shoot == 2) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setAnimation(4);
                     } else if (this.level.player.getY() < this.enemySprites[i].posY - this.level.scrollY - 30) {
                        this.enemySprites[i].setAnimation(3);
                        // Left-facing shots use the negated offsets of the right-facing ones (-55
                        // and -68 against +55 and +68).
                        int projectileX = this.enemySprites[i].posX - 55;
                        int projectileY = this.enemySprites[i].posY - 60;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, 44, 8));
                     } else {
                        this.enemySprites[i].setAnimation(2);
                        int projectileX = this.enemySprites[i].posX - 68;
                        int projectileY = this.enemySprites[i].posY - 48 + 15;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, 1, 8));
                     }
                  }

                  if (!this.enemySprites[i].advance(delta)) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setAnimation(6);
                     } else {
                        this.enemySprites[i].setAnimation(6);
                     }
                  }
               }

               if (this.enemySprites[i].getAnimation() == 2 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(6);
                  } else {
                     this.enemySprites[i].setAnimation(6);
                  }
               }

               if (this.enemySprites[i].getAnimation() == 3 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(6);
                  } else {
                     this.enemySprites[i].setAnimation(6);
                  }
               }

               if (this.enemySprites[i].getAnimation() == 4 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setAnimation(6);
                  } else {
                     this.enemySprites[i].setAnimation(6);
                  }
               }
            }
         }

      }
   }

   public void updateHoppers(int delta) {
      if (this.enemyGroup4 != null) {
         int i;
         for(i = 0; i < this.enemyGroup4.length; i++) {
            if (this.enemyGroup4Data[i][7] != 10) {
               this.enemyGroup4[i].advance(delta);
               // && stops early, so the random draws are only taken once the player is within 180
               // px to the right. Both draws must hit: 1/2 × 1/3 gives one chance in six per
               // frame.
               if (this.level.player.getX() > this.enemyGroup4[i].posX - this.level.scrollX && this.level.player.getX() < this.enemyGroup4[i].posX - this.level.scrollX + 180 && randomInRange(1, 2, 10) == 2 && this.enemyGroup4[i].getAnimation() == 1 && this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && randomInRange(1, 3, 10) == 2) {
                  this.enemyGroup4[i].setAnimation(2);
                  int projectileX = this.enemyGroup4[i].posX + 30;
                  int projectileY = this.enemyGroup4[i].posY + 60;
                  byte projectileID = 5;
                  // When column 2 is 1, the shot type depends on how far right the player is. A
                  // gap of 60 px gives type 8, and a gap over 80 gives type 7.
                  if (this.enemyGroup4Data[i][2] == 1) {
                     if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.enemyGroup4[i].posX - this.level.scrollX) > 80) {
                        projectileID = 7;
                     }

                     if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.enemyGroup4[i].posX - this.level.scrollX) <= 80 && this.level.player.getX() - (this.enemyGroup4[i].posX - this.level.scrollX) >= 50) {
                        projectileID = 8;
                     }

                     if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.enemyGroup4[i].posX - this.level.scrollX) <= 50 && this.level.player.getX() - (this.enemyGroup4[i].posX - this.level.scrollX) >= 20) {
                        projectileID = 6;
                     }

                     if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.enemyGroup4[i].posX - this.level.scrollX) <= 20) {
                        projectileID = 5;
                     }
                  }
                  selectOption(EVENT_ENEMY_AIMED_SHOT);
                  creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 4));
               }

               // The left side uses a 1/5 draw, so 1/5 × 1/3 gives one chance in fifteen per
               // frame. Its aimed types are 3, 4, 2 and 5 for the same distance bands.
               if (this.level.player.getX() > this.enemyGroup4[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.enemyGroup4[i].posX - this.level.scrollX && randomInRange(1, 5, 10) == 2 && this.enemyGroup4[i].getAnimation() == 1 && this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && randomInRange(1, 3, 10) == 2) {
                  this.enemyGroup4[i].setAnimation(3);
                  int projectileX = this.enemyGroup4[i].posX - 20;
                  int projectileY = this.enemyGroup4[i].posY + 60;
                  byte projectileID = 5;
                  if (this.enemyGroup4Data[i][2] == 1) {
                     if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.enemyGroup4[i].posX - this.level.scrollX - this.level.player.getX() > 80) {
                        projectileID = 3;
                     }else if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.enemyGroup4[i].posX - this.level.scrollX - this.level.player.getX() <= 80 && this.enemyGroup4[i].posX - this.level.scrollX - this.level.player.getX() >= 50) {
                        projectileID = 4;
                     } else if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.enemyGroup4[i].posX - this.level.scrollX - this.level.player.getX() <= 50 && this.enemyGroup4[i].posX - this.level.scrollX - this.level.player.getX() >= 20) {
                        projectileID = 2;
                     } else if (this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && this.enemyGroup4[i].posX - this.level.scrollX - this.level.player.getX() <= 20) {
                        projectileID = 5;
                     }
                  }

                  selectOption(EVENT_ENEMY_AIMED_SHOT);
                  creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 4));
               }

               if (this.enemyGroup4[i].getAnimation() == 2 && !this.enemyGroup4[i].advance(delta)) {
                  this.enemyGroup4[i].setAnimation(1);
                  // Column 0 holds the hopper's home X. It is restored when a shot animation ends.
                  this.enemyGroup4[i].posX = this.enemyGroup4Data[i][0];
               }

               if (this.enemyGroup4[i].getAnimation() == 3 && !this.enemyGroup4[i].advance(delta)) {
                  this.enemyGroup4[i].setAnimation(1);
                  this.enemyGroup4[i].posX = this.enemyGroup4Data[i][0];
               }
            }
         }

      }
   }

   public void updateSliders2(int delta) {
      int i;
      if (this.gemSprites != null) {
         for(i = 0; i < this.gemSprites.length; i++) {
            if (this.gemState[i][7] != 10) {
               this.gemSprites[i].advance(delta);
               // Chapter 4 needs at least two gem sprites. When the first overlaps the second
               // while in state 1, it stops and hands state 1 to the second.
               if (this.chapterIndex == 4 && this.gemSprites[0].getAnimation() == 1 && rectOverlaps(this.gemSprites[0].posX, this.gemSprites[0].posY, 30, 20, this.gemSprites[1].posX, this.gemSprites[1].posY, 20, 20)) {
                  this.gemSprites[0].setAnimation(0);
                  this.gemSprites[1].setAnimation(1);
               }

               // Columns 3 and 4 are the left and right patrol bounds. Crossing a bound in the
               // direction of travel flips the state.
               if (this.gemSprites[i].posX > this.gemState[i][4] && this.gemSprites[i].getAnimation() == 1) {
                  this.gemSprites[i].setAnimation(0);
               }

               if (this.gemSprites[i].posX < this.gemState[i][3] && this.gemSprites[i].getAnimation() == 0) {
                  this.gemSprites[i].setAnimation(1);
               }
            }
         }

      }
   }
   public void updateRollers(int delta) {
      int i = 0;
      // The guard tests the data table but the loop walks enemyGroup5, so both must be set
      // together. Rollers have no finished flag; every entry is updated.
      if (this.enemyGroup5Data != null) {
         for(i = 0; i < this.enemyGroup5.length; i++) {
            // When the counter runs out, the roller is forced to state 0 and the counter is
            // reloaded from column 1.
            if (!this.enemyGroup5[i].advance(delta)) {
               this.enemyGroup5[i].setAnimation(0);
               this.enemyGroup5[i].setY(this.enemyGroup5Data[i][1]);
            }

            if (this.enemyGroup5[i].getAnimation() == 0) {
               // State 0 moves 4 px left per frame and state 1 moves 4 px right, independent of
               // delta.
               this.enemyGroup5[i].setX(this.enemyGroup5[i].getX() - 4);
            }

            if (this.enemyGroup5[i].getAnimation() == 1) {
               this.enemyGroup5[i].setX(this.enemyGroup5[i].getX() + 4);
            }

            if (this.enemyGroup5[i].posX > this.enemyGroup5Data[i][4] && this.enemyGroup5[i].getAnimation() == 1) {
               this.enemyGroup5[i].setAnimation(0);
               this.enemyGroup5[i].setY(this.enemyGroup5Data[i][1]);
            }

            if (this.enemyGroup5[i].posX < this.enemyGroup5Data[i][3] && this.enemyGroup5[i].getAnimation() == 0) {
               this.enemyGroup5[i].setAnimation(1);
            }

            // A player within 90 px ahead and within 180 px below the roller switches it to state
            // 2 (moving left) or state 3 (moving right).
            if (this.level.player.posX > this.enemyGroup5[i].posX - this.level.scrollX - 90 && this.enemyGroup5[i].getAnimation() == 0 && this.level.player.posX < this.enemyGroup5[i].posX - this.level.scrollX && this.level.player.posY < this.enemyGroup5[i].posY - this.level.scrollY + 180 && this.level.player.posY > this.enemyGroup5[i].posY - this.level.scrollY) {
               this.enemyGroup5[i].setAnimation(2);
            }

            if (this.level.player.posX < this.enemyGroup5[i].posX - this.level.scrollX + 90 && this.level.player.posX > this.enemyGroup5[i].posX - this.level.scrollX && this.enemyGroup5[i].getAnimation() == 1 && this.level.player.posY < this.enemyGroup5[i].posY - this.level.scrollY + 180 && this.level.player.posY > this.enemyGroup5[i].posY - this.level.scrollY) {
               this.enemyGroup5[i].setAnimation(3);
            }
         }

      }
   }
   public void updateTurrets(int delta) {
      int i = 0;
      if (this.enemyGroup2 != null) {
         for(i = 0; i < this.enemyGroup2.length; i++) {
            if (this.enemyGroup2Data[i][7] != 10) {
               // Range is 180 px to either side and 50 px vertically, using the home position in
               // columns 0 and 1. The draw == 4 hits one time in nine.
               if (this.level.player.getX() > this.enemyGroup2Data[i][0] - this.level.scrollX - 180 && this.level.player.getX() < this.enemyGroup2Data[i][0] - this.level.scrollX && this.level.player.getY() > this.enemyGroup2Data[i][1] - this.level.scrollY - 50 && this.level.player.getY() < this.enemyGroup2Data[i][1] - this.level.scrollY + 50 && randomInRange(0, 8, 10) == 4) {
                  if (this.enemyGroup2[i].getAnimation() == 0) {
                     this.enemyGroup2[i].setAnimation(1);
                  }
               } else if (this.level.player.getX() > this.enemyGroup2Data[i][0] - this.level.scrollX && this.level.player.getX() < this.enemyGroup2Data[i][0] - this.level.scrollX + 180 && this.level.player.getY() > this.enemyGroup2Data[i][1] - this.level.scrollY - 50 && this.level.player.getY() < this.enemyGroup2Data[i][1] - this.level.scrollY + 50 && randomInRange(0, 8, 10) == 4 && this.enemyGroup2[i].getAnimation() == 0) {
                  this.enemyGroup2[i].setAnimation(2);
               }
            }
         }

         // A second pass fires after every turret has had its state decided. A projectile is added
         // on every frame a turret stays in state 1 or 2, until advance returns false.
         for(i = 0; i < this.enemyGroup2.length; i++) {
            if (this.enemyGroup2Data[i][7] != 10) {
               if (this.enemyGroup2[i].getAnimation() == 1) {
                  byte projectileID = 0;
                  // Model 7 fires left with type 1 and model 16 fires right with type 0. Any other
                  // model only plays out the state.
                  if (this.enemyGroup2[i].getModel().getId() == 7) {
                     int projectileX = this.enemyGroup2Data[i][0] - 50;
                     int projectileY = this.enemyGroup2Data[i][1] - 35;
                     projectileID = 1;
                     selectOption(EVENT_ENEMY_SHOT);
                     creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 0));
                  }

                  if (!this.enemyGroup2[i].advance(delta)) {
                     this.enemyGroup2[i].setAnimation(0);
                  }
               }

               if (this.enemyGroup2[i].getAnimation() == 2) {
                  byte projectileID = 0;
                  if (this.enemyGroup2[i].getModel().getId() == 16) {
                     int projectileX = this.enemyGroup2Data[i][0] + 32;
                     int projectileY = this.enemyGroup2Data[i][1] - 32;
                     projectileID = 0;
                     selectOption(EVENT_ENEMY_SHOT);
                     creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 0));
                  }

                  if (!this.enemyGroup2[i].advance(delta)) {
                     this.enemyGroup2[i].setAnimation(0);
                  }
               }
            }
         }

      }
   }

   public void update() {
      this.animSpeed = this.getFrameTime();
      this.animSpeed = 100;
      // Input is polled before the pause check, so key state keeps updating while paused.
      pollInput();
      if (paused) {
         return;
      }
      this.processEvent((byte)21);
      updateState();
      if(this.screenState == 4) {
         if (isSelectHeld()) {
            // In state 4, select adds 2, up adds 3 and attack subtracts 4. A total below zero or
            // exactly 3 locks it at 5000; from 0, up alone gives 3 and locks.
            this.cheatCode +=2;
         }
         if (isUpHeld()) {
            this.cheatCode += 3;
         }
         if (isAttackHeld()) {
            this.cheatCode -= 4;
         }

         if (this.cheatCode < 0 || this.cheatCode == 3) {
            this.cheatCode = 5000;
         }
      }
      // State 17 skips processBase, so no frame is drawn in that state.
      if (this.screenState != 17) {
         this.processBase();
      }
      // Once exitCode reaches 30, it is cleared and the game jumps to state 15, chapter 5.
      // chapterIndex is set again after clearLevel so that initStage sees 5.
      if (this.exitCode >= 30) {
         this.exitCode = 0;
         this.screenState = 15;
         this.chapterIndex = 5;
         this.clearLevel();
         this.chapterIndex = 5;
         this.initStage();
      }

      // Holding select also locks the sequence, after the state-4 sums above.
      if(isSelectHeld()) {
         this.cheatCode = 5000;
      }
      if (isUpHeld() || isRightHeld() || isAttackHeld() || isDropHeld() || isLeftHeld() || isCrouchHeld()) {
         if (isUpHeld()) {
            // Both shortcuts need cheatCode exactly 1 in state 17.
            if (this.cheatCode == 1 && this.screenState == 17) {
               endLevel();
            }
            // The counters pair up as up/drop, right/left and attack/crouch, each pair moving one
            // value up and down.
            this.upCount += 1;
         }
         if (isRightHeld()) {
            this.downCount +=  1;
         }
         if (isAttackHeld()) {
            this.attackCount +=  1;
            if (this.cheatCode == 1 && this.screenState == 17) {
               this.level.health = 100;
            }
         }
         if (isDropHeld()) {
            this.upCount -=  1;
         }
         if (isLeftHeld()) {
            this.downCount -=  1;
         }
         if (isCrouchHeld()) {
            this.attackCount -=  1;
         }
      }

   }
   public void endLevel() {
      // screenState must be set before initStage, which starts the stage for state 25.
      this.screenState = 25;
      this.initStage();
   }
   public void processBase() {
      drawFrame();
   }
   public boolean isUpHeld() {
      return wasPressed((byte)10);
   }

   public boolean isSelectHeld() {
      return wasPressed((byte)3);
   }

   public boolean isRightHeld() {
      // !a && !b ? false : true equals a || b, so either key code counts. Code 1 alone is read by
      // isRightOnlyHeld.
      return !wasPressed((byte)18) && !wasPressed((byte)1)?false:true;
   }

   public boolean isJumpHeld() {
      return wasPressed((byte)19);
   }

   public boolean isFireHeld() {
      return !wasPressed((byte)20) && !wasPressed((byte)2)?false:true;
   }

   public boolean isPauseHeld() {
      // Code 8 is shared with isMenuHeld, so one key satisfies both.
      return !wasPressed((byte)21) && !wasPressed((byte)8)?false:true;
   }

   public boolean isConfirmHeld() {
      return !wasPressed((byte)22) && !wasPressed((byte)5)?false:true;
   }

   public boolean isDropHeld() {
      return wasPressed((byte)23);
   }

   public boolean isLeftHeld() {
      return !wasPressed((byte)24) && !wasPressed((byte)6)?false:true;
   }

   public boolean isCrouchHeld() {
      return wasPressed((byte)25);
   }

   public boolean isAttackHeld() {
      return wasPressed((byte)16);
   }

   public boolean isRightOnlyHeld() {
      return wasPressed((byte)1);
   }

   public boolean isLeftOnlyHeld() {
      return wasPressed((byte)6);
   }

   public boolean isMenuHeld() {
      return !wasPressed((byte)27) && !wasPressed((byte)8)?false:true;
   }

   public boolean isReloadHeld() {
      return wasPressed((byte)29);
   }

    /*
     * Screen controller: screenState selects the input handling in updateState and the painter in
     * paintScreen, so both switches must agree on each state number.
     */
  
  /**
   * Runs once per frame. Most branches return right after changing screenState so that no other
   * key check in the same frame acts on the new state.
   */
  public void updateState() {
    boolean menuHeld = isMenuHeld();
    boolean reloadHeld = isReloadHeld();
    boolean rightHeld = isRightOnlyHeld();
    boolean leftHeld = isLeftOnlyHeld();
    if (menuHeld || reloadHeld) {
      needsRedraw = true;
    }
    switch (screenState) {
      case 2:
        if (menuHeld) {
          soundEnabled = true;
          // Both answers lead to state 4; only the menu key turns sound on and plays EVENT_TITLE_MUSIC.
          screenState = 4;
          selectOption(EVENT_TITLE_MUSIC);
          initStage();
          return;
        } 
        if (reloadHeld) {
          soundEnabled = false;
          screenState = 4;
          initStage();
          return;
        } 
        break;
      case 3:
        if (menuHeld || isPauseHeld()) {
          leftLabelId = -1;
          rightLabelId = 7;
          if (messageId == 44) {
            companionPieces[0].setAnimation(9);
          }
          screenState = 17;
          messageId = -1;
        } 
        // Right scrolls the text back and left scrolls it forward. Either one ends the frame's
        // handling.
        if (!rightHeld && !isRightHeld()) {
          if (!leftHeld && !isLeftHeld()) {
            break;
          }
          firstVisibleLine++;
          return;
        } 
        firstVisibleLine--;
        return;
      case 4:
        if (menuHeld && !restartRequested) {
          screenState = 5;
          cancelSelection();
          prepareMainMenu();
          initStage();
          return;
        } 
        break;
      case 5:
        // Once an entry is confirmed, this state ignores all keys until confirmActive is cleared.
        if (!confirmActive) {
          if (rightHeld) {
            // Right moves the cursor up. Valid indexes run 0 to lastItemIndex - firstItemIndex,
            // and the cursor wraps at both ends.
            if (menuIndex > 0) {
              menuIndex--;
            } else {
              menuIndex = lastItemIndex - firstItemIndex;
            } 
            cursorSprite.setX(0);
            cursorSprite.setY(listTopY + menuIndex * menuSpacing);
            return;
          } 
          if (leftHeld) {
            if (menuIndex < lastItemIndex - firstItemIndex) {
              menuIndex++;
            } else {
              menuIndex = 0;
            } 
            cursorSprite.setX(0);
            cursorSprite.setY(listTopY + menuIndex * menuSpacing);
            return;
          } 
          if (menuHeld) {
            confirmActive = true;
            confirmSprite.setY(listTopY + menuIndex * menuSpacing);
            confirmSprite.setX(210);
            return;
          } 
        } 
        break;
      case 6:
        // Caps the chapter cursor at index 4, so at most five entries of chapterIds are read.
        if (lastUnlockedChapter > 4)
          lastUnlockedChapter = 4; 
        if (rightHeld) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastUnlockedChapter;
          return;
        } 
        if (leftHeld) {
          if (menuIndex < lastUnlockedChapter) {
            menuIndex++;
            return;
          } 
          menuIndex = 0;
          return;
        } 
        if (menuHeld) {
          totalScore = 0;
          score = 0;
          // With no unlocked chapters the key does nothing. Ids 35 to 39 map to stages 0 to 4; any
          // other id keeps the current stage.
          if (chapterCount > 0) {
            switch (chapterIds[menuIndex]) {
              case 35:
                chapterIndex = 0;
                break;
              case 36:
                chapterIndex = 1;
                break;
              case 37:
                chapterIndex = 2;
                break;
              case 38:
                chapterIndex = 3;
                break;
              case 39:
                chapterIndex = 4;
                break;
              default:
                break;
            } 
            screenState = 34;
            initStage();
            return;
          } 
          break;
        } 
        if (reloadHeld) {
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 7:
        // No return here, so the scroll and menu checks below still run this frame against the new
        // chapter screen.
        if (reloadHeld) {
          cancelSelection();
          prepareChapterMenu();
          screenState = 6;
          initStage();
        } 
        if (rightHeld) {
          firstVisibleLine--;
          return;
        } 
        if (leftHeld) {
          firstVisibleLine++;
          return;
        } 
        if (menuHeld) {
          // The story starts on page 2 and advances on each press. A press on page 4 opens the
          // chapter menu and rewinds storyPage for the next visit.
          if (storyPage >= 4) {
            leftLabelId = 8;
            rightLabelId = -1;
            cancelSelection();
            prepareChapterMenu();
            screenState = 6;
            initStage();
            storyPage = 2;
            return;
          } 
          storyPage++;
          return;
        } 
        break;
      case 8:
      case 9:
      case 11:
      case 12:
        if (rightHeld) {
          firstVisibleLine--;
          return;
        } 
        if (leftHeld) {
          firstVisibleLine++;
          return;
        } 
        if (reloadHeld) {
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 10:
        if (rightHeld) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastItemIndex - firstItemIndex;
          return;
        } 
        if (leftHeld) {
          if (menuIndex < lastItemIndex - firstItemIndex) {
            menuIndex++;
            return;
          } 
          menuIndex = 0;
          return;
        } 
        if (menuHeld) {
          // Item 0 toggles the input setting; item 1 opens state 21, where scores can be reset.
          switch (menuIndex + 40) {
            case 40:
              soundEnabled = !soundEnabled;
              return;
            case 41:
              screenState = 21;
              initStage();
              break;
            default:
              break;
          } 
          return;
        } 
        if (reloadHeld) {
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 13:
        if (menuHeld) {
          shutdown(3);
          return;
        } 
        if (reloadHeld) {
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 14:
        if (rightHeld) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastItemIndex - firstItemIndex;
          return;
        } 
        if (leftHeld) {
          if (menuIndex < lastItemIndex - firstItemIndex) {
            menuIndex++;
            return;
          } 
          menuIndex = 0;
          return;
        } 
        if (menuHeld) {
          // Item 0 resumes play, item 1 toggles the input setting, and item 2 leaves the level for
          // the main menu.
          switch (menuIndex + 32) {
            case 32:
              backgroundImage = null;
              screenState = 17;
              leftLabelId = -1;
              rightLabelId = 7;
              return;
            case 33:
              soundEnabled = !soundEnabled;
              if (!soundEnabled) {
                cancelSelection();
                return;
              } 
              return;
            case 34:
              clearLevel();
              screenState = 5;
              initStage();
              break;
            default:
              break;
          } 
          return;
        } 
        break;
      case 15:
        return;
      case 17:
        if (reloadHeld) {
          // The level list opens only once loadStep reaches 74; below that, paintScreen still
          // draws the loading overlay.
          if (loadStep >= 74) {
            screenState = 14;
            initStage();
            return;
          } 
          break;
        } 
        // One simulation step per frame, with every group advanced by the same animSpeed.
        updateMovers(animSpeed);
        updateTurrets2(animSpeed);
        updateTurrets(animSpeed);
        updateFallers(animSpeed);
        updateSliders(animSpeed);
        updateDrifters(animSpeed);
        updateSliders2(animSpeed);
        updateHoppers(animSpeed);
        updateWalkers(animSpeed);
        updateWalkers2(animSpeed);
        updateFighters(animSpeed);
        updateRollers(animSpeed);
        level.update(animSpeed);
        updatePickups(animSpeed);
        updateActors();
        updateHits(animSpeed);
        updateProjectiles(animSpeed);
        updateEnemies(animSpeed);
        updateEffects(animSpeed);
        updateHazards(animSpeed);
        updateFlowers(animSpeed);
        updateGoombas(animSpeed);
        updateKoopas(animSpeed);
        updateDroppers(animSpeed);
        updateShells(animSpeed);
        break;
      case 18:
        if (menuHeld) {
          // newScoreRank holds the slot that rankScore picked before this screen opened.
          insertScore(playerName);
          screenState = 9;
          initStage();
          return;
        } 
        readNameKeys();
        return;
      case 20:
        if (!rightHeld && !leftHeld && menuHeld) {
          clearHudImages();
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 21:
        if (menuHeld) {
          // Makes loadScores overwrite the stored table with blank entries.
          scoresReset = true;
          loadScores();
          screenState = 9;
          initStage();
          return;
        } 
        if (reloadHeld) {
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 22:
        if (reloadHeld) {
          screenState = 5;
          initStage();
          return;
        } 
        if (menuHeld) {
          PlayerLogic.maxAmmo = 5;
          levelCol = -10;
          levelRow = -10;
          hasMoved = false;
          transferState((byte)1);
          screenState = 7;
          selectOption(EVENT_STORY_MUSIC);
          initStage();
          return;
        } 
        break;
      case 25:
        if (!rightHeld && !leftHeld && menuHeld) {
          if (chapterIndex < 5) {
            clearButtonImages();
            screenState = 34;
            initStage();
            return;
          } 
          clearButtonImages();
          screenState = 32;
          initStage();
          return;
        } 
        break;
      case 26:
        if (!rightHeld && !leftHeld && menuHeld) {
          screenState = 17;
          initStage();
          return;
        } 
        break;
      case 29:
        if (menuHeld) {
          chance = 10;
          if (hintSprite != null) {
            hintSprite.setX(20);
            hintSprite.setY(271);
            hintSprite.setFrame(0);
          } 
          // Retry: reset the stage to its start values. maxAmmo drops by one here and also when
          // quitting from this screen.
          loadStep = 62;
          resetCounters();
          level.fallTimer = -5;
          minScrollX = 0;
          // Puts the right scroll limit back at the full map width.
          mapColumns = camera.getColumns();
          if (chapterIndex == 3) {
            // On stage 3, items marked 1 go back to 0 and the special sprite returns to its stored
            // start.
            for (int i = 0; i < doorConfig.length; i++) {
              if (doorConfig[i][3] == 1)
                doorConfig[i][3] = 0; 
              companionPieces[0].setAnimation(10);
              companionPieces[0].setX(fighterConfig[0][0]);
              companionPieces[0].setY(fighterConfig[0][1]);
            } 
            fighterConfig[0][9] = 60;
          } 
          if (enemySprites != null)
            enemyData[0][9] = 100; 
          if (chapterIndex == 5) {
            level.ammo = 7;
          } else {
            level.ammo = 30;
          } 
          level.health = 100;
          effectPlaying = false;
          PlayerLogic.maxAmmo--;
          PlayerLogic.speedLimit = 0;
          level.hurt = false;
          bonusPending = false;
          exitCode = 0;
          canAdvance = true;
          leftLabelId = -1;
          rightLabelId = 7;
          screenState = 17;
          transferState((byte)0);
          level.health = 100;
          level.paused = false;
          // Lifts the player 5 pixels above where it stopped.
          level.player.setY(level.player.getY() - 5);
          level.player.setAnimation(0);
          level.player.setFrame(0);
          effectPlaying = false;
          retryImage = null;
          level.hurt = false;
          if (chapterIndex == 4 || chapterIndex == 1)
            resetGoombas(); 
          level.health = 100;
        } 
        if (reloadHeld) {
          PlayerLogic.maxAmmo--;
          clearLevel();
          screenState = 5;
          initStage();
          return;
        } 
        break;
      case 32:
        if (rightHeld) {
          firstVisibleLine--;
        } else if (leftHeld) {
          firstVisibleLine++;
        } 
        if (menuHeld) {
          clearMenuImages();
          screenState = 37;
          initStage();
          return;
        } 
        break;
      case 34:
        if (rightHeld) {
          firstVisibleLine--;
          return;
        } 
        if (leftHeld) {
          // A menu press clears the intro images and starts loading the stage in state 15.
          firstVisibleLine++;
          return;
        } 
        if (menuHeld) {
          backgroundTiles = null;
          chapterIntroImage = null;
          screenState = 15;
          resetCounters();
          score = 0;
          initStage();
          return;
        } 
        break;
      case 37:
        if (menuHeld) {
          // A score that ranks goes to name entry first; otherwise the high scores show straight
          // away.
          newScore = totalScore;
          prepareScoreEntry();
          if (rankScore() == 1) {
            screenState = 18;
            initStage();
            return;
          } 
          screenState = 9;
          loadEnemySprites();
          initStage();
          return;
        } 
        break;
      default:
        break;
    } 
  }
  
  public void drawNameEntry(Graphics graphics) {
    // Blink cycle of 7 frames: the pending character shows on ticks 0 to 3 and hides on ticks 4 to
    // 6.
    blinkTick++;
    String str1 = "";
    playerName = "";
    // str1 holds only the committed characters before the cursor, while playerName also includes
    // the one under the cursor. Zero chars are skipped.
    for (int i = 0; i < nameCursor; i++) {
      if (nameChars[i] != '\000')
        str1 = String.valueOf(str1) + nameChars[i]; 
    } 
    for (int j = 0; j <= nameCursor; j++) {
      if (nameChars[j] != '\000')
        playerName = String.valueOf(playerName) + nameChars[j]; 
    } 
    drawText(graphics, "Enter Your Name", 120, 120, 17);
    graphics.setColor(0);
    graphics.fillRect(80, 160, 90, 20);
    graphics.setColor(0, 250, 0);
    graphics.drawRect(80, 160, 90, 20);
    drawText(graphics, str1, 91, 165, 20);
    // The character being edited blinks
    if (blinkTick < 4) {
      drawText(graphics, playerName, 91, 165, 20);
      if (playerName.length() == 0)
        drawText(graphics, "_", 91, 165, 20); 
    } 
    if (blinkTick >= 7) {
      blinkTick = 0;
    }
    // The confirm label appears only when there is a name to save.
    if (playerName.length() > 0) {
      rightLabelId = 9;
    } else {
      rightLabelId = -1;
    } 
    paintFooter(graphics);
  }
  
  // Multi-tap name entry; a pending character is committed after 5 seconds without input.
  public void readNameKeys() {
    // keyCode picks a row of charMap from 0 to 7; the order of the checks sets which key wins
    // when several are held.
    if (wasPressed((byte)18)) {
      keyCode = 0;
    } else if (isJumpHeld()) {
      keyCode = keyUp;
    } else if (wasPressed((byte)20)) {
      keyCode = keyDown;
    } else if (isPauseHeld()) {
      keyCode = keyLeft;
    } else if (wasPressed((byte)22)) {
      keyCode = keyRight;
    } else if (isDropHeld()) {
      keyCode = keyFire;
    } else if (wasPressed((byte)24)) {
      keyCode = keyCancel;
    } else if (isCrouchHeld()) {
      keyCode = keyPause;
    } else if (isReloadHeld() && 
      (nameCursor != 0 || nameChars[0] != '\000')) {
      // Delete clears the pending character if there is one. Otherwise it steps back one slot and
      // clears that.
      if (nameChars[nameCursor] != '\000') {
        nameChars[nameCursor] = '\000';
      } else {
        nameChars[--nameCursor] = '\000';
      } 
    } 
    // A pending character is committed after 5000 ms without a key press.
    if (nameCursor < 8)
      if (nameChars[nameCursor] != '\000') {
        if (System.currentTimeMillis() - lastCharTime >= 5000L) {
          nameCursor++;
        }
      }  
    if (isRightHeld() || isJumpHeld() || isFireHeld() || isPauseHeld() || isConfirmHeld() || isDropHeld() || isLeftHeld() || isCrouchHeld()) {
      // Pressing a different key commits the pending character. Pressing the same key again cycles
      // it in place.
      if (lastKey != keyCode)
        if (nameChars[nameCursor] != '\000')
          nameCursor++;  
      // At eight characters no more are accepted.
      if (nameCursor >= 8)
        return; 
      char c = nextChar(keyCode, nameChars[nameCursor]);
      nameChars[nameCursor] = c;
      lastKey = keyCode;
      lastCharTime = System.currentTimeMillis();
    } 
  }
  
  // Returns the character following the current one in the key group's cycle.
  public static char nextChar(int group, int current) {
    if (group == -1)
      return Character.MIN_VALUE; 
    for (int i = 0; i < charMap[group].length; i++) {
      if (current == charMap[group][i]) {
        if (i == charMap[group].length - 1)
          return Character.MIN_VALUE; 
        return charMap[group][i + 1];
      } 
    } 
    return charMap[group][0];
  }
  
  /**
   * Leaves the title for the main menu: the cursor starts on the first item and no item is
   * confirmed yet. initStage(5) then loads the menu sprites.
   */
  public void prepareMainMenu() {
    menuIndex = 0;
    confirmActive = false;
  }
  
  /**
   * Opens the chapter list on its first row. All chapterCount rows are listed; rows above
   * lastUnlockedChapter are drawn locked, and state 6 keeps the cursor on the unlocked ones.
   */
  public void prepareChapterMenu() {
    menuIndex = 0;
  }
  
  /**
   * Loads the stored table so rankScore compares against it, and clears the multi-tap state of
   * the last name entry.
   */
  public void prepareScoreEntry() {
    loadScores();
    lastKey = -1;
    keyCode = -1;
    lastCharTime = 0;
    playerName = "";
  }
  
  /**
   * Record 1 stores five pairs of name and score. If the record is missing or a reset was
   * requested, defaults are written back at once.
   */
  public void loadScores() {
    readBuffer = readRecord(1);
    readPos = 0;
    if (readBuffer == null || scoresReset) {
      scoresReset = false;
      highScoreNames[0] = "XXXX";
      highScores[0] = 0;
      highScoreNames[1] = "XXXX";
      highScores[1] = 0;
      highScoreNames[2] = "XXXX";
      highScores[2] = 0;
      highScoreNames[3] = "XXXX";
      highScores[3] = 0;
      highScoreNames[4] = "XXXX";
      highScores[4] = 0;
      saveScores();
    } else {
      for (int i = 0; i < 5; i++) {
        highScoreNames[i] = readString();
        highScores[i] = readInt();
      } 
    } 
    readBuffer = null;
  }
  
  public void saveScores() {
    // Fixed 512-byte buffer for all five name and score pairs.
    writeBuffer = new byte[512];
    writePos = 0;
    for (int i = 0; i < 5; i++) {
      writeString(highScoreNames[i]);
      writeInt(highScores[i]);
    } 
    saveRecord(1, writeBuffer);
    writeBuffer = null;
    for (int i = 0; i < 5; i++) {}
  }
  
  /**
   * Call only after rankScore has returned 1. newScoreRank is the slot it opened, and that slot still
   * holds the old entry until this overwrites it.
   */
  public void insertScore(String name) {
    highScoreNames[newScoreRank] = name;
    highScores[newScoreRank] = newScore;
    saveScores();
  }
  
  // Shifts lower entries down and remembers the insert position; returns 1 if the new score ranks.
  public byte rankScore() {
    for (byte b1 = 0; b1 < 5; b1++) {
      if (highScores[b1] < newScore && 
        newScore != 0) {
        for (byte b2 = 4; b2 > b1; b2--) {
          highScores[b2] = highScores[b2 - 1];
          highScoreNames[b2] = highScoreNames[b2 - 1];
        } 
        newScoreRank = b1;
        return 1;
      } 
    } 
    return 0;
  }
  
  /**
   * Keeps the player at anchorX by moving the world. Horizontal scroll stays between minScrollX
   * and mapColumns * tileWidth minus the 240-pixel view width.
   */
  public void scrollCameraSmooth() {
    int x = level.player.getX();
    if (x > anchorX) {
      if (level.scrollX + x - anchorX + 240 < mapColumns * tileWidth) {
        level.player.setX(anchorX);
        level.scrollX += x - anchorX;
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } else if (x < anchorX && 
      level.scrollX - (anchorX - x) >= minScrollX) {
      level.player.setX(anchorX);
      level.scrollX -= anchorX - x;
      camera.setPosition(level.scrollX, level.scrollY);
    } 
    int y = level.player.getY();
    if (y > anchorY) {
      int k = y - anchorY;
      // Vertical gaps of 1 to 3 pixels close in one step, larger gaps by 2 per frame. The view is
      // 320 pixels high.
      if (k > 3)
        k = 2; 
      if (level.scrollY + k + 320 <= camera.getRows() * tileHeight) {
        level.scrollY += k;
        level.player.setY(y - k);
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } else if (y < anchorY) {
      int k = anchorY - y;
      if (k > 3)
        k = 2; 
      if (level.scrollY - k >= minScrollY) {
        level.scrollY -= k;
        level.player.setY(y + k);
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } 
    // The player is never drawn above minPlayerY.
    if (level.player.getY() < minPlayerY)
      level.player.setY(minPlayerY);  
  }
  
  /**
   * Horizontal catch-up is limited to 5 pixels per frame; a gap of 12 closes as 5, 5, then 2.
   */
  public void scrollCameraFast() {
    int x = level.player.getX();
    if (x > anchorX) {
      if (level.scrollX + x - anchorX + 240 < mapColumns * tileWidth)
        if (x - anchorX > 5) {
          level.player.setX(x - 5);
          level.scrollX += 5;
          camera.setPosition(level.scrollX, level.scrollY);
        } else {
          level.player.setX(anchorX);
          level.scrollX += x - anchorX;
          camera.setPosition(level.scrollX, level.scrollY);
        }  
    } else if (x < anchorX && 
      level.scrollX - (anchorX - x) >= minScrollX) {
      if (anchorX - x > 5) {
        level.player.setX(x + 5);
        level.scrollX -= 5;
        camera.setPosition(level.scrollX, level.scrollY);
      } else {
        level.player.setX(anchorX);
        level.scrollX -= anchorX - x;
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } 
    int y = level.player.getY();
    if (y > anchorY) {
      int k = y - anchorY;
      // The vertical step has no cap until cameraEase reaches 25, then it is limited to 5.
      // cameraEase stops counting at 30.
      if (cameraEase >= 25 && k > 5)
        k = 5; 
      if (level.scrollY + k + 320 <= camera.getRows() * tileHeight) {
        level.scrollY += k;
        level.player.setY(y - k);
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } else if (y < anchorY) {
      int k = anchorY - y;
      if (cameraEase >= 25 && k > 5)
        k = 5; 
      if (level.scrollY - k >= minScrollY) {
        level.scrollY -= k;
        level.player.setY(y + k);
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } 
    if (cameraEase < 30)
      cameraEase++; 
    if (level.player.getY() < minPlayerY)
      level.player.setY(minPlayerY);  
  }
  
  /**
   * Each projectile is drawn and then advanced. Collision against the player uses screen
   * coordinates, which are world position minus the view.
   */
  public void drawAndCollideItems(Graphics graphics) {
    for (int i = 0; i < creatures.size(); i++) {
      Projectile projectile = (Projectile)creatures.elementAt(i);
      projectile.paint(graphics);
      projectile.update();
      if (collidesLine(projectile.sprite, level.player, projectile.posX - camera
          .getOffsetX(), projectile.posY - camera
          .getOffsetY())) {
        projectile.outOfBounds = 1;
        // The hit action is set only from actions 0 or 1, and not while a bonus is pending.
        if (level.player.getAnimation() != 2) {
          if (level.player.getAnimation() == 1 || level.player
            .getAnimation() == 0)
            if (!bonusPending)
              level.player.setAnimation(2);  
        }
        if (effectSprite.getAnimation() != 1)
          effectSprite.setAnimation(1); 
        selectOption(EVENT_PLAYER_HURT);
        effectSprite.setX(level.player.getX());
        effectSprite.setY(level.player.getY());
        effectPlaying = true;
        // Kind 12 costs 6 health; every other kind costs 1.
        if (projectile.kind == 12) {
          level.health -= 6;
        } else {
          level.health--;
        } 
        level.hurt = true;
      } 
      // Projectiles that hit a solid tile are destroyed
      if (projectile.posY < camera.getRows() * tileHeight && projectile.posY > 0 && projectile.posX < camera
        .getColumns() * tileWidth && projectile.posX > 0 && 
        solidGrid[projectile.posX / tileWidth][projectile.posY / tileHeight]) {
        projectile.outOfBounds = 1;
        effectSprite.setAnimation(2);
        effectSprite.setX(projectile.posX);
        effectSprite.setY(projectile.posY);
        effectPlaying = true;
      } 
      if (projectile.outOfBounds == 1) {
        creatures.removeElementAt(i);
        // Steps back after removing so the element that moved into slot i is not skipped.
        i--;
      } 
    }
  }
  
  public void paintScreen(Graphics g) {
    frameCount++;
    // Screens wider than 240 show a notice instead. A running level is sent to the level list so
    // play stops.
    if (getWidth() > 240) {
      paused = true;
      lastFrameId = -1;
      if (screenState != 0)
        cancelSelection();
      if (screenState == 17) {
        screenState = 14;
        initStage();
      }
      g.setColor(0);
      g.fillRect(0, 0, 320, 320);
      g.setClip(0, 0, 500, 500);
      // Shifts the drawing origin 80 pixels to the right for the notice text.
      g.translate(80, 0);
      g.setColor(0);
      g.fillRect(0, 0, 500, 500);
      drawText(g, "The game does not support", 5, 105, 20);
      drawText(g, "this mode.", 55, 120, 20);
      return;
    } 

    // Restarts the state's event on every frame painted in states 4 and 7.
    if (screenState == 4)
      selectOption(EVENT_TITLE_MUSIC);
    if (screenState == 7)
      selectOption(EVENT_STORY_MUSIC);
    paused = false;
    
    switch (screenState) {
      case 0:
        paintFadeIn(g);
        return;
      case 1:
        paintFadeOut(g);
        return;
      case 2:
      case 23:
      case 26:
        paintMessage(g);
        return;
      case 3:
        paintLevel2(g);
        paintPressOk(g);
        return;
      case 4:
        paintTransition(g);
        return;
      case 5:
        paintMainMenu(g);
        return;
      case 6:
        paintChapters(g);
        return;
      case 7:
        drawStoryPage(g);
        return;
      case 8:
      case 11:
      case 12:
      case 13:
      case 21:
      case 22:
        paintMessageWithBackdrop(g);
        return;
      case 9:
        paintHighScores(g);
        return;
      case 10:
        paintChapterList(g);
        return;
      case 14:
        paintLevelList(g);
        return;
      case 15:
        paintLoading(g);
        break;
      case 17:
        paintLevel2(g);
        if (loadStep < 74)
          paintLoading(g);
        // The stage ends when enemyCount is positive and enemyData[0][7] equals 10; the level is
        // cleared and the score board opens.
        if (enemyCount > 0 && enemyData[0][7] == 10) {
          clearLevel();
          screenState = 25;
          initStage();
          return;
        }
        break;
      case 18:
        g.setColor(-1);
        g.fillRect(0, 0, 500, 500);
        paintBackground(g);
        drawNameEntry(g);
        return;
      case 20:
        paintSplash(g);
        return;
      case 25:
        paintScoreBoard(g);
        return;
      case 29:
        paintRetry(g);
        return;
      case 32:
        paintEndScreen(g);
        return;
      case 34:
        paintIntro(g);
        return;
      case 36:
        paintLevel2(g);
        paintCurtain(g);
        return;
      case 37:
        paintLogo(g);
        return;
      default:
        break;
    } 
  }
  
  public void drawStoryPage(Graphics graphics) {
    paintBackground(graphics);
    backgroundTiles[0].draw(graphics, 0, 320, 0);
    switch (storyPage) {
      case 1:
        graphics.drawImage(storyPageImage1, 32, 61, 20);
        drawWrappedText(graphics, "THE DESCRIPTION", 240, 5, 120, 200, 17);
        break;
      case 2:
        graphics.drawImage(storyPageImage2, 32, 61, 20);
        drawText(graphics, "THE MAN CUB", 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(62), 240, 5, 120, 200, 17);
        break;
      case 3:
        graphics.drawImage(storyPageImage3, 32, 61, 20);
        drawText(graphics, "ADOPTED BY WOLVES", 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(63), 240, 5, 120, 200, 17);
        break;
      case 4:
        graphics.drawImage(storyPageImage4, 32, 61, 20);
        drawText(graphics, "THE MIGHTY HUNTER", 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(64), 240, 5, 120, 200, 17);
        break;
      default:
        break;
    } 
    paintFooter(graphics);
  }

    /*
     * Draws every menu, message, score and loading screen on a 240 by 320 canvas. Most state is static
     * so the screens can share it.
     */

    public void paintScoreBoard(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        int writePtr = 10;
        graphics.drawImage(scoreBoardImage, 120, 20, 17);

        // The stage bonus depends on the stage number. Stages 1 and 2 give 1000, 3 and 4 give
        // 2000, and 6 gives 3000. Stages 0 and 5, and any other value, give 0.
        int delta = 0;
        switch (chapterIndex - 1) {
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
        // example, score 5000, bonusPoints 1200 and stage 3 give a delta of 2000 and an earned
        // value of 1800.
        int earned = score - bonusPoints - delta;
        drawText(graphics, String.valueOf(healthPickups), 84, 61, 17);
        drawText(graphics, String.valueOf(lifePickups), 184, 61, 17);
        drawText(graphics, String.valueOf(gemCountA), 84, 86, 17);
        drawText(graphics, String.valueOf(gemCountC), 184, 86, 17);
        drawText(graphics, String.valueOf(gemCountB), 84, 114, 17);
        drawText(graphics, String.valueOf(ammoPickups), 184, 114, 17);
        drawText(graphics, String.valueOf(bonusPoints), 172, 146, 17);
        drawText(graphics, String.valueOf(earned), 172, 162, 17);
        drawText(graphics, String.valueOf(delta), 172, 180, 17);
        drawText(graphics, String.valueOf(score), 172, 202, 17);

        hintSprite.paint(graphics);
        hintSprite.advance(animSpeed);
        // The mascot walks off past both screen edges, to 360 on the right and -120 on the left,
        // before turning around. The loading screen turns it at 240 and 0.
        if (hintSprite.getFacing() == 0) {
            if (hintSprite.getX() > 360) {
                hintSprite.setTransform(2);
            }
        } else if (hintSprite.getX() < -120) {
            hintSprite.setTransform(0);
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
                frameSprite.setX(120);
                frameSprite.setY(centerLabelY - 2);
                frameSprite.setFrame(3);
                frameSprite.paint(graphics);
            }

            drawText(graphics, getText(centerLabelId), 120, centerLabelY, 17);
        }

        if (bodyTextId != -1) {
            drawWrappedText(graphics, getText(bodyTextId), 260, 15, 120, bodyTextY, 17);
        }
        paintFooter(graphics);
    }

    public void paintMessageWithBackdrop(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        backdropSprite.setX(120);
        backdropSprite.setY(0);
        backdropSprite.setFrame(5);
        backdropSprite.paint(graphics);
        paintFooter(graphics);
        if (centerLabelId != -1) {
            if (screenState != 2
                    && screenState != 23
                    && screenState != 13
                    && screenState != 21) {
                frameSprite.setX(120);
                frameSprite.setY(centerLabelY - 2);
                frameSprite.setFrame(3);
                frameSprite.paint(graphics);
            }

            drawText(graphics, getText(centerLabelId), 120, centerLabelY, 17);
        }

        if (bodyTextId != -1) {
            drawWrappedText(graphics, getText(bodyTextId), 260, 15, 120, bodyTextY, 17);
        }
        paintFooter(graphics);
    }

    public void paintHighScores(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        backdropSprite.setX(120);
        backdropSprite.setY(0);
        backdropSprite.setFrame(5);
        backdropSprite.paint(graphics);
        frameSprite.setX(120);
        frameSprite.setY(centerLabelY - 2);
        frameSprite.setFrame(3);
        frameSprite.paint(graphics);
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
        headerSprite.setX(0);
        headerSprite.setY(65);
        headerSprite.setFrame(4);
        headerSprite.paint(graphics);
        // The bounds are inclusive, so lastItemIndex - firstItemIndex + 1 rows are drawn.
        // menuIndex counts rows from the top of this list, not absolute item ids.
        for (int row = 0; row <= lastItemIndex - firstItemIndex; row = row + 1) {
            frameSprite.setX(5);
            frameSprite.setY(listTopY + row * menuSpacing);
            if (row == menuIndex) {
                frameSprite.setFrame(1);
            } else {
                frameSprite.setFrame(0);
            }
            frameSprite.paint(graphics);
            // Row 1 carries a toggle, drawn as its label followed by text 42 or 43 depending on
            // soundEnabled.
            if (row == 1) {
                drawText(graphics, getText(row + firstItemIndex) + ": " + getText(soundEnabled ? 42 : 43), 120, listTopY + row * menuSpacing + 5, 17);
            } else {
                drawText(graphics, getText(row + firstItemIndex), 120, listTopY + row * menuSpacing + 5, 17);
            }
        }
        paintFooter(graphics);
    }

    public void paintChapterList(Graphics graphics) {
        paintBackground(graphics);
        backdropSprite.setX(0);
        backdropSprite.setY(0);
        backdropSprite.setFrame(0);
        backdropSprite.paint(graphics);
        for (int row = 0; row <= lastItemIndex - firstItemIndex; row = row + 1) {
            frameSprite.setX(5);
            frameSprite.setY(listTopY + row * menuSpacing);
            if (row == menuIndex) {
                frameSprite.setFrame(1);
            } else {
                frameSprite.setFrame(0);
            }
            frameSprite.paint(graphics);

            // Only the row whose index equals firstItemIndex minus 40 gets the ": " suffix. For
            // example, firstItemIndex 41 puts it on row 1.
            if (row == firstItemIndex - 40) {
                drawText(graphics, getText(row + firstItemIndex) + ": " + getText(soundEnabled ? 42 : 43), 120, listTopY + row * menuSpacing + 5, 17);
            } else {
                drawText(graphics, getText(row + firstItemIndex), 120, listTopY + row * menuSpacing + 5, 17);
            }
        }
        paintFooter(graphics);
    }

    public void paintMainMenu(Graphics graphics) {
        int x = 80;
        int y = 7;
        // Icon frames shift by one when no game is saved, as the item list does (initStage case
        // 5): row 0 then uses icon frame 1, and frame 0 (continue) once a game is saved.
        int frame = 1;
        if (hasMoved) {
            frame = 0;
        }
        paintBackground(graphics);
        backdropSprite.setX(0);
        backdropSprite.setY(0);
        backdropSprite.setFrame(0);
        backdropSprite.paint(graphics);
        for (int row = 0; row <= lastItemIndex - firstItemIndex; row = row + 1) {
            if (row != menuIndex) {
                frameSprite.setX(5);
                frameSprite.setY(listTopY + row * menuSpacing);
                frameSprite.setFrame(0);
                frameSprite.paint(graphics);
                iconSprite.setX(80);
                iconSprite.setY(listTopY + row * menuSpacing + 7);
                iconSprite.setFrame(row + frame);
                iconSprite.paint(graphics);
            }
            if (row == menuIndex) {
                frameSprite.setX(5);
                frameSprite.setY(listTopY + row * menuSpacing);
                if (confirmReady) {
                    frameSprite.setFrame(2);
                    frameSprite.paint(graphics);
                    iconSprite.setX(80);
                    iconSprite.setY(listTopY + row * menuSpacing + 7 + 5);
                    iconSprite.setFrame(8 + row + frame);
                    iconSprite.paint(graphics);
                } else {
                    frameSprite.setFrame(1);
                    frameSprite.paint(graphics);
                    iconSprite.setX(80);
                    iconSprite.setY(listTopY + row * menuSpacing + 7);
                    iconSprite.setFrame(row + frame);
                    iconSprite.paint(graphics);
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
                cursorSprite.advance(animSpeed);
            }
        }
        // Confirmation runs while confirmActive is set. Button state 3 marks the choice as ready,
        // which draws the selected row with frame 2 and a shifted icon. State 4 counts hold
        // frames.
        if (confirmActive) {
            if (confirmSprite.getAnimation() != 0) {
                confirmSprite.paint(graphics);
            }
            confirmSprite.advance(40);
            if (confirmSprite.getAnimation() == 3) {
                confirmReady = true;
            }
            if (confirmSprite.getAnimation() == 4) {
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
                            // With a saved game (the menu then offers continue) a new game asks
                            // first.
                            if (hasMoved) {
                                screenState = 22;
                            } else {
                                // Without a saved game this choice first sets maxAmmo to 5.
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
        backdropSprite.setX(0);
        backdropSprite.setY(0);
        backdropSprite.setFrame(0);
        backdropSprite.paint(graphics);
        frameSprite.setX(129);
        frameSprite.setY(centerLabelY - 2);
        frameSprite.setFrame(3);
        frameSprite.paint(graphics);
        drawText(graphics, "CHAPTERS", 129, centerLabelY, 17);

        if (chapterCount > 0) {
            for (int row = 0; row < chapterCount; row = row + 1) {
                frameSprite.setX(5);
                frameSprite.setY(listTopY + row * menuSpacing);

                if (row == menuIndex) {
                    frameSprite.setFrame(1);
                } else {
                    frameSprite.setFrame(0);
                }

                frameSprite.paint(graphics);
                // Rows above lastUnlockedChapter get the lock overlay. The row equal to
                // lastUnlockedChapter stays open, so 0 means only the first chapter is playable.
                if (row > lastUnlockedChapter) {
                    graphics.drawImage(lockImage, 10, listTopY + row * menuSpacing + 4, 20);
                }
                // chapterIds must hold at least chapterCount entries.
                drawText(graphics, getText(chapterIds[row]), 129, listTopY + row * menuSpacing + 5, 17);
            }
        } else {
            graphics.setColor(0xffffff);
            drawText(graphics, "NO GAMES INCLUDED", 120, 160, 17);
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
        transitionPlaying = transitionSprite.advance(40);
        transitionSprite.paint(graphics);
        if (!transitionPlaying) {
            paintFooter(graphics);
        }
    }

    public void paintSplash(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        // Centers the image on the 240 by 320 screen. For example, an image 200 wide is drawn at x
        // 20.
        graphics.drawImage(gameOverImage, (240 - gameOverImage.getWidth()) / 2, (320 - gameOverImage.getHeight()) / 2, 20);
        paintFooter(graphics);
    }

    public void paintEndScreen(Graphics graphics) {
        centerX = 120;
        centerY = 281;
        paintBackground(graphics);
        graphics.setColor(0xffffff);
        graphics.drawImage(endImage, 32, 61, 20);
        backgroundTiles[0].draw(graphics, 0, 320, 0);
        drawText(graphics, "THE END".toUpperCase(), 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(bodyTextId), 240, 4, 120, 205, 17);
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
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(44), 230, 2, 144, textY, 1001);
                break;
            case 2:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(45), 230, 2, 144, textY, 1001);
                break;
            case 3:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(46), 230, 2, 144, textY, 1001);
                break;
            case 4:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(47), 230, 2, 144, textY, 1001);
                break;
            case 5:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(48), 230, 2, 144, textY, 1001);
                break;
            case 6:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(49), 230, 2, 144, textY, 1001);
                break;
            case 7:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(50), 230, 2, 144, textY, 1001);
                break;
            case 8:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(51), 230, 2, 144, textY, 1001);
                break;
            case 9:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(52), 230, 2, 144, textY, 1001);
                break;
            case 10:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(53), 230, 2, 144, textY, 1001);
                break;
            case 11:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(54), 230, 2, 144, textY, 1001);
                break;
            case 12:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(55), 230, 2, 144, textY, 1001);
                break;
            case 13:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(56), 230, 2, 144, textY, 1001);
                break;
            case 14:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(57), 230, 2, 144, textY, 1001);
                break;
            case 16:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(59), 230, 2, 144, textY + 8, 1001);
                break;
            case 17:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
                drawWrappedText(graphics, getText(60), 230, 2, 144, textY + 8, 1001);
                break;
            case 44:
                headerSprite.setFrame(3);
                headerSprite.setX(6);
                headerSprite.setY(iconY);
                headerSprite.paint(graphics);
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
            // With maxAmmo at 1 or less the run ends: the level is cleared and the state becomes
            // 20. Otherwise the retry screen, state 29, follows.
            if (PlayerLogic.maxAmmo <= 1) {
                clearLevel();
                screenState = 20;
                levelCol = -10;
                levelRow = -10;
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

        if (rightLabelId != -1) {
            String rightText = new StringBuffer().append(getText(rightLabelId)).toString();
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
            hintSprite.setX(20);
            hintSprite.setY(271);
            frameSprite.setFrame(3);
            hintSprite.setTransform(0);
        }
        frameSprite.setFrame(3);
        clearEnemySprites();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(15, 64, 40);
        graphics.fillRect(0, 0, 240, 275);
        graphics.setColor(74, 41, 0);
        graphics.fillRect(0, 275, 240, 50);
        hintSprite.paint(graphics);
        frameSprite.setX(60);
        frameSprite.setY(270);
        frameSprite.paint(graphics);
        frameSprite.setX(180);
        frameSprite.paint(graphics);
        drawText(graphics, dots, 90, 272, 20);
        hintSprite.advance(animSpeed);
        if (hintSprite.getFacing() == 0) {
            if (hintSprite.getX() > 240) {
                hintSprite.setTransform(2);
            }
        } else if (hintSprite.getX() < 0) {
            hintSprite.setTransform(0);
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
            random = new Random();
            effects = new Vector(1, 1);
            if (loadStep == 6) {
                // Only stages 0 to 5 set the scroll offset, the vertical scroll anchor and the map. Any other stage
                // keeps whatever values the previous load left.
                switch (chapterIndex) {
                    case 0:
                        minScrollY = 0;
                        anchorY = 200;
                        loadMap(1088);
                        break;
                    case 1:
                        minScrollY = 288;
                        anchorY = 260;
                        loadMap(1089);
                        break;
                    case 2:
                        minScrollY = 0;
                        anchorY = 225;
                        loadMap(2149);
                        break;
                    case 3:
                        minScrollY = 0;
                        anchorY = 225;
                        loadMap(2150);
                        break;
                    case 4:
                        minScrollY = 0;
                        anchorY = 225;
                        loadMap(2151);
                        break;
                    case 5:
                        minScrollY = 0;
                        anchorY = 160;
                        loadMap(3092);
                        break;
                }
                minScrollX = 0;
                // mapColumns, the right scroll limit in tiles, starts at the map's column count.
                // The camera must already exist when step 6 runs.
                mapColumns = camera.getColumns();
            }
            if (loadStep == 8) {
                level = new PlayerLogic(this);
                level.init();
                random = new Random();
                creatures = new Vector(1, 1);
            }
            solidFlag = null;
            hazardFlag = null;
            // Loaders that depend on a count are skipped when that count is zero. Each job sits on
            // its own even step from 10 to 58, two frames apart.
            if (loadStep == 10 && moverCount > 0) {
                loadBushSprites();
            }
            if (loadStep == 12 && enemyGroup2Count > 0) {
                loadWaterSprites();
            }
            if (loadStep == 14) {
                loadTileSprite();
            }
            if (loadStep == 16 && enemyGroup1Count > 0) {
                loadCloudSprites();
            }
            if (loadStep == 18 && gemCount > 0) {
                loadStoneSprites();
            }
            if (loadStep == 20 && collisionCount > 0) {
                loadHazardSprites();
            }
            if (loadStep == 22 && coinCount > 0) {
                loadGroundSprites();
            }
            if (loadStep == 24 && enemyGroup4Count > 0) {
                loadPipeSprites();
            }
            if (loadStep == 26 && enemyGroup3Count > 0) {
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
            if (loadStep == 38 && enemyCount > 0) {
                loadCoinSprites();
            }
            if (loadStep == 40 && fighterCount > 0) {
                loadSpikeSpritesB();
            }
            if (loadStep == 42 && brickCount > 0) {
                initBricks();
            }
            if (loadStep == 44 && springCount > 0) {
                initSprings();
            }
            if (loadStep == 46 && drifterCount > 0) {
                loadFlagSprites();
            }
            if (loadStep == 48 && sliderCount > 0) {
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
                if (enemyGroup5Count > 0) {
                    loadBrickSprites();
                }
                updateCamera();
            }
            if (loadStep == 60) {
                drawDecorLayers();
                drawFloorLayers();
                drawBackLayers();
                drawWallLayers();
                screenState = 17;
                initStage();
                // A restart from the main menu ends loading here. It returns before the player
                // position is captured, and it hands over with
                // transferState(0) instead of 1. The flag is cleared so the next load takes the
                // normal path.
                if (restartRequested) {
                    transferState((byte) 0);
                    restartRequested = false;
                    level.health = 100;
                    return;
                }
                // The player position and the level scroll are saved, so a retry or a continued
                // game starts the stage here.
                savedPlayerX = level.player.getX();
                savedPlayerY = level.player.getY();
                levelCol = level.scrollX;
                levelRow = level.scrollY;
                transferState((byte) 1);
            }
        }
    }

    /*
     * Level screen. Holds the tile map with its per-cell flags, the object layer records, and the
     * paint and collision code of one frame.
     */

    /**
     * Paints one frame back to front, so each call draws over the ones before it and moving a call
     * changes what is covered. It also moves the camera and switches screenState to 36 on death or
     * a fall.
     */
    public void paintLevel2(Graphics g) {
        g.setColor(0xffffff);

        camera.paintTiles(g);
        paintFlowers(g);
        paintShells(g);
        paintMovers(g);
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
            PlayerLogic.speedLimit++;
            if (PlayerLogic.speedLimit > 20) {
                PlayerLogic.speedLimit = 0;
                level.hurt = false;
            }
            if (PlayerLogic.speedLimit % 2 == 0) {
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
        // anchorX is 70 for direction 0 and 170 for any other direction, followed by the fast
        // scroll.
        if (!level.paused) {
            if (level.player.getAnimation() == 7) {

                if (level.player.getFrame() < level.player.getFrameCount() / 2) {
                    anchorX = 120;
                } else {
                    anchorX = 120;
                    anchorX = 120;
                }
                scrollCameraSmooth();
            } else {
                if (level.player.getFacing() == 0) {
                    anchorX = 70;
                } else {
                    anchorX = 170;
                }
                scrollCameraFast();
            }
        }
        paintHud(g);
        drawActors(g);

        // Pickup checks only start once loading has reached step 74.
        if (GameScreen.loadStep >= 74) {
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
                blockTouched = false;
            }
        }
    }

    /**
     * Returns true on the first overlap between any hitbox of a sprite in arr and any hitbox of
     * target, and stores that sprite's index in hitIndex. On false the index keeps its
     * previous value. A null arr or target gives false.
     */
    public static boolean collidesAnyLine(Sprite[] arr, Sprite target) {
        if (arr == null || target == null) return false;
        for (int u = 0; u < arr.length; u++) {
            // skip sprites outside the range around the view
            if (arr[u].getX() - camera.getOffsetX() < -120) continue;
            else if (arr[u].getX() - camera.getOffsetX() > 360) continue;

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
                    hb.x += (arr[u].posX - camera.getOffsetX());
                    hb.y += (arr[u].posY - camera.getOffsetY());
                    int s = (target.getHitboxSetCount());
                    for (int x = 0; x < s; x++) {//target
                        int countX = target.fillHitboxes(reusableHitboxPlayer, x);
                        for (int y = 0; y < countX; y++) {
                            Hitbox hbN = reusableHitboxPlayer[y];
                            hbN.x += target.posX;
                            hbN.y += target.posY;

                            if (hbN.intersects(hb)) {
                                hitIndex = u;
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
    public static boolean collidesLineAt(Sprite[] arr, Sprite target, int anime) {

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
                    hb.x += (arr[u].posX - camera.getOffsetX());
                    hb.y += (arr[u].posY - camera.getOffsetY());
                    int s = (target.getHitboxSetCount());
                    for (int x = 0; x < s; x++) {//target
                        int countX = target.fillHitboxes(reusableHitboxPlayer, anime);
                        for (int y = 0; y < countX; y++) {
                            Hitbox hbN = reusableHitboxPlayer[y];
                            hbN.x += target.posX;
                            hbN.y += target.posY;

                            if (hbN.intersects(hb)) {
                                hitIndex = u;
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
     * hitboxes at its posX and posY. No camera shift is applied and hitIndex is not
     * touched.
     */
    public static boolean collidesLine(Sprite target, Sprite u, int xLimit, int yLimit) {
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
                doorConfig = new short[count][4];
                return;
            case 2:
                coinState = new short[count][10];
                return;
            case 3:
                sliderData = new short[count][10];
                return;
            case 4:
                extraData = new short[count][10];
                return;
            case 5:
                layerPositionsTwentySix = new short[count][2];
                // Parameters start at zero until the level data writes them.
                if (speedsK == null) {
                    speedsK = new short[3];
                    speedsK[0] = 0;
                    speedsK[1] = 0;
                    speedsK[2] = 0;
                }
                return;
            case 6:
                layerPositionsTwentySeven = new short[count][2];
                return;
            case 7:
                layerPositionsTwentyEight = new short[count][2];
                return;
            case 8:
                layerPositionsTwentyNine = new short[count][2];
                return;
            case 12:
                layerPositionsThirty = new short[count][2];
                return;
            case 13:
                layerPositionsThirtyOne = new short[count][2];
                if (speedsJ == null) {
                    speedsJ = new short[3];
                    speedsJ[0] = 0;
                    speedsJ[1] = 0;
                    speedsJ[2] = 0;
                }
                return;
            case 14:
                layerPositionsThirtyTwo = new short[count][2];
                if (speedsI == null) {
                    speedsI = new short[3];
                    speedsI[0] = 0;
                    speedsI[1] = 0;
                    speedsI[2] = 0;
                }
                return;
            case 15:
                layerPositionsThirtyThree = new short[count][2];
                // Types 15 and 16 share speedsI with type 14.
                if (speedsI == null) {
                    speedsI = new short[3];
                    speedsI[0] = 0;
                    speedsI[1] = 0;
                    speedsI[2] = 0;
                }
                return;
            case 16:
                layerPositionsThirtyFour = new short[count][2];
                if (speedsI == null) {
                    speedsI = new short[3];
                    speedsI[0] = 0;
                    speedsI[1] = 0;
                    speedsI[2] = 0;
                }
                return;
            case 17:
                layerPositionsThirtyFive = new short[count][2];
                if (speedsG == null) {
                    speedsG = new short[3];
                    speedsG[0] = 0;
                    speedsG[1] = 0;
                    speedsG[2] = 0;
                }
                return;
            case 18:
                layerPositionsThirtySix = new short[count][2];
                if (speedsH == null) {
                    speedsH = new short[3];
                    speedsH[0] = 0;
                    speedsH[1] = 0;
                    speedsH[2] = 0;
                }
                return;
            case 19:
                layerPositionsTwentyFour = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 20:
                layerPositionsThirtySeven = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 21:
                layerPositionsThirtyNine = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 22:
                pointPositions = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 23:
                layerPositionsFortyOne = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 24:
                layerPositionsFortyTwo = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 25:
                layerPositionsTwentyFive = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 26:
                layerPositionsThirtyEight = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 27:
                layerPositionsForty = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 28:
                layerPositionsFortyThree = new short[count][2];
                if (speedsF == null) {
                    speedsF = new short[3];
                    speedsF[0] = 0;
                    speedsF[1] = 0;
                    speedsF[2] = 0;
                }
                return;
            case 29:
                layerPositionsFortyFour = new short[count][2];
                if (speedsC == null) {
                    speedsC = new short[3];
                    speedsC[0] = 0;
                    speedsC[1] = 0;
                    speedsC[2] = 0;
                }
                return;
            case 30:
                layerPositionsFortyFive = new short[count][2];
                if (speedsC == null) {
                    speedsC = new short[3];
                    speedsC[0] = 0;
                    speedsC[1] = 0;
                    speedsC[2] = 0;
                }
                return;
            case 31:
                layerPositionsFortySix = new short[count][2];
                if (speedsC == null) {
                    speedsC = new short[3];
                    speedsC[0] = 0;
                    speedsC[1] = 0;
                    speedsC[2] = 0;
                }
                return;
            case 32:
                layerPositionsFortySeven = new short[count][2];
                if (speedsC == null) {
                    speedsC = new short[3];
                    speedsC[0] = 0;
                    speedsC[1] = 0;
                    speedsC[2] = 0;
                }
                return;
            case 33:
                layerPositionsOne = new short[count][2];
                if (speedsP == null) {
                    speedsP = new short[3];
                    speedsP[0] = 0;
                    speedsP[1] = 0;
                    speedsP[2] = 0;
                }
                return;
            case 34:
                layerPositionsFortyEight = new short[count][2];
                // Type 34 shares speedsC with types 29 to 32, not speedsP.
                if (speedsC == null) {
                    speedsC = new short[3];
                    speedsC[0] = 0;
                    speedsC[1] = 0;
                    speedsC[2] = 0;
                }
                return;
            case 35:
                enemyGroup2Data = new short[count][12];
                return;
            case 36:
                layerPositionsFortyNine = new short[count][2];
                if (speedsB == null) {
                    speedsB = new short[3];
                    speedsB[0] = 0;
                    speedsB[1] = 0;
                    speedsB[2] = 0;
                }
                return;
            case 37:
                layerPositionsFifty = new short[count][2];
                if (speedsB == null) {
                    speedsB = new short[3];
                    speedsB[0] = 0;
                    speedsB[1] = 0;
                    speedsB[2] = 0;
                }
                return;
            case 38:
                layerPositionsFiftyOne = new short[count][2];
                if (speedsB == null) {
                    speedsB = new short[3];
                    speedsB[0] = 0;
                    speedsB[1] = 0;
                    speedsB[2] = 0;
                }
                return;
            case 39:
                layerPositionsFiftyTwo = new short[count][2];
                if (speedsB == null) {
                    speedsB = new short[3];
                    speedsB[0] = 0;
                    speedsB[1] = 0;
                    speedsB[2] = 0;
                }
                return;
            case 40:
                layerPositionsFiftyThree = new short[count][2];
                if (speedsB == null) {
                    speedsB = new short[3];
                    speedsB[0] = 0;
                    speedsB[1] = 0;
                    speedsB[2] = 0;
                }
                return;
            case 41:
                bouncerDataB = new short[count][2];
                if (bouncerOffsets == null) {
                    bouncerOffsets = new short[3];
                    bouncerOffsets[0] = 0;
                    bouncerOffsets[1] = 0;
                    bouncerOffsets[2] = 0;
                }
                return;
            case 42:
                bouncerDataA = new short[count][2];
                if (bouncerOffsets == null) {
                    bouncerOffsets = new short[3];
                    bouncerOffsets[0] = 0;
                    bouncerOffsets[1] = 0;
                    bouncerOffsets[2] = 0;
                }
                return;
            case 43:
                enemyGroup5Data = new short[count][12];
                return;
            case 44:
                drifterConfig = new short[count][10];
                return;
            case 45:
                fighterConfig = new short[count][12];
                return;
            case 46:
                enemyGroup4Data = new short[count][12];
                return;
            case 47:
                layerPositionsTwo = new short[count][2];
                if (speedsO == null) {
                    speedsO = new short[3];
                    speedsO[0] = 0;
                    speedsO[1] = 0;
                    speedsO[2] = 0;
                }
                return;
            case 48:
                layerPositionsThree = new short[count][2];
                if (speedsN == null) {
                    speedsN = new short[3];
                    speedsN[0] = 0;
                    speedsN[1] = 0;
                    speedsN[2] = 0;
                }
                return;
            case 49:
                enemyGroup3Data = new short[count][12];
                return;
            case 50:
                layerPositionsFour = new short[count][2];
                // These types load their frames at allocation, independent of any parameters.
                // Allocating the type again loads the frames again.
                bankJ = Resources.loadFrames(2092);
                return;
            case 51:
                layerPositionsFive = new short[count][2];
                bankK = Resources.loadFrames(2093);
                return;
            case 52:
                layerPositionsSix = new short[count][2];
                bankL = Resources.loadFrames(2094);
                return;
            case 53:
                layerPositionsSeven = new short[count][2];
                bankM = Resources.loadFrames(2095);
                return;
            case 54:
                enemyGroup1Data = new short[count][12];
                return;
            case 55:
                gemState = new short[count][10];
                if (speedsM == null) {
                    speedsM = new short[3];
                    speedsM[0] = 0;
                    speedsM[1] = 0;
                    speedsM[2] = 0;
                }
                return;
            case 56:
                enemyData = new short[count][12];
                return;
            case 57:
                spawnPoints = new short[count][3];
                return;
            case 58:
                layerPositionsFiftyFour = new short[count][2];
                if (speedsA == null) {
                    speedsA = new short[3];
                    speedsA[0] = 0;
                    speedsA[1] = 0;
                    speedsA[2] = 0;
                }
                return;
            case 59:
                layerPositionsFiftyFive = new short[count][2];
                if (speedsA == null) {
                    speedsA = new short[3];
                    speedsA[0] = 0;
                    speedsA[1] = 0;
                    speedsA[2] = 0;
                }
                return;
            case 60:
                layerPositionsFiftySix = new short[count][2];
                if (speedsA == null) {
                    speedsA = new short[3];
                    speedsA[0] = 0;
                    speedsA[1] = 0;
                    speedsA[2] = 0;
                }
                return;
            case 61:
                layerPositionsFiftySeven = new short[count][2];
                if (speedsA == null) {
                    speedsA = new short[3];
                    speedsA[0] = 0;
                    speedsA[1] = 0;
                    speedsA[2] = 0;
                }
                return;
            case 63:
                layerPositionsSixty = new short[count][2];
                if (speedsD == null) {
                    speedsD = new short[3];
                    speedsD[0] = 0;
                    speedsD[1] = 0;
                    speedsD[2] = 0;
                }
                return;
            case 64:
                bouncerDataC = new short[count][2];
                // Type 64 shares bouncerOffsets with types 41 and 42.
                if (bouncerOffsets == null) {
                    bouncerOffsets = new short[3];
                    bouncerOffsets[0] = 0;
                    bouncerOffsets[1] = 0;
                    bouncerOffsets[2] = 0;
                }
                return;
            case 65:
                layerPositionsFiftyNine = new short[count][2];
                if (speedsD == null) {
                    speedsD = new short[3];
                    speedsD[0] = 0;
                    speedsD[1] = 0;
                    speedsD[2] = 0;
                }
                return;
            case 66:
                layerPositionsFiftyEight = new short[count][2];
                if (speedsD == null) {
                    speedsD = new short[3];
                    speedsD[0] = 0;
                    speedsD[1] = 0;
                    speedsD[2] = 0;
                }
                return;
            case 67:
                moverData = new short[count][10];
                return;
            case 69:
                goombaData = new short[count][2];
                return;
            case 70:
                springData = new short[count][4];
                return;
            case 71:
                layerPositionsEight = new short[count][2];
                bankN = Resources.loadFrames(2074);
                return;
            case 72:
                layerPositionsNine = new short[count][2];
                return;
            case 73:
                layerPositionsTen = new short[count][2];
                bankO = Resources.loadFrames(2075);
                return;
            case 74:
                layerPositionsEleven = new short[count][2];
                return;
            case 75:
                layerPositionsTwelve = new short[count][2];
                bankP = Resources.loadFrames(2076);
                return;
            case 76:
                layerPositionsThirteen = new short[count][2];
                bankQ = Resources.loadFrames(2077);
                return;
            case 77:
                collisionPositions = new short[count][10];
                return;
            case 78:
                coinData = new short[count][4];
                return;
            case 79:
                npcData = new short[count][4];
                return;
            case 80:
                doorData = new short[count][3];
                return;
            case 81:
                shellData = new short[count][3];
                return;
            case 82:
                layerPositionsTwentyThree = new short[count][2];
                bankU = Resources.loadFrames(2090);
                return;
            case 83:
                layerPositionsEighteen = new short[count][2];
                return;
            case 84:
                layerPositionsNineteen = new short[count][2];
                bankV = Resources.loadFrames(2091);
                return;
            case 85:
                layerPositionsTwenty = new short[count][2];
                return;
            case 86:
                layerPositionsFourteen = new short[count][2];
                bankR = Resources.loadFrames(2096);
                return;
            case 87:
                bossData = new short[count][4];
                return;
            case 88:
                brickData = new short[count][4];
                return;
            case 89:
                layerPositionsTwentyOne = new short[count][2];
                bankW = Resources.loadFrames(2102);
                return;
            case 90:
                layerPositionsTwentyTwo = new short[count][2];
                bankX = Resources.loadFrames(2103);
                return;
            case 91:
                layerPositionsFifteen = new short[count][2];
                bankS = Resources.loadFrames(2104);
                return;
            case 92:
                layerPositionsSixteen = new short[count][2];
                return;
            case 93:
                layerPositionsSeventeen = new short[count][2];
                bankT = Resources.loadFrames(2106);
                return;
            case 94:
                flowerData = new short[count][2];
                if (flowerOffsets == null) {
                    flowerOffsets = new short[3];
                    flowerOffsets[0] = 0;
                    flowerOffsets[1] = 0;
                    flowerOffsets[2] = 0;
                }
                return;
            default:
                return;
        }
    }

    /** Loads the frames of the layer types whose frames depend on their shared parameters. */
    public void loadObjectLists() {
        if (layerPositionsTwo != null) {
            // Types 47 and 48 always load with a descriptor, even when all three parameters are
            // zero.
            bankH = Resources.loadFrames(2087, new Descriptor(2, speedsO[0], speedsO[1], speedsO[2]));
        }

        if (layerPositionsThree != null) {
            bankI = Resources.loadFrames(2088, new Descriptor(2, speedsN[0], speedsN[1], speedsN[2]));
        }

        if (layerPositionsOne != null) {
            // Type 33 uses a descriptor only if some parameter is non-zero. Otherwise it loads its
            // plain frames.
            if (speedsP[0] != 0 || speedsP[1] != 0 || speedsP[2] != 0) {
                bankG = Resources.loadFrames(2078, new Descriptor(2, speedsP[0], speedsP[1], speedsP[2]));
            } else {
                bankG = Resources.loadFrames(2078);
            }
        }
    }

    /*
     * Game screen: this part loads the level objects, one per type code, into
     * per-type position tables.
     */

    /**
     * Reads the parameters of one level object of the given type from the level
     * data and stores the object at the given position. In the three-value
     * parameter groups, 0 keeps the current value and values above 300 stand
     * for negative ones (300 - value).
     */
    public void addLevelObject(int type, int x, int y) {
        // Dispatches on the type code. Every handled case ends the method after storing one row,
        // so an object is never stored twice. Type codes with no case, such as 9 to 11, 62 and 68,
        // fall to default: no readBits call is made and nothing is stored. x and y are cast to
        // short, so values outside -32768..32767 wrap; for example 40000 is stored as -25536.
        switch (type) {
            // The value of the readBits(1) call just below is dropped. The calls in each case run
            // in a fixed order, and each field takes the result of the next call. Adding, removing
            // or reordering a call shifts every later value into a different column.
            case 1:
                {
                    ((GameCanvasBase) this).readBits(1);
                    // Row layout for type 1: column 0 is x, column 1 is y, and columns 2 and 3 are
                    // stored as read, with no scaling or mapping. doorConfig needs at least four
                    // columns per row.
                    doorConfig[type1Count][0] = (short) x;
                    doorConfig[type1Count][1] = (short) y;
                    doorConfig[type1Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    doorConfig[type1Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    // The count is incremented only after the row is fully written, so it always
                    // equals the number of complete rows.
                    type1Count++;
                    return;
                }
            // Type 2 reads a 4-bit value that is dropped, then fills ten columns. Columns 3 to 6
            // are scaled by 16 and the others are stored as read.
            case 2:
                {
                    ((GameCanvasBase) this).readBits(4);
                    coinState[coinCount][0] = (short) x;
                    coinState[coinCount][1] = (short) y;
                    // Column 2 is stored unscaled. Case 4 compares this same column against 1 for
                    // its own type, but here no test is made.
                    coinState[coinCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are stored times 16, so a read of 20 gives 320. Only reads of
                    // 0 to 2047 stay positive (2047 * 16 = 32752). 2048 * 16 = 32768 wraps to
                    // -32768 in the short cast.
                    coinState[coinCount][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    coinState[coinCount][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    coinState[coinCount][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    coinState[coinCount][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    // Columns 7 to 9 are stored as read, without the *16 scaling applied to
                    // columns 3 to 6.
                    coinState[coinCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    coinState[coinCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    coinState[coinCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    coinCount++;
                    return;
                }
            // Same ten-column layout as type 2, but the dropped value before it comes from
            // readBits(3).
            case 3:
                {
                    ((GameCanvasBase) this).readBits(3);
                    sliderData[sliderCount][0] = (short) x;
                    sliderData[sliderCount][1] = (short) y;
                    sliderData[sliderCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Scaled by 16 like type 2. Reads of 2048 and above wrap to negative shorts.
                    sliderData[sliderCount][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    sliderData[sliderCount][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    sliderData[sliderCount][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    sliderData[sliderCount][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    sliderData[sliderCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    sliderData[sliderCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    sliderData[sliderCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    sliderCount++;
                    return;
                }
            // Type 4 uses the type 2 layout after a dropped readBits(2), and also creates spawned
            // entities from the row it has just filled.
            case 4:
                {
                    ((GameCanvasBase) this).readBits(2);
                    extraData[type4Count][0] = (short) x;
                    extraData[type4Count][1] = (short) y;
                    extraData[type4Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 and 4 are also passed to the MovingPlatform constructor below,
                    // already multiplied by 16.
                    extraData[type4Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    extraData[type4Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    extraData[type4Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    extraData[type4Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    extraData[type4Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    extraData[type4Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    extraData[type4Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    // each object of this type spawns two entities
                    for (int n = 0; n < 2; n++) {
                        int offsetX = 0;
                        int offsetY = 0;
                        // Both spawn coordinates come from the row being filled, so this loop must
                        // run before type4Count is incremented. After the increment, these
                        // expressions would point at the next, unfilled row.
                        int spawnX = randomInRange(extraData[type4Count][0], extraData[type4Count][0], 10000);
                        int spawnY = randomInRange(extraData[type4Count][1], extraData[type4Count][1], 10000);
                        // A variant is drawn separately for each of the two entities, so the two
                        // entities need not match.
                        int variant = randomInRange(0, 3, 10);
                        // Column 2 picks the fourth constructor argument: 0 when column 2 is 1,
                        // otherwise 1. Every other argument is the same in both branches.
                        if (extraData[type4Count][2] != 1) {
                            // actors is static and must already exist. If it is null, this
                            // throws before type4Count is incremented, which leaves the row
                            // written but not counted.
                            actors.addElement(new MovingPlatform(this, spawnX, spawnY, 1, variant,
                                    extraData[type4Count][2], extraData[type4Count][0],
                                    extraData[type4Count][1], extraData[type4Count][3],
                                    extraData[type4Count][4]));
                        } else {
                            actors.addElement(new MovingPlatform(this, spawnX, spawnY, 0, variant,
                                    extraData[type4Count][2], extraData[type4Count][0],
                                    extraData[type4Count][1], extraData[type4Count][3],
                                    extraData[type4Count][4]));
                        }
                    }
                    // Incremented once per object, not once per spawned entity, so type4Count
                    // counts rows, not entries in actors.
                    type4Count++;
                    return;
                }
            // Type 5 stores only its position. Its three fields go into speedsK, which only
            // this type writes, and the last nonzero field of each slot wins.
            case 5:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentySix[layerCountThree][0] = (short) x;
                    layerPositionsTwentySix[layerCountThree][1] = (short) y;
                    // The three fields are read before any test, so a zero field still uses up its
                    // read.
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // A field of 0 means keep the current value. The slot keeps whatever an
                    // earlier object of a type using the same array left there. Params are never
                    // reset per object, so their final state depends on load order.
                    if (first != 0) {
                        // Only values above 300 are mapped. 1 to 300 are stored as read, and 300
                        // itself stays 300. If the int from readBits is above 32767, the short
                        // cast has already wrapped it to a negative value, so it fails this test
                        // and is stored unchanged. For example 65535 casts to -1.
                        if (first > 300) {
                            // Values 301 to 32767 become negative: 305 gives 300 - 305 = -5, 301
                            // gives -1 and 32767 gives -32467, so the result always fits a short.
                            // The result is never 0, so a mapped value cannot be mistaken for the
                            // keep-current-value marker.
                            first = (short) (300 - first);
                        }
                        // Slot 0 takes the mapped first field. For example, a read of 310 stores
                        // -10 here.
                        speedsK[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsK[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsK[2] = third;
                    }
                    // The row count is kept even though the row holds only the position; the
                    // fields live in speedsK, not in the row.
                    layerCountThree++;
                    return;
                }
            // Type 6 fields go straight into index 2 of the component arrays, with no 300 mapping.
            case 6:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentySeven[layerCountFour][0] = (short) x;
                    layerPositionsTwentySeven[layerCountFour][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // Unlike the parameter triples, these values are stored exactly as the short
                    // cast leaves them, so 305 stays 305. A read of 0 leaves the index unchanged.
                    if (first != 0) {
                        colorR[2] = first;
                    }
                    if (second != 0) {
                        colorG[2] = second;
                    }
                    if (third != 0) {
                        colorB[2] = third;
                    }
                    layerCountFour++;
                    return;
                }
            // Type 7 fills index 0 of the component arrays under the same keep-on-zero rule as
            // type 6.
            case 7:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyEight[layerCountFive][0] = (short) x;
                    layerPositionsTwentyEight[layerCountFive][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // No mapping here either. Only a nonzero value replaces the current entry.
                    if (first != 0) {
                        colorR[0] = first;
                    }
                    if (second != 0) {
                        colorG[0] = second;
                    }
                    if (third != 0) {
                        colorB[0] = third;
                    }
                    layerCountFive++;
                    return;
                }
            // Type 8 reads six fields: the first three go to index 1 of the component arrays and
            // the last three to index 3.
            case 8:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyNine[layerCountSix][0] = (short) x;
                    layerPositionsTwentyNine[layerCountSix][1] = (short) y;
                    // Incrementing before the reads is harmless, because the six fields below go
                    // into the component arrays and never index layerPositionsTwentyNine.
                    layerCountSix++;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    // The fourth, fifth and sixth fields are read even when the first three are
                    // zero, so the next object's reads start after all six.
                    short fourth = (short) ((GameCanvasBase) this).readBits(16);
                    short fifth = (short) ((GameCanvasBase) this).readBits(16);
                    short sixth = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        colorR[1] = first;
                    }
                    if (second != 0) {
                        colorG[1] = second;
                    }
                    if (third != 0) {
                        colorB[1] = third;
                    }
                    // The fourth to sixth fields pair with the first to third by array (first,
                    // second, third components) but land in index 3 instead of index 1.
                    if (fourth != 0) {
                        colorR[3] = fourth;
                    }
                    if (fifth != 0) {
                        colorG[3] = fifth;
                    }
                    if (sixth != 0) {
                        colorB[3] = sixth;
                        // Returning here and the break below both leave the switch, and the method
                        // ends either way. A zero sixth field is skipped without any other effect.
                        return;
                    }
                    break;
                }
            // Type 12 stores a position only. Its readBits(0) call is kept with the others in this
            // case's fixed call sequence.
            case 12:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirty[layerCountSeven][0] = (short) x;
                    layerPositionsThirty[layerCountSeven][1] = (short) y;
                    layerCountSeven++;
                    return;
                }
            // Type 13 writes speedsJ, which only this type uses.
            case 13:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyOne[layerCountEight][0] = (short) x;
                    layerPositionsThirtyOne[layerCountEight][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, a first field of 450 stores 300 - 450 = -150 in slot 0.
                        speedsJ[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsJ[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsJ[2] = third;
                    }
                    layerCountEight++;
                    return;
                }
            // Types 14, 15 and 16 all write speedsI, so the last nonzero field of each
            // slot across those three types wins, whichever type it came from.
            case 14:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyTwo[layerCountNine][0] = (short) x;
                    layerPositionsThirtyTwo[layerCountNine][1] = (short) y;
                    // The count is raised before the fields are read. This is harmless, since the
                    // fields go to speedsI and not to this row.
                    layerCountNine++;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsI[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsI[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsI[2] = third;
                        // The early return and the break below both end the method. No code runs
                        // after the third slot in either path.
                        return;
                    }
                    break;
                }
            // Type 15 shares speedsI with types 14 and 16 and follows the same 300
            // mapping and keep-on-zero rule.
            case 15:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyThree[layerCountTen][0] = (short) x;
                    layerPositionsThirtyThree[layerCountTen][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsI[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsI[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsI[2] = third;
                    }
                    layerCountTen++;
                    return;
                }
            // Type 16 is the third writer of speedsI. Its values can overwrite those set
            // by types 14 and 15 loaded earlier.
            case 16:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyFour[layerCountEleven][0] = (short) x;
                    layerPositionsThirtyFour[layerCountEleven][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsI[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsI[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsI[2] = third;
                    }
                    layerCountEleven++;
                    return;
                }
            // Type 17 has its own speedsG, so no other type overwrites these slots.
            case 17:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyFive[layerCountTwelve][0] = (short) x;
                    layerPositionsThirtyFive[layerCountTwelve][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsG[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsG[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsG[2] = third;
                    }
                    layerCountTwelve++;
                    return;
                }
            // Type 18 has its own speedsH. Its count is raised before the reads, which does
            // not affect the stored row.
            case 18:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtySix[layerCountThirteen][0] = (short) x;
                    layerPositionsThirtySix[layerCountThirteen][1] = (short) y;
                    layerCountThirteen++;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsH[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsH[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsH[2] = third;
                        // Both exit paths end the method, so a zero third field only skips the
                        // write to slot 2.
                        return;
                    }
                    break;
                }
            // Types 19 to 28 all write speedsF. The array ends up holding, per slot, the
            // last nonzero mapped field from any of those ten types in load order.
            case 19:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyFour[layerCountOne][0] = (short) x;
                    layerPositionsTwentyFour[layerCountOne][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, 1 stores 1 and 301 stores -1, while 0 would have left this
                        // slot as it was.
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    layerCountOne++;
                    return;
                }
            // Type 20 shares speedsF and follows the same rules as type 19.
            case 20:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtySeven[countA][0] = (short) x;
                    layerPositionsThirtySeven[countA][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countA++;
                    return;
                }
            // Type 21 shares speedsF. Only its position goes into layerPositionsThirtyNine.
            case 21:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyNine[countC][0] = (short) x;
                    layerPositionsThirtyNine[countC][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countC++;
                    return;
                }
            // Type 22 shares speedsF. Only its position goes into pointPositions.
            case 22:
                {
                    ((GameCanvasBase) this).readBits(0);
                    pointPositions[countE][0] = (short) x;
                    pointPositions[countE][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countE++;
                    return;
                }
            // Type 23 shares speedsF. Only its position goes into layerPositionsFortyOne.
            case 23:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyOne[countF][0] = (short) x;
                    layerPositionsFortyOne[countF][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countF++;
                    return;
                }
            // Type 24 shares speedsF. Only its position goes into layerPositionsFortyTwo.
            case 24:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyTwo[countG][0] = (short) x;
                    layerPositionsFortyTwo[countG][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countG++;
                    return;
                }
            // Type 25 shares speedsF. Only its position goes into layerPositionsTwentyFive.
            case 25:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyFive[layerCountTwo][0] = (short) x;
                    layerPositionsTwentyFive[layerCountTwo][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    layerCountTwo++;
                    return;
                }
            // Type 26 shares speedsF. Only its position goes into layerPositionsThirtyEight.
            case 26:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirtyEight[countB][0] = (short) x;
                    layerPositionsThirtyEight[countB][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countB++;
                    return;
                }
            // Type 27 shares speedsF. Only its position goes into layerPositionsForty.
            case 27:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsForty[countD][0] = (short) x;
                    layerPositionsForty[countD][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countD++;
                    return;
                }
            // Type 28 is the last of the types sharing speedsF.
            case 28:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyThree[countH][0] = (short) x;
                    layerPositionsFortyThree[countH][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsF[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsF[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsF[2] = third;
                    }
                    countH++;
                    return;
                }
            // Types 29 to 32 and 34 write speedsC. Type 33 falls in that range but writes
            // its own speedsP instead.
            case 29:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyFour[countI][0] = (short) x;
                    layerPositionsFortyFour[countI][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsC[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsC[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsC[2] = third;
                    }
                    countI++;
                    return;
                }
            // Type 30 shares speedsC. Only its position goes into layerPositionsFortyFive.
            case 30:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyFive[countJ][0] = (short) x;
                    layerPositionsFortyFive[countJ][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsC[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsC[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsC[2] = third;
                    }
                    countJ++;
                    return;
                }
            // Type 31 shares speedsC. Only its position goes into layerPositionsFortySix.
            case 31:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortySix[countK][0] = (short) x;
                    layerPositionsFortySix[countK][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsC[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsC[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsC[2] = third;
                    }
                    countK++;
                    return;
                }
            // Type 32 shares speedsC. Only its position goes into layerPositionsFortySeven.
            case 32:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortySeven[countL][0] = (short) x;
                    layerPositionsFortySeven[countL][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsC[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsC[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsC[2] = third;
                    }
                    countL++;
                    return;
                }
            // Type 33 writes speedsP, not speedsC, so its fields do not affect types
            // 29 to 32 or 34.
            case 33:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsOne[type33Count][0] = (short) x;
                    layerPositionsOne[type33Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsP[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsP[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsP[2] = third;
                    }
                    type33Count++;
                    return;
                }
            // Type 34 writes speedsC together with types 29 to 32.
            case 34:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyEight[countM][0] = (short) x;
                    layerPositionsFortyEight[countM][1] = (short) y;
                    layerPositionsFortyEight[countM][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsC[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsC[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsC[2] = third;
                    }
                    countM++;
                    return;
                }
            // Type 35 reads twelve columns after a dropped 4-bit value, with no *16 scaling, so
            // columns 3 to 6 hold raw reads. Its rows need at least twelve columns.
            case 35:
                {
                    ((GameCanvasBase) this).readBits(4);
                    enemyGroup2Data[enemyGroup2Count][0] = (short) x;
                    enemyGroup2Data[enemyGroup2Count][1] = (short) y;
                    // Columns 2 to 11 are stored exactly as the short cast leaves them.
                    enemyGroup2Data[enemyGroup2Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Data[enemyGroup2Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup2Count++;
                    return;
                }
            // Types 36 to 40 all write speedsB, and the last nonzero field per slot wins.
            case 36:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFortyNine[countN][0] = (short) x;
                    layerPositionsFortyNine[countN][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsB[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsB[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsB[2] = third;
                    }
                    countN++;
                    return;
                }
            // Type 37 shares speedsB. Only its position goes into layerPositionsFifty.
            case 37:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFifty[countO][0] = (short) x;
                    layerPositionsFifty[countO][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsB[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsB[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsB[2] = third;
                    }
                    countO++;
                    return;
                }
            // Type 38 shares speedsB. Only its position goes into layerPositionsFiftyOne.
            case 38:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyOne[countP][0] = (short) x;
                    layerPositionsFiftyOne[countP][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsB[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsB[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsB[2] = third;
                    }
                    countP++;
                    return;
                }
            // Type 39 shares speedsB. Only its position goes into layerPositionsFiftyTwo.
            case 39:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyTwo[countQ][0] = (short) x;
                    layerPositionsFiftyTwo[countQ][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsB[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsB[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsB[2] = third;
                    }
                    countQ++;
                    return;
                }
            // Type 40 is the last of the types writing speedsB.
            case 40:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyThree[countR][0] = (short) x;
                    layerPositionsFiftyThree[countR][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsB[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsB[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsB[2] = third;
                    }
                    countR++;
                    return;
                }
            // Type 41 writes bouncerOffsets, which types 42 and 64 also write.
            case 41:
                {
                    ((GameCanvasBase) this).readBits(0);
                    bouncerDataB[bouncerCountB][0] = (short) x;
                    bouncerDataB[bouncerCountB][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        bouncerOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        bouncerOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        bouncerOffsets[2] = third;
                    }
                    bouncerCountB++;
                    return;
                }
            // Type 42 writes bouncerOffsets together with types 41 and 64.
            case 42:
                {
                    ((GameCanvasBase) this).readBits(0);
                    bouncerDataA[bouncerCountA][0] = (short) x;
                    bouncerDataA[bouncerCountA][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        bouncerOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        bouncerOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        bouncerOffsets[2] = third;
                    }
                    bouncerCountA++;
                    return;
                }
            // Type 43 uses the scaled layout of type 2 and adds two more raw columns, 10 and 11,
            // so its rows need at least twelve columns.
            case 43:
                {
                    ((GameCanvasBase) this).readBits(2);
                    enemyGroup5Data[enemyGroup5Count][0] = (short) x;
                    enemyGroup5Data[enemyGroup5Count][1] = (short) y;
                    enemyGroup5Data[enemyGroup5Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16. A read of 100 stores 1600.
                    enemyGroup5Data[enemyGroup5Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup5Data[enemyGroup5Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup5Data[enemyGroup5Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 10 and 11 are raw reads that the ten-column types do not have.
                    enemyGroup5Data[enemyGroup5Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup5Data[enemyGroup5Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup5Count++;
                    return;
                }
            // Type 44 uses the ten-column scaled layout of type 2 after a dropped 4-bit value.
            case 44:
                {
                    ((GameCanvasBase) this).readBits(4);
                    drifterConfig[drifterCount][0] = (short) x;
                    drifterConfig[drifterCount][1] = (short) y;
                    drifterConfig[drifterCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16 and wrap for reads of 2048 and above.
                    drifterConfig[drifterCount][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    drifterConfig[drifterCount][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    drifterConfig[drifterCount][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    drifterConfig[drifterCount][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    drifterConfig[drifterCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    drifterConfig[drifterCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    drifterConfig[drifterCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    drifterCount++;
                    return;
                }
            // Type 45 reads twelve raw columns after a dropped 6-bit value, with no scaling.
            case 45:
                {
                    ((GameCanvasBase) this).readBits(6);
                    fighterConfig[fighterCount][0] = (short) x;
                    fighterConfig[fighterCount][1] = (short) y;
                    fighterConfig[fighterCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][3] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][4] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][5] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][6] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][10] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterConfig[fighterCount][11] = (short) ((GameCanvasBase) this).readBits(16);
                    fighterCount++;
                    return;
                }
            // Type 46 reads twelve raw columns after a dropped 4-bit value, with no scaling.
            case 46:
                {
                    ((GameCanvasBase) this).readBits(4);
                    enemyGroup4Data[enemyGroup4Count][0] = (short) x;
                    enemyGroup4Data[enemyGroup4Count][1] = (short) y;
                    enemyGroup4Data[enemyGroup4Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Data[enemyGroup4Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup4Count++;
                    return;
                }
            // Type 47 writes speedsO, which no other type uses.
            case 47:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwo[type47Count][0] = (short) x;
                    layerPositionsTwo[type47Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsO[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsO[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsO[2] = third;
                    }
                    type47Count++;
                    return;
                }
            // Type 48 writes speedsN, which no other type uses.
            case 48:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThree[type48Count][0] = (short) x;
                    layerPositionsThree[type48Count][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsN[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsN[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsN[2] = third;
                    }
                    type48Count++;
                    return;
                }
            // Type 49 uses the scaled layout with two extra raw columns, like type 43, but after a
            // dropped 6-bit value.
            case 49:
                {
                    ((GameCanvasBase) this).readBits(6);
                    enemyGroup3Data[enemyGroup3Count][0] = (short) x;
                    enemyGroup3Data[enemyGroup3Count][1] = (short) y;
                    enemyGroup3Data[enemyGroup3Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16. Only reads up to 2047 stay positive.
                    enemyGroup3Data[enemyGroup3Count][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup3Data[enemyGroup3Count][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup3Data[enemyGroup3Count][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup3Data[enemyGroup3Count][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    enemyGroup3Data[enemyGroup3Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup3Data[enemyGroup3Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup3Data[enemyGroup3Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup3Data[enemyGroup3Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup3Data[enemyGroup3Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup3Count++;
                    return;
                }
            // Types 50 to 53 store a position only.
            case 50:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFour[type50Count][0] = (short) x;
                    layerPositionsFour[type50Count][1] = (short) y;
                    type50Count++;
                    return;
                }
            case 51:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFive[type51Count][0] = (short) x;
                    layerPositionsFive[type51Count][1] = (short) y;
                    type51Count++;
                    return;
                }
            case 52:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsSix[type52Count][0] = (short) x;
                    layerPositionsSix[type52Count][1] = (short) y;
                    type52Count++;
                    return;
                }
            case 53:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsSeven[type53Count][0] = (short) x;
                    layerPositionsSeven[type53Count][1] = (short) y;
                    type53Count++;
                    return;
                }
            // Type 54 reads twelve raw columns after a dropped 6-bit value, with no scaling.
            case 54:
                {
                    ((GameCanvasBase) this).readBits(6);
                    enemyGroup1Data[enemyGroup1Count][0] = (short) x;
                    enemyGroup1Data[enemyGroup1Count][1] = (short) y;
                    enemyGroup1Data[enemyGroup1Count][2] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][3] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][4] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][5] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][6] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][7] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][8] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][9] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][10] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Data[enemyGroup1Count][11] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyGroup1Count++;
                    return;
                }
            // Type 55 reads the ten-column scaled layout and then a parameter triple. The triple
            // follows column 9 in read order, so the ten columns must be read first.
            case 55:
                {
                    ((GameCanvasBase) this).readBits(4);
                    gemState[gemCount][0] = (short) x;
                    gemState[gemCount][1] = (short) y;
                    gemState[gemCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    // Columns 3 to 6 are scaled by 16, as in type 2.
                    gemState[gemCount][3] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    gemState[gemCount][4] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    gemState[gemCount][5] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    gemState[gemCount][6] = (short) (((GameCanvasBase) this).readBits(16) * 16);
                    gemState[gemCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    gemState[gemCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    gemState[gemCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    // These three fields come after the ten row columns. They go to speedsM
                    // under the 300 mapping and keep-on-zero rules, not into the row.
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsM[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsM[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsM[2] = third;
                    }
                    gemCount++;
                    return;
                }
            // Type 56 reads twelve raw columns after a dropped 7-bit value, with no scaling.
            case 56:
                {
                    ((GameCanvasBase) this).readBits(7);
                    enemyData[enemyCount][0] = (short) x;
                    enemyData[enemyCount][1] = (short) y;
                    enemyData[enemyCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][3] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][4] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][5] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][6] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][10] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyData[enemyCount][11] = (short) ((GameCanvasBase) this).readBits(16);
                    enemyCount++;
                    return;
                }
            case 57:
                {
                    // This is the one case besides type 79 where the leading readBits result is
                    // kept. Here it is stored in column 2.
                    int value = ((GameCanvasBase) this).readBits(2);
                    spawnPoints[pickupTotal][0] = (short) x;
                    spawnPoints[pickupTotal][1] = (short) y;
                    spawnPoints[pickupTotal][2] = (short) value;
                    pickupTotal++;
                    return;
                }
            // Types 58 to 61 all write speedsA, and the last nonzero field per slot wins.
            case 58:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyFour[countS][0] = (short) x;
                    layerPositionsFiftyFour[countS][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsA[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsA[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsA[2] = third;
                    }
                    countS++;
                    return;
                }
            // Type 59 shares speedsA. Only its position goes into layerPositionsFiftyFive.
            case 59:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyFive[countT][0] = (short) x;
                    layerPositionsFiftyFive[countT][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsA[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsA[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsA[2] = third;
                    }
                    countT++;
                    return;
                }
            // Type 60 shares speedsA. Only its position goes into layerPositionsFiftySix.
            case 60:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftySix[countU][0] = (short) x;
                    layerPositionsFiftySix[countU][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsA[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsA[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsA[2] = third;
                    }
                    countU++;
                    return;
                }
            // Type 61 is the last of the types writing speedsA.
            case 61:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftySeven[countV][0] = (short) x;
                    layerPositionsFiftySeven[countV][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsA[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsA[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsA[2] = third;
                    }
                    countV++;
                    return;
                }
            // Types 63, 65 and 66 write speedsD. Type 64 writes bouncerOffsets
            // instead.
            case 63:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsSixty[countY][0] = (short) x;
                    layerPositionsSixty[countY][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsD[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsD[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsD[2] = third;
                    }
                    countY++;
                    return;
                }
            // Type 64 drops a 3-bit value, then writes bouncerOffsets, not speedsD, so
            // its fields can overwrite those of types 41 and 42.
            case 64:
                {
                    ((GameCanvasBase) this).readBits(3);
                    bouncerDataC[bouncerCountC][0] = (short) x;
                    bouncerDataC[bouncerCountC][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        bouncerOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        bouncerOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        bouncerOffsets[2] = third;
                    }
                    bouncerCountC++;
                    return;
                }
            // Type 65 shares speedsD with types 63 and 66.
            case 65:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyNine[countX][0] = (short) x;
                    layerPositionsFiftyNine[countX][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsD[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsD[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsD[2] = third;
                    }
                    countX++;
                    return;
                }
            // Type 66 is the last of the types writing speedsD.
            case 66:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFiftyEight[countW][0] = (short) x;
                    layerPositionsFiftyEight[countW][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        speedsD[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        speedsD[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        speedsD[2] = third;
                    }
                    countW++;
                    return;
                }
            // This case makes no readBits call at all, unlike every other handled case, so nothing
            // further is read for type 67.
            case 67:
                moverData[moverCount][0] = (short) x;
                moverData[moverCount][1] = (short) y;
                moverCount++;
                return;
            // Type 69 stores its position and resets the shared static flags on every load.
            case 69:
                {
                    ((GameCanvasBase) this).readBits(0);
                    goombaData[goombaCount][0] = (short) x;
                    goombaData[goombaCount][1] = (short) y;
                    // This reset runs once per type 69 object, so the flags end up at these start
                    // values after loading no matter how many such objects exist.
                    bonusPending = false;
                    exitCode = 0;
                    canAdvance = true;
                    goombaCount++;
                    return;
                }
            // Type 70 drops a 2-bit value. Column 2 is set to 1 at load and is not read from the
            // level data.
            case 70:
                {
                    ((GameCanvasBase) this).readBits(2);
                    springData[springCount][0] = (short) x;
                    springData[springCount][1] = (short) y;
                    // Column 2 is written explicitly here rather than relying on the array's
                    // initial contents.
                    springData[springCount][2] = 1;
                    springCount++;
                    return;
                }
            // Types 71 to 76 store a position only.
            case 71:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsEight[type71Count][0] = (short) x;
                    layerPositionsEight[type71Count][1] = (short) y;
                    type71Count++;
                    return;
                }
            case 72:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsNine[type72Count][0] = (short) x;
                    layerPositionsNine[type72Count][1] = (short) y;
                    type72Count++;
                    return;
                }
            case 73:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTen[type73Count][0] = (short) x;
                    layerPositionsTen[type73Count][1] = (short) y;
                    type73Count++;
                    return;
                }
            case 74:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsEleven[type74Count][0] = (short) x;
                    layerPositionsEleven[type74Count][1] = (short) y;
                    type74Count++;
                    return;
                }
            case 75:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwelve[type75Count][0] = (short) x;
                    layerPositionsTwelve[type75Count][1] = (short) y;
                    type75Count++;
                    return;
                }
            case 76:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsThirteen[type76Count][0] = (short) x;
                    layerPositionsThirteen[type76Count][1] = (short) y;
                    type76Count++;
                    return;
                }
            // Type 77 reads ten raw columns after a dropped 2-bit value, so columns 3 to 6 are not
            // scaled, unlike type 2.
            case 77:
                {
                    ((GameCanvasBase) this).readBits(2);
                    collisionPositions[collisionCount][0] = (short) x;
                    collisionPositions[collisionCount][1] = (short) y;
                    collisionPositions[collisionCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][3] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][4] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][5] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][6] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][7] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][8] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionPositions[collisionCount][9] = (short) ((GameCanvasBase) this).readBits(16);
                    collisionCount++;
                    return;
                }
            // Type 78 drops a 3-bit value and sets columns 2 and 3 to 0 itself.
            case 78:
                {
                    ((GameCanvasBase) this).readBits(3);
                    coinData[koopaCount][0] = (short) x;
                    coinData[koopaCount][1] = (short) y;
                    // Columns 2 and 3 are set explicitly rather than left to the array's initial
                    // contents.
                    coinData[koopaCount][2] = 0;
                    coinData[koopaCount][3] = 0;
                    koopaCount++;
                    return;
                }
            case 79:
                {
                    // The result of this first read is kept in column 2. Column 3 is set to 1
                    // without any read.
                    int value = ((GameCanvasBase) this).readBits(6);
                    npcData[npcCount][0] = (short) x;
                    npcData[npcCount][1] = (short) y;
                    npcData[npcCount][2] = (short) value;
                    npcData[npcCount][3] = 1;
                    npcCount++;
                    return;
                }
            // Type 80 drops a 3-bit value, then stores one raw field in column 2.
            case 80:
                {
                    ((GameCanvasBase) this).readBits(3);
                    doorData[dropperCount][0] = (short) x;
                    doorData[dropperCount][1] = (short) y;
                    doorData[dropperCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    dropperCount++;
                    return;
                }
            // Type 81 has the same layout as type 80.
            case 81:
                {
                    ((GameCanvasBase) this).readBits(3);
                    shellData[shellCount][0] = (short) x;
                    shellData[shellCount][1] = (short) y;
                    shellData[shellCount][2] = (short) ((GameCanvasBase) this).readBits(16);
                    shellCount++;
                    return;
                }
            // Types 82 to 86 store a position only.
            case 82:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyThree[type82Count][0] = (short) x;
                    layerPositionsTwentyThree[type82Count][1] = (short) y;
                    type82Count++;
                    return;
                }
            case 83:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsEighteen[type83Count][0] = (short) x;
                    layerPositionsEighteen[type83Count][1] = (short) y;
                    type83Count++;
                    return;
                }
            case 84:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsNineteen[type84Count][0] = (short) x;
                    layerPositionsNineteen[type84Count][1] = (short) y;
                    type84Count++;
                    return;
                }
            case 85:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwenty[type85Count][0] = (short) x;
                    layerPositionsTwenty[type85Count][1] = (short) y;
                    type85Count++;
                    return;
                }
            case 86:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFourteen[type86Count][0] = (short) x;
                    layerPositionsFourteen[type86Count][1] = (short) y;
                    type86Count++;
                    return;
                }
            // Type 87 drops a 5-bit value, and column 2 is set to 1 without any read.
            case 87:
                {
                    ((GameCanvasBase) this).readBits(5);
                    bossData[coinCount2][0] = (short) x;
                    bossData[coinCount2][1] = (short) y;
                    bossData[coinCount2][2] = 1;
                    coinCount2++;
                    return;
                }
            // Type 88 makes only a readBits(0) call and sets column 2 to 1.
            case 88:
                {
                    ((GameCanvasBase) this).readBits(0);
                    brickData[brickCount][0] = (short) x;
                    brickData[brickCount][1] = (short) y;
                    brickData[brickCount][2] = 1;
                    brickCount++;
                    return;
                }
            // Types 89 to 93 store a position only.
            case 89:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyOne[type89Count][0] = (short) x;
                    layerPositionsTwentyOne[type89Count][1] = (short) y;
                    type89Count++;
                    return;
                }
            case 90:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsTwentyTwo[type90Count][0] = (short) x;
                    layerPositionsTwentyTwo[type90Count][1] = (short) y;
                    type90Count++;
                    // The break leaves the switch, and the method then ends, the same result as
                    // the returns in the other cases.
                    break;
                }
            case 91:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsFifteen[type91Count][0] = (short) x;
                    layerPositionsFifteen[type91Count][1] = (short) y;
                    type91Count++;
                    return;
                }
            case 92:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsSixteen[type92Count][0] = (short) x;
                    layerPositionsSixteen[type92Count][1] = (short) y;
                    type92Count++;
                    return;
                }
            case 93:
                {
                    ((GameCanvasBase) this).readBits(0);
                    layerPositionsSeventeen[type93Count][0] = (short) x;
                    layerPositionsSeventeen[type93Count][1] = (short) y;
                    type93Count++;
                    return;
                }
            // Type 94 drops a 3-bit value, then sends its three fields to flowerOffsets, which no
            // other type writes.
            case 94:
                {
                    ((GameCanvasBase) this).readBits(3);
                    flowerData[flowerCount][0] = (short) x;
                    flowerData[flowerCount][1] = (short) y;
                    short first = (short) ((GameCanvasBase) this).readBits(16);
                    short second = (short) ((GameCanvasBase) this).readBits(16);
                    short third = (short) ((GameCanvasBase) this).readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, a first field of 320 stores -20 in slot 0.
                        flowerOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        flowerOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        flowerOffsets[2] = third;
                    }
                    flowerCount++;
                    return;
                }
            // Unhandled type codes do nothing. No reads are made, so the caller's next read for
            // the following object starts where this call began.
            default:
                break;
        }
    }

    /**
     * Clears the confirm prompt so a new screen never starts with a held or armed confirmation.
     */
    public void resetFlags() {
        confirmReady = false;
        confirmActive = false;
        confirmReady = false;
        confirmHoldTicks = 0;
    }

    public void initStage() {
        nameCursor = 0;
        // A fresh 9-character buffer is allocated on every stage init, so earlier contents never
        // carry over.
        nameChars = new char[9];
        firstVisibleLine = 0;
        resetFlags();

        // Reset all state fields
        leftLabelId = -1;
        rightLabelId = -1;
        centerLabelId = -1;
        centerLabelY = -1;
        bodyTextId = -1;
        bodyTextY = -1;
        menuBase = 0;
        firstItemIndex = -1;
        lastItemIndex = -1;
        listTopY = -1;
        menuSpacing = -1;

        // Load per-screen state data
        switch (screenState) {
            case 4:
                leftLabelId = 8;
                rightLabelId = -1;
                loadPlayerSprite();
                break;

            case 3:
                leftLabelId = 8;
                break;

            case 8:
                leftLabelId = -1;
                rightLabelId = 12;
                centerLabelId = 18;
                bodyTextId = 71;
                centerLabelY = 20;
                menuIndex = 0;
                bodyTextY = 50;
                break;

            case 6:
                leftLabelId = 5;
                rightLabelId = 12;
                firstItemIndex = 0;
                centerLabelY = 65;
                listTopY = 90;
                menuSpacing = 30;
                menuIndex = 0;
                lockImage = Resources.getImage(11269);
                break;

            case 14:
                leftLabelId = 5;
                rightLabelId = -1;
                firstItemIndex = 32;
                lastItemIndex = 34;
                listTopY = 100;
                menuSpacing = 30;
                menuIndex = 0;
                break;

            case 17:
                leftLabelId = -1;
                rightLabelId = 7;
                break;

            case 7:
                storyPage = 2;
                leftLabelId = 13;
                rightLabelId = 11;
                centerLabelId = 24;
                centerLabelY = 22;
                loadResources();
                menuIndex = 0;
                break;

            case 22:
                leftLabelId = 14;
                rightLabelId = 15;
                centerLabelId = -1;
                bodyTextId = 2;
                bodyTextY = 140;
                break;

            case 15:
                clearLevel();
                loadStep = 0;
                leftLabelId = -1;
                rightLabelId = -1;
                listTopY = 20;
                menuSpacing = 25;
                menuIndex = 0;
                // frameSprite is created only in case 2. This screen must therefore be reached after
                // screen 2 has been initialised at least once.
                frameSprite.setX(120);
                frameSprite.setY(280);
                frameSprite.setAnimation(4);
                break;

            case 21:
                leftLabelId = 14;
                rightLabelId = 15;
                centerLabelId = 4;
                centerLabelY = 160;
                break;

            case 2:
                leftLabelId = 14;
                rightLabelId = 15;
                centerLabelId = 1;
                centerLabelY = 160;
                // Built once and kept across later initStage calls.
                if (frameSprite == null) {
                    Frame[] frames = Resources.loadFrames(5125);
                    SpriteModel timer = Resources.loadModel(5121);
                    timer.setImages(frames);
                    frameSprite = new Sprite();
                    frameSprite.setModel(timer);
                }
                break;

            case 9:
                leftLabelId = -1;
                rightLabelId = 6;
                centerLabelId = 20;
                centerLabelY = 20;
                menuIndex = 0;
                break;

            case 20:
                clearLevel();
                loadHudImages();
                leftLabelId = 8;
                centerLabelId = 30;
                centerLabelY = 20;
                menuIndex = 0;
                break;

            case 25:
                clearLevel();
                leftLabelId = 8;
                centerLabelId = 27;
                centerLabelY = 20;
                loadButtonImages();
                menuIndex = 0;
                // Chapters 0–1 add 1000, 2–3 add 2000 and 4–5 add 3000.
                if (chapterIndex == 0 || chapterIndex == 1) {
                    // Scores are added in initStage, so each entry into screen 25 applies the
                    // bonus again.
                    score += 1000;
                } else if (chapterIndex == 2 || chapterIndex == 3) {
                    score += 2000;
                } else if (chapterIndex == 4 || chapterIndex == 5) {
                    score += 3000;
                }

                // Clearing bonus: 50 per life pickup, 30 per health pickup, 10/20/30 per gem type A/B/C
                // and 10 per ammo pickup. For example, 3 life and 2 health pickups give 150 + 60 = 210. Earlier
                // values of bonusPoints are discarded.
                bonusPoints = 0;
                bonusPoints = lifePickups * 50;
                bonusPoints += healthPickups * 30;
                bonusPoints += gemCountA * 10;
                bonusPoints += gemCountB * 20;
                bonusPoints += gemCountC * 30;
                bonusPoints += ammoPickups * 10;
                // Score is added to totalScore before any reset, so the running total includes the
                // chapter bonus above. For example, chapter 2 with score 500 adds 2500.
                totalScore += score;
                // Score is saved because the chapter < 5 branch zeroes it before transferState. It
                // is restored afterwards so this screen can still show it. transferState therefore
                // sees 0 when advancing and the full score on the last chapter.
                int lastScore = score;
                // Only chapters below 5 advance. hasMoved is set true here, and case 5 reads it to
                // pick the first list item.
                if (chapterIndex < 5) {
                    score = 0;
                    chapterIndex++;
                    levelCol = -10;
                    levelRow = -10;
                    hasMoved = true;
                    transferState((byte) 1);
                } else {
                    levelCol = -10;
                    levelRow = -10;
                    hasMoved = false;
                    transferState((byte) 1);
                }
                score = lastScore;
                break;

            case 12:
                leftLabelId = -1;
                rightLabelId = 12;
                centerLabelId = 21;
                bodyTextId = 72;
                centerLabelY = 20;
                menuIndex = 0;
                bodyTextY = 100;
                break;

            case 29:
                retryImage = Resources.getImage(13324);
                leftLabelId = 14;
                rightLabelId = 15;
                break;

            case 18:
                leftLabelId = 8;
                centerLabelId = 31;
                centerLabelY = 20;
                menuIndex = 0;
                break;

            case 13:
                leftLabelId = 14;
                rightLabelId = 15;
                centerLabelId = 3;
                centerLabelY = 160;
                break;

            case 34:
                leftLabelId = 8;
                centerLabelId = 26;
                centerLabelY = 22;
                menuIndex = 0;
                loadLevelImage();
                break;

            case 11:
                leftLabelId = -1;
                rightLabelId = 12;
                centerLabelId = 22;
                bodyTextId = 73;
                centerLabelY = 20;
                menuIndex = 0;
                bodyTextY = 50;
                break;

            case 10:
                leftLabelId = 5;
                rightLabelId = 12;
                firstItemIndex = 40;
                lastItemIndex = 41;
                listTopY = 60;
                menuSpacing = 30;
                menuIndex = 0;
                break;

            case 26:
                clearLevel();
                leftLabelId = 8;
                centerLabelId = 28;
                centerLabelY = 20;
                menuIndex = 0;
                break;

            case 37:
                clearLevel();
                loadDialogImages();
                leftLabelId = 8;
                centerLabelId = 29;
                centerLabelY = 20;
                menuIndex = 0;
                bodyTextId = -1;
                bodyTextY = 140;
                break;

            case 32:
                centerX = 120;
                centerY = 281;
                clearLevel();
                loadMenuImages();
                leftLabelId = 8;
                centerLabelId = 29;
                centerLabelY = 20;
                menuIndex = 0;
                bodyTextId = 70;
                bodyTextY = 140;
                loadEnemySprites();
                break;

            case 5:
                leftLabelId = 5;
                rightLabelId = -1;
                if (hasMoved) {
                    // When hasMoved is set, the list begins one item earlier (16 instead of 17)
                    // and still ends at item 23.
                    firstItemIndex = 16;
                } else {
                    firstItemIndex = 17;
                }
                lastItemIndex = 23;
                listTopY = 50;
                menuSpacing = 30;
                clearPlayerSprite();
                loadEnemySprites();
                menuIndex = 0;
                break;
        }
    }

    /**
     * Only chapters 0–4 have an intro. For any other chapter, chapterIntroImage and levelText keep
     * their previous values. centerLabelId then stays at the value the caller set (26 from case
     * 34).
     */
    public void loadLevelImage() {
        if (chapterIndex == 0) {
            chapterIntroImage = Resources.getImage(3086);
            centerLabelId = 35;

            levelText = getText(65);
        } else if (chapterIndex == 1) {
            chapterIntroImage = Resources.getImage(3087);
            levelText = getText(66);
            centerLabelId = 36;
        } else if (chapterIndex == 2) {
            chapterIntroImage = Resources.getImage(3088);
            levelText = getText(67);
            centerLabelId = 37;
        } else if (chapterIndex == 3) {
            chapterIntroImage = Resources.getImage(3089);
            levelText = getText(68);
            centerLabelId = 38;
        } else if (chapterIndex == 4) {
            chapterIntroImage = Resources.getImage(3090);
            levelText = getText(69);
            centerLabelId = 39;
        }
        loadSprites();
    }


    public void loadSprites() {
        Frame[] numRects = Resources.loadFrames(3081);
        SpriteModel font = Resources.loadModel(3076);
        Resources.flushCache();
        font.setImages(numRects);
        backgroundTiles = new BackgroundTile[1];
        for (int i = 0; i <= 0; i++) {
            backgroundTiles[0] = font.getFrame(0);
        }
    }

    /**
     * Needs loadLevelImage to have run, because it draws chapterIntroImage, backgroundTiles[0] and
     * levelText.
     */
    public void paintIntro(Graphics g) {
        paintBackground(g);
        g.drawImage(chapterIntroImage, 32, 60 + 1, Graphics.TOP | Graphics.LEFT);
        backgroundTiles[0].draw(g, 0, 320, 0);
        drawText(g, getText(centerLabelId).toUpperCase(), 120, centerLabelY, Graphics.HCENTER | Graphics.TOP);
        drawWrappedText(g, levelText, 250, 4 + 1, 120, 200 + 5, Graphics.HCENTER | Graphics.TOP);

        paintFooter(g);
    }


    public void clearLevel() {
        type1Count = 0;
        cutscene = false;
        effectPlaying = false;
        enemyGroup4 = null;
        cameraEase = 0;
        companionPieces = null;
        gemSprites = null;
        blockTouched = false;
        bonusPending = false;
        exitCode = 0;

        canAdvance = true;
        camera = null;

        solidGrid = null;
        hazardGrid = null;

        // The colour arrays are kept and zeroed in place. Their lengths are read from colorR, so
        // colorG and colorB must be at least as long.
        for (int i = 0; i < colorR.length; i++) {
            colorR[i] = 0;
            colorG[i] = 0;
            colorB[i] = 0;

        }
        bouncers = null;
        bouncerCountA = 0;
        bouncerCountB = 0;
        bouncerDataB = null;
        // The player's flags are cleared while the reference still exists, before level is set to
        // null below.
        if (level != null) {
            level.paused = false;
            level.paused = false;
            level.hurt = false;
        }
        doorSprites = null;
        shells = null;
        coinSprites2 = null;
        flowers = null;
        goombas = null;
        goombaMarker = null;
        bossSprites = null;
        bricks = null;
        effects2 = null;
        doorConfig = null;

        type1Count = 0;


        level = null;


        creatures = null;
        actors = null;
        effects = null;



        solidFlag = null;
        hazardFlag = null;

        movers = null;
        enemyGroup2 = null;
        enemyFast = null;
        coinSprites = null;
        sliders = null;
        drifters = null;
        enemyGroup3 = null;
        enemySprites = null;
        spareSprites = null;
        enemyGroup5 = null;
        npcFrames = null;

        enemies = null;
        effectSprite = null;
        pickupFrames = null;
        blockSprites = null;

        bankMain = null;
        bankExtra = null;
        bankA = null;
        bankB = null;
        bankC = null;
        bankD = null;
        bankE = null;
        bankF = null;

        bankG = null;
        bankH = null;
        bankI = null;
        bankJ = null;
        bankK = null;
        bankL = null;
        bankM = null;
        bankN = null;
        bankO = null;
        bankP = null;
        bankQ = null;
        bankR = null;
        bankS = null;
        bankT = null;
        bankU = null;
        bankV = null;
        bankW = null;
        bankX = null;
        tilesA = null;

        layerOne = null;
        layerTwo = null;
        layerThree = null;
        layerFour = null;
        layerFourB = null;
        layerFive = null;
        layerSix = null;
        layerSeven = null;
        layerEight = null;
        layerNine = null;
        layerTen = null;
        layerEleven = null;
        layerTwelve = null;
        layerThirteen = null;

        levelMap = null;
        levelMapCount = 0;



        moverData = null;
        moverCount = 0;
        enemyGroup1Data = null;
        enemyGroup1Count = 0;
        collisionPositions = null;
        collisionCount = 0;
        hazards = null;
        enemyGroup2Data = null;
        enemyGroup2Count = 0;
        coinState = null;
        coinCount = 0;


        sliderCount = 0;
        sliderData = null;
        drifterCount = 0;
        drifterConfig = null;
        gemState = null;
        gemCount = 0;

        enemyGroup3Data = null;
        enemyGroup3Count = 0;

        enemyData = null;
        enemyCount = 0;

        fighterCount = 0;
        fighterConfig = null;

        enemyGroup4Data = null;
        enemyGroup4Count = 0;
        enemyGroup5Data = null;
        enemyGroup5Count = 0;

        doorConfig = null;
        type1Count = 0;

        extraData = null;
        type4Count = 0;
        flowerCount = 0;
        goombaCount = 0;
        koopaCount = 0;
        dropperCount = 0;
        type33Count = 0;
        type47Count = 0;
        type48Count = 0;
        type50Count = 0;
        type51Count = 0;
        type52Count = 0;
        type53Count = 0;
        type71Count = 0;
        type72Count = 0;
        type73Count = 0;
        type74Count = 0;
        type75Count = 0;
        type76Count = 0;
        shellCount = 0;
        type86Count = 0;
        type91Count = 0;
        type92Count = 0;
        type93Count = 0;
        type82Count = 0;
        type83Count = 0;
        type84Count = 0;
        type85Count = 0;
        type89Count = 0;
        type90Count = 0;
        coinCount2 = 0;
        brickCount = 0;
        springCount = 0;
        npcCount = 0;
        pickupTotal = 0;
        bouncerCountA = 0;
        bouncerCountB = 0;
        bouncerCountC = 0;
        layerCountOne = 0;
        layerCountTwo = 0;
        layerCountThree = 0;
        layerCountFour = 0;
        layerCountFive = 0;
        layerCountSix = 0;
        layerCountSeven = 0;
        layerCountEight = 0;
        layerCountNine = 0;
        layerCountTen = 0;
        layerCountEleven = 0;
        layerCountTwelve = 0;
        layerCountThirteen = 0;

        countA = 0;
        countB = 0;
        countC = 0;
        countD = 0;
        countE = 0;
        countF = 0;
        countG = 0;
        countH = 0;
        countI = 0;
        countJ = 0;
        countK = 0;
        countL = 0;
        countM = 0;
        countN = 0;
        countO = 0;
        countP = 0;
        countQ = 0;
        countR = 0;
        countS = 0;
        countT = 0;
        countU = 0;
        countV = 0;
        countW = 0;
        countX = 0;
        countY = 0;


        flowerData = null;
        goombaData = null;
        coinData = null;
        doorData = null;
        layerPositionsOne = null;
        layerPositionsTwo = null;
        layerPositionsThree = null;
        layerPositionsFour = null;
        layerPositionsFive = null;
        layerPositionsSix = null;
        layerPositionsSeven = null;
        layerPositionsEight = null;
        layerPositionsNine = null;
        layerPositionsTen = null;
        layerPositionsEleven = null;
        layerPositionsTwelve = null;
        layerPositionsThirteen = null;
        shellData = null;
        layerPositionsFourteen = null;
        layerPositionsFifteen = null;
        layerPositionsSixteen = null;
        layerPositionsSeventeen = null;
        layerPositionsTwentyThree = null;
        layerPositionsEighteen = null;
        layerPositionsNineteen = null;
        layerPositionsTwenty = null;
        layerPositionsTwentyOne = null;
        layerPositionsTwentyTwo = null;

        bossData = null;
        brickData = null;
        springData = null;
        npcData = null;
        spawnPoints = null;
        layerPositionsTwentyFour = null;

        layerPositionsTwentyFive = null;
        bouncerDataA = null;
        bouncerDataB = null;
        bouncerDataC = null;
        layerPositionsTwentySix = null;
        layerPositionsTwentySeven = null;
        layerPositionsTwentyEight = null;
        layerPositionsTwentyNine = null;
        layerPositionsThirty = null;
        layerPositionsThirtyOne = null;
        layerPositionsThirtyTwo = null;
        layerPositionsThirtyThree = null;
        layerPositionsThirtyFour = null;
        layerPositionsThirtyFive = null;

        speedsF = null;
        speedsA = null;
        speedsB = null;
        speedsC = null;
        flowerOffsets = null;
        speedsD = null;
        speedsG = null;
        speedsI = null;
        speedsK = null;
        speedsJ = null;
        speedsH = null;
        speedsM = null;
        bouncerOffsets = null;
        speedsN = null;
        speedsO = null;
        speedsP = null;

        layerPositionsThirtySix = null;
        layerPositionsThirtySeven = null;
        layerPositionsThirtyEight = null;
        layerPositionsThirtyNine = null;
        layerPositionsForty = null;
        pointPositions = null;

        layerPositionsFortyOne = null;
        layerPositionsFortyTwo = null;
        layerPositionsFortyThree = null;
        layerPositionsFortyFour = null;
        layerPositionsFortyFive = null;
        layerPositionsFortySix = null;
        layerPositionsFortySeven = null;
        layerPositionsFortyEight = null;
        layerPositionsFortyNine = null;
        layerPositionsFifty = null;
        layerPositionsFiftyOne = null;
        layerPositionsFiftyTwo = null;
        layerPositionsFiftyThree = null;
        layerPositionsFiftyFour = null;
        layerPositionsFiftyFive = null;
        layerPositionsFiftySix = null;
        layerPositionsFiftySeven = null;
        layerPositionsFiftyEight = null;
        layerPositionsFiftyNine = null;
        layerPositionsSixty = null;

    }


    public final void paintBackground(Graphics g) {
        if (backgroundImage == null) {
            backgroundImage = Resources.getImage(6144);
            Resources.flushCache();
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void paintFadeOut(Graphics g) {
        paintBackground(g);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Runs once per frame. On the frame after the counter passes 50 the splash is released and
        // the screen moves to 2.
        g.drawImage(fadeInImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        if (fadeTimer > 50) {
            fadeInImage = null;
            fadeTimer = 0;
            // screenState is set before initStage because initStage switches on it.
            screenState = 2;
            initStage();
        } else {
            fadeTimer++;
        }
    }

    public void paintFadeIn(Graphics g) {
        // -1 is 0xFFFFFFFF, which fills the screen white.
        g.setColor(-1);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(bannerImage, 120, 80, Graphics.HCENTER | Graphics.TOP);
        if (fadeTimer > 50) {
            bannerImage = null;
            fadeTimer = 0;
            // initStage has no case 1, so entering this screen only resets the shared label and
            // list fields.
            screenState = 1;
            fadeInImage = Resources.getImage(1076);
            loadSpikeSprites();
            backgroundImage = Resources.getImage(6144);
            soundPlayer = new SoundPlayer(this, 12);
            soundPlayer.setSound(EVENT_PLAYER_HURT, 13338, 1, 0);
            soundPlayer.setSound(EVENT_TITLE_MUSIC, 13339, -1, 0);
            soundPlayer.setSound(EVENT_ENEMY_HIT, 13335, 1, 0);
            soundPlayer.setSound(EVENT_ENEMY_AIMED_SHOT, 13337, 1, 0);
            soundPlayer.setSound(EVENT_ITEM_PICKUP, 13334, 1, 0);
            soundPlayer.setSound(EVENT_THREE, 13331, 1, 0);
            soundPlayer.setSound(EVENT_EXTRA_LIFE, 13336, 1, 0);
            soundPlayer.setSound(EVENT_ENEMY_SHOT, 13332, 1, 0);
            soundPlayer.setSound(EVENT_DROPPER_FALL, 13333, 1, 0);
            soundPlayer.setSound(0, 9216, 1, 0);
            soundPlayer.setSound(EVENT_STORY_MUSIC, 12289, -1, 0);
            soundPlayer.setEnabled(true);
            // State is transferred before the scores are loaded and before the menu screen is
            // initialised.
            transferState((byte) 0);

            loadScores();
            initStage();
        } else {
            fadeTimer++;
        }
    }

    public void checkPickups(Graphics g) {

        if (doorConfig != null) {
            for (int i = 0; i < doorConfig.length; i++) {
                //checking if player touches pickup
                if (chapterIndex == 3) {
                // Player box is 50×50, starting 20 left of and 50 above the player's position. The
                // door box is 10 wide and 50 tall, with its bottom at the door's y. Door
                // coordinates are world values, so the scroll is subtracted to compare in screen
                // space. For example, a player at (100,200) tests (80,150)–(130,200).
                if (rectOverlaps(level.player.getX() - 20, level.player.getY() - 50, 50, 50, doorConfig[i][0] - level.scrollX, doorConfig[i][1] - level.scrollY - 50, 10, 50)
                        && doorConfig[i][3] != 1) {

                            // In chapter 3 a door does not open a message and is not marked used.
                            // It only switches the companion to state 8, and only if it is not
                            // already there. The same door can trigger again once that state
                            // changes.
                            if (companionPieces[0].getAnimation() != 8) {
                                companionPieces[0].setAnimation(8);
                                doorIndex = i;
                                // Only the first touched door is handled per frame.
                                break;
                            }

                }
                } else {
                    if (rectOverlaps(level.player.getX() - 20, level.player.getY() - 50, 50, 50, doorConfig[i][0] - level.scrollX, doorConfig[i][1] - level.scrollY - 50, 10, 50)
                            && doorConfig[i][3] != 1) {

                        // Jumps straight to screen 3 without calling initStage. The labels that
                        // case 3 would set are therefore assigned here by hand.
                        messageId = doorConfig[i][2];
                        doorIndex = i;
                        screenState = 3;
                        leftLabelId = 8;
                        rightLabelId = -1;
                        // Marking the door used stops the overlap test from firing again on the
                        // next frame while the player still stands on it.
                        doorConfig[i][3] = 1; //destroy Pickup
                        // Only the first touched door is handled per frame.
                        break;

                    }
                }
            }
        }
    }

    public void paintHud(Graphics g) {

        headerSprite.setX(0);
        headerSprite.setY(0);
        // State 1 is painted first as a base. The chapter-dependent state 2 or 0 is then painted
        // over it at the same origin.
        headerSprite.setAnimation(1);
        headerSprite.paint(g);

        if (chapterIndex >= 5) {
            headerSprite.setAnimation(2);
        } else {
            headerSprite.setAnimation(0);
        }
        headerSprite.paint(g);
        fontRenderer.draw(g, String.valueOf(PlayerLogic.maxAmmo), 102 + 1, 10, Graphics.TOP | Graphics.LEFT);
        fontRenderer.draw(g, String.valueOf(level.ammo), 151 + 1, 10, Graphics.TOP | Graphics.LEFT);
        int hpBarWidth = level.health;
        g.setColor(0x00FF00);
        // Health is halved for width, so 100 health draws 50 pixels.
        g.fillRect(21, 14, hpBarWidth / 2, 5);
        fontRenderer.draw(g, String.valueOf(score), 201, 7, Graphics.HCENTER | Graphics.TOP);



        int y = 40;
        // The boss bar shows only in chapter 3 while neither the companion state nor
        // fighterConfig[0][7] is 10.
        if (chapterIndex == 3 && companionPieces[0].getAnimation() != 10 && fighterConfig[0][7] != 10) {
            int barMargin = 5;
            if (fighterConfig[0][9] < 15) {
                // low health: the bar blinks
                barBlinkTicks++;
                if (barBlinkTicks > 25) {
                    barBlinkTicks = 0;
                }
                if (barBlinkTicks % 5 != 0) {
                    int x = 240 - fighterBarImage.getWidth();
                    g.setColor(0xFF0000);
                    // The bar is right-anchored. It starts at x + 5 + (60 − hp) with width hp, so
                    // its right edge stays at x + 65. For example, hp 40 starts at x + 25. This
                    // assumes hp stays within 0..60.
                    g.fillRect(x + barMargin + (60 - fighterConfig[0][9]), y + 19, fighterConfig[0][9], 5);
                    g.drawImage(fighterBarImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                int x = 240 - fighterBarImage.getWidth();
                g.setColor(0xFF0000);
                g.fillRect(x + barMargin + (60 - fighterConfig[0][9]), y + 19, fighterConfig[0][9], 6);
                g.drawImage(fighterBarImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }


        if (chapterIndex == 5) {
            int x = 240 - damageBarImage.getWidth();
            int barMargin = 1;
            g.setColor(0xFF0000);
            // Half of enemyData[0][9] is drawn, right-anchored at x + 51. For example, 60 gives
            // width 30 starting at x + 21.
            g.fillRect(x + barMargin + (50 - enemyData[0][9] / 2), y + 17, enemyData[0][9] / 2, 6);
            g.drawImage(damageBarImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void paintCompanion(Graphics g) {
        if (effectPlaying) {
            // advance must run even when painting is skipped. Its false result ends the effect by
            // clearing effectPlaying.
            boolean animRunning = effectSprite.advance(40);
            if (effectSprite.getAnimation() != 1) {
                // effectSprite holds world coordinates. It is shifted by the camera offset only for
                // painting and shifted back right after. Dropping the restore would move it by the
                // offset on every frame.
                effectSprite.setX(effectSprite.getX() - camera.getOffsetX());
                effectSprite.setY(effectSprite.getY() - camera.getOffsetY());
                effectSprite.paint(g);

                // removing scroll after draw
                effectSprite.setX(effectSprite.getX() + camera.getOffsetX());
                effectSprite.setY(effectSprite.getY() + camera.getOffsetY());
            } else {
                // In state 1 the sprite follows the player instead, placed one frame-height above
                // the player's position.
                effectSprite.setX(level.player.getX());
                effectSprite.setY(level.player.getY() - level.player.currentFrame().height);
                effectSprite.paint(g);
            }

            if (!animRunning) {
                effectPlaying = false;
            }
        }
    }

    /*
     * Game screen for one stage. It keeps per-stage decoration positions, animation sets and sprite
     * groups, and updates and paints them each frame. Most state is static, so placePlayerAtSpawn and
     * the layer data can be reached without an instance.
     */

    /**
     * Back layers are drawn first so that wall, floor and decor layers can cover them. Each
     * position array is optional: null means the stage has none of that kind. Each row holds x in
     * column 0 and y in column 1.
     */
    public void drawBackLayers() {
        int i, x, y;

        if (layerPositionsFourteen != null) {
            // This list is walked from last to first, so earlier entries are drawn on top where
            // they overlap. Keep the direction if overlapping decorations are reordered.
            for (i = layerPositionsFourteen.length - 1; i >= 0; i--) {
                x = layerPositionsFourteen[i][0];
                y = layerPositionsFourteen[i][1];
                camera.drawFrame(bankR[0], x, y, 0);
            }
        }
        if (layerPositionsEight != null) {
            for (i = layerPositionsEight.length - 1; i >= 0; i--) {
                x = layerPositionsEight[i][0];
                y = layerPositionsEight[i][1];
                camera.drawFrame(bankN[0], x, y, 0);
            }
        }
        if (layerPositionsNine != null) {
            for (i = layerPositionsNine.length - 1; i >= 0; i--) {
                // Entries drawn with transform 2 have the frame width added to the stored x. The
                // stored x and the drawn x therefore differ by bankN[0].width.
                x = (((int) layerPositionsNine[i][0]) + bankN[0].width);
                y = (int) layerPositionsNine[i][1];
                camera.drawFrame(bankN[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsTen != null) {
            for (i = layerPositionsTen.length - 1; i >= 0; i--) {
                x = layerPositionsTen[i][0];
                y = layerPositionsTen[i][1];
                camera.drawFrame(bankO[0], x, y, 0);
            }
        }
        if (layerPositionsEleven != null) {
            for (i = layerPositionsEleven.length - 1; i >= 0; i--) {
                x = (((int) layerPositionsEleven[i][0]) + bankO[0].width);
                y = (int) layerPositionsEleven[i][1];
                camera.drawFrame(bankO[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsTwelve != null) {
            for (i = layerPositionsTwelve.length - 1; i >= 0; i--) {
                x = layerPositionsTwelve[i][0];
                y = layerPositionsTwelve[i][1];
                camera.drawFrame(bankP[0], x, y, 0);
            }
        }
        if (layerPositionsThirteen != null) {
            for (i = layerPositionsThirteen.length - 1; i >= 0; i--) {
                x = layerPositionsThirteen[i][0];
                y = layerPositionsThirteen[i][1];
                camera.drawFrame(bankQ[0], x, y, 0);
            }
        }
        if (layerPositionsSeventeen != null) {
            for (i = layerPositionsSeventeen.length - 1; i >= 0; i--) {
                x = layerPositionsSeventeen[i][0];
                y = layerPositionsSeventeen[i][1];
                camera.drawFrame(bankT[0], x, y, 0);
            }
        }
        if (layerPositionsFifteen != null) {
            for (i = layerPositionsFifteen.length - 1; i >= 0; i--) {
                x = layerPositionsFifteen[i][0];
                y = layerPositionsFifteen[i][1];
                camera.drawFrame(bankS[0], x, y, 0);
            }
        }
        if (layerPositionsSixteen != null) {
            for (i = layerPositionsSixteen.length - 1; i >= 0; i--) {
                x = (((int) layerPositionsSixteen[i][0]) + bankS[0].width);
                y = (int) layerPositionsSixteen[i][1];
                camera.drawFrame(bankS[0], (int) x, (int) y, 2);
            }
        }

        if (layerPositionsFiftyFour != null) {
            for (i = 0; i < layerPositionsFiftyFour.length; i++) {
                x = layerPositionsFiftyFour[i][0];
                y = layerPositionsFiftyFour[i][1];
                camera.drawFrame(layerEight[2], x, y, 0);
            }
        }
        if (layerPositionsFiftyFive != null) {
            for (i = 0; i < layerPositionsFiftyFive.length; i++) {
                x = layerPositionsFiftyFive[i][0];
                y = layerPositionsFiftyFive[i][1];
                camera.drawFrame(layerEight[3], x, y, 0);
            }
        }

        // layerPositionsFiftySeven is drawn here behind the other layers on every stage except 1. On stage
        // 1 it is drawn at the end of drawDecorLayers instead, so each stage draws it exactly
        // once.
        if (layerPositionsFiftySeven != null) {
            if (chapterIndex != 1) {
                for (i = 0; i < layerPositionsFiftySeven.length; i++) {
                    x = layerPositionsFiftySeven[i][0];
                    y = layerPositionsFiftySeven[i][1];
                    camera.drawFrame(layerEight[1], x, y, 0);
                }
                return;
            }
        }
    }

    /**
     * Wall layers are drawn in forward order.
     */
    public void drawWallLayers() {
        int i, x, y;

        if (layerPositionsSix != null) {
            for (i = 0; i < layerPositionsSix.length; i++) {
                x = layerPositionsSix[i][0];
                y = layerPositionsSix[i][1];
                camera.drawFrame(bankL[0], x, y, 0);
            }
        }
        if (layerPositionsSeven != null) {
            for (i = 0; i < layerPositionsSeven.length; i++) {
                x = layerPositionsSeven[i][0];
                y = layerPositionsSeven[i][1];
                camera.drawFrame(bankM[0], x, y, 0);
            }
        }
        if (layerPositionsOne != null) {
            for (i = 0; i < layerPositionsOne.length; i++) {
                x = layerPositionsOne[i][0];
                y = layerPositionsOne[i][1];
                camera.drawFrame(bankG[0], x, y, 0);
            }
            return;
        }
    }

    /**
     * The floor layers mix backward lists, drawn with the first entry on top, and forward lists,
     * drawn with the last entry on top.
     */
    public void drawFloorLayers() {
        int i, x, y;

        if (layerPositionsTwentyOne != null) {
            for (i = layerPositionsTwentyOne.length - 1; i >= 0; i--) {
                x = layerPositionsTwentyOne[i][0];
                y = layerPositionsTwentyOne[i][1];
                camera.drawFrame(bankW[0], x, y, 0);
            }
        }
        if (layerPositionsTwentyTwo != null) {
            for (i = layerPositionsTwentyTwo.length - 1; i >= 0; i--) {
                x = layerPositionsTwentyTwo[i][0];
                y = layerPositionsTwentyTwo[i][1];
                camera.drawFrame(bankX[0], x, y, 0);
            }
        }
        if (layerPositionsFortyEight != null) {
            for (i = 0; i < layerPositionsFortyEight.length; i++) {
                x = layerPositionsFortyEight[i][0];
                y = layerPositionsFortyEight[i][1];
                camera.drawFrame(layerSix[4], x, y, 0);
            }
        }
        if (layerPositionsTwentyFour != null) {
            for (i = 0; i < layerPositionsTwentyFour.length; i++) {
                x = layerPositionsTwentyFour[i][0];
                y = layerPositionsTwentyFour[i][1];
                camera.drawFrame(layerFive[0], x, y, 0);
            }
        }
        if (layerPositionsTwentyFive != null) {
            for (i = 0; i < layerPositionsTwentyFive.length; i++) {
                x = layerPositionsTwentyFive[i][0];
                y = layerPositionsTwentyFive[i][1];
                camera.drawFrame(layerFive[1], x, y, 0);
            }
        }
        if (layerPositionsThirtySeven != null) {
            for (i = 0; i < layerPositionsThirtySeven.length; i++) {
                x = layerPositionsThirtySeven[i][0];
                y = layerPositionsThirtySeven[i][1];
                camera.drawFrame(layerFive[2], x, y, 0);
            }
        }
        if (layerPositionsThirtyEight != null) {
            for (i = 0; i < layerPositionsThirtyEight.length; i++) {
                x = layerPositionsThirtyEight[i][0];
                y = layerPositionsThirtyEight[i][1];
                camera.drawFrame(layerFive[3], x, y, 0);
            }
        }
        if (layerPositionsFortyOne != null) {
            for (i = 0; i < layerPositionsFortyOne.length; i++) {
                x = layerPositionsFortyOne[i][0];
                y = layerPositionsFortyOne[i][1];
                camera.drawFrame(layerFive[7], x, y, 0);
            }
        }
        if (layerPositionsTwentyThree != null) {
            for (i = layerPositionsTwentyThree.length - 1; i >= 0; i--) {
                x = layerPositionsTwentyThree[i][0];
                y = layerPositionsTwentyThree[i][1];
                camera.drawFrame(bankU[0], x, y, 0);
            }
        }
        if (layerPositionsEighteen != null) {
            for (i = layerPositionsEighteen.length - 1; i >= 0; i--) {
                // The mirrored bankU and bankV entries have their width added to x, in the
                // same way as in drawBackLayers.
                x = (((int) layerPositionsEighteen[i][0]) + bankU[0].width);
                y = (int) layerPositionsEighteen[i][1];
                camera.drawFrame(bankU[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsNineteen != null) {
            for (i = layerPositionsNineteen.length - 1; i >= 0; i--) {
                x = layerPositionsNineteen[i][0];
                y = layerPositionsNineteen[i][1];
                camera.drawFrame(bankV[0], x, y, 0);
            }
        }
        if (layerPositionsTwenty != null) {
            for (i = layerPositionsTwenty.length - 1; i >= 0; i--) {
                x = (((int) layerPositionsTwenty[i][0]) + bankV[0].width);
                y = (int) layerPositionsTwenty[i][1];
                camera.drawFrame(bankV[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsTwo != null) {
            for (i = 0; i < layerPositionsTwo.length; i++) {
                x = layerPositionsTwo[i][0];
                y = layerPositionsTwo[i][1];
                camera.drawFrame(bankH[0], x, y, 0);
            }
        }
        if (layerPositionsThree != null) {
            for (i = 0; i < layerPositionsThree.length; i++) {
                x = layerPositionsThree[i][0];
                y = layerPositionsThree[i][1];
                camera.drawFrame(bankI[0], x, y, 0);
            }
        }
    }

    public void paintForeground(Graphics g) {}

    /**
     * Decor layers are drawn last of the layer groups, so they cover back, wall and floor
     * decorations.
     */
    public void drawDecorLayers() {
        int i;
        int x;
        int y;

        int scrollY = level.scrollY;
        int scrollY1 = level.scrollY;
        int scrollY2 = level.scrollY;


        if (layerPositionsTwentyNine != null) {
            for (i = 0; i < layerPositionsTwentyNine.length; i++) {
                x = layerPositionsTwentyNine[i][0];
                y = layerPositionsTwentyNine[i][1];
                camera.drawFrame(layerFour[0], x, y, 0);
            }
        }
        if (layerPositionsFive != null) {
            for (i = 0; i < layerPositionsFive.length; i++) {
                x = layerPositionsFive[i][0];
                y = layerPositionsFive[i][1];
                camera.drawFrame(bankK[0], x, y, 0);
            }
        }
        if (layerPositionsTwentySeven != null) {
            for (i = 0; i < layerPositionsTwentySeven.length; i++) {
                x = layerPositionsTwentySeven[i][0];
                y = layerPositionsTwentySeven[i][1];
                camera.drawFrame(layerThree[0], x, y, 0);
            }
        }
        if (layerPositionsTwentyEight != null) {
            for (i = 0; i < layerPositionsTwentyEight.length; i++) {
                x = layerPositionsTwentyEight[i][0];
                y = layerPositionsTwentyEight[i][1];
                camera.drawFrame(layerTwo[0], x, y, 0);
            }
        }
        if (layerPositionsThirty != null) {
            for (i = 0; i < layerPositionsThirty.length; i++) {
                x = layerPositionsThirty[i][0];
                y = layerPositionsThirty[i][1];
                camera.drawFrame(layerThirteen[0], x, y, 0);
            }
        }
        if (layerPositionsThirtyOne != null) {
            for (i = 0; i < layerPositionsThirtyOne.length; i++) {
                x = layerPositionsThirtyOne[i][0];
                y = layerPositionsThirtyOne[i][1];
                camera.drawFrame(layerThirteen[1], x, y, 0);
            }
        }
        if (layerPositionsThirtyTwo != null) {
            for (i = 0; i < layerPositionsThirtyTwo.length; i++) {
                x = layerPositionsThirtyTwo[i][0];
                y = layerPositionsThirtyTwo[i][1];
                camera.drawFrame(layerTwelve[0], x, y, 0);
            }
        }
        if (layerPositionsThirtyThree != null) {
            for (i = 0; i < layerPositionsThirtyThree.length; i++) {
                x = layerPositionsThirtyThree[i][0];
                y = layerPositionsThirtyThree[i][1];
                camera.drawFrame(layerTwelve[1], x, y, 0);
            }
        }
        if (layerPositionsThirtyFour != null) {
            for (i = 0; i < layerPositionsThirtyFour.length; i++) {
                x = layerPositionsThirtyFour[i][0];
                y = layerPositionsThirtyFour[i][1];
                camera.drawFrame(layerTwelve[2], x, y, 0);
            }
        }
        if (layerPositionsThirtyFive != null) {
            for (i = 0; i < layerPositionsThirtyFive.length; i++) {
                x = layerPositionsThirtyFive[i][0];
                y = layerPositionsThirtyFive[i][1];
                camera.drawFrame(layerEleven[0], x, y, 0);
            }
        }
        if (layerPositionsThirtySix != null) {
            for (i = 0; i < layerPositionsThirtySix.length; i++) {
                x = layerPositionsThirtySix[i][0];
                y = layerPositionsThirtySix[i][1];
                camera.drawFrame(layerTen[0], x, y, 0);
            }
        }
        if (layerPositionsTwentySix != null) {
            for (i = 0; i < layerPositionsTwentySix.length; i++) {
                x = layerPositionsTwentySix[i][0];
                y = layerPositionsTwentySix[i][1];
                camera.drawFrame(layerOne[0], x, y, 0);
            }
        }
        if (layerPositionsFour != null) {
            for (i = 0; i < layerPositionsFour.length; i++) {
                x = layerPositionsFour[i][0];
                y = layerPositionsFour[i][1];
                camera.drawFrame(bankJ[0], x, y, 0);
            }
        }
        if (layerPositionsFortyNine != null) {
            for (i = 0; i < layerPositionsFortyNine.length; i++) {
                x = layerPositionsFortyNine[i][0];
                y = layerPositionsFortyNine[i][1];
                camera.drawFrame(layerSeven[0], x, y, 0);
            }
        }
        if (layerPositionsFifty != null) {
            for (i = 0; i < layerPositionsFifty.length; i++) {
                x = layerPositionsFifty[i][0];
                y = layerPositionsFifty[i][1];
                camera.drawFrame(layerSeven[1], x, y, 0);
            }
        }
        if (layerPositionsFiftyOne != null) {
            for (i = 0; i < layerPositionsFiftyOne.length; i++) {
                x = layerPositionsFiftyOne[i][0];
                y = layerPositionsFiftyOne[i][1];
                camera.drawFrame(layerSeven[2], x, y, 0);
            }
        }
        if (layerPositionsFiftyTwo != null) {
            for (i = 0; i < layerPositionsFiftyTwo.length; i++) {
                x = layerPositionsFiftyTwo[i][0];
                y = layerPositionsFiftyTwo[i][1];
                camera.drawFrame(layerSeven[3], x, y, 0);
            }
        }
        if (layerPositionsFiftyThree != null) {
            for (i = 0; i < layerPositionsFiftyThree.length; i++) {
                x = layerPositionsFiftyThree[i][0];
                y = layerPositionsFiftyThree[i][1];
                camera.drawFrame(layerSeven[4], x, y, 0);
            }
        }
        if (layerPositionsFortySeven != null) {
            for (i = 0; i < layerPositionsFortySeven.length; i++) {
                x = layerPositionsFortySeven[i][0];
                y = layerPositionsFortySeven[i][1];
                camera.drawFrame(layerSix[3], x, y, 0);
            }
        }
        // Positions in layerPositionsFortyFour and layerPositionsFortySeven are both drawn with layerSix[3].
        if (layerPositionsFortyFour != null) {
            for (i = 0; i < layerPositionsFortyFour.length; i++) {
                x = layerPositionsFortyFour[i][0];
                y = layerPositionsFortyFour[i][1];
                camera.drawFrame(layerSix[3], x, y, 0);
            }
        }
        if (layerPositionsFiftySix != null) {
            for (i = 0; i < layerPositionsFiftySix.length; i++) {
                x = layerPositionsFiftySix[i][0];
                y = layerPositionsFiftySix[i][1];
                camera.drawFrame(layerEight[0], x, y, 0);
            }
        }
        if (layerPositionsFiftyEight != null) {
            for (i = 0; i < layerPositionsFiftyEight.length; i++) {
                x = layerPositionsFiftyEight[i][0];
                y = layerPositionsFiftyEight[i][1];
                camera.drawFrame(layerNine[0], x, y, 0);
            }
        }
        if (layerPositionsFiftyNine != null) {
            for (i = 0; i < layerPositionsFiftyNine.length; i++) {
                x = layerPositionsFiftyNine[i][0];
                y = layerPositionsFiftyNine[i][1];
                camera.drawFrame(layerNine[1], x, y, 0);
            }
        }
        if (layerPositionsSixty != null) {
            for (i = 0; i < layerPositionsSixty.length; i++) {
                x = layerPositionsSixty[i][0];
                y = layerPositionsSixty[i][1];
                // This requires layerNine to hold at least 12 frames.
                camera.drawFrame(layerNine[11], x, y, 0);
            }
        }
        if (layerPositionsFortySix != null) {
            for (i = 0; i < layerPositionsFortySix.length; i++) {
                x = layerPositionsFortySix[i][0];
                y = layerPositionsFortySix[i][1];
                camera.drawFrame(layerSix[2], x, y, 0);
            }
        }
        if (layerPositionsFortyFive != null) {
            for (i = 0; i < layerPositionsFortyFive.length; i++) {
                x = layerPositionsFortyFive[i][0];
                y = layerPositionsFortyFive[i][1];
                camera.drawFrame(layerSix[1], x, y, 0);
            }
        }
        if (layerPositionsThirtyNine != null) {
            for (i = 0; i < layerPositionsThirtyNine.length; i++) {
                x = layerPositionsThirtyNine[i][0];
                y = layerPositionsThirtyNine[i][1];
                camera.drawFrame(layerFive[4], x, y, 0);
            }
        }
        if (layerPositionsForty != null) {
            for (i = 0; i < layerPositionsForty.length; i++) {
                x = layerPositionsForty[i][0];
                y = layerPositionsForty[i][1];
                camera.drawFrame(layerFive[5], x, y, 0);
            }
        }
        if (layerPositionsFortyTwo != null) {
            for (i = 0; i < layerPositionsFortyTwo.length; i++) {
                x = layerPositionsFortyTwo[i][0];
                y = layerPositionsFortyTwo[i][1];
                camera.drawFrame(layerFive[8], x, y, 0);
            }
        }
        if (layerPositionsFortyThree != null) {
            for (i = 0; i < layerPositionsFortyThree.length; i++) {
                x = layerPositionsFortyThree[i][0];
                y = layerPositionsFortyThree[i][1];
                camera.drawFrame(layerFive[9], x, y, 0);
            }
        }
        // This is the stage 1 counterpart of the check in drawBackLayers. Here layerPositionsFiftySeven is
        // drawn above all other decor.
        if (layerPositionsFiftySeven != null) {
            if (chapterIndex == 1) {
                for (i = 0; i < layerPositionsFiftySeven.length; i++) {
                    x = layerPositionsFiftySeven[i][0];
                    y = layerPositionsFiftySeven[i][1];
                    camera.drawFrame(layerEight[1], x, y, 0);
                }
            }
            return;
        }
    }

    /**
     * Movers are shifted by level.scrollX and scrollY, not by the camera offset, for painting and
     * then shifted back. paintBouncers runs first, so movers draw over it.
     */
    public void paintMovers(Graphics g) {

        int i;

        paintBouncers(g);


        if (movers != null) {

            for (i = 0; i < movers.length; i++) {

                movers[i].setX(movers[i].getX() - level.scrollX);
                movers[i].setY(movers[i].getY() - level.scrollY);

                movers[i].paint(g);

                movers[i].setX(movers[i].getX() + level.scrollX);
                movers[i].setY(movers[i].getY() + level.scrollY);
            }
        }
    }

    /**
     * Snaps the player to the current spawn point and puts the player in state 9. The x offset
     * depends on column 2 of the spawn row: +7 when it is 0, +3 otherwise. Both facing branches
     * give the same result. For example, spawn x 120, column 2 = 0 and camera offset 40 give 120 +
     * 7 - 40 = 87.
     */
    public static void placePlayerAtSpawn() {

        int yOffset = 0;

        // The state has to be read before setAnimation(9) below overwrites it. Only a player in state
        // 14 is raised by 10 pixels.
        if (level.player.getAnimation() == 14) yOffset = -10;

        level.player.setAnimation(9);

        if (level.player.getFacing() == 0) {

            if (spawnPoints[spawnIndex][2] == 0)
                level.player.setX(spawnPoints[spawnIndex][0] + 7 - camera.getOffsetX());
            else
                level.player.setX(spawnPoints[spawnIndex][0] + 3 - camera.getOffsetX());

        } else {

            if (spawnPoints[spawnIndex][2] == 0)
                level.player.setX(spawnPoints[spawnIndex][0] + 7 - camera.getOffsetX());
            else
                level.player.setX(spawnPoints[spawnIndex][0] + 3 - 0 - camera.getOffsetX());

        }

        // Only y is adjusted relative to the current position. x is set outright from the spawn
        // row.
        level.player.setY(level.player.getY() + yOffset);
    }

    /**
     * Block sprites are updated before the collision test, so the test uses this frame's
     * positions. blockTouched is set on the first contact and never cleared here.
     */
    public void updatePickups(int deltaTime) {
        int i;
        boolean collides;

        if (blockSprites != null) {
            for (i = 0; i < blockSprites.length; i++) {
                blockSprites[i].advance(deltaTime);
            }

            collides = collidesAnyLine(blockSprites, level.player);

            // In state 3, contact after blockTouched has been set counts as no contact.
            if (level.player.getAnimation() == 3 && blockTouched)
                collides = false;

            if (collides) {

                blockTouched = true;

                // States 13 and 17 leave the player untouched, but blockTouched has already been set
                // above.
                if (level.player.getAnimation() == 13 || level.player.getAnimation() == 17) {
                    return;
                }

                // States 10, 11 and 22 keep their state and only have x re-snapped to the current
                // spawn point. State 9 is left as it is.
                if (level.player.getAnimation() == 10 || level.player.getAnimation() == 11 || level.player.getAnimation() == 9 || level.player.getAnimation() == 22) {
                    if (level.player.getAnimation() != 9) {
                        if (level.player.getFacing() == 0) {

                            if (spawnPoints[spawnIndex][2] == 0)
                                level.player.setX(spawnPoints[spawnIndex][0] + 7 - camera.getOffsetX());
                            else
                                level.player.setX(spawnPoints[spawnIndex][0] + 3 - camera.getOffsetX());

                        } else {

                            if (spawnPoints[spawnIndex][2] == 0)
                                level.player.setX(spawnPoints[spawnIndex][0] + 7 - camera.getOffsetX());
                            else
                                level.player.setX(spawnPoints[spawnIndex][0] + 3 - 0 - camera.getOffsetX());

                        }
                    }
                } else {

                    // Any other state adopts hitIndex as the new spawn index before being
                    // placed. The spawn point therefore changes to the block touched.
                    spawnIndex = hitIndex;

                    placePlayerAtSpawn();

                }

            } else {

                // Without contact, the states 10, 11 and 9 that snap to a spawn point fall back to
                // state 6.
                if ((level.player.getAnimation() == 10 || level.player.getAnimation() == 11 || level.player.getAnimation() == 9) && level.player.getAnimation() != 13 && level.player.getAnimation() != 17) {
                    level.player.setAnimation(6);
                }
            }
        }
    }

    public void paintPickups(Graphics g) {
        if (blockSprites != null) {
            for (int i = 0; i < blockSprites.length; i++) {

                // This culls sprites outside a 240-pixel-wide view using level.scrollX. A sprite
                // is drawn while its right edge is at or past 0 and its left edge is at or before
                // 240. For example, x 300, scroll 100 and width 16 give a left edge of 200, so it
                // is drawn.
                if (blockSprites[i].getX() - level.scrollX + blockSprites[i].getFrameWidth(0) >= 0 && blockSprites[i].getX() - level.scrollX <= 240) {

                    // Sprites hold world coordinates. They are shifted by the camera offset only
                    // for paint() and then shifted back. Without the restore, update and collision
                    // would work in screen space on the next frame.
                    blockSprites[i].setX(blockSprites[i].getX() - camera.getOffsetX());
                    blockSprites[i].setY(blockSprites[i].getY() - camera.getOffsetY());
                    blockSprites[i].paint(g);
                    blockSprites[i].setX(blockSprites[i].getX() + camera.getOffsetX());
                    blockSprites[i].setY(blockSprites[i].getY() + camera.getOffsetY());

                }
            }
        }
    }

    /**
     * Builds one block sprite per spawn row. All sprites share a single model. spawnPoints must
     * have at least pickupTotal rows: column 0 is x, column 1 is y, and column 2 is the initial
     * state. When pickupTotal is 0, the array is empty rather than null.
     */
    public void loadPickups() {

        pickupFrames = Resources.loadFrames(1059);

        SpriteModel model = Resources.loadModel(1038);
        Resources.flushCache();
        // The model is given its frames only after flushCache has returned.
        model.setImages(pickupFrames);

        blockSprites = new Sprite[pickupTotal];


        for (int i = 0; i < blockSprites.length; i++) {
            blockSprites[i] = new Sprite();

            blockSprites[i].setModel(model);

            blockSprites[i].setAnimation(spawnPoints[i][2]);
            blockSprites[i].setX(spawnPoints[i][0]);
            blockSprites[i].setY(spawnPoints[i][1]);

        }
    }

    /**
     * Hazards whose collisionPositions row has 10 in column 7 are not updated. collisionPositions
     * needs at least as many rows as hazards, each with 8 or more columns.
     */
    public void updateHazards(int deltaTime) {

        int i;

        if (hazards != null) {

            for (i = 0; i < hazards.length; i++) {
                if (collisionPositions[i][7] != 10) {
                    hazards[i].advance(deltaTime);
                }
            }

            if (collidesAnyLine(hazards, level.player)) {

                // Contact is ignored whenever the first row's column 7 is 10, whichever hazard was
                // touched.
                if (collisionPositions[0][7] == 10) {
                    return;
                }

                // The touched hazard is switched to state 1 and moved 10 pixels above the player
                // before the level is cleared and the stage reinitialised.
                hazards[hitIndex].setAnimation(1);

                hazards[hitIndex].setX(level.player.getX());
                hazards[hitIndex].setY(level.player.getY() - 10);

                clearLevel();

                screenState = 25;

                initStage();

            }

        }
    }

    /**
     * Column 2 of bossData is each projectile's mode. 0 means inactive and not updated. 1 means
     * active at its world position. 2 means it follows the player's x. A projectile whose update
     * returns false drops to 0.
     */
    public void updateProjectiles(int deltaTime) {

        if (bossSprites != null) {
            for (int i = 0; i < bossSprites.length; i++) {

                if (bossData[i][2] != 0)
                    if (!bossSprites[i].advance(deltaTime)) bossData[i][2] = 0;
            }

            if (collidesAnyLine(bossSprites, level.player)) {

                if (bossData[hitIndex][2] == 1) {

                    // These record the player position and the level scroll at the moment of the
                    // hit, which the saved game then restarts from.
                    savedPlayerX = level.player.getX();
                    savedPlayerY = level.player.getY();
                    levelCol = level.scrollX;
                    levelRow = level.scrollY;

                    // The entry reads 0 while transferState runs and becomes 2 only afterwards, so
                    // transferState never sees it as active.
                    bossData[hitIndex][2] = 0;
                    bossSprites[hitIndex].setAnimation(1);
                    transferState((byte) 1);
                    bossData[hitIndex][2] = 2;

                    // In mode 2 the projectile is placed 10 pixels above the player.
                    bossSprites[hitIndex].setX(level.player.getX());
                    bossSprites[hitIndex].setY(level.player.getY() - 10);

                    selectOption(EVENT_THREE);
                }
            }
        }

    }

    /**
     * Damage from bricks needs bumpTimer to have reached 25 and the player not already to be in
     * state 2. bumpTimer is reset on each hit, so at most one hit lands per cooldown.
     */
    public void updateEnemies(int deltaTime) {

        if (bricks != null) {

            for (int h = 0; h < bricks.length; h++) {
                bricks[h].advance(deltaTime);
            }
            if (collidesAnyLine(bricks, level.player)) {

                if (level.player.getAnimation() != 2 && bumpTimer >= 25) {

                    level.player.setAnimation(2);

                    bumpTimer = 0;

                    // effectSprite is reused as the hit marker. It is set to state 1 only when it is
                    // not already there, and is moved to the player.
                    if (effectSprite.getAnimation() != 1)
                        effectSprite.setAnimation(1);

                    effectSprite.setX(level.player.getX());
                    effectSprite.setY(level.player.getY());

                    effectPlaying = true;

                    // Each hit costs 5 health. No lower bound is applied here.
                    level.health -= 5;

                    level.hurt = true;

                    selectOption(EVENT_PLAYER_HURT);

                }

            }
        }

    }

    public void updateEffects(int deltaTime) {

        if (effects2 != null) {
            for (int i = 0; i < effects2.length; i++) {
                effects2[i].advance(deltaTime);
            }
        }
    }

    /**
     * Mode 1 projectiles are drawn at their world position shifted by the camera offset. Mode 2
     * projectiles take the player's x directly, without a camera adjustment. That x is not
     * restored, so it persists into the next update.
     */
    public void paintProjectiles(Graphics g) {

        if (bossSprites != null) {
            for (int i = 0; i < bossSprites.length; i++) {

                if (bossData[i][2] == 1) {

                    bossSprites[i].setX(bossSprites[i].getX() - camera.getOffsetX());
                    bossSprites[i].setY(bossSprites[i].getY() - camera.getOffsetY());
                    bossSprites[i].paint(g);
                    bossSprites[i].setX(bossSprites[i].getX() + camera.getOffsetX());
                    bossSprites[i].setY(bossSprites[i].getY() + camera.getOffsetY());

                } else if (bossData[i][2] == 2) {

                    bossSprites[i].setX(level.player.getX());
                    bossSprites[i].paint(g);

                }
            }
        }
    }

    public void paintEnemies(Graphics g) {

        if (bricks != null) {
            for (int h = 0; h < bricks.length; h++) {

                bricks[h].setX(bricks[h].getX() - camera.getOffsetX());
                bricks[h].setY(bricks[h].getY() - camera.getOffsetY());
                bricks[h].paint(g);
                bricks[h].setX(bricks[h].getX() + camera.getOffsetX());
                bricks[h].setY(bricks[h].getY() + camera.getOffsetY());

            }
        }
    }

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
     Resources.flushCache();
     model.setImages(frames);

     // The array is sized by coinCount2, and bossData needs that many rows.
     bossSprites = new Sprite[coinCount2];
     for (int i = 0; i < bossSprites.length; i++) {
     bossSprites[i] = new Sprite();
     bossSprites[i].setModel(model);
     bossSprites[i].setAnimation(0);
     bossSprites[i].setX(bossData[i][0]);
     bossSprites[i].setY(bossData[i][1]);
     }
    }

    public void initBricks() {
     Frame[] frames = Resources.loadFrames(13319);
     SpriteModel model = Resources.loadModel(13314);
     Resources.flushCache();
     model.setImages(frames);

     bricks = new Sprite[brickCount];
     for (int i = 0; i < bricks.length; i++) {
     bricks[i] = new Sprite();
     bricks[i].setModel(model);
     bricks[i].setAnimation(0);
     bricks[i].setX(brickData[i][0]);
     bricks[i].setY(brickData[i][1]);
     }
    }

    public void initSprings() {
     Frame[] frames = Resources.loadFrames(10241);
     SpriteModel model = Resources.loadModel(10240);
     Resources.flushCache();
     model.setImages(frames);

     effects2 = new Sprite[springCount];
     for (int i = 0; i < effects2.length; i++) {
     effects2[i] = new Sprite();
     effects2[i].setModel(model);
     effects2[i].setAnimation(0);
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
                    flowers[i2].advance(i);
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
            frames = Resources.loadFrames(1064, new Descriptor(2, flowerOffsets[0], flowerOffsets[1], flowerOffsets[2]));
        }

        SpriteModel model = Resources.loadModel(1043);
        Resources.flushCache();
        model.setImages(frames);
        flowers = new Sprite[flowerCount];
        for (int i = 0; i < flowers.length; i++) {
            flowers[i] = new Sprite();
            flowers[i].setModel(model);
            flowers[i].setAnimation(0);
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
                    goombas[j].advance(i);
                    goombaMarker.advance(i);
                }
                if (goombas[j].getAnimation() == 0) {
                    if (solidGrid[goombas[j].getX() / tileWidth][goombas[j].getY() / tileHeight + 1]) {
                        // This sets the state of goombas[hitIndex], not goombas[j], so
                        // hitIndex must already be valid whenever a state 0 goomba reaches
                        // here.
                        goombas[hitIndex].setAnimation(1);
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
                    level.player.setX(goombas[hitIndex].getX() - level.scrollX);
                    level.player.setY(goombas[hitIndex].getY() - level.scrollY + 4);
                    // bonusPending limits this to once per contact until it is cleared above.
                    if (!bonusPending) {
                        if (!solidGrid[goombas[hitIndex].getX() / tileWidth][goombas[hitIndex].getY() / tileHeight]) {
                            goombas[hitIndex].setAnimation(0);
                        }
                        level.player.setAnimation(0);
                        bonusPending = true;
                    }
                }
                if (goombas[0].getAnimation() == 0) {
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
                    if (goombas[i].getAnimation() == 0) {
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
            goombas[i].setAnimation(1);
            goombas[i].setX(goombaData[i][0]);
            goombas[i].setY(goombaData[i][1]);
            if (chapterIndex == 4) {
                goombas[i].setTransform(2);
            }
        }
    }

    public void initGoombas() {
        Frame[] frames = Resources.loadFrames(2069);
        SpriteModel model = Resources.loadModel(2048);
        Resources.flushCache();
        model.setImages(frames);
        goombas = new Sprite[goombaCount];
        for (int i = 0; i < goombas.length; i++) {
            goombas[i] = new Sprite();
            goombas[i].setModel(model);
            goombas[i].setAnimation(1);
            goombas[i].setX(goombaData[i][0]);
            goombas[i].setY(goombaData[i][1]);
            if (chapterIndex == 4) {
                goombas[i].setTransform(2);
            }
        }

        // goombaData needs at least one row even when goombaCount is 0, because the marker starts
        // at row 0.
        Frame[] markerFrames = Resources.loadFrames(2107);
        SpriteModel markerModel = Resources.loadModel(2067);
        markerModel.setImages(markerFrames);
        goombaMarker = new Sprite();
        goombaMarker.setModel(markerModel);
        goombaMarker.setAnimation(0);
        goombaMarker.setX(goombaData[0][0]);
        goombaMarker.setY(goombaData[0][1]);
        // flushCache runs here only after both the goomba and marker resources are loaded.
        Resources.flushCache();
    }

    /**
     * Column 2 of each coinData row is a phase. 0 waits for contact, 1 counts updates in column 3,
     * 2 plays sprite state 1, and 3 is back at the start position and hidden by paintKoopas. This
     * class only ever increments column 3, so its count carries over.
     */
    public void updateKoopas(int i) {
        if (coinSprites2 != null) {
            for (int state = 0; state < coinSprites2.length; state++) {
                boolean animating = coinSprites2[state].advance(i);
                if (coinData[state][2] == 1) {
                    coinData[state][3]++;
                    // The switch happens once column 3 reaches 5. Starting from 0, that is the
                    // fifth update after contact.
                    if (coinData[state][3] >= 5) {
                        coinData[state][2] = 2;
                        coinSprites2[state].setAnimation(1);
                    }
                } else if (coinData[state][2] == 2 && !animating) {
                    coinData[state][2] = 3;
                    coinSprites2[state].setAnimation(0);
                    coinSprites2[state].setX(coinData[state][0]);
                    coinSprites2[state].setY(coinData[state][1]);
                }
            }

            // hitIndex is used as the row of the sprite hit, so it must be a valid index
            // whenever this reports a hit. Its initial -1 is not.
            if (collidesAnyLine(coinSprites2, level.player)) {
                if (coinData[hitIndex][2] == 0) {
                    coinData[hitIndex][2] = 1;
                } else if (coinData[hitIndex][2] == 2 || coinData[hitIndex][2] == 3) {
                    // Together these two branches pause the level unless the sprite is in state 1
                    // with fewer than 3 hits.
                    if (coinSprites2[hitIndex].getFrame() >= 3
                            && coinSprites2[hitIndex].getAnimation() == 1) {
                        level.paused = true;
                        level.player.setAnimation(18);
                    } else if (coinSprites2[hitIndex].getAnimation() != 1) {
                        level.paused = true;
                        level.player.setAnimation(18);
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
        Resources.flushCache();
        model.setImages(frames);

        coinSprites2 = new Sprite[koopaCount];
        for (int i = 0; i < coinSprites2.length; i++) {
            coinSprites2[i] = new Sprite();
            coinSprites2[i].setModel(model);
            coinSprites2[i].setAnimation(0);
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
        Frame[] frames = Resources.loadFrames(1062, new Descriptor(2, bouncerOffsets[0], bouncerOffsets[1], bouncerOffsets[2]));
        SpriteModel model = Resources.loadModel(1041);
        Resources.flushCache();
        model.setImages(frames);

        // three groups share one model and differ only in their starting state
        bouncers = new Sprite[bouncerCountA + bouncerCountB + bouncerCountC];
        for (int i = 0; i < bouncerCountA; i++) {
            bouncers[i] = new Sprite();
            bouncers[i].setModel(model);
            bouncers[i].setAnimation(0);
            bouncers[i].setX(bouncerDataA[i][0]);
            bouncers[i].setY(bouncerDataA[i][1]);
        }

        // With A=2, B=3, C=1 the array has 6 slots. Slots 2..4 read bouncerDataB rows 0..2, and
        // slot 5 reads bouncerDataC row 0.
        for (int i = bouncerCountA; i < bouncerCountA + bouncerCountB; i++) {
            bouncers[i] = new Sprite();
            bouncers[i].setModel(model);
            bouncers[i].setAnimation(1);
            bouncers[i].setX(bouncerDataB[i - bouncerCountA][0]);
            bouncers[i].setY(bouncerDataB[i - bouncerCountA][1]);
        }

        for (int i = bouncerCountA + bouncerCountB; i < bouncerCountA + bouncerCountB + bouncerCountC; i++) {
            bouncers[i] = new Sprite();
            bouncers[i].setModel(model);
            bouncers[i].setAnimation(2);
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
                doorSprites[i2].advance(i);
                if (doorData[i2][2] == 1) {
                    // Player x is screen-relative, so adding scrollX gives its world x. With the
                    // dropper at 300, scrollX 100 and the player at 180, 180 + 100 + 20 = 300
                    // triggers the drop.
                    if (level.player.getX() + level.scrollX + 20 >= doorSprites[i2].getX()) {
                        doorData[i2][2] = 2;
                        doorSprites[i2].setAnimation(3);
                        selectOption(EVENT_DROPPER_FALL);
                    }
                } else if (doorData[i2][2] == 2) {
                    // The check on player state 2 blocks repeated damage once the player is in
                    // that state. This code only enters state 2 from states 0, 1 or 4.
                    if (collidesAnyLine(doorSprites, level.player) && level.player.getAnimation() != 2) {
                        selectOption(EVENT_PLAYER_HURT);
                        if (level.player.getAnimation() == 0 || level.player.getAnimation() == 1 || level.player.getAnimation() == 4) {
                            level.player.setAnimation(2);
                        }
                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }
                        effectSprite.setX(level.player.getX());
                        effectSprite.setY(level.player.getY());
                        effectPlaying = true;
                        level.health -= 2;
                        level.hurt = true;
                    }
                    // Landing tests the tile one row below the dropper's own tile. For example,
                    // (40, 70) with 16-pixel tiles reads column 2, row 5. The sprite then moves
                    // down 15 pixels.
                    if (solidGrid[doorSprites[i2].getX() / tileWidth][doorSprites[i2].getY() / tileHeight + 1]) {
                        doorData[i2][2] = 3;
                        doorSprites[i2].setAnimation(2);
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
        Resources.flushCache();
        model.setImages(frames);

        doorSprites = new Sprite[dropperCount];
        for (int i = 0; i < doorSprites.length; i++) {
            doorSprites[i] = new Sprite();
            doorSprites[i].setModel(model);
            // The starting sprite state follows the phase in column 2: phase 1 gets 0, phase 0
            // gets 1 and phase 3 (landed) gets 2.
            if (doorData[i][2] == 1) {
                doorSprites[i].setAnimation(0);
            } else if (doorData[i][2] == 0) {
                doorSprites[i].setAnimation(1);
            } else if (doorData[i][2] == 3) {
                doorSprites[i].setAnimation(2);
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
                if (!shells[state].advance(i) && shellData[state][2] == 3) {
                    shellData[state][2] = 4;
                    shells[state].setAnimation(0);
                }
                // Phase 0 starts once the player's world x plus 5 reaches the shell's left edge.
                if (shellData[state][2] == 0 && level.player.getX() + level.scrollX + 5 >= shells[state].getX()) {
                    shellData[state][2] = 2;
                    shells[state].setAnimation(1);
                }
                // Phase 1 waits until the player's world x minus 5 is past the shell's right edge.
                if (shellData[state][2] == 1 && level.player.getX() + level.scrollX - 5 >= shells[state].getX() + shells[state].getFrameWidth(0)) {
                    shellData[state][2] = 2;
                    shells[state].setAnimation(1);
                }
            }

            // A hit counts only while the hit shell is moving. The shell then goes to phase 3
            // whether or not the player takes damage.
            if (collidesAnyLine(shells, level.player) && shellData[hitIndex][2] == 2) {
                if (shells[hitIndex].getAnimation() != 2) {
                    shells[hitIndex].setAnimation(2);
                }
                shellData[hitIndex][2] = 3;
                if (level.player.getAnimation() != 2) {
                    selectOption(EVENT_PLAYER_HURT);
                    if (level.player.getAnimation() == 0 || level.player.getAnimation() == 1 || level.player.getAnimation() == 4) {
                        level.player.setAnimation(2);
                    }
                    if (effectSprite.getAnimation() != 1) {
                        effectSprite.setAnimation(1);
                    }
                    effectSprite.setX(level.player.getX());
                    effectSprite.setY(level.player.getY());
                    effectPlaying = true;
                    level.health -= 2;
                    level.hurt = true;
                }
            }

            for (int state = 0; state < shells.length; state++) {
                if (shellData[state][2] == 2) {
                    // Only the upper bounds are checked. Leaving the grid to the right or below
                    // ends the shell like a solid tile, and the lookup assumes non-negative
                    // coordinates.
                    if (shells[state].getX() / tileWidth < camera.getColumns() && shells[state].getY() / tileHeight < camera.getRows()) {
                        if (solidGrid[shells[state].getX() / tileWidth][shells[state].getY() / tileHeight]) {
                            if (shells[state].getAnimation() != 3) {
                                shells[state].setAnimation(3);
                            }
                            shellData[state][2] = 3;
                        }
                    } else {
                        if (shells[state].getAnimation() != 3) {
                            shells[state].setAnimation(3);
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
        Resources.flushCache();
        model.setImages(frames);

        shells = new Sprite[shellCount];
        for (int i = 0; i < shells.length; i++) {
            shells[i] = new Sprite();
            shells[i].setModel(model);
            shells[i].setAnimation(0);
            shells[i].setX(shellData[i][0]);
            shells[i].setY(shellData[i][1]);
        }
    }

    /*
     * Most level state is static, so it is shared by every instance and survives across levels until
     * overwritten. Object tables hold one short[] row per sprite. Column 7 equal to 10 hides an object
     * and, where tested, disables its contact. Column 10 equal to 1 starts a blink, and column 11
     * counts blink frames.
     */

    // Loads the frame banks for every object group present in the level, tinted when a color is set.
    public void loadLevelData() {
        // Each block runs only when its group occurs in the level. A block that does not run
        // leaves its arrays holding whatever they held before, since nothing here clears them.
        if (layerCountThree > 0) {
            // This group is always tinted with speedsK, even when all three values are 0. The same
            // holds for speedsH, speedsG, speedsI and speedsJ below.
            bankMain = Resources.loadFrames(1045, new Descriptor(2, speedsK[0], speedsK[1], speedsK[2]));
            SpriteModel sprDefTmp = Resources.loadModel(1025);
            sprDefTmp.setImages(bankMain);
            int len = sprDefTmp.getGroupCount();
            layerOne = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                // Each model group becomes one tile. The array length follows the model, not the
                // level counts.
                layerOne[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountFive > 0) {
            Frame[] bankTmp;
            // Stage 0 uses untinted frames. Later stages tint this group with entry 0 of the color
            // arrays; the next two groups use entries 2 and 1, in that order.
            if (chapterIndex != 0) {
                bankTmp = Resources.loadFrames(2071, new Descriptor(5, colorR[0], colorG[0], colorB[0]));
            } else {
                bankTmp = Resources.loadFrames(2071);
            }
            SpriteModel sprDefTmp = Resources.loadModel(2050);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerTwo = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerTwo[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountFour > 0) {
            Frame[] bankTmp;
            if (chapterIndex != 0) {
                bankTmp = Resources.loadFrames(2072, new Descriptor(5, colorR[2], colorG[2], colorB[2]));
            } else {
                bankTmp = Resources.loadFrames(2072);
            }
            SpriteModel sprDefTmp = Resources.loadModel(2051);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerThree = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerThree[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountSix > 0) {
            Frame[] bankTmp;
            if (chapterIndex != 0) {
                bankTmp = Resources.loadFrames(2073, new Descriptor(5, colorR[1], colorG[1], colorB[1]));
            } else {
                bankTmp = Resources.loadFrames(2073);
            }
            SpriteModel sprDefTmp = Resources.loadModel(2052);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerFour = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerFour[i] = sprDefTmp.getFrame(i);
            }
        }
        // One bank serves every group counted in this sum.
        if (countH + countG + countD + countC + countF + countE + countB + countA + layerCountTwo + layerCountOne > 0) {
            // All three components 0 means no tint, so the plain frames are loaded instead.
            if (speedsF[0] == 0 && speedsF[1] == 0 && speedsF[2] == 0) {
                bankA = Resources.loadFrames(1047);
            } else {
                bankA = Resources.loadFrames(1047, new Descriptor(2, speedsF[0], speedsF[1], speedsF[2]));
            }
            SpriteModel sprDefTmp = Resources.loadModel(1027);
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
                bankB = Resources.loadFrames(1048, new Descriptor(2, speedsC[0], speedsC[1], speedsC[2]));
            }
            SpriteModel sprDefTmp = Resources.loadModel(1028);
            sprDefTmp.setImages(bankB);
            int len = sprDefTmp.getGroupCount();
            layerSix = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerSix[i] = sprDefTmp.getFrame(i);
            }
        }
        if (countO + countR + countQ + countP + countN > 0) {
            if (speedsB[0] == 0 && speedsB[1] == 0 && speedsB[2] == 0) {
                bankC = Resources.loadFrames(1051);
            } else {
                bankC = Resources.loadFrames(1051, new Descriptor(2, speedsB[0], speedsB[1], speedsB[2]));
            }
            SpriteModel sprDefTmp = Resources.loadModel(1031);
            sprDefTmp.setImages(bankC);
            int len = sprDefTmp.getGroupCount();
            layerSeven = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerSeven[i] = sprDefTmp.getFrame(i);
            }
        }
        // countS appears in this sum and the previous one, so it loads both banks.
        if (countV + countT + countS + countU > 0) {
            if (speedsA[0] == 0 && speedsA[1] == 0 && speedsA[2] == 0) {
                bankD = Resources.loadFrames(1060);
            } else {
                bankD = Resources.loadFrames(1060, new Descriptor(2, speedsA[0], speedsA[1], speedsA[2]));
            }
            SpriteModel sprDefTmp = Resources.loadModel(1039);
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
                bankE = Resources.loadFrames(1061, new Descriptor(2, speedsD[0], speedsD[1], speedsD[2]));
            }
            SpriteModel sprDefTmp = Resources.loadModel(1040);
            sprDefTmp.setImages(bankE);
            int len = sprDefTmp.getGroupCount();
            layerNine = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerNine[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountThirteen > 0) {
            bankF = Resources.loadFrames(1046, new Descriptor(2, speedsH[0], speedsH[1], speedsH[2]));
            SpriteModel sprDefTmp = Resources.loadModel(1026);
            sprDefTmp.setImages(bankF);
            int len = sprDefTmp.getGroupCount();
            layerTen = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerTen[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountTwelve > 0) {
            Frame[] bankTmp = Resources.loadFrames(3079, new Descriptor(2, speedsG[0], speedsG[1], speedsG[2]));
            SpriteModel sprDefTmp = Resources.loadModel(3074);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerEleven = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerEleven[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountEleven + layerCountTen + layerCountNine > 0) {
            Frame[] bankTmp = Resources.loadFrames(3078, new Descriptor(2, speedsI[0], speedsI[1], speedsI[2]));
            SpriteModel sprDefTmp = Resources.loadModel(3073);
            sprDefTmp.setImages(bankTmp);
            int len = sprDefTmp.getGroupCount();
            layerTwelve = new BackgroundTile[len];
            for (int i = 0; i < len; i++) {
                layerTwelve[i] = sprDefTmp.getFrame(i);
            }
        }
        if (layerCountSeven + layerCountEight > 0) {
            Frame[] bankTmp = Resources.loadFrames(3077, new Descriptor(2, speedsJ[0], speedsJ[1], speedsJ[2]));
            SpriteModel sprDefTmp = Resources.loadModel(3072);
            // flushCache runs only when this group loads, after both its frames and model are
            // read and before the images are attached.
            Resources.flushCache();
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
            enemies[i].advance(frames);
        }

        if (!collidesAnyLine(enemies, level.player)) {
            return;
        }

        // hitIndex must name the enemy that just collided. Column 3 equal to 1 marks an
        // uncollected item. Clearing it first means the same item cannot pay out again on later
        // frames while the player still overlaps it.
        if (npcData[hitIndex][3] == 1) {
            npcData[hitIndex][3] = 0;
            effectSprite.setAnimation(0);
            effectSprite.setX(npcData[hitIndex][0]);
            effectSprite.setY(npcData[hitIndex][1]);
            // The collected sprite is parked at (0, 0) rather than removed, so enemies keeps its
            // length and indices stay aligned with npcData.
            enemies[hitIndex].setX(0);
            enemies[hitIndex].setY(0);
            effectPlaying = true;
            // Column 2 selects the reward. Any other value still counts as collected and moves
            // effectSprite, but gives no score, event or counter.
            switch (npcData[hitIndex][2]) {
                case 0:
                    selectOption(EVENT_EXTRA_LIFE);
                    // This path never raises maxAmmo past 5.
                    if (PlayerLogic.maxAmmo < 5) {
                        PlayerLogic.maxAmmo++;
                    }
                    score += 50;
                    lifePickups++;
                    break;
                case 7:
                    selectOption(EVENT_THREE);
                    // Health below 100 is refilled to 100; a higher value is left as is.
                    if (level.health < 100) {
                        level.health = 100;
                    }
                    score += 30;
                    healthPickups++;
                    break;
                case 15:
                    selectOption(EVENT_ITEM_PICKUP);
                    score += 10;
                    gemCountA++;
                    break;
                case 23:
                    selectOption(EVENT_ITEM_PICKUP);
                    score += 20;
                    gemCountB++;
                    break;
                case 30:
                    selectOption(EVENT_ITEM_PICKUP);
                    score += 30;
                    gemCountC++;
                    break;
                case 34:
                    selectOption(EVENT_ITEM_PICKUP);
                    // This type plays the event and counts, but adds no score.
                    crashCount++;
                    break;
                case 38:
                    selectOption(EVENT_ITEM_PICKUP);
                    // Ammo of 10 or more becomes exactly 30. Below that, 20 is added: 9 becomes
                    // 29, and 15 becomes 30.
                    if (level.ammo >= 10) {
                        level.ammo = 30;
                    } else {
                        level.ammo += 20;
                    }
                    score += 10;
                    ammoPickups++;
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
        // The row test comes after collidesAnyLine in the && chain, so hitIndex is only read
        // once contact was reported. It must then index the enemyGroup3 element that touched. A
        // row whose column 7 is 10 neither hurts nor is drawn.
        if (enemyGroup3 != null && collidesAnyLine(enemyGroup3, level.player) && enemyGroup3Data[hitIndex][7] != 10) {
            if (level.player.getAnimation() != 2) {
                // This test reads bumpTimer but never advances it. The count only grows in
                // paintLevel while screenState is 17, so once a hit resets it, no hit here can
                // land until paintLevel has counted it back up to 25.
                if (bumpTimer >= 25) {
                    if (!bonusPending) {
                        level.player.setAnimation(2);
                    }

                    bumpTimer = 0;
                    if (effectSprite.getAnimation() != 1) {
                        effectSprite.setAnimation(1);
                    }
                    effectSprite.setX(level.player.getX());
                    effectSprite.setY(level.player.getY());
                    effectPlaying = true;
                    level.health -= 5;
                    level.hurt = true;
                    selectOption(EVENT_PLAYER_HURT);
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
            if (arr != null && collidesAnyLine(companionPieces, level.player) && fighterConfig[hitIndex][7] != 10 && arr[0].getAnimation() != 11) {
                if (level.player.getAnimation() != 2) {
                    if (bumpTimer >= 25) {
                        // bonusPending only blocks the switch to state 2; the damage, cooldown
                        // reset and event still apply.
                        if (!bonusPending) {
                            level.player.setAnimation(2);
                        }

                        bumpTimer = 0;
                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }
                        effectSprite.setX(level.player.getX());
                        effectSprite.setY(level.player.getY());
                        effectPlaying = true;
                        // Damage differs by group: 5 for companions and coins, 10 for enemyGroup3
                        // and enemyFast here, 15 for enemyGroup5, enemySprites and gems.
                        // enemyGroup3 does only 5 in paintAndHitHazards.
                        level.health -= 5;
                        level.hurt = true;
                        selectOption(EVENT_PLAYER_HURT);
                    }
                }
            }
            if (enemyGroup5 != null && collidesAnyLine(enemyGroup5, level.player) && enemyGroup5Data[hitIndex][7] != 10) {
                if (level.player.getAnimation() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setAnimation(2);
                        }

                        bumpTimer = 0;
                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }
                        effectSprite.setX(level.player.getX());
                        effectSprite.setY(level.player.getY());
                        effectPlaying = true;
                        level.health -= 15;
                        level.hurt = true;
                        selectOption(EVENT_PLAYER_HURT);
                    }
                }
            }
            if (enemySprites != null) {
                Sprite[] arr2 = enemySprites;
                if (collidesAnyLine(enemySprites, level.player) && enemyData[hitIndex][7] != 10 && arr2[0].getAnimation() != 18 && arr2[0].getAnimation() != 21 && arr2[0].getAnimation() != 19 && arr2[0].getAnimation() != 20) {
                    if (level.player.getAnimation() != 2) {
                        if (bumpTimer >= 25) {
                            // Unlike the other hazards, this one switches the player to state 2
                            // even while bonusPending is set. Contact is ignored whenever the
                            // first sprite of the group is in state 18, 19, 20 or 21, whichever
                            // sprite actually touched.
                            level.player.setAnimation(2);
                            bumpTimer = 0;
                            if (effectSprite.getAnimation() != 1) {
                                effectSprite.setAnimation(1);
                            }
                            effectSprite.setX(level.player.getX());
                            effectSprite.setY(level.player.getY());
                            effectPlaying = true;
                            level.health -= 15;
                            level.hurt = true;
                            selectOption(EVENT_PLAYER_HURT);
                        }
                    }
                }
            }
            if (enemyGroup3 != null && collidesAnyLine(enemyGroup3, level.player) && enemyGroup3Data[hitIndex][7] != 10) {
                if (level.player.getAnimation() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setAnimation(2);
                        }

                        bumpTimer = 0;
                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }
                        effectSprite.setX(level.player.getX());
                        effectSprite.setY(level.player.getY());
                        effectPlaying = true;
                        level.health -= 10;
                        level.hurt = true;
                        selectOption(EVENT_PLAYER_HURT);
                    }
                }
            }
            if (enemyFast != null && collidesAnyLine(enemyFast, level.player) && enemyGroup1Data[hitIndex][7] != 10) {
                if (level.player.getAnimation() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setAnimation(2);
                        }

                        bumpTimer = 0;
                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }
                        effectSprite.setX(level.player.getX());
                        effectSprite.setY(level.player.getY());
                        effectPlaying = true;
                        level.health -= 10;
                        level.hurt = true;
                        selectOption(EVENT_PLAYER_HURT);
                    }
                }
            }
            // Gems have no column 7 test, so a gem whose row is marked 10 can still hurt.
            if (gemSprites != null && collidesAnyLine(gemSprites, level.player)) {
                if (level.player.getAnimation() != 2) {
                    if (bumpTimer >= 25) {
                        if (!bonusPending) {
                            level.player.setAnimation(2);
                        }

                        bumpTimer = 0;
                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }
                        effectSprite.setX(level.player.getX());
                        effectSprite.setY(level.player.getY());
                        effectPlaying = true;
                        level.health -= 15;
                        level.hurt = true;
                        selectOption(EVENT_PLAYER_HURT);
                    }
                }
            }
            // Contact with any drifter moves only drifters[0] and places effectSprite at its
            // position. It sets ammo to 7 and neither checks nor resets the cooldown, so it can
            // fire on consecutive calls.
            if (drifters != null && collidesAnyLine(drifters, level.player)) {
                effectSprite.setAnimation(0);
                effectSprite.setX(drifters[0].getX());
                effectSprite.setY(drifters[0].getY());
                effectPlaying = true;
                if (chapterIndex == 4) {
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
                if (collidesAnyLine(coinSprites, level.player) && (level.player.getAnimation() != 14 || level.player.getFrame() <= 4 || coinState[hitIndex][7] == 10)) {
                    if (coinState[hitIndex][7] != 10) {
                        if (level.player.getAnimation() != 2) {
                            if (bumpTimer >= 25) {
                                // The player only switches to state 2 from states 0, 1 or 12 when
                                // not sliding. Unlike the other hazards, this hit does not set
                                // level.hurt.
                                if (!level.sliding && (level.player.getAnimation() == 0 || level.player.getAnimation() == 1 || level.player.getAnimation() == 12)) {
                                    level.player.setAnimation(2);
                                }

                                bumpTimer = 0;
                                if (effectSprite.getAnimation() != 1) {
                                    effectSprite.setAnimation(1);
                                }
                                effectSprite.setX(level.player.getX());
                                effectSprite.setY(level.player.getY());
                                effectPlaying = true;
                                level.health -= 5;
                                selectOption(EVENT_PLAYER_HURT);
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

	
    /**
     * Only NPCs whose field 3 is 1 are drawn.
     */
    public void drawSprites(Graphics g) {

        if (enemies != null)
            for (int i = 0; i < enemies.length; i++) {
            	if(npcData[i][3]==1)
                {
                	// Sprites hold world coordinates. They are shifted into view space just for
                	// painting and shifted back right after; otherwise they would drift by the
                	// view offset every frame.
                	enemies[i].setX( (enemies[i].getX()) - camera.getOffsetX());
                    enemies[i].setY( (enemies[i].getY()) -  camera.getOffsetY());
                    
                    
                    enemies[i].paint(g);
                    
                	enemies[i].setX( (enemies[i].getX()) + camera.getOffsetX());
                	enemies[i].setY( (enemies[i].getY()) +  camera.getOffsetY());
                }
            }

        
    }

    public void initCursor() {
        Frame[] modImg = Resources.loadFrames(2081);
        SpriteModel mod = Resources.loadModel(2055);
        // Resources.close runs after both loads; the frames are attached to the model only after
        // that.
        Resources.flushCache();
        mod.setImages(modImg);
        effectSprite = new Sprite();

        effectSprite.setModel(mod);
        effectSprite.setAnimation(0);
    }

    /**
     * npcData must have at least npcCount rows. Field 2 selects the animation, and fields 0 and 1
     * give the spawn position.
     */
    public void initNpcs() {
        npcFrames = Resources.loadFrames(1052);
        SpriteModel mod = Resources.loadModel(1032);
        Resources.flushCache();
        mod.setImages(npcFrames);
        enemies = new Sprite[npcCount];

        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Sprite();
            enemies[i].setModel(mod);
            switch (npcData[i][2]) {
                case 0:
                {
                    enemies[i].setAnimation(0);
                }
                break;
                case 7:
                {
                    enemies[i].setAnimation(1);
                }
                break;
                case 15:
                {
                    enemies[i].setAnimation(2);
                }
                break;
                case 23:
                {
                    enemies[i].setAnimation(3);
                }
                break;
                case 30:
                {
                    enemies[i].setAnimation(4);
                }
                break;
                case 34:
                {
                    enemies[i].setAnimation(5);
                }
                break;
                case 38:
                {
                    enemies[i].setAnimation(6);
                }
                break;
                // Type 38 and unknown types share animation 6.
                default:
                    enemies[i].setAnimation(6);
            }

            enemies[i].setX(npcData[i][0]);
            enemies[i].setY(npcData[i][1]);
        }
    }

    /**
     * Plays option on menu channel 0. The call is ignored on screen 17 below load step 74, on
     * screen 14, or while input is disabled.
     */
    public static void selectOption(int option) {
    	if (screenState == 17 && loadStep < 74)
        {
            return;
        }

    	if (screenState == 14)
        {
            return;
        }
    	
        if (GameScreen.soundEnabled) {
            // the same id may restart after two seconds, except for the two looping ones
            if (GameScreen.lastFrameId == option && GameScreen.selectTime < System.currentTimeMillis() - 2000L && GameScreen.lastFrameId != EVENT_TITLE_MUSIC && GameScreen.lastFrameId != EVENT_STORY_MUSIC) {
                GameScreen.lastFrameId = -1;
            }

            // Repeating the option that is still current does nothing. cancelSelection clears
            // lastFrameId, so it is set again after play.
            if (GameScreen.lastFrameId != option) {
                cancelSelection();
                soundPlayer.setEnabled(true);
                soundPlayer.play(0, option);
                GameScreen.lastFrameId = option;
                selectTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stops channel 0 and clears lastFrameId, so the next selectOption call plays whatever option
     * it is given.
     */
    public static void cancelSelection() {
    	soundPlayer.stop(0);

        GameScreen.lastFrameId = -1;

    }
    /**
     * Loads the save record when b3 is 0 and writes it when b3 is 1; any other value does nothing.
     * The record has no field tags, so both branches must handle the same fields in the same order
     * and with the same types.
     */
    public void transferState(byte b3) {

      int index = 0;
        if (b3 == 0) {
            GameCanvasBase.readBuffer = ((GameCanvasBase) this).readRecord(0);
            GameCanvasBase.readPos = 0;

            if (GameCanvasBase.readBuffer != null) {
            	playerLabel=GameCanvasBase.readString();index++;
            	hasMoved=GameCanvasBase.readBoolean();index++;
            	
            	
            	
            	chapterIndex=GameCanvasBase.readInt();index++;
            	lastUnlockedChapter=GameCanvasBase.readInt();index++;
           
            	totalScore=GameCanvasBase.readInt();index++;
            	score=GameCanvasBase.readInt();index++;
                
                // The position block is read only outside screen states 0 and 1, and only once the
                // player has moved. The writer always stores it, so skipping it just leaves the
                // rest of the record unread.
                if (GameScreen.screenState != 1 && GameScreen.screenState != 0 && hasMoved) {
                	savedPlayerX=GameCanvasBase.readInt();index++;
                	savedPlayerY=GameCanvasBase.readInt();index++;
                
                	levelCol=GameCanvasBase.readInt();index++;
                	levelRow=GameCanvasBase.readInt();index++;


                    // A levelCol of -10 means the record ends here, with no per-level state after
                    // it. The writer uses the same test.
                    if (levelCol != -10)
                    {

                    	playerDirection=GameCanvasBase.readInt();index++;
                    	level.health=GameCanvasBase.readInt();index++;
                
                        // Array lengths are not stored. The sprite arrays must have the same sizes
                        // as when the record was written, or every later value is read from the
                        // wrong offset.
                        if (bossSprites != null) {
                            for (int i = 0; i < bossSprites.length; i++) {
                            	bossData[i][2]=GameCanvasBase.readShort();index++;
                            	
                            }
                        }
                        
                        if (coinSprites2 != null) {
                            for (int i = 0; i < coinSprites2.length; i++) {
                            	coinData[i][2]=GameCanvasBase.readShort();index++;
                            	coinData[i][3]=0;
                            	
                            	coinSprites2[i].setAnimation(0);
                            	coinSprites2[i].setX(coinData[i][0]);
                                coinSprites2[i].setY(coinData[i][1]);
                            	
                            }
                        }

                        // Enemy groups come in the order group 2, fast, 3, 4, 5, matching the
                        // writer. Keep both lists in step.
                        if (enemyGroup2 != null) {
                            for (int i = 0; i < enemyGroup2.length; i++) {
                            	enemyGroup2Data[i][7]=GameCanvasBase.readShort();index++;
                                
                            // A saved state of 10 counts toward activeEnemies; any other state
                            // sets field 9 to 30.
                            if (enemyGroup2Data[i][7] == 10) {
                                activeEnemies++;
                            }
                            else {
                            	enemyGroup2Data[i][9] = 30;
                            }

                            	
                            }
                        }
                        if (enemyFast != null) {
                            for (int i = 0; i < enemyFast.length; i++) {
                            	 enemyGroup1Data[i][7]=GameCanvasBase.readShort();index++;
                                 
                                 if (enemyGroup1Data[i][7] == 10) {
                                     activeEnemies++;
                                 }
                                 else {
                                	 enemyGroup1Data[i][9] = 30;
                                 }	
                            }
                        }
                        if (enemyGroup3 != null) {
                            for (int i = 0; i < enemyGroup3.length; i++) {
                            	enemyGroup3Data[i][7]=GameCanvasBase.readShort();index++;
                                  
                                  if (enemyGroup3Data[i][7] == 10) {
                                      activeEnemies++;
                                  }
                                  else {
                                	  enemyGroup3Data[i][9] = 30;
                                  }	
                            }
                        }


                        if (enemyGroup4 != null) {
                            for (int i = 0; i < enemyGroup4.length; i++) {
                            	enemyGroup4Data[i][7]=GameCanvasBase.readShort();index++;
                                   
                                   if (enemyGroup4Data[i][7] == 10) {
                                       activeEnemies++;
                                   }
                                   else {
                                	   enemyGroup4Data[i][9] = 30;
                                   }	
                            }
                        }
                        if (enemyGroup5 != null) {
                            for (int i = 0; i < enemyGroup5.length; i++) {
                            	enemyGroup5Data[i][7]=GameCanvasBase.readShort();index++;
                                    
                                    if (enemyGroup5Data[i][7] == 10) {
                                        activeEnemies++;
                                    }
                                    else {
                                    	enemyGroup5Data[i][9] = 30;
                                    }	
                            }
                        }
                        
                        // These tallies are added to, not set; resetCounters is what zeroes them.
                        if (enemies != null) {
                            for (int i = 0; i < enemies.length; i++) {
                            	npcData[i][3]=GameCanvasBase.readShort();index++;

                            	// State 1 puts the NPC back at its spawn position. Any other state
                            	// counts it into the tally for its type code, and unlisted type
                            	// codes are tallied nowhere.
                            	if(npcData[i][3]==1)
                            	{
                            		enemies[i].setX(npcData[i][0]);
                            		enemies[i].setY(npcData[i][1]);
                            	}
                            	else
                            	{
                            		 switch (npcData[i][2]) {
                                     case 0:
                                         lifePickups++;
                                         break;
                                     case 7:
                                         healthPickups++;
                                         break;
                                     case 15:
                                         gemCountA++;
                                         break;
                                     case 23:
                                         gemCountB++;
                                         break;
                                     case 30:
                                         gemCountC++;
                                         break;
                                     case 34:
                                         crashCount++;
                                         break;
                                     case 38:

                                         ammoPickups++;
                                         break;
                                     default:
                                         break;
                                 	}	
                            		
                            	}
                            	
                            }
                        }
                        
                        
                        if (doorSprites != null) {
                            for (int i = 0; i < doorSprites.length; i++) {
                            	doorData[i][2]=GameCanvasBase.readShort();
                            	
                            	// State 3 drops the door to y 565 with animation 2 and keeps its
                            	// x. Other states restore the spawn position, and state 1 also
                            	// sets animation 0.
                            	if(doorData[i][2]==3)
                            	{
                            		doorSprites[i].setY(565);
                            		doorSprites[i].setAnimation(2);
                            		
                            	}
                            	else
                            	{
                            		
                            		doorSprites[i].setX(doorData[i][0]);
                            		doorSprites[i].setY(doorData[i][1]);
                            		if(doorData[i][2]==1)
	                            	{
	                            		doorSprites[i].setAnimation(0);
	                            	}
                            		
                            		
                            	}	
                            }
                        }
                        
                        
                        
                        
                        // Player and scroll are restored after all per-object state, and the
                        // camera is moved to the saved scroll position.
                        level.player.setX(savedPlayerX);
                        level.player.setY(savedPlayerY);
                        level.scrollX = levelCol;
                        level.scrollY = levelRow;
                        level.player.setAnimation(0);
                        camera.setPosition(level.scrollX, level.scrollY);
                        
                    }
                }
            }

            GameCanvasBase.readBuffer = null;
        }
        else if (b3 == 1)
        {
        	 // 512 bytes must hold the whole record, including one short per boss, coin, enemy,
        	 // NPC and door.
        	 GameCanvasBase.writeBuffer = new byte[512];
         	GameCanvasBase.writePos = 0;
           	GameCanvasBase.writeString(playerLabel);index++;
           	GameCanvasBase.writeBoolean(hasMoved);index++;
        	GameCanvasBase.writeInt(chapterIndex);index++;
        	// The unlocked chapter only rises here, and chapter 5 never raises it.
        	if (lastUnlockedChapter < chapterIndex && chapterIndex != 5)
            {
                lastUnlockedChapter = chapterIndex;
            }
        	GameCanvasBase.writeInt(lastUnlockedChapter);index++;

        	GameCanvasBase.writeInt(totalScore);index++;
        	GameCanvasBase.writeInt(score);index++;
        	// Position fields are always written, while the loader reads them only in some screen
        	// states.
        	GameCanvasBase.writeInt(savedPlayerX);index++;
        	GameCanvasBase.writeInt(savedPlayerY);index++;
        	GameCanvasBase.writeInt(levelCol);index++;
            GameCanvasBase.writeInt(levelRow);index++;
        	
            if (levelCol != -10)
            {
            	GameCanvasBase.writeInt(playerDirection);index++;
            	GameCanvasBase.writeInt(level.health);index++;
                
                if (bossSprites != null) {
                    for (int i = 0; i < bossSprites.length; i++) {
                    	GameCanvasBase.writeShort(bossData[i][2]);index++;
                    	
                    }
                }
                
                if (coinSprites2 != null) {
                    for (int i = 0; i < coinSprites2.length; i++) {
                    	GameCanvasBase.writeShort(coinData[i][2]);index++;
                    	
                    	
                    }
                }
                
                if (enemyGroup2 != null) {
                    for (int i = 0; i < enemyGroup2.length; i++) {
                    
                        GameCanvasBase.writeShort(enemyGroup2Data[i][7]);index++;
                    }
                }
                
                
                if (enemyFast != null) {
                    for (int i = 0; i < enemyFast.length; i++) {
                        
                        GameCanvasBase.writeShort(enemyGroup1Data[i][7]);index++;
                        
                    }
                }
                
                if (enemyGroup3 != null) {
                    for (int i = 0; i < enemyGroup3.length; i++) {
                    	 GameCanvasBase.writeShort(enemyGroup3Data[i][7]);index++;
                         
                    }
                }
                
                if (enemyGroup4 != null) {
                    for (int i = 0; i < enemyGroup4.length; i++) {
                    	GameCanvasBase.writeShort(enemyGroup4Data[i][7]);index++;
                        
                    }
                }
                
                if (enemyGroup5 != null) {
                    for (int i = 0; i < enemyGroup5.length; i++) {
                    	GameCanvasBase.writeShort(enemyGroup5Data[i][7]);index++;
                        
                    }
                }
                
                if (enemies != null) {
                    for (int i = 0; i < enemies.length; i++) {
                    	GameCanvasBase.writeShort(npcData[i][3]);index++;
                    	
                    }
                }
                
                if (doorSprites != null) {
                    for (int i = 0; i < doorSprites.length; i++) {
                    	GameCanvasBase.writeShort(doorData[i][2]);index++;
                    	
                    }
                }
            }

        	((GameCanvasBase) this).saveRecord(0, GameCanvasBase.writeBuffer);
        	GameCanvasBase.writeBuffer = null;
        }
        
    }


    /**
     * Zeroes the tallies and activeEnemies, which the loader only adds to.
     */
    public void resetCounters() {
        GameScreen.lifePickups = 0;
        GameScreen.healthPickups = 0;
        GameScreen.gemCountA = 0;
        GameScreen.gemCountB = 0;
        GameScreen.gemCountC = 0;
        GameScreen.crashCount = 0;
        GameScreen.ammoPickups = 0;
        GameScreen.activeEnemies = 0;
        this.bonusPoints = 0;
    }

    // Wraps the text at spaces ('^' forces a line break) and draws up to maxLines + 1
    // lines from firstVisibleLine on; a leading '~' changes the line's alignment.
    public static void drawWrappedText(Graphics g, String text, int maxWidth, int maxLines, int xPosAt, int yPosAt, int nColorAt) {

        // lastLine is the index of the last wrapped line, so the text has lastLine + 1 lines. A
        // value of -1 means there is no text, and nothing is drawn.
        int lastLine = -1;
        char[] cText = text.toCharArray();
        int nLen = text.length();
        // The slot count is a rough bound: 7 px per character over the width, plus 50 spare. For
        // example, 200 characters at width 200 give 7 + 50 = 57 slots. maxWidth must be positive
        // or this divides by zero.
        int lineCount = nLen * 7 / maxWidth + 50;
        int[] lineData = new int[lineCount];
        int[] lineLengths = new int[lineData.length - 1];
        // lineData[k] is the index of the break before line k, so line k runs from lineData[k] + 1
        // up to lineData[k + 1]. Starting at -1 makes line 0 begin at index 0.
        lineData[0] = -1;
    	
        int xPos = 0;
        for (int i = 0; i < nLen; ++i) {
            if (cText[i] != ' ' && cText[i] != '^') {
                // Each visible character is measured as 8 px; spaces and '^' add nothing to the
                // word width.
                xPos+= 8;
            }
            if (i == nLen - 1 || cText[i] == ' ' || cText[i] == '^') {
                // A word joins the current line only if it fits with an 8 px margin; joining adds
                // 7 px for the space.
                if (lastLine == -1 || lineLengths[lastLine] + xPos + 8 > maxWidth) {
                    ++lastLine;
                }
                else {
                    lineLengths[lastLine] += 7;
                }
                lineLengths[lastLine] += xPos;
                // The last character ends the text, so its end index is i + 1 to keep it in the
                // substring, unless it is a '^', which ends the text without a further line.
                lineData[lastLine + 1] = ((i == nLen - 1 && cText[i] != '^') ? (i + 1) : i);
                xPos = 0;
                // toCharArray returns a copy, so text keeps its '^'. The substring skips it
                // anyway, because each line starts one past its break. The extra increment forces
                // the next word onto a fresh line.
                if (cText[i] == '^' && i < nLen - 1) {
                    cText[i] = ' ';
                    lastLine++;
                }
            }
        }
        StringBuffer sb = new StringBuffer(0);
        // firstVisibleLine is clamped to the range 0 to lastLine - maxLines, so the window of maxLines
        // + 1 lines never runs past the end. When everything fits it is pinned to 0.
        if (firstVisibleLine < 0) {
            firstVisibleLine = 0;
        }
        if (lastLine >= maxLines) {
            if (firstVisibleLine >= lastLine - maxLines) {
                firstVisibleLine = lastLine - maxLines;
            }
        }
        else {
            firstVisibleLine = 0;
        }

        textMode = 0;
        textAlign = 20;
        for (int i = firstVisibleLine; i <= firstVisibleLine + maxLines; ++i) {
	        // nColorAt selects the layout, not a colour: 20 is TOP|LEFT and 17 is TOP|HCENTER,
	        // with x 120 the centre of a 240 px screen. Modes -1 and 1001 also set textMode to 1.
	        // These are reapplied on every line because a '~' line under -1 changes them.
	        if (nColorAt == -1) {
	        	textMode = 1;
	        	textAlign = 20;
	        	textX = xPosAt;
	        }
	        if (nColorAt == 17) {
	            textAlign = 17;
	            textX = 120;
	        }
	
	        if (nColorAt == 20) {
	            textAlign = 20;
	            textX = xPosAt;
	        }
	        if (nColorAt == 15) {
	            textAlign = 20;
	            textX = xPosAt;
	        }
	        
	        if (nColorAt == 1001) {
	        	textMode = 1;
	        	textAlign = 17;
	        	textX = xPosAt;
	        }
	        
            if (i < lastLine + 1 && i >= 0) {
                sb.setLength(0);
                sb.insert(0, text.substring(lineData[i] + 1, lineData[i + 1]));
                // Only mode -1 strips the '~' marker; the other modes draw it.
                if (sb.length() > 0 && sb.charAt(0)=='~') {
                	if (nColorAt == -1) {
                		sb = sb.deleteCharAt(0);
                		textMode = 0;
                		textAlign = 17;
                		textX = 120;
                	}
                	if (nColorAt == 17) {
                        textAlign = 17;
                        textX = 120;
                    }

                    if (nColorAt == 20) {
                        textAlign = 20;
                        textX = 10;
                    }
                    
                    if (nColorAt == 1001) {
        	        	textAlign = 17;
        	        	textX = xPosAt;
        	        }
                } 
                g.setColor(0xffffff);        
                drawText(g, sb.toString(), textX, yPosAt + (i - firstVisibleLine) * lineHeight, textAlign);
            }
            
            
            // Scroll arrows appear only when the lines overflow the window, and they are redrawn
            // on every pass of the line loop.
            if (lastLine > maxLines) {
                g.setClip(0, 0, 240, 320);
                g.setColor(255, 255, 255);
                // Screen 32 keeps whatever footer position was last set.
                if (screenState != 3 && screenState != 32) {
                	 scrollArrowX = 120;
                	 scrollArrowY = 305;

                }
                // On screen 3 both arrows sit at x 220, with the up arrow pinned at y 48.
                if (screenState == 3) {
                    if (firstVisibleLine < lastLine - maxLines)
                    {
                        // more lines below
                        g.drawImage(arrowRight, 220, scrollArrowY, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (firstVisibleLine > 0)
                    {
                        // more lines above
                        g.drawImage(arrowLeft, 220, 48, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                else {
	                if (firstVisibleLine < lastLine - maxLines)
	                {
	                    // more lines below
	                    g.drawImage(arrowRight, scrollArrowX - 6, scrollArrowY, Graphics.TOP | Graphics.HCENTER);
	                }
	                if (firstVisibleLine > 0)
	                {
	                    // more lines above
	                	g.drawImage(arrowLeft, scrollArrowX + 6, scrollArrowY, Graphics.TOP | Graphics.HCENTER);
	                }
            	}
            }

        }
    }
    
    /**
     * Only type 0 platforms are painted; parked ones are not drawn.
     */
    public void drawActors(Graphics g) {

        for (int i = 0; i < actors.size(); i++) {
            MovingPlatform w = (MovingPlatform) actors.elementAt(i);
            switch (w.type) {
                case 0:
                    w.paint(g);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves type 0 platforms and checks player contact for every actor. Type 0 is active; type 1
     * is parked at its centre until the player touches it.
     */
    public void updateActors() {

        for (int i = 0; i < actors.size(); i++) {
        	MovingPlatform w = (MovingPlatform) actors.elementAt(i);
            if (w.type == 0) {
                w.move();
                if (w.mode == 0) {
                	w.counter++;
                }
                // After 101 ticks in mode 0, the platform snaps back to its centre and parks as
                // type 1.
                if (w.counter > 100) {
                	w.posX = w.centerX;
                	w.posY = w.centerY;
                	w.type = 1;
                	w.counter = 0;

                }
            }

            // Collision uses screen coordinates, so the platform position is shifted by the camera
            // view.
            if (collidesLine(w.sprite, level.player, w.posX - camera.getOffsetX(), w.posY - camera.getOffsetY())) {
            	// Touching a parked platform only reactivates it, with no damage that frame.
            	if (w.type == 1) {
                	w.type = 0;
                }
            	else
            	{
                    // The hurt animation starts only from animation 0 or 1, and only once
                    // bumpTimer has reached 25. bumpTimer is reset even when bonusPending blocks
                    // the animation, and this method never increments it.
                    if (level.player.getAnimation() != 2 && (level.player.getAnimation() == 1 || level.player.getAnimation() == 0) && bumpTimer >= 25) {
                        bumpTimer = 0;
                        if (bonusPending == false)
                        {
                        	level.player.setAnimation(2);
                        }
                    }
                    if (effectSprite.getAnimation() != 1) {
                    	effectSprite.setAnimation(1);
                    }
                    effectSprite.setX(level.player.getX());
                    effectSprite.setY(level.player.getY());
                    GameScreen.effectPlaying = true;
                    // Health drops by 2 on every frame of contact; bumpTimer limits only the
                    // animation.
                    level.health -= 2;
                    selectOption(EVENT_PLAYER_HURT);
            	}
            }
        }
    }
}
