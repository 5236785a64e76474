// Stand-in for the YunTongXun IM SDK's ECMultiDeviceState, written from this app's calls: only the in-tree
// ServiceCallback uses it, as a Parcelable it passes through (CREATOR and writeToParcel). The app
// reads none of its content, so it carries none.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMultiDeviceState implements Parcelable {

    protected ECMultiDeviceState(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECMultiDeviceState> CREATOR = new Creator<ECMultiDeviceState>() {
        @Override
        public ECMultiDeviceState createFromParcel(Parcel in) {
            return new ECMultiDeviceState(in);
        }

        @Override
        public ECMultiDeviceState[] newArray(int size) {
            return new ECMultiDeviceState[size];
        }
    };
}
