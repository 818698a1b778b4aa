/*
 * Builds every address the app requests from the rental server by appending a path to BASE_URL.
 * The scheme, the host from ServerHost.HOST, port 8900 and the "/carrental" prefix are therefore
 * shared and change together. The constants are grouped by area: session, account, cities and
 * cars, time-share rental, store booking, payment, orders, violations and wallet. Several
 * constants are extra names for one address, so code using either name reaches the same path. The
 * activities shown pass these strings to NetHelper.request together with a map of request
 * parameters.
 */
package cn.zaldarix.app;

import valvator.com.afinal.ServerHost;

/**
 * 租车服务器的接口地址。所有地址都在 BASE_URL 之下，主机取自 ServerHost.HOST。
 */
public class ApiUrls {

    /** 服务器根地址，结尾不带 "/" */
    public static final String BASE_URL = "http://" + ServerHost.HOST + ":8900/carrental";

    //会话，返回 JSESSIONID cookie
    public static final String SESSION_URL = BASE_URL + "/session";

    //账户
    public static final String LOGIN = BASE_URL + "/user/login";
    public static final String LOGIN_BY_CODE = BASE_URL + "/user/loginByCode";
    public static final String REGIST = BASE_URL + "/user/register";
    public static final String GET_VALID_CODE = BASE_URL + "/user/validCode";
    /**
     * VALID_CODE is the same string as GET_VALID_CODE, so both names resolve to "/user/validCode"
     * and moving that path only needs GET_VALID_CODE changed.
     */
    public static final String VALID_CODE = GET_VALID_CODE;
    public static final String RESET_PWD = BASE_URL + "/user/resetPwd";
    /**
     * FORGET_PWD points at the reset-password path rather than a separate one, so both names send
     * to "/user/resetPwd".
     */
    public static final String FORGET_PWD = RESET_PWD;
    public static final String UNLOGIN = BASE_URL + "/user/logout";
    public static final String USER_INFO = BASE_URL + "/user/info";
    public static final String USER_USING_ORDER = BASE_URL + "/user/usingOrder";
    public static final String USER_DETAIL = BASE_URL + "/user/detail";
    /**
     * userDetail and userDetailUrl both equal USER_DETAIL, giving three names for "/user/detail".
     */
    public static final String userDetail = USER_DETAIL;
    public static final String userDetailUrl = USER_DETAIL;
    public static final String AUTH_STATUS_URL = BASE_URL + "/user/authStatus";
    public static final String uploadPic = BASE_URL + "/user/uploadPic";
    /**
     * uploadPicUrl repeats uploadPic; identity photos go to the separate "/user/uploadIdPics" path
     * below.
     */
    public static final String uploadPicUrl = uploadPic;
    public static final String uploadIdPics = BASE_URL + "/user/uploadIdPics";

    //城市、车辆、网点
    public static final String CITIES_URL = BASE_URL + "/city/list";
    public static final String HOT_CITIES_URL = BASE_URL + "/city/hot";
    public static final String DISTRICTS_URL = BASE_URL + "/city/districts";
    public static final String CARS_URL = BASE_URL + "/car/map";
    public static final String BOOK_STORES_URL = BASE_URL + "/store/map";
    /**
     * Time-share lists and details use "/car/..." paths, while store-booking lists and details use
     * "/carType/...", matching the DIVIDE_* and RESERVE_* groups below.
     */
    public static final String divideCarListUrl = BASE_URL + "/car/list";
    public static final String reserveCarListUrl = BASE_URL + "/carType/list";
    public static final String MEAL_LIST = BASE_URL + "/meal/list";

    //分时租车
    public static final String DIVIDE_CAR_DETAIL = BASE_URL + "/car/detail";
    public static final String DIVIDE_PRICE_DETAIL = BASE_URL + "/car/price";
    public static final String DIVIDE_SUBMIT_ORDER = BASE_URL + "/order/submit";
    public static final String RETURN_STATIONS = BASE_URL + "/station/returnList";
    public static final String CHANGE_RETURN_STATION = BASE_URL + "/order/changeReturnStation";
    public static final String SERVER_TIME = BASE_URL + "/system/time";
    /**
     * SYSTEM_TIME is another name for SERVER_TIME.
     */
    public static final String SYSTEM_TIME = SERVER_TIME;

