/*
 * Receives drag moves as a pair of adapter positions, from and to.
 */
package com.prilavia.daoxila.utils.sortHelper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

}
