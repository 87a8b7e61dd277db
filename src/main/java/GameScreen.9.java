import javax.microedition.lcdui.Graphics;

/**
 * Game screen for one stage. It keeps per-stage decoration positions, animation sets and sprite
 * groups, and updates and paints them each frame. Most state is static, so placePlayerAtSpawn and
 * the layer data can be reached without an instance.
 */
public class GameScreen extends GameCanvasBase {

    public static int stage = 0;
    public static int tickCount = 0;
    public static int lives;
    public static int hudMargin = 70;
    public static int levelTick = 0;
    public static int levelTimer = 0;
    public static int scrollOffset = 0;
    public static GameListener menu;
    public static int deathCount = 0;
    public static int EVENT_ONE = 1;
    public static int EVENT_THREE = 3;
    public static int screenState = 0;
    static Camera camera;
    public static PlayerLogic level;
    static boolean collectedThisFrame = false;
    static Sprite[] movers;
    static Sprite[] hazards;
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

    public static Sprite[] blockSprites;
    public Sprite[] bossSprites;
    public Sprite[] bricks;
    public Sprite[] effects2;

    Frame[] pickupFrames;
    Frame[] animSetDS;
    Frame[] animSetDT;
    Frame[] animSetDU;
    Frame[] animSetDV;
    Frame[] animSetDW;
    Frame[] animSetDX;
    Frame[] animSetDY;
    Frame[] animSetDZ;
    Frame[] animSetEa;
    Frame[] animSetEb;
    Frame[] animSetEc;
    Frame[] animSetEd;
    Frame[] animSetEe;
    Frame[] animSetEf;
    Frame[] animSetEg;
    Frame[] animSetEh;
    Frame[] animSetEi;
    Frame[] animSetEj;
    static short[][] collisionPositions;
    short[][] bossData;
    short[][] layerPositionsEY;
    short[][] layerPositionsEZ;
    short[][] layerPositionsFa;
    short[][] layerPositionsFb;
    short[][] layerPositionsFc;

    short[][] layerPositionsFd;
    short[][] layerPositionsFe;
    short[][] layerPositionsFf;
    short[][] layerPositionsFg;
    short[][] layerPositionsFh;
    short[][] layerPositionsFi;
    short[][] layerPositionsFj;
    short[][] layerPositionsFk;
    short[][] layerPositionsFm;
    short[][] layerPositionsFn;
    short[][] layerPositionsFo;
    short[][] layerPositionsFp;
    short[][] layerPositionsFq;
    short[][] layerPositionsFr;
    short[][] layerPositionsFs;
    short[][] layerPositionsFt;
    short[][] layerPositionsFu;
    short[][] layerPositionsFv;
    public static short[][] spawnPoints;
    short[][] layerPositionsFx;
    short[][] layerPositionsFy;
    short[][] layerPositionsFC;
    short[][] layerPositionsFD;
    short[][] layerPositionsFE;
    short[][] layerPositionsFF;
    short[][] layerPositionsFG;
    short[][] layerPositionsFH;
    short[][] layerPositionsFI;
    short[][] layerPositionsFJ;
    short[][] layerPositionsFK;
    short[][] layerPositionsFL;
    short[][] layerPositionsFM;
    short[][] layerPositionsFN;
    short[][] layerPositionsFO;
    short[][] layerPositionsFP;
    short[][] layerPositionsFQ;
    short[][] layerPositionsFS;
    short[][] layerPositionsFT;
    short[][] layerPositionsFU;
    short[][] layerPositionsFV;
    short[][] layerPositionsFW;
    short[][] layerPositionsFX;
    short[][] layerPositionsFY;
    short[][] layerPositionsFZ;
    short[][] layerPositionsGa;
    short[][] layerPositionsGb;
    short[][] layerPositionsGc;
    short[][] layerPositionsGd;
    short[][] layerPositionsGe;
    short[][] layerPositionsGf;
    short[][] layerPositionsGg;
    short[][] layerPositionsGh;
    short[][] layerPositionsGi;
    short[][] layerPositionsGj;
    short[][] layerPositionsGk;
    short[][] layerPositionsGl;

