/*
 * Lazily fetches and caches the two hand textures shared by the lessons, setting linear filtering
 * on first access. dispose clears the cache, so the next getter call fetches them from the asset
 * manager again.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Texture;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;

public class LessonAssets {

    /**
     * Null until first requested and again after dispose.
     */
    private static Texture texHand1, texHand2;

    public static Texture getTexHand1() {
        if (texHand1 == null) {
            texHand1 = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_HAND1);
            texHand1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return texHand1;
    }

    public static Texture getTexHand2() {
        if (texHand2 == null) {
            texHand2 = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_HAND2);
            texHand2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return texHand2;
    }

    public static void dispose() {
        texHand1 = null;
        texHand2 = null;
    }

}
