/*
 * A circular, timed area kept in the board's bonus-area list. On each update it applies a short
 * modifier or a cooldown to every board object overlapping it, chosen by the area's action type
 * and by whether the object belongs to the owning team. Each update also counts the duration down
 * by one and drops the area from the list at 0 or below. render draws it as a translucent circle
 * in screen coordinates, and toJson writes its type, centre, team and duration.
 */
package com.syretor.infectors.engine.specials;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.modifiers.PercentageModifier;
import com.syretor.infectors.utils.Util;

public class BonusArea {

    private Action.Type type;
    /**
     * Position
     */
    private Vector2 center;
    /**
     * Radius
     */
    private float ray;
    /**
     * Owning team
     */
    private Team owner;
    /**
     * Duration
     */
    private Integer duration;
    /**
     * Link to game board
     */
    private ScreenGameBoard board;

    public BonusArea(ScreenGameBoard board, Action.Type type, Vector2 center, float ray, Team owner, Integer duration) {
        this.board = board;
        this.setType(type);
        this.setCenter(center);
        this.setRay(ray);
        this.setOwner(owner);
        this.setDuration(duration);
    }

    public Action.Type getType() {
        return type;
    }

    public void setType(Action.Type type) {
        this.type = type;
    }

    public Vector2 getCenter() {
        return center;
    }

    public void setCenter(Vector2 center) {
        this.center = center;
    }

    public float getRay() {
        return ray;
    }

    public void setRay(float ray) {
        this.ray = ray;
    }

    public Team getOwner() {
        return owner;
    }

    public void setOwner(Team owner) {
        this.owner = owner;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void update() {
        // The size is read once, so objects appended to the list during this pass are not visited.
        int size = this.board.getGameInfo().getObjects().size();
        for (int i=0; i<size; i++) {
            BoardObject object = this.board.getGameInfo().getObjects().get(i);
            // Circle overlap test: the distance between the centres is less than the sum of the
            // two radii.
            if (Util.distance(center.x, center.y, object.getX(), object.getY()) < ray + object.getRay()) {
                switch (this.type) {
                    // The owner's objects get a 1.05 speed factor and all others get 0.95.
                    case ITEM_SPEED_AREA:
                        if (object.getTeam() == this.owner) {
                            object.addSpeedModifier(new PercentageModifier(50, 1.05f));
                        } else {
                            object.addSpeedModifier(new PercentageModifier(50, 0.95f));
                        }
                        break;
                    // Attacks not owned by the owner get a 0.05 speed factor. Such cells whose
                    // cooldown is 0 are frozen for the remaining duration plus 50, and the zero
                    // check stops the freeze from being reset on each update.
                    case ITEM_BLOCK:
                        if (object.getTeam() != this.owner) {
                            if (object instanceof Attack) {
                                object.addSpeedModifier(new PercentageModifier(50, 0.05f));
                            } else if (object instanceof Cell) {
                                if (object.getCooldown() == 0) {
                                    object.setCooldown(getDuration() + 50);
                                }
                            }
                        }
                        break;
                    // Non-owner objects get a 0.95 factor on damage, speed, defence and
                    // regeneration. A type with no case here has no effect.
                    case ITEM_NERF:
                        if (object.getTeam() != this.owner) {
                            object.addDamageModifier(new PercentageModifier(20, 0.95f));
                            object.addSpeedModifier(new PercentageModifier(20, 0.95f));
                            object.addDefenseModifier(new PercentageModifier(20, 0.95f));
                            object.addRegenModifier(new PercentageModifier(20, 0.95f));
                        }
                        break;
                }
            }
        }

        // A duration of 300 applies its effect on 300 updates; the 300th update brings it to 0 and
        // removes the area.
        this.setDuration(this.getDuration() - 1);
        if (this.getDuration() <= 0) {
            board.getGameInfo().getBonusAreas().remove(this);
        }
    }

    public void render(SpriteBatch batch) {
        // World to screen: scale the left edge by the tile size, subtract the scroll offset, then
        // apply the zoom. With center.x 10, ray 2, size 32, moveX 64 and zoom 1, xLeft is 192.
        float xLeft = (center.x - ray) * board.getMapAndScreenInfo().getSize() - board.getMapAndScreenInfo().getMoveX();
        xLeft *= board.getMapAndScreenInfo().getZoom();
        float yLeft = (center.y - ray) * board.getMapAndScreenInfo().getSize() - board.getMapAndScreenInfo().getMoveY();
        yLeft *= board.getMapAndScreenInfo().getZoom();
        // Below the top bar, as board objects are drawn.
        yLeft += board.getMapAndScreenInfo().getPaddingT();
        float diameter = 2 * ray * board.getMapAndScreenInfo().getSize();
        diameter *= board.getMapAndScreenInfo().getZoom();
        // White at 25% alpha; this colour stays set on the batch after the call.
        batch.setColor(1, 1, 1, 0.25f);
        batch.draw(Cell.texSimple, xLeft, yLeft, diameter, diameter);
    }

    public String toJson() {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        sb.append("{");

        // The radius is not included in the JSON.
        sb.append("\"type\":");
        sb.append(type.getId());
        sb.append(",");

        sb.append("\"center.x\":");
        sb.append(center.x);
        sb.append(",");

        sb.append("\"center.y\":");
        sb.append(center.y);
        sb.append(",");

        sb.append("\"team\":");
        sb.append(owner.getId().getId());
        sb.append(",");

        sb.append("\"duration\":");
        sb.append(duration);

        sb.append("}");

        return sb.toString();
    }
}
