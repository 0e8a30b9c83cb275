/*
 * Gathers the game's image file paths as string constants, grouped by screen or game element:
 * splash, main menu, shared UI parts, abilities, in-game overlays, cells, attacks, profile, store,
 * stages, worlds, items, attributes and transformations. Four arrays list 26 numbered frames each
 * for the simple, offensive, defensive and support cell kinds, and a fifth lists five world
 * images. The class holds no logic; every value is a path relative to the asset root, so renaming
 * or moving a file means updating the matching constant here.
 */
package com.syretor.infectors.assets;

public class AssetPaths {

    /**
     * Splash screen images, both under images/screens/splash.
     */
    public static final String SPLASH_NUCLEAR2 = "images/screens/splash/nuclear2.png";
    public static final String SPLASH_INFECTORS = "images/screens/splash/infectors.png";

    /**
     * Main menu images.
     */
    public static final String MAIN_PROFILE_CARD = "images/screens/main/profile_card.png";
    public static final String MAIN_ABOUT = "images/screens/main/about.png";

    /**
     * Shared UI pieces under images/screens/components. COMPONENTS_UPGRADE alone points into
     * images/screens/profile, so changes to that folder affect it as well.
     */
    public static final String COMPONENTS_POPUP_BODY = "images/screens/components/popup_body.png";
    public static final String COMPONENTS_FOCUS = "images/screens/components/focus.png";
    public static final String COMPONENTS_NEXT = "images/screens/components/next.png";
    public static final String COMPONENTS_REPEAT = "images/screens/components/repeat.png";
    public static final String COMPONENTS_EXIT = "images/screens/components/exit.png";
    public static final String COMPONENTS_MUSIC = "images/screens/components/music.png";
    public static final String COMPONENTS_FXS = "images/screens/components/fxs.png";
    public static final String COMPONENTS_REAL = "images/screens/components/real.png";
    public static final String COMPONENTS_COIN = "images/screens/components/coin.png";
    public static final String COMPONENTS_MONEY = "images/screens/components/money.png";
    public static final String COMPONENTS_HAND1 = "images/screens/components/hand1.png";
    public static final String COMPONENTS_HAND2 = "images/screens/components/hand2.png";
    public static final String COMPONENTS_BACK_ARROW = "images/screens/components/back_arrow.png";
    public static final String COMPONENTS_EVOLUTION = "images/screens/components/evolution.png";
    /**
     * The two star states are separate files rather than one image.
     */
    public static final String COMPONENTS_STAR_ON = "images/screens/components/star_on.png";
    public static final String COMPONENTS_STAR_OFF = "images/screens/components/star_off.png";
    public static final String COMPONENTS_SELECTION = "images/screens/components/selection.png";
    public static final String COMPONENTS_UPGRADE = "images/screens/profile/upgrade.png";

    /**
     * Each ability has a plain image and an on_ variant. The hibernate pair does not share a stem:
     * it uses hibernate.png and on_hibernation.png.
     */
    public static final String ABILITIES_GROW = "images/abilities/grow.png";
    public static final String ABILITIES_ON_GROW = "images/abilities/on_grow.png";
    public static final String ABILITIES_SACRIFICE = "images/abilities/sacrifice.png";
    public static final String ABILITIES_ON_SACRIFICE = "images/abilities/on_sacrifice.png";
    public static final String ABILITIES_HIBERNATE = "images/abilities/hibernate.png";
    public static final String ABILITIES_ON_HIBERNATION = "images/abilities/on_hibernation.png";

    /**
     * In-game overlays: the pre, win, lose and pause backgrounds, a top menu bar and a bottom bar
     * split into two files.
     */
    public static final String GAME_IN_BUY = "images/screens/game/in_buy.png";
    public static final String GAME_PRE_BACKGROUND = "images/screens/game/pre_background.png";
    public static final String GAME_WIN_BACKGROUND = "images/screens/game/win_background.png";
    public static final String GAME_LOSE_BACKGROUND = "images/screens/game/lose_background.png";
    public static final String GAME_PAUSE_BACKGROUND = "images/screens/game/pause_background.png";
    public static final String GAME_MENU_TOP = "images/screens/game/menu_top.png";
    public static final String GAME_MENU_BOTTOM1 = "images/screens/game/menu_bottom1.png";
    public static final String GAME_MENU_BOTTOM2 = "images/screens/game/menu_bottom2.png";

    /**
     * One base image per cell kind, plus a glow layer. The four kinds match the four frame arrays
     * below.
     */
    public static final String CELL_SIMPLE = "images/cell/simple.png";
    public static final String CELL_OFFENSIVE = "images/cell/offensive.png";
    public static final String CELL_DEFENSIVE = "images/cell/defensive.png";
    public static final String CELL_SUPPORT = "images/cell/support.png";
    public static final String CELL_GLOW = "images/cell/glow.png";

