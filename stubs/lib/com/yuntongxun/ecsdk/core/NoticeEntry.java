// Stand-in for the YunTongXun IM SDK's NoticeEntry, written from this app's calls: only the in-tree
// ServiceCallback uses it, as a Parcelable it passes through (CREATOR and writeToParcel). The app
// reads none of its content, so it carries none.
package com.yuntongxun.ecsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeEntry implements Parcelable {

    protected NoticeEntry(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeEntry> CREATOR = new Creator<NoticeEntry>() {
        @Override
        public NoticeEntry createFromParcel(Parcel in) {
            return new NoticeEntry(in);
        }

        @Override
        public NoticeEntry[] newArray(int size) {
            return new NoticeEntry[size];
        }
    };
}
