// Stand-in for ShareSDK's SinaWeibo platform, written from this app's calls (ShareUtil uses SinaWeibo.NAME).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";
}
