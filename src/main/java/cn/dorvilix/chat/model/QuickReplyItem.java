package cn.dorvilix.chat.model;

import java.io.Serializable;

/**
 * Element type of QuickReply.Items; nothing in the app reads an item's fields yet.
 */
public class QuickReplyItem implements Serializable {
}
