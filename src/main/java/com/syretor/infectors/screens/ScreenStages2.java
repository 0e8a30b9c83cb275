/*
 * Shows the stage-selection screen for the current world: resume builds the world background, the
 * player card, the labels, a progress bar texture and a list of buttons. The first entry in that
 * list is a fixed back arrow, and the later entries are stage buttons laid out seven per row.
 * Dragging scrolls the stage buttons through moveX and moveY; setMoveX and setMoveY clamp these
 * against the static limits, and move() turns them into per-button position shifts. After a
 * release the speed decays each frame. A tap on an open stage stores it, picks difficulty and
 * challenge level from the world id and stage, and loads the game screen, while updateIn and
 * updateOut fade the buttons and labels in and out.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class ScreenStages2 extends BaseScreen {

    /**
     * Scroll limits in pixels, rebuilt on each resume; being static, they are shared by every
     * instance of this screen and hold the values last computed.
     */
    private static int MAX_X;
    private static int MAX_Y;

    private Texture texBackground;
    private Texture texPlayerCard;
    /**
     * Alpha of the player card; only updateOut lowers it, and only when leaving for the game
     * screen.
     */
    private float texPlayerCardA = 1;


    /**
     * Index 0 is the back arrow, which never scrolls; each index i from 1 on is the stage with
     * index i - 1, a mapping update() relies on when it turns a tapped button back into a stage.
     */
    private ArrayList<Button> buttons;
    private Texture texAble;
    private Texture texUnable;

    private Texture texStarOn;
    private Texture texStarOff;

    private String lblSelect;
    private float lblSelectX;
    private float lblSelectY;
    private Color lblSelectC = new Color(Color.WHITE);

    private String lblProgress;
    private float lblProgressX;
    private float lblProgressY;
    private Color lblProgressC = new Color(Color.WHITE);
    private Texture texBar;

    /**
     * Current scroll offset, its smoothed per-frame speed, and the offset the buttons were last
     * shifted to; move() applies the difference between the first and the third.
     */
    private float moveX = 0;
    private float moveXSpeed = 0;
    private float moveXLast = 0;

    private float moveY = 0;
    private float moveYSpeed = 0;
    private float moveYLast = 0;


    private Team profile = PlayerStatus.getProfile();

    public ScreenStages2(int width, int height) {
        super("Stages", width, height, 400, 400);
    }

    public float getMoveX() {
        return moveX;
    }

    /**
     * Keeps the offset between MAX_X and 0 when MAX_X is negative, then shifts the buttons at
     * once, so MAX_X must be set before any call.
     */
    public void setMoveX(float moveX) {
        if (moveX > 0)
            moveX = 0;
        else if (moveX < MAX_X)
            moveX = MAX_X;

        this.moveX = moveX;
        move();
    }

    public void setMoveXSpeed(float moveXSpeed) {
        // Smooths the speed by weighting the old value twice as much as the new one: an old speed
        // of 9 and a new step of 3 give (18 + 3) / 3 = 7.
        this.moveXSpeed = (this.moveXSpeed * 2 + moveXSpeed) / 3;
    }

    public float getMoveY() {
        return moveY;
    }

    public void setMoveY(float moveY) {
        if (moveY > 0)
            moveY = 0;
        else if (moveY < MAX_Y)
            moveY = MAX_Y;

        this.moveY = moveY;
        move();
    }

    public void setMoveYSpeed(float moveYSpeed) {
        this.moveYSpeed = (this.moveYSpeed * 2 + moveYSpeed) / 3;
    }

    /**
     * Applies only the change since the last call, so each button keeps its base layout plus the
     * full scroll: going from moveXLast 0 to moveX -50 gives x = 50, and every stage button moves
     * 50 pixels toward negative x. The loop starts at 1 so the back arrow stays put.
     */
    public void move() {
        float x = moveXLast - moveX;
        float y = moveYLast - moveY;

        int size = buttons.size();
        for (int i = 1; i < size; i++) {
            buttons.get(i).setX(buttons.get(i).getX() - x);
            buttons.get(i).setY(buttons.get(i).getY() - y);
        }

        moveXLast = moveX;
        moveYLast = moveY;
    }

    @Override
    public void resume() {
        // Picks the background from the selected world; any world other than the two named cases
        // uses the sample texture.
        switch (PlayerStatus.getWorld()) {
            case ABILITIES:
                texBackground = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_THROAT);
                break;

            case TRANSFORMATIONS:
                texBackground = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_DIGESTIVE);
                break;

            default:
                texBackground = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_SAMPLE);
                break;
        }
        texBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The card is generated here rather than fetched from the asset manager, so this screen
        // owns it and disposes the previous one before building a new one on each resume.
        if (texPlayerCard != null) texPlayerCard.dispose();
        texPlayerCard = profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
        texPlayerCard.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
        texStarOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
        texStarOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        lblSelect = Visual.Lang.getString("Select a stage to play");
        lblSelectX = getPixelWidth() / 2f;
        // Places the heading 75 units beyond the player card's height.
        lblSelectY = texPlayerCard.getHeight() + getHeightDelta() * 75;

        lblProgress = PlayerStatus.getStagesClearedPercentage(PlayerStatus.getWorld());
        lblProgressX = getPixelWidth() / 2f;
        lblProgressY = getHeightDelta() * 1797.5f;

        buttons = new ArrayList<>();
        // The new buttons stand at their base places, so the next move shifts them by the whole
        // scroll.
        moveXLast = moveYLast = 0;

        Texture backArrow = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
        backArrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Back arrow, always at index 0 and kept outside the scrolled area.
        buttons.add(new Button(null, getWidthDelta() * 20, getHeightDelta() * 1735, getWidthDelta() * 125, getHeightDelta() * 125)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button owner) {
                        loadScreen(InfectMain.Screens.Profile);
                    }
                })
                .setBackgroundTexture(backArrow));

        texAble = InfectMain.getAssetManager().get(AssetDescriptors.STAGES_STAGE);
        texAble.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texUnable = InfectMain.getAssetManager().get(AssetDescriptors.STAGES_LOCK);
        texUnable.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        int stageIndex = 0;
        // Last stage that is available, used for the initial scroll position
        int lastStage = 0;

        int cs = -1;
        Button btnStage;
        // Adds buttons until the world's stage count is reached or isStageAble returns -1; the
        // returned value stays in cs, becomes the button's tag, and render reads it as a star
        // bitmask.
        while (stageIndex < PlayerStatus.getWorld().getStages() && (cs = PlayerStatus.isStageAble(PlayerStatus.getWorld(), stageIndex)) != -1) {
            // Seven stages per row, 460 units apart across and 325 down: stage index 9 sits in
            // column 2 and row 1, at (2 * 460 + 300, 1 * 325 + 700) = (1220, 1025) units, and its
            // label reads 10.
            btnStage = new Button("" + (stageIndex + 1), (stageIndex % 7 * 460 + 300) * getWidthDelta(), (stageIndex / 7 * 325 + 700) * getHeightDelta(), getWidthDelta() * 225, getHeightDelta() * 225);
            // Each button gets its own Color copy, so the alpha written by updateIn and updateOut
            // does not change the shared Color.WHITE constant.
            btnStage.setLabelColor(new Color(Color.WHITE));
            btnStage.setLabelSize(64);
            btnStage.setLabelVerticalAlign(Visual.Text.VAlign.BOTTOM);
            btnStage.setLabelPadding(getHeightDelta() * 65);
            btnStage.setBackgroundTexture(cs == -1 ? texUnable : texAble);
            btnStage.setTag(new Integer(cs));
            btnStage.setEnable(cs > -1);
            buttons.add(btnStage);
            if (cs >= 0)
                lastStage = stageIndex;
            stageIndex++;
        }

        // The scroll limit is recomputed on every resume and must be set before the
        // setMoveX/setMoveY calls below, which clamp against it. It follows the layout above: up
        // to seven columns 460 units apart, and one row 325 units apart per seven stages. For
        // example, 60 stages give (7 * 460 + 200) = 3420 units wide and (9 * 325 + 700) = 3625
        // tall, minus the screen size, then negated.
        MAX_X = -(int) ((Math.min(PlayerStatus.getWorld().getStages(), 7) * 460 + 200) * getWidthDelta() - getPixelWidth());
        MAX_Y = -(int) (((PlayerStatus.getWorld().getStages() + 6) / 7 * 325 + 700) * getHeightDelta() - getPixelHeight());

        // Scrolls so the last open stage's column starts about 100 units from the left edge, then
        // clamps: for lastStage 9, column 2 gives -(920 - 100) = -820 units.
        setMoveX(-(int) ((lastStage % 7 * 460 - 100) * getWidthDelta()));
        setMoveY(-(int) ((lastStage / 7 * 326 - 200) * getWidthDelta()));

        // Progress bar, 300 by 15 units, drawn into an offscreen buffer: the dark tint fills it
        // and the light tint covers the cleared fraction, so a fraction of 0.4 gives a light part
        // 120 units wide.
        int barWidth = (int) (getWidthDelta() * 300);
        int barHeight = (int) (getHeightDelta() * 15);
        // The bar is rebuilt on every resume, so the previous texture is disposed first.
        if (texBar != null) texBar.dispose();
        SpriteBatch bar = Visual.Buffer.begin(barWidth, barHeight);
        bar.setColor(PlayerStatus.getProfile().getTintDark());
        bar.draw(Visual.Other.getPoint(), 0, 0, barWidth, barHeight, 0, 0, 1, 1, false, true);
        bar.setColor(PlayerStatus.getProfile().getTintLight());
        bar.draw(Visual.Other.getPoint(), 0, 0, barWidth * PlayerStatus.getStagesClearedPercentageValue(PlayerStatus.getWorld()), barHeight, 0, 0, 1, 1, false, true);
        texBar = Visual.Buffer.end();

        // The flag is written and flushed before the popup appears, so the popup shows at most
        // once even if the app closes while it is open.
        if (PlayerStatus.getStagesClearedPercentageValue(PlayerStatus.Worlds.SIMPLE) > 0.5f) {
            Preferences preferences = Gdx.app.getPreferences("info.general");

            if (!preferences.getBoolean("review_5", false)) {
                preferences.putBoolean("review_5", true);
                preferences.flush();

                showPopup(Visual.Lang.getString("Are you enjoying?"), new Color(Color.WHITE),
                        new String[]{"", Visual.Lang.getString("Leave a good comment")},
                        new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)},
                        new String[]{Visual.Lang.getString("No"), Visual.Lang.getString("Yes")},
                        new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
            }
        }
    }

    @Override
    public void updateIn(float progress) {
        // Fades in every button, the back arrow included, along with both labels, using progress
        // directly as the alpha; null colors are skipped.
        int size = buttons.size();
        for (int i = 0; i < size; i++) {
            Button button = buttons.get(i);
            button.getBackgroundTextureFilter().a = progress;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progress;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progress;
        }

        lblSelectC.a = progress;
        lblProgressC.a = progress;
    }

    @Override
    public void update() {

        // While a drag is active the offsets follow the finger by the drag delta, and the speed is
        // fed only the change that survived clamping, so reaching a limit slows the fling.
        if (getPlayability().isMove()) {
            float oldX = getMoveX();
            setMoveX(getMoveX() - (getPlayability().moveStartPositionX() - getPlayability().moveEndPositionX()));
            setMoveXSpeed(getMoveX() - oldX);

            float oldY = getMoveY();
            setMoveY(getMoveY() - (getPlayability().moveStartPositionY() - getPlayability().moveEndPositionY()));
            setMoveYSpeed(getMoveY() - oldY);
        } else {
            // After release the speed decays by 10% per frame and stops once it falls below one
            // width unit; a speed of 20 units drops under 1 after about 29 frames.
            if (moveXSpeed != 0) {
                setMoveX(getMoveX() + moveXSpeed);
                moveXSpeed *= 0.9f;

                if (Math.abs(moveXSpeed) < getWidthDelta())
                    moveXSpeed = 0;
            }

            if (moveYSpeed != 0) {
                setMoveY(getMoveY() + moveYSpeed);
                moveYSpeed *= 0.9f;

                if (Math.abs(moveYSpeed) < getHeightDelta())
                    moveYSpeed = 0;
            }

            // Back and tap input are read only when no drag is active.
            if (getPlayability().isBack())
                loadScreen(InfectMain.Screens.Worlds);
            else if (getPlayability().isTap()) {
                Vector2 touch = getPlayability().tapPosition();

                int size = buttons.size();
                // The first button containing the tap wins; index 0 leads back to the worlds
                // screen, and any other index maps to stage l - 1.
                for (int l = 0; l < size; l++)
                    if (buttons.get(l).contains(touch)) {
                        if (l == 0) {
                            loadScreen(InfectMain.Screens.Worlds);
                            return;
                        } // Первая кнопка это стрелочка обратно

                        PlayerStatus.Worlds world = PlayerStatus.getWorld();

                        int stageIndex = l - 1;
                        // isStageAble is checked again, so tapping a locked stage does nothing.
                        if (PlayerStatus.isStageAble(world, stageIndex) == -1)
                            return;

                        PlayerStatus.setStage(stageIndex);

                        // Level comes from the world id: id 1 gives 100, id 2 and above give (id -
                        // 2) * 10 plus the stage index divided by 3, and any lower id leaves 0.
                        // For example, id 4 with stage 10 gives 20 + 3 = 23, which is EASY with
                        // challenge 23, while id 1 gives HARD with challenge 100 - 20 = 80.
                        int level = 0;

                        if (PlayerStatus.getWorld().getId() == 1)
                            level = 100;
                        else if (PlayerStatus.getWorld().getId() >= 2)
                            level = 0 + (PlayerStatus.getWorld().getId() - 2) * 10 + PlayerStatus.getStage() / 3;

                        if (level < 30)
                            Configurations.setDifficultLevel(Configurations.Difficult.EASY);
                        else if (level < 60) {
                            Configurations.setDifficultLevel(Configurations.Difficult.MEDIUM);
                            level -= 10;
                        } else {
                            Configurations.setDifficultLevel(Configurations.Difficult.HARD);
                            level -= 20;
                        }

                        Configurations.setChallengeLevel(level);

                        loadScreen(InfectMain.Screens.Game);
                        return;
                    }
            }
        }
    }

    @Override
    public void updateOut(float progress) {
        // Inverts progress so the screen fades out; the player card fades as well only when the
        // next screen is the game.
        progress = 1 - progress;
        int size = buttons.size();
        for (int i = 0; i < size; i++) {
            Button button = buttons.get(i);
            button.getBackgroundTextureFilter().a = progress;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progress;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progress;
        }

        lblSelectC.a = progress;
        lblProgressC.a = progress;

        if (nextScreen() == InfectMain.Screens.Game)
            texPlayerCardA = progress;
    }

    @Override
    public void render(SpriteBatch batch) {
        // The background uses a third of the heading's alpha, so it fades with the labels; it is
        // drawn at the scroll offset as a square twice the screen height.
        batch.setColor(lblSelectC.r, lblSelectC.g, lblSelectC.b, lblSelectC.a / 3);
        batch.draw(texBackground, getMoveX(), getWidthDelta() * 500 + getMoveY(), getPixelHeight() * 2, getPixelHeight() * 2, 0, 0, texBackground.getWidth(), texBackground.getHeight(), false, true);

        int size = buttons.size();
        // Stage buttons start at index 1 and are skipped only when entirely outside the screen's
        // width; there is no vertical culling.
        for (int i = 1; i < size; i++) {
            Button button = buttons.get(i);
            if (button.getX() + button.getWidth() < 0)
                continue;

            if (button.getX() > getPixelWidth())
                continue;

            button.render(batch);

            if (button.getTag() != null) {
                Integer cs = ((Integer) button.getTag());

                // The tag is a bitmask: sti walks 1, 2 and 4 while st counts 0 to 2, so a tag of 5
                // lights the first and third stars and grays the second. Negative tags draw no
                // stars.
                if (cs >= 0)
                    for (int st = 0, sti = 1; sti < 7; st += 1, sti *= 2) {
                        Texture texStar;

                        if (cs > 0 && (cs & sti) > 0) {
                            batch.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, button.getBackgroundTextureFilter().a);
                            texStar = texStarOn;
                        } else {
                            batch.setColor(Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, button.getBackgroundTextureFilter().a);
                            texStar = texStarOff;
                        }

                        // Stars sit side by side a third of the button's width apart, with the
                        // middle one offset by 15 units; both textures are sampled using
                        // texStarOn's dimensions.
                        batch.draw(texStar,
                                (button.getX() + button.getWidth() / 3 * st - getHeightDelta() * 5),
                                (button.getY() - (st % 2 == 0 ? 0 : 15 * getHeightDelta())),
                                (button.getWidth() / 3 + getWidthDelta() * 10),
                                (button.getHeight() / 3 + getHeightDelta() * 10),
                                0,
                                0,
                                texStarOn.getWidth(),
                                texStarOn.getHeight(),
                                false, true);
                    }
            }
        }

        // Dark bands run across the screen, one 450 units tall from y 0 and one 250 units tall
        // ending at the screen height. They are drawn after the stage buttons so scrolled buttons
        // pass beneath them, and the back arrow is drawn afterward to stay on top.
        batch.setColor(0, 0, 0, 0.8f);
        batch.draw(Visual.Other.getPoint(), 0, 0, getPixelWidth(), getHeightDelta() * 450);
        batch.draw(Visual.Other.getPoint(), 0, getPixelHeight() - getHeightDelta() * 250, getPixelWidth(), getHeightDelta() * 250);
        buttons.get(0).render(batch);

        batch.setColor(1, 1, 1, texPlayerCardA);
        batch.draw(texPlayerCard,
                0,
                0,
                texPlayerCard.getWidth(),
                texPlayerCard.getHeight(),
                0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), false, true);

        Visual.Text.render(batch, lblSelect, lblSelectC, 72, lblSelectX, lblSelectY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER);
        Visual.Text.render(batch, lblProgress, lblProgressC, 48, lblProgressX, lblProgressY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER);
        batch.setColor(1, 1, 1, lblProgressC.a);
        // The bar is centred horizontally and placed 50 units past the progress label.
        batch.draw(texBar, (getPixelWidth() - texBar.getWidth()) / 2f, lblProgressY + getHeightDelta() * 50, texBar.getWidth(), texBar.getHeight(), 0, 0, texBar.getWidth(), texBar.getHeight(), false, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void popupResult(int value) {
        // Only a result of 2 opens the store app; any other result does nothing.
        if (value == 2)
            InfectMain.openStoreApp();
    }
}
