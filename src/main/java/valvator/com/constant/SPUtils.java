/*
 * Keeps a history list as one string in SharedPreferences, where the preferences file and the key
 * share one name. save joins the fields into a record and reads and normalizes the stored string
 * through resetSaveInfo. It then skips a record that is already present and otherwise puts the new
 * record in front.
 */
package valvator.com.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 代码作用：搜索历史记录的保存
 * 历史记录格式：记录之间用 "," 分隔，字段之间用 "|" 分隔，最新的记录在最前面
 */
public class SPUtils {

    /**
     * 保存一条历史记录到同名的 SharedPreferences 文件与键中；
     * 有空字段的记录不保存，已存在的记录不重复保存
     *
     * @param name   SharedPreferences 文件名，同时也是键名
     * @param fields 记录的各个字段
     */
    public static void save(Context context, String name, String[] fields) {
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            // One empty field drops the whole record, so nothing is written.
            if (TextUtils.isEmpty(fields[i])) {
                return;
            }
            if (i > 0) {
                record.append('|');
            }
            record.append(fields[i]);
        }
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String history = resetSaveInfo(sp.getString(name, ""));
        // split drops the trailing empty piece left by resetSaveInfo's final comma, so only real
        // records are compared.
        for (String old : history.split(",")) {
            if (old.equals(record.toString())) {
                return;
            }
        }
        // For example, stored "b|2,a|1," plus fields {"c","3"} gives "c|3,b|2,a|1,". With no
        // history the result is just "c|3", and the next read adds the trailing comma.
        String newHistory = TextUtils.isEmpty(history) ? record.toString() : record + "," + history;
        // commit writes synchronously before save returns.
        sp.edit().putString(name, newHistory).commit();
    }

    /**
     * 整理已保存的历史记录：去掉空记录与重复记录，每条记录后跟 ","
     */
    public static String resetSaveInfo(String history) {
        if (TextUtils.isEmpty(history)) {
            return "";
        }
        // LinkedHashSet keeps the first copy of a repeated record and the original order, so the
        // newest copy stays in front.
        Set<String> records = new LinkedHashSet<String>();
        for (String record : history.split(",")) {
            if (!TextUtils.isEmpty(record.trim())) {
                records.add(record.trim());
            }
        }
        return TextUtils.join(",", records) + ",";
    }
}
