// Stand-in for ZLoading's com.zyao89.view.zloading.Z_TYPE: the kind of loading animation.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    ROTATE_CIRCLE
}
