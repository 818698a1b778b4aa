/*
 * A compound row inflated from a layout that holds a name label, a value label, a flag icon and a
 * bottom divider, styled by item_view XML attributes. Each constructor inflates and looks up the
 * children first. The attribute-taking constructors then run applyAttributes, which writes to
 * those children, so initView must come first. After construction, setItemValue replaces the value
 * text and setShowDeadlineBottom shows or removes the divider.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import feezu.wcz_lib.tools.StrUtil;

public class ItemOfApplyFailView extends RelativeLayout {
    private TextView nameView;
    private TextView valueView;
    private ImageView flagView;
    private View deadlineBottomView;

    public ItemOfApplyFailView(Context context) {
        // The code-only constructor reads no attributes, so every child keeps what the layout file
        // sets.
        super(context);
        initView(context);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context, attrs);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(21)
    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        applyAttributes(context, attrs);
    }


    private void initView(Context context) {
        // With this as the root, the layout is attached under this RelativeLayout and the call
        // returns this view, so the lookups search the inflated children.
        View v = View.inflate(context, R.layout.layout_item_of_apply_fail, this);
        nameView = (TextView) v.findViewById(R.id.tv_item_name);
        valueView = (TextView) v.findViewById(R.id.tv_item_value);
        flagView = (ImageView) v.findViewById(R.id.iv_flag);
        deadlineBottomView = v.findViewById(R.id.deadline_bottom);
    }

    public void setItemValue(String value) {
        // Text that StrUtil.isEmpty rejects clears the label instead of leaving the previous value
        // on screen.
        if (!StrUtil.isEmpty(value)) {
            valueView.setText(value);
        } else {
            valueView.setText("");
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.item_view);

        final Drawable flagImg = ta.getDrawable(R.styleable.item_view_img);
        final String itemName = ta.getString(R.styleable.item_view_item_name);
        final String itemValue = ta.getString(R.styleable.item_view_item_value);
        // Defaults when an attribute is absent: flag hidden, divider shown, solid divider. Both
        // text colors fall back to color_black.
        final boolean isShowFlag = ta.getBoolean(R.styleable.item_view_flag_show, false);
        final boolean isShowDeadline = ta.getBoolean(R.styleable.item_view_deadline_show, true);
        final boolean needDeadlineDash = ta.getBoolean(R.styleable.item_view_deadline_pots, false);
        int nameColor = ta.getColor(R.styleable.item_view_item_name_color, getResources().getColor(R.color.color_black));
        int valueColor = ta.getColor(R.styleable.item_view_item_value_color, getResources().getColor(R.color.color_black));

        //字体的颜色根据属性来设置
        nameView.setTextColor(nameColor);
        valueView.setTextColor(valueColor);

        // INVISIBLE keeps the icon's space in the layout, so hiding it does not shift the other
        // children.
        if (isShowFlag) {//是否显示图标
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(INVISIBLE);
        }

        if (isShowDeadline) {//是否显示分割线
            deadlineBottomView.setVisibility(VISIBLE);
        } else {
            deadlineBottomView.setVisibility(INVISIBLE);
        }

        // For a dashed divider, the white color is replaced straight away by a drawable. API 16
        // and later use setBackground with dash_line, because setBackground only exists from API
        // 16; older versions use deadline_dash.
        if (needDeadlineDash) {//是否是虚线
            deadlineBottomView.setBackgroundColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                deadlineBottomView.setBackground(getResources().getDrawable(R.drawable.dash_line));
            } else {
                deadlineBottomView.setBackgroundResource(R.drawable.deadline_dash);
            }
        } else {
            deadlineBottomView.setBackgroundColor(getResources().getColor(R.color.deadline_color));
        }

        // 判断值是否为null，否则会导出报错
        if (flagImg != null && (flagView.getVisibility() == VISIBLE)) {
            // Reached only when flag_show is true, since that is the only path that makes flagView
            // VISIBLE. An img attribute without flag_show is therefore ignored.
            flagView.setImageDrawable(flagImg);
        }

        if (itemName == null) {//直接让nameView不显示
            // A missing item_name removes the label entirely and sets the value's left margin to
            // zero so it moves to the start. The cast requires the value label's params to be
            // RelativeLayout.LayoutParams.
            nameView.setVisibility(View.GONE);
            LayoutParams params = (LayoutParams) valueView.getLayoutParams();
            params.leftMargin = 0;
            valueView.setLayoutParams(params);
        } else {
            nameView.setVisibility(View.VISIBLE);
            // nameView has just been made VISIBLE, so this case is decided by the text alone. An
            // item_name that is present but empty gives a blank label that still takes up space.
            if (!StrUtil.isEmpty(itemName) && nameView.getVisibility() == View.VISIBLE) {
                nameView.setText(itemName);
            } else {
                nameView.setText("");
            }
        }

        // Nothing here changes valueView's visibility, so this check relies on the visibility set
        // in the layout.
        if (!StrUtil.isEmpty(itemValue) && valueView.getVisibility() == View.VISIBLE) {
            valueView.setText(itemValue);
        } else {
            valueView.setText("");
        }
    }

    public void setShowDeadlineBottom(boolean show) {
        // Unlike the attribute path, which uses INVISIBLE, hiding here uses GONE, so the divider's
        // space is released.
        if (show) {
            deadlineBottomView.setVisibility(VISIBLE);
        } else {
            deadlineBottomView.setVisibility(View.GONE);
        }
    }
}
