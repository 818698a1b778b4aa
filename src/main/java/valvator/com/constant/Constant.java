/*
 * Process-wide static state that pages set and read instead of passing values to each other: login
 * data, charging, payment, news, location, bus and parking fields. Nothing here is persisted or
 * synchronized, so values last only as long as the process and the last write wins. The userMap
 * accessors turn missing keys into "". The position setters and getters pack coordinate pairs into
 * "a;b" strings.
 */
package valvator.com.constant;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valvator.com.bean.BillBean;
import valvator.com.bean.HelpBean;
import valvator.com.bean.NewBean;
import valvator.com.bean.OrderBean;
import valvator.com.stop.stopbean.CarNumBean;
import valvator.com.stop.stopbean.MsgListBean;
import valvator.com.stop.stopbean.PaymentBean;
import valvator.com.stop.stopbean.QueAnsBean;
import valvator.com.stop.stopbean.QueDetailBean;

/**
 * 代码作用：全局静态数据，各页面之间传递的状态与登录信息
 */
public class Constant {

    // ---------------- 登录用户信息 ----------------
    /** 登录信息：loginSuccess, userName, userId, sex, phone, password, regflg, userXm, status, stopLoginSuc */
    public static Map<String, Object> userMap = new HashMap<String, Object>();
    public static String memberId = "";// 停车会员号（即登录手机号）
    public static int socClickTime = 0;

    // ---------------- 充电 ----------------
    public static String stationId = "";// 当前查看的电站id
    public static String toStationId = "";// 需要导航的电站id
    public static String terminalId = "";// 当前查看的终端id
    public static Map<String, String> terminalMap = new HashMap<String, String>();// 准备充电的终端信息
    public static Map<String, String> chargingProcessMap = new HashMap<String, String>();// 充电过程信息
    public static Map<String, String> unCompleteTradeMap = new HashMap<String, String>();// 未完成（待支付）的订单
    public static String prefer_id = "";// 选中的优惠id
    public static String CHARGING_STOP_FLAG = "";// search：查看充电进度；charging：刚开始充电
    public static boolean GET_PROCESS_FIRST_FLAG = false;// 是否第一次获取充电过程
    public static int IS_CHARGING = 0;// 0不可充电 1可充电 3充电中 4充电结束待支付 5支付成功 6订单金额无效
    public static int TERMINAL_STATE = 0;// 终端状态 0未插枪 1可充电 2充电中 3故障
    public static boolean isChargingStart = true;// 没有未完成的交易时才允许开始充电
    public static boolean isPayFlag = false;// 支付成功后进入订单管理
    public static boolean isWXChargingPay = false;// 微信支付充电订单成功
    public static BillBean billBean;// 选中的账单
    public static String user_wallet_money = "";// 钱包余额
    public static String service_flag = "charging";// 用户协议类型 charging/rent
    public static List<HelpBean> mHelpList = new ArrayList<HelpBean>();
    private static int helpMsgPosition = 0;
    private static OrderBean orderBean;

    // ---------------- 微信支付 ----------------
    public static int WXPAYTYPE = 0;// 0充电 1钱包充值 2停车 3一卡通充值 4NFC充值 5老年卡办理
    public static String APP_ID_ONECARD = "";

    // ---------------- 首页新闻 ----------------
    public static boolean is_first_load_news_top = true;
    public static boolean is_first_load_news_trands = true;
    public static boolean is_first_load_news_activity = true;
    public static ArrayList<String> imageUrlList = new ArrayList<String>();
    public static ArrayList<String> linkUrlArray = new ArrayList<String>();
    public static List<NewBean> mActivityBean = new ArrayList<NewBean>();
    public static List<NewBean> mTrendsBean = new ArrayList<NewBean>();
    public static String linkUrl = "";// 详细页面的地址
    public static int webType = -1;// 1：先定位再加载地图页面
    public static String bicyCity = "";

    public static boolean is_login_start = false;
    public static boolean is_show_version_upd = false;// 是否检测版本更新
    public static ArrayList<QueAnsBean> queAnsDatas;

    // ---------------- 定位 ----------------
    private static String positionX = "";
    private static String positionY = "";
    /**
     * Starts at "3", so before any location result sets it, getPositionType reports the GPS-off
     * state described beside it.
     */
    private static String positionType = "3";// 0定位成功 1服务端错误 2网络异常 3GPS未开启
    private static boolean isToNavigation = false;
    private static String toPositionX = "";
    private static String toPositionY = "";
    /**
     * Both window dimensions stay 0 until setWindowWidth and setWindowHeight are called.
     */
    private static int windowWidth = 0;
    private static int windowHeight = 0;

    // ---------------- 公交 ----------------
    public static int TRANSFER_POINT_STATE = 1;// 换乘选址：1起点 2终点
    private static String value = "";// 站点查询的站点名

