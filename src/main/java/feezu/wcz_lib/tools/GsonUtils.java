package feezu.wcz_lib.tools;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * 解析返回的json数据的工具类
 */
public class GsonUtils {
	/**
	 * Shared instance, created lazily again below if it is ever null.
	 */
	private static Gson gson = new Gson();

	/**
	 * json转换成对象
	 * 
	 * @param result
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> T parse2Bean(String result, Class<T> clazz) {
		// Returns null for null input and when parsing throws; callers cannot tell those two cases
		// apart.
		T bean = null;
		if (result != null) {
			if (gson == null) {
				gson = new Gson();
			}
			try {
				bean = gson.fromJson(result, clazz);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * 对象转换成json
	 *
	 * @param obj 传过来的对象
	 * @return
	 */
	public static String getString(Object obj) {
		// Returns null for a null object or when serialization throws.
		String json = null;
		if (obj != null) {
			if (gson == null) {
				gson = new Gson();
			}
			try {
				json = gson.toJson(obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * json to list
	 * 
	 * @param string
	 * @param clazz
	 * @return
	 */
	public static <T> List<T> parse2List(String string, Class<T[]> clazz) {
		// The class must be an array type, e.g. Foo[].class; a null or empty string gives null,
		// not an empty list.
		if (!StrUtil.isEmpty(string)) {
			T[] objs = new Gson().fromJson(string, clazz);
			return Arrays.asList(objs);
		}
		return null;
	}
}
