/*
 * Global game settings held in static fields: difficulty, challenge level, bought item flags,
 * timing, damage and size constants, and sound switches. Cooldowns are turned from milliseconds
 * into turns once, when the class loads, using TURN_MILLIS. Music and effects flags are read
 * lazily from the libGDX preferences store "info.general" on first access, and written back and
 * flushed whenever they are set.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Configurations {
	private static Difficult DifficultLevel = Difficult.HARD;
	/**
	 * Kept in step with DifficultLevel by setDifficultLevel. It starts at 3 to match HARD.
	 */
	private static int DifficultLevelInt = 3; // 1 - Easy, 2 - Medium, 3 - Hard
	private static int ChallengeLevel = 1;
	
	// Items
	private static boolean itemPlusEnergy = false;
	private static boolean itemGrayFriend = false;
	private static boolean itemPlusPower = false;
	
	// Sound
	private static boolean MUSIC = true;
	private static boolean MUSIC_LOADED = false;
	private static boolean FXS = true;
	private static boolean FXS_LOADED = false;
	
	public static float TURN_MILLIS = 40;

	public static float ATTACK_AMOUNT = 0.5f;
	public static float DEFENSIVE_ATTACK_AMOUNT = 0.25f;
	public static float OFFENSIVE_ATTACK_AMOUNT = 0.75f;

	public static final int ITEM_PRICE_IN_DAMAGE_AREA = 200;
	public static final int ITEM_PRICE_IN_BLOCK = 100;
	public static final int ITEM_PRICE_IN_NERF = 100;
	public static final int ITEM_PRICE_IN_SPEED_AREA = 100;
	public static final int ITEM_PRICE_IN_NEUTRAL = 150;
	public static final int ITEM_PRICE_IN_CREATE = 200;
	
	public static final int ITEM_PRICE_PRE_ENERGY = 200;
	public static final int ITEM_PRICE_PRE_SIZE = 200;
	public static final int ITEM_PRICE_PRE_NEUTRAL = 150;

	// Cooldowns of actions, in turns:
	public static int ATTACK_COOLDOWN = (int) (2500 / Configurations.TURN_MILLIS);
	public static float SHARE_AMOUNT = 0.25f;
	public static int SHARE_COOLDOWN = (int) (2500 / Configurations.TURN_MILLIS);
	public static int MOVE_COOLDOWN = (int) (500 / Configurations.TURN_MILLIS);
	public static int MOVE_ADJUST_TURNS = 5;
	public static int HIBERNATE_COOLDOWN = (int) (20000 / Configurations.TURN_MILLIS);
	public static int SACRIFICE_COOLDOWN = (int) (3584 / Configurations.TURN_MILLIS);
	public static int GROW_COOLDOWN = (int) (10000 / Configurations.TURN_MILLIS);
	public static int OFFENSIVE_COOLDOWN = (int) (10000 / Configurations.TURN_MILLIS);
	public static int DEFENSIVE_COOLDOWN = (int) (10000 / Configurations.TURN_MILLIS);
	public static int SUPPORT_COOLDOWN = (int) (10000 / Configurations.TURN_MILLIS);

	public static float REGENERATION_FACTOR = 5000.0f;
	/**
	 * Attack divides 1 by this factor for each hit, so at 10000 a direct hit costs 0.0001 energy.
	 */
	public static float DAMAGE_FACTOR = 10000.0f;

	public static float MOVE_FACTOR_SLOW = 300.0f;
	public static float MOVE_FACTOR_NORMAL = 125.0f;
	public static float MOVE_FACTOR_FAST = 50.0f;
	
	public static float CELL_MIN_RAY = 0.025f;
	/**
	 * Attack clamps its ray to this maximum in setRay and setArea.
	 */
	public static float CELL_MAX_RAY = 0.250f;
	
	public static float PRE_ENERGY_MOD = 1 + 0.25f;
	public static float PRE_POWER_MOD = 0 + 0.25f;
	
	public static void setPlusEnergy(boolean value) {
		itemPlusEnergy = value;
	}
	
	public static boolean getPlusEnergy() {
		return itemPlusEnergy;
	}
	
	public static void setGrayFriend(boolean value) {
		itemGrayFriend = value;
	}
	
	public static boolean getGrayFriend() {
		return itemGrayFriend;
	}
	
	public static void setPlusPower(boolean value) {
		itemPlusPower = value;
	}
	
	public static boolean getPlusPower() {
		return itemPlusPower;
	}
	
	public static Difficult getDifficultLevel() {
		return DifficultLevel;
	}
	
	public static void setDifficultLevel(Difficult level) {
		DifficultLevel = level;
		
		// Maps the enum to the 1 to 3 number kept in DifficultLevelInt. A null level throws here,
		// after the enum field was already set.
		switch (DifficultLevel) {
		case EASY:
			DifficultLevelInt = 1;
			break;
		
		case MEDIUM:
			DifficultLevelInt = 2;
			break;
			
		case HARD:
			DifficultLevelInt = 3;
			break;

		default:
			break;
		}
	}
	
	public static int getDifficultLevelInt() {
		return DifficultLevelInt;
	}
	
	public static int getChallengeLevel () {
		return ChallengeLevel;
	}
	public static void setChallengeLevel (int level) {
		// Any value below 1 is raised to 1, so the challenge level is never below 1.
		if(level < 1)
			level = 1;
		ChallengeLevel = level;
	}
	
	public enum Difficult {
		EASY,
		MEDIUM,
		HARD,
	}
	
	public static boolean isMusicOn() {
		// The stored value is read only once, defaulting to true when absent, and the cached flag
		// is used afterwards.
		if(MUSIC_LOADED == false) {
			MUSIC_LOADED = true;
			MUSIC = Gdx.app.getPreferences("info.general").getBoolean("music", true);
		}
		
		return MUSIC;
	}
	
	public static void setMusicOn(boolean value) {
		// The value is saved and flushed before the cached flag changes, so it survives a restart
		// and the next isMusicOn call agrees with it.
		Preferences prefs = Gdx.app.getPreferences("info.general");
		prefs.putBoolean("music", value);
		
		prefs.flush();
		
		MUSIC = value;
	}
	
	public static boolean isFXsOn() {
		if(FXS_LOADED == false) {
			FXS_LOADED = true;
			FXS = Gdx.app.getPreferences("info.general").getBoolean("fxs", true);
		}
		
		return FXS;
	}
	
	public static void setFXsOn(boolean value) {
		Preferences prefs = Gdx.app.getPreferences("info.general");
		prefs.putBoolean("fxs", value);
		
		prefs.flush();
		
		FXS = value;
	}
}
