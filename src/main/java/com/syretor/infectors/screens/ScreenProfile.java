/*
 * Shows the player's profile: a generated player card over four side-by-side panels (items bought
 * with money, then attributes, abilities and mutations raised with evolution points), plus fixed
 * back, play, store, rename and tab buttons. resume bakes every texture and builds every button
 * from the profile, sets the panel geometry and may queue one set of tutorial lessons; rename and
 * confirmed popups call it again so the pictures show new levels and balances. update turns drags
 * into a scroll offset with inertia and snapping, and passes taps to the buttons. A panel click
 * opens a popup and stores popupEvolveId, which popupResult reads to spend points or money and
 * save the profile.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Sound;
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
import com.syretor.infectors.engine.lessons.LessonShowTextInfo;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ScreenProfile extends BaseScreen {

    /**
     * Set by other screens before this one is built; the field initialiser of goToGame copies it
     * and the constructor clears it, so each flag affects only the next profile screen created.
     */
    public static boolean backToGame = false;
    /**
     * Copied into goToStages and cleared in the constructor, so a later profile screen starts with
     * it false unless someone sets it again.
     */
    public static boolean backToStages = false;

    /**
     * Baked for this screen in resume and released by disposeBaked, so it is replaced, not leaked,
     * on every rebuild.
     */
    private Texture texPlayerCard;
    /**
     * Alpha for the player card in render; it stays 1 except while fading out towards the main
     * screen, where updateOut lowers it.
     */
    private float texPlayerCardA = 1;
    /**
     * Buttons that never scroll, in a fixed order other code relies on: 0 back, 1 play, 2 store, 3
     * edit name, 4 to 7 the four tabs. render reads index 0 for the tab highlight alpha and index
     * 2 for the bonus timer colour.
     */
    private ArrayList<Button> fixButtons;
    private Texture texPlus;

    private Sound audioEvolve, audioBuyItem;

    /**
     * Which purchase the open popup belongs to: 0 to 10 are the evolutions handled in popupResult,
     * 100 to 108 the items; -1 until the first panel click, which matches no case in popupResult.
     */
    private int popupEvolveId = -1;

    /**
     * Current horizontal scroll offset in pixels; 0 shows the items panel, -distance the
     * attributes panel, -distance * 2 abilities and -distance * 3 mutations.
     */
    private float moveX = 0;
    /**
     * Smoothed per-frame drag delta; after a release update keeps adding it to moveX and shrinks
     * it so the panels coast.
     */
    private float moveXSpeed = 0;
    /**
     * Offset the panels ease towards; -1 means no target, which update uses as its "not snapping"
     * marker.
     */
    private float moveXTarget = -1;
    /**
     * Left margin of every panel, 96 pixels at design scale.
     */
    private float adjust = 0;
    /**
     * Width of one panel step, 900 pixels at design scale; panel n starts at adjust + distance * n
     * before the scroll offset.
     */
    private float distance = 0;

    /**
     * Item cell size and gap, set in resume before setItemsButtons and read again in setMoveX to
     * place items in three columns.
     */
    private int itemW = 0, itemH = 0, itemSpace = 0;
    /**
     * Items panel: nine priced cells in a three by three grid, then one zero-size button with no
     * picture or listener.
     */
    private ArrayList<Button> itmButtons;
    private ArrayList<Button> attButtons;
    private ArrayList<Button> abiButtons;
    private ArrayList<Button> traButtons;

    /**
     * Receives the rename dialog result; a name is saved only when it has at least three
     * characters after trimming.
     */
    private Input.TextInputListener editNameListener = new Input.TextInputListener() {
        @Override
        public void input(String text) {
            // A null or empty reply changes nothing and closes the dialog without reopening it.
            if (text == null || text.length() == 0) {
                return;
            }
            // Surrounding spaces are dropped before the length test, so "  ab  " counts as two
            // characters.
            text = text.trim();
            if (text.length() == 0) {
                return;
            }
            // Too short: the dialog opens again with what was typed already filled in, so the
            // player can extend it instead of starting over.
            if (text.length() < 3) {
                openEditName(text);
            } else {
                // Stores the name on the live profile and persists it before the card is rebuilt,
                // so the new card shows the saved name.
                PlayerStatus.getProfile().setName(text);
                PlayerStatus.saveProfile();

                // resume rebuilds the buttons at their unscrolled positions and aims the scroll at
                // the attributes panel; saving the offset first and then setting both target and
                // offset back keeps the player on the panel they were viewing.
                float moveX = getMoveX();
                resume();
                setMoveToX(moveX);
                setMoveX(moveX);
            }
        }
        @Override
        public void canceled() {
        }
    };

    public float getMoveX() {
        return moveX;
    }

    /**
     * Moves every panel button to its base x plus the offset, so this is the only place that
     * scrolls them; a new panel list would need a loop here too.
     */
    public void setMoveX(float moveX) {
        this.moveX = moveX;
        int size;
        size = itmButtons.size();
        for (int i = 0; i < size; i++) {
            // Items use i % 3 as their column; with itemW 290 and itemSpace 3 at design scale,
            // index 5 lands in column 2 at adjust + 586 + moveX.
            itmButtons.get(i).setX(adjust + distance * 0 + (itemW + itemSpace) * (i % 3) + moveX);
        }
        size = attButtons.size();
        for (int i = 0; i < size; i++) {
            // Attribute, ability and mutation rows are single full-width pictures, so every button
            // of a panel shares one x.
            attButtons.get(i).setX(adjust + distance + moveX);
        }
        size = abiButtons.size();
        for (int i = 0; i < size; i++) {
            abiButtons.get(i).setX(adjust + distance * 2 + moveX);
        }
        size = traButtons.size();
        for (int i = 0; i < size; i++) {
            traButtons.get(i).setX(adjust + distance * 3 + moveX);
        }
    }

    /**
     * Only records the goal; update moves moveX towards it one eased step per frame.
     */
    public void setMoveToX(float moveToX) {
        this.moveXTarget = moveToX;
    }

    /**
     * Blends the new delta in as a weighted average, two parts old speed to one part new; for
     * example an old speed of 30 and a new delta of 0 give (60 + 0) / 3 = 20.
     */
    public void setMoveXSpeed(float moveXSpeed) {
        this.moveXSpeed *= 2;
        this.moveXSpeed += moveXSpeed;
        this.moveXSpeed /= 3;
    }

    /**
     * Field initialisers run before the constructor body, so this copy of backToGame is taken
     * before the constructor clears the static flag.
     */
    public boolean goToGame = ScreenProfile.backToGame;
    public boolean goToStages = false;

    /**
     * Reused for the bonus countdown text and cleared before each frame's build, instead of
     * concatenating a new string every frame.
     */
    private com.badlogic.gdx.utils.StringBuilder sbTime = new com.badlogic.gdx.utils.StringBuilder();
    /**
     * The profile as fetched when the screen is built; resume, the baked pictures and
     * configureLessons read it, while the click handlers and popupResult call
     * PlayerStatus.getProfile() again.
     */
    private Team profile = PlayerStatus.getProfile();
    public ScreenProfile(int w, int h) {
        super("Profile", w, h, 400, 400);
        // Consumes the one-shot flags set by the previous screen; goToGame was already copied by
        // its field initialiser.
        ScreenProfile.backToGame = false;
        goToStages = ScreenProfile.backToStages;
        ScreenProfile.backToStages = false;
    }

    /**
     * Builds everything that depends on the profile: sounds (once), the player card and every
     * button texture. It runs again after a rename or a confirmed popup so new values appear.
     */
    @Override
    public void resume() {
        // Sounds are created on the first resume only and kept across rebuilds; dispose releases
        // them.
        if (audioEvolve == null) audioEvolve = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/evolve.mp3"));
        if (audioBuyItem == null) audioBuyItem = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/buy_item.mp3"));
        // The card is generated at screen scale from the profile and the cleared-stage percentage,
        // and again on every resume, after the last build's card and button pictures are released.
        disposeBaked();
        texPlayerCard = profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
        texPlayerCard.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The plus icon comes from the shared asset manager, so disposeBaked leaves it alone; it
        // is drawn into the store button baked below.
        texPlus = InfectMain.getAssetManager().get(AssetDescriptors.PROFILE_PLUS);
        texPlus.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // All layout numbers are at design scale times the screen's width or height factor, so the
        // same proportions hold on every screen size.
        adjust = getWidthDelta() * 96;
        distance = getWidthDelta() * (960 - 60);
        // itemW, itemH and itemSpace must be set before setItemsButtons, which places cells with
        // them, and before any setMoveX call.
        itemW = (int)(getWidthDelta() * 290);
        itemH = (int)(getHeightDelta() * 340);
        itemSpace = (int)(getWidthDelta() * 3);
        // setFixButtons first, because the store button it bakes draws texPlus, loaded just above.
        setFixButtons();
        setItemsButtons();
        setAttributesButtons();
        setAbilitiesButtons();
        setTransformationsButtons();

        // A fresh build aims at the attributes panel; configureLessons may pick another panel, and
        // callers that keep the scroll override it afterwards.
        setMoveToX(-distance);

        // Lessons run last, after distance is known, since some of them aim the scroll at a panel
        // by a multiple of distance.
        configureLessons();
    }

    /**
     * Adds at most one tutorial set per call, chosen by the first unmet condition in the order
     * points, money, abilities, mutations. Each set marks its flag and saves at once, so it is
     * never queued twice.
     */
    private void configureLessons() {
        // Count of lessons already queued, kept to tell later additions apart from lessons set up
        // before.
        int shown = getLessons().size();
        // First lesson set needs at least 5 evolution points, the cost of a level-1 upgrade; four
        // texts point at the points counter, the attribute rows, their cost and the touch area.
        if (!InformationStatus.hasTeachWhatIsEvolutionPoints() && profile.getPoints() >= 5) {
            getLessons().add(new LessonShowTextInfo(this, 0, getWidthDelta() * 960 - getWidthDelta() * 100, getHeightDelta() * 198, getWidthDelta() * 175, null, Visual.Lang.getString("Points to evolve")));
            getLessons().add(new LessonShowTextInfo(this, 1, getHeightDelta() * 75, getHeightDelta() * 600, getWidthDelta() * 550, getHeightDelta() * 1075, Visual.Lang.getString("Attributes and their levels"), null));
            getLessons().add(new LessonShowTextInfo(this, 2, getWidthDelta() * 600, getHeightDelta() * 600, getWidthDelta() * 200, getHeightDelta() * 1075, Visual.Lang.getString("Cost to evolve"), null));
            getLessons().add(new LessonShowTextInfo(this, 3, getWidthDelta() * 75, getHeightDelta() * 600, getWidthDelta() * (960 - 30), getHeightDelta() * 1075, Visual.Lang.getString("Touch to evolve"), null));
            InformationStatus.setHasTeachWhatIsEvolutionPoints(true);
            InformationStatus.save();
            } else if (!InformationStatus.hasTeachWhatIsMoney() && profile.isInGameDamageAble()) {
            getLessons().add(new LessonShowTextInfo(this, 0, getWidthDelta() * 960 - getWidthDelta() * 330, getHeightDelta() * 198, getWidthDelta() * 175, null, Visual.Lang.getString("Points to buy items")));
            getLessons().add(new LessonShowTextInfo(this, 1, getWidthDelta() * 75, getHeightDelta() * 600, getWidthDelta() * (960 - 30), getHeightDelta() * 1075, Visual.Lang.getString("Items on sale"), null));
            InformationStatus.setHasTeachWhatIsMoney(true);
            InformationStatus.save();

            setMoveToX(0);
        } else if (!InformationStatus.hasTeachWhereAreAbilities() && profile.getHibernateLevel() >= 1) {
            getLessons().add(new LessonShowTextInfo(this, 0, getWidthDelta() * 75, getHeightDelta() * 600, getWidthDelta() * (960 - 30), getHeightDelta() * 1075, Visual.Lang.getString("Evolve your abilities"), null));
            InformationStatus.setHasTeachWhereAreAbilities(true);
            InformationStatus.save();

            setMoveToX(-distance * 2);
        } else if (!InformationStatus.hasTeachWhereAreMutations() && profile.getOffensiveLevel() >= 1) {
            getLessons().add(new LessonShowTextInfo(this, 0, getWidthDelta() * 75, getHeightDelta() * 600, getWidthDelta() * (960 - 30), getHeightDelta() * 1075, Visual.Lang.getString("Evolve your mutations"), null));
            InformationStatus.setHasTeachWhereAreMutations(true);
            InformationStatus.save();

            setMoveToX(-distance * 3);
        }

        // The screen starts its lessons only once: a set added on a later build replaces the
        // lessons shown before it and starts here.
        if (shown > 0 && getLessons().size() > shown) {
            // Example: two lessons queued on the first build and one added now leaves a size of 3
            // against shown 2, so the first two are removed and the new one starts at index 0.
            getLessons().subList(0, shown).clear();
            setLessonIndex(0);
        }
    }

    /**
     * Releases the card and the button pictures baked for this screen; the shared asset textures
     * stay.
     */
    private void disposeBaked() {
        // Any earlier card is disposed before resume replaces it, so rebuilding after every rename
        // or purchase does not pile up textures.
        if (texPlayerCard != null) texPlayerCard.dispose();
        // Lists that are still null on the first resume are skipped by the null test in the inner
        // loop.
        for (ArrayList<Button> list : Arrays.asList(fixButtons, itmButtons, attButtons, abiButtons, traButtons)) {
            for (int i = 0; list != null && i < list.size(); i++) {
                Texture texture = list.get(i).getBackgroundTexture();
                // The asset manager knows no file name for textures baked through Visual.Buffer,
                // so only those are disposed; shared assets such as the back arrow keep working
                // for other screens.
                if (texture != null && InfectMain.getAssetManager().getAssetFileName(texture) == null) texture.dispose();
            }
        }
    }

    /**
     * Builds the non-scrolling buttons in the order the index reads in render depend on: back,
     * play, store, edit name, then the four tabs.
     */
    private void setFixButtons() {
        fixButtons = new ArrayList<Button>();
        Texture texture;
        float buttonSwidth;
        float buttonSheight;
        Button btButton;

        //Back button
        texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Back arrow sits at the top left; its y of 1920 - 185 at design scale shows this screen
        // measures y downwards on a 1920-high layout.
        fixButtons.add(new Button(null, getWidthDelta() * 20, getHeightDelta() * (1920 - 185), getWidthDelta() * 125, getHeightDelta() * 125)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        loadScreen(InfectMain.Screens.Main);
                    }
                })
                .setBackgroundTexture(texture));
        //Proceed button
        texture = InfectMain.getAssetManager().get(AssetDescriptors.PROFILE_PLAY);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        buttonSwidth = getWidthDelta() * 890;
        buttonSheight = getHeightDelta() * 200;
        // The play button is first built with a label and its asset texture only so it can be
        // drawn into an offscreen picture below.
        btButton = new Button(Visual.Lang.getString("Play"), 0, 0, buttonSwidth, buttonSheight)
                .setLabelSize(96)
                .setLabelColor(new Color(Color.WHITE))
                .setBackgroundTexture(texture);
        // Draws the button twice into one buffer: once tinted with the profile's normal colour,
        // then again in white at 75 percent alpha over it, which lightens the tint.
        SpriteBatch buttonS = Visual.Buffer.begin((int)buttonSwidth, (int)buttonSheight);
        btButton.setBackgroundTextureFilter(new Color(profile.getTintNormal()));
        btButton.render(buttonS);
        btButton.setBackgroundTextureFilter(new Color(1, 1, 1, 0.75f));
        btButton.render(buttonS);
        // The filter goes back to opaque white so the baked picture is shown with its own colours;
        // updateIn and updateOut then change only its alpha.
        btButton.setBackgroundTextureFilter(new Color(Color.WHITE));
        texture = Visual.Buffer.end();
        // The label is already part of the baked picture, so it is removed here to avoid drawing
        // the text twice.
        btButton.setLabel(null);
        btButton.setX(getWidthDelta() * 160);
        // Bottom of the screen: y is the layout height minus the button height minus a 25-pixel
        // margin, all scaled.
        btButton.setY(getHeightDelta() * 1920 - buttonSheight - getHeightDelta() * 25);
        btButton.setBackgroundTexture(texture);
        btButton.setOnClickListener(new Button.OnClick() {
            @Override
            public void onClick(Button button) {
                // Play returns to where the player came from: the game when backToGame was set,
                // the stage list when backToStages was set, otherwise the world list.
                if (goToGame) {
                    loadScreen(InfectMain.Screens.Game);
                } else if (goToStages) {
                    loadScreen(InfectMain.Screens.Stages);
                } else {
                    loadScreen(InfectMain.Screens.Worlds);
                }
            }
        });
        fixButtons.add(btButton);
        //Store button
        texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_COIN);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Design-scale size of the store strip; unlike the play button these stay unscaled here
        // and are multiplied by the factors at each use.
        buttonSwidth = 1080;
        buttonSheight = 192;
        buttonS = Visual.Buffer.begin((int)(getWidthDelta() * buttonSwidth), (int)(getHeightDelta() * buttonSheight));
        // The bonus half is tinted only while a daily bonus can be claimed, halfway between the
        // profile's dark tint and 0.2 grey; otherwise it is plain dark grey.
        if (PlayerStatus.isBonusDayAble()) {
            buttonS.setColor((profile.getTintDark().r + 0.2f) / 2, (profile.getTintDark().g + 0.2f) / 2, (profile.getTintDark().b + 0.2f) / 2, 1);
        } else {
            buttonS.setColor(0.2f, 0.2f, 0.2f, 1);
        }
        // The last two arguments of this draw are flipX false and flipY true, used for every draw
        // into these buffers; the 0,0,1,1 source region is stretched over the whole rectangle.
        buttonS.draw(Visual.Other.getPoint(), getWidthDelta() * 10, 0, getWidthDelta() * 500, getHeightDelta() * buttonSheight, 0, 0, 1, 1, false, true);
        buttonS.setColor(0.2f, 0.2f, 0.2f, 1);
        // Right half, from 550 to 1080 at design scale, is the coin area and is always dark grey.
        buttonS.draw(Visual.Other.getPoint(), getWidthDelta() * 550, 0, getWidthDelta() * 530, getHeightDelta() * buttonSheight, 0, 0, 1, 1, false, true);
        buttonS.setColor(Color.WHITE);
        // Bonus title sits in the upper third of the bonus half; the day counter below is drawn
        // only when a bonus is available, and otherwise render draws a countdown there.
        Visual.Text.render(buttonS, Visual.Lang.getString("Bonus"), Color.WHITE, 64, getWidthDelta() * 275, getHeightDelta() * buttonSheight / 3,
                Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        if (PlayerStatus.isBonusDayAble()) {
        Visual.Text.render(buttonS, Visual.Lang.getString("Day") + ": " + PlayerStatus.getBonusDay(), Color.WHITE, 48, getWidthDelta() * 275, getHeightDelta() * buttonSheight / 1.5f,
                Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        }
        // Coin icon, the coin count and the plus icon are baked in, so the shown count changes
        // only when resume rebuilds this button.
        buttonS.draw(texture, getWidthDelta() * 570, getHeightDelta() * 32, getWidthDelta() * 128, getHeightDelta() * 128, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
        Visual.Text.render(buttonS, "" + PlayerStatus.getCoins(), Color.WHITE, 64, getWidthDelta() * 750, getHeightDelta() * buttonSheight / 2,
                Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        buttonS.draw(texPlus, getWidthDelta() * 900, getHeightDelta() * 16, getWidthDelta() * 160, getHeightDelta() * 160,
                0, 0, texPlus.getWidth(), texPlus.getHeight(), false, true);
        texture = Visual.Buffer.end();
        // The whole strip is one button 300 pixels down at design scale; a tap anywhere on it,
        // bonus half included, opens the store.
        fixButtons.add(new Button(null, 0, getHeightDelta() * 300, getWidthDelta() * buttonSwidth, getHeightDelta() * buttonSheight)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Transition out is set to zero before leaving so the store appears
                        // without a fade.
                        setTransitionOutDuration(0);
                        loadScreen(InfectMain.Screens.Store);
                    }
                })
                .setBackgroundTexture(texture));
        //Edit Name button
        fixButtons.add(new Button(Visual.Lang.getString("Edit name"), getWidthDelta() * 730, getHeightDelta() * 50, getWidthDelta() * 250, getHeightDelta() * 70)
                .setLabelSize(24)
                .setLabelColor(new Color(Color.WHITE))
                .setBackgroundColor(new Color(Color.DARK_GRAY))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Passing null opens the dialog with an empty text field; the listener
                        // reopens it with text only when the entry was too short.
                        openEditName(null);
                    }
                }));

        //Tabs
        float buttonBwidth = getWidthDelta() * 270;
        // Four tabs of 270 design pixels fill 1080 pixels side by side; render draws a grey
        // highlight under them that follows the scroll.
        float buttonBheight = getHeightDelta() * 75;
        float buttonBfont = 32;
        // Each tab only sets a scroll target, 0, -distance, -distance * 2 or -distance * 3; update
        // then eases the panels there.
        btButton = new Button(Visual.Lang.getString("Items"), getWidthDelta() * 0, getHeightDelta() * 500, buttonBwidth, buttonBheight)
                .setLabelSize(buttonBfont)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelHorizontalAlign(Visual.Text.HAlign.CENTER)
                .setLabelVerticalAlign(Visual.Text.VAlign.CENTER)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        setMoveToX(-distance * 0);
                    }
                });
        fixButtons.add(btButton);
        btButton = new Button(Visual.Lang.getString("Attributes"), getWidthDelta() * (270), getHeightDelta() * 500, buttonBwidth, buttonBheight)
                .setLabelSize(buttonBfont)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelHorizontalAlign(Visual.Text.HAlign.CENTER)
                .setLabelVerticalAlign(Visual.Text.VAlign.CENTER)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        setMoveToX(-distance * 1);
                    }
                });
        fixButtons.add(btButton);
        btButton = new Button(Visual.Lang.getString("Abilities"), getWidthDelta() * (270 * 2), getHeightDelta() * 500, buttonBwidth, buttonBheight)
                .setLabelSize(buttonBfont)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelHorizontalAlign(Visual.Text.HAlign.CENTER)
                .setLabelVerticalAlign(Visual.Text.VAlign.CENTER)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        setMoveToX(-distance * 2);
                    }
                });
        fixButtons.add(btButton);
        btButton = new Button(Visual.Lang.getString("Mutations"), getWidthDelta() * (270 * 3), getHeightDelta() * 500, buttonBwidth, buttonBheight)
                .setLabelSize(buttonBfont)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelHorizontalAlign(Visual.Text.HAlign.CENTER)
                .setLabelVerticalAlign(Visual.Text.VAlign.CENTER)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        setMoveToX(-distance * 3);
                    }
                });
        fixButtons.add(btButton);
    }

    /**
     * Opens the platform's text input with the current profile name as hint; text, when given,
     * fills the field.
     */
    private void openEditName(String text) {
        Gdx.input.getTextInput(editNameListener, "Your new name", text == null ? "" : text, profile.getName());
    }
    /**
     * Bakes an item cell picture. lvlUp makes it 340 design pixels high with a dark backing, the
     * level after the name and, when buyable, a price line with a money icon; otherwise it is 265
     * high and shows only icon and name.
     */
    static public Texture itemImage(float wM, float hM, String name, int price, AssetDescriptor<Texture> textureAsset, int level, boolean levelable, boolean lvlUp) {
        int width = (int)(283 * wM);
        // Example at factor 1: a buyable cell is 283 by 340 with the price near its bottom, while
        // a plain picture is 283 by 265.
        int height = (int)((lvlUp ? 340 : 265) * hM);
        SpriteBatch sb = Visual.Buffer.begin(width, height);
        if (lvlUp) {
            sb.setColor(0.1f, 0.1f, 0.1f, 1);
            sb.draw(Visual.Other.getPoint(), 0, 0, width, height, 0, 0, 1, 1, false, true);
        }
        Texture texture = InfectMain.getAssetManager().get(textureAsset);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Items that cannot be bought are drawn grey in both icon and name, while still shown.
        sb.setColor(levelable ? Color.WHITE : Color.GRAY);
        sb.draw(texture, wM * 61.5f, hM * 90, wM * 160, hM * 160, 0, 0, texture.getWidth(), texture.getHeight(), false, true);

        // Name and level read for example "Speed: 3"; the level text appears only on the lvlUp
        // layout.
        Visual.Text.render(sb, name + (lvlUp ? ": " + level : ""), levelable ? Color.WHITE : Color.GRAY, 38, width / 2f,
                hM * 20, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);
        // Price and money icon appear only when the item can be bought at all, so greyed cells
        // carry no price.
        if (lvlUp && levelable) {
            Visual.Text.render(sb, "" + price, Color.WHITE, 32, wM * 94, height - hM * 42, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
            texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MONEY);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            sb.draw(texture, wM * 20, height - hM * 74, wM * 64, hM * 64, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
        }
        // The returned texture is owned by the caller; the buttons built here hand it to
        // disposeBaked through their background texture.
        return Visual.Buffer.end();
    }
    /**
     * Builds the items panel as three rows of three; each cell's price appears in its picture, its
     * popup text and its case in popupResult, so a price change must be made in all three.
     */
    private void setItemsButtons() {
        itmButtons = new ArrayList<Button>();
        // Cell x is column times (itemW + itemSpace) from the panel's left edge; row y is 600
        // design pixels plus row times (itemH + itemSpace).
        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 0, getHeightDelta() * 600 + (itemH + itemSpace) * 0, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), Visual.Lang.getString("Explosion"), 200, AssetDescriptors.ITEMS_EXPLOSION, profile.getInGameDamage(), profile.isInGameDamageAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Taps on items that cannot be bought open no popup, so popupEvolveId
                        // keeps its previous value.
                        if (profile.isInGameDamageAble()) {
                            // 100 to 105 are the in-game items; popupResult reads this id when the
                            // popup closes.
                            popupEvolveId = 100;
                            showPopup(Visual.Lang.getString("Explosion"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 200"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 1, getHeightDelta() * 600 + (itemH + itemSpace) * 0, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), Visual.Lang.getString("Speed"), 100, AssetDescriptors.ITEMS_SPEED, profile.getInGameSpeed(), profile.isInGameSpeedAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isInGameSpeedAble()) {
                            popupEvolveId = 101;
                            showPopup(Visual.Lang.getString("Speed"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 100"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 2, getHeightDelta() * 600 + (itemH + itemSpace) * 0, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), Visual.Lang.getString("Create"), 200, AssetDescriptors.ITEMS_CREATE, profile.getInGameCall(), profile.isInGameCallAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isInGameCallAble()) {
                            popupEvolveId = 102;
                            showPopup(Visual.Lang.getString("Create"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 200"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 0, getHeightDelta() * 600 + (itemH + itemSpace) * 1, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), Visual.Lang.getString("Block"), 100, AssetDescriptors.ITEMS_BLOCK, profile.getInGameBlock(), profile.isInGameBlockAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isInGameBlockAble()) {
                            popupEvolveId = 103;
                            showPopup(Visual.Lang.getString("Block"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 100"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 1, getHeightDelta() * 600 + (itemH + itemSpace) * 1, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), Visual.Lang.getString("Nerf"), 100, AssetDescriptors.ITEMS_NERF, profile.getInGameNerf(), profile.isInGameNerfAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isInGameNerfAble()) {
                            popupEvolveId = 104;
                            showPopup(Visual.Lang.getString("Nerf"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 100"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 2, getHeightDelta() * 600 + (itemH + itemSpace) * 1, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), Visual.Lang.getString("Neutral"), 150, AssetDescriptors.ITEMS_NEUTRAL, profile.getInGameNeutral(), profile.isInGameNeutralAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isInGameNeutralAble()) {
                            popupEvolveId = 105;
                            showPopup(Visual.Lang.getString("Neutral"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 150"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        // The third row holds pre-game items and gets five extra gaps of spacing to set it apart
        // from the two in-game rows.
        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 0, getHeightDelta() * 600 + (itemH + itemSpace) * 2 + itemSpace * 5, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), "+" + Visual.Lang.getString("Energy"), 200, AssetDescriptors.ITEMS_ENERGY, profile.getPreGameEnergy(), profile.isPreGameEnergyAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isPreGameEnergyAble()) {
                            // 106 to 108 are the pre-game items, handled by the matching cases in
                            // popupResult.
                            popupEvolveId = 106;
                            showPopup("+" + Visual.Lang.getString("Energy"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 200"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 1, getHeightDelta() * 600 + (itemH + itemSpace) * 2 + itemSpace * 5, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), "+" + Visual.Lang.getString("Neutral"), 150, AssetDescriptors.ITEMS_EXTRA, profile.getPreGameNeutral(), profile.isPreGameNeutralAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isPreGameNeutralAble()) {
                            popupEvolveId = 107;
                            showPopup("+" + Visual.Lang.getString("Neutral"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 150"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));

        itmButtons.add(new Button(null, adjust + distance * 0 + (itemW + itemSpace) * 2, getHeightDelta() * 600 + (itemH + itemSpace) * 2 + itemSpace * 5, itemW, itemH)
                .setBackgroundTexture(itemImage(getWidthDelta(), getHeightDelta(), "+" + Visual.Lang.getString("Size"), 200, AssetDescriptors.ITEMS_INCREASE, profile.getPreGameIncrease(), profile.isPreGameIncreaseAble(), true))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (profile.isPreGameIncreaseAble()) {
                            popupEvolveId = 108;
                            showPopup("+" + Visual.Lang.getString("Size"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Price") + ": 200"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Buy")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));
        itmButtons.add(new Button(null, 0, 0, 0, 0));
    }
    /**
     * Bakes a full-width 880 by 192 row for one attribute, ability or mutation. With a level above
     * zero it adds the level number and the upgrade cost of level * 5 points; at level 0 the row
     * is grey and shows no cost.
     */
    static public Texture evolutionImage(float wM, float hM, Team team, String attribute, int level, AssetDescriptor<Texture> assetDescriptor) {
        int width = (int)(880 * wM);
        int height = (int)(192 * hM);
        SpriteBatch sb = Visual.Buffer.begin(width, height);

        sb.setColor(0.1f, 0.1f, 0.1f, 1);
        sb.draw(Visual.Other.getPoint(), 0, 0, width, height, 0, 0, 1, 1, false, true);
        Texture texEvolution = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EVOLUTION);
        texEvolution.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture texUpgrade = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_UPGRADE);
        texUpgrade.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture texIcon = null;
        if (assetDescriptor != null) {
            texIcon = InfectMain.getAssetManager().get(assetDescriptor);
            texIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Grey marks level 0, which on abilities and mutations goes with a disabled button.
        sb.setColor(level > 0 ? Color.WHITE : Color.GRAY);
        // With an icon the name is right-aligned to its left in a smaller size; without one the
        // name starts at the left edge in a larger size.
        if (texIcon != null) {
            sb.draw(texIcon, wM * 220, hM * 30, wM * 132, hM * 132, 0, 0, texIcon.getWidth(), texIcon.getHeight(), false, true);
            Visual.Text.render(sb, attribute, level > 0 ? Color.WHITE : Color.GRAY, 36, wM * 200, hM * 96, Visual.Text.HAlign.RIGHT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        } else {
            Visual.Text.render(sb, attribute, level > 0 ? Color.WHITE : Color.GRAY, 56, wM * 30, hM * 96, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        }
        if (level > 0) {
            Visual.Text.render(sb, Visual.Lang.getString("Level"), Color.WHITE, 28, wM * 425, hM * 25, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_NUNITO_LIGHT);
            Visual.Text.render(sb, "" + level, Color.WHITE, 64, wM * 425, hM * 90, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_NUNITO_LIGHT);
            // Cost grows linearly with level, matching popupResult: level 3 costs 15 points to
            // reach level 4.
            int cost = level * 5;
            // The upgrade icon is tinted reddish when the team lacks the points, bluish when it
            // can pay; with 10 points, a level-3 row is reddish and a level-2 row bluish.
            if (team.getPoints() < cost) {
                sb.setColor(1, 0.8f, 0.8f, 1);
            } else {
                sb.setColor(0.8f, 0.8f, 1, 1);
            }
            // The upgrade icon keeps its pixel size times the scale factors and sits 32 scaled
            // pixels inside the right edge.
            sb.draw(texUpgrade, width - wM * (texUpgrade.getWidth() + 32), hM * 32, wM * texUpgrade.getWidth(), hM * texUpgrade.getHeight(), 0, 0, texUpgrade.getWidth(), texUpgrade.getHeight(), false, true);
            // The tint is reset so the following icon is not drawn in the warning colour.
            sb.setColor(1, 1, 1, 1);

            Visual.Text.render(sb, Visual.Lang.getString("Evolution"), Color.WHITE, 28, wM * 615, hM * 25, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_NUNITO_LIGHT);
            sb.draw(texEvolution, wM * 525, hM * 70, wM * 96, hM * 96, 0, 0, texEvolution.getWidth(), texEvolution.getHeight(), false, true);
            // Cost number is greyed, like the reddish icon, when points fall short.
            Visual.Text.render(sb, "" + cost, (team.getPoints() < cost ? Color.GRAY : Color.WHITE), 46, wM * (525 + 96 + 4), hM * 105, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);
        }
        return Visual.Buffer.end();
    }
    /**
     * Five attribute rows stacked 215 design pixels apart from y 600, all on the second panel;
     * these rows have no enable condition, so level 0 can be raised too.
     */
    private void setAttributesButtons() {
        attButtons = new ArrayList<Button>();
        int imgWidth = (int)(getWidthDelta() * 880);
        int imgHeight = (int)(getHeightDelta() * 192);
        // Row size is 880 by 192 scaled, the same size evolutionImage bakes, so the picture fills
        // the button.
        attButtons.add(new Button(null, adjust + distance * 1, getHeightDelta() * 600, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Attack"), profile.getDamageLevel(), AssetDescriptors.ATTRIBUTES_ATTACK))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Level 20 is the cap: at 20 no popup opens, and popupResult checks the
                        // cap again before spending.
                        if (PlayerStatus.getProfile().getDamageLevel() < 20) {
                            popupEvolveId = 0;
                            // Popup lines pair with the colour array by position and both arrays
                            // keep the same length: current value in red, new value in green.
                            // Attack shown is 0.4 + level * 0.1, so level 3 shows 0.7 now and 0.8
                            // after evolving.
                            showPopup(Visual.Lang.getString("Attack"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Attack") + ": (" + Visual.Lang.getString("used life") + ") * " + Visual.Text.round(0.4f + PlayerStatus.getProfile().getDamageLevel() * 0.1f, 1), ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Attack") + ": (" + Visual.Lang.getString("used life") + ") * " + Visual.Text.round(0.4f + (PlayerStatus.getProfile().getDamageLevel() + 1) * 0.1f, 1)}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));
        attButtons.add(new Button(null, adjust + distance * 1, getHeightDelta() * 815, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Defense"), profile.getDefenseLevel(), AssetDescriptors.ATTRIBUTES_DEFENSE))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getDefenseLevel() < 20) {
                            popupEvolveId = 1;
                            // Defense shown is level * 4 - 4 percent: level 1 shows 0% and level 2
                            // shows 4%.
                            showPopup(Visual.Lang.getString("Defense"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Defense") + ": " + (PlayerStatus.getProfile().getDefenseLevel() * 4 - 4) + "%", ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Defense") + ": " + ((PlayerStatus.getProfile().getDefenseLevel() + 1) * 4 - 4) + "%"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));
        attButtons.add(new Button(null, adjust + distance * 1, getHeightDelta() * 1030, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Regeneration"), profile.getRegenerationLevel(), AssetDescriptors.ATTRIBUTES_REGENERATION))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getRegenerationLevel() < 20) {
                            popupEvolveId = 2;
                            // Regeneration uses the same 0.4 + level * 0.1 factor as attack,
                            // applied to time.
                            showPopup(Visual.Lang.getString("Regeneration"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Life") + ": (" + Visual.Lang.getString("time") + ") * " + Visual.Text.round(0.4f + PlayerStatus.getProfile().getRegenerationLevel() * 0.1f, 1), ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Life") + ": (" + Visual.Lang.getString("time") + ") * " + Visual.Text.round(0.4f + (PlayerStatus.getProfile().getRegenerationLevel() + 1) * 0.1f, 1)}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));
        attButtons.add(new Button(null, adjust + distance * 1, getHeightDelta() * 1245, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Speed"), profile.getSpeedLevel(), AssetDescriptors.ATTRIBUTES_SPEED))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getSpeedLevel() < 20) {
                            popupEvolveId = 3;
                            // One speed level scales three values by the same factor; each gets
                            // its own line and colour entry, making ten of each.
                            showPopup(Visual.Lang.getString("Speed"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"),
                                                                                                          "   " + Visual.Lang.getString("Move") + ": (" + Visual.Lang.getString("time") + ") * " + Visual.Text.round(0.4f + PlayerStatus.getProfile().getSpeedLevel() * 0.1f, 1),
                                                                                                          "   " + Visual.Lang.getString("Rest") + ": (" + Visual.Lang.getString("time") + ") * " + Visual.Text.round(0.4f + PlayerStatus.getProfile().getSpeedLevel() * 0.1f, 1),
                                                                                                          "   " + Visual.Lang.getString("Fiction") + ": (" + Visual.Lang.getString("energy") + ") * " + Visual.Text.round(0.4f + PlayerStatus.getProfile().getSpeedLevel() * 0.1f, 1), ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Move") + ": (" + Visual.Lang.getString("time") + ") * " + Visual.Text.round(0.4f + (PlayerStatus.getProfile().getSpeedLevel() + 1) * 0.1f, 1)
                                    , "   " + Visual.Lang.getString("Rest") + ": (" + Visual.Lang.getString("time") + ") * " + Visual.Text.round(0.4f + (PlayerStatus.getProfile().getSpeedLevel() + 1) * 0.1f, 1)
                                    , "   " + Visual.Lang.getString("Fiction") + ": (" + Visual.Lang.getString("energy") + ") * " + Visual.Text.round(0.4f + (PlayerStatus.getProfile().getSpeedLevel() + 1) * 0.1f, 1)}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(1, 0.75f, 0.75f, 1), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));
        attButtons.add(new Button(null, adjust + distance * 1, getHeightDelta() * 1460, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Critical"), profile.getCriticalLevel(), AssetDescriptors.ATTRIBUTES_CRITICAL))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getCriticalLevel() < 20) {
                            popupEvolveId = 4;
                            // Critical at level 0 shows 2% chance, +45% attack and -27% rest; each
                            // level adds 3, 5 and 3 points in turn.
                            showPopup(Visual.Lang.getString("Critical"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Chance") + ": " + (PlayerStatus.getProfile().getCriticalLevel() * 3 + 2) + "%",
                                                                                                              "   " + Visual.Lang.getString("Attack") + ": + " + (PlayerStatus.getProfile().getCriticalLevel() * 5 + 45) + "%",
                                                                                                              "   " + Visual.Lang.getString("Rest") + ": - " + (PlayerStatus.getProfile().getCriticalLevel() * 3 + 27) + "%", ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Chance") + ": " + ((PlayerStatus.getProfile().getCriticalLevel() + 1) * 3 + 2) + "%"
                                    , "   " + Visual.Lang.getString("Attack") + ": + " + ((PlayerStatus.getProfile().getCriticalLevel() + 1) * 5 + 45) + "%"
                                    , "   " + Visual.Lang.getString("Rest") + ": - " + ((PlayerStatus.getProfile().getCriticalLevel() + 1) * 3 + 27) + "%"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(1, 0.75f, 0.75f, 1), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                }));
    }
    /**
     * Three ability rows on the third panel; each button is enabled only once its level is above
     * zero, so level 0 abilities cannot be evolved here.
     */
    private void setAbilitiesButtons() {
        abiButtons = new ArrayList<Button>();
        int imgWidth = (int)(getWidthDelta() * 880);
        int imgHeight = (int)(getHeightDelta() * 192);
        abiButtons.add(new Button(null, adjust + distance * 2, getHeightDelta() * 600, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Hibernate"), profile.getHibernateLevel(), AssetDescriptors.ABILITIES_HIBERNATE))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getHibernateLevel() < 20) {
                            popupEvolveId = 5;
                            // Durations convert a cooldown in turns to whole seconds, turns times
                            // milliseconds per turn over 1000, truncated by the int cast.
                            showPopup(Visual.Lang.getString("Hibernate"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"),
                                                                                                               "   " + Visual.Lang.getString("Regenaration") + ": + " + (PlayerStatus.getProfile().getHibernateLevel() * 15 + 10) + "%",
                                                                                                               "   " + Visual.Lang.getString("Defense") + ": + " + (PlayerStatus.getProfile().getHibernateLevel() * 2) + "%", ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Regenaration") + ": + " + ((PlayerStatus.getProfile().getHibernateLevel() + 1) * 15 + 10) + "%"
                                    , "   " + Visual.Lang.getString("Defense") + ": + " + (PlayerStatus.getProfile().getHibernateLevel() + 1) * 2 + "%", ""
                                    , Visual.Lang.getString("Duration") + ": " + (int)(Configurations.HIBERNATE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                })
                .setEnable(profile.getHibernateLevel() > 0));
        abiButtons.add(new Button(null, adjust + distance * 2, getHeightDelta() * 815, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Sacrifice"), profile.getSacrificeLevel(), AssetDescriptors.ABILITIES_SACRIFICE))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getSacrificeLevel() < 20) {
                            popupEvolveId = 6;
                            // Sacrifice life factor is 1 + level * 0.1 and used size gains level +
                            // 10, so level 2 shows 1.2 and +12.
                            showPopup(Visual.Lang.getString("Sacrifice"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Life") + ": (" + Visual.Lang.getString("Used size") + ") * " + Visual.Text.round(1 + PlayerStatus.getProfile().getSacrificeLevel() * 0.1f, 1)
                                                                                                                  , "   " + Visual.Lang.getString("Used size") + ": + " + (PlayerStatus.getProfile().getSacrificeLevel() + 10), ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Life") + ": (" + Visual.Lang.getString("Used size") + ") * " + Visual.Text.round(1 + (PlayerStatus.getProfile().getSacrificeLevel() + 1) * 0.1f, 1)
                                    , "   " + Visual.Lang.getString("Used size") + ": + " + (PlayerStatus.getProfile().getSacrificeLevel() + 1 + 10), ""
                                    , Visual.Lang.getString("Duration") + ": " + (int)(Configurations.SACRIFICE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + " s"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                })
                .setEnable(profile.getSacrificeLevel() > 0));
        abiButtons.add(new Button(null, adjust + distance * 2, getHeightDelta() * 1030, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Grow"), profile.getGrowLevel(), AssetDescriptors.ABILITIES_GROW))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getGrowLevel() < 20) {
                            popupEvolveId = 7;
                            // Grow shows level * 5 + 5 percent size gain: 10% at level 1.
                            showPopup(Visual.Lang.getString("Grow"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"),
                                                                                                          "   " + Visual.Lang.getString("Size gain") + ": + " + (PlayerStatus.getProfile().getGrowLevel() * 5 + 5) + "%", ""
                                                                 , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Size gain") + ": + " + ((PlayerStatus.getProfile().getGrowLevel() + 1) * 5 + 5) + "%"
                                    , ""
                                    , Visual.Lang.getString("Duration") + ": " + (int)(Configurations.GROW_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + " s"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                })
                .setEnable(profile.getGrowLevel() > 0));
    }
    /**
     * Three mutation rows on the fourth panel, built like the abilities and enabled only at level
     * above zero.
     */
    private void setTransformationsButtons() {
        traButtons = new ArrayList<Button>();
        int imgWidth = (int)(getWidthDelta() * 880);
        int imgHeight = (int)(getHeightDelta() * 192);
        traButtons.add(new Button(null, adjust + distance * 3, getHeightDelta() * 600, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Offensive"), profile.getOffensiveLevel(), AssetDescriptors.ABILITIES_OFFENSIVE))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getOffensiveLevel() < 20) {
                            popupEvolveId = 8;
                            // Offensive adds level * 5 + 5 percent attack; the later fixed lines
                            // describe the effect and its duration.
                            showPopup(Visual.Lang.getString("Offensive"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Attack") + ": + " + (PlayerStatus.getProfile().getOffensiveLevel() * 5 + 5) + "%", ""
                                                                                                              , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Attack") + ": + " + ((PlayerStatus.getProfile().getOffensiveLevel() + 1) * 5 + 5) + "%", ""
                                                                                                              , Visual.Lang.getString("Attack") + ": +50% " + Visual.Lang.getString("used life")
                                                                                                              , Visual.Lang.getString("Metamorphosis") + ": " + (int)(Configurations.OFFENSIVE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + " s"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                })
                .setEnable(profile.getOffensiveLevel() > 0));
        traButtons.add(new Button(null, adjust + distance * 3, getHeightDelta() * 815, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Defensive"), profile.getDefensiveLevel(), AssetDescriptors.ABILITIES_DEFENSIVE))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getDefensiveLevel() < 20) {
                            popupEvolveId = 9;
                            // Defensive adds level * 3 + 2 percent defense: 5% at level 1.
                            showPopup(Visual.Lang.getString("Defensive"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Defense") + ": + " + (PlayerStatus.getProfile().getDefensiveLevel() * 3 + 2) + "%", ""
                                                                                                              , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Defense") + ": + " + ((PlayerStatus.getProfile().getDefensiveLevel() + 1) * 3 + 2) + "%", ""
                                                                                                              , Visual.Lang.getString("Attack") + ": -50% " + Visual.Lang.getString("used life")
                                                                                                              , Visual.Lang.getString("Metamorphosis") + ": " + (int)(Configurations.DEFENSIVE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + " s"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                })
                .setEnable(profile.getDefensiveLevel() > 0));
        traButtons.add(new Button(null, adjust + distance * 3, getHeightDelta() * 1030, imgWidth, imgHeight)
                .setBackgroundTexture(evolutionImage(getWidthDelta(), getHeightDelta(), profile,Visual.Lang.getString("Support"), profile.getSupportLevel(), AssetDescriptors.ABILITIES_SUPPORT))
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        if (PlayerStatus.getProfile().getSupportLevel() < 20) {
                            popupEvolveId = 10;
                            // Support adds level * 5 + 5 percent regeneration.
                            showPopup(Visual.Lang.getString("Support"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Current modifier"), "   " + Visual.Lang.getString("Regeneration") + ": + " + (PlayerStatus.getProfile().getSupportLevel() * 5 + 5) + "%", ""
                                                                                                              , Visual.Lang.getString("New modifier"), "   " + Visual.Lang.getString("Regeneration") + ": + " + ((PlayerStatus.getProfile().getSupportLevel() + 1) * 5 + 5) + "%", ""
                                                                                                              , Visual.Lang.getString("Linked attacks")
                                                                                                              , Visual.Lang.getString("Metamorphosis") + ": " + (int)(Configurations.SUPPORT_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + " s"}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE), new Color(1, 0.75f, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(0.75f, 1, 0.75f, 1), new Color(Color.WHITE), new Color(Color.WHITE), new Color(Color.WHITE)}
                                    , new String[]{Visual.Lang.getString("Cancel"), Visual.Lang.getString("Evolve")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
                        }
                    }
                })
                .setEnable(profile.getSupportLevel() > 0));
    }

    /**
     * Fades the screen in: alpha reaches every button's picture tint, and for fixed buttons also
     * their colour and label, since only those have labels or plain colour backgrounds.
     */
    @Override
    public void updateIn(float alpha) {
        int size;
        size = fixButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = fixButtons.get(i);
            // The same alpha is later read by render for the tab highlight and the bonus timer, so
            // these follow the fade too.
            button.getBackgroundTextureFilter().a = alpha;
            if (button.getBackgroundColor() != null) {
                button.getBackgroundColor().a = alpha;
            }
            if (button.getLabelColor() != null) {
                button.getLabelColor().a = alpha;
            }
        }
        size = itmButtons.size();
        for (int i = 0; i < size; i++) {
            itmButtons.get(i).getBackgroundTextureFilter().a = alpha;
        }
        size = attButtons.size();
        for (int i = 0; i < size; i++) {
            attButtons.get(i).getBackgroundTextureFilter().a = alpha;
        }
        size = abiButtons.size();
        for (int i = 0; i < size; i++) {
            abiButtons.get(i).getBackgroundTextureFilter().a = alpha;
        }
        size = traButtons.size();
        for (int i = 0; i < size; i++) {
            traButtons.get(i).getBackgroundTextureFilter().a = alpha;
        }
    }

    /**
     * Runs each frame: a drag moves the panels directly; otherwise coasting, snapping to the
     * nearest panel, back and taps are handled in that order.
     */
    @Override
    public void update(){
        // While dragging, taps and back are not handled at all.
        if (getPlayability().isMove()) {
            float moveXP = getMoveX();
            // Applies the drag's horizontal delta to the offset: moving from x 500 to x 440 gives
            // 500 - 440 = 60, so moveX drops by 60 and the panels follow the finger to the left.
            setMoveX(getMoveX() - (getPlayability().moveStartPositionX() - getPlayability().moveEndPositionX()));
            // Feeds the actual change, not the raw delta, into the smoothed speed used for
            // coasting after release.
            setMoveXSpeed(getMoveX() - moveXP);
            // A drag cancels any target so snapping does not fight the finger.
            moveXTarget = -1;
        } else {
            // After release the panels keep moving by the smoothed speed, which shrinks by 10
            // percent per frame.
            if (moveXSpeed != 0) {
                setMoveX(getMoveX() + moveXSpeed);
                moveXSpeed *= 0.9f;
                // Below one scaled pixel per frame coasting stops; while still faster the target
                // is cleared each frame so snapping waits until the slide ends.
                if (Math.abs(moveXSpeed) < getWidthDelta()) {
                    moveXSpeed = 0;
                } else {
                    moveXTarget = -1;
                }
            }
            // Snapping starts only with no target and an offset that is off a panel boundary or
            // beyond the first or last panel.
            if (moveXTarget == -1 && (getMoveX() % distance != 0 || getMoveX() > 0 || getMoveX() < -distance * 3)) {
                if (getMoveX() > 0) {
                    moveXTarget = 0;
                } else if (getMoveX() < -distance * 3) {
                    moveXTarget = -distance * 3;
                } else {
                    // Java's % keeps the sign of moveX, so the remainder is zero or negative. With
                    // distance 900: -1300 % 900 = -400, not below -450, so the target is -900;
                    // -1500 % 900 = -600, so the target is -1500 + 600 - 900 = -1800.
                    moveXTarget = getMoveX() - (getMoveX() % distance) + (getMoveX() % distance < (-distance / 2) ? -distance : 0);
                }
            }
            if (moveXTarget != -1) {
                // Within 2 pixels the offset jumps to the target and clears it, ending the easing.
                if (Math.abs(getMoveX() - moveXTarget) < 2) {
                    setMoveX(moveXTarget);
                    moveXTarget = -1;
                } else {
                    // Moves one twentieth of the remaining gap per frame: from 0 towards -900 the
                    // first step lands at -45.
                    setMoveX((getMoveX() * 19 + moveXTarget) / 20);
                }
            }
            // Back and taps are read only after the scroll step, and a tap is handled during
            // coasting or snapping too.
            if (getPlayability().isBack()) {
                loadScreen(InfectMain.Screens.Main);
            } else if (getPlayability().isTap()) {
                Vector2 tap = getPlayability().tapPosition();
                int size;
                size = fixButtons.size();
                for (int i = 0; i < size; i++) {
                    // The first button that accepts the tap consumes it and stops the search, so
                    // fixed buttons win over any panel button under the same point.
                    if (fixButtons.get(i).click(tap)) {
                        return;
                    }
                }
                size = itmButtons.size();
                for (int i = 0; i < size; i++) {
                    if (itmButtons.get(i).click(tap)) {
                        return;
                    }
                }
                size = attButtons.size();
                for (int i = 0; i < size; i++) {
                    if (attButtons.get(i).click(tap)) {
                        return;
                    }
                }
                size = abiButtons.size();
                for (int i = 0; i < size; i++) {
                    if (abiButtons.get(i).click(tap)) {
                        return;
                    }
                }
                size = traButtons.size();
                for (int i = 0; i < size; i++) {
                    if (traButtons.get(i).click(tap)) {
                        return;
                    }
                }
            }
        }
    }
    @Override
    public void pause() {
    }
    /**
     * Fades everything out in step with the transition; the player card fades only when going to
     * the main screen and otherwise stays fully opaque.
     */
    @Override
    public void updateOut(float timePercent) {
        int size;
        float fade = 1 - timePercent;
        // For any other next screen texPlayerCardA is left as is.
        if (nextScreen() == InfectMain.Screens.Main) {
            texPlayerCardA = fade;
        }
        size = fixButtons.size();
        for (int i = 0; i < size; i++) {
            Button button = fixButtons.get(i);
            button.getBackgroundTextureFilter().a = fade;
            if (button.getBackgroundColor() != null) {
                button.getBackgroundColor().a = fade;
            }
            if (button.getLabelColor() != null) {
                button.getLabelColor().a = fade;
            }
        }
        size = itmButtons.size();
        for (int i = 0; i < size; i++) {
            itmButtons.get(i).getBackgroundTextureFilter().a = fade;
        }
        size = attButtons.size();
        for (int i = 0; i < size; i++) {
            attButtons.get(i).getBackgroundTextureFilter().a = fade;
        }
        size = abiButtons.size();
        for (int i = 0; i < size; i++) {
            abiButtons.get(i).getBackgroundTextureFilter().a = fade;
        }
        size = traButtons.size();
        for (int i = 0; i < size; i++) {
            traButtons.get(i).getBackgroundTextureFilter().a = fade;
        }
    }
    /**
     * Draw order: card, tab highlight, fixed buttons, bonus countdown, then the four panels, so
     * later items are drawn over earlier ones.
     */
    @Override
    public void render(SpriteBatch sb) {
        int size;
        // The card is drawn at its baked pixel size from the origin, flipped vertically like the
        // other baked pictures.
        sb.setColor(1, 1, 1, texPlayerCardA);
        sb.draw(texPlayerCard, 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), false, true);

        //Highlight under the selected tab
        sb.setColor(0.25f, 0.25f, 0.25f, fixButtons.get(0).getBackgroundTextureFilter().a);
        // Highlight x follows the scroll: at moveX = -distance * 2 it is 2 * 270 scaled, under the
        // Abilities tab, and mid-slide it sits between two tabs.
        sb.draw(Visual.Other.getPoint(), (moveX / -distance) * getWidthDelta() * 270, getHeightDelta() * 500, getWidthDelta() * 270, getHeightDelta() * 75, 0, 0, 1, 1, false, true);

        size = fixButtons.size();
        for (int i = 0; i < size; i++) {
            fixButtons.get(i).render(sb);
        }
        // When no bonus is available, the time left until the next one is drawn over the bonus
        // half of the store button.
        if (!PlayerStatus.isBonusDayAble()) {
            // Whole seconds left, using the device clock in milliseconds; the value is negative
            // once that time has passed.
            long time = (PlayerStatus.getBonusAbleTime() - Calendar.getInstance().getTimeInMillis()) / 1000;
            sbTime.delete(0, sbTime.length());
            // Hours, minutes and seconds are each padded to two digits: 3725 seconds gives
            // 01:02:05.
            long timeUnit = (time / 60) / 60;
            if (timeUnit < 10) {
                sbTime.append(0);
            }
            sbTime.append(timeUnit);
            sbTime.append(':');
            timeUnit = (time / 60) % 60;
            if (timeUnit < 10) {
                sbTime.append(0);
            }
            sbTime.append(timeUnit);
            sbTime.append(':');
            timeUnit = time % 60;
            if (timeUnit < 10) {
                sbTime.append(0);
            }
            sbTime.append(timeUnit);
            // Uses the store button's tint so the timer fades with it; y of 428 scaled falls
            // inside that button, which spans 300 to 492.
            Visual.Text.render(sb, sbTime.toString(), fixButtons.get(2).getBackgroundTextureFilter(), 36,
                    getWidthDelta() * 275, getHeightDelta() * (960 - 532), Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        }

        // Panel buttons are all drawn, including those scrolled off screen; setMoveX only changes
        // their x.
        size = itmButtons.size();
        for (int i = 0; i < size; i++) {
            itmButtons.get(i).render(sb);
        }
        size = attButtons.size();
        for (int i = 0; i < size; i++) {
            attButtons.get(i).render(sb);
        }
        size = abiButtons.size();
        for (int i = 0; i < size; i++) {
            abiButtons.get(i).render(sb);
        }
        size = traButtons.size();
        for (int i = 0; i < size; i++) {
            traButtons.get(i).render(sb);
        }
    }
    /**
     * Releases the baked pictures and both sounds; the sound fields are nulled so a later resume
     * would create them again.
     */
    @Override
    public void dispose() {
        super.dispose();
        disposeBaked();
        if (audioEvolve != null) {
            audioEvolve.dispose();
            audioEvolve = null;
        }
        if (audioBuyItem != null) {
            audioBuyItem.dispose();
            audioBuyItem = null;
        }
    }

    /**
     * Applies the purchase chosen by popupEvolveId once the popup closes, then rebuilds the screen
     * with the same scroll.
     */
    @Override
    public void popupResult(int input) {
        // Any result other than 2 changes nothing, and the screen is not rebuilt either.
        if (input != 2) {
            return;
        }
        // Not enough points or money sends the player to the store
        boolean openStore = false;
        // Cases 0 to 10 spend evolution points on a level; 100 to 108 spend money on one more
        // item. An id with no case, such as -1, changes nothing but still rebuilds.
        switch (popupEvolveId) {
            case 0:
                // Cost is the current level times 5: with 23 points and damage level 4 the cost is
                // 20, leaving 3 points and level 5.
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getDamageLevel() * 5) {
                    // At the level-20 cap an affordable evolution does nothing, and the store is
                    // not opened.
                    if (PlayerStatus.getProfile().getDamageLevel() < 20) {
                        // Points are taken before the level rises, since the cost is read from the
                        // old level; the profile is then saved and the sound played only when
                        // effects are on.
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getDamageLevel() * 5);
                        PlayerStatus.getProfile().setDamageLevel(PlayerStatus.getProfile().getDamageLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    // Short of points, the player is sent to the store instead.
                    openStore = true;
                }
                break;
            case 1:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getDefenseLevel() * 5) {
                    if (PlayerStatus.getProfile().getDefenseLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getDefenseLevel() * 5);
                        PlayerStatus.getProfile().setDefenseLevel(PlayerStatus.getProfile().getDefenseLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 2:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getRegenerationLevel() * 5) {
                    if (PlayerStatus.getProfile().getRegenerationLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getRegenerationLevel() * 5);
                        PlayerStatus.getProfile().setRegenerationLevel(PlayerStatus.getProfile().getRegenerationLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 3:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getSpeedLevel() * 5) {
                    if (PlayerStatus.getProfile().getSpeedLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getSpeedLevel() * 5);
                        PlayerStatus.getProfile().setSpeedLevel(PlayerStatus.getProfile().getSpeedLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 4:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getCriticalLevel() * 5) {
                    if (PlayerStatus.getProfile().getCriticalLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getCriticalLevel() * 5);
                        PlayerStatus.getProfile().setCriticalLevel(PlayerStatus.getProfile().getCriticalLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;

            case 5:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getHibernateLevel() * 5) {
                    if (PlayerStatus.getProfile().getHibernateLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getHibernateLevel() * 5);
                        PlayerStatus.getProfile().setHibernateLevel(PlayerStatus.getProfile().getHibernateLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 6:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getSacrificeLevel() * 5) {
                    if (PlayerStatus.getProfile().getSacrificeLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getSacrificeLevel() * 5);
                        PlayerStatus.getProfile().setSacrificeLevel(PlayerStatus.getProfile().getSacrificeLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 7:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getGrowLevel() * 5) {
                    if (PlayerStatus.getProfile().getGrowLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getGrowLevel() * 5);
                        PlayerStatus.getProfile().setGrowLevel(PlayerStatus.getProfile().getGrowLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 8:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getOffensiveLevel() * 5) {
                    if (PlayerStatus.getProfile().getOffensiveLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getOffensiveLevel() * 5);
                        PlayerStatus.getProfile().setOffensiveLevel(PlayerStatus.getProfile().getOffensiveLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 9:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getDefensiveLevel() * 5) {
                    if (PlayerStatus.getProfile().getDefensiveLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getDefensiveLevel() * 5);
                        PlayerStatus.getProfile().setDefensiveLevel(PlayerStatus.getProfile().getDefensiveLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;
            case 10:
                if (PlayerStatus.getProfile().getPoints() >= PlayerStatus.getProfile().getSupportLevel() * 5) {
                    if (PlayerStatus.getProfile().getSupportLevel() < 20) {
                        PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() - PlayerStatus.getProfile().getSupportLevel() * 5);
                        PlayerStatus.getProfile().setSupportLevel(PlayerStatus.getProfile().getSupportLevel() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioEvolve.play();
                        }
                    }
                } else {
                    openStore = true;
                }
                break;

                case 100:
                    // Item prices here must match the ones baked by itemImage and shown in the
                    // popups: 200 for explosion, create, energy and size, 150 for both neutral
                    // items, 100 for speed, block and nerf.
                    if (PlayerStatus.getProfile().getMoney() >= 200) {
                        // Money is taken, the item count raised by one and the profile saved;
                        // items have no cap here.
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 200);
                        PlayerStatus.getProfile().setInGameDamage(PlayerStatus.getProfile().getInGameDamage() + 1);
                        PlayerStatus.saveProfile();

                        if (Configurations.isFXsOn()) {
                            audioBuyItem.play();
                        }
                    } else {
                        openStore = true;
                    }
                    break;
            case 101:
                if (PlayerStatus.getProfile().getMoney() >= 100) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 100);
                    PlayerStatus.getProfile().setInGameSpeed(PlayerStatus.getProfile().getInGameSpeed() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 102:
                if (PlayerStatus.getProfile().getMoney() >= 200) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 200);
                    PlayerStatus.getProfile().setInGameCall(PlayerStatus.getProfile().getInGameCall() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 103:
                if (PlayerStatus.getProfile().getMoney() >= 100) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 100);
                    PlayerStatus.getProfile().setInGameBlock(PlayerStatus.getProfile().getInGameBlock() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 104:
                if (PlayerStatus.getProfile().getMoney() >= 100) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 100);
                    PlayerStatus.getProfile().setInGameNerf(PlayerStatus.getProfile().getInGameNerf() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 105:
                if (PlayerStatus.getProfile().getMoney() >= 150) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 150);
                    PlayerStatus.getProfile().setInGameNeutral(PlayerStatus.getProfile().getInGameNeutral() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 106:
                if (PlayerStatus.getProfile().getMoney() >= 200) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 200);
                    PlayerStatus.getProfile().setPreGameEnergy(PlayerStatus.getProfile().getPreGameEnergy() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 107:
                if (PlayerStatus.getProfile().getMoney() >= 150) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 150);
                    PlayerStatus.getProfile().setPreGameNeutral(PlayerStatus.getProfile().getPreGameNeutral() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
            case 108:
                if (PlayerStatus.getProfile().getMoney() >= 200) {
                    PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - 200);
                    PlayerStatus.getProfile().setPreGameIncrease(PlayerStatus.getProfile().getPreGameIncrease() + 1);
                    PlayerStatus.saveProfile();

                    if (Configurations.isFXsOn()) {
                        audioBuyItem.play();
                    }
                } else {
                    openStore = true;
                }
                break;
        }
        // The store screen is requested before the rebuild below, which still runs on this screen.
        if (openStore) {
            loadScreen(InfectMain.Screens.Store);
        }

        // resume disposes and rebuilds every picture, so new levels, points and money show; saving
        // the offset first and setting both target and offset afterwards keeps the current panel
        // in view.
        float moveX = getMoveX();
        resume();
        setMoveToX(moveX);
        setMoveX(moveX);
    }
}
