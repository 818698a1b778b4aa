/*
 * Shows a modal loading dialog whose image plays a frame animation while the dialog is visible,
 * with an optional message under it.
 */
package valvator.com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.charge.R;

/**
 * 代码作用：加载中对话框，显示帧动画与提示文字
 */
public class CustomProgressDialog extends Dialog {

    private final ImageView mLoadingImg;

    /**
     * @param msg      提示文字
     * @param animRes  帧动画资源
     */
    public CustomProgressDialog(Context context, String msg, int animRes) {
        super(context);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
        mLoadingImg = (ImageView) findViewById(R.id.progress_img);
        // animRes must be an animation-list drawable, because show and dismiss cast the background
        // to AnimationDrawable.
        mLoadingImg.setBackgroundResource(animRes);
        TextView msgView = (TextView) findViewById(R.id.progress_msg);
        msgView.setText(msg);
        // A null or empty message hides the text view instead of leaving a blank line.
        msgView.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        // The animation starts only after the window is shown, and dismiss stops it before the
        // window goes, so it runs just while the dialog is visible.
        super.show();
        ((AnimationDrawable) mLoadingImg.getBackground()).start();
    }

    @Override
    public void dismiss() {
        ((AnimationDrawable) mLoadingImg.getBackground()).stop();
        super.dismiss();
    }
}
