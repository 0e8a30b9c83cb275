/*
 * A moving energy projectile that homes in on one target cell. Its size follows its energy,
 * because setEnergy also sets area. Each update it re-finds its target by id if the target left
 * the object list, and it drops to zero energy if the target cannot be found. It then applies and
 * ages its energy and speed modifiers. In a collision it drains its own energy into damage against
 * cells or enemy attacks, and it pushes cells apart by an area and weight share.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.modifiers.PercentageModifier;
import com.syretor.infectors.engine.modifiers.ValueModifier;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class Attack extends BoardObject {
	private static Texture texSimple;
	private static Texture texGlow;

	private Cell target;
	/**
	 * Id of a lost target that is still being looked for. It is -1 while the target is held or
	 * once it is found again.
	 */
	private long targetId = -1;
	private Vector2 targetPosition = new Vector2();
	private Vector2 direction = new Vector2();

	private boolean special;

	/**
	 * Radius used for drawing and collisions while it differs from half the stored ray (see
	 * getRay).
	 */
	protected float rayShow;

	public Attack(int id, float x, float y, float dx, float dy, ScreenGameBoard screen, Team team,
			Cell target, float energy, boolean special) {
		super(id, x, y, 1, false, MoveType.NORMAL, screen, team, energy, energy);
		this.setMoveSpeed(new Vector2(dx, dy));
		this.setTarget(target);
		this.setSpecial(special);

		this.rayShow = 0;

		// The textures are static, loaded and given linear filtering by the first attack built,
		// and shared by all attacks until dispose clears them.
		if (Attack.texSimple == null) {
			Attack.texSimple = InfectMain.getAssetManager().get(AssetDescriptors.ATTACK_SIMPLE);
			Attack.texSimple.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			Attack.texGlow = InfectMain.getAssetManager().get(AssetDescriptors.ATTACK_GLOW);
			Attack.texGlow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		if(target == null) {
			System.out.println("Why?");
		}
	}

	@Override
	public void update() {
		// A spent attack does no more work. This also stops an attack from acting again after its
		// target was lost.
		if(getEnergy() <= 0) {
			return;
		}

		super.update();
		
		this.adjustRay();

		// If the target object is no longer in the board's list, keep its id and search below for
		// a Cell with the same id.
		if (!getBoard().getGameInfo().getObjects().contains(target)) {
			targetId = target.getId();
			target = null;
		}

		if (targetId >= 0 && target == null) {
			int objSize = getBoard().getGameInfo().getObjects().size();
			
			for (int i = 0; i < objSize; i++) {
				BoardObject obj = getBoard().getGameInfo().getObjects().get(i);

				if (obj instanceof Cell && obj.getId() == targetId) {
					targetId = -1;
					this.setTarget((Cell) obj);
					break;
				}
			}
		}

		// With no target found, energy is set to 0, which ends the attack on the next update.
		if (target == null) {
			this.setEnergy(0);
			return;
		}

		// The net energy modifier is added straight to energy, which also changes the attack's
		// size.
		float energyMod = this.getEnergyModifier();

		if(energyMod != 0) {
			this.setEnergy(this.getEnergy() + energyMod);
		}

		// The loops run backwards so that removing an expired modifier does not skip the next one.
		for(int i = this.getSpeedModifiers().size() - 1; i >= 0; i--) {
			PercentageModifier mod = this.getSpeedModifiers().get(i);
			
			if(mod.reduceDuration()) {
				this.getSpeedModifiers().remove(mod);
			}
		}
		
		for(int i = this.getEnergyModifiers().size() - 1; i >= 0; i--) {
			ValueModifier mod = this.getEnergyModifiers().get(i);

			if(mod.reduceDuration()) {
				this.getEnergyModifiers().remove(mod);
			}
		}
	}

	@Override
	protected void move() {
		if(this.special && Util.randFloat() >= 0.90f) {
			getBoard().addParticle(this.getTeam().getTintLight(), (getCalculatedX() + getCalculatedW() / 2.0f), (getCalculatedY() + getCalculatedW() / 2.0f), Util.randFloat() - 0.5f, Util.randFloat() - 0.5f, (getCalculatedX() + getCalculatedW() / 2.0f), (getCalculatedY() + getCalculatedW() / 2.0f), Util.randInt(2000) + 1000, Util.randInt(3) + 1);
		}

		// The move goal is reset each turn to the target's current position, so the attack follows
		// a moving cell.
		setMove(this.getTargetPosition(), 0);

		super.move();
	}

	protected Vector2 getTargetPosition() {
		// The position is copied into the reused vector rather than keeping a reference to the
		// cell's own vector.
		this.setTargetPosition(getTarget().getPosition());

		return targetPosition;
	}

	protected void setTargetPosition(Vector2 position) {
		targetPosition.x = position.x;
		targetPosition.y = position.y;
	}

	@Override
	protected void calcRegeneration(float delta, float power) {
		if(power != 0) {
			this.setEnergy(this.getEnergy() + power);
		}
	}

	@Override
	protected void doCollided(BoardObject obj, float gap) {
		if(obj instanceof Cell) {
			Cell cell = (Cell) obj;

			this.doAttack(cell);
			
			if(this.getEnergy() <= 0) {
				return;
			}
			
			// collide
			Util.direction(direction, getX(), getY(), cell.getX(), cell.getY());
			// Half the overlap, from the two radii less the gap, is shared between the two bodies
			// as below.
			float needMove = (getRay() + obj.getRay() - gap) / 2;
			// Share of the push given to the cell. For example, with equal areas of 1 and weights
			// of 1 it is 1 / (1 + 1) = 0.5, so each body moves half of needMove.
			float cMovePer = this.getArea() / (this.getArea() * this.getWeight() + obj.getArea() * obj.getWeight());

			obj.setX(obj.getX() + (direction.x * cMovePer * needMove));
			obj.setY(obj.getY() + (direction.y * cMovePer * needMove));

			cMovePer = 1 - cMovePer;

			this.setX(this.getX() - (direction.x * cMovePer * needMove));
			this.setY(this.getY() - (direction.y * cMovePer * needMove));
		} else if (obj instanceof Attack) {
			Attack at = (Attack) obj;

			if (at == this || at.getEnergy() <= 0) {
				return;
			}

			// Attacks of the same team pass through each other. Enemy attacks drain each other's
			// energy both ways.
			if(this.getTeam() != at.getTeam()) {
				// both attacks deal friction damage to each other
				this.doAttack(at);
				at.doAttack(this);
			}
		}
	}

	/**
	 * Each hit costs the attack 1 / DAMAGE_FACTOR energy, which is 0.0001 at the default factor,
	 * capped at the energy left so energy never goes below 0 here.
	 */
	private float getDirectDamage() {
		float damage = 1.0f / Configurations.DAMAGE_FACTOR;
		
		if(damage > this.getEnergy()) {
			damage = this.getEnergy();
		}
		
		this.setEnergy(this.getEnergy() - damage);
		
		return damage;
	}
	
	private float getFrictionDamage() {
		// Friction costs half of a direct hit, 0.00005 energy at the default factor, with the same
		// cap.
		float damage = 1.0f / (Configurations.DAMAGE_FACTOR * 2);
		
		if(damage > this.getEnergy()) {
			damage = this.getEnergy();
		}
		
		this.setEnergy(this.getEnergy() - damage);
		
		return damage;
	}

	/**
	 * Returns true when the cell was not the target.
	 */
	protected boolean doAttack(Cell cell) {
		if(this.getTeam() == cell.getTeam()) {
			if(cell == this.getTarget()) {
				cell.takeDamage(this.getDirectDamage(), this.getTeam());
			} else {
				cell.takeDamage(this.getFrictionDamage(), this.getTeam());
			}
			
			// A same-team cell still takes the damage, credited to this team.
			return cell != this.getTarget();
		} else {
			if(cell == this.getTarget()) {
				cell.takeDamage(this.getDirectDamage() * this.getTeam().getDamage(), this.getTeam());
				
				return false;
			} else {
				// A cell that was only grazed takes friction damage scaled by team speed, with no
				// team credited. Part of the returned amount comes back as energy: with speed 2
				// and a return of 0.0001, energy rises by 0.00005.
				float dmg = cell.takeDamage(this.getFrictionDamage() * this.getTeam().getSpeed(), null);
				
				if(dmg > 0) {
					float selfDmg = dmg / this.getTeam().getSpeed();
					
					this.setEnergy(this.getEnergy() + selfDmg);
				}
				
				return true;
			}
		}
	}
	
	private void doAttack(Attack at) {
		// The other attack loses friction damage times team speed. If that drives it below 0, the
		// overshoot divided by speed returns to this attack.
		final float damage = this.getFrictionDamage() * this.getTeam().getSpeed();
		
		at.setEnergy(at.getEnergy() - damage);
		
		if(at.getEnergy() < 0) {
			final float selfDmg = -at.getEnergy() / this.getTeam().getSpeed();
			
			this.setEnergy(this.getEnergy() + selfDmg);
		}
	}

	@Override
	protected void cooldownEnds() {

	}

	@Override
	protected void calcSizeChanges(float delta) {

	}

	@Override
	public Action ai() {
		return null;
	}

	@Override
	public void renderBack(SpriteBatch batch) {
		batch.setColor(this.getTeam().getTintDark());

		// The glow is three widths wide and starts one width before the attack's origin, so it
		// surrounds the attack evenly.
		final float grow = this.getCalculatedW();

		batch.draw(texGlow, this.getCalculatedX() - grow, this.getCalculatedY() - grow, grow * 3, grow * 3);
	}

	@Override
	public void renderMid(SpriteBatch batch) {
		if(this.canRender() && this.getCalculatedW() != 0) {
			Visual.Shaders.drawAttack(batch, texSimple, this.getTeam().getTintLight(), 1.0f, this.getCalculatedX(), this.getCalculatedY(), this.getCalculatedW() / 2.0f);
		}
	}

	@Override
	public void renderFront(SpriteBatch batch) {

	}

	public long getTargetId() {
		return this.targetId;
	}

	public Cell getTarget() {
		return this.target;
	}

	public void setTarget(Cell target) {
		this.target = target;

		if(target == null) {
			System.out.println("Why?!");
		}
	}

	protected void setTargetId(int id) {
		this.targetId = id;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	protected void adjustRay() {
		// When rayShow differs from the stored ray, it is set to half of that ray and the size is
		// flagged as changed.
		if (this.rayShow != super.getRay()) {
			this.rayShow = super.getRay() / 2.0f;
			
			this.setSizeChanged(true);
		}
	}

	@Override
	public float getRay() {
		// Half the stored ray is returned unless rayShow differs from it by more than 1 %.
		if (Math.abs(1 - this.rayShow / (super.getRay() / 2.0f)) > 0.01f) {
			return this.rayShow;
		} else {
			return super.getRay() / 2;
		}
	}

	@Override
	public void setRay(float ray) {
		// The ray is capped at CELL_MAX_RAY, and the area is always recomputed from it so the two
		// stay consistent.
		if(ray > Configurations.CELL_MAX_RAY) {
			ray = Configurations.CELL_MAX_RAY;
		}
		
		this.ray = ray;
		this.area = Util.circleRayToArea(ray);
		
		this.setSizeChanged(true);
	}

	@Override
	public void setArea(float area) {
		float ray = Util.circleAreaToRay(area);
		if(ray > Configurations.CELL_MAX_RAY) {
			ray = Configurations.CELL_MAX_RAY;
			area = Util.circleRayToArea(Configurations.CELL_MAX_RAY);
		}
		
		this.area = area;
		this.ray = ray;
		
		this.setSizeChanged(true);
	}

	@Override
	public void setEnergy(float energy) {
		super.setEnergy(energy);

		// Energy is used directly as the area, so losing energy shrinks the attack.
		this.setArea(energy);
	}

	/**
	 * Only the static references are cleared. The next attack built loads the textures again from
	 * the asset manager.
	 */
	public static void dispose() {
		Attack.texSimple = null;
		Attack.texGlow = null;
	}

	@Override
	public String toJson() {
		String result = super.toJson();

		com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();

		// The closing brace of the parent JSON is cut off so the extra fields join the same
		// object. This needs a non-null target.
		builder.append(result.substring(0, result.length() - 1));
		builder.append(",");
		builder.append("\"targetId\":");
		builder.append(this.getTarget().getId());
		builder.append(",");
		builder.append("\"targetPosition.x\":");
		builder.append(this.targetPosition.x);
		builder.append(",");
		builder.append("\"targetPosition.y\":");
		builder.append(this.targetPosition.y);
		builder.append(",");
		builder.append("\"special\":");
		builder.append(this.special);
		builder.append("}");

		return builder.toString();
	}
}
