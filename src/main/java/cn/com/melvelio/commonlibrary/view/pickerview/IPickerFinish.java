/*
 * Callback receiving a single selected position when a picker finishes.
 */
package cn.com.melvelio.commonlibrary.view.pickerview;

public   interface IPickerFinish {
     void onOptionsSelect(int pos);
}
