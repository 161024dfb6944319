// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView), which no registry
// serves: wheels for the year, month, day, hour, minute and second that setType turns on, kept
// inside the range given by setRangDate; submit hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final boolean centerLabel;
    private final Calendar start, end;
    private final Calendar selected = Calendar.getInstance();
    private final Wheel[] wheels = new Wheel[6];

    TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        listener = builder.listener;
        type = builder.type;
        labels = builder.labels;
        centerLabel = builder.centerLabel;
        start = builder.start;
        end = builder.end;
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
    }

    @Override
    void addWheels(LinearLayout row) {
        for (int i = 0; i < 6; i++) {
            final int index = i;
            Wheel wheel = newWheel(row);
            wheel.setWrapSelectorWheel(false);
            String label = labels[i] == null ? "" : labels[i];
            if (centerLabel) {
                TextView tv = new TextView(context);
                tv.setText(label);
                tv.setTextColor(style.textColorCenter);
                row.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setVisibility(type[i] ? View.VISIBLE : View.GONE);
                label = "";
            }
            final String suffix = label;
            // Calendar months count from 0, the wheel shows them from 1
            wheel.setFormatter(value -> (index == 1 ? value + 1 : value) + suffix);
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> select(FIELDS[index], newVal));
            wheels[i] = wheel;
        }
        refresh();
    }

    /** Sets one field, keeping the day inside the new month. */
    private void select(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(field, value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(field, value);
        }
        refresh();
    }

    /** Clamps the choice to the range and gives each wheel the bounds the fields above allow. */
    private void refresh() {
        if (start != null && selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = start != null, atEnd = end != null;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = i == 0 ? 1900 : selected.getActualMinimum(field);
            int max = i == 0 ? 2100 : selected.getActualMaximum(field);
            if (atStart) {
                min = Math.max(min, start.get(field));
            }
            if (atEnd) {
                max = Math.min(max, end.get(field));
            }
            int value = selected.get(field);
            wheels[i].setMinValue(Math.min(min, value));
            wheels[i].setMaxValue(Math.max(max, value));
            wheels[i].setValueQuietly(value);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
        }
    }

    @Override
    void onSubmit(View submit) {
        if (listener != null) {
            listener.onTimeSelect(selected.getTime(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final Style style = new Style();
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: the label stands once beside its wheel; false: every item carries it. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** The date shown first (default: now). */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        /** In sp. */
        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        /** In sp. */
        public Builder setContentSize(int size) {
            style.contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        /** Colour of the mask over the screen behind the picker (0: none). */
        public Builder setBackgroundId(int color) {
            style.backgroundId = color;
            return this;
        }

        /** Where the library would attach its view; this picker always opens in its own dialog window. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
