/*
 * Builds and shows modal Android dialogs in two ways. The alert and alertView methods use
 * AlertDialog.Builder with its standard buttons. The other methods create an empty AlertDialog,
 * show it, and replace its window content with an app layout whose views they fill in and wire up.
 * Each custom-layout method stores its dialog in the shared field al, so dismissDailog and
 * showDailog act only on the most recent one; a new call replaces that reference and leaves any
 * earlier dialog on screen as it was. Custom dialogs are sized through getWidth, so their Context
 * must be an Activity.
 */
package valvator.com.rzcard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import valvator.com.charge.R;
import valvator.com.constant.Constant;

public final class AlertUtils {
    /**
     * Most recent dialog made by a custom-layout method; alert and alertView never write it.
     */
    private static AlertDialog al;

    private AlertUtils() {
    }

    /**
     * Has a single 确定 button with no listener: the listener overload passes showCancelText=false,
     * so its 取消 text is never used.
     */
    public static AlertDialog alert(Context context, int resId) {
        return alert(context, resId, (DialogInterface.OnClickListener) null);
    }

    /**
     * The Builder-based path leaves the dialog cancelable by default, so back or an outside touch
     * closes it.
     */
    public static AlertDialog alert(Context context, String message) {
        return alertView(context, null, null, message, "确定", null, null, false, null);
    }

    /**
     * The listener handles only the positive button; showCancelText is false, so no negative
     * button is added.
     */
    public static AlertDialog alert(Context context, int resId, DialogInterface.OnClickListener listener) {
        return alertView(context, null, null, context.getString(resId), "确定", "取消", listener, false, null);
    }

    /**
     * Same as the listener overload of alert, but the last argument false stops back and outside
     * touches from closing the dialog.
     */
    public static AlertDialog alertDis(Context context, int resId, DialogInterface.OnClickListener listener) {
        return alertView(context, null, null, context.getString(resId), "确定", "取消", listener, false, null, false);
    }

