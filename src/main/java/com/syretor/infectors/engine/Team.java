/*
 * Holds one side's state for an infection board game: its identity and colors, five base stat
 * levels, six ability levels, one-shot pre-game and in-game power counters, points and money.
 * Every level setter clamps its input to 0..20 and then recomputes the derived float values from a
 * linear formula. The public getters for the five base stats multiply the stored value by (1 +
 * mod), with each mod clamped to -0.9..0.9. Static helpers build a rendered profile card and a
 * "New game" card as textures, roll a random opponent scaled by difficulty, and cache the three
 * color shades per team. toJson writes the team id and every level.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;
import java.util.HashMap;

public class Team {

    /**
     * Each constant pairs a numeric id with a name; the constructor passes that name to
     * Visual.Lang.getString, so the name also acts as a lookup key for the shown team name.
     */
    public enum Teams {

        NONE(0, "None"),
        RED(1, "Red"),
        BLUE(2, "Blue"),
        YELLOW(3, "Yellow"),
        GREEN(4, "Green"),
        VIOLET(5, "Violet"),
        ORANGE(6, "Orange");

        private int id;
        private String name;

        Teams(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Maps ids 1 to 6 to the colored teams; 0, negatives and anything above 6 all fall through
         * to NONE, so a bad stored id yields the neutral team instead of an exception.
         */
        public static Teams getById(int id) {

            switch (id) {
                case 1:
                    return RED;
                case 2:
                    return BLUE;
                case 3:
                    return YELLOW;
                case 4:
                    return GREEN;
                case 5:
                    return VIOLET;
                case 6:
                    return ORANGE;
                default:
                    return NONE;
            }
        }
    }

    /**
     * The id of each shade is used directly as the index into the three-element color array that
     * getColor builds, in light, normal, dark order.
     */
    public enum ColorTypes {

        LIGHT(0),
        NORMAL(1),
        DARK(2);

        private int id;

        ColorTypes(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Shared by every Team instance and filled lazily by getColor, one three-shade array per team,
     * so all teams of the same kind hold the very same Color objects.
     */
    private static HashMap<Teams, Color[]> colors = new HashMap<Teams, Color[]>();

    private Teams id;
    private String name;
    private Color tintLight, tintNormal, tintDark;
    private int speedLevel, regenerationLevel, damageLevel, defenseLevel, criticalLevel;
    /**
     * Base values computed by the level setters; callers read them through getters that apply the
     * matching mod, except the ability and bonus values in later fields, which are returned
     * unscaled.
     */
    private float speed, regeneration, damage, defense, criticalChance, criticalDamage, criticalSpeed;
    /**
     * Percentage modifiers applied as a factor of (1 + mod); criticalMod scales all three critical
     * values at once.
     */
    private float speedMod, regenerationMod, damageMod, defenseMod, criticalMod;
    private int hibernateLevel, sacrificeLevel, growLevel;
    private float hibernateRegeneration, hibernateDefense, sacrificeAmount, sacrificeBonus, grow;
    private int offensiveLevel, defensiveLevel, supportLevel;
    private float offensiveBonus, defensiveBonus, supportBonus;
    /**
     * Both lists are created empty in the constructor and handed out as the live objects by their
     * getters, so callers add and remove entries on them directly.
     */
    private ArrayList<Team> friends;
    private ArrayList<BoardObject> objects;
    private boolean preGameEnergyAble, preGameNeutralAble, preGameIncreaseAble;
    private int preGameEnergy, preGameNeutral, preGameIncrease;
    private boolean inGameDamageAble, inGameSpeedAble,
            inGameCallAble, inGameBlockAble, inGameNerfAble, inGameNeutralAble;
    private int inGameDamage, inGameSpeed, inGameCall, inGameBlock, inGameNerf, inGameNeutral;

    private int points, money;

    /**
     * Creates new team.
     *
     * @param teamNumber id of teams.
     */
    public Team(Teams teamNumber) {
        setId(teamNumber);
        // The enum name is passed through the localization lookup, so the stored name is whatever
        // text Visual.Lang returns for that key.
        setName(Visual.Lang.getString(teamNumber.getName()));

        // These tints are the shared cached instances from getColor, not copies owned by this
        // team.
        setTintLight(getColor(teamNumber, ColorTypes.LIGHT));
        setTintNormal(getColor(teamNumber, ColorTypes.NORMAL));
        setTintDark(getColor(teamNumber, ColorTypes.DARK));

        // Going through the setters, rather than assigning fields, computes each derived value;
        // level 1 gives speed, regeneration and damage of 0.5, defense of 0, and critical chance
        // 0.05, damage 0.5 and speed 0.3.
        setSpeedLevel(1);
        setRegenerationLevel(1);
        setDamageLevel(1);
        setDefenseLevel(1);
        setCriticalLevel(1);

        // Level 0 still produces non-zero derived values for some abilities, for example grow
        // 0.05, hibernate regeneration 0.1, sacrifice amount 0.10 and offensive and support bonus
        // 0.05.
        setHibernateLevel(0);
        setSacrificeLevel(0);
        setGrowLevel(0);
        setOffensiveLevel(0);
        setDefensiveLevel(0);
        setSupportLevel(0);

        // The "Able" flags stay at their default false; only the matching setters below hand out
        // the starting charges.
        setPreGameEnergy(0);
        setPreGameNeutral(0);
        setPreGameIncrease(0);

        setInGameDamage(0);
        setInGameSpeed(0);
        setInGameCall(0);
        setInGameBlock(0);
        setInGameNerf(0);
        setInGameNeutral(0);

        setPoints(0);
        setMoney(0);

        //if neutral, get some strange defense value
        if (teamNumber == Teams.NONE) setDefense(-2f);

        friends = new ArrayList<Team>();
        objects = new ArrayList<BoardObject>();
    }

    /**
     * @return id of team
     */
    public Teams getId() {
        return id;
    }

    private void setId(Teams id) {
        this.id = id;
    }

    /**
     * @return team points
     */
    public int getPoints() {
        return points;
    }

    /**
     * Sets team points, never below zero
     *
     * @param points team points
     */
    public void setPoints(int points) {
        // Negative input is stored as 0, so subtracting a cost larger than the balance leaves 0
        // and never a negative balance.
        this.points = points < 0 ? 0 : points;
    }

    /**
     * Gets team money
     *
     * @return team money
     */
    public int getMoney() {
        return money;
    }

    /**
     * Sets team  money
     * @param money team money
     */
    public void setMoney(int money) {
        // Same floor at zero as points.
        this.money = money < 0 ? 0 : money;
    }

    /**
     * Gets team name
     *
     * @return team name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets team name
     * @param name team name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets light color to tint team stuff
     */
    public Color getTintLight() {
        return tintLight;
    }

    private void setTintLight(Color tintLight) {
        this.tintLight = tintLight;
    }

    /**
     * Gets normal color to tint team stuff
     */
    public Color getTintNormal() {
        return tintNormal;
    }

    private void setTintNormal(Color tintNormal) {
        this.tintNormal = tintNormal;
    }

    /**
     * Gets dark color to tint team stuff
     */
    public Color getTintDark() {
        return tintDark;
    }

    private void setTintDark(Color tintDark) {
        this.tintDark = tintDark;
    }

    /**
     * Gets team speed level
     */
    public int getSpeedLevel() {
        return speedLevel;
    }

    /**
     * Sets speed level, clamped to 0..20
     */
    public void setSpeedLevel(int speedLevel) {
        if (speedLevel < 0) speedLevel = 0;
        else if (speedLevel > 20) speedLevel = 20;
        this.speedLevel = speedLevel;
        // Linear in level: level 1 gives 0.5, level 10 gives 1.4 and level 20 gives 2.4; a value
        // above 20 is stored as 20 first, so the result never exceeds 2.4.
        setSpeed(0.4f + 0.1f * speedLevel);
    }

    /**
     * Gets speed of spreading
     */
    public float getSpeed() {
        // With speed 0.5 and speedMod 0.2 this returns 0.6; because the mod is clamped to
        // -0.9..0.9 the factor stays between 0.1 and 1.9, never zero or negative.
        return speed * (1f + speedMod);
    }

    /**
     * Sets speed of spreading
     */
    private void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Gets modificator for spreading speed
     */
    public float getSpeedMod() {
        return speedMod;
    }

    /**
     * Sets modificator for spreading speed
     */
    public void setSpeedMod(float speedMod) {
        // Out-of-range values are clamped, not rejected: a request for 1.5 stores 0.9.
        if (speedMod < -.9f) speedMod = -.9f;
        else if (speedMod > .9f) speedMod = .9f;
        this.speedMod = speedMod;
    }

    /**
     * Gets team regeneration level
     */
    public int getRegenerationLevel() {
        return regenerationLevel;
    }

    /**
     * Sets team regeneration level, clamped to 0..20
     */
    public void setRegenerationLevel(int regenerationLevel) {
        if (regenerationLevel < 0) regenerationLevel = 0;
        else if (regenerationLevel > 20) regenerationLevel = 20;
        this.regenerationLevel = regenerationLevel;
        // Same formula as speed: 0.5 at level 1, 2.4 at level 20.
        setRegeneration(0.4f + 0.1f * regenerationLevel);
    }

    /**
     * Gets regeneration speed
     */
    public float getRegeneration() {
        return regeneration * (1f + regenerationMod);
    }

    /**
     * Sets Regeneration speed
     */
    private void setRegeneration(float regeneration) {
        this.regeneration = regeneration;
    }

    /**
     * Gets regeneration modificator
     */
    public float getRegenerationMod() {
        return regenerationMod;
    }

    /**
     * Sets regeneration modificator
     */
    public void setRegenerationMod(float regenerationMod) {
        if (regenerationMod < -.9f) regenerationMod = -.9f;
        else if (regenerationMod > .9f) regenerationMod = .9f;
        this.regenerationMod = regenerationMod;
    }

    /**
     * Gets team damage level
     */
    public int getDamageLevel() {
        return damageLevel;
    }

    /**
     * Sets team damage level, clamped to 0..20
     */
    public void setDamageLevel(int damageLevel) {
        if (damageLevel < 0) damageLevel = 0;
        else if (damageLevel > 20) damageLevel = 20;
        this.damageLevel = damageLevel;
        // Same formula as speed and regeneration: 0.5 at level 1, 2.4 at level 20.
        setDamage(0.4f + 0.1f * damageLevel);
    }

    /**
     * Gets damage value
     */
    public float getDamage() {
        return damage * (1f + damageMod);
    }

    /**
     * Sets damage value
     */
    private void setDamage(float damage) {
        this.damage = damage;
    }

    /**
     * Gets damage modificator
     */
    public float getDamageMod() {
        return damageMod;
    }

    /**
     * Sets damage modificator
     */
    public void setDamageMod(float damageMod) {
        if (damageMod < -0.9f) damageMod = -0.9f;
        else if (damageMod > 0.9f) damageMod = 0.9f;
        this.damageMod = damageMod;
    }

    /**
     * Gets defense level
     */
    public int getDefenseLevel() {
        return defenseLevel;
    }

    /**
     * Sets defense level, clamped to 0..20
     */
    public void setDefenseLevel(int defenseLevel) {
        if (defenseLevel < 0) defenseLevel = 0;
        else if (defenseLevel > 20) defenseLevel = 20;
        this.defenseLevel = defenseLevel;
        // Level 0 gives -0.04, level 1 gives 0 and level 20 gives 0.76; calling this on a NONE
        // team replaces the -2 the constructor set for it.
        setDefense(-0.04f + 0.04f * defenseLevel);
    }

    /**
     * Gets defense value
     */
    public float getDefense() {
        // When the base defense is 0, as at level 1, the mod has no effect; with a negative base,
        // a positive mod makes the result more negative.
        return defense * (1f + defenseMod);
    }

    private void setDefense(float defense) {
        this.defense = defense;
    }

    public float getDefenseMod() {
        return defenseMod;
    }

    public void setDefenseMod(float defenseMod) {
        if (defenseMod < -.9f) defenseMod = -.9f;
        else if (defenseMod > .9f) defenseMod = .9f;
        this.defenseMod = defenseMod;
    }

    public int getCriticalLevel() {
        return criticalLevel;
    }

    public void setCriticalLevel(int criticalLevel) {
        if (criticalLevel < 0) criticalLevel = 0;
        else if (criticalLevel > 20) criticalLevel = 20;
        this.criticalLevel = criticalLevel;
        // All three values rise with the level: at level 1 the chance is 0.05, the damage 0.5 and
        // the speed 0.3; at level 20 they are 0.62, 1.45 and 0.87.
        setCriticalChance(0.02f + 0.03f * criticalLevel);
        setCriticalDamage(0.45f + 0.05f * criticalLevel);
        setCriticalSpeed(0.27f + 0.03f * criticalLevel);
    }

    public float getCriticalChance() {
        // One shared criticalMod scales chance, damage and speed together; at chance 0.05 and a
        // mod of 0.5 the chance read here is 0.075.
        return criticalChance * (1f + criticalMod);
    }

    private void setCriticalChance(float criticalChance) {
        this.criticalChance = criticalChance;
    }

    public float getCriticalDamage() {
        return criticalDamage * (1f + criticalMod);
    }

    private void setCriticalDamage(float criticalDamage) {
        this.criticalDamage = criticalDamage;
    }

    public float getCriticalSpeed() {
        return criticalSpeed * (1f + criticalMod);
    }

    private void setCriticalSpeed(float criticalSpeed) {
        this.criticalSpeed = criticalSpeed;
    }

    public float getCriticalMod() {
        return criticalMod;
    }

    public void setCriticalMod(float criticalMod) {
        if (criticalMod < -.9f) criticalMod = -.9f;
        else if (criticalMod > .9f) criticalMod = .9f;
        this.criticalMod = criticalMod;
    }

    /**
     * Resets all five mods to 0 so each getter returns its base value again; the ability values
     * and the power counters are left unchanged.
     */
    public void clearMods() {
        setSpeedMod(0);
        setRegenerationMod(0);
        setDamageMod(0);
        setDefenseMod(0);
        setCriticalMod(0);
    }

    public int getHibernateLevel() {
        return hibernateLevel;
    }

    public void setHibernateLevel(int hibernateLevel) {
        if (hibernateLevel < 0) hibernateLevel = 0;
        else if (hibernateLevel > 20) hibernateLevel = 20;
        this.hibernateLevel = hibernateLevel;
        // Level 0 gives regeneration 0.1 and defense 0; level 20 gives 3.1 and 0.4.
        setHibernateRegeneration(0.1f + 0.15f * hibernateLevel);
        setHibernateDefense(0.02f * hibernateLevel);
    }

    public float getHibernateRegeneration() {
        return hibernateRegeneration;
    }

    private void setHibernateRegeneration(float hibernateRegeneration) {
        this.hibernateRegeneration = hibernateRegeneration;
    }

    public float getHibernateDefense() {
        return hibernateDefense;
    }

    private void setHibernateDefense(float hibernateDefense) {
        this.hibernateDefense = hibernateDefense;
    }

    public int getSacrificeLevel() {
        return sacrificeLevel;
    }

    public void setSacrificeLevel(int sacrificeLevel) {
        if (sacrificeLevel < 0) sacrificeLevel = 0;
        else if (sacrificeLevel > 20) sacrificeLevel = 20;
        this.sacrificeLevel = sacrificeLevel;
        // Level 0 gives amount 0.10 and bonus 0; level 20 gives amount 0.30 and bonus 2.0.
        setSacrificeAmount(0.10f + 0.01f * sacrificeLevel);
        setSacrificeBonus(0.1f * sacrificeLevel);
    }

    public float getSacrificeAmount() {
        return sacrificeAmount;
    }

    private void setSacrificeAmount(float sacrificeAmount) {
        this.sacrificeAmount = sacrificeAmount;
    }

    public float getSacrificeBonus() {
        return sacrificeBonus;
    }

    private void setSacrificeBonus(float sacrificeBonus) {
        this.sacrificeBonus = sacrificeBonus;
    }

    public int getGrowLevel() {
        return growLevel;
    }

    public void setGrowLevel(int growLevel) {
        if (growLevel < 0) growLevel = 0;
        else if (growLevel > 20) growLevel = 20;
        this.growLevel = growLevel;
        // 0.05 at level 0, 1.05 at level 20, in steps of 0.05.
        setGrow(0.05f + 0.05f * growLevel);
    }

    public float getGrow() {
        return grow;
    }

    private void setGrow(float grow) {
        this.grow = grow;
    }

    public int getOffensiveLevel() {
        return offensiveLevel;
    }

    public void setOffensiveLevel(int offensiveLevel) {
        if (offensiveLevel < 0) offensiveLevel = 0;
        else if (offensiveLevel > 20) offensiveLevel = 20;
        this.offensiveLevel = offensiveLevel;
        // 0.05 at level 0 and 1.05 at level 20; this value and the other ability values in this
        // group are returned as stored, with no mod applied.
        setOffensiveBonus(0.05f + 0.05f * offensiveLevel);
    }

    public float getOffensiveBonus() {
        return offensiveBonus;
    }

    private void setOffensiveBonus(float offensiveBonus) {
        this.offensiveBonus = offensiveBonus;
    }

    public int getDefensiveLevel() {
        return defensiveLevel;
    }

    public void setDefensiveLevel(int defensiveLevel) {
        if (defensiveLevel < 0) defensiveLevel = 0;
        else if (defensiveLevel > 20) defensiveLevel = 20;
        this.defensiveLevel = defensiveLevel;
        // Smaller slope than the offensive bonus: 0.02 at level 0 and 0.62 at level 20.
        setDefensiveBonus(0.02f + 0.03f * defensiveLevel);
    }

    public float getDefensiveBonus() {
        return defensiveBonus;
    }

    private void setDefensiveBonus(float defensiveBonus) {
        this.defensiveBonus = defensiveBonus;
    }

    public int getSupportLevel() {
        return supportLevel;
    }

    public void setSupportLevel(int supportLevel) {
        if (supportLevel < 0) supportLevel = 0;
        else if (supportLevel > 20) supportLevel = 20;
        this.supportLevel = supportLevel;
        // Same formula as the offensive bonus.
        setSupportBonus(0.05f + 0.05f * supportLevel);
    }

    public float getSupportBonus() {
        return supportBonus;
    }

    private void setSupportBonus(float supportBonus) {
        this.supportBonus = supportBonus;
    }

    public ArrayList<Team> getFriends() {
        return friends;
    }

    public ArrayList<BoardObject> getObjects() {
        return objects;
    }

    public boolean isPreGameEnergyAble() {
        return preGameEnergyAble;
    }

    public void setPreGameEnergyAble(boolean preGameEnergyAble) {
        // The 4 starting charges are granted only on a false-to-true change: setting true while
        // already true keeps the current count, and disabling then enabling again refills it to 4;
        // the other "Able" setters follow the same rule.
        if (!this.preGameEnergyAble && preGameEnergyAble) {
            setPreGameEnergy(4);
        }
        this.preGameEnergyAble = preGameEnergyAble;
    }

    public int getPreGameEnergy() {
        return preGameEnergy;
    }

    public void setPreGameEnergy(int preGameEnergy) {
        // The counter is floored at zero, so consuming a charge at 0 leaves 0.
        this.preGameEnergy = preGameEnergy < 0 ? 0 : preGameEnergy;
    }

    public boolean isPreGameNeutralAble() {
        return preGameNeutralAble;
    }

    public void setPreGameNeutralAble(boolean preGameNeutralAble) {
        if (!this.preGameNeutralAble && preGameNeutralAble) {
            setPreGameNeutral(4);
        }
        this.preGameNeutralAble = preGameNeutralAble;
    }

    public int getPreGameNeutral() {
        return preGameNeutral;
    }

    public void setPreGameNeutral(int preGameNeutral) {
        this.preGameNeutral = preGameNeutral < 0 ? 0 : preGameNeutral;
    }

    public boolean isPreGameIncreaseAble() {
        return preGameIncreaseAble;
    }

    public void setPreGameIncreaseAble(boolean preGameIncreaseAble) {
        if (!this.preGameIncreaseAble && preGameIncreaseAble) {
            setPreGameIncrease(4);
        }
        this.preGameIncreaseAble = preGameIncreaseAble;
    }

    public int getPreGameIncrease() {
        return preGameIncrease;
    }

    public void setPreGameIncrease(int preGameIncrease) {
        this.preGameIncrease = preGameIncrease < 0 ? 0 : preGameIncrease;
    }

    public boolean isInGameDamageAble() {
        return inGameDamageAble;
    }

    /**
     * Enabling grants 4 charges only if the flag was false before, as with the pre-game powers.
     */
    public void setInGameDamageAble(boolean inGameDamageAble) {
        if (!this.inGameDamageAble && inGameDamageAble) {
            setInGameDamage(4);
        }
        this.inGameDamageAble = inGameDamageAble;
    }

    public int getInGameDamage() {
        return inGameDamage;
    }

    public void setInGameDamage(int inGameDamage) {
        this.inGameDamage = inGameDamage < 0 ? 0 : inGameDamage;
    }

    public boolean isInGameSpeedAble() {
        return inGameSpeedAble;
    }

    public void setInGameSpeedAble(boolean inGameSpeedAble) {
        if (!this.inGameSpeedAble && inGameSpeedAble) {
            setInGameSpeed(4);
        }
        this.inGameSpeedAble = inGameSpeedAble;
    }

    public int getInGameSpeed() {
        return inGameSpeed;
    }

    public void setInGameSpeed(int inGameSpeed) {
        this.inGameSpeed = inGameSpeed < 0 ? 0 : inGameSpeed;
    }

    public boolean isInGameCallAble() {
        return inGameCallAble;
    }

    public void setInGameCallAble(boolean inGameCallAble) {
        if (!this.inGameCallAble && inGameCallAble) {
            setInGameCall(4);
        }
        this.inGameCallAble = inGameCallAble;
    }

    public int getInGameCall() {
        return inGameCall;
    }

    public void setInGameCall(int inGameCall) {
        this.inGameCall = inGameCall < 0 ? 0 : inGameCall;
    }

    public boolean isInGameBlockAble() {
        return inGameBlockAble;
    }

    public void setInGameBlockAble(boolean inGameBlockAble) {
        if (!this.inGameBlockAble && inGameBlockAble) {
            setInGameBlock(4);
        }
        this.inGameBlockAble = inGameBlockAble;
    }

    public int getInGameBlock() {
        return inGameBlock;
    }

    public void setInGameBlock(int inGameBlock) {
        this.inGameBlock = inGameBlock < 0 ? 0 : inGameBlock;
    }

    public boolean isInGameNerfAble() {
        return inGameNerfAble;
    }

    public void setInGameNerfAble(boolean inGameNerfAble) {
        if (!this.inGameNerfAble && inGameNerfAble) {
            setInGameNerf(4);
        }
        this.inGameNerfAble = inGameNerfAble;
    }

    public int getInGameNerf() {
        return inGameNerf;
    }

    public void setInGameNerf(int inGameNerf) {
        this.inGameNerf = inGameNerf < 0 ? 0 : inGameNerf;
    }

    public boolean isInGameNeutralAble() {
        return inGameNeutralAble;
    }

    public void setInGameNeutralAble(boolean inGameNeutralAble) {
        if (!this.inGameNeutralAble && inGameNeutralAble) {
            setInGameNeutral(4);
        }
        this.inGameNeutralAble = inGameNeutralAble;
    }

    public int getInGameNeutral() {
        return inGameNeutral;
    }

    public void setInGameNeutral(int inGameNeutral) {
        this.inGameNeutral = inGameNeutral < 0 ? 0 : inGameNeutral;
    }

    public int getTeamLevel() {
        // The five base stats start at level 1, so subtracting 4 makes a new team level 1; each
        // later upgrade of any stat or ability adds one, and a fully upgraded team reaches 11 * 20
        // - 4 = 216.
        return getSpeedLevel() - 4 +
                getRegenerationLevel() +
                getDamageLevel() +
                getDefenseLevel() +
                getCriticalLevel() +
                getHibernateLevel() +
                getSacrificeLevel() +
                getGrowLevel() +
                getOffensiveLevel() +
                getDefensiveLevel() +
                getSupportLevel();
    }

    public int mayEvolveCount() {
        // Counts how many stats can be upgraded now, where raising a stat costs five times its
        // current level in points: with 10 points, damage at 2 and the other base stats at 1, the
        // count is 5; with 7 points the damage check fails and the count is 4.
        int r = 0;
        // Below 5 points the count is 0, even for a stat at level 0 whose cost would be 0.
        if (getPoints() >= 5) {
            r += getPoints() >= getDamageLevel() * 5 ? 1 : 0;
            r += getPoints() >= getDefenseLevel() * 5 ? 1 : 0;
            r += getPoints() >= getRegenerationLevel() * 5 ? 1 : 0;
            r += getPoints() >= getSpeedLevel() * 5 ? 1 : 0;
            r += getPoints() >= getCriticalLevel() * 5 ? 1 : 0;
            // Abilities at level 0 are skipped, so only abilities already unlocked add to the
            // count.
            if (getHibernateLevel() > 0) {
                r += getPoints() >= getHibernateLevel() * 5 ? 1 : 0;
            }
            if (getSacrificeLevel() > 0) {
                r += getPoints() >= getSacrificeLevel() * 5 ? 1 : 0;
            }
            if (getGrowLevel() > 0) {
                r += getPoints() >= getGrowLevel() * 5 ? 1 : 0;
            }
            if (getOffensiveLevel() > 0) {
                r += getPoints() >= getOffensiveLevel() * 5 ? 1 : 0;
            }
            if (getDefensiveLevel() > 0) {
                r += getPoints() >= getDefensiveLevel() * 5 ? 1 : 0;
            }
            if (getSupportLevel() > 0) {
                r += getPoints() >= getSupportLevel() * 5 ? 1 : 0;
            }
        }
        return r;
    }

    /**
     * Draws a 1080 x 300 layout scaled by ww and wh; ww and wh of 0.5 give 540 x 150. progress is
     * drawn as given under the Progress label.
     */
    public Texture generateCard(float ww, float wh, String progress) {
        // The layout is laid out in 1080 x 300 units and every position and size below is
        // multiplied by ww or wh; the (int) cast truncates, so ww of 0.333 gives a width of 359,
        // not 360.
        int w = (int) (1080 * ww), h = (int) (300 * wh);
        SpriteBatch batch = Visual.Buffer.begin(w, h);
        // These textures come from the shared asset manager, so setting linear filtering here also
        // applies wherever else the same loaded textures are drawn.
        Texture profile = InfectMain.getAssetManager().get(AssetDescriptors.MAIN_PROFILE_CARD);
        profile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture money = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_MONEY);
        money.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture evolution = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_EVOLUTION);
        evolution.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //bg
        batch.setColor(getTintNormal().r, getTintNormal().g, getTintNormal().b, getTintNormal().a * 0.33f);
        // The final true argument flips the drawn region vertically, as it does for every textured
        // draw in both card methods.
        batch.draw(Visual.Other.getPoint(), 75 * ww, 25 * wh, 930 * ww, 250 * wh, 0, 0, 1, 1, false, true);
        //tinted frame
        batch.setColor(getTintNormal());
        // The frame is drawn before the text so the text lands on top of it; the batch color is
        // reset right after so the icons below are not tinted with the team color.
        batch.draw(profile, 0, 0, w, h, 0, 0, profile.getWidth(), profile.getHeight(), false, true);
        batch.setColor(Color.WHITE);

        //name
        Visual.Text.render(batch, name, Color.WHITE, 64, 110 * ww, 65 * wh, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);
        //level
        Visual.Text.render(batch, Visual.Lang.getString("Level"), Color.WHITE, 28, 175 * ww, 150 * wh, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);
        // The level shown is getTeamLevel(), so a new team shows 1.
        Visual.Text.render(batch, "" + getTeamLevel(), Color.WHITE, 46, 175 * ww, 200 * wh, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        //progress
        Visual.Text.render(batch, Visual.Lang.getString("Progress"), Color.WHITE, 28, 350 * ww, 150 * wh, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);
        Visual.Text.render(batch, progress, Color.WHITE, 46, 350 * ww, 200 * wh, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        //money
        batch.draw(money, 470 * ww, 150 * wh, 96 * ww, 96 * wh, 0, 0, money.getWidth(), money.getHeight(), false, true);
        Visual.Text.render(batch, "" + getMoney(), Color.WHITE, 46, 580 * ww, 185 * wh, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        //evolution points
        batch.draw(evolution, 780 * ww, 150 * wh, 96 * ww, 96 * wh, 0, 0, evolution.getWidth(), evolution.getHeight(), false, true);
        Visual.Text.render(batch, "" + getPoints(), Color.WHITE, 46, 890 * ww, 185 * wh, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);

        //white frame overlay
        batch.setColor(1, 1, 1, getTintNormal().a * 0.75f);
        // Drawing the frame again last lays a white, semi-transparent copy over everything already
        // on the card; its alpha is three quarters of the team tint's alpha.
        batch.draw(profile, 0, 0, w, h, 0, 0, profile.getWidth(), profile.getHeight(), false, true);

        // The batch opened by Visual.Buffer.begin must be closed through Visual.Buffer.end, which
        // also yields the resulting texture.
        return Visual.Buffer.end();
    }

    /**
     * Uses the same 1080 x 300 scaling as generateCard, but draws no team data: centered localized
     * text, then the untinted frame over it.
     */
    public static Texture generateNewGameCard(float ww, float wh) {
        int width = (int) (1080 * ww), height = (int) (300 * wh);
        SpriteBatch batch = Visual.Buffer.begin(width, height);
        Texture profile = InfectMain.getAssetManager().get(AssetDescriptors.MAIN_PROFILE_CARD);
        profile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Integer division centers the text on the truncated size: with ww and wh of 0.5 the
        // center is (270, 75).
        Visual.Text.render(batch, Visual.Lang.getString("New game"), Color.LIGHT_GRAY, 96, width / 2, height / 2, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);

        batch.setColor(1f, 1f, 1f, 1f);
        batch.draw(profile, 0, 0, width, height, 0, 0, profile.getWidth(), profile.getHeight(), false, true);

        return Visual.Buffer.end();
    }

    /**
     * Without upgrades the result is a new team of a random color at starting levels; with
     * upgrades, extra levels are spread at random over its stats according to the difficulty and
     * challenge settings.
     */
    public static Team getRandTeam(boolean withUpgrades) {
        Team.Teams team = Team.Teams.NONE;
        // Values 0 to 5 select one of the six colored teams; any other value leaves the team as
        // NONE.
        switch (Util.randInt(6)) {
            case 0:
                team = Team.Teams.RED;
                break;
            case 1:
                team = Team.Teams.BLUE;
                break;
            case 2:
                team = Team.Teams.YELLOW;
                break;
            case 3:
                team = Team.Teams.GREEN;
                break;
            case 4:
                team = Team.Teams.VIOLET;
                break;
            case 5:
                team = Team.Teams.ORANGE;
                break;
        }
        Team r = new Team(team);
        if (!withUpgrades) {
            return r;
        }
        // One upgrade per point of this total: difficulty 2 and challenge 3 give (2 - 1) * 10 + 3
        // = 13, and a total of zero or less skips the loop and leaves every level at its start
        // value.
        int techCount = ((Configurations.getDifficultLevelInt() - 1) * 10) + Configurations.getChallengeLevel();
        while (techCount > 0) {
            // Each roll that lands on a base stat spends one upgrade; because the setters cap at
            // 20, an increment on a maxed stat still spends an upgrade without changing anything.
            switch (Util.randInt(7)) {
                case 0:
                    techCount--;
                    r.setSpeedLevel(r.getSpeedLevel() + 1);
                    break;
                case 1:
                    techCount--;
                    r.setRegenerationLevel(r.getRegenerationLevel() + 1);
                    break;
                case 2:
                    techCount--;
                    r.setDamageLevel(r.getDamageLevel() + 1);
                    break;
                case 3:
                    techCount--;
                    r.setDefenseLevel(r.getDefenseLevel() + 1);
                    break;
                case 4:
                    techCount--;
                    r.setCriticalLevel(r.getCriticalLevel() + 1);
                    break;
                case 5:
                case 6:
                    // Rolls 5 and 6 only spend an upgrade if the abilities world is available and
                    // the inner roll hits an ability; otherwise the pass spends nothing and the
                    // loop rolls again, so offensive, defensive and support levels are never
                    // raised here.
                    if (PlayerStatus.isWorldAble(PlayerStatus.Worlds.ABILITIES)) {
                        switch (Util.randInt(3)) {
                            case 0:
                                techCount--;
                                r.setHibernateLevel(r.getHibernateLevel() + 1);
                                break;
                            case 1:
                                techCount--;
                                r.setSacrificeLevel(r.getSacrificeLevel() + 1);
                                break;
                            case 2:
                                techCount--;
                                r.setGrowLevel(r.getGrowLevel() + 1);
                                break;
                        }
                    }
                    break;
            }
        }
        return r;
    }

    /**
     * Returns one of three shades for a team; team must not be null, because the switch below
     * would throw on it.
     */
    public static Color getColor(Teams team, ColorTypes ct) {

        // Each team's shades are built once and then reused, so later calls and all Team objects
        // share these Color instances and changing one changes it everywhere.
        if (!colors.containsKey(team)) {
            switch (team) {
                case RED:
                    colors.put(team, new Color[]{
                            new Color(0xffa0a0ff),
                            new Color(0xff0000ff),
                            new Color(0xaa0000ff)});
                    break;
                case BLUE:
                    colors.put(team, new Color[]{
                            new Color(0xa0a0ffff),
                            new Color(0x0000ffff),
                            new Color(0x0000aaff)});
                    break;
                case YELLOW:
                    colors.put(team, new Color[]{
                            new Color(0xfffff0ff),
                            new Color(0xffff00ff),
                            new Color(0xaaaa00ff)});
                    break;
                case GREEN:
                    colors.put(team, new Color[]{
                            new Color(0xa0ffa0ff),
                            new Color(0x00ff00ff),
                            new Color(0x00aa00ff)});
                    break;
                case VIOLET:
                    colors.put(team, new Color[]{
                            new Color(0xffaaffff),
                            new Color(0xff00ffff),
                            new Color(0xaa00aaff)});
                    break;
                case ORANGE:
                    colors.put(team, new Color[]{
                            new Color(0xffcc80ff),
                            new Color(0xff8800ff),
                            new Color(0xcc6600ff)});
                    break;
                // NONE, and any constant not listed above, gets this default set of three shades.
                default:
                    colors.put(team, new Color[]{
                            new Color(0xa0a0a0ff),
                            new Color(0x808080ff),
                            new Color(0x606060ff)});
            }
        }


        // The shade's id picks the element: LIGHT is 0, NORMAL is 1 and DARK is 2.
        return colors.get(team)[ct.getId()];
    }

    /**
     * Writes the numeric team id and all eleven level fields as a flat JSON object, for example
     * {"id":1,"speedLevel":1,...,"supportLevel":0}; derived values, mods, points, money and the
     * power counters are not written, and the derived values can be rebuilt by passing the levels
     * back through their setters.
     */
    public String toJson() {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        sb.append("{");

        sb.append("\"id\":");
        sb.append(id.getId());
        sb.append(",");

        sb.append("\"speedLevel\":");
        sb.append(speedLevel);
        sb.append(",");

        sb.append("\"regenerationLevel\":");
        sb.append(regenerationLevel);
        sb.append(",");

        sb.append("\"damageLevel\":");
        sb.append(damageLevel);
        sb.append(",");

        sb.append("\"defenseLevel\":");
        sb.append(defenseLevel);
        sb.append(",");

        sb.append("\"criticalLevel\":");
        sb.append(criticalLevel);
        sb.append(",");

        sb.append("\"hibernateLevel\":");
        sb.append(hibernateLevel);
        sb.append(",");

        sb.append("\"sacrificeLevel\":");
        sb.append(sacrificeLevel);
        sb.append(",");

        sb.append("\"growLevel\":");
        sb.append(growLevel);
        sb.append(",");

        sb.append("\"offensiveLevel\":");
        sb.append(offensiveLevel);
        sb.append(",");

        sb.append("\"defensiveLevel\":");
        sb.append(defensiveLevel);
        sb.append(",");

        sb.append("\"supportLevel\":");
        // The last field has no trailing comma, so any field added after it must also add a comma
        // before it.
        sb.append(supportLevel);

        sb.append("}");
        return sb.toString();
    }
}
