/*
 * Reports a new count for the cart entry with the given cartId.
 */
package com.prilavia.daoxila.listener;

public interface OnCountListener {
    void count(int cartId, int count);
}
