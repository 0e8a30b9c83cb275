package com.syretor.infectors.engine.transformations;

import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.specials.SupportAttack;
import com.syretor.infectors.utils.Util;

import java.util.ArrayList;

/**
 * Celula de suporte
 */
public class Support extends Cell {

    /**
     * Segments are added at index 0, so the newest one sits next to the cell and older ones are
     * pushed toward the target.
     */
    private ArrayList<SupportAttack> arm = new ArrayList<SupportAttack>(); // "Braco de ataque"
    private Cell target; // Alvo
    private Vector2 direction = new Vector2(); // Direcao da construcao do braco
    private float attackSize; // Tamanho do ataque do braco
    /**
     * The first tick that could emit only sets this flag. Emission starts on the next tick, and
     * any blocking condition clears it again.
     */
    private boolean delay = false; // Boolean para introduzir o tempo de "armadura" do braco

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

    public Support(long id, float x, float y, ScreenGameBoard board, Team team, float area, float energy) {
        super(id, x, y, board, team, area, energy);
    }

    /**
     * Takes over an existing cell: copies its state, moves its pending action, points every Attack
     * and Support aimed at base to this cell, and removes base from the object list.
     */
    public Support(Cell base) {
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
     * Celula alvo
     *
     * @return referencia da celula alvo
     */
    public Cell getTarget() {
        return target;
    }

    /**
     * Define uma referencia celula alvo
     *
     * @param target Referencia da celula alvo
     */
    public void setTarget(Cell target) {
        this.target = target;
    }

    /**
     * Define o time dono da celula e destroi o braco que esta na celula
     *
     * @param team Time dono da celula
     */
    @Override
    public void setTeam(Team team) {
        super.setTeam(team);
        // A change of owner drops the whole arm.
        if (arm != null && arm.size() > 0)
            destroyArm();
    }

    /**
     * Atualiza a logica da celula
     * <p>
     * Se o alvo existe na board ela cria um "braço" que anda ate a celula alvo atacando sem parar
     */
    @Override
    public void update() {
        super.update();

        // If the target is no longer in the list, for example after a transformation replaced it,
        // the else branch below relinks it by id.
        if (target != null && getBoard().getGameInfo().getObjects().contains(target)) {
            // Computed once, on the first tick with a live target, as area / 20. Area 400 gives 20
            // energy per segment. Later area changes do not update it.
            if (attackSize == 0)
                attackSize = getArea() / 20;

            boolean emission = false;

            // Se nao estiver se movendo emite o ataque
            if (getEnergy() < attackSize * 2 || getCooldown() != 0 || getMove() != null || (target.getTeam() == getTeam() && target.getEnergy() >= getEnergy())) {
                delay = false;

                // Limpa o braco de efeitos destruídos
                for (int i = arm.size() - 1; i >= 0; i--) {
                    SupportAttack att = arm.get(i);
                    if (att.getEnergy() == 0 || !getBoard().getGameInfo().getObjects().contains(att))
                        arm.remove(i);
                }
            } else {
                if (delay) {
                    emission = true;

                    // Atualiza direcao
                    Util.direction(direction, getX(), getY(), target.getX(), target.getY());

                    // Gasta a energia
                    float energyPenalty = attackSize;
                    // Each segment costs attackSize energy. Its damage is that cost times both
                    // modifiers.
                    setEnergy(getEnergy() - energyPenalty);

                    // Calcula o dano
                    float damage = energyPenalty * getDamageModifier() * getAttackExtraModifier();

                    // Define a posicao do braco de ataque
                    SupportAttack att = new SupportAttack(getX() + direction.x * getRay() * 1.05f, getY() + direction.y * getRay() * 1.05f, getBoard(), getTeam(), target, damage);

                    // Cria o braco de ataque
                    arm.add(0, att);

                    // Cooldown between segments is one fifth of the normal attack cooldown.
                    setCooldown(Configurations.ATTACK_COOLDOWN / 5);

                } else {
                    delay = true;
                    emission = false;
                }

            }

            // The direction is refreshed even without emission, so the existing arm keeps
            // following a moving target.
            if (!emission)
                Util.direction(direction, getX(), getY(), target.getX(), target.getY());

            // ### Processamento do braco da celula
            Vector2 end = new Vector2(getPosition());
            end.x += direction.x * getRay(); // Proximo do raio
            end.y += direction.y * getRay(); // Proximo do raio

            // Altera posicoes dos braços ja atirados
            for (int i = 0, n = arm.size(); i < n; i++) {
                SupportAttack att = arm.get(i);

                end.x += direction.x * att.getRay();
                end.y += direction.y * att.getRay();

                // ## Posiciona o efeito do ataque
                att.setArmPosition(new Vector2(end));
                att.setTarget(target);

                end.x += direction.x * att.getRay();
                end.y += direction.y * att.getRay();
            }
        } else {
            if (target != null) {
                // Procura a celula com a mesma identificacao do alvo
                for (int i = 0, n = getBoard().getGameInfo().getObjects().size(); i < n; i++) {
                    BoardObject obj = getBoard().getGameInfo().getObjects().get(i);

                    // Swaps the stale reference for the cell now holding the same id.
                    if (obj instanceof Cell && obj.getId() == target.getId()) {
                        target = (Cell) obj;
                        break;
                    }
                }
            } else if (arm.size() > 0)
                destroyArm();
        }
    }

    /**
     * Define o alvo do braco: uma celula de outro time ou uma celula do mesmo time mais fraca.
     * Em qualquer caso o braco atual e destruido.
     */
    @Override
    public void attack(Cell targetCell, float energy, float speed) {
        // Remove o alvo se a celula for do mesmo time e nao for mais fraca
        if (targetCell.getTeam() == getTeam() && !(targetCell.getEnergy() < getEnergy()))
            target = null;
        else
            target = targetCell;
        // Any new target, including a cleared one, drops the current arm.
        destroyArm();
    }

    /**
     * Aplica o buff de suporte na regeneração
     *
     * @return Porcentagem de vida regenerada por segundo
     */
    @Override
    public float getRegenModifier() {
        // The support bonus scales regeneration: a 0.5 bonus turns 2% into 3%.
        return super.getRegenModifier() * (1f + getTeam().getSupportBonus());
    }

    /**
     * Destroi o braco da celula
     */
    private void destroyArm() {
        // Segments are only detached from the arm here. Each gets a null arm position and this
        // cell as target.
        while (arm.size() > 0) {
            SupportAttack remove = arm.remove(0);
            remove.setArmPosition(null);
            remove.setTarget(this);
        }
    }
}
