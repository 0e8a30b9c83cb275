/*
 * Runs the pre-game panel of a stage. It fades in over the live board and shows the stage title,
 * the objectives with stars, the exit, evolve and start buttons, and optional pre-game item
 * toggles with a purchase popup. load builds the button list, update runs a timed fade and then
 * sends taps to the buttons from last to first, and render draws the board, the dimmer, the
 * labels, the buttons and the price popup. The last two entries of preButtons are the popup
 * overlay and its buy button, and the item handlers, setPrices, onClickBuy and render all reach
 * them by position. Start sets the board to PLAYING and applies the chosen items, using up their
 * stock in the saved profile.
 */
package com.syretor.infectors.engine.subscreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.modifiers.ValueModifier;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.screens.ScreenProfile;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class PreSubScreen extends BaseScreen.SubScreen {

    /**
     * True until the fade-in step ends; while it is set, update swallows taps instead of passing
     * them to the buttons.
     */
    private boolean preAnimation = true;
    /**
     * Zero means the animation has not begun yet; the first update call sets it to the current
     * time and runs one-time setup.
     */
    private long preStart = 0;
    /**
     * Length of one animation step in milliseconds; only step 0 does anything, so the fade-in
     * lasts 400 ms.
     */
    private int preStepSize = 400;
    private int preStep = 0;
    /**
     * Fraction of the current step already elapsed, from 0 up to but not including 1.
     */
    private float preStepDelta = 0;
    private String lblPreTitle;
    private float lblPreTitleX;
    private float lblPreTitleY;
    private Color lblPreTitleC;
    private String lblPreObjective[];
    private float lblPreObjectiveX[];
    private float lblPreObjectiveY[];
    /**
     * The alpha of each entry encodes the star state: 1 when the objective's bit is set in
     * stageStatus, and 0.99 when it is not.
     */
    private Color lblPreObjectiveC[];
    /**
     * Opacity of the black cover that render draws last; 1 hides everything and 0 is fully clear.
     * Values below 1 also turn on drawing of the panel.
     */
    private float alphaIn = 1f;
    private Texture texPreBackground;
    private Texture texBuy;
    private Texture texMoney;
    private Texture texStarOn;
    private Texture texStarOff;
    private ArrayList<Button> preButtons;
    private Stage stageInfo;
    private ScreenGameBoard.GameInfo gameInfo;
    /**
     * Bit mask checked per objective in update: bit 1 for the main objective, bit 2 for the
     * optional one and bit 4 for the time objective.
     */
    private int stageStatus;
    /**
     * Price text and money icon position for the purchase popup, filled by setPrices whenever the
     * buy button is moved on screen.
     */
    private String lblValue;
    private float texMoneyX;
    private float texMoneyY;
    private String lblUse;
    private float lblUseX;
    private float lblUseY;

    public PreSubScreen(ScreenGameBoard screen) {
        super(screen);
    }

    /**
     * Builds the buttons in a fixed order: exit, evolve, start, any item toggles, then the overlay
     * and the buy button. The overlay and buy button must be appended last because every later
     * lookup uses size()-2 and size()-1.
     */
    @Override public void load() {
        stageStatus = PlayerStatus.isStageAble();
        stageInfo = ((ScreenGameBoard)getScreen()).getStageInfo();
        gameInfo = ((ScreenGameBoard)getScreen()).getGameInfo();
        texPreBackground = InfectMain.getAssetManager().get(AssetDescriptors.GAME_PRE_BACKGROUND);
        texPreBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texBuy = InfectMain.getAssetManager().get(AssetDescriptors.GAME_IN_BUY);
        texBuy.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texMoney = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MONEY);
        texMoney.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
        texStarOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
        texStarOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        preButtons = new ArrayList<Button>();

        Texture texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EXIT);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Bottom row buttons are 200 design units wide, at x 115, 440 and 765, so the row is
        // symmetric about x 540. The label sits 220 units below the top so it appears under the
        // icon.
        preButtons.add(new Button(Visual.Lang.getString("Exit"),115*getScreen().getWidthDelta(),1370*getScreen().getHeightDelta(),200*getScreen().getWidthDelta(),200*getScreen().getHeightDelta())
                .setLabelSize(50)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(220*getScreen().getHeightDelta())
                .setBackgroundTexture(texture)
                .setOnClickListener(new Button.OnClick() {
                    @Override public void onClick(Button button) {
                        // Survivor-world play returns to the world list; every other world returns
                        // to the stage list. The back key in update takes the same route.
                        if (PlayerStatus.getWorld()== PlayerStatus.Worlds.SURVIVOR) getScreen().loadScreen(InfectMain.Screens.Worlds);
                        else getScreen().loadScreen(InfectMain.Screens.Stages);
                    }
                }));
        // Composes the evolve icon into a texture: the upgrade image is drawn flipped vertically,
        // and a red square is added when the player's team can still evolve.
        SpriteBatch batch;
        texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_UPGRADE);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        batch = Visual.Buffer.begin(texture.getWidth(),texture.getHeight());
        batch.setColor(1,1,1,1);
        batch.draw(texture,0,0,texture.getWidth(),texture.getHeight(),0,0,texture.getWidth(),texture.getHeight(),false,true);
        if (gameInfo.getPlayerTeam().mayEvolveCount()>0) {
            batch.setColor(1,0,0,1);
            // The marker is a quarter of the icon in each dimension, placed at x three quarters
            // across and y 0, and tinted red by the colour set just before it.
            batch.draw(Cell.texSimple,texture.getWidth()/4f*3,0,texture.getWidth()/4f,texture.getHeight()/4f,0,0,Cell.texSimple.getWidth(),Cell.texSimple.getHeight(),false,false);
        }
        // The composed texture replaces the asset as the evolve button's background.
        texture = Visual.Buffer.end();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        preButtons.add(new Button(Visual.Lang.getString("Evolve"),440*getScreen().getWidthDelta(),1370*getScreen().getHeightDelta(),200*getScreen().getWidthDelta(),200*getScreen().getHeightDelta())
                .setLabelSize(50)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(220*getScreen().getHeightDelta())
                .setBackgroundTexture(texture)
                .setOnClickListener(new Button.OnClick() {
                    @Override public void onClick(Button button) {
                        // The flag is set before switching screens so the profile screen sees it
                        // on load.
                        ScreenProfile.backToGame=true;
                        getScreen().loadScreen(InfectMain.Screens.Profile);
                    }
                }));

        texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_NEXT);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        preButtons.add(new Button(Visual.Lang.getString("Start"),765*getScreen().getWidthDelta(),1370*getScreen().getHeightDelta(),200*getScreen().getWidthDelta(),200*getScreen().getHeightDelta())
                .setLabelSize(50)
                .setLabelColor(new Color(Color.WHITE))
                .setLabelVerticalAlign(Visual.Text.VAlign.TOP)
                .setLabelPadding(220*getScreen().getHeightDelta())
                .setBackgroundTexture(texture)
                .setOnClickListener(onClickStart));

        // Item toggles exist only with a loaded profile; the click handlers and onClickBuy also
        // read the profile, and they can only be reached through these buttons.
        if (PlayerStatus.getProfile()!=null) {
            // Picks the row's left edge so the items sit centred. With all three items, xDelta 90
            // gives spans 90–373, 398–681 and 706–989, symmetric about 540. With energy and
            // neutral only, 245 gives 245–528 and 553–836. With energy alone, 399 gives 399–682.
            float xMulti = 0;
            float xDelta;
            if (PlayerStatus.getProfile().isPreGameIncreaseAble()) {
                xMulti += 90;
                xDelta = xMulti*getScreen().getWidthDelta();
            } else if (PlayerStatus.getProfile().isPreGameNeutralAble()) {
                xMulti += 245;
                xDelta = xMulti*getScreen().getWidthDelta();
            } else xDelta = 399*getScreen().getWidthDelta();

            if (PlayerStatus.getProfile().isPreGameEnergyAble()) {
                texture = ScreenProfile.itemImage(getScreen().getWidthDelta(),getScreen().getHeightDelta(),
                        "+"+Visual.Lang.getString("Energy"),Configurations.ITEM_PRICE_PRE_ENERGY,AssetDescriptors.ITEMS_ENERGY,PlayerStatus.getProfile().getPreGameEnergy(),true,false);

                // Item buttons are 283 by 265 design units at y 980 and are offset 0, 308 or 616
                // from xDelta. A dark grey background means not selected.
                preButtons.add(new Button(null,xDelta+0*getScreen().getWidthDelta(),980*getScreen().getHeightDelta(),283*getScreen().getWidthDelta(),265*getScreen().getHeightDelta())
                        .setBackgroundTexture(texture)
                        .setBackgroundColor(new Color(0.1f,0.1f,0.1f,1))
                        .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Toggles the energy item. Selecting it needs stock above zero, and the
                        // selected state is shown with the team's dark tint. With no stock, the
                        // tap opens the purchase popup instead.
                        if (gameInfo.useItemEnergy()) {
                            gameInfo.setItemEnergy(false);
                            button.setBackgroundColor(new Color(0.1f,0.1f,0.1f,1));
                        } else {
                            if (PlayerStatus.getProfile().getPreGameEnergy() > 0) {
                                gameInfo.setItemEnergy(true);
                                button.setBackgroundColor(gameInfo.getPlayerTeam().getTintDark());
                            } else {
                                // Shows the overlay and puts the 180-wide buy button 51.5 units
                                // right of this 283-wide item, which centres it, since (283 - 180)
                                // / 2 = 51.5. Tag 1 tells onClickBuy and setPrices which item to
                                // sell.
                                preButtons.get(preButtons.size() - 2)
                                        .setX(0);
                                preButtons.get(preButtons.size() - 1)
                                        .setX(button.getX()+51.5f*getScreen().getWidthDelta());
                                preButtons.get(preButtons.size() - 1).setTag(1);
                                // Must run after the buy button has been moved, because setPrices
                                // reads the button's new position.
                                setPrices();
                            }
                        }
                    }
                }));
            }
            if (PlayerStatus.getProfile().isPreGameNeutralAble()) {
                texture = ScreenProfile.itemImage(getScreen().getWidthDelta(),getScreen().getHeightDelta(),
                        "+"+Visual.Lang.getString("Neutral"),Configurations.ITEM_PRICE_PRE_NEUTRAL,AssetDescriptors.ITEMS_EXTRA,PlayerStatus.getProfile().getPreGameNeutral(),true,false);
                preButtons.add(new Button(null,xDelta+308*getScreen().getWidthDelta(),980*getScreen().getHeightDelta(),283*getScreen().getWidthDelta(),265*getScreen().getHeightDelta())
                        .setBackgroundTexture(texture)
                        .setBackgroundColor(new Color(0.1f,0.1f,0.1f,1))
                        .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Same toggle-or-buy logic as energy, for the neutral item; tag 2 marks it
                        // in the popup.
                        if (gameInfo.useItemNeutral()) {
                            gameInfo.setItemNeutral(false);
                            button.setBackgroundColor(new Color(0.1f,0.1f,0.1f,1));
                        } else {
                            if (PlayerStatus.getProfile().getPreGameNeutral() > 0) {
                                gameInfo.setItemNeutral(true);
                                button.setBackgroundColor(gameInfo.getPlayerTeam().getTintDark());
                            } else {
                                preButtons.get(preButtons.size() - 2)
                                        .setX(0);
                                preButtons.get(preButtons.size() - 1)
                                        .setX(button.getX()+51.5f*getScreen().getWidthDelta());
                                preButtons.get(preButtons.size() - 1).setTag(2);
                                setPrices();
                            }
                        }
                    }
                }));
            }
            if (PlayerStatus.getProfile().isPreGameIncreaseAble()) {
                texture = ScreenProfile.itemImage(getScreen().getWidthDelta(),getScreen().getHeightDelta(),
                        "+"+Visual.Lang.getString("Increase"),Configurations.ITEM_PRICE_PRE_SIZE,AssetDescriptors.ITEMS_INCREASE,PlayerStatus.getProfile().getPreGameIncrease(),true,false);
                preButtons.add(new Button(null,xDelta+616*getScreen().getWidthDelta(),980*getScreen().getHeightDelta(),283*getScreen().getWidthDelta(),265*getScreen().getHeightDelta())
                        .setBackgroundTexture(texture)
                        .setBackgroundColor(new Color(0.1f,0.1f,0.1f,1))
                        .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button button) {
                        // Same toggle-or-buy logic, for the size increase item; tag 3 marks it.
                        if (gameInfo.useItemSize()) {
                            gameInfo.setItemSize(false);
                            button.setBackgroundColor(new Color(0.1f,0.1f,0.1f,1));
                        } else {
                            if (PlayerStatus.getProfile().getPreGameIncrease() > 0) {
                                gameInfo.setItemSize(true);
                                button.setBackgroundColor(gameInfo.getPlayerTeam().getTintDark());
                            } else {
                                preButtons.get(preButtons.size() - 2)
                                        .setX(0);
                                preButtons.get(preButtons.size() - 1)
                                        .setX(button.getX()+51.5f*getScreen().getWidthDelta());
                                preButtons.get(preButtons.size() - 1).setTag(3);
                                setPrices();
                            }
                        }
                    }
                }));
            }
        }

        // Purchase overlay and buy button, kept off-screen until an item without stock is tapped
        preButtons.add(new Button(null,-getScreen().getPixelWidth(),0,getScreen().getPixelWidth(),getScreen().getPixelHeight()).setBackgroundColor(new Color(0,0,0,0.5f)).setOnClickListener(new Button.OnClick() {
            @Override
            public void onClick(Button button) {
                preButtons.get(preButtons.size()-2).setX(-getScreen().getPixelWidth());
                preButtons.get(preButtons.size()-1).setX(-getScreen().getPixelWidth());
            }
        }));
        // The buy button's y is fixed at 800; only its x is changed when the popup opens. Its tag
        // is unset until an item handler sets it, and the button stays off-screen until then.
        preButtons.add(new Button(null,-getScreen().getPixelWidth(),800*getScreen().getHeightDelta(),180*getScreen().getWidthDelta(),180*getScreen().getHeightDelta()).setBackgroundTexture(texBuy).setOnClickListener(onClickBuy));
    }
    /**
     * Sells one unit of the tagged item. If the money covers the price, the price is deducted,
     * stock rises by one, the profile is saved and the item is marked as in use. Whether or not
     * the purchase succeeds, the popup then closes by clicking the overlay.
     */
    private Button.OnClick onClickBuy = new Button.OnClick() {
        @Override public void onClick(Button button) {
            // The tag must be 1, 2 or 3; the unboxing cast depends on an item handler having set
            // it before the buy button became reachable.
            switch ((Integer)button.getTag()) {
                case 1:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_PRE_ENERGY) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney()-Configurations.ITEM_PRICE_PRE_ENERGY);
                        PlayerStatus.getProfile().setPreGameEnergy(PlayerStatus.getProfile().getPreGameEnergy()+1);
                        PlayerStatus.saveProfile();
                        gameInfo.setItemEnergy(true);
                    }
                    break;
                case 2:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_PRE_NEUTRAL) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney()-Configurations.ITEM_PRICE_PRE_NEUTRAL);
                        PlayerStatus.getProfile().setPreGameNeutral(PlayerStatus.getProfile().getPreGameNeutral()+1);
                        PlayerStatus.saveProfile();
                        gameInfo.setItemNeutral(true);
                    }
                    break;
                case 3:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_PRE_SIZE) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney()-Configurations.ITEM_PRICE_PRE_SIZE);
                        PlayerStatus.getProfile().setPreGameIncrease(PlayerStatus.getProfile().getPreGameIncrease()+1);
                        PlayerStatus.saveProfile();
                        gameInfo.setItemSize(true);
                    }
                    break;
            }
            preButtons.get(preButtons.size()-2).click();
        }
    };
    /**
     * Places the popup's price and "Use" labels relative to the buy button's current position, so
     * it must be called after that button is moved. The money icon sits 20 units inside the button
     * and "Use" is 90 and 130 units in.
     */
    private void setPrices() {
        float x = preButtons.get(preButtons.size() - 1).getX();
        float y = preButtons.get(preButtons.size() - 1).getY();
        texMoneyX=x+getScreen().getWidthDelta()*20;
        texMoneyY=y+getScreen().getWidthDelta()*20;
        // The buy button's tag selects which configured price is shown.
        switch ((Integer)preButtons.get(preButtons.size() - 1).getTag()) {
            case 1: lblValue=""+Configurations.ITEM_PRICE_PRE_ENERGY; break;
            case 2: lblValue=""+Configurations.ITEM_PRICE_PRE_NEUTRAL; break;
            case 3: lblValue=""+Configurations.ITEM_PRICE_PRE_SIZE; break;
        }
        lblUse=Visual.Lang.getString("Use");
        lblUseX=x+getScreen().getWidthDelta()*90;
        lblUseY=y+getScreen().getWidthDelta()*130;
    }

    /**
     * Runs only if energy was selected and stock remains; one unit is spent and saved before any
     * effect is applied. Each player cell then fires 20 attacks spaced evenly around it.
     */
    private void executePreEnergy() {
        if (!gameInfo.useItemEnergy() || PlayerStatus.getProfile().getPreGameEnergy()<=0) return;
        PlayerStatus.getProfile().setPreGameEnergy(PlayerStatus.getProfile().getPreGameEnergy()-1);
        PlayerStatus.saveProfile();
        Vector2 velocity = new Vector2();
        for (int a=0, aLen=gameInfo.getObjects().size(); a<aLen; a++) {
            BoardObject object = gameInfo.getObjects().get(a);
            if (object instanceof Cell && object.getTeam() == gameInfo.getPlayerTeam()) {
                Cell cell = (Cell)object;
                for (int d = 0; d<20; d++) {
                    // Angles run 0, 0.1π, …, 1.9π, one every 18 degrees, so the circle is covered
                    // with no duplicate at 2π.
                    float degree = d/10f*MathUtils.PI;
                    // Each attack starts 1.4 cell radii from the cell's centre along the angle and
                    // moves at one hundredth of the direction vector. Its size is the area of a
                    // minimum-radius cell.
                    Util.direction(velocity, degree);
                    ((ScreenGameBoard)getScreen()).getGameInfo().addAttack(cell.getX() + velocity.x * cell.getRay() * 1.4f, cell.getY() + velocity.y * cell.getRay() * 1.4f, velocity.x / 100f, velocity.y / 100f, cell.getTeam(), cell, Util.circleRayToArea(Configurations.CELL_MIN_RAY), false);
                }
            }
        }
    }

    /**
     * Runs only if the size item was selected and stock remains. One unit is spent and saved, then
     * every player-team cell gets the same size modifier.
     */
    private void executePreIncrease() {
        if (!gameInfo.useItemSize() || PlayerStatus.getProfile().getPreGameIncrease()<=0) return;
        PlayerStatus.getProfile().setPreGameIncrease(PlayerStatus.getProfile().getPreGameIncrease()-1);
        PlayerStatus.saveProfile();
        for (int a=0, aLen=gameInfo.getObjects().size(); a<aLen; a++) {
            BoardObject object = gameInfo.getObjects().get(a);
            if (object instanceof Cell && object.getTeam() == gameInfo.getPlayerTeam())
                object.addSizeModifiers(new ValueModifier(50,1.5f));
        }
    }

    /**
     * Converts only the first cell, in object order, whose team id is NONE. Stock is spent only if
     * such a cell was found, so a board with no neutral cells leaves the item unused.
     */
    private void executePreNeutral() {
        if (!gameInfo.useItemNeutral() || PlayerStatus.getProfile().getPreGameNeutral()<=0) return;
        boolean set = false;
        for (int a=0, aLen=gameInfo.getObjects().size(); a<aLen; a++) {
            BoardObject object = gameInfo.getObjects().get(a);
            if (object instanceof Cell && object.getTeam().getId()== Team.Teams.NONE) {
                object.setTeam(gameInfo.getPlayerTeam());
                set = true;
                break;
            }
        }
        if (set) {
            PlayerStatus.getProfile().setPreGameNeutral(PlayerStatus.getProfile().getPreGameNeutral() - 1);
            PlayerStatus.saveProfile();
        }
    }

    /**
     * Sets the board to PLAYING and then applies the items. Neutral runs first so a converted cell
     * is already on the player's team when the size and energy items loop over player cells.
     */
    private Button.OnClick onClickStart = new Button.OnClick() {
        @Override public void onClick(Button button) {
            ((ScreenGameBoard) getScreen()).setStatus(ScreenGameBoard.Status.PLAYING);
            executePreNeutral();
            executePreIncrease();
            executePreEnergy();
        }
    };

    @Override public void update() {
        if (preAnimation) {
            // One-time setup on the first frame: the board is updated once so it has content to
            // show behind the panel. Every object's cooldown is set to one second's worth of
            // turns, so nothing acts the moment play begins.
            if (preStart==0) {
                getScreen().update();
                preStart = System.currentTimeMillis();
                for (int a=0, aLen=((ScreenGameBoard)getScreen()).getGameInfo().getObjects().size(); a<aLen; a++)
                    ((ScreenGameBoard)getScreen()).getGameInfo().getObjects().get(a).setCooldown((int)(1000f/Configurations.TURN_MILLIS));
            }
            // Example: 200 ms after the start, preStep is 0 and preStepDelta is 0.5, so alphaIn
            // becomes 0.5. From 400 ms on, preStep is at least 1, the default case runs and the
            // fade ends with alphaIn at 0.
            preStep = (int)(System.currentTimeMillis()-preStart)/preStepSize;
            preStepDelta = (System.currentTimeMillis()-preStart)/(float)preStepSize - preStep;
            switch (preStep) {
                default:
                    preAnimation = false;
                    alphaIn = 0;
                    break;
                case 0:
                    // Labels are built once, on the first step-0 frame, then reused.
                    if (lblPreTitle==null) {
                        lblPreTitle = Visual.Lang.getString(stageInfo.getName());
                        lblPreTitleX = getScreen().getPixelWidth()/2f;
                        lblPreTitleY = getScreen().getHeightDelta()*510;
                        lblPreTitleC = new Color(Color.WHITE);
                        lblPreObjective = new String[]{
                                Visual.Lang.getString(stageInfo.getMainObjective().toString()),
                                Visual.Lang.getString(stageInfo.getOptionalObjective().toString()),
                                Visual.Lang.getString("Time")+": "+(int)(stageInfo.getTimeObjective()*Configurations.TURN_MILLIS/1000f)+" s"
                        };
                        lblPreObjectiveX = new float[lblPreObjective.length];
                        lblPreObjectiveY = new float[lblPreObjective.length];
                        lblPreObjectiveC = new Color[lblPreObjective.length];
                        for (int a=0, aLen=lblPreObjective.length; a<aLen; a++) {
                            lblPreObjectiveX[a]=180*getScreen().getWidthDelta();
                            // Objective rows start at y 670 and sit 100 design units apart.
                            lblPreObjectiveY[a]=(100*a+670)*getScreen().getHeightDelta();
                            // nextPowerOfTwo(a+1) gives 1, 2 and 4 for rows 0, 1 and 2, which
                            // selects the matching bit of stageStatus.
                            lblPreObjectiveC[a]=new Color(1,1,1,(stageStatus & MathUtils.nextPowerOfTwo(a+1))>0 ? 1 : 0.99f);
                        }
                    }
                    // The cover fades from opaque to clear over the 400 ms of step 0.
                    alphaIn=1-preStepDelta;
                    // taps during the fade-in are consumed and ignored
                    getScreen().getPlayability().isTap();
                    break;
            }
        } else {
            // The back key takes the same route as the exit button.
            if (getScreen().getPlayability().isBack()) {
                if (PlayerStatus.getWorld()== PlayerStatus.Worlds.SURVIVOR) getScreen().loadScreen(InfectMain.Screens.Worlds);
                else getScreen().loadScreen(InfectMain.Screens.Stages);
            } else if (getScreen().getPlayability().isTap()) {
                Vector2 tap = getScreen().getPlayability().tapPosition();
                //испоьлзуем for чтобы гарантировать порядок
                for (int b = preButtons.size() - 1; b >= 0; b--) {
                    if (preButtons.get(b).click(tap))
                        break;
                }
            }
        }
    }

    @Override public void render(SpriteBatch batch) {
        // Skipped only while alphaIn is exactly 1, the state before the first update; then only
        // the opaque cover is drawn.
        if (alphaIn<1) {
            ((ScreenGameBoard) getScreen()).renderPlaying(batch);
            // The dimmer over the board runs from alpha 1 at the start of the fade down to 0.5
            // once alphaIn reaches 0, so the board stays half visible behind the panel.
            batch.setColor(0, 0, 0, alphaIn * 0.5f + 0.5f);
            batch.draw(Visual.Other.getPoint(), 0, 0, getScreen().getPixelWidth(), getScreen().getPixelHeight(), 0, 0, 1, 1, false, true);
            batch.setColor(1, 1, 1, 1f);
            if (texPreBackground != null) {
                float x = 0;
                float y = 0;
                float width = texPreBackground.getWidth() * getScreen().getWidthDelta();
                float height = texPreBackground.getHeight() * getScreen().getHeightDelta();
                batch.draw(texPreBackground, x, y, width, height, 0, 0, texPreBackground.getWidth(), texPreBackground.getHeight(), false, true);
            }
            // The title is drawn only while its colour is not fully transparent.
            if (lblPreTitle != null && lblPreTitleC.a > 0)
                Visual.Text.render(batch, lblPreTitle, lblPreTitleC, 48, lblPreTitleX, lblPreTitleY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
            if (lblPreObjective != null)
                for (int a = 0, aLen = lblPreObjective.length; a < aLen; a++)
                    if (lblPreObjective[a] != null && lblPreObjectiveC[a].a > 0) {
                        // A reached objective, with alpha 1, draws the filled star with tint (1,
                        // 1, 0, 1). An unreached one, with alpha 0.99, draws the empty star with a
                        // near-white tint.
                        batch.setColor(1, 1, 1 - lblPreObjectiveC[a].a, lblPreObjectiveC[a].a);
                        Texture tex = lblPreObjectiveC[a].a == 1 ? texStarOn : texStarOff;
                        batch.draw(tex, getScreen().getWidthDelta() * 65, lblPreObjectiveY[a] - getScreen().getHeightDelta() * 50, getScreen().getWidthDelta() * 100, getScreen().getHeightDelta() * 100, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
                        Visual.Text.render(batch, lblPreObjective[a], lblPreObjectiveC[a], 48, lblPreObjectiveX[a], lblPreObjectiveY[a], Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
                    }
            // Buttons are drawn in list order, so the overlay and buy button, which are last,
            // appear on top.
            for (int a = 0, aLen = preButtons.size(); a < aLen; a++)
                preButtons.get(a).render(batch);
            // The price and "Use" labels are drawn only while the buy button is on screen, which
            // is the only time its x is positive.
            if (preButtons.get(preButtons.size() - 1).getX()>0) {
                batch.setColor(1, 1, 1, 1f);
                batch.draw(texMoney,texMoneyX,texMoneyY, getScreen().getWidthDelta()*75, getScreen().getHeightDelta()*75,0,0,texMoney.getWidth(),texMoney.getHeight(),false,true);
                Visual.Text.render(batch,lblValue,Color.WHITE,32,texMoneyX+getScreen().getHeightDelta()*108,texMoneyY+getScreen().getWidthDelta()*38, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
                Visual.Text.render(batch,lblUse,Color.WHITE,32,lblUseX,lblUseY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);
            }
        }
        // The black cover is drawn last over everything, at full opacity before the fade and clear
        // afterwards.
        batch.setColor(0, 0, 0, alphaIn);
        batch.draw(Visual.Other.getPoint(), 0, 0, getScreen().getPixelWidth(), getScreen().getPixelHeight(), 0, 0, 1, 1, false, true);
    }

    @Override public void dispose() {}

}
