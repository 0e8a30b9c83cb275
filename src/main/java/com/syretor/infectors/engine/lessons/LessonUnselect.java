/*
 * Lesson step that shows an animated tapping hand on the cell selected when the step began, and
 * completes once nothing is selected.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;

public class LessonUnselect extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;

    /**
     * Captured from the selection on the first update that finds one, then kept.
     */
    private Cell cell;
    private int handStep;

    public LessonUnselect(ScreenGameBoard gameBoard, int lessonNumber) {
        super(gameBoard, lessonNumber);
        this.gameBoard = gameBoard;
    }

    @Override
    public boolean conditionToNext() {
        if (gameBoard.getGameInfo().getSelected() == null) {
            return true;
        }
        return false;
    }
    @Override
    public boolean conditionToPrev() {
        return false;
    }

    @Override
    public void resume() { handStep = 0; }

    @Override
    public boolean update() {
        if (cell == null) cell = gameBoard.getGameInfo().getSelected();
        return true;
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) {
            // Leaving play or having no cell restarts the animation.
            handStep = 0;
            return;
        }

        if (cell == null) {
            handStep = 0;
            return;
        }

        // handStep counts render calls in a 57-step loop. The hand shows on steps 9 to 39, fading
        // in until 16, fully opaque to 32, then fading out, and swaps to the second hand texture
        // after step 24.
        handStep ++;
        if (handStep > 56) handStep = 0;
        if (handStep > 8 && handStep < 40) {
            float alpha = 0;
            if (handStep < 16) alpha = (handStep - 8)/8f;
            else if (handStep <= 32) alpha = 1f;
            else alpha = (40 - handStep)/8f;
            float ray = cell.getCalculatedW();
            float x = cell.getCalculatedX() + 0.1f* ray;
            float y = cell.getCalculatedY() + 0.4f* ray;
            Texture texture = handStep <= 24 ? LessonAssets.getTexHand1() : LessonAssets.getTexHand2();
            spriteBatch.setColor(new Color(1,1,1, alpha));
            // Drawn as a square one cell width wide, offset into the cell and flipped vertically.
            spriteBatch.draw(texture, x, y, ray, ray, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
        }
    }

    @Override
    public void dispose() {}
}
