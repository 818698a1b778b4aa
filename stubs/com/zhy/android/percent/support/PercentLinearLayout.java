// Stand-in for percent-support-extends' com.zhy.android.percent.support.PercentLinearLayout:
// here a plain LinearLayout (children are sized by their ordinary layout parameters).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
