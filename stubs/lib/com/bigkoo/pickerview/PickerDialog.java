// Part of the Android-PickerView stand-in (written from this app's calls): the window shared by
// TimePickerView and OptionsPickerView. The picker's layout sits at the bottom of a full-screen
// dialog whose background is the mask colour; a tap on the mask closes it. Wheels are found in
// the layout by their id names (this stand-in has no R class of its own).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

class PickerDialog {

    private final Dialog dialog;
    final View contentView;

    PickerDialog(Context context, int layoutRes, CustomListener customListener, int backgroundId) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundId);
        contentView = LayoutInflater.from(context).inflate(layoutRes, root, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        root.addView(contentView, lp);
        // Taps inside the picker must not reach the mask.
        contentView.setClickable(true);

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
    }

    View findByName(String idName) {
        Context context = contentView.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : contentView.findViewById(id);
    }

    WheelView wheel(String idName) {
        return (WheelView) findByName(idName);
    }

    void show() {
        dialog.show();
    }

    void dismiss() {
        dialog.dismiss();
    }
}
