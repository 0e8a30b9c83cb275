/*
 * Abstract per-screen driver that the game loop calls through updateProcess and renderProcess,
 * wrapping shared behaviour around the subclass's own update and render. Each frame, updateProcess
 * first loads a pending SubScreen. It then runs one branch, chosen in priority order: entry
 * transition, exit transition, switching to the screen requested by loadScreen, the modal popup,
 * the current Lesson, and finally the SubScreen's or the screen's own update. Rendering draws the
 * SubScreen or the screen, then the lesson, the popup and pooled particles on top. Sizes are
 * scaled from a 1080 by 1920 reference, and one static Playability is shared by all screens as the
 * input processor.
 */
package com.syretor.infectors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.analytics.GA;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Playability;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.screens.Particle;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Base class for Screens
 */
public abstract class BaseScreen {

    /* RESPONSIVE */
    private int pxWidth, pxHeight;
    /**
     * Larger and smaller of the pixel width and height; pxBigger also sizes the shared
     * Playability.
     */
    private int pxBigger, pxSmaller;
    /**
     * Scale factors against a 1080 by 1920 reference layout; delta is their mean.
     */
    private float widthDelta, heightDelta;
    private float delta;

    /**
     * Static, so one input handler is shared by every screen and kept across screen changes.
     */
    private static Playability playability;

    /* SUB SCREEN */
    public abstract static class SubScreen {

        /**
         * When set, the sub screen replaces the owning screen's update and render; its load runs
         * once, from updateProcess, after each setSubScreen.
         */
        private BaseScreen screen;

        public BaseScreen getScreen() {
            return screen;
        }

        public SubScreen(BaseScreen screen) {
            this.screen = screen;
        }

        public abstract void load();

        public abstract void dispose();

        public abstract void update();

        public abstract void render(SpriteBatch batch);
    }

    private boolean transitionInDone;
    /**
     * Starts true, so no exit transition runs until loadScreen clears it.
     */
    private boolean transitionOutDone = true;

    /**
     * A start time of 0 means the transition has not begun; its first frame records the clock.
     */
    private long transitionInDuration, transitionInStart;
    private long transitionOutDuration, transitionOutStart;

    private SubScreen subScreen;
    /**
     * False until updateProcess has called load, and renderProcess falls back to the screen's own
     * render until then.
     */
    private boolean hasSubScreenLoaded;

    /**
     * Milliseconds between the last two updateProcess calls, used to age particles.
     */
    private long passedTime;
    private long lastTime;

    /* LESSONS */
    public abstract static class Lesson {

        private BaseScreen baseScreen;

        public BaseScreen getBaseScreen() {
            return baseScreen;
        }

        public void setBaseScreen(BaseScreen baseScreen) {
            this.baseScreen = baseScreen;
        }

        public Lesson(BaseScreen baseScreen, int order) {
            setBaseScreen(baseScreen);
            setOrder(order);
        }

        public abstract void resume();

        public abstract boolean update();

        public abstract void render(SpriteBatch batch);

        public abstract void dispose();

        public abstract boolean conditionToNext();

        public abstract boolean conditionToPrev();

        /**
         * Sort key: lessons run in ascending order, and equal orders keep their insertion order
         * because Collections.sort is stable.
         */
        private int order;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }

    /**
     * -1 means no lesson has started yet.
     */
    private int lessonIndex = -1;
    private boolean firstLesson = false;
    private Lesson currentLesson;
    private ArrayList<Lesson> lessons = new ArrayList<Lesson>();

    public int getPixelWidth() {
        return pxWidth;
    }

    private void setPixelWidth(int width) {
        pxWidth = width;
        // delta is averaged with the current heightDelta, which may still be from the old size;
        // resize sets the height straight after, so both agree once resize returns.
        widthDelta = (float) width / 1080;
        delta = (heightDelta + widthDelta) / 2;
        pxSmaller = (width < pxHeight) ? (width) : (pxHeight);
        pxBigger = (width > pxHeight) ? (width) : (pxHeight);
    }

    public int getPixelHeight() {
        return pxHeight;
    }

    private void setPixelHeight(int height) {
        pxHeight = height;
        // Example: at 720 by 1280, widthDelta and heightDelta are both about 0.667, delta is
        // 0.667, pxSmaller is 720 and pxBigger is 1280.
        heightDelta = (float) getPixelHeight() / 1920;
        delta = (heightDelta + widthDelta) / 2;
        pxSmaller = (pxWidth < height) ? (pxWidth) : (height);
        pxBigger = (pxWidth > height) ? (pxWidth) : (height);
    }

