import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller: screenState selects the input handling in updateState and the painter in
 * paintScreen, so both switches must agree on each state number.
 */
public class GameScreen extends GameCanvasBase {
  public static int menuTick = 0;
  public static boolean inputEnabled;
  public static int unlockedChapters;
  public static int currentStage = 0;
  public static int[] chapterIds;
  public static int lastChapterIndex = 0;
  public static int totalScore = 0;
  public static int score = 0;
  public static int anchorY;
  public static int anchorX;
  public static int minPlayerY = 70;
  public static int bonusCounter = 0;
  public static int checkpointY = 0;
  public static int minScrollY = 0;
  public static int EVENT_ONE = 1;
  public static int EVENT_FIVE = 5;
  public static int EVENT_EIGHT = 8;
  public static int EVENT_ELEVEN = 11;
  public Image bannerImage;
  public Image backgroundImage;
  public Image backgroundImage2;
  Image retryImage;
  public static int screenState = 0;
  public static int leftLabelId;
  public static int rightLabelId;
  public static int centerLabelY;
  public static int firstItemIndex;
  public static int lastItemIndex;
  public static int listTopY;
  public static int menuSpacing;
  public static int menuIndex;
  static int tileWidth;
  static int tileHeight;
  static TileMap camera;
  public static PlayerLogic level;
  static boolean[][] solidGrid;
  static boolean collectedThisFrame = false;
  public static Vector creatures;
  private boolean menuConfirmed;
  static GameSprite[] enemySprites;
  static GameSprite[] specialSprites;
  Image iconImage;
  Image iconImage2;
  Image iconImage3;
  Image iconImage4;
  GameSprite cursorSprite;
  GameSprite confirmSprite;
  GameSprite hintSprite;
  int restartDelay = 10;
  int animSpeed;
  
  /**
   * Up to eight name characters; the cursor stops at 8, and a zero char means an empty slot.
   */
  public static char[] nameChars = new char[9];
  
  public static byte nameCursor = 0;
  private static long lastCharTime;
  public static byte lastKey;
  public static byte keyCode;
  private static byte keyUp = 1;
  private static byte keyDown = 2;
  private static byte keyLeft = 3;
  private static byte keyRight = 4;
  private static byte keyFire = 5;
  private static byte keyCancel = 6;
  private static byte keyPause = 7;
  
  String playerName;
  public int blinkTick = 0;
  String[] scoreNames = {"xxxx", "xxxx", "xxxx", "xxxx", "xxxx"};
  int[] scoreValues = new int[5];
  public static byte gameState = 0;
  public static int newScore;
  boolean scoresReset = false;
  public byte cameraEase = 0;
  
  public static boolean paused = false;
  
  public int frameCount = 0;
  
