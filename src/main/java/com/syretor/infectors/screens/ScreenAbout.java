/*
 * An about screen that draws a splash image, a flickering cell over a glow, and a column of
 * buttons used mostly as text labels, with a back arrow that returns to the main screen. resume
 * builds all textures and buttons once, and render draws nothing until it has run. update changes
 * the cell tint at random and routes back or tap input, while updateIn and updateOut fade the
 * buttons' background texture. Layout values are given in a reference space and scaled by
 * getWidthDelta and getHeightDelta.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class ScreenAbout extends BaseScreen {
    private Texture texInfectors;
    private Texture texSimpleCell;
    private Texture texGlowCell;
    private float texInfectorsW = 0;
    private float texInfectorsH = 0;
    private float texInfectorsA = 1f;
    private float texSimpleCellA = 1f;
    /**
     * Holds a shared Color constant, so the == checks in update work, and render must restore its
     * alpha after changing it.
     */
    private Color texSimpleCellC = Color.WHITE;
    private float texSimpleCellX = 0;
    private float texSimpleCellY = 0;
    private float texSimpleCellS = 0;
    private Color texGlowCellC = Color.GRAY;
    private float texGlowCellX;
    private float texGlowCellY;
    private float texGlowCellS;
    private ArrayList<Button> btnAbout;

    public ScreenAbout(int pixelWidth, int pixelHeight){
        super("About", pixelWidth, pixelHeight, 400, 400);
    }

    @Override
    public void resume() {
        // A non-null splash texture marks setup as done, so later resumes do not rebuild the
        // buttons.
        if(texInfectors != null) return;
        texInfectors = InfectMain.getAssetManager().get(AssetDescriptors.SPLASH_INFECTORS);
        texInfectors.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texInfectorsW = texInfectors.getWidth() * getWidthDelta();
        texInfectorsH = texInfectors.getHeight() * getHeightDelta();
        // The cell size is a quarter of the splash height. With a height of 400 this gives 100,
        // which puts the cell at (650, 100) with size 100 and the glow at (550, 0) with size 400,
        // before scaling.
        float cellSize = (float) texInfectors.getHeight() / 4f;
        texSimpleCell = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SIMPLE);
        texSimpleCell.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        int cellX = 650;
        texSimpleCellX = getWidthDelta() * cellX;
        int cellY = 100;
        texSimpleCellY = getHeightDelta() * cellY;
        // Both sizes are scaled by the width factor alone, so the cell and glow stay square.
        texSimpleCellS = getWidthDelta() * cellSize;
        texGlowCell = InfectMain.getAssetManager().get(AssetDescriptors.CELL_GLOW);
        texGlowCell.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texGlowCellX = (cellX - cellSize) * getWidthDelta();
        texGlowCellY = (cellY - cellSize) * getHeightDelta();
        texGlowCellS = cellSize * 4 * getWidthDelta();
        btnAbout = new ArrayList<>();
        Texture texture = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Added first, so a tap is tested against the back arrow before any other button.
        btnAbout.add(new Button(null, getWidthDelta() * 20f, getHeightDelta() * 1735f, getWidthDelta() * 125f, getHeightDelta() * 125f).setOnClickListener(new Button.OnClick() {
            @Override
            public void onClick(Button button) {
                loadScreen(InfectMain.Screens.Main);
            }
        }).setBackgroundTexture(texture));
        btnAbout.add(new Button("Desenvolvimento", getWidthDelta() * 20f, getHeightDelta() * 350f, getWidthDelta() * 1060f, getHeightDelta() * 100f).setLabelColor(new Color(Color.WHITE)).setLabelSize(64).setBackgroundColor(new Color(0.2f, 0.2f, 0.2f, 1f)));
        btnAbout.add(new Button("Example Studio", getWidthDelta() * 20f, getHeightDelta() * 450f, getWidthDelta() * 1060f, getHeightDelta() * 75f).setLabelColor(new Color(Color.WHITE)).setLabelSize(48));
        btnAbout.add(new Button("@LeadDeveloper", getWidthDelta() * 20f, getHeightDelta() * 525f, getWidthDelta() * 1060f, getHeightDelta() * 50f).setLabelColor(new Color(Color.WHITE)).setLabelSize(36));
        btnAbout.add(new Button("Colaboração", getWidthDelta() * 20f, getHeightDelta() * 625f, getWidthDelta() * 1060f, getHeightDelta() * 100f).setLabelColor(new Color(Color.WHITE)).setLabelSize(64).setBackgroundColor(new Color(0.2f, 0.2f, 0.2f, 1f)));
        String[] names = new String[]{"@Collaborator01", "@Collaborator02", "@Collaborator03", "@Collaborator04", "@Collaborator05", "@Collaborator06", "@Collaborator07", "@Collaborator08", "@Collaborator09", "@Collaborator10", "@Collaborator11", "@Collaborator12", "@Collaborator13", "@Collaborator14"};
        for(int i = 0; i < names.length; i++) {
            // Each name takes a 50-unit row starting at 725, so the fourteen rows run from 725 to
            // 1425, ahead of the heading at 1525.
            btnAbout.add(new Button(names[i], getWidthDelta() * 20f, getHeightDelta() * (i * 50 + 725), getWidthDelta() * 1060f, getHeightDelta() * 50f).setLabelColor(new Color(Color.WHITE)).setLabelSize(36));
        }
        btnAbout.add(new Button(Visual.Lang.getString("Music") + " & " + Visual.Lang.getString("Effects"), getWidthDelta() * 20f, getHeightDelta() * 1525f, getWidthDelta() * 1060f, getHeightDelta() * 100f).setLabelColor(new Color(Color.WHITE)).setLabelSize(64).setBackgroundColor(new Color(0.2f, 0.2f, 0.2f, 1f)));
        btnAbout.add(new Button("zapsplat.com", getWidthDelta() * 20f, getHeightDelta() * 1625f, getWidthDelta() * 1060f, getHeightDelta() * 75f).setLabelColor(new Color(Color.WHITE)).setLabelSize(48));
    }

    @Override
    public void pause() {

    }

    @Override
    public void updateIn(float delta) {
        // Relies on resume having built btnAbout. The value passed in becomes the alpha of each
        // button's background texture filter.
        int size = btnAbout.size();
        for (int i = 0; i < size; i++) btnAbout.get(i).getBackgroundTextureFilter().a = delta;
    }

    @Override
    public void update() {
        // When the tint is white, it dims on the update where Util.randInt(100) returns 0. When
        // dimmed, it returns on a 0 from Util.randInt(10), so dim spells are short flickers.
        if(texSimpleCellC == Color.WHITE){
            if(Util.randInt(100) == 0){
                texSimpleCellC = Color.GRAY;
                texGlowCellC = Color.DARK_GRAY;
            }
        }else{
            if(Util.randInt(10) == 0){
                texSimpleCellC = Color.WHITE;
                texGlowCellC = Color.GRAY;
            }
        }
        if(getPlayability().isBack()) {
            loadScreen(InfectMain.Screens.Main);
        }else if(getPlayability().isTap()){
            final Vector2 pos = getPlayability().tapPosition();
            int size = btnAbout.size();
            for(int i = 0; i < size; i++){
                // Stops at the first button that accepts the click, so only one button handles a
                // tap.
                if(btnAbout.get(i).click(pos)) break;
            }
        }
    }

    @Override
    public void updateOut(float delta) {
        int size = btnAbout.size();
        // Uses the complement of delta, mirroring updateIn.
        for (int i = 0; i < size; i++) btnAbout.get(i).getBackgroundTextureFilter().a = 1f - delta;
    }

    @Override
    public void render(SpriteBatch batch) {
        if(texInfectors == null) return;
        batch.setColor(1f, 1f, 1f, texInfectorsA);
        batch.draw(texInfectors, 0, 0, texInfectorsW, texInfectorsH, 0, 0, texInfectors.getWidth(), texInfectors.getHeight(), false, true);
        // Below full alpha, the glow takes the cell's fade alpha while keeping the glow color's
        // RGB.
        if(texSimpleCellA < 1f){
            batch.setColor(texGlowCellC.r, texGlowCellC.g, texGlowCellC.b, texSimpleCellA);
        }else{
            batch.setColor(texGlowCellC);
        }
        batch.draw(texGlowCell, texGlowCellX, texGlowCellY, texGlowCellS, texGlowCellS);
        if(texSimpleCellA < 1f){
            texSimpleCellC.a = texSimpleCellA;
        }
        {
            // The cell is drawn between the shader's begin and end calls, and not with the plain
            // batch color like the glow.
            Visual.Shaders.drawCellBegin(batch, getPixelHeight());
            Visual.Shaders.drawCell(batch, texSimpleCell, texSimpleCellC, 1f, 0f, 1f, texSimpleCellX, texSimpleCellY, texSimpleCellS);
            Visual.Shaders.drawCellEnd(batch);
        }
        texSimpleCellC.a = 1f;
        int size = btnAbout.size();
        for (int i = 0; i < size; i++) btnAbout.get(i).render(batch);
    }
}
