/*
 * Abstract base for a circular object on a game board. Each tick it steers toward an optional
 * target point, applies regeneration and size changes through subclass hooks, counts down a
 * cooldown and folds its timed modifiers into cached factors. update drives the tick in a fixed
 * order: move, regeneration, size, cooldown, then the modifier lists. As a result, the factors
 * used by move, regeneration and size are the ones cached on the previous tick. preRender turns
 * map coordinates into screen pixels, recomputing only what the change flags mark, and sets the
 * visibility flags. setBoard keeps the board's object list and id uniqueness in step, and toJson
 * writes the state as one flat JSON object.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.engine.modifiers.PercentageModifier;
import com.syretor.infectors.engine.modifiers.ValueModifier;
import com.syretor.infectors.engine.specials.SupportAttack;
import com.syretor.infectors.utils.Util;

import java.util.ArrayList;

/**
 * Subclasses supply the cooldown, size, regeneration, collision, AI and drawing behaviour; this
 * class owns motion, damage, modifiers, screen placement and serialization.
 */
public abstract class BoardObject {

	/**
	 * May be replaced by setBoard when another object on the target board already uses the same
	 * id.
	 */
	private long id;
	/**
	 * Kept in step with the board's list of playing teams by setTeam.
	 */
	private Team team;
	private ScreenGameBoard board;
	/**
	 * Map coordinates of the centre; setX and setY mark the view as changed so preRender
	 * recomputes screen placement.
	 */
	private Vector2 position = new Vector2();
	/**
	 * When true, move clamps the centre so the whole circle stays within the map's width and
	 * height.
	 */
	private boolean needToBeInsideBoard;
	
	private Vector2 miniature;
	
	/**
	 * Screen-space cache written by preRender; calculatedRay is the radius frozen at the last size
	 * change and is reused for position-only recomputes.
	 */
	private float calculatedRay;
	private float calculatedX;
	private float calculatedY;
	private float calculatedW;
	private float calculatedH;
	
	/**
	 * Target point of the current move, or null when the object is not steering anywhere.
	 */
	private Vector2 move;
	
	/**
	 * Per-tick step toward the target, recomputed every MOVE_ADJUST_TURNS ticks and zeroed once
	 * the target is cleared.
	 */
	private Vector2 moveDirection = new Vector2();
	/**
	 * Smoothed velocity actually added to the position each tick.
	 */
	private Vector2 moveSpeed = new Vector2();
	/**
	 * Ticks left before moveDirection is recomputed; 0 forces a recompute on the next move call.
	 */
	private int moveAdjust;
	
	private MoveType moveType;
	/**
	 * One-shot multipliers: their getters return the stored value once and then reset it to 1.
	 */
	private float moveCooldownModifier = 1;
	private float attackCooldownModifier = 1;
	
	private Action futureAction;
	
	
	/**
	 * Kept consistent with ray by setArea and setRay, both of which clamp the radius to the
	 * configured range.
	 */
	protected float area;//circular area
	protected float ray;
	private float energy;
	private float weight;
	
	
	/**
	 * setCooldown sets both values together, so getCooldownPortion starts at 1 and falls toward 0
	 * as update counts down.
	 */
	private int cooldownMax;
	private int cooldown;
	
	
	/**
	 * Timed modifiers; every update reduces each one's duration once, drops the expired ones and
	 * caches the survivors as a product (percentage lists, neutral 1) or a sum (value lists,
	 * neutral 0).
	 */
	private ArrayList<PercentageModifier> speedModifiers;
	private ArrayList<PercentageModifier> cooldownModifiers;
	private ArrayList<ValueModifier> sizeModifiers;
	private ArrayList<ValueModifier> energyModifiers;
	private ArrayList<PercentageModifier> regenModifiers;
	private ArrayList<PercentageModifier> defenseModifiers;
	private ArrayList<PercentageModifier> damageModifiers;
	
	//filled when update
	private float speedModifiersCalculated = 1;
	private float cooldownModifiersCalculated = 1;
	private float sizeModifiersCalculated = 0;
	private float energyModifiersCalculated = 0;
	private float regenModifiersCalculated = 1;
	private float defenseModifiersCalculated = 1;
	private float damageModifiersCalculated = 1;
	
	
	/**
	 * viewChanged and sizeChanged are set by the position and size setters and consumed by the
	 * next preRender; render and centerVisible hold that preRender's visibility result.
	 */
	private boolean viewChanged;
	private boolean sizeChanged;
	private boolean render;
	private boolean centerVisible;
	private boolean tookDamage;
	