    /**
     * Generic shapes that sit directly in images/ rather than in a subfolder.
     */
    public static final String CIRCLE = "images/circle.png";
    public static final String BALL = "images/ball.png";
    public static final String POINT = "images/point.png";

    /**
     * Attack images, a glow layer and a plain one.
     */
    public static final String ATTACK_GLOW = "images/attack/glow.png";
    public static final String ATTACK_SIMPLE = "images/attack/simple.png";

    /**
     * Profile screen buttons, in the same folder as COMPONENTS_UPGRADE.
     */
    public static final String PROFILE_PLAY = "images/screens/profile/play.png";
    public static final String PROFILE_PLUS = "images/screens/profile/plus.png";

    /**
     * Store screen images.
     */
    public static final String STORE_ROULETTE = "images/screens/store/roulette.png";
    public static final String STORE_ARROW = "images/screens/store/arrow.png";

    /**
     * Stage selection images: the stage tile and its lock.
     */
    public static final String STAGES_STAGE = "images/screens/stages/stage.png";
    public static final String STAGES_LOCK = "images/screens/stages/lock.png";

    /**
     * World screen images. The numbered world images in WORLDS_WORLD live in this same folder.
     */
    public static final String WORLDS_CARD = "images/screens/worlds/card.png";
    public static final String WORLDS_SAMPLE = "images/screens/worlds/sample.png";
    public static final String WORLDS_THROAT = "images/screens/worlds/throat.png";
    public static final String WORLDS_BODY = "images/screens/worlds/body.png";
    public static final String WORLDS_DIGESTIVE = "images/screens/worlds/digestive.png";

    /**
     * Item icons, nine files, all under images/items.
     */
    public static final String ITEMS_EXPLOSION = "images/items/explosion.png";
    public static final String ITEMS_INCREASE = "images/items/increase.png";
    public static final String ITEMS_EXTRA = "images/items/extra.png";
    public static final String ITEMS_NEUTRAL = "images/items/neutral.png";
    public static final String ITEMS_BLOCK = "images/items/block.png";
    public static final String ITEMS_CREATE = "images/items/create.png";
    public static final String ITEMS_ENERGY = "images/items/energy.png";
    public static final String ITEMS_SPEED = "images/items/speed.png";
    public static final String ITEMS_NERF = "images/items/nerf.png";

    /**
     * Attribute icons, five files under images/attributes.
     */
    public static final String ATTRIBUTES_ATTACK = "images/attributes/attack.png";
    public static final String ATTRIBUTES_SPEED = "images/attributes/speed.png";
    public static final String ATTRIBUTES_DEFENSE = "images/attributes/defense.png";
    public static final String ATTRIBUTES_CRITICAL = "images/attributes/critical.png";
    public static final String ATTRIBUTES_REGENERATION = "images/attributes/regeneration.png";

    /**
     * Transformation images, one per non-simple cell kind.
     */
    public static final String TRANSFORMATIONS_OFFENSIVE = "images/transformations/offensive.png";
    public static final String TRANSFORMATIONS_DEFENSIVE = "images/transformations/defensive.png";
    public static final String TRANSFORMATIONS_SUPPORT = "images/transformations/support.png";

    /**
     * These hold the same paths as the TRANSFORMATIONS_ constants, so both sets of names load the
     * same three files. Editing one set does not change the other.
     */
    public static final String ABILITIES_OFFENSIVE = "images/transformations/offensive.png";
    public static final String ABILITIES_DEFENSIVE = "images/transformations/defensive.png";
    public static final String ABILITIES_SUPPORT = "images/transformations/support.png";

    /**
     * Frames 00 to 25, which is 26 paths, for the simple cell. Index i maps to i written as two
     * digits, so index 7 is 07.png and index 25 is 25.png.
     */
    public static final String[] CELL_SIMPLE_HAIR = new String[] {
            "images/cell/simple/00.png",
            "images/cell/simple/01.png",
            "images/cell/simple/02.png",
            "images/cell/simple/03.png",
            "images/cell/simple/04.png",
            "images/cell/simple/05.png",
            "images/cell/simple/06.png",
            "images/cell/simple/07.png",
            "images/cell/simple/08.png",
            "images/cell/simple/09.png",
            "images/cell/simple/10.png",
            "images/cell/simple/11.png",
            "images/cell/simple/12.png",
            "images/cell/simple/13.png",
            "images/cell/simple/14.png",
            "images/cell/simple/15.png",
            "images/cell/simple/16.png",
            "images/cell/simple/17.png",
            "images/cell/simple/18.png",
            "images/cell/simple/19.png",
            "images/cell/simple/20.png",
            "images/cell/simple/21.png",
            "images/cell/simple/22.png",
            "images/cell/simple/23.png",
            "images/cell/simple/24.png",
            "images/cell/simple/25.png"
    };

