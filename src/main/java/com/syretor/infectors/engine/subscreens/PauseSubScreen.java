/*
 * Shows the in-game pause overlay on top of the running board and handles its menu. load() fetches
 * the stage and game state from the owning ScreenGameBoard and builds three menu buttons (Exit,
 * Repeat, Continue) and two audio toggles, all starting fully transparent. While pauseAnimation is
 * set, update() fades the overlay and labels in over one pauseStepSize interval and then fixes
 * their final values; after that it routes back presses and taps to the buttons. Exit and Repeat
 * only open a confirmation popup, and the owning screen later reports the choice through
 * popupResult(), which acts on the button remembered in pressedButton. Continue switches the board
 * back to PLAYING and re-arms the fade for the next pause.
 */
package com.syretor.infectors.engine.subscreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class PauseSubScreen extends BaseScreen.SubScreen {

    /**
     * Read from the owning board in load(); supplies the stage name, objectives, their statuses
     * and the elapsed and target turn counts.
     */
    private Stage stageInfo;
    /**
     * Read from the owning board in load(); its object list has cooldowns reset at the start of
     * each pause fade.
     */
    private ScreenGameBoard.GameInfo gameInfo;

    private Texture texPauseBackground;
    private Texture texStarOn, texStarOff;

    /**
     * Title and objective labels stay null until the first fade frame builds them, and render()
     * skips them while null.
     */
    private String lblPauseName;
    private String lblPauseTitle;
    private float lblPauseTitleX, lblPauseTitleY;
    private Color lblPauseTitleC;

    /**
     * Three parallel arrays indexed alike: 0 is the main objective, 1 the optional one, 2 the time
     * line; the alpha of each colour also picks the star texture in render().
     */
    private String[] lblPauseObjective;
    private float[] lblPauseObjectiveX, lblPauseObjectiveY;
    private Color[] lblPauseObjectiveC;

    private ArrayList<Button> pauseButtons;
    private ArrayList<Button> btnAudio;

    /**
     * Stays set after the popup closes, so popupResult() acts on whichever of Exit or Repeat was
     * pressed last.
     */
    private int pressedButton = 0; //1-Exit, 2-Repeat

    /**
     * True while the fade-in still has to run; it starts true and the Continue button sets it
     * back, so every pause fades in again.
     */
    private boolean pauseAnimation = true;
    /**
     * Zero means the fade has not started yet; the first update() of a pause stores the current
     * time here.
     */
    private long pauseStart = 0;
    /**
     * Length of the fade in milliseconds; pauseStep counts whole intervals of this size and
     * pauseStepDelta holds the fraction of the current one.
     */
    private int pauseStepSize = 400;
    private int pauseStep = 0;
    private float pauseStepDelta = 0f;
    /**
     * Alpha of the black layer drawn over the board; it rises to 0.5 during the fade, so the board
     * stays half visible behind the menu.
     */
    private float alphaIn = 0f;

    public PauseSubScreen(ScreenGameBoard board) {
        super(board);
    }

    @Override
    public void load() {
        // Only a ScreenGameBoard is accepted by the constructor, so this cast matches what was
        // passed to super().
        this.stageInfo = ((ScreenGameBoard)getScreen()).getStageInfo();
        this.gameInfo = ((ScreenGameBoard)getScreen()).getGameInfo();

        // Linear filtering is set on the texture object held by the asset manager, so it applies
        // wherever that texture is used.
        texPauseBackground = InfectMain.getAssetManager().get(AssetDescriptors.GAME_PAUSE_BACKGROUND);
        texPauseBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
        texStarOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
        texStarOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //PAUSE MENU [START]
        pauseButtons = new ArrayList<>();
        Texture texExit = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EXIT);
        texExit.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The three menu buttons sit on one row at scaled x 115, 440 and 765, each 200 wide,
        // leaving 125 between neighbours; index 2 must stay Continue because update() clicks it on
        // back.
        pauseButtons.add(new Button(Visual.Lang.getString("Exit"),
                115 * getScreen().getWidthDelta(), getScreen().getHeightDelta() * 1170,
                getScreen().getWidthDelta() * 200f, getScreen().getHeightDelta() * 200f)
                .setLabelSize(50f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 220f)
                .setBackgroundTexture(texExit)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Record which action the popup confirms; nothing else happens until
                        // popupResult() is called.
                        pressedButton = 1;
                        getScreen().showPopup(Visual.Lang.getString("Exit"), new Color(Color.WHITE),
                                new String[]{""}, new Color[]{new Color(Color.WHITE)},
                                new String[]{Visual.Lang.getString("Yes"), Visual.Lang.getString("No")},
                                new Color[]{new Color(1f, 0.75f, 0.75f, 1f), new Color(0.75f, 1f, 0.75f, 1f)});
                    }
                }));
        Texture texRepeat = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_REPEAT);
        texRepeat.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pauseButtons.add(new Button(Visual.Lang.getString("Repeat"),
                getScreen().getWidthDelta() * 440, getScreen().getHeightDelta() * 1170,
                getScreen().getWidthDelta() * 200f, getScreen().getHeightDelta() * 200f)
                .setLabelSize(50f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 220f)
                .setBackgroundTexture(texRepeat)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        pressedButton = 2;
                        getScreen().showPopup(Visual.Lang.getString("Repeat"), new Color(Color.WHITE),
                                new String[]{""}, new Color[]{new Color(Color.WHITE)},
                                new String[]{Visual.Lang.getString("Yes"), Visual.Lang.getString("No")},
                                new Color[]{new Color(1f, 0.75f, 0.75f, 1f), new Color(0.75f, 1f, 0.75f, 1f)});
                    }
                }));
        Texture texNext = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_NEXT);
        texNext.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pauseButtons.add(new Button(Visual.Lang.getString("Continue"),
                getScreen().getWidthDelta() * 765, getScreen().getHeightDelta() * 1170,
                getScreen().getWidthDelta() * 200f, getScreen().getHeightDelta() * 200f)
                .setLabelSize(50f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 220f)
                .setBackgroundTexture(texNext)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Clearing pauseStart and setting pauseAnimation makes the next pause run
                        // the fade again from zero; the menu buttons are hidden at once so they do
                        // not show at full alpha before that fade.
                        alphaIn = 0f;
                        pauseStart = 0;
                        pauseAnimation = true;
                        ((ScreenGameBoard)getScreen()).setStatus(ScreenGameBoard.Status.PLAYING);
                        for (int i=0, n=pauseButtons.size(); i < n; i++) {
                            Button btn = pauseButtons.get(i);
                            if (btn.getLabelColor() != null) btn.getLabelColor().a = 0f;
                            if (btn.getBackgroundColor() != null) btn.getBackgroundColor().a = 0f;
                            if (btn.getBackgroundTextureFilter() != null) btn.getBackgroundTextureFilter().a = 0f;
                        }
                    }
                }));

        btnAudio = new ArrayList<>();
        Texture texMusic = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MUSIC);
        texMusic.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The two toggles sit around the screen centre: Music covers centre-150 to centre-50 and
        // Effects centre+50 to centre+150, each 100 wide with a 100 gap between them.
        btnAudio.add(new Button(Visual.Lang.getString("Music"),
                getScreen().getPixelWidth() / 2 - getScreen().getWidthDelta() * 150, getScreen().getHeightDelta() * 950,
                getScreen().getWidthDelta() * 100f, getScreen().getHeightDelta() * 100f)
                .setLabelSize(40f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 120f)
                .setForegroundTexture(texMusic)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Flips the global setting and then tints the icon to match: half grey
                        // when off, full white when on.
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
        // The starting tint follows the setting at load time, so an icon already shows as off if
        // the setting was off before the pause menu was built.
        if (!Configurations.isMusicOn()) {
            btnAudio.get(0).getForegroundTextureFilter().r = 0.5f;
            btnAudio.get(0).getForegroundTextureFilter().g = 0.5f;
            btnAudio.get(0).getForegroundTextureFilter().b = 0.5f;
        }
        Texture texFXsOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_FXS);
        texFXsOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        btnAudio.add(new Button(Visual.Lang.getString("Effects"),
                getScreen().getPixelWidth() / 2 + getScreen().getWidthDelta() * 50, getScreen().getHeightDelta() * 950,
                getScreen().getWidthDelta() * 100f, getScreen().getHeightDelta() * 100f)
                .setLabelSize(40f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 120f)
                .setForegroundTexture(texFXsOn)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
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
        //PAUSE MENU [END]

        //alpha prepare
        for (int i=0, n=pauseButtons.size(); i < n; i++) {
            Button btn = pauseButtons.get(i);
            if (btn.getLabelColor() != null) btn.getLabelColor().a = 0f;
            if (btn.getBackgroundColor() != null) btn.getBackgroundColor().a = 0f;
            if (btn.getBackgroundTextureFilter() != null) btn.getBackgroundTextureFilter().a = 0f;
        }
        for (int i=0, n=btnAudio.size(); i < n; i++) {
            Button btn = btnAudio.get(i);
            btn.getLabelColor().a = 0f;
            btn.getForegroundTextureFilter().a = 0f;
        }
    }

    @Override
    public void update() {
        if (pauseAnimation) {
            if (pauseStart == 0) {
                // Runs once per pause, on the first update after pauseStart was cleared.
                pauseStart = System.currentTimeMillis();

                //reset the cooldown of all board objects
                for (int i=0,n=gameInfo.getObjects().size(); i < n; i++) {
                    BoardObject object = gameInfo.getObjects().get(i);
                    // 1000 / TURN_MILLIS is the number of turns in one second, truncated to int;
                    // with a 50 ms turn every object's cooldown would become 20.
                    object.setCooldown((int) ((1000f / Configurations.TURN_MILLIS)));
                }
            }
            // The elapsed long is cast to int before the division; for example 650 ms elapsed
            // gives step 1 and delta 0.625, while 250 ms gives step 0 and delta 0.625.
            pauseStep = (int)(System.currentTimeMillis() - pauseStart) / (pauseStepSize);
            pauseStepDelta = ((float)(System.currentTimeMillis() - pauseStart)) / ((float) pauseStepSize) - pauseStep;
            // Any whole interval elapsed ends the fade: final alphas are set once, pauseAnimation
            // is cleared and the method returns, so no input is read on that frame.
            if (pauseStep != 0) {
                alphaIn = 0.5f;
                lblPauseTitleC.a = 1;
                // A final alpha of exactly 1 means done and turns the star on in render(); 0.99
                // stays almost opaque with the star off, and 0.5 dims a lost objective. The main
                // objective always ends at 0.99, so its star stays off.
                lblPauseObjectiveC[0].a = 0.99f;
                lblPauseObjectiveC[1].a = stageInfo.getOptionalObjectiveStatus() ==
                        Stage.ObjectiveStatus.DONE ? 1f : stageInfo.getOptionalObjectiveStatus() ==
                        Stage.ObjectiveStatus.LOST ? 0.5f : 0.99f;
                lblPauseObjectiveC[2].a = stageInfo.getTimeObjectiveStatus() ==
                        Stage.ObjectiveStatus.DONE ? 1f : stageInfo.getTimeObjectiveStatus() ==
                        Stage.ObjectiveStatus.LOST ? 0.5f : 0.99f;
                // The time line is rebuilt at the end of each fade so it shows the turns passed at
                // that moment in whole seconds; e.g. 300 turns with a 50 ms turn read as 15 s, and
                // the target is added only when the time objective is above zero.
                lblPauseObjective[2] = Visual.Lang.getString("Time") + ": " +
                        ((int)(stageInfo.getTimePassed() * Configurations.TURN_MILLIS / 1000f)) +
                        (stageInfo.getTimeObjective() > 0 ?
                                (" / " +
                                ((int)(stageInfo.getTimeObjective() * Configurations.TURN_MILLIS / 1000f))) : "") +
                        " s";
                for (int i=0, n=pauseButtons.size(); i < n; i++) {
                    Button btn = pauseButtons.get(i);
                    if (btn.getLabelColor() != null) btn.getLabelColor().a = 1f;
                    if (btn.getBackgroundColor() != null) btn.getBackgroundColor().a = 1f;
                    if (btn.getBackgroundTextureFilter() != null) btn.getBackgroundTextureFilter().a = 1f;
                }
                for (int i=0, n=btnAudio.size(); i < n; i++) {
                    Button btn = btnAudio.get(i);
                    btn.getLabelColor().a = 1f;
                    btn.getForegroundTextureFilter().a = 1f;
                }
                pauseAnimation = false;
                return;
            }

            // The labels are built on the first fade frame and kept for later pauses; only the
            // time text is refreshed after that, in the final fade step.
            if (lblPauseTitle == null) {
                lblPauseName = Visual.Lang.getString("Paused");
                lblPauseTitle = Visual.Lang.getString(stageInfo.getName());
                lblPauseTitleX = getScreen().getPixelWidth() / 2f;
                lblPauseTitleY = getScreen().getHeightDelta() * 510;
                lblPauseTitleC = new Color(Color.WHITE);
                lblPauseObjective = new String[] {Visual.Lang.getString(stageInfo.getMainObjective().toString()),
                        Visual.Lang.getString(stageInfo.getOptionalObjective().toString()),
                        Visual.Lang.getString("Time") +
                                ": " + ((int)(stageInfo.getTimePassed() * Configurations.TURN_MILLIS / 1000f)) +
                                (stageInfo.getTimeObjective() > 0 ?
                                        (" / " +
                                        ((int)(stageInfo.getTimeObjective() * Configurations.TURN_MILLIS / 1000f))) : "") +
                                " s"};
                lblPauseObjectiveX = new float[lblPauseObjective.length];
                lblPauseObjectiveY = new float[lblPauseObjective.length];
                lblPauseObjectiveC = new Color[lblPauseObjective.length];
                for (int i=0; i < lblPauseObjective.length; i++) {
                    lblPauseObjectiveX[i] = getScreen().getWidthDelta() * 180;
                    // Objective rows are 100 scaled units apart, at 670, 770 and 870 times the
                    // height delta.
                    lblPauseObjectiveY[i] = (670f + i * (100)) * getScreen().getHeightDelta();
                    // Starts transparent; the fade loop below sets the real alpha in the same
                    // frame.
                    lblPauseObjectiveC[i] = new Color(1, 1, 1, 0);
                }
            }

            // All alphas follow the fraction of the interval, while the black layer gets half of
            // it, so it reaches 0.5 when the fade ends.
            alphaIn = pauseStepDelta / 2f;
            lblPauseTitleC.a = pauseStepDelta;
            for (int i=0; i < lblPauseObjective.length; i++)
                lblPauseObjectiveC[i].a = pauseStepDelta;
            for (int i=0, n=pauseButtons.size(); i < n; i++) {
                Button btn = pauseButtons.get(i);
                if (btn.getLabelColor() != null) btn.getLabelColor().a = pauseStepDelta;
                if (btn.getBackgroundColor() != null) btn.getBackgroundColor().a = pauseStepDelta;
                if (btn.getBackgroundTextureFilter() != null) btn.getBackgroundTextureFilter().a = pauseStepDelta;
            }
            for (int i=0, n=btnAudio.size(); i < n; i++) {
                Button btn = btnAudio.get(i);
                btn.getLabelColor().a = pauseStepDelta;
                btn.getForegroundTextureFilter().a = pauseStepDelta;
            }
            //discard taps made while fading in
            getScreen().getPlayability().isTap();
        } else if (getScreen().getPlayability().isBack()) {
            // Back acts like the Continue button and unpauses the game.
            pauseButtons.get(2).click();
        } else if (getScreen().getPlayability().isTap()) {
            Vector2 move = getScreen().getPlayability().tapPosition();
            // Each list stops at the first button that takes the tap, but the two lists are
            // checked separately, so one tap can reach one menu button and one audio toggle.
            for (int i=0, n=pauseButtons.size(); i < n; i++)
                if (pauseButtons.get(i).click(move)) break;
            for (int i=0, n=btnAudio.size(); i < n; i++)
                if (btnAudio.get(i).click(move)) break;
        }
    }

    @Override
    public void render(SpriteBatch batch) {
        //Render a game background info, then fade it with transparent black
        ((ScreenGameBoard)getScreen()).renderPlaying(batch);
        batch.setColor(0f, 0f, 0f, alphaIn);
        // A one-pixel texture stretched over the whole screen draws the black layer; like the
        // other draws here it is flipped on the y axis.
        batch.draw(Visual.Other.getPoint(), 0, 0, getScreen().getPixelWidth(), getScreen().getPixelHeight(),
                0, 0, 1, 1, false, true);
        // Reset to opaque white so the background and later draws are not tinted by the black
        // layer.
        batch.setColor(1, 1, 1, 1);
        if (texPauseBackground != null) {
            // The background is drawn from the top-left corner at its own size scaled by the
            // screen deltas, so it does not stretch to fill the screen.
            batch.draw(texPauseBackground, 0, 0, texPauseBackground.getWidth() * getScreen().getWidthDelta(),
                    texPauseBackground.getHeight() * getScreen().getHeightDelta(), 0, 0,
                    texPauseBackground.getWidth(), texPauseBackground.getHeight(), false, true);
        }

        if (lblPauseTitle != null && lblPauseTitleC.a > 0f) {
            // The "Paused" heading is drawn 150 scaled units above the stage title, at a size
            // scaled by the screen delta, and shares the title's colour and alpha.
            Visual.Text.render(batch, lblPauseName, lblPauseTitleC,
                    1f * getScreen().getDelta(),
                    lblPauseTitleX, lblPauseTitleY - getScreen().getHeightDelta() * 150,
                    Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER,
                    Visual.Text.Type.NEON_DOUBLE);
            Visual.Text.render(batch, lblPauseTitle, lblPauseTitleC, 48f, lblPauseTitleX, lblPauseTitleY,
                    Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        }
        if (lblPauseObjective != null) {
            for (int i=0; i < lblPauseObjective.length; i++) {
                if (lblPauseObjective[i] == null) continue;
                if (lblPauseObjectiveC[i].a <= 0f) continue;
                // Lowering blue as alpha rises tints the star and text from white toward yellow as
                // they fade in.
                batch.setColor(1, 1, 1 - lblPauseObjectiveC[i].a, lblPauseObjectiveC[i].a);
                // The lit star shows only at alpha exactly 1, which only the final fade step
                // assigns, for a DONE objective.
                Texture pauseStar = lblPauseObjectiveC[i].a == 1f ? texStarOn : texStarOff;
                // The 100-unit star sits at scaled x 65 and is centred vertically on its label's y
                // by subtracting half its height.
                batch.draw(pauseStar, getScreen().getWidthDelta() * 65, lblPauseObjectiveY[i] -
                        getScreen().getHeightDelta() * 50, getScreen().getWidthDelta() * 100,
                        getScreen().getHeightDelta() * 100,
                        0, 0, pauseStar.getWidth(), pauseStar.getHeight(),
                        false, true);
                Visual.Text.render(batch, lblPauseObjective[i],
                        lblPauseObjectiveC[i], 48f, lblPauseObjectiveX[i], lblPauseObjectiveY[i],
                        Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
            }
        }
        // Buttons are drawn last so they sit above the background and labels; each button applies
        // its own alpha during the fade.
        for (int i=0, n=btnAudio.size(); i < n; i++)
            btnAudio.get(i).render(batch);
        for (int i=0, n=pauseButtons.size(); i < n; i++)
            pauseButtons.get(i).render(batch);
    }

    @Override
    public void dispose() {
    }

    /**
     * A result of 1 with Exit pressed goes to the world list for the SURVIVOR world and to the
     * stage list otherwise; with Repeat pressed it loads the game screen again; any other result
     * changes nothing.
     */
    public void popupResult(int result) {
        if (pressedButton == 1 && result == 1) {
            if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR) {
                getScreen().loadScreen(InfectMain.Screens.Worlds);
            } else {
                getScreen().loadScreen(InfectMain.Screens.Stages);
            }
        }
        if (pressedButton == 2 && result == 1) {
            getScreen().loadScreen(InfectMain.Screens.Game);
        }
    }

}
