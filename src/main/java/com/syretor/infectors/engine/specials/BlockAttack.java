/*
 * An attack that stops damaging its target cell once it touches it and holds the cell instead. It
 * grows its shown radius to just beyond the target, keeps the target's cooldown running and drains
 * any energy the target gains, paying for the drain from its own energy. doAttack records the
 * first contact, and adjustRay then applies the hold on each call.
 */
package com.syretor.infectors.engine.specials;

import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;

public class BlockAttack extends Attack {

    private float targetEn;
    private boolean touchTarget;

    public BlockAttack(float x, float y, ScreenGameBoard board, Team team, Cell target, float targetRay) {
        super(-1, x, y, 0, 0, board, team, target, targetRay, false);
    }

    @Override
    protected boolean doAttack(Cell defender) {
        if (defender == getTarget()) {
            touchTarget = true;
            // The target's energy is recorded only on first contact; 0 means nothing has been
            // recorded yet.
            if (targetEn == 0) {
                targetEn = getTarget().getEnergy();
            }
            return false;
        } else {
            super.doAttack(defender);
            return true;
        }
    }

    @Override
    protected void adjustRay() {
        if (!touchTarget) {
            super.adjustRay();
        } else {
            float targetRay = getTarget().getRay() * 1.2f;
            // Eases rayShow a twentieth of the way toward 1.2 times the target's ray until it is
            // within 1%. For example, 10 moving toward 12 gives 10.1.
            if (Math.abs(1 - (rayShow / targetRay)) > 0.01f) {
                rayShow = (19 * rayShow + targetRay) / 20;
            } else {
                rayShow = targetRay;
            }
            // Keeps the target's cooldown at 10 or more, otherwise raises it by one per call: 3
            // becomes 10, and 10 becomes 11.
            if (getTarget().getCooldown() + 1 < 10) {
                getTarget().setCooldown(10);
            } else {
                getTarget().setCooldown(getTarget().getCooldown() + 1);
            }
            if (getTarget().getEnergy() > targetEn) {
                float energyDiff = getTarget().getEnergy() - targetEn;
                // The drain is capped by this attack's own energy. With 50 recorded, the target at
                // 54 and the attack holding 3, the target ends at 51 and the attack at 0.
                if (getEnergy() < energyDiff) {
                    energyDiff = getEnergy();
                }
                if (getTarget().getMove() != null) {
                    getTarget().setMove(null, 1);
                }
                getTarget().setEnergy(getTarget().getEnergy() - energyDiff);
                this.setEnergy(getEnergy() - energyDiff);
            } else {
                targetEn = getTarget().getEnergy();
            }
        }
    }
}
