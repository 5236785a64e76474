/*
 * Holds one page of news entries as received, together with the total page count that a caller can
 * compare with the page it asked for. Each entry carries an id, a title, a summary, a picture, a
 * smaller thumbnail for sharing and a display time, all kept as strings.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news; page is the total page count.
 */
public class InfoModel implements Serializable {

    //总页数
    private int page;
    /**
     * This stays null until set; no empty list is created here.
     */
    private List<InfoItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<InfoItemModel> getList() {
        return list;
    }

    public void setList(List<InfoItemModel> list) {
        this.list = list;
    }

    /**
     * The class is static, so entries exist on their own without an InfoModel instance.
     */
    public static class InfoItemModel implements Serializable {

        /**
         * The id is kept as a string, so it is compared as text and never parsed as a number here.
         */
        private String newsId;
        private String title;
        //摘要
        private String synopsis;
        private String newsPic;
        //缩略图, 分享用
        private String newsThumbnailPic;
        //显示用时间
        private String createTime;

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getNewsPic() {
            return newsPic;
        }

        public void setNewsPic(String newsPic) {
            this.newsPic = newsPic;
        }

        public String getNewsThumbnailPic() {
            return newsThumbnailPic;
        }

        public void setNewsThumbnailPic(String newsThumbnailPic) {
            this.newsThumbnailPic = newsThumbnailPic;
        }

        /**
         * Returns the string as stored; no date parsing or formatting happens here.
         */
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
