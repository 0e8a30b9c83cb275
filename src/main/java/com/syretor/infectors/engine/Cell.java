package com.syretor.infectors.engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.modifiers.PercentageModifier;
import com.syretor.infectors.engine.modifiers.ValueModifier;
import com.syretor.infectors.engine.specials.BlockAttack;
import com.syretor.infectors.engine.specials.CrazyAttack;
import com.syretor.infectors.engine.transformations.Defensive;
import com.syretor.infectors.engine.transformations.Offensive;
import com.syretor.infectors.engine.transformations.Support;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class represents a single cell on the board.
 */
public class Cell extends BoardObject {

    /**
     * Regular cell texture, used for the face and the miniature.
     */
    public static Texture texSimple;
    /**
     * Textures used for simple cell hair.
     */
    public static Texture[] texSimpleHair;
    /**
     * Textures used for offensive cell hair.
     */
    public static Texture[] texOffensiveHair;
    /**
     * Textures used for defensive cell hair.
     */
    public static Texture[] texDefensiveHair;
    /**
     * Textures used for support cell hair.
     */
    public static Texture[] texSupportHair;
    /**
     * Texture used for active hibernation cooldown effect.
     */
    public static Texture texOnHibernation;
    /**
     * Texture used for active sacrifice cooldown effect.
     */
    public static Texture texOnSacrifice;
    /**
     * Texture used for active grow cooldown effect.
     */
    public static Texture texOnGrow;
    /**
     * Offensive cell texture.
     */
    public static Texture texOffensive;
    /**
     * Defensive cell texture.
     */
    public static Texture texDefensive;
    /**
     * Support cell texture.
     */
    public static Texture texSupport;
    /**
     * Texture used for glow effect.
     */
    public static Texture texGlow;
    /**
     * Texture used for "do move" future action indicator.
     */
    public static Texture texFutMove;
    /**
     * Texture used for "do attack" future action indicator.
     */
    public static Texture texFutAttack;
    /**
     * Texture used for "do stop" future action indicator.
     */
    public static Texture texFutStop;
    /**
     * Texture used for "do hibernation" future action indicator.
     */
    public static Texture texFutHibernate;
    /**
     * Texture used for "do sacrifice" future action indicator.
     */
    public static Texture texFutSacrifice;
    /**
     * Texture used for "do grow" future action indicator.
     */
    public static Texture texFutGrow;
    /**
     * Texture used for "do become offensive" future action indicator.
     */
    public static Texture texFutOffensive;
    /**
     * Texture used for "do become defensive" future action indicator.
     */
    public static Texture texFutDefensive;
    /**
     * Texture used for "do become support" future action indicator.
     */
    public static Texture texFutSupport;
    /**
     * Current hair state.
     */
    private int hairIndex;
    /**
     * Is hair going up (~increasing id)
     */
    private boolean hairGoing;
    /**
     * Last energy level displayed (smoothed).
     */
    private float lastEnergyShow;
    /**
     * Last energy in last frame.
     */
    private float lastEnergyFrame;
    /**
     * Amount of tolerated frames with smaller energy than lastEnergyShow.
     */
    private int lastEnergyShowKeep;
    /**
     * Cached ability type.
     */
    private Action.Type ability = Action.Type.NONE;
    /**
     * Cached transformation type.
     */
    private Action.Type transformation = Action.Type.NONE;
    /**
     * Cached direction vector.
     */
    private Vector2 direction = new Vector2();
    /**
     * Should recalculate tint?
     */
    private boolean calcTint = false;
    /**
     * Dark color for glow and hair.
     */
    protected Color tintDark;
    /**
     * Regular color and alpha for this.
     */
    protected Color tintNormal;
    /**
     * Light color for miniature background.
     */
    protected Color tintLight;
    /**
     * Face texture.
     */
    protected Texture face;
    /**
     * Texture of future action, cached to be drawn.
     */
    protected Texture texFutureAction;
    /**
     * Cache check flag.
     */
    protected boolean texFutureActionSet;

    /**
     * Create cell.
     *
     * @param id     object id
     * @param x      initial x position
     * @param y      initial y position
     * @param board  context board
     * @param team   initial owner team
     * @param area   initial area
     * @param energy initial energy amount
     */
    public Cell(long id, float x, float y, ScreenGameBoard board, Team team, float area, float energy) {
        super(id, x, y, 20.0f, true, BoardObject.MoveType.SLOW, board, team, area, energy);
        // With a null team the three tints stay null until setTint supplies them.
        if (team != null) {
            // The team colors are copied because preRender changes these tints in place.
            this.tintDark = new Color(team.getTintDark());
            this.tintNormal = new Color(team.getTintNormal());
            this.tintLight = new Color(team.getTintLight());
        }
        face = texSimple;
    }

