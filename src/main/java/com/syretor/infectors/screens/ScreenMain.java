/*
 * Builds and runs the game's main menu. resume() loads the textures once and creates three button
 * lists: four profile cards, a language popup (opener, full-screen dimming overlay and three
 * choices), and a row of music, effects and about buttons. update() flickers the decorative cell,
 * drives the language popup's slide animation, continues the last profile straight after the
 * splash screen, and routes taps, with langAnimationStatus deciding which buttons may react.
 * updateIn() and updateOut() fade the controls as the screen enters and leaves, and render() draws
 * everything in list order. The button lists exist only after resume() has run, and every other
 * method depends on them.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;
import com.syretor.infectors.utils.Visual.Shaders;
import com.syretor.infectors.utils.Visual.Text;

import java.util.ArrayList;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
import static com.syretor.infectors.assets.AssetDescriptors.CELL_GLOW;
import static com.syretor.infectors.assets.AssetDescriptors.CELL_SIMPLE;
import static com.syretor.infectors.assets.AssetDescriptors.COMPONENTS_FXS;
import static com.syretor.infectors.assets.AssetDescriptors.COMPONENTS_MUSIC;
import static com.syretor.infectors.assets.AssetDescriptors.COMPONENTS_POPUP_BODY;
import static com.syretor.infectors.assets.AssetDescriptors.MAIN_ABOUT;
import static com.syretor.infectors.assets.AssetDescriptors.SPLASH_INFECTORS;

/**
 * Screen whose drawing and input are driven by BaseScreen through resume, update, updateIn,
 * updateOut and render.
 */
public class ScreenMain extends BaseScreen {

    /**
     * Splash image size scaled to the screen, and its alpha; the alpha drops below 1 only in
     * updateOut when the next screen is Profile.
     */
    private float texInfectorsW = 0, texInfectorsH = 0, texInfectorsA = 1;
    private Texture texInfectors;

    /**
     * Decorative cell position and size in pixels, and the alpha that render applies to both cell
     * and glow.
     */
    private float texSimpleCellA = 1, texSimpleCellX = 0, texSimpleCellY = 0, texSimpleCellS = 0;
    /**
     * update compares these by reference with Color.WHITE, so they must hold the library's shared
     * Color constants and not copies; render changes the held constant's alpha and then sets it
     * back to 1.
     */
    private Color texSimpleCellC = Color.WHITE, texGlowCellC = Color.GRAY;

    private Texture texSimpleCell, texGlowCell;
    private float texGlowCellX, texGlowCellY, texGlowCellS;

    /**
     * Profile cards, one per entry of profiles, so a card's index is its profile slot.
     */
    private ArrayList<Button> btnProfiles;
    /**
     * Order matters: index 0 opens the popup, index 1 is the full-screen overlay, and indexes 2
     * and up are the language choices placed by update.
     */
    private ArrayList<Button> btnLangs;
    /**
     * Index 0 toggles music, 1 toggles effects and 2 opens the About screen.
     */
    private ArrayList<Button> btnAudio;
    private ProfileInfo[] profiles;
    /**
     * Y of the selected card, captured on the first updateOut frame; 0 means it has not been
     * captured yet.
     */
    private float selectedButtonStart;
    /**
     * Card that slides down in updateOut; set only when the Profile screen is being loaded.
     */
    private Button selectedButton;
    /**
     * System time in milliseconds when the popup last started showing or hiding.
     */
    private long langAnimationStart;
    /**
     * Holds the result of setLang until hiding ends, when a true value makes the screen rebuild.
     */
    private boolean langChange = false;
    private PopupStatus langAnimationStatus = PopupStatus.HIDDEN;

    /**
     * Drawn at the bottom right in the cell's current colour, so it flickers along with the cell.
     */
    private String version = "v 1.0.3 - 17";

    public ScreenMain(int screenWidth, int screenHeight) {
        super("Main", screenWidth, screenHeight, 400, 400);
    }

    /**
     * Nothing to release or stop here; the textures belong to the shared asset manager.
     */
    @Override
    public void pause() {

    }

