/*
 * A team-coloured, translucent ball whose only effect comes through collisions. Each cell or
 * attack touching it gets a short speed modifier, which is faster for its own team and slower for
 * others. It has no growth, regeneration, cooldown handling or AI of its own, and it draws itself
 * in the front layer.
 */
package com.syretor.infectors.engine.specials;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.modifiers.PercentageModifier;

public class ModifyingSpeedArea extends BoardObject {

    /**
     * This texture is separate from the damage area's. It is shared by every speed area and loaded
     * on first construction, so the BALL asset must already be in the asset manager.
     */
    private static Texture texBall;
    private Color color;

    public ModifyingSpeedArea(long id, float x, float y, float weight, boolean needToBeInsideBoard, MoveType moveType, ScreenGameBoard board, Team team, float area, float energy) {
        super(id, x, y, weight, needToBeInsideBoard, moveType, board, team, area, energy);

        if (texBall == null) {
            texBall = InfectMain.getAssetManager().get(AssetDescriptors.BALL);
            texBall.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    @Override
    protected void calcSizeChanges(float sizePlus) {

    }

    @Override
    protected void calcRegeneration(float regen, float energyPlus) {

    }

    @Override
    protected void cooldownEnds() {

    }

    @Override
    protected void doCollided(BoardObject other, float distance) {
        // Only Cell and Attack objects are affected, and any other colliding object is ignored.
        // Teams are matched by id, not by Team instance.
        if (other instanceof Cell) {
            Cell c = (Cell) other;
            if (this.getTeam().getId() == other.getTeam().getId()) {
                // Same-team cells and attacks get a 1.25 speed factor (+25%) on every collision.
                c.addSpeedModifier(new PercentageModifier(3, 1.25f));
            } else {
                // Enemy cells and attacks get a 0.75 speed factor (-25%).
                c.addSpeedModifier(new PercentageModifier(3, 0.75f));
            }
        } else if (other instanceof Attack) {
            // Attacks take the same factors as cells: 1.25 for the same team and 0.75 otherwise.
            Attack a = (Attack) other;
            if (this.getTeam().getId() == other.getTeam().getId()) {
                a.addSpeedModifier(new PercentageModifier(3, 1.25f));
            } else {
                a.addSpeedModifier(new PercentageModifier(3, 0.75f));
            }
        }
    }

    @Override
    public void renderBack(SpriteBatch spriteBatch) {

    }

    @Override
    public void renderMid(SpriteBatch spriteBatch) {

    }

    @Override
    public void renderFront(SpriteBatch spriteBatch) {
        // The colour is built once from the team's light tint at half alpha, so a later team
        // change does not recolour the ball.
        if (color == null) {
            color = new Color(getTeam().getTintLight().r, getTeam().getTintLight().g, getTeam().getTintLight().b, 0.5f);
        }
        spriteBatch.setColor(color);
        spriteBatch.draw(texBall, getCalculatedX(), getCalculatedY(), getCalculatedW(), getCalculatedH());
    }

    @Override
    public Action ai() {
        return null;
    }
}
