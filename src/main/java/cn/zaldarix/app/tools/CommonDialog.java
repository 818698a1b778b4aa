/*
 * Builds and shows centered dialogs in three layouts, using text and listener state stored by the
 * setters. Callers first set texts with one of the set methods. They then call show for the title,
 * content and two-button dialog, showDiscount for the layout with an image, or showTips for a
 * custom or generated content view. Each show method cancels any dialog still held and inflates a
 * fresh layout. Setters only overwrite the fields they take, so earlier values carry over. show
 * and showDiscount report taps to the DialogCallback; showTips uses the Left/RightClickListener
 * pair.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;

/**
 * 类描述： 通用弹框
 */
public class CommonDialog {
    private DialogCallback callback;
    private Context context;
    private Dialog dialog;
    private boolean cancelable;
    private LinearLayout buttonLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView content2View;
    private TextView timeView;
    private TextView time2View;
    private TextView content3View;
    private TextView leftButton;
    private TextView rightButton;
    private String title = "";
    private String content = "";
    private String leftText = "";
    private String rightText = "";
    private String content2Text = "";
    private String timeText = "";
    private String time2Text = "";
    private String content3Text = "";
    /**
     * Drawable resource drawn left of the title. The default -1 fails the > 0 test in show and
     * showDiscount, so no icon is drawn.
     */
    private int iconResId = -1;
    /**
     * Only showTips reads the two click listeners. A null rightListener hides the right button
     * there; a null leftListener makes the left button just close the dialog.
     */
    private RightClickListener rightListener;
    private LeftClickListener leftListener;
    private TextView tipsTitle;
    private ImageView iconView;

    private TextView tipsRightButton;
    private TextView tipsLeftButton;
    /**
     * View placed in the tips content area by showTips; it is replaced by an inflated text view
     * whenever content is non-empty.
     */
    private View customView;

    private RelativeLayout contentLayout;
    private View centerLine;

    /**
     * Besides storing the callback, creates default showTips listeners that close the dialog and
     * then forward to this callback. Listeners already set are kept, so calling this before or
     * after a setTitleView method gives different results. The defaults keep the callback passed
     * here, not later replacements.
     */
    public void setCallback(final DialogCallback callback) {
        this.callback = callback;
        if (rightListener == null) {
            rightListener = new RightClickListener() {
                @Override
                public void onClick() {
                    dismiss();
                    if (callback != null)
                        callback.onRightClick();
                }
            };
        }
        if (leftListener == null) {
            leftListener = new LeftClickListener() {
                @Override
                public void onClick() {
                    dismiss();
                    if (callback != null)
                        callback.onLeftClick();
                }
            };
        }
    }

    /**
     * Sets the title, the third content line (read only by showDiscount) and the left button text;
     * content and rightText keep their earlier values.
     */
    public void setTitleAndTexts(String title, String content3Text, String leftText) {
        this.title = title;
        this.content3Text = content3Text;
        this.leftText = leftText;
    }

    public void setButtonTexts(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }


