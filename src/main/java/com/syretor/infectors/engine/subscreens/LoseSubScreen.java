/*
 * Shows the defeat overlay on top of the game board. load reads the stage and game state, sets up
 * the textures and builds three buttons (exit, evolve, repeat), all fully transparent. update runs
 * a timed animation: the board keeps updating, then the labels and a dim layer fade in, then the
 * buttons fade in, and finally everything is made opaque. After that, back and tap input are
 * routed to navigation or to the buttons. render draws the board first, then the dim layer,
 * background, labels, stars and buttons; load must run before update or render because both use
 * gameInfo and loseButtons.
 */
package com.syretor.infectors.engine.subscreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.screens.ScreenProfile;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

/**
 * Sub-screen of the game board whose fields hold the animation clock and the label text, positions
 * and colours that update fills in and render reads.
 */
public class LoseSubScreen extends BaseScreen.SubScreen {
    private ScreenGameBoard.GameInfo gameInfo;
    private Stage stageInfo;
    // Lose
    private boolean loseAnimation = true;
    /**
     * Zero means the animation clock has not started yet, and the first update call stores the
     * current time here.
     */
    private long loseStart = 0;
    /**
     * Length of one animation step in milliseconds.
     */
    private int loseStepSize = 300;
    private int loseStep = 0;
    /**
     * Progress through the current step, from 0 to 1, used as the alpha for the fades.
     */
    private float loseStepDelta = 0;
    /**
     * Alpha of the black full-screen layer. It rises from 0 to 0.5 during step 1 and stays at 0.5
     * after that.
     */
    private float alphaIn = 0;
    /**
     * The label strings stay null until step 1 creates them, and render checks lblLoseTitle for
     * null before drawing text.
     */
    private String lblLoseName;
    private String lblLoseTitle;
    private String[] lblLoseObjective;
    private float lblLoseTitleX;
    private float lblLoseTitleY;
    /**
     * Parallel to lblLoseObjective: one position and one colour per objective row.
     */
    private float lblLoseObjectiveX[];
    private float lblLoseObjectiveY[];
    private Color lblLoseTitleC;
    /**
     * The alpha of each row colour also picks its star texture and sets the tint's blue channel in
     * render.
     */
    private Color lblLoseObjectiveC[];
    private ArrayList<Button> loseButtons;
    private Texture texLoseBackground;
    private Texture texStarOn;
    private Texture texStarOff;