	public BoardObject(long id, float x, float y, float weight,
			boolean needToBeInsideBoard, MoveType moveType, 
			ScreenGameBoard board, Team myTeam,
			float area, float energy) {
		// setId runs before setBoard because setBoard compares the id with existing objects and
		// may replace it; setBoard runs before setTeam so the team is registered with that board.
		setId(id);
		setX(x);
		setY(y);
		setWeight(weight);
		setNeedToBeInsideBoard(needToBeInsideBoard);
		setMoveType(moveType);
		setBoard(board);
		setTeam(myTeam);
		setArea(area);
		setEnergy(energy);
		setCooldown(0);
		
		speedModifiers = new ArrayList<PercentageModifier>();
		cooldownModifiers = new ArrayList<PercentageModifier>();
		sizeModifiers = new ArrayList<ValueModifier>();
		energyModifiers = new ArrayList<ValueModifier>();
		regenModifiers = new ArrayList<PercentageModifier>();
		defenseModifiers = new ArrayList<PercentageModifier>();
		damageModifiers = new ArrayList<PercentageModifier>();
	}
	
	/**
	 * Advances one tick; does nothing at all while the object has no board.
	 */
	public void update(){
		if(getBoard() == null)
			return;
		
		// Runs before the modifier lists are refreshed, so it uses the speed factor cached on the
		// previous tick.
		move();
		
		// Regeneration rate is the team's base regeneration times the cached regen factor; the
		// energy bonus is the cached sum of energy modifiers.
		calcRegeneration(getTeam().getRegeneration()*getRegenModifier(), getEnergyModifier());
		
		//calculate size and change weight, energy, ...
		calcSizeChanges(getSizeModifier());
		
		// The cooldown drops by one per tick, and cooldownEnds fires only on the tick it reaches
		// exactly 0.
		if(getCooldown()>0){
			cooldown--;
			if(cooldown==0)
				cooldownEnds();
		}
		
		//update speed modifiers
		speedModifiersCalculated = 1;
		// Walks from the last index down so that removing an expired modifier does not shift
		// entries still to be visited. Example: surviving factors 1.5 and 0.5 give a cached speed
		// factor of 0.75.
		int index = getSpeedModifiers().size()-1;
		while(index >= 0){
			PercentageModifier mod = getSpeedModifiers().get(index);
			if (mod.reduceDuration()){
				getSpeedModifiers().remove(mod);
			}else{
				speedModifiersCalculated *= mod.getModifier();
			}
			index--;
		}
		
		//update cooldown modifiers
		cooldownModifiersCalculated = 1;
		index = getCooldownModifiers().size()-1;
		while(index >= 0){
			PercentageModifier mod = getCooldownModifiers().get(index);
			if (mod.reduceDuration()){
				getCooldownModifiers().remove(mod);
			}else{
				cooldownModifiersCalculated *= mod.getModifier();
			}
			index--;
		}
		
		//update size plus modifiers
		sizeModifiersCalculated = 0;
		// Value modifiers are summed rather than multiplied. Example: +2 and -0.5 give a size
		// bonus of 1.5.
		index = getSizeModifiers().size()-1;
		while(index >= 0){
			ValueModifier mod = getSizeModifiers().get(index);
			if (mod.reduceDuration()){
				getSizeModifiers().remove(mod);
			}else{
				sizeModifiersCalculated += mod.getValue();
			}
			index--;
		}
		
		//update energy plus modifiers
		energyModifiersCalculated = 0;
		index = getEnergyModifiers().size()-1;
		while(index >= 0){
			ValueModifier mod = getEnergyModifiers().get(index);
			if (mod.reduceDuration()){
				getEnergyModifiers().remove(mod);
			}else{
				energyModifiersCalculated += mod.getValue();
			}
			index--;
		}
		
		//update regen modifiers
		regenModifiersCalculated = 1;
		index = getRegenModifiers().size()-1;
		while(index >= 0){
			PercentageModifier mod = getRegenModifiers().get(index);
			if (mod.reduceDuration()){
				getRegenModifiers().remove(mod);
			}else{
				regenModifiersCalculated *= mod.getModifier();
			}
			index--;
		}
		
		//update defense modifiers
		defenseModifiersCalculated = 1;
		index = getDefenseModifiers().size()-1;
		while(index >= 0){
			PercentageModifier mod = getDefenseModifiers().get(index);
			if (mod.reduceDuration()){
				getDefenseModifiers().remove(mod);
			}else{
				defenseModifiersCalculated *= mod.getModifier();
			}
			index--;
		}
		
		//update damage modifiers
		damageModifiersCalculated = 1;
		index = getDamageModifiers().size()-1;
		while(index >= 0){
			PercentageModifier mod = getDamageModifiers().get(index);
			if (mod.reduceDuration()){
				getDamageModifiers().remove(mod);
			}else{
				damageModifiersCalculated *= mod.getModifier();
			}
			index--;
		}
		
	}
	
	protected abstract void cooldownEnds();

	protected abstract void calcSizeChanges(float sizePlus);

	protected abstract void calcRegeneration(float regen, float energyPlus);