    //门店预订
    public static final String RESERVE_CAR_DETAIL = BASE_URL + "/carType/detail";
    public static final String RESERVE_PRICE_DETAIL = BASE_URL + "/carType/price";
    public static final String RESERVE_SUBMIT_ORDER = BASE_URL + "/order/reserve";

    //支付
    public static final String PAY_CHANNELS = BASE_URL + "/payment/channels";
    public static final String CAN_PAY = BASE_URL + "/payment/canPay";
    public static final String BALANCE_PAY = BASE_URL + "/payment/balance";
    public static final String UNION_PAY = BASE_URL + "/payment/union";
    public static final String ALIPAY_RECHARGE = BASE_URL + "/payment/ali/recharge";
    public static final String ALIPAY_NOTIFY_URL = BASE_URL + "/payment/ali/notifyByAlipay";

    //订单
    public static final String ORDER_RENT_TYPE = BASE_URL + "/order/rentType";
    public static final String ORDER_COUNTS = BASE_URL + "/order/counts";
    public static final String ORDER_LIST = BASE_URL + "/order/list";
    public static final String STORE_ORDER_LIST = BASE_URL + "/order/storeList";
    public static final String ORDER_DETAIL = BASE_URL + "/order/detail";
    /**
     * The renewal constants say "delay" in code but "renew" in the path: ORDER_DELAY is
     * "/order/renew" and CALC_DELAY_PRICE is "/order/renewPrice".
     */
    public static final String ORDER_DELAY = BASE_URL + "/order/renew";
    public static final String CALC_DELAY_PRICE = BASE_URL + "/order/renewPrice";
    public static final String CANCEL_RENEWAL_ORDER = BASE_URL + "/order/cancelRenewal";
    public static final String INVOICE_PROGRESS = BASE_URL + "/invoice/progress";
    public static final String APPLY_INVOICE = BASE_URL + "/invoice/apply";
    /**
     * VehicleControlActivity2 posts orderId and a type code of "1", "2" or "3" here, for open,
     * lock and whistle.
     */
    public static final String VEHICLE_CONTROL = BASE_URL + "/order/vehicleControl";

    //违章
    public static final String VIOLATION_LIST_URL = BASE_URL + "/violation/list";
    public static final String VIOLATION_ALT_LIST_URL = BASE_URL + "/violation/handledList";
    public static final String VIOLATION_HANDLED = BASE_URL + "/violation/handled";
    /**
     * The rentType1 names serve time-share orders (rentType 1 in OrderDetailActivity), and the
     * "other" names serve store orders through the "store..." paths.
     */
    public static final String rentType1ViolationOrdersUrl = BASE_URL + "/violation/orders";
    public static final String otherViolationOrdersUrl = BASE_URL + "/violation/storeOrders";
    public static final String rentType1OrderViolationsUrl = BASE_URL + "/violation/orderViolations";
    public static final String otherOrderViolationsUrl = BASE_URL + "/violation/storeOrderViolations";

    //钱包及其它
    public static final String ACCOUNT_INFO = BASE_URL + "/account/info";
    public static final String WITHDRAW = BASE_URL + "/account/withdraw";
    public static final String RECHARGE_LOG = BASE_URL + "/account/rechargeLog";
    public static final String refundListUrl = BASE_URL + "/account/refundList";
    public static final String REFUND_DETAIL = BASE_URL + "/account/refundDetail";
    public static final String BOND_INFO = BASE_URL + "/bond/info";
    public static final String BOND_REFUND = BASE_URL + "/bond/refund";
    public static final String couponListUrl = BASE_URL + "/coupon/list";
    public static final String feedbackUrl = BASE_URL + "/feedback/add";
}
