package cn.dorvilix.module.chatrecord;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a conversation's messages; page is the total page count.
 */
public class ChatMsgModel implements Serializable {

    //总页数
    private int page;
    /**
     * Only the messages of the page fetched; page counts pages, not messages.
     */
    private List<ChatItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<ChatItemModel> getList() {
        return list;
    }

    public void setList(List<ChatItemModel> list) {
        this.list = list;
    }
}
