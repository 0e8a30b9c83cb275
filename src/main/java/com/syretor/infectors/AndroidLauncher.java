/*
 * Android entry activity: on creation it builds a libGDX configuration with immersive mode
 * enabled, hands InfectMain a SpecificAdapter wrapping this activity, then starts InfectMain with
 * that configuration.
 */
package com.syretor.infectors;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication{
    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;

        InfectMain.setSpecificHandler(new SpecificAdapter(this));

        initialize(new InfectMain(), config);
    }

}
