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
     * In the shown code every change of this value is followed by initScreen().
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
     * Defaults until readSpawnPoint reads the level data.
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
    public static Vector enemyShots;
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
    // level object sprites
    static Sprite[] enemyGroup1;
    static Sprite[] exits;
    static Sprite[] turrets;
    static Sprite[] foes;
    static Sprite[] sliders;
    static Sprite[] ammoPacks;
    static Sprite[] type55Sprites;
    static Sprite[] walkers;
    static Sprite[] guardians;
    static Sprite[] fighters;
    static Sprite[] hoppers;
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
     * Read as an array index after collidesAny reports a hit. The starting value -1 is not a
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
    public static byte lastKeyRow;
    public static byte keyRow;
    /**
     * charMap rows of the keys 2 to 9 (keyExtra is never read); lastKeyRow and keyRow hold one of these values.
     */
    private static byte rowKey2 = 0;
    private static byte rowKey3 = 1;
    private static byte rowKey4 = 2;
    private static byte rowKey5 = 3;
    private static byte rowKey6 = 4;
    private static byte rowKey7 = 5;
    private static byte rowKey8 = 6;
    private static byte rowKey9 = 7;
    private static byte keyExtra = 8;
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
    public static Sprite[] grabPoints;
    public Sprite[] savePoints;
    public Sprite[] type88Sprites;
    public Sprite[] type70Sprites;
    public Sprite[] flowers;
    public static Sprite[] rides;
    public Sprite rideMarker;
    public Sprite[] type78Sprites;
    public static Sprite[] slopeLines;
    public Sprite[] droppers;
    public Sprite[] shells;
    Sprite[] itemSprites;
    Frame[] itemFrames;
    Frame[] grabPointFrames;
    Frame[] type5Frames;
    Frame[] bankExtra;
    Frame[] type19Frames;
    Frame[] type29Frames;
    Frame[] type36Frames;
    Frame[] type58Frames;
    Frame[] type63Frames;
    Frame[] type18Frames;
    // --- Frames loaded for some object layer types ---
    Frame[] type33Frames;
    Frame[] type47Frames;
    Frame[] type48Frames;
    Frame[] type50Frames;
    Frame[] type51Frames;
    Frame[] type52Frames;
    Frame[] type53Frames;
    Frame[] type71Frames;
    Frame[] type73Frames;
    Frame[] type75Frames;
    Frame[] type76Frames;
    Frame[] type86Frames;
    Frame[] type91Frames;
    Frame[] type93Frames;
    Frame[] type82Frames;
    Frame[] type84Frames;
    Frame[] type89Frames;
    Frame[] type90Frames;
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
    static short[][] exitData;
    int exitCount = 0;
    static short[][] turretData;
    int turretCount = 0;
    static short[][] guardianData;
    int guardianCount = 0;
    static short[][] fighterConfig;
    int fighterCount = 0;
    static short[][] walkerData;
    int walkerCount = 0;
    static short[][] hopperData;
    int hopperCount = 0;
    static short[][] enemyGroup5Data;
    int enemyGroup5Count = 0;
    static short[][] foeData;
    int foeCount = 0;
    static short[][] sliderData;
    int sliderCount = 0;
    static short[][] ammoPackData;
    int ammoPackCount = 0;
    static short[][] type55Data;
    int type55Count = 0;
    static short[][] swarmData;
    int swarmCount = 0;
    static short[][] messagePoints;
    int messagePointCount = 0;
    short[][] itemData;
    short[][] savePointData;
    short[][] type88Data;
    short[][] type70Data;
    short[][] flowerData;
    short[][] rideData;
    short[][] type78Data;
    short[][] dropperData;
    short[][] type33Positions;
    short[][] type47Positions;
    short[][] type48Positions;
    short[][] type50Positions;
    short[][] type51Positions;
    short[][] type52Positions;
    short[][] type53Positions;
    short[][] type71Positions;
    short[][] type72Positions;
    short[][] type73Positions;
    short[][] type74Positions;
    short[][] type75Positions;
    short[][] type76Positions;
    short[][] shellData;
    short[][] type86Positions;
    short[][] type91Positions;
    short[][] type92Positions;
    short[][] type93Positions;
    short[][] type83Positions;
    short[][] type84Positions;
    short[][] type85Positions;
    short[][] type89Positions;
    short[][] type90Positions;
    short[][] type82Positions;
    public static short[][] grabPointData;
    short[][] type19Positions;
    short[][] type25Positions;
    short[][] slopeLineDataA;
    short[][] slopeLineDataB;
    short[][] slopeLineDataC;
    short[][] type5Positions;
    short[][] type6Positions;
    short[][] type7Positions;
    short[][] type8Positions;
    short[][] type12Positions;
    short[][] type13Positions;
    short[][] type14Positions;
    short[][] type15Positions;
    short[][] type16Positions;
    short[][] type17Positions;
    short[][] type18Positions;
    short[][] type20Positions;
    short[][] type26Positions;
    short[][] type21Positions;
    short[][] type27Positions;
    short[][] type22Positions;
    short[][] type23Positions;
    short[][] type24Positions;
    short[][] type28Positions;
    short[][] type29Positions;
    short[][] type30Positions;
    short[][] type31Positions;
    short[][] type32Positions;
    short[][] type34Positions;
    short[][] type36Positions;
    short[][] type37Positions;
    short[][] type38Positions;
    short[][] type39Positions;
    short[][] type40Positions;
    short[][] type58Positions;
    short[][] type59Positions;
    short[][] type60Positions;
    short[][] type61Positions;
    short[][] type66Positions;
    short[][] type65Positions;
    short[][] type63Positions;
    // --- Three frame parameters shared by a group of layer types, named after the first type ---
    /**
     * Each tint array keeps the three values from the latest nonzero fields read for its types,
     * after the 300 mapping, and needs at least three entries. Several types share one array, as
     * the names show. slopeLineOffsets is shared by types 41, 42 and 64, so their objects
     * overwrite each other's values.
     */
    short[] type58Tint;
    short[] type36Tint;
    short[] type29Tint;
    short[] type63Tint;
    short[] flowerOffsets;
    short[] type19Tint;
    short[] type17Tint;
    short[] type18Tint;
    short[] type14Tint;
    short[] type13Tint;
    short[] type5Tint;
    short[] slopeLineOffsets;
    short[] type55Tint;
    short[] type48Tint;
    short[] type47Tint;
    short[] type33Tint;
    int savePointCount = 0;
    int type88Count = 0;
    int type70Count = 0;
    int flowerCount = 0;
    int rideCount = 0;
    int type78Count = 0;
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
    int itemCount = 0;
    int grabPointCount = 0;
    int slopeLineCountA = 0;
    int slopeLineCountB = 0;
    int slopeLineCountC = 0;
    int type19Count = 0;
    int type25Count = 0;
    int type5Count = 0;
    int type6Count = 0;
    int type7Count = 0;
    int type8Count = 0;
    int type12Count = 0;
    int type13Count = 0;
    int type14Count = 0;
    int type15Count = 0;
    int type16Count = 0;
    int type17Count = 0;
    int type18Count = 0;
    int type20Count = 0;
    int type26Count = 0;
    int type21Count = 0;
    int type27Count = 0;
    int type22Count = 0;
    int type23Count = 0;
    int type24Count = 0;
    int type28Count = 0;
    int type29Count = 0;
    int type30Count = 0;
    int type31Count = 0;
    int type32Count = 0;
    int type34Count = 0;
    int type36Count = 0;
    int type37Count = 0;
    int type38Count = 0;
    int type39Count = 0;
    int type40Count = 0;
    int type58Count = 0;
    int type59Count = 0;
    int type60Count = 0;
    int type61Count = 0;
    int type66Count = 0;
    int type65Count = 0;
    int type63Count = 0;
    int countZ = 0;
    int unitCount = 1;
    public Image chapterIntroImage;
    String levelText;
    boolean needsRedraw = true;
    int messageId = -1;
    int messagePointIndex = -1;
    int barBlinkTicks = 0;
    /**
     * Index i of colorR, colorG and colorB is written by one type
     * only: index 0 by type 7, index 1 and index 3 by type 8, and index 2 by type 6. A zero field
     * leaves that index unchanged.
     */
    public short[] colorR = new short[4];
    public short[] colorG = new short[4];
    public short[] colorB = new short[4];
    public static int grabPointIndex = 0;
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
    static int lastSoundId = -1;
    static long soundStartTime = 0;
    public String playerLabel = "Anon";
    public static boolean hasMoved = false;
    public static int playerDirection = 0;
    public static int savedPlayerX = 0;
    public static int savedPlayerY = 0;
    public static int levelCol = 0;
    public static int levelRow = 0;
    /**
     * updateItemSprites only ever increments these tallies, one per collected item type.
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
            // bannerImage is loaded only for state 0 here. After clearTitleImages drops it,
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
            // stopSound runs before the state-17 test, so that test sees any screenState
            // change made by stopSound.
            if (screenState != 0) {
                stopSound();
            }

            if (screenState == 17) {
                // screenState is set to 14 before initScreen runs, so initScreen already sees the
                // new state.
                screenState = 14;
                this.initScreen();
            }
        } else if (state != 2 && state == 5) {
            // Both tests run in turn, so if playSound(EVENT_TITLE_MUSIC) leaves screenState at 7,
            // EVENT_STORY_MUSIC is also selected in the same call.
            if (screenState == 4) {
                playSound(EVENT_TITLE_MUSIC);
            }

            if (screenState == 7) {
                playSound(EVENT_STORY_MUSIC);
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

    public void loadStoryImages() {
        this.storyPageImage1 = Resources.getImage(13326);
        this.storyPageImage2 = Resources.getImage(13327);
        this.storyPageImage3 = Resources.getImage(13328);
        this.storyPageImage4 = Resources.getImage(13329);
        this.loadBackgroundTile();
    }

    public void releaseStoryImages() {
        this.storyPageImage1 = null;
        this.storyPageImage2 = null;
        this.storyPageImage3 = null;
        this.storyPageImage4 = null;
        this.backgroundTiles = null;
    }

    public void loadTitleSprite() {
        Frame[] frames = Resources.loadFrames(2101);
        SpriteModel model = Resources.loadModel(2066);
        model.setImages(frames);
        this.transitionSprite = new Sprite();
        this.transitionSprite.setModel(model);
        this.transitionSprite.setAnimation(0);
    }

    public void clearTitleImages() {
        this.transitionSprite = null;
        this.fadeInImage = null;
        bannerImage = null;
    }

    public void clearMenuSprites() {
        this.cursorSprite = null;
        this.backdropSprite = null;
        this.backgroundImage = null;
        this.confirmSprite = null;
    }

    public void loadGameOverImages() {
        // backgroundImage is loaded lazily and shared by several loaders. Only clearMenuSprites
        // releases it here, after which the next loader to run reloads it.
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        gameOverImage = Resources.getImage(15361);
    }

    public void loadEndImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        this.loadBackgroundTile();
        endImage = Resources.getImage(15362);
    }

    public void loadDialogImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        dialogImage = Resources.getImage(7172);
        dialogFrameImage = Resources.getImage(7173);
    }

    public void clearEndImages() {
        // releaseStoryImages also nulls backgroundTiles, so either call drops that array.
        backgroundTiles = null;
        endImage = null;
    }

    public void clearDialogImages() {
        dialogImage = null;
        dialogFrameImage = null;
    }

    public void clearGameOverImage() {
        gameOverImage = null;
    }

    public void loadScoreBoardImages() {
        if (backgroundImage == null) backgroundImage = Resources.getImage(6144);
        scoreBoardImage = Resources.getImage(4102);
        // loadHintSprite only builds hintSprite when it is null. The three calls below therefore
        // reset a reused sprite to frame 0 at (20, 300), as a fresh one would be.
        this.loadHintSprite();
        hintSprite.setFrame(0);
        hintSprite.setX(20);
        hintSprite.setY(300);
    }

    public void clearScoreBoardImages() {
        scoreBoardImage = null;
        // Dropping hintSprite makes the next loadHintSprite rebuild it from resources.
        hintSprite = null;
    }

    public void loadMenuSprites() {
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
        // frameSprite and iconSprite are created once and kept. clearMenuSprites does not null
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

    public void loadHintSprite() {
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

    public void loadHeaderSprite() {
        tileSheetImage = Resources.getImage(13322);
        Frame[] frames = Resources.loadFrames(2083);
        SpriteModel model = Resources.loadModel(2057);
        model.setImages(frames);
        this.headerSprite = new Sprite();
        this.headerSprite.setModel(model);
        this.headerSprite.setAnimation(0);
    }

    public void loadArrowImages() {
        arrowLeft = Resources.getImage(11268);
        arrowRight = Resources.getImage(15360);
    }

    /**
     * Each group loader below follows the same rule. It sizes the array from its count field and
     * reads entries 0 and 1 of each data row as x and y, so the data array must hold at least that
     * many rows. A count of 0 gives an empty array, but the frames and model are still loaded.
     */
    public void loadWalkerSprites() {
        walkers = new Sprite[walkerCount];
        Frame[] frames = Resources.loadFrames(2089);
        SpriteModel model = Resources.loadModel(2061);
        model.setImages(frames);

        for (int i = 0; i < walkers.length; ++i) {
            walkers[i] = new Sprite();
            walkers[i].setModel(model);
            walkers[i].setAnimation(4);
            walkers[i].setFrame(0);
            walkers[i].setX(walkerData[i][0]);
            walkers[i].setY(walkerData[i][1]);
        }

    }

    /**
     * Resets idleCount and level.ammo before building one sprite per guardianData row, so calling
     * this again mid-level also clears them.
     */
    public void loadGuardianSprites() {
        damageBarImage = Resources.getImage(13325);
        idleCount = 0;
        level.ammo = 0;
        guardians = new Sprite[guardianCount];
        Frame[] frames = Resources.loadFrames(2099);
        SpriteModel model = Resources.loadModel(2064);
        model.setImages(frames);

        for (int i = 0; i < guardians.length; ++i) {
            guardians[i] = new Sprite();
            guardians[i].setModel(model);
            guardians[i].setAnimation(6);
            guardians[i].setFrame(0);
            guardians[i].setX(guardianData[i][0]);
            guardians[i].setY(guardianData[i][1]);
        }

    }

    public void loadFighterSprites() {
        fighterBarImage = Resources.getImage(13323);
        fighters = new Sprite[fighterCount];
        Frame[] frames = Resources.loadFrames(5127);
        SpriteModel model = Resources.loadModel(5123);
        model.setImages(frames);

        for (int i = 0; i < fighters.length; ++i) {
            fighters[i] = new Sprite();
            fighters[i].setModel(model);
            fighters[i].setAnimation(10);
            fighters[i].setFrame(0);
            fighters[i].setX(fighterConfig[i][0]);
            fighters[i].setY(fighterConfig[i][1]);
        }

    }

    public void loadHopperSprites() {
        hoppers = new Sprite[hopperCount];
        Frame[] frames = Resources.loadFrames(2085);
        SpriteModel model = Resources.loadModel(2059);
        model.setImages(frames);

        for (int i = 0; i < hoppers.length; ++i) {
            hoppers[i] = new Sprite();
            hoppers[i].setModel(model);
            hoppers[i].setAnimation(1);
            hoppers[i].setFrame(0);
            hoppers[i].setX(hopperData[i][0]);
            hoppers[i].setY(hopperData[i][1]);
        }

    }

    public void loadRollerSprites() {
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

    public void loadFoeSprites() {
        foes = new Sprite[foeCount];
        Frame[] frames = Resources.loadFrames(1044);
        SpriteModel model = Resources.loadModel(1024);
        model.setImages(frames);

        for (int i = 0; i < foes.length; ++i) {
            foes[i] = new Sprite();
            foes[i].setModel(model);
            // A value of 1 in entry 7 of a foe row selects mode 2; any other value gives mode 0.
            // Each foeData row therefore needs at least eight entries.
            if (foeData[i][7] == 1) {
                foes[i].setAnimation(2);
            } else {
                foes[i].setAnimation(0);
            }

            foes[i].setFrame(0);
            foes[i].setX(foeData[i][0]);
            foes[i].setY(foeData[i][1]);
        }

    }

    public void loadSliderSprites() {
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

    public void loadAmmoPackSprites() {
        ammoPacks = new Sprite[ammoPackCount];
        Frame[] frames = Resources.loadFrames(13316);
        SpriteModel model = Resources.loadModel(13313);
        model.setImages(frames);

        for (int i = 0; i < ammoPacks.length; ++i) {
            ammoPacks[i] = new Sprite();
            ammoPacks[i].setModel(model);
            ammoPacks[i].setAnimation(0);
            ammoPacks[i].setFrame(0);
            ammoPacks[i].setX(ammoPackData[i][0]);
            ammoPacks[i].setY(ammoPackData[i][1]);
        }

    }

    public void loadType55Sprites() {
        type55Sprites = new Sprite[type55Count];
        Frame[] frames;
        // When all three of the first type55Tint entries are zero, the plain frames are loaded; any
        // non-zero value switches to a Descriptor built from them. type55Tint must have at least
        // three entries, or this throws before any type-55 sprite exists.
        if (type55Tint[0] == 0 && type55Tint[1] == 0 && type55Tint[2] == 0) frames = Resources.loadFrames(2098);
        else frames = Resources.loadFrames(2098, new Descriptor(2, type55Tint[0], type55Tint[1], type55Tint[2]));
        SpriteModel model = Resources.loadModel(2063);
        model.setImages(frames);

        for (int i = 0; i < type55Sprites.length; ++i) {
            type55Sprites[i] = new Sprite();
            type55Sprites[i].setModel(model);
            type55Sprites[i].setFrame(0);
            type55Sprites[i].setX(type55Data[i][0]);
            type55Sprites[i].setY(type55Data[i][1]);
            type55Sprites[i].setAnimation(0);
        }

    }

    public void loadTurretSprites() {
        turrets = new Sprite[turretCount];
        Frame[] frames = Resources.loadFrames(1050);
        SpriteModel model = Resources.loadModel(1030);
        model.setImages(frames);

        for (int i = 0; i < turrets.length; ++i) {
            turrets[i] = new Sprite();
            turrets[i].setModel(model);
            turrets[i].setAnimation(0);
            turrets[i].setFrame(0);
            turrets[i].setX(turretData[i][0]);
            turrets[i].setY(turretData[i][1]);
        }

    }

    public void loadEnemyGroup1Sprites() {
        enemyGroup1 = new Sprite[enemyGroup1Count];
        Frame[] frames = Resources.loadFrames(1057);
        SpriteModel model = Resources.loadModel(1036);
        model.setImages(frames);

        for (int i = 0; i < enemyGroup1.length; ++i) {
            enemyGroup1[i] = new Sprite();
            enemyGroup1[i].setModel(model);
            enemyGroup1[i].setAnimation(0);
            enemyGroup1[i].setFrame(0);
            enemyGroup1[i].setX(enemyGroup1Data[i][0]);
            enemyGroup1[i].setY(enemyGroup1Data[i][1]);
        }

    }

    public void loadExitSprites() {
        exits = new Sprite[exitCount];
        Frame[] frames = Resources.loadFrames(3080);
        SpriteModel model = Resources.loadModel(3075);
        model.setImages(frames);

        for (int i = 0; i < exits.length; ++i) {
            exits[i] = new Sprite();
            exits[i].setModel(model);
            exits[i].setAnimation(1);
            exits[i].setFrame(0);
            exits[i].setX(exitData[i][0]);
            exits[i].setY(exitData[i][1]);
        }

    }

    public void loadMoverSprites() {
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

    // Per-frame update routines for the movers, turrets, walkers, foes, sliders, ammo packs and
    // fighters. It also sets the player's position when it rides or meets a mover.
    // Members used here but declared elsewhere in this class:
    //   public static int randomInRange(int min, int max, int chance)
    //   public static boolean collidesAny(Sprite[] lines, Sprite line)
    //   public static void playSound(int event)
    //   public void loadOrSaveProgress(byte value)


	public void updateMovers(int delta) {
		if (movers != null) {
			// A mover whose update reports it has finished is put back at its map position with
			// state and animation 0, so it restarts its path from the start.
			for (int i = 0; i < movers.length; i++) {
				if (movers[i].advance(delta)) {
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
					int frame = movers[riddenMoverIndex].getFrame();
					level.player.setFrame(frame);
					BackgroundTile tile = movers[riddenMoverIndex].getTile();
					int tileOffsetX = tile.getOriginX(0);
					int tileOffsetY = tile.getOriginY(0);
					// Frames 0-3 and 12-16 put the player at the mover's own x. Other
					// frames add the tile's x offset. The y position always adds the tile's y
					// offset, and both are converted to screen space by subtracting the camera.
					if ((frame >= 0 && frame <= 3) || (frame >= 12 && frame <= 16)) {
						level.player.setX(movers[riddenMoverIndex].posX - camera.getOffsetX());
					} else {
						level.player.setX((movers[riddenMoverIndex].posX - camera.getOffsetX()) + tileOffsetX);
					}
					level.player.setY((movers[riddenMoverIndex].posY - camera.getOffsetY()) + tileOffsetY);
				}
				return;
			}
			// A mover is only boarded if it differs from the one ridden last. This code uses
			// hitIndex as the hit mover once collidesAny returns true.
			if (collidesAny(movers, level.player) && riddenMoverIndex != hitIndex) {
				int frame = movers[hitIndex].getFrame();
				level.player.setAnimation(7);
				level.player.resetTimer();
				level.player.setFrame(frame);
				BackgroundTile tile = movers[hitIndex].getTile();
				int tileOffsetX = tile.getOriginX(0);
				int tileOffsetY = tile.getOriginY(0);
				if ((frame >= 0 && frame <= 3) || (frame >= 12 && frame <= 16)) {
					level.player.setX(movers[hitIndex].posX - camera.getOffsetX());
				} else {
					level.player.setX((movers[hitIndex].posX - camera.getOffsetX()) + tileOffsetX);
				}
				level.player.setY((movers[hitIndex].posY - camera.getOffsetY()) + tileOffsetY);
				// Recording the boarded mover here keeps the same mover from being boarded again
				// on the next frame.
				riddenMoverIndex = hitIndex;
				return;
			}
			return;
		}
	}

	public void updateEnemyGroup1(int delta) {
		if (enemyGroup1 != null) {
			for (int i = 0; i < enemyGroup1.length; i++) {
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
							if (enemyGroup1[i].getAnimation() == 0) {
								// When the player is in state 12 the turret picks the alternate
								// firing state: 2 instead of 1, 4 instead of 3.
								if (level.player.getAnimation() == 12) {
									enemyGroup1[i].setAnimation(2);
								} else {
									enemyGroup1[i].setAnimation(1);
								}
							}
						}
					} else if (level.player.getX() > (enemyGroup1Data[i][0] - level.scrollX) + 15 &&
					        level.player.getX() < (enemyGroup1Data[i][0] - level.scrollX) + 180 &&
					        level.player.getY() > (enemyGroup1Data[i][1] - level.scrollY) - 120 &&
					        level.player.getY() < (enemyGroup1Data[i][1] - level.scrollY) + 120) {
						if (randomInRange(1, 5, 10) == 4) {
							if (enemyGroup1[i].getAnimation() == 0) {
								if (level.player.getAnimation() == 12) {
									enemyGroup1[i].setAnimation(4);
								} else {
									enemyGroup1[i].setAnimation(3);
								}
							}
						}
					}
				}
			}
			// A shot spawns on every frame the matching tile type is showing. Spawn points use raw
			// data coordinates, not screen ones: 14 left or 70 right of the turret, 70 below.
			// States 1 and 2 fire with direction 1, states 3 and 4 with direction 0.
			for (int i = 0; i < enemyGroup1.length; i++) {
				if (enemyGroup1Data[i][7] != 10) {
					if (enemyGroup1[i].getAnimation() == 1) {
						if (enemyGroup1[i].getTile().getIndex() == 9) {
							int x = enemyGroup1Data[i][0] - 14;
							int y = enemyGroup1Data[i][1] + 70;
							playSound(EVENT_ENEMY_SHOT);
							enemyShots.addElement(
							        new Projectile(x, y, 0, 1, 0));
						}
						if (!enemyGroup1[i].advance(delta)) {
							enemyGroup1[i].setAnimation(0);
						}
					}
					if (enemyGroup1[i].getAnimation() == 2) {
						if (enemyGroup1[i].getTile().getIndex() == 10) {
							int x = enemyGroup1Data[i][0] - 14;
							int y = enemyGroup1Data[i][1] + 70;
							playSound(EVENT_ENEMY_SHOT);
							enemyShots.addElement(
							        new Projectile(x, y, 0, 1, 0));
						}
						if (!enemyGroup1[i].advance(delta)) {
							enemyGroup1[i].setAnimation(0);
						}
					}
					if (enemyGroup1[i].getAnimation() == 4) {
						if (enemyGroup1[i].getTile().getIndex() == 23) {
							int x = enemyGroup1Data[i][0] + 70;
							int y = enemyGroup1Data[i][1] + 70;
							playSound(EVENT_ENEMY_SHOT);
							enemyShots.addElement(
							        new Projectile(x, y, 0, 0, 0));
						}
						if (!enemyGroup1[i].advance(delta)) {
							enemyGroup1[i].setAnimation(0);
						}
					}
					if (enemyGroup1[i].getAnimation() == 3) {
						if (enemyGroup1[i].getTile().getIndex() == 22) {
							int x = enemyGroup1Data[i][0] + 70;
							int y = enemyGroup1Data[i][1] + 70;
							playSound(EVENT_ENEMY_SHOT);
							enemyShots.addElement(
							        new Projectile(x, y, 0, 0, 0));
						}
						if (!enemyGroup1[i].advance(delta)) {
							enemyGroup1[i].setAnimation(0);
						}
					}
				}
			}
			return;
		}
	}

	public void updateWalkers(int delta) {
		if (walkers != null) {
			for (int i = 0; i < walkers.length; i++) {
				if (walkerData[i][7] == 10) {
					continue;
				}
				walkers[i].advance(delta);
				if (randomInRange(1, 10, 100) == 4 && walkers[i].getAnimation() == 0) {
					walkers[i].setAnimation(1);
				} else if (randomInRange(1, 50, 100) == 44 && walkers[i].getAnimation() == 0) {
					walkers[i].setAnimation(2);
				} else if (walkers[i].posX < walkerData[i][0] &&
				        randomInRange(1, 30, 100) == 4 && walkers[i].getAnimation() == 4 &&
				        walkers[i].getAnimation() == 5) {
					walkers[i].setAnimation(5);
				} else if (walkers[i].posX > walkerData[i][0] &&
				        randomInRange(1, 30, 100) == 4 && walkers[i].getAnimation() == 4 &&
				        walkers[i].getAnimation() == 5) {
					walkers[i].setAnimation(4);
				}

				if (walkers[i].getAnimation() == 1 || walkers[i].getAnimation() == 2) {
					if (!walkers[i].advance(delta)) {
						walkers[i].setAnimation(0);
					}
				}
				// The left window reaches 180 px left of the walker and 50 px right. The right
				// window runs from the walker to 130 px right of it. Where they overlap, the left
				// branch wins because of the else.
				if (level.player.getX() > (walkers[i].posX - level.scrollX) - 180 &&
				        level.player.getX() < (walkers[i].posX - level.scrollX) + 50 &&
				        randomInRange(0, 5, 10) == 2 && walkers[i].getAnimation() == 0) {
					if (randomInRange(1, 2, 10) == 2) {
						walkers[i].setAnimation(3);
						int x = walkers[i].posX - 30;
						int y = walkers[i].posY - 30;
						int direction = 1;
						// Aiming applies only when data field 2 is 1 and the player is more than
						// 30 px below. A horizontal gap of exactly 50 leaves the default
						// direction.
						if (walkerData[i][2] == 1) {
							if (level.player.getY() >
							        (walkers[i].posY - level.scrollY) + 30 &&
							        (walkers[i].posX - level.scrollX) -
							                level.player.getX() > 50) {
								direction = 3;
							} else if (level.player.getY() >
							        (walkers[i].posY - level.scrollY) + 30 &&
							        (walkers[i].posX - level.scrollX) -
							                level.player.getX() < 50) {
								direction = 5;
							}
						}
						playSound(EVENT_ENEMY_AIMED_SHOT);
						enemyShots.addElement(new Projectile(x, y, 0, direction, 4));
					} else {
						// A failed shot roll starts a walk instead: state 4 on the left side,
						// state 5 on the right.
						walkers[i].setAnimation(4);
					}
				} else if (level.player.getX() >= walkers[i].posX - level.scrollX &&
				        level.player.getX() < ((walkers[i].posX - level.scrollX) + 180) - 50 &&
				        randomInRange(0, 5, 10) == 2 && walkers[i].getAnimation() == 0) {
					if (randomInRange(1, 4, 10) == 2) {
						walkers[i].setAnimation(6);
						int x = walkers[i].posX + 30;
						int y = walkers[i].posY - 30;
						int direction = 0;
						if (walkerData[i][2] == 1) {
							if (level.player.getY() >
							        (walkers[i].posY - level.scrollY) + 30 &&
							        level.player.getX() -
							                (walkers[i].posX - level.scrollX) > 50) {
								direction = 7;
							} else if (level.player.getY() >
							        (walkers[i].posY - level.scrollY) + 30 &&
							        level.player.getX() -
							                (walkers[i].posX - level.scrollX) < 50) {
								direction = 5;
							}
						}
						playSound(EVENT_ENEMY_AIMED_SHOT);
						enemyShots.addElement(new Projectile(x, y, 0, direction, 4));
					} else {
						walkers[i].setAnimation(5);
					}
				}
				if (walkers[i].getAnimation() == 3) {
					if (!walkers[i].advance(delta)) {
						walkers[i].setAnimation(0);
					}
				}
				if (walkers[i].getAnimation() == 6) {
					if (!walkers[i].advance(delta)) {
						walkers[i].setAnimation(0);
					}
				}
				// A walk ends at the bounds in fields 3 and 4. State 5 stops at or past the right
				// bound, state 4 stops left of the left bound. Both reset y to the spawn row.
				if (walkers[i].getAnimation() == 5 &&
				        walkers[i].posX >= walkerData[i][4]) {
					walkers[i].setAnimation(0);
					walkers[i].setY(walkerData[i][1]);
				}
				if (walkers[i].getAnimation() == 4 &&
				        walkers[i].posX < walkerData[i][3]) {
					walkers[i].setAnimation(0);
					walkers[i].setY(walkerData[i][1]);
				}
			}
			return;
		}
	}

	public void updateFoes(int delta) {
		if (foes != null) {
			for (int i = 0; i < foes.length; i++) {
				if (foeData[i][7] == 10) {
					continue;
				}
				foes[i].advance(delta);
				if (foes[i].posX > foeData[i][4] && foes[i].getAnimation() == 1) {
					foes[i].setAnimation(0);
				}
				if (foes[i].posX < foeData[i][3] && foes[i].getAnimation() == 0) {
					foes[i].setAnimation(1);
				}
				// Past the right bound, state 3 is placed on one of three fixed rows chosen by
				// data field 2, with field 2 values other than 1 and 2 taking the last row. It
				// then turns back as state 2.
				if (foes[i].posX > foeData[i][4] && foes[i].getAnimation() == 3) {
					if (foeData[i][2] == 1) {
						foes[i].setY(892);
					} else if (foeData[i][2] == 2) {
						foes[i].setY(272);
					} else {
						foes[i].setY(582);
					}
					foes[i].setAnimation(2);
				}
				if (foes[i].posX < foeData[i][3] && foes[i].getAnimation() == 2) {
					foes[i].setAnimation(3);
				}
			}
			return;
		}
	}

	public void updateSliders(int delta) {
		if (sliders != null) {
			for (int i = 0; i < sliders.length; i++) {
				if (sliderData[i][7] != 10) {
					sliders[i].advance(delta);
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

	public void updateAmmoPacks(int delta) {
		if (ammoPacks != null) {
			for (int i = 0; i < ammoPacks.length; i++) {
				if (ammoPackData[i][7] != 10) {
					ammoPacks[i].advance(delta);
				}
			}
			return;
		}
	}

	public void updateFighters(int delta) {
		// Only row 0 of the ally data is checked for the inactive marker 10. Once set, itemCode
		// stays 131, so the ammo refill below keeps topping up to 30 whenever ammo drops to 1 or
		// less.
		if (fighters != null && fighterConfig[0][7] != 10 && level.scrollX >= 1800 &&
		        level.scrollY <= 94 && chapterIndex == 3) {
			levelLoopCount = 1840;
			itemCode = 131;
		}
		if (fighters != null && level.ammo <= 1 && itemCode == 131) {
			level.ammo = 30;
		}
		if (fighters != null) {
			for (int i = 0; i < fighters.length; i++) {
				if (fighterConfig[i][7] == 10) {
					continue;
				}
				fighters[i].advance(delta);
				// State 5 is idle. Up to four independent rolls run in order and each may
				// overwrite the state, so the last roll that hits decides. Only the first roll
				// moves the sprite back to its spawn point.
				if (fighters[i].getAnimation() == 5 &&
				        level.player.getX() > (fighters[i].posX - level.scrollX) - 180 &&
				        randomInRange(1, 6, 10) == 2) {
					if (randomInRange(1, 5, 100) == 1) {
						if (randomInRange(1, 2, 100) == 1) {
							fighters[i].setAnimation(0);
						} else {
							fighters[i].setAnimation(2);
						}
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
					if (randomInRange(1, 5, 100) == 1) {
						if (randomInRange(1, 2, 100) == 1) {
							fighters[i].setAnimation(3);
						} else {
							fighters[i].setAnimation(7);
						}
					}
					if (randomInRange(1, 5, 100) == 3) {
						fighters[i].setAnimation(1);
					}
					if (randomInRange(1, 5, 100) == 1) {
						fighters[i].setAnimation(4);
					}
				}
				// Firing states spawn projectile type 12 on a given kind or animation frame,
				// offset from the sprite's screen position. When the sprite's update reports it is
				// done, it returns to idle at its spawn point.
				if (fighters[i].getAnimation() == 0) {
					boolean running = fighters[i].advance(delta);
					if (fighters[i].getGroup() == 12) {
						int x = fighters[i].getX();
						int y = fighters[i].getY() + 191;
						playSound(EVENT_ENEMY_SHOT);
						enemyShots.addElement(
						        new Projectile(x, y, 0, 1, 12));
					}
					if (!running) {
						fighters[i].setAnimation(5);
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
				}
				if (fighters[i].getAnimation() == 2) {
					if (!fighters[i].advance(delta)) {
						fighters[i].setAnimation(5);
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
				}
				if (fighters[i].getAnimation() == 7) {
					if (!fighters[i].advance(delta)) {
						fighters[i].setAnimation(5);
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
				}
				if (fighters[i].getAnimation() == 11) {
					fighters[i].advance(delta);
					if (fighters[i].getTile().getIndex() == 6) {
						effectSprite.setAnimation(4);
					}
				}
				if (fighters[i].getAnimation() == 8) {
					// The player's screen position and scroll are saved before the screen switch
					// so they can be restored on return. messagePointIndex must already point to a
					// row of messagePoints; its initial -1 would fail here.
					if (!fighters[i].advance(delta)) {
						// Remember where the player stood before switching screens
						savedPlayerX = level.player.getX();
						savedPlayerY = level.player.getY();
						levelCol = level.scrollX;
						levelRow = level.scrollY;
						hasMoved = true;
						loadOrSaveProgress((byte) 1);
						screenState = 3;
						targetGameState = 8;
						targetSubState = -1;
						messagePoints[messagePointIndex][3] = 1;
						messageId = messagePoints[messagePointIndex][2];
						// State 6 has no branch here, so the switch runs only once for this
						// sprite.
						fighters[i].setAnimation(6);
					}
				}
				if (fighters[i].getAnimation() == 9) {
					if (!fighters[i].advance(delta)) {
						// Unlike the other states, state 9 returns to idle without resetting to
						// the spawn point.
						fighters[i].setAnimation(5);
					}
				}
				if (fighters[i].getAnimation() == 3) {
					boolean running = fighters[i].advance(delta);
					if (fighters[i].getFrame() == 12) {
						playSound(EVENT_ENEMY_SHOT);
						int x = fighters[i].getX() + 100;
						int y = fighters[i].getY() + 191;
						enemyShots.addElement(new Projectile(x, y, 0, 0, 12));
					}
					if (!running) {
						fighters[i].setAnimation(5);
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
				}
				if (fighters[i].getAnimation() == 1) {
					boolean running = fighters[i].advance(delta);
					if (fighters[i].getFrame() == 8) {
						playSound(EVENT_ENEMY_SHOT);
						int x = fighters[i].getX();
						int y = fighters[i].getY() + 6;
						enemyShots.addElement(new Projectile(x, y, 0, 1, 12));
					}
					if (!running) {
						fighters[i].setAnimation(5);
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
				}
				if (fighters[i].getAnimation() == 4) {
					boolean running = fighters[i].advance(delta);
					if (fighters[i].getFrame() == 9) {
						playSound(EVENT_ENEMY_SHOT);
						int x = fighters[i].getX() + 148;
						int y = fighters[i].getY() + 6;
						enemyShots.addElement(new Projectile(x, y, 0, 0, 12));
					}

					if (!running) {
						fighters[i].setAnimation(5);
						fighters[i].posX = fighterConfig[i][0];
						fighters[i].posY = fighterConfig[i][1];
					}
				}
			}
			return;
		}
	}
   // Draws from nextInt() % mod until the value falls within [min, max].
   public static int randomInRange(int min, int max, int mod) {
      int num;
      do{num = ((random.nextInt() % mod));} while(num < min || num > max); 
      return num;
   }
   public void updateGuardians(int delta) {
      if (this.guardians != null) {
         int i = 0;
         // Only the first walker is tested against the player. On contact it turns to face the
         // player (7 when the player is to its left, 14 when to its right), unless it is already
         // in one of the defeat states 18 to 21.
         if(collidesAny(this.guardians, this.level.player)) {
            // posX - scrollX converts world X to screen X to match player.getX(). With posX 400
            // and scrollX 250 the walker is at 150, so a player at 200 counts as right of it.
            if (this.level.player.getX() < this.guardians[i].posX - this.level.scrollX && this.guardians[i].getAnimation() != 7 && this.guardians[i].getAnimation() != 18 && this.guardians[i].getAnimation() != 21 && this.guardians[i].getAnimation() != 19 && this.guardians[i].getAnimation() != 20) {
               this.guardians[i].setY(this.guardianData[i][1]);
               this.guardians[i].setAnimation(7);
            }
            if (this.level.player.getX() > this.guardians[i].posX - this.level.scrollX && this.guardians[i].getAnimation() != 14 && this.guardians[i].getAnimation() != 18 && this.guardians[i].getAnimation() != 21 && this.guardians[i].getAnimation() != 19 && this.guardians[i].getAnimation() != 20) {
               this.guardians[i].setY(this.guardianData[i][1]);
               this.guardians[i].setAnimation(14);
            }
         }
         // advance runs once for every live walker each frame, and again inside each state check
         // that matches, so a walker can advance twice in one frame. The checks run in this order,
         // and each one sees any state set by the checks before it.
         for(i = 0; i <this.guardians.length; i++) {
            // A value of 10 in column 7 marks a finished entry. It is skipped and only counted in
            // idleCount.
            if (this.guardianData[i][7] == 10) {
               idleCount++;
            } else {
               // walker2 enemies with state
               this.guardians[i].advance(delta);
               if (this.guardians[i].getAnimation() == 7 && !this.guardians[i].advance(delta)) {
                  this.guardians[i].setY(this.guardianData[i][1]);
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(6);
                  } else {
                     this.guardians[i].setAnimation(6);
                  }
               }
               if (this.guardians[i].getAnimation() == 14 && !this.guardians[i].advance(delta)) {
                  this.guardians[i].setY(this.guardianData[i][1]);
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(6);
                  } else {
                     this.guardians[i].setAnimation(6);
                  }
               }
               if ((this.guardians[i].getAnimation() == 6 || this.guardians[i].getAnimation() == 5) && this.level.player.getY() < this.guardians[i].posY - this.level.scrollY - 30 && this.level.player.getX() > this.guardians[i].posX - this.level.scrollX - 50 && this.level.player.getX() < this.guardians[i].posX - this.level.scrollX + 50) {
                  this.guardians[i].setAnimation(4);
               }
               if (this.level.player.getX() > this.guardians[i].posX - this.level.scrollX && (this.guardians[i].getAnimation() == 6 || this.guardians[i].getAnimation() == 5)) {
                  this.guardians[i].setAnimation(8);
               }
               if (this.level.player.getX() < this.guardians[i].posX - this.level.scrollX && (this.guardians[i].getAnimation() == 8 || this.guardians[i].getAnimation() == 9)) {
                  this.guardians[i].setAnimation(6);
               }
               // Facing right, a player 180 to 360 px ahead sends the walker into state 10, with
               // posY reset from column 1. Column 1 also feeds setY.
               if (this.level.player.getX() > this.guardians[i].posX - this.level.scrollX + 180 && this.level.player.getX() > this.guardians[i].posX - this.level.scrollX && this.level.player.getX() < this.guardians[i].posX - this.level.scrollX + 360 && (this.guardians[i].getAnimation() == 8 || this.guardians[i].getAnimation() == 9)) {
                  this.guardians[i].posY = this.guardianData[i][1];
                  this.guardians[i].setAnimation(10);
               }
               if (this.guardians[i].getAnimation() == 10 && !this.guardians[i].advance(delta)) {
                  this.guardians[i].setAnimation(9);
               }
               if ((this.guardians[i].getAnimation() == 8 || this.guardians[i].getAnimation() == 9) && this.level.player.getX() < this.guardians[i].posX - this.level.scrollX + 180 && this.level.player.getX() > this.guardians[i].posX - this.level.scrollX) {
                  // chance is the upper bound of the draws below, so a lower value makes a match
                  // more likely: chance 2 gives one in two, chance 5 gives one in five. It is a
                  // shared field, so the value set here carries over to later walkers and later
                  // frames.
                  if (this.guardianData[i][9] < 50) {
                     this.chance = 2;
                  } else if (this.guardianData[i][9] < 25) {
                     this.chance = 1;
                  } else {
                     this.chance = 5;
                  }

                  if (randomInRange(1, this.chance, 100) == 1) {
                     if (this.guardians[i].getAnimation() == 8) {
                        this.guardians[i].setFlag(1);
                     }
                     this.guardians[i].setAnimation(11);
                  }
               }

               if (this.guardians[i].getAnimation() == 11) {
                  byte projectileID = 0;
                  // Fires only when the draw equals 2. A player more than 30 px above gets the
                  // raised shot (state 13, type 45); otherwise the level shot (state 12) is used.
                  if (randomInRange(1, this.chance, 100) == 2) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.guardians[i].setAnimation(15);
                     } else if (this.level.player.getY() < this.guardians[i].posY - this.level.scrollY - 30) {
                        this.guardians[i].setAnimation(13);
                        int projectileX = this.guardians[i].posX + 55;
                        int projectileY = this.guardians[i].posY - 60;
                        enemyShots.addElement(new Projectile(projectileX, projectileY, 0, 45, 8));
                     } else {
                        this.guardians[i].setAnimation(12);
                        int projectileX = this.guardians[i].posX + 68;
                        int projectileY = this.guardians[i].posY - 48 + 15;
                        enemyShots.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 8));
                     }
                  }

                  if (!this.guardians[i].advance(delta)) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.guardians[i].setAnimation(8);
                     } else {
                        this.guardians[i].setAnimation(8);
                     }
                  }
               }

               if (this.guardians[i].getAnimation() == 12 && !this.guardians[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(8);
                  } else {
                     this.guardians[i].setAnimation(8);
                  }
               }

               if (this.guardians[i].getAnimation() == 18 && !this.guardians[i].advance(delta)) {
                  this.guardians[i].setAnimation(21);
               }

               // The defeat chains 18 to 21 and 19 to 20 end by writing 10 to column 7 of the
               // walker's own row and adding 500 to score.
               if (this.guardians[i].getAnimation() == 21 && !this.guardians[i].advance(delta)) {
                  this.guardianData[i][7] = 10;
                  score += 500;
               }

               if (this.guardians[i].getAnimation() == 19 && !this.guardians[i].advance(delta)) {
                  this.guardians[i].setAnimation(20);
               }

               if (this.guardians[i].getAnimation() == 20 && !this.guardians[i].advance(delta)) {
                  this.guardianData[i][7] = 10;
                  score += 500;
               }

               if (this.guardians[i].getAnimation() == 13 && !this.guardians[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(8);
                  } else {
                     this.guardians[i].setAnimation(8);
                  }
               }

               if (this.guardians[i].getAnimation() == 15 && !this.guardians[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(8);
                  } else {
                     this.guardians[i].setAnimation(8);
                  }
               }

               // This is the mirror of the rightward check: a player 180 to 360 px behind starts
               // state 0, which ends in 5.
               if (this.level.player.getX() < this.guardians[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.guardians[i].posX - this.level.scrollX && this.level.player.getX() > this.guardians[i].posX - this.level.scrollX - 360 && (this.guardians[i].getAnimation() == 6 || this.guardians[i].getAnimation() == 5)) {
                  this.guardians[i].posY = this.guardianData[i][1];
                  this.guardians[i].setAnimation(0);
               }

               if (this.guardians[i].getAnimation() == 0 && !this.guardians[i].advance(delta)) {
                  this.guardians[i].setAnimation(5);
               }

               if ((this.guardians[i].getAnimation() == 6 || this.guardians[i].getAnimation() == 5) && this.level.player.getX() > this.guardians[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.guardians[i].posX - this.level.scrollX) {
                  if (this.guardianData[i][9] < 50) {
                     this.chance = 2;
                  } else if (this.guardianData[i][9] < 25) {
                     this.chance = 1;
                  } else {
                     this.chance = 5;
                  }

                  if (randomInRange(1, this.chance, 100) == 1) {
                     if (this.guardians[i].getAnimation() == 6) {
                        this.guardians[i].setFlag(1);
                     }
                     this.guardians[i].setAnimation(1);
                  }
               }

               if (this.guardians[i].getAnimation() == 1) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.guardians[i].setAnimation(4);
                     } else if (this.level.player.getY() < this.guardians[i].posY - this.level.scrollY - 30) {
                        this.guardians[i].setAnimation(3);
                        // Left-facing shots use the negated offsets of the right-facing ones (-55
                        // and -68 against +55 and +68).
                        int projectileX = this.guardians[i].posX - 55;
                        int projectileY = this.guardians[i].posY - 60;
                        enemyShots.addElement(new Projectile(projectileX, projectileY, 0, 44, 8));
                     } else {
                        this.guardians[i].setAnimation(2);
                        int projectileX = this.guardians[i].posX - 68;
                        int projectileY = this.guardians[i].posY - 48 + 15;
                        enemyShots.addElement(new Projectile(projectileX, projectileY, 0, 1, 8));
                     }
                  }

                  if (!this.guardians[i].advance(delta)) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.guardians[i].setAnimation(6);
                     } else {
                        this.guardians[i].setAnimation(6);
                     }
                  }
               }

               if (this.guardians[i].getAnimation() == 2 && !this.guardians[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(6);
                  } else {
                     this.guardians[i].setAnimation(6);
                  }
               }

               if (this.guardians[i].getAnimation() == 3 && !this.guardians[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(6);
                  } else {
                     this.guardians[i].setAnimation(6);
                  }
               }

               if (this.guardians[i].getAnimation() == 4 && !this.guardians[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.guardians[i].setAnimation(6);
                  } else {
                     this.guardians[i].setAnimation(6);
                  }
               }
            }
         }

      }
   }

   public void updateHoppers(int delta) {
      if (this.hoppers != null) {
         int i;
         for(i = 0; i < this.hoppers.length; i++) {
            if (this.hopperData[i][7] != 10) {
               this.hoppers[i].advance(delta);
               // && stops early, so the random draws are only taken once the player is within 180
               // px to the right. Both draws must hit: 1/2 × 1/3 gives one chance in six per
               // frame.
               if (this.level.player.getX() > this.hoppers[i].posX - this.level.scrollX && this.level.player.getX() < this.hoppers[i].posX - this.level.scrollX + 180 && randomInRange(1, 2, 10) == 2 && this.hoppers[i].getAnimation() == 1 && this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && randomInRange(1, 3, 10) == 2) {
                  this.hoppers[i].setAnimation(2);
                  int projectileX = this.hoppers[i].posX + 30;
                  int projectileY = this.hoppers[i].posY + 60;
                  byte projectileID = 5;
                  // When column 2 is 1, the shot type depends on how far right the player is. A
                  // gap of 60 px gives type 8, and a gap over 80 gives type 7.
                  if (this.hopperData[i][2] == 1) {
                     if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.hoppers[i].posX - this.level.scrollX) > 80) {
                        projectileID = 7;
                     }

                     if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.hoppers[i].posX - this.level.scrollX) <= 80 && this.level.player.getX() - (this.hoppers[i].posX - this.level.scrollX) >= 50) {
                        projectileID = 8;
                     }

                     if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.hoppers[i].posX - this.level.scrollX) <= 50 && this.level.player.getX() - (this.hoppers[i].posX - this.level.scrollX) >= 20) {
                        projectileID = 6;
                     }

                     if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.level.player.getX() - (this.hoppers[i].posX - this.level.scrollX) <= 20) {
                        projectileID = 5;
                     }
                  }
                  playSound(EVENT_ENEMY_AIMED_SHOT);
                  enemyShots.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 4));
               }

               // The left side uses a 1/5 draw, so 1/5 × 1/3 gives one chance in fifteen per
               // frame. Its aimed types are 3, 4, 2 and 5 for the same distance bands.
               if (this.level.player.getX() > this.hoppers[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.hoppers[i].posX - this.level.scrollX && randomInRange(1, 5, 10) == 2 && this.hoppers[i].getAnimation() == 1 && this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && randomInRange(1, 3, 10) == 2) {
                  this.hoppers[i].setAnimation(3);
                  int projectileX = this.hoppers[i].posX - 20;
                  int projectileY = this.hoppers[i].posY + 60;
                  byte projectileID = 5;
                  if (this.hopperData[i][2] == 1) {
                     if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.hoppers[i].posX - this.level.scrollX - this.level.player.getX() > 80) {
                        projectileID = 3;
                     }else if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.hoppers[i].posX - this.level.scrollX - this.level.player.getX() <= 80 && this.hoppers[i].posX - this.level.scrollX - this.level.player.getX() >= 50) {
                        projectileID = 4;
                     } else if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.hoppers[i].posX - this.level.scrollX - this.level.player.getX() <= 50 && this.hoppers[i].posX - this.level.scrollX - this.level.player.getX() >= 20) {
                        projectileID = 2;
                     } else if (this.level.player.getY() > this.hoppers[i].posY - this.level.scrollY + 30 && this.hoppers[i].posX - this.level.scrollX - this.level.player.getX() <= 20) {
                        projectileID = 5;
                     }
                  }

                  playSound(EVENT_ENEMY_AIMED_SHOT);
                  enemyShots.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 4));
               }

               if (this.hoppers[i].getAnimation() == 2 && !this.hoppers[i].advance(delta)) {
                  this.hoppers[i].setAnimation(1);
                  // Column 0 holds the hopper's home X. It is restored when a shot animation ends.
                  this.hoppers[i].posX = this.hopperData[i][0];
               }

               if (this.hoppers[i].getAnimation() == 3 && !this.hoppers[i].advance(delta)) {
                  this.hoppers[i].setAnimation(1);
                  this.hoppers[i].posX = this.hopperData[i][0];
               }
            }
         }

      }
   }

   public void updateType55Sprites(int delta) {
      int i;
      if (this.type55Sprites != null) {
         for(i = 0; i < this.type55Sprites.length; i++) {
            if (this.type55Data[i][7] != 10) {
               this.type55Sprites[i].advance(delta);
               // Chapter 4 needs at least two type-55 sprites. When the first overlaps the second
               // while in state 1, it stops and hands state 1 to the second.
               if (this.chapterIndex == 4 && this.type55Sprites[0].getAnimation() == 1 && rectOverlaps(this.type55Sprites[0].posX, this.type55Sprites[0].posY, 30, 20, this.type55Sprites[1].posX, this.type55Sprites[1].posY, 20, 20)) {
                  this.type55Sprites[0].setAnimation(0);
                  this.type55Sprites[1].setAnimation(1);
               }

               // Columns 3 and 4 are the left and right patrol bounds. Crossing a bound in the
               // direction of travel flips the state.
               if (this.type55Sprites[i].posX > this.type55Data[i][4] && this.type55Sprites[i].getAnimation() == 1) {
                  this.type55Sprites[i].setAnimation(0);
               }

               if (this.type55Sprites[i].posX < this.type55Data[i][3] && this.type55Sprites[i].getAnimation() == 0) {
                  this.type55Sprites[i].setAnimation(1);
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
      if (this.turrets != null) {
         for(i = 0; i < this.turrets.length; i++) {
            if (this.turretData[i][7] != 10) {
               // Range is 180 px to either side and 50 px vertically, using the home position in
               // columns 0 and 1. The draw == 4 hits one time in nine.
               if (this.level.player.getX() > this.turretData[i][0] - this.level.scrollX - 180 && this.level.player.getX() < this.turretData[i][0] - this.level.scrollX && this.level.player.getY() > this.turretData[i][1] - this.level.scrollY - 50 && this.level.player.getY() < this.turretData[i][1] - this.level.scrollY + 50 && randomInRange(0, 8, 10) == 4) {
                  if (this.turrets[i].getAnimation() == 0) {
                     this.turrets[i].setAnimation(1);
                  }
               } else if (this.level.player.getX() > this.turretData[i][0] - this.level.scrollX && this.level.player.getX() < this.turretData[i][0] - this.level.scrollX + 180 && this.level.player.getY() > this.turretData[i][1] - this.level.scrollY - 50 && this.level.player.getY() < this.turretData[i][1] - this.level.scrollY + 50 && randomInRange(0, 8, 10) == 4 && this.turrets[i].getAnimation() == 0) {
                  this.turrets[i].setAnimation(2);
               }
            }
         }

         // A second pass fires after every turret has had its state decided. A projectile is added
         // on every frame a turret stays in state 1 or 2, until advance returns false.
         for(i = 0; i < this.turrets.length; i++) {
            if (this.turretData[i][7] != 10) {
               if (this.turrets[i].getAnimation() == 1) {
                  byte projectileID = 0;
                  // Model 7 fires left with type 1 and model 16 fires right with type 0. Any other
                  // model only plays out the state.
                  if (this.turrets[i].getModel().getId() == 7) {
                     int projectileX = this.turretData[i][0] - 50;
                     int projectileY = this.turretData[i][1] - 35;
                     projectileID = 1;
                     playSound(EVENT_ENEMY_SHOT);
                     enemyShots.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 0));
                  }

                  if (!this.turrets[i].advance(delta)) {
                     this.turrets[i].setAnimation(0);
                  }
               }

               if (this.turrets[i].getAnimation() == 2) {
                  byte projectileID = 0;
                  if (this.turrets[i].getModel().getId() == 16) {
                     int projectileX = this.turretData[i][0] + 32;
                     int projectileY = this.turretData[i][1] - 32;
                     projectileID = 0;
                     playSound(EVENT_ENEMY_SHOT);
                     enemyShots.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 0));
                  }

                  if (!this.turrets[i].advance(delta)) {
                     this.turrets[i].setAnimation(0);
                  }
               }
            }
         }

      }
   }

   public void update() {
      this.animSpeed = 100;
      // Input is polled before the pause check, so key state keeps updating while paused.
      pollInput();
      if (paused) {
         return;
      }
      this.processEvent((byte)21);
      updateState();
      if(this.screenState == 4) {
         if (isCode3Pressed()) {
            // In state 4, code 3 adds 2, GAME_B adds 3 and key 0 subtracts 4. A total below zero or
            // exactly 3 locks it at 5000; from 0, GAME_B alone gives 3 and locks.
            this.cheatCode +=2;
         }
         if (isGameBPressed()) {
            this.cheatCode += 3;
         }
         if (isKey0Pressed()) {
            this.cheatCode -= 4;
         }

         if (this.cheatCode < 0 || this.cheatCode == 3) {
            this.cheatCode = 5000;
         }
      }
      // State 17 skips requestRepaint, so no frame is drawn in that state.
      if (this.screenState != 17) {
         this.requestRepaint();
      }
      // Once exitCode reaches 30, it is cleared and the game jumps to state 15, chapter 5.
      // chapterIndex is set again after clearLevel so that initScreen sees 5.
      if (this.exitCode >= 30) {
         this.exitCode = 0;
         this.screenState = 15;
         this.chapterIndex = 5;
         this.clearLevel();
         this.chapterIndex = 5;
         this.initScreen();
      }

      // Code 3 also locks the sequence, after the state-4 sums above.
      if(isCode3Pressed()) {
         this.cheatCode = 5000;
      }
      if (isGameBPressed() || isUpOr2Pressed() || isKey0Pressed() || isKey7Pressed() || isDownOr8Pressed() || isKey9Pressed()) {
         if (isGameBPressed()) {
            // Both shortcuts need cheatCode exactly 1 in state 17.
            if (this.cheatCode == 1 && this.screenState == 17) {
               endLevel();
            }
            // The counters pair up as GAME_B/7, up/down and 0/9, each pair moving one
            // value up and down.
            this.upCount += 1;
         }
         if (isUpOr2Pressed()) {
            this.downCount +=  1;
         }
         if (isKey0Pressed()) {
            this.attackCount +=  1;
            if (this.cheatCode == 1 && this.screenState == 17) {
               this.level.health = 100;
            }
         }
         if (isKey7Pressed()) {
            this.upCount -=  1;
         }
         if (isDownOr8Pressed()) {
            this.downCount -=  1;
         }
         if (isKey9Pressed()) {
            this.attackCount -=  1;
         }
      }

   }
   public void endLevel() {
      // screenState must be set before initScreen, which starts the stage for state 25.
      this.screenState = 25;
      this.initScreen();
   }
   public void requestRepaint() {
      drawFrame();
   }
   public boolean isGameBPressed() {
      return wasPressed((byte) GAME_B);
   }

   public boolean isCode3Pressed() {
      return wasPressed((byte)3);
   }

   public boolean isUpOr2Pressed() {
      // Code 1 alone is read by isUpPressed.
      return wasPressed((byte) 18) || wasPressed((byte) UP);
   }

   public boolean isKey3Pressed() {
      return wasPressed((byte)19);
   }

   public boolean isLeftOr4Pressed() {
      return wasPressed((byte) 20) || wasPressed((byte) LEFT);
   }

   public boolean isFireOr5Pressed() {
      // Code 8 is shared with isOkPressed, so one key satisfies both.
      return wasPressed((byte) 21) || wasPressed((byte) FIRE);
   }

   public boolean isRightOr6Pressed() {
      return wasPressed((byte) 22) || wasPressed((byte) RIGHT);
   }

   public boolean isKey7Pressed() {
      return wasPressed((byte)23);
   }

   public boolean isDownOr8Pressed() {
      return wasPressed((byte) 24) || wasPressed((byte) DOWN);
   }

   public boolean isKey9Pressed() {
      return wasPressed((byte)25);
   }

   public boolean isKey0Pressed() {
      return wasPressed((byte)16);
   }

   public boolean isUpPressed() {
      return wasPressed((byte) UP);
   }

   public boolean isDownPressed() {
      return wasPressed((byte) DOWN);
   }

   public boolean isOkPressed() {
      return wasPressed((byte) 27) || wasPressed((byte) FIRE);
   }

   public boolean isBackPressed() {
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
    boolean okPressed = isOkPressed();
    boolean backPressed = isBackPressed();
    boolean upPressed = isUpPressed();
    boolean downPressed = isDownPressed();
    if (okPressed || backPressed) {
      needsRedraw = true;
    }
    switch (screenState) {
      case 2:
        if (okPressed) {
          soundEnabled = true;
          // Both answers lead to state 4; only the OK key turns sound on and plays EVENT_TITLE_MUSIC.
          screenState = 4;
          playSound(EVENT_TITLE_MUSIC);
          initScreen();
          return;
        } 
        if (backPressed) {
          soundEnabled = false;
          screenState = 4;
          initScreen();
          return;
        } 
        break;
      case 3:
        if (okPressed || isFireOr5Pressed()) {
          leftLabelId = -1;
          rightLabelId = 7;
          if (messageId == 44) {
            fighters[0].setAnimation(9);
          }
          screenState = 17;
          messageId = -1;
        } 
        // Up scrolls the text back and down scrolls it forward. Either one ends the frame's
        // handling.
        if (!upPressed && !isUpOr2Pressed()) {
          if (!downPressed && !isDownOr8Pressed()) {
            break;
          }
          firstVisibleLine++;
          return;
        } 
        firstVisibleLine--;
        return;
      case 4:
        if (okPressed && !restartRequested) {
          screenState = 5;
          stopSound();
          prepareMainMenu();
          initScreen();
          return;
        } 
        break;
      case 5:
        // Once an entry is confirmed, this state ignores all keys until confirmActive is cleared.
        if (!confirmActive) {
          if (upPressed) {
            // Up moves the cursor up. Valid indexes run 0 to lastItemIndex - firstItemIndex,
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
          if (downPressed) {
            if (menuIndex < lastItemIndex - firstItemIndex) {
              menuIndex++;
            } else {
              menuIndex = 0;
            } 
            cursorSprite.setX(0);
            cursorSprite.setY(listTopY + menuIndex * menuSpacing);
            return;
          } 
          if (okPressed) {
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
        if (upPressed) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastUnlockedChapter;
          return;
        } 
        if (downPressed) {
          if (menuIndex < lastUnlockedChapter) {
            menuIndex++;
            return;
          } 
          menuIndex = 0;
          return;
        } 
        if (okPressed) {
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
            initScreen();
            return;
          } 
          break;
        } 
        if (backPressed) {
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 7:
        // No return here, so the scroll and menu checks below still run this frame against the new
        // chapter screen.
        if (backPressed) {
          stopSound();
          prepareChapterMenu();
          screenState = 6;
          initScreen();
        } 
        if (upPressed) {
          firstVisibleLine--;
          return;
        } 
        if (downPressed) {
          firstVisibleLine++;
          return;
        } 
        if (okPressed) {
          // The story starts on page 2 and advances on each press. A press on page 4 opens the
          // chapter menu and rewinds storyPage for the next visit.
          if (storyPage >= 4) {
            leftLabelId = 8;
            rightLabelId = -1;
            stopSound();
            prepareChapterMenu();
            screenState = 6;
            initScreen();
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
        if (upPressed) {
          firstVisibleLine--;
          return;
        } 
        if (downPressed) {
          firstVisibleLine++;
          return;
        } 
        if (backPressed) {
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 10:
        if (upPressed) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastItemIndex - firstItemIndex;
          return;
        } 
        if (downPressed) {
          if (menuIndex < lastItemIndex - firstItemIndex) {
            menuIndex++;
            return;
          } 
          menuIndex = 0;
          return;
        } 
        if (okPressed) {
          // Item 0 toggles the input setting; item 1 opens state 21, where scores can be reset.
          switch (menuIndex + 40) {
            case 40:
              soundEnabled = !soundEnabled;
              return;
            case 41:
              screenState = 21;
              initScreen();
              break;
            default:
              break;
          } 
          return;
        } 
        if (backPressed) {
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 13:
        if (okPressed) {
          shutdown(3);
          return;
        } 
        if (backPressed) {
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 14:
        if (upPressed) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastItemIndex - firstItemIndex;
          return;
        } 
        if (downPressed) {
          if (menuIndex < lastItemIndex - firstItemIndex) {
            menuIndex++;
            return;
          } 
          menuIndex = 0;
          return;
        } 
        if (okPressed) {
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
                stopSound();
                return;
              } 
              return;
            case 34:
              clearLevel();
              screenState = 5;
              initScreen();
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
        if (backPressed) {
          // The level list opens only once loadStep reaches 74; below that, paintScreen still
          // draws the loading overlay.
          if (loadStep >= 74) {
            screenState = 14;
            initScreen();
            return;
          } 
          break;
        } 
        // One simulation step per frame, with every group advanced by the same animSpeed.
        updateMovers(animSpeed);
        updateEnemyGroup1(animSpeed);
        updateTurrets(animSpeed);
        updateFoes(animSpeed);
        updateSliders(animSpeed);
        updateAmmoPacks(animSpeed);
        updateType55Sprites(animSpeed);
        updateHoppers(animSpeed);
        updateWalkers(animSpeed);
        updateGuardians(animSpeed);
        updateFighters(animSpeed);
        updateRollers(animSpeed);
        level.update(animSpeed);
        updateGrabPoints(animSpeed);
        updateActors();
        updateItemSprites(animSpeed);
        updateSavePoints(animSpeed);
        updateType88Sprites(animSpeed);
        updateType70Sprites(animSpeed);
        updateExits(animSpeed);
        updateFlowers(animSpeed);
        updateRides(animSpeed);
        updateType78Sprites(animSpeed);
        updateDroppers(animSpeed);
        updateShells(animSpeed);
        break;
      case 18:
        if (okPressed) {
          // newScoreRank holds the slot that rankScore picked before this screen opened.
          insertScore(playerName);
          screenState = 9;
          initScreen();
          return;
        } 
        readNameKeys();
        return;
      case 20:
        if (!upPressed && !downPressed && okPressed) {
          clearGameOverImage();
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 21:
        if (okPressed) {
          // Makes loadScores overwrite the stored table with blank entries.
          scoresReset = true;
          loadScores();
          screenState = 9;
          initScreen();
          return;
        } 
        if (backPressed) {
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 22:
        if (backPressed) {
          screenState = 5;
          initScreen();
          return;
        } 
        if (okPressed) {
          PlayerLogic.lives = 5;
          levelCol = -10;
          levelRow = -10;
          hasMoved = false;
          loadOrSaveProgress((byte)1);
          screenState = 7;
          playSound(EVENT_STORY_MUSIC);
          initScreen();
          return;
        } 
        break;
      case 25:
        if (!upPressed && !downPressed && okPressed) {
          if (chapterIndex < 5) {
            clearScoreBoardImages();
            screenState = 34;
            initScreen();
            return;
          } 
          clearScoreBoardImages();
          screenState = 32;
          initScreen();
          return;
        } 
        break;
      case 26:
        if (!upPressed && !downPressed && okPressed) {
          screenState = 17;
          initScreen();
          return;
        } 
        break;
      case 29:
        if (okPressed) {
          chance = 10;
          if (hintSprite != null) {
            hintSprite.setX(20);
            hintSprite.setY(271);
            hintSprite.setFrame(0);
          } 
          // Retry: reset the stage to its start values. lives drops by one here and also when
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
            for (int i = 0; i < messagePoints.length; i++) {
              if (messagePoints[i][3] == 1)
                messagePoints[i][3] = 0; 
              fighters[0].setAnimation(10);
              fighters[0].setX(fighterConfig[0][0]);
              fighters[0].setY(fighterConfig[0][1]);
            } 
            fighterConfig[0][9] = 60;
          } 
          if (guardians != null)
            guardianData[0][9] = 100; 
          if (chapterIndex == 5) {
            level.ammo = 7;
          } else {
            level.ammo = 30;
          } 
          level.health = 100;
          effectPlaying = false;
          PlayerLogic.lives--;
          PlayerLogic.hurtFrames = 0;
          level.hurt = false;
          bonusPending = false;
          exitCode = 0;
          canAdvance = true;
          leftLabelId = -1;
          rightLabelId = 7;
          screenState = 17;
          loadOrSaveProgress((byte)0);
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
            resetRides(); 
          level.health = 100;
        } 
        if (backPressed) {
          PlayerLogic.lives--;
          clearLevel();
          screenState = 5;
          initScreen();
          return;
        } 
        break;
      case 32:
        if (upPressed) {
          firstVisibleLine--;
        } else if (downPressed) {
          firstVisibleLine++;
        } 
        if (okPressed) {
          clearEndImages();
          screenState = 37;
          initScreen();
          return;
        } 
        break;
      case 34:
        if (upPressed) {
          firstVisibleLine--;
          return;
        } 
        if (downPressed) {
          // A menu press clears the intro images and starts loading the stage in state 15.
          firstVisibleLine++;
          return;
        } 
        if (okPressed) {
          backgroundTiles = null;
          chapterIntroImage = null;
          screenState = 15;
          resetCounters();
          score = 0;
          initScreen();
          return;
        } 
        break;
      case 37:
        if (okPressed) {
          // A score that ranks goes to name entry first; otherwise the high scores show straight
          // away.
          newScore = totalScore;
          prepareScoreEntry();
          if (rankScore() == 1) {
            screenState = 18;
            initScreen();
            return;
          } 
          screenState = 9;
          loadMenuSprites();
          initScreen();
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
    String committedName = "";
    playerName = "";
    // committedName holds only the committed characters before the cursor, while playerName also includes
    // the one under the cursor. Zero chars are skipped.
    for (int i = 0; i < nameCursor; i++) {
      if (nameChars[i] != '\000')
        committedName = String.valueOf(committedName) + nameChars[i]; 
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
    drawText(graphics, committedName, 91, 165, 20);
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
    // keyRow picks a row of charMap from 0 to 7; the order of the checks sets which key wins
    // when several are held.
    if (wasPressed((byte)18)) {
      keyRow = rowKey2;
    } else if (isKey3Pressed()) {
      keyRow = rowKey3;
    } else if (wasPressed((byte)20)) {
      keyRow = rowKey4;
    } else if (isFireOr5Pressed()) {
      keyRow = rowKey5;
    } else if (wasPressed((byte)22)) {
      keyRow = rowKey6;
    } else if (isKey7Pressed()) {
      keyRow = rowKey7;
    } else if (wasPressed((byte)24)) {
      keyRow = rowKey8;
    } else if (isKey9Pressed()) {
      keyRow = rowKey9;
    } else if (isBackPressed() && 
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
    if (isUpOr2Pressed() || isKey3Pressed() || isLeftOr4Pressed() || isFireOr5Pressed() || isRightOr6Pressed() || isKey7Pressed() || isDownOr8Pressed() || isKey9Pressed()) {
      // Pressing a different key commits the pending character. Pressing the same key again cycles
      // it in place.
      if (lastKeyRow != keyRow)
        if (nameChars[nameCursor] != '\000')
          nameCursor++;  
      // At eight characters no more are accepted.
      if (nameCursor >= 8)
        return; 
      nameChars[nameCursor] = nextChar(keyRow, nameChars[nameCursor]);
      lastKeyRow = keyRow;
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
   * confirmed yet. initScreen(5) then loads the menu sprites.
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
    lastKeyRow = -1;
    keyRow = -1;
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
    for (byte rank = 0; rank < 5; rank++) {
      if (highScores[rank] < newScore && 
        newScore != 0) {
        for (byte slot = 4; slot > rank; slot--) {
          highScores[slot] = highScores[slot - 1];
          highScoreNames[slot] = highScoreNames[slot - 1];
        } 
        newScoreRank = rank;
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
      int step = y - anchorY;
      // Vertical gaps of 1 to 3 pixels close in one step, larger gaps by 2 per frame. The view is
      // 320 pixels high.
      if (step > 3)
        step = 2; 
      if (level.scrollY + step + 320 <= camera.getRows() * tileHeight) {
        level.scrollY += step;
        level.player.setY(y - step);
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } else if (y < anchorY) {
      int step = anchorY - y;
      if (step > 3)
        step = 2; 
      if (level.scrollY - step >= minScrollY) {
        level.scrollY -= step;
        level.player.setY(y + step);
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
      int step = y - anchorY;
      // The vertical step has no cap until cameraEase reaches 25, then it is limited to 5.
      // cameraEase stops counting at 30.
      if (cameraEase >= 25 && step > 5)
        step = 5; 
      if (level.scrollY + step + 320 <= camera.getRows() * tileHeight) {
        level.scrollY += step;
        level.player.setY(y - step);
        camera.setPosition(level.scrollX, level.scrollY);
      } 
    } else if (y < anchorY) {
      int step = anchorY - y;
      if (cameraEase >= 25 && step > 5)
        step = 5; 
      if (level.scrollY - step >= minScrollY) {
        level.scrollY -= step;
        level.player.setY(y + step);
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
  public void paintAndHitProjectiles(Graphics graphics) {
    for (int i = 0; i < enemyShots.size(); i++) {
      Projectile projectile = (Projectile)enemyShots.elementAt(i);
      projectile.paint(graphics);
      projectile.update();
      if (collidesAt(projectile.sprite, level.player, projectile.posX - camera
          .getOffsetX(), projectile.posY - camera
          .getOffsetY())) {
        projectile.spent = 1;
        // The hit action is set only from actions 0 or 1, and not while a bonus is pending.
        if (level.player.getAnimation() != 2) {
          if (level.player.getAnimation() == 1 || level.player
            .getAnimation() == 0)
            if (!bonusPending)
              level.player.setAnimation(2);  
        }
        if (effectSprite.getAnimation() != 1)
          effectSprite.setAnimation(1); 
        playSound(EVENT_PLAYER_HURT);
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
        projectile.spent = 1;
        effectSprite.setAnimation(2);
        effectSprite.setX(projectile.posX);
        effectSprite.setY(projectile.posY);
        effectPlaying = true;
      } 
      if (projectile.spent == 1) {
        enemyShots.removeElementAt(i);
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
      lastSoundId = -1;
      if (screenState != 0)
        stopSound();
      if (screenState == 17) {
        screenState = 14;
        initScreen();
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
      playSound(EVENT_TITLE_MUSIC);
    if (screenState == 7)
      playSound(EVENT_STORY_MUSIC);
    paused = false;
    
    switch (screenState) {
      case 0:
        paintBanner(g);
        return;
      case 1:
        paintSplashScreen(g);
        return;
      case 2:
      case 23:
      case 26:
        paintMessage(g);
        return;
      case 3:
        paintLevelScreen(g);
        paintPressOk(g);
        return;
      case 4:
        paintTitle(g);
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
        paintOptionsMenu(g);
        return;
      case 14:
        paintPauseMenu(g);
        return;
      case 15:
        paintLoading(g);
        break;
      case 17:
        paintLevelScreen(g);
        if (loadStep < 74)
          paintLoading(g);
        // The stage ends when guardianCount is positive and guardianData[0][7] equals 10; the level is
        // cleared and the score board opens.
        if (guardianCount > 0 && guardianData[0][7] == 10) {
          clearLevel();
          screenState = 25;
          initScreen();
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
        paintGameOver(g);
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
        paintLevelScreen(g);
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
        graphics.drawImage(scoreBoardImage, 120, 20, 17);

        // The stage bonus depends on the stage number. Stages 1 and 2 give 1000, 3 and 4 give
        // 2000, and 6 gives 3000. Stages 0 and 5, and any other value, give 0.
        int stageBonus = 0;
        switch (chapterIndex - 1) {
            case 0:
            case 1:
                stageBonus = 1000;
                break;
            case 2:
            case 3:
                stageBonus = 2000;
                break;
            case 5:
                stageBonus = 3000;
                break;
        }

        // The earned part is what remains of the total after the bonus and the stage bonus. For
        // example, score 5000, bonusPoints 1200 and stage 3 give a stageBonus of 2000 and an earned
        // value of 1800.
        int earned = score - bonusPoints - stageBonus;
        drawText(graphics, String.valueOf(healthPickups), 84, 61, 17);
        drawText(graphics, String.valueOf(lifePickups), 184, 61, 17);
        drawText(graphics, String.valueOf(gemCountA), 84, 86, 17);
        drawText(graphics, String.valueOf(gemCountC), 184, 86, 17);
        drawText(graphics, String.valueOf(gemCountB), 84, 114, 17);
        drawText(graphics, String.valueOf(ammoPickups), 184, 114, 17);
        drawText(graphics, String.valueOf(bonusPoints), 172, 146, 17);
        drawText(graphics, String.valueOf(earned), 172, 162, 17);
        drawText(graphics, String.valueOf(stageBonus), 172, 180, 17);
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
        int headerOffset = 30;
        int rowHeight = 18;
        graphics.setColor(0, 0, 255);
        drawText(graphics, "Name                     Score", 120, centerLabelY + headerOffset, 17);
        // Exactly five rows are read, so both high score arrays need at least five entries. Row y
        // is 91 + 18 * i, which puts row 4 at 163.
        for (byte i = 0; i < 5; i++) {
            drawText(graphics, highScoreNames[i], 47, 86 + rowHeight * i + 5, 20);
            drawText(graphics, String.valueOf(highScores[i]), 160, 86 + rowHeight * i + 5, 20);
        }
        graphics.setColor(236, 7, 196);
        paintFooter(graphics);
    }

    public void paintPauseMenu(Graphics graphics) {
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

    public void paintOptionsMenu(Graphics graphics) {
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
        // Icon frames shift by one when no game is saved, as the item list does (initScreen case
        // 5): row 0 then uses icon iconOffset 1, and iconOffset 0 (continue) once a game is saved.
        int iconOffset = 1;
        if (hasMoved) {
            iconOffset = 0;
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
                iconSprite.setFrame(row + iconOffset);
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
                    iconSprite.setFrame(8 + row + iconOffset);
                    iconSprite.paint(graphics);
                } else {
                    frameSprite.setFrame(1);
                    frameSprite.paint(graphics);
                    iconSprite.setX(80);
                    iconSprite.setY(listTopY + row * menuSpacing + 7);
                    iconSprite.setFrame(row + iconOffset);
                    iconSprite.paint(graphics);
                }
                // The cursor shows iconOffset 2 until the hold count starts, then iconOffset 3.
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
        // which draws the selected row with iconOffset 2 and a shifted icon. State 4 counts hold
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
                            initScreen();
                            break;
                        case 17:
                            // With a saved game (the menu then offers continue) a new game asks
                            // first.
                            if (hasMoved) {
                                screenState = 22;
                            } else {
                                // Without a saved game this choice first sets lives to 5.
                                PlayerLogic.lives = 5;
                                screenState = 7;
                            }
                            initScreen();
                            break;
                        case 18:
                            screenState = 8;
                            initScreen();
                            break;
                        case 19:
                            screenState = 10;
                            initScreen();
                            break;
                        case 20:
                            screenState = 9;
                            initScreen();
                            break;
                        case 21:
                            screenState = 12;
                            initScreen();
                            break;
                        case 22:
                            screenState = 11;
                            initScreen();
                            break;
                        case 23:
                            screenState = 13;
                            initScreen();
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

    public void paintTitle(Graphics graphics) {
        paintBackground(graphics);
        // The value returned by animate decides the footer. While it is true the footer is hidden.
        transitionPlaying = transitionSprite.advance(40);
        transitionSprite.paint(graphics);
        if (!transitionPlaying) {
            paintFooter(graphics);
        }
    }

    public void paintGameOver(Graphics graphics) {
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
        drawText(graphics, "THE END", 120, centerLabelY, 17);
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
        // Shows the count left after this attempt. For example, lives 5 is drawn as "X 4". This
        // matches the curtain, which treats lives of 1 or less as game over.
        drawWrappedText(graphics, String.valueOf(PlayerLogic.lives - 1), 240, 1, 140, 120, 20);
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
            // With lives at 1 or less the run ends: the level is cleared and the state becomes
            // 20. Otherwise the retry screen, state 29, follows.
            if (PlayerLogic.lives <= 1) {
                clearLevel();
                screenState = 20;
                levelCol = -10;
                levelRow = -10;
                loadOrSaveProgress((byte) 1);
                initScreen();
            } else {
                screenState = 29;
                initScreen();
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
            drawText(graphics, getText(leftLabelId), 5, 310, 20);
        }

        if (rightLabelId != -1) {
            drawText(graphics, getText(rightLabelId), 235, 310, 24);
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
            loadHintSprite();
            hintSprite.setX(20);
            hintSprite.setY(271);
            frameSprite.setFrame(3);
            hintSprite.setTransform(0);
        }
        frameSprite.setFrame(3);
        clearMenuSprites();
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
                enemyShots = new Vector(1, 1);
            }
            solidFlag = null;
            hazardFlag = null;
            // Loaders that depend on a count are skipped when that count is zero. Each job sits on
            // its own even step from 10 to 58, two frames apart.
            if (loadStep == 10 && moverCount > 0) {
                loadMoverSprites();
            }
            if (loadStep == 12 && turretCount > 0) {
                loadTurretSprites();
            }
            if (loadStep == 14) {
                loadHeaderSprite();
            }
            if (loadStep == 16 && enemyGroup1Count > 0) {
                loadEnemyGroup1Sprites();
            }
            if (loadStep == 18 && type55Count > 0) {
                loadType55Sprites();
            }
            if (loadStep == 20 && exitCount > 0) {
                loadExitSprites();
            }
            if (loadStep == 22 && foeCount > 0) {
                loadFoeSprites();
            }
            if (loadStep == 24 && hopperCount > 0) {
                loadHopperSprites();
            }
            if (loadStep == 26 && walkerCount > 0) {
                loadWalkerSprites();
            }
            if (loadStep == 28) {
                initItemSprites();
            }
            if (loadStep == 30) {
                initEffectSprite();
            }
            if (loadStep == 32 && grabPointCount > 0) {
                loadGrabPoints();
            }
            if (loadStep == 34 && savePointCount > 0) {
                initSavePoints();
            }
            if (loadStep == 36) {
                loadLayerTiles();
            }
            if (loadStep == 38 && guardianCount > 0) {
                loadGuardianSprites();
            }
            if (loadStep == 40 && fighterCount > 0) {
                loadFighterSprites();
            }
            if (loadStep == 42 && type88Count > 0) {
                initType88Sprites();
            }
            if (loadStep == 44 && type70Count > 0) {
                initType70Sprites();
            }
            if (loadStep == 46 && ammoPackCount > 0) {
                loadAmmoPackSprites();
            }
            if (loadStep == 48 && sliderCount > 0) {
                loadSliderSprites();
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
                if (rideCount > 0) {
                    initRides();
                }
                if (type78Count > 0) {
                    initType78Sprites();
                }
            }
            if (loadStep == 54) {
                loadTintedLayerFrames();
            }
            if (loadStep == 56 && slopeLineCountA + slopeLineCountB + slopeLineCountC > 0) {
                initSlopeLines();
            }
            if (loadStep == 58) {
                if (shellCount > 0) {
                    initShells();
                }
                if (enemyGroup5Count > 0) {
                    loadRollerSprites();
                }
                updateCamera();
            }
            if (loadStep == 60) {
                drawDecorLayers();
                drawFloorLayers();
                drawBackLayers();
                drawWallLayers();
                screenState = 17;
                initScreen();
                // A restart from the main menu ends loading here. It returns before the player
                // position is captured, and it hands over with
                // loadOrSaveProgress(0) instead of 1. The flag is cleared so the next load takes the
                // normal path.
                if (restartRequested) {
                    loadOrSaveProgress((byte) 0);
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
                loadOrSaveProgress((byte) 1);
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
    public void paintLevelScreen(Graphics g) {
        g.setColor(0xffffff);

        camera.paintTiles(g);
        paintFlowers(g);
        paintShells(g);
        paintMovers(g);
        paintAndHitEnemies(g);
        paintItemSprites(g);
        paintRides(g);

        paintAndHitProjectiles(g);
        paintDroppers(g);
        paintType78Sprites(g);

        paintExits(g);

        //paint Character (blinks while hurt)
        if (level.hurt) {
            // Counts hurt frames. The player is drawn only on even counts, which makes it blink.
            // When the count passes 20 it resets to 0 and hurt ends, so the blink lasts 21 frames
            // and the last one is drawn.
            PlayerLogic.hurtFrames++;
            if (PlayerLogic.hurtFrames > 20) {
                PlayerLogic.hurtFrames = 0;
                level.hurt = false;
            }
            if (PlayerLogic.hurtFrames % 2 == 0) {
                level.paint(g);
            }
        } else {
            level.paint(g);
        }
        paintForeground(g);
        paintGrabPoints(g);
        paintFighters(g);
        paintAndHitWalkers(g);
        paintEffect(g);
        paintSavePoints(g);
        paintType88Sprites(g);
        paintType70Sprites(g);
        paintAmmoPacks(g);
        if (chapterIndex == 1) {
            paintExits(g);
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

                anchorX = 120;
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
            checkMessagePoints(g);
        }

        g.setColor(0xff0000);
        paintFooter(g);
        // A health drop below zero is checked before the fall. The flags are reset before
        // initScreen so that the new stage starts with them cleared.
        if (level.health < 0) {
            screenState = 36;
            bonusPending = false;
            exitCode = 0;

            canAdvance = true;

            initScreen();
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
    public static boolean collidesAny(Sprite[] arr, Sprite target) {
        if (arr == null || target == null) return false;
        for (int u = 0; u < arr.length; u++) {
            // skip sprites outside the range around the view
            if (arr[u].getX() - camera.getOffsetX() < -120) continue;
            else if (arr[u].getX() - camera.getOffsetX() > 360) continue;

            int setCount = (arr[u].getHitboxSetCount());
            for (int j = 0; j < setCount; j++) {
                //source
                int boxCount = arr[u].fillHitboxes(reusableHitboxWorld, j);
                for (int k = 0; k < boxCount; k++) {
                    Hitbox hb = reusableHitboxWorld[k];
                    // The offset is added in place to a shared reusable hitbox, so each hitbox set
                    // is filled again before it is tested. Source boxes are shifted into view
                    // coordinates by subtracting the camera view, while the target's boxes are
                    // only shifted by its own posX and posY, so the target's position must already
                    // be in view coordinates.
                    hb.x += (arr[u].posX - camera.getOffsetX());
                    hb.y += (arr[u].posY - camera.getOffsetY());
                    int targetSetCount = (target.getHitboxSetCount());
                    for (int x = 0; x < targetSetCount; x++) {//target
                        int targetBoxCount = target.fillHitboxes(reusableHitboxPlayer, x);
                        for (int y = 0; y < targetBoxCount; y++) {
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
     * Works like collidesAny, but it culls against level.scrollX rather than the camera view.
     * The target's hitboxes always come from set hitboxSet, and a null target is not checked here.
     */
    public static boolean collidesAnyWithSet(Sprite[] arr, Sprite target, int hitboxSet) {

        if (arr == null) return false;
        for (int u = 0; u < arr.length; u++) {
            // skip sprites outside the visible width
            if (arr[u].getX() - level.scrollX + arr[u].getFrameWidth(0) < 0) continue;
            else if (arr[u].getX() - level.scrollX > 240) continue;

            int setCount = (arr[u].getHitboxSetCount());
            for (int j = 0; j < setCount; j++) {
                //source
                int boxCount = arr[u].fillHitboxes(reusableHitboxWorld, j);
                for (int k = 0; k < boxCount; k++) {
                    Hitbox hb = reusableHitboxWorld[k];
                    hb.x += (arr[u].posX - camera.getOffsetX());
                    hb.y += (arr[u].posY - camera.getOffsetY());
                    int targetSetCount = (target.getHitboxSetCount());
                    for (int x = 0; x < targetSetCount; x++) {//target
                        int targetBoxCount = target.fillHitboxes(reusableHitboxPlayer, hitboxSet);
                        for (int y = 0; y < targetBoxCount; y++) {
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
     * The sprite's hitboxes are placed at spriteX and spriteY instead of its own position, and the target's
     * hitboxes at its posX and posY. No camera shift is applied and hitIndex is not
     * touched.
     */
    public static boolean collidesAt(Sprite sprite, Sprite target, int spriteX, int spriteY) {
        int setCount = sprite.getHitboxSetCount();
        for (int j = 0; j < setCount; j++) {
            int boxCount = sprite.fillHitboxes(reusableHitboxWorld, j);
            for (int k = 0; k < boxCount; k++) {
                Hitbox hb = reusableHitboxWorld[k];
                hb.x += spriteX;
                hb.y += spriteY;

                int targetSetCount = target.getHitboxSetCount();
                for (int x = 0; x < targetSetCount; x++) {
                    int targetBoxCount = target.fillHitboxes(reusableHitboxPlayer, x);
                    for (int y = 0; y < targetBoxCount; y++) {
                        Hitbox hbN = reusableHitboxPlayer[y];
                        hbN.x += target.posX;
                        hbN.y += target.posY;

                        if (hbN.intersects(hb)) return true;
                    }
                }
            }
        }
        return false;
    }

    /** Axis-aligned rectangle overlap test. */
    public boolean rectOverlaps(int x, int y, int width, int height, int x2, int y2, int width2, int height2) {
        return x + width > x2 && x < x2 + width2 && y + height > y2 && y < y2 + height2;
    }

    /** Reads the spawn position from the level data. */
    public void readSpawnPoint(int unused) {
        spawnX = readBits(16);
        spawnY = readBits(16);
    }

    /**
     * Must run before readTileFlags, createMap and setTile, which use the flag tables, levelId and the
     * tile sizes. The tables hold tileAttr + 1 entries, so tile types 0 to tileAttr are valid:
     * tileAttr 40 gives 41 entries. Tile 0 starts solid and harmless until readTileFlags overwrites
     * it.
     */
    public void initTileSet(int tileCount, int tileAttr, int imageId, int tileW, int tileH, int reserved1, int reserved2) {
        solidFlag = new boolean[tileAttr + 1];
        solidFlag[0] = true;
        hazardFlag = new boolean[tileAttr + 1];
        hazardFlag[0] = false;
        this.levelId = imageId;
        tileWidth = tileW;
        tileHeight = tileH;
    }

    /** Reads the two flags of one tile type. */
    public void readTileFlags(int unused, int tileType) {
        solidFlag[tileType] = readBoolean();
        hazardFlag[tileType] = readBoolean();
    }

    /**
     * Must follow initTileSet. It replaces the shared camera with a 240 by 320 one. Both grids are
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
                messagePoints = new short[count][4];
                return;
            case 2:
                foeData = new short[count][10];
                return;
            case 3:
                sliderData = new short[count][10];
                return;
            case 4:
                swarmData = new short[count][10];
                return;
            case 5:
                type5Positions = new short[count][2];
                // Parameters start at zero until the level data writes them.
                if (type5Tint == null) {
                    type5Tint = new short[3];
                    type5Tint[0] = 0;
                    type5Tint[1] = 0;
                    type5Tint[2] = 0;
                }
                return;
            case 6:
                type6Positions = new short[count][2];
                return;
            case 7:
                type7Positions = new short[count][2];
                return;
            case 8:
                type8Positions = new short[count][2];
                return;
            case 12:
                type12Positions = new short[count][2];
                return;
            case 13:
                type13Positions = new short[count][2];
                if (type13Tint == null) {
                    type13Tint = new short[3];
                    type13Tint[0] = 0;
                    type13Tint[1] = 0;
                    type13Tint[2] = 0;
                }
                return;
            case 14:
                type14Positions = new short[count][2];
                if (type14Tint == null) {
                    type14Tint = new short[3];
                    type14Tint[0] = 0;
                    type14Tint[1] = 0;
                    type14Tint[2] = 0;
                }
                return;
            case 15:
                type15Positions = new short[count][2];
                // Types 15 and 16 share type14Tint with type 14.
                if (type14Tint == null) {
                    type14Tint = new short[3];
                    type14Tint[0] = 0;
                    type14Tint[1] = 0;
                    type14Tint[2] = 0;
                }
                return;
            case 16:
                type16Positions = new short[count][2];
                if (type14Tint == null) {
                    type14Tint = new short[3];
                    type14Tint[0] = 0;
                    type14Tint[1] = 0;
                    type14Tint[2] = 0;
                }
                return;
            case 17:
                type17Positions = new short[count][2];
                if (type17Tint == null) {
                    type17Tint = new short[3];
                    type17Tint[0] = 0;
                    type17Tint[1] = 0;
                    type17Tint[2] = 0;
                }
                return;
            case 18:
                type18Positions = new short[count][2];
                if (type18Tint == null) {
                    type18Tint = new short[3];
                    type18Tint[0] = 0;
                    type18Tint[1] = 0;
                    type18Tint[2] = 0;
                }
                return;
            case 19:
                type19Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 20:
                type20Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 21:
                type21Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 22:
                type22Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 23:
                type23Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 24:
                type24Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 25:
                type25Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 26:
                type26Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 27:
                type27Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 28:
                type28Positions = new short[count][2];
                if (type19Tint == null) {
                    type19Tint = new short[3];
                    type19Tint[0] = 0;
                    type19Tint[1] = 0;
                    type19Tint[2] = 0;
                }
                return;
            case 29:
                type29Positions = new short[count][2];
                if (type29Tint == null) {
                    type29Tint = new short[3];
                    type29Tint[0] = 0;
                    type29Tint[1] = 0;
                    type29Tint[2] = 0;
                }
                return;
            case 30:
                type30Positions = new short[count][2];
                if (type29Tint == null) {
                    type29Tint = new short[3];
                    type29Tint[0] = 0;
                    type29Tint[1] = 0;
                    type29Tint[2] = 0;
                }
                return;
            case 31:
                type31Positions = new short[count][2];
                if (type29Tint == null) {
                    type29Tint = new short[3];
                    type29Tint[0] = 0;
                    type29Tint[1] = 0;
                    type29Tint[2] = 0;
                }
                return;
            case 32:
                type32Positions = new short[count][2];
                if (type29Tint == null) {
                    type29Tint = new short[3];
                    type29Tint[0] = 0;
                    type29Tint[1] = 0;
                    type29Tint[2] = 0;
                }
                return;
            case 33:
                type33Positions = new short[count][2];
                if (type33Tint == null) {
                    type33Tint = new short[3];
                    type33Tint[0] = 0;
                    type33Tint[1] = 0;
                    type33Tint[2] = 0;
                }
                return;
            case 34:
                type34Positions = new short[count][2];
                // Type 34 shares type29Tint with types 29 to 32, not type33Tint.
                if (type29Tint == null) {
                    type29Tint = new short[3];
                    type29Tint[0] = 0;
                    type29Tint[1] = 0;
                    type29Tint[2] = 0;
                }
                return;
            case 35:
                turretData = new short[count][12];
                return;
            case 36:
                type36Positions = new short[count][2];
                if (type36Tint == null) {
                    type36Tint = new short[3];
                    type36Tint[0] = 0;
                    type36Tint[1] = 0;
                    type36Tint[2] = 0;
                }
                return;
            case 37:
                type37Positions = new short[count][2];
                if (type36Tint == null) {
                    type36Tint = new short[3];
                    type36Tint[0] = 0;
                    type36Tint[1] = 0;
                    type36Tint[2] = 0;
                }
                return;
            case 38:
                type38Positions = new short[count][2];
                if (type36Tint == null) {
                    type36Tint = new short[3];
                    type36Tint[0] = 0;
                    type36Tint[1] = 0;
                    type36Tint[2] = 0;
                }
                return;
            case 39:
                type39Positions = new short[count][2];
                if (type36Tint == null) {
                    type36Tint = new short[3];
                    type36Tint[0] = 0;
                    type36Tint[1] = 0;
                    type36Tint[2] = 0;
                }
                return;
            case 40:
                type40Positions = new short[count][2];
                if (type36Tint == null) {
                    type36Tint = new short[3];
                    type36Tint[0] = 0;
                    type36Tint[1] = 0;
                    type36Tint[2] = 0;
                }
                return;
            case 41:
                slopeLineDataB = new short[count][2];
                if (slopeLineOffsets == null) {
                    slopeLineOffsets = new short[3];
                    slopeLineOffsets[0] = 0;
                    slopeLineOffsets[1] = 0;
                    slopeLineOffsets[2] = 0;
                }
                return;
            case 42:
                slopeLineDataA = new short[count][2];
                if (slopeLineOffsets == null) {
                    slopeLineOffsets = new short[3];
                    slopeLineOffsets[0] = 0;
                    slopeLineOffsets[1] = 0;
                    slopeLineOffsets[2] = 0;
                }
                return;
            case 43:
                enemyGroup5Data = new short[count][12];
                return;
            case 44:
                ammoPackData = new short[count][10];
                return;
            case 45:
                fighterConfig = new short[count][12];
                return;
            case 46:
                hopperData = new short[count][12];
                return;
            case 47:
                type47Positions = new short[count][2];
                if (type47Tint == null) {
                    type47Tint = new short[3];
                    type47Tint[0] = 0;
                    type47Tint[1] = 0;
                    type47Tint[2] = 0;
                }
                return;
            case 48:
                type48Positions = new short[count][2];
                if (type48Tint == null) {
                    type48Tint = new short[3];
                    type48Tint[0] = 0;
                    type48Tint[1] = 0;
                    type48Tint[2] = 0;
                }
                return;
            case 49:
                walkerData = new short[count][12];
                return;
            case 50:
                type50Positions = new short[count][2];
                // These types load their frames at allocation, independent of any parameters.
                // Allocating the type again loads the frames again.
                type50Frames = Resources.loadFrames(2092);
                return;
            case 51:
                type51Positions = new short[count][2];
                type51Frames = Resources.loadFrames(2093);
                return;
            case 52:
                type52Positions = new short[count][2];
                type52Frames = Resources.loadFrames(2094);
                return;
            case 53:
                type53Positions = new short[count][2];
                type53Frames = Resources.loadFrames(2095);
                return;
            case 54:
                enemyGroup1Data = new short[count][12];
                return;
            case 55:
                type55Data = new short[count][10];
                if (type55Tint == null) {
                    type55Tint = new short[3];
                    type55Tint[0] = 0;
                    type55Tint[1] = 0;
                    type55Tint[2] = 0;
                }
                return;
            case 56:
                guardianData = new short[count][12];
                return;
            case 57:
                grabPointData = new short[count][3];
                return;
            case 58:
                type58Positions = new short[count][2];
                if (type58Tint == null) {
                    type58Tint = new short[3];
                    type58Tint[0] = 0;
                    type58Tint[1] = 0;
                    type58Tint[2] = 0;
                }
                return;
            case 59:
                type59Positions = new short[count][2];
                if (type58Tint == null) {
                    type58Tint = new short[3];
                    type58Tint[0] = 0;
                    type58Tint[1] = 0;
                    type58Tint[2] = 0;
                }
                return;
            case 60:
                type60Positions = new short[count][2];
                if (type58Tint == null) {
                    type58Tint = new short[3];
                    type58Tint[0] = 0;
                    type58Tint[1] = 0;
                    type58Tint[2] = 0;
                }
                return;
            case 61:
                type61Positions = new short[count][2];
                if (type58Tint == null) {
                    type58Tint = new short[3];
                    type58Tint[0] = 0;
                    type58Tint[1] = 0;
                    type58Tint[2] = 0;
                }
                return;
            case 63:
                type63Positions = new short[count][2];
                if (type63Tint == null) {
                    type63Tint = new short[3];
                    type63Tint[0] = 0;
                    type63Tint[1] = 0;
                    type63Tint[2] = 0;
                }
                return;
            case 64:
                slopeLineDataC = new short[count][2];
                // Type 64 shares slopeLineOffsets with types 41 and 42.
                if (slopeLineOffsets == null) {
                    slopeLineOffsets = new short[3];
                    slopeLineOffsets[0] = 0;
                    slopeLineOffsets[1] = 0;
                    slopeLineOffsets[2] = 0;
                }
                return;
            case 65:
                type65Positions = new short[count][2];
                if (type63Tint == null) {
                    type63Tint = new short[3];
                    type63Tint[0] = 0;
                    type63Tint[1] = 0;
                    type63Tint[2] = 0;
                }
                return;
            case 66:
                type66Positions = new short[count][2];
                if (type63Tint == null) {
                    type63Tint = new short[3];
                    type63Tint[0] = 0;
                    type63Tint[1] = 0;
                    type63Tint[2] = 0;
                }
                return;
            case 67:
                moverData = new short[count][10];
                return;
            case 69:
                rideData = new short[count][2];
                return;
            case 70:
                type70Data = new short[count][4];
                return;
            case 71:
                type71Positions = new short[count][2];
                type71Frames = Resources.loadFrames(2074);
                return;
            case 72:
                type72Positions = new short[count][2];
                return;
            case 73:
                type73Positions = new short[count][2];
                type73Frames = Resources.loadFrames(2075);
                return;
            case 74:
                type74Positions = new short[count][2];
                return;
            case 75:
                type75Positions = new short[count][2];
                type75Frames = Resources.loadFrames(2076);
                return;
            case 76:
                type76Positions = new short[count][2];
                type76Frames = Resources.loadFrames(2077);
                return;
            case 77:
                exitData = new short[count][10];
                return;
            case 78:
                type78Data = new short[count][4];
                return;
            case 79:
                itemData = new short[count][4];
                return;
            case 80:
                dropperData = new short[count][3];
                return;
            case 81:
                shellData = new short[count][3];
                return;
            case 82:
                type82Positions = new short[count][2];
                type82Frames = Resources.loadFrames(2090);
                return;
            case 83:
                type83Positions = new short[count][2];
                return;
            case 84:
                type84Positions = new short[count][2];
                type84Frames = Resources.loadFrames(2091);
                return;
            case 85:
                type85Positions = new short[count][2];
                return;
            case 86:
                type86Positions = new short[count][2];
                type86Frames = Resources.loadFrames(2096);
                return;
            case 87:
                savePointData = new short[count][4];
                return;
            case 88:
                type88Data = new short[count][4];
                return;
            case 89:
                type89Positions = new short[count][2];
                type89Frames = Resources.loadFrames(2102);
                return;
            case 90:
                type90Positions = new short[count][2];
                type90Frames = Resources.loadFrames(2103);
                return;
            case 91:
                type91Positions = new short[count][2];
                type91Frames = Resources.loadFrames(2104);
                return;
            case 92:
                type92Positions = new short[count][2];
                return;
            case 93:
                type93Positions = new short[count][2];
                type93Frames = Resources.loadFrames(2106);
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
    public void loadTintedLayerFrames() {
        if (type47Positions != null) {
            // Types 47 and 48 always load with a descriptor, even when all three parameters are
            // zero.
            type47Frames = Resources.loadFrames(2087, new Descriptor(2, type47Tint[0], type47Tint[1], type47Tint[2]));
        }

        if (type48Positions != null) {
            type48Frames = Resources.loadFrames(2088, new Descriptor(2, type48Tint[0], type48Tint[1], type48Tint[2]));
        }

        if (type33Positions != null) {
            // Type 33 uses a descriptor only if some parameter is non-zero. Otherwise it loads its
            // plain frames.
            if (type33Tint[0] != 0 || type33Tint[1] != 0 || type33Tint[2] != 0) {
                type33Frames = Resources.loadFrames(2078, new Descriptor(2, type33Tint[0], type33Tint[1], type33Tint[2]));
            } else {
                type33Frames = Resources.loadFrames(2078);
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
                    readBits(1);
                    // Row layout for type 1: column 0 is x, column 1 is y, and columns 2 and 3 are
                    // stored as read, with no scaling or mapping. messagePoints needs at least four
                    // columns per row.
                    messagePoints[messagePointCount][0] = (short) x;
                    messagePoints[messagePointCount][1] = (short) y;
                    messagePoints[messagePointCount][2] = (short) readBits(16);
                    messagePoints[messagePointCount][3] = (short) readBits(16);
                    // The count is incremented only after the row is fully written, so it always
                    // equals the number of complete rows.
                    messagePointCount++;
                    return;
                }
            // Type 2 reads a 4-bit value that is dropped, then fills ten columns. Columns 3 to 6
            // are scaled by 16 and the others are stored as read.
            case 2:
                {
                    readBits(4);
                    foeData[foeCount][0] = (short) x;
                    foeData[foeCount][1] = (short) y;
                    // Column 2 is stored unscaled. Case 4 compares this same column against 1 for
                    // its own type, but here no test is made.
                    foeData[foeCount][2] = (short) readBits(16);
                    // Columns 3 to 6 are stored times 16, so a read of 20 gives 320. Only reads of
                    // 0 to 2047 stay positive (2047 * 16 = 32752). 2048 * 16 = 32768 wraps to
                    // -32768 in the short cast.
                    foeData[foeCount][3] = (short) (readBits(16) * 16);
                    foeData[foeCount][4] = (short) (readBits(16) * 16);
                    foeData[foeCount][5] = (short) (readBits(16) * 16);
                    foeData[foeCount][6] = (short) (readBits(16) * 16);
                    // Columns 7 to 9 are stored as read, without the *16 scaling applied to
                    // columns 3 to 6.
                    foeData[foeCount][7] = (short) readBits(16);
                    foeData[foeCount][8] = (short) readBits(16);
                    foeData[foeCount][9] = (short) readBits(16);
                    foeCount++;
                    return;
                }
            // Same ten-column layout as type 2, but the dropped value before it comes from
            // readBits(3).
            case 3:
                {
                    readBits(3);
                    sliderData[sliderCount][0] = (short) x;
                    sliderData[sliderCount][1] = (short) y;
                    sliderData[sliderCount][2] = (short) readBits(16);
                    // Scaled by 16 like type 2. Reads of 2048 and above wrap to negative shorts.
                    sliderData[sliderCount][3] = (short) (readBits(16) * 16);
                    sliderData[sliderCount][4] = (short) (readBits(16) * 16);
                    sliderData[sliderCount][5] = (short) (readBits(16) * 16);
                    sliderData[sliderCount][6] = (short) (readBits(16) * 16);
                    sliderData[sliderCount][7] = (short) readBits(16);
                    sliderData[sliderCount][8] = (short) readBits(16);
                    sliderData[sliderCount][9] = (short) readBits(16);
                    sliderCount++;
                    return;
                }
            // Type 4 uses the type 2 layout after a dropped readBits(2), and also creates spawned
            // entities from the row it has just filled.
            case 4:
                {
                    readBits(2);
                    swarmData[swarmCount][0] = (short) x;
                    swarmData[swarmCount][1] = (short) y;
                    swarmData[swarmCount][2] = (short) readBits(16);
                    // Columns 3 and 4 are also passed to the MovingPlatform constructor below,
                    // already multiplied by 16.
                    swarmData[swarmCount][3] = (short) (readBits(16) * 16);
                    swarmData[swarmCount][4] = (short) (readBits(16) * 16);
                    swarmData[swarmCount][5] = (short) (readBits(16) * 16);
                    swarmData[swarmCount][6] = (short) (readBits(16) * 16);
                    swarmData[swarmCount][7] = (short) readBits(16);
                    swarmData[swarmCount][8] = (short) readBits(16);
                    swarmData[swarmCount][9] = (short) readBits(16);
                    // each object of this type spawns two entities
                    for (int n = 0; n < 2; n++) {
                        // Both spawn coordinates come from the row being filled, so this loop must
                        // run before swarmCount is incremented. After the increment, these
                        // expressions would point at the next, unfilled row.
                        int entityX = randomInRange(swarmData[swarmCount][0], swarmData[swarmCount][0], 10000);
                        int entityY = randomInRange(swarmData[swarmCount][1], swarmData[swarmCount][1], 10000);
                        // A variant is drawn separately for each of the two entities, so the two
                        // entities need not match.
                        int variant = randomInRange(0, 3, 10);
                        // Column 2 picks the fourth constructor argument: 0 when column 2 is 1,
                        // otherwise 1. Every other argument is the same in both branches.
                        if (swarmData[swarmCount][2] != 1) {
                            // actors is static and must already exist. If it is null, this
                            // throws before swarmCount is incremented, which leaves the row
                            // written but not counted.
                            actors.addElement(new MovingPlatform(this, entityX, entityY, 1, variant,
                                    swarmData[swarmCount][2], swarmData[swarmCount][0],
                                    swarmData[swarmCount][1], swarmData[swarmCount][3],
                                    swarmData[swarmCount][4]));
                        } else {
                            actors.addElement(new MovingPlatform(this, entityX, entityY, 0, variant,
                                    swarmData[swarmCount][2], swarmData[swarmCount][0],
                                    swarmData[swarmCount][1], swarmData[swarmCount][3],
                                    swarmData[swarmCount][4]));
                        }
                    }
                    // Incremented once per object, not once per spawned entity, so swarmCount
                    // counts rows, not entries in actors.
                    swarmCount++;
                    return;
                }
            // Type 5 stores only its position. Its three fields go into type5Tint, which only
            // this type writes, and the last nonzero field of each slot wins.
            case 5:
                {
                    readBits(0);
                    type5Positions[type5Count][0] = (short) x;
                    type5Positions[type5Count][1] = (short) y;
                    // The three fields are read before any test, so a zero field still uses up its
                    // read.
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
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
                        type5Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type5Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type5Tint[2] = third;
                    }
                    // The row count is kept even though the row holds only the position; the
                    // fields live in type5Tint, not in the row.
                    type5Count++;
                    return;
                }
            // Type 6 fields go straight into index 2 of the component arrays, with no 300 mapping.
            case 6:
                {
                    readBits(0);
                    type6Positions[type6Count][0] = (short) x;
                    type6Positions[type6Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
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
                    type6Count++;
                    return;
                }
            // Type 7 fills index 0 of the component arrays under the same keep-on-zero rule as
            // type 6.
            case 7:
                {
                    readBits(0);
                    type7Positions[type7Count][0] = (short) x;
                    type7Positions[type7Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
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
                    type7Count++;
                    return;
                }
            // Type 8 reads six fields: the first three go to index 1 of the component arrays and
            // the last three to index 3.
            case 8:
                {
                    readBits(0);
                    type8Positions[type8Count][0] = (short) x;
                    type8Positions[type8Count][1] = (short) y;
                    // Incrementing before the reads is harmless, because the six fields below go
                    // into the component arrays and never index type8Positions.
                    type8Count++;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    // The fourth, fifth and sixth fields are read even when the first three are
                    // zero, so the next object's reads start after all six.
                    short fourth = (short) readBits(16);
                    short fifth = (short) readBits(16);
                    short sixth = (short) readBits(16);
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
                    readBits(0);
                    type12Positions[type12Count][0] = (short) x;
                    type12Positions[type12Count][1] = (short) y;
                    type12Count++;
                    return;
                }
            // Type 13 writes type13Tint, which only this type uses.
            case 13:
                {
                    readBits(0);
                    type13Positions[type13Count][0] = (short) x;
                    type13Positions[type13Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, a first field of 450 stores 300 - 450 = -150 in slot 0.
                        type13Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type13Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type13Tint[2] = third;
                    }
                    type13Count++;
                    return;
                }
            // Types 14, 15 and 16 all write type14Tint, so the last nonzero field of each
            // slot across those three types wins, whichever type it came from.
            case 14:
                {
                    readBits(0);
                    type14Positions[type14Count][0] = (short) x;
                    type14Positions[type14Count][1] = (short) y;
                    // The count is raised before the fields are read. This is harmless, since the
                    // fields go to type14Tint and not to this row.
                    type14Count++;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type14Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type14Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type14Tint[2] = third;
                        // The early return and the break below both end the method. No code runs
                        // after the third slot in either path.
                        return;
                    }
                    break;
                }
            // Type 15 shares type14Tint with types 14 and 16 and follows the same 300
            // mapping and keep-on-zero rule.
            case 15:
                {
                    readBits(0);
                    type15Positions[type15Count][0] = (short) x;
                    type15Positions[type15Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type14Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type14Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type14Tint[2] = third;
                    }
                    type15Count++;
                    return;
                }
            // Type 16 is the third writer of type14Tint. Its values can overwrite those set
            // by types 14 and 15 loaded earlier.
            case 16:
                {
                    readBits(0);
                    type16Positions[type16Count][0] = (short) x;
                    type16Positions[type16Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type14Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type14Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type14Tint[2] = third;
                    }
                    type16Count++;
                    return;
                }
            // Type 17 has its own type17Tint, so no other type overwrites these slots.
            case 17:
                {
                    readBits(0);
                    type17Positions[type17Count][0] = (short) x;
                    type17Positions[type17Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type17Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type17Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type17Tint[2] = third;
                    }
                    type17Count++;
                    return;
                }
            // Type 18 has its own type18Tint. Its count is raised before the reads, which does
            // not affect the stored row.
            case 18:
                {
                    readBits(0);
                    type18Positions[type18Count][0] = (short) x;
                    type18Positions[type18Count][1] = (short) y;
                    type18Count++;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type18Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type18Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type18Tint[2] = third;
                        // Both exit paths end the method, so a zero third field only skips the
                        // write to slot 2.
                        return;
                    }
                    break;
                }
            // Types 19 to 28 all write type19Tint. The array ends up holding, per slot, the
            // last nonzero mapped field from any of those ten types in load order.
            case 19:
                {
                    readBits(0);
                    type19Positions[type19Count][0] = (short) x;
                    type19Positions[type19Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        // For example, 1 stores 1 and 301 stores -1, while 0 would have left this
                        // slot as it was.
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type19Count++;
                    return;
                }
            // Type 20 shares type19Tint and follows the same rules as type 19.
            case 20:
                {
                    readBits(0);
                    type20Positions[type20Count][0] = (short) x;
                    type20Positions[type20Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type20Count++;
                    return;
                }
            // Type 21 shares type19Tint. Only its position goes into type21Positions.
            case 21:
                {
                    readBits(0);
                    type21Positions[type21Count][0] = (short) x;
                    type21Positions[type21Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type21Count++;
                    return;
                }
            // Type 22 shares type19Tint. Only its position goes into type22Positions.
            case 22:
                {
                    readBits(0);
                    type22Positions[type22Count][0] = (short) x;
                    type22Positions[type22Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type22Count++;
                    return;
                }
            // Type 23 shares type19Tint. Only its position goes into type23Positions.
            case 23:
                {
                    readBits(0);
                    type23Positions[type23Count][0] = (short) x;
                    type23Positions[type23Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type23Count++;
                    return;
                }
            // Type 24 shares type19Tint. Only its position goes into type24Positions.
            case 24:
                {
                    readBits(0);
                    type24Positions[type24Count][0] = (short) x;
                    type24Positions[type24Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type24Count++;
                    return;
                }
            // Type 25 shares type19Tint. Only its position goes into type25Positions.
            case 25:
                {
                    readBits(0);
                    type25Positions[type25Count][0] = (short) x;
                    type25Positions[type25Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type25Count++;
                    return;
                }
            // Type 26 shares type19Tint. Only its position goes into type26Positions.
            case 26:
                {
                    readBits(0);
                    type26Positions[type26Count][0] = (short) x;
                    type26Positions[type26Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type26Count++;
                    return;
                }
            // Type 27 shares type19Tint. Only its position goes into type27Positions.
            case 27:
                {
                    readBits(0);
                    type27Positions[type27Count][0] = (short) x;
                    type27Positions[type27Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type27Count++;
                    return;
                }
            // Type 28 is the last of the types sharing type19Tint.
            case 28:
                {
                    readBits(0);
                    type28Positions[type28Count][0] = (short) x;
                    type28Positions[type28Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type19Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type19Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type19Tint[2] = third;
                    }
                    type28Count++;
                    return;
                }
            // Types 29 to 32 and 34 write type29Tint. Type 33 falls in that range but writes
            // its own type33Tint instead.
            case 29:
                {
                    readBits(0);
                    type29Positions[type29Count][0] = (short) x;
                    type29Positions[type29Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29Tint[2] = third;
                    }
                    type29Count++;
                    return;
                }
            // Type 30 shares type29Tint. Only its position goes into type30Positions.
            case 30:
                {
                    readBits(0);
                    type30Positions[type30Count][0] = (short) x;
                    type30Positions[type30Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29Tint[2] = third;
                    }
                    type30Count++;
                    return;
                }
            // Type 31 shares type29Tint. Only its position goes into type31Positions.
            case 31:
                {
                    readBits(0);
                    type31Positions[type31Count][0] = (short) x;
                    type31Positions[type31Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29Tint[2] = third;
                    }
                    type31Count++;
                    return;
                }
            // Type 32 shares type29Tint. Only its position goes into type32Positions.
            case 32:
                {
                    readBits(0);
                    type32Positions[type32Count][0] = (short) x;
                    type32Positions[type32Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29Tint[2] = third;
                    }
                    type32Count++;
                    return;
                }
            // Type 33 writes type33Tint, not type29Tint, so its fields do not affect types
            // 29 to 32 or 34.
            case 33:
                {
                    readBits(0);
                    type33Positions[type33Count][0] = (short) x;
                    type33Positions[type33Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type33Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type33Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type33Tint[2] = third;
                    }
                    type33Count++;
                    return;
                }
            // Type 34 writes type29Tint together with types 29 to 32.
            case 34:
                {
                    readBits(0);
                    type34Positions[type34Count][0] = (short) x;
                    type34Positions[type34Count][1] = (short) y;
                    type34Positions[type34Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type29Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type29Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type29Tint[2] = third;
                    }
                    type34Count++;
                    return;
                }
            // Type 35 reads twelve columns after a dropped 4-bit value, with no *16 scaling, so
            // columns 3 to 6 hold raw reads. Its rows need at least twelve columns.
            case 35:
                {
                    readBits(4);
                    turretData[turretCount][0] = (short) x;
                    turretData[turretCount][1] = (short) y;
                    // Columns 2 to 11 are stored exactly as the short cast leaves them.
                    turretData[turretCount][2] = (short) readBits(16);
                    turretData[turretCount][3] = (short) readBits(16);
                    turretData[turretCount][4] = (short) readBits(16);
                    turretData[turretCount][5] = (short) readBits(16);
                    turretData[turretCount][6] = (short) readBits(16);
                    turretData[turretCount][7] = (short) readBits(16);
                    turretData[turretCount][8] = (short) readBits(16);
                    turretData[turretCount][9] = (short) readBits(16);
                    turretData[turretCount][10] = (short) readBits(16);
                    turretData[turretCount][11] = (short) readBits(16);
                    turretCount++;
                    return;
                }
            // Types 36 to 40 all write type36Tint, and the last nonzero field per slot wins.
            case 36:
                {
                    readBits(0);
                    type36Positions[type36Count][0] = (short) x;
                    type36Positions[type36Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36Tint[2] = third;
                    }
                    type36Count++;
                    return;
                }
            // Type 37 shares type36Tint. Only its position goes into type37Positions.
            case 37:
                {
                    readBits(0);
                    type37Positions[type37Count][0] = (short) x;
                    type37Positions[type37Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36Tint[2] = third;
                    }
                    type37Count++;
                    return;
                }
            // Type 38 shares type36Tint. Only its position goes into type38Positions.
            case 38:
                {
                    readBits(0);
                    type38Positions[type38Count][0] = (short) x;
                    type38Positions[type38Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36Tint[2] = third;
                    }
                    type38Count++;
                    return;
                }
            // Type 39 shares type36Tint. Only its position goes into type39Positions.
            case 39:
                {
                    readBits(0);
                    type39Positions[type39Count][0] = (short) x;
                    type39Positions[type39Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36Tint[2] = third;
                    }
                    type39Count++;
                    return;
                }
            // Type 40 is the last of the types writing type36Tint.
            case 40:
                {
                    readBits(0);
                    type40Positions[type40Count][0] = (short) x;
                    type40Positions[type40Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type36Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type36Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type36Tint[2] = third;
                    }
                    type40Count++;
                    return;
                }
            // Type 41 writes slopeLineOffsets, which types 42 and 64 also write.
            case 41:
                {
                    readBits(0);
                    slopeLineDataB[slopeLineCountB][0] = (short) x;
                    slopeLineDataB[slopeLineCountB][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        slopeLineOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        slopeLineOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        slopeLineOffsets[2] = third;
                    }
                    slopeLineCountB++;
                    return;
                }
            // Type 42 writes slopeLineOffsets together with types 41 and 64.
            case 42:
                {
                    readBits(0);
                    slopeLineDataA[slopeLineCountA][0] = (short) x;
                    slopeLineDataA[slopeLineCountA][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        slopeLineOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        slopeLineOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        slopeLineOffsets[2] = third;
                    }
                    slopeLineCountA++;
                    return;
                }
            // Type 43 uses the scaled layout of type 2 and adds two more raw columns, 10 and 11,
            // so its rows need at least twelve columns.
            case 43:
                {
                    readBits(2);
                    enemyGroup5Data[enemyGroup5Count][0] = (short) x;
                    enemyGroup5Data[enemyGroup5Count][1] = (short) y;
                    enemyGroup5Data[enemyGroup5Count][2] = (short) readBits(16);
                    // Columns 3 to 6 are scaled by 16. A read of 100 stores 1600.
                    enemyGroup5Data[enemyGroup5Count][3] = (short) (readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][4] = (short) (readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][5] = (short) (readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][6] = (short) (readBits(16) * 16);
                    enemyGroup5Data[enemyGroup5Count][7] = (short) readBits(16);
                    enemyGroup5Data[enemyGroup5Count][8] = (short) readBits(16);
                    enemyGroup5Data[enemyGroup5Count][9] = (short) readBits(16);
                    // Columns 10 and 11 are raw reads that the ten-column types do not have.
                    enemyGroup5Data[enemyGroup5Count][10] = (short) readBits(16);
                    enemyGroup5Data[enemyGroup5Count][11] = (short) readBits(16);
                    enemyGroup5Count++;
                    return;
                }
            // Type 44 uses the ten-column scaled layout of type 2 after a dropped 4-bit value.
            case 44:
                {
                    readBits(4);
                    ammoPackData[ammoPackCount][0] = (short) x;
                    ammoPackData[ammoPackCount][1] = (short) y;
                    ammoPackData[ammoPackCount][2] = (short) readBits(16);
                    // Columns 3 to 6 are scaled by 16 and wrap for reads of 2048 and above.
                    ammoPackData[ammoPackCount][3] = (short) (readBits(16) * 16);
                    ammoPackData[ammoPackCount][4] = (short) (readBits(16) * 16);
                    ammoPackData[ammoPackCount][5] = (short) (readBits(16) * 16);
                    ammoPackData[ammoPackCount][6] = (short) (readBits(16) * 16);
                    ammoPackData[ammoPackCount][7] = (short) readBits(16);
                    ammoPackData[ammoPackCount][8] = (short) readBits(16);
                    ammoPackData[ammoPackCount][9] = (short) readBits(16);
                    ammoPackCount++;
                    return;
                }
            // Type 45 reads twelve raw columns after a dropped 6-bit value, with no scaling.
            case 45:
                {
                    readBits(6);
                    fighterConfig[fighterCount][0] = (short) x;
                    fighterConfig[fighterCount][1] = (short) y;
                    fighterConfig[fighterCount][2] = (short) readBits(16);
                    fighterConfig[fighterCount][3] = (short) readBits(16);
                    fighterConfig[fighterCount][4] = (short) readBits(16);
                    fighterConfig[fighterCount][5] = (short) readBits(16);
                    fighterConfig[fighterCount][6] = (short) readBits(16);
                    fighterConfig[fighterCount][7] = (short) readBits(16);
                    fighterConfig[fighterCount][8] = (short) readBits(16);
                    fighterConfig[fighterCount][9] = (short) readBits(16);
                    fighterConfig[fighterCount][10] = (short) readBits(16);
                    fighterConfig[fighterCount][11] = (short) readBits(16);
                    fighterCount++;
                    return;
                }
            // Type 46 reads twelve raw columns after a dropped 4-bit value, with no scaling.
            case 46:
                {
                    readBits(4);
                    hopperData[hopperCount][0] = (short) x;
                    hopperData[hopperCount][1] = (short) y;
                    hopperData[hopperCount][2] = (short) readBits(16);
                    hopperData[hopperCount][3] = (short) readBits(16);
                    hopperData[hopperCount][4] = (short) readBits(16);
                    hopperData[hopperCount][5] = (short) readBits(16);
                    hopperData[hopperCount][6] = (short) readBits(16);
                    hopperData[hopperCount][7] = (short) readBits(16);
                    hopperData[hopperCount][8] = (short) readBits(16);
                    hopperData[hopperCount][9] = (short) readBits(16);
                    hopperData[hopperCount][10] = (short) readBits(16);
                    hopperData[hopperCount][11] = (short) readBits(16);
                    hopperCount++;
                    return;
                }
            // Type 47 writes type47Tint, which no other type uses.
            case 47:
                {
                    readBits(0);
                    type47Positions[type47Count][0] = (short) x;
                    type47Positions[type47Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type47Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type47Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type47Tint[2] = third;
                    }
                    type47Count++;
                    return;
                }
            // Type 48 writes type48Tint, which no other type uses.
            case 48:
                {
                    readBits(0);
                    type48Positions[type48Count][0] = (short) x;
                    type48Positions[type48Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type48Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type48Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type48Tint[2] = third;
                    }
                    type48Count++;
                    return;
                }
            // Type 49 uses the scaled layout with two extra raw columns, like type 43, but after a
            // dropped 6-bit value.
            case 49:
                {
                    readBits(6);
                    walkerData[walkerCount][0] = (short) x;
                    walkerData[walkerCount][1] = (short) y;
                    walkerData[walkerCount][2] = (short) readBits(16);
                    // Columns 3 to 6 are scaled by 16. Only reads up to 2047 stay positive.
                    walkerData[walkerCount][3] = (short) (readBits(16) * 16);
                    walkerData[walkerCount][4] = (short) (readBits(16) * 16);
                    walkerData[walkerCount][5] = (short) (readBits(16) * 16);
                    walkerData[walkerCount][6] = (short) (readBits(16) * 16);
                    walkerData[walkerCount][7] = (short) readBits(16);
                    walkerData[walkerCount][8] = (short) readBits(16);
                    walkerData[walkerCount][9] = (short) readBits(16);
                    walkerData[walkerCount][10] = (short) readBits(16);
                    walkerData[walkerCount][11] = (short) readBits(16);
                    walkerCount++;
                    return;
                }
            // Types 50 to 53 store a position only.
            case 50:
                {
                    readBits(0);
                    type50Positions[type50Count][0] = (short) x;
                    type50Positions[type50Count][1] = (short) y;
                    type50Count++;
                    return;
                }
            case 51:
                {
                    readBits(0);
                    type51Positions[type51Count][0] = (short) x;
                    type51Positions[type51Count][1] = (short) y;
                    type51Count++;
                    return;
                }
            case 52:
                {
                    readBits(0);
                    type52Positions[type52Count][0] = (short) x;
                    type52Positions[type52Count][1] = (short) y;
                    type52Count++;
                    return;
                }
            case 53:
                {
                    readBits(0);
                    type53Positions[type53Count][0] = (short) x;
                    type53Positions[type53Count][1] = (short) y;
                    type53Count++;
                    return;
                }
            // Type 54 reads twelve raw columns after a dropped 6-bit value, with no scaling.
            case 54:
                {
                    readBits(6);
                    enemyGroup1Data[enemyGroup1Count][0] = (short) x;
                    enemyGroup1Data[enemyGroup1Count][1] = (short) y;
                    enemyGroup1Data[enemyGroup1Count][2] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][3] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][4] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][5] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][6] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][7] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][8] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][9] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][10] = (short) readBits(16);
                    enemyGroup1Data[enemyGroup1Count][11] = (short) readBits(16);
                    enemyGroup1Count++;
                    return;
                }
            // Type 55 reads the ten-column scaled layout and then a parameter triple. The triple
            // follows column 9 in read order, so the ten columns must be read first.
            case 55:
                {
                    readBits(4);
                    type55Data[type55Count][0] = (short) x;
                    type55Data[type55Count][1] = (short) y;
                    type55Data[type55Count][2] = (short) readBits(16);
                    // Columns 3 to 6 are scaled by 16, as in type 2.
                    type55Data[type55Count][3] = (short) (readBits(16) * 16);
                    type55Data[type55Count][4] = (short) (readBits(16) * 16);
                    type55Data[type55Count][5] = (short) (readBits(16) * 16);
                    type55Data[type55Count][6] = (short) (readBits(16) * 16);
                    type55Data[type55Count][7] = (short) readBits(16);
                    type55Data[type55Count][8] = (short) readBits(16);
                    type55Data[type55Count][9] = (short) readBits(16);
                    // These three fields come after the ten row columns. They go to type55Tint
                    // under the 300 mapping and keep-on-zero rules, not into the row.
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type55Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type55Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type55Tint[2] = third;
                    }
                    type55Count++;
                    return;
                }
            // Type 56 reads twelve raw columns after a dropped 7-bit value, with no scaling.
            case 56:
                {
                    readBits(7);
                    guardianData[guardianCount][0] = (short) x;
                    guardianData[guardianCount][1] = (short) y;
                    guardianData[guardianCount][2] = (short) readBits(16);
                    guardianData[guardianCount][3] = (short) readBits(16);
                    guardianData[guardianCount][4] = (short) readBits(16);
                    guardianData[guardianCount][5] = (short) readBits(16);
                    guardianData[guardianCount][6] = (short) readBits(16);
                    guardianData[guardianCount][7] = (short) readBits(16);
                    guardianData[guardianCount][8] = (short) readBits(16);
                    guardianData[guardianCount][9] = (short) readBits(16);
                    guardianData[guardianCount][10] = (short) readBits(16);
                    guardianData[guardianCount][11] = (short) readBits(16);
                    guardianCount++;
                    return;
                }
            case 57:
                {
                    // This is the one case besides type 79 where the leading readBits result is
                    // kept. Here it is stored in column 2.
                    int value = readBits(2);
                    grabPointData[grabPointCount][0] = (short) x;
                    grabPointData[grabPointCount][1] = (short) y;
                    grabPointData[grabPointCount][2] = (short) value;
                    grabPointCount++;
                    return;
                }
            // Types 58 to 61 all write type58Tint, and the last nonzero field per slot wins.
            case 58:
                {
                    readBits(0);
                    type58Positions[type58Count][0] = (short) x;
                    type58Positions[type58Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58Tint[2] = third;
                    }
                    type58Count++;
                    return;
                }
            // Type 59 shares type58Tint. Only its position goes into type59Positions.
            case 59:
                {
                    readBits(0);
                    type59Positions[type59Count][0] = (short) x;
                    type59Positions[type59Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58Tint[2] = third;
                    }
                    type59Count++;
                    return;
                }
            // Type 60 shares type58Tint. Only its position goes into type60Positions.
            case 60:
                {
                    readBits(0);
                    type60Positions[type60Count][0] = (short) x;
                    type60Positions[type60Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58Tint[2] = third;
                    }
                    type60Count++;
                    return;
                }
            // Type 61 is the last of the types writing type58Tint.
            case 61:
                {
                    readBits(0);
                    type61Positions[type61Count][0] = (short) x;
                    type61Positions[type61Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type58Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type58Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type58Tint[2] = third;
                    }
                    type61Count++;
                    return;
                }
            // Types 63, 65 and 66 write type63Tint. Type 64 writes slopeLineOffsets
            // instead.
            case 63:
                {
                    readBits(0);
                    type63Positions[type63Count][0] = (short) x;
                    type63Positions[type63Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type63Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type63Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type63Tint[2] = third;
                    }
                    type63Count++;
                    return;
                }
            // Type 64 drops a 3-bit value, then writes slopeLineOffsets, not type63Tint, so
            // its fields can overwrite those of types 41 and 42.
            case 64:
                {
                    readBits(3);
                    slopeLineDataC[slopeLineCountC][0] = (short) x;
                    slopeLineDataC[slopeLineCountC][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        slopeLineOffsets[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        slopeLineOffsets[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        slopeLineOffsets[2] = third;
                    }
                    slopeLineCountC++;
                    return;
                }
            // Type 65 shares type63Tint with types 63 and 66.
            case 65:
                {
                    readBits(0);
                    type65Positions[type65Count][0] = (short) x;
                    type65Positions[type65Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type63Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type63Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type63Tint[2] = third;
                    }
                    type65Count++;
                    return;
                }
            // Type 66 is the last of the types writing type63Tint.
            case 66:
                {
                    readBits(0);
                    type66Positions[type66Count][0] = (short) x;
                    type66Positions[type66Count][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
                    if (first != 0) {
                        if (first > 300) {
                            first = (short) (300 - first);
                        }
                        type63Tint[0] = first;
                    }
                    if (second != 0) {
                        if (second > 300) {
                            second = (short) (300 - second);
                        }
                        type63Tint[1] = second;
                    }
                    if (third != 0) {
                        if (third > 300) {
                            third = (short) (300 - third);
                        }
                        type63Tint[2] = third;
                    }
                    type66Count++;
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
                    readBits(0);
                    rideData[rideCount][0] = (short) x;
                    rideData[rideCount][1] = (short) y;
                    // This reset runs once per type 69 object, so the flags end up at these start
                    // values after loading no matter how many such objects exist.
                    bonusPending = false;
                    exitCode = 0;
                    canAdvance = true;
                    rideCount++;
                    return;
                }
            // Type 70 drops a 2-bit value. Column 2 is set to 1 at load and is not read from the
            // level data.
            case 70:
                {
                    readBits(2);
                    type70Data[type70Count][0] = (short) x;
                    type70Data[type70Count][1] = (short) y;
                    // Column 2 is written explicitly here rather than relying on the array's
                    // initial contents.
                    type70Data[type70Count][2] = 1;
                    type70Count++;
                    return;
                }
            // Types 71 to 76 store a position only.
            case 71:
                {
                    readBits(0);
                    type71Positions[type71Count][0] = (short) x;
                    type71Positions[type71Count][1] = (short) y;
                    type71Count++;
                    return;
                }
            case 72:
                {
                    readBits(0);
                    type72Positions[type72Count][0] = (short) x;
                    type72Positions[type72Count][1] = (short) y;
                    type72Count++;
                    return;
                }
            case 73:
                {
                    readBits(0);
                    type73Positions[type73Count][0] = (short) x;
                    type73Positions[type73Count][1] = (short) y;
                    type73Count++;
                    return;
                }
            case 74:
                {
                    readBits(0);
                    type74Positions[type74Count][0] = (short) x;
                    type74Positions[type74Count][1] = (short) y;
                    type74Count++;
                    return;
                }
            case 75:
                {
                    readBits(0);
                    type75Positions[type75Count][0] = (short) x;
                    type75Positions[type75Count][1] = (short) y;
                    type75Count++;
                    return;
                }
            case 76:
                {
                    readBits(0);
                    type76Positions[type76Count][0] = (short) x;
                    type76Positions[type76Count][1] = (short) y;
                    type76Count++;
                    return;
                }
            // Type 77 reads ten raw columns after a dropped 2-bit value, so columns 3 to 6 are not
            // scaled, unlike type 2.
            case 77:
                {
                    readBits(2);
                    exitData[exitCount][0] = (short) x;
                    exitData[exitCount][1] = (short) y;
                    exitData[exitCount][2] = (short) readBits(16);
                    exitData[exitCount][3] = (short) readBits(16);
                    exitData[exitCount][4] = (short) readBits(16);
                    exitData[exitCount][5] = (short) readBits(16);
                    exitData[exitCount][6] = (short) readBits(16);
                    exitData[exitCount][7] = (short) readBits(16);
                    exitData[exitCount][8] = (short) readBits(16);
                    exitData[exitCount][9] = (short) readBits(16);
                    exitCount++;
                    return;
                }
            // Type 78 drops a 3-bit value and sets columns 2 and 3 to 0 itself.
            case 78:
                {
                    readBits(3);
                    type78Data[type78Count][0] = (short) x;
                    type78Data[type78Count][1] = (short) y;
                    // Columns 2 and 3 are set explicitly rather than left to the array's initial
                    // contents.
                    type78Data[type78Count][2] = 0;
                    type78Data[type78Count][3] = 0;
                    type78Count++;
                    return;
                }
            case 79:
                {
                    // The result of this first read is kept in column 2. Column 3 is set to 1
                    // without any read.
                    int value = readBits(6);
                    itemData[itemCount][0] = (short) x;
                    itemData[itemCount][1] = (short) y;
                    itemData[itemCount][2] = (short) value;
                    itemData[itemCount][3] = 1;
                    itemCount++;
                    return;
                }
            // Type 80 drops a 3-bit value, then stores one raw field in column 2.
            case 80:
                {
                    readBits(3);
                    dropperData[dropperCount][0] = (short) x;
                    dropperData[dropperCount][1] = (short) y;
                    dropperData[dropperCount][2] = (short) readBits(16);
                    dropperCount++;
                    return;
                }
            // Type 81 has the same layout as type 80.
            case 81:
                {
                    readBits(3);
                    shellData[shellCount][0] = (short) x;
                    shellData[shellCount][1] = (short) y;
                    shellData[shellCount][2] = (short) readBits(16);
                    shellCount++;
                    return;
                }
            // Types 82 to 86 store a position only.
            case 82:
                {
                    readBits(0);
                    type82Positions[type82Count][0] = (short) x;
                    type82Positions[type82Count][1] = (short) y;
                    type82Count++;
                    return;
                }
            case 83:
                {
                    readBits(0);
                    type83Positions[type83Count][0] = (short) x;
                    type83Positions[type83Count][1] = (short) y;
                    type83Count++;
                    return;
                }
            case 84:
                {
                    readBits(0);
                    type84Positions[type84Count][0] = (short) x;
                    type84Positions[type84Count][1] = (short) y;
                    type84Count++;
                    return;
                }
            case 85:
                {
                    readBits(0);
                    type85Positions[type85Count][0] = (short) x;
                    type85Positions[type85Count][1] = (short) y;
                    type85Count++;
                    return;
                }
            case 86:
                {
                    readBits(0);
                    type86Positions[type86Count][0] = (short) x;
                    type86Positions[type86Count][1] = (short) y;
                    type86Count++;
                    return;
                }
            // Type 87 drops a 5-bit value, and column 2 is set to 1 without any read.
            case 87:
                {
                    readBits(5);
                    savePointData[savePointCount][0] = (short) x;
                    savePointData[savePointCount][1] = (short) y;
                    savePointData[savePointCount][2] = 1;
                    savePointCount++;
                    return;
                }
            // Type 88 makes only a readBits(0) call and sets column 2 to 1.
            case 88:
                {
                    readBits(0);
                    type88Data[type88Count][0] = (short) x;
                    type88Data[type88Count][1] = (short) y;
                    type88Data[type88Count][2] = 1;
                    type88Count++;
                    return;
                }
            // Types 89 to 93 store a position only.
            case 89:
                {
                    readBits(0);
                    type89Positions[type89Count][0] = (short) x;
                    type89Positions[type89Count][1] = (short) y;
                    type89Count++;
                    return;
                }
            case 90:
                {
                    readBits(0);
                    type90Positions[type90Count][0] = (short) x;
                    type90Positions[type90Count][1] = (short) y;
                    type90Count++;
                    // The break leaves the switch, and the method then ends, the same result as
                    // the returns in the other cases.
                    break;
                }
            case 91:
                {
                    readBits(0);
                    type91Positions[type91Count][0] = (short) x;
                    type91Positions[type91Count][1] = (short) y;
                    type91Count++;
                    return;
                }
            case 92:
                {
                    readBits(0);
                    type92Positions[type92Count][0] = (short) x;
                    type92Positions[type92Count][1] = (short) y;
                    type92Count++;
                    return;
                }
            case 93:
                {
                    readBits(0);
                    type93Positions[type93Count][0] = (short) x;
                    type93Positions[type93Count][1] = (short) y;
                    type93Count++;
                    return;
                }
            // Type 94 drops a 3-bit value, then sends its three fields to flowerOffsets, which no
            // other type writes.
            case 94:
                {
                    readBits(3);
                    flowerData[flowerCount][0] = (short) x;
                    flowerData[flowerCount][1] = (short) y;
                    short first = (short) readBits(16);
                    short second = (short) readBits(16);
                    short third = (short) readBits(16);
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
    public void resetConfirm() {
        confirmReady = false;
        confirmActive = false;
        confirmHoldTicks = 0;
    }

    public void initScreen() {
        nameCursor = 0;
        // A fresh 9-character buffer is allocated on every stage init, so earlier contents never
        // carry over.
        nameChars = new char[9];
        firstVisibleLine = 0;
        resetConfirm();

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
                loadTitleSprite();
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
                loadStoryImages();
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
                // Built once and kept across later initScreen calls.
                if (frameSprite == null) {
                    Frame[] frames = Resources.loadFrames(5125);
                    SpriteModel frameModel = Resources.loadModel(5121);
                    frameModel.setImages(frames);
                    frameSprite = new Sprite();
                    frameSprite.setModel(frameModel);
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
                loadGameOverImages();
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
                loadScoreBoardImages();
                menuIndex = 0;
                // Chapters 0–1 add 1000, 2–3 add 2000 and 4–5 add 3000.
                if (chapterIndex == 0 || chapterIndex == 1) {
                    // Scores are added in initScreen, so each entry into screen 25 applies the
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
                // Score is saved because the chapter < 5 branch zeroes it before loadOrSaveProgress. It
                // is restored afterwards so this screen can still show it. loadOrSaveProgress therefore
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
                    loadOrSaveProgress((byte) 1);
                } else {
                    levelCol = -10;
                    levelRow = -10;
                    hasMoved = false;
                    loadOrSaveProgress((byte) 1);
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
                loadEndImages();
                leftLabelId = 8;
                centerLabelId = 29;
                centerLabelY = 20;
                menuIndex = 0;
                bodyTextId = 70;
                bodyTextY = 140;
                loadMenuSprites();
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
                clearTitleImages();
                loadMenuSprites();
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
        loadBackgroundTile();
    }


    public void loadBackgroundTile() {
        Frame[] frames = Resources.loadFrames(3081);
        SpriteModel model = Resources.loadModel(3076);
        Resources.flushCache();
        model.setImages(frames);
        backgroundTiles = new BackgroundTile[1];
        backgroundTiles[0] = model.getGroupTile(0);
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
        messagePointCount = 0;
        cutscene = false;
        effectPlaying = false;
        hoppers = null;
        cameraEase = 0;
        fighters = null;
        type55Sprites = null;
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
        slopeLines = null;
        slopeLineCountA = 0;
        slopeLineCountB = 0;
        slopeLineDataB = null;
        // The player's flags are cleared while the reference still exists, before level is set to
        // null below.
        if (level != null) {
            level.paused = false;
            level.hurt = false;
        }
        droppers = null;
        shells = null;
        type78Sprites = null;
        flowers = null;
        rides = null;
        rideMarker = null;
        savePoints = null;
        type88Sprites = null;
        type70Sprites = null;
        messagePoints = null;

        messagePointCount = 0;


        level = null;


        enemyShots = null;
        actors = null;
        effects = null;



        solidFlag = null;
        hazardFlag = null;

        movers = null;
        turrets = null;
        enemyGroup1 = null;
        foes = null;
        sliders = null;
        ammoPacks = null;
        walkers = null;
        guardians = null;
        spareSprites = null;
        enemyGroup5 = null;
        itemFrames = null;

        itemSprites = null;
        effectSprite = null;
        grabPointFrames = null;
        grabPoints = null;

        type5Frames = null;
        bankExtra = null;
        type19Frames = null;
        type29Frames = null;
        type36Frames = null;
        type58Frames = null;
        type63Frames = null;
        type18Frames = null;

        type33Frames = null;
        type47Frames = null;
        type48Frames = null;
        type50Frames = null;
        type51Frames = null;
        type52Frames = null;
        type53Frames = null;
        type71Frames = null;
        type73Frames = null;
        type75Frames = null;
        type76Frames = null;
        type86Frames = null;
        type91Frames = null;
        type93Frames = null;
        type82Frames = null;
        type84Frames = null;
        type89Frames = null;
        type90Frames = null;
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
        exitData = null;
        exitCount = 0;
        exits = null;
        turretData = null;
        turretCount = 0;
        foeData = null;
        foeCount = 0;


        sliderCount = 0;
        sliderData = null;
        ammoPackCount = 0;
        ammoPackData = null;
        type55Data = null;
        type55Count = 0;

        walkerData = null;
        walkerCount = 0;

        guardianData = null;
        guardianCount = 0;

        fighterCount = 0;
        fighterConfig = null;

        hopperData = null;
        hopperCount = 0;
        enemyGroup5Data = null;
        enemyGroup5Count = 0;

        messagePoints = null;
        messagePointCount = 0;

        swarmData = null;
        swarmCount = 0;
        flowerCount = 0;
        rideCount = 0;
        type78Count = 0;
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
        savePointCount = 0;
        type88Count = 0;
        type70Count = 0;
        itemCount = 0;
        grabPointCount = 0;
        slopeLineCountA = 0;
        slopeLineCountB = 0;
        slopeLineCountC = 0;
        type19Count = 0;
        type25Count = 0;
        type5Count = 0;
        type6Count = 0;
        type7Count = 0;
        type8Count = 0;
        type12Count = 0;
        type13Count = 0;
        type14Count = 0;
        type15Count = 0;
        type16Count = 0;
        type17Count = 0;
        type18Count = 0;

        type20Count = 0;
        type26Count = 0;
        type21Count = 0;
        type27Count = 0;
        type22Count = 0;
        type23Count = 0;
        type24Count = 0;
        type28Count = 0;
        type29Count = 0;
        type30Count = 0;
        type31Count = 0;
        type32Count = 0;
        type34Count = 0;
        type36Count = 0;
        type37Count = 0;
        type38Count = 0;
        type39Count = 0;
        type40Count = 0;
        type58Count = 0;
        type59Count = 0;
        type60Count = 0;
        type61Count = 0;
        type66Count = 0;
        type65Count = 0;
        type63Count = 0;


        flowerData = null;
        rideData = null;
        type78Data = null;
        dropperData = null;
        type33Positions = null;
        type47Positions = null;
        type48Positions = null;
        type50Positions = null;
        type51Positions = null;
        type52Positions = null;
        type53Positions = null;
        type71Positions = null;
        type72Positions = null;
        type73Positions = null;
        type74Positions = null;
        type75Positions = null;
        type76Positions = null;
        shellData = null;
        type86Positions = null;
        type91Positions = null;
        type92Positions = null;
        type93Positions = null;
        type82Positions = null;
        type83Positions = null;
        type84Positions = null;
        type85Positions = null;
        type89Positions = null;
        type90Positions = null;

        savePointData = null;
        type88Data = null;
        type70Data = null;
        itemData = null;
        grabPointData = null;
        type19Positions = null;

        type25Positions = null;
        slopeLineDataA = null;
        slopeLineDataB = null;
        slopeLineDataC = null;
        type5Positions = null;
        type6Positions = null;
        type7Positions = null;
        type8Positions = null;
        type12Positions = null;
        type13Positions = null;
        type14Positions = null;
        type15Positions = null;
        type16Positions = null;
        type17Positions = null;

        type19Tint = null;
        type58Tint = null;
        type36Tint = null;
        type29Tint = null;
        flowerOffsets = null;
        type63Tint = null;
        type17Tint = null;
        type14Tint = null;
        type5Tint = null;
        type13Tint = null;
        type18Tint = null;
        type55Tint = null;
        slopeLineOffsets = null;
        type48Tint = null;
        type47Tint = null;
        type33Tint = null;

        type18Positions = null;
        type20Positions = null;
        type26Positions = null;
        type21Positions = null;
        type27Positions = null;
        type22Positions = null;

        type23Positions = null;
        type24Positions = null;
        type28Positions = null;
        type29Positions = null;
        type30Positions = null;
        type31Positions = null;
        type32Positions = null;
        type34Positions = null;
        type36Positions = null;
        type37Positions = null;
        type38Positions = null;
        type39Positions = null;
        type40Positions = null;
        type58Positions = null;
        type59Positions = null;
        type60Positions = null;
        type61Positions = null;
        type66Positions = null;
        type65Positions = null;
        type63Positions = null;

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

    public void paintSplashScreen(Graphics g) {
        paintBackground(g);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Runs once per frame. On the frame after the counter passes 50 the splash is released and
        // the screen moves to 2.
        g.drawImage(fadeInImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        if (fadeTimer > 50) {
            fadeInImage = null;
            fadeTimer = 0;
            // screenState is set before initScreen because initScreen switches on it.
            screenState = 2;
            initScreen();
        } else {
            fadeTimer++;
        }
    }

    public void paintBanner(Graphics g) {
        // -1 is 0xFFFFFFFF, which fills the screen white.
        g.setColor(-1);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(bannerImage, 120, 80, Graphics.HCENTER | Graphics.TOP);
        if (fadeTimer > 50) {
            bannerImage = null;
            fadeTimer = 0;
            // initScreen has no case 1, so entering this screen only resets the shared label and
            // list fields.
            screenState = 1;
            fadeInImage = Resources.getImage(1076);
            loadArrowImages();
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
            loadOrSaveProgress((byte) 0);

            loadScores();
            initScreen();
        } else {
            fadeTimer++;
        }
    }

    public void checkMessagePoints(Graphics g) {

        if (messagePoints != null) {
            for (int i = 0; i < messagePoints.length; i++) {
                //checking if player touches pickup
                if (chapterIndex == 3) {
                // Player box is 50×50, starting 20 left of and 50 above the player's position. The
                // message point's box is 10 wide and 50 tall, with its bottom at the point's y. Point
                // coordinates are world values, so the scroll is subtracted to compare in screen
                // space. For example, a player at (100,200) tests (80,150)–(130,200).
                if (rectOverlaps(level.player.getX() - 20, level.player.getY() - 50, 50, 50, messagePoints[i][0] - level.scrollX, messagePoints[i][1] - level.scrollY - 50, 10, 50)
                        && messagePoints[i][3] != 1) {

                            // In chapter 3 a message point does not open a message and is not marked used.
                            // It only switches the fighter to state 8, and only if it is not
                            // already there. The same point can trigger again once that state
                            // changes.
                            if (fighters[0].getAnimation() != 8) {
                                fighters[0].setAnimation(8);
                                messagePointIndex = i;
                                // Only the first touched message point is handled per frame.
                                break;
                            }

                }
                } else {
                    if (rectOverlaps(level.player.getX() - 20, level.player.getY() - 50, 50, 50, messagePoints[i][0] - level.scrollX, messagePoints[i][1] - level.scrollY - 50, 10, 50)
                            && messagePoints[i][3] != 1) {

                        // Jumps straight to screen 3 without calling initScreen. The labels that
                        // case 3 would set are therefore assigned here by hand.
                        messageId = messagePoints[i][2];
                        messagePointIndex = i;
                        screenState = 3;
                        leftLabelId = 8;
                        rightLabelId = -1;
                        // Marking the point used stops the overlap test from firing again on the
                        // next frame while the player still stands on it.
                        messagePoints[i][3] = 1; //destroy Pickup
                        // Only the first touched message point is handled per frame.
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
        fontRenderer.draw(g, String.valueOf(PlayerLogic.lives), 102 + 1, 10, Graphics.TOP | Graphics.LEFT);
        fontRenderer.draw(g, String.valueOf(level.ammo), 151 + 1, 10, Graphics.TOP | Graphics.LEFT);
        int hpBarWidth = level.health;
        g.setColor(0x00FF00);
        // Health is halved for width, so 100 health draws 50 pixels.
        g.fillRect(21, 14, hpBarWidth / 2, 5);
        fontRenderer.draw(g, String.valueOf(score), 201, 7, Graphics.HCENTER | Graphics.TOP);



        int y = 40;
        // The fighter bar shows only in chapter 3 while neither the fighter state nor
        // fighterConfig[0][7] is 10.
        if (chapterIndex == 3 && fighters[0].getAnimation() != 10 && fighterConfig[0][7] != 10) {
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
            // Half of guardianData[0][9] is drawn, right-anchored at x + 51. For example, 60 gives
            // width 30 starting at x + 21.
            g.fillRect(x + barMargin + (50 - guardianData[0][9] / 2), y + 17, guardianData[0][9] / 2, 6);
            g.drawImage(damageBarImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void paintEffect(Graphics g) {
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
     * groups, and updates and paints them each frame. Most state is static, so snapPlayerToGrabPoint and
     * the layer data can be reached without an instance.
     */

    /**
     * Back layers are drawn first so that wall, floor and decor layers can cover them. Each
     * position array is optional: null means the stage has none of that kind. Each row holds x in
     * column 0 and y in column 1.
     */
    public void drawBackLayers() {
        int i, x, y;

        if (type86Positions != null) {
            // This list is walked from last to first, so earlier entries are drawn on top where
            // they overlap. Keep the direction if overlapping decorations are reordered.
            for (i = type86Positions.length - 1; i >= 0; i--) {
                x = type86Positions[i][0];
                y = type86Positions[i][1];
                camera.drawFrame(type86Frames[0], x, y, 0);
            }
        }
        if (type71Positions != null) {
            for (i = type71Positions.length - 1; i >= 0; i--) {
                x = type71Positions[i][0];
                y = type71Positions[i][1];
                camera.drawFrame(type71Frames[0], x, y, 0);
            }
        }
        if (type72Positions != null) {
            for (i = type72Positions.length - 1; i >= 0; i--) {
                // Entries drawn with transform 2 have the frame width added to the stored x. The
                // stored x and the drawn x therefore differ by type71Frames[0].width.
                x = type72Positions[i][0] + type71Frames[0].width;
                y = type72Positions[i][1];
                camera.drawFrame(type71Frames[0], x, y, 2);
            }
        }
        if (type73Positions != null) {
            for (i = type73Positions.length - 1; i >= 0; i--) {
                x = type73Positions[i][0];
                y = type73Positions[i][1];
                camera.drawFrame(type73Frames[0], x, y, 0);
            }
        }
        if (type74Positions != null) {
            for (i = type74Positions.length - 1; i >= 0; i--) {
                x = type74Positions[i][0] + type73Frames[0].width;
                y = type74Positions[i][1];
                camera.drawFrame(type73Frames[0], x, y, 2);
            }
        }
        if (type75Positions != null) {
            for (i = type75Positions.length - 1; i >= 0; i--) {
                x = type75Positions[i][0];
                y = type75Positions[i][1];
                camera.drawFrame(type75Frames[0], x, y, 0);
            }
        }
        if (type76Positions != null) {
            for (i = type76Positions.length - 1; i >= 0; i--) {
                x = type76Positions[i][0];
                y = type76Positions[i][1];
                camera.drawFrame(type76Frames[0], x, y, 0);
            }
        }
        if (type93Positions != null) {
            for (i = type93Positions.length - 1; i >= 0; i--) {
                x = type93Positions[i][0];
                y = type93Positions[i][1];
                camera.drawFrame(type93Frames[0], x, y, 0);
            }
        }
        if (type91Positions != null) {
            for (i = type91Positions.length - 1; i >= 0; i--) {
                x = type91Positions[i][0];
                y = type91Positions[i][1];
                camera.drawFrame(type91Frames[0], x, y, 0);
            }
        }
        if (type92Positions != null) {
            for (i = type92Positions.length - 1; i >= 0; i--) {
                x = type92Positions[i][0] + type91Frames[0].width;
                y = type92Positions[i][1];
                camera.drawFrame(type91Frames[0], x, y, 2);
            }
        }

        if (type58Positions != null) {
            for (i = 0; i < type58Positions.length; i++) {
                x = type58Positions[i][0];
                y = type58Positions[i][1];
                camera.drawFrame(layerEight[2], x, y, 0);
            }
        }
        if (type59Positions != null) {
            for (i = 0; i < type59Positions.length; i++) {
                x = type59Positions[i][0];
                y = type59Positions[i][1];
                camera.drawFrame(layerEight[3], x, y, 0);
            }
        }

        // type61Positions is drawn here behind the other layers on every stage except 1. On stage
        // 1 it is drawn at the end of drawDecorLayers instead, so each stage draws it exactly
        // once.
        if (type61Positions != null) {
            if (chapterIndex != 1) {
                for (i = 0; i < type61Positions.length; i++) {
                    x = type61Positions[i][0];
                    y = type61Positions[i][1];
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

        if (type52Positions != null) {
            for (i = 0; i < type52Positions.length; i++) {
                x = type52Positions[i][0];
                y = type52Positions[i][1];
                camera.drawFrame(type52Frames[0], x, y, 0);
            }
        }
        if (type53Positions != null) {
            for (i = 0; i < type53Positions.length; i++) {
                x = type53Positions[i][0];
                y = type53Positions[i][1];
                camera.drawFrame(type53Frames[0], x, y, 0);
            }
        }
        if (type33Positions != null) {
            for (i = 0; i < type33Positions.length; i++) {
                x = type33Positions[i][0];
                y = type33Positions[i][1];
                camera.drawFrame(type33Frames[0], x, y, 0);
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

        if (type89Positions != null) {
            for (i = type89Positions.length - 1; i >= 0; i--) {
                x = type89Positions[i][0];
                y = type89Positions[i][1];
                camera.drawFrame(type89Frames[0], x, y, 0);
            }
        }
        if (type90Positions != null) {
            for (i = type90Positions.length - 1; i >= 0; i--) {
                x = type90Positions[i][0];
                y = type90Positions[i][1];
                camera.drawFrame(type90Frames[0], x, y, 0);
            }
        }
        if (type34Positions != null) {
            for (i = 0; i < type34Positions.length; i++) {
                x = type34Positions[i][0];
                y = type34Positions[i][1];
                camera.drawFrame(layerSix[4], x, y, 0);
            }
        }
        if (type19Positions != null) {
            for (i = 0; i < type19Positions.length; i++) {
                x = type19Positions[i][0];
                y = type19Positions[i][1];
                camera.drawFrame(layerFive[0], x, y, 0);
            }
        }
        if (type25Positions != null) {
            for (i = 0; i < type25Positions.length; i++) {
                x = type25Positions[i][0];
                y = type25Positions[i][1];
                camera.drawFrame(layerFive[1], x, y, 0);
            }
        }
        if (type20Positions != null) {
            for (i = 0; i < type20Positions.length; i++) {
                x = type20Positions[i][0];
                y = type20Positions[i][1];
                camera.drawFrame(layerFive[2], x, y, 0);
            }
        }
        if (type26Positions != null) {
            for (i = 0; i < type26Positions.length; i++) {
                x = type26Positions[i][0];
                y = type26Positions[i][1];
                camera.drawFrame(layerFive[3], x, y, 0);
            }
        }
        if (type23Positions != null) {
            for (i = 0; i < type23Positions.length; i++) {
                x = type23Positions[i][0];
                y = type23Positions[i][1];
                camera.drawFrame(layerFive[7], x, y, 0);
            }
        }
        if (type82Positions != null) {
            for (i = type82Positions.length - 1; i >= 0; i--) {
                x = type82Positions[i][0];
                y = type82Positions[i][1];
                camera.drawFrame(type82Frames[0], x, y, 0);
            }
        }
        if (type83Positions != null) {
            for (i = type83Positions.length - 1; i >= 0; i--) {
                // The mirrored type82Frames and type84Frames entries have their width added to x, in the
                // same way as in drawBackLayers.
                x = type83Positions[i][0] + type82Frames[0].width;
                y = type83Positions[i][1];
                camera.drawFrame(type82Frames[0], x, y, 2);
            }
        }
        if (type84Positions != null) {
            for (i = type84Positions.length - 1; i >= 0; i--) {
                x = type84Positions[i][0];
                y = type84Positions[i][1];
                camera.drawFrame(type84Frames[0], x, y, 0);
            }
        }
        if (type85Positions != null) {
            for (i = type85Positions.length - 1; i >= 0; i--) {
                x = type85Positions[i][0] + type84Frames[0].width;
                y = type85Positions[i][1];
                camera.drawFrame(type84Frames[0], x, y, 2);
            }
        }
        if (type47Positions != null) {
            for (i = 0; i < type47Positions.length; i++) {
                x = type47Positions[i][0];
                y = type47Positions[i][1];
                camera.drawFrame(type47Frames[0], x, y, 0);
            }
        }
        if (type48Positions != null) {
            for (i = 0; i < type48Positions.length; i++) {
                x = type48Positions[i][0];
                y = type48Positions[i][1];
                camera.drawFrame(type48Frames[0], x, y, 0);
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



        if (type8Positions != null) {
            for (i = 0; i < type8Positions.length; i++) {
                x = type8Positions[i][0];
                y = type8Positions[i][1];
                camera.drawFrame(layerFour[0], x, y, 0);
            }
        }
        if (type51Positions != null) {
            for (i = 0; i < type51Positions.length; i++) {
                x = type51Positions[i][0];
                y = type51Positions[i][1];
                camera.drawFrame(type51Frames[0], x, y, 0);
            }
        }
        if (type6Positions != null) {
            for (i = 0; i < type6Positions.length; i++) {
                x = type6Positions[i][0];
                y = type6Positions[i][1];
                camera.drawFrame(layerThree[0], x, y, 0);
            }
        }
        if (type7Positions != null) {
            for (i = 0; i < type7Positions.length; i++) {
                x = type7Positions[i][0];
                y = type7Positions[i][1];
                camera.drawFrame(layerTwo[0], x, y, 0);
            }
        }
        if (type12Positions != null) {
            for (i = 0; i < type12Positions.length; i++) {
                x = type12Positions[i][0];
                y = type12Positions[i][1];
                camera.drawFrame(layerThirteen[0], x, y, 0);
            }
        }
        if (type13Positions != null) {
            for (i = 0; i < type13Positions.length; i++) {
                x = type13Positions[i][0];
                y = type13Positions[i][1];
                camera.drawFrame(layerThirteen[1], x, y, 0);
            }
        }
        if (type14Positions != null) {
            for (i = 0; i < type14Positions.length; i++) {
                x = type14Positions[i][0];
                y = type14Positions[i][1];
                camera.drawFrame(layerTwelve[0], x, y, 0);
            }
        }
        if (type15Positions != null) {
            for (i = 0; i < type15Positions.length; i++) {
                x = type15Positions[i][0];
                y = type15Positions[i][1];
                camera.drawFrame(layerTwelve[1], x, y, 0);
            }
        }
        if (type16Positions != null) {
            for (i = 0; i < type16Positions.length; i++) {
                x = type16Positions[i][0];
                y = type16Positions[i][1];
                camera.drawFrame(layerTwelve[2], x, y, 0);
            }
        }
        if (type17Positions != null) {
            for (i = 0; i < type17Positions.length; i++) {
                x = type17Positions[i][0];
                y = type17Positions[i][1];
                camera.drawFrame(layerEleven[0], x, y, 0);
            }
        }
        if (type18Positions != null) {
            for (i = 0; i < type18Positions.length; i++) {
                x = type18Positions[i][0];
                y = type18Positions[i][1];
                camera.drawFrame(layerTen[0], x, y, 0);
            }
        }
        if (type5Positions != null) {
            for (i = 0; i < type5Positions.length; i++) {
                x = type5Positions[i][0];
                y = type5Positions[i][1];
                camera.drawFrame(layerOne[0], x, y, 0);
            }
        }
        if (type50Positions != null) {
            for (i = 0; i < type50Positions.length; i++) {
                x = type50Positions[i][0];
                y = type50Positions[i][1];
                camera.drawFrame(type50Frames[0], x, y, 0);
            }
        }
        if (type36Positions != null) {
            for (i = 0; i < type36Positions.length; i++) {
                x = type36Positions[i][0];
                y = type36Positions[i][1];
                camera.drawFrame(layerSeven[0], x, y, 0);
            }
        }
        if (type37Positions != null) {
            for (i = 0; i < type37Positions.length; i++) {
                x = type37Positions[i][0];
                y = type37Positions[i][1];
                camera.drawFrame(layerSeven[1], x, y, 0);
            }
        }
        if (type38Positions != null) {
            for (i = 0; i < type38Positions.length; i++) {
                x = type38Positions[i][0];
                y = type38Positions[i][1];
                camera.drawFrame(layerSeven[2], x, y, 0);
            }
        }
        if (type39Positions != null) {
            for (i = 0; i < type39Positions.length; i++) {
                x = type39Positions[i][0];
                y = type39Positions[i][1];
                camera.drawFrame(layerSeven[3], x, y, 0);
            }
        }
        if (type40Positions != null) {
            for (i = 0; i < type40Positions.length; i++) {
                x = type40Positions[i][0];
                y = type40Positions[i][1];
                camera.drawFrame(layerSeven[4], x, y, 0);
            }
        }
        if (type32Positions != null) {
            for (i = 0; i < type32Positions.length; i++) {
                x = type32Positions[i][0];
                y = type32Positions[i][1];
                camera.drawFrame(layerSix[3], x, y, 0);
            }
        }
        // Positions in type29Positions and type32Positions are both drawn with layerSix[3].
        if (type29Positions != null) {
            for (i = 0; i < type29Positions.length; i++) {
                x = type29Positions[i][0];
                y = type29Positions[i][1];
                camera.drawFrame(layerSix[3], x, y, 0);
            }
        }
        if (type60Positions != null) {
            for (i = 0; i < type60Positions.length; i++) {
                x = type60Positions[i][0];
                y = type60Positions[i][1];
                camera.drawFrame(layerEight[0], x, y, 0);
            }
        }
        if (type66Positions != null) {
            for (i = 0; i < type66Positions.length; i++) {
                x = type66Positions[i][0];
                y = type66Positions[i][1];
                camera.drawFrame(layerNine[0], x, y, 0);
            }
        }
        if (type65Positions != null) {
            for (i = 0; i < type65Positions.length; i++) {
                x = type65Positions[i][0];
                y = type65Positions[i][1];
                camera.drawFrame(layerNine[1], x, y, 0);
            }
        }
        if (type63Positions != null) {
            for (i = 0; i < type63Positions.length; i++) {
                x = type63Positions[i][0];
                y = type63Positions[i][1];
                // This requires layerNine to hold at least 12 frames.
                camera.drawFrame(layerNine[11], x, y, 0);
            }
        }
        if (type31Positions != null) {
            for (i = 0; i < type31Positions.length; i++) {
                x = type31Positions[i][0];
                y = type31Positions[i][1];
                camera.drawFrame(layerSix[2], x, y, 0);
            }
        }
        if (type30Positions != null) {
            for (i = 0; i < type30Positions.length; i++) {
                x = type30Positions[i][0];
                y = type30Positions[i][1];
                camera.drawFrame(layerSix[1], x, y, 0);
            }
        }
        if (type21Positions != null) {
            for (i = 0; i < type21Positions.length; i++) {
                x = type21Positions[i][0];
                y = type21Positions[i][1];
                camera.drawFrame(layerFive[4], x, y, 0);
            }
        }
        if (type27Positions != null) {
            for (i = 0; i < type27Positions.length; i++) {
                x = type27Positions[i][0];
                y = type27Positions[i][1];
                camera.drawFrame(layerFive[5], x, y, 0);
            }
        }
        if (type24Positions != null) {
            for (i = 0; i < type24Positions.length; i++) {
                x = type24Positions[i][0];
                y = type24Positions[i][1];
                camera.drawFrame(layerFive[8], x, y, 0);
            }
        }
        if (type28Positions != null) {
            for (i = 0; i < type28Positions.length; i++) {
                x = type28Positions[i][0];
                y = type28Positions[i][1];
                camera.drawFrame(layerFive[9], x, y, 0);
            }
        }
        // This is the stage 1 counterpart of the check in drawBackLayers. Here type61Positions is
        // drawn above all other decor.
        if (type61Positions != null) {
            if (chapterIndex == 1) {
                for (i = 0; i < type61Positions.length; i++) {
                    x = type61Positions[i][0];
                    y = type61Positions[i][1];
                    camera.drawFrame(layerEight[1], x, y, 0);
                }
            }
            return;
        }
    }

    /**
     * Movers are shifted by level.scrollX and scrollY, not by the camera offset, for painting and
     * then shifted back. paintSlopeLines runs first, so movers draw over it.
     */
    public void paintMovers(Graphics g) {

        int i;

        paintSlopeLines(g);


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
     * Snaps the player to the current grab point and puts the player in state 9. The x offset
     * depends on column 2 of the grab point's row: +7 when it is 0, +3 otherwise. Both facing branches
     * give the same result. For example, grab point x 120, column 2 = 0 and camera offset 40 give 120 +
     * 7 - 40 = 87.
     */
    public static void snapPlayerToGrabPoint() {

        int yOffset = 0;

        // The state has to be read before setAnimation(9) below overwrites it. Only a player in state
        // 14 is raised by 10 pixels.
        if (level.player.getAnimation() == 14) yOffset = -10;

        level.player.setAnimation(9);

        if (level.player.getFacing() == 0) {

            if (grabPointData[grabPointIndex][2] == 0)
                level.player.setX(grabPointData[grabPointIndex][0] + 7 - camera.getOffsetX());
            else
                level.player.setX(grabPointData[grabPointIndex][0] + 3 - camera.getOffsetX());

        } else {

            if (grabPointData[grabPointIndex][2] == 0)
                level.player.setX(grabPointData[grabPointIndex][0] + 7 - camera.getOffsetX());
            else
                level.player.setX(grabPointData[grabPointIndex][0] + 3 - camera.getOffsetX());

        }

        // Only y is adjusted relative to the current position. x is set outright from the spawn
        // row.
        level.player.setY(level.player.getY() + yOffset);
    }

    /**
     * Block sprites are updated before the collision test, so the test uses this frame's
     * positions. blockTouched is set on the first contact and never cleared here.
     */
    public void updateGrabPoints(int deltaTime) {
        int i;
        boolean collides;

        if (grabPoints != null) {
            for (i = 0; i < grabPoints.length; i++) {
                grabPoints[i].advance(deltaTime);
            }

            collides = collidesAny(grabPoints, level.player);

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
                // grab point. State 9 is left as it is.
                if (level.player.getAnimation() == 10 || level.player.getAnimation() == 11 || level.player.getAnimation() == 9 || level.player.getAnimation() == 22) {
                    if (level.player.getAnimation() != 9) {
                        if (level.player.getFacing() == 0) {

                            if (grabPointData[grabPointIndex][2] == 0)
                                level.player.setX(grabPointData[grabPointIndex][0] + 7 - camera.getOffsetX());
                            else
                                level.player.setX(grabPointData[grabPointIndex][0] + 3 - camera.getOffsetX());

                        } else {

                            if (grabPointData[grabPointIndex][2] == 0)
                                level.player.setX(grabPointData[grabPointIndex][0] + 7 - camera.getOffsetX());
                            else
                                level.player.setX(grabPointData[grabPointIndex][0] + 3 - camera.getOffsetX());

                        }
                    }
                } else {

                    // Any other state adopts hitIndex as the new grab point before being
                    // placed. The grab point therefore changes to the one touched.
                    grabPointIndex = hitIndex;

                    snapPlayerToGrabPoint();

                }

            } else {

                // Without contact, the states 10, 11 and 9 that snap to a grab point fall back to
                // state 6.
                if ((level.player.getAnimation() == 10 || level.player.getAnimation() == 11 || level.player.getAnimation() == 9) && level.player.getAnimation() != 13 && level.player.getAnimation() != 17) {
                    level.player.setAnimation(6);
                }
            }
        }
    }

    public void paintGrabPoints(Graphics g) {
        if (grabPoints != null) {
            for (int i = 0; i < grabPoints.length; i++) {

                // This culls sprites outside a 240-pixel-wide view using level.scrollX. A sprite
                // is drawn while its right edge is at or past 0 and its left edge is at or before
                // 240. For example, x 300, scroll 100 and width 16 give a left edge of 200, so it
                // is drawn.
                if (grabPoints[i].getX() - level.scrollX + grabPoints[i].getFrameWidth(0) >= 0 && grabPoints[i].getX() - level.scrollX <= 240) {

                    // Sprites hold world coordinates. They are shifted by the camera offset only
                    // for paint() and then shifted back. Without the restore, update and collision
                    // would work in screen space on the next frame.
                    grabPoints[i].setX(grabPoints[i].getX() - camera.getOffsetX());
                    grabPoints[i].setY(grabPoints[i].getY() - camera.getOffsetY());
                    grabPoints[i].paint(g);
                    grabPoints[i].setX(grabPoints[i].getX() + camera.getOffsetX());
                    grabPoints[i].setY(grabPoints[i].getY() + camera.getOffsetY());

                }
            }
        }
    }

    /**
     * Builds one block sprite per spawn row. All sprites share a single model. grabPointData must
     * have at least grabPointCount rows: column 0 is x, column 1 is y, and column 2 is the initial
     * state. When grabPointCount is 0, the array is empty rather than null.
     */
    public void loadGrabPoints() {

        grabPointFrames = Resources.loadFrames(1059);

        SpriteModel model = Resources.loadModel(1038);
        Resources.flushCache();
        // The model is given its frames only after flushCache has returned.
        model.setImages(grabPointFrames);

        grabPoints = new Sprite[grabPointCount];


        for (int i = 0; i < grabPoints.length; i++) {
            grabPoints[i] = new Sprite();

            grabPoints[i].setModel(model);

            grabPoints[i].setAnimation(grabPointData[i][2]);
            grabPoints[i].setX(grabPointData[i][0]);
            grabPoints[i].setY(grabPointData[i][1]);

        }
    }

    /**
     * Exits whose exitData row has 10 in column 7 are not updated. exitData
     * needs at least as many rows as exits, each with 8 or more columns.
     */
    public void updateExits(int deltaTime) {

        int i;

        if (exits != null) {

            for (i = 0; i < exits.length; i++) {
                if (exitData[i][7] != 10) {
                    exits[i].advance(deltaTime);
                }
            }

            if (collidesAny(exits, level.player)) {

                // Contact is ignored whenever the first row's column 7 is 10, whichever exit was
                // touched.
                if (exitData[0][7] == 10) {
                    return;
                }

                // The touched exit is switched to state 1 and moved 10 pixels above the player
                // before the level is cleared and the stage reinitialised.
                exits[hitIndex].setAnimation(1);

                exits[hitIndex].setX(level.player.getX());
                exits[hitIndex].setY(level.player.getY() - 10);

                clearLevel();

                screenState = 25;

                initScreen();

            }

        }
    }

    /**
     * Column 2 of savePointData is each projectile's mode. 0 means inactive and not updated. 1 means
     * active at its world position. 2 means it follows the player's x. A projectile whose update
     * returns false drops to 0.
     */
    public void updateSavePoints(int deltaTime) {

        if (savePoints != null) {
            for (int i = 0; i < savePoints.length; i++) {

                if (savePointData[i][2] != 0)
                    if (!savePoints[i].advance(deltaTime)) savePointData[i][2] = 0;
            }

            if (collidesAny(savePoints, level.player)) {

                if (savePointData[hitIndex][2] == 1) {

                    // These record the player position and the level scroll at the moment of the
                    // hit, which the saved game then restarts from.
                    savedPlayerX = level.player.getX();
                    savedPlayerY = level.player.getY();
                    levelCol = level.scrollX;
                    levelRow = level.scrollY;

                    // The entry reads 0 while loadOrSaveProgress runs and becomes 2 only afterwards, so
                    // loadOrSaveProgress never sees it as active.
                    savePointData[hitIndex][2] = 0;
                    savePoints[hitIndex].setAnimation(1);
                    loadOrSaveProgress((byte) 1);
                    savePointData[hitIndex][2] = 2;

                    // In mode 2 the projectile is placed 10 pixels above the player.
                    savePoints[hitIndex].setX(level.player.getX());
                    savePoints[hitIndex].setY(level.player.getY() - 10);

                    playSound(EVENT_THREE);
                }
            }
        }

    }

    /**
     * Damage from type88Sprites needs bumpTimer to have reached 25 and the player not already to be in
     * state 2. bumpTimer is reset on each hit, so at most one hit lands per cooldown.
     */
    public void updateType88Sprites(int deltaTime) {

        if (type88Sprites != null) {

            for (int h = 0; h < type88Sprites.length; h++) {
                type88Sprites[h].advance(deltaTime);
            }
            if (collidesAny(type88Sprites, level.player)) {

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

                    playSound(EVENT_PLAYER_HURT);

                }

            }
        }

    }

    public void updateType70Sprites(int deltaTime) {

        if (type70Sprites != null) {
            for (int i = 0; i < type70Sprites.length; i++) {
                type70Sprites[i].advance(deltaTime);
            }
        }
    }

    /**
     * Mode 1 projectiles are drawn at their world position shifted by the camera offset. Mode 2
     * projectiles take the player's x directly, without a camera adjustment. That x is not
     * restored, so it persists into the next update.
     */
    public void paintSavePoints(Graphics g) {

        if (savePoints != null) {
            for (int i = 0; i < savePoints.length; i++) {

                if (savePointData[i][2] == 1) {

                    savePoints[i].setX(savePoints[i].getX() - camera.getOffsetX());
                    savePoints[i].setY(savePoints[i].getY() - camera.getOffsetY());
                    savePoints[i].paint(g);
                    savePoints[i].setX(savePoints[i].getX() + camera.getOffsetX());
                    savePoints[i].setY(savePoints[i].getY() + camera.getOffsetY());

                } else if (savePointData[i][2] == 2) {

                    savePoints[i].setX(level.player.getX());
                    savePoints[i].paint(g);

                }
            }
        }
    }

    public void paintType88Sprites(Graphics g) {

        if (type88Sprites != null) {
            for (int h = 0; h < type88Sprites.length; h++) {

                type88Sprites[h].setX(type88Sprites[h].getX() - camera.getOffsetX());
                type88Sprites[h].setY(type88Sprites[h].getY() - camera.getOffsetY());
                type88Sprites[h].paint(g);
                type88Sprites[h].setX(type88Sprites[h].getX() + camera.getOffsetX());
                type88Sprites[h].setY(type88Sprites[h].getY() + camera.getOffsetY());

            }
        }
    }

    public void paintType70Sprites(Graphics g) {
        if (type70Sprites != null) {
            // shift into screen space for drawing, then restore world coordinates
            for (int i = 0; i < type70Sprites.length; i++) {
                type70Sprites[i].setX(type70Sprites[i].getX() - camera.getOffsetX());
                type70Sprites[i].setY(type70Sprites[i].getY() - camera.getOffsetY());
                type70Sprites[i].paint(g);
                type70Sprites[i].setX(type70Sprites[i].getX() + camera.getOffsetX());
                type70Sprites[i].setY(type70Sprites[i].getY() + camera.getOffsetY());
            }
        }
    }

    /**
     * Exits are placed from exitData each time instead of shifted and restored. Rows
     * whose column 7 is 10 are not drawn. exitData needs at least as many rows as
     * exits.
     */
    public void paintExits(Graphics g) {
        if (exits != null) {
            for (int i = 0; i < exits.length; i++) {
                if (exitData[i][7] != 10) {
                    exits[i].setX(exitData[i][0] - level.scrollX);
                    exits[i].setY(exitData[i][1] - level.scrollY);
                    exits[i].paint(g);
                    exits[i].setX(exitData[i][0]);
                    exits[i].setY(exitData[i][1]);
                }
            }
        }
    }

    public void initSavePoints() {
     Frame[] frames = Resources.loadFrames(1058);
     SpriteModel model = Resources.loadModel(1037);
     Resources.flushCache();
     model.setImages(frames);

     // The array is sized by savePointCount, and savePointData needs that many rows.
     savePoints = new Sprite[savePointCount];
     for (int i = 0; i < savePoints.length; i++) {
     savePoints[i] = new Sprite();
     savePoints[i].setModel(model);
     savePoints[i].setAnimation(0);
     savePoints[i].setX(savePointData[i][0]);
     savePoints[i].setY(savePointData[i][1]);
     }
    }

    public void initType88Sprites() {
     Frame[] frames = Resources.loadFrames(13319);
     SpriteModel model = Resources.loadModel(13314);
     Resources.flushCache();
     model.setImages(frames);

     type88Sprites = new Sprite[type88Count];
     for (int i = 0; i < type88Sprites.length; i++) {
     type88Sprites[i] = new Sprite();
     type88Sprites[i].setModel(model);
     type88Sprites[i].setAnimation(0);
     type88Sprites[i].setX(type88Data[i][0]);
     type88Sprites[i].setY(type88Data[i][1]);
     }
    }

    public void initType70Sprites() {
     Frame[] frames = Resources.loadFrames(10241);
     SpriteModel model = Resources.loadModel(10240);
     Resources.flushCache();
     model.setImages(frames);

     type70Sprites = new Sprite[type70Count];
     for (int i = 0; i < type70Sprites.length; i++) {
     type70Sprites[i] = new Sprite();
     type70Sprites[i].setModel(model);
     type70Sprites[i].setAnimation(0);
     type70Sprites[i].setX(type70Data[i][0]);
     type70Sprites[i].setY(type70Data[i][1]);
     }
    }

    /**
     * Flowers outside the visible band are not animated, so their animation pauses until they
     * scroll back in.
     */
    public void updateFlowers(int delta) {
        if (flowers != null) {
            for (int i = 0; i < flowers.length; i++) {
                if (flowers[i].getX() - level.scrollX + flowers[i].getFrameWidth(0) >= 0 && flowers[i].getX() - level.scrollX <= 240) {
                    flowers[i].advance(delta);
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
    public void updateRides(int delta) {
        if (rides != null) {
            for (int j = 0; j < rides.length; j++) {
                // A sprite counts as visible when its frame overlaps 0..240 after scrolling. For
                // example, x 500, scrollX 300 and width 32 give 232 >= 0 and 200 <= 240, so it
                // animates.
                if (rides[j].getX() - level.scrollX + rides[j].getFrameWidth(0) >= 0 && rides[j].getX() - level.scrollX <= 240) {
                    rides[j].advance(delta);
                    rideMarker.advance(delta);
                }
                if (rides[j].getAnimation() == 0) {
                    if (solidGrid[rides[j].getX() / tileWidth][rides[j].getY() / tileHeight + 1]) {
                        // This sets the state of rides[hitIndex], not rides[j], so
                        // hitIndex must already be valid whenever a state 0 ride reaches
                        // here.
                        rides[hitIndex].setAnimation(1);
                        exitCode = 1;
                        bonusPending = false;
                        level.player.setX(rides[0].getX() - level.scrollX + 10);
                    }
                    // Only the first ride is tested for a solid tile four columns ahead. That
                    // clears canAdvance, and this class never sets it back to true.
                    if (solidGrid[rides[0].getX() / tileWidth + 4][rides[0].getY() / tileHeight + 1]) {
                        canAdvance = false;
                    }
                }
            }
            boolean hit = collidesAny(rides, level.player);
            // Once exitCode is nonzero, this block stops carrying the player along with the
            // rides.
            if (exitCode == 0) {
                if (hit) {
                    level.player.setX(rides[hitIndex].getX() - level.scrollX);
                    level.player.setY(rides[hitIndex].getY() - level.scrollY + 4);
                    // bonusPending limits this to once per contact until it is cleared above.
                    if (!bonusPending) {
                        if (!solidGrid[rides[hitIndex].getX() / tileWidth][rides[hitIndex].getY() / tileHeight]) {
                            rides[hitIndex].setAnimation(0);
                        }
                        level.player.setAnimation(0);
                        bonusPending = true;
                    }
                }
                if (rides[0].getAnimation() == 0) {
                    level.player.setX(rides[0].getX() - level.scrollX);
                }
            }
        }
    }

    public void paintRides(Graphics g) {
        if (rides != null) {
            for (int i = 0; i < rides.length; i++) {
                // Rides are tested with half their frame width on each side, so x is treated as
                // the centre.
                if (rides[i].getX() - level.scrollX + rides[i].getFrameWidth(0) / 2 >= 0 && rides[i].getX() - level.scrollX - rides[i].getFrameWidth(0) / 2 <= 240) {
                    rides[i].setX(rides[i].getX() - camera.getOffsetX());
                    rides[i].setY(rides[i].getY() - camera.getOffsetY());
                    // The marker is painted first, so a state 0 ride is drawn over it.
                    if (rides[i].getAnimation() == 0) {
                        rideMarker.setX(rides[i].getX());
                        rideMarker.setY(rides[i].getY());
                        rideMarker.paint(g);
                    }
                    rides[i].paint(g);
                    rides[i].setX(rides[i].getX() + camera.getOffsetX());
                    rides[i].setY(rides[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    /**
     * This must match the per-sprite setup in initRides, including the chapter 4 variant.
     */
    public void resetRides() {
        for (int i = 0; i < rides.length; i++) {
            rides[i].setAnimation(1);
            rides[i].setX(rideData[i][0]);
            rides[i].setY(rideData[i][1]);
            if (chapterIndex == 4) {
                rides[i].setTransform(2);
            }
        }
    }

    public void initRides() {
        Frame[] frames = Resources.loadFrames(2069);
        SpriteModel model = Resources.loadModel(2048);
        Resources.flushCache();
        model.setImages(frames);
        rides = new Sprite[rideCount];
        for (int i = 0; i < rides.length; i++) {
            rides[i] = new Sprite();
            rides[i].setModel(model);
            rides[i].setAnimation(1);
            rides[i].setX(rideData[i][0]);
            rides[i].setY(rideData[i][1]);
            if (chapterIndex == 4) {
                rides[i].setTransform(2);
            }
        }

        // rideData needs at least one row even when rideCount is 0, because the marker starts
        // at row 0.
        Frame[] markerFrames = Resources.loadFrames(2107);
        SpriteModel markerModel = Resources.loadModel(2067);
        markerModel.setImages(markerFrames);
        rideMarker = new Sprite();
        rideMarker.setModel(markerModel);
        rideMarker.setAnimation(0);
        rideMarker.setX(rideData[0][0]);
        rideMarker.setY(rideData[0][1]);
        // flushCache runs here only after both the ride and marker resources are loaded.
        Resources.flushCache();
    }

    /**
     * Column 2 of each type78Data row is a phase. 0 waits for contact, 1 counts updates in column 3,
     * 2 plays sprite state 1, and 3 is back at the start position and hidden by paintType78Sprites. This
     * class only ever increments column 3, so its count carries over.
     */
    public void updateType78Sprites(int delta) {
        if (type78Sprites != null) {
            for (int j = 0; j < type78Sprites.length; j++) {
                boolean animating = type78Sprites[j].advance(delta);
                if (type78Data[j][2] == 1) {
                    type78Data[j][3]++;
                    // The switch happens once column 3 reaches 5. Starting from 0, that is the
                    // fifth update after contact.
                    if (type78Data[j][3] >= 5) {
                        type78Data[j][2] = 2;
                        type78Sprites[j].setAnimation(1);
                    }
                } else if (type78Data[j][2] == 2 && !animating) {
                    type78Data[j][2] = 3;
                    type78Sprites[j].setAnimation(0);
                    type78Sprites[j].setX(type78Data[j][0]);
                    type78Sprites[j].setY(type78Data[j][1]);
                }
            }

            // hitIndex is used as the row of the sprite hit, so it must be a valid index
            // whenever this reports a hit. Its initial -1 is not.
            if (collidesAny(type78Sprites, level.player)) {
                if (type78Data[hitIndex][2] == 0) {
                    type78Data[hitIndex][2] = 1;
                } else if (type78Data[hitIndex][2] == 2 || type78Data[hitIndex][2] == 3) {
                    // Together these two branches pause the level unless the sprite is in state 1
                    // with fewer than 3 hits.
                    if (type78Sprites[hitIndex].getFrame() >= 3
                            && type78Sprites[hitIndex].getAnimation() == 1) {
                        level.paused = true;
                        level.player.setAnimation(18);
                    } else if (type78Sprites[hitIndex].getAnimation() != 1) {
                        level.paused = true;
                        level.player.setAnimation(18);
                    }
                }
            }
        }
    }

    public void paintType78Sprites(Graphics g) {
        if (type78Sprites != null) {
            for (int i = 0; i < type78Sprites.length; i++) {
                if (type78Data[i][2] != 3) {
                    type78Sprites[i].setX(type78Sprites[i].getX() - camera.getOffsetX());
                    type78Sprites[i].setY(type78Sprites[i].getY() - camera.getOffsetY());
                    type78Sprites[i].paint(g);
                    type78Sprites[i].setX(type78Sprites[i].getX() + camera.getOffsetX());
                    type78Sprites[i].setY(type78Sprites[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void initType78Sprites() {
        Frame[] frames = Resources.loadFrames(1049);
        SpriteModel model = Resources.loadModel(1029);
        Resources.flushCache();
        model.setImages(frames);

        type78Sprites = new Sprite[type78Count];
        for (int i = 0; i < type78Sprites.length; i++) {
            type78Sprites[i] = new Sprite();
            type78Sprites[i].setModel(model);
            type78Sprites[i].setAnimation(0);
            type78Sprites[i].setX(type78Data[i][0]);
            type78Sprites[i].setY(type78Data[i][1]);
        }
    }

    public void paintSlopeLines(Graphics g) {
        if (slopeLines != null) {
            for (int i = 0; i < slopeLines.length; i++) {
                if (slopeLines[i].getX() - level.scrollX + slopeLines[i].getFrameWidth(0) >= 0 && slopeLines[i].getX() - level.scrollX <= 240) {
                    slopeLines[i].setX(slopeLines[i].getX() - camera.getOffsetX());
                    slopeLines[i].setY(slopeLines[i].getY() - camera.getOffsetY());
                    slopeLines[i].paint(g);
                    slopeLines[i].setX(slopeLines[i].getX() + camera.getOffsetX());
                    slopeLines[i].setY(slopeLines[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void initSlopeLines() {
        // Unlike flowers, slopeLines always go through the Descriptor, even when all offsets are
        // zero.
        Frame[] frames = Resources.loadFrames(1062, new Descriptor(2, slopeLineOffsets[0], slopeLineOffsets[1], slopeLineOffsets[2]));
        SpriteModel model = Resources.loadModel(1041);
        Resources.flushCache();
        model.setImages(frames);

        // three groups share one model and differ only in their starting state
        slopeLines = new Sprite[slopeLineCountA + slopeLineCountB + slopeLineCountC];
        for (int i = 0; i < slopeLineCountA; i++) {
            slopeLines[i] = new Sprite();
            slopeLines[i].setModel(model);
            slopeLines[i].setAnimation(0);
            slopeLines[i].setX(slopeLineDataA[i][0]);
            slopeLines[i].setY(slopeLineDataA[i][1]);
        }

        // With A=2, B=3, C=1 the array has 6 slots. Slots 2..4 read slopeLineDataB rows 0..2, and
        // slot 5 reads slopeLineDataC row 0.
        for (int i = slopeLineCountA; i < slopeLineCountA + slopeLineCountB; i++) {
            slopeLines[i] = new Sprite();
            slopeLines[i].setModel(model);
            slopeLines[i].setAnimation(1);
            slopeLines[i].setX(slopeLineDataB[i - slopeLineCountA][0]);
            slopeLines[i].setY(slopeLineDataB[i - slopeLineCountA][1]);
        }

        for (int i = slopeLineCountA + slopeLineCountB; i < slopeLineCountA + slopeLineCountB + slopeLineCountC; i++) {
            slopeLines[i] = new Sprite();
            slopeLines[i].setModel(model);
            slopeLines[i].setAnimation(2);
            slopeLines[i].setX(slopeLineDataC[i - slopeLineCountA - slopeLineCountB][0]);
            slopeLines[i].setY(slopeLineDataC[i - slopeLineCountA - slopeLineCountB][1]);
        }
    }

    /**
     * Column 2 of dropperData is a phase: 1 armed, 2 falling, 3 landed.
     */
    public void updateDroppers(int delta) {
        if (droppers != null) {
            for (int i = 0; i < droppers.length; i++) {
                droppers[i].advance(delta);
                if (dropperData[i][2] == 1) {
                    // Player x is screen-relative, so adding scrollX gives its world x. With the
                    // dropper at 300, scrollX 100 and the player at 180, 180 + 100 + 20 = 300
                    // triggers the drop.
                    if (level.player.getX() + level.scrollX + 20 >= droppers[i].getX()) {
                        dropperData[i][2] = 2;
                        droppers[i].setAnimation(3);
                        playSound(EVENT_DROPPER_FALL);
                    }
                } else if (dropperData[i][2] == 2) {
                    // The check on player state 2 blocks repeated damage once the player is in
                    // that state. This code only enters state 2 from states 0, 1 or 4.
                    if (collidesAny(droppers, level.player) && level.player.getAnimation() != 2) {
                        playSound(EVENT_PLAYER_HURT);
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
                    if (solidGrid[droppers[i].getX() / tileWidth][droppers[i].getY() / tileHeight + 1]) {
                        dropperData[i][2] = 3;
                        droppers[i].setAnimation(2);
                        droppers[i].setY(droppers[i].getY() + 15);
                    }
                }
            }
        }
    }

    public void paintDroppers(Graphics g) {
        if (droppers != null) {
            for (int i = 0; i < droppers.length; i++) {
                droppers[i].setX(droppers[i].getX() - camera.getOffsetX());
                droppers[i].setY(droppers[i].getY() - camera.getOffsetY());
                droppers[i].paint(g);
                droppers[i].setX(droppers[i].getX() + camera.getOffsetX());
                droppers[i].setY(droppers[i].getY() + camera.getOffsetY());
            }
        }
    }

    public void initDroppers() {
        Frame[] frames = Resources.loadFrames(1053);
        SpriteModel model = Resources.loadModel(1033);
        Resources.flushCache();
        model.setImages(frames);

        droppers = new Sprite[dropperCount];
        for (int i = 0; i < droppers.length; i++) {
            droppers[i] = new Sprite();
            droppers[i].setModel(model);
            // The starting sprite state follows the phase in column 2: phase 1 gets 0, phase 0
            // gets 1 and phase 3 (landed) gets 2.
            if (dropperData[i][2] == 1) {
                droppers[i].setAnimation(0);
            } else if (dropperData[i][2] == 0) {
                droppers[i].setAnimation(1);
            } else if (dropperData[i][2] == 3) {
                droppers[i].setAnimation(2);
            }
            droppers[i].setX(dropperData[i][0]);
            droppers[i].setY(dropperData[i][1]);
        }
    }

    /**
     * Column 2 of shellData is a phase. 0 and 1 wait for the player, 2 is moving, 3 plays the
     * state 3 animation, and 4 is hidden by paintShells.
     */
    public void updateShells(int delta) {
        if (shells != null) {
            for (int j = 0; j < shells.length; j++) {
                // animate runs every update whatever the phase. Its false result is what ends
                // phase 3.
                if (!shells[j].advance(delta) && shellData[j][2] == 3) {
                    shellData[j][2] = 4;
                    shells[j].setAnimation(0);
                }
                // Phase 0 starts once the player's world x plus 5 reaches the shell's left edge.
                if (shellData[j][2] == 0 && level.player.getX() + level.scrollX + 5 >= shells[j].getX()) {
                    shellData[j][2] = 2;
                    shells[j].setAnimation(1);
                }
                // Phase 1 waits until the player's world x minus 5 is past the shell's right edge.
                if (shellData[j][2] == 1 && level.player.getX() + level.scrollX - 5 >= shells[j].getX() + shells[j].getFrameWidth(0)) {
                    shellData[j][2] = 2;
                    shells[j].setAnimation(1);
                }
            }

            // A hit counts only while the hit shell is moving. The shell then goes to phase 3
            // whether or not the player takes damage.
            if (collidesAny(shells, level.player) && shellData[hitIndex][2] == 2) {
                if (shells[hitIndex].getAnimation() != 2) {
                    shells[hitIndex].setAnimation(2);
                }
                shellData[hitIndex][2] = 3;
                if (level.player.getAnimation() != 2) {
                    playSound(EVENT_PLAYER_HURT);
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

            for (int j = 0; j < shells.length; j++) {
                if (shellData[j][2] == 2) {
                    // Only the upper bounds are checked. Leaving the grid to the right or below
                    // ends the shell like a solid tile, and the lookup assumes non-negative
                    // coordinates.
                    if (shells[j].getX() / tileWidth < camera.getColumns() && shells[j].getY() / tileHeight < camera.getRows()) {
                        if (solidGrid[shells[j].getX() / tileWidth][shells[j].getY() / tileHeight]) {
                            if (shells[j].getAnimation() != 3) {
                                shells[j].setAnimation(3);
                            }
                            shellData[j][2] = 3;
                        }
                    } else {
                        if (shells[j].getAnimation() != 3) {
                            shells[j].setAnimation(3);
                        }
                        shellData[j][2] = 3;
                    }
                }
            }
        }
    }

    public void paintShells(Graphics g) {
        if (shells != null) {
            for (int i = 0; i < shells.length; i++) {
                if (shellData[i][2] != 4) {
                    shells[i].setX(shells[i].getX() - camera.getOffsetX());
                    shells[i].setY(shells[i].getY() - camera.getOffsetY());
                    shells[i].paint(g);
                    shells[i].setX(shells[i].getX() + camera.getOffsetX());
                    shells[i].setY(shells[i].getY() + camera.getOffsetY());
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
    public void loadLayerTiles() {
        // Each block runs only when its group occurs in the level. A block that does not run
        // leaves its arrays holding whatever they held before, since nothing here clears them.
        if (type5Count > 0) {
            // This group is always tinted with type5Tint, even when all three values are 0. The same
            // holds for type18Tint, type17Tint, type14Tint and type13Tint below.
            type5Frames = Resources.loadFrames(1045, new Descriptor(2, type5Tint[0], type5Tint[1], type5Tint[2]));
            SpriteModel model = Resources.loadModel(1025);
            model.setImages(type5Frames);
            int groupCount = model.getGroupCount();
            layerOne = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                // Each model group becomes one tile. The array length follows the model, not the
                // level counts.
                layerOne[i] = model.getGroupTile(i);
            }
        }
        if (type7Count > 0) {
            Frame[] frames;
            // Stage 0 uses untinted frames. Later stages tint this group with entry 0 of the color
            // arrays; the next two groups use entries 2 and 1, in that order.
            if (chapterIndex != 0) {
                frames = Resources.loadFrames(2071, new Descriptor(5, colorR[0], colorG[0], colorB[0]));
            } else {
                frames = Resources.loadFrames(2071);
            }
            SpriteModel model = Resources.loadModel(2050);
            model.setImages(frames);
            int groupCount = model.getGroupCount();
            layerTwo = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerTwo[i] = model.getGroupTile(i);
            }
        }
        if (type6Count > 0) {
            Frame[] frames;
            if (chapterIndex != 0) {
                frames = Resources.loadFrames(2072, new Descriptor(5, colorR[2], colorG[2], colorB[2]));
            } else {
                frames = Resources.loadFrames(2072);
            }
            SpriteModel model = Resources.loadModel(2051);
            model.setImages(frames);
            int groupCount = model.getGroupCount();
            layerThree = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerThree[i] = model.getGroupTile(i);
            }
        }
        if (type8Count > 0) {
            Frame[] frames;
            if (chapterIndex != 0) {
                frames = Resources.loadFrames(2073, new Descriptor(5, colorR[1], colorG[1], colorB[1]));
            } else {
                frames = Resources.loadFrames(2073);
            }
            SpriteModel model = Resources.loadModel(2052);
            model.setImages(frames);
            int groupCount = model.getGroupCount();
            layerFour = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerFour[i] = model.getGroupTile(i);
            }
        }
        // One bank serves every group counted in this sum.
        if (type28Count + type24Count + type27Count + type21Count + type23Count + type22Count + type26Count + type20Count + type25Count + type19Count > 0) {
            // All three components 0 means no tint, so the plain frames are loaded instead.
            if (type19Tint[0] == 0 && type19Tint[1] == 0 && type19Tint[2] == 0) {
                type19Frames = Resources.loadFrames(1047);
            } else {
                type19Frames = Resources.loadFrames(1047, new Descriptor(2, type19Tint[0], type19Tint[1], type19Tint[2]));
            }
            SpriteModel model = Resources.loadModel(1027);
            model.setImages(type19Frames);
            int groupCount = model.getGroupCount();
            layerFive = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerFive[i] = model.getGroupTile(i);
            }
        }
        if (type30Count + type31Count + type29Count + type32Count + type34Count > 0) {
            if (type29Tint[0] == 0 && type29Tint[1] == 0 && type29Tint[2] == 0) {
                type29Frames = Resources.loadFrames(1048);
            } else {
                type29Frames = Resources.loadFrames(1048, new Descriptor(2, type29Tint[0], type29Tint[1], type29Tint[2]));
            }
            SpriteModel model = Resources.loadModel(1028);
            model.setImages(type29Frames);
            int groupCount = model.getGroupCount();
            layerSix = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerSix[i] = model.getGroupTile(i);
            }
        }
        if (type37Count + type40Count + type39Count + type38Count + type36Count > 0) {
            if (type36Tint[0] == 0 && type36Tint[1] == 0 && type36Tint[2] == 0) {
                type36Frames = Resources.loadFrames(1051);
            } else {
                type36Frames = Resources.loadFrames(1051, new Descriptor(2, type36Tint[0], type36Tint[1], type36Tint[2]));
            }
            SpriteModel model = Resources.loadModel(1031);
            model.setImages(type36Frames);
            int groupCount = model.getGroupCount();
            layerSeven = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerSeven[i] = model.getGroupTile(i);
            }
        }
        // type58Count appears in this sum and the previous one, so it loads both banks.
        if (type61Count + type59Count + type58Count + type60Count > 0) {
            if (type58Tint[0] == 0 && type58Tint[1] == 0 && type58Tint[2] == 0) {
                type58Frames = Resources.loadFrames(1060);
            } else {
                type58Frames = Resources.loadFrames(1060, new Descriptor(2, type58Tint[0], type58Tint[1], type58Tint[2]));
            }
            SpriteModel model = Resources.loadModel(1039);
            model.setImages(type58Frames);
            int groupCount = model.getGroupCount();
            layerEight = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerEight[i] = model.getGroupTile(i);
            }
        }
        if (type63Count + type65Count + type66Count > 0) {
            if (type63Tint[0] == 0 && type63Tint[1] == 0 && type63Tint[2] == 0) {
                type63Frames = Resources.loadFrames(1061);
            } else {
                type63Frames = Resources.loadFrames(1061, new Descriptor(2, type63Tint[0], type63Tint[1], type63Tint[2]));
            }
            SpriteModel model = Resources.loadModel(1040);
            model.setImages(type63Frames);
            int groupCount = model.getGroupCount();
            layerNine = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerNine[i] = model.getGroupTile(i);
            }
        }
        if (type18Count > 0) {
            type18Frames = Resources.loadFrames(1046, new Descriptor(2, type18Tint[0], type18Tint[1], type18Tint[2]));
            SpriteModel model = Resources.loadModel(1026);
            model.setImages(type18Frames);
            int groupCount = model.getGroupCount();
            layerTen = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerTen[i] = model.getGroupTile(i);
            }
        }
        if (type17Count > 0) {
            Frame[] frames = Resources.loadFrames(3079, new Descriptor(2, type17Tint[0], type17Tint[1], type17Tint[2]));
            SpriteModel model = Resources.loadModel(3074);
            model.setImages(frames);
            int groupCount = model.getGroupCount();
            layerEleven = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerEleven[i] = model.getGroupTile(i);
            }
        }
        if (type16Count + type15Count + type14Count > 0) {
            Frame[] frames = Resources.loadFrames(3078, new Descriptor(2, type14Tint[0], type14Tint[1], type14Tint[2]));
            SpriteModel model = Resources.loadModel(3073);
            model.setImages(frames);
            int groupCount = model.getGroupCount();
            layerTwelve = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerTwelve[i] = model.getGroupTile(i);
            }
        }
        if (type12Count + type13Count > 0) {
            Frame[] frames = Resources.loadFrames(3077, new Descriptor(2, type13Tint[0], type13Tint[1], type13Tint[2]));
            SpriteModel model = Resources.loadModel(3072);
            // flushCache runs only when this group loads, after both its frames and model are
            // read and before the images are attached.
            Resources.flushCache();
            model.setImages(frames);
            int groupCount = model.getGroupCount();
            layerThirteen = new BackgroundTile[groupCount];
            for (int i = 0; i < groupCount; i++) {
                layerThirteen[i] = model.getGroupTile(i);
            }
        }
    }

    public void updateItemSprites(int frames) {
        // With no itemSprites loaded there is nothing to advance or collect.
        if (itemSprites == null) {
            return;
        }

        // Enemies advance by the given frame count before the contact test, so collection uses
        // this frame's positions.
        for (int i = 0; i < itemSprites.length; i++) {
            itemSprites[i].advance(frames);
        }

        if (!collidesAny(itemSprites, level.player)) {
            return;
        }

        // hitIndex must name the enemy that just collided. Column 3 equal to 1 marks an
        // uncollected item. Clearing it first means the same item cannot pay out again on later
        // frames while the player still overlaps it.
        if (itemData[hitIndex][3] == 1) {
            itemData[hitIndex][3] = 0;
            effectSprite.setAnimation(0);
            effectSprite.setX(itemData[hitIndex][0]);
            effectSprite.setY(itemData[hitIndex][1]);
            // The collected sprite is parked at (0, 0) rather than removed, so itemSprites keeps its
            // length and indices stay aligned with itemData.
            itemSprites[hitIndex].setX(0);
            itemSprites[hitIndex].setY(0);
            effectPlaying = true;
            // Column 2 selects the reward. Any other value still counts as collected and moves
            // effectSprite, but gives no score, event or counter.
            switch (itemData[hitIndex][2]) {
                case 0:
                    playSound(EVENT_EXTRA_LIFE);
                    // This path never raises lives past 5.
                    if (PlayerLogic.lives < 5) {
                        PlayerLogic.lives++;
                    }
                    score += 50;
                    lifePickups++;
                    break;
                case 7:
                    playSound(EVENT_THREE);
                    // Health below 100 is refilled to 100; a higher value is left as is.
                    if (level.health < 100) {
                        level.health = 100;
                    }
                    score += 30;
                    healthPickups++;
                    break;
                case 15:
                    playSound(EVENT_ITEM_PICKUP);
                    score += 10;
                    gemCountA++;
                    break;
                case 23:
                    playSound(EVENT_ITEM_PICKUP);
                    score += 20;
                    gemCountB++;
                    break;
                case 30:
                    playSound(EVENT_ITEM_PICKUP);
                    score += 30;
                    gemCountC++;
                    break;
                case 34:
                    playSound(EVENT_ITEM_PICKUP);
                    // This type plays the event and counts, but adds no score.
                    crashCount++;
                    break;
                case 38:
                    playSound(EVENT_ITEM_PICKUP);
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

    public void paintAmmoPacks(Graphics g) {
        if (ammoPacks != null) {
            for (int i = 0; i < ammoPacks.length; i++) {
                // Ammo packs have no blink state; a row whose column 7 is 10 is simply skipped.
                if (ammoPackData[i][7] != 10) {
                    // shift into screen space for painting, then back
                    ammoPacks[i].setX(ammoPacks[i].getX() - camera.getOffsetX());
                    ammoPacks[i].setY(ammoPacks[i].getY() - camera.getOffsetY());
                    ammoPacks[i].paint(g);
                    ammoPacks[i].setX(ammoPacks[i].getX() + camera.getOffsetX());
                    ammoPacks[i].setY(ammoPacks[i].getY() + camera.getOffsetY());
                }
            }
        }
    }

    public void paintFighters(Graphics g) {
        if (fighters != null) {
            int i = 0;
            while (i < fighters.length) {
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
                            fighters[i].setX(fighters[i].getX() - camera.getOffsetX());
                            fighters[i].setY(fighters[i].getY() - camera.getOffsetY());
                            fighters[i].paint(g);
                            fighters[i].setX(fighters[i].getX() + camera.getOffsetX());
                            fighters[i].setY(fighters[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        fighters[i].setX(fighters[i].getX() - camera.getOffsetX());
                        fighters[i].setY(fighters[i].getY() - camera.getOffsetY());
                        fighters[i].paint(g);
                        fighters[i].setX(fighters[i].getX() + camera.getOffsetX());
                        fighters[i].setY(fighters[i].getY() + camera.getOffsetY());
                    }
                }
                i++;
            }
        }
    }

    public void paintAndHitWalkers(Graphics g) {
        // The row test comes after collidesAny in the && chain, so hitIndex is only read
        // once contact was reported. It must then index the walkers element that touched. A
        // row whose column 7 is 10 neither hurts nor is drawn.
        if (walkers != null && collidesAny(walkers, level.player) && walkerData[hitIndex][7] != 10) {
            if (level.player.getAnimation() != 2) {
                // This test reads bumpTimer but never advances it. The count only grows in
                // paintAndHitEnemies while screenState is 17, so once a hit resets it, no hit here can
                // land until paintAndHitEnemies has counted it back up to 25.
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
                    playSound(EVENT_PLAYER_HURT);
                }
            }
        }
        if (walkers != null) {
            for (int i = 0; i < walkers.length; i++) {
                if (walkerData[i][7] != 10) {
                    if (walkerData[i][10] == 1) {
                        if (walkerData[i][11] > 25) {
                            walkerData[i][10] = 0;
                            walkerData[i][11] = 0;
                        }
                        walkerData[i][11]++;
                        if (walkerData[i][11] % 2 == 0) {
                            walkers[i].setX(walkers[i].getX() - camera.getOffsetX());
                            walkers[i].setY(walkers[i].getY() - camera.getOffsetY());
                            walkers[i].paint(g);
                            walkers[i].setX(walkers[i].getX() + camera.getOffsetX());
                            walkers[i].setY(walkers[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        walkers[i].setX(walkers[i].getX() - camera.getOffsetX());
                        walkers[i].setY(walkers[i].getY() - camera.getOffsetY());
                        walkers[i].paint(g);
                        walkers[i].setX(walkers[i].getX() + camera.getOffsetX());
                        walkers[i].setY(walkers[i].getY() + camera.getOffsetY());
                    }
                }
            }
        }
    }

    public void paintAndHitEnemies(Graphics g) {
        if (type22Positions != null) {
            int i = 0;
            while (i < type22Positions.length) {
                // Tiles are drawn with layerFive[6], so layerFive must hold at least seven groups
                // whenever type22Positions is set. _y acts as the tile's bottom edge. The test
                // keeps tiles that reach into the screen: a 16-pixel-wide tile at _x = -10 still
                // shows 6 pixels.
                int _x = type22Positions[i][0] - camera.getOffsetX();
                int _y = type22Positions[i][1] - camera.getOffsetY();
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
            // Contact is ignored while the first fighter is in state 11, whichever fighter
            // touched.
            if (fighters != null && collidesAny(fighters, level.player) && fighterConfig[hitIndex][7] != 10 && fighters[0].getAnimation() != 11) {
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
                        // Damage differs by group: 5 for fighters and foes, 10 for walkers
                        // and enemyGroup1 here, 15 for enemyGroup5, guardians and type-55 sprites.
                        // walkers does only 5 in paintAndHitWalkers.
                        level.health -= 5;
                        level.hurt = true;
                        playSound(EVENT_PLAYER_HURT);
                    }
                }
            }
            if (enemyGroup5 != null && collidesAny(enemyGroup5, level.player) && enemyGroup5Data[hitIndex][7] != 10) {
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
                        playSound(EVENT_PLAYER_HURT);
                    }
                }
            }
            if (guardians != null) {
                if (collidesAny(guardians, level.player) && guardianData[hitIndex][7] != 10 && guardians[0].getAnimation() != 18 && guardians[0].getAnimation() != 21 && guardians[0].getAnimation() != 19 && guardians[0].getAnimation() != 20) {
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
                            playSound(EVENT_PLAYER_HURT);
                        }
                    }
                }
            }
            if (walkers != null && collidesAny(walkers, level.player) && walkerData[hitIndex][7] != 10) {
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
                        playSound(EVENT_PLAYER_HURT);
                    }
                }
            }
            if (enemyGroup1 != null && collidesAny(enemyGroup1, level.player) && enemyGroup1Data[hitIndex][7] != 10) {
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
                        playSound(EVENT_PLAYER_HURT);
                    }
                }
            }
            // Type-55 sprites have no column 7 test, so one whose row is marked 10 can still hurt.
            if (type55Sprites != null && collidesAny(type55Sprites, level.player)) {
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
                        playSound(EVENT_PLAYER_HURT);
                    }
                }
            }
            // Contact with any ammo pack moves only ammoPacks[0] and places effectSprite at its
            // position. It sets ammo to 7 and neither checks nor resets the cooldown, so it can
            // fire on consecutive calls.
            if (ammoPacks != null && collidesAny(ammoPacks, level.player)) {
                effectSprite.setAnimation(0);
                effectSprite.setX(ammoPacks[0].getX());
                effectSprite.setY(ammoPacks[0].getY());
                effectPlaying = true;
                level.ammo = 7;
                // move the pickup between its two positions
                if (ammoPackData[0][8] == 1) {
                    ammoPacks[0].setX(ammoPackData[0][4]);
                    ammoPackData[0][8] = 2;
                } else {
                    ammoPacks[0].setX(ammoPackData[0][3]);
                    ammoPackData[0][8] = 1;
                }

            }
            if (foes != null) {
                // While the player is in state 14 beyond frame 4, foes do not hurt.
                if (collidesAny(foes, level.player) && (level.player.getAnimation() != 14 || level.player.getFrame() <= 4 || foeData[hitIndex][7] == 10)) {
                    if (foeData[hitIndex][7] != 10) {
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
                                playSound(EVENT_PLAYER_HURT);
                            }
                        }
                    }
                }
            }
        }
        if (enemyGroup1 != null) {
            for (int j = 0; j < enemyGroup1.length; j++) {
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
                            enemyGroup1[j].setX(enemyGroup1[j].getX() - camera.getOffsetX());
                            enemyGroup1[j].setY(enemyGroup1[j].getY() - camera.getOffsetY());
                            enemyGroup1[j].paint(g);
                            enemyGroup1[j].setX(enemyGroup1[j].getX() + camera.getOffsetX());
                            enemyGroup1[j].setY(enemyGroup1[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        enemyGroup1[j].setX(enemyGroup1[j].getX() - camera.getOffsetX());
                        enemyGroup1[j].setY(enemyGroup1[j].getY() - camera.getOffsetY());
                        enemyGroup1[j].paint(g);
                        enemyGroup1[j].setX(enemyGroup1[j].getX() + camera.getOffsetX());
                        enemyGroup1[j].setY(enemyGroup1[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        if (turrets != null) {
            for (int j = 0; j < turrets.length; j++) {
                if (turretData[j][7] != 10) {
                    if (turretData[j][10] == 1) {
                        if (turretData[j][11] > 25) {
                            turretData[j][10] = 0;
                            turretData[j][11] = 0;
                        }
                        turretData[j][11]++;
                        if (turretData[j][11] % 2 == 0) {
                            turrets[j].setX(turrets[j].getX() - camera.getOffsetX());
                            turrets[j].setY(turrets[j].getY() - camera.getOffsetY());
                            turrets[j].paint(g);
                            turrets[j].setX(turrets[j].getX() + camera.getOffsetX());
                            turrets[j].setY(turrets[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        turrets[j].setX(turrets[j].getX() - camera.getOffsetX());
                        turrets[j].setY(turrets[j].getY() - camera.getOffsetY());
                        turrets[j].paint(g);
                        turrets[j].setX(turrets[j].getX() + camera.getOffsetX());
                        turrets[j].setY(turrets[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        if (foes != null) {
            for (int j = 0; j < foes.length; j++) {
                if (foeData[j][7] != 10) {
                    foes[j].setX(foes[j].getX() - camera.getOffsetX());
                    foes[j].setY(foes[j].getY() - camera.getOffsetY());
                    foes[j].paint(g);
                    foes[j].setX(foes[j].getX() + camera.getOffsetX());
                    foes[j].setY(foes[j].getY() + camera.getOffsetY());
                }
            }
        }
        if (type55Sprites != null) {
            for (int j = 0; j < type55Sprites.length; j++) {
                if (type55Data[j][7] != 10) {
                    type55Sprites[j].setX(type55Sprites[j].getX() - camera.getOffsetX());
                    type55Sprites[j].setY(type55Sprites[j].getY() - camera.getOffsetY());
                    type55Sprites[j].paint(g);
                    type55Sprites[j].setX(type55Sprites[j].getX() + camera.getOffsetX());
                    type55Sprites[j].setY(type55Sprites[j].getY() + camera.getOffsetY());
                }
            }
        }
        if (guardians != null) {
            for (int j = 0; j < guardians.length; j++) {
                if (guardianData[j][7] != 10) {
                    if (guardianData[j][10] == 1) {
                        // Same shorter limit as the companions: counts 1 to 11, 5 drawn frames,
                        // then one skipped frame as the flag clears.
                        if (guardianData[j][11] > 10) {
                            guardianData[j][10] = 0;
                            guardianData[j][11] = 0;
                        }
                        guardianData[j][11]++;
                        if (guardianData[j][11] % 2 == 0) {
                            guardians[j].setX(guardians[j].getX() - camera.getOffsetX());
                            guardians[j].setY(guardians[j].getY() - camera.getOffsetY());
                            guardians[j].paint(g);
                            guardians[j].setX(guardians[j].getX() + camera.getOffsetX());
                            guardians[j].setY(guardians[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        guardians[j].setX(guardians[j].getX() - camera.getOffsetX());
                        guardians[j].setY(guardians[j].getY() - camera.getOffsetY());
                        guardians[j].paint(g);
                        guardians[j].setX(guardians[j].getX() + camera.getOffsetX());
                        guardians[j].setY(guardians[j].getY() + camera.getOffsetY());
                    }
                }
            }
        }
        if (hoppers != null) {
            for (int j = 0; j < hoppers.length; j++) {
                if (hopperData[j][7] != 10) {
                    if (hopperData[j][10] == 1) {
                        if (hopperData[j][11] > 25) {
                            hopperData[j][10] = 0;
                            hopperData[j][11] = 0;
                        }
                        hopperData[j][11]++;
                        if (hopperData[j][11] % 2 == 0) {
                            hoppers[j].setX(hoppers[j].getX() - camera.getOffsetX());
                            hoppers[j].setY(hoppers[j].getY() - camera.getOffsetY());
                            hoppers[j].paint(g);
                            hoppers[j].setX(hoppers[j].getX() + camera.getOffsetX());
                            hoppers[j].setY(hoppers[j].getY() + camera.getOffsetY());
                        }
                    } else {
                        hoppers[j].setX(hoppers[j].getX() - camera.getOffsetX());
                        hoppers[j].setY(hoppers[j].getY() - camera.getOffsetY());
                        hoppers[j].paint(g);
                        hoppers[j].setX(hoppers[j].getX() + camera.getOffsetX());
                        hoppers[j].setY(hoppers[j].getY() + camera.getOffsetY());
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
     * Only items whose field 3 is 1 are drawn.
     */
    public void paintItemSprites(Graphics g) {

        if (itemSprites != null)
            for (int i = 0; i < itemSprites.length; i++) {
            	if(itemData[i][3]==1)
                {
                	// Sprites hold world coordinates. They are shifted into view space just for
                	// painting and shifted back right after; otherwise they would drift by the
                	// view offset every frame.
                	itemSprites[i].setX( (itemSprites[i].getX()) - camera.getOffsetX());
                    itemSprites[i].setY( (itemSprites[i].getY()) -  camera.getOffsetY());
                    
                    
                    itemSprites[i].paint(g);
                    
                	itemSprites[i].setX( (itemSprites[i].getX()) + camera.getOffsetX());
                	itemSprites[i].setY( (itemSprites[i].getY()) +  camera.getOffsetY());
                }
            }

        
    }

    public void initEffectSprite() {
        Frame[] frames = Resources.loadFrames(2081);
        SpriteModel model = Resources.loadModel(2055);
        // Resources.close runs after both loads; the frames are attached to the model only after
        // that.
        Resources.flushCache();
        model.setImages(frames);
        effectSprite = new Sprite();

        effectSprite.setModel(model);
        effectSprite.setAnimation(0);
    }

    /**
     * itemData must have at least itemCount rows. Field 2 selects the animation, and fields 0 and 1
     * give the spawn position.
     */
    public void initItemSprites() {
        itemFrames = Resources.loadFrames(1052);
        SpriteModel model = Resources.loadModel(1032);
        Resources.flushCache();
        model.setImages(itemFrames);
        itemSprites = new Sprite[itemCount];

        for (int i = 0; i < itemSprites.length; i++) {
            itemSprites[i] = new Sprite();
            itemSprites[i].setModel(model);
            switch (itemData[i][2]) {
                case 0:
                {
                    itemSprites[i].setAnimation(0);
                }
                break;
                case 7:
                {
                    itemSprites[i].setAnimation(1);
                }
                break;
                case 15:
                {
                    itemSprites[i].setAnimation(2);
                }
                break;
                case 23:
                {
                    itemSprites[i].setAnimation(3);
                }
                break;
                case 30:
                {
                    itemSprites[i].setAnimation(4);
                }
                break;
                case 34:
                {
                    itemSprites[i].setAnimation(5);
                }
                break;
                case 38:
                {
                    itemSprites[i].setAnimation(6);
                }
                break;
                // Type 38 and unknown types share animation 6.
                default:
                    itemSprites[i].setAnimation(6);
            }

            itemSprites[i].setX(itemData[i][0]);
            itemSprites[i].setY(itemData[i][1]);
        }
    }

    /**
     * Plays option on menu channel 0. The call is ignored on screen 17 below load step 74, on
     * screen 14, or while input is disabled.
     */
    public static void playSound(int option) {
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
            if (GameScreen.lastSoundId == option && GameScreen.soundStartTime < System.currentTimeMillis() - 2000L && GameScreen.lastSoundId != EVENT_TITLE_MUSIC && GameScreen.lastSoundId != EVENT_STORY_MUSIC) {
                GameScreen.lastSoundId = -1;
            }

            // Repeating the option that is still current does nothing. stopSound clears
            // lastSoundId, so it is set again after play.
            if (GameScreen.lastSoundId != option) {
                stopSound();
                soundPlayer.setEnabled(true);
                soundPlayer.play(0, option);
                GameScreen.lastSoundId = option;
                soundStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stops channel 0 and clears lastSoundId, so the next playSound call plays whatever option
     * it is given.
     */
    public static void stopSound() {
    	soundPlayer.stop(0);

        GameScreen.lastSoundId = -1;

    }
    /**
     * Loads the save record when b3 is 0 and writes it when b3 is 1; any other value does nothing.
     * The record has no field tags, so both branches must handle the same fields in the same order
     * and with the same types.
     */
    public void loadOrSaveProgress(byte mode) {

        if (mode == 0) {
            GameCanvasBase.readBuffer = readRecord(0);
            GameCanvasBase.readPos = 0;

            if (GameCanvasBase.readBuffer != null) {
            	playerLabel=GameCanvasBase.readString();
            	hasMoved=GameCanvasBase.readBoolean();
            	
            	
            	
            	chapterIndex=GameCanvasBase.readInt();
            	lastUnlockedChapter=GameCanvasBase.readInt();
           
            	totalScore=GameCanvasBase.readInt();
            	score=GameCanvasBase.readInt();
                
                // The position block is read only outside screen states 0 and 1, the start-up load.
                // The writer always stores it, so skipping it just leaves the rest of the record
                // unread.
                if (GameScreen.screenState != 1 && GameScreen.screenState != 0) {
                	savedPlayerX=GameCanvasBase.readInt();
                	savedPlayerY=GameCanvasBase.readInt();
                
                	levelCol=GameCanvasBase.readInt();
                	levelRow=GameCanvasBase.readInt();


                    // A levelCol of -10 means the record ends here, with no per-level state after
                    // it. The writer uses the same test.
                    if (levelCol != -10)
                    {

                    	playerDirection=GameCanvasBase.readInt();
                    	level.health=GameCanvasBase.readInt();
                
                        // Array lengths are not stored. The sprite arrays must have the same sizes
                        // as when the record was written, or every later value is read from the
                        // wrong offset.
                        if (savePoints != null) {
                            for (int i = 0; i < savePoints.length; i++) {
                            	savePointData[i][2]=GameCanvasBase.readShort();
                            	
                            }
                        }
                        
                        if (type78Sprites != null) {
                            for (int i = 0; i < type78Sprites.length; i++) {
                            	type78Data[i][2]=GameCanvasBase.readShort();
                            	type78Data[i][3]=0;
                            	
                            	type78Sprites[i].setAnimation(0);
                            	type78Sprites[i].setX(type78Data[i][0]);
                                type78Sprites[i].setY(type78Data[i][1]);
                            	
                            }
                        }

                        // Enemy groups come in the order group 2, fast, 3, 4, 5, matching the
                        // writer. Keep both lists in step.
                        if (turrets != null) {
                            for (int i = 0; i < turrets.length; i++) {
                            	turretData[i][7]=GameCanvasBase.readShort();
                                
                            // A saved state of 10 counts toward activeEnemies; any other state
                            // sets field 9 to 30.
                            if (turretData[i][7] == 10) {
                                activeEnemies++;
                            }
                            else {
                            	turretData[i][9] = 30;
                            }

                            	
                            }
                        }
                        if (enemyGroup1 != null) {
                            for (int i = 0; i < enemyGroup1.length; i++) {
                            	 enemyGroup1Data[i][7]=GameCanvasBase.readShort();
                                 
                                 if (enemyGroup1Data[i][7] == 10) {
                                     activeEnemies++;
                                 }
                                 else {
                                	 enemyGroup1Data[i][9] = 30;
                                 }	
                            }
                        }
                        if (walkers != null) {
                            for (int i = 0; i < walkers.length; i++) {
                            	walkerData[i][7]=GameCanvasBase.readShort();
                                  
                                  if (walkerData[i][7] == 10) {
                                      activeEnemies++;
                                  }
                                  else {
                                	  walkerData[i][9] = 30;
                                  }	
                            }
                        }


                        if (hoppers != null) {
                            for (int i = 0; i < hoppers.length; i++) {
                            	hopperData[i][7]=GameCanvasBase.readShort();
                                   
                                   if (hopperData[i][7] == 10) {
                                       activeEnemies++;
                                   }
                                   else {
                                	   hopperData[i][9] = 30;
                                   }	
                            }
                        }
                        if (enemyGroup5 != null) {
                            for (int i = 0; i < enemyGroup5.length; i++) {
                            	enemyGroup5Data[i][7]=GameCanvasBase.readShort();
                                    
                                    if (enemyGroup5Data[i][7] == 10) {
                                        activeEnemies++;
                                    }
                                    else {
                                    	enemyGroup5Data[i][9] = 30;
                                    }	
                            }
                        }
                        
                        // These tallies are added to, not set; resetCounters is what zeroes them.
                        if (itemSprites != null) {
                            for (int i = 0; i < itemSprites.length; i++) {
                            	itemData[i][3]=GameCanvasBase.readShort();

                            	// State 1 puts the item back at its spawn position. Any other state
                            	// counts it into the tally for its type code, and unlisted type
                            	// codes are tallied nowhere.
                            	if(itemData[i][3]==1)
                            	{
                            		itemSprites[i].setX(itemData[i][0]);
                            		itemSprites[i].setY(itemData[i][1]);
                            	}
                            	else
                            	{
                            		 switch (itemData[i][2]) {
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
                        
                        
                        if (droppers != null) {
                            for (int i = 0; i < droppers.length; i++) {
                            	dropperData[i][2]=GameCanvasBase.readShort();
                            	
                            	// State 3 drops the dropper to y 565 with animation 2 and keeps its
                            	// x. Other states restore the spawn position, and state 1 also
                            	// sets animation 0.
                            	if(dropperData[i][2]==3)
                            	{
                            		droppers[i].setY(565);
                            		droppers[i].setAnimation(2);
                            		
                            	}
                            	else
                            	{
                            		
                            		droppers[i].setX(dropperData[i][0]);
                            		droppers[i].setY(dropperData[i][1]);
                            		if(dropperData[i][2]==1)
	                            	{
	                            		droppers[i].setAnimation(0);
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
        else if (mode == 1)
        {
        	 // 512 bytes must hold the whole record, including one short per save point, type-78
        	 // sprite, enemy, item and dropper.
        	 GameCanvasBase.writeBuffer = new byte[512];
         	GameCanvasBase.writePos = 0;
           	GameCanvasBase.writeString(playerLabel);
           	GameCanvasBase.writeBoolean(hasMoved);
        	GameCanvasBase.writeInt(chapterIndex);
        	// The unlocked chapter only rises here, and chapter 5 never raises it.
        	if (lastUnlockedChapter < chapterIndex && chapterIndex != 5)
            {
                lastUnlockedChapter = chapterIndex;
            }
        	GameCanvasBase.writeInt(lastUnlockedChapter);

        	GameCanvasBase.writeInt(totalScore);
        	GameCanvasBase.writeInt(score);
        	// Position fields are always written, while the loader reads them only in some screen
        	// states.
        	GameCanvasBase.writeInt(savedPlayerX);
        	GameCanvasBase.writeInt(savedPlayerY);
        	GameCanvasBase.writeInt(levelCol);
            GameCanvasBase.writeInt(levelRow);
        	
            if (levelCol != -10)
            {
            	GameCanvasBase.writeInt(playerDirection);
            	GameCanvasBase.writeInt(level.health);
                
                if (savePoints != null) {
                    for (int i = 0; i < savePoints.length; i++) {
                    	GameCanvasBase.writeShort(savePointData[i][2]);
                    	
                    }
                }
                
                if (type78Sprites != null) {
                    for (int i = 0; i < type78Sprites.length; i++) {
                    	GameCanvasBase.writeShort(type78Data[i][2]);
                    	
                    	
                    }
                }
                
                if (turrets != null) {
                    for (int i = 0; i < turrets.length; i++) {
                    
                        GameCanvasBase.writeShort(turretData[i][7]);
                    }
                }
                
                
                if (enemyGroup1 != null) {
                    for (int i = 0; i < enemyGroup1.length; i++) {
                        
                        GameCanvasBase.writeShort(enemyGroup1Data[i][7]);
                        
                    }
                }
                
                if (walkers != null) {
                    for (int i = 0; i < walkers.length; i++) {
                    	 GameCanvasBase.writeShort(walkerData[i][7]);
                         
                    }
                }
                
                if (hoppers != null) {
                    for (int i = 0; i < hoppers.length; i++) {
                    	GameCanvasBase.writeShort(hopperData[i][7]);
                        
                    }
                }
                
                if (enemyGroup5 != null) {
                    for (int i = 0; i < enemyGroup5.length; i++) {
                    	GameCanvasBase.writeShort(enemyGroup5Data[i][7]);
                        
                    }
                }
                
                if (itemSprites != null) {
                    for (int i = 0; i < itemSprites.length; i++) {
                    	GameCanvasBase.writeShort(itemData[i][3]);
                    	
                    }
                }
                
                if (droppers != null) {
                    for (int i = 0; i < droppers.length; i++) {
                    	GameCanvasBase.writeShort(dropperData[i][2]);
                    	
                    }
                }
            }

        	saveRecord(0, GameCanvasBase.writeBuffer);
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
    public static void drawWrappedText(Graphics g, String text, int maxWidth, int maxLines, int x, int y, int layout) {

        // lastLine is the index of the last wrapped line, so the text has lastLine + 1 lines. A
        // value of -1 means there is no text, and nothing is drawn.
        int lastLine = -1;
        char[] chars = text.toCharArray();
        int length = text.length();
        // The slot count is a rough bound: 7 px per character over the width, plus 50 spare. For
        // example, 200 characters at width 200 give 7 + 50 = 57 slots. maxWidth must be positive
        // or this divides by zero.
        int slotCount = length * 7 / maxWidth + 50;
        int[] breaks = new int[slotCount];
        int[] lineLengths = new int[breaks.length - 1];
        // breaks[k] is the index of the break before line k, so line k runs from breaks[k] + 1
        // up to breaks[k + 1]. Starting at -1 makes line 0 begin at index 0.
        breaks[0] = -1;
    	
        int wordWidth = 0;
        for (int i = 0; i < length; ++i) {
            if (chars[i] != ' ' && chars[i] != '^') {
                // Each visible character is measured as 8 px; spaces and '^' add nothing to the
                // word width.
                wordWidth+= 8;
            }
            if (i == length - 1 || chars[i] == ' ' || chars[i] == '^') {
                // A word joins the current line only if it fits with an 8 px margin; joining adds
                // 7 px for the space.
                if (lastLine == -1 || lineLengths[lastLine] + wordWidth + 8 > maxWidth) {
                    ++lastLine;
                }
                else {
                    lineLengths[lastLine] += 7;
                }
                lineLengths[lastLine] += wordWidth;
                // The last character ends the text, so its end index is i + 1 to keep it in the
                // substring, unless it is a '^', which ends the text without a further line.
                breaks[lastLine + 1] = ((i == length - 1 && chars[i] != '^') ? (i + 1) : i);
                wordWidth = 0;
                // toCharArray returns a copy, so text keeps its '^'. The substring skips it
                // anyway, because each line starts one past its break. The extra increment forces
                // the next word onto a fresh line.
                if (chars[i] == '^' && i < length - 1) {
                    chars[i] = ' ';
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
	        // layout picks the text layout: 20 is TOP|LEFT and 17 is TOP|HCENTER,
	        // with x 120 the centre of a 240 px screen. Modes -1 and 1001 also set textMode to 1.
	        // These are reapplied on every line because a '~' line under -1 changes them.
	        if (layout == -1) {
	        	textMode = 1;
	        	textAlign = 20;
	        	textX = x;
	        }
	        if (layout == 17) {
	            textAlign = 17;
	            textX = 120;
	        }
	
	        if (layout == 20) {
	            textAlign = 20;
	            textX = x;
	        }
	        if (layout == 15) {
	            textAlign = 20;
	            textX = x;
	        }
	        
	        if (layout == 1001) {
	        	textMode = 1;
	        	textAlign = 17;
	        	textX = x;
	        }
	        
            if (i < lastLine + 1 && i >= 0) {
                sb.setLength(0);
                sb.insert(0, text.substring(breaks[i] + 1, breaks[i + 1]));
                // Only mode -1 strips the '~' marker; the other modes draw it.
                if (sb.length() > 0 && sb.charAt(0)=='~') {
                	if (layout == -1) {
                		sb.deleteCharAt(0);
                		textMode = 0;
                		textAlign = 17;
                		textX = 120;
                	}
                	if (layout == 17) {
                        textAlign = 17;
                        textX = 120;
                    }

                    if (layout == 20) {
                        textAlign = 20;
                        textX = 10;
                    }
                    
                    if (layout == 1001) {
        	        	textAlign = 17;
        	        	textX = x;
        	        }
                } 
                g.setColor(0xffffff);        
                drawText(g, sb.toString(), textX, y + (i - firstVisibleLine) * lineHeight, textAlign);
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
            MovingPlatform platform = (MovingPlatform) actors.elementAt(i);
            switch (platform.type) {
                case 0:
                    platform.paint(g);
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
        	MovingPlatform platform = (MovingPlatform) actors.elementAt(i);
            if (platform.type == 0) {
                platform.move();
                if (platform.mode == 0) {
                	platform.counter++;
                }
                // After 101 ticks in mode 0, the platform snaps back to its centre and parks as
                // type 1.
                if (platform.counter > 100) {
                	platform.posX = platform.centerX;
                	platform.posY = platform.centerY;
                	platform.type = 1;
                	platform.counter = 0;

                }
            }

            // Collision uses screen coordinates, so the platform position is shifted by the camera
            // view.
            if (collidesAt(platform.sprite, level.player, platform.posX - camera.getOffsetX(), platform.posY - camera.getOffsetY())) {
            	// Touching a parked platform only reactivates it, with no damage that frame.
            	if (platform.type == 1) {
                	platform.type = 0;
                }
            	else
            	{
                    // The hurt animation starts only from animation 0 or 1, and only once
                    // bumpTimer has reached 25. bumpTimer is reset even when bonusPending blocks
                    // the animation, and this method never increments it.
                    if (level.player.getAnimation() != 2 && (level.player.getAnimation() == 1 || level.player.getAnimation() == 0) && bumpTimer >= 25) {
                        bumpTimer = 0;
                        if (!bonusPending)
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
                    playSound(EVENT_PLAYER_HURT);
            	}
            }
        }
    }
}