	/**
	 * Steering applies only while a target is set and the cooldown is 0; the smoothed speed step
	 * and the board clamp run on every call.
	 */
	protected void move() {
		//if has move to make
		if(getMove()!=null && getCooldown()==0){
			// Recomputing only when the counter runs out means the heading is refreshed on the
			// first tick after setMove or clearMove and then every MOVE_ADJUST_TURNS ticks.
			if(moveAdjust == 0 ){
				moveAdjust = Configurations.MOVE_ADJUST_TURNS;
				
				Util.direction(moveDirection, getX(), getY(), getMove().x, getMove().y);
				
				// Divides the step by a per-type factor, so a larger configured factor gives a
				// shorter step per tick.
				switch(getMoveType()){
					case FAST:
						moveDirection.x /= Configurations.MOVE_FACTOR_FAST;
						moveDirection.y /= Configurations.MOVE_FACTOR_FAST;
						break;
					case SLOW:
						moveDirection.x /= Configurations.MOVE_FACTOR_SLOW;
						moveDirection.y /= Configurations.MOVE_FACTOR_SLOW;
						break;
					default:
						moveDirection.x /= Configurations.MOVE_FACTOR_NORMAL;
						moveDirection.y /= Configurations.MOVE_FACTOR_NORMAL;
						break;
				}
				
				moveDirection.x *= getTeam().getSpeed() * getSpeedModifier();
				moveDirection.y *= getTeam().getSpeed() * getSpeedModifier();
				// Slows a SupportAttack near its target. If 25 steps would cover more than the
				// remaining distance, the step is scaled by the square of the ratio. Example: step
				// length 2 and distance 10 give 50 > 10, a factor of (10/2)/25 = 0.2, squared to
				// 0.04, so the step becomes 0.08.
				if(this instanceof SupportAttack){
					float moveSpeed = Util.distance(0, 0, moveDirection.x, moveDirection.y);
					float moveDistance = Util.distance(getX(), getY(), getMove().x, getMove().y);
					if(moveSpeed*25 > moveDistance){
						float factor = (moveDistance / moveSpeed) / 25;
						factor *= factor;
						moveDirection.x *= factor;
						moveDirection.y *= factor;
					}
				}
			}
			 
			// Arrival uses the sum of the axis differences under 0.05. setMove(null, 1) starts the
			// post-move cooldown; its second argument is not read on that path.
			if(Math.abs(getX()-getMove().x)+Math.abs(getY()-getMove().y) < 0.05f){
				setMove(null, 1);
			}else{
				moveAdjust--;
			}
			
			
			
		}else if(getMove()==null && (moveDirection.x !=0 || moveDirection.y != 0)){
			// Zeroing the step once the target is gone lets the smoothed speed decay rather than
			// keep the last heading.
			moveDirection.x = 0;
			moveDirection.y = 0;
		}
		
		// moveSpeed is null only after setMoveSpeed(null).
		if(moveSpeed == null){
			moveSpeed = new Vector2();
		}
		// Moves speed 10 percent of the way toward the step each tick. Example: speed 0 and step 1
		// give 0.1, then 0.19, then 0.271. The object therefore keeps drifting for a while after
		// the step is zeroed.
		if((moveSpeed.x != 0 || moveSpeed.y != 0) || (moveDirection.x !=0 || moveDirection.y != 0)){
			moveSpeed.x = (moveSpeed.x*9+moveDirection.x)/10;
			moveSpeed.y = (moveSpeed.y*9+moveDirection.y)/10;
			
			setX(getX()+moveSpeed.x);
			setY(getY()+moveSpeed.y);
			
			//clear move speed
			if(	moveDirection.x == 0 && moveDirection.y == 0 && 
				Math.abs(moveSpeed.x) < 0.000001f && Math.abs(moveSpeed.y) < 0.000001f){
				// Snapping tiny residual speed to zero lets the outer condition go false, so a
				// stopped object no longer marks its view as changed.
				moveSpeed.x = 0;
				moveSpeed.y = 0;
			}
		}
		
		// Clamping runs after the position update, so the stored position never ends a tick
		// outside the board.
		if(getNeedToBeInsideBoard()){
			keepInsideBoard();
		}
	}
	
	/**
	 * Forces the next move call to recompute the heading toward the current target.
	 */
	public void clearMove(){
		moveAdjust = 0;
	}
	
	/**
	 * Each axis is clamped on its own to the range ray to map size minus ray.
	 */
	protected void keepInsideBoard(){
		if(getX() < getRay())
			setX(getRay());
		else if(getX() > getBoard().getMapAndScreenInfo().getMapWidth()-getRay())
			setX(getBoard().getMapAndScreenInfo().getMapWidth()-getRay());
		if(getY() < getRay())
			setY(getRay());
		else if(getY() > getBoard().getMapAndScreenInfo().getMapHeight()-getRay())
			setY(getBoard().getMapAndScreenInfo().getMapHeight()-getRay());
	}
	
