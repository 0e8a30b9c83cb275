/*
 * Lazily created singleton that keeps string values by key in the libGDX preferences store
 * "Infectors". Every write is flushed at once.
 */
package com.syretor.infectors.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class DB {
    public static DB instance;

    private Preferences prefs;

    public static DB getInstance() {
        if(instance == null) {
            instance = new DB();
        }

        return instance;
    }

    private DB() {
        prefs = Gdx.app.getPreferences("Infectors");
    }

    public String get(String key) {
        // An absent key gives null, not a default string, so callers must check for null.
        if(prefs.contains(key)) {
            return prefs.getString(key);
        }

        return null;
    }

    public void set(String key, String value) {
        prefs.putString(key, value);
        prefs.flush();
    }
}
