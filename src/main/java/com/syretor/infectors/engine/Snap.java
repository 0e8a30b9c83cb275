/*
 * Holds a frame number together with its own copy of a list of actions.
 */
package com.syretor.infectors.engine;

import java.util.ArrayList;

public class Snap {
    private long frame;
    private ArrayList<Action> actions;

    public long getFrame() {
        return frame;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public Snap(long frame, ArrayList<Action> actions) {
        this.frame = frame;
        // Copying into a new list keeps later changes to the caller's list out of this snapshot; a
        // null list makes addAll throw.
        this.actions = new ArrayList<>();
        this.actions.addAll(actions);
    }

    public static void fillBoad(ScreenGameBoard screenGameBoard, ArrayList<Snap> frames) {
    }
}
