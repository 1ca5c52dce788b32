/*
 * Reports a long press on a list item, with its view and position.
 */
package com.prilavia.daoxila.listener;

import android.view.View;

public interface OnItemLongClickListener {

    void onItemLongClick(View view, int position);

}
