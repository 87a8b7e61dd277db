/*
 * Runs the player character: each update advances its animation, fires shots, moves it against the
 * tile grid, slopes and enemies, turns key presses into the next animation, and then moves the
 * player's shots and applies their hits. init must run before update or paint, because it creates
 * the sprite and the shared projectile list. update calls updateState, which calls
 * moveWithCollision, moveSliding and updateProjectiles in that order. Movement is mostly applied
 * by changing scrollX and scrollY and pushing them to GameScreen.camera; the sprite itself moves
 * on screen only where the scroll is clamped at a map edge. The class reads and writes static
 * GameScreen state, notably solidGrid, the enemy data rows and hitIndex, which is read right after
 * each collidesAny call to find the element that was hit.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class PlayerLogic {
    /**
     * Source of key state; updateState polls it with isPressed and isReleased on byte key codes
     * and calls clearKeys after some actions start.
     */
    GameCanvasBase controller;
    /**
     * Created in init and used by every method, so calling update, reset or paint before init
     * fails on a null sprite.
     */
    Sprite player;
    /**
     * When true, updateState skips both movement passes; key handling, the ground check and
     * projectiles still run.
     */
    public boolean paused = false;
    public int stepCount = 0;
    public static int lives = 5;
    /**
     * Each shot created in updateState costs one; at zero the firing animations still play but no
     * shot is added.
     */
    public int ammo = 30;        //ammo count
    /**
     * Static, so all instances share it; init replaces it with a new empty list, which discards
     * any shots still in flight.
     */
    public static Vector projectiles;//fired projectiles
    /**
     * Lowered by 2 on contact with enemyGroup1 or turrets and by 10 on touching a tile after a
     * long fall; nothing in this class acts on its value.
     */
    public int health = 100;
    public static int hurtFrames = 20;
    /**
     * Set true by the long-fall damage in moveWithCollision and not cleared anywhere in this
     * class.
     */
    public boolean hurt = false;
    public boolean dead = false;
    int hitTimer = 0;
    /**
     * Horizontal camera position in pixels. The sprite's x is a screen coordinate, so a world x is
     * player.getX() + scrollX, which is why enemy positions have scrollX subtracted before they
     * are compared with the player.
     */
    public int scrollX = 0;
    public int scrollY = 0;
    /**
     * True while the player is on a slope line. moveSliding sets and clears it, and updateState
     * also clears it during the first half of animation 3. While it is set, walking, firing and
     * moveWithCollision are skipped.
     */
    public boolean sliding = false;
    /**
     * Counts updates spent in animation 1 and resets only when it switches the player to 0;
     * another animation interrupting does not reset it.
     */
    int idleTimer = 0;
    /**
     * Holds whether the current animation is still playing. Key handlers set it true when they
     * start an animation, so the end-of-animation block later in updateState does not undo the
     * change in the same update.
     */
    public boolean animationRunning = false;
    /**
     * Counts consecutive updates in animation 6 and resets to 0 in any other animation;
     * moveWithCollision reads it when the player touches a solid tile.
     */
    public int fallTimer = 0;
    /**
     * Set true only when UP is pressed during animation 20 or while sliding, and false whenever
     * keys 19 or 17 start a jump; this class does not read it.
     */
    public boolean jumping = false;

    /**
     * Keeps only the controller; init must be called before the object is used.
     */
    public PlayerLogic(GameCanvasBase controller) {
        this.controller = controller;
    }

    /**
     * Loads the frame images and the sprite model by resource id and flushes the resource cache
     * only after both loads. It then gives the model its images before attaching it to a new
     * sprite, and starts in animation 1 through reset.
     */
    public void init() {
        Frame[] frames = Resources.loadFrames(1056);
        SpriteModel model = Resources.loadModel(1035);
        Resources.flushCache();
        // Starts with room for one shot and grows by one slot at a time.
        projectiles = new Vector<>(1, 1);
        model.setImages(frames);
        player = new Sprite();
        player.setModel(model);
        reset();
    }

    /**
     * Puts the sprite in animation 1, the state the idle timer counts in, with transform 0, which
     * the rest of the code treats as facing right.
     */
    public void reset() {
        player.setAnimation(1);
        player.setTransform(0);
    }

    /**
     * Single entry point per frame; dt is passed on to the sprite's advance in updateState.
     */
    public void update(int dt) {
        updateState(dt);
    }

    /**
     * Moves the player for one update. The sprite's own step for this frame is undone and replaced
     * by dx and dy, which some animations override and turret contact may change. The move is then
     * applied in 2-pixel horizontal steps and 1-pixel vertical steps, each checked against solid
     * tiles and slope lines and applied mostly through scrolling. Tile contacts found in the
     * vertical pass also switch animations.
     */
    public void moveWithCollision() {
        int dy = 0;
        int dx = 0;
        int probeOffset = 0;
        // probeOffset puts the wall probe 12 pixels ahead of the player in the facing direction;
        // facing 0 is treated as right and anything else as left.
        if (player.getFacing() == 0) {
            probeOffset = 12; //right
        } else {
            probeOffset = -12; //left
        }
        // getStepX and getStepY give the displacement for the current frame. Every branch below
        // takes it back off the sprite, so the sprite's position changes only through the stepped
        // loops that follow.
        dx = player.getStepX();

        dy = player.getStepY();

        // Animation 4 walks 8 pixels per update in the facing direction and keeps the model's
        // vertical step.
        if (player.getAnimation() == 4) {
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);

            if (player.getFacing() == 0) {
                dx = 8;
            } else {
                dx = -8;
            }

        } else if (player.getAnimation() == 3) {
            // Animation 3 moves 10 pixels in the facing direction, rising 12 per update in the
            // first half of its frames and dropping 12 in the second. With 8 frames, half is 4, so
            // frames 0 to 4 rise and frames 5 to 7 drop.
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);


            if (player.getFacing() == 0) {
                dx = 10;

                if (player.getFrame() <= player.getFrameCount() / 2) {
                    dy = -12;
                } else {
                    dy = 12;
                }

            } else {
                dx = -10;

                if (player.getFrame() <= player.getFrameCount() / 2) {
                    dy = -12;
                } else {
                    dy = 12;
                }

            }

        } else if (player.getAnimation() == 14) {

            // Animation 14 moves straight up by 21 pixels per update and then down by 21, using
            // the same frame split; both facing branches give the same result.
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);


            if (player.getFacing() == 0) {
                dx = 0;

                if (player.getFrame() <= player.getFrameCount() / 2) {
                    dy = -21;
                } else {
                    dy = 21;
                }

            } else {
                dx = 0;
                if (player.getFrame() <= player.getFrameCount() / 2) {
                    dy = -21;
                } else {
                    dy = 21;
                }
            }

        } else if (player.getAnimation() == 10) {
            // Animation 10 moves only up, 6 pixels per update.
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);
            dx = 0;
            dy = -6;
        } else if (player.getAnimation() == 9) {
            // Animation 9 keeps the model's horizontal step and sets dy to 1. The vertical pass
            // holds animation 9 in place, so dy only selects the downward slope test.
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);
            dy = 1;
        } else if (player.getAnimation() == 11) {
            // Animation 11 moves only down, 6 pixels per update.
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);
            dx = 0;
            dy = 6;
        } else {
            // Every other animation moves by the model's own step, still routed through the
            // stepped loops.
            player.setX(player.getX() - dx);
            player.setY(player.getY() - dy);
        }

        // hitIndex is read right after collidesAny to find the touched entry, and entries with
        // index 7 equal to 10 are skipped. Damage applies only from animations 0 and 1, so after
        // the switch to 2, later overlapping updates do no harm until the player is back in 0 or
        // 1.
        if (GameScreen.enemyGroup1 != null) {
            if (
                GameScreen.collidesAny(GameScreen.enemyGroup1, player)
            ) {
                if (GameScreen.enemyGroup1Data[GameScreen.hitIndex][7] != 10) {
                    if (player.getAnimation() != 2) {
                        if (player.getAnimation() == 0 ||
                            player.getAnimation() == 1) {
                            health -= 2;
                            player.setAnimation(2);
                            GameScreen.effectSprite.setAnimation(1);
                            GameScreen.playSound(GameScreen.EVENT_PLAYER_HURT);
                        }
                    }
                }

            }
        }


        if (GameScreen.turrets != null) {
            if (
                GameScreen.collidesAny(GameScreen.turrets, player)
            ) {
                if (GameScreen.turretData[GameScreen.hitIndex][7] != 10) {

                    // The turret's x is turned into a screen coordinate so it can be compared with
                    // the player's x.
                    int enemyX = GameScreen.turrets[GameScreen.hitIndex].getX() - scrollX;
                    int pX = player.getX();
                    GameScreen.turrets[GameScreen.hitIndex].getModel().getFrameAt(0).setIndex(0);
                    // Contact with a group-2 enemy pushes the player 5 pixels away from it. On its
                    // left side the push is toward the enemy, unless the player is past
                    // anchorX, in which case it is away.
                    if (pX < enemyX) {
                        if (pX + scrollX - 5 > GameScreen.anchorX) {
                            dx = -5;
                        } else {
                            dx = 5;
                        }
                    } else {
                        dx = 5;
                    }
                // Same damage rule as for enemyGroup1: 2 health, animation 2 and effect animation
                // 1, applied only from animations 0 or 1.
                if (player.getAnimation() != 2) {
                    if (player.getAnimation() == 0 ||
                        player.getAnimation() == 1) {
                        health -= 2;
                        player.setAnimation(2);
                        GameScreen.effectSprite.setAnimation(1);
                        GameScreen.playSound(GameScreen.EVENT_PLAYER_HURT);
                    }
                }
                }
            }
        }

        // probeOffset offsets the horizontal wall probe, dx is the distance moved

        int movingDir = 2;
        // The horizontal distance is walked 2 pixels at a time, with the sign held in movingDir,
        // so an odd distance loses its last pixel. For dx = -5, distX is 5 and movingDir is -2;
        // the loop runs for i = 2 and 4 and moves 4 pixels left.
        int distX = dx;
        if (distX < 0) {
            distX *= -1;
            movingDir = -2;
        }
        // Vertical movement uses 1-pixel steps, so the whole of distY is walked.
        int distY = dy;
        int dirY = 1;
        if (distY < 0) {
            distY *= -1;
            dirY = -1;
        }

        // A solid tile breaks out of the loop and drops every remaining step, while a slope hit
        // only skips the current step and the loop goes on.
        for (int i = 2; i <= distX; i += 2) {
            boolean canMove = true;

            // The probe point is probeOffset (12 or -12) ahead of the player in the facing
            // direction, plus the next step, in world coordinates from the camera offset. For
            // example, x = 100, offset 32, facing right, probe = 12 + 100 + 2 + 32 = 146.
            int mX = probeOffset + player.getX() + movingDir + GameScreen.camera.getOffsetX();
            int mY = player.getY() + GameScreen.camera.getOffsetY();
            // The column is the quotient, raised by one when there is a remainder and lowered
            // again when col * 16 passes the probe, so with 16-pixel tiles the result equals the
            // plain quotient. For mX = 146, 146 / 16 = 9 with remainder 2, so col becomes 10; then
            // 160 > 146 brings it back to 9.
            int tileX = mX % GameScreen.tileWidth;
            int tileY = mY % GameScreen.tileHeight;
            int col = (probeOffset + player.getX() + movingDir + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
            int row = (player.getY() + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;

            if (tileX > 0) {
                col++;
            }
            if (tileY > 0) {
                row++;
            }

            int mpX = col * 16;
            int dff = probeOffset + player.getX() + movingDir + GameScreen.camera.getOffsetX();
            if (mpX > dff) {
                col--;
            }

            // Same raise-and-lower step for the row, measured at the player's y with no forward
            // offset.
            int mpY = row * 16;
            dff = player.getY() + GameScreen.camera.getOffsetY();
            if (mpY > dff) {
                row--;
            }


            // Tile tests use mapColumns as the column limit and camera rows as the row limit,
            // which keeps the solidGrid indexes in range on those sides. Both the tile at body
            // height and the tile one row above block the step, and action 13 skips the wall test
            // entirely.
            if (player.getAnimation() != 13) {
                if (col < GameScreen.mapColumns && row < GameScreen.camera.getRows()) {
                    if (row >= 0 && GameScreen.solidGrid[col][row]) {
                        canMove = false;
                        break;
                    } else if (row - 1 >= 0 && GameScreen.solidGrid[col][row - 1]) {
                        canMove = false;
                        break;
                    }
                }

            }

            // Slope lines block a step only in the matching vertical direction: edge 1 while
            // moving down with no active index, edge 0 while moving up otherwise.
            if (GameScreen.riddenMoverIndex == -1) {
                if (dy > 0) {
                    if (GameScreen.collidesAnyWithSet(GameScreen.slopeLines, player, 1)) {
                        canMove = false;
                    }
                }
            } else if (dy < 0) {
                if (GameScreen.collidesAnyWithSet(GameScreen.slopeLines, player, 0))
                    canMove = false;
            }
            // Each allowed step scrolls the view first; the player sprite moves on screen only
            // where the scroll is clamped. At the right limit the view stops at mapColumns *
            // tileWidth - 240, and the player may walk up to x = 210. At the left limit,
            // minScrollX, the player may walk down to x = 20.
            if (canMove) {
                scrollX = scrollX + movingDir;
                // Right limit example: with 40 columns of 16 pixels the map is 640 wide. Once
                // scrollX + 240 reaches 640, the view is held at 400, and further right steps move
                // the sprite instead, up to x = 210.
                if ((scrollX + 240) / GameScreen.tileWidth >= GameScreen.mapColumns) {
                    scrollX = GameScreen.mapColumns * GameScreen.tileWidth - 240;
                    if (player.getX() + movingDir <= 210) player.setX(player.getX() + movingDir);
                } else if ((scrollX - movingDir + 240) / GameScreen.tileWidth >= GameScreen.mapColumns && movingDir < 0) {
                    if (player.getX() + movingDir > GameScreen.anchorX) {
                        scrollX = GameScreen.mapColumns * GameScreen.tileWidth - 240;
                        if (player.getX() + movingDir <= 210) player.setX(player.getX() + movingDir);
                    }
                } else if (scrollX <= GameScreen.minScrollX) {
                    scrollX = GameScreen.minScrollX;
                    if (player.getX() + movingDir >= 20) player.setX(player.getX() + movingDir);
                } else if (scrollX - movingDir <= GameScreen.minScrollX && movingDir > 0
                    && player.getX() + movingDir < GameScreen.anchorX) {
                    scrollX = GameScreen.minScrollX;
                    if (player.getX() + movingDir >= 20) player.setX(player.getX() + movingDir);
                }
            }
            // Set after every step, blocked or not, because the next step's probe reads the camera
            // offsets.
            GameScreen.camera.setPosition(scrollX, scrollY);

        }
        // The vertical pass probes the tile at the player's x, one pixel beyond its y in the
        // direction of travel, using the same tile rounding as above.
        for (int i = 1; i <= distY; i++) {
            boolean canMove = true;
            int mX = 0;
            int mY = 0;
            mX += player.getX() + GameScreen.camera.getOffsetX();
            mY = player.getY() + dirY + GameScreen.camera.getOffsetY();
            int tileX = mX % GameScreen.tileWidth;
            int tileY = mY % GameScreen.tileHeight;
            if (tileX != 0) {
                tileX = 16 - tileX;
            }
            if (tileY != 0) {
                tileY = 16 - tileY;
            }
            int col = (player.getX() + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
            int row = (player.getY() + dirY + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;

            if (tileX > 0) {
                col++;
            }
            if (tileY > 0) {
                row++;
            }
            int mpX = col * 16;
            int dff = player.getX() + GameScreen.camera.getOffsetX();
            if (mpX > dff) {
                col--;
            }
            int mpY = row * 16;
            dff = player.getY() + dirY + GameScreen.camera.getOffsetY();
            if (mpY > dff) {
                row--;
            }

            if (!paused) {
                if (col < GameScreen.mapColumns && col >= 0 && (row < GameScreen.camera.getRows())) {
                    // A solid tile stops the step except in animations 13 and 17, which pass
                    // through tiles. In animation 6, a fall of more than 5 updates costs 10 health
                    // and shows the hurt effect, while a shorter one goes to 5. Animation 15 goes
                    // to 16 and 3 goes to 5.
                    if (GameScreen.solidGrid[col][row]) {
                        if (!(player.getAnimation() == 13 ||
                            player.getAnimation() == 17)
                        ) {
                            canMove = false;
                        }
                        if (player.getAnimation() == 6) { // fall
                            // fallTimer counts updates in animation 6, so a value of 6 or more
                            // counts as a fall long enough to hurt.
                            if (fallTimer > 5) {
                                player.setAnimation(2);
                                if (GameScreen.effectSprite.getAnimation() != 1) {
                                    GameScreen.effectSprite.setAnimation(1);
                                }
                                GameScreen.effectSprite.setX(player.getX());
                                GameScreen.effectSprite.setY(player.getY());
                                GameScreen.effectPlaying = true;
                                health -= 10;
                                hurt = true;
                                GameScreen.playSound(GameScreen.EVENT_PLAYER_HURT);
                            } else {
                                player.setAnimation(5);
                            }
                        } else if (player.getAnimation() == 15) {
                            player.setAnimation(16);
                        } else if (player.getAnimation() == 3) {
                            player.setAnimation(5);
                        }
                        // This runs after the switches above, so animations 10, 9 and 22 go to 13
                        // on any solid probe tile, whichever way they move.
                        if (player.getAnimation() == 10 ||
                            player.getAnimation() == 9 ||
                            player.getAnimation() == 22) {
                            player.setAnimation(13);
                        }

                    }

                    // While in actions 10, 9 or 22, a solid tile in any of the three rows above
                    // the probe switches to action 13. The row - k >= 0 checks keep the row index
                    // from going negative.
                    if (player.getAnimation() == 10 ||
                        player.getAnimation() == 9 ||
                        player.getAnimation() == 22) {
                        if (row - 1 >= 0) {
                            if (GameScreen.solidGrid[col][row - 1]) {
                                player.setAnimation(13);
                                animationRunning = true;
                            }
                        }

                        if (row - 2 >= 0) {
                            if (GameScreen.solidGrid[col][row - 2]) {
                                player.setAnimation(13);
                                animationRunning = true;
                            }
                        }


                        if (row - 3 >= 0) {
                            if (GameScreen.solidGrid[col][row - 3]) {
                                player.setAnimation(13);
                                animationRunning = true;
                            }
                        }


                    }

                }
            }
            // Same slope rule as in the horizontal pass.
            if (GameScreen.riddenMoverIndex == -1) {
                if (dy > 0) {
                    if (GameScreen.collidesAnyWithSet(GameScreen.slopeLines, player, 1)) {
                        canMove = false;
                    }
                }
            } else if (dy < 0) {
                if (GameScreen.collidesAnyWithSet(GameScreen.slopeLines, player, 0)) {
                    canMove = false;
                }
            }


            // Animation 9 is held in place vertically whatever dy holds.
            if (player.getAnimation() == 9) {
                canMove = false;
            }
            // Vertical counterpart of the horizontal clamp, with a 320-pixel view height. With 30
            // rows of 16 pixels the map is 480 high, so scrollY is held at 160. Unlike the
            // horizontal case, the sprite's y moves in every clamped branch, with no screen
            // bounds.
            if (canMove) {
                scrollY = scrollY + dirY;
                if ((scrollY + 320) / GameScreen.tileHeight >= GameScreen.camera.getRows()) {
                    scrollY = GameScreen.camera.getRows() * GameScreen.tileHeight - 320;
                    player.setY(player.getY() + dirY);
                } else if ((scrollY - dirY + 320) / GameScreen.tileWidth >= GameScreen.camera.getRows() && dirY < 0) {
                    if (player.getY() + dirY > GameScreen.anchorY) {
                        scrollY = GameScreen.camera.getRows() * GameScreen.tileHeight - 320;
                    }
                    player.setY(player.getY() + dirY);
                } else if (scrollY <= GameScreen.minScrollY) {
                    scrollY = GameScreen.minScrollY;
                    player.setY(player.getY() + dirY);
                } else if (scrollY - dirY <= GameScreen.minScrollY && dirY > 0) {
                    if (player.getY() + dirY < GameScreen.anchorY) {
                        scrollY = GameScreen.minScrollY;
                    }
                    player.setY(player.getY() + dirY);
                }
            }
            // Pushed after each step so the next probe uses the new offsets.
            GameScreen.camera.setPosition(scrollX, scrollY);
        }


    }

    /**
     * Slides while standing on a slope line (edge 1), forcing action 20 facing right. While
     * sliding the view moves 9 right and 3 down per frame, otherwise 1 and 1 but only when
     * sliding, so nothing moves.
     */
    public void moveSliding() {
        int tileX = 0;
        int tileY = 0;
        // If sliding is false on entry but the slope test below sets it, this update moves by 1
        // and 1; later updates that start already sliding use 9 and 3.
        int dx = 1;
        int dy = 1;
        if (sliding) {
            dx = 9;
            dy = 3;
        }

            // The tile is worked out only for the bounds check below; the slope test itself uses
            // the sprite's overlap with slopeLines.
            int mX = player.getX() + GameScreen.camera.getOffsetX();
            int mY = player.getY() + GameScreen.camera.getOffsetY();
            tileX = mX % GameScreen.tileWidth;
            tileY = mY % GameScreen.tileHeight;

            if (tileX != 0) {
                tileX = 16 - tileX;
            }

            if (tileY != 0) {
                tileY = 16 - tileY;
            }
            int col = (player.getX() + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
            int row = (player.getY() + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;
            if (tileX > 0) {
                col++;
            }
            if (tileY > 0) {
                row++;
            }
            int mpX = col * 16;
            int dff = player.getX() + GameScreen.camera.getOffsetX();
            if (mpX > dff) {
                col--;
            }
            int mpY = row * 16;
            dff = player.getY() + GameScreen.camera.getOffsetY();
            if (mpY > dff) row--;

            // Outside the map bounds, sliding keeps whatever value it had.
            if (col < GameScreen.mapColumns && col >= 0 && row < GameScreen.camera.getRows()) {
                if (
                    GameScreen.collidesAnyWithSet(GameScreen.slopeLines, player, 1)
                ) {
                    sliding = true;
                    if (player.getAnimation() != 20) {
                        player.setAnimation(20);
                        player.setTransform(0);
                    }
                } else {
                    if (sliding) {
                        // probe a little lower to keep the slide going
                        player.setY(player.getY() + 4);
                        if (GameScreen.collidesAnyWithSet(GameScreen.slopeLines, player, 1)) {
                            sliding = true;
                            if (player.getAnimation() != 20) {
                                player.setAnimation(20);
                                player.setTransform(0);
                            }
                            } else {
                                // No slope was found 4 pixels lower either, so the sprite is put
                                // back and the slide ends.
                                player.setY(player.getY() - 4);
                                sliding = false;
                                }
                    } else {
                        sliding = false;
                    }
                }
                }

        // Applies the slide through the same scroll clamps as walking, so near the map edges the
        // sprite moves instead of the view.
        if (sliding) {
            scrollX = scrollX + dx;
            if ((scrollX + 240) / GameScreen.tileWidth >= GameScreen.mapColumns) {
                scrollX = GameScreen.mapColumns * GameScreen.tileWidth - 240;
                if (player.getX() + dx <= 210) player.setX(player.getX() + dx);
            } else if ((scrollX - dx + 240) / GameScreen.tileWidth >= GameScreen.mapColumns && dx < 0) {
                // The slide uses an 8-pixel margin on anchorX where walking uses none.
                if (player.getX() + dx > GameScreen.anchorX - 8) {
                    scrollX = GameScreen.mapColumns * GameScreen.tileWidth - 240;
                    if (player.getX() + dx <= 210) player.setX(player.getX() + dx);
                }
            } else if (scrollX <= GameScreen.minScrollX) {
                scrollX = GameScreen.minScrollX;
                if (player.getX() + dx >= 20) player.setX(player.getX() + dx);
            } else if (scrollX - dx <= GameScreen.minScrollX && dx > 0
                && player.getX() + dx < GameScreen.anchorX - 8) {
                scrollX = GameScreen.minScrollX;
                if (player.getX() + dx >= 20) player.setX(player.getX() + dx);
            }
        }
        // The vertical slide uses the same clamps as the vertical pass of moveWithCollision.
        if (sliding) {
            scrollY = scrollY + dy;
            if ((scrollY + 320) / GameScreen.tileHeight >= GameScreen.camera.getRows()) {
                scrollY = GameScreen.camera.getRows() * GameScreen.tileHeight - 320;
                player.setY(player.getY() + dy);
            } else if ((scrollY - dy + 320) / GameScreen.tileWidth >= GameScreen.camera.getRows() && dy < 0) {
                if (player.getY() + dy > GameScreen.anchorY) {
                    scrollY = GameScreen.camera.getRows() * GameScreen.tileHeight - 320;
                }
                player.setY(player.getY() + dy);
            } else if (scrollY <= GameScreen.minScrollY) {
                scrollY = GameScreen.minScrollY;
                player.setY(player.getY() + dy);
            } else if (scrollY - dy <= GameScreen.minScrollY && dy > 0) {
                if (player.getY() + dy < GameScreen.anchorY) {
                    scrollY = GameScreen.minScrollY;
                }
                player.setY(player.getY() + dy);
            }
        }

        // Called even when not sliding, which keeps the camera at the current scroll values.
        GameScreen.camera.setPosition(scrollX, scrollY);
    }

    /**
     * Per-update driver, in this order: timers, shot spawning, animation advance, movement, key
     * handling, exit sequence, end-of-animation fallback, ground check under the feet, then
     * projectiles. The order matters: key handlers see the animation left by movement, and the
     * ground check sees whatever the keys chose.
     */
    void updateState(int dt) {
        // More than 13 consecutive updates in animation 6, that is from the 14th on, sets
        // GameScreen.screenState to 36.
        if (player.getAnimation() == 6) {
            fallTimer++;
            if (fallTimer > 13) {
                GameScreen.screenState = 36;
            }
        } else {
            fallTimer = 0;
        }

        // A new threshold is drawn on every update, so the switch to 0 happens on the first update
        // where the count exceeds that update's draw doubled.
        if (player.getAnimation() == 1) {
            idleTimer++;
            if (idleTimer > GameScreen.randomInRange(200, 500, 1000) * 2) {
                player.setAnimation(0);
                idleTimer = 0;
            }
        }
        int dir = 0;
        // A shot is created on every update that finds animation 8 on frame 2; orientation 0 gives
        // direction 0 and anything else gives 1. The shot starts at the player's screen position
        // and is tagged with the chapter index.
        if (player.getAnimation() == 8 && player.getFrame() == 2) {
            if (player.orientation == 0) {
                dir = 0;
            } else {
                dir = 1;
            }
            if (ammo > 0) {
                FlyingEnemy shot = new FlyingEnemy(player.getX(), player.getY(), 0, dir, GameScreen.chapterIndex);
                projectiles.addElement(shot);
                ammo--;
            }
        } else if (player.getAnimation() == 22 && player.getFrame() == 2) {
            if (player.orientation == 0) {
                dir = 0;
            } else {
                dir = 1;
            }

            if (controller.isPressed((byte) Canvas.GAME_B)) {
                dir = 3;
            }
            if (controller.isPressed((byte) 3)) {
                dir = 2;
            }
            if (ammo > 0) {
                FlyingEnemy shot = new FlyingEnemy(player.getX(), player.getY(), 0, dir, GameScreen.chapterIndex);
                projectiles.addElement(shot);
                ammo--;
            }
        }

        // animationRunning reports whether the animation is still running. Action 7 always counts as
        // running; when it is false further down, the player falls back to idle or another
        // follow-up action.
        if (player.getAnimation() == 7) {
            animationRunning = true;
        } else {
            animationRunning = player.advance(dt);
        }

        // Foes are tested here only for the side effects of collidesAny; the result is
        // ignored.
        GameScreen.collidesAny(GameScreen.foes, player);

        // moveWithCollision is skipped while sliding, in animation 7, or while bonusPending is
        // set. moveSliding runs only when no mover is being ridden, and during animation 3 only in
        // the second half of its frames; the first half clears sliding, so a jump can leave a
        // slope.
        if (!paused) {
            if (sliding) {

            } else if (player.getAnimation() == 7) {

            } else if (GameScreen.bonusPending) {

            } else {
                moveWithCollision();
            }

            if (player.getAnimation() != 3) {
                if (GameScreen.riddenMoverIndex == -1) {
                    moveSliding();
                }
            } else {
                if (player.getFrame() > player.getFrameCount() / 2) {
                    if (GameScreen.riddenMoverIndex == -1) {
                        moveSliding();
                    }
                } else {
                    sliding = false;
                }
            }
        }

        // Animation 9 restarts itself when it ends, so it loops until something else changes it.
        if (player.getAnimation() == 9) {
            if (!animationRunning) {
                animationRunning = true;
                player.setAnimation(9);
            }
        }

        if (player.getAnimation() != 13 &&
            player.getAnimation() != 17) {
            // Input is read only when exitCode is 0 and loadStep is at least 74, and not during
            // actions 13, 17, 18, 6, 15, 16 or 5.
            if (GameScreen.exitCode == 0) {
                if (GameScreen.loadStep >= 74) {
                    if (player.getAnimation() != 18 &&
                        player.getAnimation() != 6 &&
                        player.getAnimation() != 15 &&
                        player.getAnimation() != 16 &&
                        player.getAnimation() != 5) {
                        // Key 19 starts animation 3 facing right, except during 3 or 14. While
                        // bonusPending is set, it does so only when canAdvance is true.
                        if (controller.isPressed((byte) 19)) {
                            if (!(player.getAnimation() == 3 ||
                                player.getAnimation() == 14)) {
                                if (player.getAnimation() == 7) {
                                    // Leaving action 7, frames 0 to 8 face right (0) and later
                                    // frames face left (2); setTransform just after then overrides
                                    // this in the same branch.
                                    switch (player.getFrame()) {

                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                            player.setTransform(0);
                                            break;

                                        default:
                                            player.setTransform(2);
                                    }
                                }
                                if (!GameScreen.bonusPending) {

                                    player.setTransform(0);

                                    player.setAnimation(3);
                                    jumping = false;
                                } else {
                                    if (GameScreen.canAdvance) {
                                        jumping = false;
                                        player.setTransform(0);

                                        player.setAnimation(3);
                                    }
                                }
                                // The jump counts as running, so an animation that ends on this
                                // update does not reset it to idle below.
                                animationRunning = true;
                                controller.clearKeys();
                            }
                        }
                        // Key 17 mirrors key 19 with transform 2, so the jump goes left.
                        if (controller.isPressed((byte) 17)) {
                            if (!(player.getAnimation() == 3 ||
                                player.getAnimation() == 14)) {

                                if (player.getAnimation() == 7) {
                                    switch (player.getFrame()) {

                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                            player.setTransform(0);
                                            break;

                                        default:
                                            player.setTransform(2);
                                    }
                                }
                                if (!GameScreen.bonusPending) {
                                    jumping = false;

                                    player.setTransform(2);
                                    player.setAnimation(3);
                                } else {
                                    if (GameScreen.canAdvance) {
                                        jumping = false;

                                        player.setTransform(2);
                                        player.setAnimation(3);
                                    }
                                }
                                animationRunning = true;
                                controller.clearKeys();
                            }
                        }
                        // UP or key 18: animation 12 goes to 23, and with bonusPending set the
                        // player goes to 3 if canAdvance. Animation 20 or sliding goes to 3 with
                        // jumping set. Animations 10, 11 and 9 start 10, but 10 restarts only
                        // after it ends. Animations 3 and 22 stay unchanged, and any other
                        // animation except 14 starts 14.
                        if (controller.isPressed((byte) Canvas.UP) || controller.isPressed((byte) 18)) {
                            if (player.getAnimation() != 12) {
                                if (!GameScreen.bonusPending) {
                                    if (!(player.getAnimation() == 20) && !sliding) {
                                        if (!(player.getAnimation() == 3)) {
                                            if (

                                                player.getAnimation() == 10 ||
                                                player.getAnimation() == 11 ||
                                                    player.getAnimation() == 9 ||
                                                    player.getAnimation() == 22) {
                                                if (player.getAnimation() == 22) {
                                                } else if (player.getAnimation() == 10) {
                                                    if (!animationRunning) {
                                                        player.setAnimation(10);
                                                        animationRunning = true;
                                                    }
                                                } else {
                                                    animationRunning = true;
                                                    player.setAnimation(10);
                                                }

                                            } else {
                                                if (!(player.getAnimation() == 14)) {


                                                    if (player.getAnimation() == 7) {
                                                        switch (player.getFrame()) {

                                                            case 0:
                                                            case 1:
                                                            case 2:
                                                            case 3:
                                                            case 4:
                                                            case 5:
                                                            case 6:
                                                            case 7:
                                                            case 8:
                                                                player.setTransform(0);
                                                                break;

                                                            default:
                                                                player.setTransform(2);

                                                        }
                                                    }

                                                    if (GameScreen.bonusPending) {
                                                        GameScreen.bonusPending = false;
                                                    }
                                                    player.setAnimation(14);
                                                    animationRunning = true;
                                                    controller.clearKeys();
                                                }
                                            }
                                        }
                                    } else {
                                        if (player.getAnimation() != 3) {
                                            jumping = true;
                                            player.setAnimation(3);
                                        }
                                    }
                                } else {
                                    if (player.getAnimation() != 3) {
                                        if (GameScreen.canAdvance) player.setAnimation(3);
                                    }
                                }

                            } else {
                                player.setAnimation(23);
                                animationRunning = true;
                                controller.clearKeys();
                            }

                        }
                        // Left while facing right only turns, with transform 2 and animation 1.
                        // Walking in animation 4 starts on a later update that finds the player
                        // already facing left with bonusPending clear, and it restarts only after
                        // the previous walk cycle has ended.
                        if (
                            controller.isPressed((byte) Canvas.LEFT) || controller.isPressed((byte) 20)
                        ) {
                            if (!sliding) {
                                if (!(player.getAnimation() == 3 ||
                                    player.getAnimation() == 14 ||
                                    player.getAnimation() == 7)) {
                                    if (
                                        player.getAnimation() == 22) {

                                    } else if (player.getFacing() == 0) {
                                        player.setTransform(2);
                                        player.setAnimation(1);
                                    } else if ((player.getAnimation() != 4 || !animationRunning) && !GameScreen.bonusPending) {
                                        animationRunning = true;
                                        player.setAnimation(4);
                                    }
                                }

                            }
                        }
                        // Releasing left stops a walk by returning to 1; other animations are left
                        // alone.
                        if ((controller.isReleased((byte) Canvas.LEFT) || controller.isReleased((byte) 20)) &&
                            !sliding) {
                            if (player.getAnimation() == 4) {
                                player.setAnimation(1);
                            }
                        }
                        // Right mirrors left, turning with transform 0.
                        if ((controller.isPressed((byte) Canvas.RIGHT) || controller.isPressed((byte) 22)) &&
                            !sliding) {
                            if (!(player.getAnimation() == 3 ||
                                player.getAnimation() == 14 ||
                                player.getAnimation() == 7)) {
                                if (
                                    player.getAnimation() == 22) {

                                } else if (player.getFacing() != 0) {
                                    player.setTransform(0);
                                    player.setAnimation(1);
                                } else if ((player.getAnimation() != 4 || !animationRunning) && !GameScreen.bonusPending) {
                                    animationRunning = true;
                                    player.setAnimation(4);
                                }
                            }
                        }


                        if ((controller.isReleased((byte) Canvas.RIGHT) || controller.isReleased((byte) 22)) &&
                            !sliding) {
                            if (player.getAnimation() == 4) {
                                player.setAnimation(1);
                            }
                        }
                    /*
                     *  shoot
                     */
                        if ((controller.isPressed((byte) 21) ||
                            controller.isPressed((byte) Canvas.FIRE)) &&
                            !(sliding)) {
                            if (player.getAnimation() == 12 ||
                                player.getAnimation() == 1 ||
                                player.getAnimation() == 0) {
                                animationRunning = true;
                                player.setAnimation(8);
                            } else if (
                                player.getAnimation() == 10 ||
                                player.getAnimation() == 11 ||
                                    player.getAnimation() == 9) {
                                    animationRunning = true;
                                    player.setAnimation(22);
                            }
                            controller.clearKeys();
                        }
                        if (controller.isPressed((byte) Canvas.DOWN) || controller.isPressed((byte) 24)) {
                            if (player.getAnimation() == 1 ||
                                player.getAnimation() == 0) {
                                // look 32 pixels below for a block
                                player.setY(player.getY() + 32);
                                // The sprite is moved back in both branches, so the probe leaves
                                // no offset. With no grab point below the player goes to animation
                                // 12; a hit records its index in grabPointIndex and starts 17.
                                if (!GameScreen.collidesAny(GameScreen.grabPoints, player)) {
                                    player.setY(player.getY() - 32);
                                    player.setAnimation(12);

                                } else {
                                    player.setY(player.getY() - 32);
                                    GameScreen.grabPointIndex = GameScreen.hitIndex;
                                    player.setAnimation(17);
                                    animationRunning = true;
                                }
                            } else if (player.getAnimation() == 10 || player.getAnimation() == 9) {
                                animationRunning = true;
                                player.setAnimation(11);

                            }
                        }
                    }
                }
            }
        }


        // Codes 1 to 3 each force a jump facing right and count up only when the player is out of
        // animation 3; other positive codes count up every update. For example, code 1 starts 3
        // and becomes 2. When that jump ends, the player returns to 1, so code 2 starts another
        // jump, and so on until the code reaches 4.
        if (GameScreen.exitCode > 0) {
            GameScreen.bonusPending = false;
            if (GameScreen.exitCode == 1 || GameScreen.exitCode == 2 || GameScreen.exitCode == 3) {
                if (player.getAnimation() != 3) {
                    player.setTransform(0);
                    player.setAnimation(3);
                    animationRunning = true;
                    GameScreen.exitCode++;
                }
            } else {
                GameScreen.exitCode++;
            }

        }

        // When the animation has ended, ground actions return to idle (13 goes to 15) and clear
        // riddenMoverIndex. Air actions other than 9 reposition at the spawn and switch to action 9,
        // while 9 itself is kept.
        if (!animationRunning) {
            if (player.getAnimation() != 10 &&
                player.getAnimation() != 11 && player.getAnimation() != 9 &&
                player.getAnimation() != 17 &&
                player.getAnimation() != 22) {
                // Animation 12 stays as it is when it ends, and riddenMoverIndex is kept.
                if (player.getAnimation() == 12) {

                } else {
                    if (player.getAnimation() == 13) {
                        player.setAnimation(15);
                    } else {
                        player.setAnimation(1);
                        // blockTouched is cleared only on this return to 1.
                        GameScreen.blockTouched = false;
                    }
                    GameScreen.riddenMoverIndex = -1;
                }
            } else {
                if (player.getAnimation() != 9) {
                    GameScreen.snapPlayerToGrabPoint();
                    player.setAnimation(9);
                }
            }

        }


        // Ground check: probes the tile 2 pixels below the player's y, using the same tile
        // rounding as the movement passes. It is skipped while sliding, in animations 13 or 17, or
        // with bonusPending set.
        if (!sliding) {
            if (player.getAnimation() != 13 &&
                player.getAnimation() != 17) {
                if (!GameScreen.bonusPending) {
                    int ty = 0;
                    int dX = 0;
                    ty = 2;

                    int mX = dX + player.getX() + GameScreen.camera.getOffsetX();
                    int mY = player.getY() + ty + GameScreen.camera.getOffsetY();
                    int tileX = mX % GameScreen.tileWidth;
                    int tileY = mY % GameScreen.tileHeight;

                    if (tileX != 0) {
                        tileX = 16 - tileX;
                    }

                    if (tileY != 0) {
                        tileY = 16 - tileY;
                    }
                    int col = (dX + player.getX() + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
                    int row = (player.getY() + ty + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;
                    if (tileX > 0) {
                        col++;
                    }
                    if (tileY > 0) {
                        row++;
                    }
                    int mpX = col * 16;
                    int dff = dX + player.getX() + GameScreen.camera.getOffsetX();
                    if (mpX > dff) {
                        col--;
                    }
                    int mpY = row * 16;
                    dff = player.getY() + ty + GameScreen.camera.getOffsetY();
                    if (mpY > dff) {
                        row--;
                    }

                    // no solid tile under the feet: start falling
                    if (!(player.getAnimation() == 3 ||
                        player.getAnimation() == 14 ||
                        player.getAnimation() == 7)) {
                        if (!(player.getAnimation() == 7)) {
                            // Only the row is bounded here; col is used to index solidGrid without
                            // a range check.
                            if (row < GameScreen.camera.getRows()) {
                                if (!GameScreen.solidGrid[col][row]) {
                                    // Air and climbing animations in this list do not start a fall
                                    // on an empty tile.
                                    if (
                                        player.getAnimation() == 10 ||
                                        player.getAnimation() == 11 ||
                                            player.getAnimation() == 9 ||
                                            player.getAnimation() == 22 ||
                                            player.getAnimation() == 7 ||
                                            player.getAnimation() == 7 ||
                                            player.getAnimation() == 18 ||
                                        player.getAnimation() == 6 ||

                                        player.getAnimation() == 15) {
                                    } else {
                                        // With no ground, animation 5 is nudged 2 pixels in the
                                        // facing direction instead of falling. Any other ground
                                        // animation switches to 6, and fallTimer starts counting
                                        // on the next update.
                                        if (player.getAnimation() == 5) {
                                            if (player.getFacing() == 0) {
                                                player.setX(player.getX() + 2);
                                            } else {
                                                player.setX(player.getX() - 2);
                                            }
                                        } else {
                                            player.setAnimation(6);
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }

        }


        // Shots move after all player changes, so a shot spawned on this update also moves once
        // now.
        updateProjectiles();
    }

    /**
     * Moves every shot one step and applies its hits. Each group test reads GameScreen.hitIndex
     * straight after collidesAny, sets index 10 to 1 on the enemy that was hit, and takes 5 or 10
     * off index 9.
     */
    public void updateProjectiles() {
        for (int i = 0; i < projectiles.size(); i++) {
            FlyingEnemy shot = (FlyingEnemy) projectiles.elementAt(i);
            shot.move();
            // Every shot moves one step and is then tested against each enemy group in turn; a
            // single projectile can hit several groups in the same step, since each test only sets
            // spent and does not skip the rest.

            // index 7 == 10 marks a defeated enemy, index 9 holds its health
            if (GameScreen.collidesAny(GameScreen.guardians, shot.sprite)) {
                // Guardians take 5 per hit. At zero or below, index 10 is cleared, and guardian 0,
                // not the one hit, is placed at its stored y. It gets animation 18 or 19 depending
                // on which side of it the player stands, compared in screen coordinates.
                if (GameScreen.guardianData[GameScreen.hitIndex][7] != 10) {
                    GameScreen.guardianData[GameScreen.hitIndex][10] = 1;
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.guardianData[GameScreen.hitIndex][9] = (short) (GameScreen.guardianData[GameScreen.hitIndex][9] - 5);
                    if (GameScreen.guardianData[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.guardianData[GameScreen.hitIndex][10] = 0;

                        if (GameScreen.level.player.getX() < GameScreen.guardians[0].posX - GameScreen.level.scrollX) {
                            GameScreen.guardians[0].setY(GameScreen.guardianData[0][1]);
                            GameScreen.guardians[0].setAnimation(18);
                        } else {
                            GameScreen.guardians[0].setY(GameScreen.guardianData[0][1]);
                            GameScreen.guardians[0].setAnimation(19);
                        }
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.enemyGroup5, shot.sprite)) {

                // Group 5 takes 10 per hit. At zero or below, the effect plays at its sprite, it
                // is marked with 10 at index 7, and the score gains 20; a health of 30 needs three
                // hits.
                if (GameScreen.enemyGroup5Data[GameScreen.hitIndex][7] != 10) {
                    GameScreen.enemyGroup5Data[GameScreen.hitIndex][10] = 1;
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.enemyGroup5Data[GameScreen.hitIndex][9] = (short) (GameScreen.enemyGroup5Data[GameScreen.hitIndex][9] - 10);
                    if (GameScreen.enemyGroup5Data[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.effectSprite.setAnimation(3);
                        GameScreen.effectSprite.setX(GameScreen.enemyGroup5[GameScreen.hitIndex].getX());
                        GameScreen.effectSprite.setY(GameScreen.enemyGroup5[GameScreen.hitIndex].getY());
                        GameScreen.effectPlaying = true;
                        GameScreen.enemyGroup5Data[GameScreen.hitIndex][7] = 10;
                        GameScreen.score = GameScreen.score + 20;
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.hoppers, shot.sprite)) {
                // Same rule as group 5, with the effect drawn 10 pixels lower than the hopper.
                if (GameScreen.hopperData[GameScreen.hitIndex][7] != 10) {
                    GameScreen.hopperData[GameScreen.hitIndex][10] = 1;
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.hopperData[GameScreen.hitIndex][9] = (short) (GameScreen.hopperData[GameScreen.hitIndex][9] - 10);
                    if (GameScreen.hopperData[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.effectSprite.setAnimation(3);
                        GameScreen.effectSprite.setX(GameScreen.hoppers[GameScreen.hitIndex].getX());
                        GameScreen.effectSprite.setY(GameScreen.hoppers[GameScreen.hitIndex].getY() + 10);
                        GameScreen.effectPlaying = true;
                        GameScreen.hopperData[GameScreen.hitIndex][7] = 10;
                        GameScreen.score = GameScreen.score + 20;
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.walkers, shot.sprite)) {
                if (GameScreen.walkerData[GameScreen.hitIndex][7] != 10) {
                    GameScreen.walkerData[GameScreen.hitIndex][10] = 1;
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.walkerData[GameScreen.hitIndex][9] = (short) (GameScreen.walkerData[GameScreen.hitIndex][9] - 10);
                    if (GameScreen.walkerData[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.effectSprite.setAnimation(3);
                        GameScreen.effectSprite.setX(GameScreen.walkers[GameScreen.hitIndex].getX());
                        GameScreen.effectSprite.setY(GameScreen.walkers[GameScreen.hitIndex].getY());
                        GameScreen.effectPlaying = true;
                        GameScreen.walkerData[GameScreen.hitIndex][7] = 10;
                        GameScreen.score = GameScreen.score + 20;
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.turrets, shot.sprite)) {
                // Turrets place the effect from their data row, indexes 0 and 1, rather than from
                // the sprite.
                if (GameScreen.turretData[GameScreen.hitIndex][7] != 10) {
                    GameScreen.turretData[GameScreen.hitIndex][10] = 1; // hurt
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.turretData[GameScreen.hitIndex][9] = (short) (GameScreen.turretData[GameScreen.hitIndex][9] - 10);
                    if (GameScreen.turretData[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.effectSprite.setAnimation(3);
                        GameScreen.effectSprite.setX(GameScreen.turretData[GameScreen.hitIndex][0]);
                        GameScreen.effectSprite.setY(GameScreen.turretData[GameScreen.hitIndex][1]);
                        GameScreen.effectPlaying = true;
                        GameScreen.turretData[GameScreen.hitIndex][7] = 10;
                        GameScreen.score = GameScreen.score + 20;
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.fighters, shot.sprite)) {
                // Fighters take 5 per hit and give 200 points; the effect appears at screen point
                // 190, 80 shifted by the current scroll.
                if (GameScreen.fighterConfig[GameScreen.hitIndex][7] != 10) {
                    GameScreen.fighterConfig[GameScreen.hitIndex][10] = 1;
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.fighterConfig[GameScreen.hitIndex][9] = (short) (GameScreen.fighterConfig[GameScreen.hitIndex][9] - 5);
                    if (GameScreen.fighterConfig[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.effectSprite.setAnimation(5);
                        GameScreen.effectSprite.setX(190 + scrollX);
                        GameScreen.effectSprite.setY(80 + scrollY);
                        GameScreen.effectPlaying = true;
                        GameScreen.fighterConfig[GameScreen.hitIndex][7] = 10;
                        GameScreen.score = GameScreen.score + 200;
                        // Defeating the fighter widens the horizontal limit to the full map
                        // width, and every collision entry marked 10 is set back to 0 so it takes
                        // part in collisions again.
                        GameScreen.mapColumns = GameScreen.camera.getColumns();

                        for (int k = 0; k < GameScreen.exitData.length; k++) {
                            if (GameScreen.exitData[k][7] == 10) {
                                GameScreen.exitData[k][7] = 0;
                            }
                        }
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.enemyGroup1, shot.sprite)) {

                // Group 1 places the effect 32 right of and 60 below the position stored in its
                // data row.
                if (GameScreen.enemyGroup1Data[GameScreen.hitIndex][7] != 10) {
                    shot.spent = 1;
                    GameScreen.playSound(GameScreen.EVENT_ENEMY_HIT);
                    GameScreen.enemyGroup1Data[GameScreen.hitIndex][10] = 1;
                    GameScreen.enemyGroup1Data[GameScreen.hitIndex][9] = (short) (GameScreen.enemyGroup1Data[GameScreen.hitIndex][9] - 10);
                    if (GameScreen.enemyGroup1Data[GameScreen.hitIndex][9] <= 0) {
                        GameScreen.effectSprite.setAnimation(3);
                        GameScreen.effectSprite.setX(GameScreen.enemyGroup1Data[GameScreen.hitIndex][0] + 32);
                        GameScreen.effectSprite.setY(GameScreen.enemyGroup1Data[GameScreen.hitIndex][1] + 60);
                        GameScreen.effectPlaying = true;
                        GameScreen.enemyGroup1Data[GameScreen.hitIndex][7] = 10;
                        GameScreen.score = GameScreen.score + 20;
                    }
                }
            }
            if (GameScreen.collidesAny(GameScreen.foes, shot.sprite)) {
                shot.spent = 1;
                // Foes absorb shots: the projectile is removed and the foe's index 9 drops by
                // 10, but nothing here checks whether it falls to zero.
                GameScreen.foeData[GameScreen.hitIndex][9] = (short) (GameScreen.foeData[GameScreen.hitIndex][9] - 10);

            }
            if (shot.spent == 1) {
                // Stepping i back after the removal makes the loop visit the shot that moved into
                // slot i.
                projectiles.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * Shots are drawn before the player, so the player appears on top of them.
     */
    public void paint(Graphics g) {
        for (int i = 0; i < projectiles.size(); i++) {
            FlyingEnemy shot = (FlyingEnemy) projectiles.elementAt(i);
            shot.paint(g);
        }
        player.paint(g);

    }

}
