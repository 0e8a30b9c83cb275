/*
 * Runs a tutorial step that points the player at one button in the row of six item buttons and
 * completes once the board reports that item as in use. resume places the button, builds a
 * darkened quarter-resolution overlay with a highlight, and picks a short label. update hit-tests
 * the last recorded tap against the button after a short start-up delay. render draws the overlay
 * and a looping hand animation, with the label shown only while the hand is visible.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Visual;

public class LessonActivateInItem extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;

    private float handS;
    /**
     * Number of playing updates to skip before hit-testing taps, so a tap from before the lesson
     * is not matched at once.
     */
    private int waitUpdates = 5, handStep;
    private Texture texFocus, texDestak;
    private float x, y;
    private Action.Type item;

    private String lblAction;
    private float lblActionX, lblActionY;

    public LessonActivateInItem(ScreenGameBoard gameBoard, int number,
                                Action.Type item) {
        super(gameBoard, number);

        this.gameBoard = gameBoard;
        this.item = item;

        handS = getBaseScreen().getWidthDelta() * 200;
    }

    @Override
    public boolean conditionToPrev() {
        // Any selected cell sends the lesson back, with no delay.
        return gameBoard.getGameInfo().getSelected() != null;
    }

    @Override
    public boolean conditionToNext() {
        // Completion depends only on the board's current item; update's result plays no part in
        // it.
        return item == gameBoard.getGameInfo().getUsingItem();
    }

    @Override
    public void resume() {
        handStep = 0;

        texDestak = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_FOCUS);
        texDestak.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        switch (item){
            case ITEM_DAMAGE_AREA:
                // Item i is centred at widthDelta * (90 + 180 * i), e.g. ITEM_CREATE at i = 2
                // gives 450 units.
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 0;
                lblAction = Visual.Lang.getString("A lot of damage");
                break;
            case ITEM_SPEED_AREA:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 1;
                // The two halves of this text are put on separate lines.
                lblAction = Visual.Lang.getString("You move faster / They move slower").replace(" / ", "\n");
                break;
            case ITEM_CREATE:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 2;
                lblAction = Visual.Lang.getString("Create a new cell");
                break;
            case ITEM_BLOCK:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 3;
                lblAction = Visual.Lang.getString("Stop then");
                break;
            case ITEM_NERF:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 4;
                lblAction = Visual.Lang.getString("They get weak");
                break;
            case ITEM_NEUTRAL:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 5;
                lblAction = Visual.Lang.getString("Make a neutral");
                break;
        }
        // Unlike the action row, the item row starts at the full bottom padding up from the bottom
        // edge; y is the centre of the item's button in it.
        y = gameBoard.getPixelHeight() - gameBoard.getMapAndScreenInfo().getPaddingB() + gameBoard.getHeightDelta() * 90;

        int texW, texH;

        // Overlay is built at a quarter of screen size, so positions and the 400-unit highlight
        // square are divided by 4.
        texW = getBaseScreen().getPixelWidth() / 4;
        texH = getBaseScreen().getPixelHeight() / 4;

        // Darkened quarter-size overlay with a highlight around the item button
        SpriteBatch b = Visual.Buffer.begin(texW, texH);
        b.setColor(0f, 0f, 0f, 0.15f);
        b.draw(Visual.Other.getPoint(), 0, 0, texW, texH, 0, 0, 1, 1, false, true);
        b.setColor(1f, 1f, 1f, 1f);
        b.draw(texDestak,
                x / 4f - getBaseScreen().getWidthDelta() * 200f/4f,
                y / 4f - getBaseScreen().getHeightDelta() * 200f/4f,
                getBaseScreen().getWidthDelta() * 400f/4f, getBaseScreen().getHeightDelta() * 400f/4f,
                0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, true);
        texFocus = Visual.Buffer.end();

        lblActionX = x;
        // The label is placed 200 height units from the button centre, on its x.
        lblActionY = y - getBaseScreen().getHeightDelta() * 200;
    }

    @Override
    public boolean update() {
        if(gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) return true;

        // With a start value of 5 the check runs down through 0, so the first six playing updates
        // return true before any hit test.
        if(waitUpdates >= 0) {
            waitUpdates--;
            return true;
        }

        Vector2 v;

        v = getBaseScreen().getPlayability().tapPosition();

        // Returns true when the last recorded tap lies anywhere on the 180-unit button, where the
        // board takes it. The tap position is not cleared, so an earlier tap can still match.
        return Math.abs(v.x - x) < getBaseScreen().getWidthDelta() * 90 && Math.abs(v.y - y) < getBaseScreen().getHeightDelta() * 90;
    }

    @Override
    public void render(SpriteBatch b) {
        if(gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING){
            handStep = 0;
            return;
        }

        Visual.Shaders.drawIAlphaBegin(b);
        Visual.Shaders.drawIAlpha(b, texFocus, 0, 0, getBaseScreen().getPixelWidth(), getBaseScreen().getPixelHeight());
        Visual.Shaders.drawIAlphaEnd(b);

        handStep++;
        // Same 57-step cycle as the action lesson: hidden up to step 8, fading in to 16, full to
        // 32, fading out to 39.
        if(handStep > 56) handStep = 0;
        if(handStep > 8 && handStep < 40){
            float alpha;
            if(handStep < 16){
                alpha = (handStep - 8) / 8f;
            }else if(handStep <= 32){
                alpha = 1;
            }else{
                alpha = (40 - handStep) / 8f;
            }

            Texture texture = handStep <= 24 ? LessonAssets.getTexHand1() : LessonAssets.getTexHand2();

            b.setColor(new Color(1, 1, 1, alpha));
            b.draw(texture, x - 0.35f * handS, y - 0.15f * handS, handS, handS,
                    0, 0, texture.getWidth(), texture.getHeight(), false, true);

            // Drawn inside the visible window of the hand animation, so the label blinks with the
            // hand; the edge items use left and right alignment so their labels extend inward.
            Visual.Text.render(b, lblAction, Color.WHITE, 48f, lblActionX, lblActionY,
                    item == Action.Type.ITEM_DAMAGE_AREA ? Visual.Text.HAlign.LEFT :
                            (item == Action.Type.ITEM_NEUTRAL ? Visual.Text.HAlign.RIGHT : Visual.Text.HAlign.CENTER),
                    Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
        }
    }

    @Override
    public void dispose() {

    }
}