    /**
     * Same 26-frame layout as CELL_SIMPLE_HAIR, under images/cell/offensive. All four cell arrays
     * have 26 entries, so an index that is valid for one is valid for all.
     */
    public static final String[] CELL_OFFENSIVE_HAIR = new String[] {
            "images/cell/offensive/00.png",
            "images/cell/offensive/01.png",
            "images/cell/offensive/02.png",
            "images/cell/offensive/03.png",
            "images/cell/offensive/04.png",
            "images/cell/offensive/05.png",
            "images/cell/offensive/06.png",
            "images/cell/offensive/07.png",
            "images/cell/offensive/08.png",
            "images/cell/offensive/09.png",
            "images/cell/offensive/10.png",
            "images/cell/offensive/11.png",
            "images/cell/offensive/12.png",
            "images/cell/offensive/13.png",
            "images/cell/offensive/14.png",
            "images/cell/offensive/15.png",
            "images/cell/offensive/16.png",
            "images/cell/offensive/17.png",
            "images/cell/offensive/18.png",
            "images/cell/offensive/19.png",
            "images/cell/offensive/20.png",
            "images/cell/offensive/21.png",
            "images/cell/offensive/22.png",
            "images/cell/offensive/23.png",
            "images/cell/offensive/24.png",
            "images/cell/offensive/25.png"
    };

    /**
     * Same 26-frame layout, under images/cell/defensive. Index 0 is 00.png and the last index, 25,
     * is 25.png.
     */
    public static final String[] CELL_DEFENSIVE_HAIR = new String[] {
            "images/cell/defensive/00.png",
            "images/cell/defensive/01.png",
            "images/cell/defensive/02.png",
            "images/cell/defensive/03.png",
            "images/cell/defensive/04.png",
            "images/cell/defensive/05.png",
            "images/cell/defensive/06.png",
            "images/cell/defensive/07.png",
            "images/cell/defensive/08.png",
            "images/cell/defensive/09.png",
            "images/cell/defensive/10.png",
            "images/cell/defensive/11.png",
            "images/cell/defensive/12.png",
            "images/cell/defensive/13.png",
            "images/cell/defensive/14.png",
            "images/cell/defensive/15.png",
            "images/cell/defensive/16.png",
            "images/cell/defensive/17.png",
            "images/cell/defensive/18.png",
            "images/cell/defensive/19.png",
            "images/cell/defensive/20.png",
            "images/cell/defensive/21.png",
            "images/cell/defensive/22.png",
            "images/cell/defensive/23.png",
            "images/cell/defensive/24.png",
            "images/cell/defensive/25.png"
    };

    /**
     * Same 26-frame layout, under images/cell/support. Adding a frame here without adding it to
     * the other three arrays would break their equal lengths.
     */
    public static final String[] CELL_SUPPORT_HAIR = new String[] {
            "images/cell/support/00.png",
            "images/cell/support/01.png",
            "images/cell/support/02.png",
            "images/cell/support/03.png",
            "images/cell/support/04.png",
            "images/cell/support/05.png",
            "images/cell/support/06.png",
            "images/cell/support/07.png",
            "images/cell/support/08.png",
            "images/cell/support/09.png",
            "images/cell/support/10.png",
            "images/cell/support/11.png",
            "images/cell/support/12.png",
            "images/cell/support/13.png",
            "images/cell/support/14.png",
            "images/cell/support/15.png",
            "images/cell/support/16.png",
            "images/cell/support/17.png",
            "images/cell/support/18.png",
            "images/cell/support/19.png",
            "images/cell/support/20.png",
            "images/cell/support/21.png",
            "images/cell/support/22.png",
            "images/cell/support/23.png",
            "images/cell/support/24.png",
            "images/cell/support/25.png"
    };

    /**
     * Five world images with indexes 0 to 4. World index i maps to worldi.png, so index 3 is
     * world3.png; unlike the cell frames, the number is not zero-padded.
     */
    public static final String[] WORLDS_WORLD = new String[] {
            "images/screens/worlds/world0.png",
            "images/screens/worlds/world1.png",
            "images/screens/worlds/world2.png",
            "images/screens/worlds/world3.png",
            "images/screens/worlds/world4.png"
    };
}