    public LoseSubScreen(final ScreenGameBoard screen) {
        super(screen);
    }
    @Override
    public void load() {
        // State is read in load rather than in the constructor, so it reflects the board as it is
        // when the overlay is loaded.
        stageInfo = ((ScreenGameBoard) getScreen()).getStageInfo();
        gameInfo = ((ScreenGameBoard) getScreen()).getGameInfo();

        texLoseBackground = InfectMain.getAssetManager().get(AssetDescriptors.GAME_LOSE_BACKGROUND);
        texLoseBackground.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

        texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
        texStarOff.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
        texStarOn.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

        loseButtons = new ArrayList<>();

        Texture texButtonBack = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EXIT);
        texButtonBack.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        // Button coordinates are design units multiplied by the screen's width and height deltas.
        // The three buttons sit at x 115, 440 and 765, which is 325 units apart, on the same row.
        loseButtons.add(new Button(
                Visual.Lang.getString("Exit"), // Label
                115*getScreen().getWidthDelta(), // X
                1170*getScreen().getHeightDelta(), // Y
                200*getScreen().getWidthDelta(), // Size X
                200* getScreen().getHeightDelta() // Size Y
        )
                .setLabelSize(50)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(220*getScreen().getHeightDelta())
                .setBackgroundTexture(texButtonBack)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Survivor play returns to world selection and any other world returns to
                        // stage selection, the same rule the back key follows in update.
                        if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR) {
                            getScreen().loadScreen(InfectMain.Screens.Worlds);
                        } else {
                            getScreen().loadScreen(InfectMain.Screens.Stages);
                        }
                    }
                })
        );

        Texture texButtonEvolve = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_UPGRADE);
        texButtonEvolve.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        // Draws the evolve icon into an offscreen buffer the size of the icon, flipped vertically,
        // so a marker can be added to it. Visual.Buffer.end then returns the result as a texture.
        SpriteBatch buffer = Visual.Buffer.begin(texButtonEvolve.getWidth(), texButtonEvolve.getHeight());
        {
            buffer.setColor(1, 1, 1, 1);
            buffer.draw(
                    texButtonEvolve,
                    0,
                    0,
                    texButtonEvolve.getWidth(),
                    texButtonEvolve.getWidth(),
                    0,
                    0,
                    texButtonEvolve.getWidth(),
                    texButtonEvolve.getWidth(),
                    false,
                    true
            );
            //noinspection ConstantConditions
            if (gameInfo.getPlayerTeam().mayEvolveCount() > 0) {
                // Red marker in the corner when evolving is possible
                buffer.setColor(1, 0, 0, 1);
                // The marker fills the top-right quarter-size square. For a 200 px wide icon it is
                // 50 px wide and starts at x 150.
                buffer.draw(
                        Cell.texSimple,
                        texButtonEvolve.getWidth() / 4f * 3f,
                        0,
                        texButtonEvolve.getWidth() / 4f,
                        texButtonEvolve.getHeight() / 4f,
                        0,
                        0,
                        Cell.texSimple.getWidth(),
                        Cell.texSimple.getHeight(),
                        false,
                        false
                );
            }
        }
        // The local variable now points to the composed texture, so the button shows the icon
        // together with its marker.
        texButtonEvolve = Visual.Buffer.end();
        texButtonEvolve.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        loseButtons.add(new Button(
                Visual.Lang.getString("Evolve"), // Label
                440*getScreen().getWidthDelta(), // X
                1170*getScreen().getHeightDelta(), // Y
                200*getScreen().getWidthDelta(), // Size X
                200* getScreen().getHeightDelta() // Size Y
        )
                .setLabelSize(50)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(220f*getScreen().getHeightDelta())
                .setBackgroundTexture(texButtonEvolve)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // The flag is set before the Profile screen loads so that screen can read
                        // it.
                        ScreenProfile.backToGame = true;
                        getScreen().loadScreen(InfectMain.Screens.Profile);
                    }
                })
        );

        Texture texButtonRepeat = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_REPEAT);
        texButtonRepeat.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        loseButtons.add(new Button(
                Visual.Lang.getString("Repeat"), // Label
                765*getScreen().getWidthDelta(), // X
                1170*getScreen().getHeightDelta(), // Y
                200*getScreen().getWidthDelta(), // Size X
                200* getScreen().getHeightDelta() // Size Y
        )
                .setLabelSize(50)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(220f*getScreen().getHeightDelta())
                .setBackgroundTexture(texButtonRepeat)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Repeat reloads the game screen, which replays the stage.
                        getScreen().loadScreen(InfectMain.Screens.Game);
                    }
                })
        );
        // Set Colors
        final int size = loseButtons.size();
        // Each button part starts at alpha 0 so nothing shows before step 2. The null checks skip
        // any part a button does not have.
        for (int i = 0; i < size; i++) {
            Button button = loseButtons.get(i);
            if (button.getLabelColor() != null)
                button.getLabelColor().a = 0;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = 0;
            if (button.getBackgroundTextureFilter() != null)
                button.getBackgroundTextureFilter().a = 0;
        }
    }
    @Override
    public void update() {
        if (loseAnimation) {
            if (loseStart == 0) {
                // This runs only on the first update. The cooldown is the number of TURN_MILLIS
                // periods in one second, truncated: for example, 250 ms gives 4.
                loseStart = System.currentTimeMillis();
                // Set cooldown on all board objects
                for (int i = 0, size = gameInfo.getObjects().size(); i < size; i++)
                    gameInfo.getObjects().get(i).setCooldown((int) (1000f / Configurations.TURN_MILLIS));
            }

            // The cast applies to the elapsed time before dividing, so each step lasts
            // loseStepSize ms. For example, 750 ms elapsed with 300 ms steps gives step 2. The step
            // moves on at most one per update, so a slow frame still runs every step.
            loseStep = Math.min(loseStep + 1, (int) (System.currentTimeMillis() - loseStart) / loseStepSize);
            // This is the fraction of the current step in [0, 1]. At 750 ms elapsed it is 2.5 - 2
            // = 0.5, and it drives every fade below.
            loseStepDelta = Math.min(1f, ((float) (System.currentTimeMillis() - loseStart) / loseStepSize) - loseStep);
            switch (loseStep) {
                // During the first 300 ms the board keeps updating underneath the overlay.
                case 0: {
                    // Update Current Status
                    getScreen().update();
                }
                break;
                // The null guard builds the labels only once, even though step 1 lasts several
                // frames.
                case 1: {
                    // Load Objectives
                    if (lblLoseTitle == null) {
                        lblLoseName = Visual.Lang.getString("You lose");
                        lblLoseTitle = Visual.Lang.getString(stageInfo.getName());
                        lblLoseTitleX = getScreen().getPixelWidth() / 2f;
                        // The stage title is centred horizontally, 510 design units down.
                        lblLoseTitleY = 510 * getScreen().getHeightDelta();
                        lblLoseTitleC = new Color(Color.WHITE);

                        // There are three rows: main objective, optional objective and time. Time
                        // values are multiplied by TURN_MILLIS and divided by 1000, then
                        // truncated; for example, 45 periods of 200 ms gives 9 s.
                        this.lblLoseObjective = new String[] {
                                Visual.Lang.getString(stageInfo.getMainObjective().toString()), // Main Objective Status
                                Visual.Lang.getString(stageInfo.getOptionalObjective().toString()), // Secondary Objective Status
                                Visual.Lang.getString("Time") + ": " + ((int) ((stageInfo.getTimePassed()) * Configurations.TURN_MILLIS / 1000f)) + " / " + ((int) ((stageInfo.getTimeObjective()) * Configurations.TURN_MILLIS / 1000f)) + " s" // Time Status
                        };
                        this.lblLoseObjectiveX = new float[this.lblLoseObjective.length];
                        this.lblLoseObjectiveY = new float[this.lblLoseObjective.length];
                        this.lblLoseObjectiveC = new Color[this.lblLoseObjective.length];
                        for (int i = 0; i < lblLoseObjective.length; i++) {
                            this.lblLoseObjectiveX[i] = getScreen().getWidthDelta()*180;
                            // Rows sit at 670, 770 and 870 design units.
                            this.lblLoseObjectiveY[i] = ((i*100)+670)*getScreen().getHeightDelta();
                            this.lblLoseObjectiveC[i] = new Color(Color.WHITE);
                            // Objective rows start invisible and fade in with the title below.
                            this.lblLoseObjectiveC[i].a = 0;
                        }
                    }
                    // The dim layer reaches half opacity by the end of this step.
                    alphaIn = (loseStepDelta) / 2f;
                    // The title and every objective row share one bounce-in alpha driven by the
                    // step fraction.
                    lblLoseTitleC.a = Interpolation.bounceIn.apply(loseStepDelta);
                    for (int i = 0; i < lblLoseObjective.length; i++)
                        lblLoseObjectiveC[i].a = lblLoseTitleC.a;
                }
                break;
                // loseStep grows by at most one per update, so step 1 has always run and created
                // the label arrays before this case uses them.
                case 2: {
                    // Show objectives and fade in buttons
                    alphaIn = 0.5f;
                    // Set Title Color
                    lblLoseTitleC.a = 1f;
                    // Set Objectives Color
                    lblLoseObjectiveC[0].a = .99f;
                    // An alpha of 0.99 instead of 1 keeps render on the off-star texture and gives
                    // a tint of (1, 1, 0.01).
                    lblLoseObjectiveC[1].a = .99f;
                    lblLoseObjectiveC[2].a = .99f;
                    // Set button colors
                    for(int i = 0, size = loseButtons.size(); i < size;i++) {
                        Button button = loseButtons.get(i);
                        if (button.getLabelColor() != null)
                            button.getLabelColor().a = loseStepDelta;
                        if (button.getBackgroundColor() != null)
                            button.getBackgroundColor().a = loseStepDelta;
                        if (button.getBackgroundTextureFilter() != null)
                            button.getBackgroundTextureFilter().a = loseStepDelta;
                    }
                }
                break;
                // From step 3 on, every button part is snapped to full opacity and the animation
                // is switched off, so later calls take the input branch.
                default: {
                    // Set button colors
                    for(int i = 0, size = loseButtons.size(); i < size;i++) {
                        Button button = loseButtons.get(i);
                        if (button.getLabelColor() != null)
                            button.getLabelColor().a = 1;
                        if (button.getBackgroundColor() != null)
                            button.getBackgroundColor().a = 1;
                        if (button.getBackgroundTextureFilter() != null)
                            button.getBackgroundTextureFilter().a = 1;
                    }
                    loseAnimation = false;
                }
                // Returning here skips the tap consumption below on the final animation frame.
                return;
            }
            // Consume taps during the animation
            getScreen().getPlayability().isTap();
        } else {

            // On 'Back' Button Return
            if (getScreen().getPlayability().isBack()) {
                // Return to world or stage selection
                if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR) {
                    getScreen().loadScreen(InfectMain.Screens.Worlds);
                } else
                    getScreen().loadScreen(InfectMain.Screens.Stages);
            } else if (getScreen().getPlayability().isTap()) {
                // Get Tap Position
                final Vector2 pos = getScreen().getPlayability().tapPosition();
                // Check lose buttons
                for (int i = 0, size = loseButtons.size(); i < size; i++) {
                    Button button = loseButtons.get(i);
                    // The loop stops at the first button whose click returns true, so a single tap
                    // triggers at most one button.
                    if (!button.click(pos))
                        continue;
                    break;
                }
            }
        }
    }
    @Override
    public void render(SpriteBatch batch) {
        ((ScreenGameBoard) getScreen()).renderPlaying(batch);
        // A one-point texture is stretched over the whole screen in black at alphaIn, which dims
        // the board drawn just before it.
        batch.setColor(0,0,0, alphaIn);
        batch.draw(
                Visual.Other.getPoint(),
                0,
                0,
                getScreen().getPixelWidth(),
                getScreen().getPixelHeight(),
                0,
                0,
                1,
                1,
                false,
                true
        );
        batch.setColor(1,1,1,1);
        // The null check lets render run before load has fetched the background.
        if (texLoseBackground != null) {
            batch.draw(
                    texLoseBackground,
                    0,
                    0,
                    texLoseBackground.getWidth()*getScreen().getWidthDelta(),
                    texLoseBackground.getHeight()*getScreen().getHeightDelta(),
                    0,
                    0,
                    texLoseBackground.getWidth(),
                    texLoseBackground.getHeight(),
                    false,
                    true
            );
        }
        // Text is drawn only after step 1 has created the labels and the alpha is above zero. "You
        // lose" is placed 150 design units above the stage name.
        if (lblLoseTitle != null && lblLoseTitleC.a > 0) {
            Visual.Text.render(
                    batch,
                    lblLoseName,
                    lblLoseTitleC,
                    getScreen().getDelta()*1f,
                    lblLoseTitleX,
                    lblLoseTitleY-(getScreen().getHeightDelta()*150f),
                    Visual.Text.HAlign.CENTER,
                    Visual.Text.VAlign.CENTER,
                    Visual.Text.Type.NEON_DOUBLE
            );
            // Render Stage Name
            Visual.Text.render(
                    batch,
                    lblLoseTitle,
                    lblLoseTitleC,
                    48,
                    lblLoseTitleX,
                    lblLoseTitleY,
                    Visual.Text.HAlign.CENTER,
                    Visual.Text.VAlign.CENTER,
                    Visual.Text.Type.FONT_NUNITO_LIGHT
            );
        }
        // Render Objectives
        if (lblLoseObjective != null) {
            for (int i = 0; i < lblLoseObjective.length; i++) {
                // Rows that are missing or fully transparent are skipped.
                if (lblLoseObjective[i] == null || lblLoseObjectiveC[i].a <= 0)
                    continue;
                // The blue channel is 1 minus the alpha, so a row at alpha 0.99 tints its star
                // yellow and a row at alpha 1 leaves it white.
                batch.setColor(1, 1, 1-lblLoseObjectiveC[i].a, lblLoseObjectiveC[i].a);
                // The on-star is used only when the alpha is exactly 1.
                Texture objectiveStar = (lblLoseObjectiveC[i].a == 1) ? texStarOn : texStarOff;
                // The star is 100 by 100 design units at x 65, shifted up by 50 so it is centred
                // on the row's y.
                batch.draw(
                        objectiveStar,
                        65*getScreen().getWidthDelta(),
                        lblLoseObjectiveY[i]-(50*getScreen().getHeightDelta()),
                        100*getScreen().getWidthDelta(),
                        100*getScreen().getHeightDelta(),
                        0,
                        0,
                        objectiveStar.getWidth(),
                        objectiveStar.getHeight(),
                        false,
                        true
                );
                // Objective text is left-aligned at x 180, to the right of the star.
                Visual.Text.render(
                        batch,
                        lblLoseObjective[i],
                        lblLoseObjectiveC[i],
                        48,
                        lblLoseObjectiveX[i],
                        lblLoseObjectiveY[i],
                        Visual.Text.HAlign.LEFT,
                        Visual.Text.VAlign.CENTER,
                        Visual.Text.Type.FONT_OPEN_SANS
                );
            }
        }

        // Buttons are drawn last so they appear above the labels and the background.
        for (int i = 0, size = loseButtons.size(); i < size; i++)
            loseButtons.get(i).render(batch);
    }
    @Override
    public void dispose() {

    }

}
