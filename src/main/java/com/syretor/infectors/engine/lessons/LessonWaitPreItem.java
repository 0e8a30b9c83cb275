/*
 * A tutorial step for a pre-game item that waits while the board is in PRE_STAGE. It advances when
 * the status leaves PRE_STAGE, or immediately if the player held none of that item at
 * construction. conditionToPrev calls the matching useItem method on each check and steps back
 * whenever that call returns false.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.ScreenGameBoard;

public class LessonWaitPreItem extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;
    private LessonActivatePreItem.Type item;
    private boolean hasNoItem;

    public LessonWaitPreItem(final ScreenGameBoard gameBoard, int delay, LessonActivatePreItem.Type item){
        super(gameBoard, delay);
        this.gameBoard = gameBoard;
        this.item = item;

        switch (item){
            // The stock is checked once here; a type not listed leaves hasNoItem false.
            case ENERGY: hasNoItem = gameBoard.getGameInfo().getPlayerTeam().getPreGameEnergy()==0;    break;
            case SIZE:   hasNoItem = gameBoard.getGameInfo().getPlayerTeam().getPreGameIncrease()==0;  break;
            case NEUTRAL:hasNoItem = gameBoard.getGameInfo().getPlayerTeam().getPreGameNeutral()==0;   break;
            default: break;
        }
    }

    @Override
    public boolean update(){
        return true;
    }

    @Override
    public void render(SpriteBatch batch){
    }

    @Override
    public void resume(){
    }

    @Override
    public void dispose(){
    }
    @Override
    public boolean conditionToPrev(){
        boolean used=false;
        switch (item){
            // The use method runs on every call of this check, not only once; any other type
            // leaves used false, which steps back.
            case ENERGY: used = gameBoard.getGameInfo().useItemEnergy();    break;
            case SIZE:   used = gameBoard.getGameInfo().useItemSize();      break;
            case NEUTRAL:used = gameBoard.getGameInfo().useItemNeutral();   break;
            default: break;
        }

        return !used;
    }
    @Override
    public boolean conditionToNext(){
        return hasNoItem || gameBoard.getStatus()!= ScreenGameBoard.Status.PRE_STAGE;
    }
}
