/*
 * Holds the face-compare view from construction until onDestroy clears it, so the presenter keeps
 * no reference to a destroyed page; any use of view after onDestroy finds null.
 */
package com.garneren.business.face.platform.presenter;

import com.garneren.business.face.platform.iview.IFaceCompareView;

/**
 * 人脸比对页面的 presenter，持有页面直到 onDestroy。
 */
public class FaceComparePresenter {
    private IFaceCompareView view;

    public FaceComparePresenter(IFaceCompareView view) {
        this.view = view;
    }

    public void onDestroy() {
        view = null;
    }
}
