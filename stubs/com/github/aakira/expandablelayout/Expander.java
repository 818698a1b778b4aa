// Part of the expandable-layout stand-in: what ExpandableRelativeLayout and ExpandableWeightLayout
// share. Expanded means visible. expand and collapse flip the visibility at once; the listener
// hears of it on the next turn of the main looper (as at the end of an animation), so a listener
// set right after the call is the one told.
package com.github.aakira.expandablelayout;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class Expander {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View view;
    ExpandableLayoutListener listener;

    Expander(View view) {
        this.view = view;
    }

    /**
     * This is read from visibility here; the library keeps its own expanded flag.
     */
    boolean isExpanded() {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Shows or hides the view; nothing happens when it already is so. */
    void toggle(final boolean open) {
        if (isExpanded() == open) {
            return;
        }
        view.setVisibility(open ? View.VISIBLE : View.GONE);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ExpandableLayoutListener l = listener;
                if (l == null) {
                    return;
                }
                if (open) {
                    l.onPreOpen();
                } else {
                    l.onPreClose();
                }
                l.onAnimationStart();
                l.onAnimationEnd();
                if (open) {
                    l.onOpened();
                } else {
                    l.onClosed();
                }
            }
        });
    }
}
