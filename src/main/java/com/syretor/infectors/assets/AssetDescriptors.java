/*
 * Declares the game's texture catalogue as constant libGDX AssetDescriptor objects, each pairing a
 * relative image path with the Texture class so an AssetManager can queue, load and later look up
 * the texture by that pair. Most paths are literal strings, but the four cell hair arrays and the
 * world array take their paths from the same-index slots of arrays in AssetPaths, so the two
 * classes must stay in step. Building a descriptor reads no file and needs no graphics context, so
 * this class can be initialized before any texture exists. An AssetManager's get() only succeeds
 * for a descriptor that has finished loading, so callers load these first and fetch the Texture
 * afterwards.
 */
package com.syretor.infectors.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;

/**
 * Holds only static constants and no instance state. Every field is created once, in textual
 * order, when the class is first initialized, and reading AssetPaths in the array fields makes
 * that class initialize at the same moment.
 */
public class AssetDescriptors {

	/**
	 * The descriptor stores only the path and the type. The image is read when an AssetManager
	 * processes the descriptor, so a missing or broken file shows up then as a loading error, not
	 * when this class initializes.
	 */
	public static final AssetDescriptor<Texture> POINT =
		new AssetDescriptor<Texture>("images/point.png", Texture.class);
	
	/**
	 * Paths are relative, so where the file is found depends on the resolver of the AssetManager
	 * that loads it. The default manager resolves them as internal files.
	 */
	public static final AssetDescriptor<Texture> BALL =
		new AssetDescriptor<Texture>("images/ball.png", Texture.class);
	
	/**
	 * An AssetManager identifies assets by file name. Any other descriptor naming
	 * images/circle.png with the Texture type would refer to this same loaded texture, not a
	 * second copy.
	 */
	public static final AssetDescriptor<Texture> CIRCLE =
		new AssetDescriptor<Texture>("images/circle.png", Texture.class);

	//SPLASH
	public static final AssetDescriptor<Texture> SPLASH_NUCLEAR2
		= new AssetDescriptor<Texture>("images/screens/splash/nuclear2.png", Texture.class);

	/**
	 * As a separate descriptor it can be loaded and unloaded on its own. Unloading it has no
	 * effect on textures stored under other file names.
	 */
	public static final AssetDescriptor<Texture> SPLASH_INFECTORS
		= new AssetDescriptor<Texture>("images/screens/splash/infectors.png", Texture.class);

	//CELL
	public static final AssetDescriptor<Texture> CELL_SIMPLE
		= new AssetDescriptor<Texture>("images/cell/simple.png", Texture.class);

	/**
	 * The type given here must match the class later passed to the manager's get(). The manager
	 * will not return this texture under a different type.
	 */
	public static final AssetDescriptor<Texture> CELL_GLOW
		= new AssetDescriptor<Texture>("images/cell/glow.png", Texture.class);

