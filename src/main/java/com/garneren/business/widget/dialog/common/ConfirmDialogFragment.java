/*
 * Builds a button-only confirmation dialog. Builder writes the texts, colours, close-button
 * visibility and listeners straight into a new fragment, and onCreateView applies them to the
 * inflated layout. A button with a listener hands the decision to close to that listener, and a
 * button without one just dismisses the dialog. Because these values live only in fields, a dialog
 * that the system recreates from saved state is dismissed at once.
 */
package com.garneren.business.widget.dialog.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garneren.business.widget.dialog.OnCloseListener;
import com.garneren.business.widget.dialog.OnConfirmListener;
import com.pingan.nanjingcert.R;

/**
 * 确认对话框：标题（可无）、内容、确认按钮和关闭按钮（可隐藏）。不能点外部或返回键取消，只能点按钮。
 * 按钮没有设置回调时直接关闭对话框。
 */
public class ConfirmDialogFragment extends DialogFragment {
    private String title;
    private String desc;
    private String confirmText;
    private String closeText;
    /**
     * Boxed so that null means the layout's own colour is kept.
     */
    private Integer confirmTextColor;
    private Integer closeTextColor;
    private boolean hideCloseButton;
    private OnConfirmListener<ConfirmDialogFragment> onConfirmListener;
    private OnCloseListener<ConfirmDialogFragment> onCloseListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
        // 系统重建（旋转、进程恢复）的对话框没有文字和回调，直接关闭，由页面需要时重新弹出
        if (savedInstanceState != null) {
            // A restored instance has lost every field set by Builder, so it closes instead of
            // showing empty text with no listeners.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pasc_widget_confirm_dialog, container, false);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView descTv = view.findViewById(R.id.desc);
        TextView confirmTv = view.findViewById(R.id.confirm_tv);
        TextView closeTv = view.findViewById(R.id.close_tv);

        // A null or empty title hides the title row entirely.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        descTv.setText(desc);
        // Empty button texts keep the labels defined in the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTv.setText(confirmText);
        }
        if (!TextUtils.isEmpty(closeText)) {
            closeTv.setText(closeText);
        }
        if (confirmTextColor != null) {
            confirmTv.setTextColor(confirmTextColor);
        }
        if (closeTextColor != null) {
            closeTv.setTextColor(closeTextColor);
        }
        // Only the close button can be hidden; confirm is always visible.
        closeTv.setVisibility(hideCloseButton ? View.GONE : View.VISIBLE);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the dialog stays open until the listener dismisses it.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(ConfirmDialogFragment.this);
                } else {
                    dismiss();
                }
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose(ConfirmDialogFragment.this);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    public static class Builder {
        /**
         * One fragment per Builder. Every setter mutates it and build returns the same instance,
         * so building twice yields one shared dialog.
         */
        private final ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            fragment.desc = desc;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            fragment.confirmText = confirmText;
            return this;
        }

        public Builder setCloseText(String closeText) {
            fragment.closeText = closeText;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            fragment.confirmTextColor = color;
            return this;
        }

        public Builder setCloseTextColor(int color) {
            fragment.closeTextColor = color;
            return this;
        }

        public Builder setHideCloseButton(boolean hide) {
            fragment.hideCloseButton = hide;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener<ConfirmDialogFragment> listener) {
            fragment.onConfirmListener = listener;
            return this;
        }

        public Builder setOnCloseListener(OnCloseListener<ConfirmDialogFragment> listener) {
            fragment.onCloseListener = listener;
            return this;
        }

        public ConfirmDialogFragment build() {
            return fragment;
        }
    }
}