    /**
     * Returns null instead of showing when the Activity is finishing, so callers must check the
     * result. Title and message are set only when non-empty. The negative button and cancel hook
     * are added only when showCancelText is true. b sets cancelability after create.
     */
    public static AlertDialog alertView(Context context, View view, String title, String message, String posiText,
                                        String nigText, DialogInterface.OnClickListener posClickListener,
                                        boolean showCancelText, DialogInterface.OnClickListener onCancelClickListener, boolean b) {
        // A finishing Activity can no longer host a new dialog window, so the method gives up
        // early.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(posiText, posClickListener);
        if (showCancelText) {
            builder.setNegativeButton(nigText, onCancelClickListener);
            // A cancel by back or outside touch is sent to the negative listener with which=0,
            // while a press on the negative button sends DialogInterface.BUTTON_NEGATIVE (-2), so
            // one listener can tell the two apart.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onClick(dialog, 0);
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(b);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 初始化对话框
     *
     * @param context       context类
     * @param resource      取代对话框布局的id
     * @param isShowDefault 对话框是否可取消
     * @return window window对象，用于设置资源，操作对话框布局内容
     */
    public static Window getDialogWindow(final Context context, final int resource, boolean isShowDefault) {
        if (al != null)//只能维护一个这种对象
            al = null;

        // Created and shown with no content; the caller fills in the returned window with
        // findViewById.
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(isShowDefault);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 85% of the screen in pixels, truncated toward zero: a 1080-pixel-wide display
        // gives 918.
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        // Runs after show() because AlertDialog installs its own content the first time it is
        // shown, which would replace a layout set earlier.
        window.setContentView(resource);

        return window;
    }

    //最精简的构造对话框
    public static AlertDialog alertView(Context context, View view, String title, String message, String posiText,
                                        String nigText, DialogInterface.OnClickListener posClickListener,
                                        boolean showCancelText, DialogInterface.OnClickListener onCancelClickListener) {
        // Same as the ten-argument version except that cancelability is not touched, so the
        // Builder default applies.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(posiText, posClickListener);
        if (showCancelText) {
            builder.setNegativeButton(nigText, onCancelClickListener);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onClick(dialog, 0);
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }


    /**
     * cancel() fires any cancel listener and then dismisses. Clearing al makes a second call do
     * nothing. Dialogs from alert and alertView are never stored, so this cannot close them.
     */
    public static void dismissDailog() {
        if (al != null) {
            al.cancel();
            al = null;
        }
    }

    /**
     * Shows the stored dialog again, for example after it was hidden; after dismissDailog has run
     * there is nothing to show.
     */
    public static void showDailog() {
        if (al != null) {
            al.show();
        }
    }

    /**
     * The Context is cast to Activity, so any other Context type throws ClassCastException. The
     * result is in pixels, not dp.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        return width;
    }

    /**
     * Same Activity cast and pixel units as getWidth, using the height.
     */
    public static int getHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        return height;
    }

    /**
     * Asks for an ID number, with tel_num_et pre-filled from Constant.getLoginName(). The dialog
     * cannot be cancelled by back or an outside touch; only its two buttons close it.
     */
    public static AlertDialog cardDialog(Context context, final IdNumCallBack idNumCallBack) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        EditText editText = new EditText(context);
        // An EditText set as the dialog view before show() lets the window take soft-keyboard
        // input. id_num_et in the replacement layout needs this, even though setContentView later
        // removes this EditText.
        al.setView(editText);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.query_card_info);

        final EditText idNumEt = window.findViewById(R.id.id_num_et);
        TextView telNumEt = window.findViewById(R.id.tel_num_et);
        telNumEt.setText(Constant.getLoginName());
        // The cancel handler holds this local so that it closes this dialog even if another method
        // later reassigns al.
        final AlertDialog dialog = al;
        TextView c = window.findViewById(R.id.cancel_btn);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView q = window.findViewById(R.id.query_btn);
        q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idnum = idNumEt.getText().toString();
                // Empty input shows a toast and keeps the dialog open; no other check is made on
                // the text.
                if (TextUtils.isEmpty(idnum)) {
                    ToastUtil.getInstance().toast("请输入身份证号");
                    return;
                }
                // Closes the dialog held in al when the button is clicked. The callback then gets
                // the raw text after the dialog is already cancelled.
                al.cancel();
                idNumCallBack.setIdNumCallback(idnum);

            }
        });
        return al;
    }

    /**
     * Non-cancelable dialog with a 16sp title. Cancel closes this dialog. Confirm runs only the
     * caller's listener and does not close anything, so that listener must close the dialog
     * itself, for example through dismissDailog.
     */
    public static AlertDialog showDialog(Context context, int titleRes, View.OnClickListener btnOnclick) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(context.getResources().getString(titleRes));
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        final AlertDialog dialog = al;
        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setOnClickListener(btnOnclick);

        return al;

    }

    /**
     * Both buttons run only the caller's listeners and the dialog is non-cancelable, so one of
     * those listeners must close it. The content text stays as the layout defines it.
     */
    public static AlertDialog showDialog(Context context, int titleRes, View.OnClickListener btnOnclick, View.OnClickListener onClickListener) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(context.getResources().getString(titleRes));
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setOnClickListener(onClickListener);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setOnClickListener(btnOnclick);

        return al;
    }


    /**
     * Cancel is hidden, and the dialog is non-cancelable, so closing depends entirely on the
     * confirm listener. The title keeps the layout's text size.
     */
    public static AlertDialog showDialog2(Context context, int titleRes, View.OnClickListener btnOnclick) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(context.getResources().getString(titleRes));

        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setVisibility(View.GONE);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setOnClickListener(btnOnclick);

        return al;

    }

    /**
     * Like the three-argument showDialog2, but cancleble decides whether back or an outside touch
     * can close the dialog.
     */
    public static AlertDialog showDialog2(Context context, int titleRes, boolean cancleble, View.OnClickListener btnOnclick) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(cancleble);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(context.getResources().getString(titleRes));

        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setVisibility(View.GONE);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setOnClickListener(btnOnclick);

        return al;

    }

    /**
     * Like the three-argument showDialog, with both button labels read from string resources.
     */
    public static AlertDialog showDialog(Context context, int titleRes, int cancelRes, int comfirmRes, View.OnClickListener btnOnclick) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(context.getResources().getString(titleRes));
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        final AlertDialog dialog = al;
        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setText(context.getResources().getString(cancelRes));
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setText(context.getResources().getString(comfirmRes));
        comfirm_tv.setOnClickListener(btnOnclick);

        return al;
    }


    /**
     * Title is a literal string and keeps the layout's text size. Button labels come from
     * resources, and cancel closes this dialog.
     */
    public static AlertDialog showDialog(Context context, String title, int cancleText, int conText, View.OnClickListener confirmClickListener) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(title);

        final AlertDialog dialog = al;
        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setText(context.getResources().getString(cancleText));
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setText(context.getResources().getString(conText));
        comfirm_tv.setOnClickListener(confirmClickListener);

        return al;
    }


    /**
     * Uses base_confirm_dialog, which has only a confirm button, and finds the title and info
     * views through com.zenvafen.R ids. The message scrolls inside the view, and gravity aligns
     * it. Width is set after setContentView, which works because the dialog is already shown.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String confirm, View.OnClickListener confirmClickListener, int gravity) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        window.setContentView(R.layout.base_confirm_dialog);

        TextView titleView = window.findViewById(com.zenvafen.R.id.title);
        titleView.setText(title);

        TextView infoView = window.findViewById(com.zenvafen.R.id.info);
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoView.setText(message);
        infoView.setGravity(gravity);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);


        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setText(confirm);
        comfirm_tv.setOnClickListener(confirmClickListener);

        return al;
    }

    /**
     * Same as the six-argument version, but the confirm label stays as the layout defines it.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, View.OnClickListener confirmClickListener, int gravity) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        window.setContentView(R.layout.base_confirm_dialog);

        TextView titleView = window.findViewById(com.zenvafen.R.id.title);
        titleView.setText(title);

        TextView infoView = window.findViewById(com.zenvafen.R.id.info);
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoView.setText(message);
        infoView.setGravity(gravity);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setOnClickListener(confirmClickListener);

        return al;
    }

    /**
     * Centers the message.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, View.OnClickListener confirmClickListener) {
        return showConfirmDialog(context, title, message, confirmClickListener, Gravity.CENTER);
    }


    /**
     * Centers the message and uses the given confirm label.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String confirm, View.OnClickListener confirmClickListener) {
        return showConfirmDialog(context, title, message, confirm, confirmClickListener, Gravity.CENTER);
    }

    /**
     * Scrollable, non-cancelable two-button dialog. Both buttons run only the caller's listeners,
     * so one of them must close the dialog.
     */
    public static AlertDialog showDialog2(Context context, String title, String message, String cancel, String confirm, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener, int gravity) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(false);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(title);

        TextView content_tv = window.findViewById(R.id.alert_content);
        content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_tv.setText(message);
        content_tv.setGravity(gravity);

        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setText(cancel);
        cancel_tv.setOnClickListener(cancelClickListener);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setText(confirm);
        comfirm_tv.setOnClickListener(confirmClickListener);

        return al;
    }

    /**
     * Centers the message.
     */
    public static AlertDialog showDialog2(Context context, String title, String message, String cancel, String confirm, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener) {
        return showDialog2(context, title, message, cancel, confirm, cancelClickListener, confirmClickListener, Gravity.CENTER);
    }

    /**
     * flag decides cancelability; the message is centered.
     */
    public static AlertDialog showDialog2(Context context, boolean flag, String title, String message, String cancel, String confirm, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener) {
        return showDialog2(context, flag, title, message, cancel, confirm, cancelClickListener, confirmClickListener, Gravity.CENTER);
    }


    /**
     * Same as the eight-argument string version, but flag decides whether back or an outside touch
     * can close the dialog.
     */
    public static AlertDialog showDialog2(Context context, boolean flag, String title, String message, String cancel, String confirm, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener, int gravity) {
        if (al != null)//只能维护一个这种对象
            al = null;
        al = new AlertDialog.Builder(context).create();
        al.setCancelable(flag);
        al.show();

        Window window = al.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getWidth(context) * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.base_alert_item);

        TextView title_tv = window.findViewById(R.id.alert_title);
        title_tv.setText(title);

        TextView content_tv = window.findViewById(R.id.alert_content);
        content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_tv.setText(message);
        content_tv.setGravity(gravity);

        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setText(cancel);
        cancel_tv.setOnClickListener(cancelClickListener);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setText(confirm);
        comfirm_tv.setOnClickListener(confirmClickListener);

        return al;
    }


    /**
     * Gets the non-empty text typed into cardDialog's ID field.
     */
    public interface IdNumCallBack {
        void setIdNumCallback(String idNum);
    }

    public interface ProgressListener {
        void onComplete();
    }


    /**
     * Progress percent shared by every updateProgress chain. It is static and only grows or clamps
     * here, so two chains running together advance the same value.
     */
    private static int progress = 0;

    /**
     * Every 100 ms, adds a random step of 0 to 5 (nextInt(6)), caps the value at 100, updates the
     * bar, and schedules itself again. The first tick that finds 100 calls onComplete and stops.
     * For example, at 97 a step of 5 gives 102, which is clamped to 100; the next tick then
     * completes.
     */
    private static void updateProgress(final ProgressBar pb, final Random random, final ProgressListener listener) {
        pb.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress >= 100) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return;
                }
                int step = random.nextInt(6);
                progress += step;
                if (progress > 100) {
                    progress = 100;
                }
                pb.setProgress(progress);
                updateProgress(pb, random, listener);
            }
        }, 100);
    }


    /**
     * Builds the dialog through the four-argument showDialog, which sets the title and both
     * listeners. It then fills the message and both button labels from resources.
     */
    public static AlertDialog showDialog(Context context, int title, int msgText, int cancelText, int conText, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {
        al = showDialog(context, title, confirmClickListener, cancelClickListener);

        Window window = al.getWindow();

        TextView content_tv = window.findViewById(R.id.alert_content);
        content_tv.setText(context.getResources().getString(msgText));

        TextView cancel_tv = window.findViewById(R.id.cancel_btn);
        cancel_tv.setText(context.getResources().getString(cancelText));
        cancel_tv.setOnClickListener(cancelClickListener);

        TextView comfirm_tv = window.findViewById(R.id.comfirm_btn);
        comfirm_tv.setText(context.getResources().getString(conText));

        return al;
    }
}
