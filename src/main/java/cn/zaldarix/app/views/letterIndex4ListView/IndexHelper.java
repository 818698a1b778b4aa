/*
 * Supplies one shared array of the 27 index-bar labels, A to Z and then "#", through a lazily
 * created singleton. getInstance is synchronized, so concurrent first calls still create a single
 * instance.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

/**
 * 索引栏帮助类：索引栏上的字母，"#" 排在最后
 */
public class IndexHelper {
    private static IndexHelper instance;
    private final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private IndexHelper() {
    }

    public static synchronized IndexHelper getInstance() {
        if (instance == null) {
            instance = new IndexHelper();
        }
        return instance;
    }

    public String[] getLetters() {
        // Returns the field itself, so a caller that writes into the array changes the labels that
        // every other caller sees.
        return letters;
    }
}
