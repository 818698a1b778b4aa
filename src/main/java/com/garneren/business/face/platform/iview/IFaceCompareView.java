package com.garneren.business.face.platform.iview;

/**
 * 人脸比对页面
 */
public interface IFaceCompareView {
    /**
     * 人脸与证件比对失败
     *
     * @param code "-1" 提示后关闭页面，其它进入失败页
     */
    void faceAndIdComparisonFail(String code, String msg);
}
