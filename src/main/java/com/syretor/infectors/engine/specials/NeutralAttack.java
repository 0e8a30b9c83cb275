/*
 * An attack that spends all its energy on touching its target cell and moves that cell to the
 * neutral NONE team instead of dealing damage. The constructor finds the NONE Team to use in
 * advance.
 */
package com.syretor.infectors.engine.specials;

import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;

public class NeutralAttack extends Attack {

    private float targetEn;
    private boolean touchTarget;
    private Team none;

    public NeutralAttack(float x, float y, ScreenGameBoard board, Team team, Cell target) {
        super(-1, x, y, 0, 0, board, team, target, Configurations.CELL_MIN_RAY / 3f, true);
        // Looks for an existing NONE Team first among the playing teams, then among the board
        // objects, and builds a new one only if neither has it. This way converted cells share the
        // Team instance that other objects already use.
        int size = board.getGameInfo().getPlayingTeams().size();
        for (int i = 0; i < size; i++) {
            Team t = board.getGameInfo().getPlayingTeams().get(i);
            if (t.getId() == Team.Teams.NONE) {
                none = t;
                break;
            }
        }
        if (none == null) {
            size = board.getGameInfo().getObjects().size();
            for (int i = 0; i < size; i++) {
                BoardObject o = board.getGameInfo().getObjects().get(i);
                if (o.getTeam().getId() == Team.Teams.NONE) {
                    none = o.getTeam();
                    break;
                }
            }
        }
        if (none == null) {
            none = new Team(Team.Teams.NONE);
        }
    }

    @Override
    protected void doCollided(BoardObject other, float distance) {
        // Does not call super.doCollided, so contact with anything other than the target has no
        // effect here.
        if (other == getTarget()) {
            setEnergy(0);
            getTarget().setTeam(none);
        }
    }
}
