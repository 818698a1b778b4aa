/*
 * Callback for the confirm button; it receives the dialog so it can decide when to dismiss it.
 */
package com.garneren.business.widget.dialog;

/**
 * 对话框确认按钮回调
 */
public interface OnConfirmListener<T> {
    void onConfirm(T dialog);
}
