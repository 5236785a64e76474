/*
 * Callback reporting whether a list view is scrolled to its bottom.
 */
package cn.dorvilix.imsdk;

public interface OnListViewBottomListener {

	boolean getIsListViewToBottom();
}
