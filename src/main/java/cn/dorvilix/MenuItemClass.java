package cn.dorvilix;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The entries of the chat "more" panel.
 */
public class MenuItemClass implements Serializable {

    /**
     * Null until setItem is called. getItem returns this list itself, not a copy.
     */
    private ArrayList<MenuItem> item;

    public ArrayList<MenuItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<MenuItem> item) {
        this.item = item;
    }
}
