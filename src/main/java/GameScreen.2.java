import java.util.Vector;

// Per-frame update routines for the movers, turrets, walkers, fallers, sliders, drifters and
// fighters. It also sets the player's position when it rides or meets a mover.
// Members used here but declared elsewhere in this class:
//   public static int randomInRange(int min, int max, int chance)
//   public static boolean collidesAnyLine(Sprite[] lines, Sprite line)
//   public static void selectOption(int event)
//   public void transferState(byte value)

public class GameScreen extends GameCanvasBase {
	static Camera camera;

	public static PlayerLogic level;
	public static Vector creatures;

	static Sprite[] enemyGroup1;
	static Sprite[] enemyGroup2;
	public static int EVENT_SIX = 6;
	public static int EVENT_SEVEN = 7;
	static Sprite[] enemyGroup3;
	static Sprite[] enemyCoins;
	static Sprite[] enemyGroup5;
	static Sprite[] enemyGroup6;
	static Sprite[] allySprites;

	public static int currentLineIndex = -1;
	static int nextLineIndex = -1;
	public static int chapterNumber = 0;
	static short[][] enemyMapData;
	static short[][] enemyData;
	static short[][] enemyGroup2Data;
	static short[][] enemyGroup3Data;
	static short[][] enemyCoinData;
	static short[][] enemyGroup5Data;
	static short[][] enemyGroup6Data;

	static short[][] allyLevelData;

	static Sprite enemyBoss;

	public static int levelLoopCount = 0;
	public static int itemCode = 0;
	public static int screenState = 0;
	public static int targetGameState;
	public static int targetSubState;

	int id = -1;
	int levelReturnIndex = -1;

	public static boolean hasArrivedFromDoor = false;
	public static int playerEntryWorldX = 0;
	public static int playerEntryWorldY = 0;
	public static int levelCol = 0;
	public static int levelRow = 0;


	public void updateMovers(int scrollX) {
		if (enemyGroup1 != null) {
			int counter = 0;
			// A mover whose update reports it has finished is put back at its map position with
			// state and animation 0, so it restarts its path from the start.
			for (int i = 0; i < enemyGroup1.length; i++) {
				if (enemyGroup1[i].update(scrollX)) {
					continue;
				}
				enemyGroup1[i].setWorldX(enemyMapData[i][0]);
				enemyGroup1[i].setWorldY(enemyMapData[i][1]);
				enemyGroup1[i].setState(0);
				enemyGroup1[i].setAnimation(0);
			}
			// Boarding is only tested while the player is in state 3, 14 or 6. Every other state,
			// including riding (7), returns here after any riding adjustment.
			if (level.player.getState() != 3 && level.player.getState() != 14 && level.player.getState() != 6 ||
			        level.player.getState() == 7) {
				// While riding, the player follows the current mover
				if (level.player.getState() == 7) {
					int animation = enemyGroup1[currentLineIndex].getAnimation();
					level.player.setAnimation(animation);
					BackgroundTile tile = enemyGroup1[currentLineIndex].getTile();
					int i = tile.tileOffsetX(0);
					int i3 = tile.tileOffsetY(0);
					// Animations 0-3 and 12-16 put the player at the mover's own x. Other
					// animations add the tile's x offset. The y position always adds the tile's y
					// offset, and both are converted to screen space by subtracting the camera.
					if ((animation >= 0 && animation <= 3) || (animation >= 12 && animation <= 16)) {
						level.player.setWorldX(enemyGroup1[currentLineIndex].worldX - camera.cameraX());
					} else {
						level.player.setWorldX((enemyGroup1[currentLineIndex].worldX - camera.cameraX()) + i);
					}
					level.player.setWorldY((enemyGroup1[currentLineIndex].worldY - camera.cameraY()) + i3);
				}
				return;
			}
			// A mover is only boarded if it differs from the one ridden last. This code uses
			// nextLineIndex as the hit mover once collidesAnyLine returns true.
			if (collidesAnyLine(enemyGroup1, level.player) && currentLineIndex != nextLineIndex) {
				int animation = enemyGroup1[nextLineIndex].getAnimation();
				level.player.setState(7);
				level.player.setSpeed(0);
				level.player.setAnimation(animation);
				BackgroundTile tile = enemyGroup1[nextLineIndex].getTile();
				int i = tile.tileOffsetX(0);
				int i3 = tile.tileOffsetY(0);
				if ((animation >= 0 && animation <= 3) || (animation >= 12 && animation <= 16)) {
					level.player.setWorldX(enemyGroup1[nextLineIndex].worldX - camera.cameraX());
				} else {
					level.player.setWorldX((enemyGroup1[nextLineIndex].worldX - camera.cameraX()) + i);
				}
				level.player.setWorldY((enemyGroup1[nextLineIndex].worldY - camera.cameraY()) + i3);
				// Recording the boarded mover here keeps the same mover from being boarded again
				// on the next frame.
				currentLineIndex = nextLineIndex;
				return;
			}
			return;
		}
	}

