/*
 * A tutorial step that shows a tapping hand at a random empty spot on the board, with a "Tap to
 * move" label, once the player has a selected cell. update captures that cell, picks the target
 * point once and cycles the animation counter. render draws the hand and counts frames into wait,
 * and conditionToPrev reads that count. The step advances once the captured cell reports a move.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class LessonMove extends BaseScreen.Lesson {
    /**
     * Taken from the board's selection on the first update where one exists; nothing in this class
     * resets it afterwards.
     */
    private Cell moveCell;
    /**
     * Zero means not yet chosen; once picked, these hold the pixel position of the hand's corner,
     * not map coordinates.
     */
    private float destinyX, destinyY;

    /**
     * Incremented on each rendered frame and reset whenever a selection is seen, so it counts
     * frames since the selection was last present.
     */
    private int wait;
    private String lblTapToMove;
    private float lblTapToMoveX, lblTapToMoveY;
    private Color handColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    private float handS;

    private int handStep;

    private ScreenGameBoard gameBoard;

    public LessonMove(ScreenGameBoard gameBoard, int href) {
        super(gameBoard, href);
        this.gameBoard = gameBoard;
        handS = getBaseScreen().getWidthDelta() * 200;
    }

    @Override public boolean conditionToNext() {
        return moveCell != null && moveCell.getMove() != null;
    }

    /**
     * Going back is allowed at once if no cell was ever captured; otherwise only after three or
     * more rendered frames with nothing selected, so a brief deselection does not undo the step.
     */
    @Override public boolean conditionToPrev() {
        if (moveCell == null) return true;
        if (gameBoard.getGameInfo().getSelected() != null) {
            wait = 0;
            return false;
        }
        return wait >= 3;
    }

    @Override public void resume() {
        handStep = 0;
    }

    @Override public boolean update() {
        if (moveCell == null) {
            moveCell = gameBoard.getGameInfo().getSelected();
        }

        if (destinyX == 0f || destinyY == 0f) {
            do {
                // For random values in 0..1 this keeps a 0.2 map-unit margin on each side, e.g. a
                // width of 10 gives 0.2 to 9.8.
                destinyX = Util.randFloat() * (gameBoard.getMapAndScreenInfo().getMapWidth() - 0.4f) + 0.2f;
                destinyY = Util.randFloat() * (gameBoard.getMapAndScreenInfo().getMapHeight() - 0.4f) + 0.2f;
                boolean ok = true;
                // Reject a point closer than CELL_MAX_RAY to any cell, so the target lies in empty
                // space at the moment it is picked.
                for (int o = 0, oS = gameBoard.getGameInfo().getObjects().size(); o < oS; o++) {
                    BoardObject obj = gameBoard.getGameInfo().getObjects().get(o);
                    if (obj instanceof Cell && Util.distance(destinyX, destinyY, obj.getX(), obj.getY()) < Configurations.CELL_MAX_RAY) {
                        ok = false;
                        break;
                    }
                }
                // Also reject points whose scaled position passes 80% of the screen's pixel width
                // or height; the loop repeats until a point passes both checks.
                if (ok && (destinyX * gameBoard.getMapAndScreenInfo().getSize() > getBaseScreen().getPixelWidth() * 0.8f || destinyY * gameBoard.getMapAndScreenInfo().getSize() > getBaseScreen().getPixelHeight() * 0.8f)) ok = false;
                if (ok) {
                    // Convert to pixels and subtract half the hand size so the hand's square is
                    // centred on the chosen point.
                    destinyX = destinyX * gameBoard.getMapAndScreenInfo().getSize() - handS / 2f;
                    destinyY = destinyY * gameBoard.getMapAndScreenInfo().getSize() - handS / 2f;
                    break;
                }
            } while(true);
        }

        if (moveCell != null) {
            if (lblTapToMove == null) {
                lblTapToMove = Visual.Lang.getString("Tap to move");
            }
            // The label is placed from the hand's corner, offset by half the captured cell's drawn
            // width and by 25 scaled height units.
            lblTapToMoveX = destinyX + moveCell.getCalculatedW() / 2f;
            lblTapToMoveY = destinyY - getBaseScreen().getHeightDelta() * 25f;
        } else {
            lblTapToMove = null;
        }

        // The counter advances once per update and wraps from 56 back to 0.
        handStep++;
        if (handStep > 56) handStep = 0;

        return true;
    }

    @Override public void render(SpriteBatch sB) {
        wait++;
        // The hand shows on steps 9 to 39: alpha rises over 9 to 15 (step 12 gives 0.5), holds at
        // 1 from 16 to 32, then falls from 33 to 39.
        if (handStep > 8 && handStep < 40) {
            handColor.a = 1f;
            if (handStep < 16) handColor.a = (handStep - 8) / 8f;
            else if (handStep > 32) handColor.a = (40 - handStep) / 8f;

            // Swapping to the second hand image after step 24 produces the tap motion.
            Texture tex = handStep <= 24 ? LessonAssets.getTexHand1() : LessonAssets.getTexHand2();
            sB.setColor(handColor);
            sB.draw(tex, destinyX, destinyY, handS, handS, 0, 0, tex.getWidth(), tex.getHeight(), false, true);

            if (lblTapToMove != null) {
                Visual.Text.render(sB, lblTapToMove, handColor, 48f, lblTapToMoveX, lblTapToMoveY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
            }
        }
    }

    @Override public void dispose() {

    }
}