    public float getWidthDelta() {
        return widthDelta;
    }

    public float getHeightDelta() {
        return heightDelta;
    }

    public float getDelta() {
        return delta;
    }

    public int getPxBigger() {
        return pxBigger;
    }

    public int getPxSmaller() {
        return pxSmaller;
    }

    public abstract void resume();

    public abstract void update();

    public abstract void render(SpriteBatch batch);

    public Playability getPlayability() {
        return playability;
    }

    public long getTransitionInDuration() {
        return transitionInDuration;
    }

    public void setTransitionInDuration(long transitionInDuration) {
        // Negative durations become 0, and a zero duration marks the entry transition done at
        // once, so updateIn is never called for it.
        this.transitionInDuration = (transitionInDuration < 0) ? (0) : (transitionInDuration);
        transitionInDone = (this.transitionInDuration == 0);
    }

    public boolean isTransitionInDone() {
        return transitionInDone;
    }

    /**
     * Receives 0 on the first transition frame, the elapsed fraction on later frames and exactly 1
     * on the last.
     */
    public void updateIn(float value) {
        getPlayability().isTap();
    }

    public long getTransitionOutDuration() {
        return transitionOutDuration;
    }

    /**
     * Clamped like the entry duration, but the exit only begins once loadScreen marks it not done.
     */
    public void setTransitionOutDuration(long transitionOutDuration) {
        this.transitionOutDuration = (transitionOutDuration < 0) ? (0) : (transitionOutDuration);
    }

    public boolean isTransitionOutDone() {
        return transitionOutDone;
    }

    public void updateOut(float value) {
        getPlayability().isTap();
    }

    public abstract void pause();

    /**
     * Clearing the flag makes the next updateProcess call load the new sub screen.
     */
    public void setSubScreen(SubScreen subScreen) {
        this.subScreen = subScreen;
        hasSubScreenLoaded = false;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
        // Out-of-range indexes such as -1 or lessons.size() clear the current lesson so normal
        // updates resume; an in-range lesson is resumed every time it is entered.
        if (lessonIndex < 0 || getLessons().size() <= lessonIndex) {
            currentLesson = null;
        } else {
            currentLesson = getLessons().get(lessonIndex);
            currentLesson.resume();
        }
    }

    public ArrayList<Lesson> getLessons() {
        return lessons;
    }

    public void renderLessons(SpriteBatch batch) {
        if (currentLesson != null) {
            currentLesson.render(batch);
        }
    }

    /**
     * Created lazily on the first updateProcess call.
     */
    private Comparator<Lesson> lessonComparator;

