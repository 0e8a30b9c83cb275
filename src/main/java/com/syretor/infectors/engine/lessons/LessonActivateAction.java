/*
 * Runs a tutorial step that points the player at one button in the row of six action buttons and
 * waits until a player-team action of that type appears on the board. resume places the button,
 * builds a darkened quarter-resolution overlay with a highlight around it, and composes a label
 * whose figures come from the profile's upgrade levels. render draws the overlay, the label and a
 * looping hand animation, and also counts down the wait used by conditionToPrev. update latches
 * done, which conditionToNext reports.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.utils.Visual;

public class LessonActivateAction extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;

    private float handS;
    /**
     * wait is counted down once per render; handStep drives the 57-frame hand animation cycle.
     */
    private int wait = 10, handStep;
    private Texture texFocus, texDestak;
    private float x, y;
    private Action.Type action;

    private String lblAction;
    private float lblActionX, lblActionY;

    /**
     * Latched by update and never reset, so once the action is seen the lesson stays complete.
     */
    private boolean done;

    public LessonActivateAction(ScreenGameBoard gameBoard, int number, Action.Type action) {
        super(gameBoard, number);

        this.gameBoard = gameBoard;
        this.action = action;

        handS = getBaseScreen().getWidthDelta() * 200;
    }

    @Override
    public boolean conditionToPrev() {
        // While a cell is selected the countdown restarts at 100 renders, so stepping back happens
        // only after the selection has stayed cleared for that long.
        if (gameBoard.getGameInfo().getSelected() != null) {
            wait = 100;
            return false;
        } else return wait <= 0;
    }

    @Override
    public boolean conditionToNext() {
        return done;
    }

    @Override
    public void resume() {
        handStep = 0;

        texDestak = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_FOCUS);
        texDestak.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        switch (action){
            case HIBERNATE:
                // Button i of the row is centred at widthDelta * (90 + 180 * i), e.g. i = 2 gives
                // 450 units.
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 0;
                // Figures grow with the upgrade level, e.g. hibernate level 2 gives regeneration
                // +40% and defense +4%; durations convert a cooldown in turns to whole seconds,
                // truncated.
                lblAction =
                Visual.Lang.getString("Regenaration") + ": +"
                        + (10 + PlayerStatus.getProfile().getHibernateLevel() * 15) + "%\n"
                + Visual.Lang.getString("Defense") + ": +"
                        + PlayerStatus.getProfile().getHibernateLevel() * 2 + "%\n"
                + Visual.Lang.getString("Duration") + ": "
                        + (int)(Configurations.HIBERNATE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s";
                break;
            case SACRIFICE:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 1;
                lblAction =
                        Visual.Lang.getString("Life") + ": "
                        + "(" + Visual.Lang.getString("Size lost") + ") * "
                        + (1.1 + PlayerStatus.getProfile().getSacrificeLevel() * 0.15) + "%\n"
                        + Visual.Lang.getString("Size lost") + ": "
                        + (10 + PlayerStatus.getProfile().getSacrificeLevel()) + "%\n"
                        + Visual.Lang.getString("Duration") + ": "
                        + (int)(Configurations.SACRIFICE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s";
                break;
            case GROW:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 2;
                lblAction =
                Visual.Lang.getString("Size gain") + ": "
                        + (5 + PlayerStatus.getProfile().getGrowLevel() * 5) + "%\n"
                + Visual.Lang.getString("Duration") + ": "
                        + (int)(Configurations.GROW_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s";
                break;
            case OFFENSIVE:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 3;
                lblAction =
                Visual.Lang.getString("Attack") + ": +"
                        + (5 + PlayerStatus.getProfile().getOffensiveLevel() * 5) + "%\n"
                + Visual.Lang.getString("Attack use +50% life") + "\n"
                + Visual.Lang.getString("Metamorphosis") + ": "
                        + (int)(Configurations.OFFENSIVE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s";
                break;
            case DEFENSIVE:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 4;
                lblAction =
                Visual.Lang.getString("Defense") + ": +"
                        + (2 + PlayerStatus.getProfile().getDefensiveLevel() * 3) + "%\n"
                + Visual.Lang.getString("Attack use -50% life") + "\n"
                + Visual.Lang.getString("Metamorphosis") + ": "
                        + (int)(Configurations.DEFENSIVE_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s";
                break;
            case SUPPORT:
                x = gameBoard.getWidthDelta() * 90 + gameBoard.getWidthDelta() * 180 * 5;
                lblAction =
                Visual.Lang.getString("Regeneration") + ": +"
                        + (5 + PlayerStatus.getProfile().getSupportLevel() * 5) + "%\n"
                + Visual.Lang.getString("Attacks are linked") + "\n"
                + Visual.Lang.getString("Metamorphosis") + ": "
                        + (int)(Configurations.SUPPORT_COOLDOWN * Configurations.TURN_MILLIS / 1000f) + "s";
                break;
        }
        // y sits a third of the bottom padding up from the bottom edge, and the label is placed
        // 200 height units from it.
        y = gameBoard.getPixelHeight() - gameBoard.getMapAndScreenInfo().getPaddingB() / 3f;
        lblActionX = x;
        lblActionY = y - gameBoard.getHeightDelta() * 200;

        int texW, texH;

        // The overlay is drawn at a quarter of screen size, so every coordinate and size below is
        // divided by 4; render stretches it to full screen.
        texW = getBaseScreen().getPixelWidth() / 4;
        texH = getBaseScreen().getPixelHeight() / 4;

        // Darkened quarter-size overlay with a highlight around the action button
        SpriteBatch b = Visual.Buffer.begin(texW, texH);
        b.setColor(0f, 0f, 0f, 0.15f);
        b.draw(Visual.Other.getPoint(), 0, 0, texW, texH, 0, 0, 1, 1, false, true);
        b.setColor(1f, 1f, 1f, 1f);
        // Highlight is 400 units square centred on the button position.
        b.draw(texDestak,
                x / 4f - getBaseScreen().getWidthDelta() * 200f/4f,
                y / 4f - getBaseScreen().getHeightDelta() * 200f/4f,
                getBaseScreen().getWidthDelta() * 400f/4f, getBaseScreen().getHeightDelta() * 400f/4f,
                0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, true);
        texFocus = Visual.Buffer.end();
    }

    @Override
    public boolean update() {
        if(gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING) return true;

        gameBoard.getActions();
        int size;

        size = gameBoard.getGameInfo().getActions().size();
        Action action;

        // Scans the whole current action list and stops at the first match of this type from the
        // player's team; actions without an origin are skipped.
        for(int i = 0; i < size; i++){
            action = gameBoard.getGameInfo().getActions().get(i);

            if(action.getType() == this.action
                    && action.getOrigin() != null
                    && action.getOrigin().getTeam() == gameBoard.getGameInfo().getPlayerTeam()
            ){
                done = true;
                return true;
            }
        }

        return true;
    }

    @Override
    public void render(SpriteBatch b) {
        // The countdown runs even when the game is not playing.
        if(wait > 0) --wait;
        if(gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING){
            handStep = 0;
            return;
        }

        Visual.Shaders.drawIAlphaBegin(b);
        Visual.Shaders.drawIAlpha(b, texFocus, 0, 0, getBaseScreen().getPixelWidth(), getBaseScreen().getPixelHeight());
        Visual.Shaders.drawIAlphaEnd(b);
        // The edge buttons use left and right alignment, so their labels extend inward from the
        // screen sides.
        Visual.Text.render(b, lblAction, Color.WHITE, 48f, lblActionX, lblActionY,
                action == Action.Type.HIBERNATE ? Visual.Text.HAlign.LEFT :
                        (action == Action.Type.SUPPORT ? Visual.Text.HAlign.RIGHT : Visual.Text.HAlign.CENTER),
                Visual.Text.VAlign.BOTTOM);

        handStep++;
        // handStep runs from 0 to 56 and the hand shows only from 9 to 39: fading in, e.g. step 12
        // gives alpha 0.5, full from 16 to 32, then fading out, e.g. step 36 gives 0.5.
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

            // The hand texture switches from the first to the second image at step 25.
            Texture texture = handStep <= 24 ? LessonAssets.getTexHand1() : LessonAssets.getTexHand2();

            b.setColor(new Color(1, 1, 1, alpha));
            // The hand is placed so its image overlaps the button centre, offset by fractions of
            // its size handS.
            b.draw(texture, x - 0.35f * handS, y - 0.15f * handS, handS, handS,
                    0, 0, texture.getWidth(), texture.getHeight(), false, true);
        }
    }

    @Override
    public void dispose() {

    }
}
