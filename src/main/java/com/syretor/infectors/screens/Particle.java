/*
 * A point that moves toward a fixed target on each update while counting down its remaining life,
 * and draws itself as a small tinted square. The constructor keeps the caller's vectors as given,
 * so move() changes the passed-in position and speed objects in place. A caller is expected to
 * call update each tick, then render, and to read getLife to decide when the particle is done.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class Particle {
    private Color color;
    private Vector2 position = new Vector2();
    private Vector2 moveDirection = new Vector2();
    private Vector2 moveSpeed = new Vector2();
    /**
     * Compared with position by Vector2.equals, so movement stops only when the two match exactly.
     */
    private Vector2 moveTarget;
    /**
     * Side length of the drawn square, in the same units as position.
     */
    private float ray = 3f;
    private long life;
    private BaseScreen screen;

    public Particle(BaseScreen screen, Color color, Vector2 position, Vector2 moveSpeed, Vector2 moveTarget, long life, float ray){
        setScreen(screen);
        setColor(color);
        setPosition(position);
        setMoveSpeed(moveSpeed);
        setMoveTarget(moveTarget);
        setLife(life);
        setRay(ray);
    }

    public BaseScreen getScreen() {
        return screen;
    }

    public void setScreen(BaseScreen screen) {
        this.screen = screen;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setMoveDirection(Vector2 moveDirection) {
        this.moveDirection = moveDirection;
    }

    public Vector2 getMoveDirection() {
        return moveDirection;
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public Vector2 getMoveSpeed() {
        return moveSpeed;
    }

    public void setMoveSpeed(Vector2 moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public Vector2 getMoveTarget() {
        return moveTarget;
    }

    public void setMoveTarget(Vector2 moveTarget) {
        this.moveTarget = moveTarget;
    }

    public float getRay() {
        return ray;
    }

    public void setRay(float ray) {
        this.ray = ray;
    }

    public long getLife() {
        return life;
    }

    public void setLife(long life) {
        this.life = life;
    }

    /**
     * Moves first, then subtracts delta from life; life can go below zero, since nothing here
     * clamps it.
     */
    public void update(long delta){
        move();
        setLife(getLife() - delta);
    }

    private void move(){
        if(getMoveTarget().equals(getPosition())) return;
        // moveDirection is reused as a scratch vector that Util.direction fills from the current
        // position toward the target.
        Util.direction(moveDirection, getPosition().x, getPosition().y, getMoveTarget().x, getMoveTarget().y);
        moveDirection.x = (moveDirection.x * 2.5f);
        moveDirection.y = (moveDirection.y * 2.5f);
        // Eases speed toward 2.5 times the direction, keeping 90% of the old speed. For example,
        // if direction x comes back as 1, a speed x of 0 becomes 0.25, then 0.475 on the next
        // step.
        moveSpeed.x = (moveSpeed.x * 9 + moveDirection.x) / 10;
        moveSpeed.y = (moveSpeed.y * 9 + moveDirection.y) / 10;
        getPosition().x += moveSpeed.x;
        getPosition().y += moveSpeed.y;
    }

    public void render(SpriteBatch batch){
        // The batch keeps this tint after the call, so later draws must set their own color.
        batch.setColor(getColor());
        // Offsets by half the ray so the square is centred on position, and flips it vertically.
        batch.draw(Visual.Other.getPoint(), getPosition().x - getRay() / 2f, getPosition().y - getRay() / 2f, getRay(), getRay(), 0, 0, 1, 1, false, true);
    }

    public void dispose(){

    }
}
