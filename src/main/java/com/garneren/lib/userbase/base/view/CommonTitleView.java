/*
 * Title bar view that inflates its layout into itself on creation and offers chained setters for
 * the back-button click and the title text.
 */
package com.garneren.lib.userbase.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.nanjingcert.R;

/**
 * 通用标题栏：左侧返回（id iv_title_left）+ 居中标题。
 */
public class CommonTitleView extends FrameLayout {
    private final View leftView;
    private final TextView titleView;

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, this FrameLayout is the parent; both lookups after it need the
        // layout to hold these ids, otherwise the fields are null and the setters throw.
        LayoutInflater.from(context).inflate(R.layout.userbase_common_title_view, this, true);
        leftView = findViewById(R.id.iv_title_left);
        titleView = findViewById(R.id.temp_common_title_name);
    }

    public CommonTitleView setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
        return this;
    }

    public CommonTitleView setTitleText(String title) {
        titleView.setText(title);
        return this;
    }
}
