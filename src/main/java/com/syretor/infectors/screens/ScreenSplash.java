/*
 * Runs the opening splash: a logo with a loading bar while the asset manager loads the game's
 * textures, then a cross-fade to the title artwork and a colour-flashing cell, and finally an
 * endlessly repeating demo match on an embedded ScreenGameBoard under a "Tap to start" label. The
 * constructor queues every asset and builds the board, and resume blocks only on the logo and bar
 * textures. update does nothing until loading is complete; after that it derives a step from
 * elapsed time in 750 ms slices and sets the alphas, colours and demo-game state that render then
 * draws. Fades are held in gameD and advanced from wall-clock deltas through lastValidate, while
 * gameStarting and gameEnding decide whether the black overlay over the board lightens or darkens.
 * A tap opens a saved game, the main screen or a first stage, depending on stored preferences, and
 * back exits the app.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class ScreenSplash extends BaseScreen {

    // Splash steps controller
    private final static long SPLASH_TIME = 3000;
    /**
     * 750 ms per step. Steps 0 and 1 show the logo, step 2 cross-fades and step 3 flashes the
     * cell; from step 4 (3000 ms) on, the demo game runs.
     */
    private final static long SPLASH_STEP = SPLASH_TIME / 4;
    /**
     * Zero means the clock has not started; update stores the first timestamp seen after loading
     * completes.
     */
    private long startTime = 0;


    // Nuclear splash
    private float texNuclearX = 0;
    private float texNuclearY = 0;
    private float texNuclearH = 0;
    /**
     * Logo alpha, set by updateIn during the screen transition and then by the step logic in
     * update.
     */
    private float texNuclearA = 0;
    private Texture texNuclear;
    private Texture texPoint;

    // Infectors splash >
    private Texture texInfectors;
    private float texInfectorsW = 0;
    private float texInfectorsH = 0;
    private float texInfectorsA = 0;

    // Simple Cell Texture
    private Texture texSimpleCell;
    private float texSimpleCellA = 0;
    /**
     * Holds the shared Color.WHITE instance on purpose: the idle flicker in update compares
     * against it by reference, so only this exact object counts as white.
     */
    private Color texSimpleCellC = Color.WHITE;
    private float texSimpleCellX = 0;
    private float texSimpleCellY = 0;
    private float texSimpleCellS = 0;

    // Glow Cell Texture
    private Texture texGlowCell;
    private float texGlowCellX;
    private float texGlowCellY;
    private float texGlowCellS;
    /**
     * A private copy, so the in-place writes to its channels during step 3 leave Color.GRAY itself
     * untouched.
     */
    private Color texGlowCellC = new Color(Color.GRAY);

    // Infectors < Tap to start
    private String lblTapToStart;
    /**
     * Copied for the same reason: only its alpha is changed, which steps 0–1, the start fade and
     * updateOut all do.
     */
    private Color lblTapToStartC = new Color(Color.WHITE);
    private float lblTapToStartT;
    private float lblTapToStartX;
    private float lblTapToStartY;

    // Control game
    private boolean gameConfigured = false;
    /**
     * Fade progress in seconds for the demo board overlay; it starts just above zero so the render
     * condition gameD > 0 already holds once the board is configured.
     */
    private float gameD = 1.0E-5f;
    private float gameX;
    private float gameY;
    private float gameS;
    private ScreenGameBoard game;
    /**
     * Timestamp of the previous fade tick; zero means the next tick only records the time and adds
     * nothing.
     */
    private long lastValidate = 0;
    /**
     * True while the board fades in from black, and false after the fade completes or after a tap.
     */
    private boolean gameStarting = true;
    /**
     * True while the board fades to black after a match is decided; when that fade ends, the board
     * is reset to BEGIN.
     */
    private boolean gameEnding = false;
    private int step = 0;
    /**
     * Fractional progress (0 to <1) inside the current step.
     */
    private float stepDelta = 0;
    private long passedTime = 0;

    // Constructor
    public ScreenSplash(int WIDTH, int HEIGHT) {
        // The demo profile is set first; a tap later replaces it with stage 0 of SIMPLE or with
        // the saved stage.
        super("Splash", WIDTH, HEIGHT, 400, 400);

        // Set Profile to Demo
        PlayerStatus.setStage(PlayerStatus.Worlds.SURVIVOR, 5);

        // Create a game board screen to handle the splash cinematic
        game = new ScreenGameBoard(getPixelWidth(), getPixelHeight());
        // The board only plays the cinematic, so objective checks and every loading, pre, post,
        // top and bottom menu are turned off.
        game.getGameInfo().setValidadeObjectives(false);
        game.getRenderAndStatusInfo().setShowLoading(false);
        game.getRenderAndStatusInfo().setShowPreMenu(false);
        game.getRenderAndStatusInfo().setShowPosMenu(false);
        game.getRenderAndStatusInfo().setShowTopMenu(false);
        game.getRenderAndStatusInfo().setShowBotMenu(false);
        // Reset so that update runs the one-time board placement when the board first reaches
        // PLAYING.
        gameConfigured = false;

        // Load all assets that might be used on first time
        loadAssets();

    }

    // Queue the assets used by the game screens
    private void loadAssets() {

        // Nuclear
        InfectMain.getAssetManager().load(AssetDescriptors.POINT);
        // Only queued here; loading proceeds in the background, and update waits for getProgress()
        // to reach 1 before anything uses these textures.
        InfectMain.getAssetManager().load(AssetDescriptors.BALL);
        InfectMain.getAssetManager().load(AssetDescriptors.CIRCLE);
        InfectMain.getAssetManager().load(AssetDescriptors.SPLASH_NUCLEAR2);

        // Start Game (Tap to start) - Screen Profile
        InfectMain.getAssetManager().load(AssetDescriptors.SPLASH_INFECTORS);

        // Cells Images
        InfectMain.getAssetManager().load(AssetDescriptors.CELL_SIMPLE);
        InfectMain.getAssetManager().load(AssetDescriptors.CELL_GLOW);
        // Each hair variant of a cell type is a separate descriptor in an array, so every entry is
        // queued in turn.
        for(int i = 0; i < AssetDescriptors.CELL_SIMPLE_HAIR.length; i++)
            InfectMain.getAssetManager().load(AssetDescriptors.CELL_SIMPLE_HAIR[i]);

        // - - -
        InfectMain.getAssetManager().load(AssetDescriptors.CELL_OFFENSIVE);
        for(int i = 0; i < AssetDescriptors.CELL_OFFENSIVE_HAIR.length; i++)
            InfectMain.getAssetManager().load(AssetDescriptors.CELL_OFFENSIVE_HAIR[i]);

        // - - -
        InfectMain.getAssetManager().load(AssetDescriptors.CELL_DEFENSIVE);
        for(int i = 0; i < AssetDescriptors.CELL_DEFENSIVE_HAIR.length; i++)
            InfectMain.getAssetManager().load(AssetDescriptors.CELL_DEFENSIVE_HAIR[i]);

        // - - -
        InfectMain.getAssetManager().load(AssetDescriptors.CELL_SUPPORT);
        for(int i = 0; i < AssetDescriptors.CELL_SUPPORT_HAIR.length; i++)
            InfectMain.getAssetManager().load(AssetDescriptors.CELL_SUPPORT_HAIR[i]);

        // Attacks
        InfectMain.getAssetManager().load(AssetDescriptors.ATTACK_SIMPLE);
        InfectMain.getAssetManager().load(AssetDescriptors.ATTACK_GLOW);

        // Game menus
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_MENU_TOP);
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_MENU_BOTTOM1);
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_MENU_BOTTOM2);

        // Game backgrounds
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_PAUSE_BACKGROUND);
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_LOSE_BACKGROUND);
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_WIN_BACKGROUND);
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_PRE_BACKGROUND);

        // In game buy
        InfectMain.getAssetManager().load(AssetDescriptors.GAME_IN_BUY);

        // Components
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_BACK_ARROW);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_COIN);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_MONEY);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_EVOLUTION);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_UPGRADE);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_STAR_ON);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_STAR_OFF);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_SELECTION);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_EXIT);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_REPEAT);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_NEXT);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_MUSIC);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_FXS);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_FOCUS);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_HAND1);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_HAND2);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_POPUP_BODY);
        InfectMain.getAssetManager().load(AssetDescriptors.COMPONENTS_REAL);

        // Profile area
        InfectMain.getAssetManager().load(AssetDescriptors.PROFILE_PLUS);
        InfectMain.getAssetManager().load(AssetDescriptors.PROFILE_PLAY);

        // Item Images
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_EXPLOSION);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_SPEED);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_CREATE);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_BLOCK);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_NERF);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_NEUTRAL);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_ENERGY);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_EXTRA);
        InfectMain.getAssetManager().load(AssetDescriptors.ITEMS_INCREASE);

        // Attributes Images
        InfectMain.getAssetManager().load(AssetDescriptors.ATTRIBUTES_ATTACK);
        InfectMain.getAssetManager().load(AssetDescriptors.ATTRIBUTES_DEFENSE);
        InfectMain.getAssetManager().load(AssetDescriptors.ATTRIBUTES_REGENERATION);
        InfectMain.getAssetManager().load(AssetDescriptors.ATTRIBUTES_SPEED);
        InfectMain.getAssetManager().load(AssetDescriptors.ATTRIBUTES_CRITICAL);

        // Abilities Images
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_HIBERNATE);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_SACRIFICE);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_GROW);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_OFFENSIVE);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_DEFENSIVE);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_SUPPORT);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_ON_HIBERNATION);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_ON_SACRIFICE);
        InfectMain.getAssetManager().load(AssetDescriptors.ABILITIES_ON_GROW);

        // Transformations Images
        InfectMain.getAssetManager().load(AssetDescriptors.TRANSFORMATIONS_OFFENSIVE);
        InfectMain.getAssetManager().load(AssetDescriptors.TRANSFORMATIONS_DEFENSIVE);
        InfectMain.getAssetManager().load(AssetDescriptors.TRANSFORMATIONS_SUPPORT);

        // Main profile card
        InfectMain.getAssetManager().load(AssetDescriptors.MAIN_PROFILE_CARD);

        // Worlds Images
        InfectMain.getAssetManager().load(AssetDescriptors.MAIN_ABOUT);
        InfectMain.getAssetManager().load(AssetDescriptors.WORLDS_CARD);
        InfectMain.getAssetManager().load(AssetDescriptors.WORLDS_SAMPLE);
        InfectMain.getAssetManager().load(AssetDescriptors.WORLDS_BODY);
        InfectMain.getAssetManager().load(AssetDescriptors.WORLDS_THROAT);
        InfectMain.getAssetManager().load(AssetDescriptors.WORLDS_DIGESTIVE);
        for(int i = 0; i < AssetDescriptors.WORLDS_WORLD.length; i++)
            InfectMain.getAssetManager().load(AssetDescriptors.WORLDS_WORLD[i]);

        // Game
        InfectMain.getAssetManager().load(AssetDescriptors.STAGES_STAGE);
        InfectMain.getAssetManager().load(AssetDescriptors.STAGES_LOCK);
        InfectMain.getAssetManager().load(AssetDescriptors.STORE_ARROW);
        InfectMain.getAssetManager().load(AssetDescriptors.STORE_ROULETTE);

    }

    /**
     * Blocks until the bar and logo textures are loaded, so the splash can draw before the rest of
     * the queue finishes.
     */
    @Override
    public void resume() {

        // Loading bar point texture
        InfectMain.getAssetManager().finishLoadingAsset("images/point.png");
        // get only succeeds once the asset is loaded, so the path passed to finishLoadingAsset
        // above has to be the file behind AssetDescriptors.POINT.
        texPoint = InfectMain.getAssetManager().get(AssetDescriptors.POINT);
        texPoint.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Coloca o brasão da Nuclear2 exatamente no centro da tela
        InfectMain.getAssetManager().finishLoadingAsset("images/screens/splash/nuclear2.png");
        texNuclear = InfectMain.getAssetManager().get(AssetDescriptors.SPLASH_NUCLEAR2);
        texNuclear.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Logo side is two thirds of the smaller pixel dimension, and it is centred in the scaled
        // 1080×1920 layout. Example: smaller side 1080 with both deltas 1 gives H=720,
        // X=(1080−720)/2=180 and Y=(1920−720)/2=600.
        texNuclearH = getPxSmaller() / 3 * 2f;
        texNuclearX = (getWidthDelta() * 1080f - texNuclearH) / 2f;
        texNuclearY = (getHeightDelta() * 1920f - texNuclearH) / 2f;

    }

    @Override
    public void updateIn(float k) {

        // The incoming transition drives the logo alpha directly, so the logo fades in with k.
        texNuclearA = k;

    }

    /**
     * Nothing advances until every queued asset is loaded, which also guarantees that the get
     * calls in loadInfectors find their textures.
     */
    @Override
    public void update() {

        // Wait to assets be loaded
        if (InfectMain.getAssetManager().getProgress() < 1.0f) return;

        // Get the start time
        if (startTime == 0) startTime = System.currentTimeMillis();
        else passedTime = System.currentTimeMillis() - startTime;

        // Calc with the start time
        stepDelta = (float) passedTime / (float) SPLASH_STEP;
        // The integer part picks the step and the remainder is progress within it. Example: 1900
        // ms passed gives 1900/750 = 2.533, so step 2 with stepDelta 0.533.
        step = (int)stepDelta;
        stepDelta = stepDelta - (float)step;

        // Control steps
        switch(step) {

        // The Infectors splash text
        case 2:
            // Cross-fade over 750 ms: the logo fades out as the title artwork and the cell fade
            // in.
            texNuclearA = 1.0f - stepDelta;
            texInfectorsA = stepDelta;
            texSimpleCellA = stepDelta;

            // Set color of texture
            if (lblTapToStart == null) {
                // Set only once, when lblTapToStart is still null; its alpha is still 0 from steps
                // 0–1, so the label stays hidden until the demo fade-in raises it.
                lblTapToStart = Visual.Lang.getString("Tap to start");
                lblTapToStartX = getWidthDelta() * 540f;
                lblTapToStartY = getHeightDelta() * 450f;
                lblTapToStartT = 56;
            }

            // Load Infectors Btn Texture
            loadInfectors();
            // loadInfectors runs on every step-2 frame but does its work once, guarded by
            // texInfectors being null.
            break;

        // The cell appear in relation to the word
        case 3:
            texNuclearA = 0.0f;
            texInfectorsA = 1.0f;
            // The step is cut into 12 slices of 62.5 ms. Even slices hide the cell and odd ones
            // show it in a new team colour. Example: stepDelta 0.3 gives 3.6, truncated to 3,
            // which is odd, so the cell shows in BLUE.
            if (((int)(stepDelta * 12)) % 2 == 0) {
                texSimpleCellA = 0;
            } else {
                texSimpleCellA = 1;
                switch ((int)(stepDelta * 12)) {
                case 1: texSimpleCellC = Team.getColor(Team.Teams.RED, Team.ColorTypes.NORMAL); break;
                case 3: texSimpleCellC = Team.getColor(Team.Teams.BLUE, Team.ColorTypes.NORMAL); break;
                case 5: texSimpleCellC = Team.getColor(Team.Teams.YELLOW, Team.ColorTypes.NORMAL); break;
                case 7: texSimpleCellC = Team.getColor(Team.Teams.VIOLET, Team.ColorTypes.NORMAL); break;
                case 9: texSimpleCellC = Team.getColor(Team.Teams.ORANGE, Team.ColorTypes.NORMAL); break;
                case 11: texSimpleCellC = Team.getColor(Team.Teams.GREEN, Team.ColorTypes.NORMAL); break;
                }

                // The glow takes the cell's RGB at 0.6 alpha, written into the private copy rather
                // than replacing it.
                texGlowCellC.r = texSimpleCellC.r;
                texGlowCellC.g = texSimpleCellC.g;
                texGlowCellC.b = texSimpleCellC.b;
                texGlowCellC.a = 0.6f;
            }
            break;

        // Show the cells moving and wait for command
        default:
            // Step 4 and later: the title is fully shown and the demo game runs. This branch
            // returns at its end and never reaches the code after the switch.
            texNuclearA = 0.0f;
            texInfectorsA = 1.0f;
            texSimpleCellA = 1;

            // Idle flicker: a white cell turns gray when Util.randInt(100) returns 0, and any
            // other colour, including the last team colour left from step 3, turns back to white
            // when Util.randInt(10) returns 0.
            if (texSimpleCellC == Color.WHITE) {
                if (Util.randInt(100) == 0) {
                    texSimpleCellC = Color.GRAY;
                    texGlowCellC = Color.DARK_GRAY;
                }

            } else if (Util.randInt(10) == 0) {
                texSimpleCellC = Color.WHITE;
                texGlowCellC = Color.GRAY;
            }

            // Back button
            if (getPlayability().isBack()) {
                Gdx.app.exit();
            }

            // Check if the game to play will be a Saved Profile, or a first Adventure
            else if (getPlayability().isTap()) {
                // With no saved profiles, a fresh game starts at stage 0 of the SIMPLE world.
                if (!PlayerStatus.thereIsProfilesSaved()) {

                    // There isn't a profile
                    PlayerStatus.setStage(PlayerStatus.Worlds.SIMPLE, 0);
                    loadScreen(InfectMain.Screens.Game);

                } else {

                    // Maybe there is a game played... Let's get it
                    boolean continueCurrentGame = false;
                    try {

                        // Open the Preferences Game
                        Preferences prefs = Gdx.app.getPreferences("game.saved");
                        // A game in progress exists only if the "game.saved" preferences hold a
                        // "data" entry; its JSON supplies profileid, world and stage.
                        continueCurrentGame = prefs.contains("data");
                        if (continueCurrentGame) {

                            // Create a JSon reader to access to the Player Status
                            JsonReader jsonReader = new JsonReader();
                            JsonValue jdata = jsonReader.parse(prefs.getString("data"));

                            PlayerStatus.loadProfile(jdata.getInt("profileid"));
                            InformationStatus.loadProfile(jdata.getInt("profileid"));
                            PlayerStatus.setWorld(PlayerStatus.Worlds.getById(jdata.getInt("world")));
                            PlayerStatus.setStage(jdata.getInt("stage"));

                        }
                    } catch(Exception ex) {
                        // Any failure while reading or parsing the save drops back to the main
                        // screen; it is not treated as an error.
                        ex.printStackTrace();
                        // A broken save is not continued; the main screen opens instead.
                        continueCurrentGame = false;
                    }

                    // And go >>>>
                    if (continueCurrentGame) loadScreen(InfectMain.Screens.Game);
                    else loadScreen(InfectMain.Screens.Main);

                }
                // Clearing both flags stops the board fades here, so the overlay follows only
                // updateOut during the outgoing transition.
                gameEnding = gameStarting = false;

            }

            // Check if game is ended
            if (gameEnding) {
                // Fade-out: seconds since the last tick are added to gameD, so the board darkens
                // to black over about one second.
                if (lastValidate == 0) {
                    lastValidate = System.currentTimeMillis();
                } else {
                    gameD += (float)(System.currentTimeMillis() - lastValidate)/1000f;
                    lastValidate = System.currentTimeMillis();
                    if (gameD >= 1.0f) {

                        // Recomeça tudo de novo
                        gameD = 0f;
                        // Full reset: the board goes back to BEGIN and must pass through
                        // updateProcess to PLAYING again, after which it is placed anew and fades
                        // in.
                        lastValidate = 0;
                        gameStarting = true;
                        gameEnding = false;
                        gameConfigured = false;
                        game.setStatus(ScreenGameBoard.Status.BEGIN);

                    }
                }
            } else {

                // Validate game process
                if (game.getStatus() != ScreenGameBoard.Status.PLAYING) {
                    // Before PLAYING, the board is only stepped through its own states; nothing
                    // from it is drawn yet because gameConfigured is false.
                    game.updateProcess();
                } else if (game.getStatus() == ScreenGameBoard.Status.PLAYING) {

                    // Look to config game
                    if (!gameConfigured) {
                        // One-time setup when PLAYING is first reached: HARD difficulty and a
                        // challenge level of 120, with the board placed as a square below the
                        // title artwork.
                        gameConfigured = true;
                        Configurations.setDifficultLevel(Configurations.Difficult.HARD);
                        Configurations.setChallengeLevel(120);
                        gameX = 0;
                        // In 1080×1920 layout units, the board starts 840 down and is 1080 on a
                        // side; with a height delta of 1, that is a 1080-pixel square from y=840.
                        gameY = getHeightDelta() * 840f;
                        gameS = getHeightDelta() * 1080f;
                        game.getMapAndScreenInfo().setPaddingT((int)gameY);
                        game.getMapAndScreenInfo().setPaddingB(0);
                        game.getMapAndScreenInfo().setSize((int)gameS);
                        game.getMapAndScreenInfo().setZoom(0);
                        game.update();
                    } else if (game.getGameInfo().getPlayingTeams().size() == 1) {
                        gameD = 1.0E-5f;
                        gameEnding = true;
                    } else {

                        // Update enabled stuff
                        game.updateProcess();

                        // Fade in while the game is starting
                        if (gameD != 1.0f && gameStarting) {

                            if (lastValidate == 0) {
                                lastValidate = System.currentTimeMillis();
                            } else {

                                // gameD gains the real seconds elapsed, and the tap label alpha
                                // follows it until it reaches 1.
                                gameD += (float)(System.currentTimeMillis() - lastValidate)/1000f;

                                // Update color...
                                if (lblTapToStartC.a < 1f) lblTapToStartC.a = gameD;

                                lastValidate = System.currentTimeMillis();
                                if (gameD >= 1.0f) {
                                    // Setting gameD to 2 ends the fade: render skips the overlay
                                    // whenever gameD exceeds 1, and the gameD != 1 test above no
                                    // longer matters because gameStarting is now false.
                                    gameD = 2f;
                                    lblTapToStartC.a = 1f;
                                    lastValidate = 0;
                                    gameStarting = false;
                                    gameEnding = false;
                                }

                            }
                        }
                    }
                }
            }
            return;

        // Nuclear logo only, tap label hidden
        case 0:
        case 1:
            // Keeps the tap label hidden during the logo steps, whatever its earlier alpha was.
            lblTapToStartC.a = 0f;

            break;

        }

        // Check if the user want to continue
        if (getPlayability().isTap()) {
        }
    }

    @Override
    public void updateOut(float k) {

        // During the outgoing transition the label fades out, and gameD follows k. With
        // gameStarting false after a tap, the overlay alpha equals gameD, so the board darkens as
        // k rises.
        lblTapToStartC.a = 1.0f - k;
        gameD = k;
        // Keeps gameD strictly positive so that render still draws the board at k=0.
        if (gameD == 0) gameD = 1.0E-6f;

    }

    /**
     * Fetches the title artwork and cell textures once and derives their sizes; it relies on
     * update having waited for loading to finish.
     */
    private void loadInfectors() {

        // Load the Infectors logo
        if (texInfectors == null) {
            texInfectors = InfectMain.getAssetManager().get(AssetDescriptors.SPLASH_INFECTORS);
            texInfectors.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texInfectorsW = texInfectors.getWidth() * getWidthDelta();
            texInfectorsH = texInfectors.getHeight() * getHeightDelta();

            // Load Cell Textures
            float CELL_SIZE = texInfectors.getHeight() / 4f;
            texSimpleCell = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SIMPLE);
            texSimpleCell.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texSimpleCellX = getWidthDelta() * 650;
            texSimpleCellY = getHeightDelta() * 100f;
            texSimpleCellS = getWidthDelta() * CELL_SIZE;
            texGlowCell = InfectMain.getAssetManager().get(AssetDescriptors.CELL_GLOW);
            texGlowCell.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // With CELL_SIZE 100 and deltas of 1, the cell sits at (650,100) with size 100, while
            // the glow starts at (550,0) with size 400, four cells wide.
            texGlowCellX = (650 - CELL_SIZE) * getWidthDelta();
            texGlowCellY = (100 - CELL_SIZE) * getHeightDelta();
            texGlowCellS = CELL_SIZE * 4f * getWidthDelta();

        }

    }

    @Override
    public void render(SpriteBatch spriteBatch) {

        // Wait for assets
        if (texNuclear == null) return;

        // Control Game
        if (gameConfigured && texInfectorsA == 1f && gameD > 0) {
            // The board is drawn only once it is configured and the title artwork is fully opaque,
            // and while gameD is positive.
            game.renderProcess(spriteBatch);

            // Calc color
            if (gameD <= 1f) {
                // A black quad over the board area, reaching 200 units above it: its alpha falls
                // from 1 to 0 while the board fades in and rises from 0 to 1 while it fades out.
                spriteBatch.setColor(0.0f, 0.0f, 0.0f, gameStarting ? 1.0f - gameD : gameD);
                spriteBatch.draw(Visual.Other.getPoint(), gameX, gameY - 200f, gameS, gameS + 200f, 0, 0, 1, 1, false, true);
            }
        }

        // Render Nuclear2 logo
        if (texNuclearA > 0) {

            // Draw the Transparent Logo
            spriteBatch.setColor(1,1,1,texNuclearA);

            // Render Loading bar
            spriteBatch.draw(texPoint, texNuclearX, texNuclearY + texNuclearH + 25f, texNuclearH * InfectMain.getAssetManager().getProgress(), 5f, 0, 0, texPoint.getWidth(), texPoint.getHeight(), false, true);

            // Render the Logo
            spriteBatch.draw(texNuclear, texNuclearX, texNuclearY, texNuclearH, texNuclearH, 0, 0, texNuclear.getWidth(), texNuclear.getHeight(), false, true);

        }

        // The option profile
        if (texInfectors == null) return;

        // Render Infectors logo text
        if (texInfectorsA > 0) {
            spriteBatch.setColor(1,1,1,texInfectorsA);
            // Drawn at the origin at its texture size scaled by the deltas, flipped vertically
            // like the other draws here.
            spriteBatch.draw(texInfectors, 0, 0, texInfectorsW, texInfectorsH, 0, 0, texInfectors.getWidth(), texInfectors.getHeight(), false, true);

        }

        // Draw blink tap to start
        if (lblTapToStartC.a > 0) Visual.Text.render(spriteBatch, lblTapToStart, lblTapToStartC, lblTapToStartT, lblTapToStartX, lblTapToStartY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        if (texSimpleCellA > 0) {

            // Glow
            spriteBatch.setColor(texGlowCellC);
            // The glow is drawn first with a plain batch colour, so the cell drawn through the
            // shader appears on top of it.
            spriteBatch.draw(texGlowCell, texGlowCellX, texGlowCellY, texGlowCellS, texGlowCellS);

            // Cell
            Visual.Shaders.drawCellBegin(spriteBatch, getPixelHeight());
            // The cell uses the drawCellBegin/drawCell/drawCellEnd sequence from Visual.Shaders
            // with the current flicker colour.
            Visual.Shaders.drawCell(spriteBatch, texSimpleCell, texSimpleCellC, 1, 0, 1, texSimpleCellX, texSimpleCellY, texSimpleCellS);
            Visual.Shaders.drawCellEnd(spriteBatch);

        }

    }

    @Override
    public void dispose() {
        super.dispose();
        // The embedded board is owned by this screen, so it is disposed here as well.
        if (game != null) game.dispose();
    }

    @Override
    public void pause() {

    }
}
