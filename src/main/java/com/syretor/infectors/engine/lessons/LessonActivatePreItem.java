/*
 * Guides the player, during the pre-stage, to tap one of three pre-game item buttons, chosen by
 * the Type given at construction. The constructor records whether the player's team holds none of
 * that item. resume computes the button position, the label and a quarter-size dimmed overlay with
 * a highlight. render draws that overlay with a fading hand and label, update reports whether a
 * tap landed on the button, and conditionToNext tries the matching use-item call.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

public class LessonActivatePreItem extends BaseScreen.Lesson {

    public enum Type {ENERGY, SIZE, NEUTRAL}

    private ScreenGameBoard gameBoard;
    private Type item;
    /**
     * x and y are the button anchor in screen pixels, set in resume; the tap target, hand and
     * label are all offset from it.
     */
    private float x, y, lblActionX, lblActionY;
    private String lblAction;
    private Texture texDestak;
    private Texture texFocus;
    private int handStep;
    /**
     * Hand sprite edge length, 200 units scaled by the width delta, fixed at construction.
     */
    private float handS;
    private int waitUpdates = 5;
    private boolean hasNoItem;

    public LessonActivatePreItem(ScreenGameBoard gameBoard, int priority, Type item) {
        super(gameBoard, priority);

        this.gameBoard = gameBoard;
        this.item = item;
        handS = 200f * getBaseScreen().getWidthDelta();

        switch (item) {
            case ENERGY:
                // The item count is read only once, here. A count of zero makes conditionToNext
                // pass without any tap.
                hasNoItem = gameBoard.getGameInfo().getPlayerTeam().getPreGameEnergy() == 0;
                break;
            case SIZE:
                hasNoItem = gameBoard.getGameInfo().getPlayerTeam().getPreGameIncrease() == 0;
                break;
            case NEUTRAL:
                hasNoItem = gameBoard.getGameInfo().getPlayerTeam().getPreGameNeutral() == 0;
                break;
        }
    }

    @Override
    public void resume() {
        handStep = 0;

        // Texture
        texDestak = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_FOCUS);
        texDestak.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Get Position
        float baseX = 0;
        if (PlayerStatus.getProfile().isPreGameIncreaseAble()) {
            baseX = 90f * getBaseScreen().getWidthDelta();
        } else if (PlayerStatus.getProfile().isPreGameNeutralAble()) {
            baseX = 245f * getBaseScreen().getWidthDelta();
        } else {
            baseX = 399f * getBaseScreen().getWidthDelta();
        }
        // Each item sits at a fixed offset from baseX on the same row; ENERGY with baseX 90 and a
        // width delta of 1 gives x = 90 and y = 980 times the height delta.
        switch (item) {
            case ENERGY:
                x = baseX + 0f * getBaseScreen().getWidthDelta();
                y = 980f * getBaseScreen().getHeightDelta();
                lblAction = Visual.Lang.getString("Start with energy");
                break;
            case SIZE:
                x = baseX + 616f * getBaseScreen().getWidthDelta();
                y = 980f * getBaseScreen().getHeightDelta();
                lblAction = Visual.Lang.getString("Start bigger");
                break;
            case NEUTRAL:
                x = baseX + 308f * getBaseScreen().getWidthDelta();
                y = 980f * getBaseScreen().getHeightDelta();
                lblAction = Visual.Lang.getString("Start with cell infected");
                break;
        }

        // Render Buffer
        int bufWidth = (int) (getBaseScreen().getPixelWidth() / 4f);
        int bufHeight = (int) (getBaseScreen().getPixelHeight() / 4f);
        SpriteBatch batch = Visual.Buffer.begin(bufWidth, bufHeight);
        {
            // A 15% black veil over the whole buffer, drawn from the one-pixel point texture.
            batch.setColor(0, 0, 0, 0.15f);
            batch.draw(Visual.Other.getPoint(), 0, 0, bufWidth, bufHeight, 0, 0, 1, 1, false, true);
            batch.setColor(1f, 1f, 1f, 1f);
            // The highlight is 400 units square, shifted 66 units back in x and 75 back in y from
            // the anchor, with the source size of Cell.texSimple as its region.
            batch.draw(texDestak,
                    x / 4f - 66f * getBaseScreen().getWidthDelta() / 4f,
                    y / 4f - 75f * getBaseScreen().getHeightDelta() / 4f,
                    400f * getBaseScreen().getWidthDelta() / 4f, 400f * getBaseScreen().getHeightDelta() / 4f,
                    0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(),
                    false, true);
        }
        // texFocus keeps the finished overlay until resume runs again.
        texFocus = Visual.Buffer.end();

        // The label sits 150 units further in x and 150 units less in y than the anchor.
        lblActionX = x + 150f * getBaseScreen().getWidthDelta();
        lblActionY = y - 150f * getBaseScreen().getHeightDelta();

    }

    @Override
    public boolean conditionToNext() {

        // The use-item call for the chosen type runs on every check, and the lesson passes when it
        // returns true or when the team held none of the item from the start.
        boolean itemused = false;
        switch (item) {
            case ENERGY:
                itemused = gameBoard.getGameInfo().useItemEnergy();
                break;
            case SIZE:
                itemused = gameBoard.getGameInfo().useItemSize();
                break;
            case NEUTRAL:
                itemused = gameBoard.getGameInfo().useItemNeutral();
                break;
        }

        return hasNoItem || itemused;
    }

    @Override
    public boolean conditionToPrev() {
        return false;
    }

    @Override
    public boolean update() {

        // Outside the pre-stage this returns true and no tap is checked.
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PRE_STAGE)
            return true;

        // The counter drops by one per call. Starting at 5, the calls that see 5 down to 0 return
        // true before any tap is tested.
        if (waitUpdates >= 0) {
            waitUpdates--;
            return true;
        }

        // The tap target is a circle of radius 75 width-delta units around the anchor plus 150 in
        // each axis; with both deltas 1, x = 90 and y = 980, a tap at (240, 1130) is inside and
        // one at (320, 1130), 80 away, is outside.
        final Vector2 vector = getBaseScreen().getPlayability().tapPosition();

        if (Util.distance(x + 150f * getBaseScreen().getWidthDelta(), y + 150f * getBaseScreen().getHeightDelta(), vector.x, vector.y) < 75f * getBaseScreen().getWidthDelta()) {
            return true;
        }

        return false;
    }

    @Override
    public void render(SpriteBatch batch) {

        // Leaving the pre-stage resets the hand cycle, so it restarts from the beginning next
        // time.
        if (gameBoard.getStatus() != ScreenGameBoard.Status.PRE_STAGE) {
            handStep = 0;
            return;
        }

        // The quarter-size overlay is stretched over the whole screen through the alpha shader,
        // and the begin and end calls must wrap the draw.
        Visual.Shaders.drawIAlphaBegin(batch);
        {
            Visual.Shaders.drawIAlpha(batch, texFocus, 0, 0, getBaseScreen().getPixelWidth(), getBaseScreen().getPixelHeight());
        }
        Visual.Shaders.drawIAlphaEnd(batch);

        // handStep runs from 1 to 56 and then back to 0, a 57-frame cycle; nothing of the hand or
        // label is drawn at steps 0 to 8 or 40 to 56.
        handStep++;
        if (handStep > 56) {
            handStep = 0;
        }

        if (handStep <= 8 || handStep >= 40) return;

        // Alpha ramps up over steps 9 to 15 (step 9 gives 0.125), stays 1 from 16 to 32, and ramps
        // down over 33 to 39 (step 39 gives 0.125).
        float alpha = 1;
        if (handStep < 16) {
            alpha = (handStep - 8) / 8f;
        } else if (handStep <= 32) {
            alpha = 1f;
        } else {
            alpha = (40 - handStep) / 8f;
        }

        // The first hand image shows through step 24 and the second from step 25, giving a
        // two-frame tap.
        Texture tex;
        if (handStep <= 24) {
            tex = LessonAssets.getTexHand1();
        } else {
            tex = LessonAssets.getTexHand2();
        }

        batch.setColor(new Color(1, 1, 1, alpha));
        // With handS at 200 the hand is offset 60 in x and 90 in y from the anchor; the label
        // shows on the same steps as the hand but is always opaque white.
        batch.draw(tex, x + 0.3f * handS, y + 0.45f * handS, handS, handS, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
        Visual.Text.render(batch, lblAction, Color.WHITE, 48f, lblActionX, lblActionY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
    }

    @Override
    public void dispose() {

    }
}
