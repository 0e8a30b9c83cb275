/*
 * Creates one new cell on each update, owned by a team chosen according to the Type given: the
 * neutral team, a team not yet playing, or an existing opponent. The cell starts at a random map
 * position with a ray of twice the minimum and energy scaled by energyPercent. conditionToNext
 * always passes and conditionToPrev never does.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;

import java.util.ArrayList;

public class LessonMakeCell extends BaseScreen.Lesson {

    public enum Type {NEUTRAL, NEW_TEAM, EXISTING_TEAM}

    private ScreenGameBoard gameBoard;
    private Type type;
    /**
     * Fraction of the ray given as starting energy; 0.5 with a ray of twice CELL_MIN_RAY gives
     * energy equal to CELL_MIN_RAY.
     */
    private float energyPercent;

    public LessonMakeCell(ScreenGameBoard gameBoard, int priority, Type type, float energyPercent) {
        super(gameBoard, priority);

        this.gameBoard = gameBoard;
        this.type = type;
        this.energyPercent = energyPercent;
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean conditionToNext() {
        return true;
    }

    @Override
    public boolean conditionToPrev() {
        return false;
    }

    @Override
    public boolean update() {
        Team team = null;
        // NEUTRAL uses the first playing team whose id is NONE; if there is no such team, no cell
        // is made.
        if (type == Type.NEUTRAL) {
            for (int i = 0, s = gameBoard.getGameInfo().getPlayingTeams().size(); i < s; i++) {
                final Team t = gameBoard.getGameInfo().getPlayingTeams().get(i);
                if (t.getId() == Team.Teams.NONE) {
                    team = t;
                    break;
                }
            }
        } else if (type == Type.NEW_TEAM) {
            final ArrayList<Team.Teams> list = new ArrayList<>();
            for (int i = 0, s = gameBoard.getGameInfo().getPlayingTeams().size(); i < s; i++) {
                list.add(gameBoard.getGameInfo().getPlayingTeams().get(i).getId());
            }

            // Draws random teams up to 32767 times until one whose id is not already playing turns
            // up; if the tries run out, team stays null and no cell is made.
            int lock = Short.MAX_VALUE;
            Team t;
            do {
                t = Team.getRandTeam(false);
                lock--;
            } while (list.contains(t.getId()) && lock > 0);
            if (lock > 0) {
                team = t;
            }
        } else if (type == Type.EXISTING_TEAM) {

            // EXISTING_TEAM takes the first playing team that is neither NONE nor the player's
            // own.
            for (int i = 0, s = gameBoard.getGameInfo().getPlayingTeams().size(); i < s; i++) {
                final Team t = gameBoard.getGameInfo().getPlayingTeams().get(i);
                if (t.getId() != Team.Teams.NONE && t != gameBoard.getGameInfo().getPlayerTeam()) {
                    team = t;
                    break;
                }
            }

            // With no such opponent the lesson switches its type to NEW_TEAM for good and reruns,
            // so later calls go straight to the new-team path.
            if (team == null) { // Create new team
                type = Type.NEW_TEAM;
                return update();
            }
        }

        if (team != null) {
            final float ray = Configurations.CELL_MIN_RAY * 2;
            // The id passed is the current object count, and x and y are random fractions of the
            // map width and height.
            final Cell cell = new Cell( // Create cell at a random position
                    gameBoard.getGameInfo().getObjects().size(),
                    Util.randFloat() * gameBoard.getMapAndScreenInfo().getMapWidth(),
                    Util.randFloat() * gameBoard.getMapAndScreenInfo().getMapHeight(),
                    gameBoard,
                    team, ray, ray * energyPercent);
            cell.setTint(new Color(0, 0, 0, 1), new Color(0, 0, 0, 1), new Color(0, 0, 0, 1));
        }

        return true;
    }

    @Override
    public void render(SpriteBatch batch) {

    }

    @Override
    public void dispose() {

    }
}
