/*
 * A compound row inflated from the item_view layout, with an icon, a text label and a divider,
 * filled from the shared item_view styleable. initView looks up the children before
 * applyAttributes writes the img drawable and txt string into them.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

public class ItemView extends RelativeLayout {
    private TextView textView;
    private ImageView imageView;
    private View deadlineView;

    public ItemView(Context context) {
        // This constructor skips attributes, so the icon and text stay as the layout defines them.
        super(context);
        initView(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context,attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        applyAttributes(context,attrs);
    }

    @TargetApi(21)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        applyAttributes(context,attrs);
    }


    private void initView(Context context){
        View v = View.inflate(context, R.layout.item_view,this);
        textView=(TextView)v.findViewById(R.id.tv);
        imageView=(ImageView)v.findViewById(R.id.iv);
       deadlineView=(View)v.findViewById(R.id.view_deadline);
    }

    private void applyAttributes(Context context,AttributeSet attrs){
        // Only the img and txt attributes are read from item_view; its other attributes have no
        // effect on this view.
        TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.item_view);
        final Drawable flagImg=ta.getDrawable(R.styleable.item_view_img);
        final String title=ta.getString(R.styleable.item_view_txt);
        // 判断值是否为null，否则会导出报错
        if (flagImg != null) {
            imageView.setImageDrawable(flagImg);
        }

        // An absent txt leaves the layout's own text in place rather than clearing it.
        if(title!=null) {
            textView.setText(title);
        }

    }
}
