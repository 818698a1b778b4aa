// Stand-in for expandable-layout's com.github.aakira.expandablelayout.ExpandableRelativeLayout: a RelativeLayout
// that expand and collapse show and hide, telling the listener (see Expander).
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    private final Expander expander = new Expander(this);

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        expander.toggle(true);
    }

    public void collapse() {
        expander.toggle(false);
    }

    public boolean isExpanded() {
        return expander.isExpanded();
    }

    public void setListener(ExpandableLayoutListener listener) {
        expander.listener = listener;
    }
}