    public void setTitleContentButtons(String title, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setTitleIconContentButtons(String title, int icon, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.iconResId = icon;
    }

    /**
     * Clearing rightListener makes showTips hide the right button and the center line.
     */
    public void setTitleViewListener(String title, View view, LeftClickListener leftClickListener) {
        this.leftListener = leftClickListener;
        this.title = title;
        this.customView = view;
        this.rightListener = null;
    }

    public void setTitleViewListeners(String title, View view, LeftClickListener leftClickListener, RightClickListener rightClickListener) {
        this.leftListener = leftClickListener;
        this.title = title;
        this.customView = view;
        this.rightListener = rightClickListener;
    }

    public void setAllWithListeners(String title, String content, String leftText, String rightText, LeftClickListener leftClickListener, RightClickListener rightClickListener) {
        this.leftListener = leftClickListener;
        this.title = title;
        this.content = content;
        this.rightListener = rightClickListener;
        this.leftText = leftText;
        this.rightText = rightText;
    }


    /**
     * cancelable is applied when a dialog is shown; this constructor leaves callback null, which
     * show checks before each call.
     */
    public CommonDialog(Context context, boolean cancelable, DialogCallback callback) {
        this.context = context;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    /**
     * Cancelling the held dialog first keeps two dialogs from this object from stacking on screen.
     */
    public void show() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogInterface.OnKeyListener onKeyLis = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Attached only when cancelable is false: consuming HOME and SEARCH stops their
                // default handling, while setCancelable(false) already blocks back.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };
        try {
            View mv = View.inflate(context,
                    R.layout.common_dialog, null);
            buttonLayout = (LinearLayout) mv.findViewById(R.id.dialog_layout_button);
            titleView = (TextView) mv.findViewById(R.id.dialog_textView_title);
            contentView = (TextView) mv.findViewById(R.id.dialog_textView_content);
            leftButton = (TextView) mv.findViewById(R.id.dialog_textView_left);
            rightButton = (TextView) mv.findViewById(R.id.dialog_textView_right);

            if (StrUtil.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
                // width and height and padded 4 dp from the title text.
                if (iconResId > 0) {
                    Resources res = context.getResources();
                    if (res != null) {
                        Drawable iconDrawable = res.getDrawable(iconResId);
                        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                        if (iconDrawable != null) {
                            titleView.setCompoundDrawables(iconDrawable, null, null, null);
                            final int dip2px = ScreenUtils.getInstance(context).dip2px(4);
                            titleView.setCompoundDrawablePadding(dip2px);
                        }
                    }
                }
            }
            if (content == null || "".equals(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }
            // When both button texts are null or empty, the whole button row is hidden, not just
            // the two buttons.
            if ((leftText == null || "".equals(leftText)) && (rightText == null || "".equals(rightText))) {
                buttonLayout.setVisibility(View.GONE);
            }

            if (leftText == null || "".equals(leftText)) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setText(leftText);
            }
            if (rightText == null || "".equals(rightText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setText(rightText);
            }
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing the other button's listener first stops a second quick tap from
                    // firing both callbacks. The left path notifies before dismissing; the right
                    // path dismisses before notifying.
                    rightButton.setOnClickListener(null);
                    if (callback != null)
                        callback.onLeftClick();
                    dismiss();
                }

            });
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftButton.setOnClickListener(null);
                    dismiss();
                    if (callback != null)
                        callback.onRightClick();
                }
            });
            dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
            dialog.setContentView(mv);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            Display display = win.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = win.getAttributes();
            // Width is 70% of the display width, truncated: a display 1080 px wide gives 756 px.
            lp.width = (int) (display.getWidth() * 0.7);
            win.setAttributes(lp);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (!cancelable) {
                dialog.setOnKeyListener(onKeyLis);
            }
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as show, but with the discount layout. resId fills the top image, and each of the
     * three content lines and two time lines is hidden when empty. The window takes the full
     * display width instead of 70%. Only this method reads content2Text, timeText and time2Text.
     */
    public void showDiscount(int resId) {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogInterface.OnKeyListener onKeyLis = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }

        };
        try {
            View mv = View.inflate(context,
                    R.layout.discount_dialog, null);
            this.iconView = (ImageView) mv.findViewById(R.id.icon_dialog_car);
            iconView.setImageResource(resId);
            buttonLayout = (LinearLayout) mv.findViewById(R.id.dialog_layout_button);
            titleView = (TextView) mv.findViewById(R.id.dialog_textView_title);
            contentView = (TextView) mv.findViewById(R.id.dialog_textView_content);
            content2View = (TextView) mv.findViewById(R.id.dialog_textView_content2);
            timeView = (TextView) mv.findViewById(R.id.dialog_textView_time);
            time2View = (TextView) mv.findViewById(R.id.dialog_textView_time2);
            leftButton = (TextView) mv.findViewById(R.id.dialog_textView_left);
            leftButtonLayout = (PercentLinearLayout) mv.findViewById(R.id.mrl_left);
            rightButton = (TextView) mv.findViewById(R.id.dialog_textView_right);
            rightButtonLayout = (PercentLinearLayout) mv.findViewById(R.id.mrl_right);
            content3View = (TextView) mv.findViewById(R.id.dialog_textView_content3);
            if (StrUtil.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                if (iconResId > 0) {
                    Resources res = context.getResources();
                    if (res != null) {
                        Drawable iconDrawable = res.getDrawable(iconResId);
                        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                        if (iconDrawable != null) {
                            titleView.setCompoundDrawables(iconDrawable, null, null, null);
                            final int dip2px = ScreenUtils.getInstance(context).dip2px(4);
                            titleView.setCompoundDrawablePadding(dip2px);
                        }
                    }
                }
            }
            if (content == null || "".equals(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }
            if (content2Text == null || "".equals(content2Text)) {
                content2View.setVisibility(View.GONE);
            } else {
                content2View.setText(content2Text);
            }
            if (content3Text == null || "".equals(content3Text)) {
                content3View.setVisibility(View.GONE);
            } else {
                content3View.setText(content3Text);
            }
            if (timeText == null || "".equals(timeText)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setText(timeText);
            }
            if (time2Text == null || "".equals(time2Text)) {
                time2View.setVisibility(View.GONE);
            } else {
                time2View.setText(time2Text);
            }
            if ((leftText == null || "".equals(leftText)) && (rightText == null || "".equals(rightText))) {
                buttonLayout.setVisibility(View.GONE);
            }
            // Hiding the PercentLinearLayout wrapper as well removes the space the missing
            // button's container would otherwise keep.
            if (leftText == null || "".equals(leftText)) {
                leftButton.setVisibility(View.GONE);
                leftButtonLayout.setVisibility(View.GONE);
            } else {
                leftButton.setText(leftText);
            }
            if (rightText == null || "".equals(rightText)) {
                rightButton.setVisibility(View.GONE);
                rightButtonLayout.setVisibility(View.GONE);
            } else {
                rightButton.setText(rightText);
            }
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rightButton.setOnClickListener(null);
                    callback.onLeftClick();
                    dismiss();
                }

            });
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftButton.setOnClickListener(null);
                    dismiss();
                    callback.onRightClick();
                }
            });
            dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
            dialog.setContentView(mv);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            Display display = win.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = display.getWidth();
            win.setAttributes(lp);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (!cancelable) {
                dialog.setOnKeyListener(onKeyLis);
            }
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Wrappers around the discount layout's buttons, assigned and hidden only in showDiscount.
     */
    private PercentLinearLayout leftButtonLayout;
    private PercentLinearLayout rightButtonLayout;

    public CommonDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    /**
     * Applies only setCancelable to the new dialog, leaving width and outside-touch behavior to
     * the dialog style.
     */
    public void showTips() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View mv = View.inflate(context,
                R.layout.common_tips_dialog, null);
        contentLayout = (RelativeLayout) mv.findViewById(R.id.dialog_content_rl);
        // A view can have only one parent, so a customView still attached to an earlier tips
        // dialog is detached by clearing that parent before it is added again.
        if (this.customView != null) {
            ViewGroup valueOf = (ViewGroup) this.customView.getParent();
            if (valueOf != null) {
                valueOf.removeAllViews();
            }
        }
        if (!StrUtil.isEmpty(content)) {
            customView = View.inflate(context, R.layout.dialog_common_tips, null);
            TextView tv = (TextView) customView.findViewById(R.id.tv_content_tips);
            // Eight leading spaces indent the first line of the generated tips text.
            tv.setText("        " + content);
        }
        if (customView != null) {
            contentLayout.addView(customView);
        }

        tipsTitle = (TextView) mv.findViewById(R.id.dialog_tips_title);
        if (!StrUtil.isEmpty(title)) {
            tipsTitle.setText(title);
        } else {
            tipsTitle.setVisibility(View.GONE);
        }
        centerLine = (View) mv.findViewById(R.id.center_line);
        tipsRightButton = (TextView) mv.findViewById(R.id.right_btn);
        // The right button and the divider line appear only when a right listener exists;
        // rightText replaces the layout's default label only when non-empty.
        if (rightListener != null) {
            if (!StrUtil.isEmpty(rightText)) {
                tipsRightButton.setText(rightText);
            }
            centerLine.setVisibility(View.VISIBLE);
            tipsRightButton.setVisibility(View.VISIBLE);
            tipsRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightListener.onClick();
                }
            });
        } else {
            centerLine.setVisibility(View.GONE);
            tipsRightButton.setVisibility(View.GONE);
        }
        tipsLeftButton = (TextView) mv.findViewById(R.id.left_btn);
        if (!StrUtil.isEmpty(leftText)) {
            tipsLeftButton.setText(leftText);
        }
        tipsLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no left listener, the button closes the dialog directly; with one, closing
                // is left to the listener.
                if (leftListener == null) {
                    dialog.dismiss();
                } else {
                    leftListener.onClick();
                }
            }
        });
        dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
        dialog.setCancelable(cancelable);
        dialog.setContentView(mv);
        dialog.show();
    }

    /**
     * Receives the left tip button tap; the tips dialog does not close itself first, so an
     * implementation must call dismiss if it should close.
     */
    public interface LeftClickListener {
        void onClick();
    }

    /**
     * Receives the right tip button tap; as with the left listener, closing the dialog is up to
     * the implementation.
     */
    public interface RightClickListener {
        void onClick();
    }

    /**
     * Button events for show and showDiscount, and for the default showTips listeners that
     * setCallback creates.
     */
    public interface DialogCallback {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Clearing the field after dismissing makes a second call do nothing and lets the next show
     * skip the cancel step.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