    // ---------------- 停车 ----------------
    public static String fromPage = "";// 上一个停车页面
    public static boolean STOP_PAY_SUC = false;
    public static boolean isWXStopPay = false;
    /**
     * These parking beans and lists start as null, not empty, unlike the lists initialised above.
     * Readers see null until a page assigns them.
     */
    public static PaymentBean orderPayBean;
    public static int orderPayType = 0;// 0订单 1缴费 2支付
    public static ArrayList<PaymentBean> payDatas;
    public static ArrayList<PaymentBean> orderDatas;
    public static ArrayList<CarNumBean> carNumDatas;
    public static boolean bindSuc = false;
    public static MsgListBean msgListBean;
    public static String STOP_MSG_TYPE = "";// 2405用户消息 2404费用消息 2401系统消息
    public static QueDetailBean queDetailBean;
    public static LatLng mStartLatlng;
    public static LatLng mEndLatlng;
    public static String currentCity;
    public static boolean fromInputPlace = false;
    public static ArrayList<String> stopPlace = new ArrayList<String>();// 0纬度 1经度 2区县 3名称

    /**
     * Only a Boolean true counts as logged in. A String "true" or a missing key gives false.
     */
    public static boolean isLoginSuccess() {
        return Boolean.TRUE.equals(userMap.get("loginSuccess"));
    }

    /**
     * Like the other userMap getters, this returns "" rather than null when the key is absent, via
     * str.
     */
    public static String getLoginName() {
        return str(userMap.get("userName"));
    }

    public static String getUserId() {
        return str(userMap.get("userId"));
    }

    public static boolean isRegflgOk() {
        // regflg is compared after toString, so both an Integer 1 and a String "1" pass. "0" or an
        // absent key fail.
        return "1".equals(str(userMap.get("regflg")));
    }

    public static String getStatus() {
        return str(userMap.get("status"));
    }

    public static String getUserXm() {
        return str(userMap.get("userXm"));
    }

    /**
     * null becomes ""; any other value uses toString, so numbers stored in userMap read back as
     * decimal strings.
     */
    private static String str(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static String getPositionXY() {
        // Both coordinates must be set. Otherwise "" tells callers that no position is known; for
        // example ("120.1", "") gives "".
        if (StringUtils.isEmpty(positionX) || StringUtils.isEmpty(positionY)) {
            return "";
        }
        // The pair is joined with ";", so ("120.1", "30.2") gives "120.1;30.2".
        return positionX + ";" + positionY;
    }

    /**
     * Values are stored as given. An empty string for either coordinate makes getPositionXY return
     * "".
     */
    public static void setPositionXY(String x, String y) {
        positionX = x;
        positionY = y;
    }

    public static String getPositionType() {
        return positionType;
    }

    public static void setPositionType(String type) {
        positionType = type;
    }

    public static boolean isToNavigation() {
        return isToNavigation;
    }

    public static void setIsToNavigation(boolean toNavigation) {
        isToNavigation = toNavigation;
    }

    public static String getToPositionXy() {
        // Unlike getPositionXY, there is no empty check here, so with neither value set the result
        // is ";".
        return toPositionX + ";" + toPositionY;
    }

    public static void setToPositionXY(String x, String y) {
        toPositionX = x;
        toPositionY = y;
    }

    public static int getWindowWidth() {
        return windowWidth;
    }

    public static void setWindowWidth(int width) {
        windowWidth = width;
    }

    public static int getWindowHeight() {
        return windowHeight;
    }

    public static void setWindowHeight(int height) {
        windowHeight = height;
    }

    public static int getHelpMsgPosition() {
        return helpMsgPosition;
    }

    public static void setHelpMsgPosition(int position) {
        helpMsgPosition = position;
    }

    /**
     * Returns null until setOrderBean has been called.
     */
    public static OrderBean getOrderBean() {
        return orderBean;
    }

    public static void setOrderBean(OrderBean bean) {
        orderBean = bean;
    }

    public static String getValue() {
        return value;
    }

    public static void setValue(String v) {
        value = v;
    }

    /**
     * 保存输入的目的地，寻找车位页面据此显示终点
     */
    public static void setStopPlace(String lat, String lng, String district, String name) {
        // A new list is created on each call, so a list reference taken earlier keeps the previous
        // destination. Entries follow the index order in the field comment: lat, lng, district,
        // name.
        stopPlace = new ArrayList<String>();
        stopPlace.add(lat);
        stopPlace.add(lng);
        stopPlace.add(district);
        stopPlace.add(name);
        // This method only sets the flag; nothing in this class clears it.
        fromInputPlace = true;
    }

    /**
     * 设置车位导航的起点与终点
     */
    public static void sendNavPara(LatLng start, LatLng end) {
        // Start and end are stored as given without a null check. Readers get whatever was last
        // sent.
        mStartLatlng = start;
        mEndLatlng = end;
    }
}
