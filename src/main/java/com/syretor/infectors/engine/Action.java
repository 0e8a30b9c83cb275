/*
 * Describes one game command: the cell it comes from, its type, an optional target, and speed and
 * damage multipliers. Both multipliers start at 1, and a random critical roll may raise them.
 * toJson turns the action into a flat string of fields, and fromJson rebuilds it from parsed JSON
 * without an origin cell.
 */
package com.syretor.infectors.engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.syretor.infectors.utils.Util;

public class Action {
	private Cell origin;
	/**
	 * Holds a BoardObject, a Vector2 position, an Integer id after fromJson, or null.
	 */
	private Object target;
	private Type type;
	private float speedMod;
	private float damageMod;

	public Action(Cell origin, Type type) {
		this(origin, type, null);
	}

	public Action(Cell origin, Type type, Object target) {
		super();

		setOrigin(origin);
		setType(type);
		setTarget(target);
		setDamageMod(1);
		setSpeedMod(1);
		// Runs after both multipliers are set to 1, so a critical overwrites the defaults and is
		// never reset by them.
		rollCritical();
	}

	private void rollCritical() {
		// A critical needs an origin with a team, a critical level above zero, and
		// Util.randFloat() below the team's critical chance.
		if (getOrigin() != null && getOrigin().getTeam() != null && getOrigin().getTeam().getCriticalLevel() > 0
				&& Util.randFloat() < getOrigin().getTeam().getCriticalChance()) {
			switch (getType()) {
			// ATTACK has no break, so a critical attack also gets the speed bonus. MOVE, HIBERNATE
			// and STOP get only the speed bonus.
			case ATTACK:
				setDamageMod(1 + getOrigin().getTeam().getCriticalDamage());
			case MOVE:
			case HIBERNATE:
			case STOP:
				setSpeedMod(1 + getOrigin().getTeam().getCriticalSpeed());
				break;
			default:
				break;
			}
		}
	}

	public Cell getOrigin() {
		return origin;
	}

	public void setOrigin(Cell origin) {
		this.origin = origin;
	}

	public Type getType() {
		return type;
	}

	private void setType(Type type) {
		this.type = type;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public float getSpeedMod() {
		return speedMod;
	}

	public void setSpeedMod(float speedModifier) {
		this.speedMod = speedModifier;
	}

	public float getDamageMod() {
		return damageMod;
	}

	public void setDamageMod(float damageMod) {
		this.damageMod = damageMod;
	}

	public String toJson() {
		com.badlogic.gdx.utils.StringBuilder result = new com.badlogic.gdx.utils.StringBuilder();
		result.append("{");
		result.append("\"origin\":");
		result.append(origin.getId());
		result.append(",");
		result.append("\"type\":");
		result.append(type.getId());
		result.append(",");
		// A board object is written by its id and a Vector2 as separate x and y fields. Any other
		// target, including null, is left out.
		if (target instanceof BoardObject) {
			result.append("\"target\":");
			result.append(((BoardObject) target).getId());
			result.append(",");
		} else if (target instanceof Vector2) {
			result.append("\"target.x\":");
			result.append(((Vector2) target).x);
			result.append(",");
			result.append("\"target.y\":");
			result.append(((Vector2) target).y);
			result.append(",");
		}
		result.append("\"speedMod\":");
		result.append(speedMod);
		result.append(",");
		result.append("\"damageMod\":");
		result.append(damageMod);
		result.append(",");
		result.append("}");

		return result.toString();
	}

	public static Action fromJson(JsonValue json) {
		Object target = null;

		// A target stored as an id comes back as a plain Integer, not as the object it named.
		if (json.has("target")) {
			target = json.getInt("target");
		} else if (json.has("target.x")) {
			target = new Vector2(json.getFloat("target.x"), json.getFloat("target.y"));
		}

		// The origin is null, so rollCritical skips the roll and the stored multipliers below take
		// effect as they are.
		Action result = new Action(null, Type.getById(json.getInt("type")), target);

		result.setSpeedMod(json.getFloat("speedMod"));
		result.setDamageMod(json.getFloat("damageMod"));

		return result;
	}

	public enum Type {
		NONE(0), ATTACK(1), MOVE(2), STOP(3), HIBERNATE(4), SACRIFICE(5), GROW(6), OFFENSIVE(7), DEFENSIVE(8), SUPPORT(
				9), ITEM_DAMAGE_AREA(10), ITEM_SPEED_AREA(11), ITEM_CREATE(12), ITEM_BLOCK(13), ITEM_NERF(
						14), ITEM_NEUTRAL(15);

		private int id;

		Type(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Any id not listed, including 0, maps to NONE.
		 */
		public static Type getById(int id) {
			switch (id) {
			case 1:
				return ATTACK;
			case 2:
				return MOVE;
			case 3:
				return STOP;
			case 4:
				return HIBERNATE;
			case 5:
				return SACRIFICE;
			case 6:
				return GROW;
			case 7:
				return OFFENSIVE;
			case 8:
				return DEFENSIVE;
			case 9:
				return SUPPORT;
			case 10:
				return ITEM_DAMAGE_AREA;
			case 11:
				return ITEM_SPEED_AREA;
			case 12:
				return ITEM_CREATE;
			case 13:
				return ITEM_BLOCK;
			case 14:
				return ITEM_NERF;
			case 15:
				return ITEM_NEUTRAL;
			}

			return NONE;
		}
	}
}