    /**
     * Load all necessary assets.
     */
    public static void loadAssets() {
        // texSimple is assigned first and serves as the marker that everything is loaded.
        if (texSimple != null) { // already loaded
            return;
        }

        texSimple = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SIMPLE);
        texSimple.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The offensive, defensive and support hair arrays take this length, so one hairIndex is
        // valid for all four.
        texSimpleHair = new Texture[26];
        for (int i = 0; i < texSimpleHair.length; i++) {
            texSimpleHair[i] = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SIMPLE_HAIR[i]);
            texSimpleHair[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        texOffensiveHair = new Texture[texSimpleHair.length];
        for (int i = 0; i < texOffensiveHair.length; i++) {
            texOffensiveHair[i] = InfectMain.getAssetManager().get(AssetDescriptors.CELL_OFFENSIVE_HAIR[i]);
            texOffensiveHair[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        texDefensiveHair = new Texture[texSimpleHair.length];
        for (int i = 0; i < texDefensiveHair.length; i++) {
            texDefensiveHair[i] = InfectMain.getAssetManager().get(AssetDescriptors.CELL_DEFENSIVE_HAIR[i]);
            texDefensiveHair[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        texSupportHair = new Texture[texSimpleHair.length];
        for (int i = 0; i < texSupportHair.length; i++) {
            texSupportHair[i] = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SUPPORT_HAIR[i]);
            texSupportHair[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        texOnHibernation = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_ON_HIBERNATION);
        texOnHibernation.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texOnSacrifice = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_ON_SACRIFICE);
        texOnSacrifice.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texOnGrow = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_ON_GROW);
        texOnGrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texOffensive = InfectMain.getAssetManager().get(AssetDescriptors.CELL_OFFENSIVE);
        texOffensive.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texDefensive = InfectMain.getAssetManager().get(AssetDescriptors.CELL_DEFENSIVE);
        texDefensive.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texSupport = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SUPPORT);
        texSupport.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texGlow = InfectMain.getAssetManager().get(AssetDescriptors.CELL_GLOW);
        texGlow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutMove = InfectMain.getAssetManager().get(AssetDescriptors.ATTRIBUTES_SPEED);
        texFutMove.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutAttack = InfectMain.getAssetManager().get(AssetDescriptors.ATTRIBUTES_ATTACK);
        texFutAttack.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutStop = InfectMain.getAssetManager().get(AssetDescriptors.ITEMS_NEUTRAL);
        texFutStop.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutHibernate = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_HIBERNATE);
        texFutHibernate.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutSacrifice = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_SACRIFICE);
        texFutSacrifice.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutGrow = InfectMain.getAssetManager().get(AssetDescriptors.ABILITIES_GROW);
        texFutGrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutOffensive = InfectMain.getAssetManager().get(AssetDescriptors.TRANSFORMATIONS_OFFENSIVE);
        texFutOffensive.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutDefensive = InfectMain.getAssetManager().get(AssetDescriptors.TRANSFORMATIONS_DEFENSIVE);
        texFutDefensive.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texFutSupport = InfectMain.getAssetManager().get(AssetDescriptors.TRANSFORMATIONS_SUPPORT);
        texFutSupport.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Set new team.
     * Wakes up tint color recalculation process.
     *
     * @param team desired new team
     */
    @Override
    public void setTeam(Team team) {
        super.setTeam(team);
        // Tint smoothing reads the team's tints, so it is only enabled when there is a team.
        calcTint = team != null;
        lastEnergyShowKeep = 0;
        lastEnergyFrame = 0;
    }

    /**
     * Set new cell ability, doesn't trigger effect.
     *
     * @param ability desired ability type
     */
    public void setAbility(Action.Type ability) {
        this.ability = ability;
    }

    /**
     * Set new cell transformation, doesn't trigger effect.
     *
     * @param transformation desired transformation type
     */
    public void setTransformation(Action.Type transformation) {
        this.transformation = transformation;
    }

    /**
     * Override last displayed energy level.
     *
     * @param lastEnergyShow desired display energy value
     */
    public void setLastEnergyShow(float lastEnergyShow) {
        this.lastEnergyShow = lastEnergyShow;
    }

    /**
     * Override energy level calculated in last frame.
     *
     * @param lastEnergyFrame desired last frame energy value
     */
    public void setLastEnergyFrame(float lastEnergyFrame) {
        this.lastEnergyFrame = lastEnergyFrame;
    }

    /**
     * Override number of tolerated frames with lower values than base are not counted.
     *
     * @param lastEnergyShowKeep desired keep count of frames.
     */
    public void setLastEnergyShowKeep(int lastEnergyShowKeep) {
        this.lastEnergyShowKeep = lastEnergyShowKeep;
    }

    /**
     * Override current tint color.
     *
     * @param tintDark   desired dark tint
     * @param tintNormal desired normal tint
     * @param tintLight  desired light tint
     */
    public void setTint(Color tintDark, Color tintNormal, Color tintLight) {
        // Stores the given colors themselves, not copies, and preRender then changes them in place
        // while fading toward the team tints.
        this.tintDark = tintDark;
        this.tintNormal = tintNormal;
        this.tintLight = tintLight;
        calcTint = true;
    }

    /**
     * Calculate regeneration change for one tick of size.
     *
     * @param factor tick size factor
     * @param extra  extra regen
     */
    @Override
    protected void calcRegeneration(float factor, float extra) {
        // Calculate regeneration for this frame
        float regen = getArea() / Configurations.REGENERATION_FACTOR * factor +
                0.025f / Configurations.REGENERATION_FACTOR * factor + extra;
        // Overcharge
        if (getEnergy() > getArea() * 1.5f) {
            doOverCharge();
        }
        // Regenerate
        if (getEnergy() > getArea() && ability != Action.Type.HIBERNATE && ability != Action.Type.SACRIFICE) {
            setEnergy(getEnergy() - regen / 2);
        } else {
            setEnergy(getEnergy() + regen);
        }
    }

    /**
     * Do overcharge, releasing all energy as attacks in all directions,
     * each aimed at the nearest cell.
     */
    public void doOverCharge() {
        // 40 shots at steps of π/20 cover the full circle. Each shot carries 1/40 of the current
        // energy.
        int count = 40;
        float energy = getEnergy() / count;

        // Create attacks
        for (int i = 0; i < count; i++) {
            // Calculate direction (full circle)
            Util.direction(direction, (float) i / 20f * (float) Math.PI);
            // Turns the direction into a point next to the cell. The nearest cell is picked by
            // distance to that point, and the offset is removed again below.
            direction.add(getX(), getY());
            // Get cell to affect (nearest)
            float dis = Float.MAX_VALUE;
            Cell cell = null;
            for (int j = 0, objectsSize = getBoard().getGameInfo().getObjects().size(); j < objectsSize; j++) {
                BoardObject object = getBoard().getGameInfo().getObjects().get(j);
                if (object instanceof Cell && object != this) {
                    float ndis = Util.distance(direction.x, direction.y, object.getPosition().x, object.getPosition().y);
                    if (ndis < dis) {
                        cell = (Cell) object;
                        dis = ndis;
                    }
                }
            }
            // Continue calculation
            direction.sub(getX(), getY());
            // Create attack
            if (cell != null) {
                // Attacks spawn just outside the edge (1.05× ray). Their velocity is the direction
                // divided by 20.
                getBoard().getGameInfo().addAttack(getX() + direction.x * getRay() * 1.05f, getY() + direction.y * getRay() * 1.05f, direction.x / 20f, direction.y / 20f, getTeam(), cell, energy, false);
            }
        }

        // Subtract energy
        setEnergy(0f);

        // Set tint to black
        setTint(new Color(0f, 0f, 0f, 1f), new Color(0f, 0f, 0f, 1f), new Color(0f, 0f, 0f, 1f));

        // Sound?
        if (Configurations.isFXsOn()) {
            float pan = getBoard().calcPan(getCalculatedX());
            // The sound plays only when the pan falls strictly inside (−1, 1).
            if (pan > -1 && pan < 1) {
                ScreenGameBoard.audioExplosion.play(1f, 1f, pan);
            }
        }
    }

