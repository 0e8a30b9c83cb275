/*
 * Shows a horizontally scrolling carousel of world cards with a large play button, above a
 * generated player card, and opens the chosen world. resume builds every texture and button from
 * the current profile and progress. update then turns drags, fling inertia and snapping into one
 * scroll offset, moveX, which setMoveX applies to the cards and their progress bars. The card
 * whose snapped slot is targeted becomes the focus, and the play button forwards its clicks to
 * that card. updateIn and updateOut fade everything by writing the alpha of the buttons' colour
 * objects.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class ScreenWorlds extends BaseScreen
{
    // Constants
    private static final String LAST_WORLD = "last_world";

    // Resources
    private Texture texPlayerCard;
    private String lblSelect;
    private Color lblSelectC = new Color(Color.WHITE);
    private float lblSelectX, lblSelectY;
    private Texture texPlay, texLocked;
    private Button buttonPlay, buttonFocus;
    private Team profile;
    /**
     * Scroll offset of the carousel: 0 puts the first world card at adjust, and each further card
     * is reached at a multiple of -distance.
     */
    private float moveX = 0;
    /**
     * Smoothed per-frame drag delta, reused as fling velocity once the drag ends.
     */
    private float moveXSpeed = 0;
    /**
     * Snap destination for moveX, where -1 means no snap is pending.
     */
    private float moveXTarget = -1;
    /**
     * Horizontal spacing between neighbouring world cards, set in resume.
     */
    private float distance;
    private float adjust;
    /**
     * Index 0 holds the back arrow and indices 1 to 5 the world cards, so world id n sits at index
     * n+1.
     */
    private ArrayList<Button> buttons;
    /**
     * One progress bar per world card, with index n matching buttons index n+1.
     */
    private ArrayList<Button> buttonsProgress;

    public float getMoveX()
    {
        return moveX;
    }
    public void setMoveX(float moveX)
    {
        this.moveX = moveX;
        // Starts at 1 so the back arrow stays fixed while only the world cards and their bars
        // scroll.
        for (int i = 1; i < buttons.size(); i++)
        {
            buttons.get(i).setX(adjust + distance * (i-1) + moveX);
            buttonsProgress.get(i-1).setX(adjust + distance * (i-1) + moveX + (150 * getWidthDelta()));
        }
    }
    public void setMoveToX(float moveXTarget)
    {
        this.moveXTarget = moveXTarget;
    }
    public void setMoveXSpeed(float moveXSpeed)
    {
        // Keeps two thirds of the old speed and adds one third of the new sample, so an old speed
        // of 30 and a sample of 0 give 20, which softens jittery drag deltas.
        this.moveXSpeed = (this.moveXSpeed * 2 + moveXSpeed) / 3;
    }

    public ScreenWorlds(int WIDTH, int HEIGHT)
    {
        super("Worlds", WIDTH, HEIGHT, 400, 400);
        profile = PlayerStatus.getProfile();
        // Survivor is made available on every construction, so it is always playable.
        PlayerStatus.setWorldAble(PlayerStatus.Worlds.SURVIVOR, true);
        PlayerStatus.setStageAble(PlayerStatus.Worlds.SURVIVOR, 0, 0);
    }

    @Override
    public void resume()
    {
        // Initialize resources
        if (texPlayerCard != null) texPlayerCard.dispose();
        texPlayerCard = profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
        texPlayerCard.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        lblSelect = Visual.Lang.getString("Select a world to play");
        lblSelectX = getPixelWidth() / 2f;
        // Places the prompt 75 scaled pixels below the bottom of the player card.
        lblSelectY = texPlayerCard.getHeight() + 75 * getHeightDelta();
        buttons = new ArrayList<Button>();
        buttonsProgress = new ArrayList<Button>();
        distance = 700 * getWidthDelta();
        adjust = 240 * getWidthDelta();

        // Go to back
        Texture buttonArrow = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
        buttonArrow.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // The back arrow gets no label and is added first, which keeps it at index 0.
        buttons.add(new Button(null, 20 * getWidthDelta(), 1735 * getHeightDelta(), 125 * getWidthDelta(), 125 * getHeightDelta()).setOnClickListener(new Button.OnClick()
        {
            @Override
            public void onClick(Button button)
            {
                loadScreen(InfectMain.Screens.Profile);
            }
        }).setBackgroundTexture(buttonArrow));

        // Get card foreground
        Texture cardTexture = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_CARD);
        cardTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // Worlds buttons
        SpriteBatch sb;
        // Builds five world cards, ids 0 to 4, each baked into one texture together with its card
        // frame.
        for (int i = 0; i <= 4; i++)
        {
            // World type
            final PlayerStatus.Worlds world = PlayerStatus.Worlds.getById(i);

            // Texture (apply team tint)
            Texture texTemp = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_WORLD[i]);
            texTemp.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            sb = Visual.Buffer.begin(texTemp.getWidth(), texTemp.getHeight());
            // Locked worlds get no frame, only the world art, so they read as unavailable.
            if (PlayerStatus.isWorldAble(world))
            {
                sb.setColor(profile.getTintNormal());
                // The frame is drawn with the team tint, then drawn again in white at 75 percent
                // of the tint's alpha, which lightens the tint. The world art goes on top at full
                // opacity.
                sb.draw(cardTexture, 0, 0, texTemp.getWidth(), texTemp.getHeight(), 0, 0, cardTexture.getWidth(), cardTexture.getHeight(), false, true);
                sb.setColor(1, 1, 1, profile.getTintNormal().a * 0.75f);
                sb.draw(cardTexture, 0, 0, texTemp.getWidth(), texTemp.getHeight(), 0, 0, cardTexture.getWidth(), cardTexture.getHeight(), false, true);
            }
            sb.setColor(1, 1, 1, 1);
            sb.draw(texTemp, 0, 0, texTemp.getWidth(), texTemp.getHeight(), 0, 0, texTemp.getWidth(), texTemp.getHeight(), false, true);
            texTemp = Visual.Buffer.end();

            // Static button
            buttons.add(new Button(i == 0 ? Visual.Lang.getString("Survivor") : (i >= 4 ? Visual.Lang.getString("Coming soon") : (PlayerStatus.isWorldAble(world) ? PlayerStatus.getStagesClearedPercentage(world) : Visual.Lang.getString("Locked"))), 0, 500 * getHeightDelta(), 600 * getWidthDelta(), 900 * getHeightDelta()).setLabelColor(new Color(Color.WHITE)).setLabelSize(48).setLabelVerticalAlign(Visual.Text.VAlign.BOTTOM).setLabelPadding(-100 * getHeightDelta()).setBackgroundTexture(texTemp).setEnable(PlayerStatus.isWorldAble(world) && i < 4).setOnClickListener(new Button.OnClick()
            {
                @Override
                public void onClick(Button button)
                {
                    openWorld(world);
                }
            }));

            // Get progress bar
            int width = (int) (300 * getWidthDelta());
            int height = (int) (15 * getHeightDelta());
            sb = Visual.Buffer.begin(width, height);
            // Survivor and locked worlds get an empty texture. Others draw a dark track, then a
            // light fill scaled by the cleared fraction, so a width of 300 and a value of 0.5 give
            // a 150 pixel fill.
            if (i > 0 && PlayerStatus.isWorldAble(world))
            {
                sb.setColor(PlayerStatus.getProfile().getTintDark());
                sb.draw(Visual.Other.getPoint(), 0, 0, width, height, 0, 0, 1, 1, false, true);
                sb.setColor(PlayerStatus.getProfile().getTintLight());
                sb.draw(Visual.Other.getPoint(), 0, 0, width * PlayerStatus.getStagesClearedPercentageValue(world), height, 0, 0, 1, 1, false, true);
            }
            texTemp = Visual.Buffer.end();

            // Button progress
            buttonsProgress.add(new Button(null, 0, 1525 * getHeightDelta(), width, height).setBackgroundTexture(texTemp));
        }

        // Start playing selected mode
        texPlay = InfectMain.getAssetManager().get(AssetDescriptors.PROFILE_PLAY);
        texPlay.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // The play button is rendered at the origin into two offscreen buffers to bake two
        // textures. The first is a locked look with a light grey label and a 75 percent white
        // filter.
        buttonPlay = new Button(Visual.Lang.getString("Locked"), 0, 0, 890 * getWidthDelta(), 200 * getHeightDelta()).setLabelSize(96).setLabelColor(new Color(Color.WHITE)).setBackgroundTexture(texPlay);
        sb = Visual.Buffer.begin((int) (890 * getWidthDelta()), (int) (200 * getHeightDelta()));
        buttonPlay.setLabelColor(new Color(Color.LIGHT_GRAY));
        buttonPlay.setBackgroundTextureFilter(new Color(1, 1, 1, 0.75f));
        buttonPlay.render(sb);
        texLocked = Visual.Buffer.end();
        buttonPlay.setLabel(Visual.Lang.getString("Play"));
        // The second is the play look: the tint pass, then a 75 percent white pass, with a white
        // label.
        sb = Visual.Buffer.begin((int) (890 * getWidthDelta()), (int) (200 * getHeightDelta()));
        buttonPlay.setLabelColor(new Color(Color.WHITE));
        buttonPlay.setBackgroundTextureFilter(profile.getTintNormal());
        buttonPlay.render(sb);
        buttonPlay.setBackgroundTextureFilter(new Color(1, 1, 1, 0.75f));
        buttonPlay.render(sb);
        // After baking, the filter returns to white and the label is cleared, because the label
        // text is now inside the textures.
        buttonPlay.setBackgroundTextureFilter(new Color(Color.WHITE));
        texPlay = Visual.Buffer.end();
        buttonPlay.setLabel(null);
        buttonPlay.setX(160 * getWidthDelta());
        buttonPlay.setY(1695 * getHeightDelta());
        buttonPlay.setBackgroundTexture(texPlay);
        buttonPlay.setOnClickListener(new Button.OnClick()
        {
            @Override
            public void onClick(Button button)
            {
                // Play acts on behalf of whichever card is focused, by calling click() on it.
                if (buttonFocus != null)
                    buttonFocus.click();
            }
        });
        // Adds 1 to the stored world id to skip the back arrow, so with 1 passed as the fallback
        // argument the default focus is buttons index 2.
        buttonFocus = buttons.get(PlayerStatus.getProfileInfo(LAST_WORLD, 1) + 1);

        // Scrolls so the last opened card sits at the adjust position.
        setMoveX(-distance * PlayerStatus.getProfileInfo(LAST_WORLD, 1));
    }

    private void openWorld(PlayerStatus.Worlds world)
    {
        if (PlayerStatus.isWorldAble(world))
        {
            PlayerStatus.setWorld(world);
            PlayerStatus.setProfileInfo(LAST_WORLD, world.getId());
            // Survivor starts the game directly at stage 0, and every other world goes to stage
            // selection.
            if (world == PlayerStatus.Worlds.SURVIVOR)
            {
                PlayerStatus.setStage(0);
                loadScreen(InfectMain.Screens.Game);
            }
            else
                loadScreen(InfectMain.Screens.Stages);
        }
    }

    @Override
    public void updateIn(float progress)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            Button button = buttons.get(i);
            // Sets alpha on the buttons' own colour objects, so it fades them in place from 0 to
            // 1.
            button.getBackgroundTextureFilter().a = progress;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = progress;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = progress;
        }
        for (int i = 0; i < buttonsProgress.size(); i++)
            buttonsProgress.get(i).getBackgroundTextureFilter().a = progress;
        lblSelectC.a = progress;
        buttonPlay.getBackgroundTextureFilter().a = progress;
    }

    @Override
    public void update()
    {
        if (getPlayability().isMove())
        {
            float currentPos = getMoveX();
            // While dragging, moveX shifts by the drag difference and that change is fed into the
            // speed smoothing. Any pending snap is dropped so it cannot fight the finger.
            setMoveX(getMoveX() - (getPlayability().moveStartPositionX() - getPlayability().moveEndPositionX()));
            setMoveXSpeed(getMoveX() - currentPos);
            moveXTarget = -1;
        }
        else
        {
            if (moveXSpeed != 0)
            {
                setMoveX(getMoveX() + moveXSpeed);
                // Fling decays by 10 percent per frame and stops below one width-delta unit. While
                // it is still moving, snapping is held off.
                moveXSpeed *= 0.9f;
                if (Math.abs(moveXSpeed) < getWidthDelta())
                    moveXSpeed = 0;
                else
                    moveXTarget = -1;
            }

            // A snap is needed when moveX is off a card slot or outside the range from 0 to
            // -distance times the card count minus one, here -4 times distance for five cards.
            if (moveXTarget == -1 && (getMoveX() % distance != 0 || getMoveX() > 0 || getMoveX() < -distance * (buttons.size() - 2)))
            {
                if (getMoveX() > 0)
                {
                    moveXTarget = 0;
                }
                else if (getMoveX() < -distance * (buttons.size() - 2))
                {
                    moveXTarget = -distance * (buttons.size() - 2);
                }
                else
                    moveXTarget = getMoveX() - getMoveX() % distance + (getMoveX() % distance < -distance / 2 ? -distance : 0);
            }
            if (moveXTarget != -1)
            {
                // Turns the target into a card number, and the +1 below skips the back arrow. The
                // play button shows the locked texture when that card is disabled.
                int index = MathUtils.round(moveXTarget / -distance);
                if (buttonFocus != buttons.get(index+1))
                {
                    buttonFocus = buttons.get(index+1);
                }
                if (buttonFocus.isEnable())
                    buttonPlay.setBackgroundTexture(texPlay);
                else
                    buttonPlay.setBackgroundTexture(texLocked);

                // Eases 1/20 of the remaining gap per frame and lands exactly once within 2
                // pixels, so later frames find moveX on a multiple of distance and stop snapping.
                if (Math.abs(getMoveX() - moveXTarget) < 2)
                {
                    setMoveX(moveXTarget);
                    moveXTarget = -1;
                }
                else
                    setMoveX((getMoveX() * 19 + moveXTarget) / 20);
            }

            // Click on buttons
            if (getPlayability().isBack())
                loadScreen(InfectMain.Screens.Profile);
            else if (getPlayability().isTap())
            {
                Vector2 pos = getPlayability().tapPosition();
                // The back arrow is tested first, then the cards in order. The first button to
                // accept the tap ends the frame, and the play button is tried only if none does.
                for (int i = 0; i < buttons.size(); i++)
                    if (buttons.get(i).click(pos))
                        return;
                buttonPlay.click(pos);
            }
        }
    }

    @Override
    public void updateOut(float progress)
    {
        int i;
        for (i = 0; i < buttons.size(); i++)
        {
            Button button = buttons.get(i);
            // The mirror of updateIn, fading every alpha from 1 down to 0.
            button.getBackgroundTextureFilter().a = 1 - progress;
            if (button.getBackgroundColor() != null)
                button.getBackgroundColor().a = 1 - progress;
            if (button.getLabelColor() != null)
                button.getLabelColor().a = 1 - progress;
        }
        for (i = 0; i < buttonsProgress.size(); i++)
            buttonsProgress.get(i).getBackgroundTextureFilter().a = 1 - progress;
        lblSelectC.a = 1 - progress;
        buttonPlay.getBackgroundTextureFilter().a = 1 - progress;
    }

    @Override
    public void render(SpriteBatch sb)
    {
        sb.setColor(Color.WHITE);
        sb.draw(texPlayerCard, 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), false, true);
        Visual.Text.render(sb, lblSelect, lblSelectC, 72, lblSelectX, lblSelectY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER);
        // The play button is drawn before the cards, so the cards and their progress bars paint
        // over it wherever they overlap.
        buttonPlay.render(sb);
        for (int i = 0; i < buttons.size(); i++)
            buttons.get(i).render(sb);
        for (int i = 0; i < buttonsProgress.size(); i++)
            buttonsProgress.get(i).render(sb);
    }

    @Override
    public void pause()
    {

    }
}
