/*
 * Notified after a delete succeeds, with the removed item's list position.
 */
package com.prilavia.daoxila.listener;

public interface OnDeleteSuccessListener {
    void onDeleteSuccess(int position);
}