    int pickupTotal = 0;
    public static int spawnIndex = 0;
    public static boolean paused2 = false;
    int bumpTimer = 0;
    static Sprite bossSprite;
    public static boolean isRunning = false;
    public static int playerX = 0;
    public static int playerY = 0;
    public static int playerVelX = 0;
    public static int playerVelY = 0;

    /**
     * Back layers are drawn first so that wall, floor and decor layers can cover them. Each
     * position array is optional: null means the stage has none of that kind. Each row holds x in
     * column 0 and y in column 1.
     */
    public void drawBackLayers() {
        int i, x, y;

        if (layerPositionsFm != null) {
            // This list is walked from last to first, so earlier entries are drawn on top where
            // they overlap. Keep the direction if overlapping decorations are reordered.
            for (i = layerPositionsFm.length - 1; i >= 0; i--) {
                x = layerPositionsFm[i][0];
                y = layerPositionsFm[i][1];
                camera.drawFrame(animSetEd[0], x, y, 0);
            }
        }
        if (layerPositionsFf != null) {
            for (i = layerPositionsFf.length - 1; i >= 0; i--) {
                x = layerPositionsFf[i][0];
                y = layerPositionsFf[i][1];
                camera.drawFrame(animSetDZ[0], x, y, 0);
            }
        }
        if (layerPositionsFg != null) {
            for (i = layerPositionsFg.length - 1; i >= 0; i--) {
                // Entries drawn with transform 2 have the frame width added to the stored x. The
                // stored x and the drawn x therefore differ by animSetDZ[0].width.
                x = (((int) layerPositionsFg[i][0]) + animSetDZ[0].width);
                y = (int) layerPositionsFg[i][1];
                camera.drawFrame(animSetDZ[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsFh != null) {
            for (i = layerPositionsFh.length - 1; i >= 0; i--) {
                x = layerPositionsFh[i][0];
                y = layerPositionsFh[i][1];
                camera.drawFrame(animSetEa[0], x, y, 0);
            }
        }
        if (layerPositionsFi != null) {
            for (i = layerPositionsFi.length - 1; i >= 0; i--) {
                x = (((int) layerPositionsFi[i][0]) + animSetEa[0].width);
                y = (int) layerPositionsFi[i][1];
                camera.drawFrame(animSetEa[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsFj != null) {
            for (i = layerPositionsFj.length - 1; i >= 0; i--) {
                x = layerPositionsFj[i][0];
                y = layerPositionsFj[i][1];
                camera.drawFrame(animSetEb[0], x, y, 0);
            }
        }
        if (layerPositionsFk != null) {
            for (i = layerPositionsFk.length - 1; i >= 0; i--) {
                x = layerPositionsFk[i][0];
                y = layerPositionsFk[i][1];
                camera.drawFrame(animSetEc[0], x, y, 0);
            }
        }
        if (layerPositionsFp != null) {
            for (i = layerPositionsFp.length - 1; i >= 0; i--) {
                x = layerPositionsFp[i][0];
                y = layerPositionsFp[i][1];
                camera.drawFrame(animSetEf[0], x, y, 0);
            }
        }
        if (layerPositionsFn != null) {
            for (i = layerPositionsFn.length - 1; i >= 0; i--) {
                x = layerPositionsFn[i][0];
                y = layerPositionsFn[i][1];
                camera.drawFrame(animSetEe[0], x, y, 0);
            }
        }
        if (layerPositionsFo != null) {
            for (i = layerPositionsFo.length - 1; i >= 0; i--) {
                x = (((int) layerPositionsFo[i][0]) + animSetEe[0].width);
                y = (int) layerPositionsFo[i][1];
                camera.drawFrame(animSetEe[0], (int) x, (int) y, 2);
            }
        }

        if (layerPositionsGf != null) {
            for (i = 0; i < layerPositionsGf.length; i++) {
                x = layerPositionsGf[i][0];
                y = layerPositionsGf[i][1];
                camera.drawFrame(layerEight[2], x, y, 0);
            }
        }
        if (layerPositionsGg != null) {
            for (i = 0; i < layerPositionsGg.length; i++) {
                x = layerPositionsGg[i][0];
                y = layerPositionsGg[i][1];
                camera.drawFrame(layerEight[3], x, y, 0);
            }
        }

        // layerPositionsGi is drawn here behind the other layers on every stage except 1. On stage
        // 1 it is drawn at the end of drawDecorLayers instead, so each stage draws it exactly
        // once.
        if (layerPositionsGi != null) {
            if (stage != 1) {
                for (i = 0; i < layerPositionsGi.length; i++) {
                    x = layerPositionsGi[i][0];
                    y = layerPositionsGi[i][1];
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

        if (layerPositionsFd != null) {
            for (i = 0; i < layerPositionsFd.length; i++) {
                x = layerPositionsFd[i][0];
                y = layerPositionsFd[i][1];
                camera.drawFrame(animSetDX[0], x, y, 0);
            }
        }
        if (layerPositionsFe != null) {
            for (i = 0; i < layerPositionsFe.length; i++) {
                x = layerPositionsFe[i][0];
                y = layerPositionsFe[i][1];
                camera.drawFrame(animSetDY[0], x, y, 0);
            }
        }
        if (layerPositionsEY != null) {
            for (i = 0; i < layerPositionsEY.length; i++) {
                x = layerPositionsEY[i][0];
                y = layerPositionsEY[i][1];
                camera.drawFrame(animSetDS[0], x, y, 0);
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

        if (layerPositionsFt != null) {
            for (i = layerPositionsFt.length - 1; i >= 0; i--) {
                x = layerPositionsFt[i][0];
                y = layerPositionsFt[i][1];
                camera.drawFrame(animSetEi[0], x, y, 0);
            }
        }
        if (layerPositionsFu != null) {
            for (i = layerPositionsFu.length - 1; i >= 0; i--) {
                x = layerPositionsFu[i][0];
                y = layerPositionsFu[i][1];
                camera.drawFrame(animSetEj[0], x, y, 0);
            }
        }
        if (layerPositionsFZ != null) {
            for (i = 0; i < layerPositionsFZ.length; i++) {
                x = layerPositionsFZ[i][0];
                y = layerPositionsFZ[i][1];
                camera.drawFrame(layerSix[4], x, y, 0);
            }
        }
        if (layerPositionsFx != null) {
            for (i = 0; i < layerPositionsFx.length; i++) {
                x = layerPositionsFx[i][0];
                y = layerPositionsFx[i][1];
                camera.drawFrame(layerFive[0], x, y, 0);
            }
        }
        if (layerPositionsFy != null) {
            for (i = 0; i < layerPositionsFy.length; i++) {
                x = layerPositionsFy[i][0];
                y = layerPositionsFy[i][1];
                camera.drawFrame(layerFive[1], x, y, 0);
            }
        }
        if (layerPositionsFN != null) {
            for (i = 0; i < layerPositionsFN.length; i++) {
                x = layerPositionsFN[i][0];
                y = layerPositionsFN[i][1];
                camera.drawFrame(layerFive[2], x, y, 0);
            }
        }
        if (layerPositionsFO != null) {
            for (i = 0; i < layerPositionsFO.length; i++) {
                x = layerPositionsFO[i][0];
                y = layerPositionsFO[i][1];
                camera.drawFrame(layerFive[3], x, y, 0);
            }
        }
        if (layerPositionsFS != null) {
            for (i = 0; i < layerPositionsFS.length; i++) {
                x = layerPositionsFS[i][0];
                y = layerPositionsFS[i][1];
                camera.drawFrame(layerFive[7], x, y, 0);
            }
        }
        if (layerPositionsFv != null) {
            for (i = layerPositionsFv.length - 1; i >= 0; i--) {
                x = layerPositionsFv[i][0];
                y = layerPositionsFv[i][1];
                camera.drawFrame(animSetEg[0], x, y, 0);
            }
        }
        if (layerPositionsFq != null) {
            for (i = layerPositionsFq.length - 1; i >= 0; i--) {
                // The mirrored animSetEg and animSetEh entries have their width added to x, in the
                // same way as in drawBackLayers.
                x = (((int) layerPositionsFq[i][0]) + animSetEg[0].width);
                y = (int) layerPositionsFq[i][1];
                camera.drawFrame(animSetEg[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsFr != null) {
            for (i = layerPositionsFr.length - 1; i >= 0; i--) {
                x = layerPositionsFr[i][0];
                y = layerPositionsFr[i][1];
                camera.drawFrame(animSetEh[0], x, y, 0);
            }
        }
        if (layerPositionsFs != null) {
            for (i = layerPositionsFs.length - 1; i >= 0; i--) {
                x = (((int) layerPositionsFs[i][0]) + animSetEh[0].width);
                y = (int) layerPositionsFs[i][1];
                camera.drawFrame(animSetEh[0], (int) x, (int) y, 2);
            }
        }
        if (layerPositionsEZ != null) {
            for (i = 0; i < layerPositionsEZ.length; i++) {
                x = layerPositionsEZ[i][0];
                y = layerPositionsEZ[i][1];
                camera.drawFrame(animSetDT[0], x, y, 0);
            }
        }
        if (layerPositionsFa != null) {
            for (i = 0; i < layerPositionsFa.length; i++) {
                x = layerPositionsFa[i][0];
                y = layerPositionsFa[i][1];
                camera.drawFrame(animSetDU[0], x, y, 0);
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


        if (layerPositionsFF != null) {
            for (i = 0; i < layerPositionsFF.length; i++) {
                x = layerPositionsFF[i][0];
                y = layerPositionsFF[i][1];
                camera.drawFrame(layerFour[0], x, y, 0);
            }
        }
        if (layerPositionsFc != null) {
            for (i = 0; i < layerPositionsFc.length; i++) {
                x = layerPositionsFc[i][0];
                y = layerPositionsFc[i][1];
                camera.drawFrame(animSetDW[0], x, y, 0);
            }
        }
        if (layerPositionsFD != null) {
            for (i = 0; i < layerPositionsFD.length; i++) {
                x = layerPositionsFD[i][0];
                y = layerPositionsFD[i][1];
                camera.drawFrame(layerThree[0], x, y, 0);
            }
        }
        if (layerPositionsFE != null) {
            for (i = 0; i < layerPositionsFE.length; i++) {
                x = layerPositionsFE[i][0];
                y = layerPositionsFE[i][1];
                camera.drawFrame(layerTwo[0], x, y, 0);
            }
        }
        if (layerPositionsFG != null) {
            for (i = 0; i < layerPositionsFG.length; i++) {
                x = layerPositionsFG[i][0];
                y = layerPositionsFG[i][1];
                camera.drawFrame(layerThirteen[0], x, y, 0);
            }
        }
        if (layerPositionsFH != null) {
            for (i = 0; i < layerPositionsFH.length; i++) {
                x = layerPositionsFH[i][0];
                y = layerPositionsFH[i][1];
                camera.drawFrame(layerThirteen[1], x, y, 0);
            }
        }
        if (layerPositionsFI != null) {
            for (i = 0; i < layerPositionsFI.length; i++) {
                x = layerPositionsFI[i][0];
                y = layerPositionsFI[i][1];
                camera.drawFrame(layerTwelve[0], x, y, 0);
            }
        }
        if (layerPositionsFJ != null) {
            for (i = 0; i < layerPositionsFJ.length; i++) {
                x = layerPositionsFJ[i][0];
                y = layerPositionsFJ[i][1];
                camera.drawFrame(layerTwelve[1], x, y, 0);
            }
        }
        if (layerPositionsFK != null) {
            for (i = 0; i < layerPositionsFK.length; i++) {
                x = layerPositionsFK[i][0];
                y = layerPositionsFK[i][1];
                camera.drawFrame(layerTwelve[2], x, y, 0);
            }
        }
        if (layerPositionsFL != null) {
            for (i = 0; i < layerPositionsFL.length; i++) {
                x = layerPositionsFL[i][0];
                y = layerPositionsFL[i][1];
                camera.drawFrame(layerEleven[0], x, y, 0);
            }
        }
        if (layerPositionsFM != null) {
            for (i = 0; i < layerPositionsFM.length; i++) {
                x = layerPositionsFM[i][0];
                y = layerPositionsFM[i][1];
                camera.drawFrame(layerTen[0], x, y, 0);
            }
        }
        if (layerPositionsFC != null) {
            for (i = 0; i < layerPositionsFC.length; i++) {
                x = layerPositionsFC[i][0];
                y = layerPositionsFC[i][1];
                camera.drawFrame(layerOne[0], x, y, 0);
            }
        }
        if (layerPositionsFb != null) {
            for (i = 0; i < layerPositionsFb.length; i++) {
                x = layerPositionsFb[i][0];
                y = layerPositionsFb[i][1];
                camera.drawFrame(animSetDV[0], x, y, 0);
            }
        }
        if (layerPositionsGa != null) {
            for (i = 0; i < layerPositionsGa.length; i++) {
                x = layerPositionsGa[i][0];
                y = layerPositionsGa[i][1];
                camera.drawFrame(layerSeven[0], x, y, 0);
            }
        }
        if (layerPositionsGb != null) {
            for (i = 0; i < layerPositionsGb.length; i++) {
                x = layerPositionsGb[i][0];
                y = layerPositionsGb[i][1];
                camera.drawFrame(layerSeven[1], x, y, 0);
            }
        }
        if (layerPositionsGc != null) {
            for (i = 0; i < layerPositionsGc.length; i++) {
                x = layerPositionsGc[i][0];
                y = layerPositionsGc[i][1];
                camera.drawFrame(layerSeven[2], x, y, 0);
            }
        }
        if (layerPositionsGd != null) {
            for (i = 0; i < layerPositionsGd.length; i++) {
                x = layerPositionsGd[i][0];
                y = layerPositionsGd[i][1];
                camera.drawFrame(layerSeven[3], x, y, 0);
            }
        }
        if (layerPositionsGe != null) {
            for (i = 0; i < layerPositionsGe.length; i++) {
                x = layerPositionsGe[i][0];
                y = layerPositionsGe[i][1];
                camera.drawFrame(layerSeven[4], x, y, 0);
            }
        }
        if (layerPositionsFY != null) {
            for (i = 0; i < layerPositionsFY.length; i++) {
                x = layerPositionsFY[i][0];
                y = layerPositionsFY[i][1];
                camera.drawFrame(layerSix[3], x, y, 0);
            }
        }
        // Positions in layerPositionsFV and layerPositionsFY are both drawn with layerSix[3].
        if (layerPositionsFV != null) {
            for (i = 0; i < layerPositionsFV.length; i++) {
                x = layerPositionsFV[i][0];
                y = layerPositionsFV[i][1];
                camera.drawFrame(layerSix[3], x, y, 0);
            }
        }
        if (layerPositionsGh != null) {
            for (i = 0; i < layerPositionsGh.length; i++) {
                x = layerPositionsGh[i][0];
                y = layerPositionsGh[i][1];
                camera.drawFrame(layerEight[0], x, y, 0);
            }
        }
        if (layerPositionsGj != null) {
            for (i = 0; i < layerPositionsGj.length; i++) {
                x = layerPositionsGj[i][0];
                y = layerPositionsGj[i][1];
                camera.drawFrame(layerNine[0], x, y, 0);
            }
        }
        if (layerPositionsGk != null) {
            for (i = 0; i < layerPositionsGk.length; i++) {
                x = layerPositionsGk[i][0];
                y = layerPositionsGk[i][1];
                camera.drawFrame(layerNine[1], x, y, 0);
            }
        }
        if (layerPositionsGl != null) {
            for (i = 0; i < layerPositionsGl.length; i++) {
                x = layerPositionsGl[i][0];
                y = layerPositionsGl[i][1];
                // This requires layerNine to hold at least 12 frames.
                camera.drawFrame(layerNine[11], x, y, 0);
            }
        }
        if (layerPositionsFX != null) {
            for (i = 0; i < layerPositionsFX.length; i++) {
                x = layerPositionsFX[i][0];
                y = layerPositionsFX[i][1];
                camera.drawFrame(layerSix[2], x, y, 0);
            }
        }
        if (layerPositionsFW != null) {
            for (i = 0; i < layerPositionsFW.length; i++) {
                x = layerPositionsFW[i][0];
                y = layerPositionsFW[i][1];
                camera.drawFrame(layerSix[1], x, y, 0);
            }
        }
        if (layerPositionsFP != null) {
            for (i = 0; i < layerPositionsFP.length; i++) {
                x = layerPositionsFP[i][0];
                y = layerPositionsFP[i][1];
                camera.drawFrame(layerFive[4], x, y, 0);
            }
        }
        if (layerPositionsFQ != null) {
            for (i = 0; i < layerPositionsFQ.length; i++) {
                x = layerPositionsFQ[i][0];
                y = layerPositionsFQ[i][1];
                camera.drawFrame(layerFive[5], x, y, 0);
            }
        }
        if (layerPositionsFT != null) {
            for (i = 0; i < layerPositionsFT.length; i++) {
                x = layerPositionsFT[i][0];
                y = layerPositionsFT[i][1];
                camera.drawFrame(layerFive[8], x, y, 0);
            }
        }
        if (layerPositionsFU != null) {
            for (i = 0; i < layerPositionsFU.length; i++) {
                x = layerPositionsFU[i][0];
                y = layerPositionsFU[i][1];
                camera.drawFrame(layerFive[9], x, y, 0);
            }
        }
        // This is the stage 1 counterpart of the check in drawBackLayers. Here layerPositionsGi is
        // drawn above all other decor.
        if (layerPositionsGi != null) {
            if (stage == 1) {
                for (i = 0; i < layerPositionsGi.length; i++) {
                    x = layerPositionsGi[i][0];
                    y = layerPositionsGi[i][1];
                    camera.drawFrame(layerEight[1], x, y, 0);
                }
            }
            return;
        }
    }

    /**
     * Movers are shifted by level.scrollX and scrollY, not by the camera offset, for painting and
     * then shifted back. paintPlaceholder runs first, so movers draw over it.
     */
    public void paintBouncers(Graphics g) {

        int i;

        paintPlaceholder(g);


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

        // The state has to be read before setState(9) below overwrites it. Only a player in state
        // 14 is raised by 10 pixels.
        if (level.player.getState() == 14) yOffset = -10;

        level.player.setState(9);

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
     * positions. paused2 is set on the first contact and never cleared here.
     */
    public void updatePickups(int deltaTime) {
        int i;
        boolean collides;

        if (blockSprites != null) {
            for (i = 0; i < blockSprites.length; i++) {
                blockSprites[i].update(deltaTime);
            }

            collides = collidesAnyLine(blockSprites, level.player);

            // In state 3, contact after paused2 has been set counts as no contact.
            if (level.player.getState() == 3 && paused2)
                collides = false;

            if (collides) {

                paused2 = true;

                // States 13 and 17 leave the player untouched, but paused2 has already been set
                // above.
                if (level.player.getState() == 13 || level.player.getState() == 17) {
                    return;
                }

                // States 10, 11 and 22 keep their state and only have x re-snapped to the current
                // spawn point. State 9 is left as it is.
                if (level.player.getState() == 10 || level.player.getState() == 11 || level.player.getState() == 9 || level.player.getState() == 22) {
                    if (level.player.getState() != 9) {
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

                    // Any other state adopts activeIndex2 as the new spawn index before being
                    // placed. The spawn point therefore changes to the block touched.
                    spawnIndex = activeIndex2;

                    placePlayerAtSpawn();

                }

            } else {

                // Without contact, the states 10, 11 and 9 that snap to a spawn point fall back to
                // state 6.
                if ((level.player.getState() == 10 || level.player.getState() == 11 || level.player.getState() == 9) && level.player.getState() != 13 && level.player.getState() != 17) {
                    level.player.setState(6);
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
                if (blockSprites[i].getX() - level.scrollX + blockSprites[i].getWidth(0) >= 0 && blockSprites[i].getX() - level.scrollX <= 240) {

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

        pickupFrames = ResourceLoader.loadFrames(1059);

        SpriteModel model = ResourceLoader.loadModel(1038);
        ResourceLoader.finishLoading();
        // The model is given its frames only after finishLoading has returned.
        model.setImages(pickupFrames);

        blockSprites = new Sprite[pickupTotal];


        for (int i = 0; i < blockSprites.length; i++) {
            blockSprites[i] = new Sprite();

            blockSprites[i].setModel(model);

            blockSprites[i].setState(spawnPoints[i][2]);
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
                    hazards[i].update(deltaTime);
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
                hazards[activeIndex2].setState(1);

                hazards[activeIndex2].setX(level.player.getX());
                hazards[activeIndex2].setY(level.player.getY() - 10);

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
                    if (!bossSprites[i].update(deltaTime)) bossData[i][2] = 0;
            }

            if (collidesAnyLine(bossSprites, level.player)) {

                if (bossData[activeIndex2][2] == 1) {

                    // These record the player position and the level scroll at the moment of the
                    // hit. playerVelX and playerVelY receive scrollX and scrollY, not velocities.
                    playerX = level.player.getX();
                    playerY = level.player.getY();
                    playerVelX = level.scrollX;
                    playerVelY = level.scrollY;
                    isRunning = true;

                    // The entry reads 0 while transferState runs and becomes 2 only afterwards, so
                    // transferState never sees it as active.
                    bossData[activeIndex2][2] = 0;
                    bossSprites[activeIndex2].setState(1);
                    transferState((byte) 1);
                    bossData[activeIndex2][2] = 2;

                    // In mode 2 the projectile is placed 10 pixels above the player.
                    bossSprites[activeIndex2].setX(level.player.getX());
                    bossSprites[activeIndex2].setY(level.player.getY() - 10);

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
                bricks[h].update(deltaTime);
            }
            if (collidesAnyLine(bricks, level.player)) {

                if (level.player.getState() != 2 && bumpTimer >= 25) {

                    level.player.setState(2);

                    bumpTimer = 0;

                    // bossSprite is reused as the hit marker. It is set to state 1 only when it is
                    // not already there, and is moved to the player.
                    if (bossSprite.getState() != 1)
                        bossSprite.setState(1);

                    bossSprite.setX(level.player.getX());
                    bossSprite.setY(level.player.getY());

                    collectedThisFrame = true;

                    // Each hit costs 5 health. No lower bound is applied here.
                    level.health -= 5;

                    level.hurt = true;

                    selectOption(EVENT_ONE);

                }

            }
        }

    }

    public void updateEffects(int deltaTime) {

        if (effects2 != null) {
            for (int i = 0; i < effects2.length; i++) {
                effects2[i].update(deltaTime);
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
}
