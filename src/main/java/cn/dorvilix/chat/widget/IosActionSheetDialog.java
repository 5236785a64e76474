/*
 * Builds a bottom-anchored dialog in two stages: builder() inflates the layout and creates the
 * dialog, the setters and addSheetItem configure it, and show() turns the collected items into
 * rows. builder() must run before setTitle, setCancelable, setCanceledOnTouchOutside and show,
 * since they use the views and dialog it creates. Item rows exist only after show.
 */
package cn.dorvilix.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS风格的底部操作菜单: an optional title, the added items and a cancel button, in a dialog at the
 * bottom of the screen. Usage: new IosActionSheetDialog(ctx).builder().setTitle(..)
 * .addSheetItem(..).show(); a tap on an item closes the sheet and calls its listener.
 */
public class IosActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Opaque ARGB color used as the item's text color; the only color offered.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /** {@code which} is the 0-based index of the item in the order it was added. */
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private LinearLayout itemsLayout;
    /**
     * Only grows; a later show lists every item added so far.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public IosActionSheetDialog(Context context) {
        this.context = context;
    }

    public IosActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_actionsheet, null);
        titleTv = (TextView) view.findViewById(R.id.widget_sheet_title);
        itemsLayout = (LinearLayout) view.findViewById(R.id.widget_sheet_items);
        view.findViewById(R.id.widget_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.WidgetActionSheetStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public IosActionSheetDialog setTitle(String title) {
        // Makes the title visible, which makes show put a divider above the first item.
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public IosActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Cleared first so that calling show again rebuilds the rows instead of adding a second
        // copy.
        itemsLayout.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItems.size(); i++) {
            final int which = i;
            final SheetItem item = sheetItems.get(i);
            // A divider goes above every item except the first when no title is visible, so it
            // never sits at the very top of the sheet.
            if (i > 0 || titleTv.getVisibility() == View.VISIBLE) {
                View divider = new View(context);
                divider.setBackgroundResource(R.color.widget_divider);
                // Half a dp, at least 1 px: density 3 gives (int) 1.5 = 1 px, and density 4 gives
                // 2 px.
                itemsLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2))));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            // color must not be null, since its value is read here.
            textView.setTextColor(item.color.color);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs; a null listener only closes the sheet.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            // Rows are 50 dp tall, e.g. 150 px at density 3.
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        dialog.show();
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        /**
         * Values are stored as given; name and color are used only in show.
         */
        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
