/*
 * Teaches the player to infect an enemy cell during play. update picks the non-player cell nearest
 * a point on the map and places a "Tap to infect" label at it. render animates a fading hand over
 * that cell and counts frames in wait. conditionToNext passes once the player has an attack on the
 * board or queued, or once the match is over. conditionToPrev steps back when no cell has been
 * selected for at least three frames.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class LessonAttack extends BaseScreen.Lesson {

    private ScreenGameBoard gameBoard;
    private Cell cell;
    private float lblTapToInfectX, lblTapToInfectY;
    private String lblTapToInfect;
    private int handStep;
    /**
     * Reused every frame; its alpha drives both the hand and the label.
     */
    private Color handColor;
    /**
     * Render calls since a cell was last seen selected; reset by conditionToPrev and raised by
     * render.
     */
    private int wait;

    public LessonAttack(ScreenGameBoard gameBoard, int priority) {
        super(gameBoard, priority);

        handColor = new Color(1, 1, 1, 1);
        this.gameBoard = gameBoard;
    }

    @Override
    public boolean conditionToPrev() {
        final Cell selected = gameBoard.getGameInfo().getSelected();

        // While any cell is selected the counter is held at 0; once nothing is selected, three
        // render calls must pass before this returns true.
        if (selected != null) {
            wait = 0;
            return false;
        } else {
            return wait >= 3;
        }
    }

    @Override
    public boolean conditionToNext() {

        // A finished match ends the lesson whether or not the player attacked.
        if (gameBoard.getStatus() == ScreenGameBoard.Status.WON || gameBoard.getStatus() == ScreenGameBoard.Status.LOST)
            return true;

        // Search for an attack from player
        boolean hasattack = false;
        for (int i = 0, s = gameBoard.getGameInfo().getObjects().size(); i < s; i++) {
            final BoardObject object = gameBoard.getGameInfo().getObjects().get(i);

            if (object instanceof Attack) {
                if (object.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                    hasattack = true;
                    break;
                }
            }
        }

        if (!hasattack) {
            for (int i = 0, s = gameBoard.getGameInfo().getActions().size(); i < s; i++) {
                final Action action = gameBoard.getGameInfo().getActions().get(i);
                if (action.getType() == Action.Type.ATTACK) {
                    if (action.getOrigin().getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                        hasattack = true;
                        break;
                    }
                }
            }
        }

        return hasattack;
    }

    @Override
    public void resume() {
        handStep = 0;
    }

    @Override
    public boolean update() {

        // The target is chosen once and kept until it joins the player's team, after which the
        // next call searches again.
        if (cell == null) {
            float dist = Float.MAX_VALUE;
            for (int i = 0, s = gameBoard.getGameInfo().getObjects().size(); i < s; i++) {
                final BoardObject object = gameBoard.getGameInfo().getObjects().get(i);
                if (object instanceof Cell) {
                    if (object.getTeam() != gameBoard.getGameInfo().getPlayerTeam()) {
                        // The reference point is the map's horizontal centre with y at the height
                        // divided by 1.67, about (500, 598.8) on a 1000 by 1000 map; the
                        // non-player cell closest to it wins, and a tie keeps the first one found.
                        final float objDist = Util.distance(object.getX(), object.getY(), gameBoard.getMapAndScreenInfo().getMapWidth() / 2f, gameBoard.getMapAndScreenInfo().getMapHeight() / 1.67f);
                        if (dist > objDist) {
                            dist = objDist;
                            cell = (Cell) object;
                        }
                    }
                }
            }
        } else {
            // Once the target belongs to the player, cell is cleared, so render draws no hand and
            // the next call picks a new target.
            if (cell.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                cell = null;
            }
        }

        if (cell != null) {
            if (lblTapToInfect == null)
                lblTapToInfect = Visual.Lang.getString("Tap to infect");
            // The label is centred on the cell in x and placed 25 height-delta units less in y
            // than the cell's calculated y.
            lblTapToInfectX = cell.getCalculatedX() + cell.getCalculatedW() / 2f;
            lblTapToInfectY = cell.getCalculatedY() - 25f * getBaseScreen().getHeightDelta();
        } else {
            // With no target left the label is dropped and render skips it.
            lblTapToInfect = null;
        }

        return true;
    }

    @Override
    public void render(SpriteBatch batch) {

        // Counts every render call, even when not playing, so conditionToPrev sees elapsed
        // frames.
        wait++;

        // Outside play, or with no target, the hand cycle restarts at 0.
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) {
            handStep = 0;
            return;
        }

        if (cell == null) {
            handStep = 0;
            return;
        }

        // The same 57-step cycle as the pre-item lesson: hidden at steps 0 to 8 and 40 to 56,
        // fading in through 15, full through 32, fading out through 39.
        handStep++;
        if (handStep > 56) {
            handStep = 0;
        }

        if (handStep <= 8 || handStep >= 40) return;

        handColor.a = 1;
        if (handStep < 16) {
            handColor.a = (handStep - 8) / 8f;
        } else if (handStep <= 32) {
            handColor.a = 1f;
        } else {
            handColor.a = (40 - handStep) / 8f;
        }

        // Draw Hand
        final float size = cell.getCalculatedW();
        final float hX = cell.getCalculatedX() + 0.1f * size;
        final float hY = cell.getCalculatedY() + 0.4f * size;
        Texture tex;
        if (handStep <= 24) {
            tex = LessonAssets.getTexHand1();
        } else {
            tex = LessonAssets.getTexHand2();
        }
        batch.setColor(handColor);
        batch.draw(tex, hX, hY, size, size, 0, 0, tex.getWidth(), tex.getHeight(), false, true);

        if (lblTapToInfect != null) {
            Visual.Text.render(batch, lblTapToInfect, handColor, 48f, lblTapToInfectX, lblTapToInfectY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
        }
    }

    @Override
    public void dispose() {

    }

}
