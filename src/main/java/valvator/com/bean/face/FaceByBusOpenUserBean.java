/*
 * Adds to RequestBean one text field holding the identity-card photo, returned exactly as set.
 */
package valvator.com.bean.face;

import valvator.com.rzcard.bean.RequestBean;

/**
 * 刷脸乘车开通信息查询（9902）的结果：身份证照片
 */
public class FaceByBusOpenUserBean extends RequestBean {
	private String idcard_imgbuf;

	public String getIdcard_imgbuf() {
		return idcard_imgbuf;
	}

	public void setIdcard_imgbuf(String idcard_imgbuf) {
		this.idcard_imgbuf = idcard_imgbuf;
	}
}
