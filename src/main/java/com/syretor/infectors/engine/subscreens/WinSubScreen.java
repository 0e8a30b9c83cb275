/*
 * Shows the end-of-stage win dialog over the still-drawn game board. The dialog fades in, lists
 * the stage objectives with star icons, shows any newly earned rewards, and offers Repeat, Evolve
 * and Next buttons. The constructor stores the stage status bitmask from before the win. load()
 * compares it with the current bitmask (bits 1, 2 and 4, one per objective) and builds the
 * textures and buttons. update() then runs a time-driven animation in 300 ms steps and only
 * afterwards accepts back and tap input. render() draws the board, a dimming overlay, the labels
 * and the buttons, using the alpha values that update() sets.
 */
package com.syretor.infectors.engine.subscreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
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

public class WinSubScreen extends BaseScreen.SubScreen {

    /**
     * Holds the three navigation buttons, plus two reward buttons when a star was newly earned.
     * Both the fade loops and the tap loop go through this list in order.
     */
    private ArrayList<Button> winButtons;

    private Texture texWinBackground;
    private Texture texStarOn;
    private Texture texStarOff;

    /**
     * The animation flag stays true until update() reaches step 3. Until then, taps are consumed
     * without reaching any button.
     */
    private boolean winAnimation = true;
    /**
     * Zero means the animation has not started. The first update() call replaces it with the
     * wall-clock start time.
     */
    private long winStart = 0;
    /**
     * Length of one animation step in milliseconds. Steps 0 to 2 each last this long, so input
     * opens after 900 ms.
     */
    private int winStepSize = 300;
    private int winStep = 0;
    private float winStepDelta = 0.0f;
    /**
     * Alpha of the black overlay drawn over the game board. It rises from 0 to 0.5 during step 1.
     */
    private float alphaIn = 0.0f;

    private String lblWinName;
    private String lblWinTitle;
    private float lblWinTitleX;
    private float lblWinTitleY;
    private Color lblWinTitleC;

    /**
     * The three entries are the main objective, the optional objective and the time objective.
     * They match status bits 1, 2 and 4 in that order.
     */
    private String[] lblWinObjective;
    private float[] lblWinObjectiveX;
    private float[] lblWinObjectiveY;
    private Color[] lblWinObjectiveC;

    private Stage stageInfo;
    /**
     * Bitmask of completed objectives before this win. It decides which stars count as newly
     * earned and which ones pulse.
     */
    private int stagePreviousStatus;
    private int stageCurrentStatus;

    private ScreenGameBoard.GameInfo gameInfo;

    public WinSubScreen(ScreenGameBoard screen, int stagePreviousStatus) {
        super(screen);
        this.stagePreviousStatus = stagePreviousStatus;
    }

