/*
 * A tutorial lesson step that draws nothing and only waits: it lets the tutorial advance once the
 * player's team has no Attack objects left on the board, or as soon as the match is won or lost.
 * conditionToPrev always returns false, so this step never sends the tutorial back.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.ScreenGameBoard;

public class LessonWaitAttack extends BaseScreen.Lesson {
    private ScreenGameBoard gameBoard;

    public LessonWaitAttack(final ScreenGameBoard gameBoard, int delay){
        super(gameBoard, delay);
        this.gameBoard = gameBoard;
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
        return false;
    }
    @Override
    public boolean conditionToNext(){
        // A finished match advances right away, without checking the board for remaining attacks.
        if(
                gameBoard.getStatus()==ScreenGameBoard.Status.WON
            ||  gameBoard.getStatus()==ScreenGameBoard.Status.LOST){
            return true;
        }

        boolean haveAttacks = false;

        // The loop stops at the first Attack whose team is the player team, compared by reference
        // with ==. An empty object list leaves haveAttacks false, so the step advances.
        for(int i=0,len=gameBoard.getGameInfo().getObjects().size(); i<len; i++){
            BoardObject obj = gameBoard.getGameInfo().getObjects().get(i);
            if(obj instanceof Attack){
                if(obj.getTeam() == gameBoard.getGameInfo().getPlayerTeam()){
                    haveAttacks = true;
                    break;
                }
            }
        }
        return !haveAttacks;
    }
}
