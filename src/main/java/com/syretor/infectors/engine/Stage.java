package com.syretor.infectors.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

/**
 * Used to represent a Stage (a map).
 *
 * Contains scenario: objectives/enemy (different from {@link MapAndScreenInfo})
 *
 * Is possible to describe in {@link Json} file.
 */
public class Stage {

    private String name;

    private MainObjectives mainObjective;
    private ObjectiveStatus mainObjectiveStatus;
    private int mainCellAmountTarget;
    private float mainEnergyAmountTarget;
    private Cell mainKillCell;
    /**
     * Turns to survive for SURVIVE_TIME. validateObjectives decrements it on each judged call.
     */
    private int mainSurviveTimeTarget;
    private Team mainProtectdTeam;

    private OptionalObjectives optionalObjective;
    private ObjectiveStatus optionalObjectiveStatus;
    private float optionalEnergyAmountTarget;
    private Team optionalProtectdTeam;
    private Cell optionalTakeCell;
    private Cell optionalDestroyObject;


    /**
     * A limit in turns after setTimeObjective's conversion. A value of 0 or less disables the time
     * check.
     */
    private long timeObjective;
    private ObjectiveStatus timeObjectiveStatus;
    /**
     * The number of validateObjectives calls so far.
     */
    private int timePassed;

    // map stage size (width, height)
    private float[] size;

    private ArrayList<CellInfo> cells;
    private ArrayList<TeamInfo> enemies;

    /**
     * Json also runs this constructor before filling fields, so anything the scenario file omits
     * keeps these defaults. The name uses the 1-based stage number, so stage index 4 shows as 5.
     */
    public Stage() {

        // the name is made of the world and the stage number
        setName(Visual.Lang.getString(PlayerStatus.getWorld().name()) + " - " + (PlayerStatus.getStage() + 1));

        // The default time objective below is the world id capped at 7, times 30, plus 90 seconds.
        // World id 3 gives (3 * 30 + 90) * 1000 = 180000 ms before setTimeObjective converts it
        // into a turn count.
        setMainObjective(MainObjectives.PARTIAL_DOMINATION);
        setOptionalObjective(OptionalObjectives.DONT_LOOSE_CELLS);

        // by default the time objective depends on the world
        setTimeObjective(((PlayerStatus.getWorld().getId() > 7 ? 7 : PlayerStatus.getWorld().getId()) * 30 + 90) * 1000);

        cells = new ArrayList<>();
        enemies = new ArrayList<>();

    }

    /**
     * Starts from the same defaults as the no-argument constructor before load receives the name.
     */
    public Stage(String filename) {
        this();

        load(filename);
    }

    /**
     * Used to validate the objectives at the end of each turn.
     * @param board
     */
    private ArrayList<Integer> cellAmount;
    /**
     * Per-team totals from the previous call, indexed like getPlayingTeams(). DONT_LOOSE_CELLS
     * compares the current count against them.
     */
    private ArrayList<Float> cellArea, cellEnergy;

