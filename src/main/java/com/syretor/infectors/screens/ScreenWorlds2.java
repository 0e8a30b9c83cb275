/*
 * Shows a world-selection map that the player can drag, and that keeps gliding toward whichever
 * world circle lies nearest the screen centre. resume() builds all buttons and textures, and it
 * must run before any move or update call because those read the lists it creates. Each frame,
 * update() turns a drag or leftover inertia into a scroll offset through setMoveX/setMoveY, and
 * move() then shifts the map buttons by the change since the last frame. update() also picks the
 * focused circle and fades its label and tint in. The play button clicks that focused circle, and
 * openWorld() routes to the Game or Stages screen.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.InfectMain.Screens;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.PlayerStatus.Worlds;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;
import com.syretor.infectors.utils.Visual.Text.HAlign;
import com.syretor.infectors.utils.Visual.Text.VAlign;

import java.util.ArrayList;

public class ScreenWorlds2 extends BaseScreen {

    /**
     * Profile-info key holding the id of the last world opened; resume() reads it to pre-focus
     * that world, and openWorld() writes it.
     */
    private static final String LAST_WORLD = "last_world";

    /**
     * Map images plus one progress bar per added world; these scroll with the offset but are not
     * tappable.
     */
    private ArrayList<Button> wldButtons;
    /**
     * Tappable world circles, one per world added in resume(); index i belongs to world id i + 1
     * because worlds are added in order and the loop stops at the first locked one.
     */
    private ArrayList<Button> wldButtonsEnter;
    /**
     * Buttons that stay fixed on screen and are never shifted by move().
     */
    private ArrayList<Button> fixButtons;

    /**
     * After resume() this holds an offscreen-rendered "Play" image rather than the asset it first
     * loads.
     */
    private Texture texPlay;
    private Texture texLocked;

    private Texture texPlayerCard;

    /**
     * Its alpha is driven only by updateIn/updateOut, so the prompt fades with the screen
     * transition.
     */
    private Color   lblSelectC = new Color(Color.WHITE);
    private String  lblSelect;
    private float   lblSelectX;
    private float   lblSelectY;

    /**
     * Current scroll offset in pixels, kept within the range enforced by setMoveX.
     */
    private float   moveX      = 0;
    /**
     * Offset already applied to the buttons; move() shifts them by the difference and then catches
     * this up.
     */
    private float   moveXLast  = 0;
    /**
     * Smoothed per-frame scroll velocity used for inertia and for steering toward the focus.
     */
    private float   moveXSpeed = 0;

    private float   moveY      = 0;
    private float   moveYLast  = 0;
    private float   moveYSpeed = 0;
    /**
     * Captured once at construction; the card and the play tint use this instance, while other
     * calls fetch the profile again.
     */
    private Team    profile    = PlayerStatus.getProfile();

    private Button  buttonFocus;
    private Button  buttonPlay;

    /**
     * Before any world list is built, the survivor world is unlocked and its first stage is made
     * available, so the first circle always passes the lock check in resume().
     */
    public ScreenWorlds2(int width, int height) {
        super("Worlds", width, height, 400L, 400L);
        PlayerStatus.setWorldAble(Worlds.SURVIVOR, true);
        PlayerStatus.setStageAble(Worlds.SURVIVOR, 0, 0);
    }

    public float getMoveX() {
        return moveX;
    }

    /**
     * The offset is clamped to [-1124, 0] width units: 0 keeps the map at its left edge and -1124
     * at its right edge. The clamped value is then applied to the buttons at once.
     */
    public void setMoveX(float moveX) {
        if (moveX > 0) {
            moveX = 0;
        } else if (moveX < -getWidthDelta() * 1124) {
            moveX = -getWidthDelta() * 1124;
        }
        this.moveX = moveX;
        move();
    }

    /**
     * Blends the input into the old speed with weight 1/3. For example, from 0 with repeated
     * inputs of 30, the speed goes to 10, then 16.67, then 21.1, so a single jerky drag sample
     * cannot spike the inertia.
     */
    public void setMoveXSpeed(float moveXSpeed) {
        this.moveXSpeed = (this.moveXSpeed * 2 + moveXSpeed) / 3;
    }

    public float getMoveY() {
        return moveY;
    }

    /**
     * The vertical offset is clamped between -512 and 750 height units, then applied at once.
     */
    public void setMoveY(float moveY) {
        if (moveY > getHeightDelta() * 750) {
            moveY = getHeightDelta() * 750;
        } else if (moveY < getHeightDelta() * -512) {
            moveY = getHeightDelta() * -512;
        }
        this.moveY = moveY;
        move();
    }

    public void setMoveYSpeed(float moveYSpeed) {
        this.moveYSpeed = (this.moveYSpeed * 2 + moveYSpeed) / 3;
    }

    /**
     * Only the delta since the last call is applied, so calling this again with an unchanged
     * offset moves nothing. The subtraction means a larger moveX moves buttons right. For example,
     * going from 0 to -100 shifts every map button by -100 pixels. Fixed buttons and the play
     * button are left in place.
     */
    public void move() {
        float dMoveX = (moveXLast - moveX);
        float dMoveY = (moveYLast - moveY);
        int size = wldButtons.size();
        for (int i = 0; i < size; i++) {
            wldButtons.get(i).setX(wldButtons.get(i).getX() - dMoveX);
            wldButtons.get(i).setY(wldButtons.get(i).getY() - dMoveY);
        }
        size = wldButtonsEnter.size();
        for (int i = 0; i < size; i++) {
            wldButtonsEnter.get(i).setX(wldButtonsEnter.get(i).getX() - dMoveX);
            wldButtonsEnter.get(i).setY(wldButtonsEnter.get(i).getY() - dMoveY);
        }
        moveXLast = moveX;
        moveYLast = moveY;
    }

    @Override
    public void resume() {
        // Create Main Elements for card
        if (texPlayerCard != null) texPlayerCard.dispose();
        // The old card texture is disposed first because resume() can run more than once and
        // regenerates the card each time.
        texPlayerCard = profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
        texPlayerCard.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        lblSelect = Visual.Lang.getString("Select a world to play");
        lblSelectX = getPixelWidth() / 2f;
        // The prompt sits 75 height units above the top of the player card.
        lblSelectY = texPlayerCard.getHeight() + getHeightDelta() * 75;

        fixButtons = new ArrayList<Button>();
        wldButtons = new ArrayList<Button>();
        wldButtonsEnter = new ArrayList<Button>();

        // Controls
        Texture texBackIcon = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
        texBackIcon.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        fixButtons.add(new Button(null, getWidthDelta() * 20, getHeightDelta() * 1735, getWidthDelta() * 125, getHeightDelta() * 125).setOnClickListener(new Button.OnClick() {
            @Override
            public void onClick(Button button) {
                loadScreen(Screens.Profile);
            }
        }).setBackgroundTexture(texBackIcon));

        // World Select Card
        InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_CARD).setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // World Select Body
        Texture texSample = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_SAMPLE);
        texSample.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // The sample image and the large body image are the first two entries of wldButtons;
        // progress bars are appended after them.
        wldButtons.add(new Button(null, getWidthDelta() * 412, getHeightDelta() * 750, getWidthDelta() * 256, getHeightDelta() * 256).setForegroundTexture(texSample));
        Texture texBody = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_BODY);
        texBody.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        wldButtons.add(new Button(null, getWidthDelta() * 378, getHeightDelta() * 200, getWidthDelta() * 1512, getHeightDelta() * 1512).setForegroundTexture(texBody).setForegroundTextureFilter(new Color(0.75f, 0.75f, 0.75f, 1f)));

        InfectMain.getAssetManager().get(AssetDescriptors.CIRCLE).setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // World Select Circles
        float[] wldX = new float[] {getWidthDelta() * 524, getWidthDelta() * 1115, getWidthDelta() * 1115, getWidthDelta() * 1115};
        float[] wldY = new float[] {getHeightDelta() * 862, getHeightDelta() * 405, getHeightDelta() * 805, getHeightDelta() * 1750};
        // Truncated through int so the offscreen buffer size and the drawn bar size agree exactly.
        float worldButtonWidth = (int) (getWidthDelta() * 200);
        float worldButtonHeight = (int) (getHeightDelta() * 10);
        for (int i = 0; i < wldX.length; i++) {
            Worlds world = Worlds.getById(i + 1);

            // The first locked world among the first three ends the loop, so the worlds after it
            // are not shown at all. Index 3, the placeholder slot, is added whenever the loop
            // reaches it.
            if ((i < 3) && (!PlayerStatus.isWorldAble(world))) {
                break;
            } else {
                // Texture and circle size per world
                int circleSize;
                switch (world) {
                case ABILITIES:
                    texBody = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_THROAT);
                    texBody.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                    circleSize = 215;
                    break;
                case TRANSFORMATIONS:
                    texBody = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_DIGESTIVE);
                    texBody.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                    circleSize = 320;
                    break;
                case EXTRA1:
                    texBody = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_WORLD[3]);
                    texBody.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                    circleSize = 125;
                    break;
                default:
                    texBody = texSample;
                    circleSize = 256;
                    break;
                }

                // Select Button
                wldButtonsEnter.add(new Button((i == 3 ? Visual.Lang.getString("More comming soon") : Visual.Lang.getString(world.name())), wldX[i] - getWidthDelta() * ((circleSize - 32) / 2), wldY[i] - getHeightDelta() * ((circleSize - 32) / 2), getWidthDelta() * circleSize, getHeightDelta() * circleSize).setLabelColor(new Color(PlayerStatus.getProfile().getTintLight().r, PlayerStatus.getProfile().getTintLight().g, PlayerStatus.getProfile().getTintLight().b, 0)).setLabelSize(48).setLabelHorizontalAlign(HAlign.LEFT).setLabelPadding((i == 0 ? -200 : i == 1 ? 200 : i == 2 ? 450 : 125) * getWidthDelta()).setForegroundTexture(texBody).setForegroundTextureFilter(new Color(PlayerStatus.getProfile().getTintLight().r, PlayerStatus.getProfile().getTintLight().g, PlayerStatus.getProfile().getTintLight().b, 0)).setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        openWorld(world);
                    }
                }));
                // The placeholder circle stays visible and focusable but has no click action.
                if (i == 3) {
                    wldButtonsEnter.get(i).setOnClickListener(null);
                }
                // World progress bar
                SpriteBatch sb = Visual.Buffer.begin((int) worldButtonWidth, (int) worldButtonHeight);
                {
                    if (i < 3) {
                        sb.setColor(PlayerStatus.getProfile().getTintDark());
                        sb.draw(Visual.Other.getPoint(), 0, 0, worldButtonWidth, worldButtonHeight, 0, 0, 1, 1, false, true);
                        sb.setColor(PlayerStatus.getProfile().getTintLight());
                        sb.draw(Visual.Other.getPoint(), 0, 0, worldButtonWidth * PlayerStatus.getStagesClearedPercentageValue(world), worldButtonHeight, 0, 0, 1, 1, false, true);
                    }
                }
                texBody = Visual.Buffer.end();

                // Each bar is centred under its anchor point. With a width delta of 1, 200 - 32 =
                // 168 and half of that is 84, so x moves left by 84. Each bar is lifted by its own
                // height offset below its circle.
                switch (i) {
                case 0:
                    wldX[i] -= (worldButtonWidth - getWidthDelta() * 32) / 2;
                    wldY[i] += (getHeightDelta() * 150);
                    break;
                case 1:
                    wldX[i] -= (worldButtonWidth - getWidthDelta() * 32) / 2;
                    wldY[i] += (getHeightDelta() * 125);
                    break;
                case 2:
                    wldX[i] -= (worldButtonWidth - getWidthDelta() * 32) / 2;
                    wldY[i] += (getHeightDelta() * 175);
                    break;
                }
                // Only real worlds get a percentage label, and it is drawn 50 units off the bar
                // toward its bottom alignment.
                wldButtons.add(new Button((i < 3 ? PlayerStatus.getStagesClearedPercentage(world) : null), wldX[i], wldY[i], worldButtonWidth, worldButtonHeight).setLabelColor(new Color(PlayerStatus.getProfile().getTintNormal())).setLabelSize(48).setLabelVerticalAlign(Visual.Text.VAlign.BOTTOM).setLabelPadding(getHeightDelta() * -50).setBackgroundTexture(texBody));
            }
        }
        // Buttons
        // Play Button
        {
            texPlay = InfectMain.getAssetManager().get(AssetDescriptors.PROFILE_PLAY);
            texPlay.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            float playWidth = 890 * getWidthDelta();
            float playHeight = getHeightDelta() * 200;
            // The button is first used as a stamp. Its label is baked into textures through
            // offscreen renders, and then the label is removed.
            buttonPlay = new Button(Visual.Lang.getString("Locked"), 0, 0, playWidth, playHeight).setLabelSize(96).setLabelColor(new Color(Color.WHITE)).setBackgroundTexture(texPlay);
            // Locked look: a grey label over the play image at 75% white.
            SpriteBatch play = Visual.Buffer.begin((int) playWidth, (int) playHeight);
            {
                buttonPlay.setLabelColor(new Color(Color.LIGHT_GRAY));
                buttonPlay.setBackgroundTextureFilter(new Color(1, 1, 1, 0.75f));
                buttonPlay.render(play);
            }
            texLocked = Visual.Buffer.end();
            buttonPlay.setLabel(Visual.Lang.getString("Play"));
            // Play look: the image is drawn once with the profile tint and once more at 75% white
            // on top, and then the filter is reset to white so the final texture shows unaltered.
            play = Visual.Buffer.begin((int) playWidth, (int) playHeight);
            {
                buttonPlay.setLabelColor(new Color(Color.WHITE));
                buttonPlay.setBackgroundTextureFilter(profile.getTintNormal());
                buttonPlay.render(play);
                buttonPlay.setBackgroundTextureFilter(new Color(1, 1, 1, 0.75f));
                buttonPlay.render(play);
                buttonPlay.setBackgroundTextureFilter(new Color(Color.WHITE));
            }
            texPlay = Visual.Buffer.end();
            // The label is already baked into texPlay, so it is cleared here to stop it being
            // drawn twice.
            buttonPlay.setLabel(null);
            buttonPlay.setX(getWidthDelta() * 160);
            buttonPlay.setY(getHeightDelta() * 1695);
            buttonPlay.setBackgroundTexture(texPlay);
            buttonPlay.setOnClickListener(new Button.OnClick() {
                @Override
                public void onClick(Button button) {
                    // Clicking play triggers the focused world circle, so it opens whatever world
                    // is nearest the centre.
                    if (buttonFocus != null) {
                        buttonFocus.click();
                    }
                }
            });
        }

        // With no saved world, the default 0 gives index -1, and a saved world whose circle was
        // not added is out of range; either way get() throws and is ignored, so nothing is
        // pre-focused. Otherwise the map jumps so the circle sits at the focus spot (340, 678).
        try {
            buttonFocus = wldButtonsEnter.get(PlayerStatus.getProfileInfo(LAST_WORLD, 0) - 1);
            setMoveX(-(buttonFocus.getX() - getWidthDelta() * 340));
            setMoveY(-(buttonFocus.getY() - getHeightDelta() * 678));
        } catch (Exception e) {
        }
    }

    /**
     * Has no effect for a locked world. Survivor starts the game directly at stage 0, and every
     * other world opens stage selection.
     */
    private void openWorld(Worlds world) {
        if (PlayerStatus.isWorldAble(world)) {
            PlayerStatus.setWorld(world);
            PlayerStatus.setProfileInfo(LAST_WORLD, world.getId());
            if (world == Worlds.SURVIVOR) {
                PlayerStatus.setStage(0);
                loadScreen(Screens.Game);
            } else
                loadScreen(Screens.Stages);
        }
    }

    /**
     * Fade-in: every button alpha and the prompt alpha follow the transition progress from 0 to 1.
     * Background texture filters are assumed non-null here.
     */
    @Override
    public void updateIn(float progression) {
        int size = fixButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = fixButtons.get(i);
            button.getBackgroundTextureFilter().a = progression;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progression;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progression;
        }
        size = wldButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = wldButtons.get(i);
            button.getBackgroundTextureFilter().a = progression;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progression;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progression;
        }
        size = wldButtonsEnter.size();
        for (int i = 0; i < size; i++) {
            Button button = wldButtonsEnter.get(i);
            button.getBackgroundTextureFilter().a = progression;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progression;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progression;
        }
        lblSelectC.a = progression;
        buttonPlay.getBackgroundTextureFilter().a = progression;
    }

    @Override
    public void update() {
        // While dragging, the offset follows the finger by end minus start. The speed is fed the
        // change that was actually applied after clamping, so pushing against an edge builds no
        // inertia.
        if (getPlayability().isMove()) {
            float direct = getMoveX();
            setMoveX(getMoveX() - (getPlayability().moveStartPositionX() - getPlayability().moveEndPositionX()));
            setMoveXSpeed(getMoveX() - direct);
            direct = getMoveY();
            setMoveY(getMoveY() - (getPlayability().moveStartPositionY() - getPlayability().moveEndPositionY()));
            setMoveYSpeed(getMoveY() - direct);
        } else {
            // Moving
            if (moveXSpeed != 0) {
                setMoveX(getMoveX() + moveXSpeed);
                moveXSpeed *= 0.9f;
                if (Math.abs(moveXSpeed) < getWidthDelta()) {
                    moveXSpeed = 0;
                }
            }
            if (moveYSpeed != 0) {
                setMoveY(getMoveY() + moveYSpeed);
                moveYSpeed *= 0.9f;
                if (Math.abs(moveYSpeed) < getHeightDelta()) {
                    moveYSpeed = 0;
                }
            }
            // Aim focus
            if (buttonFocus != null) {
                // Steers the focused circle toward x = 340 units. Within 2 units it snaps exactly;
                // otherwise the request of speed ± 1.5 units, after smoothing, adds 0.5 units of
                // speed per frame in the needed direction.
                if ((buttonFocus.getX() - getWidthDelta() * 340) != 0) {
                    if (Math.abs(buttonFocus.getX() - getWidthDelta() * 340) < getWidthDelta() * 2) {
                        setMoveX(getMoveX() - (buttonFocus.getX() - getWidthDelta() * 340));
                    } else if ((buttonFocus.getX() - getWidthDelta() * 340) < 0) {
                        setMoveXSpeed(moveXSpeed + getWidthDelta() * 1.5f);
                    } else {
                        setMoveXSpeed(moveXSpeed - getWidthDelta() * 1.5f);
                    }
                }
                // Same steering on the vertical axis, toward y = 678 units.
                if ((buttonFocus.getY() - getHeightDelta() * 678) != 0) {
                    if (Math.abs(buttonFocus.getY() - getHeightDelta() * 678) < getHeightDelta() * 2) {
                        setMoveY(getMoveY() - (buttonFocus.getY() - getHeightDelta() * 678));
                    } else if ((buttonFocus.getY() - getHeightDelta() * 678) < 0) {
                        setMoveYSpeed(moveYSpeed + getHeightDelta() * 1.5f);
                    } else {
                        setMoveYSpeed(moveYSpeed - getHeightDelta() * 1.5f);
                    }
                }
            }
            // Others
            if (getPlayability().isBack()) {
                loadScreen(Screens.Profile);
            } else if (getPlayability().isTap()) {
                Vector2 mousePosition = getPlayability().tapPosition();
                int size = fixButtons.size();
                for (int i = 0; i < size; i++) {
                    if (fixButtons.get(i).click(mousePosition))
                        return;
                }
                size = wldButtonsEnter.size();
                for (int i = 0; i < size; i++) {
                    if (wldButtonsEnter.get(i).click(mousePosition))
                        return;
                }
                buttonPlay.click(mousePosition);
            }
        }
        // Find aim
        int size = wldButtonsEnter.size();
        float min = Float.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            Button button = wldButtonsEnter.get(i);
            float dst = Util.distance(button.getX() + button.getWidth() / 2f, button.getY() + button.getHeight() / 2f, getPixelWidth() / 2f, getPixelHeight() / 2f);
            if (dst < min) {
                min = dst;
                buttonFocus = button;
            }
        }
        // Adapt selection
        for (int i = 0; i < size; i++) {
            Button button = wldButtonsEnter.get(i);
            button.getLabelColor().a = (9 * button.getLabelColor().a + (button == buttonFocus ? 1 : 0)) / 10f;
            button.getForegroundTextureFilter().a = (9 * button.getForegroundTextureFilter().a + (button == buttonFocus ? 1 : 0)) / 10f;
        }
    }

    @Override
    public void updateOut(float progression) {
        // Inverted so alphas run from 1 down to 0 as the transition leaves the screen.
        progression = 1 - progression;
        int size = fixButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = fixButtons.get(i);
            button.getBackgroundTextureFilter().a = progression;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progression;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progression;
        }
        size = wldButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = wldButtons.get(i);
            button.getBackgroundTextureFilter().a = progression;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progression;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progression;
        }
        size = wldButtonsEnter.size();
        for (int i = 0; i < size; i++) {
            Button button = wldButtonsEnter.get(i);
            button.getBackgroundTextureFilter().a = progression;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progression;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progression;
        }
        lblSelectC.a = progression;
        buttonPlay.getBackgroundTextureFilter().a = progression;
    }

    /**
     * Draw order sets the layering: the scrolling map, then the circles, then translucent top and
     * bottom bars that cover the map edges, then the card and prompt, with play and back drawn
     * last so they stay on top.
     */
    @Override
    public void render(SpriteBatch sb) {
        int size = wldButtons.size();
        for (int i = 0; i < size; i++) {
            wldButtons.get(i).render(sb);
        }
        size = wldButtonsEnter.size();
        for (int i = 0; i < size; i++) {
            wldButtonsEnter.get(i).render(sb);
        }
        // Dark bars and player card
        sb.setColor(0, 0, 0, 0.8f);
        sb.draw(Visual.Other.getPoint(), 0, 0, getPixelWidth(), getHeightDelta() * 450);
        sb.draw(Visual.Other.getPoint(), 0, getPixelHeight() - getHeightDelta() * 250, getPixelWidth(), getHeightDelta() * 250);
        sb.setColor(Color.WHITE);
        // The card is drawn with the vertical flip flag set, like the buffer-drawn bars in
        // resume().
        sb.draw(texPlayerCard, 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), false, true);
        Visual.Text.render(sb, lblSelect, lblSelectC, 72, lblSelectX, lblSelectY, HAlign.CENTER, VAlign.CENTER);
        // Play
        buttonPlay.render(sb);
        // Back
        size = fixButtons.size();
        for (int i = 0; i < size; i++) {
            fixButtons.get(i).render(sb);
        }
    }

    @Override
    public void pause() {
    }
}