    /**
     * Builds the whole screen. The null check means later calls do nothing until texInfectors is
     * cleared, as update does after a language change.
     */
    @Override
    public void resume() {

        if (texInfectors != null) return;

        texInfectors = InfectMain.getAssetManager().get(SPLASH_INFECTORS);
        texInfectors.setFilter(Linear, Linear);
        // Width and height deltas convert the texture's design size into screen pixels.
        texInfectorsW = texInfectors.getWidth() * getWidthDelta();
        texInfectorsH = texInfectors.getHeight() * getHeightDelta();

        //From texInfectors

        float size = texInfectors.getHeight() / 4f;

        texSimpleCell = InfectMain.getAssetManager().get(CELL_SIMPLE);
        texSimpleCell.setFilter(Linear, Linear);

        // With a splash height of 400, size is 100, so the cell is drawn at design x 650 with size
        // 100 while the glow square spans design x 550 to 950, four times the cell's size.
        texSimpleCellX = getWidthDelta() * 650;
        texSimpleCellY = getHeightDelta() * 100;
        texSimpleCellS = getWidthDelta() * size;

        texGlowCell = InfectMain.getAssetManager().get(CELL_GLOW);
        texGlowCell.setFilter(Linear, Linear);

        texGlowCellX = (650 - size) * getWidthDelta();
        texGlowCellY = (100 - size) * getHeightDelta();
        texGlowCellS = size * 4f * getWidthDelta();

        {
            //Profiles loading

            profiles = new ProfileInfo[4];
            // pickProfile gives null for an empty slot. loadProfile has to come before
            // getStagesClearedPercentage, which reads whichever profile is currently loaded.
            for (int a = 0; a < profiles.length; a++) {
                Team team = PlayerStatus.pickProfile(a);
                profiles[a] = new ProfileInfo(a);
                if (team == null) {
                    profiles[a].setExists(false);
                } else {
                    profiles[a].setExists(true);
                    profiles[a].setTeam(team);
                    PlayerStatus.loadProfile(a);
                    profiles[a].setStagesPercentage(PlayerStatus.getStagesClearedPercentage());
                }
            }

            //Profiles buttons

            int w = (int) (1080 * getWidthDelta());
            // Cards are 1080 by 300 design units and start at y 350, 650, 950 and 1250, so the
            // four cards touch with no gap.
            int h = (int) (300 * getHeightDelta());
            btnProfiles = new ArrayList<>();

            for (int a = 0; a < profiles.length; a++) {
                // A saved profile gets its team's card with the cleared percentage; an empty slot
                // gets the new-game card. updateIn drives the filter alpha from then on.
                btnProfiles.add(new Button(null, 0, ((350 + a * 300) * getHeightDelta()), w, h)
                        .setBackgroundTextureFilter(new Color(1, 1, 1, 1))
                        .setBackgroundTexture(profiles[a].isExists() ?
                                profiles[a].getTeam().generateCard(getWidthDelta(), getHeightDelta(), profiles[a].getStagesPercentage()) :
                                Team.generateNewGameCard(getWidthDelta(), getHeightDelta())));
            }
        }

        /**
         * Languages button and selector
         */
        Texture texDragContainer = InfectMain.getAssetManager().get(COMPONENTS_POPUP_BODY);
        // One popup-body texture is shared by the opener and the three choice buttons.
        texDragContainer.setFilter(Linear, Linear);
        btnLangs = new ArrayList<>();
        // Placed 450 design units from the right edge and 250 from the top, and 400 by 150 in
        // size.
        btnLangs.add(new Button(Visual.Lang.getString("Language"),
                getPixelWidth() - 450 * getWidthDelta(),
                getPixelHeight() - 250 * getHeightDelta(),
                400 * getWidthDelta(),
                150 * getHeightDelta())
                .setLabelSize(56)
                .setLabelColor(new Color(Color.WHITE))
                .setBackgroundTexture(texDragContainer)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // The timestamp and status start the show animation in update. Setting the
                        // overlay alpha to 0 makes its fade begin from transparent.
                        langAnimationStart = System.currentTimeMillis();
                        langAnimationStatus = PopupStatus.SHOWING;
                        btnLangs.get(1).getBackgroundColor().a = 0;
                    }
                }));
        // The overlay starts one screen width to the right, off screen, and update moves it to x 0
        // while the popup is shown, so it catches taps only then.
        btnLangs.add(new Button(null,
                getPixelWidth(),
                0,
                getPixelWidth(),
                getPixelHeight())
                .setBackgroundColor(new Color(0, 0, 0, 0.8f))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Any tap on the overlay that misses a choice starts hiding. The alpha is
                        // set to 0.9 so the fade-out starts from full dimming.
                        langAnimationStart = System.currentTimeMillis();
                        langAnimationStatus = BaseScreen.PopupStatus.HIDING;
                        btnLangs.get(1).getBackgroundColor().a = 0.9f;
                    }
                }));
        // Choices start at y -500 and take their real positions only from update's slide.
        btnLangs.add(new Button("English",
                getPixelWidth() / 2 - 200 * getWidthDelta(),
                -500,
                400 * getWidthDelta(),
                150 * getHeightDelta())
                .setLabelSize(56)
                .setLabelColor(new Color(Color.GRAY))
                .setBackgroundTexture(texDragContainer)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Clicking the overlay closes the popup, so choosing any language also
                        // closes it; the rebuild waits until hiding ends.
                        langChange = Visual.Lang.setLang(Visual.Lang.Langs.EN);
                        btnLangs.get(1).click();
                    }
                }));
        btnLangs.add(new Button("Español",
                getPixelWidth() / 2 - 200 * getWidthDelta(),
                -500,
                400 * getWidthDelta(),
                150 * getHeightDelta())
                .setLabelSize(56)
                .setLabelColor(new Color(Color.GRAY))
                .setBackgroundTexture(texDragContainer)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        langChange = Visual.Lang.setLang(Visual.Lang.Langs.ES);
                        btnLangs.get(1).click();
                    }
                }));
        btnLangs.add(new Button("Português",
                getPixelWidth() / 2 - 200 * getWidthDelta(),
                -500,
                400 * getWidthDelta(),
                150 * getHeightDelta())
                .setLabelSize(56)
                .setLabelColor(new Color(Color.GRAY))
                .setBackgroundTexture(texDragContainer)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        langChange = Visual.Lang.setLang(Visual.Lang.Langs.PT);
                        btnLangs.get(1).click();
                    }
                }));

        btnAudio = new ArrayList<>();

        Texture texFg = InfectMain.getAssetManager().get(COMPONENTS_MUSIC);
        texFg.setFilter(Linear, Linear);
        // Icons sit 200 design units apart at x 50, 250 and 450; with top alignment and 120 units
        // of padding the labels sit clear of the 100-unit icons.
        btnAudio.add(new Button(Visual.Lang.getString("Music"),
                getWidthDelta() * 50,
                getPixelHeight() - 250 * getHeightDelta(),
                100 * getWidthDelta(),
                100 * getHeightDelta())
                .setLabelSize(36)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(120 * getHeightDelta())
                .setForegroundTexture(texFg)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // The setting is toggled first and then read back. Only r, g and b are
                        // changed, dimming the icon to half grey when off, so the alpha stays free
                        // for updateIn and updateOut.
                        Configurations.setMusicOn(!Configurations.isMusicOn());
                        if (!Configurations.isMusicOn()) {
                            button.getForegroundTextureFilter().r = 0.5f;
                            button.getForegroundTextureFilter().g = 0.5f;
                            button.getForegroundTextureFilter().b = 0.5f;
                        } else {
                            button.getForegroundTextureFilter().r = 1;
                            button.getForegroundTextureFilter().g = 1;
                            button.getForegroundTextureFilter().b = 1;
                        }
                    }
                }));
        // The listener runs only on a click, so an icon whose setting is already off has to be
        // dimmed here to match it.
        if (!Configurations.isMusicOn()) {
            btnAudio.get(0).getForegroundTextureFilter().r = 0.5f;
            btnAudio.get(0).getForegroundTextureFilter().g = 0.5f;
            btnAudio.get(0).getForegroundTextureFilter().b = 0.5f;
        }

        texFg = InfectMain.getAssetManager().get(COMPONENTS_FXS);
        texFg.setFilter(Linear, Linear);
        btnAudio.add(new Button(Visual.Lang.getString("Effects"),
                getWidthDelta() * 250,
                getPixelHeight() - 250 * getHeightDelta(),
                100 * getWidthDelta(),
                100 * getHeightDelta())
                .setLabelSize(36)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(120 * getHeightDelta())
                .setForegroundTexture(texFg)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Same toggle and dimming as music, applied to the effects setting.
                        Configurations.setFXsOn(!Configurations.isFXsOn());
                        if (!Configurations.isFXsOn()) {
                            button.getForegroundTextureFilter().r = 0.5f;
                            button.getForegroundTextureFilter().g = 0.5f;
                            button.getForegroundTextureFilter().b = 0.5f;
                        } else {
                            button.getForegroundTextureFilter().r = 1;
                            button.getForegroundTextureFilter().g = 1;
                            button.getForegroundTextureFilter().b = 1;
                        }
                    }
                }));
        if (!Configurations.isFXsOn()) {
            btnAudio.get(1).getForegroundTextureFilter().r = 0.5f;
            btnAudio.get(1).getForegroundTextureFilter().g = 0.5f;
            btnAudio.get(1).getForegroundTextureFilter().b = 0.5f;
        }

        texFg = InfectMain.getAssetManager().get(MAIN_ABOUT);
        texFg.setFilter(Linear, Linear);
        btnAudio.add(new Button(Visual.Lang.getString("About"),
                getWidthDelta() * 450,
                getPixelHeight() - 250 * getHeightDelta(),
                100 * getWidthDelta(),
                100 * getHeightDelta())
                .setLabelSize(36)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(120 * getHeightDelta())
                .setForegroundTexture(texFg)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // About is reached through loadScreen like every other screen change here,
                        // so the screen's exit fade runs first.
                        loadScreen(InfectMain.Screens.About);
                    }
                }));


    }

    /**
     * Fades the controls in as progress rises from 0 to 1. Only the opener of btnLangs is faded;
     * the overlay and choices keep their own alpha.
     */
    @Override
    public void updateIn(float progress) {

        int size = btnProfiles.size();

        for (int a = 0; a < size; a++) {
            btnProfiles.get(a).getBackgroundTextureFilter().a = progress;
        }

        size = btnAudio.size();

        for (int a = 0; a < size; a++) {
            btnAudio.get(a).getLabelColor().a = progress;
            btnAudio.get(a).getForegroundTextureFilter().a = progress;
        }

        btnLangs.get(0).getLabelColor().a = progress;
        btnLangs.get(0).getBackgroundTextureFilter().a = progress;

    }

    /**
     * Fades every card except the selected one out, and slides the selected one to y 0.
     */
    @Override
    public void updateOut(float progress) {

        int size = btnProfiles.size();

        for (int a = 0; a < size; a++) {
            Button button = btnProfiles.get(a);
            if (button == selectedButton) {
                if (selectedButtonStart == 0) selectedButtonStart = selectedButton.getY();
                // (cos(progress·π)+1)/2 eases from 1 down to 0. With a start of 650 the card sits
                // at 325 at progress 0.5 and at 0 at progress 1.
                button.setY((MathUtils.cos(progress * MathUtils.PI) + 1) / 2 * selectedButtonStart);
            } else {
                button.getBackgroundTextureFilter().a = 1 - progress;
            }
        }

        size = btnAudio.size();

        for (int a = 0; a < size; a++) {
            btnAudio.get(a).getLabelColor().a = 1 - progress;
            btnAudio.get(a).getForegroundTextureFilter().a = 1 - progress;
        }

        btnLangs.get(0).getLabelColor().a = 1 - progress;
        btnLangs.get(0).getBackgroundTextureFilter().a = 1 - progress;

        // Splash image and cell fade out only before the Profile screen; any other destination
        // keeps them visible while leaving.
        if (nextScreen() == InfectMain.Screens.Profile) {
            texInfectorsA = 1 - progress;
            texSimpleCellA = 1 - progress;
        }

    }

    @Override
    public void update() {

        //Cell animation (random flicker)

        if (texSimpleCellC == Color.WHITE) {
            // While bright, a draw of 0 from randInt(100) dims the cell to gray and the halo to
            // dark gray.
            if (Util.randInt(100) == 0) {
                texSimpleCellC = Color.GRAY;
                texGlowCellC = Color.DARK_GRAY;
            }
        } else {
            // While dim, a draw of 0 from randInt(10) brings both back.
            if (Util.randInt(10) == 0) {
                texSimpleCellC = Color.WHITE;
                texGlowCellC = Color.GRAY;
            }
        }

        if (langAnimationStatus == PopupStatus.SHOWING) {

            // Progress is the elapsed time over 500 ms and is not clamped, so the frame that
            // reaches SHOW may use a value a little above 1.
            long end = 500;
            // The overlay moves onto the screen at once, so it covers the menu from the first
            // frame of the animation.
            btnLangs.get(1).setX(0);
            float progress = (float) (System.currentTimeMillis() - langAnimationStart) / (float) end;

            if (progress >= 1) {
                langAnimationStatus = BaseScreen.PopupStatus.SHOW;
            }

            btnLangs.get(1).getBackgroundColor().a = 0.9f * progress;

            int size = btnLangs.size();

            // Choice a slides from y -height to a·250 design units, eased by
            // (1-cos(progress·π))/2. With a delta of 1 and a height of 150, choice 2 is at -150 at
            // progress 0, at 175 at 0.5 and at 500 at 1, so the choices settle at 500, 750 and
            // 1000.
            for (int a = 2; a < size; a++) {
                Button button = btnLangs.get(a);
                //slides down from above the screen to its place in the list
                float in = -button.getHeight() + (button.getHeight() + (a * 250) * getHeightDelta()) * (MathUtils.cos(progress * MathUtils.PI) - 1) / -2;
                button.setY(in);
            }


        } else if (langAnimationStatus == PopupStatus.HIDING) {

            // Same 500 ms timing, with 1 - progress playing the slide and the fade backwards.
            long end = 500;
            float progress = (System.currentTimeMillis() - langAnimationStart) / (float) end;

            if (progress >= 1) {
                // Moving the overlay off screen again stops it from catching taps once the popup
                // is hidden.
                btnLangs.get(1).setX(getPixelWidth());
                langAnimationStatus = BaseScreen.PopupStatus.HIDDEN;
                if (langChange) {
                    langChange = false;
                    // Rebuilt in the chosen language: resume() only builds while this is null.
                    texInfectors = null;
                    resume();
                }
            }

            // The overlay fades from 0.9 down to 0 while the choices slide back above the top.
            btnLangs.get(1).getBackgroundColor().a = 0.9f * (1 - progress);

            int size = btnLangs.size();

            for (int a = 2; a < size; a++) {
                Button button = btnLangs.get(a);
                float in = -button.getHeight() + (button.getHeight() + (a * 250) * getHeightDelta()) * (MathUtils.cos((1 - progress) * MathUtils.PI) - 1) / -2;
                button.setY(in);
            }

        }

        // Arriving from the splash screen, the menu tries to go straight on with the last profile
        // used.
        if (InfectMain.getLastScreen() == InfectMain.Screens.Splash) {
            //Load last profile used
            if (PlayerStatus.getLastInternalId() >= 0 && profiles[PlayerStatus.getLastInternalId()].isExists()) {
                boolean resume = false;
                try {
                    // A saved game is a JSON string under "data" with profileid, world and stage.
                    // Any exception is printed, and the save is then not continued.
                    Preferences preferences = Gdx.app.getPreferences("game.saved");
                    resume = preferences.contains("data");
                    if (resume) {
                        JsonValue data = new JsonReader().parse(preferences.getString("data"));
                        int profileId = data.getInt("profileid");
                        PlayerStatus.loadProfile(profileId);
                        InformationStatus.loadProfile(profileId);
                        PlayerStatus.setWorld(PlayerStatus.Worlds.getById(data.getInt("world")));
                        PlayerStatus.setStage(data.getInt("stage"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken save is not continued; the last profile opens instead.
                    resume = false;
                }
                // A readable save opens the game at its world and stage. Otherwise the last
                // profile is opened, and its card becomes the one that slides down in updateOut.
                if (resume) {
                    loadScreen(InfectMain.Screens.Game);
                } else {
                    PlayerStatus.loadProfile(PlayerStatus.getLastInternalId());
                    InformationStatus.loadProfile(PlayerStatus.getLastInternalId());
                    loadScreen(InfectMain.Screens.Profile);
                    selectedButton = btnProfiles.get(PlayerStatus.getLastInternalId());
                }
            }
        }

        // Back on the main menu leaves the application.
        if (getPlayability().isBack()) {
            Gdx.app.exit();
        } else if (getPlayability().isTap()) {
            int size;
            Vector2 tapPoint = getPlayability().tapPosition();
            // Taps are ignored while the popup is moving. Buttons are checked from the last index
            // down, so choices beat the overlay and the overlay beats the opener, and the first
            // hit ends the frame.
            if (langAnimationStatus == BaseScreen.PopupStatus.SHOW ||
                    langAnimationStatus == PopupStatus.HIDDEN) {
                for (int a = btnLangs.size() - 1; a >= 0; a--) {
                    if (btnLangs.get(a).click(tapPoint)) {
                        return;
                    }
                }
            } else {
                return;
            }
            // Cards and audio buttons react only while the popup is hidden, because the overlay
            // covers them while it is shown.
            if (langAnimationStatus == PopupStatus.HIDDEN) {
                size = btnProfiles.size();

                for (int a = 0; a < size; a++) {
                    Button button = btnProfiles.get(a);
                    if (button.contains(tapPoint)) {
                        // Both status holders load the tapped slot before its kind is checked, so
                        // an empty slot also starts from whatever loadProfile gives for it.
                        PlayerStatus.loadProfile(a);
                        InformationStatus.loadProfile(a);
                        if (profiles[a] != null && profiles[a].isExists()) {
                            loadScreen(InfectMain.Screens.Profile);
                            selectedButton = button;
                        } else {
                            // An empty slot starts a new game at the first stage of the SIMPLE
                            // world and skips the Profile screen.
                            PlayerStatus.setWorld(PlayerStatus.Worlds.SIMPLE);
                            PlayerStatus.setStage(0);
                            loadScreen(InfectMain.Screens.Game);
                        }
                        // Records the slot so that the next arrival from the splash screen can
                        // continue it.
                        PlayerStatus.setLastInternalId(a);
                        break;
                    }
                }

                size = btnAudio.size();

                for (int a = 0; a < size; a++) {
                    // Every audio button is offered the tap and the result is not used; each
                    // checks the hit itself.
                    btnAudio.get(a).click(tapPoint);
                }

            }
        }
    }

    @Override
    public void render(SpriteBatch batch) {

        // Nothing is built before the first resume, so there is nothing to draw.
        if (texInfectors == null) {
            return;
        }

        batch.setColor(1, 1, 1, texInfectorsA);
        // Drawn at the origin at its scaled size with its y flipped, using the full texture as the
        // source region.
        batch.draw(texInfectors,
                0, 0,
                texInfectorsW, texInfectorsH,
                0, 0,
                texInfectors.getWidth(), texInfectors.getHeight(),
                false, true);

        //Simple cell and halo draw

        if (texSimpleCellA < 1) {
            // Glow takes the cell's fade alpha only while fading; otherwise its constant colour is
            // used as it is.
            batch.setColor(texGlowCellC.r, texGlowCellC.g, texGlowCellC.b, texSimpleCellA);
        } else {
            batch.setColor(texGlowCellC);
        }
        batch.draw(texGlowCell,
                texGlowCellX, texGlowCellY,
                texGlowCellS, texGlowCellS);
        if (texSimpleCellA < 1) {
            // The fade alpha is written into the shared colour constant just for the cell draw,
            // and it is set back to 1 after drawCellEnd so the version text and other users of the
            // constant are unaffected.
            texSimpleCellC.a = texSimpleCellA;
        }
        // drawCellBegin and drawCellEnd must bracket drawCell.
        Shaders.drawCellBegin(batch, getPixelHeight());
        Shaders.drawCell(batch,
                texSimpleCell,
                texSimpleCellC,
                1f,
                0, 1,
                texSimpleCellX, texSimpleCellY,
                texSimpleCellS);
        Shaders.drawCellEnd(batch);
        texSimpleCellC.a = 1;

        //Render buttons

        int size = btnProfiles.size();

        // Drawn in the order cards, audio buttons, then the language popup, so the overlay and the
        // choices cover the rest of the menu.
        for (int a = 0; a < size; a++) {
            btnProfiles.get(a).render(batch);
        }

        size = btnAudio.size();

        for (int a = 0; a < size; a++) {
            btnAudio.get(a).render(batch);
        }

        size = btnLangs.size();

        for (int a = 0; a < size; a++) {
            btnLangs.get(a).render(batch);
        }

        //Render text

        Text.render(batch,
                version,
                texSimpleCellC,
                24,
                getPixelWidth(),
                getPixelHeight(),
                Text.HAlign.RIGHT,
                Text.VAlign.BOTTOM,
                Text.Type.FONT_NUNITO_LIGHT);

    }

    /**
     * Per-slot summary made by resume; the team and the percentage are set only when exists is
     * true.
     */
    public static class ProfileInfo {
        private int id;
        private boolean exists;
        private Team team;
        private String stagesPercentage;

        /**
         * The id is the profile slot index, from 0 to 3 as resume creates them.
         */
        public ProfileInfo(int id) {
            setId(id);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isExists() {
            return exists;
        }

        public void setExists(boolean exists) {
            this.exists = exists;
        }

        public Team getTeam() {
            return team;
        }

        public void setTeam(Team team) {
            this.team = team;
        }

        public String getStagesPercentage() {
            return stagesPercentage;
        }

        /**
         * Holds the percentage as the string PlayerStatus returns, which the team card displays.
         */
        public void setStagesPercentage(String stagesPercentage) {
            this.stagesPercentage = stagesPercentage;
        }
    }

}
