/*
 * Runs one level of a real-time cell game inside a libGDX screen. update measures wall-clock time;
 * while the status is PLAYING or PRE_STAGE, getActions turns the latest gesture into queued Action
 * objects and updatePlaying runs updateTurn once per TURN_MILLIS of accumulated time. Setup
 * follows the Status value: the first update in BEGIN builds the interface, and LOADING either
 * restores a board from the JSON that toJson writes (loadSaved) or builds a new one from the Stage
 * data (processStageInfo). Four nested holders share the board state, and sounds, menu textures
 * and objective labels sit in static fields that outlive one screen.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.analytics.GA;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.modifiers.PercentageModifier;
import com.syretor.infectors.engine.modifiers.ValueModifier;
import com.syretor.infectors.engine.network.ServerConnection;
import com.syretor.infectors.engine.specials.BlockAttack;
import com.syretor.infectors.engine.specials.BonusArea;
import com.syretor.infectors.engine.specials.CrazyAttack;
import com.syretor.infectors.engine.specials.NeutralAttack;
import com.syretor.infectors.engine.specials.SupportAttack;
import com.syretor.infectors.engine.subscreens.BuySubScreen;
import com.syretor.infectors.engine.subscreens.LoseSubScreen;
import com.syretor.infectors.engine.subscreens.PauseSubScreen;
import com.syretor.infectors.engine.subscreens.PreSubScreen;
import com.syretor.infectors.engine.subscreens.WinSubScreen;
import com.syretor.infectors.engine.transformations.Defensive;
import com.syretor.infectors.engine.transformations.Offensive;
import com.syretor.infectors.engine.transformations.Support;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The instance owns one board and its four holders. The static textures, sounds and labels are
 * shared by every instance and are reassigned each time setupInterface or setObjectives runs, so a
 * new board replaces what the previous one loaded.
 */
public class ScreenGameBoard extends BaseScreen {

    //region Enums

    public enum Status {
        /**
         * The usual path is BEGIN, then LOADING, then PRE_STAGE or PLAYING, and finally WON or
         * LOST; PAUSED and BUYING are entered from input. update advances turns only in PLAYING
         * and PRE_STAGE. render draws the board for every status except LOADING and PRE_STAGE.
         */
        BEGIN, LOADING, PRE_STAGE, PLAYING, BUYING, PAUSED, WON, LOST
    }

    //endregion

    //region Variables

    private Status status = Status.BEGIN;

    /**
     * Holds zoom, scroll offsets, menu paddings and the minimap. Each holder receives this screen
     * so it can read the pixel size and reach the other holders.
     */
    private MapAndScreenInformations mapAndScreenInformations = new MapAndScreenInformations(this);

    /**
     * Holds the playing teams, every board object, the selected cell, the chosen item, the bonus
     * areas and the queue of actions that updateTurn drains.
     */
    private GameInfo gameInfo = new GameInfo(this);

    private RenderAndStatusInformations renderAndStatusInformations = new RenderAndStatusInformations(this);

    /**
     * Keeps the wall-clock stamp of the last update, the milliseconds not yet turned into turns,
     * the turn counter and the per-turn snapshots.
     */
    private TimeInformations timeInformations = new TimeInformations(this);

    /**
     * Set only while loading: by Stage.getStageInfo in updateLoading or by loadSaved.
     * setObjectives, renderMenusTop and toJson read it, so they must not run before LOADING has
     * finished.
     */
    private Stage stageInfo;


    // region styles and bindings

    private static Texture texMenuTop;
    /**
     * Picks between a one-row and a two-row bottom bar in setupInterface, depending on the
     * profile's item and hibernate state.
     */
    private static Texture texMenuBot;
    /**
     * Both labels are filled by setObjectives from the stage objectives and drawn by
     * renderMenusTop beside the two stars.
     */
    private static String lblMain;
    private static String lblOptional;

    /**
     * Drawn as a pulsing ring around the selected cell at the end of renderPlaying.
     */
    private static Texture texSelection;

    /**
     * Created fresh on each setupInterface call after the earlier set is disposed. setSelected
     * plays audioSelectCell, and the other three sounds follow item choice and the explosion item.
     */
    public static Sound audioSelectCell, audioExplosion, audioSelectItem, audioUnselectItem;

    /**
     * Sized 8, 6 and 6 by setupInterface. updateTurn plays a random attack sound, plays
     * audioUseItem by item (0 damage, 1 speed, 2 create, 3 block, 4 nerf, 5 neutral), and plays
     * audioUseSpell by action, from HIBERNATE at 0 to SUPPORT at 5.
     */
    public static Sound[] audioAttack, audioUseItem, audioUseSpell;

    /**
     * The star textures mark the objective states in the top bar; both are tinted yellow when
     * drawn.
     */
    private static Texture texStarOn, texStarOff;

    // endregion

    // region game control
    private Comparator<BoardObject> comparator = new Comparator<BoardObject>() {
        // Orders board objects by ascending y. The collision sweep in updateTurn relies on this
        // order to stop early.
        @Override
        public int compare(BoardObject o1, BoardObject o2) {
            // Equal y values return 0. Collections.sort is a stable merge sort, so objects on the
            // same row keep their previous relative order.
            return o1.getY() < o2.getY() ? -1 : o1.getY() > o2.getY() ? 1 : 0;
        }
    };
    /**
     * Shown in place of the timer when the remaining time computed in renderMenusTop is negative.
     */
    private String timeEnded = "-:--";
    /**
     * Cleared and refilled on each renderMenusTop call to build the m:ss timer text.
     */
    private com.badlogic.gdx.utils.StringBuilder sbTime = new com.badlogic.gdx.utils.StringBuilder();
    /**
     * Whole seconds, either elapsed or remaining, as computed in renderMenusTop.
     */
    private long totalTime;

    //endregion

    private ArrayList<Button> topButtons;

    /**
     * The six item buttons, in the order damage, speed, create, block, nerf and neutral.
     * updateInterface addresses them by these indexes, so changing the order also means changing
     * that method.
     */
    private ArrayList<Button> noneSelectedButtons;
    /**
     * The six action buttons, in the order hibernate, sacrifice, grow, offensive, defensive and
     * support. They are filled only when the profile's hibernate level is above zero, and
     * getActions maps each button's index to its action type.
     */
    private ArrayList<Button> playerSelectedButtons;

    /**
     * Rebuilt on each entry into BUYING for the requested item type. The previous instance is
     * disposed first.
     */
    private BuySubScreen buySubScreen;

    public Stage getStageInfo() {
        return stageInfo;
    }

    //endregion
    // Begin Screen
    public ScreenGameBoard(int width, int height) {
        // The screen name carries the stage name, and the same name is passed with the won and
        // lost events in updateTurn.
        super("GamePlay:" + PlayerStatus.getStageName(), width, height, 0, 0);

        // The profile becomes the player team before any stage data is read. processStageInfo
        // compares cell teams against it to apply the energy bonus, and swaps in the neutral team
        // when there is no profile.
        getGameInfo().setPlayerTeam(PlayerStatus.getProfile());

        // A saved game skips setupStage here. loadSaved runs setupStage and setupInterface itself
        // after restoring the flags. Only boards of world 1 and up are saved, so the splash demo
        // (SURVIVOR) leaves the save alone.
        if (!Gdx.app.getPreferences("game.saved").contains("data") || PlayerStatus.getWorld().getId() == 0) {
            // After this call the status stays BEGIN, unless world SIMPLE stage 0 already moved it
            // to LOADING. In BEGIN, the first update builds the interface before loading starts.
            setupStage();

        } else {
            // Skipping BEGIN means update never calls setupInterface for a saved game; loadSaved
            // has to do it after it restores the display flags.
            setStatus(Status.LOADING);
        }
    }
    //endregion

    //region getters and setters
    public MapAndScreenInformations getMapAndScreenInfo() {
        return mapAndScreenInformations;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public RenderAndStatusInformations getRenderAndStatusInfo() {
        return renderAndStatusInformations;
    }

    public TimeInformations getTimeInfo() {
        return timeInformations;
    }
    //endregion

    //region setup

    private void setupStage() {
        // Runs before the flags below, so the lesson setup sees the default display flags.
        PlayerStatus.configureLessons(this);

        // The flags must be set before setupInterface, because the paddings, the sub screens and
        // the bottom buttons are all decided from them. Stage 0 of SIMPLE hides every menu and
        // builds the interface right away, which makes update skip the BEGIN step.
        if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SIMPLE) {
            if (PlayerStatus.getStage() == 0) {
                getRenderAndStatusInfo().setShowLoading(false);
                getRenderAndStatusInfo().setShowPreMenu(false);
                getRenderAndStatusInfo().setShowTopMenu(false);
                getRenderAndStatusInfo().setShowBotMenu(false);
                getRenderAndStatusInfo().setShowPosMenu(false);
                setupInterface();
                setStatus(Status.LOADING);
            }

            // Stages 0 to 9 of SIMPLE hide the bottom bar, so paddingB becomes 0 and no item or
            // action buttons are created. For stage 0 this repeats what the block above already
            // did.
            if (PlayerStatus.getStage() < 10) {
                getRenderAndStatusInfo().setShowBotMenu(false);
            }
        }
    }

