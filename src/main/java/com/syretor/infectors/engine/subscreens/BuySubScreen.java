/*
 * A shop overlay drawn on top of the game board that offers one powerup for in-game money. load()
 * picks the slot and price for the given item type and builds two buttons: a clear full-screen one
 * that closes the shop, and a price tile that buys the item. update() runs a fade-in, then handles
 * taps, then runs a fade-out that returns control by setting the board status to PLAYING. The
 * shared alphaIn value set in update() drives every colour that render() uses.
 */
package com.syretor.infectors.engine.subscreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

/**
 * Magasin lorsqu'un utilisateur appuie sur un objet. Permet d'acheter des powerups
 * avec de l'argent in-game.
 */

public class BuySubScreen extends BaseScreen.SubScreen {
    private ScreenGameBoard screenGameBoard;
    private Action.Type item;
    /**
     * Slot index 0 to 5 along the bottom row of the board; each slot is 180 design units wide.
     */
    private int itemPosition;

    public BuySubScreen(ScreenGameBoard screenGameBoard, Action.Type item) {
        super(screenGameBoard);
        this.screenGameBoard = screenGameBoard;
        this.item = item;
    }

    private Texture texBuy;
    private Texture texMoney;
    private float texMoneyX;
    private float texMoneyY;
    private String lblUse;
    private float lblUseX, lblUseY;
    private String lblValue;
    private Color lblUseC = new Color(Color.WHITE);
    private ArrayList<Button> buyButtons;
    /**
     * Zero means the current fade has not been timed yet, so each phase stamps the clock on its
     * first frame.
     */
    private long animationStart;
    /**
     * Opacity from 0 to 1, shared by both buttons, the label colour and the batch tint.
     */
    private float alphaIn;
    /**
     * In milliseconds, and a float so the division in update() gives a fraction instead of an
     * integer.
     */
    private float animationDuration = 400;
    /**
     * The screen starts fading in; either button's click sets animationOut.
     */
    private boolean animationIn = true, animationOut = false;

    @Override
    public void load() {
        texBuy = InfectMain.getAssetManager().get(AssetDescriptors.GAME_IN_BUY);
        texBuy.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texMoney = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MONEY);
        texMoney.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The default case falls through to the damage-area slot, so an unlisted item type shows
        // at slot 0 with that price.
        switch (item) {
            case ITEM_CREATE:
                itemPosition = 2;
                lblValue = "" + Configurations.ITEM_PRICE_IN_CREATE;
                break;
            case ITEM_DAMAGE_AREA:
            default:
                itemPosition = 0;
                lblValue = "" + Configurations.ITEM_PRICE_IN_DAMAGE_AREA;
                break;
            case ITEM_SPEED_AREA:
                itemPosition = 1;
                lblValue = "" + Configurations.ITEM_PRICE_IN_SPEED_AREA;
                break;
            case ITEM_BLOCK:
                itemPosition = 3;
                lblValue = "" + Configurations.ITEM_PRICE_IN_BLOCK;
                break;
            case ITEM_NERF:
                itemPosition = 4;
                lblValue = "" + Configurations.ITEM_PRICE_IN_NERF;
                break;
            case ITEM_NEUTRAL:
                itemPosition = 5;
                lblValue = "" + Configurations.ITEM_PRICE_IN_NEUTRAL;
                break;
        }

