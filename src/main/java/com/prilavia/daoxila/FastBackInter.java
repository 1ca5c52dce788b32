package com.prilavia.daoxila;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list page that can scroll back to its top (the "back to top" button of its host).
 */
public interface FastBackInter {
    void fastBack();

    /** The list that fastBack scrolls. */
    RecyclerView getRecyclerView();
}
