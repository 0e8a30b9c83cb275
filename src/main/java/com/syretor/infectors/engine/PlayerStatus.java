/*
 * Stores the player's progress in static fields, backed by libGDX Preferences files: the active
 * profile, which worlds are unlocked, a star bitmask for each stage, coins and a daily bonus
 * streak. loadProfile sets internalId and clears the cached world and stage arrays. Every
 * profile-specific preference name starts with that id, so a profile must be loaded before any
 * other profile call. World and stage data are loaded lazily on first access and written back in
 * full after each change. processWin turns a finished stage into stars, points, money and unlocks.
 * configureLessons reads the current world and stage to add tutorial lessons to the game board.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.engine.lessons.LessonActivateAction;
import com.syretor.infectors.engine.lessons.LessonActivateInItem;
import com.syretor.infectors.engine.lessons.LessonActivatePreItem;
import com.syretor.infectors.engine.lessons.LessonAttack;
import com.syretor.infectors.engine.lessons.LessonBringCellsInside;
import com.syretor.infectors.engine.lessons.LessonMove;
import com.syretor.infectors.engine.lessons.LessonSelect;
import com.syretor.infectors.engine.lessons.LessonSelectColor;
import com.syretor.infectors.engine.lessons.LessonShowCooldown;
import com.syretor.infectors.engine.lessons.LessonShowDefense;
import com.syretor.infectors.engine.lessons.LessonShowEnemy;
import com.syretor.infectors.engine.lessons.LessonShowEnergy;
import com.syretor.infectors.engine.lessons.LessonShowEvolutionButton;
import com.syretor.infectors.engine.lessons.LessonShowNeutrals;
import com.syretor.infectors.engine.lessons.LessonShowObjectives;
import com.syretor.infectors.engine.lessons.LessonShowTextInfo;
import com.syretor.infectors.engine.lessons.LessonStop;
import com.syretor.infectors.engine.lessons.LessonSurvivor;
import com.syretor.infectors.engine.lessons.LessonUnselect;
import com.syretor.infectors.engine.lessons.LessonWaitAttack;
import com.syretor.infectors.engine.lessons.LessonWaitInItem;
import com.syretor.infectors.engine.lessons.LessonWaitPreItem;
import com.syretor.infectors.utils.Visual;

import java.util.Calendar;

public class PlayerStatus {
	/**
	 * Keys in the shared "bonus.general" preferences, which sit outside any profile, so the bonus
	 * streak is the same for every profile.
	 */
	private static final String LAST_BONUS_DAY = "last_bonus_day";
	private static final String LAST_BONUS_TIME = "last_bonus_time";

	/**
	 * Each world carries an id and a stage count. The id is used as the index into the worlds and
	 * stages arrays and in the preference keys. The counts add up so that SIMPLE, ABILITIES and
	 * TRANSFORMATIONS hold 60 stages each, which makes the 180 in StagesCount.
	 */
	public enum Worlds{
		SURVIVOR(0,6),
		SIMPLE(1,60), ABILITIES(2,60), TRANSFORMATIONS(3,60),
		EXTRA1(4,60), EXTRA2(5,60), EXTRA3(6,60),
		EXTRA4(7,60), EXTRA5(8,60), EXTRA6(9,60),
		EXTRA7(10,120), EXTRA8(11,120), EXTRA9(12,120),
		;
		private int id;
		private int stages;
		private Worlds(int id, int stages) {
			this.id = id;
			this.stages = stages;
		}
		public int getId() {
			return id;
		}
		public int getStages() {
			return stages;
		}
		/**
		 * Maps ids 0 to 12 back to constants and returns null for anything else. initStages relies
		 * on every index below WorldCount resolving here.
		 */
		public static Worlds getById(int id){
			switch (id){
			case 0: return SURVIVOR;
			case 1: return SIMPLE;
			case 2: return ABILITIES;
			case 3: return TRANSFORMATIONS;
			case 4: return EXTRA1;
			case 5: return EXTRA2;
			case 6: return EXTRA3;
			case 7: return EXTRA4;
			case 8: return EXTRA5;
			case 9: return EXTRA6;
			case 10: return EXTRA7;
			case 11: return EXTRA8;
			case 12: return EXTRA9;
			default: return null;
			}
		}
	}
	

	/**
	 * -2 means the value has not been read from preferences yet. -1 means no last profile is
	 * stored.
	 */
	private static int lastInternalId = -2;
	/**
	 * profilesSavedTest marks that the scan has already run. After that, profilesSaved is returned
	 * as cached and is not recomputed when profiles are later created.
	 */
	private static boolean profilesSaved;
	private static boolean profilesSavedTest;
	/**
	 * The current world and stage pick what loads, what configureLessons teaches and what
	 * processWin records. They start at SIMPLE stage 0.
	 */
	private static Worlds world = Worlds.SIMPLE;
	private static int stage = 0;
	public static final int StagesCount = 180;
	private static Team team;
	private static int internalId;
	/**
	 * Per-profile caches. worlds[id] is the unlocked flag. stages[id][n] is -1 when locked, 0 when
	 * unlocked with no stars, or an OR of star bits 1, 2 and 4. Both are set back to null by
	 * loadProfile so that they reload for the new id.
	 */
	private static boolean[] worlds;
	private static int[][] stages;
	/**
	 * -1 means not yet read from the "info.general" preferences. Coins are shared across profiles,
	 * not stored per profile.
	 */
	private static int coins = -1;
	/**
	 * Must equal the number of Worlds constants (13, ids 0 to 12), because the arrays are indexed
	 * by world id.
	 */
	private static final int WorldCount = 13;
	
	public static int getLastInternalId() {
		// Reads the preference only on the first call. If the key is absent, the result is cached
		// as -1 so that later calls skip the lookup.
		if (lastInternalId==-2){
			Preferences preferences = Gdx.app.getPreferences("info.general");
			if (preferences.contains("lastProfile")) lastInternalId = preferences.getInteger("lastProfile",-1);
			else lastInternalId = -1;
		}
		return lastInternalId;
	}
	/**
	 * Updates the cache and flushes at once, so the choice survives a restart.
	 */
	public static void setLastInternalId(int lastId) {
		lastInternalId = lastId;
		Preferences preferences = Gdx.app.getPreferences("info.general");
		preferences.putInteger("lastProfile",lastInternalId);
		preferences.flush();
	}
	public static int getInternalId() {
		return internalId;
	}
	public static Team getProfile(){
		// A lazy load happens only for ids above 0. For id 0 or below, the cached team is returned
		// as it is, which may be null.
		if (internalId>0){
			if (team==null){
				loadProfile(internalId);
			}
		}
		return team;
	}
	/**
	 * Clearing worlds and stages here forces the next world or stage query to read the new
	 * profile's files rather than the previous profile's arrays.
	 */
	public static void loadProfile(int internalId) {
		PlayerStatus.internalId = internalId;
		team = pickProfile(internalId);
		worlds = null;
		stages = null;
	}
	/**
	 * A profile counts as existing only if its stored "id" is one of the six team ids that
	 * pickProfile can map.
	 */
	public static boolean existsProfile(int internalId){
		Preferences preferences = Gdx.app.getPreferences(internalId+".profile");
		return preferences.contains("id") && preferences.getInteger("id")>=1 && preferences.getInteger("id")<=6;
	}
	/**
	 * Rebuilds a Team from "<internalId>.profile". Returns null when "id" is missing or outside 1
	 * to 6. Keys absent from the file fall back to the libGDX defaults of 0 and false. Name alone
	 * falls back to the name the new Team already has.
	 */
	public static Team pickProfile(int internalId){
		Preferences preferences = Gdx.app.getPreferences(internalId+".profile");
		if (!preferences.contains("id")) return null;
		Team.Teams teamId = Team.Teams.NONE;
		if (preferences.getInteger("id")==1) teamId = Team.Teams.RED;
		else if (preferences.getInteger("id")==2) teamId = Team.Teams.BLUE;
		else if (preferences.getInteger("id")==3) teamId = Team.Teams.YELLOW;
		else if (preferences.getInteger("id")==4) teamId = Team.Teams.GREEN;
		else if (preferences.getInteger("id")==5) teamId = Team.Teams.VIOLET;
		else if (preferences.getInteger("id")==6) teamId = Team.Teams.ORANGE;
		if (teamId== Team.Teams.NONE) return null;
		Team team = new Team(teamId);
		team.setName(preferences.getString("Name",team.getName()));
		team.setPoints(preferences.getInteger("Points"));
		team.setMoney(preferences.getInteger("Money"));
		team.setSpeedLevel(preferences.getInteger("SpeedLevel"));
		team.setRegenerationLevel(preferences.getInteger("RegenerationLevel"));
		team.setDamageLevel(preferences.getInteger("DamageLevel"));
		team.setDefenseLevel(preferences.getInteger("DefenseLevel"));
		team.setCriticalLevel(preferences.getInteger("CriticalLevel"));
		team.setHibernateLevel(preferences.getInteger("HibernateLevel"));
		team.setSacrificeLevel(preferences.getInteger("SacrificeLevel"));
		team.setGrowLevel(preferences.getInteger("GrowLevel"));
		team.setOffensiveLevel(preferences.getInteger("OffensiveLevel"));
		team.setDefensiveLevel(preferences.getInteger("DefensiveLevel"));
		team.setSupportLevel(preferences.getInteger("SupportLevel"));
		team.setPreGameEnergyAble(preferences.getBoolean("PreGameEnergyAble"));
		team.setPreGameEnergy(preferences.getInteger("PreGameEnergy"));
		team.setPreGameNeutralAble(preferences.getBoolean("PreGameNeutralAble"));
		team.setPreGameNeutral(preferences.getInteger("PreGameNeutral"));
		team.setPreGameIncreaseAble(preferences.getBoolean("PreGameIncreaseAble"));
		team.setPreGameIncrease(preferences.getInteger("PreGameIncrease"));
		team.setInGameDamageAble(preferences.getBoolean("InGameDamageAble"));
		team.setInGameDamage(preferences.getInteger("InGameDamage"));
		team.setInGameSpeedAble(preferences.getBoolean("InGameSpeedAble"));
		team.setInGameSpeed(preferences.getInteger("InGameSpeed"));
		team.setInGameCallAble(preferences.getBoolean("InGameCallAble"));
		team.setInGameCall(preferences.getInteger("InGameCall"));
		team.setInGameBlockAble(preferences.getBoolean("InGameBlockAble"));
		team.setInGameBlock(preferences.getInteger("InGameBlock"));
		team.setInGameNerfAble(preferences.getBoolean("InGameNerfAble"));
		team.setInGameNerf(preferences.getInteger("InGameNerf"));
		team.setInGameNeutralAble(preferences.getBoolean("InGameNeutralAble"));
		team.setInGameNeutral(preferences.getInteger("InGameNeutral"));
		return team;
	}
	/**
	 * Replaces the cached team before writing, so that later getProfile calls return this
	 * instance.
	 */
	public static void saveProfile(Team team) {
		PlayerStatus.team = team;
		saveProfile();
	}
	/**
	 * Writes every field under the current internalId, using the same keys that pickProfile reads.
	 * Requires team to be non-null.
	 */
	public static void saveProfile() {
		Preferences preferences = Gdx.app.getPreferences(internalId+".profile");
		preferences.putInteger("id",team.getId().getId());
		preferences.putString("Name", team.getName());
		preferences.putInteger("Points", team.getPoints());
		preferences.putInteger("Money", team.getMoney());
		preferences.putInteger("SpeedLevel", team.getSpeedLevel());
		preferences.putInteger("RegenerationLevel", team.getRegenerationLevel());
		preferences.putInteger("DamageLevel", team.getDamageLevel());
		preferences.putInteger("DefenseLevel", team.getDefenseLevel());
		preferences.putInteger("CriticalLevel", team.getCriticalLevel());
		preferences.putInteger("HibernateLevel", team.getHibernateLevel());
		preferences.putInteger("SacrificeLevel", team.getSacrificeLevel());
		preferences.putInteger("GrowLevel", team.getGrowLevel());
		preferences.putInteger("OffensiveLevel", team.getOffensiveLevel());
		preferences.putInteger("DefensiveLevel", team.getDefensiveLevel());
		preferences.putInteger("SupportLevel", team.getSupportLevel());
		preferences.putBoolean("PreGameEnergyAble", team.isPreGameEnergyAble());
		preferences.putInteger("PreGameEnergy", team.getPreGameEnergy());
		preferences.putBoolean("PreGameNeutralAble", team.isPreGameNeutralAble());
		preferences.putInteger("PreGameNeutral", team.getPreGameNeutral());
		preferences.putBoolean("PreGameIncreaseAble", team.isPreGameIncreaseAble());
		preferences.putInteger("PreGameIncrease", team.getPreGameIncrease());
		preferences.putBoolean("InGameDamageAble", team.isInGameDamageAble());
		preferences.putInteger("InGameDamage", team.getInGameDamage());
		preferences.putBoolean("InGameSpeedAble", team.isInGameSpeedAble());
		preferences.putInteger("InGameSpeed", team.getInGameSpeed());
		preferences.putBoolean("InGameCallAble", team.isInGameCallAble());
		preferences.putInteger("InGameCall", team.getInGameCall());
		preferences.putBoolean("InGameBlockAble", team.isInGameBlockAble());
		preferences.putInteger("InGameBlock", team.getInGameBlock());
		preferences.putBoolean("InGameNerfAble", team.isInGameNerfAble());
		preferences.putInteger("InGameNerf", team.getInGameNerf());
		preferences.putBoolean("InGameNeutralAble", team.isInGameNeutralAble());
		preferences.putInteger("InGameNeutral", team.getInGameNeutral());
		preferences.flush();
	}
	/**
	 * If the key is missing, the default is persisted as well, so the first read fixes the value
	 * for later calls.
	 */
	public static int getProfileInfo(String key,int defaultValue){
		Preferences preferences = Gdx.app.getPreferences(internalId+".profile");
		if (preferences.contains(key)) return preferences.getInteger(key);
		preferences.putInteger(key,defaultValue);
		preferences.flush();
		return defaultValue;
	}
	public static void setProfileInfo(String key,int value){
		Preferences preferences = Gdx.app.getPreferences(internalId+".profile");
		preferences.putInteger(key,value);
		preferences.flush();
	}
	public static boolean thereIsProfilesSaved(){
		if (!profilesSavedTest){
			profilesSavedTest = true;
			// Only ids 0 through 4 are checked. If any of them holds a valid profile, the flag is
			// set.
			for (int i=0;i<5;i++) if (existsProfile(i)) profilesSaved = true;
		}
		return profilesSaved;
	}
	public static void setWorld(Worlds world) {
		// After switching worlds, the current stage is clamped again to the new world's range. For
		// example, stage 100 set in EXTRA7 (120 stages) becomes 59 after setWorld(SIMPLE).
		PlayerStatus.world = world==null?Worlds.SIMPLE:world;
		setStage(getStage());
	}
	public static Worlds getWorld() {
		return world;
	}
	/**
	 * The world must be set first, because setStage clamps against the current world's stage
	 * count.
	 */
	public static void setStage(Worlds world, int stage) {
		setWorld(world);
		setStage(stage);
	}
	public static void setStage(int stage) {
		// Clamps into 0 to stages-1. In SIMPLE, for example, -5 becomes 0 and 75 becomes 59.
		if (stage<0) stage = 0;
		else if (stage>=getWorld().getStages()) stage = getWorld().getStages()-1;
		PlayerStatus.stage = stage;
	}
	public static int getStage() {
		return stage;
	}
	/**
	 * Pads the world id to two digits and the stage to three digits. World 3, stage 7 gives
	 * "03-007". World 11, stage 105 gives "11-105".
	 */
	public static String getStageName(){
		String worldName;
		if (getWorld()!=null){
			worldName = getWorld().getId()+"";
			if (worldName.length()<2) worldName = "0"+worldName;
		}
		else worldName = "xx";
		return worldName+"-"+(getStage()<100?"0":"")+(getStage()<10?"0":"")+getStage();
	}
	private static void loadWorlds(){
		Preferences preferences = Gdx.app.getPreferences(internalId+".worlds");
		// The key "0" marks that the world flags were ever saved. Each flag is then read as "0" to
		// "12", with missing keys defaulting to false.
		if (preferences.contains("0")){
			worlds = new boolean[WorldCount];//booleans are false by default
			for (int i=0;i<worlds.length;i++){worlds[i] = preferences.getBoolean(""+i);}
		}
		// On a profile with nothing saved, only SURVIVOR and SIMPLE start unlocked. This default
		// is not written until saveWorlds runs.
		if (worlds==null){
			worlds = new boolean[WorldCount];//booleans are false by default
			worlds[Worlds.SURVIVOR.getId()] = true;
			worlds[Worlds.SIMPLE.getId()] = true;
		}
	}
	private static void saveWorlds(){
		if (worlds!=null){
			Preferences preferences = Gdx.app.getPreferences(internalId+".worlds");
			// These two worlds are forced on before writing, so the stored data can never lock
			// them.
			worlds[Worlds.SURVIVOR.getId()] = true;
			worlds[Worlds.SIMPLE.getId()] = true;
			for (int i=0;i<worlds.length;i++) preferences.putBoolean(""+i,worlds[i]);
			preferences.flush();
		}
	}
	public static boolean isWorldAble(Worlds world){
		if (worlds==null) loadWorlds();
		if (worlds==null){
			worlds = new boolean[WorldCount];//booleans are false by default
			worlds[Worlds.SURVIVOR.getId()] = true;
			worlds[Worlds.SIMPLE.getId()] = true;
			saveWorlds();
		}
		// world must be non-null. Its id indexes the flag array directly.
		return worlds[world.getId()];
	}
	public static void setWorldAble(Worlds world, boolean value){
		if (worlds==null) loadWorlds();
		if (worlds==null){
			worlds = new boolean[WorldCount];//booleans are false by default
			worlds[Worlds.SURVIVOR.getId()] = true;
			worlds[Worlds.SIMPLE.getId()] = true;
		}
		// The whole flag array is written back, not just the changed entry.
		worlds[world.getId()] = value;
		saveWorlds();
	}
	/**
	 * Builds one row per world, sized by that world's stage count. Every stage starts at -1
	 * (locked), except SIMPLE stage 0, which is 0 so that a new profile can play its first stage.
	 */
	private static void initStages(){
		if (stages==null){
			stages = new int[WorldCount][];
			for (int i=0;i<stages.length;i++){
				stages[i] = new int[Worlds.getById(i).getStages()];
				for (int j=0;j<stages[i].length;j++){
					stages[i][j] = -1;
				}
			}
			stages[Worlds.SIMPLE.getId()][0] = 0;
		}
	}
	private static void loadStages(){
		// The world flags are loaded first, so both caches belong to the same profile.
		if (worlds==null) loadWorlds();
		if (worlds==null) return;
		initStages();
		Preferences preferences = Gdx.app.getPreferences(internalId+".stages");
		// The key "0-0" marks saved stage data. Keys take the form "<worldId>-<stage>". A key
		// missing from an otherwise saved set reads as -1, so that stage is locked, even SIMPLE
		// stage 0.
		if (preferences.contains("0-0")){
			for (int i=0;i<stages.length;i++){
				for (int j=0;j<stages[i].length;j++){
					stages[i][j] = preferences.getInteger(i+"-"+j, -1);
				}
			}
		}
	}
	/**
	 * Rewrites every stage of every world, 13 rows of 6, 60 or 120 entries each, on every single
	 * change.
	 */
	private static void saveStages(){
		if (stages!=null){
			Preferences preferences = Gdx.app.getPreferences(internalId+".stages");
			for (int i=0;i<stages.length;i++){
				for (int j=0;j<stages[i].length;j++){
					preferences.putInteger(i+"-"+j, stages[i][j]);
				}
			}
			preferences.flush();
		}
	}
	public static int isStageAble(){
		return isStageAble(getWorld(),getStage());
	}
	/**
	 * Returns -1 for a negative stage, or for one beyond the world's row, instead of throwing.
	 * Otherwise returns the stored bitmask.
	 */
	public static int isStageAble(Worlds world, int stage){
		if (stage<0) return -1;
		if (worlds==null) loadWorlds();
		if (stages==null) loadStages();
		if (worlds==null || stages==null) return world==Worlds.SIMPLE && stage==0?0:-1;
		if (stage>=stages[world.getId()].length) return -1;
		return stages[world.getId()][stage];
	}
	public static void setStageAble(Worlds world, int stage, int value){
		// Out-of-range stages are ignored silently. The loads below make sure a change never
		// overwrites data that has not been loaded yet.
		if (stage<0 || stage>=world.getStages()) return;
		if (worlds==null) loadWorlds();
		if (stages==null) loadStages();
		stages[world.getId()][stage] = value;
		saveStages();
	}
	public static int getStagesCleared(){
		int count = 0;
		// StagesCount holds the stages of the three main worlds, so only their stars count here.
		for (int i=Worlds.SIMPLE.getId();i<=Worlds.TRANSFORMATIONS.getId();i++) count+=getStagesCleared(Worlds.getById(i));
		return count;
	}
	public static String getStagesClearedPercentage(){
		// Each stage can give 3 stars, so the denominator is 180*3 = 540. The decimal part is cut
		// off through the string form: 270 stars gives 50.0, then "50 %".
		float toReturn = (float) getStagesCleared()/ (float) (StagesCount*3)*100f;
		String string = toReturn+"";
		return string.substring(0, string.indexOf("."))+" %";
	}
	/**
	 * Counts set star bits stage by stage and stops at the first locked stage. For example,
	 * statuses 7, 3, 0 and -1 give 3 + 2 + 0 = 5, and nothing after the -1 is counted.
	 */
	public static int getStagesCleared(Worlds world){
		int count = 0;
		for (int i=0;i<world.getStages();i++){
			int status = isStageAble(world, i);
			if (status==-1) break;
			count+=(status&1)>0?1:0;
			count+=(status&2)>0?1:0;
			count+=(status&4)>0?1:0;
		}
		return count;
	}
	/**
	 * The same ratio as a fraction from 0 to 1, without scaling or formatting. A 60-stage world
	 * with 90 stars gives 0.5.
	 */
	public static float getStagesClearedPercentageValue(Worlds world){
		return (float) getStagesCleared(world)/ (float) (world.getStages()*3);
	}
	public static String getStagesClearedPercentage(Worlds world){
		// Truncates toward zero. In a 60-stage world, 100 stars gives 55.555557, shown as "55 %".
		float toReturn = (float) getStagesCleared(world)/ (float) (world.getStages()*3)*100f;
		String string = toReturn+"";
		return string.substring(0, string.indexOf("."))+" %";
	}
	/**
	 * Adds the tutorial lessons for the current world and stage to the board. The integer passed
	 * to each lesson rises in the order the lessons are added. Stages without a case get no
	 * lessons.
	 */
	public static void configureLessons(ScreenGameBoard screenGameBoard){
		switch (PlayerStatus.getWorld()){
		case SURVIVOR:{
			int stage = PlayerStatus.getStage();
			switch (stage){
			case 0:
				screenGameBoard.getLessons().add(new LessonSurvivor(screenGameBoard));
				break;
			}
			break;}
		case SIMPLE:{
			int stage = PlayerStatus.getStage();
			switch (stage){
			case 0:
				screenGameBoard.getLessons().add(new LessonSelectColor(screenGameBoard, 0));
				// Each pass adds three lessons at i, i+1 and i+2, and the update then moves i on
				// by 2 more. The starts are 1, 5, 9 up to 29, which gives eight trios and a final
				// index of 31.
				for (int i = 1; i < 30; i+=2/*para dejar un hueco*/) {
					screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard, i)); i++;
					screenGameBoard.getLessons().add(new LessonAttack(screenGameBoard, i)); i++;
					screenGameBoard.getLessons().add(new LessonWaitAttack(screenGameBoard, i));
				}
				break;
			case 1:
				screenGameBoard.getLessons().add(new LessonShowObjectives(screenGameBoard, 0));
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard, 1));
				screenGameBoard.getLessons().add(new LessonMove(screenGameBoard, 2));
				screenGameBoard.getLessons().add(new LessonStop(screenGameBoard, 3));
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard, 4));
				screenGameBoard.getLessons().add(new LessonMove(screenGameBoard, 5));
				screenGameBoard.getLessons().add(new LessonStop(screenGameBoard, 6));
				screenGameBoard.getLessons().add(new LessonBringCellsInside(screenGameBoard, 7));
				// The same trio pattern, starting at 8: the starts are 8, 12, 16, 20, 24 and 28,
				// for six trios ending at index 30. The evolution-button lesson then takes 50.
				for (int i = 8; i < 30; i+=2) {
					screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard, i));
					i++;
					screenGameBoard.getLessons().add(new LessonAttack(screenGameBoard, i));
					i++;
					screenGameBoard.getLessons().add(new LessonWaitAttack(screenGameBoard, i));
				}
				screenGameBoard.getLessons().add(new LessonShowEvolutionButton(screenGameBoard, 50));
				break;
			case 2:
				screenGameBoard.getLessons().add(new LessonShowNeutrals(screenGameBoard,false,0));
				screenGameBoard.getLessons().add(new LessonShowEnemy(screenGameBoard,1));
				screenGameBoard.getLessons().add(new LessonShowTextInfo(screenGameBoard,2,screenGameBoard.getPixelWidth()/2,screenGameBoard.getPixelWidth()/2,1,1,Visual.Lang.getString("Now"),Visual.Lang.getString("Infect your enemies")));
				break;
			case 3:
			case 4:
				screenGameBoard.getLessons().add(new LessonShowNeutrals(screenGameBoard,true,0));
				break;
			case 5:
				screenGameBoard.getLessons().add(new LessonShowEnergy(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonShowCooldown(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonShowDefense(screenGameBoard,0));
				break;
			case 10:
				// The item is unlocked and saved before the lessons are added. Replaying the stage
				// finds the flag already set and adds no tutorial. The same pattern repeats for
				// the other item stages.
				if (!PlayerStatus.getProfile().isInGameDamageAble()){
					PlayerStatus.getProfile().setInGameDamageAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonUnselect(screenGameBoard,0));
					screenGameBoard.getLessons().add(new LessonActivateInItem(screenGameBoard,1, Action.Type.ITEM_DAMAGE_AREA));
					screenGameBoard.getLessons().add(new LessonWaitInItem(screenGameBoard,2, Action.Type.ITEM_DAMAGE_AREA));
				}
				break;
			case 20:
				if (!PlayerStatus.getProfile().isInGameSpeedAble()){
					PlayerStatus.getProfile().setInGameSpeedAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonUnselect(screenGameBoard,0));
					screenGameBoard.getLessons().add(new LessonActivateInItem(screenGameBoard,1, Action.Type.ITEM_SPEED_AREA));
					screenGameBoard.getLessons().add(new LessonWaitInItem(screenGameBoard,2, Action.Type.ITEM_SPEED_AREA));
				}
				break;
			case 30:
				if (!PlayerStatus.getProfile().isPreGameEnergyAble()){
					PlayerStatus.getProfile().setPreGameEnergyAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonActivatePreItem(screenGameBoard,1, LessonActivatePreItem.Type.ENERGY));
					screenGameBoard.getLessons().add(new LessonWaitPreItem(screenGameBoard,2, LessonActivatePreItem.Type.ENERGY));
				}
				break;
			case 40:
				if (!PlayerStatus.getProfile().isInGameCallAble()){
					PlayerStatus.getProfile().setInGameCallAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonUnselect(screenGameBoard,0));
					screenGameBoard.getLessons().add(new LessonActivateInItem(screenGameBoard,1, Action.Type.ITEM_CREATE));
					screenGameBoard.getLessons().add(new LessonWaitInItem(screenGameBoard,2, Action.Type.ITEM_CREATE));
				}
				break;
			case 50:
				if (!PlayerStatus.getProfile().isInGameBlockAble()){
					PlayerStatus.getProfile().setInGameBlockAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonUnselect(screenGameBoard,0));
					screenGameBoard.getLessons().add(new LessonActivateInItem(screenGameBoard,1, Action.Type.ITEM_BLOCK));
					screenGameBoard.getLessons().add(new LessonWaitInItem(screenGameBoard,2, Action.Type.ITEM_BLOCK));
				}
				break;
			}
			break;}
		case ABILITIES:{
			int stage = PlayerStatus.getStage();
			switch (stage){
			case 0:
				// Here the ability level is raised from 0 to 1 only once, but the lessons are
				// added every time the stage is played.
				if (PlayerStatus.getProfile().getHibernateLevel()==0){PlayerStatus.getProfile().setHibernateLevel(1);PlayerStatus.saveProfile();}
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonActivateAction(screenGameBoard,1, Action.Type.HIBERNATE));
				break;
			case 10:
				if (PlayerStatus.getProfile().getSacrificeLevel()==0){PlayerStatus.getProfile().setSacrificeLevel(1);PlayerStatus.saveProfile();}
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonActivateAction(screenGameBoard,1, Action.Type.SACRIFICE));
				break;
			case 20:
				if (PlayerStatus.getProfile().getGrowLevel()==0){PlayerStatus.getProfile().setGrowLevel(1);PlayerStatus.saveProfile();}
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonActivateAction(screenGameBoard,1, Action.Type.GROW));
				break;
			case 30:
				if (!PlayerStatus.getProfile().isPreGameNeutralAble()){
					PlayerStatus.getProfile().setPreGameNeutralAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonActivatePreItem(screenGameBoard,1, LessonActivatePreItem.Type.NEUTRAL));
					screenGameBoard.getLessons().add(new LessonWaitPreItem(screenGameBoard,2, LessonActivatePreItem.Type.NEUTRAL));
				}
				break;
			case 40:
				if (!PlayerStatus.getProfile().isInGameNerfAble()){
					PlayerStatus.getProfile().setInGameNerfAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonUnselect(screenGameBoard,0));
					screenGameBoard.getLessons().add(new LessonActivateInItem(screenGameBoard,1, Action.Type.ITEM_NERF));
					screenGameBoard.getLessons().add(new LessonWaitInItem(screenGameBoard,2, Action.Type.ITEM_NERF));
				}
				break;
			case 50:
				if (!PlayerStatus.getProfile().isInGameNeutralAble()){
					PlayerStatus.getProfile().setInGameNeutralAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonUnselect(screenGameBoard,0));
					screenGameBoard.getLessons().add(new LessonActivateInItem(screenGameBoard,1, Action.Type.ITEM_NEUTRAL));
					screenGameBoard.getLessons().add(new LessonWaitInItem(screenGameBoard,2, Action.Type.ITEM_NEUTRAL));
				}
				break;
			}
			break;}
		case TRANSFORMATIONS:{
			int stage = PlayerStatus.getStage();
			switch (stage){
			case 0:
				if (PlayerStatus.getProfile().getOffensiveLevel()==0){PlayerStatus.getProfile().setOffensiveLevel(1);PlayerStatus.saveProfile();}
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonActivateAction(screenGameBoard,1, Action.Type.OFFENSIVE));
				break;
			case 10:
				if (PlayerStatus.getProfile().getDefensiveLevel()==0){PlayerStatus.getProfile().setDefensiveLevel(1);PlayerStatus.saveProfile();}
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonActivateAction(screenGameBoard,1, Action.Type.DEFENSIVE));
				break;
			case 20:
				if (PlayerStatus.getProfile().getSupportLevel()==0){PlayerStatus.getProfile().setSupportLevel(1);PlayerStatus.saveProfile();}
				screenGameBoard.getLessons().add(new LessonSelect(screenGameBoard,0));
				screenGameBoard.getLessons().add(new LessonActivateAction(screenGameBoard,1, Action.Type.SUPPORT));
				break;
			case 30:
				if (!PlayerStatus.getProfile().isPreGameIncreaseAble()){
					PlayerStatus.getProfile().setPreGameIncreaseAble(true);
					PlayerStatus.saveProfile();
					screenGameBoard.getLessons().add(new LessonActivatePreItem(screenGameBoard,1, LessonActivatePreItem.Type.SIZE));
					screenGameBoard.getLessons().add(new LessonWaitPreItem(screenGameBoard,2, LessonActivatePreItem.Type.SIZE));
				}
				break;
			}
			break;}
		default:
			break;
		}
	}
	/**
	 * Merges this win's star bits into the stage's stored mask. Only bits not earned before give
	 * rewards: 1 point and 50 money each. Winning the last stage unlocks the next world; winning
	 * any other stage unlocks the next stage.
	 */
	public static void processWin(Stage stage){
		switch (PlayerStatus.getWorld()){
		case SIMPLE:
		default:{
			// If the stored value is -1, every bit test below finds the bit already set. No points
			// are given, and the stored value stays -1.
			int previous = PlayerStatus.isStageAble(PlayerStatus.getWorld(), PlayerStatus.getStage());
			// bit 1: mandatory, bit 2: optional, bit 4: time objective
			int stars = 0;
			// Completing the optional objective gives 3, which sets both bit 1 and bit 2.
			// Otherwise only bit 1 is set. Example: previous 1 plus optional done gives stars 3,
			// of which only bit 2 is new, so 1 point and 50 money are added and 3 is stored.
			if (stage.getOptionalObjectiveStatus()== Stage.ObjectiveStatus.DONE) stars+=3;
			else stars+=1;
			if (stage.getTimeObjectiveStatus()== Stage.ObjectiveStatus.DONE) stars+=4;
			int points = 0;
			if ((previous&1)==0 && (stars&1)>0) points++;
			if ((previous&2)==0 && (stars&2)>0) points++;
			if ((previous&4)==0 && (stars&4)>0) points++;
			PlayerStatus.getProfile().setPoints(PlayerStatus.getProfile().getPoints()+points);
			PlayerStatus.getProfile().setMoney(PlayerStatus.getProfile().getMoney()+points*50);
			// The profile is saved before the stage mask is written. Each of them flushes its own
			// preference file.
			PlayerStatus.saveProfile();
			PlayerStatus.setStageAble(PlayerStatus.getWorld(),PlayerStatus.getStage(), previous|stars);
			if (PlayerStatus.getStage()==PlayerStatus.getWorld().getStages()-1){
				switch (PlayerStatus.getWorld()){
				case SIMPLE:
					// Unlocks the next world only if it is still locked, and opens its first stage
					// unless it already holds a value, so stars from earlier plays are kept. Only
					// the three main worlds also record "last_world". Finishing EXTRA9 reaches the
					// default case and unlocks nothing.
					if (!isWorldAble(Worlds.ABILITIES)) {
						PlayerStatus.setWorldAble(Worlds.ABILITIES, true);
						if (PlayerStatus.isStageAble(Worlds.ABILITIES,0)==-1) PlayerStatus.setStageAble(Worlds.ABILITIES,0,0);
					}
					PlayerStatus.setProfileInfo("last_world",Worlds.ABILITIES.getId());
					break;
				case ABILITIES:
					if (!isWorldAble(Worlds.TRANSFORMATIONS)) {
						PlayerStatus.setWorldAble(Worlds.TRANSFORMATIONS, true);
						if (PlayerStatus.isStageAble(Worlds.TRANSFORMATIONS,0)==-1) PlayerStatus.setStageAble(Worlds.TRANSFORMATIONS,0,0);
					}
					PlayerStatus.setProfileInfo("last_world",Worlds.TRANSFORMATIONS.getId());
					break;
				case TRANSFORMATIONS:
					if (!isWorldAble(Worlds.EXTRA1)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA1, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA1,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA1,0,0);
					}
					PlayerStatus.setProfileInfo("last_world",Worlds.EXTRA1.getId());
					break;
				case EXTRA1:
					if (!isWorldAble(Worlds.EXTRA2)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA2, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA2,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA2,0,0);
					}
					break;
				case EXTRA2:
					if (!isWorldAble(Worlds.EXTRA3)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA3, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA3,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA3,0,0);
					}
					break;
				case EXTRA3:
					if (!isWorldAble(Worlds.EXTRA4)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA4, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA4,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA4,0,0);
					}
					break;
				case EXTRA4:
					if (!isWorldAble(Worlds.EXTRA5)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA5, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA5,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA5,0,0);
					}
					break;
				case EXTRA5:
					if (!isWorldAble(Worlds.EXTRA6)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA6, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA6,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA6,0,0);
					}
					break;
				case EXTRA6:
					if (!isWorldAble(Worlds.EXTRA7)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA7, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA7,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA7,0,0);
					}
					break;
				case EXTRA7:
					if (!isWorldAble(Worlds.EXTRA8)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA8, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA8,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA8,0,0);
					}
					break;
				case EXTRA8:
					if (!isWorldAble(Worlds.EXTRA9)) {
						PlayerStatus.setWorldAble(Worlds.EXTRA9, true);
						if (PlayerStatus.isStageAble(Worlds.EXTRA9,0)==-1) PlayerStatus.setStageAble(Worlds.EXTRA9,0,0);
					}
					break;
				default:
					break;
				}
			}
			else {
				// Opens the next stage with 0 only when it is still locked, so replaying a stage
				// never wipes the next stage's stars.
				if (PlayerStatus.isStageAble(PlayerStatus.getWorld(),PlayerStatus.getStage()+1)==-1) PlayerStatus.setStageAble(PlayerStatus.getWorld(),PlayerStatus.getStage()+1,0);
			}
			break;}
		case SURVIVOR:{
			stage.getTimePassed();
			break;}
		}
	}
	/**
	 * On the world's last stage, the Profile screen loads instead of moving on. Otherwise the
	 * stage advances by one and the Game screen reloads.
	 */
	public static void goNext(ScreenGameBoard screenGameBoard){
		if (PlayerStatus.getStage()==PlayerStatus.getWorld().getStages()-1) screenGameBoard.loadScreen(InfectMain.Screens.Profile);
		else{
			PlayerStatus.setStage(PlayerStatus.getStage()+1);
			screenGameBoard.loadScreen(InfectMain.Screens.Game);
		}
	}

	public static int getCoins() {
		// Read from "info.general" once. After that, the cached value is returned until setCoins
		// changes it.
		if (coins<0){
			Preferences preferences = Gdx.app.getPreferences("info.general");
			coins = preferences.getInteger("Coins",0);
		}
		return coins;
	}
	public static void setCoins(int value) {
		// Negative values are stored as 0, so getCoins never drops below 0 once loaded.
		if (value<0) value = 0;
		coins = value;
		Preferences preferences = Gdx.app.getPreferences("info.general");
		preferences.putInteger("Coins",coins);
		preferences.flush();
	}
	
	/**
	 * True if no bonus was ever taken, or if the last one was taken more than 23 hours ago.
	 */
	public static boolean isBonusDayAble(){
		Preferences preferences = Gdx.app.getPreferences("bonus.general");
		if (!preferences.contains(LAST_BONUS_TIME)) return true;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, -23);
		return preferences.getLong(LAST_BONUS_TIME) < calendar.getTimeInMillis();
	}
	/**
	 * The day is computed before the new time is written, because getBonusDay compares against the
	 * previous claim. Called after the write, it would return 0.
	 */
	public static void setBonusGain(){
		Preferences preferences = Gdx.app.getPreferences("bonus.general");
		Calendar calendar = Calendar.getInstance();
		int bonusDay = getBonusDay();
		preferences.putLong(LAST_BONUS_TIME,calendar.getTimeInMillis());
		preferences.putInteger(LAST_BONUS_DAY,bonusDay);
		preferences.flush();
	}
	/**
	 * Returns 0 while the last claim is newer than 23 hours. If the claim falls between 47 and 23
	 * hours ago, the stored day plus 1 is returned. Anything older, or no claim at all, restarts
	 * at 1. Example: day 7 claimed 30 hours ago gives 8, which wraps to 1.
	 */
	public static int getBonusDay(){
		Preferences preferences = Gdx.app.getPreferences("bonus.general");
		if (!preferences.contains(LAST_BONUS_TIME)) return 1;
		long lastTime = preferences.getLong(LAST_BONUS_TIME);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, -23);
		long to = calendar.getTimeInMillis();
		int day;
		if (lastTime>to) day = 0;
		else{
			// Moving back one more day from the 23-hour mark sets the lower edge of the streak
			// window about 47 hours back.
			calendar.add(Calendar.DATE,-1);
			long from = calendar.getTimeInMillis();
			if (from<=lastTime && lastTime<=to){
				day = preferences.getInteger(LAST_BONUS_DAY)+1;
				if (day>7) day=1;
			}
			else day = 1;
		}
		return day;
	}
	/**
	 * Returns the time at which the next bonus becomes available, which is the last claim plus the
	 * 23-hour lapse. Returns -1 when the bonus is available now or was never claimed.
	 */
	public static long getBonusAbleTime() {
		Preferences preferences = Gdx.app.getPreferences("bonus.general");
		if (!preferences.contains(LAST_BONUS_TIME)) return -1;
		long lastTime = preferences.getLong(LAST_BONUS_TIME);
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		calendar.add(Calendar.HOUR_OF_DAY, -23);// so 1 hour of margin
		long lapse = now-calendar.getTimeInMillis();
		if (lastTime>calendar.getTimeInMillis()) return lastTime+lapse;
		return -1;
	}
}
