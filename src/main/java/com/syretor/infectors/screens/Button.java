package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.utils.Visual;

/**
 * A rectangle that draws, in order, a background color, a background texture, a foreground texture
 * and a label, and runs a single click listener.
 */
public class Button extends Rectangle {

    private String label; // Texto do componente
    private float labelSize;
    private float labelPadding;
    private Color labelColor;
    private Visual.Text.VAlign labelVAlign = Visual.Text.VAlign.CENTER;
    private Visual.Text.HAlign labelHAlign = Visual.Text.HAlign.CENTER;

    private Color foregroundTextureFilter = new Color(Color.WHITE); // Cor do filtro da textura
    private Texture foregroundTexture; // Textura que aparecera em cima de tudo
    private float foregroundTexturePadding; // Espacamento da imagem até o final da area
    private float foregroundTextureX, foregroundTextureY; // Posicao X e Y da textura depois de calculado na renderizacao
    private float foregroundTextureW, foregroundTextureH; // Largura e Altura da textura depois de calculado na renderizacao

    private Color backgroundTextureFilter = new Color(Color.WHITE); // Cor do filtro da textura
    private Texture backgroundTexture; // Textura que aparecera no fundo de tudo
    private Color backgroundColor; // Cor de fundo
    private boolean enable = true; // false nao è clicavel
    private OnClick onClick;
    private Object tag;

    /**
     * Shared by all buttons and loaded only by the first constructor call.
     */
    public static Sound audioClick;

    public Button(String label, float x, float y, float w, float h) {
        super(x, y, w, h);
        setLabel(label);

        // Needs Gdx.audio, so buttons can only be built after the libGDX application has started.
        if (audioClick == null) { // Define a audio para usar em todos os botoes
            audioClick = Gdx.audio.newSound(Gdx.files.internal("sounds/fxs/button.mp3"));
        }
    }

    /**
     * Label do componente
     */
    public String getLabel() {
        return label;
    }

    public Button setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Cor da label do componente
     */
    public Color getLabelColor() {
        return labelColor;
    }

    public Button setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    /**
     * Tamanho da label do componente
     */
    public float getLabelSize() {
        return labelSize;
    }

    public Button setLabelSize(float labelSize) {
        this.labelSize = labelSize;
        return this;
    }

    /**
     * Espacamento da label
     */
    public float getLabelPadding() {
        return labelPadding;
    }

    public Button setLabelPadding(float labelPadding) {
        this.labelPadding = labelPadding;
        return this;
    }

    /**
     * Posicao horizontal do texto da label
     */
    public Visual.Text.HAlign getLabelHorizontalAlign() {
        return labelHAlign;
    }

    public Button setLabelHorizontalAlign(Visual.Text.HAlign labelHAlign) {
        this.labelHAlign = labelHAlign;
        return this;
    }

    /**
     * Posicao vertical da label
     */
    public Visual.Text.VAlign getLabelVerticalAlign() {
        return labelVAlign;
    }

    public Button setLabelVerticalAlign(Visual.Text.VAlign labelVAlign) {
        this.labelVAlign = labelVAlign;
        return this;
    }

    /**
     * Cor do filtro da textura que ira aparecer na frente de todas as coisas
     */
    public Color getForegroundTextureFilter() {
        return foregroundTextureFilter;
    }

    public Button setForegroundTextureFilter(Color foregroundTextureFilter) {
        this.foregroundTextureFilter = foregroundTextureFilter;
        return this;
    }

    /**
     * Textura que aparecera na frente de tudo
     */
    public Texture getForegroundTexture() {
        return foregroundTexture;
    }

    public Button setForegroundTexture(Texture foregroundTexture) {
        this.foregroundTexture = foregroundTexture;
        // Clears the cached layout so render recomputes it for the new texture.
        foregroundTextureX = foregroundTextureY = foregroundTextureW = foregroundTextureH = 0;
        return this;
    }

    /**
     * Espacamento da textura de frente até o final do componente
     */
    public float getForegroundTexturePadding() {
        return foregroundTexturePadding;
    }

    public Button setForegroundTexturePadding(float foregroundTexturePadding) {
        this.foregroundTexturePadding = foregroundTexturePadding;
        // Clears the cached layout so render recomputes it with the new padding.
        foregroundTextureX = foregroundTextureY = foregroundTextureW = foregroundTextureH = 0;
        return this;
    }

    /**
     * Cor do background
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Button setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Cor do filtro da textura do background
     */
    public Color getBackgroundTextureFilter() {
        return backgroundTextureFilter;
    }

    public Button setBackgroundTextureFilter(Color backgroundTextureFilter) {
        this.backgroundTextureFilter = backgroundTextureFilter;
        return this;
    }

    /**
     * Textura que aparecera no fundo de tudo
     */
    public Texture getBackgroundTexture() {
        return backgroundTexture;
    }

    public Button setBackgroundTexture(Texture backgroundTexture) {
        this.backgroundTexture = backgroundTexture;
        return this;
    }

    /**
     * Se false nao è clicavel
     */
    public boolean isEnable() {
        return enable;
    }

