/*
 * String constants shared across the app as keys: a login model key, picture-preview action names
 * and broadcast names; most values are the constant name without its TYPE_ or ACTION_ prefix.
 */
package cn.dorvilix.tools;

public class SType {
	public static final String TYPE_CHAT_ADD_PICTURE="CHAT_ADD_PICTURE";
	public static final String Login_DoctorInfoModel = "LoginDoctorInfoModel";
	public static final String ACTION_ADDING_ALL_PICTURE_PREVIEW="ADDING_ALL_PICTURE_PREVIEW";
	public static final String ACTION_ADDING_SELECTED_PICTURE_PREVIEW="ADDING_SELECTED_PICTURE_PREVIEW";
	public static final String ACTION_ADDED_PICTURE_PREVIEW="ADDED_PICTURE_PREVIEW";
	public static final String ACTION_CHAT_SELECTED_PICTURE_PREVIEW="CHAT_SELECTED_PICTURE_PREVIEW";
	public static final String ACTION_CHAT_ALL_PICTURE_PREVIEW="CHAT_ALL_PICTURE_PREVIEW";
	public static final String ACTION_CHAT_PICTURE_LIST_PREVIEW="CHAT_PICTURE_LIST_PREVIEW";

	/**
	 * Its value starts with CHAT_, unlike its name, so receivers must match this string.
	 */
	public static final String BROADCAT_QUESTION_ADD_PICTURE = "CHAT_QUESTION_ADD_PICTURE";
	public static final String ChatRefreshBroadcast = "ChatRefreshBroadcast";
}
