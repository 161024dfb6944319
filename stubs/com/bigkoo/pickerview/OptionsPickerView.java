// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView), which no registry
// serves: one to three linked wheels of items (an item's text is its IPickerViewData text, else
// toString()); submit hands the chosen indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private List<? extends T> items1 = Collections.emptyList();
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;
    private Wheel wheel1, wheel2, wheel3;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.style);
        this.listener = builder.listener;
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Level 2 is indexed by the level-1 choice, level 3 by both; each level may be null. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
    }

    @Override
    void addWheels(LinearLayout wheels) {
        wheel1 = newWheel(wheels);
        fill(wheel1, items1);
        if (items2 != null) {
            wheel2 = newWheel(wheels);
            wheel1.setOnValueChangedListener((p, oldVal, newVal) -> refillLinked());
        }
        if (items2 != null && items3 != null) {
            wheel3 = newWheel(wheels);
            wheel2.setOnValueChangedListener((p, oldVal, newVal) -> refillLinked());
        }
        refillLinked();
    }

    private void refillLinked() {
        if (wheel2 != null) {
            List<?> level2 = at(items2, wheel1.getValue());
            if (wheel2.getTag() != level2) {
                wheel2.setTag(level2);
                fill(wheel2, level2);
            }
        }
        if (wheel3 != null) {
            List<?> level3 = at(at(items3, wheel1.getValue()), wheel2.getValue());
            if (wheel3.getTag() != level3) {
                wheel3.setTag(level3);
                fill(wheel3, level3);
            }
        }
    }

    /** The list at this index of a list of lists (empty if there is none). */
    private static List<?> at(List<?> lists, int index) {
        Object item = lists != null && index < lists.size() ? lists.get(index) : null;
        return item instanceof List ? (List<?>) item : Collections.emptyList();
    }

    private static void fill(Wheel wheel, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValueQuietly(0);
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    void onSubmit(View submit) {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                    wheel3 == null ? 0 : wheel3.getValue(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Style style = new Style();

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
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
        public Builder setContentTextSize(int size) {
            style.contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
