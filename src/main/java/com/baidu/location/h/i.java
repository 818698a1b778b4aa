/*
 * Routes each incoming message, by its what code, to a method on the owner object passed to the
 * constructor. Messages are handled only while f_2.isServing is true, and any other message is
 * dropped.
 */
package com.baidu.location.h;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.f_2;

class i extends Handler {
    final a a_4;

    i(a owner) {
        this.a_4 = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (f_2.isServing) {
            switch (message.what) {
                // The Location carried in obj goes straight through. Codes 3 and 4 reach the same
                // method and differ only in the query fragment they pass with it.
                case 1:
                    this.a_4.case_((Location) message.obj);
                    return;
                case 2:
                    // Without a jC value the string payload is discarded.
                    if (this.a_4.jC != null) {
                        this.a_4.jC.a((String) message.obj);
                        return;
                    }
                    return;
                case 3:
                    this.a_4.if__5("&og=1", (Location) message.obj);
                    return;
                case 4:
                    this.a_4.if__5("&og=2", (Location) message.obj);
                    return;
                default:
                    return;
            }
        }
    }
}