	/**
	 * Java forbids creating an array of the generic type AssetDescriptor<Texture> directly, so a
	 * raw AssetDescriptor array is built and assigned to the typed field, and this annotation
	 * silences the unchecked-conversion warning that causes. The 26 entries read
	 * AssetPaths.CELL_SIMPLE_HAIR at indices 0 through 25 in order, so index i here describes the
	 * path at index i there. If the source array held fewer than 26 strings, the read would throw
	 * ArrayIndexOutOfBoundsException during static initialization and the class would fail to load
	 * with an ExceptionInInitializerError. Strings past index 25 get no descriptor.
	 */
	@SuppressWarnings("unchecked")
	public static final AssetDescriptor<Texture> CELL_SIMPLE_HAIR[] = new AssetDescriptor[]{
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[0], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[1], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[2], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[3], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[4], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[5], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[6], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[7], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[8], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[9], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[10], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[11], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[12], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[13], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[14], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[15], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[16], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[17], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[18], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[19], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[20], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[21], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[22], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[23], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[24], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SIMPLE_HAIR[25], Texture.class)
	};

	/**
	 * The plain offensive cell image is laid out like the simple cell: one base descriptor
	 * followed by its own 26-entry hair array.
	 */
	public static final AssetDescriptor<Texture> CELL_OFFENSIVE
		= new AssetDescriptor<Texture>("images/cell/offensive.png", Texture.class);

	/**
	 * Mirrors the simple hair array entry for entry but reads AssetPaths.CELL_OFFENSIVE_HAIR. The
	 * list is written out by hand rather than built in a loop, so adding an entry means extending
	 * both the path array and this list.
	 */
	@SuppressWarnings("unchecked")
	public static final AssetDescriptor<Texture> CELL_OFFENSIVE_HAIR[] = new AssetDescriptor[]{
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[0], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[1], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[2], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[3], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[4], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[5], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[6], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[7], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[8], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[9], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[10], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[11], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[12], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[13], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[14], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[15], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[16], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[17], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[18], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[19], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[20], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[21], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[22], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[23], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[24], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_OFFENSIVE_HAIR[25], Texture.class)
	};

	/**
	 * Loads independently of the hair array below. A caller that needs the base image and its hair
	 * images must queue both.
	 */
	public static final AssetDescriptor<Texture> CELL_DEFENSIVE
		= new AssetDescriptor<Texture>("images/cell/defensive.png", Texture.class);

	/**
	 * final fixes only the array reference. Code holding this array can still replace its
	 * elements, and because the array object is shared, every reader sees that change.
	 */
	@SuppressWarnings("unchecked")
	public static final AssetDescriptor<Texture> CELL_DEFENSIVE_HAIR[] = new AssetDescriptor[]{
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[0], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[1], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[2], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[3], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[4], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[5], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[6], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[7], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[8], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[9], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[10], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[11], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[12], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[13], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[14], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[15], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[16], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[17], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[18], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[19], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[20], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[21], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[22], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[23], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[24], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_DEFENSIVE_HAIR[25], Texture.class)
	};

	/**
	 * Follows the same pattern as the other cell kinds: one base image under images/cell, then a
	 * matching hair array.
	 */
	public static final AssetDescriptor<Texture> CELL_SUPPORT
		= new AssetDescriptor<Texture>("images/cell/support.png", Texture.class);

	/**
	 * Uses the same 26-index scheme as the other three hair arrays, so an index chosen for one
	 * array is valid against any of the four. An index outside 0 to 25 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	public static final AssetDescriptor<Texture> CELL_SUPPORT_HAIR[] = new AssetDescriptor[]{
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[0], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[1], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[2], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[3], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[4], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[5], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[6], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[7], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[8], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[9], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[10], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[11], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[12], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[13], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[14], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[15], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[16], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[17], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[18], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[19], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[20], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[21], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[22], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[23], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[24], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.CELL_SUPPORT_HAIR[25], Texture.class)
	};

	//ATTACK
	public static final AssetDescriptor<Texture> ATTACK_SIMPLE
			= new AssetDescriptor<Texture>("images/attack/simple.png", Texture.class);

	/**
	 * Sits in images/attack alongside ATTACK_SIMPLE. The two name distinct files, so they load as
	 * two separate textures.
	 */
	public static final AssetDescriptor<Texture> ATTACK_GLOW
			= new AssetDescriptor<Texture>("images/attack/glow.png", Texture.class);

	//GAME
	public static final AssetDescriptor<Texture> GAME_MENU_TOP
			= new AssetDescriptor<Texture>("images/screens/game/menu_top.png", Texture.class);

	/**
	 * The two bottom-menu images are separate numbered files, so each is loaded, fetched and
	 * unloaded on its own.
	 */
	public static final AssetDescriptor<Texture> GAME_MENU_BOTTOM1
			= new AssetDescriptor<Texture>("images/screens/game/menu_bottom1.png", Texture.class);

	/**
	 * Must be queued separately from GAME_MENU_BOTTOM1. Loading one does not bring in the other.
	 */
	public static final AssetDescriptor<Texture> GAME_MENU_BOTTOM2
			= new AssetDescriptor<Texture>("images/screens/game/menu_bottom2.png", Texture.class);

	public static final AssetDescriptor<Texture> GAME_PAUSE_BACKGROUND
			= new AssetDescriptor<Texture>("images/screens/game/pause_background.png", Texture.class);

	public static final AssetDescriptor<Texture> GAME_LOSE_BACKGROUND
			= new AssetDescriptor<Texture>("images/screens/game/lose_background.png", Texture.class);

	public static final AssetDescriptor<Texture> GAME_WIN_BACKGROUND
			= new AssetDescriptor<Texture>("images/screens/game/win_background.png", Texture.class);

	public static final AssetDescriptor<Texture> GAME_PRE_BACKGROUND
			= new AssetDescriptor<Texture>("images/screens/game/pre_background.png", Texture.class);

	public static final AssetDescriptor<Texture> GAME_IN_BUY
			= new AssetDescriptor<Texture>("images/screens/game/in_buy.png", Texture.class);

	//COMPONENTS
	public static final AssetDescriptor<Texture> COMPONENTS_BACK_ARROW
			= new AssetDescriptor<Texture>("images/screens/components/back_arrow.png", Texture.class);

	/**
	 * Coin and money name two different files in the components folder, so they are two textures
	 * even if drawn together.
	 */
	public static final AssetDescriptor<Texture> COMPONENTS_COIN
			= new AssetDescriptor<Texture>("images/screens/components/coin.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_MONEY
			= new AssetDescriptor<Texture>("images/screens/components/money.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_EVOLUTION
			= new AssetDescriptor<Texture>("images/screens/components/evolution.png", Texture.class);

	/**
	 * Despite the COMPONENTS prefix, this descriptor points into images/screens/profile. Moving or
	 * renaming files in the profile folder therefore affects it as well.
	 */
	public static final AssetDescriptor<Texture> COMPONENTS_UPGRADE
			= new AssetDescriptor<Texture>("images/screens/profile/upgrade.png", Texture.class);

	/**
	 * The on and off star images are separate textures. Both must be loaded before code can switch
	 * a star between the two states.
	 */
	public static final AssetDescriptor<Texture> COMPONENTS_STAR_ON
			= new AssetDescriptor<Texture>("images/screens/components/star_on.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_STAR_OFF
			= new AssetDescriptor<Texture>("images/screens/components/star_off.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_SELECTION
			= new AssetDescriptor<Texture>("images/screens/components/selection.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_EXIT
			= new AssetDescriptor<Texture>("images/screens/components/exit.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_REPEAT
			= new AssetDescriptor<Texture>("images/screens/components/repeat.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_NEXT
			= new AssetDescriptor<Texture>("images/screens/components/next.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_MUSIC
			= new AssetDescriptor<Texture>("images/screens/components/music.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_FXS
			= new AssetDescriptor<Texture>("images/screens/components/fxs.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_FOCUS
			= new AssetDescriptor<Texture>("images/screens/components/focus.png", Texture.class);

	/**
	 * The two hand images are distinct files. A caller showing both needs both descriptors loaded.
	 */
	public static final AssetDescriptor<Texture> COMPONENTS_HAND1
			= new AssetDescriptor<Texture>("images/screens/components/hand1.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_HAND2
			= new AssetDescriptor<Texture>("images/screens/components/hand2.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_POPUP_BODY
			= new AssetDescriptor<Texture>("images/screens/components/popup_body.png", Texture.class);

	public static final AssetDescriptor<Texture> COMPONENTS_REAL
			= new AssetDescriptor<Texture>("images/screens/components/real.png", Texture.class);

	//PROFILE
	public static final AssetDescriptor<Texture> PROFILE_PLUS
			= new AssetDescriptor<Texture>("images/screens/profile/plus.png", Texture.class);

	/**
	 * Shares the images/screens/profile folder with PROFILE_PLUS and with COMPONENTS_UPGRADE
	 * above.
	 */
	public static final AssetDescriptor<Texture> PROFILE_PLAY
			= new AssetDescriptor<Texture>("images/screens/profile/play.png", Texture.class);

	//ITEMS
	public static final AssetDescriptor<Texture> ITEMS_EXPLOSION
		= new AssetDescriptor<Texture>("images/items/explosion.png", Texture.class);

	/**
	 * Not the same file as ATTRIBUTES_SPEED: this one lives under images/items and that one under
	 * images/attributes. They are loaded and tracked as two different textures.
	 */
	public static final AssetDescriptor<Texture> ITEMS_SPEED
		= new AssetDescriptor<Texture>("images/items/speed.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_CREATE
		= new AssetDescriptor<Texture>("images/items/create.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_BLOCK
		= new AssetDescriptor<Texture>("images/items/block.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_NERF
		= new AssetDescriptor<Texture>("images/items/nerf.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_NEUTRAL
		= new AssetDescriptor<Texture>("images/items/neutral.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_ENERGY
		= new AssetDescriptor<Texture>("images/items/energy.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_EXTRA
		= new AssetDescriptor<Texture>("images/items/extra.png", Texture.class);

	public static final AssetDescriptor<Texture> ITEMS_INCREASE
		= new AssetDescriptor<Texture>("images/items/increase.png", Texture.class);

	//ATTRIBUTES
	public static final AssetDescriptor<Texture> ATTRIBUTES_ATTACK
			= new AssetDescriptor<Texture>("images/attributes/attack.png", Texture.class);

	public static final AssetDescriptor<Texture> ATTRIBUTES_DEFENSE
			= new AssetDescriptor<Texture>("images/attributes/defense.png", Texture.class);

	public static final AssetDescriptor<Texture> ATTRIBUTES_REGENERATION
			= new AssetDescriptor<Texture>("images/attributes/regeneration.png", Texture.class);

	public static final AssetDescriptor<Texture> ATTRIBUTES_SPEED
			= new AssetDescriptor<Texture>("images/attributes/speed.png", Texture.class);

	public static final AssetDescriptor<Texture> ATTRIBUTES_CRITICAL
			= new AssetDescriptor<Texture>("images/attributes/critical.png", Texture.class);

	//ABILITIES
	public static final AssetDescriptor<Texture> ABILITIES_HIBERNATE
			= new AssetDescriptor<Texture>("images/abilities/hibernate.png", Texture.class);

	public static final AssetDescriptor<Texture> ABILITIES_SACRIFICE
			= new AssetDescriptor<Texture>("images/abilities/sacrifice.png", Texture.class);

	public static final AssetDescriptor<Texture> ABILITIES_GROW
			= new AssetDescriptor<Texture>("images/abilities/grow.png", Texture.class);

	/**
	 * Shares its path with TRANSFORMATIONS_OFFENSIVE, and the next two descriptors share theirs
	 * with TRANSFORMATIONS_DEFENSIVE and TRANSFORMATIONS_SUPPORT. Since an AssetManager keys
	 * assets by file name and type, both descriptors in each pair name one texture. Loading either
	 * one makes get() with the other return the same Texture object.
	 */
	public static final AssetDescriptor<Texture> ABILITIES_OFFENSIVE
			= new AssetDescriptor<Texture>("images/transformations/offensive.png", Texture.class);

	public static final AssetDescriptor<Texture> ABILITIES_DEFENSIVE
			= new AssetDescriptor<Texture>("images/transformations/defensive.png", Texture.class);

	public static final AssetDescriptor<Texture> ABILITIES_SUPPORT
			= new AssetDescriptor<Texture>("images/transformations/support.png", Texture.class);

	/**
	 * The on_ variants are separate files from the plain ability images above; for example,
	 * on_grow.png sits next to grow.png. Each variant needs its own load.
	 */
	public static final AssetDescriptor<Texture> ABILITIES_ON_HIBERNATION
			= new AssetDescriptor<Texture>("images/abilities/on_hibernation.png", Texture.class);

	public static final AssetDescriptor<Texture> ABILITIES_ON_SACRIFICE
			= new AssetDescriptor<Texture>("images/abilities/on_sacrifice.png", Texture.class);

	public static final AssetDescriptor<Texture> ABILITIES_ON_GROW
			= new AssetDescriptor<Texture>("images/abilities/on_grow.png", Texture.class);

	//TRANSFORMATIONS
	public static final AssetDescriptor<Texture> TRANSFORMATIONS_OFFENSIVE
			= new AssetDescriptor<Texture>("images/transformations/offensive.png", Texture.class);

	/**
	 * Names the same file as ABILITIES_DEFENSIVE. The manager cannot tell the two descriptors
	 * apart, so unloading through one affects the texture the other refers to.
	 */
	public static final AssetDescriptor<Texture> TRANSFORMATIONS_DEFENSIVE
			= new AssetDescriptor<Texture>("images/transformations/defensive.png", Texture.class);

	/**
	 * Same path as ABILITIES_SUPPORT. Code may use either constant, and both reach the one support
	 * image under images/transformations.
	 */
	public static final AssetDescriptor<Texture> TRANSFORMATIONS_SUPPORT
			= new AssetDescriptor<Texture>("images/transformations/support.png", Texture.class);

	//MAIN
	public static final AssetDescriptor<Texture> MAIN_PROFILE_CARD
			= new AssetDescriptor<Texture>("images/screens/main/profile_card.png", Texture.class);

	/**
	 * Kept in the main-screen folder with MAIN_PROFILE_CARD. Each is a separate file and loads on
	 * its own.
	 */
	public static final AssetDescriptor<Texture> MAIN_ABOUT
			= new AssetDescriptor<Texture>("images/screens/main/about.png", Texture.class);

	//WORLDS
	public static final AssetDescriptor<Texture> WORLDS_CARD
			= new AssetDescriptor<Texture>("images/screens/worlds/card.png", Texture.class);

	/**
	 * Lives in the worlds folder next to the card and the named world images. Like every
	 * descriptor here, it is a distinct file with its own texture.
	 */
	public static final AssetDescriptor<Texture> WORLDS_SAMPLE
			= new AssetDescriptor<Texture>("images/screens/worlds/sample.png", Texture.class);

	public static final AssetDescriptor<Texture> WORLDS_BODY
			= new AssetDescriptor<Texture>("images/screens/worlds/body.png", Texture.class);

	public static final AssetDescriptor<Texture> WORLDS_THROAT
			= new AssetDescriptor<Texture>("images/screens/worlds/throat.png", Texture.class);

	public static final AssetDescriptor<Texture> WORLDS_DIGESTIVE
			= new AssetDescriptor<Texture>("images/screens/worlds/digestive.png", Texture.class);

	/**
	 * The five entries read AssetPaths.WORLDS_WORLD at indices 0 through 4, built the same
	 * raw-array way as the hair arrays. Valid indices run from 0 to 4, and a shorter source array
	 * would make static initialization fail.
	 */
	@SuppressWarnings("unchecked")
	public static final AssetDescriptor<Texture> WORLDS_WORLD[] = new AssetDescriptor[]{
			new AssetDescriptor<Texture>(AssetPaths.WORLDS_WORLD[0], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.WORLDS_WORLD[1], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.WORLDS_WORLD[2], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.WORLDS_WORLD[3], Texture.class),
			new AssetDescriptor<Texture>(AssetPaths.WORLDS_WORLD[4], Texture.class)
	};

	//STAGES
	public static final AssetDescriptor<Texture> STAGES_STAGE
			= new AssetDescriptor<Texture>("images/screens/stages/stage.png", Texture.class);

	/**
	 * The lock image is separate from STAGES_STAGE, so each can be loaded and fetched
	 * independently.
	 */
	public static final AssetDescriptor<Texture> STAGES_LOCK
			= new AssetDescriptor<Texture>("images/screens/stages/lock.png", Texture.class);

	//STORE
	public static final AssetDescriptor<Texture> STORE_ARROW
			= new AssetDescriptor<Texture>("images/screens/store/arrow.png", Texture.class);

	/**
	 * This is the last entry in the catalogue. A new texture is added by declaring another
	 * descriptor in the same form and queuing it wherever the others are loaded.
	 */
	public static final AssetDescriptor<Texture> STORE_ROULETTE
			= new AssetDescriptor<Texture>("images/screens/store/roulette.png", Texture.class);
}
