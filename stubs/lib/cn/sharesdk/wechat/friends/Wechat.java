// Stand-in for ShareSDK's Wechat platform, written from this app's calls (ShareUtil uses Wechat.NAME).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";
}
