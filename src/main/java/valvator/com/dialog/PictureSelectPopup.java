/*
 * Shows a bottom dialog with album, camera and cancel rows. A tap on album or camera passes
 * SELECT_ALBUM or SELECT_CAMERA to the OnGetData registered through setOnData, and cancel closes
 * the dialog. The callback has to be set before the user taps, or every row only closes the
 * dialog.
 */
package valvator.com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import valvator.com.charge.R;

/**
 * 代码作用：选择图片来源的底部弹框（相册 / 拍照）
 */
public class PictureSelectPopup extends Dialog implements View.OnClickListener {

    /** 从相册选择 */
    public static final int SELECT_ALBUM = 1;
    /** 拍照 */
    public static final int SELECT_CAMERA = 2;

    /**
     * 选择结果回调：1 相册，其他为拍照
     */
    public interface OnGetData {
        void onDataCallBack(int sel);
    }

    private OnGetData mOnGetData;

    public PictureSelectPopup(Activity activity) {
        super(activity);
        setContentView(R.layout.popup_picture_select);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity plus a full-width, content-height layout pins the dialog to the
            // bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.picture_select_album).setOnClickListener(this);
        findViewById(R.id.picture_select_camera).setOnClickListener(this);
        findViewById(R.id.picture_select_cancel).setOnClickListener(this);
    }

    public void setOnData(OnGetData onGetData) {
        mOnGetData = onGetData;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a callback, any row just dismisses the dialog. The album and camera branches
        // leave the dialog open, so the callback has to dismiss it.
        if (id == R.id.picture_select_cancel || mOnGetData == null) {
            dismiss();
        } else if (id == R.id.picture_select_album) {
            mOnGetData.onDataCallBack(SELECT_ALBUM);
        } else if (id == R.id.picture_select_camera) {
            mOnGetData.onDataCallBack(SELECT_CAMERA);
        }
    }
}