    /**
     * This call's per-team totals. They are kept between calls and cleared instead of recreated.
     */
    private ArrayList<Integer> tempCellAmount;
    private ArrayList<Float> tempCellArea, tempCellEnergy;
    /**
     * Meant to run once per turn: each call adds one to timePassed. The optional objective is only
     * evaluated while its status is NONE. The main objective is re-evaluated on every judged call,
     * so a DONE can still turn into LOST if the player team is later eliminated.
     */
    public void validateObjectives(ScreenGameBoard board) {

        // This is -1 once the player's team has left the playing teams. The CELL_AMOUNT and
        // ENERGY_AMOUNT main checks index with it only inside the branch where the player team is
        // still playing, so it is non-negative there.
        int playerTeamIndex = board.getGameInfo().getPlayingTeams().indexOf(board.getGameInfo().getPlayerTeam());
        if(playerTeamIndex < 0) {
            System.out.println("Why?");
        }

        int i, l, k;

        // generate the numbers
        if(tempCellAmount == null) {
            // Created on first use. The previous-turn lists start empty.
            tempCellAmount = new ArrayList<>();
            tempCellArea = new ArrayList<>();
            tempCellEnergy = new ArrayList<>();

            cellAmount = new ArrayList<>();
            cellArea = new ArrayList<>();
            cellEnergy = new ArrayList<>();

        } else {

            // clean the lists
            tempCellAmount.clear();
            tempCellArea.clear();
            tempCellEnergy.clear();
        }

        // reinit the data
        for(i = 0, k = board.getGameInfo().getPlayingTeams().size(); i < k; i++) {

            // One zero slot per playing team, so the lists stay index-aligned with
            // getPlayingTeams().
            tempCellAmount.add(0);
            tempCellArea.add(0F);
            tempCellEnergy.add(0F);
        }

        // count the cells of each team
        for(i = 0, l = board.getGameInfo().getObjects().size(); i < l; i++) {
            BoardObject o = board.getGameInfo().getObjects().get(i);
            // Objects whose team is not among the playing teams get -1 and are skipped by the
            // bounds test, so only cells of live teams are counted.
            int teamId = board.getGameInfo().getPlayingTeams().indexOf(o.getTeam());

            // only count the cells
            if(o instanceof Cell && teamId >= 0 && teamId < tempCellAmount.size()) {
                tempCellAmount.set(teamId, tempCellAmount.get(teamId) + 1);
                tempCellArea.set(teamId, tempCellArea.get(teamId) + o.getArea());
                tempCellEnergy.set(teamId, tempCellEnergy.get(teamId) + o.getEnergy());
            }
        }

        // validate the objectives
        if(tempCellAmount.size() == cellAmount.size()) {

            // This block is skipped when the number of playing teams differs from the previous
            // call. That is always true on the first call, because the previous lists start empty.
            // So the first turn, and any turn on which a team was eliminated, only records a new
            // baseline and judges nothing.
            if(getOptionalObjectiveStatus() == ObjectiveStatus.NONE && optionalObjective != null) {

                switch (optionalObjective) {
                    // Compares against the previous call only. Losing a single cell between two
                    // judged turns fails it, and so does the player team being gone.
                    case DONT_LOOSE_CELLS:
                        if(playerTeamIndex < 0 ||
                                tempCellAmount.get(playerTeamIndex) < cellAmount.get(playerTeamIndex))
                            setOptionalObjectiveStatus(ObjectiveStatus.LOST);
                        break;

                    // Met as soon as the player's summed cell energy reaches the target in any
                    // judged turn.
                    case ENERGY_AMOUNT:
                        if(playerTeamIndex >= 0 && optionalEnergyAmountTarget <= tempCellEnergy.get(playerTeamIndex))
                            setOptionalObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    // Fails the moment the protected team is no longer among the playing teams. It
                    // is never marked DONE here, only when the main objective completes.
                    case PROTECT_TEAM:
                        if(!board.getGameInfo().getPlayingTeams().contains(optionalProtectdTeam))
                            setOptionalObjectiveStatus(ObjectiveStatus.LOST);
                        break;

                    // The gray team is the playing team whose id is Team.Teams.NONE. If none is
                    // left, the objective counts as DONE. Otherwise it fails as soon as any Attack
                    // among the player team's objects targets a gray object during a judged turn.
                    case DONT_TOUCH_GRAY:
                        Team grayTeam = null;

                        for(i = 0, l = board.getGameInfo().getPlayingTeams().size(); i < l; i++) {
                            Team team = board.getGameInfo().getPlayingTeams().get(i);
                            if(team.getId() == Team.Teams.NONE) {
                                grayTeam = team;
                                break;
                            }
                        }

                        if(grayTeam != null) {

                            // check if an attack is targeted to gray team
                            for(i = 0, l = board.getGameInfo().getPlayerTeam().getObjects().size(); i < l; i++) {
                                BoardObject o = board.getGameInfo().getPlayerTeam().getObjects().get(i);

                                if(o instanceof Attack &&
                                        ((Attack) o).getTarget().getTeam() == grayTeam) {

                                    setOptionalObjectiveStatus(ObjectiveStatus.LOST);
                                    break;
                                }
                            }

                        } else {
                            setOptionalObjectiveStatus(ObjectiveStatus.DONE);
                        }

                        break;

                    // Done once the cell's team is the player team itself, compared by reference.
                    case TAKE_CELL:
                        if(optionalTakeCell.getTeam() == board.getGameInfo().getPlayerTeam())
                            setOptionalObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    // Done once the object is no longer in the board's object list.
                    case DESTROY_OBJECT:
                        if(!board.getGameInfo().getObjects().contains(optionalDestroyObject))
                            setOptionalObjectiveStatus(ObjectiveStatus.DONE);
                        break;
                }
            }

            // maybe the player had lost
            if(!board.getGameInfo().getPlayingTeams().contains(board.getGameInfo().getPlayerTeam())) {
                // Eliminating the player team makes the main objective LOST whatever it is, even
                // if an earlier call had marked it DONE.
                setMainObjectiveStatus(ObjectiveStatus.LOST);

            } else {
                // check the main objective
                switch (mainObjective) {
                    // Met when the player is alone, or when exactly one other team is left and it
                    // is the gray team.
                    case PARTIAL_DOMINATION:
                        if(board.getGameInfo().getPlayingTeams().size() == 1)
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        else if(board.getGameInfo().getPlayingTeams().size() == 2) {

                            // check if the second is gray
                            int teamIndex = playerTeamIndex == 0 ? 1 : 0;
                            // With two teams, the other one is at index 1 when the player is at 0,
                            // and at 0 otherwise.
                            if(board.getGameInfo().getPlayingTeams().get(teamIndex).getId() == Team.Teams.NONE)
                                setMainObjectiveStatus(ObjectiveStatus.DONE);
                        }

                        break;

                    case TOTAL_DOMINATION:
                        if(board.getGameInfo().getPlayingTeams().size() == 1)
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    // mainCellAmountTarget stays 0 unless a scenario file sets it, and a target of
                    // 0 is met on the first judged turn.
                    case CELL_AMOUNT:
                        if(tempCellAmount.get(playerTeamIndex) >= mainCellAmountTarget)
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    case ENERGY_AMOUNT:
                        if(tempCellEnergy.get(playerTeamIndex) >= mainEnergyAmountTarget)
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    // Done when the target cell is taken by the player or has disappeared from the
                    // board.
                    case KILL_CELL:
                        if(mainKillCell.getTeam() == board.getGameInfo().getPlayerTeam() || !board.getGameInfo().getObjects().contains(mainKillCell))
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    // Post-decrement: with a target of 3 the checks see 3, 2, 1, 0, so the
                    // objective is DONE on the fourth judged call. The field keeps decreasing on
                    // later judged calls, and calls skipped by the team-count check do not
                    // decrement it.
                    case SURVIVE_TIME:
                        if(mainSurviveTimeTarget-- <= 0)
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        break;

                    // Fails if the protected team is gone. With two teams left, those are the
                    // player and a protected team other than the player's, which wins. With three
                    // teams, it also wins when the third is the gray team, unless the protected
                    // team is itself gray.
                    case PROTECT_TEAM:
                        if(!board.getGameInfo().getPlayingTeams().contains(mainProtectdTeam))
                            setMainObjectiveStatus(ObjectiveStatus.LOST);
                        else if(board.getGameInfo().getPlayingTeams().size() == 2)
                            setMainObjectiveStatus(ObjectiveStatus.DONE);
                        else if(board.getGameInfo().getPlayingTeams().size() == 3 && mainProtectdTeam.getId() != Team.Teams.NONE) {

                            // check if there is also the NONE team
                            for(i = 0, l = board.getGameInfo().getPlayingTeams().size(); i < l; i++) {
                                Team t = board.getGameInfo().getPlayingTeams().get(i);
                                if(t != board.getGameInfo().getPlayerTeam() &&
                                        t != mainProtectdTeam &&
                                        t.getId() == Team.Teams.NONE) {
                                    setMainObjectiveStatus(ObjectiveStatus.DONE);
                                    break;
                                }
                            }
                        }
                        break;
                }

                // check the generic objective
                if(getMainObjectiveStatus() == ObjectiveStatus.NONE && board.getGameInfo().getPlayingTeams().size() == 1) {
                    if(mainObjective == MainObjectives.PROTECT_TEAM)
                        setMainObjectiveStatus(ObjectiveStatus.LOST);
                    else
                        setMainObjectiveStatus(ObjectiveStatus.DONE);
                }
            }

            // Once the main objective is done, an undecided optional one is settled. Goals that
            // had to be reached become LOST, and restrictions that were never broken become DONE.
            // OptionalObjectives.NONE has no case and stays NONE.
            if(getMainObjectiveStatus() == ObjectiveStatus.DONE) {
                if(getOptionalObjectiveStatus() == ObjectiveStatus.NONE) {
                    switch (optionalObjective) {
                        case ENERGY_AMOUNT:
                        case TAKE_CELL:
                        case DESTROY_OBJECT:
                            setOptionalObjectiveStatus(ObjectiveStatus.LOST);
                            break;

                        case DONT_LOOSE_CELLS:
                        case PROTECT_TEAM:
                        case DONT_TOUCH_GRAY:
                            setOptionalObjectiveStatus(ObjectiveStatus.DONE);
                            break;
                    }
                }

                // timePassed counts calls, one per turn, so this is a comparison in turns. A
                // timeObjective of 0 or less disables the time objective.
                if(timeObjective > 0 && timeObjective >= timePassed) {
                    setTimeObjectiveStatus(ObjectiveStatus.DONE);
                }
            } else if(timeObjective > 0 && timeObjective < timePassed) {

                // Reached whenever the limit is exceeded without a DONE main objective, including
                // after a main LOST.
                setTimeObjectiveStatus(ObjectiveStatus.LOST);
            }
        }

        // put the content on the real lists
        cellAmount.clear();
        cellArea.clear();
        cellEnergy.clear();
        // The copy runs even on turns that skipped judging, so the next call compares against this
        // turn's counts for each team index.
        cellAmount.addAll(tempCellAmount);
        cellArea.addAll(tempCellArea);
        cellEnergy.addAll(tempCellEnergy);

        // Counts every call, including calls that skipped judging.
        timePassed++;
    }

