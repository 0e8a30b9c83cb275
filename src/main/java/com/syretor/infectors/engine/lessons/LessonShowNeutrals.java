/*
 * Tutorial step that, while the board is in PLAYING status, labels each neutral cell "Neutral"
 * and, if asked, each other-team cell "Enemy", until the player taps anywhere. update() collects
 * the cells and recomputes the label positions from each cell's calculated position on every call.
 * render() draws from those positions.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class LessonShowNeutrals extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;
    /**
     * Parallel lists: index i of each X/Y list belongs to cell i of the matching cell list.
     */
    private ArrayList<Cell> neutrals = new ArrayList<Cell>();
    private ArrayList<Float> lblNeutralsX = new ArrayList<Float>();
    private ArrayList<Float> lblNeutralsY = new ArrayList<Float>();
    private ArrayList<Cell> enemies = new ArrayList<Cell>();
    private ArrayList<Float> lblEnemiesX = new ArrayList<Float>();
    private ArrayList<Float> lblEnemiesY = new ArrayList<Float>();

    private boolean showEnemiesToo, done;
    private String lblEnemy, lblNeutral;

    public LessonShowNeutrals(ScreenGameBoard gameBoard, boolean showEnemiesToo, int step) {
        super(gameBoard, step);
        this.gameBoard = gameBoard;
        this.showEnemiesToo = showEnemiesToo;
    }
    public boolean conditionToNext() { return done; }
    public boolean conditionToPrev() { return false; }
    public void resume() {}
    public boolean update() {
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING)
            return true;

        // The board is rescanned on every update while no neutral has been found; once one is
        // found, both cell lists stay fixed.
        if (neutrals.size() == 0) {
            // rescanned while no neutral is found, so start the enemies over
            enemies.clear();
            int len = gameBoard.getGameInfo().getObjects().size();
            for (int i = 0; i < len; i++) {
                BoardObject b = gameBoard.getGameInfo().getObjects().get(i);
                if (b instanceof Cell) {
                    // Cells of team NONE count as neutral; any other cell not on the player's team
                    // counts as an enemy.
                    if (b.getTeam().getId() == Team.Teams.NONE)
                        neutrals.add((Cell) b);
                    else
                    if (b.getTeam() != gameBoard.getGameInfo().getPlayerTeam()) {
                        enemies.add((Cell) b);
                    }
                }
            }
        }

        // Any tap ends the lesson, wherever it lands; no button is shown.
        if (gameBoard.getPlayability().isTap())
            done = true;
        else {
            // The label text is fetched once, on the first update without a tap.
            if (lblNeutral == null)
                lblNeutral = Visual.Lang.getString("Neutral");
            lblNeutralsX.clear();
            lblNeutralsY.clear();
            int len = neutrals.size();
            for (int i = 0; i < len; i++) {
                Cell c = neutrals.get(i);
                // Each label is centred on the cell horizontally and placed 25 scaled units below
                // the cell's calculated y.
                lblNeutralsX.add(c.getCalculatedX() + c.getCalculatedW() / 2);
                lblNeutralsY.add(c.getCalculatedY() - 25 * getBaseScreen().getHeightDelta());
            }

            if (lblEnemy == null)
                lblEnemy = Visual.Lang.getString("Enemy");
            lblEnemiesX.clear();
            lblEnemiesY.clear();
            len = enemies.size();
            for (int i = 0; i < len; i++) {
                Cell c = enemies.get(i);
                lblEnemiesX.add(c.getCalculatedX() + c.getCalculatedW() / 2);
                lblEnemiesY.add(c.getCalculatedY() - 25 * getBaseScreen().getHeightDelta());
            }

        }

        // Returns false while the board is PLAYING; it returns true early when the board is in any
        // other status.
        return false;
    }
    public void render(SpriteBatch batch) {
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING)
            return;

        // Draws one label per neutral, using the positions update() computed for the same index.
        if (neutrals != null && neutrals.size() > 0) {
            int len = neutrals.size();
            for (int i = 0; i < len; i++)
            Visual.Text.render(batch, lblNeutral, Color.WHITE, 48, lblNeutralsX.get(i), lblNeutralsY.get(i),
                    Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
        }

        // Enemies are always collected, but they are drawn only when the constructor flag asks for
        // them.
        if (showEnemiesToo) {
            if (enemies != null && enemies.size() > 0) {
                int len = enemies.size();
                for (int i = 0; i < len; i++)
                    Visual.Text.render(batch, lblEnemy, Color.WHITE, 48, lblEnemiesX.get(i), lblEnemiesY.get(i),
                            Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
            }
        }
    }
    public void dispose() {

    }

}
