package com.pingan.ai.face;

public final class R {

    public static final class string {
        public static final int app_name = com.pingan.nanjingcert.R.string.app_name;
    }
}
