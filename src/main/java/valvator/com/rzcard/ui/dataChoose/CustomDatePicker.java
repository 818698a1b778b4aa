/*
 * Builds an AlertDialog of five NumberPicker wheels (year, month, day, hour, minute) and keeps the
 * chosen moment between the start and end times given to the constructor. Every wheel change calls
 * refresh, which narrows each later wheel from the values of the earlier ones, so the order year,
 * month, day, hour, minute matters. On confirm the wheels are read into a Calendar and passed to
 * ResultHandler as text and as milliseconds. showSpecificTime and setIsLoop should be set before
 * show, which reads both flags while building the wheels.
 */
package valvator.com.rzcard.ui.dataChoose;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期（可选到分钟）选择对话框，只能在构造时给出的起止时间之间选择。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        /**
         * @param time       选中的时间，yyyy-MM-dd HH:mm（不显示时分时为 yyyy-MM-dd）
         * @param timeMillis 选中时间的毫秒值
         */
        void handle(String time, long timeMillis);
    }

    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    private final Context mContext;
    private final ResultHandler mHandler;
    /**
     * Both bounds start at the current time, and that value stays if a constructor string cannot
     * be parsed.
     */
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    /** 是否显示时、分 */
    private boolean mShowTime = true;
    /** 滚轮是否循环 */
    private boolean mLoop = true;

    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    /**
     * @param startDate 可选的最早时间，yyyy-MM-dd HH:mm
     * @param endDate   可选的最晚时间，yyyy-MM-dd HH:mm
     */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        mContext = context;
        mHandler = handler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start != null) {
            mStart.setTime(start);
        }
        if (end != null) {
            mEnd.setTime(end);
        }
    }

    public void showSpecificTime(boolean show) {
        mShowTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        mLoop = isLoop;
    }

    /**
     * @param time 初始选中的时间，yyyy-MM-dd 或 yyyy-MM-dd HH:mm，无法解析时选中最晚时间
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        Date date = parse(time);
        selected.setTime(date != null ? date : mEnd.getTime());

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mYear = addPicker(layout, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        // Calendar months are 0-based, so the wheel shows the month plus one and confirm subtracts
        // one again.
        mMonth = addPicker(layout, 1, 12, selected.get(Calendar.MONTH) + 1);
        // Days start at 1..31 and hours and minutes at their full ranges. The refresh call right
        // after narrows them to the real month length and the bounds.
        mDay = addPicker(layout, 1, 31, selected.get(Calendar.DAY_OF_MONTH));
        mHour = addPicker(layout, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        mMinute = addPicker(layout, 0, 59, selected.get(Calendar.MINUTE));
        // The hidden hour and minute wheels still exist and are still clamped by refresh, but
        // confirm ignores them.
        mHour.setVisibility(mShowTime ? View.VISIBLE : View.GONE);
        mMinute.setVisibility(mShowTime ? View.VISIBLE : View.GONE);
        refresh();

        new AlertDialog.Builder(mContext)
                .setTitle(mShowTime ? "选择时间" : "选择日期")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        // clear zeroes seconds and milliseconds, so timeMillis falls exactly on
                        // the minute. In date-only mode it is midnight of the chosen day.
                        c.clear();
                        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
                                mShowTime ? mHour.getValue() : 0, mShowTime ? mMinute.getValue() : 0);
                        String text = new SimpleDateFormat(mShowTime ? FORMAT_TIME : FORMAT_DATE, Locale.CHINA).format(c.getTime());
                        mHandler.handle(text, c.getTimeInMillis());
                    }
                })
                .show();
    }

    private NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values
        // change by scrolling rather than by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setRange(picker, min, max, value);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                refresh();
            }
        });
        // Width 0 with weight 1 gives each visible wheel an equal share of the row.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 按当前选中的年月日时限定其余各列的范围，使选中时间不超出起止时间
     */
    private void refresh() {
        int y = mYear.getValue();
        boolean startY = y == mStart.get(Calendar.YEAR);
        boolean endY = y == mEnd.get(Calendar.YEAR);
        // Suppose the start is 08:30 on the 15th of March. In the start year, months run 3..12; in
        // March, days run 15..31; on the 15th, hours run 8..23; at hour 8, minutes run 30..59.
        // Each limit applies only while every earlier wheel sits on its bound, and the end bound
        // works the same way from above.
        int m = setRange(mMonth, startY ? mStart.get(Calendar.MONTH) + 1 : 1,
                endY ? mEnd.get(Calendar.MONTH) + 1 : 12, mMonth.getValue());
        boolean startM = startY && m == mStart.get(Calendar.MONTH) + 1;
        boolean endM = endY && m == mEnd.get(Calendar.MONTH) + 1;
        Calendar month = Calendar.getInstance();
        month.clear();
        // Day 1 keeps the calendar from rolling into the next month, and getActualMaximum then
        // gives the real length, for example 29 for February in a leap year.
        month.set(y, m - 1, 1);
        int d = setRange(mDay, startM ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                endM ? mEnd.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH), mDay.getValue());
        boolean startD = startM && d == mStart.get(Calendar.DAY_OF_MONTH);
        boolean endD = endM && d == mEnd.get(Calendar.DAY_OF_MONTH);
        int h = setRange(mHour, startD ? mStart.get(Calendar.HOUR_OF_DAY) : 0,
                endD ? mEnd.get(Calendar.HOUR_OF_DAY) : 23, mHour.getValue());
        setRange(mMinute, startD && h == mStart.get(Calendar.HOUR_OF_DAY) ? mStart.get(Calendar.MINUTE) : 0,
                endD && h == mEnd.get(Calendar.HOUR_OF_DAY) ? mEnd.get(Calendar.MINUTE) : 59, mMinute.getValue());
    }

    /** 设置范围及选中值（超出范围时取边界），返回选中值 */
    private int setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // An out-of-range value is pulled to the nearest bound, so day 31 becomes 30 in a 30-day
        // month. The caller goes on with the returned value.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // 范围改变后 NumberPicker 会重置循环状态
        picker.setWrapSelectorWheel(mLoop);
        return picker.getValue();
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String[] formats = {FORMAT_TIME, FORMAT_DATE};
        for (String format : formats) {
            try {
                // The full pattern is tried first; a date-only string fails it and is then parsed
                // as yyyy-MM-dd. Parsing starts at the beginning of the text, so anything after a
                // match is ignored.
                return new SimpleDateFormat(format, Locale.CHINA).parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
