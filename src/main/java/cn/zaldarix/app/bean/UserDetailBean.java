/*
 * Holds a user's profile, document pictures, review statuses and fund amounts as strings, plus a
 * shared array of four review-status labels.
 */
package cn.zaldarix.app.bean;

public class UserDetailBean {
    public String name;
    public String phoneNum;
    public String gender;
    public String contactAddress;
    public String emergencyPerson;
    public String emergencyPhone;
    public String idStatus;
    public String idPic;
    public String driverCardPic;
    //待审核，审核通过，审核不通过，资料不全
    public static String[] PIC_STATUS = new String[]{"待审核", "审核通过", "审核不通过", "资料不全"};

    public String driverStatus;

    public String availableFund;

    public String frozenFund;
}
