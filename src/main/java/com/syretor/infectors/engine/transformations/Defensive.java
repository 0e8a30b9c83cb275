package com.syretor.infectors.engine.transformations;

import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;

/**
 * Celula defensiva.
 */
public class Defensive extends Cell {

    public Defensive(long id, float x, float y, ScreenGameBoard board, Team team, float area, float energy) {
        super(id, x, y, board, team, area, energy);
    }

    /**
     * Takes over an existing cell: copies its id, position, team, area and energy, moves its
     * pending action to this cell, points every Attack and Support aimed at base to this cell,
     * then removes base from the object list.
     */
    public Defensive(Cell base) {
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
        return Configurations.DEFENSIVE_ATTACK_AMOUNT;
    }

    /**
     * Aplica o buff de defesa na defesa.
     *
     * @return Porcentagem da reducao de dano no ataque
     */
    @Override
    public float getDefenseModifier() {
        // The team bonus scales the inherited modifier: a 0.2 modifier with a 0.5 bonus gives 0.3.
        return super.getDefenseModifier() * (1f + getTeam().getDefensiveBonus());
    }

    /**
     * Tamanho do ataque
     *
     * @return Tamanho do ataque baseado no raio da celula
     */
    @Override
    protected float getAttackSize() {
        // Constant 1.5, against 5 for Offensive.
        return 1.5f;
    }

}