    @Override
    public void load() {

        // The status is read here rather than in the constructor, so it reflects the objectives
        // completed by this win.
        stageCurrentStatus = PlayerStatus.isStageAble();
        stageInfo = ((ScreenGameBoard)getScreen()).getStageInfo();
        gameInfo = ((ScreenGameBoard)getScreen()).getGameInfo();

        //Get background image
        texWinBackground = InfectMain.getAssetManager().get(AssetDescriptors.GAME_WIN_BACKGROUND);
        texWinBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //Get stars
        texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
        texStarOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
        texStarOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //Load Win Screen Buttons
        winButtons = new ArrayList<>();
        Texture texSquare;

        //Buttons
        //Button Repeat
        texSquare = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_REPEAT);
        texSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        winButtons.add(new Button(
                Visual.Lang.getString("Repeat"),
                getScreen().getWidthDelta() * 115.0f, getScreen().getHeightDelta() * 1370.0f,
                getScreen().getWidthDelta() * 200.0f, getScreen().getHeightDelta() * 200.0f)
                .setLabelSize(50.0f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 220.0f)
                .setBackgroundTexture(texSquare)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button btn) {
                        getScreen().loadScreen(InfectMain.Screens.Game);
                    }
                }));

        //Button Evolve
        texSquare = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_UPGRADE);
        texSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Composes a new texture offscreen. The upgrade icon is drawn with Y flipped, and a red
        // badge is added in the top-right quarter when the player team can evolve.
        // Visual.Buffer.end() returns the result, which replaces texSquare as the Evolve button
        // background.
        SpriteBatch batch = Visual.Buffer.begin(texSquare.getWidth(), texSquare.getHeight());
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.draw(texSquare, 0, 0, texSquare.getWidth(), texSquare.getWidth(), 0, 0, texSquare.getWidth(), texSquare.getWidth(), false, true);
        // The badge is only drawn when mayEvolveCount() is positive, so a count of zero leaves the
        // plain icon.
        if (gameInfo.getPlayerTeam().mayEvolveCount() > 0)
        {
            batch.setColor(1.0f, 0.0f, 0.0f, 1.0f);
            batch.draw(Cell.texSimple, texSquare.getWidth() / 4.0f * 3.0f, 0, texSquare.getWidth() / 4.0f, texSquare.getHeight() / 4.0f, 0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, false);
        }
        texSquare = Visual.Buffer.end();
        texSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        winButtons.add(new Button(
                Visual.Lang.getString("Evolve"),
                getScreen().getWidthDelta() * 440.0f, getScreen().getHeightDelta() * 1370.0f,
                getScreen().getWidthDelta() * 200.0f, getScreen().getHeightDelta() * 200.0f)
                .setLabelSize(50.0f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 220.0f)
                .setBackgroundTexture(texSquare)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button btn) {
                        // Sets the static flag before switching screens so the profile screen can
                        // read it.
                        ScreenProfile.backToStages = true;
                        getScreen().loadScreen(InfectMain.Screens.Profile);
                    }
                }));

        //Button Next
        texSquare = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_NEXT);
        texSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        winButtons.add(new Button(
                Visual.Lang.getString("Next"),
                getScreen().getWidthDelta() * 765.0f, getScreen().getHeightDelta() * 1370.0f,
                getScreen().getWidthDelta() * 200.0f, getScreen().getHeightDelta() * 200.0f)
                .setLabelSize(50.0f)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(getScreen().getHeightDelta() * 220.0f)
                .setBackgroundTexture(texSquare)
                .setOnClickListener(new Button.OnClick() {
                    // Survivor-world players return to world selection; every other world returns
                    // to its stage list. The back key in update() follows the same rule.
                    @Override
                    public void onClick(Button btn) {

                        //Go back through the menu
                        if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR)
                            getScreen().loadScreen(InfectMain.Screens.Worlds);
                        else
                            getScreen().loadScreen(InfectMain.Screens.Stages);

                    }
                }));

        //Add some additional award (for stars)
        int newStars = (stagePreviousStatus & 1) == 0 && (stageCurrentStatus & 1) > 0 ? 1 : 0;
        newStars += (stagePreviousStatus & 2) == 0 && (stageCurrentStatus & 2) > 0 ? 1 : 0;
        newStars += (stagePreviousStatus & 4) == 0 && (stageCurrentStatus & 4) > 0 ? 1 : 0;

        // Without a new star, no reward buttons are added and only the three navigation buttons
        // remain.
        if (newStars > 0)
        {
            float newAwardX = getScreen().getWidthDelta() * 115.0f;
            texSquare = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EVOLUTION);
            texSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // This reward button has no click listener and only displays the count. Its
            // right-aligned label sits 180 scaled units from the icon.
            winButtons.add(new Button(
                    "+" + newStars,
                    newAwardX + getScreen().getWidthDelta() * 200.0f, getScreen().getHeightDelta() * 1020.0f,
                    getScreen().getWidthDelta() * 160.0f, getScreen().getHeightDelta() * 160.0f)
                    .setLabelSize(76.0f)
                    .setLabelColor(new Color(Color.WHITE))
                    .setLabelPadding(getScreen().getWidthDelta() * 180.0f)
                    .setLabelHorizontalAlign(Visual.Text.HAlign.RIGHT)
                    .setBackgroundTexture(texSquare));

            texSquare = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MONEY);
            texSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The money reward is 50 per new star, so 2 new stars show "+100".
            winButtons.add(new Button(
                    "+" + (newStars * 50),
                    newAwardX + getScreen().getWidthDelta() * 625.0f, getScreen().getHeightDelta() * 1020.0f,
                    getScreen().getWidthDelta() * 160.0f, getScreen().getHeightDelta() * 160.0f)
                    .setLabelSize(76.0f)
                    .setLabelColor(new Color(Color.WHITE))
                    .setLabelPadding(getScreen().getWidthDelta() * 180.0f)
                    .setLabelHorizontalAlign(Visual.Text.HAlign.RIGHT)
                    .setBackgroundTexture(texSquare));
        }

        //Prepare buttons for animation
        int buttonCount = winButtons.size();
        Button button;
        for (int b = 0; b < buttonCount; b++) {
            button = winButtons.get(b);
            if (button.getLabelColor() != null)
                button.getLabelColor().a = 0.0f;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = 0.0f;
            if (button.getBackgroundTextureFilter() != null)
                button.getBackgroundTextureFilter().a = 0.0f;
        }
    }

    @Override
    public void update() {

        if (winAnimation)
        {
            //Begin!
            if (winStart == 0)
            {
                winStart = System.currentTimeMillis();
                int boxCount = ((ScreenGameBoard)getScreen()).getGameInfo().getObjects().size();
                for (int box = 0; box < boxCount; box++)
                    ((ScreenGameBoard)getScreen()).getGameInfo().getObjects().get(box).setCooldown((int)(1000.0f / Configurations.TURN_MILLIS));
            }

            // The cast applies to the elapsed millis before the integer division. For example, 750
            // ms elapsed gives step 2 and winStepDelta 0.5 (2.5 - 2). The step moves on at most one
            // per update, so a slow frame still runs every step.
            winStep = Math.min(winStep + 1, (int)(System.currentTimeMillis() - winStart) / winStepSize);
            winStepDelta = Math.min(1.0f, (float)(System.currentTimeMillis() - winStart) / (float)winStepSize - winStep);

            Button button;
            int buttonCount;
            // Because winStep rises by at most one per call, case 1 always runs before case 2.
            // Case 2 depends on this, since it uses the colour arrays that case 1 creates.
            switch(winStep)
            {
                case 0:

                    // During the first 300 ms the game board keeps updating underneath the dialog.
                    getScreen().update();

                    break;

                case 1:

                    // The labels are built lazily on the first step-1 frame. They are never
                    // rebuilt, because the title is non-null after that.
                    if (lblWinTitle == null)
                    {
                        //Prepare dialog
                        lblWinName = Visual.Lang.getString("You win!!!");
                        lblWinTitle = Visual.Lang.getString(stageInfo.getName());
                        lblWinTitleX = getScreen().getPixelWidth() / 2.0f;
                        lblWinTitleY = getScreen().getHeightDelta() * 510.0f;
                        lblWinTitleC = new Color(Color.WHITE);
                        //Prepare Objectives
                        lblWinObjective = new String[] {
                                Visual.Lang.getString(stageInfo.getMainObjective().toString()),
                                Visual.Lang.getString(stageInfo.getOptionalObjective().toString()),
                                Visual.Lang.getString("Time") +": " + ((int)(stageInfo.getTimePassed() * Configurations.TURN_MILLIS / 1000.0f)) + " / " + ((int)(stageInfo.getTimeObjective() * Configurations.TURN_MILLIS / 1000.0f)) + " s"
                        };
                        lblWinObjectiveX = new float[lblWinObjective.length];
                        lblWinObjectiveY = new float[lblWinObjective.length];
                        lblWinObjectiveC = new Color[lblWinObjective.length];
                        for (int o = 0; o < lblWinObjective.length; o++)
                        {
                            lblWinObjectiveX[o] = getScreen().getWidthDelta() * 180.0f;
                            // Objective rows start at 670 scaled units and are 100 units apart:
                            // 670, 770 and 870.
                            lblWinObjectiveY[o] = (670.0f + o * 100) * getScreen().getHeightDelta();
                            lblWinObjectiveC[o] = new Color(Color.WHITE);
                            // The rows start hidden. render() skips any row whose alpha is at or
                            // below zero.
                            lblWinObjectiveC[o].a = 0.0f;
                        }
                    }

                    // The overlay reaches half opacity at the end of step 1. For example,
                    // winStepDelta 0.5 gives alphaIn 0.25.
                    alphaIn = winStepDelta / 2.0f;
                    // The title alpha follows a bounce curve on the step fraction. The objective
                    // rows copy it, so all labels fade together.
                    lblWinTitleC.a = Interpolation.bounceIn.apply(winStepDelta);
                    for (int o = 0; o < lblWinObjective.length; o++)
                        lblWinObjectiveC[o].a = lblWinTitleC.a;

                    break;

                case 2:

                    alphaIn = 0.5f;
                    lblWinTitleC.a = 1.0f;
                    // Alpha is used as a marker here. A value of exactly 1.0 means the objective
                    // is complete, and 0.99 means incomplete but still visible. render() compares
                    // against 1.0 to choose the lit or unlit star and to set the tint.
                    lblWinObjectiveC[0].a = (stageCurrentStatus & 1) > 0 ? 1.0f : 0.99f;
                    lblWinObjectiveC[1].a = (stageCurrentStatus & 2) > 0 ? 1.0f : 0.99f;
                    lblWinObjectiveC[2].a = (stageCurrentStatus & 4) > 0 ? 1.0f : 0.99f;

                    buttonCount = winButtons.size();
                    // The buttons fade in linearly with the step fraction while the labels stay
                    // fixed.
                    for (int b = 0; b < buttonCount; b++) {
                        button = winButtons.get(b);
                        if (button.getLabelColor() != null)
                            button.getLabelColor().a = winStepDelta;
                        if (button.getBackgroundColor() != null)
                            button.getBackgroundColor().a = winStepDelta;
                        if (button.getBackgroundTextureFilter() != null)
                            button.getBackgroundTextureFilter().a = winStepDelta;
                    }

                    break;

                default:

                    // From step 3 onward (900 ms), everything is made fully opaque. Input handling
                    // then begins on the next update.
                    buttonCount = winButtons.size();
                    for (int b = 0; b < buttonCount; b++) {
                        button = winButtons.get(b);
                        if (button.getLabelColor() != null)
                            button.getLabelColor().a = 1.0f;
                        if (button.getBackgroundColor() != null)
                            button.getBackgroundColor().a = 1.0f;
                        if (button.getBackgroundTextureFilter() != null)
                            button.getBackgroundTextureFilter().a = 1.0f;
                    }

                    // The early return skips the tap swallow below. The first tap is then read on
                    // the next update through the branch that handles input.
                    winAnimation = false;

                    return;
            }

            //Swallow taps while the animation runs
            getScreen().getPlayability().isTap();

        }
        else
        {
            if (getScreen().getPlayability().isBack())
            {
                if (PlayerStatus.getWorld() == PlayerStatus.Worlds.SURVIVOR)
                    getScreen().loadScreen(InfectMain.Screens.Worlds);
                else
                    getScreen().loadScreen(InfectMain.Screens.Stages);

                return;
            }

            // The tap is offered to each button in list order. The first button whose click()
            // returns true stops the search, so overlapping buttons are resolved by list order.
            if (getScreen().getPlayability().isTap())
            {
                Vector2 tap = getScreen().getPlayability().tapPosition();
                int buttonCount = winButtons.size();
                for (int b = 0; b < buttonCount; b++) {
                    if (winButtons.get(b).click(tap))
                        break;
                }
            }
        }
    }

    @Override
    public void render(SpriteBatch batchGlobal) {

        ((ScreenGameBoard)getScreen()).renderPlaying(batchGlobal);

        batchGlobal.setColor(0.0f, 0.0f, 0.0f, alphaIn);
        // Stretches a one-pixel texture over the whole screen and tints it black with alphaIn.
        batchGlobal.draw(
                Visual.Other.getPoint(),
                0.0f, 0.0f,
                getScreen().getPixelWidth(),
                getScreen().getPixelHeight(), 0, 0, 1, 1, false, true);
        // The batch colour is reset so the later draws are not tinted by the overlay.
        batchGlobal.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        //Draw win background
        if (texWinBackground != null)
        {
            // Scales the background by the screen's width and height deltas. It is drawn from the
            // origin at its scaled texture size.
            float currentWinBackgroundWidth = getScreen().getWidthDelta() * (float)texWinBackground.getWidth();
            float currentWinBackgroundHeight = getScreen().getHeightDelta() * (float)texWinBackground.getHeight();

            batchGlobal.draw(texWinBackground, 0.0f, 0.0f, currentWinBackgroundWidth, currentWinBackgroundHeight, 0, 0, texWinBackground.getWidth(), texWinBackground.getHeight(), false, true);

        }//end if win background

        //Draw objectives
        if (lblWinTitle != null)
        {
            if (lblWinTitleC.a > 0.0f) {
                //Win caption
                Visual.Text.render(
                        batchGlobal, lblWinName,
                        lblWinTitleC, getScreen().getDelta() * 1.0f,
                        lblWinTitleX, lblWinTitleY - getScreen().getHeightDelta() * 150.0f,
                        Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER,
                        Visual.Text.Type.NEON_DOUBLE);
                //Stage name
                Visual.Text.render(
                        batchGlobal, lblWinTitle,
                        lblWinTitleC, 48.0f,
                        lblWinTitleX, lblWinTitleY,
                        Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER,
                        Visual.Text.Type.FONT_NUNITO_LIGHT);
            }

            if (lblWinObjective != null)
            {
                for (int o = 0; o < lblWinObjective.length; o++)
                {
                    // Skips rows that have no text or are still fully transparent.
                    if (lblWinObjective[o] == null || lblWinObjectiveC[o].a <= 0.0f)
                        continue;

                    //Newly earned stars pulse

                    float deltaY = 0.0f;
                    // Completed rows (alpha 1) get a blue channel of 0, which tints the star
                    // yellow. Incomplete rows (alpha 0.99) keep almost full blue. During the
                    // step-1 fade, alpha is below 1, so every row briefly shows the unlit star.
                    batchGlobal.setColor(1.0f, 1.0f, 1.0f - lblWinObjectiveC[o].a, lblWinObjectiveC[o].a);
                    Texture iconStar = lblWinObjectiveC[o].a == 1.0f ? texStarOn : texStarOff;
                    // nextPowerOfTwo(o+1) maps rows 0, 1 and 2 to bits 1, 2 and 4, since
                    // nextPowerOfTwo(3) is 4. Only stars newly earned in this win pulse.
                    if (((stageCurrentStatus & MathUtils.nextPowerOfTwo(o+1)) > 0) && ((stagePreviousStatus & MathUtils.nextPowerOfTwo(o+1)) == 0))
                    {
                        // A sine wave with a one-second period and an amplitude of 15 scaled
                        // units. For example, 250 ms into the second gives sin(π/2) = 1, so deltaY
                        // is the full 15 units.
                        deltaY = MathUtils.sin(System.currentTimeMillis() % 1000 / 1000.0f * 6.2831855f) * 15.0f * getScreen().getHeightDelta();
                    }

                    // Shifting the position by -deltaY while growing the size by 2·deltaY keeps
                    // the pulsing star centred on its spot.
                    batchGlobal.draw(
                            iconStar,
                            getScreen().getWidthDelta() * 65.0f - deltaY,
                            lblWinObjectiveY[o] - getScreen().getHeightDelta() * 50.0f - deltaY,
                            getScreen().getWidthDelta() * 100.0f + 2 * deltaY,
                            getScreen().getHeightDelta() * 100.0f + 2 * deltaY,
                            0, 0, iconStar.getWidth(), iconStar.getHeight(), false, true);

                    //Label
                    Visual.Text.render(
                            batchGlobal, lblWinObjective[o],
                            lblWinObjectiveC[o], 48.0f,
                            lblWinObjectiveX[o], lblWinObjectiveY[o],
                            Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER,
                            Visual.Text.Type.FONT_OPEN_SANS);
                }
            }

        }//end if objectives

        //Draw buttons
        int buttonCount = winButtons.size();
        // Buttons are drawn last so they appear above the labels and the overlay, using whatever
        // alpha update() has set.
        for (int b = 0; b < buttonCount; b++) {
            winButtons.get(b).render(batchGlobal);
        }
    }

    @Override
    public void dispose() {

    }
}
