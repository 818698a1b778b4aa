/*
 * toString returns the display text, so list widgets that render items by toString show it.
 */
package valvator.com.bean;

/**
 * 下拉选择项：值与显示文字
 */
public class SelectBean {
	private String val;
	private String text;

	public SelectBean(String val, String text) {
		this.val = val;
		this.text = text;
	}

	public String getVal() {
		return val;
	}

	@Override
	public String toString() {
		return text;
	}
}
