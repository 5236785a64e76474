/*
 * Holds one image choice: an in-memory Bitmap, a bitmap path, a picture path and a selected flag.
 * All four start as null or false, and the accessors only store and return them.
 */
package cn.dorvilix.chat.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Bitmap mBitmap = null;
	private String mBitmapPath = null;
	private String mPicturePath = null;
	/**
	 * The flag starts false; setSelected just stores the value, so any limit on how many images
	 * are selected is left to callers.
	 */
	private boolean isSelected = false;

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public String getmBitmapPath() {
		return mBitmapPath;
	}

	public void setmBitmapPath(String mBitmapPath) {
		this.mBitmapPath = mBitmapPath;
	}

	public String getmPicturePath() {
		return mPicturePath;
	}

	public void setmPicturePath(String mPicturePath) {
		this.mPicturePath = mPicturePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