    /**
     * Called from the BEGIN step of update, from setupStage for SIMPLE stage 0, and from
     * loadSaved. It loads the sounds, fetches textures from the asset manager, sets the menu
     * paddings from the display flags and then builds the sub screens and buttons that depend on
     * those paddings.
     */
    private void setupInterface() {
        // A non-null static texture means an earlier setup ran, since statics outlive this screen.
        // dispose here releases the minimap texture, and the earlier sounds go too.
        if (texMenuTop != null) //removing old
        {
            dispose();
            // The sounds of the earlier setup are released before new ones are loaded.
            audioSelectCell.dispose();
            audioSelectItem.dispose();
            audioUnselectItem.dispose();
            audioExplosion.dispose();
            for (Sound sound : audioAttack) sound.dispose();
            for (Sound sound : audioUseItem) sound.dispose();
            for (Sound sound : audioUseSpell) sound.dispose();
        }

        // Each sound is read from an internal file; the numbered folders hold files 0 to length-1,
        // matching the loop bounds.
        audioSelectCell = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/select_cell.mp3"));
        // The length of this array decides how many attack files are loaded and the range
        // updateTurn draws from with Util.randInt.
        audioAttack = new Sound[8];

        for (int i = 0; i < audioAttack.length; i++) {
            audioAttack[i] = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/attack/" + i + ".mp3"));
        }

        audioSelectItem = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/select_item.mp3"));
        audioUnselectItem = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/unselect_item.mp3"));

        // Six entries, one per item type, indexed by the item branches in updateTurn.
        audioUseItem = new Sound[6];

        for (int i = 0; i < audioUseItem.length; i++) {
            audioUseItem[i] = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/use_item/" + i + ".mp3"));
        }

        // Six entries, one per cell action from HIBERNATE to SUPPORT, indexed in the same order in
        // updateTurn.
        audioUseSpell = new Sound[6];

        for (int i = 0; i < audioUseSpell.length; i++) {
            audioUseSpell[i] = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/use_spell/" + i + ".mp3"));
        }

        audioExplosion = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/explosion.mp3"));

        // The asset manager must already hold these textures. Linear filtering smooths them when
        // they are scaled by the width and height deltas.
        texMenuTop = InfectMain.getAssetManager().get(AssetDescriptors.GAME_MENU_TOP);
        texMenuTop.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
        texStarOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
        texStarOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Without a profile, texMenuBot is not assigned here and both paddings keep their earlier
        // values, which are 0 on a new board.
        if (PlayerStatus.getProfile() != null) {
            // A hibernate level above 0 selects the two-row bar and item access selects the
            // one-row bar; with neither, the static texture is left as it was.
            if (PlayerStatus.getProfile().getHibernateLevel() > 0) {
                texMenuBot = InfectMain.getAssetManager().get(AssetDescriptors.GAME_MENU_BOTTOM2);
                texMenuBot.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            } else if (PlayerStatus.getProfile().isInGameDamageAble()) {
                texMenuBot = InfectMain.getAssetManager().get(AssetDescriptors.GAME_MENU_BOTTOM1);
                texMenuBot.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }

            if (getRenderAndStatusInfo().isShowTopMenu()) {
                // The top band is 80 design pixels scaled by the height delta; with a delta of 0.5
                // it is 40 screen pixels.
                getMapAndScreenInfo().setPaddingT((int) (getHeightDelta() * 80f));
            } else {
                getMapAndScreenInfo().setPaddingT(0);
            }

            // The bottom band is 0 when items are not available, 180 design pixels for the item
            // row, and 360 when the action row is added. With a delta of 1 the bands are 180 and
            // 360 pixels. Every padding setter resets zoomMin, so the next setZoom recomputes the
            // limits.
            if (getRenderAndStatusInfo().isShowBotMenu()) {
                if (!PlayerStatus.getProfile().isInGameDamageAble()) { // block setup
                    getMapAndScreenInfo().setPaddingB(0);
                } else if (PlayerStatus.getProfile().getHibernateLevel() == 0) {
                    getMapAndScreenInfo().setPaddingB((int) (getHeightDelta() * (180f)));
                } else {
                    getMapAndScreenInfo().setPaddingB((int) (getHeightDelta() * (180f * 2f)));
                }
            } else {
                getMapAndScreenInfo().setPaddingB(0);
            }
        }

        // Fetched on each call, like the other textures, because the static may be left from a
        // previous screen.
        texSelection = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_SELECTION);
        texSelection.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // setupBotMenu must run after the paddings above, since the button rows are placed from
        // paddingB.
        setupPreMenu();
        setupPauseMenu();
        setupPosMenus();
        setupBotMenu();
    }

    private PreSubScreen preSubScreen;

    /**
     * When the pre menu is off, the field stays null and setStatus(PRE_STAGE) shows no sub screen.
     */
    private void setupPreMenu() {
        if (getRenderAndStatusInfo().isShowPreMenu()) {
            preSubScreen = new PreSubScreen(this);
        }
    }

    private PauseSubScreen pauseSubScreen;

    /**
     * A single pause button, 80 by 80 design pixels at x 1000 in the top band. getActions tests it
     * for taps above paddingT.
     */
    private void setupPauseMenu() {
        topButtons = new ArrayList<>();

        topButtons.add(new Button(Visual.Lang.getString("Pause"),
                1000f * getWidthDelta(), 0, 80f * getWidthDelta(), 80f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        setStatus(Status.PAUSED);
                    }
                }));

        // Unlike the pre, win and lose screens, this one is created on every setupInterface call
        // whatever the flags say.
        pauseSubScreen = new PauseSubScreen(this);
    }

    private WinSubScreen winSubScreen;
    private LoseSubScreen loseSubScreen;

    /**
     * Without the post menu, updateTurn loads another screen directly when the main objective is
     * done or lost.
     */
    private void setupPosMenus() {
        if (getRenderAndStatusInfo().isShowPosMenu()) //show won Menu
        {
            winSubScreen = new WinSubScreen(this, PlayerStatus.isStageAble());
            loseSubScreen = new LoseSubScreen(this);
        }
    }

    /**
     * Both lists are always created, even empty, so the loops in getActions find nothing to test
     * rather than a null list.
     */
    private void setupBotMenu() {
        noneSelectedButtons = new ArrayList<>();
        playerSelectedButtons = new ArrayList<>();

        if (getRenderAndStatusInfo().isShowBotMenu()) {
            if (PlayerStatus.getProfile() != null) {
                // The item row needs only a profile. The action row is added only when the
                // hibernate level is above 0, which matches the two-row padding chosen in
                // setupInterface.
                setupBotMenuItems();

                if (PlayerStatus.getProfile().getHibernateLevel() > 0) {
                    setupBotMenuActions();
                }
            }

        }
    }

    /**
     * Six buttons side by side, each 180 design pixels square, at x = 180·i·widthDelta and y =
     * 1920·heightDelta − paddingB. With the two-row bar and a delta of 1, paddingB is 360, so this
     * row sits at y 1560 above the action row at 1740. Each button either arms its item or asks to
     * buy it.
     */
    private void setupBotMenuItems()
    {
        int paddingB = getMapAndScreenInfo().getPaddingB();

        Texture tex = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_EXPLOSION);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noneSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 0f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // With at least one charge, the item is armed and the buttons are
                        // recoloured, and the next board tap in getActions places it. With no
                        // charge, setStatus(Action.Type) opens the buy screen, but only if the
                        // player has enough money.
                        if (PlayerStatus.getProfile().getInGameDamage() > 0) {
                            getGameInfo().setUsingItem(Action.Type.ITEM_DAMAGE_AREA);
                            updateInterface();

                            if (Configurations.isFXsOn())
                                audioSelectItem.play();
                        } else {
                            // The same charge-or-buy pattern repeats for the five buttons below,
                            // each checking its own profile counter and passing its own type.
                            setStatus(Action.Type.ITEM_DAMAGE_AREA);
                        }
                    }
                }));

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_SPEED);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noneSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 1f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getInGameSpeed() > 0) {
                            getGameInfo().setUsingItem(Action.Type.ITEM_SPEED_AREA);
                            updateInterface();

                            if (Configurations.isFXsOn())
                                audioSelectItem.play();
                        } else {
                            setStatus(Action.Type.ITEM_SPEED_AREA);
                        }
                    }
                }));

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_CREATE);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noneSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 2f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getInGameCall() > 0) {
                            getGameInfo().setUsingItem(Action.Type.ITEM_CREATE);
                            updateInterface();

                            if (Configurations.isFXsOn())
                                audioSelectItem.play();
                        } else {
                            setStatus(Action.Type.ITEM_CREATE);
                        }
                    }
                }));

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_BLOCK);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noneSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 3f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getInGameBlock() > 0) {
                            getGameInfo().setUsingItem(Action.Type.ITEM_BLOCK);
                            updateInterface();

                            if (Configurations.isFXsOn())
                                audioSelectItem.play();
                        } else {
                            setStatus(Action.Type.ITEM_BLOCK);
                        }
                    }
                }));

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_NERF);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noneSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 4f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getInGameNerf() > 0) {
                            getGameInfo().setUsingItem(Action.Type.ITEM_NERF);
                            updateInterface();

                            if (Configurations.isFXsOn())
                                audioSelectItem.play();
                        } else {
                            setStatus(Action.Type.ITEM_NERF);
                        }
                    }
                }));

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_NEUTRAL);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noneSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 5f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getInGameNeutral() > 0) {
                            getGameInfo().setUsingItem(Action.Type.ITEM_NEUTRAL);
                            updateInterface();

                            if (Configurations.isFXsOn())
                                audioSelectItem.play();
                        } else {
                            setStatus(Action.Type.ITEM_NEUTRAL);
                        }
                    }
                }));
    }

    /**
     * Halving paddingB places this row at the bottom edge: with paddingB 360 at a delta of 1, the
     * row starts at 1920 − 180 = 1740. getActions finds these buttons with contains and turns the
     * index into an action; this class never calls click on them.
     */
    private void setupBotMenuActions()
    {
        int paddingB = getMapAndScreenInfo().getPaddingB() / 2;

        Texture tex =  InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_HIBERNATE);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 0f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {

                    }
                })) ;

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_SACRIFICE);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 1f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {

                    }
                })) ;

        tex = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_GROW);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 2f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {

                    }
                })) ;

        tex = InfectMain.getAssetManager().get(AssetDescriptors.TRANSFORMATIONS_OFFENSIVE);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 3f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {

                    }
                })) ;

        tex = InfectMain.getAssetManager().get(AssetDescriptors.TRANSFORMATIONS_DEFENSIVE);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 4f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {

                    }
                })) ;

        tex = InfectMain.getAssetManager().get(AssetDescriptors.TRANSFORMATIONS_SUPPORT);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playerSelectedButtons.add(new Button(null,  180f * getWidthDelta() * 5f, 1920f * getHeightDelta() - paddingB, 180f * getWidthDelta(), 180f * getHeightDelta())
                .setForegroundTexture(tex)
                .setForegroundTexturePadding(10f * getHeightDelta())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {

                    }
                })) ;
    }

    //endregion
    //region control

    public Status getStatus() {
        return status;
    }

    /**
     * Opens the buy screen for one of the six item types only when the profile's money reaches
     * that item's price; otherwise the status does not change. For example, with money 40 and a
     * price of 50, nothing happens. Every other type is ignored.
     */
    public void setStatus(Action.Type type) {
        switch (type) {
            case ITEM_DAMAGE_AREA:
                if (PlayerStatus.getProfile().getMoney() >= Configurations.ITEM_PRICE_IN_DAMAGE_AREA)
                    setStatus(Status.BUYING, type);
                break;

            case ITEM_SPEED_AREA:
                if (PlayerStatus.getProfile().getMoney() >= Configurations.ITEM_PRICE_IN_SPEED_AREA)
                    setStatus(Status.BUYING, type);
                break;

            case ITEM_CREATE:
                if (PlayerStatus.getProfile().getMoney() >= Configurations.ITEM_PRICE_IN_CREATE)
                    setStatus(Status.BUYING, type);
                break;

            case ITEM_BLOCK:
                if (PlayerStatus.getProfile().getMoney() >= Configurations.ITEM_PRICE_IN_BLOCK)
                    setStatus(Status.BUYING, type);
                break;

            case ITEM_NERF:
                if (PlayerStatus.getProfile().getMoney() >= Configurations.ITEM_PRICE_IN_NERF)
                    setStatus(Status.BUYING, type);
                break;

            case ITEM_NEUTRAL:
                if (PlayerStatus.getProfile().getMoney() >= Configurations.ITEM_PRICE_IN_NEUTRAL)
                    setStatus(Status.BUYING, type);
                break;

            default:
                // none
        }
    }

    /**
     * Public entry for status changes; it passes no item type, which only BUYING uses.
     */
    public void setStatus(Status status) {
        setStatus(status, null);
    }

    /**
     * The sub screen is always cleared first, so a status with no screen, or one whose screen is
     * null, leaves none showing.
     */
    private void setStatus(Status status, Action.Type type) {
        this.status = status;

        setSubScreen(null);

        switch (status) {
            case BEGIN:
                break;

            case LOADING:
                break;

            case PRE_STAGE:
                if (preSubScreen != null)
                    setSubScreen(preSubScreen);
                break;

            case PLAYING:
                // Resetting the stamp means the next update measures time from now. Time spent in
                // a menu is not counted as elapsed play.
                getTimeInfo().setLastUpdate(new Date().getTime());
                break;

            case BUYING:

                if (buySubScreen != null) {
                    buySubScreen.dispose();
                    buySubScreen = null;
                }
                // Built with the item type, so each purchase screen shows the item that was asked
                // for.
                buySubScreen = new BuySubScreen(this, type);
                setSubScreen(buySubScreen);
                break;

            case PAUSED:
                if (pauseSubScreen != null) {
                    // The pause screen is disposed and reloaded on each pause, so it is rebuilt
                    // from current data before it is shown.
                    pauseSubScreen.dispose();
                    pauseSubScreen.load();
                    setSubScreen(pauseSubScreen);
                }
                break;

            case WON:
                if (winSubScreen != null)
                    setSubScreen(winSubScreen);
                break;

            case LOST:
                if (loseSubScreen != null)
                    setSubScreen(loseSubScreen);
                break;

        }
    }

    @Override
    public void pause() {
        if (getStatus() == Status.PLAYING)
            setStatus(Status.PAUSED);
    }

    @Override
    public void resume() {
    }

    @Override
    public void update() {
        // next is the elapsed time in milliseconds since the previous call. The stamp is refreshed
        // on every call, whatever the status, so time spent paused does not pile up and come out
        // as a burst of turns later.
        long current = new Date().getTime();
        long next = current - getTimeInfo().getLastUpdate();

        getTimeInfo().setLastUpdate(current);

        switch (getStatus()) {
            // BEGIN lasts one call: the interface is built and loading starts on the next update.
            case BEGIN: {
                setupInterface();
                setStatus(Status.LOADING);
            }
            break;

            case LOADING: {
                // updateLoading ends by moving to PRE_STAGE, PLAYING or PAUSED, so LOADING
                // normally lasts one call. updateInterface then colours the bottom buttons for the
                // loaded charges.
                updateLoading();
                updateInterface();
            }
            break;

            case PLAYING:
            // PRE_STAGE advances turns like PLAYING, so the board keeps moving behind the pre
            // menu.
            case PRE_STAGE: {
                updatePlaying(next);
            } break;

        }
    }

    //region update

    private void updateLoading() {
        // Both resets run before either load path, so neither path starts with objects or teams
        // left from an earlier attempt.
        getGameInfo().reset();
        getTimeInfo().reset();

        if (serverConnection == null) {
            // loadSaved returns false when there is no save, when the world id is 0, or when
            // reading fails. In those cases a new board is built. needToBeInsideBoard is false
            // only for SIMPLE stages 0 and 1.
            if (!loadSaved()) {
                stageInfo = Stage.getStageInfo(this);

                processStageInfo(PlayerStatus.getWorld() != PlayerStatus.Worlds.SIMPLE || PlayerStatus.getStage() >= 2);
            }
        }
    }

    /**
     * Reads back the JSON written by toJson under the same keys: display flags, map size, optional
     * objective, clock, teams, objects, links between objects, and bonus areas. It then removes
     * the save, runs setupStage and setupInterface, and ends in PAUSED. It returns true only when
     * that full path completes.
     */
    private boolean loadSaved() {
        try {
            Preferences preferences = Gdx.app.getPreferences("game.saved");

            if (preferences.contains("data") && PlayerStatus.getWorld().getId() > 0) {
                JsonValue json = new JsonReader().parse(preferences.getString("data"));

                // The flags are restored before setupInterface is called below, because the
                // paddings and the buttons built there depend on them.
                getRenderAndStatusInfo().setProcessPreRender(json.getBoolean("render.isProcessPreRender"));
                getRenderAndStatusInfo().setShowLoading(json.getBoolean("render.isShowLoading"));
                getRenderAndStatusInfo().setShowPreMenu(json.getBoolean("render.isShowPreMenu"));
                getRenderAndStatusInfo().setShowPosMenu(json.getBoolean("render.isShowPosMenu"));
                getRenderAndStatusInfo().setShowBotMenu(json.getBoolean("render.isShowBotMenu"));
                getRenderAndStatusInfo().setShowTopMenu(json.getBoolean("render.isShowTopMenu"));

                stageInfo = new Stage();
                stageInfo.setWidth(json.getFloat("map.width"));
                stageInfo.setHeight(json.getFloat("map.height"));

                getMapAndScreenInfo().setMapWidth(stageInfo.getWidth());
                getMapAndScreenInfo().setMapHeight(stageInfo.getHeight());
                // At this point the paddings are still those of the new board; setupInterface
                // changes them later, which is why the zoom is set again after it. Example: pixel
                // height 1920 with no padding and a delta of 1 gives a size of 1920.
                float ph = getPixelHeight() - getMapAndScreenInfo().getPaddingT() - getMapAndScreenInfo().getPaddingB();
                float h = ph * getHeightDelta();

                // Zoom 0 is always below the minimum, so setZoom clamps it to zoomMin, the widest
                // view in which the map still fills the board area.
                getMapAndScreenInfo().setSize((int)h);
                getMapAndScreenInfo().setZoom(0);

                // Float.MAX_VALUE is clamped to moveXMax, and half of that centres the view. With
                // moveXMax 400, the offset becomes 200.
                getMapAndScreenInfo().setMoveX(Float.MAX_VALUE);
                getMapAndScreenInfo().setMoveX(getMapAndScreenInfo().getMoveX() / 2);
                getMapAndScreenInfo().setMoveY(Float.MAX_VALUE);
                getMapAndScreenInfo().setMoveY(getMapAndScreenInfo().getMoveY() / 2);

                // Only the DONE and LOST names change the stage; any other stored name leaves the
                // optional objective as the new Stage holds it.
                if (json.has("objective.optional")) {
                    if ("DONE".equals(json.getString("objective.optional"))) {
                        getStageInfo().setOptionalObjectiveStatus(Stage.ObjectiveStatus.DONE);
                    } else if ("LOST".equals(json.getString("objective.optional"))) {
                        getStageInfo().setOptionalObjectiveStatus(Stage.ObjectiveStatus.LOST);
                    }
                }

                // setTimeAmount caps the stored remainder at 1000 milliseconds.
                getTimeInfo().setFrameId(json.getInt("time.frameId"));
                getTimeInfo().setTimeAmount(json.getLong("time.timeAmount"));
                stageInfo.setTimePassed(json.getInt("time.passed"));

                // The player team comes from the profile and is added first. toJson leaves the
                // player team out of game.teams, so it is not added twice.
                getGameInfo().setPlayerTeam(PlayerStatus.getProfile());
                getGameInfo().getPlayingTeams().add(getGameInfo().getPlayerTeam());

                JsonValue teams = json.get("game.teams");

                int tAmount = teams.size();

                for (int i = 0; i < tAmount; i++) {
                    JsonValue team = teams.get(i);
                    // Teams are rebuilt from their ids. The levels below are copied one by one, so
                    // a level that toJson does not write cannot be restored here.
                    Team t = new Team(Team.Teams.getById(team.getInt("id")));

                    t.setSpeedLevel(team.getInt("speedLevel"));
                    t.setRegenerationLevel(team.getInt("regenerationLevel"));
                    t.setDamageLevel(team.getInt("damageLevel"));
                    t.setDefenseLevel(team.getInt("defenseLevel"));
                    t.setCriticalLevel(team.getInt("criticalLevel"));

                    t.setHibernateLevel(team.getInt("hibernateLevel"));
                    t.setSacrificeLevel(team.getInt("sacrificeLevel"));
                    t.setGrowLevel(team.getInt("growLevel"));

                    t.setOffensiveLevel(team.getInt("offensiveLevel"));
                    t.setDefensiveLevel(team.getInt("defensiveLevel"));
                    t.setSupportLevel(team.getInt("supportLevel"));

                    getGameInfo().getPlayingTeams().add(t);
                }

                JsonValue objects = json.get("game.objects");

                tAmount = objects.size();
                // tSize covers the player team plus the saved teams. An object whose team id
                // matches none of them gets a null team.
                int tSize = getGameInfo().getPlayingTeams().size();

                for (int i = 0; i < tAmount; i++) {
                    JsonValue obj = objects.get(i);

                    BoardObject bo;

                    Team t = null;
                    int iTeam = obj.getInt("team");

                    for (int g = 0; g < tSize; g++) {
                        Team candidate = getGameInfo().getPlayingTeams().get(g);
                        if (candidate.getId().getId() == iTeam) {
                            t = candidate;
                            break;
                        }
                    }

                    // The presence of targetId is what marks an attack record. Its target is
                    // stored as an id for now and linked to a cell in the second pass below. These
                    // objects are not added to any list here, and the later pass finds them
                    // through getObjects, so the Cell and Attack constructors are what place them
                    // on the board.
                    if (obj.has("targetId")) { // attack file
                        bo = new Attack(obj.getInt("id"),
                                obj.getFloat("x"), obj.getFloat("y"),
                                obj.getFloat("moveDirection.x"), obj.getFloat("moveDirection.y"),
                                this, t, null, obj.getFloat("energy"), obj.getBoolean("special"));
                        ((Attack) bo).setTargetId(obj.getInt("targetId"));
                        ((Attack) bo).setSpecial(obj.getBoolean("special"));
                    } else {
                        bo = new Cell(obj.getInt("id"), obj.getFloat("x"), obj.getFloat("y"), this, t, obj.getFloat("area"), obj.getFloat("energy"));
                        ((Cell) bo).setAbility(Action.Type.getById(obj.getInt("ability")));
                        ((Cell) bo).setTransformation(Action.Type.getById(obj.getInt("transformation")));

                        ((Cell) bo).setLastEnergyShow(obj.getFloat("lastEnergyShow"));
                        ((Cell) bo).setLastEnergyFrame(obj.getFloat("lastEnergyFrame"));
                        ((Cell) bo).setLastEnergyShowKeep(obj.getInt("lastEnergyShowKeep"));

                        // A saved future action can point at another object by id. Its origin is
                        // reattached here and its target is resolved in the second pass.
                        if (obj.has("futureAction")) {
                            Action action = Action.fromJson(obj.get("futureAction"));
                            action.setOrigin((Cell) bo);
                            bo.setFutureAction(action);
                        }
                    }

                    bo.setWeight(obj.getFloat("weigth"));

                    // A move is restored only when it is non-zero, so a still object keeps
                    // getMove() null. getActions and updateTurn treat a non-null move as "still
                    // moving".
                    if (obj.getFloat("move.x") != 0 || obj.getFloat("move.y") != 0) {
                        bo.setMove(new Vector2(obj.getFloat("move.x"), obj.getFloat("move.y")), 0);
                    }

                    bo.getMoveDirection().x = obj.getFloat("moveDirection.x");
                    bo.getMoveDirection().y = obj.getFloat("moveDirection.y");
                    bo.setMoveSpeed(new Vector2(obj.getFloat("moveSpeed.x"), obj.getFloat("moveSpeed.y")));
                    bo.setMoveAdjust(obj.getInt("moveAdjust"));
                    bo.setMoveType(BoardObject.MoveType.getById(obj.getInt("moveType")));

                    bo.setMoveCooldownModifier(obj.getFloat("moveCooldownModifier"));
                    bo.setAttackCooldownModifier(obj.getFloat("attackCooldownModifier"));

                    bo.setCooldown(obj.getInt("cooldown"));
                    bo.setCooldownMax(obj.getInt("cooldownMax"));

                    // Each modifier list is optional in the record. Each entry carries a duration
                    // in turns and either a percentage (speed, cooldown, regen, defense, damage)
                    // or a flat value (size, energy).
                    if (obj.has("speedModifiers")) {
                        JsonValue ms = obj.get("speedModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getSpeedModifiers().add(new PercentageModifier(m.getInt("duration"), m.getFloat("modifier")));
                        }
                    }

                    if (obj.has("cooldownModifiers")) {
                        JsonValue ms = obj.get("cooldownModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getCooldownModifiers().add(new PercentageModifier(m.getInt("duration"), m.getFloat("modifier")));
                        }
                    }

                    if (obj.has("sizeModifiers")) {
                        JsonValue ms = obj.get("sizeModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getSizeModifiers().add(new ValueModifier(m.getInt("duration"), m.getFloat("value")));
                        }
                    }

                    if (obj.has("energyModifiers")) {
                        JsonValue ms = obj.get("energyModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getEnergyModifiers().add(new ValueModifier(m.getInt("duration"),  m.getFloat("value")));
                        }
                    }

                    if (obj.has("regenModifiers")) {
                        JsonValue ms = obj.get("regenModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getRegenModifiers().add(new PercentageModifier(m.getInt("duration"), m.getFloat("modifier")));
                        }
                    }

                    if (obj.has("defenseModifiers")) {
                        JsonValue ms = obj.get("defenseModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getDefenseModifiers().add(new PercentageModifier(m.getInt("duration"), m.getFloat("modifier")));
                        }
                    }

                    if (obj.has("damageModifiers")) {
                        JsonValue ms = obj.get("damageModifiers");
                        int mod = ms.size();

                        for (int mi = 0; mi < mod; mi++) {
                            JsonValue m = ms.get(mi);
                            bo.getDamageModifiers().add(new PercentageModifier(m.getInt("duration"), m.getFloat("modifier")));
                        }
                    }
                }

                // The second pass runs only after every object exists, because a target may appear
                // later in the list than the object pointing at it. Each lookup is a linear scan,
                // so the pass costs n² for n objects.
                tAmount = getGameInfo().getObjects().size();

                for (int i = 0; i < tAmount; i++) {
                    BoardObject obj = getGameInfo().getObjects().get(i);

                    if (obj instanceof Cell) {
                        // Only targets still held as Integer ids are resolved. Vector2 move
                        // targets are left alone, and an id with no match stays an Integer.
                        if (obj.getFutureAction() != null && obj.getFutureAction().getTarget() instanceof Integer) {
                            int targetId = (int)obj.getFutureAction().getTarget();

                            BoardObject bo;

                            for (int ti = 0; ti < tAmount; ti++) {
                                bo = getGameInfo().getObjects().get(ti);

                                if (bo.getId() == targetId) {
                                    obj.getFutureAction().setTarget(bo);
                                    break;
                                }
                            }
                        }
                    } else if (obj instanceof Attack) {
                        Attack att = (Attack)obj;

                        // Attacks are linked only to cells; a targetId that names no cell leaves
                        // the attack without a target.
                        for (int ti = 0; ti < tAmount; ti++) {
                            BoardObject bo = getGameInfo().getObjects().get(ti);

                            if (bo instanceof Cell) {
                                if (bo.getId() == att.getTargetId()) {
                                    att.setTarget((Cell)bo);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The active speed, block and nerf areas, each owned by one of the teams read above.
                JsonValue bonus = json.get("game.bonus");
                // The null check allows a save with no bonus list. The radius 1.25 matches the one
                // used when areas are created in updateTurn. An area whose team id matches no
                // playing team is dropped.
                for (int i = 0; bonus != null && i < bonus.size(); i++) {
                    JsonValue area = bonus.get(i);
                    for (Team candidate : getGameInfo().getPlayingTeams()) {
                        if (candidate.getId().getId() == area.getInt("team")) {
                            getGameInfo().getBonusAreas().add(new BonusArea(this, Action.Type.getById(area.getInt("type")),
                                    new Vector2(area.getFloat("center.x"), area.getFloat("center.y")), 1.25f, candidate, area.getInt("duration")));
                            break;
                        }
                    }
                }

                // The save is consumed here, so it is restored at most once and the next board
                // starts from the stage data.
                preferences.remove("data");
                preferences.flush();

                // setupInterface changes the paddings, and each padding setter resets zoomMin.
                // Calling setZoom(0) again recomputes the limits against the final board area.
                setupStage();
                setupInterface();
                getMapAndScreenInfo().setZoom(0);

                // The labels are rebuilt from the stage's objectives, and the board opens in
                // PAUSED so the player resumes it from the pause screen.
                setObjectives();
                setStatus(Status.PAUSED);
                return  true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // What was read before the fault goes, so the fresh stage starts on a clean board.
            getGameInfo().reset();
            // After a failed read, updateLoading falls back to the stage data and builds a new
            // board.
            getTimeInfo().reset();
        }

        return false;
    }

    /**
     * Builds a new board from stageInfo. It fits the view, maps stage team numbers to Team objects
     * with generated levels, places the player, creates every cell, and moves to PRE_STAGE or
     * PLAYING. needToBeInsideBoard is passed on to each cell.
     */
    private void processStageInfo(boolean needToBeInsideBoard) {
        getMapAndScreenInfo().setMapWidth(stageInfo.getWidth());
        getMapAndScreenInfo().setMapHeight(stageInfo.getHeight());

        float ph = getPixelHeight() - getMapAndScreenInfo().getPaddingT() - getMapAndScreenInfo().getPaddingB();
        float h = ph * getHeightDelta();

        getMapAndScreenInfo().setSize((int)h);
        getMapAndScreenInfo().setZoom(0);


        getMapAndScreenInfo().setMoveX(Float.MAX_VALUE);
        getMapAndScreenInfo().setMoveX(getMapAndScreenInfo().getMoveX() / 2);
        getMapAndScreenInfo().setMoveY(Float.MAX_VALUE);
        getMapAndScreenInfo().setMoveY(getMapAndScreenInfo().getMoveY() / 2);

        // Maps stage team numbers to Team objects. Number 0 is the neutral team and number 1 is
        // the player's profile. teams records the Team ids already used, so no two stage numbers
        // share one.
        IntMap<Team> t = new IntMap<>();

        t.put(0, new Team(Team.Teams.NONE));

        // Without a profile, the neutral team stands in as the player team.
        if (PlayerStatus.getProfile() != null)
            t.put(1, PlayerStatus.getProfile());
        else
            getGameInfo().setPlayerTeam(t.get(0));

        ArrayList<Team.Teams> teams = new ArrayList<>();

        teams.add(t.get(0).getId());

        if (PlayerStatus.getProfile() != null)
            teams.add(PlayerStatus.getProfile().getId());

        Team te;
        int count;
        int aux;

        int ta = stageInfo.getEnemies().size();

        // Each enemy draws a random team whose id is not used yet, for up to Short.MAX_VALUE
        // (32767) tries. An enemy that gets no team is skipped, and its cells are handled by the
        // cell loop below.
        for (int i = 0; i < ta; i++) {
            Stage.TeamInfo c = stageInfo.getEnemies().get(i);

            count = Short.MAX_VALUE;

            do {
                te = Team.getRandTeam(false);
                count--;

            } while (teams.contains(te.getId()) && count > 0);

            if (count == 0)
                continue;

            t.put(c.getNumber(), te);
            teams.add(te.getId());

            // The stage's fixed levels are applied first; the random points below are added on top
            // of them.
            te.setDamageLevel(c.getAttackLevel());
            te.setDefenseLevel(c.getDefenseLevel());
            te.setRegenerationLevel(c.getRegenerationLevel());
            te.setSpeedLevel(c.getSpeedLevel());
            te.setCriticalLevel(c.getCriticalLevel());

            te.setHibernateLevel(c.getHibernateLevel());
            te.setSacrificeLevel(c.getSacrificeLevel());
            te.setGrowLevel(c.getGrowLevel());

            te.setOffensiveLevel(c.getOffensiveLevel());
            te.setDefensiveLevel(c.getDefensiveLevel());
            te.setSupportLevel(c.getSupportLevel());

            // The loop runs getAttributesRandom()+1 times, because the test is aux >= 0 and the
            // decrement comes first. For example, 2 gives three rolls. Each roll raises one of
            // five stats by 1. When that stat is already at 20, aux is given back and the roll is
            // repeated.
            aux = c.getAttributesRandom();

            while (aux >= 0) {
                aux--;

                switch (Util.randInt(5)) {
                    case 0:
                        if (te.getDamageLevel() < 20)
                            te.setDamageLevel(te.getDamageLevel() + 1);
                        else
                            aux++;
                        break;

                    case 1:
                        if (te.getDefenseLevel() < 20)
                            te.setDefenseLevel(te.getDefenseLevel() + 1);
                        else
                            aux++;
                        break;

                    case 2:
                        if (te.getRegenerationLevel() < 20)
                            te.setRegenerationLevel(te.getRegenerationLevel() + 1);
                        else
                            aux++;
                        break;

                    case 3:
                        if (te.getSpeedLevel() < 20)
                            te.setSpeedLevel(te.getSpeedLevel() + 1);
                        else
                            aux++;
                        break;

                    case 4:
                        if (te.getCriticalLevel() < 20)
                            te.setCriticalLevel(te.getCriticalLevel() + 1);
                        else
                            aux++;
                        break;
                }
            }

            // Same loop for abilities. Of the five possible rolls, cases 0 to 2 raise hibernate,
            // sacrifice or grow, each capped at 20.
            aux = c.getAbilitiesRandom();

            while (aux >= 0) {
                aux--;

                switch (Util.randInt(5)) {
                    case 0:
                        if (te.getHibernateLevel() < 20)
                            te.setHibernateLevel(te.getHibernateLevel() + 1);
                        else
                            aux++;
                        break;

                    case 1:
                        if (te.getSacrificeLevel() < 20)
                            te.setSacrificeLevel(te.getSacrificeLevel() + 1);
                        else
                            aux++;
                        break;

                    case 2:
                        if (te.getGrowLevel() < 20)
                            te.setGrowLevel(te.getGrowLevel() + 1);
                        else
                            aux++;
                        break;
                }
            }

            // Same loop for the three mutation levels (offensive, defensive, support), each capped
            // at 20.
            aux = c.getMutationsRandom();

            while (aux >= 0) {
                aux--;

                switch (Util.randInt(5)) {
                    case 0:
                        if (te.getOffensiveLevel() < 20)
                            te.setOffensiveLevel(te.getOffensiveLevel() + 1);
                        else
                            aux++;
                        break;

                    case 1:
                        if (te.getDefensiveLevel() < 20)
                            te.setDefensiveLevel(te.getDefensiveLevel() + 1);
                        else
                            aux++;
                        break;

                    case 2:
                        if (te.getSupportLevel() < 20)
                            te.setSupportLevel(te.getSupportLevel() + 1);
                        else
                            aux++;
                        break;
                }
            }
        }

        // Collects the distinct team numbers that own at least one cell in the stage data.
        ArrayList<Integer> teamsCellsExists = new ArrayList<>();

        int tCells = stageInfo.getCells().size();

        for (int i = 0; i < tCells; i++) {
            Stage.CellInfo c = stageInfo.getCells().get(i);

            if (!teamsCellsExists.contains(c.getTeam())) {
                teamsCellsExists.add(c.getTeam());
            }
        }

        // player team not created, must exist on stage
        if (!teamsCellsExists.contains(1)) {
            // When no cell uses number 1, the player takes the cells of a random other number, but
            // never 0 or 9. If 32767 draws find only those two, the screen leaves for the world or
            // stage list and no board is built.
            if (PlayerStatus.getProfile() != null) {
                count = Short.MAX_VALUE;
                int selTeam = 0;

                do {
                    selTeam = teamsCellsExists.get(Util.randInt(teamsCellsExists.size()));
                    count--;

                } while ((selTeam == 0 || selTeam == 9) && count > 0);

                // not valid stage, cant do anything for now
                if (count == 0) {
                    if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR) {
                        loadScreen(InfectMain.Screens.Worlds);
                    } else {
                        loadScreen(InfectMain.Screens.Stages);
                    }
                    return;
                } else {
                    // This replaces whatever Team was registered under that number, so those cells
                    // go to the player.
                    t.put(selTeam, PlayerStatus.getProfile());
                }
            }
        }

        tCells = stageInfo.getCells().size();

        // A number with no Team yet draws a fresh random team, with no stage levels applied. If
        // none is free, that cell is not created.
        for (int i = 0; i < tCells; i++) {
            Stage.CellInfo c = stageInfo.getCells().get(i);

            if (!t.containsKey(c.getTeam())) {
                count = Short.MAX_VALUE;

                do {
                    te = Team.getRandTeam(false);
                    count--;

                } while (teams.contains(te.getId()) && count > 0);

                if (count == 0)
                    continue;

                t.put(c.getTeam(), te);
                teams.add(te.getId());
            } else {
                te = t.get(c.getTeam());
            }

            // Player cells outside SIMPLE stages 0 and 1 get an energy bonus by difficulty. EASY
            // doubles it (1.6 from stage 30) and MEDIUM gives 1.4 (1.2 from stage 30); any other
            // level keeps 1. Example: energy 50 on EASY stage 5 becomes 100.
            float energyMod = 1f;

            if (te == getGameInfo().getPlayerTeam()) {
                if (PlayerStatus.getWorld() != PlayerStatus.Worlds.SIMPLE || PlayerStatus.getStage() >= 2) {
                    switch (Configurations.getDifficultLevel()) {
                        case EASY:
                            if (PlayerStatus.getStage() < 30) {
                                energyMod = 2f;
                            } else {
                                energyMod = 1.6f;
                            }
                            break;

                        case MEDIUM:
                            if (PlayerStatus.getStage() < 30) {
                                energyMod = 1.4f;
                            } else {
                                energyMod = 1.2f;
                            }
                            break;
                    }
                }
            }

            // The new Cell is not kept in a variable; it reaches the board through its
            // constructor, like the objects in loadSaved.
            new Cell(c.getId(), c.getX(), c.getY(), this, te, c.getRay(), c.getEnergy() * energyMod)
            .setNeedToBeInsideBoard(needToBeInsideBoard);
        }

        // Labels are set after the cells exist; the pre menu, when enabled, shows the board before
        // play starts.
        setObjectives();

        if (getRenderAndStatusInfo().isShowPreMenu()) {
            setStatus(Status.PRE_STAGE);
        } else {
            setStatus(Status.PLAYING);
        }
    }

    /**
     * Both labels start empty, so an objective with no case here shows no text.
     */
    public void setObjectives() {
        lblMain = "";

        switch (stageInfo.getMainObjective()) {
            case PARTIAL_DOMINATION:
                lblMain = Visual.Lang.getString("Take colors");
                break;

            case TOTAL_DOMINATION:
                lblMain = Visual.Lang.getString("Take all");
                break;

            case CELL_AMOUNT:
                lblMain = Visual.Lang.getString("# Cells");
                break;

            case ENERGY_AMOUNT:
                lblMain = Visual.Lang.getString("# Energy");
                break;

            case KILL_CELL:
                lblMain = Visual.Lang.getString("Kill cell");
                break;

            case SURVIVE_TIME:
                lblMain = Visual.Lang.getString("Survive time");
                break;

            case PROTECT_TEAM:
                lblMain = Visual.Lang.getString("Protect team");
                break;

            case SURVIVOR:
                lblMain = Visual.Lang.getString("Survivor");
                break;

        }

        lblOptional = "";

        switch (stageInfo.getOptionalObjective()) {
            case DONT_LOOSE_CELLS:
                lblOptional = Visual.Lang.getString("Keep cells");
                break;

            case ENERGY_AMOUNT:
                lblOptional = Visual.Lang.getString("# Energy");
                break;

            case PROTECT_TEAM:
                lblOptional = Visual.Lang.getString("Protect team");
                break;

            case DONT_TOUCH_GRAY:
                lblOptional = Visual.Lang.getString("Dont touch neutral");
                break;

            case TAKE_CELL:
                lblOptional = Visual.Lang.getString("Take cell");
                break;

            case DESTROY_OBJECT:
                lblOptional = Visual.Lang.getString("Destroy object");
                break;
        }
    }

    private ServerConnection serverConnection;

    /**
     * Adds the elapsed time, reads input once, then runs one turn per full TURN_MILLIS. For a 40
     * ms turn, 100 ms accumulated runs two turns and leaves 20. Because the stored amount is
     * capped at 1000 ms, a long stall runs at most 1000/TURN_MILLIS turns in one call.
     */
    private void updatePlaying(long time) {
        getTimeInfo().setTimeAmount(getTimeInfo().getTimeAmount() + time);

        getActions();

        ServerConnection server = serverConnection;

        // run one turn for each full turn duration accumulated
        while (getTimeInfo().getTimeAmount() >= Configurations.TURN_MILLIS) {
            getTimeInfo().setTimeAmount(getTimeInfo().getTimeAmount() - (long) Configurations.TURN_MILLIS);
            getTimeInfo().setFrameId(getTimeInfo().getFrameId() + 1);
            // The snapshot is taken with the current frame id and the action list before
            // updateTurn processes that list.
            getTimeInfo().takeSnap(getTimeInfo().getFrameId(), getGameInfo().getActions());

            // The same shared list is passed to every turn of the loop. Actions that updateTurn
            // parks go onto their origin, and the list is drained before the next turn.
            updateTurn(getGameInfo().getActions(), true);
        }
    }

    /**
     * Handles one gesture per call. The checks run in order: back opens pause, a pinch zooms, a
     * drag scrolls, and a tap goes to the top bar, the bottom bar or the board.
     */
    public void getActions() {
        boolean stopQueued;
        int count;

        if (getGameInfo().getSelected() != null) {
            // A selection is dropped once the selected cell belongs to another team, for example
            // after it has been captured.
            if (getGameInfo().getSelected().getTeam() != getGameInfo().getPlayerTeam()) {
                getGameInfo().setSelected(null, false);
            } else if (getGameInfo().getSelected().getMove() != null) { //set a move to cell as stop command
                // While the selected cell moves, a single STOP is queued and the call returns
                // before any gesture is read. stopQueued prevents a new STOP from being added on
                // every update while the move lasts.
                stopQueued = false;

                count = getGameInfo().getActions().size();

                for (int i = 0; i < count; i++) {
                    Action action = getGameInfo().getActions().get(i);

                    if (action.getType() == Action.Type.STOP && action.getOrigin() == getGameInfo().getSelected()) {
                        stopQueued = true;
                        break;
                    }
                }

                if (!stopQueued) {
                    getGameInfo().getActions().add(new Action(getGameInfo().getSelected(), Action.Type.STOP));
                }

                return;
            }
        }

        // Zoom and scroll apply only when the gesture starts and ends between the two menu bands.
        if (getPlayability().isBack()) {
            setStatus(Status.PAUSED);
        } else if (getPlayability().isPan()) {
            if (getPlayability().moveStartPositionY() > getMapAndScreenInfo().getPaddingT() && getPlayability().moveEndPositionY() > getMapAndScreenInfo().getPaddingT()
                    && getPlayability().moveStartPositionY() < getPixelHeight() - getMapAndScreenInfo().getPaddingB() && getPlayability().moveEndPositionY() < getPixelHeight() - getMapAndScreenInfo().getPaddingB())
                getMapAndScreenInfo().setZoom(getMapAndScreenInfo().getZoom() - (getPlayability().getPanDelta() / getMapAndScreenInfo().getSize()));

        } else if (getPlayability().isMove()) {
            if (getPlayability().moveStartPositionY() > getMapAndScreenInfo().getPaddingT() && getPlayability().moveEndPositionY() > getMapAndScreenInfo().getPaddingT()
                    && getPlayability().moveStartPositionY() < getPixelHeight() - getMapAndScreenInfo().getPaddingB() && getPlayability().moveEndPositionY() < getPixelHeight() - getMapAndScreenInfo().getPaddingB()) {
                // The offset moves by start minus end, so dragging the finger up by 100 pixels
                // raises the offset by 100 and the board follows the finger.
                getMapAndScreenInfo().setMoveX(getMapAndScreenInfo().getMoveX() + getPlayability().moveStartPositionX() - getPlayability().moveEndPositionX());
                getMapAndScreenInfo().setMoveY(getMapAndScreenInfo().getMoveY() + getPlayability().moveStartPositionY() - getPlayability().moveEndPositionY());
            }
        } else if (getPlayability().isTap()) {
            Vector2 result = getPlayability().tapPosition();

            // Taps above paddingT go only to the top buttons; the first one that accepts the tap
            // ends the call.
            if (result.y < getMapAndScreenInfo().getPaddingT()) { // top menu
                count = topButtons.size();

                for (int i = 0; i < count; i++) {
                    Button button = topButtons.get(i);

                    if (button.click(result))
                        return;  // cancel here, no actions should be used
                }
            } else if (result.y > getPixelHeight() - getMapAndScreenInfo().getPaddingB()) { // bottom menu
                // While an item is armed, any tap on the bottom bar disarms it and ends the call.
                // Picking a different item therefore takes two taps.
                if (getGameInfo().getUsingItem() == null || getGameInfo().getUsingItem() != Action.Type.NONE) {
                    getGameInfo().setUsingItem(Action.Type.NONE);
                    updateInterface();

                    if (Configurations.isFXsOn())
                        audioUnselectItem.play();

                    return;
                }

                // With a cell selected, a tap on the action row queues at most one action. A
                // transformation is refused when the cell is already of that subclass, or when its
                // team's level is 0. After a successful action the selection clears.
                if (getGameInfo().getSelected() != null) {
                    Action action;

                    count = playerSelectedButtons.size();

                    for (int i = 0; i < count; i++) {
                        Button button = playerSelectedButtons.get(i);

                        if (button.contains(result)) {
                            action = null;

                            // The index in the list picks the action: 0 hibernate, 1 sacrifice, 2
                            // grow, 3 offensive, 4 defensive, 5 support.
                            switch (playerSelectedButtons.indexOf(button)) {
                                case 0:
                                    if (getGameInfo().getSelected().getTeam().getHibernateLevel() > 0) {
                                        action = new Action(getGameInfo().getSelected(), Action.Type.HIBERNATE);
                                    }
                                    break;

                                case 1:
                                    if (getGameInfo().getSelected().getTeam().getSacrificeLevel() > 0) {
                                        action = new Action(getGameInfo().getSelected(), Action.Type.SACRIFICE);
                                    }
                                    break;

                                case 2:
                                    if (getGameInfo().getSelected().getTeam().getGrowLevel() > 0) {
                                        action = new Action(getGameInfo().getSelected(), Action.Type.GROW);
                                    }
                                    break;

                                case 3:
                                    if (getGameInfo().getSelected().getTeam().getOffensiveLevel() > 0 && !(getGameInfo().getSelected() instanceof Offensive)) {
                                        action = new Action(getGameInfo().getSelected(), Action.Type.OFFENSIVE);
                                    }
                                    break;

                                case 4:
                                    if (getGameInfo().getSelected().getTeam().getDefensiveLevel() > 0 && !(getGameInfo().getSelected() instanceof Defensive)) {
                                        action = new Action(getGameInfo().getSelected(), Action.Type.DEFENSIVE);
                                    }
                                    break;

                                case 5:
                                    if (getGameInfo().getSelected().getTeam().getSupportLevel() > 0 && !(getGameInfo().getSelected() instanceof Support)) {
                                        action = new Action(getGameInfo().getSelected(), Action.Type.SUPPORT);
                                    }
                                    break;

                            }

                            if (action != null) {
                                getGameInfo().getActions().add(action);
                                getGameInfo().setSelected(null, false);
                            }

                            break;
                        }
                    }
                }

                // The item row is tested on every bottom tap, whether or not a cell is selected;
                // the first button that accepts the tap stops the loop.
                count = noneSelectedButtons.size();

                for (int i = 0; i < count; i++) {
                    Button button = noneSelectedButtons.get(i);

                    if (button.click(result))
                        break;

                }
            } else {
                // From here on, y is measured from the top of the board area instead of the top of
                // the screen.
                result.y -= getMapAndScreenInfo().getPaddingT();

                // An armed item is placed at the tap. Its origin is the first player cell in the
                // object list, and with no player cell nothing is queued. The tap becomes board
                // units: screen/zoom + offset, then /size. Example: x 540, zoom 0.5, offset 100,
                // size 1000 gives 1.18.
                if (getGameInfo().getUsingItem() != Action.Type.NONE) {
                    BoardObject obj;

                    count = getGameInfo().getObjects().size();

                    Cell cell = null;

                    for (int i = 0; i < count; i++) {
                        obj = getGameInfo().getObjects().get(i);

                        if (obj instanceof Cell && obj.getTeam() == getGameInfo().getPlayerTeam()) {
                            cell = (Cell)obj;
                            break;
                        }
                    }

                    Action action = null;

                    if (cell != null) {
                        result.x = (result.x / getMapAndScreenInfo().getZoom() + getMapAndScreenInfo().getMoveX()) / getMapAndScreenInfo().getSize();
                        result.y = (result.y / getMapAndScreenInfo().getZoom() + getMapAndScreenInfo().getMoveY()) / getMapAndScreenInfo().getSize();

                        switch (getGameInfo().getUsingItem()) {
                            case ITEM_DAMAGE_AREA:
                                action = new Action(cell, Action.Type.ITEM_DAMAGE_AREA, new Vector2(result));
                                break;

                            case ITEM_SPEED_AREA:
                                // Speed, block and nerf areas are refused while any bonus area of
                                // any team is on the board.
                                if (gameInfo.getBonusAreas().size() == 0) {
                                    action = new Action(cell, Action.Type.ITEM_SPEED_AREA, new Vector2(result));
                                }
                                break;

                            case ITEM_CREATE:
                                action = new Action(cell, Action.Type.ITEM_CREATE, new Vector2(result));
                                break;

                            case ITEM_BLOCK:
                                if (gameInfo.getBonusAreas().size() == 0) {
                                    action = new Action(cell, Action.Type.ITEM_BLOCK, new Vector2(result));
                                }
                                break;

                            case ITEM_NERF:
                                if (gameInfo.getBonusAreas().size() == 0) {
                                    action = new Action(cell, Action.Type.ITEM_NERF, new Vector2(result));
                                }
                                break;

                            case ITEM_NEUTRAL:
                                action = new Action(cell, Action.Type.ITEM_NEUTRAL, new Vector2(result));
                                break;
                        }
                    }

                    if (action != null)
                        getGameInfo().getActions().add(action);

                    // The item is disarmed after one board tap, whether or not an action was
                    // queued.
                    getGameInfo().setUsingItem(Action.Type.NONE);
                    updateInterface();
                    return;
                }

                // The target is the nearest hit. Cell minimap marks are tested first against the
                // raw tap, within size/20 pixels, and cells second in world pixels. A cell hit
                // clears the minimap flag.
                BoardObject target = null;

                float dist = Float.MAX_VALUE;
                float tmp;
                BoardObject obj;

                boolean isOnMiniature = false;

                count = getGameInfo().getObjects().size();

                for (int i = 0; i < count; i++) {
                    obj = getGameInfo().getObjects().get(i);

                    if (obj instanceof Cell && obj.getMiniature() != null) {
                        tmp = Util.distance(result.x, result.y, obj.getMiniature().x, obj.getMiniature().y);

                        if (tmp < getMapAndScreenInfo().getSize() / 20f && dist > tmp) {
                            target = obj;
                            dist = tmp;
                            isOnMiniature = true;
                        }
                    }
                }

                // The tap goes from screen to world pixels in two steps: divide by zoom here, then
                // add the offsets inside the distance test.
                result.x /= getMapAndScreenInfo().getZoom();
                result.y /= getMapAndScreenInfo().getZoom();

                count = getGameInfo().getObjects().size();

                for (int i = 0; i < count; i++) {
                    obj = getGameInfo().getObjects().get(i);

                    if (obj instanceof Cell) {
                        tmp = Util.distance(result.x + getMapAndScreenInfo().getMoveX(), result.y + getMapAndScreenInfo().getMoveY(), obj.getX() * getMapAndScreenInfo().getSize(),
                                obj.getY()  * getMapAndScreenInfo().getSize());

                        // A cell counts as hit within its radius plus a slack of size/40/zoom
                        // pixels. With a size of 1000 and a zoom of 0.5, the slack is 50.
                        if (tmp - (getMapAndScreenInfo().getSize() / 40f / getMapAndScreenInfo().getZoom())< obj.getRay() * getMapAndScreenInfo().getSize() && dist > tmp) {
                            target = obj;
                            dist = tmp;
                            isOnMiniature = false; // cell has precedence
                        }
                    }
                }

                // A tap on empty board sends the selected cell to that point in board units and
                // clears the selection; with nothing selected the tap does nothing.
                if (target == null) { // move found?
                    if (getGameInfo().getSelected() != null) {
                        getGameInfo().getActions().add(new Action(getGameInfo().getSelected(), Action.Type.MOVE,
                                new Vector2((result.x + getMapAndScreenInfo().getMoveX()) / getMapAndScreenInfo().getSize(),
                                        (result.y + getMapAndScreenInfo().getMoveY()) / getMapAndScreenInfo().getSize())));

                        getGameInfo().setSelected(null, false);
                    }
                } else { // action found?
                    // need to go to this position?
                    if (isOnMiniature) { // centralize!
                        // Tapping a minimap mark only sets the scroll target; doMove in updateTurn
                        // eases the view toward it turn by turn.
                        getMapAndScreenInfo().centerToPlayer(target.getPosition(), true);
                    }

                    // With no selection, only a player cell can be selected. Tapping the selected
                    // cell again unselects it, and tapping another cell attacks it.
                    if (getGameInfo().getSelected() == null) { //select current to move/attack
                        if (target.getTeam() == getGameInfo().getPlayerTeam()) {
                            getGameInfo().setSelected((Cell)target, true);
                        }
                    } else {
                        if (getGameInfo().getSelected() == target) { // unselect it
                            getGameInfo().setSelected(null, true);
                        } else if (getGameInfo().getSelected().getMove() != null) { // attack after move

                            // STOP goes first. In updateTurn, a non-STOP action from a moving
                            // origin is parked, while STOP clears the move so the ATTACK behind it
                            // can run or wait only for its cooldown.
                            getGameInfo().getActions().add(new Action(getGameInfo().getSelected(), Action.Type.STOP)); // stop current action to attack
                            getGameInfo().getActions().add(new Action(getGameInfo().getSelected(), Action.Type.ATTACK, target));

                            getGameInfo().setSelected(null, false);
                        } else {
                            getGameInfo().getActions().add(new Action(getGameInfo().getSelected(), Action.Type.ATTACK, target));

                            getGameInfo().setSelected(null, false);
                        }
                    }
                }
            }
        }

    }

    /**
     * One turn: ease the camera, sort by y, update areas and objects, sweep for collisions,
     * recycle spent attacks, rebuild the per-team lists, drop empty teams, collect ready and AI
     * actions, check objectives, then run the queued actions. useServer gates the AI.
     */
    private void updateTurn(ArrayList<Action> actions, boolean useServer) {
        BoardObject obj;
        int i, tAmount;
        float f;
        Vector2 pos;
        Cell closest;
        float dist;

        // Sized to the team count at the start of the turn; teams appended during the sweep fall
        // outside it.
        boolean[] teamHasObjects = new boolean[getGameInfo().getPlayingTeams().size()];

        // The view eases only while the offset differs from its target, as set by centerToPlayer
        // or kept by setMoveX.
        if (getMapAndScreenInfo().getMoveX() != getMapAndScreenInfo().getMoveToX()
                || getMapAndScreenInfo().getMoveY() != getMapAndScreenInfo().getMoveToY()) {
            getMapAndScreenInfo().doMove();
        }

        tAmount = getGameInfo().getPlayingTeams().size();

        for (i = 0; i < tAmount; i++) {
            // The per-team object lists are emptied here and refilled during the sweep below.
            getGameInfo().getPlayingTeams().get(i).getObjects().clear();
        }

        // The sort must come before the sweep, since the inner loop stops at the first object
        // lower than the limit.
        Collections.sort(getGameInfo().getObjects(), comparator);

        // Going backwards means an entry removed during its own update does not shift the entries
        // not yet visited.
        for (int g = getGameInfo().getBonusAreas().size() - 1; g >= 0; g--) {
            getGameInfo().getBonusAreas().get(g).update();
        }

        for (int g = getGameInfo().getObjects().size() - 1; g >= 0; g--) {
            getGameInfo().getObjects().get(g).update();
        }

        tAmount = getGameInfo().getObjects().size();

        for (i = 0; i < tAmount; i++) {
            obj = getGameInfo().getObjects().get(i);

            // objects are sorted by y, so nothing below this limit can collide
            f = obj.getY() + obj.getRay() + Configurations.CELL_MAX_RAY;

            // The size is read again each time, because removals in the previous iterations
            // shorten the list.
            int tChecks = getGameInfo().getObjects().size();

            for (int g = i + 1; g < tChecks; g++) {
                BoardObject obj2 = getGameInfo().getObjects().get(g);

                if (obj2.getY() > f) { // no one more will collide with me!
                    break;
                }

                // Two cells test with a factor of 1.1; any pair that involves an attack uses 1.
                obj.testCollision(obj2, obj instanceof  Cell && obj2 instanceof Cell ? 1.1f : 1);
            }

            // An attack with no energy left is taken off the board. i-- revisits the slot, since
            // the next object has shifted into it. Plain attacks go to the pool for reuse by
            // addAttack; the four special kinds do not.
            if (obj instanceof Attack && obj.getEnergy() <= 0) {
                 getGameInfo().getObjects().remove(obj);

                 tAmount = getGameInfo().getObjects().size();

                 if (!(obj instanceof NeutralAttack)
                         && !(obj instanceof SupportAttack)
                         && !(obj instanceof CrazyAttack)
                         && !(obj instanceof BlockAttack))
                     getGameInfo().addToAttackPool((Attack)obj);

                 i--;
            } else { // valid check
                // Live objects mark their team and join its list. An object whose team is not
                // listed adds that team to the end of playingTeams, outside this turn's array, so
                // it is counted from the next turn.
                int index = getGameInfo().getPlayingTeams().indexOf(obj.getTeam());

                if (index >= 0 && index < teamHasObjects.length) {
                    teamHasObjects[index] = true;
                    getGameInfo().getPlayingTeams().get(index).getObjects().add(obj);

                } else {

                    if (index < 0) {
                        getGameInfo().getPlayingTeams().add(obj.getTeam());
                    }

                    System.out.println("Why?");
                }
            }
        }

        // Teams that had no live object this turn leave playingTeams. Walking backwards keeps the
        // indexes of the entries still to be checked valid.
        for (i = teamHasObjects.length - 1; i >= 0; i--) {
            if (!teamHasObjects[i]) {
                getGameInfo().getPlayingTeams().remove(i);
            }
        }

        tAmount = getGameInfo().getObjects().size();

        // Only objects with no cooldown act. A parked action is released once the object has
        // stopped moving; otherwise a non-player object asks its ai for an action when there is no
        // server and useServer is true. Both go into the list drained below.
        for (i = 0; i < tAmount; i++) {
            obj = getGameInfo().getObjects().get(i);

            if (obj.getCooldown() == 0) {
                if (obj.getFutureAction() != null) { // check if we can do that
                    if (obj.getMove() == null) {
                        actions.add(obj.getFutureAction());
                        obj.setFutureAction(null);
                    }
                } else if (serverConnection == null && obj.getTeam() != getGameInfo().getPlayerTeam() && useServer) { // I'll use now the ai
                    Action aiAction = obj.ai();

                    if (aiAction != null)
                        actions.add(aiAction);
                }
            }
        }

        // When checks are on, the stage updates its objective states. A done main objective
        // records the win, then shows the win screen or leaves for the world or stage list. A lost
        // one shows the lose screen or reloads the game screen.
        if (getGameInfo().isValidadeObjectives()) {
            stageInfo.validateObjectives(this);

            switch (stageInfo.getMainObjectiveStatus()) {
                case DONE:
                    PlayerStatus.processWin(stageInfo);

                    if (getRenderAndStatusInfo().isShowPosMenu())
                        setStatus(Status.WON);
                    else {
                        if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR) {
                            loadScreen(InfectMain.Screens.Worlds);
                        } else {
                            loadScreen(InfectMain.Screens.Stages);
                        }
                    }

                    //region google analytics

                    GA.getInstance().event(getName(), "Game action", "Stage", "Won", 0f);
                    //endregion

                    break;

                case LOST:
                    if (getRenderAndStatusInfo().isShowPosMenu())
                        setStatus(Status.LOST);
                    else
                        loadScreen(InfectMain.Screens.Game);

                    //region google analytics

                    GA.getInstance().event(getName(), "Game action", "Stage", "Lost", 0f);
                    //endregion

                    break;
            }
        }

        Action action;

        // Actions run in queue order. An action whose origin is cooling down, or is moving and the
        // action isn't STOP, is parked as that origin's future action, replacing any action parked
        // before.
        while (actions.size() > 0) {
            action = actions.remove(0);

            if (action.getOrigin() != null && (action.getOrigin().getCooldown() > 0 ||
                    (action.getOrigin().getMove() != null && action.getType() != Action.Type.STOP))) { // not ready

                // keep it to be executed once the origin is ready
                action.getOrigin().setFutureAction(action);
            } else {
                // The sounds below play only when this pan is strictly between -1 and 1, and the
                // same value sets their stereo pan.
                f = calcPan(action.getOrigin().getCalculatedX());

                switch (action.getType()) {
                    case ATTACK:
                        // The ATTACK target must be a Cell, and the MOVE target a Vector2 in board
                        // units.
                        action.getOrigin().attack((Cell)action.getTarget(), action.getDamageMod(), action.getSpeedMod());

                        if (Configurations.isFXsOn() && f > -1 && f < 1)
                            audioAttack[Util.randInt(audioAttack.length)].play(.5f, 0.8f, f);
                        break;

                    case MOVE:
                        action.getOrigin().setMove((Vector2)action.getTarget(), action.getSpeedMod());
                        break;

                    case STOP:
                        // STOP clears the move with a speed factor of 1.
                        action.getOrigin().setMove(null, 1);
                        break;

                    case HIBERNATE:
                        action.getOrigin().hibernate(action.getSpeedMod());

                        if (Configurations.isFXsOn() && f > -1 && f < 1)
                            audioUseSpell[0].play(.9f, 1.5f, f);
                        break;

                    case SACRIFICE:
                        action.getOrigin().sacrifice(action.getSpeedMod());

                        if (Configurations.isFXsOn() && f > -1 && f < 1)
                            audioUseSpell[1].play(.9f, 1.5f, f);
                        break;

                    case GROW:
                        action.getOrigin().grow(action.getSpeedMod());

                        if (Configurations.isFXsOn() && f > -1 && f < 1)
                            audioUseSpell[2].play(.9f, 1.5f, f);
                        break;

                    // The subclass check is repeated here because AI actions and parked actions
                    // did not pass through the check in getActions.
                    case OFFENSIVE:
                        if (!(action.getOrigin() instanceof Offensive)) {
                            action.getOrigin().offensive(action.getSpeedMod());

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseSpell[3].play(.9f, 1.5f, f);
                        }
                        break;

                    case DEFENSIVE:
                        if (!(action.getOrigin() instanceof Defensive)) {
                            action.getOrigin().defensive(action.getSpeedMod());

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseSpell[4].play(.9f, 1.5f, f);
                        }
                        break;

                    case SUPPORT:
                        if (!(action.getOrigin() instanceof Support)) {
                            action.getOrigin().support(action.getSpeedMod());

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseSpell[5].play(.9f, 1.5f, f);
                        }
                        break;

                    case ITEM_DAMAGE_AREA:
                        // One charge is spent and the profile saved, then 60 attacks leave pos at
                        // 6° steps, since (i/30)·π covers a full circle. Each aims at the cell
                        // nearest to pos plus that direction, whatever its team. It starts one
                        // twentieth of the direction out from pos, at that same speed, with the
                        // energy of a minimum-radius cell.
                        if (PlayerStatus.getProfile().getInGameDamage() > 0) {

                            PlayerStatus.getProfile().setInGameDamage(PlayerStatus.getProfile().getInGameDamage() - 1);
                            PlayerStatus.saveProfile();

                            pos = (Vector2)action.getTarget();

                            Vector2 vectorCheck = new Vector2();

                            for (i = 0; i < 60; i++) {
                                Util.direction(vectorCheck, (i / 30f) * MathUtils.PI);

                                vectorCheck.add(pos.x, pos.y);

                                tAmount = getGameInfo().getObjects().size();
                                closest = null;

                                dist = Float.MAX_VALUE;

                                for (int r = 0; r < tAmount; r++) {
                                    obj = getGameInfo().getObjects().get(r);

                                    if (obj instanceof Cell) {
                                        float tmp = Util.distance(vectorCheck.x, vectorCheck.y, obj.getPosition().x, obj.getPosition().y);

                                        if (tmp < dist) {
                                            closest = (Cell) obj;
                                            dist = tmp;
                                        }
                                    }
                                }

                                // The direction is restored from the point so the attack can be
                                // placed relative to pos.
                                vectorCheck.sub(pos.x, pos.y);

                                if (closest != null)
                                    getGameInfo().addAttack(pos.x + vectorCheck.x / 20f,pos.y + vectorCheck.y / 20f,
                                        vectorCheck.x / 20f, vectorCheck.y / 20f,
                                        action.getOrigin().getTeam(), closest, Util.circleRayToArea(Configurations.CELL_MIN_RAY), false);

                            }

                            updateInterface();

                            if (Configurations.isFXsOn() && f > -1 && f < 1) {
                                audioUseItem[0].play(0.9f, 1, f);
                                audioExplosion.play(1f, 1, f);
                            }
                        }
                        break;

                    case ITEM_SPEED_AREA:
                        if (PlayerStatus.getProfile().getInGameSpeed() > 0) {
                            PlayerStatus.getProfile().setInGameSpeed(PlayerStatus.getProfile().getInGameSpeed() - 1);
                            PlayerStatus.saveProfile();

                            pos = (Vector2)action.getTarget();

                            // The area lasts 30000/TURN_MILLIS turns, which is 30 seconds; for a
                            // 50 ms turn that is 600 turns. Block and nerf below last 15 seconds.
                            getGameInfo().getBonusAreas().add(new BonusArea(this, Action.Type.ITEM_SPEED_AREA, new Vector2(pos), 1.25f, action.getOrigin().getTeam(), (int)(30000f / Configurations.TURN_MILLIS)));
                            updateInterface();

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseItem[1].play(.9f, 1f, f);
                        }
                        break;

                    case ITEM_CREATE:
                        if (PlayerStatus.getProfile().getInGameCall() > 0) {
                            PlayerStatus.getProfile().setInGameCall(PlayerStatus.getProfile().getInGameCall() - 1);
                            PlayerStatus.saveProfile();

                            pos = (Vector2)action.getTarget();
                            // The new cell's id is one above the highest id on the board.
                            // It joins the player team with CELL_MAX_RAY / 1.5 as its size
                            // argument and CELL_MAX_RAY / 2 as its energy.
                            long lastId = 0;
                            // Ids start at 0, so on an empty board the new cell gets id 1.
                            for (BoardObject other : getGameInfo().getObjects()) lastId = Math.max(lastId, other.getId());
                            new Cell(lastId + 1, pos.x, pos.y, this,
                                    getGameInfo().getPlayerTeam(), Configurations.CELL_MAX_RAY / 1.5f, Configurations.CELL_MAX_RAY / 2)
                                    .setTint(new Color(Color.BLACK), new Color(Color.BLACK), new Color(Color.BLACK));
                            updateInterface();

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseItem[2].play(.9f, 1f, f);
                        }
                        break;

                    case ITEM_BLOCK:
                        if (PlayerStatus.getProfile().getInGameBlock() > 0) {
                            PlayerStatus.getProfile().setInGameBlock(PlayerStatus.getProfile().getInGameBlock() - 1);
                            PlayerStatus.saveProfile();

                            pos = (Vector2)action.getTarget();

                            getGameInfo().getBonusAreas().add(new BonusArea(this, Action.Type.ITEM_BLOCK, new Vector2(pos), 1.25f, action.getOrigin().getTeam(), (int)(15000f / Configurations.TURN_MILLIS)));
                            updateInterface();

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseItem[3].play(.9f, 1f, f);
                        }
                        break;

                    case ITEM_NERF:
                        if (PlayerStatus.getProfile().getInGameNerf() > 0) {
                            PlayerStatus.getProfile().setInGameNerf(PlayerStatus.getProfile().getInGameNerf() - 1);
                            PlayerStatus.saveProfile();

                            pos = (Vector2)action.getTarget();

                            getGameInfo().getBonusAreas().add(new BonusArea(this, Action.Type.ITEM_NERF, new Vector2(pos), 1.25f, action.getOrigin().getTeam(), (int)(15000f / Configurations.TURN_MILLIS)));
                            updateInterface();

                            if (Configurations.isFXsOn() && f > -1 && f < 1)
                                audioUseItem[4].play(.9f, 1f, f);
                        }
                        break;

                    case ITEM_NEUTRAL:
                        // The nearest cell of another, non-neutral team is measured from the tap
                        // in board units. Without one, the charge is kept.
                        if (PlayerStatus.getProfile().getInGameNeutral() > 0) {
                            pos = (Vector2)action.getTarget();

                            tAmount = getGameInfo().getObjects().size();
                            closest = null;

                            dist = Float.MAX_VALUE;

                            for (int r = 0; r < tAmount; r++) {
                                obj = getGameInfo().getObjects().get(r);

                                if (obj instanceof Cell && obj.getTeam() != getGameInfo().getPlayerTeam() && obj.getTeam().getId() != Team.Teams.NONE) {
                                    float tmp = Util.distance(pos.x, pos.y, obj.getX(), obj.getY());

                                    if (tmp < dist) {
                                        closest = (Cell) obj;
                                        dist = tmp;
                                    }
                                }
                            }

                            if (closest != null) { // make player pay for item only if it will be used
                                PlayerStatus.getProfile().setInGameNeutral(PlayerStatus.getProfile().getInGameNeutral() - 1);
                                PlayerStatus.saveProfile();

                                new NeutralAttack(pos.x, pos.y,
                                        this, action.getOrigin().getTeam(), closest);

                                updateInterface();

                                if (Configurations.isFXsOn() && f > -1 && f < 1)
                                    audioUseItem[5].play(.9f, 1f, f);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Recolours the bottom buttons from the profile and selection. The item row is touched only
     * when damage items are available and the action row only when hibernate is above 0, which
     * matches when setupBotMenu built them, so the indexes exist.
     */
    public void updateInterface() {
        if (!getRenderAndStatusInfo().isShowBotMenu())
            return;

        //region items settings

        if (PlayerStatus.getProfile().isInGameDamageAble()) {
            Button button = noneSelectedButtons.get(0);

            if (PlayerStatus.getProfile().isInGameDamageAble()) {
                // White when the player team holds charges and gray when it has none. The armed
                // item gets the team's dark tint as its background.
                button.setForegroundTextureFilter(getGameInfo().getPlayerTeam().getInGameDamage() > 0 ? Color.WHITE : Color.GRAY);

                if (getGameInfo().getUsingItem() == Action.Type.ITEM_DAMAGE_AREA)
                    button.setBackgroundColor(getGameInfo().getPlayerTeam().getTintDark());
                else
                    button.setBackgroundColor(null);
            } else {
                // The filter is replaced only while red is above 0.1, so a button that is already
                // darkened keeps its current Color object.
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = noneSelectedButtons.get(1);

            if (PlayerStatus.getProfile().isInGameSpeedAble()) {
                button.setForegroundTextureFilter(getGameInfo().getPlayerTeam().getInGameSpeed() > 0 ? Color.WHITE : Color.GRAY);

                if (getGameInfo().getUsingItem() == Action.Type.ITEM_SPEED_AREA)
                    button.setBackgroundColor(getGameInfo().getPlayerTeam().getTintDark());
                else
                    button.setBackgroundColor(null);

            } else {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = noneSelectedButtons.get(2);

            if (PlayerStatus.getProfile().isInGameCallAble()) {
                button.setForegroundTextureFilter(getGameInfo().getPlayerTeam().getInGameCall() > 0 ? Color.WHITE : Color.GRAY);

                if (getGameInfo().getUsingItem() == Action.Type.ITEM_CREATE)
                    button.setBackgroundColor(getGameInfo().getPlayerTeam().getTintDark());
                else
                    button.setBackgroundColor(null);
            } else {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = noneSelectedButtons.get(3);

            if (PlayerStatus.getProfile().isInGameBlockAble()) {
                button.setForegroundTextureFilter(getGameInfo().getPlayerTeam().getInGameBlock() > 0 ? Color.WHITE : Color.GRAY);

                if (getGameInfo().getUsingItem() == Action.Type.ITEM_BLOCK) {
                    button.setBackgroundColor(getGameInfo().getPlayerTeam().getTintDark());
                } else
                    button.setBackgroundColor(null);
            } else {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = noneSelectedButtons.get(4);

            if (PlayerStatus.getProfile().isInGameNerfAble()) {
                button.setForegroundTextureFilter(getGameInfo().getPlayerTeam().getInGameNerf() > 0 ? Color.WHITE : Color.GRAY);

                if (getGameInfo().getUsingItem() == Action.Type.ITEM_NERF) {
                    button.setBackgroundColor(getGameInfo().getPlayerTeam().getTintDark());
                } else
                    button.setBackgroundColor(null);
            } else {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = noneSelectedButtons.get(5);

            if (PlayerStatus.getProfile().isInGameNeutralAble()) {
                button.setForegroundTextureFilter(getGameInfo().getPlayerTeam().getInGameNeutral() > 0 ? Color.WHITE : Color.GRAY);

                if (getGameInfo().getUsingItem() == Action.Type.ITEM_NEUTRAL) {
                    button.setBackgroundColor(getGameInfo().getPlayerTeam().getTintDark());
                } else
                    button.setBackgroundColor(null);
            } else {
                if (button.getForegroundTextureFilter().r > 0.2f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }
        }

        //endregion

        if (PlayerStatus.getProfile().getHibernateLevel() > 0) {
            // The other action buttons go dark when the profile's level for them is 0. The three
            // transformations also go dark while the selected cell already has that form, and turn
            // white otherwise.
            Button button;

            button = playerSelectedButtons.get(1);

            if (PlayerStatus.getProfile().getSacrificeLevel() == 0) {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = playerSelectedButtons.get(2);

            if (PlayerStatus.getProfile().getGrowLevel() == 0) {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            }

            button = playerSelectedButtons.get(3);

            if (PlayerStatus.getProfile().getOffensiveLevel() == 0) {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            } else if (getGameInfo().getSelected() != null && getGameInfo().getSelected() instanceof Offensive) {
                button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
            } else {
                button.setForegroundTextureFilter(new Color(1, 1, 1, 1));
            }

            button = playerSelectedButtons.get(4);

            if (PlayerStatus.getProfile().getDefensiveLevel() == 0) {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            } else if (getGameInfo().getSelected() != null && getGameInfo().getSelected() instanceof Defensive) {
                button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
            } else {
                button.setForegroundTextureFilter(new Color(1, 1, 1, 1));
            }

            button = playerSelectedButtons.get(5);

            if (PlayerStatus.getProfile().getSupportLevel() == 0) {
                if (button.getForegroundTextureFilter().r > 0.1f) {
                    button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
                }
            } else if (getGameInfo().getSelected() != null && getGameInfo().getSelected() instanceof Support) {
                button.setForegroundTextureFilter(new Color(0.1f, 0.1f, 0.1f, 1));
            } else {
                button.setForegroundTextureFilter(new Color(1, 1, 1, 1));
            }
        }
    }
    //endregion
    //region render
    @Override
    public void render(SpriteBatch batch) {
        // The view-changed flag is cleared after each frame, so it reports only changes made since
        // the last draw.
        switch (getStatus()) {
            case LOADING:
                renderLoading(batch);
                break;

            case PRE_STAGE:
                break;

            case BEGIN:
            case BUYING:
            case WON:
            case LOST:
            case PAUSED:
            case PLAYING:
                renderPlaying(batch);
                break;
        }

        getMapAndScreenInfo().setViewChanged(false);
    }

    private void renderLoading(SpriteBatch batch) {
        batch.setColor(0, 0, 0, 0.5f);
        // A half-transparent black quad stretched from a 1×1 texture covers the whole screen.
        batch.draw(Visual.Other.getPoint(), 0, 0, getPixelWidth(), getPixelHeight(), 0, 0, 1, 1, false, true);

        Visual.Text.render(batch, "Loading", Color.DARK_GRAY, 56f, 0, 0, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP);
    }

    /**
     * Draws in layers: optional preRender, bonus areas, back layer, the middle layer of other
     * objects, attacks inside the attack shader pass, cells inside the cell shader pass, the front
     * layer, the selection ring and then the menus.
     */
    public void renderPlaying(SpriteBatch batch) {
        int i;
        int tAmount;

        if (getRenderAndStatusInfo().isProcessPreRender()) {
            tAmount = getGameInfo().getObjects().size();

            for (i = 0; i < tAmount; i++) {
                getGameInfo().getObjects().get(i).preRender(batch);
            }
        }

        tAmount = getGameInfo().getBonusAreas().size();

        for (i = 0; i < tAmount; i++) {
            getGameInfo().getBonusAreas().get(i).render(batch);
        }

        tAmount = getGameInfo().getObjects().size();

        for (i = 0; i < tAmount; i++)
            getGameInfo().getObjects().get(i).renderBack(batch);

        // The first pass also notes whether any attack exists, so the attack shader pass is
        // skipped when there are none.
        boolean useAtt = false;

        for (i = 0; i < tAmount; i++) {
            BoardObject obj = getGameInfo().getObjects().get(i);

            if (obj instanceof Cell || obj instanceof Attack) {
                if (!useAtt && obj instanceof Attack)
                    useAtt = true;

                continue;
            }

            obj.renderMid(batch);
        }

        // The flush sends the draws batched so far before the shader passes change how the next
        // ones are drawn.
        batch.flush();

        if (useAtt) {
            // attacks begin
            Visual.Shaders.drawAttackBegin(batch, getPixelHeight());

            for (i = 0; i < tAmount; i++) {
                BoardObject obj = getGameInfo().getObjects().get(i);

                if (obj instanceof Attack) {
                    obj.renderMid(batch);
                }
            }

            Visual.Shaders.drawAttackEnd(batch);

            // attacks end
        }

        Visual.Shaders.drawCellBegin(batch, getPixelHeight());

        for (i = 0; i < tAmount; i++) {
            BoardObject obj = getGameInfo().getObjects().get(i);

            if (obj instanceof Cell) {
                obj.renderMid(batch);
            }
        }

        Visual.Shaders.drawCellEnd(batch);

        for (i = 0; i < tAmount; i++) {
            BoardObject obj = getGameInfo().getObjects().get(i);

            obj.renderFront(batch);
        }

        if (getGameInfo().getSelected() != null) {
            // The ring pulses with a 720 ms period. percent runs 0 to 2, so the radius swings
            // between 1.20 and 1.30 of the cell's. At 180 ms, sin(0.5π)=1 gives 1.30.
            float ray = getGameInfo().getSelected().getCalculatedRay() * getMapAndScreenInfo().getSize();
            double percent = (float)(new Date().getTime() % 720) / 360f;
            ray = ray * (1 + 0.25f + (float)Math.sin(percent * Math.PI) / 20) * getMapAndScreenInfo().getZoom();

            batch.setColor(getGameInfo().getPlayerTeam().getTintLight());
            // The calculated position plus one scaled radius is the cell's centre, and subtracting
            // the ring radius centres the ring on it.
            batch.draw(texSelection, getGameInfo().getSelected().getCalculatedX() + getGameInfo().getSelected().getCalculatedRay() * getMapAndScreenInfo().getSize() * getMapAndScreenInfo().getZoom() - ray,
                    getGameInfo().getSelected().getCalculatedY() + getGameInfo().getSelected().getCalculatedRay() * getMapAndScreenInfo().getSize() * getMapAndScreenInfo().getZoom() - ray,
                    ray * 2, ray * 2);
        }

        if (getRenderAndStatusInfo().isShowTopMenu()) {
            renderMenusTop(batch);
        }

        if (getRenderAndStatusInfo().isShowBotMenu()) {
            renderMenusBot(batch);
        }

    }

    /**
     * The bar is scaled by the width delta on both axes. The main star lights when the main
     * objective is done, a lost objective greys its label, and the optional star follows the
     * optional status.
     */
    private void renderMenusTop(SpriteBatch batch) {
        if (texMenuTop == null)
            return;

        batch.setColor(Color.WHITE);
        batch.draw(texMenuTop,
                0,
                0,
                texMenuTop.getWidth() * getWidthDelta(), texMenuTop.getHeight() * getWidthDelta(),
                0, 0, texMenuTop.getWidth(), texMenuTop.getHeight(), false, true);

        // Yellow tint for both stars. LOST below lowers it to half alpha.
        batch.setColor(1, 1, 0, 1);

        batch.draw(stageInfo.getMainObjectiveStatus() == Stage.ObjectiveStatus.DONE ? texStarOn : texStarOff,
                16 * getWidthDelta(), 16 * getHeightDelta(),
                48 * getWidthDelta(), 48 * getHeightDelta(),
                0, 0, texStarOff.getWidth(), texStarOff.getHeight(), false, true);

        Visual.Text.render(batch, lblMain, stageInfo.getMainObjectiveStatus() == Stage.ObjectiveStatus.LOST ? Color.GRAY : Color.WHITE,
                32f, 80 * getWidthDelta(), 40 * getHeightDelta(),
                Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);

        switch (stageInfo.getOptionalObjectiveStatus()) {
            case DONE:
                batch.draw(texStarOn,
                        396 * getWidthDelta(), 16 * getHeightDelta(),
                        48 * getWidthDelta(), 48 * getHeightDelta(),
                        0, 0, texStarOn.getWidth(), texStarOn.getHeight(), false, true);
                break;

            case LOST:
                batch.setColor(1, 1, 0, 0.5f);
                batch.draw(texStarOff,
                        396 * getWidthDelta(), 16 * getHeightDelta(),
                        48 * getWidthDelta(), 48 * getHeightDelta(),
                        0, 0, texStarOff.getWidth(), texStarOff.getHeight(), false, true);
                break;

            case NONE:
                batch.draw(texStarOff,
                        396 * getWidthDelta(), 16 * getHeightDelta(),
                        48 * getWidthDelta(), 48 * getHeightDelta(),
                        0, 0, texStarOff.getWidth(), texStarOff.getHeight(), false, true);
                break;
        }

        Visual.Text.render(batch, lblOptional, stageInfo.getOptionalObjectiveStatus() == Stage.ObjectiveStatus.LOST ? Color.GRAY : Color.WHITE,
                32f, 460 * getWidthDelta(), 40 * getHeightDelta(),
                Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);

        batch.setColor(Color.WHITE);


        // Without a time objective, the timer shows elapsed time; otherwise it shows time left.
        // Turns × TURN_MILLIS / 1000 gives seconds. Example: objective 1200, passed 300, at 50 ms,
        // gives 45 seconds, shown as 0:45.
        if (stageInfo.getTimeObjective() <= 0) {
            totalTime = (long)(stageInfo.getTimePassed() * Configurations.TURN_MILLIS) / 1000;
        } else {
            totalTime = (long)((stageInfo.getTimeObjective() - stageInfo.getTimePassed()) * Configurations.TURN_MILLIS) / 1000;
        }

        // Seconds under 10 get a leading zero, so 65 seconds shows as 1:05.
        if (totalTime >= 0) {
            sbTime.delete(0, sbTime.length());
            sbTime.append(totalTime / 60);
            sbTime.append(':');

            long seconds = totalTime % 60;

            if (seconds < 10) {
                sbTime.append('0');
            }

            sbTime.append((int)seconds);

            Visual.Text.render(batch, sbTime.toString(), Color.WHITE,
                    42f, 912f * getWidthDelta(), 40 * getHeightDelta(),
                    Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
        } else {
            Visual.Text.render(batch, timeEnded, Color.WHITE,
                    42f, 912f * getWidthDelta(), 48 * getHeightDelta(),
                    Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
        }
    }

    /**
     * The bar texture spans the full width at the bottom, with its height scaled by the height
     * delta. The action row is drawn before the item row.
     */
    private void renderMenusBot(SpriteBatch batch) {
        if (texMenuBot != null) {
            batch.setColor(Color.WHITE);
            batch.draw(texMenuBot,
                    0,
                    getPixelHeight() - (texMenuBot.getHeight() * getHeightDelta()),
                    getPixelWidth(), texMenuBot.getHeight() * getHeightDelta(),
                    0, 0, texMenuBot.getWidth(), texMenuBot.getHeight(), false, true);
        }

        for (int i = 0, tButtons = playerSelectedButtons.size(); i < tButtons; i++) {
            playerSelectedButtons.get(i).render(batch);
        }

        for (int i = 0, tButtons = noneSelectedButtons.size(); i < tButtons; i++) {
            noneSelectedButtons.get(i).render(batch);
        }
    }

    //endregion

    @Override
    public void popupResult(int id) {
        // Popup answers are forwarded only while the pause screen is showing.
        if (getStatus() == Status.PAUSED && pauseSubScreen != null) {
            pauseSubScreen.popupResult(id);
        }
    }
    //region dispose

    @Override
    public void dispose() {
        // Releases only the minimap texture. The static sounds are released when the next
        // setupInterface runs.
        getMapAndScreenInfo().dispose();
    }
    //endregion

    public String toJson() {
        // Builds the save record by hand, with keys that loadSaved reads back. The player team is
        // left out of game.teams because loadSaved rebuilds it from the profile.
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

        sb.append("{"); // begin

        sb.append("\"profileid\":").append(PlayerStatus.getInternalId()).append(",");
        sb.append("\"world\":").append(PlayerStatus.getWorld().getId()).append(",");
        sb.append("\"stage\":").append(PlayerStatus.getStage()).append(",");

        sb.append("\"map.width\":").append(getMapAndScreenInfo().getMapWidth()).append(",");
        sb.append("\"map.height\":").append(getMapAndScreenInfo().getMapHeight()).append(",");

        sb.append("\"render.isProcessPreRender\":").append(getRenderAndStatusInfo().isProcessPreRender()).append(",");
        sb.append("\"render.isShowLoading\":").append(getRenderAndStatusInfo().isShowLoading()).append(",");
        sb.append("\"render.isShowPreMenu\":").append(getRenderAndStatusInfo().isShowPreMenu()).append(",");
        sb.append("\"render.isShowPosMenu\":").append(getRenderAndStatusInfo().isShowPosMenu()).append(",");
        sb.append("\"render.isShowBotMenu\":").append(getRenderAndStatusInfo().isShowBotMenu()).append(",");
        sb.append("\"render.isShowTopMenu\":").append(getRenderAndStatusInfo().isShowTopMenu()).append(",");

        // Stored as the enum name; loadSaved acts only on DONE and LOST.
        sb.append("\"objective.optional\":\"").append(getStageInfo().getOptionalObjectiveStatus().name()).append("\",");

        sb.append("\"time.frameId\":").append(getTimeInfo().getFrameId()).append(",");
        sb.append("\"time.timeAmount\":").append(getTimeInfo().getTimeAmount()).append(",");
        // time.passed is in turns, matching Stage.setTimePassed in loadSaved.
        sb.append("\"time.passed\":").append(getStageInfo().getTimePassed()).append(",");

        sb.append("\"game.playerTeamId\":").append(getGameInfo().getPlayerTeam().getId().getId()).append(",");

        sb.append("\"game.teams\":["); // begin

        int tAmount = getGameInfo().getPlayingTeams().size();

        if (tAmount > 0) {
            Team t;

            for (int i = 0; i < tAmount; i++) {
                t = getGameInfo().getPlayingTeams().get(i);

                // Comparing references skips the player team. If it is the only team, the list
                // stays empty, and the check below keeps the opening bracket.
                if (t != getGameInfo().getPlayerTeam()) {
                    sb.append(t.toJson()).append(",");
                }
            }

            // only drop a trailing separator, never the opening bracket
            if (sb.charAt(sb.length() - 1) == ',')
                sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("],"); // end

        sb.append("\"game.objects\":["); // begin

        tAmount = getGameInfo().getObjects().size();

        if (tAmount > 0) {
            BoardObject bo;

            for (int i = 0; i < tAmount; i++) {
                bo = getGameInfo().getObjects().get(i);
                sb.append(bo.toJson()).append(",");
            }

            // Since tAmount is above 0, at least one comma was appended, and the last one is
            // dropped.
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("],"); // end


        sb.append("\"game.bonus\":["); // begin
        tAmount = getGameInfo().getBonusAreas().size();

        if (tAmount > 0) {
            for (int i = 0; i < tAmount; i++) {
                sb.append(getGameInfo().getBonusAreas().get(i).toJson()).append(",");
            }

            // Same trailing-comma drop; an empty area list writes [].
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("]"); // end

        sb.append("}"); // end

        return  sb.toString();
    }

    // Classes to control the game

    public static class MapAndScreenInformations {
        //region Variables

        private ScreenGameBoard board;

        /**
         * Set by every zoom and offset change and cleared by render after each frame.
         */
        private boolean viewChanged;
        /**
         * The minimap texture, rebuilt from pixMap by renderPixMap and released by dispose.
         */
        private Texture texMap;
        private Pixmap pixMap;
        /**
         * A countdown; the minimap is redrawn once every 21 calls of renderPixMap.
         */
        private int mapUpdate = 0;
        /**
         * The scale from world pixels to screen pixels: screen = (world − offset) · zoom.
         */
        private float zoom;
        private float zoomMin;
        private float zoomMax;

        private float mapWidth;
        private float mapHeight;

        /**
         * The scroll target that doMove eases toward. It equals the offset except while a smooth
         * move is in progress.
         */
        private float moveToX;
        private float moveToY;

        /**
         * The scroll offset in world pixels, kept between 0 and the max values that setZoom
         * computes.
         */
        private float moveX;
        private float moveY;

        private float moveXMax;
        private float moveYMax;

        private int paddingT;
        private int paddingB;

        /**
         * Pixels per board unit. A board coordinate times size gives world pixels.
         */
        private int size;

        //endregion

        public MapAndScreenInformations(ScreenGameBoard board) {
            // The defaults describe a 1 by 1.5 board with no padding at zoom 1; loading replaces
            // them.
            setBoard(board);

            setMapWidth(1);
            setMapHeight(1.5f);
            setSize(0);
            setPaddingT(0);
            setPaddingB(0);
            setViewChanged(false);
            setZoom(1);
            setMoveX(0);
            setMoveY(0);
            setMoveToX(0);
            setMoveY(0);
        }

        //region Getters and Setters

        public ScreenGameBoard getBoard() {
            return board;
        }

        public void setBoard(ScreenGameBoard board) {
            this.board = board;
        }

        public float getMapWidth() {
            return mapWidth;
        }

        public void setMapWidth(float mapWidth) {
            this.mapWidth = mapWidth;
            // Resetting zoomMin to 0 marks the zoom limits as stale, and setZoom recomputes them
            // on its next call.
            setZoomMin(0);
        }

        public float getMapHeight() {
            return mapHeight;
        }

        public void setMapHeight(float mapHeight) {
            this.mapHeight = mapHeight;
            setZoomMin(0);
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getPaddingT() {
            return paddingT;
        }

        public void setPaddingT(int paddingT) {
            // Negative padding is stored as 0, and the zoom limits are marked stale.
            this.paddingT = paddingT < 0 ? 0 : paddingT;
            setZoomMin(0);
        }

        public int getPaddingB() {
            return paddingB;
        }

        public void setPaddingB(int paddingB) {
            this.paddingB = paddingB < 0 ? 0 : paddingB;
            setZoomMin(0);
        }

        public boolean hadViewChanged() {
            return viewChanged;
        }

        public void setViewChanged(boolean viewChanged) {
            this.viewChanged = viewChanged;
        }

        public float getZoom() {
            return zoom;
        }

        public void setZoom(float zoom) {
            if (getZoomMin() == 0) { //set it to not need to reenter here again
                float ratioX;
                float ratioY;

                // Each ratio is map size over visible size in world pixels. zoomMin is the inverse
                // of the smaller ratio, so the map fills the view on both axes. Example: size
                // 1500, map 1 by 2, view 1000 by 1500 gives ratios 1.5 and 2, so zoomMin is 0.667.
                ratioX = (getSize() * getMapWidth() / getBoard().getPixelWidth());
                ratioY = (getSize() * getMapHeight() / (getBoard().getPixelHeight() - getPaddingT() - getPaddingB()));

                setZoomMax(1);
                setZoomMin(1 / (ratioX < ratioY ? ratioX : ratioY));
            }

            // zoomMax is checked first, so a request above it is set to the maximum.
            if (zoom > getZoomMax()) {
                zoom = getZoomMax();
            } else if (zoom < getZoomMin()) {
                zoom = getZoomMin();
            }

            this.zoom = zoom;

            // The max offset is map pixels minus visible world pixels. In the example above, at
            // 0.667 the width gives 1500−1500=0 and the height 3000−2250=750.
            setMoveXMax(getMapWidth() * getSize() - ((float)getBoard().getPixelWidth() / getZoom()));
            setMoveYMax(getMapHeight() * getSize() - ((float) (getBoard().getPixelHeight() - getPaddingT() - getPaddingB()) / getZoom()));

            if (getMoveX() > getMoveXMax()) {
                setMoveX(getMoveXMax());
            }

            if (getMoveY() > getMoveYMax()) {
                setMoveY(getMoveYMax());
            }

            setViewChanged(true);
        }

        public float getZoomMax() {
            return zoomMax;
        }

        public void setZoomMax(float zoomMax) {
            this.zoomMax = zoomMax;
        }

        public float getZoomMin() {
            return zoomMin;
        }

        public void setZoomMin(float zoomMin) {
            this.zoomMin = zoomMin;
        }

        public float getMoveX() {
            return moveX;
        }

        public void setMoveX(float moveX) {
            setMoveX(moveX, false);
        }

        /**
         * The offset is clamped to [0, max]. Manual calls move the target with the offset,
         * cancelling any pending ease. Calls from doMove keep the target while the offset is more
         * than size/100+1 pixels away, with integer division; for size 1000 the snap distance is
         * 11.
         */
        private void setMoveX(float moveX, boolean auto) {
            boolean keepTarget = false;

            if (moveX < 0) {
                moveX = 0;
            } else if (moveX > getMoveXMax()) {
                moveX = getMoveXMax();
            } else {
                if (auto) {
                    if (!(Math.abs(Math.abs(moveX) - Math.abs(moveToX)) < (getSize() / 100) + 1)) // still far from the target, keep moving
                        keepTarget = true;

                }
            }

            this.moveX = moveX;

            if (!keepTarget) {
                setMoveToX(moveX);
            }

            setViewChanged(true);
        }

        public float getMoveY() {
            return moveY;
        }

        public void setMoveY(float moveY) {
            setMoveY(moveY, false);
        }

        /**
         * Same clamping and snapping rule as setMoveX, on the vertical axis.
         */
        private void setMoveY(float moveY, boolean auto) {
            boolean keepTarget = false;

            if (moveY < 0) {
                moveY = 0;
            } else if (moveY > getMoveYMax()) {
                moveY = getMoveYMax();
            } else {
                if (auto) {
                    if (!(Math.abs(Math.abs(moveY) - Math.abs(moveToY)) < (getSize() / 100) + 1)) // still far from the target, keep moving
                        keepTarget = true;

                }
            }

            this.moveY = moveY;

            if (!keepTarget) {
                setMoveToY(moveY);
            }

            setViewChanged(true);
        }

        public float getMoveToX() {
            return moveToX;
        }

        public float getMoveXMax() {
            return moveXMax;
        }

        public void setMoveXMax(float moveXMax) {
            this.moveXMax = moveXMax;
        }

        public float getMoveYMax() {
            return moveYMax;
        }

        public void setMoveYMax(float moveYMax) {
            this.moveYMax = moveYMax;
        }

        public void setMoveToX(float moveToX) {
            this.moveToX = moveToX;
        }

        public float getMoveToY() {
            return moveToY;
        }

        public void setMoveToY(float moveToY) {
            this.moveToY = moveToY;
        }

        //endregion

        public void doMove() {
            // Each call covers a tenth of the remaining distance. Moving from 0 toward 100 gives
            // 10, 19, 27.1, and so on, until setMoveX snaps to the target.
            setMoveX((getMoveX() * 9 + getMoveToX()) / 10, true);
            setMoveY((getMoveY() * 9 + getMoveToY()) / 10, true);
        }

        private void centerToPlayer(boolean smooth) {
            centerToPlayer(null, smooth);
        }

        /**
         * With no target, the first player object is used. The offset puts the target at the
         * centre of the view in unzoomed pixels. Example: x 0.8, width 1000, size 1500 gives
         * (0.8−0.333)·1500 = 700. A smooth move sets only the targets, for doMove to ease toward.
         */
        private void centerToPlayer(Vector2 target, boolean smooth) {
            if (target == null) { // target center
                int tAmount = getBoard().getGameInfo().getObjects().size();

                BoardObject obj;

                for (int i = 0; i < tAmount; i++) {
                    obj = getBoard().getGameInfo().getObjects().get(i);

                    if (obj.getTeam() == getBoard().getGameInfo().getPlayerTeam()) {
                        target = obj.getPosition();
                        break;
                    }
                }
            }

            if (target != null) {
                float xo = (target.x - (float) getBoard().getPixelWidth() / getSize() / 2) * getSize();
                float yo = (target.y - (float) (getBoard().getPixelHeight() - getPaddingT() - getPaddingB()) / getSize() / 2) * getSize();

                if (smooth) {
                    setMoveToX(xo);
                    setMoveToY(yo);
                } else {
                    setMoveX(xo);
                    setMoveY(yo);
                }
            }
        }

        /**
         * The existing minimap is drawn centred in the box on every call. A rebuild fits the map's
         * aspect, fills an orange border two pixels wide with a black inside, marks cells and
         * attacks in team tints, and outlines the visible area.
         */
        private void renderPixMap(SpriteBatch batch, int x, int y, int w, int h) {
            if (texMap != null)
                batch.draw(texMap, x + (w - texMap.getWidth()) / 2f, y + (h - texMap.getHeight()) / 2f, texMap.getWidth(), texMap.getHeight(), 0, 0, texMap.getWidth(), texMap.getHeight(), false, true);

            if (mapUpdate > 0) {
                mapUpdate--;
                return;
            }

            mapUpdate = 20;

            if (getMapWidth() != getMapHeight()) {
                if (getMapWidth() > getMapHeight()) {
                    // The longer side keeps the box length. Example: a 1 by 1.5 map in a 300 by
                    // 300 box gets w = 200.
                    h = (int) ((getMapHeight()/ getMapWidth()) * w);
                } else {
                    w = (int) ((getMapWidth() / getMapHeight()) * h);
                }
            }

            // The pixmap is created once at the first computed size; later rebuilds draw into that
            // same pixmap.
            if (pixMap == null) {
                pixMap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
            }

            pixMap.setColor(Color.ORANGE);
            pixMap.fillRectangle(0, 0, w, h);

            pixMap.setColor(Color.BLACK);

            w -= 4;
            h -= 4;

            pixMap.fillRectangle(2, 2, w, h);

            int iw = w - 4;
            int ih = h - 4;

            float dw = (float)iw / getMapWidth();

            int amount = getBoard().getGameInfo().getObjects().size();

            for (int i = 0; i < amount; i++) {
                BoardObject obj = getBoard().getGameInfo().getObjects().get(i);

                if (obj instanceof Cell) {
                    pixMap.setColor(obj.getTeam().getTintNormal());
                } else if (obj instanceof  Attack) {
                    pixMap.setColor(obj.getTeam().getTintLight());
                } else {
                    continue;
                }

                // Board coordinates are scaled to the inner area and offset by 4 pixels. The
                // radius uses the horizontal scale dw.
                pixMap.fillCircle((int)(4 + obj.getX() * iw / getMapWidth()), (int)(4 + (ih * obj.getY()) / getMapHeight()), (int)(obj.getRay() * dw));
            }

            pixMap.setColor(1, 1, 1, 0.5f);
            // Offsets are turned back into board units and then into minimap pixels. The outline
            // is half-transparent white.
            pixMap.drawRectangle((int)(4 + (getMoveX() / getSize() * iw / getMapWidth())), (int)(4 + (getMoveY() / getSize()  * ih / getMapHeight())),
                    (int) (iw / getMapWidth() * ((float) getBoard().getPixelWidth() / getSize()) / getZoom()),
                    (int) (ih / getMapHeight()  * ((float) (getBoard().getPixelHeight() - getPaddingB()) / getSize()) / getZoom()));

            // The first rebuild creates the texture, and later rebuilds upload the pixmap into it.
            if (texMap == null) {
                texMap = new Texture(pixMap, Pixmap.Format.RGBA8888, false);
            } else {
                texMap.draw(pixMap, 0, 0);
            }
        }

        public void dispose() {
            if (texMap != null) {
                texMap.dispose();
                texMap = null;
            }
        }
    }

    /**
     * Six display flags, all true by default. setupStage clears some for early stages, loadSaved
     * restores them, and toJson writes all six.
     */
    public static class RenderAndStatusInformations {
        //region Variables

        private ScreenGameBoard board;

        /**
         * Turns the preRender pass at the start of renderPlaying on or off.
         */
        private boolean processPreRender;

        private boolean showLoading;
        private boolean showPreMenu;
        private boolean showPosMenu;

        private boolean showTopMenu;
        private boolean showBotMenu;

        //endregion
        public RenderAndStatusInformations(ScreenGameBoard board) {
            setBoard(board);

            setProcessPreRender(true);
            setShowLoading(true);
            setShowPreMenu(true);
            setShowPosMenu(true);
            setShowTopMenu(true);
            setShowBotMenu(true);
        }

        //region Getters and Setters

        public ScreenGameBoard getBoard() {
            return board;
        }

        public void setBoard(ScreenGameBoard board) {
            this.board = board;
        }

        public boolean isProcessPreRender() {
            return processPreRender;
        }

        public void setProcessPreRender(boolean processPreRender) {
            this.processPreRender = processPreRender;
        }

        public boolean isShowLoading() {
            return showLoading;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public boolean isShowPreMenu() {
            return showPreMenu;
        }

        public void setShowPreMenu(boolean showPreMenu) {
            this.showPreMenu = showPreMenu;
        }

        public boolean isShowPosMenu() {
            return showPosMenu;
        }

        public void setShowPosMenu(boolean showPosMenu) {
            this.showPosMenu = showPosMenu;
        }

        public boolean isShowTopMenu() {
            return showTopMenu;
        }

        public void setShowTopMenu(boolean showTopMenu) {
            this.showTopMenu = showTopMenu;
        }

        public boolean isShowBotMenu() {
            return showBotMenu;
        }

        public void setShowBotMenu(boolean showBotMenu) {
            this.showBotMenu = showBotMenu;
        }

        //endregion

    }

    /**
     * Holds the mutable play state that getActions, updateTurn, loadSaved and the render methods
     * share: teams, objects, selection, the armed item, bonus areas, the action queue and the pool
     * of spent attacks.
     */
    public static class GameInfo {
        //region Variables

        private ScreenGameBoard board;
        /**
         * The teams that still own objects; updateTurn removes a team after a turn in which it had
         * none.
         */
        private ArrayList<Team> playingTeams = new ArrayList<>();
        /**
         * Every object on the board, re-sorted by y at the start of each turn.
         */
        private ArrayList<BoardObject> objects = new ArrayList<>();

        /**
         * Spent plain attacks wait here for addAttack to reuse them.
         */
        private ArrayList<Attack> attackPool = new ArrayList<>();
        private Team playerTeam = null;
        private Cell selected = null;
        /**
         * Gates the objective check in updateTurn; it starts on.
         */
        private boolean validadeObjectives = true;

        /**
         * NONE means no item is armed; any other type makes the next board tap place that item.
         */
        private Action.Type usingItem = Action.Type.NONE;
        private ArrayList<BonusArea> bonusAreas = new ArrayList<>();

        private boolean itemEnergy = false;
        private boolean itemSize = false;
        private boolean itemNeutral = false;

        /**
         * Filled by getActions and by the AI during updateTurn, and emptied by updateTurn in queue
         * order.
         */
        private ArrayList<Action> actions = new ArrayList<>();

        //endregion
        public GameInfo(ScreenGameBoard board) {
            setBoard(board);
        }

        //region Getters and Setters

        public ScreenGameBoard getBoard() {
            return board;
        }

        public void setBoard(ScreenGameBoard board) {
            this.board = board;
        }

        public ArrayList<Team> getPlayingTeams() {
            return playingTeams;
        }

        public Team getPlayerTeam() {
            return playerTeam;
        }

        public ArrayList<BoardObject> getObjects() {
            return objects;
        }

        public void setPlayerTeam(Team playerTeam) {
            this.playerTeam = playerTeam;
        }

        public boolean isValidadeObjectives() {
            return validadeObjectives;
        }

        public void setValidadeObjectives(boolean validadeObjectives) {
            this.validadeObjectives = validadeObjectives;
        }

        public Cell getSelected() {
            return selected;
        }

        public void setSelected(Cell selected, boolean sound) {
            this.selected = selected;

            // The select sound plays only with effects on, the sound flag set, a cell given, and a
            // pan strictly between -1 and 1.
            if (Configurations.isFXsOn() && sound && selected != null) {
                float x = board.calcPan(selected.getCalculatedX());

                if (x > -1 && x < 1)
                    audioSelectCell.play(1, 1, x);
            }
        }

        public Action.Type getUsingItem() {
            return usingItem;
        }

        public void setUsingItem(Action.Type usingItem) {
            this.usingItem = usingItem;
        }

        public ArrayList<BonusArea> getBonusAreas() {
            return bonusAreas;
        }

        public boolean useItemEnergy() {
            return itemEnergy;
        }

        public void setItemEnergy(boolean itemEnergy) {
            this.itemEnergy = itemEnergy;
        }

        public boolean useItemSize() {
            return itemSize;
        }

        public void setItemSize(boolean itemSize) {
            this.itemSize = itemSize;
        }

        public boolean useItemNeutral() {
            return itemNeutral;
        }

        public void setItemNeutral(boolean itemNeutral) {
            this.itemNeutral = itemNeutral;
        }

        public ArrayList<Action> getActions() {
            return actions;
        }

        public void addToAttackPool(Attack attack) {
            attackPool.add(attack);
        }

        //endregion

        public void addAttack(float x, float y, float dx, float dy, Team team, Cell target, float energy, boolean special) {
            // Reuse takes the oldest pooled attack and resets position, team, speed, target and
            // the special flag. Area and energy both get the energy value, and any move is cleared
            // before the attack rejoins the board. With an empty pool, a new attack with id -1 is
            // created.
            if (attackPool.size() > 0) {
                Attack att = attackPool.remove(0);
                att.setX(x);
                att.setY(y);
                att.setTeam(team);
                att.setArea(energy);
                att.setEnergy(energy);
                att.getMoveSpeed().x = dx;
                att.getMoveSpeed().y = dy;
                att.setTarget(target);
                att.setSpecial(special);
                att.clearMove();

                getObjects().add(att);
            } else {
                new Attack(-1, x, y, dx, dy, getBoard(), team, target, energy, special);
            }
        }

        /**
         * Clears the selection without sound, every object and every team. Bonus areas, queued
         * actions and the attack pool are left as they are.
         */
        public void reset() {
            setSelected(null, false);

            getObjects().clear();
            getPlayingTeams().clear();
        }
    }

    public static class TimeInformations {
        //region Variables

        private ScreenGameBoard board;

        /**
         * The wall-clock milliseconds of the last update call.
         */
        private long lastUpdate;
        /**
         * Milliseconds not yet turned into turns.
         */
        private long timeAmount;
        /**
         * The number of turns run; loadSaved restores it, and each turn adds 1.
         */
        private long frameId;
        /**
         * One snapshot per turn, kept until reset clears them.
         */
        private ArrayList<Snap> snaps = new ArrayList<>();

        //endregion
        public TimeInformations(ScreenGameBoard board) {
            setBoard(board);
        }

        //region Getters and Setters

        public ScreenGameBoard getBoard() {
            return board;
        }

        public void setBoard(ScreenGameBoard board) {
            this.board = board;
        }

        public long getLastUpdate() {
            return lastUpdate;
        }

        public void setLastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public long getTimeAmount() {
            return timeAmount;
        }

        public void setTimeAmount(long timeAmount) {
            // The cap bounds catch-up after a stall: a 5000 ms gap is stored as 1000.
            this.timeAmount = timeAmount > 1000 ? 1000 : timeAmount;
        }

        public long getFrameId() {
            return frameId;
        }

        public void setFrameId(long frameId) {
            this.frameId = frameId;
        }

        public ArrayList<Snap> getSnaps() {
            return snaps;
        }

        public void setSnaps(ArrayList<Snap> snaps) {
            this.snaps = snaps;
        }

        //endregion
        private void takeSnap(long frame, ArrayList<Action> actions) {
            // Called once per turn from updatePlaying, so the list grows by one entry each turn.
            snaps.add(new Snap(frame, actions));
        }

        /**
         * Reports only whether a snapshot exists for the frame; it restores nothing.
         */
        private boolean loadSnap(long frame) {
            int tAmount = snaps.size();

            for (int i = 0; i < tAmount; i++) {
                if (snaps.get(i).getFrame() == frame) {
                    return true;
                }
            }

            return false;
        }

        /**
         * The stamp is set to now, so the first elapsed time measured after a reset starts from
         * this moment.
         */
        public void reset() {
            setLastUpdate(new Date().getTime());
            setTimeAmount(0);
            setFrameId(0);

            getSnaps().clear();
        }
    }
    // end

}
