/*
 * A tutorial step that waits for the player to spend one kind of in-game item. The constructor
 * stores the team's stock of that item, and conditionToNext advances once the current stock falls
 * below that stored value. While it waits, update keeps an anchor at the board's horizontal centre
 * and at its height divided by 1.5. render plays a looping, fading two-texture hand animation at
 * that anchor. conditionToPrev steps back when the item is neither the one in use nor the type of
 * any entry in the game's action list.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.ScreenGameBoard;

public class LessonWaitInItem extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;
    private Action.Type item;

    private float x;
    private float y;
    private float handS;
    private int qtd;

    private int handStep;

    public LessonWaitInItem(final ScreenGameBoard gameBoard, int delay, Action.Type item){
        super(gameBoard, delay);
        this.gameBoard = gameBoard;
        this.item = item;

        // The hand is drawn as a square whose side is 200 scaled by the screen's width delta.
        handS = getBaseScreen().getWidthDelta()*200f;

        // Takes one snapshot of the player's stock of this item when the lesson is built, and
        // conditionToNext compares against it. Types not listed leave qtd at 0.
        switch (item){
            case ITEM_DAMAGE_AREA:
                qtd = gameBoard.getGameInfo().getPlayerTeam().getInGameDamage();
                break;
            case ITEM_SPEED_AREA:
                qtd = gameBoard.getGameInfo().getPlayerTeam().getInGameSpeed();
                break;
            case ITEM_CREATE:
                qtd = gameBoard.getGameInfo().getPlayerTeam().getInGameCall();
                break;
            case ITEM_BLOCK:
                qtd = gameBoard.getGameInfo().getPlayerTeam().getInGameBlock();
                break;
            case ITEM_NERF:
                qtd = gameBoard.getGameInfo().getPlayerTeam().getInGameNerf();
                break;
            case ITEM_NEUTRAL:
                qtd = gameBoard.getGameInfo().getPlayerTeam().getInGameNeutral();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean update(){
        x = gameBoard.getPixelWidth()/2f;
        y = gameBoard.getPixelHeight()/1.5f;
        return true;
    }

    @Override
    public void render(SpriteBatch batch){
        // Outside PLAYING the frame counter is reset, so the animation starts from its beginning
        // once play returns.
        if(gameBoard.getStatus()!= ScreenGameBoard.Status.PLAYING){
            handStep = 0;
            return;
        }

        // handStep cycles through 0..56, with 57 wrapping back to 0. Only steps 9..39 draw
        // anything, so steps 0..8 and 40..56 form a blank pause between loops.
        handStep++;
        if(handStep>8*7) handStep=0;
        if(handStep<=8  || handStep>=40) return;

        float alpha=1;
        // Fades in over steps 9..15 and out over 33..39, with full opacity in between. For
        // example, step 12 gives (12-8)/8 = 0.5, and step 36 gives (8-36%8)/8 = (8-4)/8 = 0.5.
        if(handStep<16)     alpha = (handStep-8)/8f;
        else if(handStep>32)alpha = (8-handStep%8f)/8f;

        Texture tex;
        // The texture switches halfway through the visible window, at step 25.
        if(handStep<=24)tex = LessonAssets.getTexHand1();
        else            tex = LessonAssets.getTexHand2();

        batch.setColor(new Color(1,1,1, alpha));
        // The whole texture is stretched to handS by handS, with flipY set to true.
        batch.draw(tex, x, y, handS,handS, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
    }

    @Override
    public void resume(){
        // Resuming restarts the hand animation from step 0.
        handStep = 0;
    }

    @Override
    public void dispose(){
    }

    @Override
    public boolean conditionToPrev(){
        // Returning false keeps this step active while the item is selected or queued.
        if(item == gameBoard.getGameInfo().getUsingItem()) return false;

        // A single action of the watched type is enough to stay on this step.
        for(int i=0,len=gameBoard.getGameInfo().getActions().size(); i<len; i++){
            if(gameBoard.getGameInfo().getActions().get(i).getType() == item){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean conditionToNext(){
        // Reads the same counter as the constructor did; a type not listed gives 0.
        int qtdIncremented=0;
        switch (item){
            case ITEM_DAMAGE_AREA:
                qtdIncremented = gameBoard.getGameInfo().getPlayerTeam().getInGameDamage();
                break;
            case ITEM_SPEED_AREA:
                qtdIncremented = gameBoard.getGameInfo().getPlayerTeam().getInGameSpeed();
                break;
            case ITEM_CREATE:
                qtdIncremented = gameBoard.getGameInfo().getPlayerTeam().getInGameCall();
                break;
            case ITEM_BLOCK:
                qtdIncremented = gameBoard.getGameInfo().getPlayerTeam().getInGameBlock();
                break;
            case ITEM_NERF:
                qtdIncremented = gameBoard.getGameInfo().getPlayerTeam().getInGameNerf();
                break;
            case ITEM_NEUTRAL:
                qtdIncremented = gameBoard.getGameInfo().getPlayerTeam().getInGameNeutral();
                break;
            default:
                break;
        }
        // For example, a snapshot of 3 and a current count of 2 advances. A snapshot of 0 advances
        // at once, so the step is skipped when there was nothing to spend.
        return qtd==0 || qtdIncremented<qtd;
    }
}
