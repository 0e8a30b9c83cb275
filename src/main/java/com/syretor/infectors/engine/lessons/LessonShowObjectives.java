/*
 * Tutorial step that dims the board except for a full-width band, fades in a caption and an
 * Understood button, and fades everything out after the player taps the button. resume() builds
 * the overlay texture at half the screen resolution in two buffer passes. update() steps through a
 * timed fade-in, hold and fade-out, writing the shared alpha into generalC. generalC is passed as
 * both buttons' label colour and used as the batch tint in render(). The step also ends as soon as
 * the board's status becomes PLAYING.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Visual;

public class LessonShowObjectives extends BaseScreen.Lesson {

    private static final float FADE_DURATION = 400;
    private boolean done = false;
    private Button btnTheseAreYourObjectives, btnUnderstood;
    private Texture texDestak;
    private Color generalC = new Color(1,1,1,0);
    private long fadeInStart = 0, fadeOutStart = 0;
    private ScreenGameBoard gameBoard;

    public LessonShowObjectives(ScreenGameBoard gameBoard, int step) {
        super(gameBoard, step);
        this.gameBoard = gameBoard;
    }

    /**
     * Ends the lesson at once when the board enters PLAYING, even in the middle of a fade.
     */
    public boolean conditionToNext() { return done || gameBoard.getStatus() == ScreenGameBoard.Status.PLAYING; }
    public boolean conditionToPrev() { return false; }
    public void resume() {
        // First pass in a half-size buffer: a faint 0.1-alpha black fill over everything, then
        // opaque black over one band.
        SpriteBatch b = Visual.Buffer.begin(
                getBaseScreen().getPixelWidth() / 2, getBaseScreen().getPixelHeight() / 2);
        b.setColor(0,0,0, 0.1f);
        b.draw(Visual.Other.getPoint(), 0, 0, getBaseScreen().getPixelWidth() / 2,
                getBaseScreen().getPixelHeight() / 2, 0, 0, 1, 1, false, true);
        b.setColor(0,0,0, 1);
        // The band spans the buffer's full width, starts at 310 scaled units in y and is 150
        // scaled units tall.
        b.draw(Visual.Other.getPoint(), 0,
                310 * getBaseScreen().getHeightDelta() ,
                getBaseScreen().getPixelWidth() / 2,
                150 * getBaseScreen().getHeightDelta(), // VALORES FIJADOS A PLOMO EN PARTIDA
                0, 0, 1, 1, false, true);
        texDestak = Visual.Buffer.end();
        // Second pass: the first texture is drawn again through the drawIAlpha shader calls into a
        // new half-size buffer, and that result replaces texDestak for render().
        b = Visual.Buffer.begin(getBaseScreen().getPixelWidth() / 2, getBaseScreen().getPixelHeight() / 2);
        Visual.Shaders.drawIAlphaBegin(b);
        Visual.Shaders.drawIAlpha(b, texDestak, 0, 0,
                getBaseScreen().getPixelWidth() / 2,
                getBaseScreen().getPixelHeight() / 2);
        Visual.Shaders.drawIAlphaEnd(b);
        texDestak = Visual.Buffer.end();

        // The caption is 200 scaled units wide and centred. Its y is 420 - 50 = 370 scaled units.
        btnTheseAreYourObjectives = new Button(Visual.Lang.getString("These are your objectives"),
                ((float)getBaseScreen().getPixelWidth()) / 2 - ((float)100) * getBaseScreen().getWidthDelta(),
                ((float)420) * getBaseScreen().getHeightDelta() - 50 * getBaseScreen().getHeightDelta(),
                ((float)200) * getBaseScreen().getWidthDelta(),((float)125) * getBaseScreen().getHeightDelta() )
                .setLabelColor(generalC).setLabelSize(48);

        // Understood is 400 scaled units wide, centred, at 1070 scaled units in y.
        btnUnderstood = new Button(Visual.Lang.getString("Understood"),
                ((float)getBaseScreen().getPixelWidth()) / 2 -((float)200) * getBaseScreen().getWidthDelta(),
                ((float)1070) * getBaseScreen().getHeightDelta(),
                ((float)400) * getBaseScreen().getWidthDelta(),((float)125) * getBaseScreen().getHeightDelta() )
                .setLabelColor(generalC).setLabelSize(48)
            .setBackgroundColor(new Color(Color.DARK_GRAY));
    }
    /**
     * Phases run in order on each call: record the fade-in start, raise alpha, hold at 1 until
     * Understood is tapped, lower alpha, then mark done.
     */
    public boolean update() {
        if (fadeInStart == 0) {
            fadeInStart = System.currentTimeMillis();
            generalC.a = 0;
        } else {
            if (System.currentTimeMillis() - fadeInStart <= FADE_DURATION) {
                // Alpha rises linearly; e.g. 100 ms after the start it is 0.25.
                generalC.a = (System.currentTimeMillis() - fadeInStart) / FADE_DURATION;
            } else if (fadeOutStart == 0) {
                generalC.a = 1;

                // Only a tap inside Understood starts the fade-out; the Back key is not checked in
                // this step.
                if (getBaseScreen().getPlayability().isTap() &&
                        btnUnderstood.contains(getBaseScreen().getPlayability().tapPosition()))
                    fadeOutStart = System.currentTimeMillis();
            } else
            if (System.currentTimeMillis() - fadeOutStart  <= FADE_DURATION) {
                // Alpha falls linearly; e.g. 300 ms into the fade-out it is 1 - 0.75 = 0.25.
                generalC.a = 1 - (System.currentTimeMillis() - fadeOutStart) / FADE_DURATION;
            } else {
                done = true;
            }
        }

        // The button's background, its own copy of dark grey, fades together with the labels and
        // the overlay.
        btnUnderstood.getBackgroundColor().a = generalC.a;
        return true;
    }
    public void render(SpriteBatch batch) {
        // Skips all drawing while fully transparent.
        if (generalC.a == 0)
            return;
        batch.setColor(generalC);
        batch.draw(texDestak, 0, 0, getBaseScreen().getPixelWidth(), getBaseScreen().getPixelHeight(), 0, 0,
                texDestak.getWidth(), texDestak.getHeight(), false, true);
        btnTheseAreYourObjectives.render(batch);
        btnUnderstood.render(batch);
    }
    public void dispose() {

    }
}