    public Button setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * Implementa uma unica possivel acao de click
     *
     * @param onClick Acao ao clicar
     */
    public Button setOnClickListener(OnClick onClick) {
        this.onClick = onClick;
        return this;
    }

    /**
     * Tag generica para armazenar uma referencia desse componente
     */
    public Object getTag() {
        return tag;
    }

    public Button setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The click sound plays whenever the point is inside, so any caller using contains for hit
     * testing also triggers the sound.
     */
    @Override
    public boolean contains(Vector2 point) {
        boolean contains = super.contains(point);
        if (contains && Configurations.isFXsOn()) {
            audioClick.play();
        }
        return contains;
    }

    /**
     * Procura se a vetor esta contido no botao e tendo sucesso entao executa o evento de
     * {@link OnClick#onClick(Button)} se houver.
     */
    public boolean click(Vector2 point) {
        // Enable and the listener are checked before contains, so disabled buttons or buttons
        // without a listener make no sound.
        if (!enable) {
            return false;
        }

        if (onClick == null) {
            return false;
        }

        if (!contains(point)) {
            return false;
        }

        onClick.onClick(this);
        return true;
    }

    /**
     * Simula um click incondicional no botao.
     */
    public boolean click() {
        if (!enable) {
            return false;
        }

        if (onClick == null) {
            return false;
        }

        // There is no hit test here, so the sound is played directly, since contains is never
        // called.
        if (Configurations.isFXsOn())
            audioClick.play();

        onClick.onClick(this);
        return true;
    }

    public void render(SpriteBatch batch) {
        // Construir background do botao
        if (getBackgroundColor() != null && getBackgroundColor().a > 0) {
            batch.setColor(getBackgroundColor());
            batch.draw(
                Visual.Other.getPoint(), getX(), getY(),
                getWidth(), getHeight(),
                0, 0, 1, 1, false, true
            );
        }

        // Construir a textura de tras do botao
        if (getBackgroundTexture() != null && getBackgroundTextureFilter() != null) {
            batch.setColor(getBackgroundTextureFilter());
            batch.draw(
                getBackgroundTexture(), getX(), getY(),
                getWidth(), getHeight(),
                0, 0, getBackgroundTexture().getWidth(), getBackgroundTexture().getHeight(), false, true
            );
        }

        // Construir a textura de frente do botao
        if (getForegroundTexture() != null && getForegroundTextureFilter() != null) {
            // The layout is cached. A width or height of 0 marks it for recomputation. Resizing
            // the button later does not clear it.
            if (foregroundTextureW == 0 || foregroundTextureH == 0) {
                // Calcular o tamanho para a imagem ficar no tamanho correto baseando com o espaco permitido
                float spaceW = getWidth() - getForegroundTexturePadding() * 2;
                float spaceH = getHeight() - getForegroundTexturePadding() * 2;
                // The smaller fit ratio is used, so the texture keeps its aspect ratio and fits
                // both sides. Example: space 80x40 and texture 64x64 give 1.25 and 0.625, so the
                // texture is drawn at 40x40 with x offset padding + 20.
                float area1 = spaceW / foregroundTexture.getWidth();
                float area2 = spaceH / foregroundTexture.getHeight();

                float scale = (area1 > area2 ? area2 : area1);
                foregroundTextureW = foregroundTexture.getWidth() * scale;
                foregroundTextureH = foregroundTexture.getHeight() * scale;
                foregroundTextureX = getForegroundTexturePadding() + (spaceW - foregroundTextureW) / 2.0f;
                foregroundTextureY = getForegroundTexturePadding() + (spaceH - foregroundTextureH) / 2.0f;
            }

            batch.setColor(getForegroundTextureFilter());
            batch.draw(
                getForegroundTexture(), getX() + foregroundTextureX, getY() + foregroundTextureY,
                foregroundTextureW, foregroundTextureH,
                0, 0, getForegroundTexture().getWidth(), getForegroundTexture().getHeight(), false, true
            );
        }

        // Labels that are empty or only whitespace are not drawn.
        if (getLabel() != null && getLabel().trim().length() > 0) {
            // Calcular posições
            float posH = x + width / 2.0f;
            float posV = y + height / 2.0f;

            if (labelHAlign == Visual.Text.HAlign.LEFT) {
                posH = x + getLabelPadding();
            } else if (labelHAlign == Visual.Text.HAlign.RIGHT) {
                posH = x + width - getLabelPadding();
            }

            // TOP adds padding to y and BOTTOM subtracts it from y + height, so y grows downward
            // here, matching the flipped draws above.
            if (labelVAlign == Visual.Text.VAlign.TOP) {
                posV = y + getLabelPadding();
            } else if (labelVAlign == Visual.Text.VAlign.BOTTOM) {
                posV = y + height - getLabelPadding();
            }

            // Construir texto
            Visual.Text.render(batch, getLabel(), getLabelColor(), getLabelSize(), posH, posV, labelHAlign, labelVAlign);
            batch.flush();
        }
    }
    //
    // Interface de evento de click no botao
    //

    public interface OnClick {
        /**
         * Evento de clicar no botao
         *
         * @param button Botao que foi clicado
         */
        void onClick(Button button);
    }
}
