import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends GameCanvasBase {

    static Camera camera;
    public static PlayerLogic level;

    static boolean collectedThisFrame = false;

    public static int screenState = 0;
    public static int loadStep = 0;

    public Image titleImage;
    public Image menuImage;
    public Image panelImage;
    public Image iconImage;
    public Image logoImage;

    static Image arrowLeft;
    static Image arrowRight;

    static boolean listOpen = false;

    static Sprite  enemyFast[]; //enemies
    static Sprite  enemyGroup2[];
    static Sprite  enemyGroup3[];
    static Sprite  enemyGroup4[];
    static Sprite  enemyGroup5[];

	Sprite[] enemies;
	Frame[] npcFrames;
	int npcCount = 0;

	public Sprite[] bossSprites;
	public Sprite[] coinSprites2;
	public Sprite[] doorSprites;
	
	static short[][] enemyGroup1Data;
	static short[][] enemyGroup2Data;
	static short[][] enemyGroup3Data;
	static short[][] enemyGroup4Data;
	static short[][] enemyGroup5Data;
	
	short[][] npcData;
	short[][] bossData;
	short[][] coinData;
	short[][] doorData;

	// first visible line of the wrapped text
	static int cameraShift = 0;

	static int textAlign = 20;
	static int textX = 10;
    static int lineHeight = 14;
    static int textMode = 0;

	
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
                	enemies[i].setX( (enemies[i].getX()) - camera.getViewX());
                    enemies[i].setY( (enemies[i].getY()) -  camera.getViewY());
                    
                    
                    enemies[i].paint(g);
                    
                	enemies[i].setX( (enemies[i].getX()) + camera.getViewX());
                	enemies[i].setY( (enemies[i].getY()) +  camera.getViewY());
                }
            }

        
    }

    public void initCursor() {
        Frame[] modImg = Resources.loadFrames(2081);
        SpriteModel mod = Resources.loadModel(2055);
        // Resources.close runs after both loads; the frames are attached to the model only after
        // that.
        Resources.close();
        mod.setImages(modImg);
        bossSprite = new Sprite();

        bossSprite.setModel(mod);
        bossSprite.setAnimation(0);
    }

    /**
     * npcData must have at least npcCount rows. Field 2 selects the animation, and fields 0 and 1
     * give the spawn position.
     */
    public void initNpcs() {
        npcFrames = Resources.loadFrames(1052);
        SpriteModel mod = Resources.loadModel(1032);
        Resources.close();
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

    public static int lastUnlockedChapter = 0;

    public static int chapterIndex = 0;

    public static int ammo = 0;
    public static int score = 0;
    public static GameListener menu;
    public static boolean inputEnabled;

    public static int EVENT_ONE = 1;
    public static int EVENT_EIGHT = 8;
    public static int EVENT_ELEVEN = 11;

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
    	
        if (GameScreen.inputEnabled) {
            // the same id may restart after two seconds, except for the two looping ones
            if (GameScreen.lastFrameId == option && GameScreen.selectTime < System.currentTimeMillis() - 2000L && GameScreen.lastFrameId != EVENT_EIGHT && GameScreen.lastFrameId != EVENT_ELEVEN) {
                GameScreen.lastFrameId = -1;
            }

            // Repeating the option that is still current does nothing. cancelSelection clears
            // lastFrameId, so it is set again after play.
            if (GameScreen.lastFrameId != option) {
                cancelSelection();
                menu.setEnabled(true);
                menu.play(0, option);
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
    	menu.stop(0);

        GameScreen.lastFrameId = -1;

    }

    /**
     * -1 means no option is current.
     */
    static int lastFrameId = -1;
    static long selectTime = 0L;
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
    public int bonusPoints = 0;
    
    
    static int g_nFooterXRef = 0, g_nFooterYRef = 0;

    public static boolean bonusPending = false;
    /**
     * Loads the save record when b3 is 0 and writes it when b3 is 1; any other value does nothing.
     * The record has no field tags, so both branches must handle the same fields in the same order
     * and with the same types.
     */
    public void transferState(byte b3) {

      int index = 0;
        if (b3 == 0) {
            GameCanvasBase.loadedData = ((GameCanvasBase) this).readRecord(0);
            GameCanvasBase.dataPos = 0;

            if (GameCanvasBase.loadedData != null) {
            	playerLabel=GameCanvasBase.readString();index++;
            	hasMoved=GameCanvasBase.readBoolean();index++;
            	
            	
            	
            	chapterIndex=GameCanvasBase.readInt();index++;
            	lastUnlockedChapter=GameCanvasBase.readInt();index++;
           
            	ammo=GameCanvasBase.readInt();index++;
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
                                         hitCount++;
                                         break;
                                     case 7:
                                         coinCount3++;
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

                                         bonusCount++;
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
                        camera.moveTo(level.scrollX, level.scrollY);
                        
                    }
                }
            }

            GameCanvasBase.loadedData = null;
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

        	GameCanvasBase.writeInt(ammo);index++;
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
        GameScreen.hitCount = 0;
        GameScreen.coinCount3 = 0;
        GameScreen.gemCountA = 0;
        GameScreen.gemCountB = 0;
        GameScreen.gemCountC = 0;
        GameScreen.crashCount = 0;
        GameScreen.bonusCount = 0;
        GameScreen.activeEnemies = 0;
        this.bonusPoints = 0;
    }

    // Wraps the text at spaces ('^' forces a line break) and draws up to maxLines + 1
    // lines from cameraShift on; a leading '~' changes the line's alignment.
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
                // substring.
                lineData[lastLine + 1] = ((i == nLen - 1) ? (i + 1) : i);
                xPos = 0;
                // toCharArray returns a copy, so text keeps its '^'. The substring skips it
                // anyway, because each line starts one past its break. The extra increment forces
                // the next word onto a fresh line.
                if (cText[i] == '^') {
                    cText[i] = ' ';
                    lastLine++;
                }
            }
        }
        StringBuffer sb = new StringBuffer(0);
        // cameraShift is clamped to the range 0 to lastLine - maxLines, so the window of maxLines
        // + 1 lines never runs past the end. When everything fits it is pinned to 0.
        if (cameraShift < 0) {
            cameraShift = 0;
        }
        if (lastLine >= maxLines) {
            if (cameraShift >= lastLine - maxLines) {
                cameraShift = lastLine - maxLines;
            }
        }
        else {
            cameraShift = 0;
        }

        textMode = 0;
        textAlign = 20;
        for (int i = cameraShift; i <= cameraShift + maxLines; ++i) {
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
                drawText(g, sb.toString(), textX, yPosAt + (i - cameraShift) * lineHeight, textAlign);
            }
            
            
            // Scroll arrows appear only when the lines overflow the window, and they are redrawn
            // on every pass of the line loop.
            if (lastLine > maxLines) {
                g.setClip(0, 0, 240, 320);
                g.setColor(255, 255, 255);
                // Screen 32 keeps whatever footer position was last set.
                if (screenState != 3 && screenState != 32) {
                	 g_nFooterXRef = 120;
                	 g_nFooterYRef = 305;

                }
                // On screen 3 both arrows sit at x 220, with the up arrow pinned at y 48.
                if (screenState == 3) {
                    if (cameraShift < lastLine - maxLines)
                    {
                        // more lines below
                        g.drawImage(arrowRight, 220, g_nFooterYRef, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (cameraShift > 0)
                    {
                        // more lines above
                        g.drawImage(arrowLeft, 220, 48, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                else {
	                if (cameraShift < lastLine - maxLines)
	                {
	                    // more lines below
	                    g.drawImage(arrowRight, g_nFooterXRef - 6, g_nFooterYRef, Graphics.TOP | Graphics.HCENTER);
	                }
	                if (cameraShift > 0)
	                {
	                    // more lines above
	                	g.drawImage(arrowLeft, g_nFooterXRef + 6, g_nFooterYRef, Graphics.TOP | Graphics.HCENTER);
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

    public static Vector actors;

    int bumpTimer = 0;
    static Sprite bossSprite;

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
            if (collidesLine(w.sprite, level.player, w.posX - camera.getViewX(), w.posY - camera.getViewY())) {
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
                    if (bossSprite.getAnimation() != 1) {
                    	bossSprite.setAnimation(1);
                    }
                    bossSprite.setX(level.player.getX());
                    bossSprite.setY(level.player.getY());
                    GameScreen.collectedThisFrame = true;
                    // Health drops by 2 on every frame of contact; bumpTimer limits only the
                    // animation.
                    level.health -= 2;
                    selectOption(EVENT_ONE);
            	}
            }
        }
    }
}