    /**
     * Calculate size changes for one tick of size.
     *
     * @param factor tick size factor
     */
    @Override
    protected void calcSizeChanges(float factor) {
        if (factor != 0) {
            setArea(getArea() + factor);
            // Stop some changes if limits reached
            if ((getRay() == Configurations.CELL_MIN_RAY && factor < 0) ||
                    (getRay() == Configurations.CELL_MAX_RAY && factor > 0)) {
                getSizeModifiers().clear();
                getEnergyModifiers().clear();
                setCooldown(0);
            }
        }
    }

    /**
     * Do something, when this object collided with another one.
     *
     * @param object   encountered object
     * @param distance distance between centers
     */
    @Override
    protected void doCollided(BoardObject object, float distance) {
        if (object instanceof Cell) { // two cells together

            // Calculate normal
            Util.direction(direction, getX(), getY(), object.getX(), object.getY());

            // Calculate overlap and relocations
            float factor, distanceAfter;
            // Overlapping cells are pushed to exactly touching and close half the gap per call.
            // Near cells aim for a 10% gap and close 1/20 of it per call. When the distance
            // exceeds 1.1× the radius sum, the sign flips and the cells are drawn together.
            if (distance <= getRay() + object.getRay()) { // in each other
                distanceAfter = (getRay() + object.getRay()) * 1.0f; // just touching
                factor = 2f; // fast separation
            } else { // almost collided
                distanceAfter = (getRay() + object.getRay()) * 1.1f; // keep a small gap
                factor = 20f; // slow increase of distance, for calm interactions
            }

            // Calculate overlap and relocations
            float myRelocFactor = getArea() / (getArea() * getWeight() + object.getArea() * object.getWeight()); // faster relocation when we are bigger -> for solid stuff
            setX(getX() - direction.x * myRelocFactor * (distanceAfter - distance) / factor);
            setY(getY() - direction.y * myRelocFactor * (distanceAfter - distance) / factor);
            myRelocFactor = 1f - myRelocFactor;
            object.setX(object.getX() + direction.x * myRelocFactor * (distanceAfter - distance) / factor);
            object.setY(object.getY() + direction.y * myRelocFactor * (distanceAfter - distance) / factor);

        }
    }

    /**
     * Set desired future action.
     *
     * @param act desired action
     */
    @Override
    protected void setFutureAction(Action act) {
        super.setFutureAction(act);
        // Forces renderFront to pick the icon again for the new action.
        texFutureActionSet = false;
    }

