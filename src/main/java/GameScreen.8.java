import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends GameCanvasBase {

    // ---------- fields ----------

    public static int chapterIndex = 0;
    public static int lastUnlockedChapter = 0;
    /**
     * Added to by the chapter-end screen (case 25) before score is reset for the next chapter.
     */
    public static int ammo = 0;   // used to carry score across levels

    public static int score = 0;
    public static int levelLimit;
    public static int currentStage;
    public Image groundImage;

    Image retryImage;

    public static int screenState = 0;

    public static int leftLabelId;
    public static int pendingAction;
    public static int centerLabelId;
    public static int centerLabelY;
    public static int rightTitleId;
    public static int rightTitleY;
    public static int listStart;
    public static int firstItemIndex;
    public static int lastItemIndex;
    public static int listTopY;
    public static int menuSpacing;
    public static int menuIndex;

    static Camera camera;
    public static PlayerLogic level;
    static boolean[][] solidGrid;
    static boolean[][] hazardGrid;
    static boolean collectedThisFrame = false;

    public static Vector creatures;
    public static Vector actors;
    public static Vector effects;
    private boolean confirmActive;
    private boolean confirmReady = false;
    private int confirmHoldTicks = 0;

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
    static Sprite[] enemyGroup6;
    Sprite rowSprite;

    static int centerX = 0;
    static int centerY = 0;
    static boolean cutscene = false;
    public static char[] charBuffer = new char[9];
    public static byte flagByte = 0;

    public byte cameraEase = 0;
    int clearMode = 2;

    public static int loadStep = 0;

    boolean[] maskA;
    boolean[] maskB;

    BackgroundTile[] layerZero;
    BackgroundTile[] backgroundTiles;
    BackgroundTile[] layerOne;
    BackgroundTile[] layerTwo;
    BackgroundTile[] layerThree;
    BackgroundTile[] layerFour;
    BackgroundTile[] layerFourAlt;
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
    Frame[] bankG;
    Frame[] bankA;
    Frame[] bankB;
    Frame[] bankC;
    Frame[] bankD;
    Frame[] bankE;
    Frame[] bankF;
    Frame[] animSetOne;
    Frame[] animSetTwo;
    Frame[] animSetThree;
    Frame[] animSetFour;
    Frame[] animSetFive;
    Frame[] animSetSix;
    Frame[] animSetSeven;
    Frame[] animSetEight;
    Frame[] animSetNine;
    Frame[] animSetTen;
    Frame[] animSetEleven;
    Frame[] animSetTwelve;
    Frame[] animSetThirteen;
    Frame[] animSetFourteen;
    Frame[] animSetFifteen;
    Frame[] animSetSixteen;
    Frame[] animSetSeventeen;
    Frame[] animSetEighteen;
    static int[][] mapOne;
    int stepCountOne = 0;
    static short[][] mapTwo;
    int stepCountTwo = 0;
    static short[][] enemyGroup1Data;
    int stepCountThree = 0;
    static short[][] collisionPositions;
    int stepCountFour = 0;
    static short[][] enemyGroup2Data;
    int stepCountFive = 0;
    static short[][] enemyData;
    int stepCountSix = 0;
    static short[][] fighterConfig;
    int stepCountSeven = 0;
    static short[][] enemyGroup3Data;
    int stepCountEight = 0;
    static short[][] enemyGroup4Data;
    int stepCountNine = 0;
    static short[][] enemyGroup5Data;
    int stepCountTen = 0;
    static short[][] coinState;
    int stepCountEleven = 0;
    static short[][] mapThree;
    int stepCountTwelve = 0;
    static short[][] drifterConfig;
    int stepCountThirteen = 0;
    static short[][] gemState;
    int stepCountFourteen = 0;
    static short[][] mapFour;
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
    public Image dialogImage2;

    String levelText;

    public static boolean hasMoved = false;
    public static int levelCol = 0;
    public static int levelRow = 0;

    public static int hitCount = 0;

    public static int coinCount3 = 0;
    public static int gemCountA = 0;
    public static int gemCountB = 0;
    public static int gemCountC = 0;
    public static int bonusCount = 0;

    public int bonusPoints = 0;
    static int cameraShift = 0;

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
        flagByte = 0;
        // A fresh 9-character buffer is allocated on every stage init, so earlier contents never
        // carry over.
        charBuffer = new char[9];
        cameraShift = 0;
        resetFlags();

        // Reset all state fields
        leftLabelId = -1;
        pendingAction = -1;
        centerLabelId = -1;
        centerLabelY = -1;
        rightTitleId = -1;
        rightTitleY = -1;
        listStart = 0;
        firstItemIndex = -1;
        lastItemIndex = -1;
        listTopY = -1;
        menuSpacing = -1;

        // Load per-screen state data
        switch (screenState) {
            case 4:
                leftLabelId = 8;
                pendingAction = -1;
                loadPlayerSprite();
                break;

            case 3:
                leftLabelId = 8;
                break;

            case 8:
                leftLabelId = -1;
                pendingAction = 12;
                centerLabelId = 18;
                rightTitleId = 71;
                centerLabelY = 20;
                menuIndex = 0;
                rightTitleY = 50;
                break;

            case 6:
                leftLabelId = 5;
                pendingAction = 12;
                firstItemIndex = 0;
                centerLabelY = 65;
                listTopY = 90;
                menuSpacing = 30;
                menuIndex = 0;
                groundImage = Resources.getImage(11269);
                break;

            case 14:
                leftLabelId = 5;
                pendingAction = -1;
                firstItemIndex = 32;
                lastItemIndex = 34;
                listTopY = 100;
                menuSpacing = 30;
                menuIndex = 0;
                break;

            case 17:
                leftLabelId = -1;
                pendingAction = 7;
                break;

            case 7:
                clearMode = 2;
                leftLabelId = 13;
                pendingAction = 11;
                centerLabelId = 24;
                centerLabelY = 22;
                loadResources();
                menuIndex = 0;
                break;

            case 22:
                leftLabelId = 14;
                pendingAction = 15;
                centerLabelId = -1;
                rightTitleId = 2;
                rightTitleY = 140;
                break;

            case 15:
                clearLevel();
                loadStep = 0;
                leftLabelId = -1;
                pendingAction = -1;
                listTopY = 20;
                menuSpacing = 25;
                menuIndex = 0;
                // rowSprite is created only in case 2. This screen must therefore be reached after
                // screen 2 has been initialised at least once.
                rowSprite.setX(120);
                rowSprite.setY(280);
                rowSprite.setState(4);
                break;

            case 21:
                leftLabelId = 14;
                pendingAction = 15;
                centerLabelId = 4;
                centerLabelY = 160;
                break;

            case 2:
                leftLabelId = 14;
                pendingAction = 15;
                centerLabelId = 1;
                centerLabelY = 160;
                // Built once and kept across later initStage calls.
                if (rowSprite == null) {
                    Frame[] frames = Resources.loadFrames(5125);
                    SpriteModel timer = Resources.loadModel(5121);
                    timer.setImages(frames);
                    rowSprite = new Sprite();
                    rowSprite.setModel(timer);
                }
                break;

            case 9:
                leftLabelId = -1;
                pendingAction = 6;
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
                // Chapters 0–1 add 1000, 2–3 add 2000 and chapter 5 adds 3000. Chapter 4 falls
                // through every branch and adds nothing.
                if (chapterIndex == 0 || chapterIndex == 1) {
                    // Scores are added in initStage, so each entry into screen 25 applies the
                    // bonus again.
                    score += 1000;
                } else if (chapterIndex == 2 || chapterIndex == 3) {
                    score += 2000;
                } else if (chapterIndex == 5) {
                    score += 3000;
                }

                // Clearing bonus: 50 per hit, 30 per coinCount3, 10/20/30 per gem type A/B/C and
                // 10 per bonusCount. For example, 3 hits and 2 coins give 150 + 60 = 210. Earlier
                // values of bonusPoints are discarded.
                bonusPoints = 0;
                bonusPoints = hitCount * 50;
                bonusPoints += coinCount3 * 30;
                bonusPoints += gemCountA * 10;
                bonusPoints += gemCountB * 20;
                bonusPoints += gemCountC * 30;
                bonusPoints += bonusCount * 10;
                // Score is added to ammo before any reset, so the running total includes the
                // chapter bonus above. For example, chapter 2 with score 500 adds 2500.
                ammo += score;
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
                pendingAction = 12;
                centerLabelId = 21;
                rightTitleId = 72;
                centerLabelY = 20;
                menuIndex = 0;
                rightTitleY = 100;
                break;

            case 29:
                retryImage = Resources.getImage(13324);
                leftLabelId = 14;
                pendingAction = 15;
                break;

            case 18:
                leftLabelId = 8;
                centerLabelId = 31;
                centerLabelY = 20;
                menuIndex = 0;
                break;

            case 13:
                leftLabelId = 14;
                pendingAction = 15;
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
                pendingAction = 12;
                centerLabelId = 22;
                rightTitleId = 73;
                centerLabelY = 20;
                menuIndex = 0;
                rightTitleY = 50;
                break;

            case 10:
                leftLabelId = 5;
                pendingAction = 12;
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
                rightTitleId = -1;
                rightTitleY = 140;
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
                rightTitleId = 70;
                rightTitleY = 140;
                loadEnemySprites();
                break;

            case 5:
                leftLabelId = 5;
                pendingAction = -1;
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
     * Only chapters 0–4 have an intro. For any other chapter, dialogImage2 and levelText keep
     * their previous values. centerLabelId then stays at the value the caller set (26 from case
     * 34).
     */
    public void loadLevelImage() {
        if (chapterIndex == 0) {
            dialogImage2 = Resources.getImage(3086);
            centerLabelId = 35;

            levelText = getText(65);
        } else if (chapterIndex == 1) {
            dialogImage2 = Resources.getImage(3087);
            levelText = getText(66);
            centerLabelId = 36;
        } else if (chapterIndex == 2) {
            dialogImage2 = Resources.getImage(3088);
            levelText = getText(67);
            centerLabelId = 37;
        } else if (chapterIndex == 3) {
            dialogImage2 = Resources.getImage(3089);
            levelText = getText(68);
            centerLabelId = 38;
        } else if (chapterIndex == 4) {
            dialogImage2 = Resources.getImage(3090);
            levelText = getText(69);
            centerLabelId = 39;
        }
        loadSprites();
    }


    public void loadSprites() {
        Frame[] numRects = Resources.loadFrames(3081);
        SpriteModel font = Resources.loadModel(3076);
        Resources.flush();
        font.setImages(numRects);
        backgroundTiles = new BackgroundTile[1];
        for (int i = 0; i <= 0; i++) {
            backgroundTiles[0] = font.getFrame(0);
        }
    }

    /**
     * Needs loadLevelImage to have run, because it draws dialogImage2, backgroundTiles[0] and
     * levelText.
     */
    public void paintIntro(Graphics g) {
        paintBackground(g);
        g.drawImage(dialogImage2, 32, 60 + 1, Graphics.TOP | Graphics.LEFT);
        backgroundTiles[0].draw(g, 0, 320, 0);
        drawText(g, getText(centerLabelId).toUpperCase(), 120, centerLabelY, Graphics.HCENTER | Graphics.TOP);
        drawWrappedText(g, levelText, 250, 4 + 1, 120, 200 + 5, Graphics.HCENTER | Graphics.TOP);

        paintFooter(g);
    }


    public void clearLevel() {
        type1Count = 0;
        cutscene = false;
        collectedThisFrame = false;
        enemyGroup4 = null;
        cameraEase = 0;
        companionPieces = null;
        gemSprites = null;
        paused2 = false;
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



        maskA = null;
        maskB = null;

        movers = null;
        enemyGroup2 = null;
        enemyFast = null;
        coinSprites = null;
        sliders = null;
        drifters = null;
        enemyGroup3 = null;
        enemySprites = null;
        enemyGroup6 = null;
        enemyGroup5 = null;
        npcFrames = null;

        enemies = null;
        bossSprite = null;
        pickupFrames = null;
        blockSprites = null;

        bankMain = null;
        bankG = null;
        bankA = null;
        bankB = null;
        bankC = null;
        bankD = null;
        bankE = null;
        bankF = null;

        animSetOne = null;
        animSetTwo = null;
        animSetThree = null;
        animSetFour = null;
        animSetFive = null;
        animSetSix = null;
        animSetSeven = null;
        animSetEight = null;
        animSetNine = null;
        animSetTen = null;
        animSetEleven = null;
        animSetTwelve = null;
        animSetThirteen = null;
        animSetFourteen = null;
        animSetFifteen = null;
        animSetSixteen = null;
        animSetSeventeen = null;
        animSetEighteen = null;
        layerZero = null;

        layerOne = null;
        layerTwo = null;
        layerThree = null;
        layerFour = null;
        layerFourAlt = null;
        layerFive = null;
        layerSix = null;
        layerSeven = null;
        layerEight = null;
        layerNine = null;
        layerTen = null;
        layerEleven = null;
        layerTwelve = null;
        layerThirteen = null;

        mapOne = null;
        stepCountOne = 0;



        mapTwo = null;
        stepCountTwo = 0;
        enemyGroup1Data = null;
        stepCountThree = 0;
        collisionPositions = null;
        stepCountFour = 0;
        hazards = null;
        enemyGroup2Data = null;
        stepCountFive = 0;
        coinState = null;
        stepCountEleven = 0;


        stepCountTwelve = 0;
        mapThree = null;
        stepCountThirteen = 0;
        drifterConfig = null;
        gemState = null;
        stepCountFourteen = 0;

        enemyGroup3Data = null;
        stepCountEight = 0;

        enemyData = null;
        stepCountSix = 0;

        stepCountSeven = 0;
        fighterConfig = null;

        enemyGroup4Data = null;
        stepCountNine = 0;
        enemyGroup5Data = null;
        stepCountTen = 0;

        doorConfig = null;
        type1Count = 0;

        mapFour = null;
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
            Resources.flush();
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
            loadBackgroundImages();
            backgroundImage = Resources.getImage(6144);
            menu = new drawLevelList(this, 12);
            menu.setBounds(EVENT_ONE, 13338, 1, 0);
            menu.setBounds(EVENT_EIGHT, 13339, -1, 0);
            menu.setBounds(EVENT_TWO, 13335, 1, 0);
            menu.setBounds(EVENT_SEVEN, 13337, 1, 0);
            menu.setBounds(EVENT_FOUR, 13334, 1, 0);
            menu.setBounds(EVENT_THREE, 13331, 1, 0);
            menu.setBounds(EVENT_FIVE, 13336, 1, 0);
            menu.setBounds(EVENT_SIX, 13332, 1, 0);
            menu.setBounds(EVENT_NINE, 13333, 1, 0);
            menu.setBounds(0, 9216, 1, 0);
            menu.setBounds(EVENT_ELEVEN, 12289, -1, 0);
            menu.setEnabled(true);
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
                            if (companionPieces[0].getState() != 8) {
                                companionPieces[0].setState(8);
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
                        pendingAction = -1;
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

        bannerSprite.setX(0);
        bannerSprite.setY(0);
        // State 1 is painted first as a base. The chapter-dependent state 2 or 0 is then painted
        // over it at the same origin.
        bannerSprite.setState(1);
        bannerSprite.paint(g);

        if (chapterIndex >= 5) {
            bannerSprite.setState(2);
        } else {
            bannerSprite.setState(0);
        }
        bannerSprite.paint(g);
        font2.drawString(g, String.valueOf(PlayerLogic.maxAmmo), 102 + 1, 10, Graphics.TOP | Graphics.LEFT);
        font2.drawString(g, String.valueOf(level.ammo), 151 + 1, 10, Graphics.TOP | Graphics.LEFT);
        int hpBarWidth = level.health;
        g.setColor(0x00FF00);
        // Health is halved for width, so 100 health draws 50 pixels.
        g.fillRect(21, 14, hpBarWidth / 2, 5);
        font2.drawString(g, String.valueOf(score), 201, 7, Graphics.HCENTER | Graphics.TOP);



        int y = 40;
        // The boss bar shows only in chapter 3 while neither the companion state nor
        // fighterConfig[0][7] is 10.
        if (chapterIndex == 3 && companionPieces[0].getState() != 10 && fighterConfig[0][7] != 10) {
            int barMargin = 5;
            if (fighterConfig[0][9] < 15) {
                // low health: the bar blinks
                bonusTicks++;
                if (bonusTicks > 25) {
                    bonusTicks = 0;
                }
                if (bonusTicks % 5 != 0) {
                    int x = 240 - blockImage.getWidth();
                    g.setColor(0xFF0000);
                    // The bar is right-anchored. It starts at x + 5 + (60 − hp) with width hp, so
                    // its right edge stays at x + 65. For example, hp 40 starts at x + 25. This
                    // assumes hp stays within 0..60.
                    g.fillRect(x + barMargin + (60 - fighterConfig[0][9]), y + 19, fighterConfig[0][9], 5);
                    g.drawImage(blockImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                int x = 240 - blockImage.getWidth();
                g.setColor(0xFF0000);
                g.fillRect(x + barMargin + (60 - fighterConfig[0][9]), y + 19, fighterConfig[0][9], 6);
                g.drawImage(blockImage, x, y, Graphics.TOP | Graphics.LEFT);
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
        if (collectedThisFrame) {
            // advance must run even when painting is skipped. Its false result ends the effect by
            // clearing collectedThisFrame.
            boolean animRunning = bossSprite.advance(40);
            if (bossSprite.getState() != 1) {
                // bossSprite holds world coordinates. It is shifted by the camera offset only for
                // painting and shifted back right after. Dropping the restore would move it by the
                // offset on every frame.
                bossSprite.setX(bossSprite.getX() - camera.offsetX());
                bossSprite.setY(bossSprite.getY() - camera.offsetY());
                bossSprite.paint(g);

                // removing scroll after draw
                bossSprite.setX(bossSprite.getX() + camera.offsetX());
                bossSprite.setY(bossSprite.getY() + camera.offsetY());
            } else {
                // In state 1 the sprite follows the player instead, placed one frame-height above
                // the player's position.
                bossSprite.setX(level.player.getX());
                bossSprite.setY(level.player.getY() - level.player.currentFrame().height);
                bossSprite.paint(g);
            }

            if (!animRunning) {
                collectedThisFrame = false;
            }
        }
    }

}
