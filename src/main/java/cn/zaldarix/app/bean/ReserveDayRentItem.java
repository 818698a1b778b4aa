package cn.zaldarix.app.bean;

/**
 * The rent of one day ("yyyy-MM-dd") in a car type's price calendar.
 */
public class ReserveDayRentItem {

    public String date;
    public String price;

    /**
     * Both values are stored as given; the date format is not checked here.
     */
    public ReserveDayRentItem(String date, String price) {
        this.date = date;
        this.price = price;
    }
}