	protected abstract void doCollided(BoardObject source, float distance);
	/**
	 * The factor scales both radii. A cheap bounding-box overlap test comes first, then the exact
	 * centre distance. Both objects get doCollided with the same distance. Example: radii 2 and 3,
	 * factor 1, centres 4 apart: 4 < 5, so they collide; touching at exactly 5 does not count.
	 */
	public void testCollision(BoardObject obj, float factor){
		if(obj==this)
			return;
		float myCollRay = getRay()*factor;
		float objCollRay = obj.getRay()*factor;
		if (getX()+myCollRay > obj.getX()-objCollRay && 
			getX()-myCollRay < obj.getX()+objCollRay &&
			getY()+myCollRay > obj.getY()-objCollRay &&
			getY()-myCollRay < obj.getY()+objCollRay){

			float distance = Util.distance(getX(), getY(), obj.getX(), obj.getY());
			if(distance < myCollRay + objCollRay){
				doCollided(obj, distance);
				obj.doCollided(this, distance);
			}
		}
	}
	
	/**
	 * A hit from the object's own team adds the amount as energy. Other damage is reduced first by
	 * the team defense, then by the defense modifier. If energy goes below zero with a null team,
	 * energy is set to 0 and the overflow is returned in pre-reduction units. Example: defense
	 * 0.5, modifier 1, damage 10 gives 5, and energy 3 becomes -2, so 2 * 1 / 0.5 = 4 is returned.
	 * With a non-null team, the object switches to that team and keeps the overflow as positive
	 * energy.
	 */
	public float takeDamage(float damage, Team enemyTeam){
		// Also taken when both the object's team and enemyTeam are null.
		if(this.getTeam()==enemyTeam){
			setEnergy(getEnergy()+damage);
			return 0;
		}
		// Requires a non-null team from here on. Example: team defense 0.25 and defense factor 2
		// turn 8 damage into 8 * 0.75 / 2 = 3.
		damage *= (1f - getTeam().getDefense()); //reduce by defense
		damage /= getDefenseModifier(); // a higher modifier is more defence
		setEnergy(getEnergy()-damage);
		setTookDamage(true);
		if(getEnergy() < 0){
			if(enemyTeam==null){
				float healAtDefense = - getEnergy() * getDefenseModifier();
				float healAtBase = healAtDefense / (1f - getTeam().getDefense()); //undo defense reduction
				setEnergy(0);
				return healAtBase;
			}
			// setTeam also registers the new team in the board's playing teams if it is missing.
			setTeam(enemyTeam);
			setEnergy(-getEnergy());
		}
		return 0;
	}
	
	public abstract Action ai();
	
	public abstract void renderBack(SpriteBatch batch);
	
	public abstract void renderFront(SpriteBatch batch);
	
	public abstract void renderMid(SpriteBatch batch);
	
	/**
	 * Must run after any position or size change and before the render methods read the calculated
	 * values or the visibility flags.
	 */
	public void preRender(SpriteBatch batch){
		// A board view change or a size change recomputes all four values. The cached radius is
		// refreshed on a size change, or while it is still 0 on the first call. Screen x is ((x -
		// ray) * size - moveX) * zoom. Example: x 10, ray 2, size 4, moveX 8, zoom 2 give (8 * 4 -
		// 8) * 2 = 48. Screen y adds the top padding.
		if(getBoard().getMapAndScreenInfo().hadViewChanged() || hadSizeChanged()){
			if(getCalculatedRay() == 0 || hadSizeChanged()){
				setCalculatedRay(getRay());
			}
			setCalculatedX(
					((getX()-getCalculatedRay())*
							getBoard().getMapAndScreenInfo().getSize() - 
								getBoard().getMapAndScreenInfo().getMoveX())*
								getBoard().getMapAndScreenInfo().getZoom());
			
			setCalculatedY((
					(getY()-getCalculatedRay())*
							getBoard().getMapAndScreenInfo().getSize() - 
								getBoard().getMapAndScreenInfo().getMoveY())*
								getBoard().getMapAndScreenInfo().getZoom() + 
									getBoard().getMapAndScreenInfo().getPaddingT());
			
			setCalculatedW(getCalculatedRay()*2*
							getBoard().getMapAndScreenInfo().getSize() * 
								getBoard().getMapAndScreenInfo().getZoom());
			
			setCalculatedH(getCalculatedRay()*2*
							getBoard().getMapAndScreenInfo().getSize() * 
								getBoard().getMapAndScreenInfo().getZoom());
		}else if(hadViewChanged()){
			// Only this object's position moved, so x and y are recomputed with the cached radius
			// and width and height stay as they were.
			setCalculatedX(
					((getX()-getCalculatedRay())*
							getBoard().getMapAndScreenInfo().getSize() - 
								getBoard().getMapAndScreenInfo().getMoveX())*
								getBoard().getMapAndScreenInfo().getZoom());
			
			setCalculatedY((
					(getY()-getCalculatedRay())*
							getBoard().getMapAndScreenInfo().getSize() - 
								getBoard().getMapAndScreenInfo().getMoveY())*
								getBoard().getMapAndScreenInfo().getZoom() + 
									getBoard().getMapAndScreenInfo().getPaddingT());
		}
		
		
		// Clearing both flags on every call makes each change consumed by exactly one preRender.
		setViewChanged(false);
		setSizeChanged(false);
		
		setRender(true);
		
		// Rendering is off when the box lies wholly left or right of the screen, or outside the
		// vertical band between the top padding and the screen height minus the bottom padding.
		if(getCalculatedX() + getCalculatedW() < 0 || getCalculatedX() > getBoard().getPixelWidth()||
				getCalculatedY()+getCalculatedH() < getBoard().getMapAndScreenInfo().getPaddingT() ||
				getCalculatedY() > getBoard().getPixelHeight()-getBoard().getMapAndScreenInfo().getPaddingB()){
			setRender(false);
			setCenterVisible(false);
		}else{
			// Within a drawable box, centerVisible checks whether the box's midpoint lies inside
			// that same area.
			if(getCalculatedX() + getCalculatedW()/2 < 0 ||
					getCalculatedX() + getCalculatedW()/2 > getBoard().getPixelWidth()||
					getCalculatedY()+getCalculatedH()/2 < getBoard().getMapAndScreenInfo().getPaddingT() ||
					getCalculatedY()+getCalculatedH()/2 > getBoard().getPixelHeight()-getBoard().getMapAndScreenInfo().getPaddingB()){
				setCenterVisible(false);
			}else{
				setCenterVisible(true);
			}
		}
	}
	
