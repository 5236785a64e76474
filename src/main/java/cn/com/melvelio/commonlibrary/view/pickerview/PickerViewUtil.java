/*
 * Builds one of two dialogs from the Android-PickerView library, either a year-month-day date
 * wheel or a single-column option wheel, depending on which constructor is used. Each constructor
 * stores its callback and builds its picker at once, so only the matching show method can be
 * called; the other picker field stays null. Both dialogs inflate a custom layout whose finish
 * button calls returnData, which fires the builder's select listener and so the stored callback,
 * then dismisses; cancel only dismisses.
 */
package cn.com.melvelio.commonlibrary.view.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.R;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PickerViewUtil {
    /**
     * Starts empty, but the options constructor replaces it with the caller's list reference,
     * which is what setPicker receives.
     */
    private ArrayList<PickerBean> pickItem = new ArrayList<>();
    private Context mContext;
    private TimePickerView pvCustomTime;
    private Calendar selectDate;
    private OptionsPickerView pvCustomOptions;
    private ITimePicker iTimePicker;
    private IOptionPicker iOptionPicker;

    public PickerViewUtil(Context context, ITimePicker iTimePicker) {
        this.mContext = context;
        this.iTimePicker = iTimePicker;
        initCustomTimePicker();
    }

    /**
     * When isScroll is true the wheel opens on the last entry; for example, a list of 5 items
     * opens at index 4.
     */
    public PickerViewUtil(Context context, ArrayList<PickerBean> pickItem, IOptionPicker iOptionPicker, boolean isScroll) {
        this.mContext = context;
        this.pickItem = pickItem;
        this.iOptionPicker = iOptionPicker;
        initCustomOptionPicker(isScroll);
    }

    /**
     * 自定义布局
     */
    private void initCustomOptionPicker(boolean isScroll) {
        //条件选择器
        //自定义布局中的控件初始化及事件处理
        pvCustomOptions = new OptionsPickerView.Builder(mContext, (int options1, int option2, int options3, View v) -> {
            //返回的分别是三个级别的选中位置
            iOptionPicker.onOptionsSelect(options1, option2, options3);
        }).setLayoutRes(R.layout.dialog_chooseyear, v -> {
            final TextView finishTv = (TextView) v.findViewById(R.id.finishTv);
            TextView cancelTv = (TextView) v.findViewById(R.id.cancelTv);
            // The finish button first reports the current wheel positions through the builder's
            // listener, then closes the dialog.
            finishTv.setOnClickListener(v1 -> {
                pvCustomOptions.returnData();
                pvCustomOptions.dismiss();
            });
            cancelTv.setOnClickListener(view -> {
                pvCustomOptions.dismiss();
            });
        }).setBackgroundId(0x4d000000).build();

        // Only one list is given, so the wheel shows a single column of pickString texts.
        pvCustomOptions.setPicker(pickItem);
        if (isScroll) {
            pvCustomOptions.setSelectOptions(pickItem.size() - 1);
        }
    }

    /**
     * The selectable range ends at the moment of construction, and the wheel also starts there;
     * setType shows only the year, month and day columns, labelled in Chinese.
     */
    private void initCustomTimePicker() {
        /**
         * 因为系统Calendar的月份是从0-11的,所以如果调用Calendar的set方法来设置时间,月份的范围也要是从0-11
         */
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // 1 January 1900, the earliest selectable date.
        startDate.set(1900, Calendar.JANUARY, 1);

        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                iTimePicker.onTimeSelect(date);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setLayoutRes(R.layout.dialog_choosetime, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishTv = (TextView) v.findViewById(R.id.finishTv);
                        TextView cancelTv = (TextView) v.findViewById(R.id.cancelTv);
                        // Same wiring as the options dialog: returnData triggers onTimeSelect,
                        // which forwards the date to iTimePicker.
                        finishTv.setOnClickListener(v1 -> {
                            pvCustomTime.returnData();
                            pvCustomTime.dismiss();

                        });
                        cancelTv.setOnClickListener(view -> {
                            pvCustomTime.dismiss();
                        });
                    }
                })
                .setBackgroundId(0x4d000000) //设置外部遮罩颜色
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .build();
    }

    /**
     * Valid only after the options constructor; the date constructor leaves pvCustomOptions unset.
     */
    public void showCustomPickerView() {
        pvCustomOptions.show();
    }

    /**
     * Valid only after the date constructor; the options constructor leaves pvCustomTime unset.
     */
    public void showCustomTimeView() {
        pvCustomTime.show();
    }

}