    public void updateProcess() {
        // Runs before every other branch, so a sub screen loads even during transitions or popups.
        if (!hasSubScreenLoaded) {
            if (subScreen != null) {
                hasSubScreenLoaded = true;
                subScreen.load();
            }
        }

        if (lessonComparator == null) {
            lessonComparator = new Comparator<BaseScreen.Lesson>() {
                @Override
                public int compare(Lesson o1, Lesson o2) {
                    // Ascending by order; equal orders compare as 0.
                    return (o1.getOrder() < o2.getOrder()) ? (-1) : ((o1.getOrder() > o2.getOrder()) ? (1) : (0));
                }
            };
        }

        // Starts lesson 0 of the list sorted by order once, on the first frame that has any
        // lessons.
        if (!firstLesson && getLessons().size() > 0) {
            firstLesson = true;
            Collections.sort(getLessons(), lessonComparator);
            setLessonIndex(0);
        }

        // Only one of the following branches runs per frame, so transitions, a pending screen
        // change and a visible popup each hold back lesson and screen updates.
        if (!isTransitionInDone()) {
            if (transitionInStart == 0) {
                transitionInStart = System.currentTimeMillis();
                updateIn(0);
            } else {
                long current = System.currentTimeMillis() - transitionInStart;
                // Example: a 500 ms transition 250 ms in gives alpha 0.5; once 500 ms have passed,
                // updateIn gets exactly 1 and the transition ends.
                if (current >= transitionInDuration) {
                    updateIn(1);
                    transitionInDone = true;
                } else {
                    float alpha = (float) current / (float) transitionInDuration;
                    updateIn(alpha);
                }
            }
        } else if (!isTransitionOutDone()) {
            // Same timing as the entry transition, but driven by updateOut and only after
            // loadScreen.
            if (transitionOutStart == 0) {
                transitionOutStart = System.currentTimeMillis();
                updateOut(0);
            } else {
                long current = System.currentTimeMillis() - transitionOutStart;
                if (current >= transitionOutDuration) {
                    updateOut(1);
                    transitionOutDone = true;
                } else {
                    float alpha = (float) current / (float) transitionOutDuration;
                    updateOut(alpha);
                }
            }
        } else if (goToScreen != null) {
            // Reached only after the exit transition finishes, and called again on every frame
            // while goToScreen stays set.
            InfectMain.loadScreen(goToScreen);
        } else if (popupStatus != PopupStatus.HIDDEN) {

            switch (popupStatus) {

                case SHOW:
                    // Reset so the HIDING branch starts its own clock on the next frame.
                    popupAnimationStart = 0;

                    if (getPlayability().isTap()) {
                        Vector2 touch = getPlayability().tapPosition();
                        // Index 0 is the full-screen button, index 1 the popup body and answer
                        // buttons start at index 2. Scanning from the end lets an answer button
                        // win over the buttons beneath it. A tap outside the body reaches index 0
                        // and reports -1; answer buttons report 1, 2 and so on.
                        for (int i = popupButtons.size() - 1; i >= 0; i--) {
                            if (popupButtons.get(i).contains(touch)) {
                                // taps on the popup body itself are ignored
                                if (i == 1) {
                                    break;
                                }
                                popupResult(i - 1);
                                popupStatus = PopupStatus.HIDING;
                                break;
                            }
                        }
                    }

                    break;

                case HIDING:
                    // Fades popupAnimationDelta from 1 to 0 over 400 ms, then sets HIDDEN, which
                    // returns updates to lessons and the screen.
                    if (popupAnimationStart == 0) {

                        popupAnimationStart = System.currentTimeMillis();
                        popupAnimationDelta = 1;

                    } else {

                        long passedTime = System.currentTimeMillis() - popupAnimationStart;
                        if (passedTime >= popupAnimationDuration) {
                            popupStatus = PopupStatus.HIDDEN;
                            popupAnimationDelta = 0;
                        } else {
                            popupAnimationDelta = 1 - ((float) passedTime / (float) popupAnimationDuration);
                        }

                    }
                    break;

                case SHOWING:
                    // Mirror of HIDING: 0 up to 1 over 400 ms, then SHOW, the only state in which
                    // taps are read.
                    if (popupAnimationStart == 0) {

                        popupAnimationStart = System.currentTimeMillis();
                        popupAnimationDelta = 0;

                    } else {

                        long passedTime = System.currentTimeMillis() - popupAnimationStart;
                        if (passedTime >= popupAnimationDuration) {
                            popupStatus = PopupStatus.SHOW;
                            popupAnimationDelta = 1;
                        } else {
                            popupAnimationDelta = (float) passedTime / (float) popupAnimationDuration;
                        }

                    }
                    break;
            }

            // Keeps the labels at the popup's fade level; showPopup gave them alpha 0.
            for (int i = 0, j = popupButtons.size(); i < j; i++) {
                Button button = popupButtons.get(i);
                if (button.getLabelColor() != null) {
                    button.getLabelColor().a = popupAnimationDelta;
                }
            }

        } else if (currentLesson != null) {

            // Re-sorted every frame so lessons added after the first one are placed by their
            // order.
            Collections.sort(getLessons(), lessonComparator);

            // A false result from the lesson skips the screen's own update for this frame.
            if (currentLesson.update()) {
                if (subScreen != null) {
                    subScreen.update();
                } else {
                    update();
                }
            }
            // Next is checked before previous, so when both hold, the lesson moves forward.
            if (currentLesson.conditionToNext()) {
                setLessonIndex(getLessonIndex() + 1);
            } else if (currentLesson.conditionToPrev()) {
                setLessonIndex(getLessonIndex() - 1);
            }
        } else {
            if (subScreen != null) {
                subScreen.update();
            } else {
                update();
            }
        }

        // Skipped on the first call, when there is no earlier time to measure from.
        if (lastTime > 0) {
            passedTime = System.currentTimeMillis() - lastTime;
            if (particles.size() > 0) {
                // Walking backwards keeps the indexes valid while expired particles move to the
                // reuse pool.
                for (int i = particles.size() - 1; i >= 0; i--) {
                    Particle particle = particles.get(i);
                    particle.update(passedTime);
                    if (particle.getLife() <= 0) {
                        particles.remove(particle);
                        particlesUsed.add(particle);
                    }
                }
            }
        }

        lastTime = System.currentTimeMillis();
    }

