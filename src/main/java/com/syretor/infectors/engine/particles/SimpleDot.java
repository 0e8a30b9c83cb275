/*
 * A short-lived coloured dot that drifts by a fixed step each frame and takes itself out of the
 * board's object list once its countdown runs out. Its position and countdown live in its own
 * fields and advance in preRender. Collisions, growth, regeneration and AI are left empty.
 */
package com.syretor.infectors.engine.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

public class SimpleDot extends BoardObject {

    private float X;
    private float Y;
    private int cooldown;
    private float dirX;
    private float dirY;

    /**
     * Stationary dot: both direction steps are 0.
     */
    public SimpleDot(float x, float y, ScreenGameBoard board, Team team, int cooldown) {
        this(x, y, board, team, cooldown, 0, 0);
    }

    public SimpleDot(float x, float y, ScreenGameBoard board, Team team, int cooldown, float dirX, float dirY) {
        super(0L, x, y, 1, false, MoveType.FAST, board, team, 0, 0);
        this.X = x;
        this.Y = y;
        this.dirX = dirX;
        this.dirY = dirY;
        this.cooldown = cooldown;
        setCooldown(cooldown);
        // Taken out of the board's object list as soon as it is built; its movement and expiry run
        // through preRender.
        board.getGameInfo().getObjects().remove(this);
    }

    @Override
    protected void calcSizeChanges(float sizePlus) {}

    @Override
    protected void calcRegeneration(float regen, float energyPlus) {}

    @Override
    protected void cooldownEnds() {
        getBoard().getGameInfo().getObjects().remove(this);
    }

    @Override
    protected void doCollided(BoardObject other, float distance) {}

    @Override
    public void renderBack(SpriteBatch spriteBatch) {}

    @Override
    public void renderMid(SpriteBatch spriteBatch) {
        spriteBatch.setColor(getTeam().getTintLight());
        // The -1 offset centres the 3×3 square on (X, Y). It is drawn from a 1×1 source corner of
        // the texture and flipped vertically.
        spriteBatch.draw(Visual.Other.getPoint(), X - 1, Y - 1, 3, 3, 0, 0, 1, 1, false, true);
    }

    @Override
    public void renderFront(SpriteBatch spriteBatch) {}

    @Override
    public void preRender(SpriteBatch spriteBatch) {
        super.preRender(spriteBatch);
        this.X += dirX;
        this.Y += dirY;
        // The countdown moves one step per call. With cooldown 3, the first three calls count down
        // to 0, and every later call runs cooldownEnds; the dot still moves on those calls.
        if (cooldown > 0) {
            cooldown--;
            this.cooldown = cooldown;
        } else {
            cooldownEnds();
        }
    }

    @Override
    public Action ai() {
        return null;
    }

}
