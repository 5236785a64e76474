/*
 * Callback receiving three selected option positions from an options picker.
 */
package cn.com.melvelio.commonlibrary.view.pickerview;

public   interface IOptionPicker {
     void onOptionsSelect(int options1, int option2, int options3);
}
