// Stand-in for the YunTongXun IM SDK's ECMessage, written from this app's calls
// (IMChattingHelper reads type, user data, message id and session id; ServiceCallback parcels it).
// Messages are made by the stand-in ECDevice from what the backend's poll endpoint returns.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMessage implements Parcelable {

    public enum Type {
        TXT,
        VOICE
    }

    private String msgId;
    private Type type;
    private String sessionId;
    private String userData;

    ECMessage(String msgId, Type type, String sessionId, String userData) {
        this.msgId = msgId;
        this.type = type;
        this.sessionId = sessionId;
        this.userData = userData;
    }

    protected ECMessage(Parcel in) {
        msgId = in.readString();
        int t = in.readInt();
        type = t < 0 ? null : Type.values()[t];
        sessionId = in.readString();
        userData = in.readString();
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserData() {
        return userData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(sessionId);
        dest.writeString(userData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            return new ECMessage(in);
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };
}
