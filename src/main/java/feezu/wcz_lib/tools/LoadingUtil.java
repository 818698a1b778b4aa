/*
 * Wraps one indeterminate ProgressDialog per instance, created lazily. Title and cancelable flag
 * are kept in fields, so the setters work before the dialog exists, and startShowLoading reapplies
 * them each time. stopShowLoading dismisses the dialog, posting to the UI thread when the context
 * is an Activity.
 */
package feezu.wcz_lib.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingUtil {
	private final Context context;
	private String title;
	private boolean canCancel = true;
	private ProgressDialog dialog;

	public LoadingUtil(Context context) {
		this(context, "加载中...");
	}

	public LoadingUtil(Context context, String title) {
		this(context, title, true);
	}

	public LoadingUtil(Context context, String title, boolean canCancel) {
		this.context = context;
		this.title = title;
		this.canCancel = canCancel;
	}

	public void setDialogTitle(String title) {
		this.title = title;
		if (dialog != null) {
			dialog.setMessage(title);
		}
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
		if (dialog != null) {
			dialog.setCancelable(canCancel);
		}
	}

	/** 页面已关闭时不再显示 */
	public void startShowLoading() {
		// Does not show anything over an Activity that is finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
		}
		dialog.setMessage(title);
		dialog.setCancelable(canCancel);
		// Touching outside never dismisses the dialog; only the back key follows canCancel.
		dialog.setCanceledOnTouchOutside(false);
		// Repeated calls update the message but never show a second dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** 可以在任意线程调用 */
	public void stopShowLoading() {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// runOnUiThread runs at once when already on the UI thread and posts otherwise; a context
		// that is not an Activity dismisses directly on the calling thread.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checks again, because the dialog may have been closed between posting and
					// running.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		} else {
			dialog.dismiss();
		}
	}

	public boolean isShowLoading() {
		return dialog != null && dialog.isShowing();
	}
}