    /**
     * Describe the name of this level.
     * It is the same as the World+mission number.
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Describe the name of this level.
     * It is the same as the World+mission number.
     */
    public void setName(String name) {
        this.name = name;
    }

    public MainObjectives getMainObjective() {
        return mainObjective;
    }

    /**
     * Define the MAIN objective.
     * Can only be from the list of
     * {@link MainObjectives}.
     *
     * Define also the default status as {@link ObjectiveStatus#NONE}.
     *
     * @param mainObjective
     */
    public void setMainObjective(MainObjectives mainObjective) {
        this.mainObjective = mainObjective;
        this.mainObjectiveStatus = ObjectiveStatus.NONE;
    }

    /**
     * Check the status of the MAIN objective.
     * Can be from the list of {@link ObjectiveStatus}.
     * The default is {@link ObjectiveStatus#NONE}.
     * @return
     */
    public ObjectiveStatus getMainObjectiveStatus() {
        return mainObjectiveStatus;
    }

    /**
     * Define the status of the MAIN objective.
     * @param mainObjectiveStatus
     */
    private void setMainObjectiveStatus(ObjectiveStatus mainObjectiveStatus) {
        this.mainObjectiveStatus = mainObjectiveStatus;
    }

    /**
     * Get the OPTIONAL objective.
     * @return
     */
    public OptionalObjectives getOptionalObjective() {
        return optionalObjective;
    }

    /**
     * Define the OPTIONAL objective.
     * @param optionalObjective
     */
    public void setOptionalObjective(OptionalObjectives optionalObjective) {
        this.optionalObjective = optionalObjective;
        this.optionalObjectiveStatus = ObjectiveStatus.NONE;
    }

    /**
     * Get the status of the OPTIONAL objective.
     * @return
     */
    public ObjectiveStatus getOptionalObjectiveStatus() {
        return optionalObjectiveStatus;
    }

    /**
     * Define the status of the optional objective.
     * @param optionalObjectiveStatus
     */
    public void setOptionalObjectiveStatus(ObjectiveStatus optionalObjectiveStatus) {
        this.optionalObjectiveStatus = optionalObjectiveStatus;
    }

    /**
     * Get to total amount of time given to achieve the MAIN objective.
     * @return
     */
    public long getTimeObjective() {
        return timeObjective;
    }

    /**
     * Define time to achieve the MAIN objective.
     * In milliseconds
     * @param timeMillis
     */
    public void setTimeObjective(long timeMillis) {

        // Stores turns, not milliseconds, so getTimeObjective returns turns and is compared
        // against timePassed.
        this.timeObjective = (long) (timeMillis / Configurations.TURN_MILLIS);
        this.timeObjectiveStatus = ObjectiveStatus.NONE;
    }

    /**
     * Check if the objective was reached or not.
     * @return
     */
    public ObjectiveStatus getTimeObjectiveStatus() {
        return timeObjectiveStatus;
    }

    /**
     * Define the status of the time objective.
     * @param timeObjectiveStatus
     */
    private void setTimeObjectiveStatus(ObjectiveStatus timeObjectiveStatus) {
        this.timeObjectiveStatus = timeObjectiveStatus;
    }

    /**
     * Get total time spent so far.
     * @return
     */
    public int getTimePassed() {
        return timePassed;
    }

    /**
     * Set the total time passed in game.
     * This is useful on loading to update the proper time.
     * @param timePassed
     */
    public void setTimePassed(int timePassed) {
        this.timePassed = timePassed;
    }

    /**
     * Define width for the Cells map.
     * Should use the {@link #setHeight(float)} also.
     * @param width
     */
    public void setWidth(float width) {

        // Created on first use, so either setter can come first.
        if(size == null)
            size = new float[2];

        size[0] = width;
    }

    /**
     * Define height for the Cells map.
     * Should use the {@link #setWidth(float)} also.
     * @param height
     */
    public void setHeight(float height) {

        if(size == null)
            size = new float[2];

        size[1] = height;
    }

