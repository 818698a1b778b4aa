/*
 * Checks three pieces of the car-rental code with plain JUnit. CityComparator puts the "#" group
 * after lettered initials, MoneyFormatter pads to two decimals and prints null as zero, and
 * GsonUtils maps JSON onto lists and beans, answering null for empty or malformed input.
 */
package cn.zaldarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import cn.zaldarix.app.adapter.CityComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.bean.ReserveCarDetailBean;
import cn.zaldarix.app.tools.MoneyFormatter;
import feezu.wcz_lib.tools.GsonUtils;

/** The car-rental part's own rules: city order, money format, JSON parsing. */
public class CarRentalRulesTest {

    /**
     * Fills only initial and cityName; every other field keeps its default.
     */
    private static City city(String initial, String name) {
        City c = new City();
        c.initial = initial;
        c.cityName = name;
        return c;
    }

    @Test
    public void citiesSortByInitialWithHashLast() {
        List<City> cities = new ArrayList<>();
        // The cities are added in the reverse of the expected order, so the sort has to move every
        // element: "#" starts first and must end last.
        cities.add(city("#", "其他"));
        cities.add(city("S", "上海"));
        cities.add(city("B", "北京"));
        Collections.sort(cities, new CityComparator());
        assertEquals("北京", cities.get(0).cityName);
        assertEquals("上海", cities.get(1).cityName);
        assertEquals("其他", cities.get(2).cityName);
    }

    @Test
    public void moneyAlwaysHasTwoDecimals() {
        // A null amount must not throw; it prints as zero with two places.
        assertEquals("0.00", MoneyFormatter.format(null));
        assertEquals("3.50", MoneyFormatter.format(new BigDecimal("3.5")));
    }

    @Test
    public void gsonUtilsParsesListsAndBeans() {
        // The array class gives GsonUtils the element type. The JSON number for latitude lands in
        // a double field, so it is compared with a tiny tolerance.
        List<City> list = GsonUtils.parse2List("[{\"initial\":\"N\",\"cityName\":\"南京\",\"latitude\":32.05}]", City[].class);
        assertEquals(1, list.size());
        assertEquals("南京", list.get(0).cityName);
        assertEquals(32.05, list.get(0).latitude, 1e-9);
        // An empty string yields null rather than an empty list, so callers must check for null.
        assertNull(GsonUtils.parse2List("", City[].class));

        // The nested array of price objects maps onto the bean's prices array, and date and price
        // both stay strings.
        ReserveCarDetailBean detail = GsonUtils.parse2Bean(
                "{\"carTypeName\":\"轿车\",\"prices\":[{\"date\":\"2026-12-14\",\"price\":\"120\"}]}",
                ReserveCarDetailBean.class);
        assertEquals("2026-12-14", detail.prices[0].date);
        assertEquals("120", detail.prices[0].price);
        // Malformed JSON gives null instead of an exception.
        assertNull(GsonUtils.parse2Bean("{not json", ReserveCarDetailBean.class));
    }
}
