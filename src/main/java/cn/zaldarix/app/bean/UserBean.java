package cn.zaldarix.app.bean;

public class UserBean {
    public String status;
    /**
     * 资料不全 已注册 已验证 验证失败 黑名单
     */
    public static String[] STATUS_INFO = new String[]{"资料不全", "已注册", "已验证", "验证失败", "黑名单"};
    //id
    public String id;
    //用户名
    public String userName;
    //头像
    public String headPic;
    //手机号
    public String phone;
    //会员等级
    public String degree;
    /**
     * 会员等级名称
     */
    public static String[] DEGREES = new String[]{"普通会员", "铜牌会员", "银牌会员", "金牌会员", "钻石会员", "皇冠会员"};
    //积分
    public String point;

    public String illegalItems;
    //优惠券个数
    public String couponCount;
    //用户可用余额
    public String avaliableFund;
    public String userType;
}
