package com.syretor.infectors.engine.transformations;

import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;

/**
 * Celula ofensiva
 */
public class Offensive extends Cell {

    /**
     * Construtor
     *
     * @param id       Identificacao unica
     * @param x        Posição x
     * @param y        Posição y
     * @param board    Board que as celulas e objetos existem
     * @param team     Time dono da celula
     * @param area     Area de horizontal do circulo da celula
     * @param energy   Energia interna do centro da celula
     */
    public Offensive(long id, float x, float y, ScreenGameBoard board, Team team, float area, float energy) {
        super(id, x, y, board, team, area, energy);
    }

    /**
     * Takes over an existing cell: copies its id, position, team, area and energy, moves its
     * pending action to this cell, points every Attack and Support aimed at base to this cell,
     * then removes base from the object list.
     */
    public Offensive(Cell base) {
        super(base.getId(), base.getX(), base.getY(), base.getBoard(), base.getTeam(), base.getArea(), base.getEnergy());
        if (base.getFutureAction() != null) {
            setFutureAction(base.getFutureAction());
            getFutureAction().setOrigin(this);
        }

        // Altera os objetos que atacam a antiga celula
        for (int i = 0; i < getBoard().getGameInfo().getObjects().size(); i++) {
            BoardObject obj = getBoard().getGameInfo().getObjects().get(i);

            if (obj instanceof Attack) {
                Attack attack = (Attack) obj;
                // Compared by reference, so only objects holding this exact base instance are
                // moved.
                if (attack.getTarget() == base)
                    attack.setTarget(this);

            } else if (obj instanceof Support) {
                Support support = (Support) obj;
                if (support.getTarget() == base)
                    support.setTarget(this);
            }
        }

        // Remove a antiga celula
        getBoard().getGameInfo().getObjects().remove(base);
    }

    /**
     * Quantidade de ataque
     *
     * @return Quantidade percentual de horizontal da energia total que sera usada para atacar
     */
    @Override
    protected float getAttackAmount() {
        // The amount comes from Configurations, so it is shared by every offensive cell.
        return Configurations.OFFENSIVE_ATTACK_AMOUNT;
    }

    /**
     * Multiplicador extra do dano do ataque com base no buff de ataque
     */
    @Override
    protected float getAttackExtraModifier() {
        // A bonus of 0 leaves damage unchanged (1x). A bonus of 0.25 gives 1.25x.
        return 1f + getTeam().getOffensiveBonus();
    }

    /**
     * Tamanho do ataque
     *
     * @return Tamanho do ataque baseado no raio da celula
     */
    @Override
    protected float getAttackSize() {
        // Constant 5, against 1.5 for Defensive.
        return 5f;
    }

}