    private ArrayList<Particle> particles = new ArrayList<Particle>();
    private ArrayList<Particle> particlesUsed = new ArrayList<Particle>();

    public void addParticle(Color color, float x1, float y1, float x2, float y2, float x3, float y3, long life, float ray) {
        // Particles without life are never added.
        if (life <= 0) {
            return;
        }

        Particle particle;

        if (particlesUsed.size() == 0) {
            particle = new Particle(this, color, new Vector2(x1, y1), new Vector2(x2, y2), new Vector2(x3, y3), life, ray);
        } else {
            // Reuses the earliest pooled particle and overwrites every field, so nothing from its
            // previous life carries over.
            particle = particlesUsed.remove(0);
            particle.setColor(color);
            particle.getPosition().x = x1;
            particle.getPosition().y = y1;
            particle.getMoveSpeed().x = x2;
            particle.getMoveSpeed().y = y2;
            particle.getMoveTarget().x = x3;
            particle.getMoveTarget().y = y3;
            particle.setLife(life);
            particle.setRay(ray);
        }

        particles.add(particle);
    }

    public void renderProcess(SpriteBatch batch) {
        // Until updateProcess has loaded the sub screen, the screen's own render is used.
        if (subScreen != null && hasSubScreenLoaded) {
            subScreen.render(batch);
        } else {
            render(batch);
        }
        // Lesson, popup and particles are drawn after the screen, so they appear on top of it.
        renderLessons(batch);

        renderPopup(batch);

        if (particles.size() > 0) {
            for (int i = 0, j = particles.size(); i < j; i++) {
                particles.get(i).render(batch);
            }
        }
    }

    /**
     * The lists are set to null, so the screen must not be updated or rendered after dispose.
     */
    public void dispose() {
        if (lessons != null) {
            for (int i = 0, j = lessons.size(); i < j; i++) {
                lessons.get(i).dispose();
            }
            lessons.clear();
            lessons = null;
        }

        if (particles != null) {
            for (int i = 0, j = particles.size(); i < j; i++) {
                particles.get(i).dispose();
            }
            particles.clear();
            particles = null;
        }

        if (particlesUsed != null) {
            for (int i = 0, j = particlesUsed.size(); i < j; i++) {
                particlesUsed.get(i).dispose();
            }
            particlesUsed.clear();
            particlesUsed = null;
        }
    }

    private String name;

    public String getName() {
        return name;
    }

    public BaseScreen(String name, int width, int height, long transitionInDuration, long transitionOutDuration) {
        // resize runs first so the scale factors exist before anything else uses them; it may also
        // replace the shared Playability.
        resize(width, height);
        setTransitionInDuration(transitionInDuration);
        setTransitionOutDuration(transitionOutDuration);
        this.name = name;
    }

    public void resize(int width, int height) {
        setPixelWidth(width);
        setPixelHeight(height);

        // A new Playability is made only when none exists or its size no longer matches the larger
        // screen side; the old one is unregistered first.
        if (playability == null || playability.getSize() != getPxBigger()) {

            if (playability != null) {
                Gdx.input.setInputProcessor(null);
            }

            Gdx.input.setInputProcessor(playability = new Playability(getPxBigger()));
        }
    }

    public void resumeProcess() {
        GA.getInstance().screenView(name);

        // Creates the shared handler if no screen has done so yet, and registers it only when no
        // input processor is set, leaving an existing one in place.
        if (playability == null) {
            playability = new Playability(getPxBigger());
        }

        if (Gdx.input.getInputProcessor() == null) {
            Gdx.input.setInputProcessor(playability);
        }

        resume();
    }

    private InfectMain.Screens goToScreen;

    public InfectMain.Screens nextScreen() {
        return goToScreen;
    }

    public float calcPan(float left) {
        // Both branches reduce to (left / width - 0.5) * 1.5. With width 1080, left 0 gives -0.75,
        // left 540 gives 0 and left 1080 gives 0.75.
        return ((left < getPixelWidth() / 2.0f) ? (-1 * (1 - (left + (getPixelWidth() / 2.0f)) / getPixelWidth())) : ((left - (getPixelWidth() / 2.0f)) / getPixelWidth())) * 1.5f;
    }

    public void loadScreen(InfectMain.Screens screen) {
        // The switch itself happens in updateProcess after the exit transition; with a zero exit
        // duration it happens on the next frame.
        this.goToScreen = screen;
        transitionOutDone = (transitionOutDuration == 0);
    }

