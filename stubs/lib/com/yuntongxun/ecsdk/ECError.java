// Stand-in for the YunTongXun IM SDK's ECError, written from this app's calls
// (SDKCoreHelper and IMChattingHelper read the public field errorCode; 200 means success).
package com.yuntongxun.ecsdk;

public class ECError {

    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
