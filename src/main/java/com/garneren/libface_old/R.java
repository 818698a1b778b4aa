package com.garneren.libface_old;

public final class R {

    public static final class string {
        public static final int libfix_app_name = com.pingan.nanjingcert.R.string.libfix_app_name;
    }
}
