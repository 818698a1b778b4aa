/*
 * Confirm dialog shown before an order is submitted. show builds a new Dialog from
 * dialog_commit_order each time, fills each row from a CommitDialogBean and hides rows whose value
 * is empty. At most one dialog is kept: show first dismisses the previous one. Cancel calls
 * onCancel, or dismisses the dialog itself when no listener is set. Confirm only calls onConfirm
 * and never dismisses, so the listener must call dismiss. setCommitDialogListener, showCommit and
 * dismissDialog are aliases of setListener, show and dismiss.
 */
package cn.zaldarix.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CommitDialogBean;

import feezu.wcz_lib.tools.StrUtil;

/**
 * 提交订单前的确认对话框：显示车辆、网点、时间和总价，取消或确认下单
 */
public class CommitDialog {
    private final Context context;
    /**
     * Applied to every new dialog. It decides whether the back key or an outside touch may close
     * it.
     */
    private final boolean cancelable;
    private CommitDialogListener listener;
    /**
     * Null whenever no dialog is showing, so dismiss can run any number of times.
     */
    private Dialog dialog;

    public interface CommitDialogListener {
        void onCancel();

        void onConfirm();
    }

    public CommitDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public void setListener(CommitDialogListener listener) {
        this.listener = listener;
    }

    public void setCommitDialogListener(CommitDialogListener listener) {
        setListener(listener);
    }

    public void show(CommitDialogBean bean) {
        // Without this, a dialog from an earlier show would stay on screen with no reference left
        // to close it.
        dismiss();
        View view = View.inflate(context, R.layout.dialog_commit_order, null);
        setRow(view, R.id.tv_commit_car_name, bean.carName);
        setRow(view, R.id.tv_commit_license, bean.license);
        setRow(view, R.id.tv_commit_pick_station, bean.pickStation);
        setRow(view, R.id.tv_commit_return_station, bean.returnStation);
        setRow(view, R.id.tv_commit_take_time, bean.takeTime);
        setRow(view, R.id.tv_commit_return_time, bean.returnTime);
        // The ¥ prefix is added only to a non-empty price, so an empty total still hides its row.
        setRow(view, R.id.tv_commit_total_price, StrUtil.isEmpty(bean.totalPrice) ? "" : "¥" + bean.totalPrice);
        view.findViewById(R.id.tv_commit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, cancel does not close the dialog; onCancel must do it.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_commit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
        dialog.setCancelable(cancelable);
        dialog.setContentView(view);
        dialog.show();
    }

    public void showCommit(CommitDialogBean bean) {
        show(bean);
    }

    /** 值为空的一行不显示 */
    private void setRow(View root, int id, String value) {
        // An empty value hides the TextView's parent, not just the text, so a row's label and
        // value must share that parent in the layout.
        TextView textView = (TextView) root.findViewById(id);
        if (StrUtil.isEmpty(value)) {
            ((View) textView.getParent()).setVisibility(View.GONE);
        } else {
            textView.setText(value);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes later dismiss calls no-ops.
            dialog = null;
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
