/*
 * Tutorial step that dims the board except for one fixed rectangle, fades in a caption and an
 * Understood button, and fades everything out after the player presses Back or taps the button.
 * resume() builds the overlay texture at half the screen resolution in two buffer passes. update()
 * drives a timed fade-in, hold and fade-out, writing the shared alpha into generalC. generalC is
 * passed as both buttons' label colour and used as the batch tint in render(). done is set only
 * after the fade-out ends.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Visual;

public class LessonShowEvolutionButton extends BaseScreen.Lesson {

    /**
     * Milliseconds for each fade. It is a float, so elapsed time divided by it gives a fractional
     * alpha.
     */
    private static final float FADE_DURATION = 400;
    private boolean done = false;
    private Button btnYouCanImproveYourCells, btnUnderstood;
    private Texture texDestak;
    /**
     * Alpha starts at 0, so render() draws nothing until update() has begun the fade-in.
     */
    private Color generalC = new Color(1,1,1,0);
    /**
     * Zero marks a phase that has not started; update() uses it as the state flag for each phase.
     */
    private long fadeInStart = 0, fadeOutStart = 0;
    private ScreenGameBoard gameBoard;

    public LessonShowEvolutionButton(ScreenGameBoard gameBoard, int step) {
        super(gameBoard, step);
        this.gameBoard = gameBoard;
    }

    public boolean conditionToNext() { return done; }
    public boolean conditionToPrev() { return false; }
    public void resume() {
        // First pass in a half-size buffer: a faint 0.1-alpha black fill over the whole buffer,
        // then opaque black over one rectangle.
        SpriteBatch b = Visual.Buffer.begin(
                getBaseScreen().getPixelWidth() / 2, getBaseScreen().getPixelHeight() / 2);
        b.setColor(0,0,0, 0.1f);
        b.draw(Visual.Other.getPoint(), 0, 0, getBaseScreen().getPixelWidth() / 2,
                getBaseScreen().getPixelHeight() / 2, 0, 0, 1, 1, false, true);
        b.setColor(0,0,0, 1);
        // The rectangle's scaled coordinates are halved to match the half-size buffer; e.g. deltas
        // of 1 give x 220, y 685, width 100 and height 150 in buffer pixels.
        b.draw(Visual.Other.getPoint(),
                440 * getBaseScreen().getWidthDelta() / 2,
                1370 * getBaseScreen().getHeightDelta() / 2,
                200 * getBaseScreen().getWidthDelta() / 2,
                300 * getBaseScreen().getHeightDelta() / 2, // VALORES FIJADOS A PLOMO EN PARTIDA
                0, 0, 1, 1, false, true);
        texDestak = Visual.Buffer.end();
        // Second pass: the first texture is drawn again through the drawIAlpha shader calls into a
        // new half-size buffer, and that result replaces texDestak for render().
        b = Visual.Buffer.begin(getBaseScreen().getPixelWidth() / 2, getBaseScreen().getPixelHeight() / 2);
        Visual.Shaders.drawIAlphaBegin(b);
        Visual.Shaders.drawIAlpha(b, texDestak,
                0, 0,
                getBaseScreen().getPixelWidth() / 2,
                getBaseScreen().getPixelHeight() / 2);
        Visual.Shaders.drawIAlphaEnd(b);
        texDestak = Visual.Buffer.end();

        btnYouCanImproveYourCells = new Button(Visual.Lang.getString("You can improve your cells"),
                ((float)getBaseScreen().getPixelWidth()) / 2 - ((float)100) * getBaseScreen().getWidthDelta(),
                ((float)1070) * getBaseScreen().getHeightDelta(),
                ((float)200) * getBaseScreen().getWidthDelta(),((float)125) * getBaseScreen().getHeightDelta() )
                .setLabelColor(generalC)
                .setLabelSize(48);

        btnUnderstood = new Button(Visual.Lang.getString("Understood"),
                ((float)getBaseScreen().getPixelWidth()) / 2 -((float)200) * getBaseScreen().getWidthDelta(),
                ((float)getBaseScreen().getPixelHeight()) -200 * getBaseScreen().getHeightDelta(),
                ((float)400) * getBaseScreen().getWidthDelta(),((float)125) * getBaseScreen().getHeightDelta() )
                .setLabelColor(generalC)
                .setLabelSize(48)
            .setBackgroundColor(new Color(Color.DARK_GRAY));
    }
    /**
     * Phases run in order on each call: record the fade-in start, raise alpha, hold at 1 until
     * dismissed, lower alpha, then mark done.
     */
    public boolean update() {        
        if (fadeInStart == 0) {
            fadeInStart = System.currentTimeMillis();
            generalC.a = 0;
        } else {
            // Alpha rises linearly; e.g. 200 ms after the start it is 200 / 400 = 0.5.
            if (System.currentTimeMillis() - fadeInStart <= FADE_DURATION) {
                generalC.a = (System.currentTimeMillis() - fadeInStart) / FADE_DURATION;
            } else if (fadeOutStart == 0) {
                generalC.a = 1;           
                // While alpha is held at 1, Back or a tap inside Understood records the fade-out
                // start; taps elsewhere do nothing.
                if (gameBoard.getPlayability().isBack())
                    fadeOutStart = System.currentTimeMillis();
                else
                if (getBaseScreen().getPlayability().isTap() &&
                        btnUnderstood.contains(getBaseScreen().getPlayability().tapPosition()))
                    fadeOutStart = System.currentTimeMillis();
            } else
                if (System.currentTimeMillis() - fadeOutStart  <= FADE_DURATION) {
                    // Alpha falls linearly; e.g. 100 ms into the fade-out it is 1 - 0.25 = 0.75.
                    generalC.a = 1 - (System.currentTimeMillis() - fadeOutStart) / FADE_DURATION;
                } else {
                    done = true;
                }
        }

        // Keeps the button's background, its own copy of dark grey, fading together with the
        // labels and the overlay.
        btnUnderstood.getBackgroundColor().a = generalC.a;
        return true;
    }
    public void render(SpriteBatch batch) {
        // Skips all drawing while fully transparent, both before the fade-in and at the end of the
        // fade-out.
        if (generalC.a == 0)
            return;
        batch.setColor(generalC);
        // The half-size overlay is stretched to the full screen and flipped vertically.
        batch.draw(texDestak, 0, 0, getBaseScreen().getPixelWidth(), getBaseScreen().getPixelHeight(), 0, 0,
                texDestak.getWidth(), texDestak.getHeight(), false, true);
        btnYouCanImproveYourCells.render(batch);
        btnUnderstood.render(batch);
    }
    public void dispose() {}
}
