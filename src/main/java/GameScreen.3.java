import java.util.Random;
import java.util.Vector;

public class GameScreen extends GameCanvasBase {
   public static boolean paused = false;
   public static int exitCode = 0;
   static Sprite[] enemySprites;
   static Sprite[] gemSprites;
   int animSpeed;
   public static int screenState = 0;
   static Sprite[] enemyGroup2,enemyGroup4,enemyGroup5;
   public static PlayerLogic level;
   public static int chapterIndex = 0;
   public static int currentStage;
   public static int EVENT_SIX = 6;
   public static int EVENT_SEVEN = 7;
   public static int ammo = 0;
   public static int score = 0;
   static short[][] enemyData,enemyGroup4Data,enemyGroup2Data,gemState,enemyGroup5Data;
   public static Vector creatures;
   int idleCount = 0;
   int chance = 10;
   static Random random;
   public int comboCount = 0;
   public int upCount = 0;
   public int downCount = 0;
   public int attackCount = 0;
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
            if (this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX && this.enemySprites[i].getState() != 7 && this.enemySprites[i].getState() != 18 && this.enemySprites[i].getState() != 21 && this.enemySprites[i].getState() != 19 && this.enemySprites[i].getState() != 20) {
               this.enemySprites[i].resetCounter(this.enemyData[i][1]);
               this.enemySprites[i].setState(7);
            }
            if (this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX && this.enemySprites[i].getState() != 14 && this.enemySprites[i].getState() != 18 && this.enemySprites[i].getState() != 21 && this.enemySprites[i].getState() != 19 && this.enemySprites[i].getState() != 20) {
               this.enemySprites[i].resetCounter(this.enemyData[i][1]);
               this.enemySprites[i].setState(14);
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
               if (this.enemySprites[i].getState() == 7 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].resetCounter(this.enemyData[i][1]);
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(6);
                  } else {
                     this.enemySprites[i].setState(6);
                  }
               }
               if (this.enemySprites[i].getState() == 14 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].resetCounter(this.enemyData[i][1]);
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(6);
                  } else {
                     this.enemySprites[i].setState(6);
                  }
               }
               if ((this.enemySprites[i].getState() == 6 || this.enemySprites[i].getState() == 5) && this.level.player.getY() < this.enemySprites[i].posY - this.level.scrollY - 30 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX - 50 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX + 50) {
                  this.enemySprites[i].setState(4);
               }
               if (this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX && (this.enemySprites[i].getState() == 6 || this.enemySprites[i].getState() == 5)) {
                  this.enemySprites[i].setState(8);
               }
               if (this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX && (this.enemySprites[i].getState() == 8 || this.enemySprites[i].getState() == 9)) {
                  this.enemySprites[i].setState(6);
               }
               // Facing right, a player 180 to 360 px ahead sends the walker into state 10, with
               // posY reset from column 1. Column 1 also feeds resetCounter.
               if (this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX + 180 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX + 360 && (this.enemySprites[i].getState() == 8 || this.enemySprites[i].getState() == 9)) {
                  this.enemySprites[i].posY = this.enemyData[i][1];
                  this.enemySprites[i].setState(10);
               }
               if (this.enemySprites[i].getState() == 10 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setState(9);
               }
               if (this.enemySprites[i].getState() == 8 || this.enemySprites[i].getState() == 9 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX + 180 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX) {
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
                     this.enemySprites[i].setState(11);
                     if (this.enemySprites[i].getState() == 8) {
                        this.enemySprites[i].setFlag(1);
                     }
                  }
               }

               if (this.enemySprites[i].getState() == 11) {
                  byte projectileID = 0;
                  // Fires only when the draw equals 2. A player more than 30 px above gets the
                  // raised shot (state 13, type 45); otherwise the level shot (state 12) is used.
                  int shoot = randomInRange(1, this.chance, 100);
                  if (shoot == 2) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setState(15);
                     } else if (this.level.player.getY() < this.enemySprites[i].posY - this.level.scrollY - 30) {
                        this.enemySprites[i].setState(13);
                        int projectileX = this.enemySprites[i].posX + 55;
                        int projectileY = this.enemySprites[i].posY - 60;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, 45, 8));
                     } else {
                        this.enemySprites[i].setState(12);
                        int projectileX = this.enemySprites[i].posX + 68;
                        int projectileY = this.enemySprites[i].posY - 48 + 15;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 8));
                     }
                  }

                  if (!this.enemySprites[i].advance(delta)) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setState(8);
                     } else {
                        this.enemySprites[i].setState(8);
                     }
                  }
               }

               if (this.enemySprites[i].getState() == 12 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(8);
                  } else {
                     this.enemySprites[i].setState(8);
                  }
               }

               if (this.enemySprites[i].getState() == 18 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setState(21);
               }

               // The defeat chains 18 to 21 and 19 to 20 end by writing 10 to column 7 of row 0
               // and adding 500 to score.
               if (this.enemySprites[i].getState() == 21 && !this.enemySprites[i].advance(delta)) {
                  this.enemyData[0][7] = 10;
                  score += 500;
               }

               if (this.enemySprites[i].getState() == 19 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setState(20);
               }

               if (this.enemySprites[i].getState() == 20 && !this.enemySprites[i].advance(delta)) {
                  this.enemyData[0][7] = 10;
                  score += 500;
               }

               if (this.enemySprites[i].getState() == 13 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(8);
                  } else {
                     this.enemySprites[i].setState(8);
                  }
               }

               if (this.enemySprites[i].getState() == 15 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(8);
                  } else {
                     this.enemySprites[i].setState(8);
                  }
               }

               // This is the mirror of the rightward check: a player 180 to 360 px behind starts
               // state 0, which ends in 5.
               if (this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX - 360 && (this.enemySprites[i].getState() == 6 || this.enemySprites[i].getState() == 5)) {
                  this.enemySprites[i].posY = this.enemyData[i][1];
                  this.enemySprites[i].setState(0);
               }

               if (this.enemySprites[i].getState() == 0 && !this.enemySprites[i].advance(delta)) {
                  this.enemySprites[i].setState(5);
               }

               if (this.enemySprites[i].getState() == 6 || this.enemySprites[i].getState() == 5 && this.level.player.getX() > this.enemySprites[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.enemySprites[i].posX - this.level.scrollX) {
                  if (this.enemyData[i][9] < 50) {
                     this.chance = 2;
                  } else if (this.enemyData[i][9] < 25) {
                     this.chance = 1;
                  } else {
                     this.chance = 5;
                  }

                  if (randomInRange(1, this.chance, 100) == 1) {
                     this.enemySprites[i].setState(1);
                     if (this.enemySprites[i].getState() == 6) {
                        this.enemySprites[i].setFlag(1);
                     }
                  }
               }

               if (this.enemySprites[i].getState() == 1) {
                  int shoot = randomInRange(1, this.chance, 100);
                  if (shoot == 2) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setState(4);
                     } else if (this.level.player.getY() < this.enemySprites[i].posY - this.level.scrollY - 30) {
                        this.enemySprites[i].setState(3);
                        // Left-facing shots use the negated offsets of the right-facing ones (-55
                        // and -68 against +55 and +68).
                        int projectileX = this.enemySprites[i].posX - 55;
                        int projectileY = this.enemySprites[i].posY - 60;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, 44, 8));
                     } else {
                        this.enemySprites[i].setState(2);
                        int projectileX = this.enemySprites[i].posX - 68;
                        int projectileY = this.enemySprites[i].posY - 48 + 15;
                        creatures.addElement(new Projectile(projectileX, projectileY, 0, 1, 8));
                     }
                  }

                  if (!this.enemySprites[i].advance(delta)) {
                     if (randomInRange(1, this.chance, 100) == 2) {
                        this.enemySprites[i].setState(6);
                     } else {
                        this.enemySprites[i].setState(6);
                     }
                  }
               }

               if (this.enemySprites[i].getState() == 2 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(6);
                  } else {
                     this.enemySprites[i].setState(6);
                  }
               }

               if (this.enemySprites[i].getState() == 3 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(6);
                  } else {
                     this.enemySprites[i].setState(6);
                  }
               }

               if (this.enemySprites[i].getState() == 4 && !this.enemySprites[i].advance(delta)) {
                  if (randomInRange(1, this.chance, 100) == 2) {
                     this.enemySprites[i].setState(6);
                  } else {
                     this.enemySprites[i].setState(6);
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
               if (this.level.player.getX() > this.enemyGroup4[i].posX - this.level.scrollX && this.level.player.getX() < this.enemyGroup4[i].posX - this.level.scrollX + 180 && randomInRange(1, 2, 10) == 2 && this.enemyGroup4[i].getState() == 1 && this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && randomInRange(1, 3, 10) == 2) {
                  this.enemyGroup4[i].setState(2);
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
                  selectOption(EVENT_SEVEN);
                  creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 4));
               }

               // The left side uses a 1/5 draw, so 1/5 × 1/3 gives one chance in fifteen per
               // frame. Its aimed types are 3, 4, 2 and 5 for the same distance bands.
               if (this.level.player.getX() > this.enemyGroup4[i].posX - this.level.scrollX - 180 && this.level.player.getX() < this.enemyGroup4[i].posX - this.level.scrollX && randomInRange(1, 5, 10) == 2 && this.enemyGroup4[i].getState() == 1 && this.level.player.getY() > this.enemyGroup4[i].posY - this.level.scrollY + 30 && randomInRange(1, 3, 10) == 2) {
                  this.enemyGroup4[i].setState(3);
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

                  selectOption(EVENT_SEVEN);
                  creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 4));
               }

               if (this.enemyGroup4[i].getState() == 2 && !this.enemyGroup4[i].advance(delta)) {
                  this.enemyGroup4[i].setState(1);
                  // Column 0 holds the hopper's home X. It is restored when a shot animation ends.
                  this.enemyGroup4[i].posX = this.enemyGroup4Data[i][0];
               }

               if (this.enemyGroup4[i].getState() == 3 && !this.enemyGroup4[i].advance(delta)) {
                  this.enemyGroup4[i].setState(1);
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
               if (this.chapterIndex == 4 && this.gemSprites[0].getState() == 1 && rectOverlaps(this.gemSprites[0].posX, this.gemSprites[0].posY, 30, 20, this.gemSprites[1].posX, this.gemSprites[1].posY, 20, 20)) {
                  this.gemSprites[0].setState(0);
                  this.gemSprites[1].setState(1);
               }

               // Columns 3 and 4 are the left and right patrol bounds. Crossing a bound in the
               // direction of travel flips the state.
               if (this.gemSprites[i].posX > this.gemState[i][4] && this.gemSprites[i].getState() == 1) {
                  this.gemSprites[i].setState(0);
               }

               if (this.gemSprites[i].posX < this.gemState[i][3] && this.gemSprites[i].getState() == 0) {
                  this.gemSprites[i].setState(1);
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
               this.enemyGroup5[i].setState(0);
               this.enemyGroup5[i].resetCounter(this.enemyGroup5Data[i][1]);
            }

            if (this.enemyGroup5[i].getState() == 0) {
               // State 0 moves 4 px left per frame and state 1 moves 4 px right, independent of
               // delta.
               this.enemyGroup5[i].setX(this.enemyGroup5[i].getX() - 4);
            }

            if (this.enemyGroup5[i].getState() == 1) {
               this.enemyGroup5[i].setX(this.enemyGroup5[i].getX() + 4);
            }

            if (this.enemyGroup5[i].posX > this.enemyGroup5Data[i][4] && this.enemyGroup5[i].getState() == 1) {
               this.enemyGroup5[i].setState(0);
               this.enemyGroup5[i].resetCounter(this.enemyGroup5Data[i][1]);
            }

            if (this.enemyGroup5[i].posX < this.enemyGroup5Data[i][3] && this.enemyGroup5[i].getState() == 0) {
               this.enemyGroup5[i].setState(1);
            }

            // A player within 90 px ahead and within 180 px below the roller switches it to state
            // 2 (moving left) or state 3 (moving right).
            if (this.level.player.posX > this.enemyGroup5[i].posX - this.level.scrollX - 90 && this.enemyGroup5[i].getState() == 0 && this.level.player.posX < this.enemyGroup5[i].posX - this.level.scrollX && this.level.player.posY < this.enemyGroup5[i].posY - this.level.scrollY + 180 && this.level.player.posY > this.enemyGroup5[i].posY - this.level.scrollY) {
               this.enemyGroup5[i].setState(2);
            }

            if (this.level.player.posX < this.enemyGroup5[i].posX - this.level.scrollX + 90 && this.level.player.posX > this.enemyGroup5[i].posX - this.level.scrollX && this.enemyGroup5[i].getState() == 1 && this.level.player.posY < this.enemyGroup5[i].posY - this.level.scrollY + 180 && this.level.player.posY > this.enemyGroup5[i].posY - this.level.scrollY) {
               this.enemyGroup5[i].setState(3);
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
                  if (this.enemyGroup2[i].getState() == 0) {
                     this.enemyGroup2[i].setState(1);
                  }
               } else if (this.level.player.getX() > this.enemyGroup2Data[i][0] - this.level.scrollX && this.level.player.getX() < this.enemyGroup2Data[i][0] - this.level.scrollX + 180 && this.level.player.getY() > this.enemyGroup2Data[i][1] - this.level.scrollY - 50 && this.level.player.getY() < this.enemyGroup2Data[i][1] - this.level.scrollY + 50 && randomInRange(0, 8, 10) == 4 && this.enemyGroup2[i].getState() == 0) {
                  this.enemyGroup2[i].setState(2);
               }
            }
         }

         // A second pass fires after every turret has had its state decided. A projectile is added
         // on every frame a turret stays in state 1 or 2, until advance returns false.
         for(i = 0; i < this.enemyGroup2.length; i++) {
            if (this.enemyGroup2Data[i][7] != 10) {
               if (this.enemyGroup2[i].getState() == 1) {
                  byte projectileID = 0;
                  // Model 7 fires left with type 1 and model 16 fires right with type 0. Any other
                  // model only plays out the state.
                  if (this.enemyGroup2[i].getModel().getId() == 7) {
                     int projectileX = this.enemyGroup2Data[i][0] - 50;
                     int projectileY = this.enemyGroup2Data[i][1] - 35;
                     projectileID = 1;
                     selectOption(EVENT_SIX);
                     creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 0));
                  }

                  if (!this.enemyGroup2[i].advance(delta)) {
                     this.enemyGroup2[i].setState(0);
                  }
               }

               if (this.enemyGroup2[i].getState() == 2) {
                  byte projectileID = 0;
                  if (this.enemyGroup2[i].getModel().getId() == 16) {
                     int projectileX = this.enemyGroup2Data[i][0] + 32;
                     int projectileY = this.enemyGroup2Data[i][1] - 32;
                     projectileID = 0;
                     selectOption(EVENT_SIX);
                     creatures.addElement(new Projectile(projectileX, projectileY, 0, projectileID, 0));
                  }

                  if (!this.enemyGroup2[i].advance(delta)) {
                     this.enemyGroup2[i].setState(0);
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
            this.comboCount +=2;
         }
         if (isUpHeld()) {
            this.comboCount += 3;
         }
         if (isAttackHeld()) {
            this.comboCount -= 4;
         }

         if (this.comboCount < 0 || this.comboCount == 3) {
            this.comboCount = 5000;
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
         this.comboCount = 5000;
      }
      if (isUpHeld() || isRightHeld() || isAttackHeld() || isDropHeld() || isLeftHeld() || isCrouchHeld()) {
         if (isUpHeld()) {
            // Both shortcuts need comboCount exactly 1 in state 17.
            if (this.comboCount == 1 && this.screenState == 17) {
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
            if (this.comboCount == 1 && this.screenState == 17) {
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
      return isKeyHeld((byte)10);
   }

   public boolean isSelectHeld() {
      return isKeyHeld((byte)3);
   }

   public boolean isRightHeld() {
      // !a && !b ? false : true equals a || b, so either key code counts. Code 1 alone is read by
      // isRightOnlyHeld.
      return !isKeyHeld((byte)18) && !isKeyHeld((byte)1)?false:true;
   }

   public boolean isJumpHeld() {
      return isKeyHeld((byte)19);
   }

   public boolean isFireHeld() {
      return !isKeyHeld((byte)20) && !isKeyHeld((byte)2)?false:true;
   }

   public boolean isPauseHeld() {
      // Code 8 is shared with isMenuHeld, so one key satisfies both.
      return !isKeyHeld((byte)21) && !isKeyHeld((byte)8)?false:true;
   }

   public boolean isConfirmHeld() {
      return !isKeyHeld((byte)22) && !isKeyHeld((byte)5)?false:true;
   }

   public boolean isDropHeld() {
      return isKeyHeld((byte)23);
   }

   public boolean isLeftHeld() {
      return !isKeyHeld((byte)24) && !isKeyHeld((byte)6)?false:true;
   }

   public boolean isCrouchHeld() {
      return isKeyHeld((byte)25);
   }

   public boolean isAttackHeld() {
      return isKeyHeld((byte)16);
   }

   public boolean isRightOnlyHeld() {
      return isKeyHeld((byte)1);
   }

   public boolean isLeftOnlyHeld() {
      return isKeyHeld((byte)6);
   }

   public boolean isMenuHeld() {
      return !isKeyHeld((byte)27) && !isKeyHeld((byte)8)?false:true;
   }

   public boolean isReloadHeld() {
      return isKeyHeld((byte)29);
   }
}
