/*
 * A cell whose area follows its energy. Once it has shrunk to the minimum ray with less energy
 * than its area, it attacks the nearest cell and then removes itself from the board's object list.
 * Its share and attack amounts are fixed at 1.
 */
package com.syretor.infectors.engine.specials;

import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Util;

public class DyingCell extends Cell {

    public DyingCell(long id, float x, float y, ScreenGameBoard board, Team team, float area, float energy) {
        super(id, x, y, board, team, area, energy);
    }

    @Override
    public void setEnergy(float energy) {
        super.setEnergy(energy);
        super.setArea(energy);
        // The ray is compared with the minimum by exact float equality. The dying step then runs
        // only when getArea() exceeds the energy just passed to setArea.
        if (this.getRay() == Configurations.CELL_MIN_RAY) {
            if (getEnergy() < getArea()) {
                int myIndex = this.getBoard().getGameInfo().getObjects().indexOf(this);
                int targetIndex = -1;
                float distance = Float.MAX_VALUE;
                int size = this.getBoard().getGameInfo().getObjects().size();
                // Scans outward from this cell's index in both directions. The early break assumes
                // the object list is ordered by x: once the x gap alone exceeds the best distance
                // (say 6 against 5), no cell farther out can be closer. Cells of any team count.
                for (int i = myIndex + 1; i < size; i++) {
                    BoardObject object = this.getBoard().getGameInfo().getObjects().get(i);
                    if (object instanceof Cell) {
                        float d = Util.distance(getX(), getY(), object.getX(), object.getY());
                        if (d < distance) {
                            targetIndex = i;
                            distance = d;
                        } else if ((object.getX() - getX()) > distance) {
                            break;
                        }
                    }
                }
                for (int i = myIndex - 1; i >= 0; i--) {
                    BoardObject object = this.getBoard().getGameInfo().getObjects().get(i);
                    if (object instanceof Cell) {
                        float d = Util.distance(getX(), getY(), object.getX(), object.getY());
                        if (d < distance) {
                            targetIndex = i;
                            distance = d;
                        } else if ((getX() - object.getX()) > distance) {
                            break;
                        }
                    }
                }
                // If no other cell is found, the dying cell stays on the board.
                if (targetIndex >= 0) {
                    Cell target = (Cell) this.getBoard().getGameInfo().getObjects().get(targetIndex);
                    attack(target, 1, 1);
                    this.getBoard().getGameInfo().getObjects().remove(this);
                }
            }
        }
    }

    @Override
    protected float getShareAmount() {
        return 1;
    }

    @Override
    protected float getAttackAmount() {
        return 1;
    }
}
