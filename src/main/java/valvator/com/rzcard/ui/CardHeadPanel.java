/*
 * A header bar view that finds its back control and centre title once its children have been
 * inflated. Taps on the back control are forwarded to the hosting activity's back-press handling,
 * and setMiddleTitle changes the title text.
 */
package valvator.com.rzcard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseActivity;

public class CardHeadPanel extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mGoBack;
    private TextView mTitle;
    private CardBaseActivity mBaseActivity;

    public CardHeadPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view can only be inflated inside a CardBaseActivity; any other
        // Context throws ClassCastException at construction.
        mBaseActivity= (CardBaseActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so the lookups happen here rather than in the
        // constructor. setMiddleTitle must not be called before this runs, because mTitle is still
        // null until then.
        mGoBack = this.findViewById(R.id.go_back_card);
        mTitle = this.findViewById(R.id.middle_title_card);
        mGoBack.setOnClickListener(this);
    }

    public void setMiddleTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_card:
                if (null != mBaseActivity) {
                    mBaseActivity.onBackPressed();
                }
                break;
        }
    }
}
