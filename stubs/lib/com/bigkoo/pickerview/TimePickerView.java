// Stand-in for Android-PickerView 3.x's TimePickerView, written from this app's calls: year /
// month / day / hour / minute / second wheels (WheelViews @id/year, month, day, hour, min, second
// inside @id/timepicker of the app's layout), limited to the range given to the builder, shown at
// the bottom of a dialog. setType hides the unwanted wheels; returnData() reports the picked date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private int backgroundId;
        private boolean[] type = {true, true, true, true, true, true};
        /**
         * With no setLabel call these stay empty, so no unit text is drawn; the library falls back
         * to its own unit strings when a label is null.
         */
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Colour of the mask around the picker. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: a label is drawn only next to the selected item; false: after every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};

    private final PickerDialog window;
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final WheelView year, month, day, hour, min, second;

    private TimePickerView(Builder builder) {
        listener = builder.listener;
        window = new PickerDialog(builder.context, builder.layoutRes, builder.customListener, builder.backgroundId);
        start = builder.startDate != null ? builder.startDate : calendar(1900, 0, 1);
        end = builder.endDate != null ? builder.endDate : calendar(2100, 11, 31);

        WheelView[] wheels = new WheelView[WHEEL_IDS.length];
        for (int i = 0; i < WHEEL_IDS.length; i++) {
            wheels[i] = window.wheel(WHEEL_IDS[i]);
            wheels[i].setLabel(builder.labels[i], builder.centerLabel);
            wheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
        }
        year = wheels[0];
        month = wheels[1];
        day = wheels[2];
        hour = wheels[3];
        min = wheels[4];
        second = wheels[5];

        Calendar date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        if (date.before(start)) {
            date = (Calendar) start.clone();
        } else if (date.after(end)) {
            date = (Calendar) end.clone();
        }
        year.setItems(numbers(start.get(Calendar.YEAR), end.get(Calendar.YEAR)));
        year.setCurrentItem(date.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        updateMonths(date.get(Calendar.MONTH) + 1);
        updateDays(date.get(Calendar.DAY_OF_MONTH));
        hour.setItems(numbers(0, 23));
        hour.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        min.setItems(numbers(0, 59));
        min.setCurrentItem(date.get(Calendar.MINUTE));
        second.setItems(numbers(0, 59));
        second.setCurrentItem(date.get(Calendar.SECOND));

        year.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateMonths(selectedMonth());
                updateDays(selectedDay());
            }
        });
        month.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays(selectedDay());
            }
        });
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private int selectedYear() {
        return start.get(Calendar.YEAR) + year.getCurrentItem();
    }

    private int firstMonth() {
        return selectedYear() == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
    }

    /** 1-based month. */
    private int selectedMonth() {
        return firstMonth() + month.getCurrentItem();
    }

    private int firstDay() {
        return selectedYear() == start.get(Calendar.YEAR) && selectedMonth() == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int selectedDay() {
        return firstDay() + day.getCurrentItem();
    }

    /** Fills the month wheel for the selected year and selects {@code wanted} (1-based) or the nearest. */
    private void updateMonths(int wanted) {
        int y = selectedYear();
        int last = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        int first = firstMonth();
        month.setItems(numbers(first, last));
        month.setCurrentItem(wanted - first);
    }

    /** Fills the day wheel for the selected year and month and selects {@code wanted} or the nearest. */
    private void updateDays(int wanted) {
        int y = selectedYear();
        int m = selectedMonth();
        int last = calendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1) {
            last = end.get(Calendar.DAY_OF_MONTH);
        }
        int first = firstDay();
        day.setItems(numbers(first, last));
        day.setCurrentItem(wanted - first);
    }

    public void returnData() {
        if (listener != null) {
            Calendar picked = calendar(selectedYear(), selectedMonth() - 1, selectedDay());
            picked.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
            picked.set(Calendar.MINUTE, min.getCurrentItem());
            picked.set(Calendar.SECOND, second.getCurrentItem());
            // The library passes the view given to show(View) here, null after plain show(); this
            // stub passes the picker layout.
            listener.onTimeSelect(picked.getTime(), window.contentView);
        }
    }

    public void show() {
        window.show();
    }

    public void dismiss() {
        window.dismiss();
    }
}
