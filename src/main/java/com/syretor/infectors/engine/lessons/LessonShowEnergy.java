/*
 * Tutorial step that waits for the player's team to start an attack, then holds the game and
 * labels the attacking cell's energy and attack indicators until the player dismisses it. update()
 * first looks through the queued actions for an ATTACK whose origin is on the player's team.
 * Failing that, it looks for an Attack object of the player's team on the board and takes the
 * player's cell nearest to it. Once an attacker is chosen, update() turns pre-render processing
 * off and waits for Back or a tap on the Understood button, which resume() builds.
 * conditionToNext() turns pre-render processing back on once done.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.Date;

public class LessonShowEnergy extends BaseScreen.Lesson {
    private Cell attacker;
    private Button btnUnderstood;
    private String lblAttack, lblEnergy;
    /**
     * stopsGame becomes true once an attacker is chosen and stays true; done is set only by the
     * player's dismissal while stopped.
     */
    private boolean stopsGame = false, done = false;
    private ScreenGameBoard gameBoard;

    public LessonShowEnergy(ScreenGameBoard gameBoard, int step) {
        super(gameBoard, step);
        this.gameBoard = gameBoard;
    }

    public boolean conditionToNext() {
        if (done) {
            gameBoard.getRenderAndStatusInfo().setProcessPreRender(true);
            // Restarts the time base at the current moment, so the next game update measures from
            // now rather than from before the lesson held the game.
            gameBoard.getTimeInfo().setLastUpdate(new Date().getTime()); // reset
        }
        return done;
    }
    public boolean conditionToPrev() {
        return false;
    }

    public void resume() {
        lblAttack = Visual.Lang.getString("Attack");
        lblEnergy = Visual.Lang.getString("Energy");
        // The button is 400 scaled units wide and centred, because its left edge sits 200 scaled
        // units left of the middle; e.g. pixel width 1080 and width delta 1 give x = 340. Its y is
        // 200 scaled units short of the full pixel height.
        btnUnderstood = new Button(Visual.Lang.getString("Understood"),
                ((float)getBaseScreen().getPixelWidth()) / 2 -((float)200) * getBaseScreen().getWidthDelta(),
                ((float)getBaseScreen().getPixelHeight()) -200 * getBaseScreen().getHeightDelta(),
                ((float)400) * getBaseScreen().getWidthDelta(),((float)125) * getBaseScreen().getHeightDelta() )
                .setLabelColor(Color.WHITE)
                .setLabelSize(48)
                .setBackgroundColor(Color.DARK_GRAY);
    }
    /**
     * Returns false only while the lesson holds the game stopped; it returns true while still
     * searching for an attacker.
     */
    public boolean update() {
        if (stopsGame) {
            // Back, or a tap that lands inside the Understood button, ends the lesson; taps
            // elsewhere are ignored and the game stays stopped.
            if (gameBoard.getPlayability().isBack())
                done = true;
            else if (gameBoard.getPlayability().isTap() &&
                    btnUnderstood.contains(gameBoard.getPlayability().tapPosition()))
                done = true;
            return false;
        } else {
            // SEARCHING THAT SOMEONE IS STARTING AN ATTACK
            if (attacker == null) {
                // First source: an ATTACK action already queued by the player's team, whose origin
                // cell is taken directly.
                int len = gameBoard.getGameInfo().getActions().size();
                for (int i = 0; i < len; i++) {
                    Action a = gameBoard.getGameInfo().getActions().get(i);
                    if (a.getType() == Action.Type.ATTACK &&
                            a.getOrigin().getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                        attacker = a.getOrigin();
                        stopsGame = true;
                        gameBoard.getRenderAndStatusInfo().setProcessPreRender(false);
                        break;
                    }
                }

                // Fallback when no queued action matched: an Attack object of the player's team
                // already on the board.
                if (attacker == null) {
                    // CHECKING IF SOMEONE ATTACK (MAY BE DEFENDING FROM OTHERS ATTACKS... )
                    len = gameBoard.getGameInfo().getObjects().size();
                    for (int i = 0; i < len; i++) {
                        BoardObject b = gameBoard.getGameInfo().getObjects().get(i);
                        if (b instanceof Attack &&
                                b.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                            // SEARCH ATTACKER
                            int len2 = gameBoard.getGameInfo().getObjects().size();
                            // Starting at Float.MAX_VALUE makes the first player cell always win,
                            // and later cells replace it only when strictly closer, so on a tie
                            // the earlier cell in the list is kept.
                            float margin = Float.MAX_VALUE;
                            for (int i2 = 0; i2 < len2; i2++) {
                                BoardObject c = gameBoard.getGameInfo().getObjects().get(i2);
                                if (c instanceof Cell &&
                                        c.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                                    float distance = Util.distance(
                                            b.getX(), b.getY(), c.getX(), c.getY());
                                    if (distance < margin) {
                                        margin = distance;
                                        attacker = (Cell) c;
                                    }
                                }
                            }
                            // The attacker stays null only when the player has no cells, and then
                            // the scan moves on to the next Attack object.
                            if (attacker != null) {
                                stopsGame = true;
                                gameBoard.getRenderAndStatusInfo().setProcessPreRender(false);
                                return true;
                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    public void render(SpriteBatch batch) {
        if (stopsGame && attacker != null) {
            // The energy line starts 0.75 widths right of the cell's x and 0.3 widths up. The
            // attack line starts 0.75 widths left and is raised to 0.7 widths when energy exceeds
            // 45% of the area; e.g. area 100 and energy 50 give 0.7, and energy 40 gives 0.3.
            float eX = attacker.getCalculatedX() + attacker.getCalculatedW() * 0.75f;
            float eY = attacker.getCalculatedY() + attacker.getCalculatedW() * 0.3f;
            float aX = attacker.getCalculatedX() - attacker.getCalculatedW() * 0.75f;
            float aY = attacker.getCalculatedY() + attacker.getCalculatedW() *
                    ( (attacker.getEnergy() > attacker.getArea() * 0.45f)? .7f : .3f );
            // Each line is one cell width long. The energy label is right-aligned at the far end
            // of its line, and the attack label is left-aligned at the start of its line.
            float l = attacker.getCalculatedW() * 1f; // length of the line

            Visual.Text.render(batch, lblEnergy, Color.WHITE, 48, eX + l, eY - getBaseScreen().getDelta() * 20, Visual.Text.HAlign.RIGHT, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
            Visual.Text.render(batch, lblAttack, Color.WHITE, 48, aX, aY - getBaseScreen().getDelta() * 20, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
            btnUnderstood.render(batch);
            // Flushing pushes the queued text and button to the screen before the shape renderer
            // draws the lines over them.
            batch.flush();
            ShapeRenderer r = Visual.Shaders.getShapeRenderer(batch);
            // Line thickness scales with the screen delta, e.g. delta 2 gives 6-pixel lines.
            Gdx.gl.glLineWidth(getBaseScreen().getDelta() * 3);
            r.begin(ShapeRenderer.ShapeType.Line);
            r.setColor(Color.WHITE);
            r.line(eX,eY,eX + l,eY);
            r.line(aX,aY,aX + l,aY);
            r.end();

        }
    }

    public void dispose() {}
}
