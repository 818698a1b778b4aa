/*
 * Describes one order's refund: total, car, order number and id, and a list of per-account Detail
 * entries with amount, status, times and failure reason.
 */
package cn.zaldarix.app.bean;

import java.util.List;

public class UserRefundDetail {
    public String consumerType;
    public String totalRefund;
    public String carName;
    // 订单号
    public String orderNumber;
    // 订单id
    public String orderId;
    public List<Detail> details;

    public class Detail {
        public String accountType;
        public String refundPrice;
        public String createTime;
        // 失败原因
        public String failInfo;
        public String refundStatus;
        // 成功退款时间
        public String successTime;
    }
}