	/**
	 * Snapshot holder filled by getData; getCell always returns null here.
	 */
	public static class Data{
		private long id;
		private Team team;
		public Cell getCell(){ return null; };
		private Vector2 position = new Vector2();
		private boolean needToBeInsideBoard;
		private Vector2 move;
		private Vector2 moveDirection = new Vector2();
		private Vector2 moveSpeed;
		private int moveAdjust;
		private MoveType moveType;
		private float moveCooldownModifier;
		private float attackCooldownModifier;
		private Action futureAction;
		protected float area;
		protected float ray;
		private float energy;
		private float weight;
		private int cooldownMax;
		private int cooldown;
		private ArrayList<PercentageModifier> speedModifiers;
		private ArrayList<PercentageModifier> cooldownModifiers;
		private ArrayList<ValueModifier> sizeModifiers;
		private ArrayList<ValueModifier> energyModifiers;
		private ArrayList<PercentageModifier> regenModifiers;
		private ArrayList<PercentageModifier> defenseModifiers;
		private ArrayList<PercentageModifier> damageModifiers;
	}
	
	/**
	 * Copies the id and team, the inside-board flag, and the position and move vectors into fresh
	 * Vector2 objects, so later motion does not alter the snapshot. The team is the same shared
	 * object.
	 */
	public Data getData(){
		Data data = new Data();
		
		data.id = this.getId();
		data.team = this.getTeam();
		data.position = new Vector2(this.position);
		data.needToBeInsideBoard = this.needToBeInsideBoard;
		data.move = this.move == null ? null : new Vector2(this.move);
		data.moveDirection = new Vector2(this.moveDirection);
		data.moveSpeed = new Vector2(this.moveSpeed);
		
		return data;
	}
	
