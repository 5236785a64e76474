/*
 * Holds a quick-reply set: a NeedUpdate flag, an UpdateTime string and a list of QuickReplyItem
 * entries, each with plain accessors. Fields are declared below their accessors. getItems returns
 * the stored list itself, not a copy.
 */
package cn.dorvilix.chat.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickReply implements Serializable {
    private boolean NeedUpdate;

    public boolean isNeedUpdate() {
        return NeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        NeedUpdate = needUpdate;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public ArrayList<QuickReplyItem> getItems() {
        return Items;
    }

    public void setItems(ArrayList<QuickReplyItem> items) {
        Items = items;
    }

    private String UpdateTime;
    private ArrayList<QuickReplyItem> Items;
}
