// Stand-in for org.feezu.liuli.timeselector.TimeSelector: a dialog that offers the times from
// start to end ("yyyy-MM-dd HH:mm") in three scroll columns (day, hour, minute) and hands the one
// chosen to the ResultHandler. A column turned off by disScrollUnit keeps the start's value.
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    public enum SCROLLTYPE {
        HOUR, MINUTE
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private String title;
    private String nextTip = "确定";
    private boolean loop = true;
    private final List<SCROLLTYPE> fixed = new ArrayList<>();
    private AlertDialog dialog;

    private final List<Long> days = new ArrayList<>();
    private List<Integer> hours = new ArrayList<>();
    private List<Integer> minutes = new ArrayList<>();
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        SimpleDateFormat f = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            start.setTime(f.parse(startDate));
            end.setTime(f.parse(endDate));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNextBtTip(String tip) {
        nextTip = tip;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** The given columns no longer scroll: they keep the start's hour or minute. */
    public void disScrollUnit(SCROLLTYPE... types) {
        fixed.addAll(Arrays.asList(types));
    }

    /** Shows the dialog at the start time; with no time in range it shows nothing. */
    public void show() {
        Calendar day = (Calendar) start.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        days.clear();
        List<String> dayNames = new ArrayList<>();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        while (day.getTimeInMillis() <= end.getTimeInMillis()) {
            if (!hoursOf(day.getTimeInMillis()).isEmpty()) {
                days.add(day.getTimeInMillis());
                dayNames.add(dayFormat.format(day.getTime()));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (days.isEmpty()) {
            return;
        }
        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        fill(dayPicker, dayNames, 0);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshHours();
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshMinutes();
            }
        });
        hourPicker.setEnabled(!fixed.contains(SCROLLTYPE.HOUR));
        minutePicker.setEnabled(!fixed.contains(SCROLLTYPE.MINUTE));
        refreshHours();

        LinearLayout columns = new LinearLayout(context);
        columns.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        columns.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton(nextTip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.handle(selected());
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private String selected() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(days.get(dayPicker.getValue()));
        c.set(Calendar.HOUR_OF_DAY, hours.get(hourPicker.getValue()));
        c.set(Calendar.MINUTE, minutes.get(minutePicker.getValue()));
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
    }

    private void refreshHours() {
        int keep = hours.isEmpty() ? -1 : hours.get(hourPicker.getValue());
        hours = hoursOf(days.get(dayPicker.getValue()));
        fill(hourPicker, twoDigits(hours), Math.max(0, hours.indexOf(keep)));
        refreshMinutes();
    }

    private void refreshMinutes() {
        int keep = minutes.isEmpty() ? -1 : minutes.get(minutePicker.getValue());
        minutes = minutesOf(days.get(dayPicker.getValue()), hours.get(hourPicker.getValue()));
        fill(minutePicker, twoDigits(minutes), Math.max(0, minutes.indexOf(keep)));
    }

    private void fill(NumberPicker picker, List<String> values, int value) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }

    private List<Integer> hoursOf(long day) {
        List<Integer> list = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            boolean allowed = fixed.contains(SCROLLTYPE.HOUR) ? h == start.get(Calendar.HOUR_OF_DAY) : true;
            if (allowed && !minutesOf(day, h).isEmpty()) {
                list.add(h);
            }
        }
        return list;
    }

    private List<Integer> minutesOf(long day, int hour) {
        List<Integer> list = new ArrayList<>();
        for (int m = 0; m < 60; m++) {
            boolean allowed = fixed.contains(SCROLLTYPE.MINUTE) ? m == start.get(Calendar.MINUTE) : true;
            long t = day + (hour * 60L + m) * 60000L;
            if (allowed && t >= start.getTimeInMillis() && t <= end.getTimeInMillis()) {
                list.add(m);
            }
        }
        return list;
    }

    private static List<String> twoDigits(List<Integer> values) {
        List<String> list = new ArrayList<>();
        for (int v : values) {
            list.add(String.format(Locale.CHINA, "%02d", v));
        }
        return list;
    }
}