	public void updateTurrets2(int scrollX) {
		if (enemyGroup2 != null) {
			for (int i = 0; i < enemyGroup2.length; i++) {
				// Rows whose field 7 is 10 are skipped entirely, both here and in the firing loop
				// below.
				if (enemyGroup2Data[i][7] != 10) {
					// The left trigger window is in screen units. With data x 500 and scrollX 200
					// the turret sits at 300, so the player's x must be between 121 and 314 and y
					// within 119 of the turret's screen y.
					if (level.player.getX() > (enemyGroup2Data[i][0] - level.scrollX) - 180 &&
					        level.player.getX() < (enemyGroup2Data[i][0] - level.scrollX) + 15) {
						if (level.player.getY() > (enemyGroup2Data[i][1] - level.scrollY) - 120 &&
						        level.player.getY() < (enemyGroup2Data[i][1] - level.scrollY) + 120 &&
						        randomInRange(1, 5, 10) == 4) {
							if (enemyGroup2[i].getState() == 0) {
								// When the player is in state 12 the turret picks the alternate
								// firing state: 2 instead of 1, 4 instead of 3.
								if (level.player.getState() == 12) {
									enemyGroup2[i].setState(2);
								} else {
									enemyGroup2[i].setState(1);
								}
							}
						}
					} else if (level.player.getX() > (enemyGroup2Data[i][0] - level.scrollX) + 15 &&
					        level.player.getX() < (enemyGroup2Data[i][0] - level.scrollX) + 180 &&
					        level.player.getY() > (enemyGroup2Data[i][1] - level.scrollY) - 120 &&
					        level.player.getY() < (enemyGroup2Data[i][1] - level.scrollY) + 120) {
						if (randomInRange(1, 5, 10) == 4) {
							if (enemyGroup2[i].getState() == 0) {
								if (level.player.getState() == 12) {
									enemyGroup2[i].setState(4);
								} else {
									enemyGroup2[i].setState(3);
								}
							}
						}
					}
				}
			}
			// A shot spawns on every frame the matching tile type is showing. Spawn points use raw
			// data coordinates, not screen ones: 14 left or 70 right of the turret, 70 below.
			// States 1 and 2 fire with direction 1, states 3 and 4 with direction 0.
			for (int i = 0; i < enemyGroup2.length; i++) {
				if (enemyGroup2Data[i][7] != 10) {
					if (enemyGroup2[i].getState() == 1) {
						if (enemyGroup2[i].getTile().getTileType() == 9) {
							int x = enemyGroup2Data[i][0] - 14;
							int y = enemyGroup2Data[i][1] + 70;
							selectOption(EVENT_SIX);
							creatures.addElement(
							        new Projectile(x, y, 0, 1, 0));
						}
						if (!enemyGroup2[i].update(scrollX)) {
							enemyGroup2[i].setState(0);
						}
					}
					if (enemyGroup2[i].getState() == 2) {
						if (enemyGroup2[i].getTile().getTileType() == 10) {
							int x = enemyGroup2Data[i][0] - 14;
							int y = enemyGroup2Data[i][1] + 70;
							selectOption(EVENT_SIX);
							creatures.addElement(
							        new Projectile(x, y, 0, 1, 0));
						}
						if (!enemyGroup2[i].update(scrollX)) {
							enemyGroup2[i].setState(0);
						}
					}
					if (enemyGroup2[i].getState() == 4) {
						if (enemyGroup2[i].getTile().getTileType() == 23) {
							int x = enemyGroup2Data[i][0] + 70;
							int y = enemyGroup2Data[i][1] + 70;
							selectOption(EVENT_SIX);
							creatures.addElement(
							        new Projectile(x, y, 0, 0, 0));
						}
						if (!enemyGroup2[i].update(scrollX)) {
							enemyGroup2[i].setState(0);
						}
					}
					if (enemyGroup2[i].getState() == 3) {
						if (enemyGroup2[i].getTile().getTileType() == 22) {
							int x = enemyGroup2Data[i][0] + 70;
							int y = enemyGroup2Data[i][1] + 70;
							selectOption(EVENT_SIX);
							creatures.addElement(
							        new Projectile(x, y, 0, 0, 0));
						}
						if (!enemyGroup2[i].update(scrollX)) {
							enemyGroup2[i].setState(0);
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
				enemyGroup3[i].update(scrollX);
				if (randomInRange(1, 10, 100) == 4 && enemyGroup3[i].getState() == 0) {
					enemyGroup3[i].setState(1);
				} else if (randomInRange(1, 50, 100) == 44 && enemyGroup3[i].getState() == 0) {
					enemyGroup3[i].setState(2);
				} else if (enemyGroup3[i].worldX < enemyGroup3Data[i][0] &&
				        randomInRange(1, 30, 100) == 4 && enemyGroup3[i].getState() == 4 &&
				        enemyGroup3[i].getState() == 5) {
					enemyGroup3[i].setState(5);
				} else if (enemyGroup3[i].worldX > enemyGroup3Data[i][0] &&
				        randomInRange(1, 30, 100) == 4 && enemyGroup3[i].getState() == 4 &&
				        enemyGroup3[i].getState() == 5) {
					enemyGroup3[i].setState(4);
				}

				if (enemyGroup3[i].getState() == 1 || enemyGroup3[i].getState() == 2) {
					if (!enemyGroup3[i].update(scrollX)) {
						enemyGroup3[i].setState(0);
					}
				}
				// The left window reaches 180 px left of the walker and 50 px right. The right
				// window runs from the walker to 130 px right of it. Where they overlap, the left
				// branch wins because of the else.
				if (level.player.getX() > (enemyGroup3[i].worldX - level.scrollX) - 180 &&
				        level.player.getX() < (enemyGroup3[i].worldX - level.scrollX) + 50 &&
				        randomInRange(0, 5, 10) == 2 && enemyGroup3[i].getState() == 0) {
					if (randomInRange(1, 2, 10) == 2) {
						enemyGroup3[i].setState(3);
						int x = enemyGroup3[i].worldX - 30;
						int y = enemyGroup3[i].worldY - 30;
						int direction = 1;
						// Aiming applies only when data field 2 is 1 and the player is more than
						// 30 px below. A horizontal gap of exactly 50 leaves the default
						// direction.
						if (enemyGroup3Data[i][2] == 1) {
							if (level.player.getY() >
							        (enemyGroup3[i].worldY - level.scrollY) + 30 &&
							        (enemyGroup3[i].worldX - level.scrollX) -
							                level.player.getX() > 50) {
								direction = 3;
							} else if (level.player.getY() >
							        (enemyGroup3[i].worldY - level.scrollY) + 30 &&
							        (enemyGroup3[i].worldX - level.scrollX) -
							                level.player.getX() < 50) {
								direction = 5;
							}
						}
						selectOption(EVENT_SEVEN);
						creatures.addElement(new Projectile(x, y, 0, direction, 4));
					} else {
						// A failed shot roll starts a walk instead: state 4 on the left side,
						// state 5 on the right.
						enemyGroup3[i].setState(4);
					}
				} else if (level.player.getX() >= enemyGroup3[i].worldX - level.scrollX &&
				        level.player.getX() < ((enemyGroup3[i].worldX - level.scrollX) + 180) - 50 &&
				        randomInRange(0, 5, 10) == 2 && enemyGroup3[i].getState() == 0) {
					if (randomInRange(1, 4, 10) == 2) {
						enemyGroup3[i].setState(6);
						int x = enemyGroup3[i].worldX + 30;
						int y = enemyGroup3[i].worldY - 30;
						int direction = 0;
						if (enemyGroup3Data[i][2] == 1) {
							if (level.player.getY() >
							        (enemyGroup3[i].worldY - level.scrollY) + 30 &&
							        level.player.getX() -
							                (enemyGroup3[i].worldX - level.scrollX) > 50) {
								direction = 7;
							} else if (level.player.getY() >
							        (enemyGroup3[i].worldY - level.scrollY) + 30 &&
							        level.player.getX() -
							                (enemyGroup3[i].worldX - level.scrollX) < 50) {
								direction = 5;
							}
						}
						selectOption(EVENT_SEVEN);
						creatures.addElement(new Projectile(x, y, 0, direction, 4));
					} else {
						enemyGroup3[i].setState(5);
					}
				}
				if (enemyGroup3[i].getState() == 3) {
					if (!enemyGroup3[i].update(scrollX)) {
						enemyGroup3[i].setState(0);
					}
				}
				if (enemyGroup3[i].getState() == 6) {
					if (!enemyGroup3[i].update(scrollX)) {
						enemyGroup3[i].setState(0);
					}
				}
				// A walk ends at the bounds in fields 3 and 4. State 5 stops at or past the right
				// bound, state 4 stops left of the left bound. Both reset y to the spawn row.
				if (enemyGroup3[i].getState() == 5 &&
				        enemyGroup3[i].worldX >= enemyGroup3Data[i][4]) {
					enemyGroup3[i].setState(0);
					enemyGroup3[i].setWorldY(enemyGroup3Data[i][1]);
				}
				if (enemyGroup3[i].getState() == 4 &&
				        enemyGroup3[i].worldX < enemyGroup3Data[i][3]) {
					enemyGroup3[i].setState(0);
					enemyGroup3[i].setWorldY(enemyGroup3Data[i][1]);
				}
			}
			return;
		}
	}

	public void updateFallers(int scrollX) {
		if (enemyCoins != null) {
			for (int i = 0; i < enemyCoins.length; i++) {
				if (enemyCoinData[i][7] == 10) {
					continue;
				}
				enemyCoins[i].update(scrollX);
				if (enemyCoins[i].worldX > enemyCoinData[i][4] && enemyCoins[i].getState() == 1) {
					enemyCoins[i].setState(0);
				}
				if (enemyCoins[i].worldX < enemyCoinData[i][3] && enemyCoins[i].getState() == 0) {
					enemyCoins[i].setState(1);
				}
				// Past the right bound, state 3 is placed on one of three fixed rows chosen by
				// data field 2, with field 2 values other than 1 and 2 taking the last row. It
				// then turns back as state 2.
				if (enemyCoins[i].worldX > enemyCoinData[i][4] && enemyCoins[i].getState() == 3) {
					if (enemyCoinData[i][2] == 1) {
						enemyCoins[i].setWorldY(892);
					} else if (enemyCoinData[i][2] == 2) {
						enemyCoins[i].setWorldY(272);
					} else {
						enemyCoins[i].setWorldY(582);
					}
					enemyCoins[i].setState(2);
				}
				if (enemyCoins[i].worldX < enemyCoinData[i][3] && enemyCoins[i].getState() == 2) {
					enemyCoins[i].setState(3);
				}
			}
			return;
		}
	}

	public void updateSliders(int scrollX) {
		if (enemyGroup5 != null) {
			for (int i = 0; i < enemyGroup5.length; i++) {
				if (enemyGroup5Data[i][7] != 10) {
					enemyGroup5[i].update(scrollX);
					if (enemyGroup5[i].worldX > enemyGroup5Data[i][4] &&
					        enemyGroup5[i].getState() == 1) {
						// Turning at a bound also needs a random hit, so a slider can run past its
						// bound for several frames. Its y is reset to the spawn row when it turns.
						if (randomInRange(1, 50, 100) == 24) {
							enemyGroup5[i].setState(0);
							enemyGroup5[i].setWorldY(enemyGroup5Data[i][1]);
						}
					}
					if (enemyGroup5[i].worldX < enemyGroup5Data[i][3] &&
					        enemyGroup5[i].getState() == 0) {
						if (randomInRange(1, 50, 100) == 24) {
							enemyGroup5[i].setState(1);
							enemyGroup5[i].setWorldY(enemyGroup5Data[i][1]);
						}
					}
				}
			}
			return;
		}
	}

	public void updateDrifters(int scrollX) {
		if (enemyGroup6 != null) {
			for (int i = 0; i < enemyGroup6.length; i++) {
				if (enemyGroup6Data[i][7] != 10) {
					enemyGroup6[i].update(scrollX);
				}
			}
			return;
		}
	}

	public void updateFighters(int scrollX) {
		// Only row 0 of the ally data is checked for the inactive marker 10. Once set, itemCode
		// stays 131, so the ammo refill below keeps topping up to 30 whenever ammo drops to 1 or
		// less.
		if (allySprites != null && allyLevelData[0][7] != 10 && level.scrollX >= 1800 &&
		        level.scrollY <= 94 && chapterNumber == 3) {
			levelLoopCount = 1840;
			itemCode = 131;
		}
		if (allySprites != null && level.ammo <= 1 && itemCode == 131) {
			level.ammo = 30;
		}
		if (allySprites != null) {
			for (int i = 0; i < allySprites.length; i++) {
				if (allyLevelData[i][7] == 10) {
					continue;
				}
				allySprites[i].update(scrollX);
				// State 5 is idle. Up to four independent rolls run in order and each may
				// overwrite the state, so the last roll that hits decides. Only the first roll
				// moves the sprite back to its spawn point.
				if (allySprites[i].getState() == 5 &&
				        level.player.getX() > (allySprites[i].worldX - level.scrollX) - 180 &&
				        randomInRange(1, 6, 10) == 2) {
					if (randomInRange(1, 5, 100) == 1) {
						if (randomInRange(1, 2, 100) == 1) {
							allySprites[i].setState(0);
						} else {
							allySprites[i].setState(2);
						}
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
					if (randomInRange(1, 5, 100) == 1) {
						if (randomInRange(1, 2, 100) == 1) {
							allySprites[i].setState(3);
						} else {
							allySprites[i].setState(7);
						}
					}
					if (randomInRange(1, 5, 100) == 3) {
						allySprites[i].setState(1);
					}
					if (randomInRange(1, 5, 100) == 1) {
						allySprites[i].setState(4);
					}
				}
				// Firing states spawn projectile type 12 on a given kind or animation frame,
				// offset from the sprite's screen position. When the sprite's update reports it is
				// done, it returns to idle at its spawn point.
				if (allySprites[i].getState() == 0) {
					boolean b = allySprites[i].update(scrollX);
					if (allySprites[i].getKind() == 12) {
						int x = allySprites[i].getX();
						int y = allySprites[i].getY() + 191;
						selectOption(EVENT_SIX);
						creatures.addElement(
						        new Projectile(x, y, 0, 1, 12));
					}
					if (!b) {
						allySprites[i].setState(5);
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
				}
				if (allySprites[i].getState() == 2) {
					if (!allySprites[i].update(scrollX)) {
						allySprites[i].setState(5);
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
				}
				if (allySprites[i].getState() == 7) {
					if (!allySprites[i].update(scrollX)) {
						allySprites[i].setState(5);
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
				}
				if (allySprites[i].getState() == 11) {
					allySprites[i].update(scrollX);
					if (allySprites[i].getTile().getTileType() == 6) {
						enemyBoss.setState(4);
					}
				}
				if (allySprites[i].getState() == 8) {
					// The player's screen position and scroll are saved before the screen switch
					// so they can be restored on return. levelReturnIndex must already point to a
					// row of enemyData; its initial -1 would fail here.
					if (!allySprites[i].update(scrollX)) {
						// Remember where the player stood before switching screens
						playerEntryWorldX = level.player.getX();
						playerEntryWorldY = level.player.getY();
						levelCol = level.scrollX;
						levelRow = level.scrollY;
						hasArrivedFromDoor = true;
						transferState((byte) 1);
						screenState = 3;
						targetGameState = 8;
						targetSubState = -1;
						enemyData[levelReturnIndex][3] = 1;
						id = enemyData[levelReturnIndex][2];
						// State 6 has no branch here, so the switch runs only once for this
						// sprite.
						allySprites[i].setState(6);
					}
				}
				if (allySprites[i].getState() == 9) {
					if (!allySprites[i].update(scrollX)) {
						// Unlike the other states, state 9 returns to idle without resetting to
						// the spawn point.
						allySprites[i].setState(5);
					}
				}
				if (allySprites[i].getState() == 3) {
					boolean b = allySprites[i].update(scrollX);
					if (allySprites[i].getAnimation() == 12) {
						selectOption(EVENT_SIX);
						int x = allySprites[i].getX() + 100;
						int y = allySprites[i].getY() + 191;
						creatures.addElement(new Projectile(x, y, 0, 0, 12));
					}
					if (!b) {
						allySprites[i].setState(5);
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
				}
				if (allySprites[i].getState() == 1) {
					boolean b = allySprites[i].update(scrollX);
					if (allySprites[i].getAnimation() == 8) {
						selectOption(EVENT_SIX);
						int x = allySprites[i].getX();
						int y = allySprites[i].getY() + 6;
						creatures.addElement(new Projectile(x, y, 0, 1, 12));
					}
					if (!b) {
						allySprites[i].setState(5);
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
				}
				if (allySprites[i].getState() == 4) {
					boolean b = allySprites[i].update(scrollX);
					if (allySprites[i].getAnimation() == 9) {
						selectOption(EVENT_SIX);
						int x = allySprites[i].getX() + 148;
						int y = allySprites[i].getY() + 6;
						creatures.addElement(new Projectile(x, y, 0, 0, 12));
					}

					if (!b) {
						allySprites[i].setState(5);
						allySprites[i].worldX = allyLevelData[i][0];
						allySprites[i].worldY = allyLevelData[i][1];
					}
				}
			}
			return;
		}
	}

}
