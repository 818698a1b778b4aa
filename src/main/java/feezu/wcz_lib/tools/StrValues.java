/*
 * Shared constants: the external-storage folder name and a no-network message.
 */
package feezu.wcz_lib.tools;

public class StrValues {
	public static final String ROOT_DIR = "feezu";
	// 提示类
	public static final String ERR_NO_NET = "网络无连接!";
}