    /**
     * Get width for the Cells map.
     * Should use the {@link #getHeight()} also.
     * @return
     */
    public float getWidth() {
        // size stays null until setWidth, setHeight or a scenario file fills it, so reading the
        // width or height earlier throws a NullPointerException.
        return size[0];
    }

    /**
     * Get height for the Cells map.
     * Should use the {@link #getWidth()} also.
     * @return
     */
    public float getHeight() {
        return size[1];
    }

    /**
     * Returns the live list. autoGenerate adds cells to it directly.
     */
    public ArrayList<CellInfo> getCells() {
        return cells;
    }

    public ArrayList<TeamInfo> getEnemies() {
        return enemies;
    }

    /**
     * @param board the default board reference.
     *              It includes some information about the map.
     * @return the scenario for the current World/Map.
     */
    public static Stage getStageInfo(ScreenGameBoard board) {

        // open the scenario file
        String path = (PlayerStatus.getWorld().getId() < 10 ? "0" : "") + PlayerStatus.getWorld().getId() + "/"
                + (PlayerStatus.getStage() < 100 ? "0" + (PlayerStatus.getStage() < 10 ? "0" : "") : "") + PlayerStatus.getStage() + ".json";

        // The path is the world id padded to two digits and the stage index padded to three. World
        // 3, stage 7 gives scenarios/03/007.json, and stage 42 gives 042. A missing or unreadable
        // file falls back to autoGenerate.
        FileHandle file = Gdx.files.internal("scenarios/" + path);
        if(file.exists()) {
            try {
                // libGDX Json runs the no-argument constructor and then writes the file's fields
                // directly, so timeObjective arrives as raw milliseconds. The setter call after
                // this converts it to turns and resets its status to NONE; a file without it keeps
                // the constructor's default, already in turns. Any exception while parsing falls
                // back to autoGenerate.
                JsonValue data = new JsonReader().parse(file);
                Stage s = new Json().readValue(Stage.class, data);

                // for the recalculation
                if (data.has("timeObjective")) s.setTimeObjective(s.getTimeObjective());

                return s;
            } catch (Exception e) {

                e.printStackTrace();
                return autoGenerate(board);
            }

        } else {

            return autoGenerate(board);
        }
    }

    /**
     * Used to auto generate the Stage data.
     * It should be used only if there is no file created manually.
     *
     * Along with mission, there are some setting which are made for better balance: {@link Configurations#setChallengeLevel(int)}.
     *
     * @param board
     */
    private static Stage autoGenerate(ScreenGameBoard board) {

        // setup the difficult
        switch (PlayerStatus.getWorld()) {
            case SIMPLE:
                Configurations.setDifficultLevel(Configurations.Difficult.EASY);
                break;

            case ABILITIES:
                Configurations.setDifficultLevel(Configurations.Difficult.MEDIUM);
                break;

            // SURVIVOR falls through to HARD after fixing the challenge level at 0. The
            // world-based challenge formula below is skipped for it, so 0 remains.
            case SURVIVOR:
                Configurations.setChallengeLevel(0);
            default:
                Configurations.setDifficultLevel(Configurations.Difficult.HARD);
                break;
        }

        // the challenge level grows with the world and the stage
        if(PlayerStatus.getWorld() != PlayerStatus.Worlds.SURVIVOR)
            Configurations.setChallengeLevel((int) (((PlayerStatus.getWorld().getId() - 1) * 60 + PlayerStatus.getStage()) / 4.5f));

        // The challenge level set above grows by about one every 4.5 stages, counting 60 stages
        // per world. World 2, stage 15 gives (60 + 15) / 4.5 = 16.67, truncated to 16.
        Stage stage = new Stage();
        stage.setMainObjective(MainObjectives.PARTIAL_DOMINATION);
        stage.setOptionalObjective(OptionalObjectives.DONT_LOOSE_CELLS);

        // These digits of the world id and stage index pick the layouts. Stage 237 gives stageUnits
        // = 7, stageTens = 3 and stageHundreds = 2. Since stageTens is 0..9, the divisors 10 -
        // stageTens below range from 1 to 10 and never reach zero.
        int worldDigit = (PlayerStatus.getWorld().getId()) % 10;
        int stageUnits = PlayerStatus.getStage() % 10;
        int stageTens = (PlayerStatus.getStage() / 10) % 10;
        int stageHundreds = (PlayerStatus.getStage() / 100) % 10;

        int mapSizeIndex = 0;

        // map dimmensions
        float m = ((float) board.getPixelHeight() - board.getMapAndScreenInfo().getPaddingT() - board.getMapAndScreenInfo().getPaddingB()) / board.getPixelWidth();
        // m is the playable height (screen height minus top and bottom padding) over the width, so
        // height = m * width keeps the map's aspect ratio. World id + stageTens - 2 picks width 1,
        // 1.5, 2 or 2.5 and mapSizeIndex 0..3. World 2 with stageTens 3 gives 3, so width 1.5 and
        // index 1.
        if((PlayerStatus.getWorld().getId() + stageTens - 2) <= 1) {
            stage.setWidth(1);
            stage.setHeight(m * stage.getWidth());

            mapSizeIndex = 0;
        } else if((PlayerStatus.getWorld().getId() + stageTens - 2) <= 3) {
            stage.setWidth(1.5f);
            stage.setHeight(m * stage.getWidth());

            mapSizeIndex = 1;
        } else if(PlayerStatus.getWorld().getId() + stageTens - 2 <= 6){
            stage.setWidth(2f);
            stage.setHeight(m * stage.getWidth());

            mapSizeIndex = 2;
        } else {
            stage.setWidth(2.5f);
            stage.setHeight(m * stage.getWidth());

            mapSizeIndex = 3;
        }

        int numberCells = 0;

        // A:
        // neutral cells, depending on the last digit of the stage
        switch (stageUnits) {
            // Team 0 marks a neutral cell. Team numbers from 2 up are the enemy teams created at
            // the end.
            case 0: {

                // one cell in the center
                float r = Configurations.CELL_MAX_RAY / 3f + Configurations.CELL_MAX_RAY / 6f * mapSizeIndex;
                // The radius grows with the map size index and the energy with stageTens: stageTens
                // 0 gives r / 10, and stageTens 9 gives r.
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .5f, stage.getHeight() * .5f, r, r / 10f * (stageTens+1), 0));
                break;
            }

