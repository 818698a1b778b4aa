/*
 * Values sent in the result's "code" field: 0 success, -1 failure, -999 cancel.
 */
package com.pingan.nanjingcert.open;

public enum RespCode {
    SUCCESS(0),
    FAIL(-1),
    CANCEL(-999),
    ;
    private int mCode;

    RespCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

}
