package cn.dorvilix;

import java.io.Serializable;

/**
 * One entry of the chat "more" panel; menuIcon holds a drawable id as text, menuCode picks the action.
 */
public class MenuItem implements Serializable {

    /**
     * Java serialization with no serialVersionUID: changing the fields changes the default id, and
     * copies serialized before no longer read back.
     */
    private String menuName;
    private String menuCode;
    private String menuIcon;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }
}
