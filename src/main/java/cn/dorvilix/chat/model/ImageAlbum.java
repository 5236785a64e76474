/*
 * Groups pictures by folder; count is stored apart from imageList, not computed from it.
 */
package cn.dorvilix.chat.model;

import java.util.ArrayList;

/**
 * 图片文件夹
 */
public class ImageAlbum {

    /**
     * 文件夹名称
     */
    public String bucketName;
    /**
     * 文件夹图片数量
     */
    public int count = 0;

    public ArrayList<PictureModel> imageList;

}
