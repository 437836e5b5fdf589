package datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels in a sheet at the bottom of the screen; confirm hands the chosen
 * date to the listener, as numbers and as "yyyy-MM-dd".
 */
public class DatePicker {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day, String dateDesc);
    }

    private final DatePickerBuilder builder;

    private DatePicker(DatePickerBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(activity);
        TextView cancel = button(activity, builder.cancelText, builder.cancelColor);
        TextView confirm = button(activity, builder.confirmText, builder.confirmColor);
        View space = new View(activity);
        buttons.addView(cancel);
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(confirm);
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker yearPicker = wheel(activity, builder.minYear, builder.maxYear,
                Math.min(Math.max(builder.year, builder.minYear), builder.maxYear));
        final NumberPicker monthPicker = wheel(activity, 1, 12, builder.month);
        final NumberPicker dayPicker = wheel(activity, 1, daysOf(yearPicker.getValue(), builder.month), builder.day);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysOf(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        wheels.addView(dayPicker);
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = yearPicker.getValue();
                int month = monthPicker.getValue();
                int day = dayPicker.getValue();
                if (builder.listener != null) {
                    builder.listener.onDateSet(year, month, day,
                            String.format(Locale.US, "%d-%02d-%02d", year, month, day));
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    private NumberPicker wheel(Activity activity, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.min(Math.max(value, min), max));
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.viewTextSize,
                    activity.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Collects the texts, colours, sizes, year range and first date of the picker.
     */
    public static class DatePickerBuilder {
        private final OnDateSetListener listener;
        private String confirmText = "确定";
        private String cancelText = "取消";
        private int confirmColor = Color.BLACK;
        private int cancelColor = Color.GRAY;
        private int buttonTextSize = 16;
        private int viewTextSize = 25;
        private int minYear = 1900;
        private int maxYear = 2100;
        private int year;
        private int month;
        private int day;

        public DatePickerBuilder(Activity activity, OnDateSetListener listener) {
            this.listener = listener;
            Calendar today = Calendar.getInstance();
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH) + 1;
            day = today.get(Calendar.DAY_OF_MONTH);
        }

        public DatePickerBuilder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public DatePickerBuilder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public DatePickerBuilder setButtonTextSize(int size) {
            buttonTextSize = size;
            return this;
        }

        public DatePickerBuilder setViewTextSize(int size) {
            viewTextSize = size;
            return this;
        }

        public DatePickerBuilder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public DatePickerBuilder setConfirmColor(int color) {
            confirmColor = color;
            return this;
        }

        public DatePickerBuilder setMinYear(int year) {
            minYear = year;
            return this;
        }

        public DatePickerBuilder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        /**
         * The date shown first, as "yyyy-MM-dd".
         */
        public DatePickerBuilder setSelectedDate(String date) {
            String[] parts = date.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
            return this;
        }

        public DatePicker build() {
            return new DatePicker(this);
        }
    }
}
