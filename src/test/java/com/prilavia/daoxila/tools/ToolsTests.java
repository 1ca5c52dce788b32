package com.prilavia.daoxila.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/** What the wedding-tool tests share beyond Screens: the date and share pickers' wheels. */
final class ToolsTests {
    private ToolsTests() {
    }

    /** The first wheel of a picker dialog. */
    static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
