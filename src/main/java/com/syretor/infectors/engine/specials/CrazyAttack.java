/*
 * An attack that, each time it hits its current target, picks a random object on the board. It
 * switches to that object only if it is a Cell that is neither on its own team nor a friend;
 * otherwise it keeps its target.
 */
package com.syretor.infectors.engine.specials;

import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;

public class CrazyAttack extends Attack {

    public CrazyAttack(float x, float y, ScreenGameBoard board, Team team, Cell target, float targetRay) {
        super(-1, x, y, 0, 0, board, team, target, targetRay, false);
    }

    @Override
    protected boolean doAttack(Cell defender) {
        super.doAttack(defender);
        if (this.getTarget() == defender) {
            BoardObject newDefender = getBoard().getGameInfo().getObjects().get(Util.randInt(getBoard().getGameInfo().getObjects().size()));
            if (newDefender.getTeam() != this.getTeam() && !this.getTeam().getFriends().contains(newDefender.getTeam())) {
                if (newDefender instanceof Cell) {
                    setTarget((Cell) newDefender);
                }
            }
        }
        // Returns true for every defender, whether it is the target or not.
        return true;
    }
}