    /**
     * AI algorithm implementation.
     * Calculates next action, based on game logic and difficult level.
     * By calculations can determine next move for all cells in this cell cluster.
     *
     * @return current cell action
     */
    @Override
    public Action ai() {

        // Not my cell
        if (getTeam() == getBoard().getGameInfo().getPlayerTeam() || getTeam().getId() == Team.Teams.NONE) {
            return null;
        }

        // Calculate energy level
        float energyLevel = getEnergy() / getArea();

        // Low ability to think
        if (Configurations.getChallengeLevel() / 5 - (int) (25.0f - energyLevel * 25.0f) < 150 && Util.randInt(150 - Configurations.getChallengeLevel() / 5 - (int) (25.0f - energyLevel * 25.0f)) != 0) {
            return null;
        }

        // Consider abilities (cases fall through to the next ability)
        Action act = null, attack = null;
        // Entering this block always ends the call with an ability or null, so a low-energy cell
        // never reaches the transformation or attack logic in that call.
        if (Configurations.getDifficultLevelInt() > 1 && (energyLevel < (float) Configurations.getDifficultLevelInt() / 20f || Util.randInt(250) == 0)) {
            if (energyLevel < (float) Configurations.getDifficultLevelInt() / 10f) { // critical energy level
                // Each case falls through to the next ability when the team lacks the current one.
                // Draws above 5 return null. With difficulty 3 the range is 40, so at most 6 of 40
                // values act.
                switch (Util.randInt(70 - 10 * Configurations.getDifficultLevelInt())) {
                    case 0:
                    case 1:
                    case 2:
                        if (getTeam().getSacrificeLevel() > 0) {
                            act = new Action(this, Action.Type.SACRIFICE);
                            return act;
                        }
                    case 3:
                        if (getTeam().getGrowLevel() > 0) {
                            act = new Action(this, Action.Type.GROW);
                            return act;
                        }
                    case 4:
                    case 5:
                        if (getTeam().getHibernateLevel() > 0) {
                            act = new Action(this, Action.Type.HIBERNATE);
                            return act;
                        }
                }
                return null;
            } else if (energyLevel < (float) Configurations.getDifficultLevelInt() / 10f + 0.2f) { // low energy level
                switch (Util.randInt(70 - 10 * Configurations.getDifficultLevelInt())) {
                    case 0:
                    case 1:
                        if (getTeam().getSacrificeLevel() > 0) {
                            act = new Action(this, Action.Type.SACRIFICE);
                            return act;
                        }
                    case 2:
                    case 3:
                        if (getTeam().getGrowLevel() > 0) {
                            act = new Action(this, Action.Type.GROW);
                            return act;
                        }
                    case 4:
                    case 5:
                        if (getTeam().getHibernateLevel() > 0) {
                            act = new Action(this, Action.Type.HIBERNATE);
                            return act;
                        }
                }
                return null;
            } else { // Regular energy level
                switch (Util.randInt(70 - 10 * Configurations.getDifficultLevelInt())) {
                    case 0:
                        if (getTeam().getSacrificeLevel() > 0) {
                            act = new Action(this, Action.Type.SACRIFICE);
                            return act;
                        }
                    case 1:
                    case 2:
                    case 3:
                        if (getTeam().getGrowLevel() > 0) {
                            act = new Action(this, Action.Type.GROW);
                            return act;
                        }
                    case 4:
                    case 5:
                        if (getTeam().getHibernateLevel() > 0) {
                            act = new Action(this, Action.Type.HIBERNATE);
                            return act;
                        }
                }
                return null;
            }
        }

        // Consider transforming (cases fall through to the next transformation)
        if (Configurations.getDifficultLevelInt() > 2 && !(this instanceof Offensive) && !(this instanceof Defensive) && !(this instanceof Support) && (Util.randInt(250) == 0)) {
            switch (Util.randInt(50)) {
                case 0:
                    if (getTeam().getOffensiveLevel() > 0) {
                        act = new Action(this, Action.Type.OFFENSIVE);
                        return act;
                    }
                case 1:
                    if (getTeam().getDefensiveLevel() > 0) {
                        act = new Action(this, Action.Type.DEFENSIVE);
                        return act;
                    }
                case 2:
                    if (getTeam().getSupportLevel() > 0) {
                        act = new Action(this, Action.Type.SUPPORT);
                        return act;
                    }
            }
        }

        // Get random boardObject
        BoardObject target = getBoard().getGameInfo().getObjects().get(Util.randInt(getBoard().getGameInfo().getObjects().size()));
        // One random object is sampled per call instead of scanning the board. Self and non-cells
        // end the call.
        if (this == target || !(target instanceof Cell)) {
            return null; // nothing, doesnt worth thinking
        }

        // Try to attack nearest object if distance is low enough
        final float dis = Util.distance(getX(), getY(), target.getX(), target.getY()) - getRay() - target.getRay();
        // The distance is edge to edge. Within 1.5× team speed, the call either returns an
        // immediate action or null, and never moves.
        if (dis < getTeam().getSpeed() * 1.5f) { // close enouth to start thinking
            // Stop if moving
            if (getMove() != null) {
                // A moving cell gets STOP as its immediate action, and any attack chosen below is
                // queued as its future action instead.
                attack = new Action(this, Action.Type.STOP);
            }
            // Attack?
            if (Util.randInt(Configurations.getDifficultLevelInt() * 50) == 0) { // random attack
                if (attack == null) {
                    attack = new Action(this, Action.Type.ATTACK, target);
                } else {
                    act = new Action(this, Action.Type.ATTACK, target);
                }
            } else if (target.getTeam() == getTeam()) { // my own cluster
                // The factor 0.5 − d/8 is 0.25 at difficulty 2 and reaches 0 at difficulty 4. From
                // then on, a teammate is only reinforced when its energy is 0 or less.
                if (target.getEnergy() / target.getArea() <= energyLevel * (0.5f - Configurations.getDifficultLevelInt() / 8f)) { // easy conquest
                    if (attack == null) {
                        attack = new Action(this, Action.Type.ATTACK, target);
                    } else {
                        act = new Action(this, Action.Type.ATTACK, target);
                    }
                }
            } else { // enemy object
                // Used to count energy needed to overtake defense
                float multi = 1;

                // Levels not listed keep multi at 1. MEDIUM halves the effect of the target's
                // defense compared with HARD.
                switch (Configurations.getDifficultLevel()) {
                    case MEDIUM:
                        multi = (getTeam().getDamage() + 2f) / 3f * (1 - target.getTeam().getDefense() / 2f);
                        break;
                    case HARD:
                        multi = (getTeam().getDamage() + 1f) / 2f * (1 - target.getTeam().getDefense());
                }

                if (target.getTeam().getId() == Team.Teams.NONE) { // more angry on neutral cluster
                    multi *= 1.4f + (float) Configurations.getDifficultLevelInt() / 10f;
                }
                // At difficulty 3 the factor is 1.6 − 0.6 = 1.0, so with multi 1 an attack starts
                // once the target has no more energy than this cell.
                if (target.getEnergy() <= getEnergy() * (1.6f - (float) Configurations.getDifficultLevelInt() / 5f) * multi) { // I have enough energy for attack
                    if (attack == null) {
                        attack = new Action(this, Action.Type.ATTACK, target);
                    } else {
                        act = new Action(this, Action.Type.ATTACK, target);
                    }
                } else { // not enough energy
                    // Sort list by distance (nearest is first)
                    Collections.sort(getTeam().getObjects(), new Comparator<BoardObject>() {
                        @Override
                        public int compare(BoardObject o1, BoardObject o2) {
                            float d1 = Util.distance(target.getX(), target.getY(), o1.getX(), o1.getY());
                            float d2 = Util.distance(target.getX(), target.getY(), o2.getX(), o2.getY());
                            return (d1 < d2) ? -1 : ((d1 > d2) ? 1 : 0);
                        }
                    });

                    // Find affected cells
                    float totalE = getEnergy();
                    ArrayList<Cell> affCells = new ArrayList<>();
                    for (int i = 0, objectsSize = getTeam().getObjects().size(); i < objectsSize; i++) {
                        BoardObject object = getTeam().getObjects().get(i);
                        if (object instanceof Cell && object != this) {
                            // Only teammates with no queued action are recruited, so orders
                            // already given are never overwritten.
                            if (object.getFutureAction() == null) {
                                Cell cell = (Cell) object;
                                affCells.add(cell);
                                totalE += cell.getEnergy();
                                // Recruited cells receive the attack only once their summed energy
                                // passes the same threshold as a lone attack. If it never does,
                                // nobody is ordered and the list is just dropped.
                                if (target.getEnergy() <= totalE * (1.6f - (float) Configurations.getDifficultLevelInt() / 5f) * multi) {
                                    // Enough energy gathered, set other cells and this one
                                    for (int k = 0, affCellsSize = affCells.size(); k < affCellsSize; k++) {
                                        Cell cell1 = affCells.get(k);
                                        cell1.setFutureAction(new Action(cell1, Action.Type.ATTACK, target));
                                    }
                                    if (attack == null) {
                                        attack = new Action(this, Action.Type.ATTACK, target);
                                    } else {
                                        act = new Action(this, Action.Type.ATTACK, target);
                                    }
                                    break; // no more
                                }
                                // At most 2 × difficulty helpers are recruited, which also bounds
                                // the work per call.
                                if (affCells.size() >= Configurations.getDifficultLevelInt() * 2) { // maximal
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Set future action
            if (act != null) {
                setFutureAction(act);
            }

            return attack; // immediate action
        }

        // Move closer?
        if (getMove() == null && target.getTeam() != getTeam()) {
            Util.direction(direction, getX(), getY(), target.getX(), target.getY());
            direction.x = getX() + direction.x / 10f;
            direction.y = getY() + direction.y / 10f;
            // The target point lies one tenth of the direction vector from the cell. It is copied
            // because direction is a reused cache that later calls overwrite.
            return new Action(this, Action.Type.MOVE, new Vector2(direction));
        }

        return null;
    }

    /**
     * Calculate values for rendering.
     *
     * @param batch batch to add it to
     */
    @Override
    public void preRender(SpriteBatch batch) {
        super.preRender(batch);

        // Manage lastEnergyShow
        if (lastEnergyShow > getEnergy() / getArea()) { // holding value, lower in last frame.

            if (lastEnergyFrame > getEnergy() / getArea()) { // is still lowering value, keep up again
                lastEnergyShowKeep = 50;
            } else { // looks like stopped, decrease value (custom keep value)
                if (lastEnergyShowKeep < 0) {  // keep time is over, smoothly decrease shown value
                    // Once the hold has counted from 50 past 0 (51 frames), the shown value eases
                    // 1/20 toward the real one per frame. Shown 1.0 with real 0.6 becomes 0.98. A
                    // rise is shown at once.
                    lastEnergyShow = (19 * lastEnergyShow + getEnergy() / getArea()) / 20f;
                } else { // keep value on last frames
                    lastEnergyShowKeep--;
                }
            }

        } else {
            lastEnergyShow = getEnergy() / getArea();
        }

        // Calculate own last energy for frame
        lastEnergyFrame = getEnergy() / getArea();

        // Calculate own colors (smooth)
        if (calcTint) {

            tintDark.r = (19 * tintDark.r + getTeam().getTintDark().r) / 20f;
            tintDark.g = (19 * tintDark.g + getTeam().getTintDark().g) / 20f;
            tintDark.b = (19 * tintDark.b + getTeam().getTintDark().b) / 20f;

            tintNormal.r = (19 * tintNormal.r + getTeam().getTintNormal().r) / 20f;
            tintNormal.g = (19 * tintNormal.g + getTeam().getTintNormal().g) / 20f;
            tintNormal.b = (19 * tintNormal.b + getTeam().getTintNormal().b) / 20f;

            tintLight.r = (19 * tintLight.r + getTeam().getTintLight().r) / 20f;
            tintLight.g = (19 * tintLight.g + getTeam().getTintLight().g) / 20f;
            tintLight.b = (19 * tintLight.b + getTeam().getTintLight().b) / 20f;

            // Lower threshold
            if (Math.abs(tintDark.r - getTeam().getTintDark().r) + Math.abs(tintDark.g - getTeam().getTintDark().g) + Math.abs(tintDark.b - getTeam().getTintDark().b) +
                    Math.abs(tintNormal.r - getTeam().getTintNormal().r) + Math.abs(tintNormal.g - getTeam().getTintNormal().g) + Math.abs(tintNormal.b - getTeam().getTintNormal().b) +
                    Math.abs(tintLight.r - getTeam().getTintLight().r) + Math.abs(tintLight.g - getTeam().getTintLight().g) + Math.abs(tintLight.b - getTeam().getTintLight().b) < 0.01f) {

                tintDark.r = getTeam().getTintDark().r;
                tintDark.g = getTeam().getTintDark().g;
                tintDark.b = getTeam().getTintDark().b;

                tintNormal.r = getTeam().getTintNormal().r;
                tintNormal.g = getTeam().getTintNormal().g;
                tintNormal.b = getTeam().getTintNormal().b;

                tintLight.r = getTeam().getTintLight().r;
                tintLight.g = getTeam().getTintLight().g;
                tintLight.b = getTeam().getTintLight().b;

                calcTint = false;

            }

        }

    }

    /**
     * Pre-render first part of graphics for this object.
     *
     * @param batch batch to add it to
     */
    @Override
    public void renderBack(SpriteBatch batch) {

        float energyMulti, alpha = 1;
        // The glow scale is the squared energy ratio, capped at 1.5² = 2.25, and 1 when energy is
        // at or below area.
        if (getEnergy() > getArea()) {
            energyMulti = getEnergy() / getArea();
            if (energyMulti > 1.5f) {
                energyMulti = 1.5f;
            }

            energyMulti *= energyMulti;
        } else {
            energyMulti = 1;
        }

        // Draw glow
        batch.setColor(tintDark);
        // The glow stays centred on the cell for any scale: it spans from x − w·m/2 to x + w +
        // w·m/2.
        batch.draw(texGlow, getCalculatedX() - getCalculatedW() / 2f * energyMulti, getCalculatedY() - getCalculatedW() / 2f * energyMulti, getCalculatedW() + getCalculatedW() * energyMulti, getCalculatedW() + getCalculatedW() * energyMulti);

        // Ability effect
        if (ability != Action.Type.NONE) {

            Texture ofType = null;
            switch (ability) {
                case HIBERNATE:
                    ofType = texOnHibernation;
                    break;
                case SACRIFICE:
                    ofType = texOnSacrifice;
                    break;
                case GROW:
                    ofType = texOnGrow;
                    break;
            }

            if (ofType != null) {
                // Draw special texture
                alpha = 1f - MathUtils.sin(getCooldownPortion() * (float) Math.PI);
                batch.setColor(tintDark.r, tintDark.g, tintDark.b, 1f - alpha);
                alpha *= alpha;
                float texW = getCalculatedW() * 1.45f;
                float texH = getCalculatedH() * 1.45f;
                float offX = (texW - getCalculatedW()) / 2f;
                float offY = (texH - getCalculatedH()) / 2f;
                batch.draw(ofType, getCalculatedX() - offX, getCalculatedY() - offY,
                        texW / 2f, texH / 2f, texW, texH, 1f, 1f, getCooldownPortion() * 90f,
                        0, 0, ofType.getWidth(), ofType.getHeight(), false, false);
            }

        } else if (transformation != Action.Type.NONE) {

            // Ending transformation effect
            Texture ofType = null;
            switch (transformation) {
                case OFFENSIVE:
                    ofType = texOffensiveHair[hairIndex];
                    break;
                case DEFENSIVE:
                    ofType = texDefensiveHair[hairIndex];
                    break;
                case SUPPORT:
                    ofType = texSupportHair[hairIndex];
                    break;
            }

            if (ofType != null) {
                // Draw special texture
                alpha = getCooldownPortion();
                batch.setColor(tintDark.r, tintDark.g, tintDark.b, 1f - alpha);
                float texW = getCalculatedW() * 1.25f;
                float texH = getCalculatedH() * 1.25f;
                float offX = (texW - getCalculatedW()) / 2f;
                float offY = (texH - getCalculatedH()) / 2f;
                batch.draw(ofType, getCalculatedX() - offX, getCalculatedY() - offY,
                        texW / 2f, texH / 2f, texW, texH, 1f, 1f, 0f,
                        0, 0, ofType.getWidth(), ofType.getHeight(), false, false);
            }

        }

        // Hair
        if (alpha > 0.05f) {
            float texW = getCalculatedW() * 1.25f;
            float texH = getCalculatedH() * 1.25f;
            float offX = (texW - getCalculatedW()) / 2f;
            float offY = (texH - getCalculatedH()) / 2f;
            Texture ofType = texSimpleHair[hairIndex];
            if (this instanceof Offensive) {
                ofType = texOffensiveHair[hairIndex];
            } else if (this instanceof Defensive) {
                ofType = texDefensiveHair[hairIndex];
            } else if (this instanceof Support) {
                ofType = texSupportHair[hairIndex];
            }

            batch.setColor(tintDark.r, tintDark.g, tintDark.b, alpha);
            batch.draw(ofType, getCalculatedX() - offX, getCalculatedY() - offY,
                    texW / 2f, texH / 2f, texW, texH, 1f, 1f, 0f,
                    0, 0, ofType.getWidth(), ofType.getHeight(), false, false);

            // Hair change
            if (hairGoing) {
                hairIndex++;
                if (hairIndex >= texSimpleHair.length) {
                    hairIndex--;
                    hairGoing = false;
                }
            } else {
                hairIndex--;
                if (hairIndex < 0) {
                    hairIndex++;
                    hairGoing = true;
                }
            }

        }

    }

    /**
     * Pre-render last part of graphics for this object.
     * Usually whole objects are pre-rendered in here.
     *
     * @param batch batch to add it to
     */
    @Override
    public void renderMid(SpriteBatch batch) {
        if(!canRender()){
            return;
        }

        // A cooldown portion of 0 is passed when no cooldown is active, so the shader shows no
        // cooldown state.
        Visual.Shaders.drawCell(batch, face, tintNormal, getEnergy() / getArea(), lastEnergyShow, getCooldown() > 0 ? getCooldownPortion() : 0f, getCalculatedX(), getCalculatedY(), getCalculatedW() / 2f);
    }

    /**
     * Post-render graphics.
     * Used for element draws over whole board.
     *
     * @param batch batch to add it to
     */
    @Override
    public void renderFront(SpriteBatch batch) {

        // Future action
        if (getFutureAction() != null) {
            // Get texture (cache it)
            if (!texFutureActionSet) {
                // The icon is chosen once per setFutureAction call. Types not listed keep the
                // previous texture.
                texFutureActionSet = true;
                switch (getFutureAction().getType()) {
                    case HIBERNATE:
                        texFutureAction = texFutHibernate;
                        break;
                    case SACRIFICE:
                        texFutureAction = texFutSacrifice;
                        break;
                    case GROW:
                        texFutureAction = texFutGrow;
                        break;
                    case OFFENSIVE:
                        texFutureAction = texFutOffensive;
                        break;
                    case DEFENSIVE:
                        texFutureAction = texFutDefensive;
                        break;
                    case SUPPORT:
                        texFutureAction = texFutSupport;
                        break;
                    case MOVE:
                        texFutureAction = texFutMove;
                        break;
                    case ATTACK:
                        texFutureAction = texFutAttack;
                        break;
                    case STOP:
                        texFutureAction = texFutStop;
                        break;
                }
            }

            // Draw item
            if (texFutureAction != null) {

                float size = getCalculatedW() / 5f;

                batch.setColor(getTeam().getTintLight());
                // The icon is w/5 wide and offset by 2·size = 0.4w, which centres it on the cell.
                // It is drawn flipped on Y.
                batch.draw(texFutureAction, getCalculatedX() + 2 * size, getCalculatedY() + 2 * size
                        , size, size, 0, 0, texFutureAction.getWidth(), texFutureAction.getHeight(), false, true);
            }

        }

        // My cell and needs a miniature?
        if (!isCenterVisible() && getBoard().getRenderAndStatusInfo().isShowTopMenu()) {

            if (getTeam() == getBoard().getGameInfo().getPlayerTeam()) {
                // Mini position
                float cx = getBoard().getPixelWidth() / 2f;
                // The centre of the play area lies between the top and bottom paddings.
                float cy = (getBoard().getPixelHeight() - getBoard().getMapAndScreenInfo().getPaddingT() - getBoard().getMapAndScreenInfo().getPaddingB()) / 2f;
                float x, y;
                Util.direction(direction, cx, cy, getCalculatedX() + getCalculatedW() / 2f, getCalculatedY() + getCalculatedH() / 2f);
                // Whichever component reaches the aspect-scaled box edge first is normalised to
                // 0.95. With cx 400, cy 300 and a cell straight right, x becomes 400 + 0.95·400 =
                // 780.
                if (Math.abs(direction.x * (cy / cx)) > Math.abs(direction.y)) {
                    direction.x *= cy / cx;
                    x = 0.95f / Math.abs(direction.x);
                } else {
                    direction.y *= cx / cy;
                    x = 0.95f / Math.abs(direction.y);
                }
                direction.x *= x;
                direction.y *= x;
                x = cx + direction.x * cx;
                y = getBoard().getMapAndScreenInfo().getPaddingT() + cy + direction.y * cy;
                setMiniature(new Vector2(x, y));

                // Get size
                float size = getBoard().getMapAndScreenInfo().getSize() / 32f; // close enouth solution for everything

                float hf = size / 2f;

                if (hadTookDamage()) { // show white circle
                    // Ending and restarting the batch flushes the queued sprites before the shape
                    // renderer draws, and again afterwards so that later sprites land on top of
                    // the circle.
                    batch.end();
                    batch.begin();
                    ShapeRenderer sr = Visual.Shaders.getShapeRenderer(batch);
                    sr.begin(ShapeRenderer.ShapeType.Filled);
                    sr.setColor(Color.WHITE);
                    // The radius equals the icon's full size, so the white disc reaches beyond the
                    // icon on every side.
                    sr.circle(getMiniature().x, getMiniature().y, size);
                    sr.end();
                    batch.end();
                    batch.begin();
                }

                // Draw team
                batch.setColor(tintLight);
                batch.draw(texSimple, getMiniature().x - hf, getMiniature().y - hf, size, size);

                // Draw energy
                float multi;
                // The inner disc shrinks with energy/area, capped at 1, over the light backdrop.
                if (getEnergy() > getArea()) {
                    multi = 1f;
                } else {
                    multi = getEnergy() / getArea();
                }
                size *= multi;
                hf = size / 2f;
                batch.setColor(tintDark);
                batch.draw(texSimple, getMiniature().x - hf, getMiniature().y - hf, size, size);

            }

        } else {
            // Show that we dont have to be shown above
            setMiniature(null);
        }

        // The damage highlight is cleared every frame, so it shows only for the frame after
        // damage.
        setTookDamage(false);

    }

    /**
     * Execute cell attack action
     *
     * @param enemy          target
     * @param damageFactor   damage factor
     * @param cooldownFactor cooldown factor
     */
    public void attack(Cell enemy, float damageFactor, float cooldownFactor) {
        // The energy taken from this cell is the raw share or attack fraction. Damage factors and
        // modifiers only scale the amount sent to an enemy, never the cost.
        float energy = getEnergy() * (enemy.getTeam() == getTeam() ? getShareAmount() : getAttackAmount());
        setEnergy(getEnergy() - energy);
        if (enemy.getTeam() != getTeam()) {
            energy = energy * damageFactor * getDamageModifier() * getAttackExtraModifier();
        }

        // Attack
        if (getTeam().getId() == Team.Teams.NONE) { // neutral cluster

            // Vector for following attacks
            Util.direction(direction, getX(), getY(), enemy.getX(), enemy.getY());

            // Attack
            switch (Util.randInt(2)) {
                default:
                case 0:
                    // Neutral cells fire one special attack of a random kind instead of a particle
                    // fan. The default label maps any other value to BlockAttack.
                    new BlockAttack(getX() + direction.x * getRay() * 1.05f, getY() + direction.y * getRay() * 1.05f, getBoard(), getTeam(), enemy, energy);
                    break;
                case 1:
                    new CrazyAttack(getX() + direction.x * getRay() * 1.05f, getY() + direction.y * getRay() * 1.05f, getBoard(), getTeam(), enemy, energy);
                    break;
            }

        } else {

            // Determine amount of attacks in direction from us to enemy
            float dir = Util.angleCart(getX(), getY(), enemy.getX(), enemy.getY());
            // One particle holds getAttackSize() times the area of a minimum-ray cell, so bigger
            // attacks split into more particles rather than heavier ones.
            float diff = Util.circleRayToArea(Configurations.CELL_MIN_RAY) * getAttackSize();
            // Ceiling of energy/diff, so the last particle carries the remainder. For example,
            // energy 7·diff/2 gives 4 particles. Zero energy gives no particles.
            int count = (int) (energy / diff) + (energy % diff == 0 ? 0 : 1);
            float startOffset = 0f;
            if (count > 1) {
                float rangeMax = 0.5f;
                startOffset = rangeMax / (float) count;
            }
            // Centres the fan on the enemy: step is startOffset·π and the total spread is
            // (count−1)·0.5π/count. With 4 particles the step is π/8, the spread 3π/8, and the
            // first shot leaves at dir − 3π/16. The spread always stays below π/2.
            dir -= ((float) count - 1) * startOffset / 2f * (float) Math.PI;

            // Shoot
            for (int i = 0; i < count; i++) {
                Util.direction(direction, dir);
                // Every particle but the last carries diff. The last one carries whatever energy
                // is left when that is smaller.
                getBoard().getGameInfo().addAttack(getX() + direction.x * getRay() * 1.05f, getY() + direction.y * getRay() * 1.05f, direction.x / Configurations.MOVE_FACTOR_NORMAL, direction.y / Configurations.MOVE_FACTOR_NORMAL, getTeam(), enemy, diff > energy ? energy : diff, damageFactor > 1);
                energy -= diff;
                dir += startOffset * (float) Math.PI;
            }

        }

        // Set ability cooldown
        if (enemy.getTeam() == getTeam()) {
            setCooldown((int) (Configurations.SHARE_COOLDOWN * cooldownFactor * getAttackCooldownModifier()));
        } else {
            setCooldown((int) (Configurations.ATTACK_COOLDOWN * cooldownFactor * getAttackCooldownModifier()));
        }
    }

    /**
     * Get share amount of energy.
     *
     * @return share amount (0-1)
     */
    protected float getShareAmount() {
        return Configurations.SHARE_AMOUNT;
    }

    /**
     * Get attack amount of energy.
     *
     * @return attack amount (0-1)
     */
    protected float getAttackAmount() {
        return Configurations.ATTACK_AMOUNT;
    }

    /**
     * Execute cell hibernation action.
     *
     * @param cooldownFactor cooldown factor
     */
    public void hibernate(float cooldownFactor) {
        if (getTeam().getHibernateLevel() == 0) {
            return;
        }
        int cooldown = (int) (Configurations.HIBERNATE_COOLDOWN * cooldownFactor);
        setCooldown(cooldown);
        ability = Action.Type.HIBERNATE;
        // The regen bonus is divided by the cooldown factor while the duration is multiplied by
        // it, so the total extra regen stays about the same.
        addRegenModifier(new PercentageModifier(cooldown, 1f + getTeam().getHibernateRegeneration() / cooldownFactor));
        addDefenseModifier(new PercentageModifier(cooldown, 1f + getTeam().getHibernateDefense()));
    }

    /**
     * Execute cell sacrifice action.
     *
     * @param cooldownFactor cooldown factor
     */
    public void sacrifice(float cooldownFactor) {
        if (getTeam().getSacrificeLevel() == 0) {
            return;
        }
        int cooldown = (int) (Configurations.SACRIFICE_COOLDOWN * cooldownFactor);
        setCooldown(cooldown);
        ability = Action.Type.SACRIFICE;
        // Per-tick values times cooldown give area × amount in total. Area 100, amount 0.2, bonus
        // 0.5 and cooldown 100 give −0.2 size and +0.3 energy per tick.
        addSizeModifiers(new ValueModifier(cooldown, -(getArea()* getTeam().getSacrificeAmount()) / (float) cooldown));
        addEnergyModifiers(new ValueModifier(cooldown, (getArea() * getTeam().getSacrificeAmount() * (getTeam().getSacrificeBonus() + 1f)) / (float) cooldown));
    }

    /**
     * Execute cell grow action.
     *
     * @param cooldownFactor cooldown factor
     */
    public void grow(float cooldownFactor) {
        if (getTeam().getGrowLevel() == 0) {
            return;
        }
        int cooldown = (int) (Configurations.GROW_COOLDOWN * cooldownFactor);
        setCooldown(cooldown);
        ability = Action.Type.GROW;
        // Per-tick growth times cooldown equals area × team grow value.
        addSizeModifiers(new ValueModifier(cooldown, (getArea() * getTeam().getGrow()) / (float) cooldown));
    }

    /**
     * Called when cooldown comes to end.
     */
    @Override
    protected void cooldownEnds() {
        // Reset ability
        ability = Action.Type.NONE;

        // Proccess tranformation
        switch (transformation) {
            case OFFENSIVE:
                new Offensive(this);
                break;
            case DEFENSIVE:
                new Defensive(this);
                break;
            case SUPPORT:
                new Support(this);
                break;
        }
    }

    /**
     * Execute cell offensive tranformation action.
     *
     * @param cooldownFactor cooldown factor
     */
    public void offensive(float cooldownFactor) {
        if (getTeam().getOffensiveLevel() == 0) {
            return;
        }
        setCooldown((int) (Configurations.OFFENSIVE_COOLDOWN * cooldownFactor));
        // Only marks the transformation. The new cell type is created in cooldownEnds.
        transformation = Action.Type.OFFENSIVE;
    }

    /**
     * Execute cell defensive tranformation action.
     *
     * @param cooldownFactor cooldown factor
     */
    public void defensive(float cooldownFactor) {
        if (getTeam().getDefensiveLevel() == 0) {
            return;
        }
        setCooldown((int) (Configurations.DEFENSIVE_COOLDOWN * cooldownFactor));
        transformation = Action.Type.DEFENSIVE;
    }

    /**
     * Execute cell supporting tranformation action.
     *
     * @param cooldownFactor cooldown factor
     */
    public void support(float cooldownFactor) {
        if (getTeam().getSupportLevel() == 0) {
            return;
        }
        setCooldown((int) (Configurations.SUPPORT_COOLDOWN * cooldownFactor));
        transformation = Action.Type.SUPPORT;
    }

    /**
     * Generate JSON representation.
     *
     * @return JSON String
     */
    @Override
    public String toJson() {
        String json = super.toJson();
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        // Relies on super.toJson() ending with a closing brace, which is replaced so the cell
        // fields join the same object.
        sb.append(json.substring(0, json.length() - 1));
        sb.append(',');
        sb.append("\"ability\":");
        sb.append(ability.getId());
        sb.append(',');
        sb.append("\"transformation\":");
        sb.append(transformation.getId());
        sb.append(',');
        sb.append("\"lastEnergyShow\":");
        sb.append(lastEnergyShow);
        sb.append(',');
        sb.append("\"lastEnergyFrame\":");
        sb.append(lastEnergyFrame);
        sb.append(',');
        sb.append("\"lastEnergyShowKeep\":");
        sb.append(lastEnergyShowKeep);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Get extra modifier for outgoing damage.
     * @return extra modifier
     */
    protected float getAttackExtraModifier(){
        return 1;
    }

    /**
     * Get size of attack particles, as a multiple of minimal cell area.
     *
     * @return size multiplier of attack particles.
     */
    protected float getAttackSize() {
        // Particle size as a multiple of minimum cell area. Subclasses override this to change how
        // many particles an attack splits into.
        return 3;
    }

}
