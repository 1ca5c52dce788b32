package com.fangxu.library;

/**
 * Stand-in for DragContainer's listener (library not served): told when the content was dragged
 * past its end far enough to ask for more.
 */
public interface DragListener {
    void onDragEvent();
}
