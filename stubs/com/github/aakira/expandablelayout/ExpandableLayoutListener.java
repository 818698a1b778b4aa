// Stand-in for expandable-layout's com.github.aakira.expandablelayout.ExpandableLayoutListener.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
