/*
 * Shows a DatePicker inside a dialog built entirely in code, starting at the parsed initial date,
 * or at the current date when parsing fails. Confirming computes three values: the picked date at
 * midnight, its whole-day distance from the initial date, and its day of week. It then dismisses
 * the dialog and passes these values to the registered listener. Cancelling only dismisses.
 * Without a listener set before confirming, the result is computed and dropped.
 */
package valvator.com.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 代码作用：日期选择对话框，确定后回调所选日期（当天 0 点的时间戳）
 */
public class WheelViewDialog extends Dialog {

    /**
     * 日期选择结果回调
     */
    public interface WheelViewDialogListener {
        /**
         * @param startStamptime 所选日期 0 点的时间戳
         * @param scrollUnits    所选日期与初始日期相差的天数
         * @param dateSelection  所选日期是星期几（Calendar.DAY_OF_WEEK，1为星期日）
         */
        void setOnWheelViewDetermineListener(long startStamptime, int scrollUnits, int dateSelection);
    }

    private final TextView mTitleView;
    private final DatePicker mDatePicker;
    /**
     * Holds the initial date, left at the current moment if the constructor's parse fails.
     * determine reads it again as the base for the day count.
     */
    private final Calendar mInitDate = Calendar.getInstance();
    private WheelViewDialogListener mListener;

    /**
     * @param date                 初始日期 yyyy-MM-dd
     * @param cancelable           是否可用返回键关闭
     * @param cancelOnTouchOutside 点击外部是否关闭
     */
    public WheelViewDialog(Context context, String date, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        try {
            // This parse must run before the picker is initialised below, because the picker reads
            // its starting fields from mInitDate.
            mInitDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // 无法解析时从今天开始
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(0, 24, 0, 24);
        root.addView(mTitleView);
        mDatePicker = new DatePicker(context);
        // DatePicker months use the same zero-based numbering as Calendar, so the values pass
        // straight through. The null listener means date changes are only read when the user
        // confirms.
        mDatePicker.init(mInitDate.get(Calendar.YEAR), mInitDate.get(Calendar.MONTH),
                mInitDate.get(Calendar.DAY_OF_MONTH), null);
        root.addView(mDatePicker);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                determine();
            }
        });
        // A width of zero with weight 1 for both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setWheelViewDetermineListener(WheelViewDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    private void determine() {
        Calendar selected = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so both calendars sit at midnight
        // of their date; otherwise the current clock time would leak into the timestamp and the
        // difference.
        selected.clear();
        selected.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        Calendar init = Calendar.getInstance();
        init.clear();
        init.set(mInitDate.get(Calendar.YEAR), mInitDate.get(Calendar.MONTH), mInitDate.get(Calendar.DAY_OF_MONTH));
        // Integer division by one day's milliseconds. With an initial date on the 10th and a pick
        // on the 13th the result is 3, and earlier picks give negative counts.
        int days = (int) ((selected.getTimeInMillis() - init.getTimeInMillis()) / (24L * 3600 * 1000));
        // The dialog closes first; only then does the listener run.
        dismiss();
        if (mListener != null) {
            mListener.setOnWheelViewDetermineListener(selected.getTimeInMillis(), days,
                    selected.get(Calendar.DAY_OF_WEEK));
        }
    }
}