        buyButtons = new ArrayList<Button>();
        // This button must stay at index 0. update() checks it last for taps, so only taps outside
        // the tile close the shop, and it tints this button as the dimming backdrop.
        buyButtons.add(new Button(null, 0, 0,
                screenGameBoard.getPixelWidth(), screenGameBoard.getPixelHeight()).setBackgroundColor(new Color(0f,0f,0f,0f)).setOnClickListener(new Button.OnClick() {
            public void onClick(Button button) {
                animationOut = true;
            }
        }));
        // For example, itemPosition 2 with a width delta of 1 gives x = 360, and y places the
        // 180-high tile just above the board's bottom padding.
        float x = itemPosition*180* screenGameBoard.getWidthDelta(), y = screenGameBoard.getPixelHeight()-screenGameBoard.getMapAndScreenInfo().getPaddingB()-180* screenGameBoard.getHeightDelta();
        buyButtons.add(new Button(null,x, y,
                getScreen().getWidthDelta()*180, getScreen().getHeightDelta()*180).setBackgroundTexture(texBuy).setOnClickListener(onClickBuy));
        texMoneyX = x + 20* screenGameBoard.getWidthDelta();
        // Both coin offsets are scaled by the width delta, not the height delta.
        texMoneyY = y + 20* screenGameBoard.getWidthDelta();

