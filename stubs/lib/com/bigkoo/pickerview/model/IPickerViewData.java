// Stand-in for Android-PickerView's IPickerViewData, written from this app's calls: an option
// item that supplies the text shown in the wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
