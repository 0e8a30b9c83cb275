/*
 * Shows a tutorial step that dims the screen, cuts out a circular or rectangular spotlight, and
 * places up to two captions beside it. resume builds the spotlight texture once into half-size
 * offscreen buffers. Each frame, update drives a fade-in, waits for a tap or back press, then
 * fades out. render draws the texture and captions at the current alpha. conditionToNext lets the
 * lesson advance only after the fade-out has finished.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.utils.Visual;

public class LessonShowTextInfo extends BaseScreen.Lesson {

    /**
     * Chooses the shape resume draws and how captions are offset from it; each constructor sets
     * it.
     */
    private enum Format {
        Circle, Square
    }

    private Format format;
    /**
     * A value of -1 for centerX or centerY is a marker: the shape becomes a band across the full
     * width or full height. ray is used only by the circle shape, and width and height only by the
     * rectangle.
     */
    private float centerX, centerY, width, height, ray;
    private String lblInfoAbove, lblInfoUnder;
    /**
     * Caption anchors in full-screen pixels, computed in resume; one stays 0 when its caption is
     * null or both centers are -1.
     */
    private float lblInfoAboveX, lblInfoAboveY, lblInfoUnderX, lblInfoUnderY;

    private boolean done = false;

    /**
     * Fade length in milliseconds, kept as a float so the elapsed/duration division gives a
     * fractional alpha.
     */
    private static final float FADE_DURATION = 400 ;

    private Texture texFocus;

    /**
     * Shared tint for the spotlight and captions; only its alpha changes, starting at 0 so nothing
     * shows before the first update.
     */
    private Color generalC = new Color(1, 1, 1, 0);

    public LessonShowTextInfo(BaseScreen baseScreen, int id, float centerX, float centerY, float width, float height, String lblInfoAbove, String lblInfoUnder) {
        super(baseScreen, id);
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        format = Format.Square;
        this.lblInfoAbove = lblInfoAbove;
        this.lblInfoUnder = lblInfoUnder;
    }

    public LessonShowTextInfo(BaseScreen baseScreen, int id, float centerX, float centerY, float ray, String lblInfoAbove, String lblInfoUnder) {
        super(baseScreen, id);
        this.centerX = centerX;
        this.centerY = centerY;
        this.ray = ray;
        format = Format.Circle;
        this.lblInfoAbove = lblInfoAbove;
        this.lblInfoUnder = lblInfoUnder;
    }

    @Override
    public boolean conditionToNext() {
        return done;
    }

    @Override
    public void resume() {
        // The buffer is half the screen size, so every shape coordinate below is halved, and
        // render stretches the result back to full screen.
        int hWidth = getBaseScreen().getPixelWidth() / 2;
        int hHeight = getBaseScreen().getPixelHeight() / 2;
        SpriteBatch b = Visual.Buffer.begin(hWidth, hHeight);
        Texture texture;
        // When both centers are -1, nothing is drawn and the buffer stays empty.
        if(centerX != -1 || centerY != -1) {
            b.setColor(0, 0, 0, 0.15f);
            // Covers the whole buffer with a faint black layer before the opaque white shape is
            // drawn over it.
            b.draw(Visual.Other.getPoint(), 0, 0, hWidth, hHeight, 0, 0, 1, 1, false, true);
            if(format == Format.Circle) {
                texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_FOCUS);
                // Linear filtering smooths the circle edge when the half-size result is scaled up.
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                b.setColor(1, 1, 1, 1);
                if(centerX == -1)
                {
                    // Horizontal band ray pixels tall in half-buffer space, which is 2 * ray on
                    // screen, so ray acts as a radius; the band is drawn twice the screen width,
                    // starting one width to the left.
                    b.draw(texture, - getBaseScreen().getPixelWidth(), centerY / 2 - ray / 2, getBaseScreen().getPixelWidth() * 2, ray, 0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, true);
                    if(lblInfoAbove != null)
                    {
                        lblInfoAboveX = (getBaseScreen().getPixelWidth() / 2f);
                        // Captions sit 1.2 * ray from the middle, just past the edge; e.g. centerY
                        // 500 and ray 100 give 380 and 620.
                        lblInfoAboveY = centerY - ray * 1.2f;
                    }
                    if(lblInfoUnder != null)
                    {
                        lblInfoUnderX = (getBaseScreen().getPixelWidth() / 2f);
                        lblInfoUnderY = centerY + ray * 1.2f;
                    }
                }
                else if(centerY == -1)
                {
                    b.draw(texture, centerX / 2 - ray / 2, - getBaseScreen().getPixelHeight(), ray, getBaseScreen().getPixelHeight() * 2, 0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, true);
                    if(lblInfoAbove != null)
                    {
                        lblInfoAboveX = centerX - ray * 1.2f;
                        lblInfoAboveY = (getBaseScreen().getPixelHeight() / 2f);
                    }
                    if(lblInfoUnder != null)
                    {
                        lblInfoUnderX = centerX + ray * 1.2f;
                        lblInfoUnderY = (getBaseScreen().getPixelHeight() / 2f);
                    }
                }
                else
                {
                    // Circle centred at (centerX, centerY) in screen pixels with radius ray once
                    // scaled back up.
                    b.draw(texture, centerX / 2 - ray / 2, centerY / 2 - ray / 2, ray, ray, 0, 0, Cell.texSimple.getWidth(), Cell.texSimple.getHeight(), false, true);
                    if(lblInfoAbove != null)
                    {
                        lblInfoAboveX = centerX;
                        lblInfoAboveY = centerY - ray * 1.2f;
                    }
                    if(lblInfoUnder != null)
                    {
                        lblInfoUnderX = centerX;
                        lblInfoUnderY = centerY + ray * 1.2f;
                    }
                }
            }
            else
            {
                b.setColor(1, 1, 1, 1);
                if(centerX == -1)
                {
                    // For the rectangle format the coordinates act as a corner: the band starts at
                    // centerY and spans height in screen pixels.
                    b.draw(Visual.Other.getPoint(), 0, centerY / 2, getBaseScreen().getPixelWidth(), height / 2, 0, 0, 1, 1, false, true);
                    if(lblInfoAbove != null)
                    {
                        lblInfoAboveX = (getBaseScreen().getPixelWidth() / 2f);
                        // Captions go 0.2 * height before the band's start and 0.2 * height past
                        // its end, e.g. centerY 300 and height 100 give 280 and 420.
                        lblInfoAboveY = centerY - height * 0.2f;
                    }
                    if(lblInfoUnder != null)
                    {
                        lblInfoUnderX = (getBaseScreen().getPixelWidth() / 2f);
                        lblInfoUnderY = centerY + height * 1.2f;
                    }
                }
                else if(centerY == -1)
                {
                    b.draw(Visual.Other.getPoint(), centerX / 2, 0, width / 2, getBaseScreen().getPixelHeight(), 0, 0, 1, 1, false, true);
                    if(lblInfoAbove != null)
                    {
                        lblInfoAboveX = centerX - width * 0.2f;
                        lblInfoAboveY = (getBaseScreen().getPixelHeight() / 2f);
                    }
                    if(lblInfoUnder != null)
                    {
                        lblInfoUnderX = centerX + width * 1.2f;
                        lblInfoUnderY = (getBaseScreen().getPixelHeight() / 2f);
                    }
                }
                else
                {
                    // Rectangle with corner (centerX, centerY) and size width by height in screen
                    // pixels.
                    b.draw(Visual.Other.getPoint(), centerX / 2, centerY / 2, width / 2, height / 2, 0, 0, 1, 1, false, true);
                    if(lblInfoAbove != null)
                    {
                        // Captions are centred horizontally on the rectangle and kept 25
                        // getHeightDelta units clear of its top and bottom edges.
                        lblInfoAboveX = centerX + width / 2;
                        lblInfoAboveY = centerY - getBaseScreen().getHeightDelta() * 25;
                    }
                    if(lblInfoUnder != null)
                    {
                        lblInfoUnderX = centerX + width / 2;
                        lblInfoUnderY = centerY + height + getBaseScreen().getHeightDelta() * 25;
                    }
                }
            }
        }
        texFocus = Visual.Buffer.end();

        // Runs the first texture through the Visual.Shaders IAlpha pass into a second half-size
        // buffer; only that result is kept in texFocus.
        b = Visual.Buffer.begin(hWidth, hHeight);
        Visual.Shaders.drawIAlphaBegin(b);
        Visual.Shaders.drawIAlpha(b, texFocus, 0, 0, hWidth, hHeight);
        Visual.Shaders.drawIAlphaEnd(b);
        texFocus = Visual.Buffer.end();
    }

    @Override
    public boolean update() {
        // The first call only records the start time, so the fade counts from the first update
        // rather than from construction.
        if(fadeInStart == 0)
        {
            fadeInStart = System.currentTimeMillis();
            generalC.a = 0;
        }
        else if((System.currentTimeMillis() - fadeInStart) <= FADE_DURATION)
        {
            // Alpha rises linearly, e.g. 200 ms after the start it is 200 / 400 = 0.5.
            generalC.a = (System.currentTimeMillis() - fadeInStart) / FADE_DURATION;
        }
        else if(fadeOutStart == 0)
        {
            // Holds full opacity until the player taps or presses back; either one starts the
            // fade-out.
            generalC.a = 1;
            if(getBaseScreen().getPlayability().isBack())
            {
                fadeOutStart = System.currentTimeMillis();
            }
            else if(getBaseScreen().getPlayability().isTap() )
            {
                fadeOutStart = System.currentTimeMillis();
            }
        }
        else if((System.currentTimeMillis() - fadeOutStart) <= FADE_DURATION)
        {
            // Mirrors the fade-in: 100 ms into the fade-out the alpha is 0.75.
            generalC.a = 1- (System.currentTimeMillis() - fadeOutStart) / FADE_DURATION;
        }
        else
            done = true;
        return true;
    }

    private long fadeInStart = 0, fadeOutStart = 0;

    @Override
    public void render(SpriteBatch b) {
        // Skips drawing while fully transparent, which includes the frame where the fade-in
        // starts.
        if(generalC.a == 0)
            return;
        b.setColor(generalC);
        // The half-size texture is stretched to full screen and flipped vertically to match the
        // flipped draws in resume.
        b.draw(texFocus, 0, 0, getBaseScreen().getPixelWidth(), getBaseScreen().getPixelHeight(), 0, 0, texFocus.getWidth(), texFocus.getHeight(), false, true);
        if(lblInfoAbove != null)
            Visual.Text.render(b, lblInfoAbove, generalC, 48f, lblInfoAboveX, lblInfoAboveY, centerY == -1 ? Visual.Text.HAlign.RIGHT : Visual.Text.HAlign.CENTER, centerY == -1 ? Visual.Text.VAlign.CENTER : Visual.Text.VAlign.BOTTOM);
        if(lblInfoUnder != null)
            Visual.Text.render(b, lblInfoUnder, generalC, 48f, lblInfoUnderX, lblInfoUnderY, centerY == -1 ? Visual.Text.HAlign.LEFT : Visual.Text.HAlign.CENTER, centerY == -1 ? Visual.Text.VAlign.CENTER : Visual.Text.VAlign.TOP);
    }

    @Override
    public boolean conditionToPrev() {
        return false;
    }

    @Override
    public void dispose() {

    }
}
