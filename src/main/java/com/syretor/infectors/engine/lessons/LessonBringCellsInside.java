/*
 * Wraps every cell lying outside the map bounds back onto the map on each update and blackens its
 * tint. No condition holds the lesson: conditionToNext always passes and conditionToPrev never
 * does.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;

public class LessonBringCellsInside extends BaseScreen.Lesson {

    private ScreenGameBoard gameBoard;
    private Cell moveCell;

    public LessonBringCellsInside(ScreenGameBoard gameBoard, int priority) {
        super(gameBoard, priority);

        this.gameBoard = gameBoard;
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean conditionToNext() {
        return true;
    }

    @Override
    public boolean conditionToPrev() {
        return false;
    }

    @Override
    public boolean update() {
        for (int i = 0, s = gameBoard.getGameInfo().getObjects().size(); i < s; i++) {
            final BoardObject object = gameBoard.getGameInfo().getObjects().get(i);

            if (object instanceof Cell) {
                boolean moved = false;

                // An out-of-range coordinate becomes its absolute value modulo the map size; with
                // a width of 1000, x = -30 becomes 30 and x = 1200 becomes 200. Values of exactly
                // 0 or the full width are left as they are.
                if (object.getX() < 0 || object.getX() > gameBoard.getMapAndScreenInfo().getMapWidth()) {
                    object.setX(Math.abs(object.getX()) % gameBoard.getMapAndScreenInfo().getMapWidth());
                    moved = true;
                }
                if (object.getY() < 0 || object.getY() > gameBoard.getMapAndScreenInfo().getMapHeight()) {
                    object.setY(Math.abs(object.getY()) % gameBoard.getMapAndScreenInfo().getMapHeight());
                    moved = true;
                }

                // Only cells moved on this call get all three tint colours set to opaque black.
                if (moved) {
                    ((Cell) object).setTint(new Color(0, 0, 0, 1), new Color(0, 0, 0, 1), new Color(0, 0, 0, 1));
                }
            }
        }
        return true;
    }

    @Override
    public void render(SpriteBatch batch) {

    }

    @Override
    public void dispose() {

    }
}
