// Stand-in for ShareSDK's WechatMoments platform, written from this app's calls (ShareUtil uses WechatMoments.NAME).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";
}