            case 1: {

                // 4 cells around the center
                float r = Configurations.CELL_MAX_RAY / 7.5f;
                // Diagonally opposite pairs get opposite energies. With stageTens 0, the first pair
                // has energy r and the second r / 10.
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .625f, stage.getHeight() * .575f, r, r / 10f * (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .375f, stage.getHeight() * .425f, r, r / 10f * (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .375f, stage.getHeight() * .575f, r, r / 10f * (stageTens + 1), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .625f, stage.getHeight() * .425f, r, r / 10f * (stageTens + 1), 0));
                break;
            }

            case 2: {

                // 3 cells in a triangle
                float r = Configurations.CELL_MAX_RAY / 5f;
                // With stageTens 0, these cells start with zero energy.
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .4f, stage.getHeight() * .4f, r, r / 10f * stageTens, 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .4f, stage.getHeight() * .6f, r, r / 10f * stageTens, 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .65f, stage.getHeight() * .5f, r, r / 10f * stageTens, 0));
                break;
            }

            case 3: {

                // 2 cells side by side
                float r = Configurations.CELL_MAX_RAY / 3f;
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .4f, stage.getHeight() * .5f, r, r / 10f * stageTens, 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .6f, stage.getHeight() * .5f, r, r / 10f * stageTens, 0));
                break;
            }

            case 4: {

                // 1 in the center, others on the sides
                float r = Configurations.CELL_MIN_RAY * (mapSizeIndex + 1) * (stageTens % 2 == 0 ? 2 : 1);
                // The radius scales with map size and doubles for even stageTens. The divisor 5 -
                // mapSizeIndex stays between 2 and 5.
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .5f, stage.getHeight() * .5f, r, r / (5 - mapSizeIndex), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .3f, stage.getHeight() * .3f, r, r / (5 - mapSizeIndex), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .7f, stage.getHeight() * .7f, r, r / (5 - mapSizeIndex), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .3f, stage.getHeight() * .7f, r, r / (5 - mapSizeIndex), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .7f, stage.getHeight() * .3f, r, r / (5 - mapSizeIndex), 0));
                break;
            }

            case 5: {

                // one for each corner
                float r = Configurations.CELL_MAX_RAY / 5f;
                // Even stageTens doubles the radius, and energy is radius / (10 - stageTens). For
                // example, stageTens 4 gives 2r / 6.
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .1f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .9f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .9f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .1f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                break;
            }

            case 6: {

                // 2 cells on a diagonal, the corners
                float r = Configurations.CELL_MAX_RAY / 4f;
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .9f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .1f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                break;
            }

            case 7: {

                // 2 cells on the other diagonal
                float r = Configurations.CELL_MAX_RAY / 4f;
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .1f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .9f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                break;
            }

            case 8: {

                // 4 cells: symmetric patterns
                float r = Configurations.CELL_MAX_RAY / 6f;
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .25f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .75f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .75f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .25f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                break;
            }

            case 9: {

                float r = Configurations.CELL_MAX_RAY / 5f;

                // 4 bigger cells in the corners
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .1f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .9f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));

                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .9f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .1f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));

                // 4 smaller cells on the sides
                r = (Configurations.CELL_MAX_RAY / 7f);
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .25f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .75f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .1f, stage.getHeight() * .75f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                stage.getCells().add(new CellInfo(numberCells++, 0, stage.getWidth() * .9f, stage.getHeight() * .25f, r * (stageTens % 2 == 0 ? 2 : 1), r * (stageTens % 2 == 0 ? 2 : 1) / (10 - stageTens), 0));
                break;
            }
        }

        // team cells (shape and color), depending on the tens digit of the stage
        switch (stageTens) {
            // Enemy cells. Every case uses team numbers 2 to stageTens / 2 + 3, matching the 2 +
            // stageTens / 2 TeamInfo entries created at the end. For example, stageTens 5 spreads 8
            // cells over teams 2 to 5.
            case 0: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for(int j = 0; j < 2; j++) {
                    float center = 0.5f;

                    // Points lie on the ellipse touching the map edges, since cos / 2 + 0.5 spans
                    // 0..1 of the width. With stageUnits 0, j 0 sits at angle 0.5π and j 1 at 1.5π,
                    // opposite each other. Each step of stageUnits turns them by 0.06π.
                    float angle = ((float) (j * 50 + 25 + stageUnits * 3) / 50f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, j + 2, (MathUtils.cos(angle) / 2f + center) * stage.getWidth(),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight(), r, r / 2, 0));
                }
                break;
            }
            case 1: {

                float r = Configurations.CELL_MAX_RAY / 6f;
                for(int j = 0; j < 4; j++) {
                    float center = 0.5f;

                    // j / 2 picks one of two opposite spots, and ±0.08 splits that spot into a
                    // pair. For even stageUnits each pair belongs to one team; for odd stageUnits
                    // each pair mixes both teams.
                    float angle = (((j / 2 + (j % 2 == 0 ? -.08f : .08f)) * 50 + 25 + stageUnits * 3) / 50f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, stageUnits % 2 == 0 ? j / 2 + 2 : j % 2 + 2, (MathUtils.cos(angle) / 2f + center) * stage.getWidth(),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight(), r, r / (stageUnits / 2f + 1.5f), 0));
                }
                break;
            }

            case 2: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for(int j = 0; j < 3; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + stageUnits) / 40f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, j + 2, (MathUtils.cos(angle) / 2f + center) * stage.getWidth(),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight(), r, r / 2, 0));
                }
                break;
            }

            case 3: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for(int j = 0; j < 6; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + stageUnits) / 100f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, stageUnits % 2 == 0 ? j / 2 + 2 : j % 3 + 2, (MathUtils.cos(angle) / 2f + center) * stage.getWidth(),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight(), r, r / 2, 0));
                }
                break;
            }

            case 4: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for(int j = 0; j < 4; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + 10 + stageUnits) / 40f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, j + 2, (MathUtils.cos(angle) / 2f + center) * stage.getWidth(),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight(), r, r / 2, 0));
                }
                break;
            }

            case 5: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for(int j = 0; j < 8; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + 10 + stageUnits) / 80f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, stageUnits % 2 == 0 ? j / 2 + 2 : j % 4 + 2, (MathUtils.cos(angle) / 2f + center) * stage.getWidth(),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight(), r, r / 2, 0));
                }
                break;
            }

            case 6: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for (int j = 0; j < 5; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + stageUnits) / 20f * (float) Math.PI);
                    // Coordinates of odd j are halved as absolute values, not as offsets from the
                    // center, so those cells land in the quarter of the map nearest the origin.
                    stage.getCells().add(new CellInfo(numberCells++, j + 2,
                            (MathUtils.cos(angle) / 2f + center) * stage.getWidth() * (j % 2 == 0 ? 1f : .5f),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight() * (j % 2 == 0 ? 1f : .5f), r, r / 2, 0));
                }
                break;
            }

            case 7: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for (int j = 0; j < 10; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + stageUnits) / 20f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, stageUnits % 2 == 0 ? j / 2 + 2 : j % 5 + 2,
                            (MathUtils.cos(angle) / 2f + center) * stage.getWidth() * (j % 2 == 0 ? 1f : .5f),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight() * (j % 2 == 0 ? 1f : .5f), r, r / 2, 0));
                }
                break;
            }

            case 8: {

                float r = Configurations.CELL_MAX_RAY / 3f;
                for (int j = 0; j < 6; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + stageUnits) / 20f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, j + 2,
                            (MathUtils.cos(angle) / 2f + center) * stage.getWidth() * (j % 2 == 0 ? 1f : .5f),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight() * (j % 2 == 0 ? 1f : .5f), r, r / 2, 0));
                }
                break;
            }

            case 9: {

                float r = Configurations.CELL_MAX_RAY / 4f;
                for (int j = 0; j < 12; j++) {
                    float center = 0.5f;

                    float angle = ((float) (j * 20 + stageUnits) / 20f * (float) Math.PI);
                    stage.getCells().add(new CellInfo(numberCells++, stageUnits % 2 == 0 ? j / 2 + 2 : j % 6 + 2,
                            (MathUtils.cos(angle) / 2f + center) * stage.getWidth() * (j % 2 == 0 ? 1f : .5f),
                            (MathUtils.sin(angle) / 2f + center) * stage.getHeight() * (j % 2 == 0 ? 1f : .5f), r, r / 2, 0));
                }
                break;
            }
        }

        // B:
        // additional neutral cells, depending on the world, while the map has few cells
        switch (worldDigit) {
            // Extra cells are added only while the map has fewer than mapStageIRegarding² + 7
            // cells, for example 11 for index 2. Here number = (2 * index² + 13 - cells -
            // stageUnits) / 2, so index 1 with 5 cells and stageUnits 2 gives 4, and this ring adds
            // 8 cells. A number of 0 or less adds none, and world ids ending in 0 or 1 add no
            // extras at all.
            case 2: {

                // a ring of equal small cells
                if(stage.getCells().size() < Math.pow(mapSizeIndex, 2) + 7) {

                    float minRay = Configurations.CELL_MIN_RAY;
                    float number = ((float) Math.pow(mapSizeIndex, 2) * 2f + 13f - stage.getCells().size() - stageUnits) / 2f;
                    for(int i = 0; i < number * 2f; i++) {
                        float angle = (float) (i + stageUnits) / (number < 5f ? 5f : number) * (float) Math.PI;
                        stage.getCells().add(new CellInfo(numberCells++, 0,
                                (0.5f + MathUtils.cos(angle) / 2f *
                                        (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.1f : 0) + 0.6f) : 0.75f)) * stage.getWidth(),
                                (0.5f + MathUtils.sin(angle) / 2f *
                                        (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.15f : 0) + 0.4f) : 0.5f)) * stage.getHeight(),
                                minRay, minRay / 5f, 0));
                    }
                }
                break;
            }

            case 3: {

                // pairs of cells, symmetric to the center or in two rows
                if(stage.getCells().size() < Math.pow(mapSizeIndex, 2) + 7) {

                    float minRay = Configurations.CELL_MIN_RAY * (mapSizeIndex + 1);
                    float number = ((float) Math.pow(mapSizeIndex, 2) * 2f + 13f - stage.getCells().size() - stageUnits) / 2f;
                    // For even stageUnits, pairs are mirrored through the center along an arc of up
                    // to two thirds of π, with the radius growing with i from minRay to under 1.5
                    // minRay. For odd stageUnits, there are two rows at 30% and 70% height, with x
                    // at (i + 0.5) / number, e.g. 0.125, 0.375, 0.625 and 0.875 for number 4. A
                    // fractional number rounds the count up, so 3.5 runs four times.
                    if(stageUnits % 2 == 0) {
                        for(int i = 0; i < number; i++) {
                            float angle = (float) i / (number * 1.5f) * (float) Math.PI;
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (0.5f + MathUtils.cos(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.1f : 0) + 0.6f) : 0.75f)) * stage.getWidth(),
                                    (0.5f + MathUtils.sin(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.15f : 0) + 0.4f) : 0.5f)) * stage.getHeight(),
                                    minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (0.5f - MathUtils.cos(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.1f : 0) + 0.6f) : 0.75f)) * stage.getWidth(),
                                    (0.5f - MathUtils.sin(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.15f : 0) + 0.4f) : 0.5f)) * stage.getHeight(),
                                    minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                        }
                    } else {
                        for(int i = 0; i < number; i++) {
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (i + .5f) / number * stage.getWidth(), .3f * stage.getHeight(), minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (i + .5f) / number * stage.getWidth(), .7f * stage.getHeight(), minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                        }
                    }
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {

                // an arc of cells plus a row of cells
                if(stage.getCells().size() < Math.pow(mapSizeIndex, 2) + 7) {

                    // For even stageUnits, this adds an arc over the half with y above 0.5; for odd
                    // stageUnits, the arc is mirrored below. Each arc cell also gets a row cell at
                    // 30% or 70% height. When number exceeds 5, cells with even i are pulled 10%
                    // toward the origin and their row cells move to 25% or 75%.
                    float minRay = Configurations.CELL_MIN_RAY * (mapSizeIndex / 3f + 1f);
                    float number = ((float) Math.pow(mapSizeIndex, 2) * 2f + 13f - stage.getCells().size() - stageUnits) / 2f;
                    for(int i = 0; i < number; i++) {
                        float angle = (i + .5f) / number * (float) Math.PI;
                        if(stageUnits % 2 == 0) {
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (0.5f + MathUtils.cos(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.1f : 0) + 0.6f) : 0.75f)) *
                                            (number > 5f && i % 2 == 0 ? .9f : 1f) * stage.getWidth(),
                                    (0.5f + MathUtils.sin(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.15f : 0) + 0.4f) : 0.5f)) *
                                            (number > 5f && i % 2 == 0 ? .9f : 1f) * stage.getHeight(),
                                    minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (i + .5f) / number * stage.getWidth(), (number > 5f && i % 2 == 0 ? .25f : .3f) * stage.getHeight(), minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                        } else {

                            // mirrored arc
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (0.5f + MathUtils.cos(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.1f : 0) + 0.6f) : 0.75f)) *
                                            (number > 5f && i % 2 == 0 ? .9f : 1f) * stage.getWidth(),
                                    (0.5f - MathUtils.sin(angle) / 2f *
                                            (stageUnits % 2 == 0 ? ((stageUnits > 0 ? 0.15f : 0) + 0.4f) : 0.5f)) *
                                            (number > 5f && i % 2 == 0 ? .9f : 1f) * stage.getHeight(),
                                    minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                            stage.getCells().add(new CellInfo(numberCells++, 0,
                                    (i + .5f) / number * stage.getWidth(), (number > 5f && i % 2 == 0 ? .75f : .7f) * stage.getHeight(), minRay * ((float) i / (number * 2f) + 1f), minRay / 5f, 0));
                        }
                    }
                }
                break;
            }
        }

        // give random neutral cells to the enemy teams
        for(int i = 0; i < stageHundreds; i++) {

            // generate the team number
            int number = (stageTens / 2 + 2);
            for(int k = 0; k < number; k++) {
                CellInfo cell = stage.cells.get(Util.randInt(stage.cells.size()));
                while (cell.getTeam() != 0)
                    cell = stage.cells.get(Util.randInt(stage.cells.size()));

                cell.setTeam(k + 2);
            }
        }

        // generate the enemies
        int challengeLevel = Configurations.getChallengeLevel();

        // value for abilities and mutations
        boolean enableAbilities = (PlayerStatus.getWorld().getId() >= 2);
        // Abilities unlock from world id 2, and mutations from world id 3.
        boolean enableMutations = (PlayerStatus.getWorld().getId() >= 3);

        int ability = 0;
        int mutation = 0;

        // if mutations also abilities are turned on
        if(enableMutations) {
            // Challenge points are split: a third to abilities, a sixth to mutations, and the rest
            // to attributes. Challenge 16 gives 5 abilities, 2 mutations and 9 attribute points;
            // with abilities only, it gives 5 and 11.
            ability = challengeLevel / 3;
            mutation = challengeLevel / 6;

            // the rest for the attributes
            challengeLevel -= ability + mutation;

        } else if(enableAbilities) {

            ability = challengeLevel / 3;

            // the rest for the attributes
            challengeLevel -= ability;
        }

        // create the teams
        for(int k = 0; k < 2 + stageTens / 2; k++) {

            // Every enemy team gets the same settings. Attribute levels are 1, and skill and
            // mutation levels are 1 only when their feature is enabled, otherwise 0. The argument
            // order must match the TeamInfo constructor.
            stage.getEnemies().add(new TeamInfo(k + 2, challengeLevel, 1, 1, 1, 1, 1, ability, enableAbilities ? 1 : 0, enableAbilities ? 1 : 0, enableAbilities ? 1 : 0, mutation, enableMutations ? 1 : 0, enableMutations ? 1 : 0, enableMutations ? 1 : 0));
        }

        return stage;
    }

    /**
     * Generates the description of this GameStage,
     * useful to save it in the scenario.json file.
     * @return a JSON description of this stage.
     */
    @Override
    public String toString() {
        // libGDX Json writes every non-transient field, so after validateObjectives has run this
        // also includes timePassed and the per-turn cell lists.
        return new Json().toJson(this, Stage.class);
    }

    /**
     * Load the scenario from a file.
     * Currently does nothing.
     * @param path
     */
    private void load(String path) {
    }

    public enum MainObjectives {

        /**
         * Only the player and the gray team are left.
         */
        PARTIAL_DOMINATION,

        /**
         * Only the player's team is left.
         */
        TOTAL_DOMINATION,

        /**
         * Reach certain amount of cells
         */
        CELL_AMOUNT,

        /**
         * Reach certain level of energy on the board (for all the cells)
         */
        ENERGY_AMOUNT,

        /**
         * Take or destroy a certain cell.
         */
        KILL_CELL,

        /**
         * Survive for a certain amount of turns.
         */
        SURVIVE_TIME,

        /**
         * A given team must stay in the game.
         * If it is destroyed, then you will fail
         */
        PROTECT_TEAM,

        /**
         * Has no case in validateObjectives, so only the shared rules decide it: LOST when the
         * player team is eliminated, and DONE when it is the only team left.
         */
        SURVIVOR,

    }

    public enum OptionalObjectives {

        /**
         * Never have fewer cells than on the previous turn.
         */
        DONT_LOOSE_CELLS,

        /**
         * Reach certain total energy for the player's cells
         */
        ENERGY_AMOUNT,

        /**
         * A given team must stay in the game.
         */
        PROTECT_TEAM,

        /**
         * Never attack the gray team.
         */
        DONT_TOUCH_GRAY,

        /**
         * Find certain cell and take it with our Team.
         */
        TAKE_CELL,

        /**
         * Destroy/annihilate a certain cell/object.
         */
        DESTROY_OBJECT,

        /**
         * Has no case in either switch, so its status stays NONE.
         */
        NONE
    }

    public enum ObjectiveStatus {
        // not decided yet
        NONE,

        // achieved
        DONE,

        // failed
        LOST
    }

    /**
     * Plain data read by Json, which needs the no-argument constructor. Team 0 is neutral in
     * generated stages.
     */
    public static class CellInfo {

        private int id;

        // the team number of the cell
        private int team;

        private float x, y, ray;

        private float energy;

        private int type;

        public CellInfo() {
            // Defaults to a neutral team at the origin, with ray 0.05 and no energy.
            this(0, 0, 0f, 0f, 0.05f, 0f, 0);
        }

        public CellInfo(int id, int team, float x, float y, float ray, float energy, int type) {
            setId(id);
            setTeam(team);
            setX(x);
            setY(y);
            setRay(ray);
            setEnergy(energy);
            setType(type);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTeam() {
            return team;
        }

        public void setTeam(int team) {
            this.team = team;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getRay() {
            return ray;
        }

        public void setRay(float ray) {
            this.ray = ray;
        }

        public float getEnergy() {
            return energy;
        }

        public void setEnergy(float energy) {
            this.energy = energy;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Per-enemy settings, built by autoGenerate or read from a scenario file.
     */
    public static class TeamInfo {

        private int number;

        /**
         * The number of attributes randomly destributed for this IA bot
         */
        private int attributesRandom = 0;

        /*
            The default attributes (or the starting ones).
         */
        private int attackLevel = 1;
        private int defenseLevel = 1;
        private int regenerationLevel = 1;
        private int speedLevel = 1;
        private int criticalLevel = 1;

        /**
         * The number of abilities given randomly for this IA bot
         */
        private int abilitiesRandom = 0;

        /**
         * Level of skills that the IA will have
         */
        private int hibernateLevel = 1;
        private int sacrificeLevel = 1;
        private int growLevel = 1;

        /**
         * The number of mutations given randomly for this IA bot
         */
        private int mutationsRandom = 0;

        /**
         * Level of mutation (or not)
         */
        private int offensiveLevel = 1;
        private int defensiveLevel = 1;
        private int supportLevel = 1;

        /**
         * Parameters come in groups: team number, random attribute points, five attribute levels,
         * random abilities, three skill levels, random mutations, and three mutation levels.
         */
        public TeamInfo(int number, int attributesRandom, int attackLevel, int defenseLevel, int regenerationLevel, int speedLevel, int criticalLevel,
                        int abilitiesRandom, int hibernateLevel, int sacrificeLevel, int growLevel,
                        int mutationsRandom, int offensiveLevel, int defensiveLevel, int supportLevel) {
            setNumber(number);
            setAttributesRandom(attributesRandom);

            setAttackLevel(attackLevel);
            setDefenseLevel(defenseLevel);
            setRegenerationLevel(regenerationLevel);
            setSpeedLevel(speedLevel);
            setCriticalLevel(criticalLevel);

            setAbilitiesRandom(abilitiesRandom);
            setHibernateLevel(hibernateLevel);
            setSacrificeLevel(sacrificeLevel);
            setGrowLevel(growLevel);

            setMutationsRandom(mutationsRandom);
            setOffensiveLevel(offensiveLevel);
            setDefensiveLevel(defensiveLevel);
            setSupportLevel(supportLevel);
        }

        public TeamInfo() {
            // Unlike the field initializers, this gives skill and mutation levels 0. A team read
            // by Json without those fields therefore ends with them at 0, while its attribute
            // levels stay at 1.
            this(0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0);
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getAttributesRandom() {
            return attributesRandom;
        }

        public void setAttributesRandom(int attributesRandom) {
            this.attributesRandom = attributesRandom;
        }

        public int getAttackLevel() {
            return attackLevel;
        }

        public void setAttackLevel(int attackLevel) {
            this.attackLevel = attackLevel;
        }

        public int getDefenseLevel() {
            return defenseLevel;
        }

        public void setDefenseLevel(int defenseLevel) {
            this.defenseLevel = defenseLevel;
        }

        public int getRegenerationLevel() {
            return regenerationLevel;
        }

        public void setRegenerationLevel(int regenerationLevel) {
            this.regenerationLevel = regenerationLevel;
        }

        public int getSpeedLevel() {
            return speedLevel;
        }

        public void setSpeedLevel(int speedLevel) {
            this.speedLevel = speedLevel;
        }

        public int getCriticalLevel() {
            return criticalLevel;
        }

        public void setCriticalLevel(int criticalLevel) {
            this.criticalLevel = criticalLevel;
        }

        public int getAbilitiesRandom() {
            return abilitiesRandom;
        }

        public void setAbilitiesRandom(int abilitiesRandom) {
            this.abilitiesRandom = abilitiesRandom;
        }

        public int getHibernateLevel() {
            return hibernateLevel;
        }

        public void setHibernateLevel(int hibernateLevel) {
            this.hibernateLevel = hibernateLevel;
        }

        public int getSacrificeLevel() {
            return sacrificeLevel;
        }

        public void setSacrificeLevel(int sacrificeLevel) {
            this.sacrificeLevel = sacrificeLevel;
        }

        public int getGrowLevel() {
            return growLevel;
        }

        public void setGrowLevel(int growLevel) {
            this.growLevel = growLevel;
        }

        public int getMutationsRandom() {
            return mutationsRandom;
        }

        public void setMutationsRandom(int mutationsRandom) {
            this.mutationsRandom = mutationsRandom;
        }

        public int getOffensiveLevel() {
            return offensiveLevel;
        }

        public void setOffensiveLevel(int offensiveLevel) {
            this.offensiveLevel = offensiveLevel;
        }

        public int getDefensiveLevel() {
            return defensiveLevel;
        }

        public void setDefensiveLevel(int defensiveLevel) {
            this.defensiveLevel = defensiveLevel;
        }

        public int getSupportLevel() {
            return supportLevel;
        }

        public void setSupportLevel(int supportLevel) {
            this.supportLevel = supportLevel;
        }
    }
}
