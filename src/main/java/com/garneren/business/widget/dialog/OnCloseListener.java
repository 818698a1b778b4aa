/*
 * Callback for the close button; it receives the dialog so it can decide when to dismiss it.
 */
package com.garneren.business.widget.dialog;

/**
 * 对话框关闭（取消）按钮回调
 */
public interface OnCloseListener<T> {
    void onClose(T dialog);
}
