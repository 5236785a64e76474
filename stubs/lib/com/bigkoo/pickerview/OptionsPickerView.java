// Stand-in for Android-PickerView 3.x's OptionsPickerView, written from this app's calls: a
// one-level option wheel (WheelView @id/options1 inside @id/optionspicker of the app's layout;
// options2/options3 stay hidden) shown at the bottom of a dialog. returnData() reports the
// selected index to the builder's listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int backgroundId;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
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

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final PickerDialog window;
    private final OnOptionsSelectListener listener;
    private final WheelView options1;

    private OptionsPickerView(Builder builder) {
        listener = builder.listener;
        window = new PickerDialog(builder.context, builder.layoutRes, builder.customListener, builder.backgroundId);
        options1 = window.wheel("options1");
        for (String hidden : new String[]{"options2", "options3"}) {
            View wheel = window.findByName(hidden);
            if (wheel != null) {
                wheel.setVisibility(View.GONE);
            }
        }
    }

    public void setPicker(List<T> options) {
        List<String> texts = new ArrayList<>();
        for (T option : options) {
            texts.add(option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option));
        }
        options1.setItems(texts);
    }

    public void setSelectOptions(int option1) {
        // Before setPicker the index is lost, clamped to 0 on the empty wheel; the library keeps
        // it and applies it once setPicker runs.
        options1.setCurrentItem(option1);
    }

    public void returnData() {
        if (listener != null) {
            // The library passes the view given to show(View) here, null after plain show(); this
            // stub passes the picker layout.
            listener.onOptionsSelect(options1.getCurrentItem(), 0, 0, window.contentView);
        }
    }

    public void show() {
        window.show();
    }

    public void dismiss() {
        window.dismiss();
    }
}
