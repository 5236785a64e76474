package cn.dorvilix.chat.model;

import java.io.Serializable;

/**
 * One emoji: id is its drawable, character the text that stands for it in a message, faceName
 * the drawable's name.
 */
public class ChatEmoji implements Serializable {

    private int id;
    /**
     * The text put in the message in place of the image; faceName names the same drawable that id
     * points to.
     */
    private String character;
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}