  int storyPage = 2;
  boolean startBlocked = false;
  public static int coinCount = 0;
  Backdrop[] backgroundTiles;
  static short[][] enemyData;
  int stepCountEv = 0;
  static short[][] specialData;
  static short[][] itemData;
  public Image introImage;
  boolean needsRedraw = true;
  int pendingAction = -1;
  public static boolean bonusPending = false;
  public static boolean canAdvance = true;
  public static int exitCode = 0;
  static GameSprite impactSprite;
  static int lastFrameId = -1;
  public static boolean hasMoved = false;
  public static int playerVelX = 0;
  public static int playerVelY = 0;
  static int textScroll = 0;
  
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
          inputEnabled = true;
          // Both answers lead to state 4; only the menu key turns input on and plays EVENT_EIGHT.
          screenState = 4;
          selectOption(EVENT_EIGHT);
          initStage();
          return;
        } 
        if (reloadHeld) {
          inputEnabled = false;
          screenState = 4;
          initStage();
          return;
        } 
        break;
      case 3:
        if (menuHeld || isPauseHeld()) {
          leftLabelId = -1;
          rightLabelId = 7;
          if (pendingAction == 44) {
            specialSprites[0].setAction(9);
          }
          screenState = 17;
          pendingAction = -1;
        } 
        // Right scrolls the text back and left scrolls it forward. Either one ends the frame's
        // handling.
        if (!rightHeld && !isRightHeld()) {
          if (!leftHeld && !isLeftHeld()) {
            break;
          }
          textScroll++;
          return;
        } 
        textScroll--;
        return;
      case 4:
        if (menuHeld && !startBlocked) {
          screenState = 5;
          cancelSelection();
          prepareMainMenu();
          initStage();
          return;
        } 
        break;
      case 5:
        // Once an entry is confirmed, this state ignores all keys until menuConfirmed is cleared.
        if (!menuConfirmed) {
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
            menuConfirmed = true;
            confirmSprite.setY(listTopY + menuIndex * menuSpacing);
            confirmSprite.setX(210);
            return;
          } 
        } 
        break;
      case 6:
        // Caps the chapter cursor at index 4, so at most five entries of chapterIds are read.
        if (lastChapterIndex > 4)
          lastChapterIndex = 4; 
        if (rightHeld) {
          if (menuIndex > 0) {
            menuIndex--;
            return;
          } 
          menuIndex = lastChapterIndex;
          return;
        } 
        if (leftHeld) {
          if (menuIndex < lastChapterIndex) {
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
          if (unlockedChapters > 0) {
            switch (chapterIds[menuIndex]) {
              case 35:
                currentStage = 0;
                break;
              case 36:
                currentStage = 1;
                break;
              case 37:
                currentStage = 2;
                break;
              case 38:
                currentStage = 3;
                break;
              case 39:
                currentStage = 4;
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
          textScroll--;
          return;
        } 
        if (leftHeld) {
          textScroll++;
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
          textScroll--;
          return;
        } 
        if (leftHeld) {
          textScroll++;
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
              inputEnabled = !inputEnabled;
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
          performAction(3);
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
              inputEnabled = !inputEnabled;
              if (!inputEnabled) {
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
          // The level list opens only once coinCount reaches 74; below that, paintScreen still
          // draws the loading overlay.
          if (coinCount >= 74) {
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
          // gameState holds the slot that rankScore picked before this screen opened.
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
          playerVelX = -10;
          playerVelY = -10;
          hasMoved = false;
          transferState((byte)1);
          screenState = 7;
          selectOption(EVENT_ELEVEN);
          initStage();
          return;
        } 
        break;
      case 25:
        if (!rightHeld && !leftHeld && menuHeld) {
          if (currentStage < 5) {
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
          restartDelay = 10;
          if (hintSprite != null) {
            hintSprite.setX(20);
            hintSprite.setY(271);
            hintSprite.setFrame(0);
          } 
          // Retry: reset the stage to its start values. maxAmmo drops by one here and also when
          // quitting from this screen.
          coinCount = 62;
          resetCounters();
          level.fallTimer = -5;
          bonusCounter = 0;
          // Puts the right scroll limit back at the full map width.
          checkpointY = camera.getColumns();
          if (currentStage == 3) {
            // On stage 3, items marked 1 go back to 0 and the special sprite returns to its stored
            // start.
            for (int i = 0; i < itemData.length; i++) {
              if (itemData[i][3] == 1)
                itemData[i][3] = 0; 
              specialSprites[0].setAction(10);
              specialSprites[0].setX(specialData[0][0]);
              specialSprites[0].setY(specialData[0][1]);
            } 
            specialData[0][9] = 60;
          } 
          if (enemySprites != null)
            enemyData[0][9] = 100; 
          if (currentStage == 5) {
            level.ammo = 7;
          } else {
            level.ammo = 30;
          } 
          level.health = 100;
          collectedThisFrame = false;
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
          level.player.setAction(0);
          level.player.setFrame(0);
          collectedThisFrame = false;
          retryImage = null;
          level.hurt = false;
          if (currentStage == 4 || currentStage == 1)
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
          textScroll--;
        } else if (leftHeld) {
          textScroll++;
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
          textScroll--;
          return;
        } 
        if (leftHeld) {
          // A menu press clears the intro images and starts loading the stage in state 15.
          textScroll++;
          return;
        } 
        if (menuHeld) {
          backgroundTiles = null;
          introImage = null;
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
    // keyCode picks a row of keyTable from 0 to 7; the order of the checks sets which key wins
    // when several are held.
    if (isKeyHeld((byte)18)) {
      keyCode = 0;
    } else if (isJumpHeld()) {
      keyCode = keyUp;
    } else if (isKeyHeld((byte)20)) {
      keyCode = keyDown;
    } else if (isPauseHeld()) {
      keyCode = keyLeft;
    } else if (isKeyHeld((byte)22)) {
      keyCode = keyRight;
    } else if (isDropHeld()) {
      keyCode = keyFire;
    } else if (isKeyHeld((byte)24)) {
      keyCode = keyCancel;
    } else if (isCrouchHeld()) {
      keyCode = keyPause;
    } else if (isReloadHeld() && 
      nameCursor != 0) {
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
    for (int i = 0; i < keyTable[group].length; i++) {
      if (current == keyTable[group][i]) {
        if (i == keyTable[group].length - 1)
          return Character.MIN_VALUE; 
        return keyTable[group][i + 1];
      } 
    } 
    return keyTable[group][0];
  }
  
  /**
   * Record 1 stores five pairs of name and score. If the record is missing or a reset was
   * requested, defaults are written back at once.
   */
  public void loadScores() {
    readBuffer = loadRecord(1);
    readPos = 0;
    if (readBuffer == null || scoresReset) {
      scoresReset = false;
      scoreNames[0] = "XXXX";
      scoreValues[0] = 0;
      scoreNames[1] = "XXXX";
      scoreValues[1] = 0;
      scoreNames[2] = "XXXX";
      scoreValues[2] = 0;
      scoreNames[3] = "XXXX";
      scoreValues[3] = 0;
      scoreNames[4] = "XXXX";
      scoreValues[4] = 0;
      saveScores();
    } else {
      for (int i = 0; i < 5; i++) {
        scoreNames[i] = readString();
        scoreValues[i] = readInt();
      } 
    } 
    readBuffer = null;
  }
  
  public void saveScores() {
    // Fixed 512-byte buffer for all five name and score pairs.
    writeBuffer = new byte[512];
    writePos = 0;
    for (int i = 0; i < 5; i++) {
      writeString(scoreNames[i]);
      writeInt(scoreValues[i]);
    } 
    saveRecord(1, writeBuffer);
    writeBuffer = null;
    for (int i = 0; i < 5; i++) {}
  }
  
  /**
   * Call only after rankScore has returned 1. gameState is the slot it opened, and that slot still
   * holds the old entry until this overwrites it.
   */
  public void insertScore(String name) {
    scoreNames[gameState] = name;
    scoreValues[gameState] = newScore;
    saveScores();
  }
  
  // Shifts lower entries down and remembers the insert position; returns 1 if the new score ranks.
  public byte rankScore() {
    for (byte b1 = 0; b1 < 5; b1++) {
      if (scoreValues[b1] < newScore && 
        newScore != 0) {
        for (byte b2 = 4; b2 > b1; b2--) {
          scoreValues[b2] = scoreValues[b2 - 1];
          scoreNames[b2] = scoreNames[b2 - 1];
        } 
        gameState = b1;
        return 1;
      } 
    } 
    return 0;
  }
  
  /**
   * Keeps the player at anchorX by moving the world. Horizontal scroll stays between bonusCounter
   * and checkpointY * tileWidth minus the 240-pixel view width.
   */
  public void scrollCameraSmooth() {
    int x = level.player.getX();
    if (x > anchorX) {
      if (level.scrollX + x - anchorX + 240 < checkpointY * tileWidth) {
        level.player.setX(anchorX);
        level.scrollX += x - anchorX;
        camera.setViewPosition(level.scrollX, level.scrollY);
      } 
    } else if (x < anchorX && 
      level.scrollX - (anchorX - x) >= bonusCounter) {
      level.player.setX(anchorX);
      level.scrollX -= anchorX - x;
      camera.setViewPosition(level.scrollX, level.scrollY);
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
        camera.setViewPosition(level.scrollX, level.scrollY);
      } 
    } else if (y < anchorY) {
      int k = anchorY - y;
      if (k > 3)
        k = 2; 
      if (level.scrollY - k >= minScrollY) {
        level.scrollY -= k;
        level.player.setY(y + k);
        camera.setViewPosition(level.scrollX, level.scrollY);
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
      if (level.scrollX + x - anchorX + 240 < checkpointY * tileWidth)
        if (x - anchorX > 5) {
          level.player.setX(x - 5);
          level.scrollX += 5;
          camera.setViewPosition(level.scrollX, level.scrollY);
        } else {
          level.player.setX(anchorX);
          level.scrollX += x - anchorX;
          camera.setViewPosition(level.scrollX, level.scrollY);
        }  
    } else if (x < anchorX && 
      level.scrollX - (anchorX - x) >= bonusCounter) {
      if (anchorX - x > 5) {
        level.player.setX(x + 5);
        level.scrollX -= 5;
        camera.setViewPosition(level.scrollX, level.scrollY);
      } else {
        level.player.setX(anchorX);
        level.scrollX -= anchorX - x;
        camera.setViewPosition(level.scrollX, level.scrollY);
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
        camera.setViewPosition(level.scrollX, level.scrollY);
      } 
    } else if (y < anchorY) {
      int k = anchorY - y;
      if (cameraEase >= 25 && k > 5)
        k = 5; 
      if (level.scrollY - k >= minScrollY) {
        level.scrollY -= k;
        level.player.setY(y + k);
        camera.setViewPosition(level.scrollX, level.scrollY);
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
          .getViewX(), projectile.posY - camera
          .getViewY())) {
        projectile.outOfBounds = 1;
        // The hit action is set only from actions 0 or 1, and not while a bonus is pending.
        if (level.player.getAction() != 2) {
          if (level.player.getAction() == 1 || level.player
            .getAction() == 0)
            if (!bonusPending)
              level.player.setAction(2);  
        }
        if (impactSprite.getAction() != 1)
          impactSprite.setAction(1); 
        selectOption(EVENT_ONE);
        impactSprite.setX(level.player.getX());
        impactSprite.setY(level.player.getY());
        collectedThisFrame = true;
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
        impactSprite.setAction(2);
        impactSprite.setX(projectile.posX);
        impactSprite.setY(projectile.posY);
        collectedThisFrame = true;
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
      selectOption(EVENT_EIGHT);
    if (screenState == 7)
      selectOption(EVENT_ELEVEN);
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
        if (coinCount < 74)
          paintLoading(g);
        // The stage ends when stepCountEv is positive and enemyData[0][7] equals 10; the level is
        // cleared and the score board opens.
        if (stepCountEv > 0 && enemyData[0][7] == 10) {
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
    backgroundTiles[0].paint(graphics, 0, 320, 0);
    switch (storyPage) {
      case 1:
        graphics.drawImage(iconImage, 32, 61, 20);
        drawWrappedText(graphics, "THE DESCRIPTION", 240, 5, 120, 200, 17);
        break;
      case 2:
        graphics.drawImage(iconImage2, 32, 61, 20);
        drawText(graphics, "THE MAN CUB", 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(62), 240, 5, 120, 200, 17);
        break;
      case 3:
        graphics.drawImage(iconImage3, 32, 61, 20);
        drawText(graphics, "ADOPTED BY WOLVES", 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(63), 240, 5, 120, 200, 17);
        break;
      case 4:
        graphics.drawImage(iconImage4, 32, 61, 20);
        drawText(graphics, "THE MIGHTY HUNTER", 120, centerLabelY, 17);
        drawWrappedText(graphics, getText(64), 240, 5, 120, 200, 17);
        break;
      default:
        break;
    } 
    paintFooter(graphics);
  }
}
