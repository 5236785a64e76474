// Stand-in for the YunTongXun IM SDK's PersonInfo, written from this app's calls
// (SDKCoreHelper sets the nick name; ServiceCallback parcels it).
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonInfo implements Parcelable {

    private String nickName;

    public PersonInfo() {
    }

    protected PersonInfo(Parcel in) {
        nickName = in.readString();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel in) {
            return new PersonInfo(in);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };
}