        lblUse = Visual.Lang.getString("Use");
        // The "Use" label is centred 90 units across and 130 units up inside the tile.
        lblUseX = x + 90* screenGameBoard.getWidthDelta();
        lblUseY = y + 130* screenGameBoard.getWidthDelta();
    }

    @Override
    public void update() {
        if (animationIn) {
            if (animationStart == 0)
                animationStart = System.currentTimeMillis();
            // For example, 200 ms after the start, 200 / 400 gives an opacity of 0.5.
            alphaIn = (System.currentTimeMillis() - animationStart) / animationDuration;
            if (alphaIn > 1) {
                alphaIn = 1;
                animationIn = false;
                // The timer is cleared so the fade-out can take a fresh start time.
                animationStart = 0;
            }
        } else {
            if (animationOut) {
                if (animationStart == 0)
                    animationStart = System.currentTimeMillis();
                alphaIn = (System.currentTimeMillis() - animationStart) / animationDuration;
                // Once the fade-out passes its duration, the board goes back to PLAYING. Until
                // then the fraction is inverted, so at 300 ms the opacity is 1 - 0.75 = 0.25.
                if (alphaIn > 1) {
                    alphaIn = 1;
                    screenGameBoard.setStatus(ScreenGameBoard.Status.PLAYING);
                } else {
                    alphaIn = 1 - alphaIn;
                }
            }else {
                // Taps are only read while neither fade is running.
                if (screenGameBoard.getPlayability().isTap()) {
                    Vector2 touchPos = screenGameBoard.getPlayability().tapPosition();
                    // The loop runs backwards so the tile, added last, gets the tap before the
                    // full-screen backdrop. The first button that accepts the tap ends this update
                    // early, so the alpha refresh below waits until the next frame.
                    for (int i = buyButtons.size() - 1; i >= 0; i--) {
                        if (buyButtons.get(i).click(touchPos)) {
                            return;
                        }
                    }
                }
            }
        }

        for (int i = 0,buyButtonsMax = buyButtons.size(); i < buyButtonsMax; i++) {
            // The backdrop gets half the opacity, so it dims the board to at most 50% black, while
            // the tile texture fades fully.
            if (i==0)
                buyButtons.get(i).getBackgroundColor().a = alphaIn*.5f;
            else
                buyButtons.get(i).getBackgroundTextureFilter().a = alphaIn;
        }
        lblUseC.a = alphaIn;
    }

    /**
     * The board's playing scene is drawn first, then the buttons, coin and labels over it.
     */
    @Override
    public void render(SpriteBatch gameBatch) {
        // 0) Get background of the game
        ((ScreenGameBoard)getScreen()).renderPlaying(gameBatch);

        // 1) Render all buy buttons
        for (Button button : buyButtons)
            button.render(gameBatch);

        // The batch tint fades the coin together with the buttons.
        gameBatch.setColor(1,1,1,alphaIn);
        // The whole source region of the coin texture is drawn at 75 design units square, with
        // flipY set to true.
        gameBatch.draw(texMoney, texMoneyX, texMoneyY, 75* screenGameBoard.getWidthDelta(), 75* screenGameBoard.getHeightDelta(), 0, 0, texMoney.getWidth(), texMoney.getHeight(), false, true);

        // The price is centred 108 units across and 38 units up from the coin's corner, next to
        // it.
        Visual.Text.render(
                gameBatch,
                lblValue,
                lblUseC,
                32,
                texMoneyX+108* screenGameBoard.getWidthDelta(),
                texMoneyY+38* screenGameBoard.getHeightDelta(),
                Visual.Text.HAlign.CENTER,
                Visual.Text.VAlign.CENTER,
                Visual.Text.Type.FONT_OPEN_SANS);

        // Render info labels
        Visual.Text.render(
                gameBatch,
                lblUse,
                lblUseC,
                32,
                lblUseX,
                lblUseY,
                Visual.Text.HAlign.CENTER,
                Visual.Text.VAlign.CENTER,
                Visual.Text.Type.FONT_OPEN_SANS);

    }

    /**
     * Nothing is released here; both textures were obtained from the shared asset manager in
     * load().
     */
    @Override
    public void dispose() {

    }

    /**
     * The purchase handler is attached to the tile. Every path ends by starting the fade-out,
     * whether or not the item was bought.
     */
    private Button.OnClick onClickBuy = new Button.OnClick() {
        @Override
        public void onClick(Button button) {
            boolean bought = false;
            switch (item) {
                case ITEM_CREATE:
                    // Each case runs the same steps: check funds, subtract the price, add one to
                    // that item's counter, then save the profile. With 100 money and a price of
                    // 150, nothing changes and bought stays false.
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_IN_CREATE) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - Configurations.ITEM_PRICE_IN_CREATE);
                        PlayerStatus.getProfile().setInGameCall(PlayerStatus.getProfile().getInGameCall() + 1);
                        PlayerStatus.saveProfile();
                        bought = true;
                    }
                    break;
                case ITEM_DAMAGE_AREA:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_IN_DAMAGE_AREA) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - Configurations.ITEM_PRICE_IN_DAMAGE_AREA);
                        PlayerStatus.getProfile().setInGameDamage(PlayerStatus.getProfile().getInGameDamage() + 1);
                        PlayerStatus.saveProfile();
                        bought = true;
                    }
                    break;
                case ITEM_SPEED_AREA:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_IN_SPEED_AREA) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - Configurations.ITEM_PRICE_IN_SPEED_AREA);
                        PlayerStatus.getProfile().setInGameSpeed(PlayerStatus.getProfile().getInGameSpeed() + 1);
                        PlayerStatus.saveProfile();
                        bought = true;
                    }
                    break;
                case ITEM_BLOCK:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_IN_BLOCK) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - Configurations.ITEM_PRICE_IN_BLOCK);
                        PlayerStatus.getProfile().setInGameBlock(PlayerStatus.getProfile().getInGameBlock() + 1);
                        PlayerStatus.saveProfile();
                        bought = true;
                    }
                    break;
                case ITEM_NERF:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_IN_NERF) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - Configurations.ITEM_PRICE_IN_NERF);
                        PlayerStatus.getProfile().setInGameNerf(PlayerStatus.getProfile().getInGameNerf() + 1);
                        PlayerStatus.saveProfile();
                        bought = true;
                    }
                    break;
                case ITEM_NEUTRAL:
                    if (PlayerStatus.getProfile().getMoney()>=Configurations.ITEM_PRICE_IN_NEUTRAL) {
                        PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() - Configurations.ITEM_PRICE_IN_NEUTRAL);
                        PlayerStatus.getProfile().setInGameNeutral(PlayerStatus.getProfile().getInGameNeutral() + 1);
                        PlayerStatus.saveProfile();
                        bought = true;
                    }
                    break;
            }
            // Only a successful purchase makes this item the one in use and refreshes the board
            // interface.
            if (bought) {
                screenGameBoard.getGameInfo().setUsingItem(item);
                screenGameBoard.updateInterface();
            }
            // The shop closes after both a purchase and a refusal.
            animationOut = true;
        }
    };
}
