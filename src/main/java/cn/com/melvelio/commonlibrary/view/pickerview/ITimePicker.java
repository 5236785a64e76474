/*
 * Callback receiving the Date chosen in a date picker dialog.
 */
package cn.com.melvelio.commonlibrary.view.pickerview;

import java.util.Date;

public   interface ITimePicker {
    void onTimeSelect(Date date);
}
