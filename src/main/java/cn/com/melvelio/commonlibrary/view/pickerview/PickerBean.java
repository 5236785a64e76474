/*
 * Picker row pairing an id with display text; the options wheel renders getPickerViewText, which
 * returns pickString, while id is not shown but travels with the row for the caller.
 */
package cn.com.melvelio.commonlibrary.view.pickerview;

import com.bigkoo.pickerview.model.IPickerViewData;

public class PickerBean implements IPickerViewData {
    String id;
    String pickString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public PickerBean(String id, String pickString) {

        this.id = id;
        this.pickString = pickString;
    }

    public String getPickString() {
        return pickString;
    }

    public void setPickString(String pickString) {
        this.pickString = pickString;
    }

    @Override
    public String getPickerViewText() {
        return pickString;
    }
}
