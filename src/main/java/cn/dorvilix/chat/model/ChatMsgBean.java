package cn.dorvilix.chat.model;

import java.io.Serializable;

/**
 * Element type of the Replys list of DialogueModel and DialogueReplyModel; nothing in the app reads
 * a reply's fields yet.
 */
public class ChatMsgBean implements Serializable {
}
