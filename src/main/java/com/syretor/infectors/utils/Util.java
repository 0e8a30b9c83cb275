/*
 * Static math helpers for 2D game code: distances, unit direction vectors, angles in radians or
 * degrees, random numbers drawn from one shared Random, and conversion between a circle's area and
 * its radius.
 */
package com.syretor.infectors.utils;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Util {

    private static final Random rand = new Random();

    public static float distance(float x1, float y1, float x2, float y2) {
        float v1 = x1 - x2;
        float v2 = y1 - y2;
        return (float) Math.sqrt(v1 * v1 + v2 * v2);
    }

    /**
     * Writes into vetor the unit vector pointing from (x1, y1) to (x2, y2), or the zero vector
     * when the points coincide; e.g. from (0, 0) to (3, 4) it gives (0.6, 0.8).
     */
    public static void direction(Vector2 vetor, float x1, float y1, float x2, float y2) {
        float v1 = x2 - x1;
        float v2 = y2 - y1;
        if (v1 == 0 && v2 == 0) {
            vetor.x = 0;
            vetor.y = 0;
        } else {
            double ang = (float) Math.atan2(v2, v1);
            vetor.x = (float) Math.cos(ang);
            vetor.y = (float) Math.sin(ang);
        }
    }

    public static void direction(Vector2 vector, float angle) {
        vector.x = (float) Math.cos(angle);
        vector.y = (float) Math.sin(angle);
    }

    public static float angleCart(float p1_x, float p1_y, float p2_x, float p2_y) {
        return (float) Math.atan2((p2_y - p1_y), (p2_x - p1_x));
    }

    /**
     * Same angle as angleCart but in degrees, shifted into the range 0 to 360: a result of -90
     * degrees, pointing along negative y, becomes 270.
     */
    public static float angle(float p1_x, float p1_y, float p2_x, float p2_y) {
        float ang = (float) Math.atan2((p2_y - p1_y), (p2_x - p1_x));
        ang = ang / (float) Math.PI * 180;
        if (ang < 0) ang += 360;
        return ang;
    }

    /**
     * Returns 0 to max-1; a max of zero or below is treated as 1, so it returns 0 instead of
     * letting nextInt throw.
     */
    public static int randInt(int max) {
        return rand.nextInt(max <= 0 ? 1 : max);
    }

    public static float randFloat() {
        return rand.nextFloat();
    }

    /**
     * Inverse of circleRayToArea: an area of about 3.14159 gives about 1.
     */
    public static float circleAreaToRay(float area) {
        return (float) Math.sqrt(area / Math.PI);
    }

    public static float circleRayToArea(float ray) {
        return (float) (Math.PI * Math.pow(ray, 2));
    }
}
