// Stand-in for the YunTongXun IM SDK's ECNotifyOptions, written from this app's calls
// (SDKCoreHelper.initNotifyOptions). It only holds the options handed to ECDevice.setNotifyOptions;
// the stand-in shows no notifications of its own.
package com.yuntongxun.ecsdk;

public class ECNotifyOptions {

    private boolean newMsgNotify;
    private int icon;
    private boolean silenceEnable;
    private int silenceStartHour;
    private int silenceStartMinute;
    private int silenceEndHour;
    private int silenceEndMinute;
    private boolean shake;
    private boolean sound;

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSilenceEnable(boolean silenceEnable) {
        this.silenceEnable = silenceEnable;
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        this.silenceStartHour = startHour;
        this.silenceStartMinute = startMinute;
        this.silenceEndHour = endHour;
        this.silenceEndMinute = endMinute;
    }

    public void enableShake(boolean shake) {
        this.shake = shake;
    }

    public void enableSound(boolean sound) {
        this.sound = sound;
    }
}
