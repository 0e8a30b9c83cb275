/*
 * Runs the in-game store screen: a player card, a daily-bonus tile, a coin-balance tile, six tiles
 * that trade coins for molecs or evolutions, and four real-money coin packs that appear once the
 * gdx-pay purchase manager is installed. resume builds every texture and button once. update sends
 * taps to the buttons, or, while the bonus roulette is open, runs its fade-in, spin and fade-out
 * states. Each exchange tile opens a confirmation popup and records which offer it was in
 * btnPopup; popupResult reads that code to move the coins. The anonymous PurchaseObserver credits
 * each store order once, remembering order ids in Preferences, and reloads the screen.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.analytics.GA;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;
import java.util.Calendar;

public class ScreenStore extends BaseScreen {

    /**
     * Passed to the purchase manager config as the "GooglePlay" store parameter in
     * installPurchaseObserver.
     */
    private final static String GOOGLE_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    /**
     * Store product identifiers. They are registered as consumable offers, used to look up
     * localized prices, and matched in handlePurchase to pick the credit: 100, 500, 2700 or 17500
     * coins.
     */
    private final static String SKU_100   = "coins_100";
    private final static String SKU_500   = "coins_500";
    private final static String SKU_2700  = "coins_2700";
    private final static String SKU_17500 = "coins_17500";

    /**
     * purchaseManagerCall makes installPurchaseObserver run on only one idle frame per resume;
     * pause clears it. purchaseManagerInstalled is set by the observer's handleInstall.
     * purchaseFieldsAdded keeps addPurchaseFields from adding its buttons twice.
     */
    private boolean purchaseManagerCall = false,
                    purchaseManagerInstalled = false,
                    purchaseFieldsAdded = false;

    /**
     * Profile read once in the constructor. Roulette prizes are added to it, its tints colour the
     * wheel and tiles, and it renders the player card.
     */
    private Team profile;
    private Texture texPlayerCard, texEvolution, texMoney, texCoin, texReal;

    /**
     * fixButtons are always drawn and tapped, and their order matters: index 2 is the daily tile,
     * whose height places the purchase rows, and index 3 is the coin tile, whose texture
     * popupResult replaces. dayButtons are drawn and tested only while the roulette overlay is
     * visible.
     */
    private ArrayList<Button> fixButtons, dayButtons;

    private Texture texCircle, texCircleArrow;
    private PopupStatus circleStatus = PopupStatus.HIDDEN;
    /**
     * Start time in milliseconds of the current roulette fade. Zero means no fade is running, so
     * the next SHOWING or HIDING frame stamps the current time.
     */
    private long startCircleAnimation;
    /**
     * Fade length in milliseconds; update divides elapsed time by it, so 200 ms into a fade gives
     * circleA = 0.5.
     */
    private float circleAnimationDuration = 400;
    /**
     * circleA is the overlay opacity in 0..1. roundPosition is the wheel angle in degrees, kept in
     * [0,360). roundSpeed is degrees added per frame. roundStrength is the spin meter in 0..100,
     * which climbs by one each idle frame and wraps to 0.
     */
    private float circleA, roundPosition, roundSpeed, roundStrength;
    /**
     * Set by the first tap on the spin button. Further taps are then ignored, and the next time
     * the wheel rests the prize is paid.
     */
    private boolean hasRounded = false;

    /**
     * day is the current bonus day when the bonus can be taken and 0 otherwise, which disables the
     * daily tile. btnPopup tells popupResult which popup is open: 1 buy coins, 2 to 7 the exchange
     * offers, -1 the resource warning, and 10 closes the roulette.
     */
    private int day, btnPopup;
    private long bonusAble;

    /**
     * Reused for the bonus countdown; render clears and refills it every frame.
     */
    private com.badlogic.gdx.utils.StringBuilder sbTime = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * Static flag read by update. When it is true and a tap hits no button, a "Not enough
     * resources" popup is shown.
     */
    public static boolean notEnough;

    /**
     * Chooses the icon getBuyImage draws for a gain or price. Real also gives the tile a tinted
     * background and shifts the price left to fit a decimal amount.
     */
    private enum Currency {
        Evolution, Money, Coin, Real
    }

    /**
     * Prize kinds on the roulette. genDailyRoulette maps each to an icon, and update maps each to
     * the profile counter or coin balance it increases.
     */
    private enum Gift {
        Evolution, Molec, Coin,
        Explosion, SpeedArea, Create, BlockArea, NerfArea, Neutralizate,
        PlusEnergy, PlusNeutral, PlusSize, Special
    }
    /**
     * Eight wheel slots of 45 degrees each; slot i holds prize giftCircle[i] in quantity
     * qtdCircle[i]. fillGift rewrites both arrays for a bonus day.
     */
    private Gift[] giftCircle = new Gift[8];
    private int[] qtdCircle = new int[8];

    /**
     * Reads bonus availability once. If the bonus can't be taken yet, day stays 0 and the time it
     * becomes available is kept.
     */
    public ScreenStore(int width, int height) {
        super("Store", width, height, 0, 0);

        this.profile = PlayerStatus.getProfile();

        if (PlayerStatus.isBonusDayAble()) {
            this.day = PlayerStatus.getBonusDay();
        } else {
            this.day = 0;
            this.bonusAble = PlayerStatus.getBonusAbleTime();
        }
    }

    @Override
    public void resume() {
        // resume can be called more than once; a non-null card means the textures and buttons
        // already exist, so nothing is rebuilt. popupResult replaces the card but never leaves it
        // null.
        if (this.texPlayerCard != null) return;

        // The card is rendered for the current screen scale and stage-completion percentage and
        // drawn at the origin in render.
        this.texPlayerCard = this.profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
        this.texPlayerCard.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        this.texEvolution = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EVOLUTION);
        this.texEvolution.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.texMoney     = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MONEY);
        this.texMoney.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.texCoin      = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_COIN);
        this.texCoin.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.texReal      = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_REAL);
        this.texReal.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Positions use design units multiplied by the width or height delta. The back arrow's 20
        // x 1735 design position therefore scales with the screen.
        this.fixButtons = new ArrayList<>();

        Texture texArrow = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW); texArrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Back arrow in the top corner. It goes to the Profile screen, as the back key does in
        // update.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 20,
                getHeightDelta() * 1735,
                getWidthDelta() * 125,
                getHeightDelta() * 125)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        ScreenStore.this.loadScreen(InfectMain.Screens.Profile);
                    }
                })
                .setBackgroundTexture(texArrow));

        // Button at the bottom right that opens the publisher's store page through InfectMain.
        this.fixButtons.add(new Button(Visual.Lang.getString("Play online"),
                getWidthDelta() * 610,
                getHeightDelta() * 1720,
                getWidthDelta() * 450,
                getHeightDelta() * 155)
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        InfectMain.openStorePublisher();
                    }
                })
                .setLabelSize(36)
                .setLabelColor(new Color(Color.WHITE))
                .setBackgroundColor(new Color(0.1f, 0.1f, 0.1f, 1)));

        // The daily tile is 500 x 192 design units, and the button takes its size from the
        // texture. Its height also offsets every purchase row below it.
        Texture texDaily = getDailyImage(this.day);
        Button daily = new Button(null,
                        getWidthDelta() * 10,
                        getHeightDelta() * 300,
                        texDaily.getWidth(),
                        texDaily.getHeight())
                .setBackgroundTexture(texDaily);
        // A tap does something only when the bonus is available (day > 0). The wheel is rebuilt
        // from the current bonus day, and SHOWING makes update start the fade-in on the next
        // frame.
        daily.setOnClickListener(new Button.OnClick() {
            @Override
            public void onClick(Button self) {
                if (day > 0) {
                    // genDailyRoulette fills giftCircle and qtdCircle as a side effect, so the
                    // prize paid when the wheel stops matches the wheel just drawn.
                    texCircle = genDailyRoulette(PlayerStatus.getBonusDay());
                    texCircleArrow = InfectMain.getAssetManager().get(AssetDescriptors.STORE_ARROW);
                    texCircleArrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    circleStatus = PopupStatus.SHOWING;
                }
            }
        });
        this.fixButtons.add(daily);

        // Coin balance tile, fourth in fixButtons (index 3), beside the daily tile. It has no
        // click listener; popupResult redraws it when the balance changes.
        Texture texStore = texStore();
        this.fixButtons.add(new Button(null,
                getWidthDelta() * (10 + 530),
                getHeightDelta() * 300,
                texStore.getWidth(),
                texStore.getHeight())
                .setBackgroundTexture(texStore));

        // buy buttons
        // buy 100 molecs
        Texture texBuy100Money = getBuyImage(Currency.Money, 100, Currency.Coin, 10);
        // Exchange grid: rows begin at 350 design units plus the daily tile's height and step by
        // 212 (192 tile + 20 gap); columns sit at x 10 and 550. Molec offers fill the left column
        // in rows 0 to 2. addPurchaseFields later uses rows 3 and 4.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 10,
                getHeightDelta() * 350 + texDaily.getHeight() + getHeightDelta() * (192 + 20) * 0,
                texBuy100Money.getWidth(),
                texBuy100Money.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        // With fewer coins than the price, popup code 1 offers to buy the 100-coin
                        // pack. Otherwise code 2 asks for confirmation. No coins change here;
                        // popupResult deducts them only on result 2.
                        if (PlayerStatus.getCoins() < 10) {
                            btnPopup = 1;

                            showPopup(Visual.Lang.getString("Not enough coins"),
                                    new Color(Color.WHITE),
                                    new String[] { "", Visual.Lang.getString("Do you want to buy 100 coins?") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        } else {
                            btnPopup = 2;

                            showPopup(Visual.Lang.getString("Exchange"),
                                    new Color(Color.WHITE),
                                    new String[] { "", "10 " + Visual.Lang.getString("coins for") + " 100 " + Visual.Lang.getString("molecs") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        }
                    }
                })
                .setBackgroundTexture(texBuy100Money));
        // buy 375 molecs
        texBuy100Money = getBuyImage(Currency.Money, 375, Currency.Coin, 30);
        // Row 1: 30 coins for 375 molecs, confirmed through popup code 3, or code 1 when the
        // balance is under 30.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 10,
                getHeightDelta() * 350 + texDaily.getHeight() + getHeightDelta() * (192 + 20) * 1,
                texBuy100Money.getWidth(),
                texBuy100Money.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        if (PlayerStatus.getCoins() < 30) {
                            btnPopup = 1;

                            showPopup(Visual.Lang.getString("Not enough coins"),
                                    new Color(Color.WHITE),
                                    new String[] { "", Visual.Lang.getString("Do you want to buy 100 coins?") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        } else {
                            btnPopup = 3;

                            showPopup(Visual.Lang.getString("Exchange"),
                                    new Color(Color.WHITE),
                                    new String[] { "", "30 " + Visual.Lang.getString("coins for") + " 375 " + Visual.Lang.getString("molecs") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        }
                    }
                })
                .setBackgroundTexture(texBuy100Money));
        // buy 900 molecs
        texBuy100Money = getBuyImage(Currency.Money, 900, Currency.Coin, 60);
        // Row 2: 60 coins for 900 molecs, confirmed through popup code 4, or code 1 when the
        // balance is under 60.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 10,
                getHeightDelta() * 350 + texDaily.getHeight() + getHeightDelta() * (192 + 20) * 2,
                texBuy100Money.getWidth(),
                texBuy100Money.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        if (PlayerStatus.getCoins() < 60) {
                            btnPopup = 1;

                            showPopup(Visual.Lang.getString("Not enough coins"),
                                    new Color(Color.WHITE),
                                    new String[] { "", Visual.Lang.getString("Do you want to buy 100 coins?") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        } else {
                            btnPopup = 4;

                            showPopup(Visual.Lang.getString("Exchange"),
                                    new Color(Color.WHITE),
                                    new String[] { "", "60 " + Visual.Lang.getString("coins for") + " 900 " + Visual.Lang.getString("molecs") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        }
                    }
                })
                .setBackgroundTexture(texBuy100Money));
        // buy 3 evolutions
        Texture texBuy100Evolution = getBuyImage(Currency.Evolution, 3, Currency.Coin, 15);
        // Right column, row 0: 15 coins for 3 evolutions, confirmed through popup code 5, or code
        // 1 when the balance is under 15.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 550,
                getHeightDelta() * 350 + texDaily.getHeight() + getHeightDelta() * (192 + 20) * 0,
                texBuy100Evolution.getWidth(),
                texBuy100Evolution.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        if (PlayerStatus.getCoins() < 15) {
                            btnPopup = 1;

                            showPopup(Visual.Lang.getString("Not enough coins"),
                                    new Color(Color.WHITE),
                                    new String[] { "", Visual.Lang.getString("Do you want to buy 100 coins?") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        } else {
                            btnPopup = 5;

                            showPopup(Visual.Lang.getString("Exchange"),
                                    new Color(Color.WHITE),
                                    new String[] { "", "15 " + Visual.Lang.getString("coins for") + " 3 " + Visual.Lang.getString("evolutions") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        }
                    }
                })
                .setBackgroundTexture(texBuy100Evolution));
        // buy 10 evolutions
        texBuy100Evolution = getBuyImage(Currency.Evolution, 10, Currency.Coin, 40);
        // Right column, row 1: 40 coins for 10 evolutions, confirmed through popup code 6, or code
        // 1 when the balance is under 40.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 550,
                getHeightDelta() * 350 + texDaily.getHeight() + getHeightDelta() * (192 + 20) * 1,
                texBuy100Evolution.getWidth(),
                texBuy100Evolution.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        if (PlayerStatus.getCoins() < 40) {
                            btnPopup = 1;

                            showPopup(Visual.Lang.getString("Not enough coins"),
                                    new Color(Color.WHITE),
                                    new String[] { "", Visual.Lang.getString("Do you want to buy 100 coins?") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        } else {
                            btnPopup = 6;

                            showPopup(Visual.Lang.getString("Exchange"),
                                    new Color(Color.WHITE),
                                    new String[] { "", "40 " + Visual.Lang.getString("coins for") + " 10 " + Visual.Lang.getString("evolutions") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        }
                    }
                })
                .setBackgroundTexture(texBuy100Evolution));
        // buy 30 evolutions
        texBuy100Evolution = getBuyImage(Currency.Evolution, 30, Currency.Coin, 100);
        // Right column, row 2: 100 coins for 30 evolutions, confirmed through popup code 7, or
        // code 1 when the balance is under 100.
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 550,
                getHeightDelta() * 350 + texDaily.getHeight() + getHeightDelta() * (192 + 20) * 2,
                texBuy100Evolution.getWidth(),
                texBuy100Evolution.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        if (PlayerStatus.getCoins() < 100) {
                            btnPopup = 1;

                            showPopup(Visual.Lang.getString("Not enough coins"),
                                    new Color(Color.WHITE),
                                    new String[] { "", Visual.Lang.getString("Do you want to buy 100 coins?") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        } else {
                            btnPopup = 7;

                            showPopup(Visual.Lang.getString("Exchange"),
                                    new Color(Color.WHITE),
                                    new String[] { "", "100 " + Visual.Lang.getString("coins for") + " 30 " + Visual.Lang.getString("evolutions") },
                                    new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                                    new String[] { Visual.Lang.getString("No"), Visual.Lang.getString("Yes") },
                                    new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
                        }
                    }
                })
                .setBackgroundTexture(texBuy100Evolution));

        // Spin button for the roulette overlay. It has no click listener: update checks whether a
        // tap falls inside it during the SHOW state, and its alpha follows circleA during fades.
        this.dayButtons = new ArrayList<>();
        this.dayButtons.add(new Button("Rodar",
                getWidthDelta() * (365),
                getHeightDelta() * 1720,
                getWidthDelta() * 350,
                getHeightDelta() * 155)
                .setLabelSize(48)
                .setLabelColor(new Color(Color.WHITE))
                .setBackgroundColor(new Color(0.1f, 0.1f, 0.1f, 1)));
    }

    /**
     * Draws the coin-balance tile into an offscreen buffer: a dark bar 500 design units wide inset
     * by 10, the coin icon, and the coin count read now. Because the count is baked in,
     * popupResult redraws the tile after each exchange.
     */
    private Texture texStore() {
        Texture texStore = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_COIN);
        texStore.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        int width  = (int) (getWidthDelta() * 540);
        int height = (int) (getHeightDelta() * 192);

        SpriteBatch batch = Visual.Buffer.begin(width, height);
        batch.setColor(0.2f, 0.2f, 0.2f, 1); batch.draw(Visual.Other.getPoint(), getWidthDelta() * 10, 0, getWidthDelta() * (520 - 20), height, 0, 0, 1, 1, false, true);
        batch.setColor(1.0f, 1.0f, 1.0f, 1); batch.draw(texStore, getWidthDelta() * (10 + 20), getHeightDelta() * (5 + 27), getWidthDelta() * 128, 128 * getHeightDelta(), 0, 0, texStore.getWidth(), texStore.getHeight(), false, true);
        Visual.Text.render(batch, PlayerStatus.getCoins() + "", Color.WHITE, 64, getWidthDelta() * (210), height / 2f, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);

        return Visual.Buffer.end();
    }

    /**
     * Installs the purchase manager only when PurchaseSystem has one. The four coin packs are
     * registered as consumable offers. Success arrives asynchronously in handleInstall, which sets
     * purchaseManagerInstalled for update to poll. Without a manager the real-money buttons never
     * appear.
     */
    public void installPurchaseObserver() {
        if (PurchaseSystem.hasManager()) {
            PurchaseManagerConfig cfg = new PurchaseManagerConfig();

            cfg.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(SKU_100));
            cfg.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(SKU_500));
            cfg.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(SKU_2700));
            cfg.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(SKU_17500));

            cfg.addStoreParam("GooglePlay", GOOGLE_KEY);
            cfg.addStoreParam("AppleiOS", "No key");

            PurchaseSystem.install(purchaseObserver, cfg);
        }
    }

    /**
     * Builds the roulette texture, a square 1080 design units wide, in three passes: the
     * background disc with the eight prize icons, a layer of quantity numbers, then a tinted
     * overlay. Each pass is composited onto the next. It also fills the prize arrays for the given
     * day.
     */
    public Texture genDailyRoulette(int gift) {
        fillGift(gift);

        int size = (int) (getWidthDelta() * 1080);
        SpriteBatch batch = Visual.Buffer.begin(size, size);
        ArrayList<Texture> toDispose = new ArrayList<>();

        // Background disc: the plain cell texture drawn over the whole square in dark grey.
        batch.setColor(0.25f, 0.25f, 0.25f, 1); batch.draw(Cell.texSimple, 0, 0, size, size, 0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, true);

        batch.setColor(1.0f, 1.0f, 1.0f, 1f);
        for(int i = 0; i < giftCircle.length; i++) {
            // Slot i sits at angle i * 2π / 8 in radians for placement and at i * 45 degrees for
            // icon rotation; slot 2, for example, is at π/2 and 90°.
            float tempRad = i * MathUtils.PI2 / giftCircle.length;
            float tempDeg = i * 360 / (float) giftCircle.length;

            Texture texImage = Cell.texSimple;
            switch (giftCircle[i]) {
                case Evolution:  texImage = texEvolution; break;
                case Molec:      texImage = texMoney; break;
                case Coin:       texImage = texCoin; break;
                case Explosion:  texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_EXPLOSION);  texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case SpeedArea:  texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_SPEED);      texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case Create:     texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_CREATE);     texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case BlockArea:  texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_BLOCK);      texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case NerfArea:   texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_NERF);       texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case Neutralizate: texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_NEUTRAL);  texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case PlusEnergy: texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_ENERGY);     texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case PlusNeutral: texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_EXTRA);     texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case PlusSize:   texImage = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_INCREASE);   texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
                case Special:    texImage = InfectMain.getAssetManager().get(AssetDescriptors.WORLDS_WORLD[2]);  texImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texImage); break;
            }
            float width = getWidthDelta() * 50;
            float height= getWidthDelta() * 50;
            // Each icon is 100 design units square, with its centre at 70% of the radius from the
            // wheel centre; subtracting width and height moves the corner back by half the drawn
            // size. At scale 1 with i = 0, the centre is at (918, 540) and x = 868.
            float x = MathUtils.cos(tempRad) * (size / 2f) * 0.7f + size / 2 - width;
            float y = MathUtils.sin(tempRad) * (size / 2f) * 0.7f + size / 2 - height;

            // Origin (width, height) is the icon's centre, so the icon turns in place by tempDeg
            // and faces outward.
            batch.draw(texImage, x, y, width, height, width * 2, height * 2, 1, 1, tempDeg, 0, 0, texImage.getWidth(), texImage.getHeight(), false, true);
        }
        Texture texCircle = Visual.Buffer.end();

        // Numbers are stacked one pass at a time. Each pass draws the previous layer rotated 45°
        // about the centre, then writes qtdCircle[i] 250 design units below the centre. After
        // eight passes, every number sits 45° from its neighbour. The final composite adds one
        // more 45° turn to the whole layer.
        Texture texCircleNumbers = null;
        // write circle numbers
        for(int i = 0; i < qtdCircle.length; ++i) {
            batch = Visual.Buffer.begin(size, size);

            batch.setColor(1, 1, 1, 1);
            if (texCircleNumbers != null)
                batch.draw(texCircleNumbers, 0, 0, size / 2f, size / 2f, size, size, 1, 1, 45, 0, 0, texCircleNumbers.getWidth(), texCircleNumbers.getHeight(), false, true);
            Visual.Text.render(batch, qtdCircle[i] + "", Color.WHITE, 72, size / 2, size / 2 - getHeightDelta() * 250, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);

            // Intermediate number layers are collected into toDispose once the next pass has drawn
            // over them.
            if (texCircleNumbers != null) toDispose.add(texCircleNumbers);
            texCircleNumbers = Visual.Buffer.end();
        }

        // draw over circle
        Texture texCircleOver = InfectMain.getAssetManager().get(AssetDescriptors.STORE_ROULETTE); texCircleOver.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); toDispose.add(texCircleOver);

        // Final composite: icons layer unrotated, numbers layer turned another 45°, then the
        // overlay.
        batch = Visual.Buffer.begin(texCircle.getWidth(), texCircle.getHeight());
        batch.setColor(1, 1, 1, 1);
        batch.draw(texCircle, 0, 0, size, size, 0, 0, texCircle.getWidth(), texCircle.getHeight(), false, true);
        batch.draw(texCircleNumbers, 0, 0, size / 2f, size / 2f, size, size, 1, 1, 45, 0, 0, texCircleNumbers.getWidth(), texCircleNumbers.getHeight(), false, true);
        // Overlay tint is the profile's dark tint averaged with 0.1 per channel; a red of 0.5
        // gives (0.5 + 0.1) / 2 = 0.3.
        batch.setColor((profile.getTintDark().r + 0.1f) / 2f, (profile.getTintDark().g + 0.1f) / 2f, (profile.getTintDark().b + 0.1f) / 2f, 1);
        batch.draw(texCircleOver, 0, 0, size, size, 0, 0, texCircleOver.getWidth(), texCircleOver.getHeight(), false, true);

        toDispose.add(texCircleNumbers);
        toDispose.add(texCircle);

        return Visual.Buffer.end();
    }

    /**
     * Prize tables for bonus days 1 to 7. Each table repeats its first four slots in slots 4 to 7,
     * so opposite slots (i and i + 4) always hold the same prize. Day 1 and any day outside 2 to 7
     * use the default table.
     */
    private void fillGift(int day) {
        switch (day) {
            case 2:
                giftCircle[0] = Gift.Molec;       qtdCircle[0] = 100;
                giftCircle[1] = Gift.BlockArea;   qtdCircle[1] = 1;
                giftCircle[2] = Gift.Molec;       qtdCircle[2] = 200;
                giftCircle[3] = Gift.NerfArea;    qtdCircle[3] = 1;
                giftCircle[4] = Gift.Molec;       qtdCircle[4] = 100;
                giftCircle[5] = Gift.BlockArea;   qtdCircle[5] = 1;
                giftCircle[6] = Gift.Molec;       qtdCircle[6] = 200;
                giftCircle[7] = Gift.NerfArea;    qtdCircle[7] = 1;
                break;
            case 3:
                giftCircle[0] = Gift.Coin;        qtdCircle[0] = 20;
                giftCircle[1] = Gift.Create;      qtdCircle[1] = 1;
                giftCircle[2] = Gift.Molec;       qtdCircle[2] = 300;
                giftCircle[3] = Gift.Explosion;   qtdCircle[3] = 2;
                giftCircle[4] = Gift.Coin;        qtdCircle[4] = 20;
                giftCircle[5] = Gift.Create;      qtdCircle[5] = 1;
                giftCircle[6] = Gift.Molec;       qtdCircle[6] = 300;
                giftCircle[7] = Gift.Explosion;   qtdCircle[7] = 2;
                break;
            case 4:
                giftCircle[0] = Gift.Evolution;   qtdCircle[0] = 5;
                giftCircle[1] = Gift.Neutralizate;qtdCircle[1] = 1;
                giftCircle[2] = Gift.Molec;       qtdCircle[2] = 300;
                giftCircle[3] = Gift.PlusNeutral; qtdCircle[3] = 1;
                giftCircle[4] = Gift.Evolution;   qtdCircle[4] = 5;
                giftCircle[5] = Gift.Neutralizate;qtdCircle[5] = 1;
                giftCircle[6] = Gift.Molec;       qtdCircle[6] = 300;
                giftCircle[7] = Gift.PlusNeutral; qtdCircle[7] = 1;
                break;
            case 5:
                giftCircle[0] = Gift.Coin;        qtdCircle[0] = 30;
                giftCircle[1] = Gift.Create;      qtdCircle[1] = 2;
                giftCircle[2] = Gift.Coin;        qtdCircle[2] = 1;
                giftCircle[3] = Gift.PlusEnergy;  qtdCircle[3] = 1;
                giftCircle[4] = Gift.Coin;        qtdCircle[4] = 30;
                giftCircle[5] = Gift.Create;      qtdCircle[5] = 2;
                giftCircle[6] = Gift.Coin;        qtdCircle[6] = 1;
                giftCircle[7] = Gift.PlusEnergy;  qtdCircle[7] = 1;
                break;
            case 6:
                giftCircle[0] = Gift.Evolution;   qtdCircle[0] = 10;
                giftCircle[1] = Gift.PlusNeutral; qtdCircle[1] = 2;
                giftCircle[2] = Gift.Evolution;   qtdCircle[2] = 1;
                giftCircle[3] = Gift.PlusSize;    qtdCircle[3] = 1;
                giftCircle[4] = Gift.Evolution;   qtdCircle[4] = 10;
                giftCircle[5] = Gift.PlusNeutral; qtdCircle[5] = 2;
                giftCircle[6] = Gift.Evolution;   qtdCircle[6] = 1;
                giftCircle[7] = Gift.PlusSize;    qtdCircle[7] = 1;
                break;
            case 7:
                giftCircle[0] = Gift.Coin;        qtdCircle[0] = 50;
                giftCircle[1] = Gift.Create;      qtdCircle[1] = 3;
                giftCircle[2] = Gift.Coin;        qtdCircle[2] = 40;
                giftCircle[3] = Gift.PlusEnergy;  qtdCircle[3] = 2;
                giftCircle[4] = Gift.Coin;        qtdCircle[4] = 50;
                giftCircle[5] = Gift.Create;      qtdCircle[5] = 3;
                giftCircle[6] = Gift.Coin;        qtdCircle[6] = 40;
                giftCircle[7] = Gift.PlusEnergy;  qtdCircle[7] = 2;
                break;
            case 1:
            default:
                giftCircle[0] = Gift.Molec;       qtdCircle[0] = 50;
                giftCircle[1] = Gift.Explosion;   qtdCircle[1] = 1;
                giftCircle[2] = Gift.Molec;       qtdCircle[2] = 100;
                giftCircle[3] = Gift.SpeedArea;   qtdCircle[3] = 1;
                giftCircle[4] = Gift.Molec;       qtdCircle[4] = 50;
                giftCircle[5] = Gift.Explosion;   qtdCircle[5] = 1;
                giftCircle[6] = Gift.Molec;       qtdCircle[6] = 100;
                giftCircle[7] = Gift.SpeedArea;   qtdCircle[7] = 1;
                break;
        }
    }

    /**
     * Draws the daily tile, 500 x 192 design units. While the bonus is available the background
     * takes the profile tint and "Day: n" appears at two thirds of the height; otherwise it is
     * grey and render writes a countdown over it. "Bonus" always sits at one third of the height.
     */
    private Texture getDailyImage(int day) {
        int width  = (int) (getWidthDelta() * 500);
        int height = (int) (getHeightDelta() * 192);
        int height2 =(int) (getHeightDelta() * 192);

        SpriteBatch batch = Visual.Buffer.begin(width, height);
        if (PlayerStatus.isBonusDayAble()) {
            // Profile dark tint averaged with 0.2 per channel; a channel of 0.6 gives 0.4.
            batch.setColor((profile.getTintDark().r + 0.2f) / 2f, (profile.getTintDark().g + 0.2f) / 2f, (profile.getTintDark().b + 0.2f) / 2f, 1);
        } else {
            batch.setColor(0.2f, 0.2f, 0.2f, 1);
        }
        batch.draw(Visual.Other.getPoint(), 0, 0, width, height, 0, 0, 1, 1, false, true);
        Visual.Text.render(batch, "" + Visual.Lang.getString("Bonus"), Color.WHITE, 64, getWidthDelta() * 265, height2 / 3f, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);

        if (PlayerStatus.isBonusDayAble()) {
            Visual.Text.render(batch, Visual.Lang.getString("Day") + ": " + PlayerStatus.getBonusDay(), Color.WHITE, 48, getWidthDelta() * 265, height2 / 3f * 2, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        }

        return Visual.Buffer.end();
    }

    /**
     * Draws a 520 x 192 offer tile: "Gain" with its icon and amount on the left, "Price" with its
     * icon and amount on the right. A currency with no icon falls back to the plain cell texture.
     * Real-money tiles get the tinted background, and their price icon and text move left by 30
     * and 40 design units.
     */
    private Texture getBuyImage(Currency currencyGain, int amountGain, Currency currencyPrice, float amountPrice) {
        int width  = (int) (getWidthDelta() * 520);
        int height = (int) (getHeightDelta() * 192);

        SpriteBatch batch = Visual.Buffer.begin(width, height);
        if (currencyPrice == Currency.Real) {
            batch.setColor((profile.getTintDark().r + 0.1f) / 2f, (profile.getTintDark().g + 0.1f) / 2f, (profile.getTintDark().b + 0.1f) / 2f, 1);
        } else {
            batch.setColor(0.1f, 0.1f, 0.1f, 1);
        }
        batch.draw(Visual.Other.getPoint(), 0, 0, width, height, 0, 0, 1, 1, false, true);
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // draw amount gain
        String amount = amountGain + "";
        Visual.Text.render(batch, Visual.Lang.getString("Gain"), Color.WHITE, 28, getWidthDelta() * (100 + 15), getHeightDelta() * (5 + 20), Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_NUNITO_LIGHT);
        Texture texCurrency = null;
        if (currencyGain == Currency.Evolution) { texCurrency = this.texEvolution; }
        if (currencyGain == Currency.Money)     { texCurrency = this.texMoney; }
        if (currencyGain == Currency.Coin)      { texCurrency = this.texCoin; }
        if (texCurrency == null)                { texCurrency = Cell.texSimple; }
        batch.draw(texCurrency, getWidthDelta() * 25, getHeightDelta() * 70, getWidthDelta() * 96, getHeightDelta() * 96, 0, 0, texCurrency.getWidth(), texCurrency.getHeight(), false, true);
        Visual.Text.render(batch, amount, Color.WHITE, 46, getWidthDelta() * (115 + 10), getHeightDelta() * 105, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        // draw amount price
        amount = amountPrice % 1 == 0 ? ((int) amountPrice) + "" : Visual.Text.round(amountPrice, 2);
        Visual.Text.render(batch, Visual.Lang.getString("Price"), Color.WHITE, 28, getWidthDelta() * (400 + 15), getHeightDelta() * (5 + 20), Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_NUNITO_LIGHT);
        texCurrency = null;
        if (currencyPrice == Currency.Evolution) { texCurrency = this.texEvolution; }
        if (currencyPrice == Currency.Money)     { texCurrency = this.texMoney; }
        if (currencyPrice == Currency.Coin)      { texCurrency = this.texCoin; }
        if (currencyPrice == Currency.Real)      { texCurrency = this.texReal; }
        if (texCurrency == null)                 { texCurrency = Cell.texSimple; }
        batch.draw(texCurrency, getWidthDelta() * 325 - (currencyPrice == Currency.Real ? getWidthDelta() * 15 * 2 : 0), getHeightDelta() * 70, getWidthDelta() * 96, getHeightDelta() * 96, 0, 0, texCurrency.getWidth(), texCurrency.getHeight(), false, true);
        Visual.Text.render(batch, amount, Color.WHITE, 46, getWidthDelta() * (410 + 15) - (currencyPrice == Currency.Real ? getWidthDelta() * 20 * 2 : 0), getHeightDelta() * 105, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        return Visual.Buffer.end();
    }

    /**
     * Clearing the flag makes the next tap-free frame after a resume call installPurchaseObserver
     * again.
     */
    @Override
    public void pause() {
        this.purchaseManagerCall = false;
    }

    /**
     * Per-frame logic, in priority order. Back goes to Profile. An active roulette runs its state
     * machine and returns early, so no fixButton reacts underneath it. Otherwise a tap goes to
     * fixButtons, and frames without a tap drive installing the purchase manager and then adding
     * the purchase buttons.
     */
    @Override
    public void update() {
        if (getPlayability().isBack()) {
            loadScreen(InfectMain.Screens.Profile);
            return;
        }

        // circle is shown
        if (circleStatus != PopupStatus.HIDDEN) {
            switch (circleStatus) {
                case SHOWING:
                case HIDING:
                    // SHOWING and HIDING share one timer. When circleA passes 1, SHOWING settles
                    // into SHOW, while HIDING reloads the Store screen, which rebuilds the tiles
                    // with the new bonus state.
                    if (startCircleAnimation == 0) {
                        startCircleAnimation = System.currentTimeMillis();
                    }
                    // animate show
                    circleA = (System.currentTimeMillis() - startCircleAnimation) / circleAnimationDuration;
                    if (circleA > 1) {
                        circleA = 1;
                        if (circleStatus == PopupStatus.SHOWING) {
                            circleStatus = PopupStatus.SHOW;
                        } else {
                            loadScreen(InfectMain.Screens.Store);
                        }

                        startCircleAnimation = 0;
                    }

                    // Fading out reverses the same 0..1 progress, so opacity falls from 1 to 0
                    // over the 400 ms.
                    if (circleStatus == PopupStatus.HIDING) {
                        circleA = 1 - circleA;
                    }

                    // Keeps the spin button's label and background alpha in step with the overlay
                    // so it fades with the wheel.
                    int len = this.dayButtons.size();
                    for (int i = 0; i < len; ++i) {
                        this.dayButtons.get(i).getLabelColor().a                 = circleA;
                        this.dayButtons.get(i).getBackgroundTextureFilter().a    = circleA;
                    }
                    break;

                case SHOW:
                    // The wheel counts as resting only when speed is exactly zero and the angle is
                    // a multiple of 45; the snapping below guarantees both. Before a spin the
                    // meter climbs one step per frame and wraps after 100. A tap on the spin
                    // button sets the speed to 10 + strength / 3, so strength 60 spins at 30
                    // degrees per frame.
                    if (roundSpeed == 0 && roundPosition % 45 == 0) {
                        if (!hasRounded) {
                            // calculate roundStrength
                            roundStrength += 1;
                            if (roundStrength > 100) {
                                roundStrength = 0;
                            }

                            // test tap on button
                            if (getPlayability().isTap()) {
                                Vector2 tap = getPlayability().tapPosition();

                                int count = this.dayButtons.size();
                                for (int i = 0; i < count; ++i) {
                                    if (this.dayButtons.get(i).contains(tap)) {
                                        if (!hasRounded) {
                                            hasRounded = true;

                                            // based on roundStrength calculate roundSpeed
                                            roundSpeed = 10 + roundStrength / 3f;
                                        }
                                    }
                                }
                            }
                        } else {
                            // test where is
                            // from 0-45 degrees is 0, from 45-90 degrees is 1, ...
                            int pos = ((int) roundPosition) / 45;

                            // get gift
                            String strGift = qtdCircle[pos] + "";
                            switch (giftCircle[pos]) {
                                case Evolution:
                                    strGift += Visual.Lang.getString("Evolution");
                                    // Each prize adds its slot quantity to the matching profile
                                    // counter, or to the coin balance in PlayerStatus.
                                    profile.setPoints(profile.getPoints() + qtdCircle[pos]);
                                    break;
                                case Molec:
                                    strGift += Visual.Lang.getString("Molec");
                                    profile.setMoney(profile.getMoney() + qtdCircle[pos]);
                                    break;
                                case Coin:
                                    strGift += Visual.Lang.getString("Coin");
                                    PlayerStatus.setCoins(PlayerStatus.getCoins() + qtdCircle[pos]);
                                    break;
                                case Explosion:
                                    strGift +=Visual.Lang.getString("Explosion");
                                    profile.setInGameDamage(profile.getInGameDamage() + qtdCircle[pos]);
                                    break;
                                case SpeedArea:
                                    strGift += Visual.Lang.getString("Speed");
                                    profile.setInGameSpeed(profile.getInGameSpeed() + qtdCircle[pos]);
                                    break;
                                case Create:
                                    strGift += Visual.Lang.getString("Create");
                                    profile.setInGameCall(profile.getInGameCall() + qtdCircle[pos]);
                                    break;
                                case BlockArea:
                                    strGift+= Visual.Lang.getString("Block");
                                    profile.setInGameBlock(profile.getInGameBlock() + qtdCircle[pos]);
                                    break;
                                case NerfArea:
                                    strGift += Visual.Lang.getString("Neft");
                                    profile.setInGameNerf(profile.getInGameNerf() + qtdCircle[pos]);
                                    break;
                                case Neutralizate:
                                    strGift += Visual.Lang.getString("Neutral");
                                    profile.setInGameNeutral(profile.getInGameNeutral() + qtdCircle[pos]);
                                    break;
                                case PlusEnergy:
                                    strGift = "+" + Visual.Lang.getString("Energy");
                                    profile.setPreGameEnergy(profile.getPreGameEnergy() + qtdCircle[pos]);
                                    break;
                                case PlusNeutral:
                                    strGift = "+" + Visual.Lang.getString("Neutral");
                                    profile.setPreGameNeutral(profile.getPreGameNeutral() + qtdCircle[pos]);
                                    break;
                                case PlusSize:
                                    strGift= "+" + Visual.Lang.getString("Size");
                                    profile.setPreGameIncrease(profile.getPreGameIncrease() + qtdCircle[pos]);
                                    break;
                                case Special:
                                    break;
                            }

                            // The profile is saved before the bonus is marked as taken. HIDING
                            // then fades the overlay out and reloads the screen, which shows the
                            // countdown.
                            PlayerStatus.saveProfile();
                            PlayerStatus.setBonusGain();

                            circleStatus = PopupStatus.HIDING;
                        }
                    } else {
                        // Spinning: 1% friction per frame, then a pull toward the nearest 45°
                        // boundary. Within a slot at offset r, the pull runs from −0.75 (r = 0) to
                        // −1 (r just under 22.5) and from +1 (r = 22.5) down to +0.75 near 45,
                        // divided by 20. The first half of a slot therefore pushes back and the
                        // second half pushes forward. Speed can turn negative, rolling the wheel
                        // back to the lower boundary.
                        roundSpeed *= 0.99f;

                        roundPosition += roundSpeed;
                        if (roundPosition % 45 != 0) {
                            float remainsDegrees = roundPosition % 45;
                            // Worked value: r = 10 gives −(1 − 12.5 / 90) ≈ −0.861, so the speed
                            // changes by about −0.043 this frame; r = 30 gives 1 − 7.5 / 90 ≈
                            // 0.917, about +0.046.
                            float partToDecelerate = remainsDegrees < 45 / 2f
                                    ? -1 * (1 - ((45 / 2f - remainsDegrees) / 45 / 2f))
                                    : 1 - ((remainsDegrees - (45 / 2f)) / 45 / 2f);

                            roundSpeed += partToDecelerate / 20;

                            // The comparison also accepts negative speeds. The wheel is fixed in
                            // place only when it is within 0.05° of a boundary, and it is rounded
                            // to that boundary: 134.97 becomes 135 and 90.03 becomes 90. That
                            // gives the exact multiple of 45 the resting check needs.
                            if (roundSpeed < 0.0001f) {
                                remainsDegrees = roundPosition % 45;
                                if (remainsDegrees < 0.05f || remainsDegrees > 45 - 0.05f) {
                                    roundSpeed = 0;
                                    if (remainsDegrees < 45 / 2f) {
                                        roundPosition -= remainsDegrees;
                                    } else {
                                        roundPosition += 45 - remainsDegrees;
                                    }
                                }
                            }
                        } else {
                            if (roundSpeed < 0.0001f) {
                                roundSpeed = 0;
                            }
                        }

                        // Keeps the angle in [0,360) for the slot index and the render rotation; a
                        // snap that reaches exactly 360 wraps to 0 in the same frame.
                        if (roundPosition >= 360) {
                            roundPosition -= 360;
                        } else if (roundPosition < 0) {
                            roundPosition += 360;
                        }
                    }

                    break;
            }

            return;
        }

        // tap on some button
        if (getPlayability().isTap()) {
            Vector2 tap = getPlayability().tapPosition();

            int len = fixButtons.size();
            boolean hasFound = false;
            for(int i = 0; i < len; ++i) {
                if (fixButtons.get(i).click(tap)) {
                    hasFound = true;

                    break;
                }
            }
            if (hasFound) {
                return;
            }

            if (notEnough) {
                this.btnPopup = -1;

                showPopup(null,
                        new Color(Color.WHITE),
                        new String[] { "", Visual.Lang.getString("Not enough resources") },
                        new Color[] { new Color(Color.WHITE), new Color(Color.WHITE) },
                        new String[] { "Ok" },
                        new Color[] { new Color(1.0f, 0.75f, 0.75f, 1), new Color(0.75f, 1.0f, 0.75f, 1) });
            }
        } else if (purchaseManagerCall == false) {
            purchaseManagerCall = true;

            installPurchaseObserver();
        } else {

            // addPurchaseFields
            if (this.purchaseManagerInstalled) {
                this.addPurchaseFields();
            }
        }
    }

    /**
     * Adds the four real-money coin packs as rows 3 and 4 of the grid. Prices come from the store
     * in cents, so 199 cents becomes 1.99. When the store returns no information or a non-positive
     * price, a fixed fallback price is shown.
     */
    private void addPurchaseFields() {
        if (purchaseFieldsAdded) return;
        purchaseFieldsAdded = true;

        final float GAP_Y = getHeightDelta() * 20;
        // BLOCK_Y is always zero because of the factor 0, so these rows sit an extra GAP_Y (20
        // design units) below the spacing the exchange rows use.
        final float BLOCK_Y = getHeightDelta() * (192 + 20) * 0;

        // Index 2 is the daily tile added in resume, so this matches the texDaily height used for
        // the earlier rows.
        float dailyHeight = this.fixButtons.get(2).getHeight();
        Texture texBuy17500 = null;

        // buy 100
        Information info100 = PurchaseSystem.getInformation(SKU_100);
        final float price100 = info100 != null && info100.getPriceInCents() > 0 ? (float) info100.getPriceInCents() / 100.0f : 0.99f;
        texBuy17500 = getBuyImage(Currency.Coin, 100, Currency.Real, price100);
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 10,
                getHeightDelta() * 350 + GAP_Y + dailyHeight + BLOCK_Y + getHeightDelta() * (192 + 20) * 3,
                texBuy17500.getWidth(),
                texBuy17500.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        // Starts the store purchase; coins are credited later in the observer's
                        // handlePurchase, not here.
                        PurchaseSystem.purchase(SKU_100);
                    }
                })
                .setBackgroundTexture(texBuy17500));

        // buy 500
        Information info500 = PurchaseSystem.getInformation(SKU_500);
        float price500 = info500 != null && info500.getPriceInCents() > 0 ? (float) info500.getPriceInCents() / 100.0f : 3.99f;
        texBuy17500 = getBuyImage(Currency.Coin, 500, Currency.Real, price500);
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 550,
                getHeightDelta() * 350 + GAP_Y + dailyHeight + BLOCK_Y + getHeightDelta() * (192 + 20) * 3,
                texBuy17500.getWidth(),
                texBuy17500.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        PurchaseSystem.purchase(SKU_500);
                    }
                })
                .setBackgroundTexture(texBuy17500));

        // buy 2700
        Information info2700 = PurchaseSystem.getInformation(SKU_2700);
        float price2700 = info2700 != null && info2700.getPriceInCents() > 0 ? (float) info2700.getPriceInCents() / 100.0f : 17.99f;
        texBuy17500 = getBuyImage(Currency.Coin, 2700, Currency.Real, price2700);
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 10,
                getHeightDelta() * 350 + GAP_Y + dailyHeight + BLOCK_Y + getHeightDelta() * (192 + 20) * 4,
                texBuy17500.getWidth(),
                texBuy17500.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        PurchaseSystem.purchase(SKU_2700);
                    }
                })
                .setBackgroundTexture(texBuy17500));

        // buy 17500 coin
        Information info17500 = PurchaseSystem.getInformation(SKU_17500);
        float price17500 = info17500 != null && info17500.getPriceInCents() > 0 ? (float) info17500.getPriceInCents() / 100.0f : 99.99f;
        texBuy17500 = getBuyImage(Currency.Coin, 17500, Currency.Real, price17500);
        this.fixButtons.add(new Button(null,
                getWidthDelta() * 550,
                getHeightDelta() * 350 + GAP_Y + dailyHeight + BLOCK_Y + getHeightDelta() * (192 + 20) * 4,
                texBuy17500.getWidth(),
                texBuy17500.getHeight())
                .setOnClickListener(new Button.OnClick() {
                    @Override
                    public void onClick(Button self) {
                        PurchaseSystem.purchase(SKU_17500);
                    }
                })
                .setBackgroundTexture(texBuy17500));
    }

    /**
     * Draws the fixed buttons, the bonus countdown when the bonus isn't available, and the player
     * card at the origin. When circleA is above zero it adds the roulette overlay: a shadow, the
     * rotated wheel and fixed arrow, the strength meter and the spin button.
     */
    @Override
    public void render(SpriteBatch batch) {
        int len = fixButtons.size();
        for(int i = 0; i < len; ++i) {
            fixButtons.get(i).render(batch);
        }

        // write bonus timer
        if (!PlayerStatus.isBonusDayAble()) {
            // Seconds left until the bonus, printed as zero-padded HH:MM:SS. 3725 s gives p = 62
            // minutes, so 62 / 60 = 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds:
            // "01:02:05". Hours aren't wrapped at 24.
            long time = (PlayerStatus.getBonusAbleTime() - Calendar.getInstance().getTimeInMillis()) / 1000;

            sbTime.delete(0, sbTime.length());

            long p = time / 60;
            if (p / 60 < 10) sbTime.append(0); sbTime.append(p / 60);
            sbTime.append(':');
            if (p % 60 < 10) sbTime.append(0); sbTime.append(p % 60);
            sbTime.append(':');
            if (time % 60 < 10) sbTime.append(0); sbTime.append(time % 60);

            Visual.Text.render(batch, sbTime.toString(), Color.WHITE, 36, getWidthDelta() * 275, getHeightDelta() * (10 + 418), Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_NUNITO_LIGHT);
        }

        batch.setColor(1, 1, 1, 1); batch.draw(texPlayerCard, 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), false, true);


        if (this.circleA > 0) {
            // back shadow
            batch.setColor(0, 0, 0, circleA * 0.9f); batch.draw(Visual.Other.getPoint(), 0, 0, getPixelWidth(), getPixelHeight(), 0, 0, 1, 1, false, true);

            if (this.texCircle != null) {
                batch.setColor(1, 1, 1, circleA);
                // The wheel turns by roundPosition about its own centre; the arrow stays fixed, so
                // the slot under it is the one update pays out.
                batch.draw(this.texCircle, 0, getHeightDelta() * 320,  this.texCircle.getWidth() / 2, this.texCircle.getHeight() / 2, this.texCircle.getWidth(), this.texCircle.getHeight(), 1, 1, roundPosition, 0, 0, this.texCircle.getWidth(), this.texCircle.getHeight(), false, true);
                batch.draw(this.texCircleArrow, getWidthDelta() * 500, getHeightDelta() * 300, getWidthDelta() * 80, getHeightDelta() * 80, 0, 0, this.texCircleArrow.getWidth(), this.texCircleArrow.getHeight(), false, true);
            }

            // Meter bar above the spin button, 350 design units wide at full strength; strength 50
            // draws 175.
            batch.setColor(this.profile.getTintLight().r, this.profile.getTintLight().g, this.profile.getTintLight().b, circleA); batch.draw(Visual.Other.getPoint(), getWidthDelta() * 365, getHeightDelta() * 1710, getWidthDelta() * 350 * (roundStrength / 100f), getHeightDelta() * 10, 0, 0, 1, 1, false, true);

            int len2 = this.dayButtons.size();
            for(int i = 0; i < len2; ++i) {
                this.dayButtons.get(i).render(batch);
            }
        }
    }

    /**
     * Applies the confirmed action only when result is 2. Code 1 starts the 100-coin purchase;
     * codes 2 to 7 move coins into molecs or evolutions and save; code 10 starts the roulette
     * fade-out. Every result, including a decline or code -1, then redraws the player card and the
     * coin tile.
     */
    @Override
    public void popupResult(int result) {
        if (btnPopup == 1 && result == 2) { PurchaseSystem.purchase(SKU_100); }
        // 10 coins buy 100 molec
        if (btnPopup == 2 && result == 2) {
            PlayerStatus.setCoins(PlayerStatus.getCoins() - 10);
            PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() + 100);
            PlayerStatus.saveProfile();
        }
        // 30 coins buy 375 molec
        if (btnPopup == 3 && result == 2) {
            PlayerStatus.setCoins(PlayerStatus.getCoins() - 30);
            PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() + 375);
            PlayerStatus.saveProfile();
        }
        // 60 coins buy 900 molec
        if (btnPopup == 4 && result == 2) {
            PlayerStatus.setCoins(PlayerStatus.getCoins() - 60);
            PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney() + 900);
            PlayerStatus.saveProfile();
        }
        // 15 coins buy 3 evolution
        if (btnPopup == 5 && result == 2) {
            PlayerStatus.setCoins(PlayerStatus.getCoins() - 15);
            PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() + 3);
            PlayerStatus.saveProfile();
        }
        // 40 coins buy 10 evolution
        if (btnPopup == 6 && result == 2) {
            PlayerStatus.setCoins(PlayerStatus.getCoins() - 40);
            PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() + 10);
            PlayerStatus.saveProfile();
        }
        // 100 coins buy 30 evolution
        if (btnPopup == 7 && result == 2) {
            PlayerStatus.setCoins(PlayerStatus.getCoins() - 100);
            PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints() + 30);
            PlayerStatus.saveProfile();
        }

        if (btnPopup == 10) {
            circleStatus = PopupStatus.HIDING;
        }

        // Disposes the old card texture before a new one is generated in its place, so repeated
        // popups don't pile up textures.
        if (this.texPlayerCard != null) { this.texPlayerCard.dispose(); this.texPlayerCard = null; }
        this.texPlayerCard = this.profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
        this.texPlayerCard.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Texture texStore = texStore();
        // Index 3 is the coin tile built by texStore in resume. Its old buffer texture is disposed
        // before the tile takes the newly drawn balance.
        this.fixButtons.get(3).getBackgroundTexture().dispose();
        this.fixButtons.get(3).setBackgroundTexture(texStore);
    }

    /**
     * Receives gdx-pay callbacks for installation, purchases and restores. Install errors, restore
     * errors, purchase errors and cancellations are only printed.
     */
    private PurchaseObserver purchaseObserver = new PurchaseObserver() {
        // True only while handleRestore replays transactions, so handlePurchase skips its screen
        // reload until the whole batch is done.
        private boolean isRestore = false;

        @Override
        public void handleInstall () {
            // update polls this flag on tap-free frames to add the real-money buttons.
            ScreenStore.this.purchaseManagerInstalled = true;
        }

        @Override
        public void handleInstallError (Throwable e) {
            System.out.println("handleInstallError");
        }

        @Override
        public void handleRestore (Transaction[] transactions) {
            // Each restored transaction goes through the same duplicate check, so restoring orders
            // already credited adds nothing; the screen reloads once at the end.
            isRestore = true;
            for (int i = 0; i < transactions.length; i++) {
                handlePurchase(transactions[i]);
            }
            isRestore = false;

            ScreenStore.this.loadScreen(InfectMain.Screens.Store);
        }

        @Override
        public void handleRestoreError (Throwable e) {
            System.out.println("handleRestoreError");
        }

        @Override
        public void handlePurchase (Transaction transaction) {
            // Only completed purchases are credited. Credited order ids are stored under the keys
            // "0", "1" and so on. The scan stops at the first missing key, leaving i as the next
            // free slot, or at a matching id. It checks at most 10000 keys.
            if (transaction.isPurchased()) {
                Preferences pref = Gdx.app.getPreferences("info.purchases");

                // order ids already credited are stored under keys "0", "1", ...
                boolean hasPurchased = false;
                int i = 0;
                for(; i < 10000; ++i) {
                    if (!pref.contains(i + "")) {
                        break;
                    }

                    if (transaction.getOrderId().equals(pref.getString(i + ""))) {
                        hasPurchased = true;
                        break;
                    }
                }

                // Credits coins by product id. A transaction whose id matches none of the four
                // SKUs credits nothing, but its order id is still recorded and the analytics event
                // still fires.
                if (hasPurchased == false) {
                    if (SKU_100.equals(transaction.getIdentifier())) {
                        PlayerStatus.setCoins(PlayerStatus.getCoins() + 100);
                    } else if (SKU_500.equals(transaction.getIdentifier())) {
                        PlayerStatus.setCoins(PlayerStatus.getCoins() + 500);
                    } else if (SKU_2700.equals(transaction.getIdentifier())) {
                        PlayerStatus.setCoins(PlayerStatus.getCoins() + 2700);
                    } else if (SKU_17500.equals(transaction.getIdentifier())) {
                        PlayerStatus.setCoins(PlayerStatus.getCoins() + 17500);
                    }

                    // Reports the purchase to analytics with the store's purchase cost.
                    GA.getInstance().event(ScreenStore.this.getName(), "Store", "Transaction", "Buy", transaction.getPurchaseCost());

                    // i is the first free key, so stored ids stay contiguous and later scans still
                    // reach every earlier entry; flushing writes them before the next callback.
                    pref.putString(i + "", transaction.getOrderId());
                    pref.flush();
                }
            }

            System.out.println("handlePurchase");

            // Outside a restore, reloading the Store screen redraws the coin tile with the new
            // balance.
            if (!isRestore) {
                ScreenStore.this.loadScreen(InfectMain.Screens.Store);
            }
        }

        @Override
        public void handlePurchaseError (Throwable e) {
            System.out.println("handlePurchaseError");
        }

        @Override
        public void handlePurchaseCanceled () {
            System.out.println("handlePurchaseCanceled");
        }
    };
}
