/*
 * Describes one picture entry: its path, thumbnail path, image id, message id string, list
 * position and a checked flag. All are plain get/set fields that serialize together.
 */
package cn.dorvilix.chat.model;

import java.io.Serializable;

public class PictureModel implements Serializable{

    private static final long serialVersionUID = 1L;

    private String Path;
    private boolean Checked=false;
    private int Position;
    private String ImageId, ThumbnailPath;
    private String msgIdStr;

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        ThumbnailPath = thumbnailPath;
    }


    /**
     * Equality depends on Position alone, so two entries at the same position match even when
     * their paths differ; list contains, indexOf and remove calls therefore find items by
     * position.
     */
    @Override
    public boolean equals(Object obj) {
        PictureModel item = (PictureModel) obj;
        return item.Position==Position;
    }


    public String getMsgIdStr() {
        return msgIdStr;
    }

    public void setMsgIdStr(String msgIdStr) {
        this.msgIdStr = msgIdStr;
    }
}
