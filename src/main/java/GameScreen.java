import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Most fields are static, so their values are shared by every GameScreen and persist after an
 * instance is replaced. Loaders and clear methods pair up: a clear method nulls what its loader
 * built, so the next load rebuilds it.
 */
public class GameScreen extends GameCanvasBase {

    public static int menuTick       = 0;
    public static boolean useAltLabels = false;
    public static int chapterCount   = 0;
    public static int stage          = 0;
    public static int[] chapterIds;
    public static int unlockedChapters = 0;
    public static int tickCount     = 0;
    public static int score         = 0;
    public static int levelWidth;
    public static int lives;
    public static int hudMargin     = 70;
    public static int levelTick     = 0;
    public static int levelTimer    = 0;
    public static int scrollOffset  = 0;
    public static GameListener menu;
    public static int deathCount    = 0;
    public static int EVENT_ONE         = 1;
    public static int EVENT_TWO         = 2;
    public static int EVENT_THREE       = 3;
    public static int EVENT_FOUR        = 4;
    public static int EVENT_FIVE        = 5;
    public static int EVENT_SIX         = 6;
    public static int EVENT_SEVEN       = 7;
    public static int EVENT_EIGHT       = 8;
    public static int EVENT_NINE        = 9;
    public static int EVENT_ELEVEN      = 11;
    private FontRenderer fontRenderer;
    public Image fadeInImage;
    public Image groundImage;
    public Image bannerImage;
    public Image backgroundImage;
    public Image backgroundImage2;
    public Image background;
    public Image endImage;
    public Image dialogImage;
    public Image dialogFrameImage;
    Image blockImage;
    Image damageBarImage;
    Image tileSheetImage;
    Image retryImage;
    public static int screenState = 0;
    public static int fadeTimer;
    public static int leftLabelId;
    public static int pendingAction;
    public static int centerLabelId;
    public static int centerLabelY;
    public static int rightTitleId;
    public static int rightTitleY;
    public static int menuBase;
    public static int firstItemIndex;
    public static int lastItemIndex;
    public static int listTopY;
    public static int menuSpacing;
    public static int menuIndex;
    /**
     * updateCamera reads these two values as the player's tile column and row. It multiplies them
     * by tileWidth and tileHeight to get pixel positions.
     */
    static int spawnSeedA         = 100;
    static int spawnSeedB         = 253;
    static int tileWidth;
    static int tileHeight;
    int mapWidth;
    int mapHeight;
    static Camera camera;
    public static PlayerLogic level;
    static boolean[][] solidGrid;
    static boolean[][] hazardGrid;
    long lastTick = 0;
    static boolean collectedThisFrame = false;
    public static Vector creatures;
    public static Vector actors;
    public static Vector effects;
    private boolean confirmActive;
    private boolean confirmReady = false;
    private int confirmHoldTicks = 0;
    private static Hitbox[] hitboxesA;
    private static Hitbox[] hitboxesB;
    public static FontRenderer font;
    static Sprite[] movers;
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
    Image iconImage;
    Image iconImage2;
    Image iconImage3;
    Image iconImage4;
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
    static int arrowX  = 0;
    static int arrowY  = 0;
    int idleCount  = 0;
    public static int activeIndex  = -1;
    static int activeIndex2  = -1;
    static boolean cutscene      = false;
    int chance      = 10;
    static Random random;
    int animSpeed     ;
    /**
     * Holds at most nine characters.
     */
    public static char[] charBuffer = new char[9];
    public static byte flagByte     = 0;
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
    public static byte gameState = 0;
    public static int newScore;
    boolean scoresReset = false;
    public byte cameraEase = 0;
    public static boolean paused = false;
    public int frameCount = 0;
    int clearMode = 2;
    public boolean restartRequested = false;
    boolean pendingTalk = false;
    int pendingX     = 0;
    int pendingY     = 0;
    int pendingZ     = 0;
    int curtainHeight = 0;
    public static int loadStep = 0;
    int levelId;
    boolean[] maskA;
    boolean[] maskB;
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
    static short[][] moverData;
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
    public Image dialogImage2;
    String levelText;
    boolean needsRedraw = true;
    int messageId = -1;
    int doorIndex = -1;
    int bonusTicks = 0;
    public short[] colorR = new short[4];
    public short[] colorG = new short[4];
    public short[] colorB = new short[4];
    public static int spawnIndex = 0;
    public static boolean paused2 = false;
    public static boolean bonusPending = false;
    public static boolean canAdvance = true;
    public static int exitCode = 0;
    public int comboCount = 0;
    public int upCount = 0;
    public int downCount = 0;
    public int attackCount = 0;
    int bumpTimer = 0;
    private static Frame[] fontData;
    static Sprite bossSprite;
    static int lastFrameId = -1;
    static long selectTime = 0;
    public String playerLabel = "Anon";
    public static boolean hasMoved = false;
    public static int playerDirection = 0;
    public static int savedPlayerX = 0;
    public static int savedPlayerY = 0;
    public static int levelCol = 0;
    public static int levelRow = 0;
    public static int hitCount = 0;
    public static int coinCount3 = 0;
    public static int gemCountA = 0;
    public static int gemCountB = 0;
    public static int gemCountC = 0;
    public static int crashCount = 0;
    public static int bonusCount = 0;
    public static int activeEnemies = 0;
    public int bonusTotal = 0;
    static int cameraShift      = 0;
    static int textAlign     = 20;
    static int textX        = 10;
    static int lineHeight    = 14;
    static int textMode      = 0;
    static Frame[] frameSet;
    static SpriteModel sharedModel;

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
            // fontRenderer is created without font data; only the static font below receives the
            // frames from resource 1055.
            fontRenderer = new FontRenderer();
            fontData = Resources.loadFrames(1055);
            font = new FontRenderer();
            font.setFontData(fontData);
            this.applyConfig(1090);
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
            hitboxesA = Hitbox.loadHitboxes(null, 25);
            hitboxesB = Hitbox.loadHitboxes(null, 5);
            levelWidth = 220;
            lives = 40;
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
            // Both tests run in turn, so if selectOption(EVENT_EIGHT) leaves screenState at 7,
            // EVENT_ELEVEN is also selected in the same call.
            if (screenState == 4) {
                selectOption(EVENT_EIGHT);
            }

