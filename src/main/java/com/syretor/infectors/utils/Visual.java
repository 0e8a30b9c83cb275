/*
 * Static rendering helpers for a libGDX game, grouped into nested classes: localized strings read
 * from text files, off-screen drawing into a frame buffer, three custom shader passes, and text
 * drawn either with FreeType fonts or with one PNG texture per character. Resources are created
 * lazily on first use and held in static fields, so all callers share them; dispose() drops those
 * references so the next use rebuilds them. The shader and text helpers expect a SpriteBatch
 * already between begin() and end(), and end and restart it themselves to flush or change state.
 * Shader drawing follows a fixed order: drawXBegin, any number of drawX calls, then drawXEnd.
 */
package com.syretor.infectors.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Visual {

    /**
     * Only the references are cleared; the next getPoint, drawXBegin, neon render or font lookup
     * loads fresh objects. Language data, the glyph layout cache, rotFont and Buffer state are
     * left as they are.
     */
    public static void dispose() {
        Text.lettersS = null;
        Text.lettersD = null;
        Text.fontsOpenSans = null;
        Text.fontsNunitoLight = null;
        Shaders.shapeRenderer = null;
        Shaders.shaderAttack = null;
        Shaders.shaderCell = null;
        Shaders.shaderIAlpha = null;
        Other.point = null;
    }

    public static class Other {
        /**
         * Single texture shared by every caller, loaded from the assets on the first getPoint
         * call.
         */
        private static Texture point;

        public static Texture getPoint() {
            if (point == null) {
                point = new Texture("images/point.png");
            }
            return point;
        }
    }

    public static class Lang {

        /**
         * Each description doubles as the value saved under the "lang" preference and as the name
         * of the strings file texts/<description>.txt.
         */
        public enum Langs {
            NONE("None"), EN("en"), ES("es"), PT("pt");

            private String description;

            Langs(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }
        }

        /**
         * Starts as NONE, a value setLang() never picks, so the first change to a real language is
         * never skipped as unchanged.
         */
        private static Langs curLang = Langs.NONE;
        /**
         * Key-to-text table for the current language; emptied and refilled on each successful
         * language change.
         */
        private static HashMap<String, String> langResources = new HashMap<String, String>();

        /**
         * A saved preference wins over the device locale: only "pt" or "es" select those
         * languages, and any other saved value, including "en" or "None", gives English. Without a
         * saved value the default locale's language code is tested with contains, so "pt" selects
         * Portuguese, "es" Spanish, anything else English.
         */
        public static void setLang() {
            Langs lang = Langs.EN;
            Preferences generalPrefs = Gdx.app.getPreferences("info.general");
            if(generalPrefs.contains("lang")) {
                if(generalPrefs.getString("lang").equals(Langs.PT.getDescription())) {
                    lang = Langs.PT;
                } else if(generalPrefs.getString("lang").equals(Langs.ES.getDescription())) {
                    lang = Langs.ES;
                }
            } else {
                String sysLang = Locale.getDefault().getLanguage();
                if(sysLang != null) {
                    String tmp = sysLang.toLowerCase();
                    if(tmp.contains(Langs.PT.getDescription())) {
                        lang = Langs.PT;
                    } else if(tmp.contains(Langs.ES.getDescription())) {
                        lang = Langs.ES;
                    }
                }
            }
            setLang(lang);
        }

        /**
         * Returns false and does nothing when the language is already current. Otherwise it saves
         * the choice, empties the table and reloads it; it returns true even when the file is
         * missing or fails to read, in which case getString falls back to keys.
         */
        public static boolean setLang(Langs lang) {
            if (curLang == lang) return false;
            curLang = lang;
            
            Preferences generalPrefs = Gdx.app.getPreferences("info.general");
            generalPrefs.putString("lang", lang.getDescription());
            generalPrefs.flush();
            
            langResources.clear();
            FileHandle fileHandle = Gdx.files.internal("texts/"+lang.getDescription()+".txt");
            if(fileHandle.exists()) {
                String[] resources = null;
                try {
                    // Lines are split on CRLF if the file contains any, otherwise on LF, so files
                    // saved with either line ending parse the same.
                    if(fileHandle.readString().contains("\r\n")) {
                        resources = fileHandle.readString().split("\r\n");
                    } else {
                        resources = fileHandle.readString().split("\n");
                    }
                    if (resources != null) {
                        String tmpS[];
                        for (int i = 0; i < resources.length; i++) {
                            // Each line must look like "key","value": splitting on the
                            // quote-comma-quote separator must give exactly two parts or the line
                            // is skipped, which also drops any value containing that separator.
                            // For "play","Jogar" the outer quotes are stripped, giving key play
                            // and value Jogar.
                            tmpS = resources[i].split("\",\"");
                            if (tmpS.length == 2) {
                                if (tmpS[0].startsWith("\"")) tmpS[0] = tmpS[0].substring(1);
                                if (tmpS[1].endsWith("\"")) tmpS[1] = tmpS[1].substring(0, tmpS[1].length() - 1);
                                langResources.put(tmpS[0], tmpS[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * A missing key returns the key itself, so untranslated text still shows something
         * readable.
         */
        public static String getString(String key) {
            String tmp = langResources.get(key);
            if(tmp != null) {
                return tmp;
            }
            return key;
        }
    }

    public static class Buffer {

        /**
         * Hold the capture in progress; begin overwrites both, so captures cannot be nested.
         */
        private static FrameBuffer fBuffer;
        private static SpriteBatch batch;

        /**
         * Starts an off-screen capture: the returned batch is already drawing into a new width by
         * height RGBA buffer cleared to fully transparent, with a projection mapping one unit to
         * one pixel. The caller draws with it and must then call end().
         */
        public static SpriteBatch begin(int width, int height) {
            fBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
            batch = new SpriteBatch();
            fBuffer.begin();

            // With both factors set to -1 the batch leaves the blend function alone, so the
            // separate function set next stays active: colour is blended by source alpha while
            // alpha is added with ONE, ONE, so coverage builds up over the transparent clear
            // instead of being reduced.
            batch.setBlendFunction(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);

            Matrix4 mvpMatrix = new Matrix4();
            mvpMatrix.setToOrtho2D(0.0f, 0.0f, width, height);
            batch.setProjectionMatrix(mvpMatrix);

            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            batch.begin();
            return batch;
        }

        /**
         * Finishes the capture started by begin and returns the buffer's colour texture. Only the
         * batch is disposed; the texture belongs to fBuffer, which is kept. Calling end without a
         * prior begin fails on the null batch.
         */
        public static Texture end() {
            batch.end();
            fBuffer.end();
            Texture texture = fBuffer.getColorBufferTexture();
            batch.dispose();
            batch = null;
            return texture;
        }
    }

    public static class Shaders {

        /**
         * Viewport height in pixels passed to the latest drawAttackBegin or drawCellBegin; used to
         * flip the y of the centre uniform.
         */
        private static float pixelHeight;

        private static ShapeRenderer shapeRenderer;
        private static ShaderProgram shaderCell;
        private static ShaderProgram shaderAttack;
        private static ShaderProgram shaderIAlpha;

        // ATTACK

        public static void drawAttackBegin(SpriteBatch batch, float pixelHeight) {
            // Loads the shader on first use; drawAttack relies on this, since it uses shaderAttack
            // without a null check. Ending and restarting the batch flushes sprites queued before
            // the pass.
            if (shaderAttack == null) loadAttackShader();
            batch.end();
            Visual.Shaders.pixelHeight = pixelHeight;
            batch.begin();
        }

        /**
         * Draws one sprite with the attack shader; size acts as a radius, so the quad spans size*2
         * and its centre is (x+size, y+size). If compiling failed, the compile log is drawn as
         * white text instead.
         */
        public static void drawAttack(SpriteBatch batch, Texture texture, Color color, float energy,
                                      float x, float y, float size) {
            if(!shaderAttack.isCompiled()) {
                Visual.Text.render(batch, shaderAttack.getLog(), Color.WHITE, 20, 10, 10, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP);
            } else {
                // Uniforms are set on the program directly between its own begin and end, so they
                // hold for the next flush that uses it.
                shaderAttack.begin();
                shaderAttack.setUniformf("u_energy", energy);
                // The centre's y is flipped against pixelHeight; with pixelHeight 1920, y 100 and
                // size 50 the centre is sent as (x+50, 1770).
                shaderAttack.setUniformf("u_center", x + size, pixelHeight - (y + size));
                shaderAttack.setUniformf("u_size", size);
                shaderAttack.setUniformf("u_color", color.r, color.g, color.b);
                shaderAttack.setUniformf("u_color_a", color.a);
                shaderAttack.end();
                batch.setShader(shaderAttack);
                batch.draw(texture, x, y, size * 2, size * 2);
                // Flushing right away renders this sprite with the uniforms just set, before the
                // next call overwrites them for another sprite.
                batch.flush();
            }
        }

        public static void drawAttackEnd(SpriteBatch batch) {
            // Restores the batch's default shader; must follow the last drawAttack of the pass.
            batch.setShader(null);
        }

        private static void loadAttackShader() {
            String vert = Gdx.files.internal("shaders/attack/vertex.glsl").readString();
            String frag = Gdx.files.internal("shaders/attack/fragment.glsl").readString();
            // With pedantic off, setting a uniform the program lacks does not throw.
            ShaderProgram.pedantic = false;
            shaderAttack = new ShaderProgram(vert, frag);
            if (!shaderAttack.isCompiled()) {
                System.err.println(shaderAttack.getLog());
                // If the first compile fails, the fragment source is compiled once more with its
                // precision statement removed, for GLSL compilers that reject it; any log is
                // printed either way.
                String fragWithoutPrecision = frag.replace("precision mediump float;", "");
                shaderAttack = new ShaderProgram(vert, fragWithoutPrecision);
                if (!shaderAttack.isCompiled()) {
                    System.err.println(shaderAttack.getLog());
                } else {
                    if(shaderAttack.getLog().length() != 0) System.out.println(shaderAttack.getLog());
                }
            } else {
                if(shaderAttack.getLog().length() != 0) System.out.println(shaderAttack.getLog());
            }
            // The sampler reads texture unit 0, the unit SpriteBatch binds its texture to.
            shaderAttack.begin();
            shaderAttack.setUniformi("u_texture", 0);
            shaderAttack.end();
        }

        // CELL

        public static void drawCellBegin(SpriteBatch batch, float pixelHeight) {
            // Same as drawAttackBegin: lazy load, flush of queued sprites, and pixelHeight stored
            // for drawCell.
            if (shaderCell == null) loadCellShader();
            batch.end();
            Visual.Shaders.pixelHeight = pixelHeight;
            batch.begin();
        }

        /**
         * Same pass as drawAttack with two extra uniforms, u_energy2 and u_cooldown; size is again
         * a radius and the centre y is flipped against pixelHeight.
         */
        public static void drawCell(SpriteBatch batch, Texture texture, Color color, float energy, float energy2, float cooldown,
                                    float x, float y, float size) {
            if(!shaderCell.isCompiled()) {
                Visual.Text.render(batch, shaderCell.getLog(), Color.WHITE, 20, 10, 10, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP);
            } else {
                shaderCell.begin();
                shaderCell.setUniformf("u_energy", energy);
                shaderCell.setUniformf("u_energy2", energy2);
                shaderCell.setUniformf("u_cooldown", cooldown);
                shaderCell.setUniformf("u_center", x + size, pixelHeight - (y + size));
                shaderCell.setUniformf("u_size", size);
                shaderCell.setUniformf("u_color", color.r, color.g, color.b);
                shaderCell.setUniformf("u_color_a", color.a);
                shaderCell.end();
                batch.setShader(shaderCell);
                batch.draw(texture, x, y, size * 2, size * 2);
                batch.flush();
            }
        }

        public static void drawCellEnd(SpriteBatch batch) {
            batch.setShader(null);
        }

        /**
         * Same loading and precision fallback as loadAttackShader, using the cell shader sources.
         */
        private static void loadCellShader() {
            String vert = Gdx.files.internal("shaders/cell/vertex.glsl").readString();
            String frag = Gdx.files.internal("shaders/cell/fragment.glsl").readString();
            ShaderProgram.pedantic = false;
            shaderCell = new ShaderProgram(vert, frag);
            if (!shaderCell.isCompiled()) {
                System.err.println(shaderCell.getLog());
                String fragWithoutPrecision = frag.replace("precision mediump float;", "");
                shaderCell = new ShaderProgram(vert, fragWithoutPrecision);
                if (!shaderCell.isCompiled()) {
                    System.err.println(shaderCell.getLog());
                } else {
                    if(shaderCell.getLog().length() != 0) System.out.println(shaderCell.getLog());
                }
            } else {
                if(shaderCell.getLog().length() != 0) System.out.println(shaderCell.getLog());
            }
            shaderCell.begin();
            shaderCell.setUniformi("u_texture", 0);
            shaderCell.end();
        }

        // INVERT ALPHA

        public static void drawIAlphaBegin(SpriteBatch batch) {
            // Loads the shader lazily and flushes queued sprites; this pass sets no per-sprite
            // uniforms, so no pixelHeight is stored.
            if (shaderIAlpha == null) loadIAlphaShader();
            batch.end();
            batch.begin();
        }

        /**
         * Draws the full texture region stretched to width by height and flipped vertically, or
         * the compile log when compiling failed.
         */
        public static void drawIAlpha(SpriteBatch batch, Texture texture, float x, float y, float width, float height) {
            if(!shaderIAlpha.isCompiled()) {
                Visual.Text.render(batch, shaderIAlpha.getLog(), Color.WHITE, 20, 10, 10, Visual.Text.HAlign.LEFT, Visual.Text.VAlign.TOP);
            } else {
                batch.setShader(shaderIAlpha);
                batch.draw(texture, x, y, width, height, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
                batch.flush();
            }
        }

        public static void drawIAlphaEnd(SpriteBatch batch) {
            batch.setShader(null);
        }

        /**
         * Same loading and precision fallback as loadAttackShader, using the invertAlpha sources.
         */
        private static void loadIAlphaShader() {
            String vert = Gdx.files.internal("shaders/invertAlpha/vertex.glsl").readString();
            String frag = Gdx.files.internal("shaders/invertAlpha/fragment.glsl").readString();
            ShaderProgram.pedantic = false;
            shaderIAlpha = new ShaderProgram(vert, frag);
            if (!shaderIAlpha.isCompiled()) {
                System.err.println(shaderIAlpha.getLog());
                String fragWithoutPrecision = frag.replace("precision mediump float;", "");
                shaderIAlpha = new ShaderProgram(vert, fragWithoutPrecision);
                if (!shaderIAlpha.isCompiled()) {
                    System.err.println(shaderIAlpha.getLog());
                } else {
                    if(shaderIAlpha.getLog().length() != 0) System.out.println(shaderIAlpha.getLog());
                }
            } else {
                if(shaderIAlpha.getLog().length() != 0) System.out.println(shaderIAlpha.getLog());
            }
            shaderIAlpha.begin();
            shaderIAlpha.setUniformi("u_texture", 0);
            shaderIAlpha.end();
        }

        /**
         * Creates the shared ShapeRenderer once, copying the projection of the batch passed on
         * that first call; later calls return it unchanged, so their batch's projection is not
         * applied.
         */
        public static ShapeRenderer getShapeRenderer(SpriteBatch batch) {
            if(shapeRenderer == null) {
                shapeRenderer = new ShapeRenderer();
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            }
            return shapeRenderer;
        }

    }

    public static class Text {

        /**
         * Character textures for the two neon styles, keyed by character code and filled by
         * loadPNGFonts.
         */
        private static IntMap<Texture> lettersS;
        private static IntMap<Texture> lettersD;

        /**
         * Generated fonts per style, keyed by pixel size; each size is generated once.
         */
        private static IntMap<BitmapFont> fontsOpenSans;
        private static IntMap<BitmapFont> fontsNunitoLight;
        /**
         * Transform that getFont puts on the batch before every FreeType font draw.
         */
        private static Matrix4 rotFont = new Matrix4();

        /**
         * Layout cache keyed by the pair (font, text); entries are never removed.
         */
        private static HashMap<List<Object>, GlyphLayout> glyphs;

        public enum Type {
            FONT_OPEN_SANS, FONT_NUNITO_LIGHT, NEON_SINGLE, NEON_DOUBLE
        }

        public enum HAlign {
            LEFT, CENTER, RIGHT
        }

        public enum VAlign {
            TOP, CENTER, BOTTOM
        }

        public static void render(SpriteBatch batch, String text, Color color, float fontSize, float x, float y,
                                  HAlign hAlign, VAlign vAlign) {
            // Shortcut that draws with the Open Sans font.
            render(batch, text, color, fontSize, x, y, hAlign, vAlign, Type.FONT_OPEN_SANS);
        }

        /**
         * Nothing is drawn for null or blank text or a fully transparent colour. The two FreeType
         * types are measured with a cached GlyphLayout; the neon types use one PNG texture per
         * character on a fixed grid.
         */
        public static void render(SpriteBatch batch, String text, Color color, float scale, float x, float y,
                                  HAlign hAlign, VAlign vAlign, Type type) {
            if(text == null || text.trim().length() == 0 || color.a == 0) return;
            if(type == Type.FONT_OPEN_SANS || type == Type.FONT_NUNITO_LIGHT) {
                // Values under 8 are treated as a fraction of 72 pixels and larger ones as a pixel
                // size: scale 0.5 gives 36, scale 20 gives 20, and 20.7 is truncated to 20.
                int size = (int) (scale < 8 ? scale * 72 : scale);
                BitmapFont font = getFont(batch, size, type);
                GlyphLayout glyph = getGlyph(font, text, size);
                // Alignment
                if (hAlign == HAlign.CENTER) {
                    // Alignment shifts the anchor by the measured layout: CENTER by half the
                    // width, RIGHT by the full width; the vertical alignment does the same with
                    // the height.
                    x -= glyph.width / 2f;
                } else if (hAlign == HAlign.RIGHT) {
                    x -= glyph.width;
                }
                if (vAlign == VAlign.CENTER) {
                    y -= glyph.height / 2f;
                } else if (vAlign == VAlign.BOTTOM) {
                    y -= glyph.height;
                }
                // Draw
                font.setColor(color);
                font.draw(batch, text, x, y);
            } else {
                // Neon text: textures are loaded on first use, then each character occupies a cell
                // 70*scale wide.
                loadPNGFonts();
                // Alignment
                if (hAlign == HAlign.CENTER) {
                    // Horizontal offsets use that cell: for "AB" at scale 1, CENTER subtracts
                    // 2*35+17.5 = 87.5 from x and RIGHT subtracts 140.
                    x = x - (((text.length() * 35 * scale) + (17.5f)));
                } else if (hAlign == HAlign.RIGHT) {
                    x = x - (text.length() * 70 * scale);
                }
                if (vAlign == VAlign.CENTER) {
                    // Vertical offsets: CENTER subtracts 30*scale+24 from y and BOTTOM subtracts
                    // 60*scale, i.e. 54 and 60 at scale 1.
                    y = y - (((30 * scale) + (24)));
                } else if (vAlign == VAlign.BOTTOM) {
                    y = y - (60 * scale);
                }
                // Draw
                IntMap<Texture> letters = lettersS;
                if (type == Type.NEON_DOUBLE) {
                    letters = lettersD;
                }
                Texture valueTexture;
                // The tint stays on the batch after this call, so later sprites drawn with it keep
                // this colour until it is reset.
                batch.setColor(color);
                for (int i = 0; i < text.length(); i++) {
                    // Spaces and characters without a texture draw nothing but still take their
                    // cell, since the x offset comes from the index i.
                    if (text.charAt(i) != ' ') {
                        valueTexture = letters.get(text.charAt(i));
                        if (valueTexture != null) {
                            // Each texture is drawn at its own size times scale and flipped
                            // vertically.
                            batch.draw(valueTexture, x + (i * 70 * scale), y,
                                    valueTexture.getWidth() * scale, valueTexture.getHeight() * scale,
                                    0, 0, valueTexture.getWidth(), valueTexture.getHeight(), false, true);
                        }
                    }
                }
            }
        }

        private static void loadPNGFonts() {
            // Runs once: lettersS doubles as the loaded flag, and both maps are filled together.
            if (lettersS == null) { // Lazy initialization

                lettersS = new IntMap<Texture>();
                lettersD = new IntMap<Texture>();

                // Codes 48 to 57 are the digits '0' to '9'; each file is named after its digit.
                int value = 48;
                for (int i = 0; i < 10; i++) {// load numbers
                    lettersS.put(value, new Texture("images/screens/components/font_single/" + ((char) value) + ".png"));
                    lettersD.put(value, new Texture("images/screens/components/font_double/" + ((char) value) + ".png"));
                    value = (char) (value + 1);
                }
                // value2 walks 'A' to 'Z' while value walks 'a' to 'z' in step; both cases load
                // files named by the lowercase letter, with _u for upper case and _l for lower
                // case, e.g. 'G' and 'g' map to g_u.png and g_l.png.
                int value2 = 65;
                value = 97;
                for (int i = 0; i < 26; i++) {// load letters
                    lettersS.put(value2, new Texture("images/screens/components/font_single/" + ((char) value) + "_u.png"));
                    lettersD.put(value2, new Texture("images/screens/components/font_double/" + ((char) value) + "_u.png"));
                    value2 = (char) (value2 + 1);
                    lettersS.put(value, new Texture("images/screens/components/font_single/" + ((char) value) + "_l.png"));
                    lettersD.put(value, new Texture("images/screens/components/font_double/" + ((char) value) + "_l.png"));
                    value = (char) (value + 1);
                }
                // Punctuation keys are the codes of '*', '.', ':', '!', '?', '-', '%', '+', '/'
                // and '_', each loaded from a file named after the symbol.
                lettersS.put(42, new Texture("images/screens/components/font_single/asterisk.png"));
                lettersS.put(46, new Texture("images/screens/components/font_single/dot.png"));
                lettersS.put(58, new Texture("images/screens/components/font_single/dot_two.png"));
                lettersS.put(33, new Texture("images/screens/components/font_single/exclamation.png"));
                lettersS.put(63, new Texture("images/screens/components/font_single/interrogation.png"));
                lettersS.put(45, new Texture("images/screens/components/font_single/minus.png"));
                lettersS.put(37, new Texture("images/screens/components/font_single/percent.png"));
                lettersS.put(43, new Texture("images/screens/components/font_single/plus.png"));
                lettersS.put(47, new Texture("images/screens/components/font_single/slash.png"));
                lettersS.put(95, new Texture("images/screens/components/font_single/underline.png"));
                lettersD.put(42, new Texture("images/screens/components/font_double/asterisk.png"));
                lettersD.put(46, new Texture("images/screens/components/font_double/dot.png"));
                lettersD.put(58, new Texture("images/screens/components/font_double/dot_two.png"));
                lettersD.put(33, new Texture("images/screens/components/font_double/exclamation.png"));
                lettersD.put(63, new Texture("images/screens/components/font_double/interrogation.png"));
                lettersD.put(45, new Texture("images/screens/components/font_double/minus.png"));
                lettersD.put(37, new Texture("images/screens/components/font_double/percent.png"));
                lettersD.put(43, new Texture("images/screens/components/font_double/plus.png"));
                lettersD.put(47, new Texture("images/screens/components/font_double/slash.png"));
                lettersD.put(95, new Texture("images/screens/components/font_double/underline.png"));

                // Linear filtering smooths glyphs drawn at scales other than 1.
                for (Texture texture: lettersS.values()) {
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
                for (Texture texture: lettersD.values()) {
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
            }
        }

        /**
         * Public way to measure text: resolves the font for this type and pixel size, then returns
         * the cached layout. Like render, it restarts the batch, so the batch must be drawing.
         */
        public static GlyphLayout getGlyph(SpriteBatch batch, Type type, String value, int size) {
            BitmapFont font = getFont(batch, size, type);
            return getGlyph(font, value, size);
        }

        /**
         * Layouts are built once per text and font (one type at one size) and reused on later calls.
         */
        private static GlyphLayout getGlyph(BitmapFont font, String value, int size) {
            GlyphLayout glyph = null;
            // Arrays.asList compares element by element, so the same font object with an equal
            // string hits the same entry; since fonts are cached per type and size, the key in
            // effect is type, size and text.
            List<Object> key = Arrays.asList(font, value);
            // The map is created on the first call, which also stores that call's layout.
            if(glyphs == null) {
                glyphs = new HashMap<>();
                glyph = new GlyphLayout(font, value);
                glyphs.put(key, glyph);
            } else {
                glyph = glyphs.get(key);
                if(glyph == null) {
                    glyph = new GlyphLayout(font, value);
                    glyphs.put(key, glyph);
                }
            }
            return glyph;
        }

        /**
         * Returns null for the two neon types, which have no FreeType font.
         */
        private static BitmapFont getFont(SpriteBatch batch, int size, Type type) {
            IntMap<BitmapFont> fontsType;
            if (type == Type.FONT_OPEN_SANS) {
                if(fontsOpenSans == null) {
                    fontsOpenSans = new IntMap<BitmapFont>();
                    // Used to fix y axis
                    if(rotFont == null) {
                        rotFont = new Matrix4();
                        rotFont.setToRotation(new Vector3(0, 0, 0), 180);
                    }
                }
                fontsType = fontsOpenSans;
            } else if (type == Type.FONT_NUNITO_LIGHT) {
                if(fontsNunitoLight == null) {
                    fontsNunitoLight = new IntMap<BitmapFont>();
                    // Used to fix y axis
                    if(rotFont == null) {
                        rotFont = new Matrix4();
                        rotFont.setToRotation(new Vector3(0, 0, 0), 180);
                    }
                }
                fontsType = fontsNunitoLight;
            } else {
                return null;
            }
            // Get from type map
            BitmapFont font = fontsType.get(size);
            // A missing size is generated once; createFont already stores it in the map, so the
            // put below stores the same object again.
            if(font == null) {
                font = createFont(size, type);
                fontsType.put(size, font);
            }

            // Used to fix y axis
            batch.end();
            // Ending and restarting the batch flushes queued sprites before the transform changes,
            // so this must only be called while the batch is drawing.
            batch.setTransformMatrix(rotFont);
            batch.begin();
            // Scale relative to a 1080x1920 reference screen
            font.getData().setScale(Gdx.graphics.getWidth() / 1080f, Gdx.graphics.getHeight() / 1920f);
            // The returned font has just had its scale reset from the current screen against a
            // 1080x1920 reference; on a 540x960 screen both factors are 0.5, and every user of
            // this shared font sees that scale.
            return font;
        }

        /**
         * Generates a bitmap font at the requested pixel size from the bundled TTF for this type
         * and stores it in that type's map; returns null for the neon types.
         */
        private static BitmapFont createFont(int size, Type type) {
            FileHandle fileHandle;
            if (type == Type.FONT_OPEN_SANS) {
                fileHandle = Gdx.files.internal("fonts/opensans.ttf");
            } else if (type == Type.FONT_NUNITO_LIGHT) {
                fileHandle = Gdx.files.internal("fonts/nunitolight.ttf");
            } else {
                return null;
            }
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fileHandle);
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Glyphs are generated flipped vertically, matching the flipY used when drawing the
            // neon letters.
            parameter.flip = true;
            parameter.size = size;
            BitmapFont font = generator.generateFont(parameter);
            // The generator is only needed to build this font, so it is released right after.
            generator.dispose(); // avoid memory leak

            if (type == Type.FONT_OPEN_SANS) {
                fontsOpenSans.put(size, font);
            } else {
                fontsNunitoLight.put(size, font);
            }
            return font;
        }

        /**
         * Formats value with exactly decimals digits after the point; zero or fewer decimals give
         * a rounded integer with no point.
         */
        public static String round(float value, int decimals) {
            if (decimals <= 0) {
                return "" + MathUtils.round(value);
            }
            // Rounds at the requested precision, then divides back in double: round(3.14159f, 2)
            // gives 314, then "3.14".
            double value2 = MathUtils.round(value * (float) Math.pow(10, decimals));
            String value3 = "" + (value2 / Math.pow(10, decimals));
            // The printed double is then cut or zero-padded to exactly decimals digits: round(1f,
            // 2) prints "1.0", which is padded to "1.00"; output with extra digits is truncated.
            if ((value3.length() - value3.indexOf(".")) - 1 != decimals) {
                if ((value3.length() - value3.indexOf(".")) - 1 > decimals) {
                    value3 = value3.substring(0, value3.indexOf(".") + decimals + 1);
                } else {
                    for (int i = 0; (value3.length() - value3.indexOf(".")) - 1 < decimals; i++) {
                        value3 = value3 + "0";
                    }
                }
            }
            return value3;
        }
    }
}
