/*
 * A tutorial step that points a fading hand at one of the player's cells, labelled "Tap to
 * select", until any selection exists or the game is won or lost. update picks the target cell and
 * places the label, and picks again if that cell changes team. render advances the hand animation
 * only while the game is playing and a target exists. The step never goes back.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class LessonSelect extends BaseScreen.Lesson {
    private Cell cell;

    private String lblTapToSelect;
    private float lblTapToSelectX, lblTapToSelectY;
    private Color handColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    private int handStep;

    private ScreenGameBoard gameBoard;

    public LessonSelect(ScreenGameBoard gameBoard, int href) {
        super(gameBoard, href);
        this.gameBoard = gameBoard;
    }

    @Override public boolean conditionToNext() {
        // Ending the game also counts as finished, so the lesson cannot block a won or lost board.
        return gameBoard.getGameInfo().getSelected() != null || gameBoard.getStatus() == ScreenGameBoard.Status.WON || gameBoard.getStatus() == ScreenGameBoard.Status.LOST;
    }

    @Override public boolean conditionToPrev() {
        return false;
    }

    @Override public void resume() {
        handStep = 0;
    }

    @Override public boolean update() {
        if (cell == null) {
            // Pick the player cell nearest to the map point (width / 2, height / 1.67); a 10 by 10
            // map gives about (5, 5.99). Only a strictly smaller distance replaces the pick, so
            // ties keep the earlier cell.
            float dBest = Float.MAX_VALUE;
            for (int o = 0, oS = gameBoard.getGameInfo().getObjects().size(); o < oS; o++) {
                BoardObject bO = gameBoard.getGameInfo().getObjects().get(o);
                if (bO instanceof Cell && bO.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                    float d = Util.distance(bO.getX(), bO.getY(), gameBoard.getMapAndScreenInfo().getMapWidth() / 2f, gameBoard.getMapAndScreenInfo().getMapHeight() / 1.67f);
                    if (dBest > d) {
                        cell = (Cell) bO;
                        dBest = d;
                    }
                }
            }
        } else if (cell.getTeam() != gameBoard.getGameInfo().getPlayerTeam()) {
            // The chosen cell has changed team, so drop it; the next update searches again.
            cell = null;
        }

        if (cell != null) {
            if (lblTapToSelect == null) {
                lblTapToSelect = Visual.Lang.getString("Tap to select");
            }
            // The label is centred horizontally on the cell and moved by 25 scaled height units
            // from its edge.
            lblTapToSelectX = cell.getCalculatedX() + cell.getCalculatedW() / 2f;
            lblTapToSelectY = cell.getCalculatedY() - getBaseScreen().getHeightDelta() * 25f;
        } else {
            lblTapToSelect = null;
        }

        return true;
    }

    @Override public void render(SpriteBatch sB) {
        // Outside play, and with no target, the counter resets so the animation restarts from the
        // beginning.
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) {
            handStep = 0;
            return;
        }
        if (cell == null) {
            handStep = 0;
            return;
        }

        // The counter advances once per rendered frame and wraps from 56 to 0.
        handStep++;
        if (handStep > 56) handStep = 0;

        // The hand shows on steps 9 to 39: it fades in through 15 (step 12 gives alpha 0.5), is
        // opaque from 16 to 32, and fades out from 33.
        if (handStep > 8 && handStep < 40) {
            handColor.a = 1f;
            if (handStep < 16) handColor.a = (handStep - 8) / 8f;
            else if (handStep > 32) handColor.a = (40 - handStep) / 8f;

            // The hand matches the cell's drawn width and is offset by 10% and 40% of that width
            // from the cell's corner.
            float s = cell.getCalculatedW();
            float x = cell.getCalculatedX() + s * 0.1f, y = cell.getCalculatedY() + s * 0.4f;
            Texture tex = handStep <= 24 ? LessonAssets.getTexHand1() : LessonAssets.getTexHand2();
            sB.setColor(handColor);
            sB.draw(tex, x, y, s, s, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
            if (lblTapToSelect != null) {
                Visual.Text.render(sB, lblTapToSelect, handColor, 48f, lblTapToSelectX, lblTapToSelectY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
            }
        }
    }

    @Override public void dispose() {

    }
}