	/**
	 * Writes a flat JSON object, using dotted key names such as move.x rather than nested objects.
	 */
	public String toJson(){
		com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
		sb.append("{");
		
		sb.append("\"id\":");
		sb.append(getId());
		sb.append(",");
		
		sb.append("\"team\":");
		// Team must be non-null; its nested id value is what gets written.
		sb.append(getTeam().getId().getId());
		sb.append(",");
		
		sb.append("\"x\":");
		sb.append(position.x);
		sb.append(",");
		
		sb.append("\"y\":");
		sb.append(position.y);
		sb.append(",");
		
		// A missing target is written as 0 and 0, so a target at the map origin reads back the
		// same as no target.
		if(move==null){
			sb.append("\"move.x\":");
			sb.append(0);
			sb.append(",");
	
			sb.append("\"move.y\":");
			sb.append(0);
			sb.append(",");
		}else{
			sb.append("\"move.x\":");
			sb.append(move.x);
			sb.append(",");
	
			sb.append("\"move.y\":");
			sb.append(move.y);
			sb.append(",");
		}
		
		sb.append("\"moveDirection.x\":");
		sb.append(moveDirection.x);
		sb.append(",");

		sb.append("\"moveDirection.y\":");
		sb.append(moveDirection.y);
		sb.append(",");
		

		sb.append("\"moveSpeed.x\":");
		sb.append(moveSpeed.x);
		sb.append(",");

		sb.append("\"moveSpeed.y\":");
		sb.append(moveSpeed.y);
		sb.append(",");
		

		sb.append("\"moveAdjust\":");
		sb.append(moveAdjust);
		sb.append(",");
		

		sb.append("\"moveType\":");
		// The numeric id written here is the one MoveType.getById reads back.
		sb.append(moveType.getId());
		sb.append(",");
		

		sb.append("\"moveCooldownModifier\":");
		sb.append(moveCooldownModifier);
		sb.append(",");
		

		sb.append("\"attackCooldownModifier\":");
		sb.append(attackCooldownModifier);
		sb.append(",");
		

		sb.append("\"ray\":");
		sb.append(ray);
		sb.append(",");
		

		sb.append("\"area\":");
		sb.append(area);
		sb.append(",");
		

		sb.append("\"energy\":");
		sb.append(energy);
		sb.append(",");
		

		sb.append("\"weigth\":");
		sb.append(weight);
		sb.append(",");
		
		// The action's own JSON is embedded unquoted as a nested value, and the key is left out
		// when there is no action.
		if(futureAction!=null){
			sb.append("\"futureAction\":");
			sb.append(futureAction.toJson());
			sb.append(",");
		}
		

		sb.append("\"cooldownMax\":");
		sb.append(cooldownMax);
		sb.append(",");

		// Cooldown carries no trailing comma; each modifier array below starts with its own comma,
		// so the object stays valid whether or not any arrays follow. Empty lists are left out.
		sb.append("\"cooldown\":");
		sb.append(cooldown);
		
		if (speedModifiers!=null && speedModifiers.size()>0){
			sb.append(",");
			sb.append("\"speedModifiers\":");
			sb.append("[");
			int index, indexM = speedModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(speedModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		
		if (cooldownModifiers!=null && cooldownModifiers.size()>0){
			sb.append(",");
			sb.append("\"cooldownModifiers\":");
			sb.append("[");
			int index, indexM = cooldownModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(cooldownModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		
		if (sizeModifiers!=null && sizeModifiers.size()>0){
			sb.append(",");
			sb.append("\"sizeModifiers\":");
			sb.append("[");
			int index, indexM = sizeModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(sizeModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		
		if (energyModifiers!=null && energyModifiers.size()>0){
			sb.append(",");
			sb.append("\"energyModifiers\":");
			sb.append("[");
			int index, indexM = energyModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(energyModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		
		if (regenModifiers!=null && regenModifiers.size()>0){
			sb.append(",");
			sb.append("\"regenModifiers\":");
			sb.append("[");
			int index, indexM = regenModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(regenModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		
		if (defenseModifiers!=null && defenseModifiers.size()>0){
			sb.append(",");
			sb.append("\"defenseModifiers\":");
			sb.append("[");
			int index, indexM = defenseModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(defenseModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		
		if (damageModifiers!=null && damageModifiers.size()>0){
			sb.append(",");
			sb.append("\"damageModifiers\":");
			sb.append("[");
			int index, indexM = damageModifiers.size();
			for (index = 0; index < indexM; index ++){
				sb.append(damageModifiers.get(index).toJson());
				if (index < indexM -1){
					sb.append(",");
				}
			}
			sb.append("]");
		}
		

		sb.append("}");
		
		return sb.toString();
	}
	
	public long getId() {
		return id;
	}

	protected void setId(long id) {
		this.id = id;
	}

	public Team getTeam() {
		return team;
	}

	/**
	 * Adds a non-null team to the board's playing teams once; the previous team is left in that
	 * list.
	 */
	public void setTeam(Team myTeam) {
		this.team =  myTeam;
		if(getBoard()!=null){
			if (myTeam!=null && !getBoard().getGameInfo().getPlayingTeams().contains(myTeam)){
				getBoard().getGameInfo().getPlayingTeams().add(myTeam);
			}
		}
	}

	public ScreenGameBoard getBoard() {
		return board;
	}

	/**
	 * Moves the object between boards. It leaves the old board's list, then joins the new one if
	 * it is not already there. On an id clash it takes one more than the highest id present.
	 * Example: ids 0, 3 and 5 with this id 3 give 6. A null board only detaches the object.
	 */
	protected void setBoard(ScreenGameBoard board) {
		if(this.board==board)
			return;
		if(this.board!=null)
			this.board.getGameInfo().getObjects().remove(this);
		if(board!=null && !board.getGameInfo().getObjects().contains(this)){
			int maxId = board.getGameInfo().getObjects().size();
			long newId = 0;
			
			boolean changeId = false;
			
			for(int i = 0; i < maxId; i++){
				BoardObject obj = board.getGameInfo().getObjects().get(i);
				if(changeId == false && obj.getId() == this.getId()){
					changeId = true;
				}
				if(newId <= obj.getId()){
					newId = obj.getId()+1;
				}
			}
			if(changeId)
				setId(newId);
			
			board.getGameInfo().getObjects().add(this);
		}
		this.board = board;
	}

	public boolean hadViewChanged() {
		return viewChanged;
	}

	private void setViewChanged(boolean viewChanged) {
		this.viewChanged = viewChanged;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getX() {
		return position.x;
	}

	public void setX(float x) {
		this.position.x = x;
		setViewChanged(true);
	}

	public float getY() {
		return position.y;
	}

	public void setY(float y) {
		this.position.y = y;
		setViewChanged(true);
	}

	public float getWeight() {
		return weight;
	}

	/**
	 * Weight is never below 1. Example: 0.3 is stored as 1.
	 */
	protected void setWeight(float weight) {
		if(weight < 1)
			this.weight = 1;
		else
			this.weight = weight;
	}

	public boolean getNeedToBeInsideBoard() {
		return needToBeInsideBoard;
	}

	public void setNeedToBeInsideBoard(boolean needToBeInsideBoard) {
		this.needToBeInsideBoard = needToBeInsideBoard;
	}

	public MoveType getMoveType() {
		return moveType;
	}

	public void setMoveType(MoveType moveType) {
		this.moveType = moveType;
	}

	public Vector2 getMove() {
		return move;
	}

	/**
	 * Ending a move (target to null) starts a cooldown of MOVE_COOLDOWN times the one-shot move
	 * factor times the cached cooldown factor, truncated to int. Setting a target stores the
	 * factor for that cooldown. Every call resets the heading counter.
	 */
	public void setMove(Vector2 move, float cooldownModifier) {
		if(this.move!=null && move==null){
			//adjust cooldown after ending moving
			setCooldown((int)(
					Configurations.MOVE_COOLDOWN * 
					getMoveCooldownModifier() * 
					getCooldownModifier()));
		}else if(move!=null){
			setMoveCooldownModifier(cooldownModifier);
		}
		clearMove();
			
		this.move = move;
	}
	
	/**
	 * Replaces the vector object; move then mutates this new vector in place.
	 */
	public void setMoveDirection(Vector2 moveDirection) {
		this.moveDirection = moveDirection;
	}

	public Vector2 getMoveDirection() {
		return moveDirection;
	}

	public void setMoveSpeed(Vector2 speed) {
		this.moveSpeed = speed;
	}

	public Vector2 getMoveSpeed() {
		return moveSpeed;
	}

	public int getMoveAdjust() {
		return moveAdjust;
	}

	public void setMoveAdjust(int moveAdjust) {
		this.moveAdjust = moveAdjust;
	}

	/**
	 * One-shot read. Example: after setting 0.5, the first call returns 0.5 and resets it, so the
	 * next call returns 1.
	 */
	public float getMoveCooldownModifier() {
		float moveCooldownModifier = this.moveCooldownModifier;
		if(moveCooldownModifier == 1)
			return 1;
		setMoveCooldownModifier(1);
		return moveCooldownModifier;
	}

	/**
	 * Negative values are stored as 0, which makes the resulting move cooldown 0.
	 */
	protected void setMoveCooldownModifier(float moveCooldownModifier) {
		this.moveCooldownModifier = moveCooldownModifier<0?0:moveCooldownModifier;
	}

	/**
	 * Same one-shot read as getMoveCooldownModifier, reset to 1 after a non-1 value is returned.
	 */
	public float getAttackCooldownModifier() {
		float attackCooldownModifier = this.attackCooldownModifier;
		if(attackCooldownModifier == 1)
			return 1;
		setAttackCooldownModifier(1);
		return attackCooldownModifier;
	}

	protected void setAttackCooldownModifier(float attackCooldownModifier) {
		this.attackCooldownModifier = attackCooldownModifier<0?0:attackCooldownModifier;
	}

	public Action getFutureAction() {
		return futureAction;
	}

	protected void setFutureAction(Action futureAction) {
		this.futureAction = futureAction;
	}

	public boolean hadSizeChanged() {
		return sizeChanged;
	}

	protected void setSizeChanged(boolean changed) {
		this.sizeChanged = changed;
	}

	public float getArea() {
		return area;
	}

	/**
	 * Derives the radius from the area. If the radius falls outside the configured range, it is
	 * clamped and the area is recomputed from it; otherwise the given area is kept as is. Marks a
	 * size change for preRender.
	 */
	public void setArea(float area) {
		float qtdCells = Util.circleAreaToRay(area);
		if(qtdCells > Configurations.CELL_MAX_RAY){
			qtdCells = Configurations.CELL_MAX_RAY;
			area = Util.circleRayToArea(qtdCells);
		}else if(qtdCells < Configurations.CELL_MIN_RAY){
			qtdCells = Configurations.CELL_MIN_RAY;
			area = Util.circleRayToArea(qtdCells);
		}
		
		this.area = area;
		this.ray = qtdCells;
	
		setSizeChanged(true);
	}

	public float getRay() {
		return ray;
	}

	/**
	 * Clamps the radius first, then derives the area from the clamped value, so area and ray
	 * always agree after this call.
	 */
	public void setRay(float ray) {
		if(ray > Configurations.CELL_MAX_RAY){
			ray = Configurations.CELL_MAX_RAY;
		}else if(ray < Configurations.CELL_MIN_RAY){
			ray = Configurations.CELL_MIN_RAY;
		}
		
		this.ray = ray;
		this.area = Util.circleRayToArea(ray);
		
		setSizeChanged(true);
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	/**
	 * Fraction of the cooldown still left. Example: 3 of 12 gives 0.25. With cooldownMax 0 the
	 * float division gives NaN, or an infinity if cooldown is positive.
	 */
	public float getCooldownPortion(){
		return (float)cooldown/(float)cooldownMax;
	}
	
	public int getCooldown() {
		return cooldown;
	}

	/**
	 * Setting both values restarts the cooldown at a portion of 1.
	 */
	public void setCooldown(int cooldown) {
		this.cooldown = this.cooldownMax = cooldown;
	}

	public int getCooldownMax() {
		return cooldownMax;
	}

	public void setCooldownMax(int cooldownMax) {
		this.cooldownMax = cooldownMax;
	}

	public ArrayList<PercentageModifier> getSpeedModifiers() {
		return speedModifiers;
	}

	public void addSpeedModifier(PercentageModifier mod) {
		this.speedModifiers.add(mod);
	}
	
	/**
	 * Cached at the last update, so a modifier added since then takes effect only after the next
	 * update.
	 */
	public float getSpeedModifier(){
		return speedModifiersCalculated;
	}

	public ArrayList<PercentageModifier> getCooldownModifiers() {
		return cooldownModifiers;
	}

	public void addCooldownModifier(PercentageModifier mod) {
		this.cooldownModifiers.add(mod);
	}
	
	public float getCooldownModifier(){
		return cooldownModifiersCalculated;
	}

	public ArrayList<ValueModifier> getSizeModifiers() {
		return sizeModifiers;
	}

	public void addSizeModifiers(ValueModifier mod) {
		this.sizeModifiers.add(mod);
	}
	
	/**
	 * Sum of live size modifiers; 0 means no change.
	 */
	public float getSizeModifier(){
		return sizeModifiersCalculated;
	}

	public ArrayList<ValueModifier> getEnergyModifiers() {
		return energyModifiers;
	}

	public void addEnergyModifiers(ValueModifier mod) {
		this.energyModifiers.add(mod);
	}
	
	public float getEnergyModifier(){
		return energyModifiersCalculated;
	}

	public ArrayList<PercentageModifier> getRegenModifiers() {
		return regenModifiers;
	}

	public void addRegenModifier(PercentageModifier mod) {
		this.regenModifiers.add(mod);
	}

	public float getRegenModifier() {
		return regenModifiersCalculated;
	}

	public ArrayList<PercentageModifier> getDefenseModifiers() {
		return defenseModifiers;
	}

	public void addDefenseModifier(PercentageModifier mod) {
		this.defenseModifiers.add(mod);
	}

	/**
	 * takeDamage divides damage by this value, so 2 halves incoming damage.
	 */
	public float getDefenseModifier() {
		return defenseModifiersCalculated;
	}

	public ArrayList<PercentageModifier> getDamageModifiers() {
		return damageModifiers;
	}

	public void addDamageModifier(PercentageModifier mod) {
		this.damageModifiers.add(mod);
	}

	public float getDamageModifier() {
		return damageModifiersCalculated;
	}

	public float getCalculatedRay() {
		return calculatedRay;
	}

	private void setCalculatedRay(float calculatedRay) {
		this.calculatedRay = calculatedRay;
	}

	public float getCalculatedX() {
		return calculatedX;
	}

	private void setCalculatedX(float calculatedX) {
		this.calculatedX = calculatedX;
	}

	public float getCalculatedY() {
		return calculatedY;
	}

	private void setCalculatedY(float calculatedY) {
		this.calculatedY = calculatedY;
	}

	public float getCalculatedW() {
		return calculatedW;
	}

	private void setCalculatedW(float calculatedW) {
		this.calculatedW = calculatedW;
	}

	public float getCalculatedH() {
		return calculatedH;
	}

	private void setCalculatedH(float calculatedH) {
		this.calculatedH = calculatedH;
	}

	public Vector2 getMiniature() {
		return miniature;
	}

	protected void setMiniature(Vector2 miniature) {
		this.miniature = miniature;
	}

	/**
	 * Result of the last preRender.
	 */
	public boolean canRender() {
		return render;
	}

	protected void setRender(boolean render) {
		this.render = render;
	}

	public boolean isCenterVisible() {
		return centerVisible;
	}

	protected void setCenterVisible(boolean centerVisible) {
		this.centerVisible = centerVisible;
	}

	/**
	 * Set by takeDamage on every hit from another team.
	 */
	public boolean hadTookDamage() {
		return tookDamage;
	}

	protected void setTookDamage(boolean tookDamage) {
		this.tookDamage = tookDamage;
	}
	
	/**
	 * Ids 1 to 3 are the values written by toJson.
	 */
	public enum MoveType{
		SLOW(1),NORMAL(2),FAST(3);
		private int id;

		private MoveType(int id) {
			this.id=id;
		}

		public int getId() {
			return this.id;
		}
		/**
		 * Unknown ids fall through the default label to case 1, so any id other than 2 or 3 gives
		 * SLOW. Example: 7 gives SLOW.
		 */
		public static MoveType getById(int id){
			switch(id){
			default:
			case 1:return SLOW;
			case 2:return NORMAL;
			case 3:return FAST;
			}
		}
	}
}
