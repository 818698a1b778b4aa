package com.Util;

/**
 * 充电 SDK 的字符串工具：与应用共用 isEmpty
 */
public class StringUtils extends valvator.com.constant.StringUtils {
}