    public static enum PopupStatus {
        HIDDEN, SHOWING, SHOW, HIDING
    }

    /**
     * Both fade directions last 400 ms.
     */
    private static final long popupAnimationDuration = 400;

    private long popupAnimationStart = 0;
    private float popupAnimationDelta = 0;
    private PopupStatus popupStatus = PopupStatus.HIDDEN;
    private static final int popupMargin = 75;
    private static final int popupButtonSize = 150;
    private int popupX, popupY, popupW, popupH;
    private float popupTitleSizeH, popupTextSizeH;
    private String popupTitle;
    private Color popupTitleColor;
    private String popupTexts[];
    private Color[] popupTextsColors;
    private Texture texPopupBackground;
    private ArrayList<Button> popupButtons;

    /**
     * Called with -1 for a tap outside the popup body, or with the 1-based index of the chosen
     * answer; the default does nothing.
     */
    public void popupResult(int buttonResult) {

    }

    /**
     * Measures the title and texts with a temporary batch from Visual.Buffer, then sizes and
     * centres the popup and builds its hit areas before ending the buffer.
     */
    public void showPopup(String title, Color titleColor, String[] texts, Color[] textsColors, String[] buttons, Color[] buttonsColors) {
        popupAnimationStart = 0;
        popupAnimationDelta = 0;
        popupStatus = PopupStatus.SHOWING;

        popupTitle = title;
        popupTitleColor = titleColor;
        popupTexts = texts;
        popupTextsColors = textsColors;

        SpriteBatch batch = Visual.Buffer.begin(getPixelWidth(), getPixelHeight());

        if (popupButtons == null) {
            popupButtons = new ArrayList<Button>();

            // The body texture is fetched once, on this screen's first popup.
            texPopupBackground = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_POPUP_BODY);
            texPopupBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } else {
            popupButtons.clear();
        }

        // Covers the whole reference area, so any tap lands on some button.
        Button buttonSilent = new Button("", 0, 0, getWidthDelta() * 1080, getHeightDelta() * 1920);
        popupButtons.add(buttonSilent);

        // The starting width fits the answer row: n buttons, each 300 wide and placed 350 apart,
        // need n*350-50 reference units, for example 650 for two buttons at widthDelta 1.
        int w = (int) ((((buttons == null) ? (0) : (buttons.length)) * 350 - 50) * getWidthDelta());
        // popupW and popupH start as the 150-unit padding around the content.
        popupH = (int) (getHeightDelta() * popupButtonSize);
        popupW = (int) (getWidthDelta() * popupButtonSize);

