package cn.dorvilix.tools;

import cn.com.melvelio.commonlibrary.util.StringUtil;

/**
 * 字符串工具(聊天模块)
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Null or "" is empty; same rule as StringUtil.isEmppty.
     */
    public static boolean isEmpty(String str) {
        return StringUtil.isEmppty(str);
    }

    /**
     * Like isEmpty, but the literal text "null" (as produced by concatenating a null) also counts
     * as empty.
     */
    public static boolean isEmptyWithNullStr(String str) {
        // Case-sensitive: "NULL" and "Null" do not count as empty.
        return isEmpty(str) || "null".equals(str);
    }
}
