/*
 * Runs survivor mode as a lesson that never ends. Each update counts cells by side, lets enemy
 * teams buy stat upgrades and raises challenge and difficulty with elapsed time. It then randomly
 * creates at most one cell and removes at most one, so the player's share and the total cell count
 * drift back toward set bands. resume must succeed before any of this runs, and update retries it
 * until stage info exists. Elapsed time also enlarges the map in three stages, widening the
 * cell-count band and easing the zoom toward its minimum.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;

public class LessonSurvivor extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;

    /**
     * Set once resume has found stage info; until then update does nothing but retry resume.
     */
    private boolean setObjectives;
    /**
     * Cell counts from the latest update, kept as floats because they feed the share ratios below.
     */
    private float cellsTotal = 0;
    private float cellsPlayer = 0;
    private float cellsNeutral = 0;
    private float cellsEnemies = 0;

    /**
     * Chance that a cell is created this update, then how a created cell is split among neutral,
     * player and enemy; the split values are read cumulatively, so any remainder below 1 means no
     * cell.
     */
    private float createCellChance = 0;
    private float createCellChanceNeutral = 0;
    private float createCellChancePlayer = 0;
    private float createCellChanceEnemy = 0;
    /**
     * Same layout, for removing one cell.
     */
    private float removeCellChance = 0;
    private float removeCellChanceNeutral = 0;
    private float removeCellChancePlayer = 0;
    private float removeCellChanceEnemy = 0;

    /**
     * Target band for the total cell count; the zoom stages raise it to 10–14, 14–20 and 20–28.
     */
    private float cellsMin = 8;
    private float cellsMax = 10;
    /**
     * Starts true so the zoom eases to its minimum from the first updates; each map enlargement
     * sets it again.
     */
    private boolean zoomOut = true;
    /**
     * Usable screen height over width, so an enlarged map keeps the screen's proportions.
     */
    private float heightRatio;


    public LessonSurvivor(ScreenGameBoard gameBoard) {
        super(gameBoard, 0);
        this.gameBoard = gameBoard;
    }

    @Override
    public void resume() {
        // Stage info may not exist yet; in that case nothing is set and update calls this again
        // next time.
        if (gameBoard.getStageInfo() != null) {
            gameBoard.getStageInfo().setMainObjective(Stage.MainObjectives.SURVIVOR);
            gameBoard.getStageInfo().setOptionalObjective(Stage.OptionalObjectives.NONE);
            gameBoard.getStageInfo().setTimeObjective(-1);
            gameBoard.setObjectives();

            // Difficulty starts at easy and challenge at zero; update raises both as time passes.
            Configurations.setDifficultLevel(Configurations.Difficult.EASY);
            Configurations.setChallengeLevel(0);

            // Top and bottom padding are removed from the height before taking the ratio.
            heightRatio = (gameBoard.getPixelHeight() - gameBoard.getMapAndScreenInfo().getPaddingT() - gameBoard.getMapAndScreenInfo().getPaddingB()) / (float) gameBoard.getPixelWidth();

            setObjectives = true;
        }
    }

    @Override
    public boolean update() {
        if (!setObjectives) {
            resume();
            return true;
        }
        // Outside play nothing is counted, spawned, removed or zoomed.
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) return true;

        //collect info---------------------------------------------
        int len_i = 0;
        int len_j = 0;

        // Counts restart every update from the current object list.
        cellsTotal = 0;
        cellsPlayer = 0;
        cellsNeutral = 0;
        cellsEnemies = 0;

        int objectsLen = gameBoard.getGameInfo().getObjects().size();
        for (int nObj = 0; nObj < objectsLen; nObj++) {
            BoardObject obj = gameBoard.getGameInfo().getObjects().get(nObj);

            if (obj instanceof Cell) {
                cellsTotal++;
                // Cells of team NONE are neutral, the player's team is the player's, and any other
                // team counts as enemy.
                if (obj.getTeam().getId() == Team.Teams.NONE) {
                    cellsNeutral++;
                } else if (obj.getTeam() == gameBoard.getGameInfo().getPlayerTeam()) {
                    cellsPlayer++;
                } else {
                    //Enemy AI---------------------------------------------------------
                    if (obj.getTeam().getTeamLevel() < (10f + gameBoard.getStageInfo().getTimePassed() * Configurations.TURN_MILLIS / 10000f)) {
                        Team enemy = obj.getTeam();
                        // The roll weights the stats: five results each for damage, defense,
                        // regeneration, speed and critical, three each for hibernate, sacrifice
                        // and grow, and one each for offensive, defensive and support; any other
                        // result changes nothing. Every stat stops at 20.
                        switch (Util.randInt(40)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                if (enemy.getDamageLevel() < 20) enemy.setDamageLevel(enemy.getDamageLevel() + 1);
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                if (enemy.getDefenseLevel() < 20)
                                    enemy.setDefenseLevel(enemy.getDefenseLevel() + 1);
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                if (enemy.getRegenerationLevel() < 20)
                                    enemy.setRegenerationLevel(enemy.getRegenerationLevel() + 1);
                                break;
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                if (enemy.getSpeedLevel() < 20) enemy.setSpeedLevel(enemy.getSpeedLevel() + 1);
                                break;
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                                if (enemy.getCriticalLevel() < 20)
                                    enemy.setCriticalLevel(enemy.getCriticalLevel() + 1);
                                break;
                            case 25:
                            case 26:
                            case 27:
                                if (enemy.getHibernateLevel() < 20)
                                    enemy.setHibernateLevel(enemy.getHibernateLevel() + 1);
                                break;
                            case 28:
                            case 29:
                            case 30:
                                if (enemy.getSacrificeLevel() < 20)
                                    enemy.setSacrificeLevel(enemy.getSacrificeLevel() + 1);
                                break;
                            case 31:
                            case 32:
                            case 33:
                                if (enemy.getGrowLevel() < 20) enemy.setGrowLevel(enemy.getGrowLevel() + 1);
                                break;
                            case 34:
                                if (enemy.getOffensiveLevel() < 20)
                                    enemy.setOffensiveLevel(enemy.getOffensiveLevel() + 1);
                                break;
                            case 35:
                                if (enemy.getDefensiveLevel() < 20)
                                    enemy.setDefensiveLevel(enemy.getDefensiveLevel() + 1);
                                break;
                            case 36:
                                if (enemy.getSupportLevel() < 20)
                                    enemy.setSupportLevel(enemy.getSupportLevel() + 1);
                                break;
                        }
                    }

                    cellsEnemies++;

                }
            }
        }


        // Challenge level follows the same time measure, floored to an integer, and only moves up.
        if (Configurations.getChallengeLevel() < (int) (gameBoard.getStageInfo().getTimePassed() * Configurations.TURN_MILLIS / 10000f)) {
            Configurations.setChallengeLevel((int) (gameBoard.getStageInfo().getTimePassed() * Configurations.TURN_MILLIS / 10000f));

            // Difficulty steps up once per threshold: easy becomes medium at challenge 12, medium
            // becomes hard at 36; a level of 3 or more is left alone.
            if (Configurations.getDifficultLevelInt() < 3) {
                if (Configurations.getDifficultLevel() == Configurations.Difficult.EASY) {
                    if (Configurations.getChallengeLevel() >= 3 * 4)
                        Configurations.setDifficultLevel(Configurations.Difficult.MEDIUM);
                } else if (Configurations.getDifficultLevel() == Configurations.Difficult.MEDIUM) {
                    if (Configurations.getChallengeLevel() >= 3 * 4 * 3)
                        Configurations.setDifficultLevel(Configurations.Difficult.HARD);
                }
            }
        }

        //Fill probability matrix--------------------------------------------------------
        if (cellsPlayer >= 0.75f * cellsTotal) {
            // A dominant player gets a new neutral or enemy cell every update, enemy only while
            // fewer than 3 enemy cells exist, and occasionally loses one of its own cells.
            createCellChance = 1f;
            if (cellsEnemies < 3) {
                createCellChanceNeutral = 0f;
                createCellChancePlayer = 0f;
                createCellChanceEnemy = 1f;
            } else {
                createCellChanceNeutral = 0.25f;
                createCellChancePlayer = 0f;
                createCellChanceEnemy = 0.75f;
            }
            removeCellChance = 0.1f;
            removeCellChanceNeutral = 0f;
            removeCellChancePlayer = 1f;
            removeCellChanceEnemy = 0f;
        } else if (cellsPlayer >= 0.5f * cellsTotal) {
            createCellChance = 0.001f;
            // Example with 10 cells, 6 player and 3 enemy: rand = 0.025 and enemies = 0.15, giving
            // create weights 0.075 neutral, 0.24375 player and 0.43125 enemy; they sum to 0.75, so
            // a quarter of creation rolls add nothing.
            float rand = (cellsPlayer - cellsTotal * 0.5f) / cellsTotal * 0.25f;
            float enemies = cellsEnemies / cellsTotal * 0.5f;
            createCellChanceNeutral = 0.5f * enemies;
            createCellChancePlayer = 0.25f * (1 - rand);
            createCellChanceEnemy = 0.5f * (1 - enemies) + 0.25f * rand;
            removeCellChance = 0.0001f;
            removeCellChanceNeutral = 0f;
            // Player and enemy cells are protected from removal while that side has 3 or fewer.
            removeCellChancePlayer = cellsPlayer <= 3f ? 0f : (1 - enemies);
            removeCellChanceEnemy = cellsEnemies <= 3f ? 0f : enemies;
        } else if (cellsPlayer >= 0.25f * cellsTotal) {
            // Between a quarter and a half, the enemy share is scaled by 0.75 instead of 0.5 and
            // protection starts above 2 cells.
            createCellChance = 0.0001f;
            float rand = (cellsPlayer - cellsTotal * 0.25f) / cellsTotal * 0.25f;
            float enemies = cellsEnemies / cellsTotal * 0.75f;
            createCellChanceNeutral = 0.25f * rand + 0.75f * enemies;
            createCellChancePlayer = 0.25f * (1 - rand);
            createCellChanceEnemy = 0.75f * (1 - enemies);
            removeCellChance = 0.00001f;
            removeCellChanceNeutral = 0f;
            removeCellChancePlayer = cellsPlayer <= 2f ? 0f : (1 - enemies);
            removeCellChanceEnemy = cellsEnemies <= 2f ? 0f : enemies;
        } else {
            // Below a quarter, new cells are mostly neutral, player cells are never removed, and
            // neutral cells are removed more the fewer enemy cells there are.
            createCellChance = 0.00001f;
            float enemies = cellsEnemies / cellsTotal;
            createCellChanceNeutral = 0.8f;
            createCellChancePlayer = 0.1f;
            createCellChanceEnemy = 0.1f;
            removeCellChance = 0.000001f;
            removeCellChanceNeutral = 1 - enemies;
            removeCellChancePlayer = 0f;
            removeCellChanceEnemy = cellsEnemies <= 3f ? 0f : enemies;
        }

        //Prevent lower cell number
        if (cellsTotal < cellsMin) {
            if (cellsTotal <= cellsMin / 2f) {
                createCellChance *= 10f;
                removeCellChance *= 0f;
            } else {
                createCellChance *= 2f;
                removeCellChance *= 0.5f;
            }
        } else if (cellsTotal > cellsMax) { //Prevent to exceed the cell number
            // At twice cellsMax or more, creation stops and removal becomes ten times likelier.
            if (cellsTotal >= cellsMax * 2f) {
                createCellChance *= 0f;
                removeCellChance *= 10f;
            } else {
                createCellChance *= 0.5f;
                removeCellChance *= 2f;
            }
        }

        // Team for the new cell; stays null when no cell is created.
        Team createCell = null;

        //Create cells---------------------------------------
        if (Util.randFloat() <= createCellChance) {
            float rand = Util.randFloat();
            if (rand <= createCellChanceNeutral) {
                // Reuses the playing NONE team when there is one, else a fresh NONE team.
                len_i = gameBoard.getGameInfo().getPlayingTeams().size();
                for (int i = 0; i < len_i; i++) {
                    Team team = gameBoard.getGameInfo().getPlayingTeams().get(i);
                    if (team.getId() == Team.Teams.NONE) {
                        createCell = team;
                        break;
                    }
                }
                if (createCell == null) createCell = new Team(Team.Teams.NONE);
            } else if (rand - createCellChanceNeutral <= createCellChancePlayer) {
                createCell = gameBoard.getGameInfo().getPlayerTeam();
            } else if (rand - createCellChanceNeutral - createCellChancePlayer <= createCellChanceEnemy) {
                // Enemy cells go to the first playing team that is neither NONE nor the player.
                len_i = gameBoard.getGameInfo().getPlayingTeams().size();
                for (int i = 0; i < len_i; i++) {
                    Team team = gameBoard.getGameInfo().getPlayingTeams().get(i);
                    if (team.getId() != Team.Teams.NONE && team != gameBoard.getGameInfo().getPlayerTeam()) {
                        createCell = team;
                        break;
                    }
                }

                // With no enemy team playing, random teams are drawn until one is neither NONE nor
                // the player's.
                if (createCell == null) {
                    do {
                        createCell = Team.getRandTeam(false);
                    } while (createCell.getId() == Team.Teams.NONE || createCell.getId() == gameBoard.getGameInfo().getPlayerTeam().getId());
                } else if (len_i < 4 && Util.randFloat() < 0.001f) {
                    //New enemy has a little chance to apear
                    do {
                        // With fewer than 4 playing teams, a 0.001 chance per enemy creation draws
                        // random teams until one is not yet playing, bringing in a new enemy.
                        createCell = Team.getRandTeam(false);
                        boolean isNew = true;
                        len_j = gameBoard.getGameInfo().getPlayingTeams().size();
                        for (int j = 0; j < len_j; j++) {
                            if (createCell.getId() == gameBoard.getGameInfo().getPlayingTeams().get(j).getId()) {
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) break;
                    } while(true);
                }
            }
        }

        if (createCell != null) {
            // Starting radius: twice CELL_MIN_RAY scaled by map width, plus a random part up to
            // CELL_MAX_RAY.
            float createCellRay = Configurations.CELL_MIN_RAY * 2 * gameBoard.getMapAndScreenInfo().getMapWidth() + Util.randFloat() * Configurations.CELL_MAX_RAY;
            // Grows with timePassed and is capped at 1; it scales the random last argument of the
            // Cell constructor below.
            float createCellHibernate = gameBoard.getStageInfo().getTimePassed() / 60000;
            if (createCellHibernate > 1) createCellHibernate = 1;
            float createCellX = Util.randFloat() * gameBoard.getMapAndScreenInfo().getMapWidth();
            float createCellY = Util.randFloat() * gameBoard.getMapAndScreenInfo().getMapHeight();

            //Check if there is a free spot avaliable to create the cell, if not reduce radius to try again
            len_i = gameBoard.getGameInfo().getObjects().size();
            for (int i = 0; i < len_i; i++) {
                BoardObject obj = gameBoard.getGameInfo().getObjects().get(i);
                if (obj instanceof Cell) {
                    if(Util.distance(createCellX, createCellY, obj.getX(), obj.getY()) < (obj.getRay() + createCellRay)) {
                        createCellRay *= 0.8f;
                        if (createCellRay < Configurations.CELL_MIN_RAY * 2 * gameBoard.getMapAndScreenInfo().getMapWidth()) {
                            createCellRay = 0;
                            break;
                        }
                        createCellX = Util.randFloat() * gameBoard.getMapAndScreenInfo().getMapWidth();
                        createCellY = Util.randFloat() * gameBoard.getMapAndScreenInfo().getMapHeight();
                        i = -1;
                    }
                }
            }
            // Only a radius reaching CELL_MIN_RAY produces a cell; its size is passed as the
            // circle area for that radius and it is tinted black.
            if (createCellRay >= Configurations.CELL_MIN_RAY) {
                float area = Util.circleRayToArea(createCellRay);
                Cell cell = new Cell(0, createCellX, createCellY, gameBoard, createCell, area, Util.randFloat() * area * createCellHibernate);
                cell.setTint(new Color(Color.BLACK), new Color(Color.BLACK), new Color(Color.BLACK));
            }
        }

        //Delete Cells
        Cell destroyCell = null;
        // Removal mirrors creation: one roll for whether, a second walking the neutral, player and
        // enemy weights.
        if (Util.randFloat() <= removeCellChance) {
            float rand = Util.randFloat();
            if (rand <= removeCellChanceNeutral) {
                int len = gameBoard.getGameInfo().getObjects().size();
                // The cell is picked by counting grab down over matching cells, wrapping to the
                // start when grab exceeds the matches. Example: grab 5 with two neutral cells A
                // and B counts A 4, B 3, A 2, B 1, A 0, so A is chosen. With no match,
                // foundPossibleCell stays false and no cell is chosen.
                int grab = Util.randInt(len);
                boolean foundPossibleCell = false;
                boolean exitForEach = false;
                //Scan again from the start while candidates exist but none was picked yet
                do {
                    for (int i = 0; i < len; i++) {
                        BoardObject obj = gameBoard.getGameInfo().getObjects().get(i);
                        if (obj instanceof Cell && obj.getTeam().getId() == Team.Teams.NONE) {
                            foundPossibleCell = true;
                            grab--;
                            if (grab <= 0) {
                                destroyCell = (Cell) obj;
                                exitForEach = true;
                                break;
                            }
                        }
                    }
                } while (!exitForEach && foundPossibleCell);
            } else if (rand - removeCellChanceNeutral <= removeCellChancePlayer) {
                int len = gameBoard.getGameInfo().getPlayerTeam().getObjects().size();
                // Draws random indices into the player team's own objects until one is a Cell.
                int grab = Util.randInt(len);
                while (!(gameBoard.getGameInfo().getPlayerTeam().getObjects().get(grab) instanceof Cell)) {
                    grab = Util.randInt(len);
                }
                destroyCell = (Cell) gameBoard.getGameInfo().getPlayerTeam().getObjects().get(grab);
            } else if (rand - removeCellChanceNeutral - removeCellChancePlayer <= removeCellChanceEnemy) {
                // Same countdown as the neutral case, limited to cells of teams other than NONE
                // and the player's.
                int len = gameBoard.getGameInfo().getObjects().size();
                int grab = Util.randInt(len);
                boolean foundPossibleCell = false;
                boolean exitForEach = false;
                //Scan again from the start while candidates exist but none was picked yet
                do {
                    for (int i = 0; i < len; i++) {
                        BoardObject obj = gameBoard.getGameInfo().getObjects().get(i);
                        if (obj instanceof Cell && obj.getTeam().getId() != Team.Teams.NONE && obj.getTeam() != gameBoard.getGameInfo().getPlayerTeam()) {
                            foundPossibleCell = true;
                            grab--;
                            if (grab <= 0) {
                                destroyCell = (Cell) obj;
                                exitForEach = true;
                                break;
                            }
                        }
                    }
                } while (!exitForEach && foundPossibleCell);
            }
        }

        //Check if destroyCell is targeted by an attack
        if (destroyCell != null) {
            // A cell that some Attack still targets is not removed, only tinted black; any other
            // is taken out of the object list and bursts into particles.
            boolean targeted = false;
            len_i = gameBoard.getGameInfo().getObjects().size();
            for (int i = 0; i < len_i; i++) {
                BoardObject obj = gameBoard.getGameInfo().getObjects().get(i);
                if (obj instanceof Attack) {
                    if (((Attack) obj).getTarget() == destroyCell) {
                        targeted = true;
                        break;
                    }
                }
            }

            if (targeted) {
                destroyCell.setTint(new Color(Color.BLACK), new Color(Color.BLACK), new Color(Color.BLACK));
            } else {
                gameBoard.getGameInfo().getObjects().remove(destroyCell);

                // 250 particles are spread evenly by angle around the cell's centre, at between
                // 0.7 and 1 times its half width, each in the team's normal tint.
                float radius = destroyCell.getCalculatedW() / 2;
                int particlesLen = 250;
                for (int p = 0; p < particlesLen; p++) {
                    float spawnRadius = radius - 0.3f * radius * Util.randFloat();
                    float spawnX = destroyCell.getCalculatedX() + radius + spawnRadius * MathUtils.cos(MathUtils.PI2 * ((float) p / particlesLen));
                    float spawnY = destroyCell.getCalculatedY() + radius + spawnRadius * MathUtils.sin(MathUtils.PI2 * ((float) p / particlesLen));

                    Color particleColor = new Color(destroyCell.getTeam().getTintNormal());
                    gameBoard.addParticle(particleColor, spawnX, spawnY, Util.randFloat() - 0.5f, Util.randFloat() - 0.5f, destroyCell.getCalculatedX() + radius, destroyCell.getCalculatedY() + radius, Util.randInt(1500), (Util.randInt(3) + 2) * gameBoard.getWidthDelta());
                }
            }
        }


        //Zoom out lvl-------------------------------------
        if (gameBoard.getMapAndScreenInfo().getMapWidth() < 1.5f && gameBoard.getStageInfo().getTimePassed() > 60000f / Configurations.TURN_MILLIS) {
            gameBoard.getMapAndScreenInfo().setMapWidth(1.5f);
            gameBoard.getMapAndScreenInfo().setMapHeight(heightRatio * 1.5f);
            cellsMin = 10f;
            cellsMax = 14f;
            zoomOut = true;
        } else if (gameBoard.getMapAndScreenInfo().getMapWidth() < 2f && gameBoard.getStageInfo().getTimePassed() > 180000f / Configurations.TURN_MILLIS) {
            gameBoard.getMapAndScreenInfo().setMapWidth(2.0f);
            gameBoard.getMapAndScreenInfo().setMapHeight(heightRatio * 2.0f);
            cellsMin = 14f;
            cellsMax = 20f;
            zoomOut = true;
        } else if (gameBoard.getMapAndScreenInfo().getMapWidth() < 2.5f && gameBoard.getStageInfo().getTimePassed() > 420000f / Configurations.TURN_MILLIS) {
            gameBoard.getMapAndScreenInfo().setMapWidth(2.5f);
            gameBoard.getMapAndScreenInfo().setMapHeight(heightRatio * 2.5f);
            cellsMin = 20f;
            cellsMax = 28f;
            zoomOut = true;
        }
        if (zoomOut) {
            // Moves the zoom a tenth of the way to zoomMin each update, e.g. zoom 2 with min 1
            // gives 1.9, then 1.81; once the gap is under 0.001 the zoom is set to 0 and easing
            // stops.
            gameBoard.getMapAndScreenInfo().setZoom(((gameBoard.getMapAndScreenInfo().getZoom()*9f) + gameBoard.getMapAndScreenInfo().getZoomMin())/10f);
            if (gameBoard.getMapAndScreenInfo().getZoom() - gameBoard.getMapAndScreenInfo().getZoomMin() < 0.001f) {
                gameBoard.getMapAndScreenInfo().setZoom(0f);
                zoomOut = false;
            }
        }
        return true;
    }

    @Override
    public void render(SpriteBatch spriteBatch) {}

    @Override
    public void dispose() {}

    @Override
    public boolean conditionToNext() {
        return false;
    }

    @Override
    public boolean conditionToPrev() {
        return false;
    }
}
