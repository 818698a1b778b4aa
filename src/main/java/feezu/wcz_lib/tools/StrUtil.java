/*
 * Static string helpers. They cover blank checks, number parsing that returns null on failure,
 * two-decimal rounding, regex checks for phone numbers, passwords, six-digit codes and plain
 * numbers, phone masking, whitespace flattening and an input filter set for text fields. Blank
 * means null or only whitespace after trim, and the parsers build on that check.
 */
package feezu.wcz_lib.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StrUtil {

	/**
	 * Exactly 11 digits, the first of which is 1.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	// 6-16位字母、数字
	private static final Pattern PWD = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
	// 6位数字的验证码
	private static final Pattern VALID_CODE = Pattern.compile("^\\d{6}$");
	/**
	 * An optional minus, digits, then an optional fraction with at least one digit; "1.", ".5" and
	 * "+1" do not match.
	 */
	private static final Pattern NUM = Pattern.compile("^-?\\d+(\\.\\d+)?$");

	public static boolean isEmpty(String str) {
		// trim strips every char up to the space character, so a string of spaces or tabs counts
		// as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 转成数字，不是数字时返回 null */
	public static Double getNumber(String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			// Double.valueOf also accepts forms such as "1e3" or "NaN", which the isNum pattern
			// rejects.
			return Double.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 转成整数，不是整数时返回 null */
	public static Integer getInteger(String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			return Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 保留两位小数 */
	public static String getTwodecimal(double num) {
		// new BigDecimal(double) keeps the exact binary value. So 2.675, stored slightly below
		// that, rounds half-up to 2.67, not 2.68.
		return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String getTwodecimal(String num) {
		Double value = getNumber(num);
		// Input that is not numeric is returned unchanged, so "abc" stays "abc" and null stays
		// null.
		return value == null ? num : getTwodecimal(value);
	}

	public static boolean isMobileNumber(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isPwd(String str) {
		return str != null && PWD.matcher(str).matches();
	}

	public static boolean isValidCode(String str) {
		return str != null && VALID_CODE.matcher(str).matches();
	}

	public static boolean isNum(String str) {
		// Only isNum trims before matching; the phone, password and code checks do not, so "
		// 123456" fails isValidCode.
		return str != null && NUM.matcher(str.trim()).matches();
	}

	/** 手机号中间四位显示为 * */
	public static String hiddenMobile(String mobile) {
		// Strings shorter than 11 chars come back as given. Otherwise chars 3 to 6 are masked and
		// the rest is kept, so "13812345678" becomes "138****5678".
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** 去掉换行、制表符和首尾空白 */
	public static String replaceChar(String str) {
		if (str == null) {
			return "";
		}
		// Each CR, LF or tab becomes one space rather than vanishing, so "a\nb" becomes "a b".
		return str.replaceAll("[\\r\\n\\t]", " ").trim();
	}

	/** 限制长度并过滤表情字符 */
	public static InputFilter[] emojiFilters(Context context, int maxLen) {
		InputFilter emoji = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean changed = false;
				// Drops every surrogate char, which covers anything outside the Basic Multilingual
				// Plane including most emoji, and every char of type OTHER_SYMBOL.
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					int type = Character.getType(c);
					if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
						changed = true;
					} else {
						sb.append(c);
					}
				}
				// Returning null tells the framework to keep the typed text unchanged; a string
				// replaces it.
				return changed ? sb.toString() : null;
			}
		};
		// The emoji filter is listed first, so the length limit applies to text that has already
		// been filtered.
		return new InputFilter[]{emoji, new InputFilter.LengthFilter(maxLen)};
	}
}
