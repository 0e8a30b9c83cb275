/*
 * An attack that steers toward an arm position instead of its target's position when one is set;
 * setting it back to null restores the default aim.
 */
package com.syretor.infectors.engine.specials;

import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;

public class SupportAttack extends Attack {

    private Vector2 armPosition;

    public SupportAttack(float x, float y, ScreenGameBoard board, Team team, Cell target, float targetRay) {
        super(-1, x, y, 0, 0, board, team, target, targetRay, false);
    }

    @Override
    protected Vector2 getTargetPosition() {
        if (getArmPosition() == null) {
            return super.getTargetPosition();
        } else {
            return getArmPosition();
        }
    }

    public Vector2 getArmPosition() {
        return armPosition;
    }

    /**
     * The vector is kept by reference, so later changes to it also move the aim point.
     */
    public void setArmPosition(Vector2 armPosition) {
        this.armPosition = armPosition;
    }
}
