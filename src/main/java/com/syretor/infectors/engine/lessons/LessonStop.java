/*
 * Tutorial step that labels the player's moving cell with a prompt to tap it to stop, or to wait.
 * conditionToNext finds the cell the first time it runs and then ends the lesson once that cell
 * has no move. update keeps the labels anchored to the cell's calculated position each frame, and
 * render draws them only after a cell has been found.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Visual;

public class LessonStop extends BaseScreen.Lesson {

    private ScreenGameBoard gameBoard;
    /**
     * Set lazily by conditionToNext to the first Cell in the board's object list that belongs to
     * the player's team, then reused.
     */
    private Cell moveCell;

    private String lblTapToStop, lblOrWait;
    private float lblTapToStopX, lblTapToStopY, lblOrWaitX, lblOrWaitY;


    public LessonStop(ScreenGameBoard screenGameBoard, int id) {
        super(screenGameBoard, id);
        gameBoard = screenGameBoard;

    }

    @Override
    public boolean conditionToNext() {
        if(moveCell == null) {
            for (int i = 0, s = gameBoard.getGameInfo().getObjects().size(); i < s; i++) {
                BoardObject bO = gameBoard.getGameInfo().getObjects().get(i);
                // The search stops at the first match, so with several player cells only the
                // earliest in the list is tracked.
                if (bO instanceof Cell & bO.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                    moveCell = (Cell) bO;
                    break;
                }
            }
        }
        // The lesson holds while the tracked cell still has a move; it advances once the move is
        // null, or straight away if no player cell was found.
        if(moveCell != null && moveCell.getMove() != null)
            return false;
        return true;
    }

    @Override
    public void resume() {
        // Texts are fetched through Visual.Lang each time the lesson resumes, not in the
        // constructor.
        lblTapToStop = Visual.Lang.getString("Tap to stop");
        lblOrWait = Visual.Lang.getString("or wait");
    }

    @Override
    public boolean update() {
        if(moveCell != null)
        {
            // Both labels are centred on the cell's width; the Y offsets of 65 and 5 getDelta
            // units keep the two bottom-aligned lines stacked, one above the other, relative to
            // the cell's Y.
            lblTapToStopX = moveCell.getCalculatedX() + moveCell.getCalculatedW() / 2f;
            lblTapToStopY = moveCell.getCalculatedY() - getBaseScreen().getDelta() * 65;
            lblOrWaitX = moveCell.getCalculatedX() + moveCell.getCalculatedW() / 2f;
            lblOrWaitY = moveCell.getCalculatedY() - getBaseScreen().getDelta() * 5;
        }
        return true;
    }

    @Override
    public void render(SpriteBatch b) {
        // Nothing is drawn until conditionToNext has found a cell.
        if(moveCell != null)
        {
            Visual.Text.render(b, lblTapToStop, Color.WHITE, 48f, lblTapToStopX, lblTapToStopY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
            Visual.Text.render(b, lblOrWait, Color.WHITE, 48f, lblOrWaitX, lblOrWaitY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
        }
    }

    @Override
    public boolean conditionToPrev() {
        // This lesson cannot go back to a previous step.
        return false;
    }

    @Override
    public void dispose() {

    }
}