        // size
        if (title != null && title.length() > 0) {
            GlyphLayout glyphBuffer = Visual.Text.getGlyph(batch, Visual.Text.Type.FONT_NUNITO_LIGHT, title, 76);
            popupTitleSizeH = glyphBuffer.height;
            popupH += (int) (popupMargin * getHeightDelta()) + glyphBuffer.height;

            if (w < glyphBuffer.width) {
                w = (int) glyphBuffer.width + 1;
            }
        }
        if (texts != null && texts.length > 0) {
            popupTextSizeH = 0;
            for (int i = 0; i < texts.length; i++) {
                if (texts[i] != null && texts[i].length() > 0) {
                    GlyphLayout glyphBuffer = Visual.Text.getGlyph(batch, Visual.Text.Type.FONT_OPEN_SANS, texts[i], 48);

                    // Every text line gets the same height, 2.5 times the tallest measured line,
                    // and height is added for each entry of texts, empty ones included.
                    if (popupTextSizeH < glyphBuffer.height * 2.5f) {
                        popupTextSizeH = glyphBuffer.height * 2.5f;
                    }

                    if (w < glyphBuffer.width) {
                        w = (int) glyphBuffer.width + 1;
                    }
                }
            }
            popupH += (int) (popupMargin * getHeightDelta()) + popupTextSizeH * texts.length;
        }
        // Limits the content width so the padded popup is at most as wide as the screen.
        w = (w + popupW > getPixelWidth()) ? (getPixelWidth() - popupW) : (w);
        popupW += w;
        popupX = (getPixelWidth() - popupW) / 2;
        // place
        if (buttons == null || buttons.length == 0) {
            popupY = (getPixelHeight() - popupH) / 2;
        } else {
            // Adds a 225-unit row at the bottom for the answer buttons.
            popupH += (int) (225 * getHeightDelta());

            popupY = (getPixelHeight() - popupH) / 2;
            // Index 1: the popup body, which absorbs taps.
            Button buttonBackground = new Button("", popupX, popupY, popupW, popupH);
            popupButtons.add(buttonBackground);

            int bw = (int) ((buttons.length * 350 - 50) * getWidthDelta());
            // Centres the button row. For example, popupW 800 and bw 650 at widthDelta 1 put the
            // first button 75 px in and the second 350 px further.
            int bx = popupX + ((popupW - bw) / 2);
            int by = popupY + popupH - (int) (225 * getHeightDelta());

            for (int i = 0; i < buttons.length; i++) {
                Button button = new Button(buttons[i], bx + i * 350 * getWidthDelta(), by, 300 * getWidthDelta(), 150 * getHeightDelta());
                button.setLabelSize(56.0f);

                Color color = (buttonsColors != null && i < buttonsColors.length) ? buttonsColors[i] : Color.WHITE;
                // Copied with alpha 0, so the caller's colour is unchanged and the label fades in
                // with the popup.
                color = new Color(color.r, color.g, color.b, 0);

                button.setLabelColor(color);
                popupButtons.add(button);
            }
        }
        Visual.Buffer.end();
    }

    public PopupStatus getPopupStatus() {
        return popupStatus;
    }

    public void renderPopup(SpriteBatch batch) {
        if (popupStatus != PopupStatus.HIDDEN) {
            batch.flush();

            // Screen dimming follows the fade but stops at 0.9 alpha.
            batch.setColor(0, 0, 0, (popupAnimationDelta < 0.9f) ? (popupAnimationDelta) : (0.9f));
            batch.draw(Visual.Other.getPoint(), 0, 0, getPixelWidth(), getPixelHeight(), 0, 0, 1, 1, false, true);

            batch.setColor(0, 0, 0, popupAnimationDelta);
            batch.draw(Visual.Other.getPoint(), popupX, popupY, popupW, popupH, 0, 0, 1, 1, false, true);
            batch.setColor(1, 1, 1, popupAnimationDelta);
            batch.draw(texPopupBackground, popupX, popupY, popupW, popupH);

            boolean hasTitle = (popupTitle != null && popupTitle.length() > 0);
            if (hasTitle) {
                // Writes the fade into the caller's title Color object itself.
                popupTitleColor.a = popupAnimationDelta;

                Visual.Text.render(batch, popupTitle, popupTitleColor, 76.0f, popupX + popupW / 2.0f, popupY + popupMargin * getHeightDelta(), Visual.Text.HAlign.CENTER, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_NUNITO_LIGHT);
            }

            if (popupTexts != null && popupTexts.length > 0) {
                for (int i = 0; i < popupTexts.length; i++) {
                    if (popupTexts[i] != null && popupTexts[i].length() > 0) {
                        // texts without a color fall back to white
                        if (i >= popupTextsColors.length) {
                            // Grows the colour array to cover index i, keeping existing colours
                            // and filling the new slots with white copies.
                            Color[] colors = new Color[i + 1];

                            for (int z = 0; z < popupTextsColors.length; z++) {
                                colors[z] = popupTextsColors[z];
                            }
                            for (int z = popupTextsColors.length; z < colors.length; z++) {
                                colors[z] = new Color(Color.WHITE);
                            }

                            popupTextsColors = colors;
                        }

                        popupTextsColors[i].a = popupAnimationDelta;
                        // Lines stack below the title: the top margin, then the title height plus
                        // a margin when there is a title, then i line heights.
                        Visual.Text.render(batch, popupTexts[i], popupTextsColors[i], 48.0f, popupX + popupMargin * getWidthDelta(), popupY + popupMargin * getHeightDelta() + ((hasTitle) ? (popupTitleSizeH + popupMargin * getHeightDelta()) : (0)) + i * popupTextSizeH, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP, Visual.Text.Type.FONT_OPEN_SANS);
                    }
                }
            }

            if (popupButtons != null) {
                for (int i = 0, j = popupButtons.size(); i < j; i++) {
                    Button button = popupButtons.get(i);

                    // Only answer buttons, from index 2 on, get a faint backing of the body
                    // texture at a third of the fade.
                    if (i > 1) {
                        batch.setColor(1, 1, 1, popupAnimationDelta * 0.33f);
                        batch.draw(texPopupBackground, button.getX(), button.getY(), button.getWidth(), button.getHeight(), 0, 0, texPopupBackground.getWidth(), texPopupBackground.getHeight(), false, true);
                    }

                    button.render(batch);
                }
            }
        }
    }
}
