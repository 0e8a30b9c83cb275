/*
 * Converts libGDX key and touch events into state that game code polls. The back key and a
 * finished short touch set flags that isBack and isTap return once and then clear. isMove and
 * isPan stay set for as long as their gesture lasts. Pointer 0 drives taps and one-finger drags,
 * and pointer 1 turns the gesture into a two-finger pan. Each event handler overwrites the start
 * and end fields that the getters and getPanDelta read, so results reflect the most recent events.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.utils.Util;

public class Playability implements InputProcessor {
    /**
     * Set by keyDown on the back key and cleared by isBack, so each press is reported once.
     */
    private boolean back;
    /**
     * The same instance is returned by tapPosition and updated in place on every tap, so callers
     * holding it see later taps.
     */
    private Vector2 tapPosition = new Vector2();
    private boolean tap;
    private float tapX;
    private float tapY;

    /**
     * Start and end of pointer 0; after a drag passes the threshold they hold only the last drag
     * step, not the whole drag.
     */
    private Vector2 tapStartPosition = new Vector2();
    private Vector2 tapEndPosition = new Vector2();
    private boolean move;
    private float tapStartX, tapStartY, tapEndX, tapEndY;
    /**
     * Both are set when pointer 1 goes down, and each is cleared when its own pointer lifts; a pan
     * counts only while both are set.
     */
    private boolean pan1, pan2;
    private float panStartX, panStartY, panEndX, panEndY;
    /**
     * Length unit for the tap and drag threshold of size / 30, e.g. 1080 gives 36 pixels.
     */
    private int size;

    public Playability(int size) {
        this.tap = false;
        tapX = tapY = 0;

        this.move = false;
        tapStartX = tapStartY = tapEndX = tapEndY = 0;

        this.size = size;

        // Catching the back key lets it arrive in keyDown as an event instead of being handled by
        // the system.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Returns true only once per recorded press, because the flag is cleared on read.
     */
    public boolean isBack() {
        if(back) {
            back = false;
            return true;
        }
        return false;
    }

    /**
     * Consumed on read like isBack; tapPosition and its coordinates keep the last tap after the
     * flag is cleared.
     */
    public boolean isTap() {
        if(tap) {
            tap = false;
            return true;
        }
        return false;
    }

    public float tapPositionX() {
        return tapX;
    }

    public float tapPositionY() {
        return tapY;
    }

    public Vector2 tapPosition() {
        return tapPosition;
    }

    /**
     * Level state, not consumed: true from the drag step that passes the threshold until the next
     * touchUp.
     */
    public boolean isMove() {
        return move;
    }

    public float moveStartPositionX() {
        return tapStartX;
    }

    public float moveStartPositionY() {
        return tapStartY;
    }

    public Vector2 moveStartPosition() {
        return tapStartPosition;
    }

    public float moveEndPositionX() {
        return tapEndX;
    }

    public float moveEndPositionY() {
        return tapEndY;
    }

    public Vector2 moveEndPosition() {
        return tapEndPosition;
    }

    public boolean isPan() {
        return pan1 && pan2;
    }

    // Average change of both pointers' distance to their common center
    public float getPanDelta() {
        // Example: pointer 0 moves from (0,0) to (10,0) and pointer 1 from (100,0) to (90,0); the
        // centre is (50,0), distances go from 50 to 40, and the result is (10+10)/2 = 10, positive
        // when the fingers close in.
        float cX = (tapStartX + tapEndX + panStartX + panEndX) / 4f;
        float cY = (tapStartY + tapEndY + panStartY + panEndY) / 4f;
        float dTapOld = Util.distance(cX, cY, tapStartX, tapStartY);
        float dPanOld = Util.distance(cX, cY, panStartX, panStartY);
        float dTapNew = Util.distance(cX, cY, tapEndX, tapEndY);
        float dPanNew = Util.distance(cX, cY, panEndX, panEndY);

        return (dTapOld - dTapNew + (dPanOld - dPanNew)) / 2f;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean keyDown(int keycode) {
        if(keycode == Input.Keys.BACK) {
            back = true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A new touch on pointer 0 resets start and end to the same point, which clears any
        // earlier drag distance.
        if(pointer == 0) {
            tapStartX = tapEndX = screenX;
            tapStartY = tapEndY = screenY;
            tapStartPosition.x = tapStartX;
            tapStartPosition.y = tapStartY;
            tapEndPosition.x = tapEndX;
            tapEndPosition.y = tapEndY;
        } else if(pointer == 1) {
            // A second finger starts a pan and cancels a drag in progress.
            panStartX = panEndX = screenX;
            panStartY = panEndY = screenY;
            pan1 = pan2 = true;
            move = false;
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Captured before the flags are cleared, so lifting either finger of a pan never also
        // yields a tap.
        boolean panning = pan1 || pan2;
        if(pan1 && pointer == 0) {
            pan1 = false;
        }
        if(pan2 && pointer == 1) {
            pan2 = false;
        }

        // A drag or a pan never ends as a tap. A touch that stayed within size / 30 of its start
        // becomes a tap at the midpoint of start and end.
        if(!move && !panning) {
            tapEndX = screenX;
            tapEndY = screenY;

            // Example with size 1080: start (100,100) and end (120,110) are about 22 px apart,
            // under 36, so a tap is stored at (110,105).
            if(Util.distance(tapStartX, tapStartY, tapEndX, tapEndY) < this.size / 30f){
                tapX = (tapStartX + tapEndX) / 2;
                tapY = (tapStartY + tapEndY) / 2;
                tapPosition.x = tapX;
                tapPosition.y = tapY;
                tap = true;
            }
        } else {
            move = false;
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drags are ignored while only one pan flag remains set, so a pan with one finger lifted
        // moves nothing until the next fresh touch.
        if(!pan1 && !pan2) {
            if(!move) {
                tapEndX = screenX;
                tapEndY = screenY;
                tapEndPosition.x = tapEndX;
                tapEndPosition.y = tapEndY;

                if(Util.distance(tapStartX, tapStartY, tapEndPosition.x, tapEndPosition.y) >= this.size / 30f){
                    move = true;
                }
            } else {
                // Once moving, start takes the previous end, so start and end give the movement
                // since the last drag event.
                tapStartX = tapEndX;
                tapStartY = tapEndY;
                tapStartPosition.x = tapStartX;
                tapStartPosition.y = tapStartY;

                tapEndX = screenX;
                tapEndY = screenY;
                tapEndPosition.x = tapEndX;
                tapEndPosition.y = tapEndY;
            }
        } else if(pan1 && pan2){
            // During a pan, each pointer keeps its own previous and current position for
            // getPanDelta.
            if(pointer == 0) {
                tapStartX = tapEndX;
                tapStartY = tapEndY;
                tapStartPosition.x = tapStartX;
                tapStartPosition.y = tapStartY;

                tapEndX = screenX;
                tapEndY = screenY;
                tapEndPosition.x = tapEndX;
                tapEndPosition.y = tapEndY;
            } else if(pointer == 1){
                panStartX = panEndX;
                panStartY = panEndY;
                panEndX = screenX;
                panEndY = screenY;
            }
        }

        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
