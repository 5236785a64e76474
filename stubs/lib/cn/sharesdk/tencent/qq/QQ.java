// Stand-in for ShareSDK's QQ platform, written from this app's calls (ShareUtil uses QQ.NAME).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";
}
