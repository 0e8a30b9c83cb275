/*
 * A tutorial step that guides the player to select one of their cells and then tap their strongest
 * cell. Each update finds the player's highest-energy cell and the runner-up and records the
 * strongest one's current energy. render points a fading hand at the runner-up while nothing is
 * selected and at the strongest cell once something is. The step advances when the strongest
 * cell's energy has collapsed since the last update, and it never goes back.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;

public class LessonOverCharge extends BaseScreen.Lesson {
    private Cell selectCell, strongCell;
    /**
     * Energy of the strongest cell as recorded by the most recent update.
     */
    private float strongCellLastEn;

    private int handStep;

    private ScreenGameBoard gameBoard;

    public LessonOverCharge(ScreenGameBoard gameBoard, int href) {
        super(gameBoard, href);
        this.gameBoard = gameBoard;
    }

    @Override public boolean conditionToPrev() {
        return false;
    }

    @Override public boolean conditionToNext() {
        // Since update replaces both strongCell and this value on each call, this compares the
        // strongest cell's energy now with its value at the last update: from 50 it must fall
        // below 5, a drop of over 90%.
        return strongCell != null && strongCell.getEnergy() < strongCellLastEn * 0.1f;
    }

    @Override public void resume() {
        handStep = 0;
    }

    /**
     * First pass: the player's highest-energy cell; cells with zero or negative energy are never
     * picked because aux starts at 0.
     */
    @Override public boolean update() {
        float aux = 0;
        for (int o = 0, oS = gameBoard.getGameInfo().getObjects().size(); o < oS; o++) {
            BoardObject bO = gameBoard.getGameInfo().getObjects().get(o);
            if (bO instanceof Cell && bO.getTeam() == gameBoard.getGameInfo().getPlayerTeam() && bO.getEnergy() > aux) {
                strongCell = (Cell) bO;
                aux = strongCell.getEnergy();
            }
        }

        // Second pass picks the runner-up by skipping strongCell; with a single player cell,
        // selectCell keeps whatever it held before.
        aux = 0;
        for (int o = 0, oS = gameBoard.getGameInfo().getObjects().size(); o < oS; o++) {
            BoardObject bO = gameBoard.getGameInfo().getObjects().get(o);
            if (bO instanceof Cell && bO.getTeam() == gameBoard.getGameInfo().getPlayerTeam() && bO.getEnergy() > aux && bO != strongCell) {
                selectCell = (Cell) bO;
                aux = selectCell.getEnergy();
            }
        }

        if (strongCell != null) strongCellLastEn = strongCell.getEnergy();
        else strongCellLastEn = 0;

        return true;
    }

    @Override public void render(SpriteBatch sB) {
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) {
            handStep = 0;
            return;
        }

        if (strongCell != null && selectCell != null) {
            // The target switches from the runner-up to the strongest cell as soon as any
            // selection exists.
            Cell o = gameBoard.getGameInfo().getSelected() == null ? selectCell : strongCell;

            // Here the counter advances per rendered frame, and only while playing with both cells
            // known; every other path resets it to 0.
            handStep++;
            if (handStep > 56) handStep = 0;

            // Same fade as the other lessons: visible on steps 9 to 39, ramping in up to 15 and
            // out from 33.
            if (handStep > 8 && handStep < 40) {
                float alpha;
                if (handStep < 16) alpha = (handStep - 8) / 8f;
                else if (handStep > 32) alpha = (40 - handStep) / 8f;
                else alpha = 1f;

                float s = o.getCalculatedW();
                // The hand is a square as wide as the cell, shifted by 10% and 40% of that width
                // from the cell's corner.
                float x = o.getCalculatedX() + s * 0.1f, y = o.getCalculatedY() + s * 0.4f;
                Texture tex = handStep <= 24 ? LessonAssets.getTexHand1() : LessonAssets.getTexHand2();
                sB.setColor(new Color(1, 1, 1, alpha));
                sB.draw(tex, x, y, s, s, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
            }
        } else handStep = 0;
    }

    @Override public void dispose() {

    }
}