            if (screenState == 7) {
                selectOption(EVENT_ELEVEN);
            }
        }

        // Every state, including ones not handled above, is passed to the base class after the
        // local handling.
        super.handleState(state);
    }

    // Centres the view on the player, clamped to the map, then places the player sprite relative to it.
    void updateCamera() {
        int playerX = spawnSeedA * tileWidth;
        int playerY = spawnSeedB * tileHeight;
        // This centres the player tile horizontally in the 240-pixel view. With tileWidth 16 and
        // spawnSeedA 100: playerX = 1600 and targetX = 1600 - 112 = 1488.
        int targetX = playerX - (240 - tileWidth) / 2;
        // The player tile sits two thirds of the way down the 320-pixel view rather than centred.
        // The multiply comes before the integer divide, so with tileHeight 16: (320 - 16) * 2 / 3
        // = 608 / 3 = 202. With spawnSeedB 253 that gives targetY = 4048 - 202 = 3846.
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
        int worldX = spawnSeedA * tileWidth;
        int worldY = spawnSeedB * tileHeight;
        // The player is placed in screen space by subtracting the camera's reported offset from
        // world position. Moving the player sprite before camera.setPosition would place it
        // against the previous view.
        int screenX = worldX - camera.getOffsetX();
        int screenY = worldY - camera.getOffsetY();
        level.player.setX(screenX);
        level.player.setY(screenY);
    }

    public void loadResources() {
        this.iconImage = Resources.getImage(13326);
        this.iconImage2 = Resources.getImage(13327);
        this.iconImage3 = Resources.getImage(13328);
        this.iconImage4 = Resources.getImage(13329);
        this.loadSprites();
    }

    public void releaseResources() {
        this.iconImage = null;
        this.iconImage2 = null;
        this.iconImage3 = null;
        this.iconImage4 = null;
        this.backgroundTiles = null;
    }

    public void loadPlayerSprite() {
        Frame[] frames = Resources.loadFrames(2101);
        SpriteModel model = Resources.loadModel(2066);
        model.setImages(frames);
        this.transitionSprite = new Sprite();
        this.transitionSprite.setModel(model);
        this.transitionSprite.setMode(0);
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
        background = Resources.getImage(15361);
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
        background = null;
    }

    public void loadButtonImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        backgroundImage2 = Resources.getImage(4102);
        // loadBonusSprite only builds hintSprite when it is null. The three calls below therefore
        // reset a reused sprite to frame 0 at (20, 300), as a fresh one would be.
        this.loadBonusSprite();
        hintSprite.setFrame(0);
        hintSprite.setX(20);
        hintSprite.setY(300);
    }

    public void clearButtonImages() {
        backgroundImage2 = null;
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
        this.cursorSprite.setMode(2);
        this.cursorSprite.setX(0);
        // The cursor starts on the first list row; row n would be at listTopY + n * menuSpacing.
        this.cursorSprite.setY(listTopY + 0 * menuSpacing);
        Frame[] confirmFrames = Resources.loadFrames(2084);
        SpriteModel confirmModel = Resources.loadModel(2058);
        confirmModel.setImages(confirmFrames);
        this.confirmSprite = new Sprite();
        this.confirmSprite.setModel(confirmModel);
        this.confirmSprite.setMode(0);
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
            this.hintSprite.setMode(0);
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
        this.headerSprite.setMode(0);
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
            enemyGroup3[i].setMode(4);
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
            enemySprites[i].setMode(6);
            enemySprites[i].setFrame(0);
            enemySprites[i].setX(enemyData[i][0]);
            enemySprites[i].setY(enemyData[i][1]);
        }

    }

    public void loadSpikeSpritesB() {
        blockImage = Resources.getImage(13323);
        companionPieces = new Sprite[fighterCount];
        Frame[] frames = Resources.loadFrames(5127);
        SpriteModel model = Resources.loadModel(5123);
        model.setImages(frames);

        for (int i = 0; i < companionPieces.length; ++i) {
            companionPieces[i] = new Sprite();
            companionPieces[i].setModel(model);
            companionPieces[i].setMode(10);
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
            enemyGroup4[i].setMode(1);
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
            enemyGroup5[i].setMode(0);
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
                coinSprites[i].setMode(2);
            } else {
                coinSprites[i].setMode(0);
            }

            coinSprites[i].setFrame(0);
            coinSprites[i].setX(coinState[i][0]);
            coinSprites[i].setY(coinState[i][1]);
        }

    }

    public void loadCastleSprites() {
        sliders = new Sprite[sliderCount];
        Frame[] frames;
        if (stage != 0) {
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
            sliders[i].setMode(0);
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
            drifters[i].setMode(0);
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
            gemSprites[i].setMode(0);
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
            enemyGroup2[i].setMode(0);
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
            enemyFast[i].setMode(0);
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
            hazards[i].setMode(1);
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
            movers[i].setMode(0);
            // These sprites get setState(0) instead of setFrame(0), unlike the other group
            // loaders.
            movers[i].setState(0);
            movers[i].setX(moverData[i][0]);
            movers[i].setY(moverData[i][1]);
        }

    }
}
