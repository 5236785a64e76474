// Stand-in for ShareSDK's QZone platform, written from this app's calls (ShareUtil uses QZone.NAME).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";
}
