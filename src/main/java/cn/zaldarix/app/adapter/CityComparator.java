/*
 * Orders City objects by initial using plain string comparison, and places every "#" initial after
 * all the others.
 */
package cn.zaldarix.app.adapter;

import cn.zaldarix.app.bean.City;

import java.util.Comparator;

public class CityComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts both arguments, so comparing anything other than a City throws ClassCastException.
        return compareByInitial((City) lhs, (City) rhs);
    }

    public int compareByInitial(City lhs, City rhs) {
        /** 所有#号的放到最后 */
        if (rhs.initial.equals("#")) {
            return lhs.initial.equals("#") ? 0 : -1;
        } else if (lhs.initial.equals("#")) {
            return 1;
        } else {
            /** 按照首字母排序 */
            return lhs.initial.compareTo(rhs.initial);
        }
    }
}
