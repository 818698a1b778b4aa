/*
 * Gives the app's screens a shared base: it logs every lifecycle callback under one tag and turns
 * a page-title string into a new screen instance. Subclasses inherit an empty click handler and
 * two protected fields for a fragment manager and transaction. newInstance tests the title against
 * a fixed chain of exact string comparisons and returns a fresh fragment for the first match, or
 * null. Because the result can be null, callers must check it before adding it to a transaction.
 */
package valvator.com.charge;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvator.com.bus.busfrg.BusLineFrg;
import valvator.com.bus.busfrg.BusLinemapFrg;
import valvator.com.bus.busfrg.BusNearListFrg;
import valvator.com.bus.busfrg.BusPlanDetail;
import valvator.com.bus.busfrg.BusSnackFrg;
import valvator.com.bus.busfrg.BusStationFrg;
import valvator.com.bus.busfrg.BusStationResultFrg;
import valvator.com.bus.busfrg.BusTransPlan;
import valvator.com.bus.busfrg.BusTransferFrg;
import valvator.com.bus.busfrg.NearbyStaFrg;
import valvator.com.bus.busfrg.TransfPoSearchFrg;
import valvator.com.stop.stopfrg.AddCarNumFrg;
import valvator.com.stop.stopfrg.CarNumListFrg;
import valvator.com.stop.stopfrg.MyCarPosFrg;
import valvator.com.stop.stopfrg.NavitationFrg;
import valvator.com.stop.stopfrg.OrderCmpFrg;
import valvator.com.stop.stopfrg.OrderPayDetailFrg;
import valvator.com.stop.stopfrg.StopAppointmentFrg;
import valvator.com.stop.stopfrg.StopCardFrg;
import valvator.com.stop.stopfrg.StopHelpCenterFrg;
import valvator.com.stop.stopfrg.StopHomeFrg;
import valvator.com.stop.stopfrg.StopInputPlace;
import valvator.com.stop.stopfrg.StopMsgDetailFrg;
import valvator.com.stop.stopfrg.StopMsgFrg;
import valvator.com.stop.stopfrg.StopMsgListFrg;
import valvator.com.stop.stopfrg.StopOrderFrg;
import valvator.com.stop.stopfrg.StopPayFrg;
import valvator.com.stop.stopfrg.StopPaymentFrg;
import valvator.com.stop.stopfrg.StopProtocol;
import valvator.com.stop.stopfrg.StopQueDetail;
import valvator.com.stop.stopfrg.StopQueSugSubmit;
import valvator.com.stop.stopfrg.StopSearchPlace;
import valvator.com.zxing.fragment.CaptureFragment;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Private and static, so subclasses that call these super methods still log under this class's
     * tag, not their own, and every screen's lifecycle trace is mixed under one name.
     */
    private static final String TAG = "BaseFragment";

    /**
     * These start as null and nothing here assigns them, so a subclass must set them before use or
     * it gets a NullPointerException.
     */
    protected FragmentManager mFragmentManager = null;
    protected FragmentTransaction mFragmentTransaction = null;

    /**
     * Logs after super returns, so the line appears only once the framework has attached the
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate...");
    }

    /**
     * Returns the platform's default, which is null, so a subclass that does not override this
     * shows no view at all.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView...");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * From here on the log is written before super; the order only moves the line within the trace
     * and does not change behavior.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart...");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume...");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause...");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop...");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView...");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy...");
        super.onDestroy();
    }

    /**
     * Empty default so any subclass can register itself as a click listener; a subclass that does
     * not override this silently ignores clicks.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 根据页面标签创建对应的 fragment，没有匹配时返回 null
     */
    public static BaseFragment newInstance(Context context, String fragTag) {
        // Starting from null means any title missing from the chain, including a null fragTag,
        // falls through to the final return with null; TextUtils.equals gives false for null
        // against a non-null string instead of throwing.
        BaseFragment baseFragment = null;
        // Matching is exact, character by character, including the plain spaces inside many
        // titles, so a title that differs only in spacing returns null. The tests run top to
        // bottom, the first match wins, and each call creates a new instance, so two calls with
        // the same title never share one fragment.
        if (TextUtils.equals(fragTag, "\u5730 \u56fe \u5bfb \u6869")) {// 地图寻桩
            baseFragment = new SearchpileFragment();
        } else if (TextUtils.equals(fragTag, "\u65b0 \u51fa \u884c")) {// 新出行
            baseFragment = new ChargingFragment();
        } else if (TextUtils.equals(fragTag, "\u5145\u7535\u6869\u5217\u8868")) {// 充电桩列表
            baseFragment = new SearchingFragment();
        } else if (TextUtils.equals(fragTag, "\u4e2a \u4eba \u4e2d \u5fc3")) {// 个人中心
            baseFragment = new AccountFragment();
        } else if (TextUtils.equals(fragTag, "\u626b \u7801 \u5145 \u7535")) {// 扫码充电
            // This class comes from the scanning package, yet it must extend BaseFragment for this
            // assignment to compile.
            baseFragment = new CaptureFragment();
        } else if (TextUtils.equals(fragTag, "\u8ba2 \u5355 \u7f16 \u8f91")) {// 订单编辑
            baseFragment = new ChargingStateFragment();
        } else if (TextUtils.equals(fragTag, "\u8ba2\u5355\u652f\u4ed8")) {// 订单支付
            baseFragment = new OrderPayFragment();
        } else if (TextUtils.equals(fragTag, "\u8ba2 \u5355 \u7ba1 \u7406")) {// 订单管理
            baseFragment = new OrderFragment();
        } else if (TextUtils.equals(fragTag, "\u652f\u4ed8\u5b9d")) {// 支付宝，无对应页面
            baseFragment = null;
        } else if (TextUtils.equals(fragTag, "\u8bc4\u4ef7")) {// 评价
            baseFragment = new AssessFragment();
        } else if (TextUtils.equals(fragTag, "\u6211 \u7684 \u94b1 \u5305")) {// 钱包
            baseFragment = new WalletFragment();
        } else if (TextUtils.equals(fragTag, "\u5fd8 \u8bb0 \u5bc6 \u7801")) {// 忘记密码
            baseFragment = new MySettingFragment();
        } else if (TextUtils.equals(fragTag, "\u5e2e\u52a9")) {// 帮助
            baseFragment = new HelpFragment();
        } else if (TextUtils.equals(fragTag, "\u5e2e\u52a9\u660e\u7ec6")) {// 帮助明细
            baseFragment = new HelpDetailFragment();
        } else if (TextUtils.equals(fragTag, "\u5e2e\u52a9\u6dfb\u52a0")) {// 帮助添加
            baseFragment = new HelpAddFragment();
        } else if (TextUtils.equals(fragTag, "\u5173\u4e8e")) {// 关于
            baseFragment = new AboutFragment();
        } else if (TextUtils.equals(fragTag, "\u767b\u3000\u3000\u5f55")) {// 登录
            baseFragment = new LoginFragment();
        } else if (TextUtils.equals(fragTag, "\u6211 \u7684 \u6536 \u85cf")) {// 我的收藏
            baseFragment = new CollectFragment();
        } else if (TextUtils.equals(fragTag, "\u8d26 \u53f7 \u6ce8 \u518c")) {// 注册
            baseFragment = new RegisterFragment();
        } else if (TextUtils.equals(fragTag, "\u5145 \u7535 \u7ad9")) {// 充电站
            baseFragment = new StationInfoFragment();
        } else if (TextUtils.equals(fragTag, "\u5145 \u7535 \u8be6 \u60c5")) {// 充电详情
            baseFragment = new ChargingProcessFragment();
        } else if (TextUtils.equals(fragTag, "\u8054 \u7cfb \u5ba2 \u670d")) {// 联系客服
            baseFragment = new ContactFragment();
        } else if (TextUtils.equals(fragTag, "\u4e2a \u4eba \u4fe1 \u606f")) {// 用户信息
            baseFragment = new UserInfoFragment();
        } else if (TextUtils.equals(fragTag, "\u7528\u6237\u670d\u52a1\u534f\u8bae")) {// 用户协议
            baseFragment = new ServiceFragment();
        } else if (TextUtils.equals(fragTag, "\u4f18 \u60e0 \u4fe1 \u606f")) {// 优惠信息
            baseFragment = new DiscountFragment();
        } else if (TextUtils.equals(fragTag, "\u8be6 \u7ec6 \u9875 \u9762")) {// web页
            baseFragment = new BaseWebFragment();
        } else if (TextUtils.equals(fragTag, "\u8d26\u5355")) {// 账单
            baseFragment = new BillFragment();
        } else if (TextUtils.equals(fragTag, "\u5145\u503c")) {// 充值
            baseFragment = new WalletRechargeFragment();
        } else if (TextUtils.equals(fragTag, "\u63d0\u73b0")) {// 提现
            baseFragment = new WithdrawalFragment();
        } else if (TextUtils.equals(fragTag, "\u5145 \u7535 \u7ec8 \u7aef")) {// 充电终端
            baseFragment = new TerminalInfoFragment();
        } else if (TextUtils.equals(fragTag, "\u8ba2\u5355\u5165\u53e3")) {// 订单入口
            baseFragment = new OrderHomeFrg();
        } else if (TextUtils.equals(fragTag, "\u6536 \u652f \u8be6 \u60c5")) {// 收支详情
            baseFragment = new BillDetailFragment();
        } else if (TextUtils.equals(fragTag, "\u793e\u533a\u9875\u9762")) {// 社区页面
            baseFragment = new SocietyFrg();
        } else if (TextUtils.equals(fragTag, "\u53cd\u9988\u5165\u53e3")) {// 反馈入口
            baseFragment = new FeedbackCenterFrg();
        } else if (TextUtils.equals(fragTag, "\u8def\u7ebf\u641c\u7d22")) {// 路线搜索
            baseFragment = new BusLineFrg();
        } else if (TextUtils.equals(fragTag, "\u7ad9\u70b9\u641c\u7d22")) {// 站点搜索
            baseFragment = new BusStationFrg();
        } else if (TextUtils.equals(fragTag, "\u9644\u8fd1\u7ad9\u70b9")) {// 附近站点
            baseFragment = new NearbyStaFrg();
        } else if (TextUtils.equals(fragTag, "\u6362\u4e58\u67e5\u8be2")) {// 换乘查询
            baseFragment = new BusTransferFrg();
        } else if (TextUtils.equals(fragTag, "\u86c7\u5f62\u56fe\u7ebf")) {// 蛇形图线
            baseFragment = new BusSnackFrg();
        } else if (TextUtils.equals(fragTag, "\u8def\u7ebf\u5730\u56fe")) {// 路线地图
            baseFragment = new BusLinemapFrg();
        } else if (TextUtils.equals(fragTag, "\u67e5\u8be2\u7ed3\u679c")) {// 查询结果
            baseFragment = new BusStationResultFrg();
        } else if (TextUtils.equals(fragTag, "\u6362\u4e58\u65b9\u6848")) {// 换乘方案
            baseFragment = new BusTransPlan();
        } else if (TextUtils.equals(fragTag, "\u65b9\u6848\u8be6\u60c5")) {// 方案详情
            baseFragment = new BusPlanDetail();
        } else if (TextUtils.equals(fragTag, "\u6362\u4e58\u7ebf\u8def\u67e5\u8be2")) {// 换乘线路查询
            baseFragment = new TransfPoSearchFrg();
        } else if (TextUtils.equals(fragTag, "\u9644\u8fd1\u7ad9\u70b9\u5217\u8868")) {// 附近站点列表
            baseFragment = new BusNearListFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u4e3b\u754c\u9762")) {// 停车主界面
            baseFragment = new StopHomeFrg();
        } else if (TextUtils.equals(fragTag, "\u5bfb\u627e\u8f66\u4f4d")) {// 寻找车位界面
            baseFragment = new StopSearchPlace();
        } else if (TextUtils.equals(fragTag, "\u8f93\u5165\u76ee\u7684\u5730")) {// 输入目的地界面
            baseFragment = new StopInputPlace();
        } else if (TextUtils.equals(fragTag, "\u8f66\u4f4d\u5bfc\u822a")) {// 车位导航界面
            baseFragment = new NavitationFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u6d88\u606f\u4e2d\u5fc3")) {// 消息中心界面
            baseFragment = new StopMsgFrg();
        } else if (TextUtils.equals(fragTag, "\u6d88\u606f\u5217\u8868")) {// 消息列表
            baseFragment = new StopMsgListFrg();
        } else if (TextUtils.equals(fragTag, "\u6d88\u606f\u63a8\u9001")) {// 消息详情
            baseFragment = new StopMsgDetailFrg();
        } else if (TextUtils.equals(fragTag, "\u6211\u7684\u9884\u7ea6")) {// 我的预约
            baseFragment = new StopAppointmentFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u7f34\u8d39")) {// 停车缴费
            baseFragment = new StopPaymentFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u8ba2\u5355")) {// 停车订单
            baseFragment = new StopOrderFrg();
        } else if (TextUtils.equals(fragTag, "\u8ba2\u5355\u7f34\u8d39\u8be6\u60c5")) {// 订单缴费详情
            baseFragment = new OrderPayDetailFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u652f\u4ed8")) {// 停车支付
            baseFragment = new StopPayFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u8f66\u724c\u5217\u8868")) {// 停车车牌列表
            baseFragment = new CarNumListFrg();
        } else if (TextUtils.equals(fragTag, "\u6dfb\u52a0\u8f66\u724c")) {// 添加车牌
            baseFragment = new AddCarNumFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u5e2e\u52a9\u53cd\u9988")) {// 停车帮助反馈
            baseFragment = new StopHelpCenterFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u95ee\u9898\u8be6\u60c5")) {// 问题详情
            baseFragment = new StopQueDetail();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u5efa\u8bae\u53cd\u9988")) {// 停车建议反馈
            baseFragment = new StopQueSugSubmit();
        } else if (TextUtils.equals(fragTag, "\u6211\u7684\u8f66\u8f86\u4f4d\u7f6e")) {// 我的车辆位置
            baseFragment = new MyCarPosFrg();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u534f\u8bae")) {// 停车协议
            baseFragment = new StopProtocol();
        } else if (TextUtils.equals(fragTag, "\u505c\u8f66\u5361")) {// 停车卡
            baseFragment = new StopCardFrg();
        } else if (TextUtils.equals(fragTag, "\u8ba2\u5355\u6295\u8bc9")) {// 订单投诉
            baseFragment = new OrderCmpFrg();
        }
        // The fragment is only constructed here and is not added to any manager; the caller must
        // commit it in a transaction.
        return baseFragment;
    }
}
